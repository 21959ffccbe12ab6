/*
 * Read-only holder for one expert article; all fields are strings reached only through getters, so
 * flag checks such as types being "1" are text comparisons.
 */
package com.belbenor.aishang.mMain.bean;

/**
 * An expert article. types "1" means the article is an outside link (url); type is its kind,
 * handed on to the article list. share is the picture used when sharing.
 */
public class ExpertArticle {
    private String id;
    private String title;
    private String describe;
    private String ctime;
    private String pic;
    private String share;
    private String type;
    /**
     * types and type are separate fields: types decides whether the article is an outside link,
     * while type is its kind.
     */
    private String types;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCtime() {
        return ctime;
    }

    public String getPic() {
        return pic;
    }

    public String getShare() {
        return share;
    }

    public String getType() {
        return type;
    }

    public String getTypes() {
        return types;
    }

    /**
     * url is meaningful only when types is "1"; otherwise the article is shown by id.
     */
    public String getUrl() {
        return url;
    }
}
