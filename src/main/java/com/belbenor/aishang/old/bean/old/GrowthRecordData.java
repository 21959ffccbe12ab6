/*
 * Pairs one nian String with an ArrayList of yue Strings; setYue keeps the caller's list itself,
 * so the caller's later edits show through getYue.
 */
package com.belbenor.aishang.old.bean.old;

import java.util.ArrayList;

public class GrowthRecordData {

    public String getNian() {
        return nian;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }

    public ArrayList<String> getYue() {
        return yue;
    }

    public void setYue(ArrayList<String> yue) {
        this.yue = yue;
    }

    private String nian;

    private ArrayList<String> yue;
}
