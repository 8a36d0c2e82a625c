/*
 * Groups a category id and name with the list of questions in that category, all set together by
 * the constructor.
 */
package com.torretix.feedback.models;

import java.util.ArrayList;

public class Data {

    public String categoryId;
    public String categoryName;
    public ArrayList<Questions> mQuestionsList;

    public Data(String categoryId, String categoryName,ArrayList<Questions> mQuestionsList) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.mQuestionsList = mQuestionsList;
    }
}
