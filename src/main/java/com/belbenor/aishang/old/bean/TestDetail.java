/*
 * Carries sixteen String values: a min, max, state, value and ratio for each of BMI, BF and BSW,
 * plus content. Each getter and setter stores or returns the String as given, with no parsing or
 * validation.
 */
package com.belbenor.aishang.old.bean;

public class TestDetail {

    public String getBMImin() {
        return BMImin;
    }

    public String getBMImax() {
        return BMImax;
    }

    public String getBMIstate() {
        return BMIstate;
    }

    public String getBMI() {
        return BMI;
    }

    public String getBMIratio() {
        return BMIratio;
    }

    public String getBFmin() {
        return BFmin;
    }

    public String getBFmax() {
        return BFmax;
    }

    public String getBFstate() {
        return BFstate;
    }

    public String getBF() {
        return BF;
    }

    public String getBFratio() {
        return BFratio;
    }

    public String getBSWmin() {
        return BSWmin;
    }

    public String getBSWmax() {
        return BSWmax;
    }

    public String getBSWstate() {
        return BSWstate;
    }

    public String getBSW() {
        return BSW;
    }

    public String getBSWratio() {
        return BSWratio;
    }

    public String getContent() {
        return content;
    }

    /**
     * Every field starts null and stays null until its setter runs, so getters may return null.
     */
    private String BMImin;
    private String BMImax;
    private String BMIstate;
    private String BMI;
    /**
     * Values are kept as text; comparing BMI against BMImin and BMImax needs parsing by the
     * caller, since String order differs from numeric order, e.g. "9" sorts after "10".
     */
    private String BMIratio;
    private String BFmin;
    private String BFmax;
    private String BFstate;
    private String BF;
    private String BFratio;
    /**
     * The BSW group follows the same min, max, state, value and ratio layout as BMI and BF.
     */
    private String BSWmin;
    private String BSWmax;
    private String BSWstate;
    private String BSW;
    private String BSWratio;
    private String content;


    /**
     * Setters accept null and any text, including values outside the min to max range.
     */
    public void setBMImin(String BMImin) {
        this.BMImin = BMImin;
    }

    public void setBMImax(String BMImax) {
        this.BMImax = BMImax;
    }

    public void setBMIstate(String BMIstate) {
        this.BMIstate = BMIstate;
    }

    public void setBMI(String BMI) {
        this.BMI = BMI;
    }

    public void setBMIratio(String BMIratio) {
        this.BMIratio = BMIratio;
    }

    public void setBFmin(String BFmin) {
        this.BFmin = BFmin;
    }

    public void setBFmax(String BFmax) {
        this.BFmax = BFmax;
    }

    public void setBFstate(String BFstate) {
        this.BFstate = BFstate;
    }

    public void setBF(String BF) {
        this.BF = BF;
    }

    public void setBFratio(String BFratio) {
        this.BFratio = BFratio;
    }

    public void setBSWmin(String BSWmin) {
        this.BSWmin = BSWmin;
    }

    public void setBSWmax(String BSWmax) {
        this.BSWmax = BSWmax;
    }

    public void setBSWstate(String BSWstate) {
        this.BSWstate = BSWstate;
    }

    public void setBSW(String BSW) {
        this.BSW = BSW;
    }

    public void setBSWratio(String BSWratio) {
        this.BSWratio = BSWratio;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
