/*
 * Data holder pairing a content string with a daan list of ExpertTextSelectItem. The list
 * reference is stored and returned as is, and stays null until set.
 */
package com.belbenor.aishang.mMentalExpert.bean;

import java.util.ArrayList;

public class ExpertTestItem {
    private String content;
    private ArrayList<ExpertTextSelectItem> daan;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<ExpertTextSelectItem> getDaan() {
        return daan;
    }

    public void setDaan(ArrayList<ExpertTextSelectItem> daan) {
        this.daan = daan;
    }
}
