/*
 * Holds topic collections and a nested model that wraps one Topic and renders a fixed
 * encouragement message. The message inserts the topic's target-word count and the word list's
 * toString.
 */
package com.telletia.lexi.topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgressContent {

    private List<Topic> ITEMS = new ArrayList<Topic>();

    private Map<String, Topic> ITEM_MAP = new HashMap<String, Topic>();



    public void addItem(String item) {

    }

    /**
     * Wraps a topic and renders a progress message for it.
     */
    public static class ProgressModel {
        public final Topic topic;

        public ProgressModel(Topic topic) {
            this.topic = topic;
        }

        @Override
        public String toString() {
            // For target words ["cat", "dog"], the message includes "2 book words like [cat,
            // dog]".
            return "Hey Mara, Elin just talked with Lexi for 30 minutes, and we used "+ topic.getTargetsWords().size() +" book words like "+ topic.getTargetsWords().toString() +". She\u2019s well on her way to memorizing the whole dictionary! " +
                    "Click here to check on her progress, and remember 30 minutes a day can help her add +500 words to her vocabulary each year\u2026.";
        }
    }
}
