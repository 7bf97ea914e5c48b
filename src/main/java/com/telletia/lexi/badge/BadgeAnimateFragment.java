package com.telletia.lexi.badge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telletia.lexi.R;

/**
 * Shows the badges of ImageAdapter in the grid of fragment_badge_animate and holds no state. The
 * empty constructor is enough for recreation.
 */
public class BadgeAnimateFragment extends Fragment {

    public BadgeAnimateFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badge_animate, container, false);
        ((GridView) view.findViewById(R.id.badge_grid)).setAdapter(new ImageAdapter(getContext()));

        return view;
    }

}
