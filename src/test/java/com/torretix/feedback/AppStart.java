/*
 * Launches the package's launcher activity and waits up to about five seconds for both login
 * images to load. It then prints what each image view holds, the stored thank-you URL and any
 * alert's message. It asserts nothing.
 */
package com.torretix.feedback;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.torretix.feedback.utils.UserDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start in its host, not a test: LoginActivity launched under Robolectric through the
 * manifest's launcher intent, against the service that feedback.base_url names. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The activity class comes from the manifest's launcher entry, so whatever screen the
        // manifest names is started.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torretix.feedback");
        Activity login = Robolectric.buildActivity(Class.forName(launcher.getComponent()
                .getClassName()).asSubclass(Activity.class), launcher).setup().get();
        ImageView big = login.findViewById(R.id.imgBig), small = login.findViewById(R.id.imgSmall);
        // The loop runs up to 100 rounds of draining the main looper and sleeping 50 ms, and stops
        // as soon as both views have drawables. Requests and image loads run on other threads and
        // post back to the main looper, which idle runs.
        for (int i = 0; i < 100 && (big.getDrawable() == null || small.getDrawable() == null); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Started " + login.getLocalClassName() + " against "
                + System.getProperty("feedback.base_url"));
        System.out.println("imgBig (logo): " + describe(big));
        System.out.println("imgSmall (display_image): " + describe(small));
        System.out.println("thank_you_image kept: " + UserDetails.getInstance(login).getThankYouImage());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is an AlertDialog subclass, so it is excluded here to print only a real
        // alert.
        if (alert != null && !(alert instanceof ProgressDialog)) {
            System.out.println("alert: " + shadowOf(alert).getMessage());
        }
    }

    private static String describe(ImageView view) {
        // It reports the size rather than the pixels, such as "40x10 image", which is enough to
        // tell the two images apart.
        return view.getDrawable() == null ? "nothing" : view.getDrawable().getIntrinsicWidth() + "x"
                + view.getDrawable().getIntrinsicHeight() + " image";
    }
}
