/*
 * Keeps app state in SharedPreferences: a Gson-serialized list of Progress records, the user name,
 * and the set of fetched script names with a flag marking that a fetch happened. Every method
 * except saveArrayList and getArrayList takes its Context from GlobalApplication. Writes use
 * apply, except clearAll, which uses commit.
 */
package com.telletia.lexi.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telletia.lexi.GlobalApplication;
import com.telletia.lexi.topic.Progress;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Every value lives in the "lexi" preferences file, opened in private mode.
 */
public class SharedPreferencesHelper {
	public static String Progresskey = "Progress";
	public static String UsernameKey = "username";
	/**
	 * Serializes the whole list into one JSON string under key, replacing any earlier value; apply
	 * updates memory at once and writes to disk in the background.
	 */
	public static void saveArrayList(Context context, ArrayList<Progress> list, String key){
		SharedPreferences prefs = context.getSharedPreferences("lexi", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		editor.putString(key, json);
		editor.apply();
	}

	public static ArrayList<Progress> getArrayList(Context context, String key){
		SharedPreferences prefs = context.getSharedPreferences("lexi", Context.MODE_PRIVATE);
		// Returns null, not an empty list, when key was never written.
		if ( !prefs.contains( key)) return null;
		Gson gson = new Gson();
		String json = prefs.getString(key,null);
		Type type = new TypeToken<ArrayList<Progress>>() {}.getType();
		return gson.fromJson(json, type);
	}

	/**
	 * Loads the stored list, appends progress at the end and saves the whole list again; the
	 * contains check keeps addAll from receiving getArrayList's null for a missing key.
	 */
	public static void persistProgress( Progress progress) {
		Context context = GlobalApplication.getAppContext();
		SharedPreferences prefs = context.getSharedPreferences("lexi", Context.MODE_PRIVATE);
		ArrayList <Progress> progressList = new ArrayList<>();

		if ( prefs.contains( Progresskey)) {
			progressList.addAll(getArrayList(context, Progresskey));
		}

		progressList.add(progress);
		saveArrayList( context, progressList, Progresskey);
	}

	public static String getUserName() {
		Context context = GlobalApplication.getAppContext();
		SharedPreferences prefs = context.getSharedPreferences("lexi", Context.MODE_PRIVATE);
		return prefs.getString(UsernameKey, null);
	}

	public static void setUserName(String name) {
		Context context = GlobalApplication.getAppContext();
		SharedPreferences prefs = context.getSharedPreferences("lexi", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(UsernameKey, name);
		editor.apply();
	}

	/**
	 * Duplicates collapse and order is lost in the stored set, e.g. ["a", "a", "b"] is stored as
	 * {"a", "b"}; hasFetched becomes true in the same edit.
	 */
	public static void setFetchedFile ( String [] list) {
		Context context = GlobalApplication.getAppContext();
		SharedPreferences prefs = context.getSharedPreferences("lexi", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("hasFetched", true);
		editor.putStringSet("script", new HashSet<String>(Arrays.asList(list)));
		editor.apply();
	}

	public static boolean hasFetched(){
		Context context = GlobalApplication.getAppContext();
		SharedPreferences prefs = context.getSharedPreferences("lexi", Context.MODE_PRIVATE);
		return prefs.getBoolean("hasFetched", false);
	}

	/**
	 * Returns null if setFetchedFile has never run, or after clearAll.
	 */
	public static Set<String> fetchedFile(){
		Context context = GlobalApplication.getAppContext();
		SharedPreferences prefs = context.getSharedPreferences("lexi", Context.MODE_PRIVATE);
		return prefs.getStringSet("script", null);
	}

	/**
	 * commit blocks until the write finishes, so Progress, the user name, hasFetched and the
	 * script set are all cleared together.
	 */
	public static void clearAll(){
		GlobalApplication.getAppContext().getSharedPreferences("lexi", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
