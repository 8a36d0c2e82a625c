/*
 * Downloads the feedback categories and their questions, then shows one QuestionsFragment per
 * category in a CustomViewPager. The user details arrive as the "name", "mobile" and "email"
 * extras. Once the data request succeeds, responseForData fills mDataList, decoding category names
 * and question texts from Base64, and setCategories attaches the adapter. The adapter's getItem
 * gives each fragment the user details, that category's questions, a shared answers list and
 * whether it is the final page. setPagingEnabled lets callers switch swiping on and off.
 */
package com.torretix.feedback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torretix.feedback.R;
import com.torretix.feedback.fragments.QuestionsFragment;
import com.torretix.feedback.interfaces.IParseListener;
import com.torretix.feedback.models.Data;
import com.torretix.feedback.models.QuestionAnswers;
import com.torretix.feedback.models.Questions;
import com.torretix.feedback.utils.PopUtils;
import com.torretix.feedback.views.CustomViewPager;
import com.torretix.feedback.webUtils.ServerResponse;
import com.torretix.feedback.webUtils.WebServices;
import com.torretix.feedback.webUtils.WsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swiping Screen To Handle Next Question & Finish Questions
 */

public class SwipingActivity extends BaseActivity implements IParseListener {

    private CustomViewPager mViewPager;
    private CategoriesPagerAdapter mCategoriesPagerAdapter;
    private String userName = "";
    private String userMobile = "";
    private String userEmail = "";
    private String questions = "";
    private String answers = "";
    /**
     * The parsed categories in server order; cleared before each parse and read by the adapter for
     * the page count, titles and questions.
     */
    private ArrayList<Data> mDataList = new ArrayList<>();
    /**
     * A scratch buffer reused for each category; its contents are copied into each Data, so
     * clearing it for the next category leaves earlier entries intact.
     */
    private ArrayList<Questions> mQuestionsList = new ArrayList<>();
    /**
     * A single list instance handed to every fragment, so all pages share it; this class never
     * adds to it.
     */
    private ArrayList<QuestionAnswers> mQuestionAnswersList = new ArrayList<>();
    /**
     * Both this field and lastScreen are overwritten on every getItem call and reflect only the
     * page created most recently.
     */
    QuestionsFragment questionsFragment;
    boolean lastScreen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swiping);
        initComponents();
    }

    /**
     * Initialization & get references for UI elements
     */
    private void initComponents() {
        setReferences();
        getBundleData();
        // Without a connection no request is sent, and the pager stays without an adapter.
        if (PopUtils.checkInternetConnection(SwipingActivity.this)) {
            requestForDataWS();
        } else {
            PopUtils.alertDialog(SwipingActivity.this, getString(R.string.pls_check_internet), null);
        }
    }

    /**
     * Method to get the references of the views from the XML file
     */
    private void setReferences() {
        mViewPager = findViewById(R.id.viewPager);
    }

    /**
     * Method to get data from bundle
     */
    private void getBundleData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            userName = mIntent.getStringExtra("name");
            userMobile = mIntent.getStringExtra("mobile");
            userEmail = mIntent.getStringExtra("email");
        }
    }

    /**
     * All data pull from web service
     */
    private void requestForDataWS() {
        showLoadingDialog("Loading", false);
        HashMap<String, String> params = new HashMap<>();
        ServerResponse serverResponse = new ServerResponse();
        // Request code WS_CODE_DATA must match the case in SuccessResponse.
        serverResponse.serviceRequestGet(SwipingActivity.this, WebServices.URL_DATA, params,
                this, WsUtils.WS_CODE_DATA);
    }

    @Override
    public void ErrorResponse(String result, int requestedId) {
        hideLoadingDialog();
        PopUtils.alertDialog(SwipingActivity.this, getString(R.string.something_wrong), null);
    }

    @Override
    public void SuccessResponse(String result, int requestedId) {
        // Only WS_CODE_DATA is routed; any other code only closes the dialog.
        hideLoadingDialog();
        switch (requestedId) {
            case WsUtils.WS_CODE_DATA:
                responseForData(result);
                break;
        }
    }

    /**
     * Parses the categories and their questions from the web service response
     *
     * @param response the raw JSON response
     */
    private void responseForData(String response) {
        if (response != null) {
            try {
                JSONObject mJsonObject = new JSONObject(response);
                String message = mJsonObject.optString("message");
                // A missing status or data array throws JSONException, which shows the generic
                // alert below.
                if (mJsonObject.getString("status").equalsIgnoreCase("200")) {
                    mJsonObject.optInt("qeustion_count");

                    JSONArray mDataArray = mJsonObject.getJSONArray("data");
                    mDataList.clear();
                    for (int i = 0; i < mDataArray.length(); i++) {

                        JSONObject mDataObject = mDataArray.getJSONObject(i);
                        // A category without a "questions" key still gets an entry, with an empty
                        // question list.
                        mQuestionsList.clear();
                        if (mDataObject.has("questions")) {
                            JSONArray mQuestionsArray = mDataObject.getJSONArray("questions");

                            for (int j = 0; j < mQuestionsArray.length(); j++) {
                                JSONObject mQuestionsObject = mQuestionsArray.getJSONObject(j);
                                mQuestionsList.add(new Questions(mQuestionsObject.optInt("question_id"),
                                        PopUtils.decodeBase64(mQuestionsObject.optString("question"))));
                            }
                        }
                        // For a response with two categories holding 3 and 0 questions, mDataList
                        // ends with two entries whose lists have 3 and 0 items.
                        mDataList.add(new Data(mDataObject.optString("category_id"),
                                PopUtils.decodeBase64(mDataObject.optString("category_name")),
                                new ArrayList<>(mQuestionsList)));
                    }
                    setCategories();
                } else {
                    // A non-200 status shows the server's message; an absent message gives an
                    // empty string from optString.
                    PopUtils.alertDialog(SwipingActivity.this, message, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PopUtils.alertDialog(SwipingActivity.this, getString(R.string.something_wrong), null);
            }
        }
    }

    /**
     * Sets the pager adapter for the categories
     */
    private void setCategories() {
        // A new adapter is created after each successful parse; it reads mDataList directly, so
        // the list must be filled before this call.
        mCategoriesPagerAdapter = new CategoriesPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mCategoriesPagerAdapter);
    }

    /**
     * Pager adapter creating a questions fragment per category
     */
    public class CategoriesPagerAdapter extends FragmentStatePagerAdapter {

        public CategoriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // With three categories, position 2 is the final page and gets lastScreen true, while
            // positions 0 and 1 get false.
            if (position == (mDataList.size() - 1)) {
                lastScreen = true;
            } else {
                lastScreen = false;
            }

            // Searches by category name; when names repeat, the last entry with that name supplies
            // the questions.
            for (int i = 0; i < mDataList.size(); ++i) {

                if (mDataList.get(position).categoryName.equals(mDataList.get(i).categoryName)) {
                    questionsFragment = new QuestionsFragment();
                    questionsFragment.sendData(userName, userMobile, userEmail, mQuestionAnswersList,
                            mDataList.get(i).mQuestionsList, lastScreen);
                }
            }
            // The entry at position compares equal to its own name, so the loop has created a
            // fragment for it before this return.
            return questionsFragment;
        }

        @Override
        public int getCount() {
            // The page count follows the parsed categories; zero categories give an empty pager.
            return mDataList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDataList.get(position).categoryName;
        }
    }

    /**
     * Delegates to CustomViewPager so callers can lock or unlock swiping between pages.
     */
    public void setPagingEnabled(boolean isEnable) {
        mViewPager.setPagingEnabled(isEnable);
    }
}
