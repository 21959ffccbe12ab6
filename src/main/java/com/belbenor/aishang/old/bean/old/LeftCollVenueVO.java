/*
 * Read-only venue row filled by reflection. sum, pic_url and vphone reach the caller exactly as
 * sent, with null for a missing key.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One collected venue. Every value stays a string, the count (sum) included.
 */
public class LeftCollVenueVO {

    private String id;
    private String name;
    private String pic_url;
    private String addr;
    private String vphone;
    private String ctime;
    private String sum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getAddr() {
        return addr;
    }

    public String getVphone() {
        return vphone;
    }

    public String getCtime() {
        return ctime;
    }

    public String getSum() {
        return sum;
    }
}
