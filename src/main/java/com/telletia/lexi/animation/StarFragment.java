/*
 * Plays the Lottie animation defined in fragment_star each time the fragment resumes, and reports
 * to the StarFragmentListener, if one is set, when a play finishes.
 */
package com.telletia.lexi.animation;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.telletia.lexi.R;

public class StarFragment extends Fragment {
    private StarFragmentListener starFragmentListener;
    LottieAnimationView animationView;

    public interface StarFragmentListener {
        void animationFinished();
    }

    public void setStarFragmentListener(StarFragmentListener starFragmentListener) {
        this.starFragmentListener = starFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star, container, false);
        animationView = view.findViewById(R.id.lottieAnimationView);
        // Attached once for each created view. The listener field is read only when the animation
        // ends, so setStarFragmentListener may be called before or after this point and the latest
        // value is used.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                //Nothing to do
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (starFragmentListener != null) {
                    starFragmentListener.animationFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                //Nothing to do
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                //Nothing to do
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this fragment replays the star and reports
        // completion again when that play ends. It needs onCreateView to have set animationView
        // first.
        animationView.playAnimation();
    }
}
