/*
 * Forwards speak, stop, pause, resume and exit to the ISpeech it was built with; speak maps to
 * ISpeech.start.
 */
package com.telletia.lexi.tts;

/**
 * Hands every speech call to one ISpeech engine, so callers need not know which one speaks.
 */
public class TextToSpeechManger {

    /**
     * Never reassigned after construction, so a null engine fails on the first call.
     */
    private ISpeech mSpeech;

    public TextToSpeechManger(ISpeech speech) {
        mSpeech = speech;
    }

    public void speak(String text) {
        mSpeech.start(text);
    }

    public void stop() {
        mSpeech.stop();
    }

    public void pause() {
        mSpeech.pause();
    }

    public void resume() {
        mSpeech.resume();
    }

    public void exit() {
        mSpeech.exit();
    }
}
