/*
 * Holds sixteen String values, each behind a plain getter and setter, with only the implicit
 * no-argument constructor. Thirteen are declared together at the top, while used, stime and
 * is_used are each declared next to their own accessors. Nothing is parsed or validated, so every
 * value comes back exactly as it was set.
 */
package com.belbenor.aishang.old.bean.old;

public class IntegerRecodeInFoVO0 {

    /**
     * Every field starts null, so each getter returns null until its setter runs; empty strings
     * are stored as given.
     */
    private String name;
    private String pic;
    private String inte;
    private String cmoney;
    private String entime;
    private String vid;
    private String ctime;
    private String gcont_id;
    private String gze;
    /**
     * number is kept as a String, so text such as leading zeros survives unchanged.
     */
    private String number;
    private String hotline;
    private String vname;
    private String week;

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    /**
     * Declaring a field below its accessors is legal in Java, because field references inside
     * methods do not depend on declaration order; moving the declaration changes nothing.
     */
    private String used;

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    private String stime;

    /**
     * is_used, used and stime are independent fields; writing one never updates the others.
     */
    public String getIs_used() {
        return is_used;
    }

    public void setIs_used(String is_used) {
        this.is_used = is_used;
    }

    private String is_used;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getInte() {
        return inte;
    }

    public void setInte(String inte) {
        this.inte = inte;
    }

    public String getCmoney() {
        return cmoney;
    }

    public void setCmoney(String cmoney) {
        this.cmoney = cmoney;
    }

    public String getEntime() {
        return entime;
    }

    public void setEntime(String entime) {
        this.entime = entime;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getGcont_id() {
        return gcont_id;
    }

    public void setGcont_id(String gcont_id) {
        this.gcont_id = gcont_id;
    }

    public String getGze() {
        return gze;
    }

    public void setGze(String gze) {
        this.gze = gze;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
