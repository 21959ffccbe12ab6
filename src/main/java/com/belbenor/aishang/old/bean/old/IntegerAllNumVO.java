/*
 * Carries twelve String values, from id to iid, each behind a plain getter and setter pair. No
 * value is converted or checked, so inte, cmoney, betime, entime and stime stay text exactly as
 * set. Parsing, defaults and null handling are left to whoever reads them.
 */
package com.belbenor.aishang.old.bean.old;

public class IntegerAllNumVO {

    /**
     * Every field starts null and has no default, so any getter returns null until its setter has
     * run.
     */
    private String id;
    private String name;
    private String pic;
    private String inte;
    private String cmoney;
    private String style;
    private String betime;
    private String entime;
    /**
     * is_used and used are separate fields with separate accessors; setting one leaves the other
     * as it was.
     */
    private String is_used;
    private String stime;
    private String used;
    private String iid;

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getIs_used() {
        return is_used;
    }

    public void setIs_used(String is_used) {
        this.is_used = is_used;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getBetime() {
        return betime;
    }

    public void setBetime(String betime) {
        this.betime = betime;
    }

    public String getEntime() {
        return entime;
    }

    public void setEntime(String entime) {
        this.entime = entime;
    }
}
