/*
 * A read-only holder that joins one question (topic) with two lists of types reused from the
 * dynamic module: the praisers and the answers. Any of the three is null if it was never filled.
 */
package com.belbenor.aishang.mMutualHelp.bean;

import com.belbenor.aishang.mDynamic.bean.CircleDetailPeople;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;

import java.util.ArrayList;

/**
 * A mutual-help question with the users who praised it (people) and its answers (com).
 */
public class MutualHelpDetail {
    private MutualHelp topic;
    private ArrayList<CircleDetailPeople> people;
    private ArrayList<RemarkDetail> com;

    public MutualHelp getTopic() {
        return topic;
    }

    public ArrayList<CircleDetailPeople> getPeople() {
        return people;
    }

    public ArrayList<RemarkDetail> getCom() {
        return com;
    }
}
