/*
 * A read-only data holder for a finished test's answer. It has no setters, so every field keeps
 * the value it was filled with, and content is null if it was never filled.
 */
package com.belbenor.aishang.mMentalExpert.bean;

import java.util.ArrayList;

/**
 * The answer of a finished test: content lines, the result text, the expert's notice and its QR
 * picture (ma); vip "0" when the user is not a member.
 */
public class ExpertTestResult {
    private ArrayList<String> content;
    private String vip;
    private String result;
    private String notice;
    private String ma;

    public ArrayList<String> getContent() {
        return content;
    }

    public String getVip() {
        return vip;
    }

    public String getResult() {
        return result;
    }

    public String getNotice() {
        return notice;
    }

    public String getMa() {
        return ma;
    }
}
