/*
 * Bundles a list of UserOrderInfoList rows and a list of UserOrderInfoVenue entries with two
 * Strings, used_time and counts.
 */
package com.belbenor.aishang.old.bean.old;

import java.util.List;

public class MyOrderInfoVO {

    private List<UserOrderInfoList> list;
    private List<UserOrderInfoVenue> venue;
    private String used_time;
    /**
     * counts is a String set on its own and is not computed from the size of list.
     */
    private String counts;


    public MyOrderInfoVO() {
    }

    /**
     * Both lists are stored by reference, not copied, so later changes the caller makes to them
     * appear here too.
     */
    public MyOrderInfoVO(List<UserOrderInfoList> list, List<UserOrderInfoVenue> venue, String used_time, String counts) {
        this.list = list;
        this.venue = venue;
        this.used_time = used_time;
        this.counts = counts;
    }

    public List<UserOrderInfoList> getList() {
        return list;
    }

    public void setList(List<UserOrderInfoList> list) {
        this.list = list;
    }

    public List<UserOrderInfoVenue> getVenue() {
        return venue;
    }

    public void setVenue(List<UserOrderInfoVenue> venue) {
        this.venue = venue;
    }

    public String getUsed_time() {
        return used_time;
    }

    public void setUsed_time(String used_time) {
        this.used_time = used_time;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    /**
     * Each list prints through List.toString as [a, b], with UserOrderInfoList rows showing all
     * their fields; a null list prints as null.
     */
    @Override
    public String toString() {
        return "MyOrderInfoVO{" +
                "list=" + list +
                ", venue=" + venue +
                ", used_time='" + used_time + '\'' +
                ", counts='" + counts + '\'' +
                '}';
    }
}
