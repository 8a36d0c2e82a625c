/*
 * Robolectric tests of the login screen against FakeService. They cover the service images, the
 * alerts for a failed request or no network, field validation, the hand-off to the questions
 * screen, and back. Every test starts through launch, which reuses the manifest's launcher intent
 * and waits until no loading dialog is showing.
 */
package com.torretix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.torretix.feedback.activities.LoginActivity;
import com.torretix.feedback.activities.SwipingActivity;
import com.torretix.feedback.utils.UserDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Resets the fake answers for each test, so a removal in one test does not reach the next.
        FakeService.start();
    }

    private LoginActivity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torretix.feedback");
        // Guards that the manifest still starts at LoginActivity, which every test here assumes.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        // Waits for every loading dialog to close, so the images request has been answered before
        // anything is checked.
        FakeService.awaitResponses();
        return activity;
    }

    private static String alert() {
        // Returns the message of the most recent alert dialog, from whichever launch showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsServiceImagesAndKeepsThankYouImage() throws Exception {
        LoginActivity activity = launch();
        ImageView big = activity.findViewById(R.id.imgBig), small = activity.findViewById(R.id.imgSmall);
        // The service answer comes back first, but Glide decodes the images later, so this also
        // waits for both drawables.
        FakeService.await(() -> big.getDrawable() != null && small.getDrawable() != null);
        Drawable logo = big.getDrawable(), display = small.getDrawable();
        // The logo is served as 40x10 and the display image as 10x40, so the width-to-height
        // comparison shows each view got its own URL.
        assertTrue(logo.getIntrinsicWidth() > logo.getIntrinsicHeight());
        assertTrue(display.getIntrinsicWidth() < display.getIntrinsicHeight());
        // The 30x30 ending proves that the thank_you_image field of the images answer was stored.
        assertTrue(UserDetails.getInstance(activity).getThankYouImage().endsWith("/30x30.png"));
    }

    @Test
    public void alertsWithoutConnectionOrOnFailedRequest() throws Exception {
        // Without an images answer FakeService replies with HTTP 500, which ServerResponse reports
        // through ErrorResponse.
        FakeService.answers.remove("images");
        LoginActivity activity = launch();
        assertEquals(activity.getString(R.string.something_wrong), alert());

        // With no active network the connectivity check fails before any request is made, which
        // gives a different message.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        launch();
        assertEquals(activity.getString(R.string.pls_check_internet), alert());
    }

    @Test
    public void validSignInOpensQuestionsWithTheDetails() throws Exception {
        // The name is typed with surrounding spaces, and the test expects the extra to come out
        // trimmed as "Asha".
        LoginActivity activity = launch();
        ((EditText) activity.findViewById(R.id.edtName)).setText(" Asha ");
        ((EditText) activity.findViewById(R.id.edtMobile)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.edtEmail)).setText("asha@example.com");
        activity.findViewById(R.id.txtClickHere).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwipingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha", next.getStringExtra("name"));
        assertEquals("9876543210", next.getStringExtra("mobile"));
        assertEquals("asha@example.com", next.getStringExtra("email"));
        // Opening the questions screen also finishes login, so pressing back there does not return
        // here.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkValidationReportsTheFirstFailure() throws Exception {
        LoginActivity activity = launch();
        EditText name = activity.findViewById(R.id.edtName), mobile = activity.findViewById(R.id.edtMobile);
        // The name is checked first, so an empty form reports the name.
        assertEquals("Please enter your name", activity.checkValidation());
        name.setText("Asha");
        // A mobile number of only spaces counts as missing, not as invalid.
        mobile.setText("   ");
        assertEquals("Please enter your mobile number", activity.checkValidation());
        // Nine and thirteen digits are rejected, while ten and twelve below are accepted.
        for (String number : new String[] {"123456789", "1234567890123"}) {
            mobile.setText(number);
            assertEquals("Please enter valid mobile number", activity.checkValidation());
        }
        for (String number : new String[] {"1234567890", "123456789012"}) {
            mobile.setText(number);
            assertEquals("", activity.checkValidation());
        }

        // Focus is moved away first, so the later check shows the failed field takes focus back.
        activity.findViewById(R.id.edtEmail).requestFocus();
        mobile.setText("");
        activity.findViewById(R.id.txtClickHere).performClick();
        assertEquals("Please enter your mobile number", alert());
        assertTrue(mobile.hasFocus());
        // A failed validation starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backLeavesTheApp() throws Exception {
        LoginActivity activity = launch();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
