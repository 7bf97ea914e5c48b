/*
 * Forwards listener registration, start and next calls to the IWordSet in the public field, which
 * must be assigned before any call. WordsetListener is how a word set asks for speech and signals
 * that it has finished.
 */
package com.telletia.lexi.topic;

import java.util.Set;

public class WordsetManager {

    public IWordSet iWordSet;

    public void setWordsetListener(WordsetListener wordsetListener) {
        iWordSet.setListener(wordsetListener);
    }

    public void startQuestion() {
        iWordSet.start();
    }

    public void next(Set<String> words) {
        iWordSet.next(words);
    }


    public interface WordsetListener {

         void speak(String speech);

         void speakWithConfused(Wordset wordset);

         void speakCorrect(Wordset wordset);

         void speakSimilar(Wordset wordset);

         void speakIncorrect(Wordset wordset);

         void speakWithConfusedAnimation(String speech);

         void finishSet();
    }
}
