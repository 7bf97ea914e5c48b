/*
 * Static helpers that report app moments to Firebase Analytics: each one builds a Bundle of string
 * parameters where needed and passes it, under a standard or a custom event name, to the
 * FirebaseAnalytics instance the caller supplies. The class holds no state, so calls are
 * independent and may come in any order.
 */
package com.telletia.lexi.Utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telletia.lexi.MainPresenter;
import com.telletia.lexi.topic.Topic;
import com.telletia.lexi.topic.Wordset;

import java.util.ArrayList;

public class EventLogger {
	public enum LoggingEventType {
		Onboarding,
		CardList,
		Progress,
		InTopic,
		Badge,
	}

	/**
	 * Every option is dereferenced, so no entry may be null; the option titles go into GROUP_ID as
	 * the list's toString, e.g. "[Animals, Food]".
	 */
	public static void logSelectTopic (Topic topic, Topic[] options, FirebaseAnalytics analytics){
		ArrayList<String> optionList = new ArrayList<String>();
		for ( Topic option : options) {
			optionList.add(option.getTitle());
		}

		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, topic.getTitle());
		bundle.putString(FirebaseAnalytics.Param.GROUP_ID,  optionList.toString());
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	public static void logGoBack (FirebaseAnalytics analytics){
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.METHOD, "back button");
		analytics.logEvent( FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
	}
	
	public static void logStartOnboarding (FirebaseAnalytics analytics){
		analytics.logEvent( FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
	}

	/**
	 * Sends SIGN_UP with the item category "name"; the name argument is not placed in the bundle.
	 */
	public static void logUserName (String name, FirebaseAnalytics analytics){

		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "name");
		analytics.logEvent( FirebaseAnalytics.Event.SIGN_UP, bundle);


	}

	/**
	 * Produces two events per call: TUTORIAL_COMPLETE carrying age under join_group, then SIGN_UP
	 * with the category "age" and the age as the item name.
	 */
	public static void logUserage (String age, FirebaseAnalytics analytics){
		Bundle bundle = new Bundle();
		bundle.putString("join_group", age);
		analytics.logEvent( FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
		Bundle addUserAge = new Bundle();
		addUserAge.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "age");
		addUserAge.putString(FirebaseAnalytics.Param.ITEM_NAME, age);
		analytics.logEvent( FirebaseAnalytics.Event.SIGN_UP, addUserAge);
	}

	/**
	 * Sends no event, as do logTopicsPresented, logSpeechContent and logSpeechResponse below.
	 */
	public static void logFinishOnboarding (FirebaseAnalytics analytics){
	}

	public static void logProgressEvent (FirebaseAnalytics analytics){
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "progress");
		analytics.logEvent( FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		
	}

	/**
	 * Logged under the custom event name complete_topic. All values are put as strings, so minutes
	 * 1.5 becomes "1.5" and each response count becomes its decimal text.
	 */
	public static void logFinishedTopic (Topic topic, double minutes, FirebaseAnalytics analytics){
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, topic.getTitle());
		bundle.putString("duration", minutes + "");
		bundle.putString("confused", topic.getCountByType(Wordset.WordSetResponseType.confused)+"");
		bundle.putString("correct", topic.getCountByType(Wordset.WordSetResponseType.correct)+"");
		bundle.putString("incorrect", topic.getCountByType(Wordset.WordSetResponseType.incorrect)+"");
		bundle.putString("similar", topic.getCountByType(Wordset.WordSetResponseType.similar)+"");
		analytics.logEvent( "complete_topic", bundle);

	}

	public static void logTopicsPresented (Topic[] topics, FirebaseAnalytics analytics){
	}

	public static void logSpeechContent (String topicTitle, String heardSentence, FirebaseAnalytics analytics){
	}
	public static void logSpeechResponse (String topicTitle, MainPresenter.AnswerState answerState, FirebaseAnalytics analytics){
	}
}
