package com.telletia.lexi.badge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletia.lexi.R;

/**
 * Only inflates fragment_badge_animate and holds no state. The empty constructor is enough for
 * recreation.
 */
public class BadgeAnimateFragment extends Fragment {

    public BadgeAnimateFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badge_animate, container, false);

        return view;
    }

}
