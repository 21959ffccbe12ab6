/*
 * Read-only holder for one kind of teaching video; its four strings are reached only through
 * getters.
 */
package com.belbenor.aishang.mMain.bean;

/**
 * One kind of teaching video; vid_type is its name and state is handed on to the video list.
 */
public class VideoType {
    private String id;
    private String vid_type;
    private String pic;
    /**
     * state is a string passed along unchanged, so any test on it compares text.
     */
    private String state;

    public String getId() {
        return id;
    }

    public String getVid_type() {
        return vid_type;
    }

    public String getPic() {
        return pic;
    }

    public String getState() {
        return state;
    }
}
