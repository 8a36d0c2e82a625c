/*
 * Holds one question's id and text, set by the constructor, plus answer state that the adapter
 * writes when a button is checked. isSelected says whether selectedPosition is meaningful. Both
 * selectedPosition and questionSelectedPosition receive the index of the checked button within its
 * radio group.
 */
package com.torretix.feedback.models;

public class Questions {

    public int id, selectedPosition, questionSelectedPosition;
    public String question;
    public boolean isSelected;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getQuestionSelectedPosition() {
        return questionSelectedPosition;
    }

    public void setQuestionSelectedPosition(int questionSelectedPosition) {
        this.questionSelectedPosition = questionSelectedPosition;
    }

    public Questions(int id, String question) {
        this.id = id;
        this.question = question;
    }
}
