/*
 * Pairs the card list view with its presenter; the presenter receives the topic the user tapped.
 */
package com.telletia.lexi.topic_list;

import com.telletia.lexi.BasePresenter;
import com.telletia.lexi.BaseView;
import com.telletia.lexi.topic.Topic;

public class CardListContract {
    public interface View extends BaseView<Presenter> {
    }

    public interface Presenter  extends BasePresenter {
        void topicSelected(Topic topic);
    }
}
