/*
 * Checks spoken output two ways: through TextToSpeechManger over a GCPTTSAdapter, and through
 * AndroidTTSAdapter against Robolectric's shadow TextToSpeech. setUp builds one GCPTTS whose
 * listener writes into events. Each service test drives the manager, waits with AppHost's idle
 * calls, and then compares AppHost.spokenLines() and events with the expected result.
 */
package com.telletia.lexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telletia.lexi.tts.TextToSpeechManger;
import com.telletia.lexi.tts.android.AndroidTTS;
import com.telletia.lexi.tts.android.AndroidTTSAdapter;
import com.telletia.lexi.tts.gcp.AudioConfig;
import com.telletia.lexi.tts.gcp.EAudioEncoding;
import com.telletia.lexi.tts.gcp.GCPTTS;
import com.telletia.lexi.tts.gcp.GCPTTSAdapter;
import com.telletia.lexi.tts.gcp.GCPVoice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Speech through the service stand-in, and through the device's engine. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * Gets "completion" for each onCompletion and "failure: " plus the message for each onFailure.
     * onSuccess adds nothing, so a played line shows only in AppHost.spokenLines().
     */
    private final List<String> events = new ArrayList<>();
    private TextToSpeechManger manager;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // Joined as MainPresenter joins them.
        GCPTTS gcptts = new GCPTTS();
        gcptts.setiSpeakListener(new GCPTTS.ISpeakListener() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onCompletion() {
                events.add("completion");
            }

            @Override
            public void onFailure(String description, String message) {
                events.add("failure: " + message);
            }
        });
        gcptts.setGCPVoice(new GCPVoice("en-US", "en-US-Wavenet-F"));
        gcptts.setAudioConfig(new AudioConfig.Builder().addAudioEncoding(EAudioEncoding.MP3).addSpeakingRate(0.85f).addPitch(0f).build());
        manager = new TextToSpeechManger(new GCPTTSAdapter(gcptts));
    }

    @After
    public void tearDown() {
        manager.exit();
    }

    @Test
    public void linesSpokenInARowGiveOneCompletionAfterTheLast() {
        manager.speak("Yes, a cow!");
        manager.speak("Cows eat grass.");
        manager.speak("Which pink animal loves the mud?");
        AppHost.awaitSpoken(3);
        // The extra half second after the third line leaves time for a stray second completion to
        // arrive, so the single entry shows one completion for the whole run.
        AppHost.idleFor(500);
        assertEquals(3, AppHost.spokenLines());
        assertEquals("[completion]", events.toString());
    }

    @Test
    public void stopDropsTheLinesWaiting() {
        manager.speak("one");
        manager.speak("two");
        // stop() comes only once the first line plays, so that line counts as spoken. The 1.5 s
        // idle afterwards would let "two" start if stop() had left it queued, and no completion is
        // expected.
        AppHost.idleUntil("the first line playing", AppHost::playing);
        manager.stop();
        AppHost.idleFor(1500);
        assertEquals(1, AppHost.spokenLines());
        assertTrue(events.isEmpty());
    }

    @Test
    public void serviceErrorReachesOnFailure() {
        // Appending /missing to the service address is expected to turn each request into an HTTP
        // 404.
        System.setProperty(GCPTTS.URL_PROPERTY, System.getProperty(GCPTTS.URL_PROPERTY) + "/missing");
        manager.speak("hello");
        manager.speak("again");
        AppHost.idleUntil("a failure", () -> !events.isEmpty());
        AppHost.idleFor(500);
        // Half a second after the first failure there is still only one entry, so the failed
        // "hello" is expected to drop "again" rather than send it.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("failure: java.io.IOException: HTTP 404"));
        assertEquals(0, AppHost.spokenLines());
    }

    @Test
    public void deviceEngineSpeaksStopsAndShutsDown() {
        AndroidTTSAdapter adapter = new AndroidTTSAdapter(new AndroidTTS(RuntimeEnvironment.getApplication()));
        // Taken after the adapter is built, because getLastTextToSpeechInstance gives the most
        // recently created engine, which the test needs to be the one AndroidTTS made.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        adapter.start("Hello Mia");
        assertEquals("Hello Mia", engine.getLastSpokenText());
        adapter.stop();
        assertTrue(engine.isStopped());
        adapter.exit();
        assertTrue(engine.isShutdown());
    }
}
