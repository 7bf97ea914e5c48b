/*
 * Drives the onboarding flow as a state machine: each call to next() performs the current step and
 * moves to the following state. Each step tells the main presenter what to speak and the view what
 * to show and how to animate. The fragment's first resume calls start() for the first step,
 * setUsername() calls next() after the name is typed, and the remaining steps come from outside
 * calls to the public next(). Picking an age saves the name and passes the parsed age to
 * mainPresenter.completeOnboardingWithAge().
 */
package com.telletia.lexi.onboarding;

import android.support.annotation.NonNull;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telletia.lexi.GlobalApplication;
import com.telletia.lexi.MainContract;
import com.telletia.lexi.R;
import com.telletia.lexi.Utils.EventLogger;
import com.telletia.lexi.Utils.SharedPreferencesHelper;
import com.telletia.lexi.animation.AnimationFragment;

public class OnboardingPresenter implements OnboardingContract.Presenter {

    private final MainContract.Presenter mainPresenter;
    private final OnboardingContract.View onboardingView;
    private final FirebaseAnalytics firebaseAnalytics;
    private enum OnboardingState {none, introduction, name_question, type_name, age_question, pick_age,finished};

    private OnboardingState state;
    private String username;


    public OnboardingPresenter(@NonNull MainContract.Presenter mainPresenter, @NonNull OnboardingContract.View onboardingView, FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
        this.onboardingView = onboardingView;
        this.mainPresenter = mainPresenter;
        // The presenter registers itself with the view here, so the view has its presenter as soon
        // as this object exists.
        this.onboardingView.setPresenter(this);

        state = OnboardingState.none;
    }

    @Override
    public void start() {
        // Called from the first resume of the fragment's view, and advances one step.
        loadOnboarding();
    }

    private void loadOnboarding() {
        next();
    }

    @Override
    public void setUsername(String name) {
        // Only null is rejected; an empty string is stored and still advances the flow.
        if (name == null) {
            return;
        }

        this.username = name;
        onboardingView.dismissKeyboard();
        EventLogger.logUserName(name, firebaseAnalytics);
        // next() advances from whatever the current state is; from type_name it moves to
        // age_question and asks the age using the stored name.
        next();
    }

    @Override
    public void clickAgeButtonWithText(Button button) {
            onboardingView.unselectAgeButtons();

            String age = button.getText().toString();
            // Only digits and dots are kept, so the label "8+" becomes "8" and parseInt below
            // yields 8, while "5" stays 5.
            age = age.replaceAll( "[^\\d.]", "" );
            EventLogger.logUserage(age, firebaseAnalytics);
            onboardingView.selectButton(button);
            // The name is written to preferences only here, once an age is picked.
            SharedPreferencesHelper.setUserName(this.username);
            mainPresenter.completeOnboardingWithAge(Integer.parseInt(age));
    }

    private void speak(String speechString) {
        mainPresenter.speak(speechString);
        onboardingView.updateAnimation(AnimationFragment.AnimationType.speaking);
    }


    public void next() {
        switch (state) {
            case none:
                state = OnboardingState.introduction;
                String hello_string = GlobalApplication.getAppContext().getResources().getString(R.string.introduction_audio);
                speak(hello_string);
                break;
            case introduction:
                String name_question_speech = GlobalApplication.getAppContext().getResources().getString(R.string.name_question_audio);
                mainPresenter.speak(name_question_speech);
                state = OnboardingState.name_question;
                onboardingView.updateAnimation(AnimationFragment.AnimationType.speaking);
                onboardingView.showNameQuestion();
                break;
            case name_question:
                onboardingView.showNameInputField();
                state = OnboardingState.type_name;
                onboardingView.updateAnimation(AnimationFragment.AnimationType.listening);
                break;
            case type_name:
                state = OnboardingState.age_question;
                // The username is formatted into the string resource, so a name like "Sam" appears
                // in both the shown and the spoken question.
                String age_question = GlobalApplication.getAppContext().getResources().getString(R.string.age_question, username);
                onboardingView.showAndSetAgeQuestion(age_question);
                String age_question_speech = GlobalApplication.getAppContext().getResources().getString(R.string.age_question_audio, username);
                speak(age_question_speech);
                break;
            // The state stays age_question here, so any further next() call shows the options and
            // sets listening again.
            case age_question:
                onboardingView.showAgeOptions();
                onboardingView.updateAnimation(AnimationFragment.AnimationType.listening);
                break;
            case pick_age:
                break;
            case finished:
                break;
        }
    }
}
