/*
 * Tests FirebaseHelper.fetchData(true) end to end. It checks the script names handed to mCallback
 * and the files left in the app's files directory. The fetch helper builds a new FirebaseHelper
 * each time and polls until its callback fires, so every call is a complete, separate fetch. One
 * test reads from the default source under stubs/data. The other sets the lexi.firebase.dir system
 * property to point the fetch at a temporary folder with its own topics/topic.json list and
 * storage/ directory.
 */
package com.telletia.lexi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telletia.lexi.firebase.FirebaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The launch's fetch, through FirebaseHelper and the Firestore and Storage stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File filesDir;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        filesDir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    /**
     * The callback's value is both the signal that the fetch ended and the result returned. A
     * fetch that never calls back leaves it to idleUntil to end the wait.
     */
    private String[] fetch(boolean cache) {
        AtomicReference<String[]> fetched = new AtomicReference<>();
        FirebaseHelper firebaseHelper = new FirebaseHelper();
        firebaseHelper.mCallback = fetched::set;
        firebaseHelper.fetchData(cache);
        AppHost.idleUntil("the fetch", () -> fetched.get() != null);
        return fetched.get();
    }

    private String read(String name) throws Exception {
        // Reads a file from the files directory as UTF-8. This matches how the expected contents
        // are decoded.
        return new String(Files.readAllBytes(new File(filesDir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fetchDownloadsEveryScriptAndPictureAndKeepsCachedFiles() throws Exception {
        // The names must match in this order, not just as a set.
        assertArrayEquals(new String[]{"farm_animals", "fruit", "vehicles"}, fetch(true));
        for (String name : new String[]{"farm_animals", "fruit", "vehicles"}) {
            assertEquals(new File("stubs/data/storage/" + name + ".jpg").length(), new File(filesDir, name + ".jpg").length());
            assertEquals(new String(Files.readAllBytes(new File("stubs/data/storage/" + name + ".json").toPath()), StandardCharsets.UTF_8), read(name + ".json"));
        }

        // The file is overwritten with a known marker. A second cached fetch that downloaded again
        // would replace the marker with the server copy.
        Files.write(new File(filesDir, "fruit.json").toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        fetch(true);
        assertEquals("cached", read("fruit.json"));
    }

    @Test
    public void aMissingFileStillEndsTheFetch() throws Exception {
        File topics = folder.newFolder("topics");
        // The list names two scripts, but only fruit.json is put in storage below, so "ghost" has
        // no file to download.
        Files.write(new File(topics, "topic.json").toPath(), "{\"scripts\": [\"fruit\", \"ghost\"]}".getBytes(StandardCharsets.UTF_8));
        File storage = folder.newFolder("storage");
        Files.copy(new File("stubs/data/storage/fruit.json").toPath(), new File(storage, "fruit.json").toPath());
        System.setProperty("lexi.firebase.dir", folder.getRoot().getPath());
        // The missing script still appears among the returned names, and the callback still fires,
        // so the wait ends.
        assertArrayEquals(new String[]{"fruit", "ghost"}, fetch(true));
        assertEquals(new File(storage, "fruit.json").length(), new File(filesDir, "fruit.json").length());
        // Nothing is created for the missing file, not even an empty one.
        assertFalse(new File(filesDir, "ghost.json").exists());
    }
}
