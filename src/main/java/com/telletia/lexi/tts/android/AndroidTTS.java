/*
 * Wraps one TextToSpeech created in the constructor: speak queues a line, stop drops the queue,
 * and exit shuts the engine down.
 */
package com.telletia.lexi.tts.android;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks with the device's own engine through android.speech.tts.TextToSpeech.
 */
public class AndroidTTS {

    private TextToSpeech mTextToSpeech;

    public AndroidTTS(Context context) {
        // The init listener does nothing, so this class does not track whether the engine is
        // ready.
        mTextToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
    }

    /** Lines are queued behind the one being spoken. */
    public void speak(String text) {
        // The utterance id is the text's hash, so two calls with the same text share an id.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
    }

    public void stop() {
        mTextToSpeech.stop();
    }

    public void exit() {
        // After shutdown the engine cannot speak again, so a new AndroidTTS is needed.
        mTextToSpeech.shutdown();
    }
}
