/*
 * Pairs the topic card view with its presenter: the view renders the topic, animations and step
 * advances, and the presenter forwards animation and advance requests to it.
 */
package com.telletia.lexi.topic;

import com.telletia.lexi.BasePresenter;
import com.telletia.lexi.BaseView;
import com.telletia.lexi.animation.AnimationFragment;

public interface TopicCardContract {
    interface View extends BaseView<Presenter> {
        void updateAnimation(AnimationFragment.AnimationType type);
        void advanceToNextQuestion();
        void setTopic(Topic topic);
    }
    interface Presenter extends BasePresenter {
        void advanceToNextQuestion();
        void updateAnimation(AnimationFragment.AnimationType type);
    }
}
