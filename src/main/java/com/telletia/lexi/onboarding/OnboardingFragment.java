/*
 * Shows the onboarding screen: an animation, a name question with a text field, and an age
 * question with six age buttons built in code. Taps on the submit button and on the age buttons go
 * to the presenter, which calls back the View methods here to reveal each part and switch the
 * animation. The presenter is attached through setPresenter() and must be set before the first
 * resume, when onResume() starts it.
 */
package com.telletia.lexi.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telletia.lexi.R;
import com.telletia.lexi.animation.AnimationFragment;

import java.util.ArrayList;

public class OnboardingFragment extends Fragment implements OnboardingContract.View {

    /**
     * These fields are package-private rather than private because the binding class in this
     * package assigns them directly during ButterKnife.bind().
     */
    @BindView(R.id.name_text_container) RelativeLayout edit_text_container;
    @BindView(R.id.age_button_container) LinearLayout age_buttons_container;
    @BindView(R.id.onboarding_name) TextView name_question_TV;
    @BindView(R.id.onboarding_age) TextView ageQuestionTV;

    @BindView(R.id.submit_name_button) ImageButton name_text_button;
    @BindView(R.id.name_textfield) EditText name_field;

    private ArrayList<Button> age_buttons = new ArrayList<>();

    private OnboardingContract.Presenter mPresenter;
    private AnimationFragment animationFragment;
    /**
     * Whether this view has started the presenter. Later steps follow the spoken audio, so a
     * resume from the background must not advance it again.
     */
    private boolean mStarted;

    @Override
    public void setPresenter(@NonNull OnboardingContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public static OnboardingFragment getInstance() {
        return new OnboardingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding, container, false);
        ButterKnife.bind(this, view);
        // Reset for each new view, so a view recreated from the back stack starts the presenter
        // again on its own first resume.
        mStarted = false;

        name_text_button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed; the presenter ignores only null, so an empty name
                // still moves the flow on.
                mPresenter.setUsername(name_field.getText().toString());
            }
        });

        // Looked up in the child fragment manager because the animation fragment is nested inside
        // this fragment's layout; updateAnimation() relies on this reference.
        animationFragment = (AnimationFragment) getChildFragmentManager().findFragmentById(R.id.animationfragment);

        // One params object is shared by all the buttons, and weight 1 gives each the same share
        // of the container's free space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(5,5,5,5);

        // Six buttons for ages 3 to 8. The last reads "8+", so the presenter strips non-digits
        // before parsing. The buttons of an earlier view are dropped.
        age_buttons.clear();
        for (int i = 3; i <= 8; i++) {

            final Button button = new Button(getContext());
            button.setLayoutParams(params);
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.age_button));

            // The i + "" concatenation turns the int into its label, so i = 3 gives "3".
            if (i == 8) {
                button.setText(i + "+");
            } else {
                button.setText(i + "");
            }

            button.setElevation(10);

            age_buttons_container.addView(button);
            age_buttons.add(button);

            // The final button is captured so the presenter receives the exact view that was
            // tapped and can mark it selected.
            button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    mPresenter.clickAgeButtonWithText(button);
                }
            });

        }

        return view;
    }

    @Override
    public void showNameInputField() {
        edit_text_container.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showAgeOptions() {
        age_buttons_container.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showAndSetAgeQuestion(String age) {
        ageQuestionTV.setVisibility(android.view.View.VISIBLE);
        ageQuestionTV.setText(age);
    }

    @Override
    public void showNameQuestion() {
        name_question_TV.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void updateAnimation(AnimationFragment.AnimationType type) {
        animationFragment.setAnimation(type);
    }

    @Override
    public void selectButton(Button button) {
        button.setSelected(true);
    }

    @Override
    public void unselectAgeButtons() {
            // Clears the selected state of every age button; the presenter calls this before
            // selectButton(), so at most one age shows as picked.
            for (Button button: age_buttons) {
                button.setSelected(false);
            }
    }

    @Override
    public void dismissKeyboard() {
        // Clearing focus first takes the cursor out of the name field. Any attached view's window
        // token identifies the window, and flag 0 hides the keyboard however it was shown.
        name_field.clearFocus();
        InputMethodManager imm =  (InputMethodManager) name_text_button.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(name_text_button.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() advances the presenter one step, so only the first resume of a view calls it.
        if (!mStarted) {
            mStarted = true;
            mPresenter.start();
        }
    }
}
