/*
 * Keeps the thank-you image URL in a private SharedPreferences file named UserDetails. Each
 * getInstance call builds a new wrapper over that same file, so every instance sees the same
 * stored value.
 */
package com.torretix.feedback.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User details kept in SharedPreferences
 */
public class UserDetails {

    private SharedPreferences mPreferences;

    private UserDetails(Context context) {
        mPreferences = context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
    }

    public static UserDetails getInstance(Context context) {
        return new UserDetails(context);
    }

    public void setThankYouImage(String thankYouImage) {
        mPreferences.edit().putString("thank_you_image", thankYouImage).apply();
    }

    public String getThankYouImage() {
        // Returns an empty string while nothing has been stored.
        return mPreferences.getString("thank_you_image", "");
    }
}
