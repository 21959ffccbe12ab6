/*
 * Holds one order row as eleven Strings: id, vname, cname, make_cost, img, state, rtime, is_com,
 * is_eva, onumber and amount. It is either built empty and filled by setters, or filled at once by
 * the eleven-argument constructor. No value is parsed or checked, so each getter returns exactly
 * what was stored, null included.
 */
package com.belbenor.aishang.old.bean.old;

public class MyOrderAllVO {
    public MyOrderAllVO() {
    }

    /**
     * Arguments are positional and all Strings, so swapping two of them, for example state and
     * rtime, still compiles and stores each in the other's field.
     */
    public MyOrderAllVO(String id, String vname, String cname, String make_cost, String img,
                        String state, String rtime, String is_com, String is_eva,
                        String onumber, String amount) {
        this.id = id;
        this.vname = vname;
        this.cname = cname;
        this.make_cost = make_cost;
        this.img = img;
        this.state = state;
        this.rtime = rtime;
        this.is_com = is_com;
        this.is_eva = is_eva;
        this.onumber = onumber;
        this.amount = amount;
    }

    /**
     * All fields are null after the no-argument constructor; empty or malformed text is kept as
     * given.
     */
    private String id;
    private String vname;
    private String cname;
    private String make_cost;
    private String img;
    private String state;
    private String rtime;
    /**
     * is_com and is_eva are separate fields; setting one leaves the other unchanged.
     */
    private String is_com;
    private String is_eva;// 是否已评论
    private String onumber;
    private String amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getMake_cost() {
        return make_cost;
    }

    public void setMake_cost(String make_cost) {
        this.make_cost = make_cost;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getIs_com() {
        return is_com;
    }

    public void setIs_com(String is_com) {
        this.is_com = is_com;
    }

    public String getIs_eva() {
        return is_eva;
    }

    public void setIs_eva(String is_eva) {
        this.is_eva = is_eva;
    }

    public String getOnumber() {
        return onumber;
    }

    public void setOnumber(String onumber) {
        this.onumber = onumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
