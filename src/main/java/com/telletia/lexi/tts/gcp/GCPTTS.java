/*
 * Turns text into speech one line at a time. start queues a line, and speakNext hands it to a
 * single background thread that posts the request and writes the returned audio to a cache file.
 * The result is posted back to the main thread, where play runs it in a fresh MediaPlayer. When a
 * player completes, its file is deleted and speakNext takes the next line; an empty queue reports
 * onCompletion. mGeneration ties each background result to the run that asked for it, so stop and
 * fail make late results vanish. setGCPVoice and setAudioConfig must be called before the first
 * start, because synthesize reads both.
 */
package com.telletia.lexi.tts.gcp;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.common.io.ByteStreams;
import com.telletia.lexi.GlobalApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Speaks through the Google Cloud Text-to-Speech REST service: each line is synthesised off the
 * main thread and played with MediaPlayer. Lines spoken while one plays wait in order, and the
 * listener hears one onCompletion, after the last of them.
 */
public class GCPTTS {
    /** Settings: the service address (Google's unless set) and the API key (empty unless set). */
    public static final String URL_PROPERTY = "lexi.tts.url";
    public static final String KEY_PROPERTY = "lexi.tts.key";
    private static final String DEFAULT_URL = "https://texttospeech.googleapis.com";

    /**
     * All three callbacks run on the main thread. onSuccess gets the line's text when its audio is
     * ready, onCompletion fires when the queue drains, and onFailure comes after the queue has
     * been emptied.
     */
    public interface ISpeakListener {
        void onSuccess(String message);

        void onCompletion();

        void onFailure(String description, String message);
    }

    private ISpeakListener mSpeakListener;
    private GCPVoice mGCPVoice;
    private AudioConfig mAudioConfig;

    // Touched on the main thread only; the executor does the network and file work.
    private final LinkedList<String> mQueue = new LinkedList<>();
    /**
     * True from the moment a line is sent until the queue runs dry or stop or fail clears it;
     * while it is true, start only queues.
     */
    private boolean mBusy;
    /**
     * Persists across lines, so a pause holds every later line until resume is called.
     */
    private boolean mPaused;
    // Raised by stop, so that audio asked for before it is dropped when it arrives.
    private int mGeneration;
    /**
     * Only the line now playing has a player; the field is null between lines and after stop or
     * fail.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * A single worker; together with mBusy, at most one request is in flight at a time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Worker results come back to the main thread through this handler, where the queue and flags
     * are read and changed.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void setiSpeakListener(ISpeakListener speakListener) {
        mSpeakListener = speakListener;
    }

    public void setGCPVoice(GCPVoice voice) {
        mGCPVoice = voice;
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        mAudioConfig = audioConfig;
    }

    /**
     * For example, start("a") then start("b") sends "a" now, and "b" only after "a" has finished
     * playing.
     */
    public void start(String text) {
        mQueue.add(text);
        if (!mBusy) {
            speakNext();
        }
    }

