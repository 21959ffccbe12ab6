/*
 * Plain data holder grouping a child and a state string, a list of ExpertStartModle entries and
 * one ExpertStartCtest. Setters store the references exactly as given and getters return them, so
 * the module list is shared with the caller rather than copied.
 */
package com.belbenor.aishang.mMentalExpert.bean;

import java.util.ArrayList;

public class ExpertStartTest {
    private String child;
    private String state;
    private ArrayList<ExpertStartModle> module;
    private  ExpertStartCtest ctest;

    public ExpertStartCtest getCtest() {
        return ctest;
    }

    public void setCtest(ExpertStartCtest ctest) {
        this.ctest = ctest;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public ArrayList<ExpertStartModle> getModule() {
        return module;
    }

    public void setModule(ArrayList<ExpertStartModle> module) {
        this.module = module;
    }
}
