/*
 * Holds the data for one spoken question: the accepted answer words, the near-miss "similar"
 * words, a match threshold, and the lines spoken for each outcome. It is passed between Android
 * components as a Parcelable. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them. WordsetThree reads these fields to judge an answer and build what is
 * spoken.
 */
package com.telletia.lexi.topic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class Wordset implements Parcelable, Cloneable {

    public enum WordSetResponseType {
        correct,
        confused,
        similar,
        incorrect
    }

    /**
     * Accepted answer words; an answer counts as correct when at least threshold distinct
     * recognised words appear here.
     */
    private Set<String> words;
    /**
     * Created empty by the public constructor, so addSimilars works without a null check;
     * getSimilars returns this live set, not a copy.
     */
    private Set<String> similars;
    private String learningblock;
    private String question;
    /**
     * Minimum number of matching words; it stays 0 until set, and at 0 every non-null answer
     * matches in WordsetThree.
     */
    private int threshold;
    private String transition;
    private String rephrase;
    private String similarResponse;
    private String affirmative;

    public void setWordSetResponseType(WordSetResponseType wordSetResponseType) {
        this.wordSetResponseType = wordSetResponseType;
    }

    public WordSetResponseType getWordSetResponseType() {
        return wordSetResponseType;
    }

    /**
     * This field is not written to the parcel, so a copy rebuilt from a parcel has it null.
     */
    private WordSetResponseType wordSetResponseType;

    /**
     * The words set is stored by reference, so later changes by the caller show up here.
     */
    public Wordset(Set<String> words, String question) {
        this.words = words;
        this.question = question;
        similars = new HashSet<>();
    }

    public void setAffirmative(String affirmative) {
        this.affirmative = affirmative;
    }

    public String getAffirmative() {
        return affirmative;
    }

    public void setRephrase(String rephrase) {
        this.rephrase = rephrase;
    }

    public String getRephrase() {
        return rephrase;
    }

    public void setSimilarResponse(String similarResponse){
        this.similarResponse = similarResponse;
    }

    public String getSimilarResponse() {
        return similarResponse;
    }

    public void addSimilars(String similar){
        similars.add(similar);
    }

    public Set<String> getSimilars() {
        return similars;
    }

    public String getTransition() {
        return transition;
    }

    public void setTransition(String transition) {
        this.transition = transition;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public String getLearningblock(){
        return learningblock;
    }

    public String getQuestion() {
        return question;
    }

    public Set<String> getWords() {
        return words;
    }

    public void setLearningblock(String learningblock) {
        this.learningblock = learningblock;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setWords(Set<String> words) {
        this.words = words;
    }

    /**
     * Reads the two sets with readValue and then the strings and int. A field added to only one
     * side of the pair shifts every later read.
     */
    protected Wordset(Parcel in) {
        words = (Set<String>) in.readValue(Set.class.getClassLoader());
        similars = (Set<String>) in.readValue(Set.class.getClassLoader());
        learningblock = in.readString();
        question = in.readString();
        threshold = in.readInt();
        transition = in.readString();
        rephrase = in.readString();
        similarResponse = in.readString();
        affirmative = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the read order in the parcel constructor.
        dest.writeValue(words);
        dest.writeValue(similars);
        dest.writeString(learningblock);
        dest.writeString(question);
        dest.writeInt(threshold);
        dest.writeString(transition);
        dest.writeString(this.rephrase);
        dest.writeString(this.similarResponse);
        dest.writeString(this.affirmative);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Wordset> CREATOR = new Parcelable.Creator<Wordset>() {
        @Override
        public Wordset createFromParcel(Parcel in) {
            return new Wordset(in);
        }

        @Override
        public Wordset[] newArray(int size) {
            return new Wordset[size];
        }
    };

    @Override
    protected Wordset clone() throws CloneNotSupportedException {
        return (Wordset) super.clone();
    }
}
