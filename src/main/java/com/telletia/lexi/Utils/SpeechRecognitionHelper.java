package com.telletia.lexi.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class SpeechRecognitionHelper {
    public static final int SPEECH_RECOGNIZER = 200;
    private static final String TAG = "Annie";

    /**
     * Forwards recognizer results and misses to mCallback. mCallback must be set before listening
     * starts.
     */
    protected class SpeechRecognitionListener implements RecognitionListener
    {

        @Override
        public void onBeginningOfSpeech()
        {
            Log.d(TAG, "onBeginingOfSpeech");
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech()
        {
            Log.d(TAG, "onEndOfSpeech");
        }

        @Override
        public void onError(int error)
        {
            Log.d(TAG,  "error = " + error);
            // Every error ends the attempt, so it counts as a miss. A client error comes from this
            // helper's own stopListening, also after results, and is only logged.
            if (error != SpeechRecognizer.ERROR_CLIENT) {
                mCallback.onSpeechMissed();
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }

        @Override
        public void onPartialResults(Bundle partialResults)
        {
            Log.d(TAG, "onPartialResults");
        }

        @Override
        public void onReadyForSpeech(Bundle params)
        {
            Log.d(TAG, "onReadyForSpeech");
        }

        /**
         * Sends two callbacks: the first match lowercased as a whole phrase, then the lowercase
         * words of all matches split on whitespace. For example, "Red  Apple" gives {red, apple}.
         */
        @Override
        public void onResults(Bundle results)
        {
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            HashSet <String> words = new HashSet<>();
            for ( String match : matches ) {
                words.addAll(Arrays.asList( match.toLowerCase().split("\\s+")));
            }
        // matches are the return values of speech recognition engine

            mCallback.onSpeechRecognized( matches.get(0).toLowerCase());
            mCallback.onSpeechRecognized( words);

            Log.d(TAG, "matches = " + words);
            Log.d(TAG, "matches = " + matches.get(0));
            // Recognition is stopped after the first result set; a new startListening call is
            // needed for the next answer.
            mSpeechRecognizer.stopListening();
        }

        @Override
        public void onRmsChanged(float rmsdB)
        {
        }
    }

    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    private Context context;

    public RecognitionListener recognitionListener = new SpeechRecognitionListener() ;

    public interface SpeechRecognitionListenerDelegate {
        void onSpeechRecognized( String speechContent);
        void onSpeechRecognized( HashSet<String> words);
        void onSpeechMissed ();
    }

    private SpeechRecognitionListenerDelegate mCallback;

    public void setCallback( SpeechRecognitionListenerDelegate callback) {
        mCallback = callback;
    }

    public SpeechRecognitionHelper(Context context) {
        this.context = context;

    }

    /**
     * Must run before startListening, which uses the recognizer created here. Until then
     * stopListening has nothing to stop.
     */
    public void initSpeechRecognizer() {
        // SpeechRecognizer must be created and driven from the main thread. A recognizer made by
        // an earlier call is released first.
        destroy();
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form language model, for speech not limited to short phrases
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,context.getPackageName());

// Specify how long (in millis) the speech recognizer should wait before it should consider the utterance complete
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 15000); // 15 seconds

// Specify how long (in millis) of silence after which the utterance may be complete
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS,15000); // 15 seconds

// Specify the minimum length (in millis) of an utterance
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 10000); // 10 seconds

// Specify a maximum number of results to return in the result set
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        // Results reach the delegate only through this listener, so it must be attached before
        // startListening.
        mSpeechRecognizer.setRecognitionListener(recognitionListener);
    }

    public void startListening() {
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
    }

    public void stopListening() {
        // Back and log out stop listening before the microphone permission may have been asked.
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
        }
    }

    /**
     * Releases the recognizer and its service connection, if one was made.
     */
    public void destroy() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
    }
}
