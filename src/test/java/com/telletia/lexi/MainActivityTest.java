/*
 * Drives MainActivity through launch, the card list, progress, log out, back presses, lifecycle
 * changes and the microphone permission. The AppHost rule on every test prepares the host, and
 * AppHost helpers do the launching, the polling and the reading of the screen. Several tests set
 * lexi.firebase.dir, directly or through AppHost.serveOnly, to point the fetch at a temporary
 * folder. Those tests must do it before launching, because the launch starts the fetch. Screens
 * are told apart by the class of the fragment that AppHost.screen returns and by the header text.
 */
package com.telletia.lexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.telletia.lexi.Utils.SharedPreferencesHelper;
import com.telletia.lexi.Utils.SpeechRecognitionHelper;
import com.telletia.lexi.animation.LoadingFragment;
import com.telletia.lexi.onboarding.OnboardingFragment;
import com.telletia.lexi.progress.ProgressCardFragment;
import com.telletia.lexi.topic.Progress;
import com.telletia.lexi.topic.Topic;
import com.telletia.lexi.topic_list.CardListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Launch, card list, progress, log out, back, lifecycle and microphone, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public TestRule host = AppHost.rule();

    @Test
    public void launchSignsInFetchesTheTopicsAndShowsTheCardList() {
        SharedPreferencesHelper.setUserName("Mia");
        AppHost.grantMicrophone();
        // The activity is only created and started, not resumed, so the first check sees the
        // screen shown before resume.
        ActivityController<MainActivity> controller = AppHost.launched(Robolectric.buildActivity(MainActivity.class)).create().start();
        MainActivity activity = controller.get();
        assertTrue(AppHost.screen(activity) instanceof LoadingFragment);

        // The wait for the card list begins only once the activity is resumed and visible.
        controller.resume().visible();
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        File filesDir = activity.getFilesDir();
        for (String name : new String[]{"farm_animals", "fruit", "vehicles"}) {
            assertTrue(name, new File(filesDir, name + ".json").exists() && new File(filesDir, name + ".jpg").exists());
        }
        assertEquals("Pick a picture", AppHost.header(activity));
        Topic[] topics = ((CardListFragment) AppHost.screen(activity)).getTopics();
        // At least one topic must exist, and its image must already be loaded when the list is
        // shown.
        assertTrue(topics.length > 0 && topics[0].getImage() != null);
    }

    @Test
    public void cardListShowsUpToSixTopicsTwoARowAndATapOpensOne() throws Exception {
        // Thirty scripts on the server, copies of the sample ones.
        File storage = folder.newFolder("storage");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            // Sample i % 3 is used, so script0 copies farm_animals, script1 copies fruit, script2
            // copies vehicles, script3 copies farm_animals again, and so on.
            String sample = new String[]{"farm_animals", "fruit", "vehicles"}[i % 3];
            Files.copy(new File("stubs/data/storage/" + sample + ".json").toPath(), new File(storage, "script" + i + ".json").toPath());
            Files.copy(new File("stubs/data/storage/" + sample + ".jpg").toPath(), new File(storage, "script" + i + ".jpg").toPath());
            // Builds a JSON array body: the comma is skipped only for i = 0, giving
            // "script0","script1",… up to "script29".
            names.append(i == 0 ? "" : ",").append("\"script").append(i).append('"');
        }
        File topics = folder.newFolder("topics");
        Files.write(new File(topics, "topic.json").toPath(), ("{\"scripts\": [" + names + "]}").getBytes(StandardCharsets.UTF_8));
        // This is set before launch, because the launch's fetch reads the server folder.
        System.setProperty("lexi.firebase.dir", folder.getRoot().getPath());
        ActivityController<MainActivity> controller = AppHost.launchSignedUp();
        MainActivity activity = controller.get();
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        CardListFragment cardList = (CardListFragment) AppHost.screen(activity);
        // Even with thirty scripts served, the list holds at most six topics.
        assertTrue(cardList.getTopics().length <= 6);
        TableLayout table = (TableLayout) cardList.getView().findViewById(R.id.card_layout);
        // Two cards to a row, rounding up: 5 topics give (5+1)/2 = 3 rows, and 6 topics also give
        // 3.
        assertEquals((cardList.getTopics().length + 1) / 2, table.getChildCount());

        // A list given its topics after its view builds the rows once, however often it resumes.
        CardListFragment late = new CardListFragment();
        // commitNow builds the fragment's view at once, so setTopics below arrives after the view
        // exists.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.overlay_container, late).commitNow();
        late.setTopics(cardList.getTopics());
        controller.pause().resume().pause().resume();
        // Two pause and resume cycles must leave the same row count as the main list. Rows added
        // again on each resume would make it larger.
        assertEquals(table.getChildCount(), ((TableLayout) late.getView().findViewById(R.id.card_layout)).getChildCount());
        // The extra list is removed so that later screen lookups find the main card list again.
        activity.getSupportFragmentManager().beginTransaction().remove(late).commitNow();

        String title = cardList.getTopics()[0].getTitle();
        AppHost.openTopic(activity, title);
        assertEquals(title, AppHost.header(activity));
    }

    @Test
    public void progressScreenShowsFinishedTopicsAfterARestart() throws Exception {
        // Only farm_animals is served. The progress rows asserted below are its words.
        AppHost.serveOnly(folder.getRoot(), "farm_animals");
        ActivityController<MainActivity> first = AppHost.launchSignedUp();
        MainActivity activity = first.get();
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        // Progress for the first topic is saved. The activity is then destroyed completely, so the
        // restarted one can only find it by reading it back.
        SharedPreferencesHelper.persistProgress(new Progress(((CardListFragment) AppHost.screen(activity)).getTopics()[0]));
        first.pause().stop().destroy();

        MainActivity restarted = AppHost.launch().get();
        AppHost.idleUntil("the card list", () -> AppHost.screen(restarted) instanceof CardListFragment);
        shadowOf(restarted).clickMenuItem(R.id.menu_progress);
        AppHost.idleUntil("the progress screen", () -> AppHost.screen(restarted) instanceof ProgressCardFragment);
        assertEquals("Your progress", AppHost.header(restarted));
        RecyclerView list = (RecyclerView) AppHost.screen(restarted).getView();
        // rows reads the list's text, here the saved topic's words.
        assertEquals("[cow, pig]", AppHost.rows(list).toString());
        // The row's views are read only after the RecyclerView has laid out its single child.
        AppHost.idleUntil("the row shown", () -> list.getChildCount() == 1);
        ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.progress_image);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void logOutForgetsTheNameAndReturnsToOnboarding() {
        MainActivity activity = AppHost.launchSignedUp().get();
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        AppHost.idleUntil("onboarding", () -> AppHost.screen(activity) instanceof OnboardingFragment);
        assertNull(SharedPreferencesHelper.getUserName());
        assertEquals("Meet Lexi", AppHost.header(activity));
        // After logging out, one spoken line is awaited.
        AppHost.awaitSpoken(1);
    }

    @Test
    public void backStopsSpeechAndReturnsToTheCardListFromOtherScreens() throws Exception {
        AppHost.serveOnly(folder.getRoot(), "fruit");
        MainActivity activity = AppHost.launchSignedUp().get();
        AppHost.openTopic(activity, "Fruit");
        // Back is pressed while the question is still playing, so the test checks that the
        // playback is stopped.
        AppHost.idleUntil("the question playing", AppHost::playing);
        activity.onBackPressed();
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        // END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(AppHost.latestPlayer()).getState());
        AppHost.idleFor(1000);
        // After a further second, still only one line has been spoken, so no line started after
        // back.
        assertEquals(1, AppHost.spokenLines());

        // Back on the card list stays there.
        activity.onBackPressed();
        AppHost.idleFor(300);
        assertTrue(AppHost.screen(activity) instanceof CardListFragment);

        // Each of these menu screens must return to the card list on back, and the header must be
        // reset to the card list's text.
        for (int menu : new int[]{R.id.menu_progress, R.id.menu_survey, R.id.menu_badges, R.id.menu_log, R.id.menu_scripts}) {
            shadowOf(activity).clickMenuItem(menu);
            AppHost.idleUntil("another screen", () -> !(AppHost.screen(activity) instanceof CardListFragment));
            activity.onBackPressed();
            AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
            assertEquals("Pick a picture", AppHost.header(activity));
        }
    }

    @Test
    public void backDuringOnboardingStaysInOnboarding() {
        MainActivity activity = AppHost.launch().get();
        // Back is pressed only after the first onboarding line has been spoken.
        AppHost.awaitSpoken(1);
        activity.onBackPressed();
        AppHost.idleFor(500);
        assertTrue(AppHost.screen(activity) instanceof OnboardingFragment);
    }

    @Test
    public void pauseResumeAndDestroyReachTheSpeech() {
        ActivityController<MainActivity> controller = AppHost.launch();
        AppHost.idleUntil("the introduction playing", AppHost::playing);
        controller.pause();
        AppHost.idleFor(1000);
        // Pausing the activity pauses the current player, and resuming it starts that same player
        // again.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(AppHost.latestPlayer()).getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AppHost.latestPlayer()).getState());
        controller.pause().stop().destroy();
        // Destroying the activity releases the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(AppHost.latestPlayer()).getState());
        AppHost.idleFor(1000);
        // Only one line is counted, so nothing was spoken after the activity was destroyed.
        assertEquals(1, AppHost.spokenLines());
    }

    @Test
    public void microphonePermissionIsAskedAndOnceGrantedTheRecognizerIsSetUp() {
        SharedPreferencesHelper.setUserName("Mia");
        ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity activity = controller.get();
        // The permission is asked at launch, and no recognizer exists until it is granted.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        AppHost.grantMicrophone();
        // The result is sent with the SPEECH_RECOGNIZER request code, which is the code the
        // activity checks for.
        activity.onRequestPermissionsResult(SpeechRecognitionHelper.SPEECH_RECOGNIZER,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(first);

        // Asked again, the recognizer is set up anew and the one before released, as at the end.
        activity.onRequestPermissionsResult(SpeechRecognitionHelper.SPEECH_RECOGNIZER,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A second grant creates a new recognizer and destroys the first.
        assertTrue(shadowOf(first).isDestroyed());
        controller.pause().stop().destroy();
        // Destroying the activity also destroys the latest recognizer.
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }
}
