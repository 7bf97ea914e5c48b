/*
 * Connects a Topic to its card view and relays events between the card view and the main
 * presenter. The constructor registers itself with the view. setTopic must be called before start,
 * because start pushes the stored topic to the view and then tells the main presenter the card is
 * ready.
 */
package com.telletia.lexi.topic;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.telletia.lexi.MainContract;
import com.telletia.lexi.animation.AnimationFragment;

public class TopicCardPresenter implements TopicCardContract.Presenter {
    private Topic topic;

    private final TopicCardContract.View mTopicCardView;
    private MainContract.Presenter mainPresenter;

    public TopicCardPresenter(@NonNull MainContract.Presenter mainPresenter, @NonNull TopicCardContract.View topicCardView) {
        // Only the view is null-checked; mainPresenter is stored as given.
        mTopicCardView = Preconditions.checkNotNull(topicCardView, "topic card view cannot be null");

        this.mainPresenter = mainPresenter;
        mTopicCardView.setPresenter(this);
    }

    public void setTopic(Topic topic){
        this.topic = topic;
    }

    @Override
    public void start() {
        // The view receives the topic before the main presenter is told the card is ready.
        loadCard();
        mainPresenter.onTopicCardReady();
    }

    private void loadCard() {
        mTopicCardView.setTopic(topic);
    }

    @Override
    public void updateAnimation(AnimationFragment.AnimationType type) {
        mTopicCardView.updateAnimation(type);
    }

    @Override
    public void advanceToNextQuestion() {
        mTopicCardView.advanceToNextQuestion();
    }

}
