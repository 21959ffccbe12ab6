/*
 * A read-only data holder for one video entry. Its five text fields have getters only, so they
 * keep the values they were filled with.
 */
package com.belbenor.aishang.mTeachVideo.bean;

/**
 * One teaching video of a list; vt_id is its video type and video_type the summary text shown.
 */
public class VideoSelect {
    private String id;
    private String vt_id;
    private String video_name;
    private String video_img;
    private String video_type;

    public String getId() {
        return id;
    }

    public String getVt_id() {
        return vt_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_type() {
        return video_type;
    }
}
