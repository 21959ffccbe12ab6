/*
 * Holds the data for a home screen: one topic, two goods kept in the separate fields good1 and
 * good2, and lists of venues, banners and videos. Each part has a plain getter and setter and
 * stays null until set. The list getters hand back the held list itself, so a caller's changes
 * show up in this object.
 */
package com.belbenor.aishang.mMain.bean;

import java.util.ArrayList;

public class MainHome {

    private MainTopic topic;
    private MainGood good1;
    private MainGood good2;
    private ArrayList<MainVenue> venues;
    private ArrayList<MainBanner> banner;
    /**
     * Elements are MainVideo, the type CommonListViewAdapter shows as rows.
     */
    private ArrayList<MainVideo> video;

    public ArrayList<MainVenue> getVenues() {
        return venues;
    }

    public void setVenues(ArrayList<MainVenue> venues) {
        this.venues = venues;
    }

    public ArrayList<MainBanner> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<MainBanner> banner) {
        this.banner = banner;
    }

    public MainTopic getTopic() {
        return topic;
    }

    public void setTopic(MainTopic topic) {
        this.topic = topic;
    }

    public MainGood getGood1() {
        return good1;
    }

    public void setGood1(MainGood good1) {
        this.good1 = good1;
    }

    public MainGood getGood2() {
        return good2;
    }

    public void setGood2(MainGood good2) {
        this.good2 = good2;
    }

    public ArrayList<MainVideo> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<MainVideo> video) {
        this.video = video;
    }

}
