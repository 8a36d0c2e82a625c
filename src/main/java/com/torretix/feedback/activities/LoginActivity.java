/*
 * Collects a visitor's name, mobile number and email and passes them to SwipingActivity as the
 * extras "name", "mobile" and "email". On creation it checks for a connection and, if one is
 * present, fetches branding images from the images web service. The result comes back through the
 * IParseListener callbacks, where SuccessResponse routes it by request code to responseForImages.
 * That method loads the logo and display image with Glide and stores the thank-you image URL in
 * UserDetails. Validation runs only when the continue text is tapped, and navigation happens only
 * when it returns an empty message.
 */
package com.torretix.feedback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretix.feedback.R;
import com.torretix.feedback.interfaces.IParseListener;
import com.torretix.feedback.utils.PopUtils;
import com.torretix.feedback.utils.UserDetails;
import com.torretix.feedback.webUtils.ServerResponse;
import com.torretix.feedback.webUtils.WebServices;
import com.torretix.feedback.webUtils.WsUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Screen with user name, email, & phone number
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        IParseListener {

    /**
     * Filled only by responseForImages, and only when the response status is "200".
     */
    private ImageView mImgBig, mImgSmall;
    private EditText mEdtName, mEdtMobile, mEdtEmail;
    private TextView mTxtClickHere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initComponents();
    }

    /**
     * Initialization & get references for UI elements
     */
    private void initComponents() {
        setReferences();
        setClickListeners();
        // Without a connection no request is made, so the images stay unloaded and only an alert
        // is shown; the form can still be used.
        if (PopUtils.checkInternetConnection(LoginActivity.this)) {
            requestForImagesWS();
        } else {
            PopUtils.alertDialog(LoginActivity.this, getString(R.string.pls_check_internet), null);
        }
    }

    /**
     * Method to get the references of the views from the XML file
     */
    private void setReferences() {
        mTxtClickHere = findViewById(R.id.txtClickHere);
        mEdtName = findViewById(R.id.edtName);
        mEdtMobile = findViewById(R.id.edtMobile);
        mEdtEmail = findViewById(R.id.edtEmail);
        mImgBig = findViewById(R.id.imgBig);
        mImgSmall = findViewById(R.id.imgSmall);
    }

    /**
     * Method to set click listeners
     */
    private void setClickListeners() {
        mTxtClickHere.setOnClickListener(this);
    }

    /**
     * Get Images For logo Image & display image
     */
    private void requestForImagesWS() {
        // The loading dialog is hidden again in both ErrorResponse and SuccessResponse, so each
        // request path ends by closing it.
        showLoadingDialog("Loading", false);
        // The images request sends no parameters, but an empty map is still passed.
        HashMap<String, String> params = new HashMap<>();
        ServerResponse serverResponse = new ServerResponse();
        // Request code WS_CODE_IMAGES must match the case in SuccessResponse, or the result is
        // never routed to responseForImages.
        serverResponse.serviceRequestGet(LoginActivity.this, WebServices.URL_IMAGES, params,
                this, WsUtils.WS_CODE_IMAGES);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtClickHere:
                // On failure checkValidation runs twice, once to test and once to get the alert
                // text, so the field at fault is focused twice; both calls return the same message
                // while the fields are unchanged.
                if (!checkValidation().equalsIgnoreCase("")) {
                    PopUtils.alertDialog(LoginActivity.this, checkValidation(), null);
                } else {
                    Intent mIntentNavigation = new Intent(LoginActivity.this,
                            SwipingActivity.class);
                    // Values are trimmed before they are passed, so " Jane " reaches the next
                    // screen as "Jane"; the email is passed even when empty, because
                    // checkValidation does not look at it.
                    mIntentNavigation.putExtra("name", mEdtName.getText().toString().trim());
                    mIntentNavigation.putExtra("mobile", mEdtMobile.getText().toString().trim());
                    mIntentNavigation.putExtra("email", mEdtEmail.getText().toString().trim());
                    navigateActivity(mIntentNavigation, true);
                }
                break;
        }
    }

    /**
     * Method to Validate the given fields
     *
     * @return the error message, or an empty string when all fields are valid
     */
    public String checkValidation() {
        String strErrorMessage = "";

        // Checks run in order and the first failure wins, so an empty name is reported even when
        // the mobile number is also wrong.
        if (mEdtName.getText().toString().trim().length() == 0) {
            strErrorMessage = "Please enter your name";
            mEdtName.requestFocus();
        } else if (mEdtMobile.getText().toString().trim().length() == 0) {
            strErrorMessage = "Please enter your mobile number";
            mEdtMobile.requestFocus();
        } else if ((mEdtMobile.getText().toString().trim().length() < 10) ||
                (mEdtMobile.getText().toString().trim().length() > 12)) {
            // Reached for a non-empty number whose trimmed length is outside 10 to 12; for
            // example, 9 characters fail here while 10, 11 or 12 pass, and any character counts
            // toward the length.
            strErrorMessage = "Please enter valid mobile number";
            mEdtMobile.requestFocus();
        }

        return strErrorMessage;
    }

    @Override
    public void ErrorResponse(String result, int requestedId) {
        // Any failure of the images request shows a generic alert, and the images stay unloaded.
        hideLoadingDialog();
        PopUtils.alertDialog(LoginActivity.this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String result, int requestedId) {
        hideLoadingDialog();
        // Only request code WS_CODE_IMAGES is handled. Any other code only hides the dialog.
        switch (requestedId) {
            case WsUtils.WS_CODE_IMAGES:
                responseForImages(result);
                break;
        }
    }

    private void responseForImages(String response) {
        if (response != null) {
            try {
                JSONObject mJsonObject = new JSONObject(response);
                mJsonObject.optString("message");
                // getString throws JSONException when "status" is missing, which lands in the
                // catch below; a status other than "200" is ignored with no message.
                if (mJsonObject.getString("status").equalsIgnoreCase("200")) {

                    Glide.with(this)
                            .load(mJsonObject.optString("logo"))
                            .into(mImgBig);

                    Glide.with(this)
                            .load(mJsonObject.optString("display_image"))
                            .into(mImgSmall);

                    // Kept in UserDetails so another screen can read the thank-you image URL;
                    // optString gives an empty string when the key is absent.
                    UserDetails.getInstance(this).setThankYouImage(mJsonObject.optString("thank_you_image"));
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, so the user sees no error.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so back leaves the flow here instead of returning to an earlier screen.
        finishAffinity();
    }
}
