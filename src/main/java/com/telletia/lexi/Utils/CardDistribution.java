/*
 * Turns script names into Topic objects, each parsed from its JSON file by ScriptManager and given
 * an image read by ImageHelper, and draws random hands of up to six topics from the names given at
 * construction. The only state is that name list and one ScriptManager, so every call builds a
 * fresh result.
 */
package com.telletia.lexi.Utils;

import android.graphics.Bitmap;

import com.telletia.lexi.topic.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

public class CardDistribution {
	private ArrayList <String> topicArray = new ArrayList<>();
	private ScriptManager scriptManager = new ScriptManager();

	public CardDistribution (String[] topics){
		topicArray.addAll(Arrays.asList(topics));
	}

	/**
	 * Returns null when parsing fails; a parsed topic whose image can't be read is still returned,
	 * without an image.
	 */
	public Topic getTopicFromScriptName( String scriptName){
		Topic mTopic = scriptManager.syncParseScript( scriptName);
		Bitmap topicImage = ImageHelper.readImageFile (scriptName);
		if (mTopic != null && topicImage != null) {
			mTopic.setImage(topicImage);
		}
		return mTopic;
	}

	/**
	 * Keeps input order and drops names that fail to parse, so ["a", "bad", "b"] yields two
	 * topics.
	 */
	public Topic[] getTopicsFromScriptNames( String[] scriptNames){
		ArrayList <Topic>  topics = new ArrayList <Topic>();
		for (int i=0;  i<scriptNames.length;  i++){
			Topic mTopic = scriptManager.syncParseScript( scriptNames[i]);
			if (mTopic != null) {
				mTopic.setImage(ImageHelper.readImageFile(scriptNames[i]));
				topics.add(mTopic);
			}
		}
		return topics.toArray( new Topic[0]);
	}

	public Topic[] getNextcards(){
		Random randomGenerator = new Random();
		ArrayList <Topic> topics = new ArrayList<>();
		HashSet <String> drawnNames = new HashSet<>();
		//Loop through number of cards needed or cards available
		for (int i=0; topics.size()<6 && i<topicArray.size(); i++){
			// Draws are with replacement and i counts draws, not hits: with 10 names at most 10
			// draws are made, so repeats or failed parses can leave fewer than six topics, and an
			// empty name list gives an empty array.
			int randomInt = randomGenerator.nextInt(topicArray.size());
			String scriptName = topicArray.get(randomInt);
			// A name already drawn is skipped, so each script is parsed and returned at most once.
			if(!drawnNames.contains(scriptName)) {
				drawnNames.add(scriptName);
				Topic mTopic = getTopicFromScriptName(scriptName);
				if(mTopic != null) topics.add(mTopic);
			}
		}
		return topics.toArray( new Topic[topics.size()]);
	}

}
