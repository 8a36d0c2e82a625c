/*
 * Shows the thank-you screen. When created, it inflates its layout and has Glide load the image
 * URL stored through UserDetails into the layout's image view.
 */
package com.torretix.feedback.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torretix.feedback.R;
import com.torretix.feedback.utils.UserDetails;

/**
 * Thank you Screen showing the thank-you image kept at login
 */

public class ThankYouActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        // The URL is read again on every creation, so it reflects whatever was stored most
        // recently.
        Glide.with(this)
                .load(UserDetails.getInstance(this).getThankYouImage())
                .into((ImageView) findViewById(R.id.imgThankYou));
    }
}