    private void speakNext() {
        // poll returns null on an empty queue, which ends the run.
        final String text = mQueue.poll();
        if (text == null) {
            // mBusy is cleared before onCompletion, so a start made from inside the listener
            // begins a new run at once.
            mBusy = false;
            if (mSpeakListener != null) {
                mSpeakListener.onCompletion();
            }
            return;
        }
        mBusy = true;
        // The generation is captured now; if stop or fail raises mGeneration before the result is
        // posted, post drops the result.
        final int generation = mGeneration;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the request, a null voice or config included, becomes one
                    // onFailure on the main thread.
                    final File audio = synthesize(text);
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            if (mSpeakListener != null) {
                                // onSuccess comes when the audio file is ready, before playback
                                // starts.
                                mSpeakListener.onSuccess(text);
                            }
                            play(audio);
                        }
                    });
                } catch (final Exception e) {
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            fail("Text-to-Speech request failed", e.toString());
                        }
                    });
                }
            }
        });
    }

    private void post(final int generation, final Runnable runnable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result from an older generation is skipped, so neither the listener nor play
                // hears of it.
                if (generation == mGeneration) {
                    runnable.run();
                }
            }
        });
    }

    private void play(final File audio) {
        // A new player per line; the previous one has already been released on completion, stop or
        // fail.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player is released and the file deleted before speakNext, so the next line
                // starts with mMediaPlayer cleared.
                releasePlayer();
                audio.delete();
                speakNext();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                audio.delete();
                // Returning true tells MediaPlayer the error is handled, so it does not also call
                // the completion listener.
                fail("MediaPlayer error", what + " " + extra);
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(audio.getPath());
            // prepare blocks until the local file is ready, so start can follow it directly.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            audio.delete();
            fail("MediaPlayer cannot play the audio", e.toString());
            return;
        }
        // A line that arrives while paused waits for resume.
        if (!mPaused) {
            mMediaPlayer.start();
        }
    }

    private void fail(String description, String message) {
        // Raises the generation as stop does, so results still on the worker are dropped; the
        // listener hears onFailure but no onCompletion.
        mGeneration++;
        mQueue.clear();
        mBusy = false;
        releasePlayer();
        if (mSpeakListener != null) {
            mSpeakListener.onFailure(description, message);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /** Drops the line playing and every line waiting; no completion is reported for them. */
    public void stop() {
        // mBusy is cleared so the next start begins at once instead of waiting for the dropped
        // line.
        mGeneration++;
        mQueue.clear();
        mBusy = false;
        releasePlayer();
    }

    public void pause() {
        mPaused = true;
        // If nothing is playing, only the flag is set, and play then holds the next prepared line.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        mPaused = false;
        // Starts a line paused in the middle, or one that was prepared and held while paused.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void exit() {
        stop();
        // After exit the executor accepts no new work, so this object is not used again.
        mExecutor.shutdownNow();
    }

    /** Asks the service for one line and returns its audio as a file in the cache folder. */
    private File synthesize(String text) throws Exception {
        JSONObject body = new JSONObject()
                .put("input", new JSONObject().put("text", text))
                .put("voice", new JSONObject()
                        .put("languageCode", mGCPVoice.getLanguageCode())
                        .put("name", mGCPVoice.getName()))
                .put("audioConfig", new JSONObject()
                        .put("audioEncoding", mAudioConfig.getAudioEncoding().name())
                        .put("speakingRate", mAudioConfig.getSpeakingRate())
                        .put("pitch", mAudioConfig.getPitch()));

        // The properties are read on every call, so a change takes effect with the next line; the
        // path is appended to whatever base is set.
        String address = System.getProperty(URL_PROPERTY, DEFAULT_URL) + "/v1/text:synthesize";
        String key = System.getProperty(KEY_PROPERTY, "");
        // With an empty key the query carries no key parameter; a set key is URL-encoded so any
        // character survives in the query.
        if (!key.isEmpty()) {
            address += "?key=" + URLEncoder.encode(key, "UTF-8");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // Any status other than 200 becomes an IOException carrying the status and, when there
            // is one, the error body, which speakNext turns into onFailure.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                InputStream error = connection.getErrorStream();
                throw new IOException("HTTP " + code + (error == null ? "" : ": " + readAll(error)));
            }
            // The response carries the audio as base64 in audioContent; getString throws if the
            // field is missing.
            String audioContent = new JSONObject(readAll(connection.getInputStream())).getString("audioContent");

            // createTempFile gives each line a unique name in the cache folder; play's listeners
            // delete the file once it is used.
            File audio = File.createTempFile("speech", ".mp3", GlobalApplication.getAppContext().getCacheDir());
            FileOutputStream fileOut = new FileOutputStream(audio);
            fileOut.write(Base64.decode(audioContent, Base64.DEFAULT));
            fileOut.close();
            return audio;
        } finally {
            // The connection is closed whether the request succeeded or threw.
            connection.disconnect();
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it even when reading fails.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            return new String(ByteStreams.toByteArray(in), "UTF-8");
        } finally {
            in.close();
        }
    }
}
