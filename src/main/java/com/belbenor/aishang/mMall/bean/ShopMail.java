/*
 * Plain holder for one goods entry: String fields, a list of explain strings and a url, all
 * readable and writable without checks. price and z_price are separate fields with their own
 * accessors. is_new and is_comm are strings rather than booleans, so callers compare their text.
 */
package com.belbenor.aishang.mMall.bean;

import java.util.ArrayList;

/**
 * 商品的实体类
 */

public class ShopMail {
    private String id;
    private String name;
    private String z_price;
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String pic;
    private String is_new;
    private String is_comm;
    private ArrayList<String> explain;
    private String url;

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public ArrayList<String> getExplain() {
        return explain;
    }


    public String getUrl() {
        return url;
    }

    public void setExplain(ArrayList<String> explain) {
        this.explain = explain;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {

        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZ_price(String z_price) {
        this.z_price = z_price;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setIs_comm(String is_comm) {
        this.is_comm = is_comm;
    }


    public String getId() {

        return id;
    }

    public String getName() {
        return name;
    }

    public String getZ_price() {
        return z_price;
    }

    public String getPic() {
        return pic;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getIs_comm() {
        return is_comm;
    }
}
