/*
 * Holds one ExpertVideo in video plus a last list of ExpertVideo objects. Both fields start null,
 * and the setters keep the passed references without copying.
 */
package com.belbenor.aishang.mMentalExpert.bean;

import com.belbenor.aishang.mMain.bean.ExpertVideo;

import java.util.ArrayList;

public class ExpertVideoMain {

    private ArrayList<ExpertVideo> last;
    private ExpertVideo video;

    public ArrayList<ExpertVideo> getLast() {
        return last;
    }

    public void setLast(ArrayList<ExpertVideo> last) {
        this.last = last;
    }

    public ExpertVideo getVideo() {
        return video;
    }

    public void setVideo(ExpertVideo video) {
        this.video = video;
    }
}
