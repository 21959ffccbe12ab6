/*
 * Plain data holder for one video record: its ids, name, address, description, images, share text,
 * length, favourite state, comment and collection counts, type and keyword list. Every member is a
 * bare field with a getter and setter that store and return values unchanged, with no checks or
 * conversion.
 */
package com.belbenor.aishang.mTeachVideo.bean;

import java.util.List;

public class VideoInfo {

    /**
     * 视频ID
     */
    private String id;
    /**
     * 分类ＩＤ
     */
    private String vt_id;

    /**
     * 视频名称
     */
    private String video_name;
    /**
     * 视频URL
     */
    private String video_url;
    /**
     * 视频简介
     */
    private String video_info;
    /**
     * 视频图片
     */
    private String video_img;
    /**
     * 共享视频图片
     */
    private String share_video_pic;
    /**
     * 分享
     */
    private String share;

    /**
     * 长度
     */
    private String length;

    /**
     * 收藏状态
     */
    private int state;
    /**
     * Both counts are kept as strings, so a caller that needs numbers must parse them; each stays
     * null until its setter is called.
     */
    private String comCount;
    private String collCount;

    /**
     * 类型
     */
    private String type;

    /**
     * The setter keeps the caller's list itself and the getter hands that same reference back, so
     * a change made through either one shows through the other.
     */
    private List<String> keyWord;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShare_video_pic() {
        return share_video_pic;
    }

    public void setShare_video_pic(String share_video_pic) {
        this.share_video_pic = share_video_pic;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVt_id() {
        return vt_id;
    }

    public void setVt_id(String vt_id) {
        this.vt_id = vt_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_info() {
        return video_info;
    }

    public void setVideo_info(String video_info) {
        this.video_info = video_info;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * Returns 0 when setState was never called, because that is the default for an int field.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getComCount() {
        return comCount;
    }

    public void setComCount(String comCount) {
        this.comCount = comCount;
    }

    public String getCollCount() {
        return collCount;
    }

    public void setCollCount(String collCount) {
        this.collCount = collCount;
    }

    public List<String> getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(List<String> keyWord) {
        this.keyWord = keyWord;
    }
}
