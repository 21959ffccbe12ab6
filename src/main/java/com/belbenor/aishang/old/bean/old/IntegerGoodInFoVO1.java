/*
 * Holds the voucher goods detail, read by reflection. It differs from the service detail only by
 * the betime and entime bounds, which stay text and are not compared here.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * Detail of a style "1" points goods (a voucher valid from betime to entime). Its "vname" array of
 * venues is parsed on its own into VnameBean rows.
 */
public class IntegerGoodInFoVO1 {

    private String name;
    private String pic;
    /**
     * 0 while it can be exchanged, 1 when the exchange has ended.
     */
    private int state;
    private String content;
    private String gze;
    private String inte;
    private String cmoney;
    private String money;
    private String betime;
    private String entime;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    /**
     * A missing state key gives 0, so the voucher then reads as still exchangeable.
     */
    public int getState() {
        return state;
    }

    public String getContent() {
        return content;
    }

    public String getGze() {
        return gze;
    }

    public String getInte() {
        return inte;
    }

    public String getCmoney() {
        return cmoney;
    }

    public String getMoney() {
        return money;
    }

    public String getBetime() {
        return betime;
    }

    public String getEntime() {
        return entime;
    }

    /**
     * One venue where the voucher can be used.
     */
    public static class VnameBean {

        /**
         * The venue row's only field; null if the row lacks the key.
         */
        private String vname;

        public String getVname() {
            return vname;
        }
    }
}
