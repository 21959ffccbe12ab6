/*
 * Holds one entry as seven Strings plus an int c, each read and written through a plain accessor
 * pair. Gson's SerializedName annotation binds newX to the key new. Apart from that mapping, no
 * value is converted or checked.
 */
package com.belbenor.aishang.old.bean.old;

import com.google.gson.annotations.SerializedName;

public class IntegerFuExVO {

    private String id;
    private String name;
    private String pic;
    private String cmoney;
    private String inte;
    /**
     * new is a Java keyword and cannot name a field, so Gson reads and writes this field under new
     * while code uses getNewX and setNewX.
     */
    @SerializedName("new")
    private String newX;
    private String style;
    private String vname;

    /**
     * Unlike the String fields, which start null, c is a primitive and reads 0 until setC runs.
     */
    private int c;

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

    public String getCmoney() {
        return cmoney;
    }

    public void setCmoney(String cmoney) {
        this.cmoney = cmoney;
    }

    public String getInte() {
        return inte;
    }

    public void setInte(String inte) {
        this.inte = inte;
    }

    public String getNewX() {
        return newX;
    }

    public void setNewX(String newX) {
        this.newX = newX;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }
}
