/*
 * Test helper for Robolectric tests of MainActivity. setUp starts the SpeechService once and
 * points GCPTTS at it, records every MediaPlayer created, gives its audio a fixed length, and
 * pauses frame callbacks. Tests launch activities through launch or launchSignedUp so that
 * tearDown can destroy them, drive the app with idleUntil, awaitSpoken, hear and openTopic, and
 * read the screen back with screen, header, texts and rows. The waits run the main looper in 20 ms
 * clock steps with 10 ms real sleeps between, so work on the speech worker thread and in the
 * service can finish while the main thread advances.
 */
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.telletia.lexi.Utils.SharedPreferencesHelper;
import com.telletia.lexi.topic.Topic;
import com.telletia.lexi.topic.TopicCardFragment;
import com.telletia.lexi.topic_list.CardListFragment;
import com.telletia.lexi.tts.gcp.GCPTTS;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
    /** Played speech lasts a day, so that a line ends only when awaitSpoken ends it. */
    private static final int AUDIO_MS = 24 * 60 * 60 * 1000;
    /**
     * Created once and kept across tests; only its address is used here.
     */
    private static SpeechService speechService;
    /**
     * Filled by the create listener in creation order, so index 0 is the first line spoken since
     * setUp; cleared by setUp.
     */
    private static final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Every controller from launch or launched, so that tearDown can destroy them.
     */
    private static final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    private AppHost() {
    }

    public static void setUp() throws Exception {
        // Reused if it already exists, so only the first test starts the service.
        if (speechService == null) {
            speechService = new SpeechService();
        }
        System.setProperty(GCPTTS.URL_PROPERTY, speechService.getAddress());
        // Every data source reports AUDIO_MS of length and no preparation delay, so a started
        // player stays STARTED until something completes it by hand.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0));
        players.clear();
        // Replaces any earlier listener, so only players created in this test are counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Signs out, so each test starts without a Firebase user.
        FirebaseAuth.getInstance().signOut();
        // Animation frames wait for the clock to be advanced, instead of advancing it themselves.
        ShadowChoreographer.setPaused(true);
        // Clears a folder set by serveOnly in an earlier test; serveOnly must therefore be called
        // after setUp.
        System.clearProperty("lexi.firebase.dir");
    }

    /** Points the Firebase stand-ins at a copy of the sample data that serves only these scripts. */
    public static void serveOnly(File folder, String... scripts) throws Exception {
        // For scripts "a" and "b", this copies a.json, a.jpg, b.json and b.jpg into folder/storage
        // and writes topics/topic.json as {"scripts": ["a", "b"]}.
        File storage = new File(folder, "storage");
        new File(folder, "topics").mkdirs();
        storage.mkdirs();
        StringBuilder names = new StringBuilder();
        for (String script : scripts) {
            for (String extension : new String[]{".json", ".jpg"}) {
                // Files.copy throws if the target exists or a sample file is missing, so each call
                // needs a fresh folder and real script names.
                Files.copy(new File("stubs/data/storage/" + script + extension).toPath(), new File(storage, script + extension).toPath());
            }
            // Each name is quoted and separated by a comma; names are not escaped, so they must
            // not contain a quote.
            names.append(names.length() == 0 ? "\"" : ", \"").append(script).append('"');
        }
        Files.write(new File(folder, "topics/topic.json").toPath(), ("{\"scripts\": [" + names + "]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("lexi.firebase.dir", folder.getPath());
    }

    public static void grantMicrophone() {
        // Granted on the application, so promptMicrophonePermission finds it held and calls
        // microPhonePermissionGranted without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Sets the host up before each test and ends the test's activities after it. */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                setUp();
            }

            @Override
            protected void after() {
                // after runs even when the test fails, so no activity outlives its test.
                tearDown();
            }
        };
    }

    /** Launches the app as a child who finished onboarding and allowed the microphone. */
    public static ActivityController<MainActivity> launchSignedUp() {
        // Both are set before launch, so the presenter's start already sees them.
        SharedPreferencesHelper.setUserName("Mia");
        grantMicrophone();
        return launch();
    }

    public static ActivityController<MainActivity> launch() {
        // setup runs create, start, postCreate, resume and visible, so onCreate and the
        // presenter's start and onResume have all run on return.
        return launched(Robolectric.buildActivity(MainActivity.class)).setup();
    }

    /**
     * For controllers a test builds itself; adding them here means tearDown still destroys them.
     */
    public static ActivityController<MainActivity> launched(ActivityController<MainActivity> controller) {
        launched.add(controller);
        return controller;
    }

    /** Ends the test's activities, so that no speech of theirs reaches the next test. */
    public static void tearDown() {
        for (ActivityController<MainActivity> controller : launched) {
            // Skips activities the test already destroyed; destroy runs MainActivity.onDestroy,
            // which tells the presenter.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        launched.clear();
    }

    /** Runs the main looper, advancing its clock, until the condition holds (or fails after 20 s). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // Real time bounds the wait, not looper time; each step sleeps at least 10 ms, so 20 s
        // allows at most about 2000 steps.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
    }

    /** Plays each line to its end until this many lines have been spoken since setUp. */
    public static void awaitSpoken(int lines) {
        idleUntil(lines + " spoken lines", () -> {
            // Holds only when at least the requested number of players exist and every one has
            // reached END. Any player still STARTED is completed on each check, which releases it
            // and lets GCPTTS ask for the next line. For example, awaitSpoken(2) after one line
            // keeps stepping until the second player is created, started, completed and released.
            boolean ended = players.size() >= lines;
            for (MediaPlayer player : players) {
                if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                    shadowOf(player).invokeCompletionListener();
                }
                // A player left prepared by a pause is never STARTED, so it never reaches END and
                // the wait times out while speech is paused.
                ended &= shadowOf(player).getState() == ShadowMediaPlayer.State.END;
            }
            return ended;
        });
    }

    /** Whether the last line asked for is playing now. */
    public static boolean playing() {
        // False before any line is requested; a paused or finished last line also gives false.
        return !players.isEmpty() && shadowOf(latestPlayer()).getState() == ShadowMediaPlayer.State.STARTED;
    }

    public static MediaPlayer latestPlayer() {
        // Throws IndexOutOfBoundsException when no player has been created since setUp.
        return players.get(players.size() - 1);
    }

    public static int spokenLines() {
        // One per line whose audio arrived, including a line whose player then failed to prepare.
        return players.size();
    }

    /** The texts of every row of a list, bound one by one as the list would show them. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Binds each position into a fresh holder rather than reading the RecyclerView's children,
        // so rows that are off screen are included.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            // The row's visible texts joined with spaces; a script row, for example, gives its
            // CheckBox text.
            rows.add(String.join(" ", texts(holder.itemView)));
        }
        return rows;
    }

    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Runs for at least ms of real time, and the looper clock moves about twice as far: 20 ms
        // per 10 ms sleep.
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        try {
            // The sleep gives the worker thread and the speech service real time to answer before
            // the main looper runs again.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Moves the main looper's clock 20 ms and runs whatever falls due, including posted GCPTTS
        // results and delayed messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Answers the listening recognizer with what the child said, or with no match for null. */
    public static void hear(String sentence) {
        // Uses the most recently created recognizer, so the app must already be listening.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (sentence == null) {
            // null becomes ERROR_NO_MATCH, as if nothing recognisable was said.
            shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        } else {
            Bundle results = new Bundle();
            ArrayList<String> matches = new ArrayList<>();
            matches.add(sentence);
            // A single match stored under RESULTS_RECOGNITION, the key recognition listeners read
            // the text from.
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, matches);
            shadowOf(recognizer).triggerOnResults(results);
        }
        // Runs the work that is already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown in the main container, or null. */
    public static Fragment screen(MainActivity activity) {
        // Null before the first commit has run, or after hideLoading has removed the loading
        // screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Waits for the card list, then taps the card of the topic with that title. */
    public static void openTopic(MainActivity activity, String title) {
        idleUntil("the card list", () -> screen(activity) instanceof CardListFragment);
        CardListFragment cardList = (CardListFragment) screen(activity);
        Topic[] topics = cardList.getTopics();
        TableLayout table = (TableLayout) cardList.getView().findViewById(R.id.card_layout);
        for (int i = 0; i < topics.length; i++) {
            // Topic i sits in row i / 2, column i % 2, so the order of getTopics must match the
            // order of the cards; for example i = 4 is the first card of the third row.
            if (topics[i].getTitle().equals(title)) {
                // Two cards a row.
                ((TableRow) table.getChildAt(i / 2)).getChildAt(i % 2).performClick();
                idleUntil("the topic card", () -> screen(activity) instanceof TopicCardFragment);
                return;
            }
        }
        // Reached only when no topic has exactly that title; the match is case-sensitive.
        throw new AssertionError("no card for " + title);
    }

    public static String header(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.header)).getText().toString();
    }

    /** The texts of the visible TextViews below view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so nothing below it is read.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A TextView with text gives that text; an empty one with a hint gives the hint in
        // brackets, such as "[Name]"; an empty one with neither gives nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.add("[" + ((TextView) view).getHint() + "]");
        }
        // Children are visited in index order, so the texts come depth-first in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
