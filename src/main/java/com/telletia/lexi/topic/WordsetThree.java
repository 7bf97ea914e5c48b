/*
 * Runs one Wordset as a short spoken exchange. start speaks the question, and each next call
 * judges the recognised words and then either ends the set or allows one more try. setListener
 * must be called before start or next, since both use the listener. learningState remembers the
 * previous turn, so a second miss or a wrong answer after a retry finishes the set.
 */
package com.telletia.lexi.topic;

import com.telletia.lexi.Utils.SharedPreferencesHelper;

import java.util.HashSet;
import java.util.Set;

public class WordsetThree implements IWordSet {

    private enum LearningState{
        question,
        similar,
        missed,
        incorrect
    }

    private Wordset wordset;
    private WordsetManager.WordsetListener wordsetListener;

    private String username;

    private LearningState learningState;

    public WordsetThree(Wordset wordset){
        this.wordset = wordset;
        // The user name is read once here; later changes to the stored name are not picked up.
        username = SharedPreferencesHelper.getUserName();
    }

    @Override
    public void start(){
        String question = wordset.getQuestion();
        // String.replace throws when the replacement is null, so a question containing [user]
        // needs a stored user name.
        if(question.contains("[user]")){
            question = question.replace("[user]", username);
        }

        wordsetListener.speak(question);
        learningState = LearningState.question;
    }


    @Override
    public void next(Set<String> words) {
        String speech;

        if(words != null){

            // Intersects a copy, so the caller's set is left unchanged. Example: heard {cat, dog,
            // sun}, accepted {cat, dog}, threshold 2 gives {cat, dog}, size 2, which counts as
            // correct.
            Set<String> contains = new HashSet<>(words);
            contains.retainAll(wordset.getWords());
            if(contains.size() >= wordset.getThreshold()){

                // With no affirmative set, a correct answer finishes silently and speakCorrect is
                // not called.
                if (wordset.getAffirmative() != null) {

                    speech = "";

                    speech += wordset.getAffirmative();
                    if (speech.contains("[word]")) {
                        // [word] becomes the set's toString, such as "[cat, dog]", brackets
                        // included, in HashSet order.
                        speech = speech.replace("[word]", contains.toString());
                    }

                    if (speech.contains("[user]")) {
                        speech = speech.replace("[user]", username);
                    }


                    wordsetListener.speakCorrect(wordset);
                    wordsetListener.speak(speech);
                }
                finish();
                return;
            }

            // On any turn after the first, a non-matching answer ends the set, whether the earlier
            // turn was similar, missed or incorrect.
            if(learningState != LearningState.question) {
                //missed incorrect

                finish();
            } else if(learningState == LearningState.question && wordset.getSimilars().size() > 0) {


                // Near-miss words are checked only on the first turn, and only when the word set
                // has any.
                Set<String> similars = new HashSet<>(words);
                similars.retainAll(wordset.getSimilars());

                if (!similars.isEmpty()) {

                    speech = "";
                    speech += wordset.getSimilarResponse();

                    if (speech.contains("[word]")) {
                        speech = speech.replace("[word]", similars.toString());
                    }

                    if (speech.contains("[user]")) {
                        speech = speech.replace("[user]", username);
                    }

                    // [similar_word] receives the same matched set as [word].
                    if (speech.contains("[similar_word]")) {
                        speech = speech.replace("[similar_word]", similars.toString());
                    }

                    wordsetListener.speakSimilar(wordset);
                    wordsetListener.speak(speech);


                    // The next non-matching answer will finish the set.
                    learningState = LearningState.similar;
                }  else {
                    learningState = LearningState.incorrect;

                    speech = "";
                    speech += wordset.getRephrase();

                    if (speech.contains("[user]")) {
                        speech = speech.replace("[user]", username);
                    }

                    wordsetListener.speakIncorrect(wordset);
                    wordsetListener.speak(speech);

                }

            } else {

                // Reached on the first turn when the word set has no similars; it gives the same
                // rephrase as an unmatched answer.
                learningState = LearningState.incorrect;

                speech = "";
                speech += wordset.getRephrase();

                if (speech.contains("[user]")) {
                    speech = speech.replace("[user]", username);
                }

                wordsetListener.speakIncorrect(wordset);
                wordsetListener.speak(speech);
            }
        } else {
            // Null words means nothing was recognised. A second null in a row ends the set; the
            // first asks the user to repeat.
            if(learningState == LearningState.missed) {
                finish();
            } else {
                //say that again
                speech = "Can you say that again.";
                learningState = LearningState.missed;
                wordsetListener.speakWithConfused(wordset);
                wordsetListener.speakWithConfusedAnimation(speech);
            }
        }
    }

    /**
     * Speaks the learning block and then tells the listener the set is over.
     */
    public void finish() {
        wordsetListener.speak(wordset.getLearningblock());
        wordsetListener.finishSet();
    }

    @Override
    public void setListener(WordsetManager.WordsetListener wordsetListener) {
        this.wordsetListener = wordsetListener;
    }
}
