/*
 * Shows one Lottie character animation and lets callers switch among seven clips by AnimationType.
 * Callers go through setAnimation or the public update methods, and all of them end in
 * setAnimationType, which records the type, drops earlier animator listeners, loads the matching
 * raw resource and starts playback. For celebration, and for loading when asked to repeat, a
 * listener is then attached that tells the AnimationFragmentListener when the clip ends. Calls
 * made before onCreateView only record the type, because animationView is still null. The host
 * learns that the view is ready through onAnimationFragmentResumed.
 */
package com.telletia.lexi.animation;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.telletia.lexi.R;

public class AnimationFragment extends Fragment implements AnimationContract.View {

    private LottieAnimationView animationView;
    private AnimationType animationType;
    /**
     * Held only in this field and not in the fragment arguments, so an instance recreated through
     * the empty constructor has no callback until setmCallback is called.
     */
    private AnimationFragmentListener mCallback;
    private AnimationContract.Presenter mPresenter;

    public enum AnimationType {
        blinking,
        celebration,
        confused,
        listening,
        loading,
        speaking,
        star
    }

    public interface AnimationFragmentListener {
        void onAnimationFragmentResumed();

        void onAnimationFinished();
    }

    @Override
    public void setPresenter(AnimationContract.Presenter presenter) {

    }

    @Override
    public void setAnimation(AnimationType animationType) {
        // Only star changes the repeat count here, setting it to 1 so the clip repeats once after
        // its first pass. Loading always takes the non-repeating path from this entry point, so no
        // end listener is attached for it.
        switch (animationType) {
            case blinking:
                updateAnimationToBlinking();
                break;
            case confused:
                updateAnimationToConfused();
                break;
            case celebration:
                updateAnimationToCelebration();
                break;
            case listening:
                updateAnimationToListening();
                break;
            case speaking:
                updateAnimationToSpeaking();
                break;
            case loading:
                updateAnimationToLoading(false);
                break;
            case star:
                if (animationView != null) {
                    animationView.setRepeatCount(1);
                }
                updateAnimationToStar();
                break;
        }
    }

    // Default empty constructor
    public AnimationFragment() {
    }

    public static AnimationFragment newInstance() {

        return new AnimationFragment();
    }

    public static AnimationFragment newInstance(AnimationFragmentListener callback) {
        AnimationFragment animationFragment = new AnimationFragment();
        animationFragment.mCallback = callback;
        return animationFragment;
    }

    public void setmCallback(AnimationFragmentListener callback) {
        this.mCallback = callback;
    }

    public void updateAnimationToLoading(boolean repeat) {
        setAnimationType(AnimationType.loading);
        // With repeat false only the type changes and the host is never told that the clip ended.
        // The listener must be added after setAnimationType, because that call removes every
        // listener first and would drop one added earlier.
        if (repeat && animationView != null) {
            animationView.setRepeatCount(1);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (mCallback != null) {
                        mCallback.onAnimationFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    public void updateAnimationToCelebration() {
        setAnimationType(AnimationType.celebration);
        if (animationView == null) {
            return;
        }
        // Added after setAnimationType has cleared listeners, so it is the only listener on the
        // view. onAnimationEnd fires once the single repeat has finished and reports to mCallback
        // if one is set.
        animationView.setRepeatCount(1);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mCallback != null) {
                    mCallback.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void updateAnimationToConfused() {
        setAnimationType(AnimationType.confused);
    }

    private void updateAnimationToListening() {
        setAnimationType(AnimationType.listening);
    }

    private void updateAnimationToSpeaking() {
        setAnimationType(AnimationType.speaking);
    }

    private void updateAnimationToBlinking() {
        setAnimationType(AnimationType.blinking);
    }

    private void updateAnimationToStar() {
        setAnimationType(AnimationType.star);
    }

    /**
     * Never touches the repeat count, so a new type keeps whatever count was last set: INFINITE
     * from onCreateView until star, celebration or repeating loading lowers it to 1.
     */
    private void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        if (animationView == null) {
            return;
        }
        // Only the animation set now may report its end, once.
        animationView.removeAllAnimatorListeners();
        switch (animationType) {
            case blinking:
                animationView.setAnimation(R.raw.blinking);
                break;
            case confused:
                animationView.setAnimation(R.raw.confused);
                break;
            case celebration:
                animationView.setAnimation(R.raw.celebration);
                break;
            case listening:
                animationView.setAnimation(R.raw.listening);
                break;
            case speaking:
                animationView.setAnimation(R.raw.speaking);
                break;
            case loading:
                animationView.setAnimation(R.raw.loading);
                break;
            case star:
                animationView.setAnimation(R.raw.star);
                break;
        }
        animationView.playAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animation, container, false);
        animationView = view.findViewById(R.id.lottieAnimationView);
        // The view starts on the blinking clip with endless repeats, and this path bypasses
        // setAnimationType, so animationType is not set here.
        animationView.setAnimation(R.raw.blinking);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume, not just the first, so a host that picks an animation here will
        // pick it again after each return to the foreground.
        if (mCallback != null) {
            mCallback.onAnimationFragmentResumed();
        }
    }
}
