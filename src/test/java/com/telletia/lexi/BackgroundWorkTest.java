/*
 * Checks two kinds of work that run off the main thread under Robolectric: a WorkManager request
 * that runs DownloadWorker, and ScriptManager parsing a script and reporting the result to a
 * listener. Each test calls AppHost.setUp first. It then waits for the asynchronous result by
 * polling with AppHost.idleUntil until an AtomicReference, shared with a callback or a thread,
 * holds a value. The parsing test first runs a FirebaseHelper fetch to completion, and only then
 * asks ScriptManager for the "vehicles" script.
 */
package com.telletia.lexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Parcel;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.State;
import androidx.work.WorkManager;
import androidx.work.WorkStatus;

import com.telletia.lexi.Utils.ScriptManager;
import com.telletia.lexi.firebase.DownloadWorker;
import com.telletia.lexi.firebase.FirebaseHelper;
import com.telletia.lexi.topic.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The background download and the off-thread script parsing. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void downloadWorkerLeavesTheNamedFileInTheFilesDirectory() throws Exception {
        // WorkManager has to be initialized with a Configuration before WorkManager.getInstance
        // can be used. The default builder's configuration is enough here.
        WorkManager.initialize(context, new Configuration.Builder().build());
        // The "filename" key is the worker's only input. The final assertion looks for that same
        // name in the files directory.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(new Data.Builder().putString("filename", "fruit.jpg").build())
                .build();
        WorkManager.getInstance().enqueue(request);

        AtomicReference<State> state = new AtomicReference<>();
        // The condition runs once per poll. Each time it starts a reader thread, joins it, and
        // tests the state the reader stored. isFinished is true for SUCCEEDED, FAILED and
        // CANCELLED alike, so a failing worker ends the wait at once and then fails the SUCCEEDED
        // assertion below.
        AppHost.idleUntil("the worker to finish", () -> {
            // The synchronous calls refuse the main thread.
            Thread reader = new Thread(() -> {
                WorkStatus status = WorkManager.getInstance().synchronous().getStatusByIdSync(request.getId());
                // A null status means the request is not known yet. It leaves the reference null,
                // so the poll keeps going.
                state.set(status == null ? null : status.getState());
            });
            reader.start();
            try {
                reader.join();
            } catch (InterruptedException e) {
                // Turning an interruption into an AssertionError fails the test. Without it the
                // poll would carry on with a state that was never refreshed.
                throw new AssertionError(e);
            }
            return state.get() != null && state.get().isFinished();
        });
        assertEquals(State.SUCCEEDED, state.get());
        // A matching byte count shows the download was written in full. The copy in the files
        // directory must be exactly as long as the source under stubs/data/storage.
        assertEquals(new File("stubs/data/storage/fruit.jpg").length(), new File(context.getFilesDir(), "fruit.jpg").length());
    }

    @Test
    public void parseScriptHandsTheTopicToItsListenerOnTheMainThread() {
        FirebaseHelper firebaseHelper = new FirebaseHelper();
        AtomicReference<String[]> fetched = new AtomicReference<>();
        // The callback receives the fetched script names. Its first non-null value is what ends
        // the wait on the next lines.
        firebaseHelper.mCallback = fetched::set;
        firebaseHelper.fetchData(true);
        AppHost.idleUntil("the fetch", () -> fetched.get() != null);

        ScriptManager scriptManager = new ScriptManager();
        AtomicReference<Topic> parsed = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        scriptManager.setScriptManagerListener(topic -> {
            // The thread is recorded so the listener's thread can be compared with the main
            // looper's thread afterwards.
            thread.set(Thread.currentThread());
            parsed.set(topic);
        });
        scriptManager.parseScript("vehicles");
        AppHost.idleUntil("the parsed topic", () -> parsed.get() != null);

        assertEquals(android.os.Looper.getMainLooper().getThread(), thread.get());
        assertEquals("Vehicles", parsed.get().getTitle());
        assertEquals(3, parsed.get().getWordset().size());
        // Index 2 is the last entry of the three-item wordset checked above.
        assertNotNull(parsed.get().getWordset().get(2).getWords());

        // Through a Parcel, as a Bundle may send it, the topic keeps its file name.
        Parcel parcel = Parcel.obtain();
        parsed.get().writeToParcel(parcel, 0);
        // writeToParcel leaves the position at the end of what it wrote. Rewinding to 0 lets
        // createFromParcel read from the start.
        parcel.setDataPosition(0);
        assertEquals("vehicles", Topic.CREATOR.createFromParcel(parcel).getFilename());
    }
}
