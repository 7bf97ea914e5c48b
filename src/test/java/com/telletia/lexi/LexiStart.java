/*
 * Launches MainActivity through AppHost, lets scheduled work run for a set time, and prints the
 * header, the current screen's class and its texts. It then opens the conversation log and prints
 * its rows. AppHost.setUp and tearDown are called directly around the run rather than through a
 * rule. The microphone is granted before launch, and media durations are fixed before launch, so
 * the speech plays through on its own.
 */
package com.telletia.lexi;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.telletia.lexi.debug.DebugItemFragment;

/**
 * The start (README): runs MainActivity in its host, Robolectric, with the stand-ins of stubs/,
 * lets it run its first steps and prints what the screen holds. Not a test: surefire runs it only
 * when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class LexiStart {

    @Test
    public void start() throws Exception {
        AppHost.setUp();
        // Each line plays for a second here.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppHost.grantMicrophone();
        MainActivity activity = AppHost.launch().get();
        // The idle time can be set in milliseconds with the lexi.start.ms system property, and
        // defaults to 6000.
        AppHost.idleFor(Long.getLong("lexi.start.ms", 6000));

        Fragment screen = AppHost.screen(activity);
        System.out.println("== Lexi ==");
        System.out.println("header: " + AppHost.header(activity));
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        // With no fragment on screen, the texts come from the whole window's decor view instead.
        System.out.println("texts:  " + AppHost.texts(screen == null ? activity.getWindow().getDecorView() : screen.getView()));

        shadowOf(activity).clickMenuItem(R.id.menu_log);
        AppHost.idleUntil("the conversation log", () -> AppHost.screen(activity) instanceof DebugItemFragment);
        System.out.println("conversation log:");
        // The log screen's root view is cast to RecyclerView, so the log fragment must have a
        // RecyclerView as its root.
        for (String line : AppHost.rows((RecyclerView) AppHost.screen(activity).getView())) {
            System.out.println("  " + line);
        }
        AppHost.tearDown();
    }
}
