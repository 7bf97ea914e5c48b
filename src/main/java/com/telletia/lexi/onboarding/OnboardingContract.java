/*
 * Defines the two sides of the onboarding screen. The presenter receives the typed name and
 * age-button taps, and the view exposes the show, select, keyboard and animation calls the
 * presenter uses to step the user through the name and then the age.
 */
package com.telletia.lexi.onboarding;

import android.widget.Button;

import com.telletia.lexi.BasePresenter;
import com.telletia.lexi.BaseView;
import com.telletia.lexi.animation.AnimationFragment;

public class OnboardingContract {
    public interface Presenter extends BasePresenter {
        void setUsername(String username);

        void clickAgeButtonWithText(Button button);
    }

    public interface View extends BaseView<Presenter> {

        void showNameInputField();
        void showAgeOptions();
        void showAndSetAgeQuestion(String age);
        void showNameQuestion();
        void dismissKeyboard();
        void updateAnimation(AnimationFragment.AnimationType type);
        void selectButton(Button button);
        void unselectAgeButtons();
    }
}
