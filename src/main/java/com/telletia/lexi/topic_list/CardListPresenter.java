/*
 * Connects the card list view to the main presenter. The constructor registers itself with the
 * view, and each tapped topic goes straight to mainPresenter.onSelectTopic.
 */
package com.telletia.lexi.topic_list;

import android.support.annotation.NonNull;

import com.telletia.lexi.MainContract;
import com.telletia.lexi.topic.Topic;

public class CardListPresenter implements CardListContract.Presenter {


    private MainContract.Presenter mainPresenter;
    private final CardListContract.View cardListView;

    public CardListPresenter(@NonNull MainContract.Presenter mainPresenter, @NonNull CardListContract.View cardListView){
        this.cardListView = cardListView;
        this.mainPresenter = mainPresenter;
        // Registering here gives the view its presenter before any card can be tapped.
        this.cardListView.setPresenter(this);
    }

    @Override
    public void topicSelected(Topic topic){
        mainPresenter.onSelectTopic(topic);
    }


    @Override
    public void start(){

    }

}
