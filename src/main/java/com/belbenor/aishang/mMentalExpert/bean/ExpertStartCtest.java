/*
 * Carries a test's start data to the test screen through a Parcel. writeToParcel writes the four
 * strings in a fixed order and CREATOR reads them back in that order into a new object. All fields
 * are strings, so num must be parsed before it can be used as a question count.
 */
package com.belbenor.aishang.mMentalExpert.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mental test before it starts: its id, how many questions (num, as text), its introduction
 * (content) and the start text (cpic). Parcelable so it can go to the test screen.
 */
public class ExpertStartCtest implements Parcelable {
    private String id;
    private String num;
    private String content;
    private String cpic;

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getContent() {
        return content;
    }

    public String getCpic() {
        return cpic;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    /**
     * The write order must match the read order in CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.num);
        dest.writeString(this.content);
        dest.writeString(this.cpic);
    }

    public static final Creator<ExpertStartCtest> CREATOR = new Creator<ExpertStartCtest>() {
        @Override
        public ExpertStartCtest createFromParcel(Parcel source) {
            // The Creator is nested in the class, so it fills the private fields directly; the
            // class has no setters.
            ExpertStartCtest ctest = new ExpertStartCtest();
            ctest.id = source.readString();
            // num is read second, right after id; swapping the order here or in writeToParcel
            // would mix up the fields silently, since all four are strings.
            ctest.num = source.readString();
            ctest.content = source.readString();
            ctest.cpic = source.readString();
            return ctest;
        }

        @Override
        public ExpertStartCtest[] newArray(int size) {
            // Gives an array of empty slots that the Parcelable machinery fills when reading an
            // array or list back.
            return new ExpertStartCtest[size];
        }
    };
}
