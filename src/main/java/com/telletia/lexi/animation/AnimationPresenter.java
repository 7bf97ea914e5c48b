/*
 * A presenter that registers itself with its view when constructed; start delegates to
 * loadAnimation, and neither that nor animationCompleted takes any action.
 */
package com.telletia.lexi.animation;

import android.support.annotation.NonNull;

public class AnimationPresenter implements AnimationContract.Presenter {

    private final AnimationContract.View mAnimationView;

    public AnimationPresenter(@NonNull AnimationContract.View animationView) {
        mAnimationView = animationView;
        mAnimationView.setPresenter(this);
    }

    @Override
    public void start() {
        loadAnimation();
    }

    private void loadAnimation() {
    }

    @Override
    public void animationCompleted() {
    }
}
