/*
 * Defines a word set used for one question: it takes a listener, is started, and receives word
 * sets through next.
 */
package com.telletia.lexi.topic;

import java.util.Set;

public interface IWordSet  {
    public void setListener(WordsetManager.WordsetListener wordsetListener);
    public void start();
    public void next(Set<String> words);


}
