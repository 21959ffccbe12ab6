/*
 * Holds one banner's id, name and picture, and the target it opens: is_return chooses between
 * goods_id and url. It has no setters.
 */
package com.belbenor.aishang.old.bean;

/**
 * One banner picture of the community circle or the mall. All values stay strings.
 */
public class CircleBanner {

    private String id;
    private String name;
    private String pic;
    private String url;
    /**
     * "0" opens the goods named by goods_id; any other value opens url in a web page.
     */
    private String is_return;
    private String goods_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_return() {
        return is_return;
    }

    public String getGoods_id() {
        return goods_id;
    }
}
