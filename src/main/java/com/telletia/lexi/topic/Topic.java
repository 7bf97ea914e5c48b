/*
 * Models one learning topic: an image and its file name, a title, the ordered word sets to work
 * through, and the target words. Each word set carries a response type set during the session, and
 * getCountByType tallies those results. Topics can be parceled, with the fields read back in the
 * order they were written, and cloned.
 */
package com.telletia.lexi.topic;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Topic implements Parcelable, Cloneable{
    private Bitmap image;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    private String filename;
    private String title;
    private ArrayList<Wordset> wordset;
    private ArrayList<String> targetsWords;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }


    /**
     * Linear scan over the word sets; with responses correct, incorrect, correct, asking for
     * correct returns 2 and asking for a type no set has returns 0.
     */
    public int getCountByType(Wordset.WordSetResponseType wordSetResponseType){
        int count = 0;
        for(Wordset set : wordset){
            if(set.getWordSetResponseType() == wordSetResponseType){
                count++;
            }

        }

        return count;
    }

    public Topic(){
        // Both lists start empty, so getCountByType and getTargetsWords never see null on a
        // constructed topic.
        wordset = new ArrayList<Wordset>();
        targetsWords = new ArrayList<String>();

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, not a copy; changes by the caller change the topic.
     */
    public ArrayList<String> getTargetsWords() { return targetsWords; };

    public void addTargetWord(String word) { targetsWords.add(word); };

    public ArrayList<Wordset> getWordset(){
        return wordset;
    }

    public void addWordset(Wordset set){
        wordset.add(set);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay in step with the Parcel constructor below, or fields
        // would be read into the wrong slots.
        dest.writeParcelable(this.image, flags);
        dest.writeTypedList(this.wordset);
        dest.writeStringList(this.targetsWords);
        dest.writeString(this.title);
        dest.writeString(this.filename);
    }


    /**
     * Reads back in write order: image, wordsets, target words, title, filename.
     */
    protected Topic(Parcel in) {
        // The Bitmap class loader lets readParcelable rebuild the image from the parcel.
        this.image = in.readParcelable(Bitmap.class.getClassLoader());
        this.wordset = in.createTypedArrayList(Wordset.CREATOR);
        this.targetsWords = in.createStringArrayList();
        this.title = in.readString();
        this.filename = in.readString();
    }

    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected Topic clone() throws CloneNotSupportedException {
        // Object.clone is shallow: the copy shares the same image, word-set list and target-word
        // list with this topic.
        return (Topic) super.clone();
    }
}
