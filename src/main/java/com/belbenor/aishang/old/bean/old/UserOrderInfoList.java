/*
 * Holds one order row as twelve Strings, from id to cid, and is the element type of
 * MyOrderInfoVO's list. Compared with MyOrderAllVO, it adds phone, use_code and cid and has no
 * is_com or is_eva. It is either built empty and filled by setters, or filled at once by the
 * twelve-argument constructor, and toString prints every field.
 */
package com.belbenor.aishang.old.bean.old;

public class UserOrderInfoList {

    public UserOrderInfoList() {
    }

    /**
     * Parameters follow field order and are all Strings, so a swapped pair such as amount and
     * make_cost still compiles and each value lands in the other's field.
     */
    public UserOrderInfoList(String id, String vname, String cname, String img,
                             String rtime,
                             String onumber, String phone, String use_code, String amount, String state, String make_cost,
                             String cid) {
        this.id = id;
        this.vname = vname;
        this.cname = cname;
        this.img = img;
        this.rtime = rtime;
        this.onumber = onumber;
        this.phone = phone;
        this.use_code = use_code;
        this.amount = amount;
        this.state = state;
        this.make_cost = make_cost;
        this.cid = cid;
    }

    /**
     * After the no-argument constructor every field is null; nothing is trimmed or validated, so
     * an empty phone or use_code is stored as given.
     */
    private String id;
    private String vname;
    private String cname;
    private String img;
    private String rtime;
    private String onumber;
    private String phone;
    private String use_code;
    private String amount;
    private String state;
    private String make_cost;
    private String cid;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getOnumber() {
        return onumber;
    }

    public void setOnumber(String onumber) {
        this.onumber = onumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUse_code() {
        return use_code;
    }

    public void setUse_code(String use_code) {
        this.use_code = use_code;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMake_cost() {
        return make_cost;
    }

    public void setMake_cost(String make_cost) {
        this.make_cost = make_cost;
    }


    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Every value is quoted, so a null state prints as state='null', the same as the literal text
     * null.
     */
    @Override
    public String toString() {
        return "UserOrderInfoList{" +
                "id='" + id + '\'' +
                ", vname='" + vname + '\'' +
                ", cname='" + cname + '\'' +
                ", img='" + img + '\'' +
                ", rtime='" + rtime + '\'' +
                ", onumber='" + onumber + '\'' +
                ", phone='" + phone + '\'' +
                ", use_code='" + use_code + '\'' +
                ", amount='" + amount + '\'' +
                ", state='" + state + '\'' +
                ", make_cost='" + make_cost + '\'' +
                ", cid='" + cid + '\'' +
                '}';
    }
}
