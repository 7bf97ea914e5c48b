/*
 * Lets GCPTTS serve as the ISpeech behind TextToSpeechManger by forwarding each of the five calls
 * unchanged.
 */
package com.telletia.lexi.tts.gcp;

import com.telletia.lexi.tts.ISpeech;

/**
 * Adapts GCPTTS to ISpeech.
 */
public class GCPTTSAdapter implements ISpeech {

    /**
     * The wrapped engine keeps its own queue, flags and listener; this class adds no state.
     */
    private GCPTTS mGCPTTS;

    public GCPTTSAdapter(GCPTTS gcptts) {
        mGCPTTS = gcptts;
    }

    @Override
    public void start(String text) {
        mGCPTTS.start(text);
    }

    @Override
    public void stop() {
        mGCPTTS.stop();
    }

    @Override
    public void pause() {
        mGCPTTS.pause();
    }

    @Override
    public void resume() {
        mGCPTTS.resume();
    }

    @Override
    public void exit() {
        mGCPTTS.exit();
    }
}
