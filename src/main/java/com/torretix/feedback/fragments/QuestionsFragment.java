/*
 * Shows one screen of questions in a RecyclerView and, from its finish button, forwards the user's
 * details and the collected answers to RatingActivity. sendData must run before the view is
 * created, because onCreateView reads the lists and the lastScreen flag it stores. On finish, the
 * adapter's answer list is flattened into parallel arrays of question ids and answer indexes, and
 * each array is sent as bracketed text.
 */
package com.torretix.feedback.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretix.feedback.R;
import com.torretix.feedback.activities.RatingActivity;
import com.torretix.feedback.adapters.QuestionsAdapter;
import com.torretix.feedback.models.QuestionAnswers;
import com.torretix.feedback.models.Questions;

import java.util.ArrayList;
import java.util.Arrays;

public class QuestionsFragment extends Fragment implements View.OnClickListener {

    private View view;
    private RecyclerView mRecyclerView;
    private QuestionsAdapter mQuestionsAdapter;
    private TextView mTxtFinish;
    /**
     * These stay empty strings until sendData supplies the user's details.
     */
    private String userName = "", userMobile = "", userEmail = "";
    private ArrayList<QuestionAnswers> mQuestionAnswersList;
    private ArrayList<Questions> mQuestionsList;
    public String[] questionsArray, answersArray;
    /**
     * Only a screen flagged as last shows the finish button.
     */
    boolean lastScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_questions, container, false);
        initComponents();
        return view;
    }

     private void initComponents() {
        setReferences();
        setClickListeners();
        setAdapter();
    }

    private void setReferences() {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTxtFinish = view.findViewById(R.id.txtFinish);

        if(lastScreen){
            mTxtFinish.setVisibility(View.VISIBLE);
        }else {
            mTxtFinish.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        mTxtFinish.setOnClickListener(this);
    }

    private void setAdapter(){

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        // The adapter writes into the answer list given through sendData, so screens that were
        // given the same list add to one shared set of answers.
        mQuestionsAdapter = new QuestionsAdapter(getActivity(),mQuestionsList,mQuestionAnswersList);
        mRecyclerView.setAdapter(mQuestionsAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A second QuestionsAdapter built with the listener constructor handles taps; it holds no
        // question data of its own.
        mRecyclerView.addOnItemTouchListener(new QuestionsAdapter(getActivity(),new QuestionsAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

            }
        }));
    }

    String questions="", answers="";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtFinish:


                // The adapter returns the same list it was given, so this reassignment keeps
                // pointing at the shared answers.
                mQuestionAnswersList = mQuestionsAdapter.returnQuestionAnswers();
                questionsArray = new String[mQuestionAnswersList.size()];
                answersArray =  new String[mQuestionAnswersList.size()];

                // Index i pairs a question id with its answer, e.g. entries (3, 2) and (5, 0) give
                // "[3, 5]" and "[2, 0]" after Arrays.toString.
                for(int i=0; i<mQuestionAnswersList.size();i++){
                    questionsArray[i] = mQuestionAnswersList.get(i).questionId + "";
                    answersArray[i] = mQuestionAnswersList.get(i).answerId + "";
                }

                questions=   Arrays.toString(questionsArray);
                answers =  Arrays.toString(answersArray);

                Intent mainIntent = new Intent(getActivity(), RatingActivity.class);
                mainIntent.putExtra("User_Name",userName);
                mainIntent.putExtra("User_Mobile",userMobile);
                mainIntent.putExtra("User_Email",userEmail);
                mainIntent.putExtra("Questions",questions);
                mainIntent.putExtra("Answers",answers);
                startActivity(mainIntent);
                Log.e("questions", "onClick: "+questions );
                Log.e("answers", "onClick: "+answers );
                // Called right after startActivity so the slide animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;
        }
    }

    /**
     * Stores its arguments by reference and must run before onCreateView, which builds the adapter
     * from these lists and reads lastScreen.
     */
    public void sendData(String name, String mobile, String email, ArrayList<QuestionAnswers> mQuestionAnswersList,ArrayList<Questions> mQuestionsList, boolean lastScreen){
        this.userName = name;
        this.userMobile = mobile;
        this.userEmail = email;
        this.mQuestionsList = mQuestionsList;
        this.mQuestionAnswersList = mQuestionAnswersList;
        this.lastScreen = lastScreen;
    }
}
