/*
 * Binds a list of questions into rows, each with a radio group of answers, and records each choice
 * in an answer list keyed by question id. That answer list is the one passed to the constructor,
 * and returnQuestionAnswers hands the same instance back to the caller. Each Questions object also
 * stores the index of its checked button, so a recycled row shows that question's own answer.
 * Built through its second constructor, the class instead acts as a RecyclerView touch listener
 * that reports single taps on a row without consuming them.
 */
package com.torretix.feedback.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torretix.feedback.R;
import com.torretix.feedback.models.QuestionAnswers;
import com.torretix.feedback.models.Questions;

import java.util.ArrayList;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.QuestionsHolder>
        implements RecyclerView.OnItemTouchListener  {

    private ArrayList<Questions> mQuestionsList;
    /**
     * Holds at most one entry per question id while answers are added through this adapter; a new
     * id is appended and a known one is replaced in place.
     */
    private ArrayList<QuestionAnswers> mQuestionAnswersList;
    private Context mContext;
    /**
     * Scratch state for the lookup in onCheckedChanged, shared by every row's listener and reset
     * at the start of each lookup.
     */
    private int questionPosition;
    private boolean questionExists = false;


    /**
     * Both lists are kept by reference, so answers written here are visible to whoever passed the
     * list in.
     */
    public QuestionsAdapter(Context context, ArrayList<Questions> mQuestionsList, ArrayList<QuestionAnswers> mQuestionAnswersList) {
        mContext = context;
        this.mQuestionsList = mQuestionsList;
        this.mQuestionAnswersList = mQuestionAnswersList;
    }

    public class QuestionsHolder extends RecyclerView.ViewHolder {

        TextView mTxtQuestion;
        RadioGroup mRgAnswers;
        RadioButton mRbPoor,mRbAverage,mRbGood,mRbBest;

        public QuestionsHolder(View itemView) {
            super(itemView);

            // Only the four answer buttons get this font; the question text keeps its layout
            // typeface.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Lato-Regular.ttf");

            mTxtQuestion = itemView.findViewById(R.id.txtQuestion);
            mRgAnswers = itemView.findViewById(R.id.rgAnswers);
            mRbPoor = itemView.findViewById(R.id.rbPoor);
            mRbAverage = itemView.findViewById(R.id.rbAverage);
            mRbGood = itemView.findViewById(R.id.rbGood);
            mRbBest = itemView.findViewById(R.id.rbBest);

            mRbPoor.setTypeface(font);
            mRbAverage.setTypeface(font);
            mRbGood.setTypeface(font);
            mRbBest.setTypeface(font);
        }
    }

    @Override
    public QuestionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_questions, parent, false);
        return new QuestionsHolder(view);
    }

    @Override
    public void onBindViewHolder(final QuestionsHolder holder, final int position) {

        final Questions mQuestions = mQuestionsList.get(position);
        holder.mTxtQuestion.setText(mQuestions.question);

        // A recycled holder still carries the previous question's listener and check; both go
        // before this question's answer is shown.
        holder.mRgAnswers.setOnCheckedChangeListener(null);
        if(mQuestions.getIsSelected()){
            // The stored index selects the child, so it must lie within the group's child count.
            holder.mRgAnswers.check(holder.mRgAnswers.getChildAt(mQuestions.getSelectedPosition()).getId());
        } else {
            holder.mRgAnswers.clearCheck();
        }



        // The listener is attached only after the check is restored, so restoring a saved answer
        // is not recorded again as a new choice.
        holder.mRgAnswers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // With an empty list the search is skipped and the answer is appended directly.
                if (mQuestionAnswersList.size() > 0) {
                    questionExists = false;
                    // The loop has no break, so if an id appears twice the last matching index is
                    // used.
                    for (int i = 0; i < mQuestionAnswersList.size(); i++) {
                        if (mQuestionAnswersList.get(i).questionId == mQuestions.id) {
                            questionExists = true;
                            questionPosition = i;
                        }
                    }

                    // For example, choosing the third button for question 7 gives index 2; if
                    // entry 1 already holds question 7 it becomes (7, 2), otherwise (7, 2) is
                    // appended.
                    if (questionExists) {
                        mQuestionAnswersList.set(questionPosition, new QuestionAnswers(mQuestions.id,holder.mRgAnswers.indexOfChild(holder.mRgAnswers
                                .findViewById(holder.mRgAnswers.getCheckedRadioButtonId()))));
                    } else {
                        mQuestionAnswersList.add(new QuestionAnswers(mQuestions.id,holder.mRgAnswers.indexOfChild(holder.mRgAnswers
                                .findViewById(holder.mRgAnswers.getCheckedRadioButtonId()))));
                    }
                }else{
                    mQuestionAnswersList.add(new QuestionAnswers(mQuestions.id,holder.mRgAnswers.indexOfChild(holder.mRgAnswers
                            .findViewById(holder.mRgAnswers.getCheckedRadioButtonId()))));
                }

                 // Stored on the question so that onBindViewHolder can restore this check when the
                 // row is rebound.
                 mQuestions.setIsSelected(true);
                 mQuestions.setSelectedPosition(holder.mRgAnswers.indexOfChild(holder.mRgAnswers
                         .findViewById(holder.mRgAnswers.getCheckedRadioButtonId())));

                 // Writes the same index again, into questionSelectedPosition of the item at the
                 // bound position.
                 mQuestionsList.get(position).setQuestionSelectedPosition(holder.mRgAnswers.indexOfChild(holder.mRgAnswers
                         .findViewById(holder.mRgAnswers.getCheckedRadioButtonId())));
            }
        });
    }

    /**
     * Returns the live list rather than a copy, so later answer changes still show up in it.
     */
    public ArrayList<QuestionAnswers> returnQuestionAnswers() {
        return mQuestionAnswersList;
    }

    @Override
    public int getItemCount() {
        return mQuestionsList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    /**
     * Sets only the listener and gesture detector; the question lists stay unset, so this instance
     * serves as a touch listener and not as a data adapter.
     */
    public QuestionsAdapter(Context context, final OnItemClickListener listener) {
        mListener = listener;
        // Returning true from onSingleTapUp makes onTouchEvent report true only on the up event of
        // a single tap.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());

        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }

        // Always false, so the RecyclerView and its rows still receive every touch and the radio
        // buttons keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
