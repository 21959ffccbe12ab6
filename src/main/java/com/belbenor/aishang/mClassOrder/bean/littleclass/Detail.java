/*
 * Plain data holder for one order record: an order number, an amount, a state and a time, all kept
 * as strings. Each field has a matching setter and getter with no checks, so any field may be
 * null.
 */
package com.belbenor.aishang.mClassOrder.bean.littleclass;

public class Detail {
    private String onumber;
    private String amount;
    private String state;
    private String rtime;

    public void setOnumber(String onumber) {
        this.onumber = onumber;
    }

    public String getOnumber() {
        return onumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getRtime() {
        return rtime;
    }

    @Override
    public String toString() {
        // The output quotes every field, so a null field prints as 'null' inside quotes.
        return "Detail{" +
                "onumber='" + onumber + '\'' +
                ", amount='" + amount + '\'' +
                ", state='" + state + '\'' +
                ", rtime='" + rtime + '\'' +
                '}';
    }
}
