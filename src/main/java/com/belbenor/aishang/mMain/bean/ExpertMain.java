/*
 * Groups three parts of one expert payload: a MineInfo held under the name old, an ExpertArticle
 * and an ExpertVideo. Each has a plain getter and setter and stays null until set.
 */
package com.belbenor.aishang.mMain.bean;

import com.belbenor.aishang.mMentalExpert.bean.MineInfo;

public class ExpertMain {

    private MineInfo old;
    private ExpertArticle article;
    private ExpertVideo video;

    public MineInfo getOld() {
        return old;
    }

    public void setOld(MineInfo old) {
        this.old = old;
    }

    public ExpertArticle getArticle() {
        return article;
    }

    public void setArticle(ExpertArticle article) {
        this.article = article;
    }

    public ExpertVideo getVideo() {
        return video;
    }

    public void setVideo(ExpertVideo video) {
        this.video = video;
    }
}
