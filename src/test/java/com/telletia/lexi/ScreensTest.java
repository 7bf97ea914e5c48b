/*
 * Tests the onboarding, topic conversation, badges, survey, conversation log and script list
 * screens through MainActivity. Most tests launch through AppHost, poll until a given fragment
 * class is on screen, and then act on its views. The conversation is driven by AppHost.hear and
 * paced with AppHost.awaitSpoken, which waits until a given total number of lines has been spoken.
 * Tests that pass the temporary folder to AppHost.serveOnly do so before launch, because the
 * launch starts the fetch.
 */
package com.telletia.lexi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.lexi.Utils.SharedPreferencesHelper;
import com.telletia.lexi.animation.AnimationFragment;
import com.telletia.lexi.animation.StarFragment;
import com.telletia.lexi.badge.BadgeAnimateFragment;
import com.telletia.lexi.debug.DebugItemFragment;
import com.telletia.lexi.debug.ScriptItemFragment;
import com.telletia.lexi.onboarding.OnboardingFragment;
import com.telletia.lexi.topic.Progress;
import com.telletia.lexi.topic.TopicCardFragment;
import com.telletia.lexi.topic_list.CardListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Onboarding, topic conversation, badges, survey, log and script list, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public TestRule host = AppHost.rule();

    /**
     * Looks the id up in the current screen's view. If that screen has no such view, the call
     * throws rather than returning false.
     */
    private static boolean shown(MainActivity activity, int id) {
        return AppHost.screen(activity).getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * As a side effect, this leaves the activity on the log screen.
     */
    private List<String> log(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_log);
        AppHost.idleUntil("the conversation log", () -> AppHost.screen(activity) instanceof DebugItemFragment);
        return AppHost.rows((RecyclerView) AppHost.screen(activity).getView());
    }

    @Test
    public void onboardingAsksTheNameAndTheAgeThenShowsTheCardList() {
        ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity activity = controller.get();
        assertTrue(AppHost.screen(activity) instanceof OnboardingFragment);
        assertEquals("Meet Lexi", AppHost.header(activity));
        assertFalse(shown(activity, R.id.onboarding_name));

        // Introduction, then the name question; the field follows the end of the question.
        AppHost.awaitSpoken(2);
        AppHost.idleFor(200);
        assertTrue(shown(activity, R.id.onboarding_name));
        assertTrue(shown(activity, R.id.name_text_container));
        assertFalse(shown(activity, R.id.onboarding_age));
        // Coming back from the background waits for the name, as before.
        controller.pause().resume();
        AppHost.idleFor(200);
        // After a pause and resume, the age question must still be hidden, because the name has
        // not been given yet.
        assertFalse(shown(activity, R.id.onboarding_age));

        View screen = AppHost.screen(activity).getView();
        ((EditText) screen.findViewById(R.id.name_textfield)).setText("Mia");
        screen.findViewById(R.id.submit_name_button).performClick();
        // The age question is filled in with the name typed, straight after the click, before it
        // is spoken.
        assertEquals("How old are you, Mia?", ((TextView) screen.findViewById(R.id.onboarding_age)).getText().toString());
        assertFalse(shown(activity, R.id.age_button_container));
        AppHost.awaitSpoken(3);
        AppHost.idleFor(200);
        LinearLayout ages = screen.findViewById(R.id.age_button_container);
        assertTrue(shown(activity, R.id.age_button_container));
        // The buttons read 3 to 8+, so index 2 below is the "5" button.
        assertEquals("[3, 4, 5, 6, 7, 8+]", AppHost.texts(ages).toString());

        // The fetch has finished by now, and onboarding stays until an age is picked.
        AppHost.idleUntil("the fetch", SharedPreferencesHelper::hasFetched);
        AppHost.idleFor(200);
        // The card list waits for an age even though the fetch has finished.
        assertTrue(AppHost.screen(activity) instanceof OnboardingFragment);

        Button five = (Button) ages.getChildAt(2);
        five.performClick();
        assertTrue(five.isSelected());
        // Picking an age is what stores the typed name.
        assertEquals("Mia", SharedPreferencesHelper.getUserName());
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        assertEquals("Pick a picture", AppHost.header(activity));
    }

    @Test
    public void anAgePickedBeforeTheFetchEndsShowsTheCardListWhenItEnds() throws Exception {
        // The topic list is a pipe, so the fetch waits until the test writes it.
        AppHost.serveOnly(folder.getRoot(), "fruit");
        File list = new File(folder.getRoot(), "topics/topic.json");
        byte[] scripts = Files.readAllBytes(list.toPath());
        // The list file is deleted so that mkfifo can create a named pipe at the same path. mkfifo
        // needs a Unix-like system.
        list.delete();
        new ProcessBuilder("mkfifo", list.getPath()).start().waitFor();
        MainActivity activity = AppHost.launch().get();
        AppHost.awaitSpoken(2);
        View screen = AppHost.screen(activity).getView();
        ((EditText) screen.findViewById(R.id.name_textfield)).setText("Mia");
        screen.findViewById(R.id.submit_name_button).performClick();
        AppHost.awaitSpoken(3);
        AppHost.idleFor(200);
        ((LinearLayout) screen.findViewById(R.id.age_button_container)).getChildAt(2).performClick();
        // Writing the saved list into the pipe is what lets the fetch read it, and this happens
        // after the age was picked.
        Files.write(list.toPath(), scripts);
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
    }

    @Test
    public void animationsSetBeforeTheirViewExistsAreOnlyRecorded() {
        for (AnimationFragment.AnimationType type : AnimationFragment.AnimationType.values()) {
            // These calls come before any view exists. The test passes as long as none of them
            // throws.
            new AnimationFragment().setAnimation(type);
        }
        new AnimationFragment().updateAnimationToLoading(true);
    }

    @Test
    public void topicConversationJudgesEachAnswerAndCelebratesTheEnd() throws Exception {
        AppHost.serveOnly(folder.getRoot(), "farm_animals");
        ActivityController<MainActivity> controller = AppHost.launchSignedUp();
        MainActivity activity = controller.get();
        AppHost.openTopic(activity, "Farm animals");
        assertEquals("Farm animals", AppHost.header(activity));
        TopicCardFragment card = (TopicCardFragment) AppHost.screen(activity);
        assertNotNull(((ImageView) card.getView().findViewById(R.id.imageView3)).getDrawable());
        LinearLayout column = (LinearLayout) card.getView().findViewById(R.id.topic_linear);
        assertEquals("TopicProgressView", column.getChildAt(0).getClass().getSimpleName());
        assertNotNull(card.getChildFragmentManager().findFragmentById(R.id.topic_bottom).getView());
        // Drawn on a 360x640 dp window, the picture and Lexi each keep a share of the card.
        View window = activity.getWindow().getDecorView();
        // density turns dp into pixels: at density 2, for example, the window is measured at
        // 720x1280 px.
        float density = activity.getResources().getDisplayMetrics().density;
        window.measure(View.MeasureSpec.makeMeasureSpec((int) (360 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (640 * density), View.MeasureSpec.EXACTLY));
        // The layout pass is what gives the views a height; before it, both heights are 0.
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        assertTrue(card.getView().findViewById(R.id.imageView3).getHeight() > 0);
        assertTrue(card.animationFragment.getView().getHeight() > 0);

        AppHost.awaitSpoken(1);
        AppHost.hear("cow");
        AppHost.idleUntil("the star", () -> activity.getSupportFragmentManager().findFragmentById(R.id.overlay_container) instanceof StarFragment);
        // "cow" is the right answer, so four lines follow: the question, the praise, the fact and
        // the next question.
        AppHost.awaitSpoken(4);
        AppHost.hear("hog");
        AppHost.awaitSpoken(5);
        AppHost.hear(null);
        AppHost.awaitSpoken(6);
        AppHost.hear("horse");
        // The learning block and the closing line, then the celebration and a new card list.
        AppHost.awaitSpoken(8);
        AppHost.idleUntil("the celebration", () -> activity.getSupportFragmentManager().findFragmentById(R.id.overlay_container) instanceof AnimationFragment);
        // Resumed, the celebration plays again and still ends once.
        controller.pause().resume();
        // The ninth line is the celebration's line spoken after the resume.
        AppHost.awaitSpoken(9);
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        // After the celebration, nothing is left in the overlay container.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.overlay_container));

        List<String> log = log(activity);
        // Each line of Lexi's is logged, and each answer is logged as the bracketed list that was
        // heard. The null answer leaves no kido entry.
        assertEquals("[Lexi: Mia, which animal gives us milk?, kido: [cow], Lexi: yes, a [cow]!, "
                + "Lexi: cows eat grass and give us milk., Lexi: Which pink animal loves the mud?, kido: [hog], "
                + "Lexi: a [hog] is a big one. what do we call it on a farm?, Lexi: Can you say that again., kido: [horse], "
                + "Lexi: pigs roll in mud to keep cool., Lexi: Good  job, you learned a lot., "
                + "Lexi: Lets do another one]", log.toString());
        ArrayList<Progress> progress = SharedPreferencesHelper.getArrayList(activity, SharedPreferencesHelper.Progresskey);
        // The saved progress holds the topic's words, cow and pig.
        assertArrayEquals(new String[]{"cow", "pig"}, progress.get(0).getWords());
    }

    @Test
    public void badgesScreenShowsTheThreeBadgesInAGrid() {
        MainActivity activity = AppHost.launchSignedUp().get();
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        shadowOf(activity).clickMenuItem(R.id.menu_badges);
        AppHost.idleUntil("the badges", () -> AppHost.screen(activity) instanceof BadgeAnimateFragment);
        assertEquals("Your badges", AppHost.header(activity));
        GridView grid = (GridView) AppHost.screen(activity).getView();
        assertEquals(3, grid.getAdapter().getCount());
        // Index 2 is the third badge, the last of the three.
        assertNotNull(grid.getAdapter().getView(2, null, grid).getBackground());
    }

    @Test
    public void surveyScreenLoadsTheBundledPageWithJavaScript() {
        MainActivity activity = AppHost.launchSignedUp().get();
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        shadowOf(activity).clickMenuItem(R.id.menu_survey);
        AppHost.idleUntil("the survey", () -> AppHost.screen(activity) != null && AppHost.screen(activity).getView() instanceof WebView);
        WebView survey = (WebView) AppHost.screen(activity).getView();
        assertEquals("Survey", AppHost.header(activity));
        // The page comes from the app's assets folder.
        assertEquals("file:///android_asset/index.html", shadowOf(survey).getLastLoadedUrl());
        assertTrue(survey.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void conversationLogHoldsWhatLexiSaidAndWhatTheChildAnswered() throws Exception {
        AppHost.serveOnly(folder.getRoot(), "fruit");
        MainActivity activity = AppHost.launchSignedUp().get();
        AppHost.openTopic(activity, "Fruit");
        AppHost.awaitSpoken(1);
        AppHost.hear("apple");
        AppHost.awaitSpoken(4);
        // A recognizer that fails, here for want of a network, has not heard the answer.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        AppHost.awaitSpoken(5);
        assertEquals("[Lexi: What red fruit grows on a tree, Mia?, kido: [apple], Lexi: yes, an [apple]!, "
                + "Lexi: apples can be red, green or yellow., Lexi: Which long yellow fruit do monkeys love?, "
                + "Lexi: Can you say that again.]",
                log(activity).toString());
    }

    @Test
    public void scriptListOpensTheCheckedScriptsAndFetchesThemAgain() throws Exception {
        MainActivity activity = AppHost.launchSignedUp().get();
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        shadowOf(activity).clickMenuItem(R.id.menu_scripts);
        AppHost.idleUntil("the script list", () -> AppHost.screen(activity) instanceof ScriptItemFragment);
        assertEquals("Select up to 6 scripts to test", AppHost.header(activity));
        View screen = AppHost.screen(activity).getView();
        RecyclerView list = screen.findViewById(R.id.scriptRecycleView);
        // The loop below reads the rows only once all three are laid out.
        AppHost.idleUntil("the rows shown", () -> list.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((CheckBox) list.getChildAt(i)).getText().toString());
        }
        // The names are sorted, so the check does not depend on the order of the rows.
        names.sort(null);
        assertEquals("[farm_animals, fruit, vehicles]", names.toString());

        // "fetch" downloads every script again, even one already there.
        File fruit = new File(activity.getFilesDir(), "fruit.json");
        Files.write(fruit.toPath(), "stale".getBytes(StandardCharsets.UTF_8));
        screen.findViewById(R.id.fetchscript).performClick();
        // The wait ends once the file is back to the server copy's length. This shows the stale
        // file was downloaded again, not kept.
        AppHost.idleUntil("the fetch", () -> fruit.length() == new File("stubs/data/storage/fruit.json").length());
        // The rows are laid out again after the fetch, so they are looked up afresh before being
        // clicked.
        AppHost.idleUntil("the rows shown again", () -> list.getChildCount() == 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox row = (CheckBox) list.getChildAt(i);
            if (row.getText().toString().equals("fruit")) {
                // Only the fruit row is checked.
                row.performClick();
            }
        }
        screen.findViewById(R.id.selected).performClick();
        AppHost.idleUntil("the card list", () -> AppHost.screen(activity) instanceof CardListFragment);
        CardListFragment cardList = (CardListFragment) AppHost.screen(activity);
        assertEquals(1, cardList.getTopics().length);
        assertEquals("Fruit", cardList.getTopics()[0].getTitle());
        // A single topic fills a single row of the card table.
        assertEquals(1, ((ViewGroup) cardList.getView().findViewById(R.id.card_layout)).getChildCount());
    }
}
