package com.telletia.lexi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.telletia.lexi.tts.gcp.GCPTTS;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import speech.SpeechService;

/**
 * What the host does for the app under Robolectric: runs the speech stand-in, gives played audio a
 * length, and lets the main looper run while the stand-ins answer on their own threads.
 */
public final class AppHost {
    /** Each line of speech plays this long. */
    public static final long AUDIO_MS = 300;
    private static SpeechService speechService;
    private static final List<MediaPlayer> players = new ArrayList<>();

    private AppHost() {
    }

    public static void setUp() throws Exception {
        if (speechService == null) {
            speechService = new SpeechService();
        }
        System.setProperty(GCPTTS.URL_PROPERTY, speechService.getAddress());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo((int) AUDIO_MS, 0));
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        FirebaseAuth.getInstance().signOut();
    }

    public static void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, advancing its clock, until the condition holds (or fails after 20 s). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
    }

    /** Waits until this many lines have been played to their end since setUp. */
    public static void awaitSpoken(int lines) {
        idleUntil(lines + " spoken lines", () -> {
            if (players.size() < lines) {
                return false;
            }
            for (MediaPlayer player : players) {
                if (shadowOf(player).getState() != ShadowMediaPlayer.State.END) {
                    return false;
                }
            }
            return true;
        });
    }

    public static int spokenLines() {
        return players.size();
    }

    /** The texts of every row of a list, bound one by one as the list would show them. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(String.join(" ", texts(holder.itemView)));
        }
        return rows;
    }

    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Answers the listening recognizer with what the child said, or with no match for null. */
    public static void hear(String sentence) {
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (sentence == null) {
            shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        } else {
            Bundle results = new Bundle();
            ArrayList<String> matches = new ArrayList<>();
            matches.add(sentence);
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, matches);
            shadowOf(recognizer).triggerOnResults(results);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown in the main container, or null. */
    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    public static String header(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.header)).getText().toString();
    }

    /** The texts of the visible TextViews below view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
