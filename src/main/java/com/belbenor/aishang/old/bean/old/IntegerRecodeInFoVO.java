/*
 * Keeps the exchanged code (number) together with its state in is_used. Nothing here parses inte,
 * cmoney or entime, which stay text as sent.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One exchange record of a style "1" goods in detail. Its "vname" array of venues is parsed on its
 * own into VnameBean rows. Every value stays a string.
 */
public class IntegerRecodeInFoVO {

    private String name;
    private String pic;
    private String inte;
    private String cmoney;
    private String entime;
    private String used;
    private String gze;
    private String number;
    private String hotline;
    /**
     * "0" while the code has not been used.
     */
    private String is_used;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getInte() {
        return inte;
    }

    public String getCmoney() {
        return cmoney;
    }

    public String getEntime() {
        return entime;
    }

    public String getUsed() {
        return used;
    }

    public String getGze() {
        return gze;
    }

    public String getNumber() {
        return number;
    }

    public String getHotline() {
        return hotline;
    }

    /**
     * A text flag: writing "0".equals(...) also handles a missing key, which stays null.
     */
    public String getIs_used() {
        return is_used;
    }

    /**
     * One venue where the exchanged voucher can be used.
     */
    public static class VnameBean {

        /**
         * Venue name only; null if absent.
         */
        private String vname;

        public String getVname() {
            return vname;
        }
    }
}
