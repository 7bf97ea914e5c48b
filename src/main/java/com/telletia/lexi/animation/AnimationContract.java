package com.telletia.lexi.animation;

import com.telletia.lexi.BasePresenter;
import com.telletia.lexi.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public class AnimationContract {
    /**
     * Implemented by AnimationFragment. The presenter uses it to choose which animation plays.
     */
    interface View extends BaseView<Presenter> {
        void setAnimation(AnimationFragment.AnimationType animationType);
    }

    interface Presenter extends BasePresenter {
        void animationCompleted();
    }
}
