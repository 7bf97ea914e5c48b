/*
 * Reads a topic script from the app's internal files as JSON and builds a Topic with its Wordsets.
 * syncParseScript does this on the calling thread and returns the result. parseScript does it on a
 * new thread and posts the Topic in a Bundle to mHandler on the main looper, which passes it to
 * the listener. Any read or parse failure yields null, and the asynchronous path then sends
 * nothing.
 */
package com.telletia.lexi.Utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telletia.lexi.GlobalApplication;
import com.telletia.lexi.topic.Topic;
import com.telletia.lexi.topic.Wordset;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScriptManager {

	private ScriptManagerListener scriptManagerListener;

	public ScriptManager(){
	}

	/**
	 * Must be set before an asynchronous parse completes, since handleMessage calls the listener
	 * with no null check.
	 */
	public void setScriptManagerListener( ScriptManagerListener scriptManagerListener) {
		this.scriptManagerListener = scriptManagerListener;
	}

	public interface ScriptManagerListener {
		void onParsedTopic(Topic topic);
	}

	public Topic syncParseScript(String filename) {
		final Context context = GlobalApplication.getAppContext();
		return fetchJson(context, filename);
	}



	/**
	 * Each call starts its own thread, so with several parses running, onParsedTopic calls arrive
	 * in the order the parses finish.
	 */
	public void parseScript(String filename) {
		final Context context = GlobalApplication.getAppContext();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Should call in background thread
				Topic mTopic = fetchJson(context, filename);
				if (mTopic != null) {
					Bundle bundle = new Bundle();
					bundle.putParcelable(topicKey, mTopic);
					Message msg = new Message();
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}

		};

		Thread mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * Bound to the main looper, so handleMessage and the listener run on the UI thread whichever
	 * thread built this ScriptManager.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
// get data from Bundle
			Bundle mBundle = msg.getData();
			Topic mTopic = mBundle.getParcelable(topicKey );
			scriptManagerListener.onParsedTopic(mTopic);
		}
	};

	private String readParseScriptFile(String filename) {
		String ret = "";
		try {
			// Opens filename plus ".json" from the app's private files, e.g. "animals" opens
			// animals.json; a missing file throws an IOException that is caught below.
			InputStream inputStream = GlobalApplication.getAppContext().openFileInput(filename + ".json");

			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				// readLine strips line terminators, and the lines are appended with no separator.
				while ( (receiveString = bufferedReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		}
		catch (IOException e) {
		}

		return ret;
	}


	private Topic fetchJson(Context context, String fileName) {
		// The name of the resource, without an extension
		Topic mTopic = null;
		String jsonText = readParseScriptFile(fileName);

		// A failed read returns text that is not a JSON object, so the JSONObject constructor
		// throws and the catch returns null.
		if (jsonText == null) return null;
		try {
			JSONObject reader = new JSONObject( jsonText);

			mTopic = new Topic();
			mTopic.setFilename(fileName);

			// Both topic and its set array are required; if either is missing, or any set entry
			// lacks words, the whole file yields null rather than a partial Topic.
			if (!reader.isNull("topic")) {
				JSONObject topicJSonOBJ = reader.getJSONObject("topic");

				if (!topicJSonOBJ.isNull("title")) {
					mTopic.setTitle(topicJSonOBJ.getString("title"));
				} else {
					mTopic.setTitle(fileName);
				}

				if (!topicJSonOBJ.isNull("target_words")) {
					JSONArray targetWordsJSONArry = topicJSonOBJ.getJSONArray("target_words");
					for (int i = 0; i < targetWordsJSONArry.length(); i++) {
						mTopic.addTargetWord(targetWordsJSONArry.getString(i).toLowerCase());
					}
				} else {
					// Without target_words the topic gets ten placeholders, "target word: 0"
					// through "target word: 9".
					for (int i = 0; i < 10; i++) {
						mTopic.addTargetWord("target word: " + i);
					}
				}

				if (!topicJSonOBJ.isNull("set")) {
					JSONArray wordSetJSONArry = topicJSonOBJ.getJSONArray("set");
					for (int i = 0; i < wordSetJSONArry.length(); i++) {
						JSONObject wordSetJSONOBJ = wordSetJSONArry.getJSONObject(i);
						if (!wordSetJSONOBJ.isNull("words")) {
							JSONArray words = wordSetJSONOBJ.getJSONArray("words");
							// Words are lowercased into a set, so ["Dog", "dog"] becomes the
							// single entry "dog".
							Set<String> lowercaseWords = new HashSet<>();
							for (int j = 0; j < words.length(); j++) {
								lowercaseWords.add(words.getString(j).toLowerCase());
							}
							// question and threshold are required, because getString and getInt
							// throw when they are absent, which nulls the result; the question
							// keeps its case, while the optional fields below are lowercased.
							String question = wordSetJSONOBJ.getString("question");
							Wordset wordset = new Wordset(lowercaseWords, question);

							if (!wordSetJSONOBJ.isNull("rephrase_question"))
								wordset.setRephrase(wordSetJSONOBJ.getString("rephrase_question").toLowerCase());

							if (!wordSetJSONOBJ.isNull("similar_affirmative"))
								wordset.setSimilarResponse(wordSetJSONOBJ.getString("similar_affirmative").toLowerCase());

							if (!wordSetJSONOBJ.isNull("maffirmative"))
								wordset.setAffirmative(wordSetJSONOBJ.getString("maffirmative").toLowerCase());

							if (!wordSetJSONOBJ.isNull("learning_block"))
								wordset.setLearningblock(wordSetJSONOBJ.getString("learning_block").toLowerCase());

							if (!wordSetJSONOBJ.isNull("similar")) {
								JSONArray similar = wordSetJSONOBJ.getJSONArray("similar");
								for (int j = 0; j < similar.length(); j++) {
									wordset.addSimilars(similar.getString(j).toLowerCase());
								}
							}

							wordset.setThreshold(wordSetJSONOBJ.getInt("threshold"));
							mTopic.addWordset(wordset);

						}
						else return null;
					}
				}
				else return null;
			}
			else return null;

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return mTopic;
	}

	/**
	 * Bundle key shared by the worker thread that stores the Topic and the handler that reads it.
	 */
	static final String topicKey = "Topic_Key";
}
