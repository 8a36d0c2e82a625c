/*
 * Robolectric tests of the rating screen. It is started with the user's details and with the
 * question and answer list texts that the questions screen passes on. The tests cover the rating
 * images, the themed date pickers, the posted form and its failure paths, the back transition, and
 * the thank-you image.
 */
package com.torretix.feedback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretix.feedback.activities.LoginActivity;
import com.torretix.feedback.activities.RatingActivity;
import com.torretix.feedback.activities.ThankYouActivity;

import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    private RatingActivity activity;

    @Before
    public void setUp() throws Exception {
        FakeService.start();
        // Questions and Answers arrive as ready-made list text, and the submit test expects them
        // to be posted unchanged as question_id and answer.
        Intent intent = new Intent().putExtra("User_Name", "Asha").putExtra("User_Mobile", "9876543210")
                .putExtra("User_Email", "asha@example.com").putExtra("Questions", "[3, 7]")
                .putExtra("Answers", "[2, 0]");
        activity = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
    }

    private int imageOf(int id) {
        // Reads which drawable resource the image view was last set from, which tells a selected
        // image from a deselected one.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedRatingImageIsSelectedWithItsWord() {
        activity.findViewById(R.id.imgRating3).performClick();
        assertEquals(R.drawable.img_select_3, imageOf(R.id.imgRating3));
        assertEquals("Average", ((TextView) activity.findViewById(R.id.txtRating)).getText().toString());

        activity.findViewById(R.id.imgRating5).performClick();
        // Choosing 5 also shows every other image deselected, including image 1, which was never
        // tapped.
        assertEquals(R.drawable.img_de_select_3, imageOf(R.id.imgRating3));
        assertEquals(R.drawable.img_de_select_1, imageOf(R.id.imgRating1));
        assertEquals(R.drawable.img_select_5, imageOf(R.id.imgRating5));
        assertEquals("Excellent", ((TextView) activity.findViewById(R.id.txtRating)).getText().toString());
    }

    /** Taps the field, picks the date in the picker that opens and returns the field's text. */
    private String pickDate(int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        // The click opens the picker right away, so it is the latest dialog Robolectric recorded.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        TypedValue accent = new TypedValue();
        picker.getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        // Resolving colorAccent from the picker's own context checks which theme it was built
        // with.
        assertEquals(0xFFE65100, accent.data); // from CalenderTheme
        // Months are zero-based, as in DatePicker, so 2 means March.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set callback write the field before it is read.
        shadowOf(getMainLooper()).idle();
        return ((EditText) activity.findViewById(field)).getText().toString();
    }

    @Test
    public void pickedDatesAreWrittenAsDdMmYyyy() {
        // Zero-based month 2 is written as 03 and day 5 as 05, so both parts are zero-padded.
        // Month 11 becomes 12.
        assertEquals("05/03/1990", pickDate(R.id.edtDateOfBirth, 1990, 2, 5));
        assertEquals("25/12/2015", pickDate(R.id.edtDateOfMarriage, 2015, 11, 25));
    }

    @Test
    public void submitPostsEveryFieldThenThanks() throws Exception {
        // Tapping image 4 is expected to post overall_rating=4.
        activity.findViewById(R.id.imgRating4).performClick();
        pickDate(R.id.edtDateOfBirth, 1990, 2, 5);
        pickDate(R.id.edtDateOfMarriage, 2015, 11, 25);
        ((EditText) activity.findViewById(R.id.edtSuggestions)).setText("Quick & kind");
        activity.findViewById(R.id.txtSubmit).performClick();
        FakeService.awaitResponses();

        // The TreeMap sorts the keys, so the comparison does not depend on the order the fields
        // were posted in.
        assertEquals("{answer=[2, 0], date_of_birth=05/03/1990, email=asha@example.com, marriage_day=25/12/2015, "
                + "mobile_number=9876543210, note=Quick & kind, overall_rating=4, question_id=[3, 7], "
                + "user_name=Asha}", new TreeMap<>(FakeService.posted).toString());
        assertEquals(ThankYouActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitWithoutSuccessStaysAndAlerts() throws Exception {
        // HTTP 200 with a JSON status other than 200: the form is still posted, but the screen
        // does not move on.
        FakeService.answers.put("response", "{\"status\":\"500\",\"message\":\"Try later\"}");
        activity.findViewById(R.id.txtSubmit).performClick();
        FakeService.awaitResponses();
        assertEquals("Asha", FakeService.posted.get("user_name"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no answer FakeService returns HTTP 500, which gives the generic error alert.
        FakeService.answers.remove("response");
        activity.findViewById(R.id.txtSubmit).performClick();
        FakeService.awaitResponses();
        assertEquals(activity.getString(R.string.something_wrong),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clearing first lets the final check prove that nothing was posted while offline.
        FakeService.posted.clear();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.txtSubmit).performClick();
        FakeService.awaitResponses();
        assertEquals(activity.getString(R.string.pls_check_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(FakeService.posted.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backFinishesWithTheBackwardTransition() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back uses the reverse of the forward animations that BaseActivity applies.
        assertEquals(R.anim.enter_from_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.exit_to_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void thankYouScreenShowsTheImageKeptAtLogin() throws Exception {
        // Login runs first so its images request stores the thank-you URL that the thank-you
        // screen reads.
        Robolectric.buildActivity(LoginActivity.class).setup();
        FakeService.awaitResponses();
        ImageView image = Robolectric.buildActivity(ThankYouActivity.class).setup().get()
                .findViewById(R.id.imgThankYou);
        // Glide sets the drawable some time after the screen is created, so the test waits for it.
        FakeService.await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
