/*
 * Read-only holder for one expert video. Its counts and flags are strings, so callers compare or
 * parse them as text; the exception is click, which is an int.
 */
package com.belbenor.aishang.mMain.bean;

/**
 * An expert video. type "1" is a VIP video, "0" free; click 1 means the user praised it;
 * com_pra (praises) and com_count (comments) stay text.
 */
public class ExpertVideo {
    private String id;
    private String title;
    private String pic;
    private String people;
    /**
     * type is compared as text, so "1" and "0" must match exactly.
     */
    private String type;
    private String ctime;
    private String content;
    private String url;
    private String com_pra;
    private String com_count;
    /**
     * click is a primitive int, so it reads 0 (not praised) when absent.
     */
    private int click;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPeople() {
        return people;
    }

    public String getType() {
        return type;
    }

    public String getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCom_pra() {
        return com_pra;
    }

    public String getCom_count() {
        return com_count;
    }

    public int getClick() {
        return click;
    }
}
