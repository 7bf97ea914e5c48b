/*
 * Speech engine abstraction: speak text, stop, pause, resume and release.
 */
package com.telletia.lexi.tts;

public interface ISpeech {

    void start(String text);

    void stop();

    void pause();

    void resume();

    void exit();

}
