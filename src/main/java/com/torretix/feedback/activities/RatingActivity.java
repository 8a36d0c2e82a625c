/*
 * Collects optional birth and marriage dates, a 1 to 5 overall rating and a free-text note, then
 * submits them together with the user details, question ids and answers received as intent extras.
 * onClick dispatches taps by view id. The rating icons update overallRating and the label through
 * ratingImageSelection, and the date fields open a picker that writes a dd/MM/yyyy string back
 * into the tapped field. Submit sends every value as a string parameter to the data-post web
 * service. The result returns through SuccessResponse, which opens ThankYouActivity only on a
 * "200" status and otherwise leaves the screen open.
 */
package com.torretix.feedback.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretix.feedback.R;
import com.torretix.feedback.interfaces.IParseListener;
import com.torretix.feedback.utils.PopUtils;
import com.torretix.feedback.webUtils.ServerResponse;
import com.torretix.feedback.webUtils.WebServices;
import com.torretix.feedback.webUtils.WsUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rating Screen To Select the rating
 */

public class RatingActivity extends BaseActivity implements View.OnClickListener,
        IParseListener, DatePickerDialog.OnDateSetListener {

    /**
     * The date fields hold the text written by showCalender and are empty if no date was picked.
     */
    private EditText mEdtDateOfBirth, mEdtDateOfMarriage, mEdtSuggestions;
    private ImageView mImgRatingOne, mImgRatingTwo, mImgRatingThree, mImgRatingFour,
            mImgRatingFive;
    private TextView mTxtRating, mTxtSubmit;
    /**
     * The defaults are empty strings, but getBundleData replaces them with whatever getStringExtra
     * returns, which is null for an absent extra.
     */
    private String userName = "";
    private String userMobile = "";
    private String userEmail = "";
    /**
     * questions and answers arrive as single strings and are posted unchanged as question_id and
     * answer.
     */
    private String questions = "";
    private String answers = "";
    /**
     * Set only by ratingImageSelection, to "1" through "5"; if no icon was tapped it stays empty
     * and is posted empty.
     */
    private String overallRating = "";
    /**
     * Captured once, when the activity is created, so the picker always opens on that date and not
     * on a previously picked one.
     */
    private Calendar mCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        initComponents();
    }

    /**
     * Initialization & get references for UI elements
     */
    private void initComponents() {
        setReferences();
        getBundleData();
        setClickListeners();
    }

    /**
     * Method to get the references of the views from the XML file
     */
    private void setReferences() {
        mTxtRating = findViewById(R.id.txtRating);
        mTxtSubmit = findViewById(R.id.txtSubmit);
        mEdtDateOfBirth = findViewById(R.id.edtDateOfBirth);
        mEdtDateOfMarriage = findViewById(R.id.edtDateOfMarriage);
        mEdtSuggestions = findViewById(R.id.edtSuggestions);
        // Lets the multi-line suggestions field scroll on its own: while a touch is on it, the
        // parent is asked not to take the gesture, and that request is lifted on ACTION_UP.
        mEdtSuggestions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edtSuggestions) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking with ACTION_MASK strips the pointer index bits, so multi-touch
                    // variants compare equal to the plain actions.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles
                // focus, cursor and scrolling.
                return false;
            }
        });
        mImgRatingOne = findViewById(R.id.imgRating1);
        mImgRatingTwo = findViewById(R.id.imgRating2);
        mImgRatingThree = findViewById(R.id.imgRating3);
        mImgRatingFour = findViewById(R.id.imgRating4);
        mImgRatingFive = findViewById(R.id.imgRating5);
    }

    /**
     * Method to get data from bundle
     */
    private void getBundleData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // These keys must match the ones set by whatever starts this screen; a missing key
            // yields null.
            userName = mIntent.getStringExtra("User_Name");
            userMobile = mIntent.getStringExtra("User_Mobile");
            userEmail = mIntent.getStringExtra("User_Email");
            questions = mIntent.getStringExtra("Questions");
            answers = mIntent.getStringExtra("Answers");
        }
    }

    /**
     * Method to set click listeners
     */
    private void setClickListeners() {
        mTxtSubmit.setOnClickListener(this);
        mEdtDateOfBirth.setOnClickListener(this);
        mEdtDateOfMarriage.setOnClickListener(this);
        mImgRatingOne.setOnClickListener(this);
        mImgRatingTwo.setOnClickListener(this);
        mImgRatingThree.setOnClickListener(this);
        mImgRatingFour.setOnClickListener(this);
        mImgRatingFive.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each registered view has one case; any other id does nothing.
        switch (view.getId()) {
            case R.id.edtDateOfBirth:
                showCalender(mEdtDateOfBirth);
                break;
            case R.id.edtDateOfMarriage:
                showCalender(mEdtDateOfMarriage);
                break;
            case R.id.imgRating1:
                ratingImageSelection(1);
                break;
            case R.id.imgRating2:
                ratingImageSelection(2);
                break;
            case R.id.imgRating3:
                ratingImageSelection(3);
                break;
            case R.id.imgRating4:
                ratingImageSelection(4);
                break;
            case R.id.imgRating5:
                ratingImageSelection(5);
                break;
            case R.id.txtSubmit:
                // Submit posts the feedback only with a connection; otherwise an alert is shown
                // and the screen stays as it is. The thank-you screen opens from
                // responseForDataPost.
                if (PopUtils.checkInternetConnection(RatingActivity.this)) {
                    requestForDataPostWS();
                } else {
                    PopUtils.alertDialog(RatingActivity.this, getString(R.string.pls_check_internet), null);
                }
                break;
        }
    }

    /**
     * Method to show the calender for date of birth & date of marriage
     *
     * @param mEdtText the field that receives the picked date
     */
    private void showCalender(final EditText mEdtText) {
        // The anonymous listener below handles the picked date instead of the activity's own
        // onDateSet, so each call writes into the field passed in.
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(RatingActivity.this,
                R.style.CalenderTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int mCurrentYear, int monthOfYear, int dayOfMonth) {
                String mCurrentDate = "" + dayOfMonth;
                // DatePicker months are 0-based, hence the +1: picking 5 March 1990 gives
                // monthOfYear 2, and after padding the text becomes "05/03/1990".
                String mCurrentMonth = "" + (monthOfYear + 1);
                String mCurrentYears = "" + mCurrentYear;

                // Padding to two digits keeps the fixed dd/MM/yyyy shape that is posted to the
                // server.
                if (mCurrentMonth.length() == 1) {
                    mCurrentMonth = "0" + mCurrentMonth;
                }
                if (mCurrentDate.length() == 1) {
                    mCurrentDate = "0" + mCurrentDate;
                }
                mEdtText.setText(mCurrentDate + "/" + mCurrentMonth + "/" + mCurrentYears);// Set date format
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
    }

    /**
     * Required by DatePickerDialog.OnDateSetListener, which this class implements; it does nothing
     * because showCalender supplies its own listener.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

    }

    /**
     * Method to set rating image selection & unselection
     *
     * @param position the selected rating, 1 to 5
     */
    public void ratingImageSelection(int position) {
        // Only the chosen icon gets its selected drawable and the other four are reset, so a new
        // tap replaces the previous choice; a position outside 1 to 5 changes nothing.
        if (position == 1) {
            overallRating = "1";
            mImgRatingOne.setImageResource(R.drawable.img_select_1);
            mImgRatingTwo.setImageResource(R.drawable.img_de_select_2);
            mImgRatingThree.setImageResource(R.drawable.img_de_select_3);
            mImgRatingFour.setImageResource(R.drawable.img_de_select_4);
            mImgRatingFive.setImageResource(R.drawable.img_de_select_5);
            // The label for rating 1; positions 2 to 5 show Bad, Average, Good and Excellent.
            mTxtRating.setText("Very Bad");
        } else if (position == 2) {
            overallRating = "2";
            mImgRatingOne.setImageResource(R.drawable.img_de_select_1);
            mImgRatingTwo.setImageResource(R.drawable.img_select_2);
            mImgRatingThree.setImageResource(R.drawable.img_de_select_3);
            mImgRatingFour.setImageResource(R.drawable.img_de_select_4);
            mImgRatingFive.setImageResource(R.drawable.img_de_select_5);
            mTxtRating.setText("Bad");
        } else if (position == 3) {
            overallRating = "3";
            mImgRatingOne.setImageResource(R.drawable.img_de_select_1);
            mImgRatingTwo.setImageResource(R.drawable.img_de_select_2);
            mImgRatingThree.setImageResource(R.drawable.img_select_3);
            mImgRatingFour.setImageResource(R.drawable.img_de_select_4);
            mImgRatingFive.setImageResource(R.drawable.img_de_select_5);
            mTxtRating.setText("Average");
        } else if (position == 4) {
            overallRating = "4";
            mImgRatingOne.setImageResource(R.drawable.img_de_select_1);
            mImgRatingTwo.setImageResource(R.drawable.img_de_select_2);
            mImgRatingThree.setImageResource(R.drawable.img_de_select_3);
            mImgRatingFour.setImageResource(R.drawable.img_select_4);
            mImgRatingFive.setImageResource(R.drawable.img_de_select_5);
            mTxtRating.setText("Good");
        } else if (position == 5) {
            overallRating = "5";
            mImgRatingOne.setImageResource(R.drawable.img_de_select_1);
            mImgRatingTwo.setImageResource(R.drawable.img_de_select_2);
            mImgRatingThree.setImageResource(R.drawable.img_de_select_3);
            mImgRatingFour.setImageResource(R.drawable.img_de_select_4);
            mImgRatingFive.setImageResource(R.drawable.img_select_5);
            mTxtRating.setText("Excellent");
        }
    }

    /**
     * All data post to the web service
     */
    private void requestForDataPostWS() {
        // The dialog is hidden again in ErrorResponse or SuccessResponse.
        showLoadingDialog("Loading", false);
        HashMap<String, String> params = new HashMap<>();
        // Every value is sent as a string; the user fields may be null when their extras were
        // absent.
        params.put("user_name", userName);
        params.put("mobile_number", userMobile);
        params.put("email", userEmail);
        params.put("question_id", questions);
        params.put("answer", answers);
        // Dates are sent as shown in the fields, as dd/MM/yyyy or as an empty string when no date
        // was picked.
        params.put("date_of_birth", mEdtDateOfBirth.getText().toString());
        params.put("marriage_day", mEdtDateOfMarriage.getText().toString());
        params.put("overall_rating", overallRating);
        params.put("note", mEdtSuggestions.getText().toString());

        ServerResponse serverResponse = new ServerResponse();
        // Request code WS_CODE_DATA_POST must match the case in SuccessResponse, or the result is
        // never routed to responseForDataPost.
        serverResponse.serviceRequest(RatingActivity.this, WebServices.URL_DATA_POST, params,
                this, WsUtils.WS_CODE_DATA_POST);
    }

    @Override
    public void ErrorResponse(String result, int requestedId) {
        // A failed request keeps the user on this screen with their input intact, so Submit can be
        // tapped again.
        hideLoadingDialog();
        PopUtils.alertDialog(RatingActivity.this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String result, int requestedId) {
        // Only WS_CODE_DATA_POST is routed; any other code only closes the dialog.
        hideLoadingDialog();
        switch (requestedId) {
            case WsUtils.WS_CODE_DATA_POST:
                responseForDataPost(result);
                break;
        }
    }

    /**
     * Handles the response of the data post
     *
     * @param response the raw JSON response
     */
    private void responseForDataPost(String response) {
        if (response != null) {
            try {
                JSONObject mJsonObject = new JSONObject(response);
                mJsonObject.optString("message");
                // A missing "status" throws JSONException into the catch; a status other than
                // "200" leaves the screen as it is, with no message.
                if (mJsonObject.getString("status").equalsIgnoreCase("200")) {
                    navigateActivity(new Intent(RatingActivity.this, ThankYouActivity.class), false);
                }
            } catch (JSONException e) {
                // A malformed body is only logged, and no alert is shown.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen and plays a left-to-right slide, so it reads as going back.
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
