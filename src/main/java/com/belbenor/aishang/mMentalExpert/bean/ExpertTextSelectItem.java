/*
 * A read-only pair of text fields for one answer choice, with getters and no setters.
 */
package com.belbenor.aishang.mMentalExpert.bean;

/**
 * One choice of a test question: its letter (answer) and text (title).
 */
public class ExpertTextSelectItem {
    private String answer;
    private String title;

    public String getAnswer() {
        return answer;
    }

    public String getTitle() {
        return title;
    }
}
