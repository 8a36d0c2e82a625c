package com.torretix.feedback.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.torretix.feedback.R;

/**
 * Common base of the screens: loading dialog and forward navigation
 */

public class BaseActivity extends FragmentActivity {

    private ProgressDialog mProgressDialog;

    /**
     * Shows a progress dialog with the given message
     */
    public void showLoadingDialog(String message, boolean cancelable) {
        mProgressDialog = ProgressDialog.show(this, null, message, true, cancelable);
    }

    /**
     * Dismisses the progress dialog shown by showLoadingDialog
     */
    public void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Starts the intent with the forward transition, finishing this screen when asked
     */
    public void navigateActivity(Intent intent, boolean finishCurrent) {
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        if (finishCurrent) {
            finish();
        }
    }
}
