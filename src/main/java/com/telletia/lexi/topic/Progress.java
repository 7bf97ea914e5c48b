/*
 * Captures a Topic's image file name, its target words as an array, and the creation time, and can
 * be parceled. writeToParcel and the Parcel constructor write and read the fields in the same
 * order: name, words, then date.
 */
package com.telletia.lexi.topic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

public class Progress implements Parcelable {
    private String imageName;
    private String[] words;
    private Date date;

    public Progress(Topic topic){
        this.imageName = topic.getFilename();
        // Copies the topic's target words into a fresh array, so later changes to the topic's list
        // are not reflected here.
        this.words = topic.getTargetsWords().toArray(new String[topic.getTargetsWords().size()]);
        this.date = Calendar.getInstance().getTime();


    }

    public String[] getWords() {
        return words;
    }

    public String getImageName(){
        return imageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageName);
        dest.writeStringArray(this.words);
        // A null date is written as -1, and the reading constructor turns -1 back into null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
    }

    protected Progress(Parcel in) {
        this.imageName = in.readString();
        this.words = in.createStringArray();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
    }

    public static final Parcelable.Creator<Progress> CREATOR = new Parcelable.Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel source) {
            return new Progress(source);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
