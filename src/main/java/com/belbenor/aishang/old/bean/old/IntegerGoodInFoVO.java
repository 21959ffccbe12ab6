/*
 * Holds the service goods detail, read by reflection. Only state is an int; prices and points stay
 * text. The booking rows live in the nested ListTimeBean, since this class has no field for them.
 */
package com.belbenor.aishang.old.bean.old;

import java.util.ArrayList;

/**
 * Detail of a style "0" points goods (a service booked for a date and time). Its "list_time" array
 * is parsed on its own into ListTimeBean rows.
 */
public class IntegerGoodInFoVO {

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

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    /**
     * A missing state key leaves the int at 0, which reads as still exchangeable.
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

    /**
     * One bookable day: its date, the id sent as gcont_id, and its start times.
     */
    public static class ListTimeBean {

        private String ctime;
        private String gcont_id;
        /**
         * Start times for this day; null when the key is absent.
         */
        private ArrayList<String> stime;

        public String getCtime() {
            return ctime;
        }

        public String getGcont_id() {
            return gcont_id;
        }

        public ArrayList<String> getStime() {
            return stime;
        }
    }
}
