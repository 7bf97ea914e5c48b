/*
 * Declares the two sides of the main screen. View holds the methods MainActivity implements to
 * swap fragments, play overlays and run the permission and sign-in requests; Presenter holds the
 * lifecycle, menu and child-screen events the activity forwards. Calls go both ways: the activity
 * forwards an event, and the presenter answers through View methods such as showCardList, which in
 * turn calls cardListPresenter and cardListDisplayedWithTopics. The three child-presenter methods
 * bind a presenter to the fragment passed in and return it.
 */
package com.telletia.lexi;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.telletia.lexi.animation.AnimationFragment;
import com.telletia.lexi.onboarding.OnboardingFragment;
import com.telletia.lexi.onboarding.OnboardingPresenter;
import com.telletia.lexi.topic.Progress;
import com.telletia.lexi.topic.Topic;
import com.telletia.lexi.topic.TopicCardFragment;
import com.telletia.lexi.topic.TopicCardPresenter;
import com.telletia.lexi.topic_list.CardListFragment;
import com.telletia.lexi.topic_list.CardListPresenter;

/**
 * This specifies the contract between the main screen and MainPresenter.
 */
public interface MainContract {

    interface View extends BaseView<Presenter> {
        void setAnalytics(FirebaseAnalytics analytics);

        void updateHeaderText(String text);

        void showOnboardingFlow();

        void displayLoading();

        void hideLoading();

        void promptMicrophonePermission();

        void signInFireBaseAnonymously(FirebaseAuth auth);

        void setCardListTopics(Topic[] topics);

        /**
         * Reads back the topics last handed to the card list fragment through setCardListTopics.
         */
        Topic[] getPresentedTopics();

        void showCardList();

        void displayTopic(Topic topic);

        void updateTopicAnimation(AnimationFragment.AnimationType type);

        void displayStar();

        void addFullScreenAnimation();

        void addProgress(Progress progress);

        void addItemToDebugItem(String item);

        void displaySurvey();
    }

    interface Presenter extends BasePresenter {
        /**
         * MainActivity calls this and the two methods below just before showing the matching
         * fragment.
         */
        OnboardingPresenter onboardingPresenter(OnboardingFragment onboardingFragment);

        CardListPresenter cardListPresenter(CardListFragment cardListFragment);

        TopicCardPresenter topicCardPresenter(TopicCardFragment topicCardFragment);

        void onBackPressed();

        void stopListening();

        void logout();

        void onPause();

        void onResume();

        void onDestroy();

        void onSurveyClicked();

        /**
         * Called from the sign-in success listener, on the main thread.
         */
        void loginCompleted();

        void completeOnboardingWithAge(int age);

        void onSelectProgress();

        /** Records a screen chosen from the menu (badge, debug or scriptlist), so back leaves it. */
        void onSelectScreen(MainPresenter.Status status);

        void onSelectTopic(Topic topic);

        void onSelectTopicName(String[] topicNames);

        void speak(String text);

        void updateHeader(MainPresenter.Status status);

        void cardListDisplayedWithTopics(Topic[] topics);

        void stopVoiceAudio();

        void finishedCelebrationAnimation();

        void finishedStarAnimation();

        void readyTopresentCardList();

        /**
         * Called either at once, when the permission is already held, or after a granted request.
         */
        void microPhonePermissionGranted();

        void onTopicCardReady();

        boolean topicHasMoreLearningSet();
    }
}
