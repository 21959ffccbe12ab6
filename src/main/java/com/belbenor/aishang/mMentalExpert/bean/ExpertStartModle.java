/*
 * Carries one part of a test to the test screen through a Parcel, as two strings written and read
 * back in the same order. num is text and must be parsed before it is used as a count.
 */
package com.belbenor.aishang.mMentalExpert.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One part of a test that has parts: its name and how many questions it holds (num, as text).
 * Parcelable so the list can go to the test screen.
 */
public class ExpertStartModle implements Parcelable {
    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name goes first and num second, and createFromParcel must read them back in that order.
        dest.writeString(this.name);
        dest.writeString(this.num);
    }

    public static final Creator<ExpertStartModle> CREATOR = new Creator<ExpertStartModle>() {
        @Override
        public ExpertStartModle createFromParcel(Parcel source) {
            // The Creator is nested in the class, so it sets the private fields directly.
            ExpertStartModle modle = new ExpertStartModle();
            modle.name = source.readString();
            modle.num = source.readString();
            return modle;
        }

        @Override
        public ExpertStartModle[] newArray(int size) {
            // Gives an array of empty slots that the Parcelable machinery fills when reading an
            // array or list back.
            return new ExpertStartModle[size];
        }
    };
}
