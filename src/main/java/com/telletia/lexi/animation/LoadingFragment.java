/*
 * Hosts a nested AnimationFragment and switches that child to the loading clip each time this
 * fragment resumes.
 */
package com.telletia.lexi.animation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletia.lexi.R;

public class LoadingFragment extends Fragment {

    private AnimationFragment animationFragment;
    private LoadingFragmentListener loadingFragmentListener;

    public interface LoadingFragmentListener {
        void animationFinished();
    }

    public void setLoadingFragmentListener(LoadingFragmentListener loadingFragmentListener) {
        this.loadingFragmentListener = loadingFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up in the child fragment manager on every resume. The layout must hold an
        // AnimationFragment with the id fragment, or the cast or the call below fails. Because
        // this goes through setAnimation, the loading clip gets no end listener.
        animationFragment = (AnimationFragment) getChildFragmentManager().findFragmentById(R.id.fragment);
        animationFragment.setAnimation(AnimationFragment.AnimationType.loading);
    }
}
