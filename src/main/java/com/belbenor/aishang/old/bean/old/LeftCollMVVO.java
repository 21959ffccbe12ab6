/*
 * Holds one entry as seven Strings: vt_id plus vtype, ctime, id, video_info, video_url and
 * video_img. The six-argument constructor fills all but vt_id, which only setVt_id writes, while
 * the no-argument constructor leaves every field null for setters to fill. toString reports the
 * six constructor fields.
 */
package com.belbenor.aishang.old.bean.old;

public class LeftCollMVVO {

    private String vt_id;

    public String getVt_id() {
        return vt_id;
    }

    public void setVt_id(String vt_id) {
        this.vt_id = vt_id;
    }

    private String vtype;
    private String ctime;
    private String id;
    private String video_info;
    private String video_url;
    private String video_img;

    /**
     * vt_id is not a parameter, so it stays null after this constructor until setVt_id is called.
     */
    public LeftCollMVVO(String vtype, String ctime, String id, String video_info, String video_url, String video_img) {
        this.vtype = vtype;
        this.ctime = ctime;
        this.id = id;
        this.video_info = video_info;
        this.video_url = video_url;
        this.video_img = video_img;
    }

    public LeftCollMVVO() {
    }

    public String getVtype() {
        return vtype;
    }

    public String getCtime() {
        return ctime;
    }

    public String getId() {
        return id;
    }

    public String getVideo_info() {
        return video_info;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideo_info(String video_info) {
        this.video_info = video_info;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    /**
     * vt_id is not printed, and id is printed unquoted while the others are quoted, so with both
     * null the text shows id=null but video_url='null'.
     */
    @Override
    public String
    toString() {
        return "LeftCollMVVO{" +
                "vtype='" + vtype + '\'' +
                ", ctime='" + ctime + '\'' +
                ", id=" + id +
                ", video_info='" + video_info + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_img='" + video_img + '\'' +
                '}';
    }
}
