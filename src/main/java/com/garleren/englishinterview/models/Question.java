/*
 * Holds one question: an Id, a name, its content lines and its answers.
 */
package com.garleren.englishinterview.models;

import java.util.ArrayList;

public class Question {
    public ArrayList<String> arrAnswers;
    public String qName;
    public ArrayList<String> arrContents;
    public int Id;

    public Question() {
    }

    /**
     * Copies both lists, so later changes to the caller's lists do not reach this object. A null
     * list throws NullPointerException.
     */
    public Question(int Id, String qName, ArrayList<String> arrContent, ArrayList<String> arrAnswers) {
        this.Id = Id;
        this.qName = qName;
        this.arrContents = new ArrayList<>(arrContent);
        this.arrAnswers = new ArrayList<>(arrAnswers);
    }
}
