/*
 * Renders a topic card: the topic image, a dot-style progress strip inserted above the other
 * content, and a child animation fragment. A presenter must be attached before the fragment
 * resumes, because onResume calls its start, which pushes the topic back through setTopic.
 * setTopic and advanceToNextQuestion use the progress strip, which exists only after onCreateView
 * has run.
 */
package com.telletia.lexi.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Preconditions;
import com.telletia.lexi.R;
import com.telletia.lexi.animation.AnimationFragment;

/**
 * A {@link Fragment} showing the topic image, the progress bar and the animation.
 * Use the {@link TopicCardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TopicCardFragment extends Fragment implements TopicCardContract.View {

    private TopicCardContract.Presenter mPresenter;
    public AnimationFragment animationFragment;
    @BindView(R.id.topic_linear)
    LinearLayout linearLayout;

    /**
     * @return A new instance of fragment TopicCardFragment.
     */
    public static TopicCardFragment newInstance() {
        TopicCardFragment fragment = new TopicCardFragment();
        return fragment;
    }
    @Override
    public void setPresenter(TopicCardContract.Presenter presenter) {

        // Rejects null with an exception, so mPresenter is non-null once this returns.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void setTopic(Topic topic) {
        imageView.setImageBitmap(topic.getImage());
        // Resets the strip to one dot per word set, so a topic with 4 sets shows 4 dots.
        topicProgressView.changeCount(topic.getWordset().size());
    }
    public void hideImage() {
        // Alpha 50 on the 0 to 255 scale leaves the image faint rather than hidden.
        imageView.setImageAlpha(50);
    }

    @BindView(R.id.imageView3)
    ImageView imageView;



    private TopicProgressView topicProgressView;

    public TopicCardFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_card, container, false);

        // Looks up the animation child by ID; if no such fragment is present, this is null and
        // updateAnimation would fail.
        animationFragment = (AnimationFragment) getChildFragmentManager().findFragmentById(R.id.animationfragment);

        // Binding must follow inflation, since linearLayout, used just below, is filled in from
        // this view.
        ButterKnife.bind(this, view);


        // Starts with 5 dots; setTopic later replaces the count with the topic's word-set count.
        topicProgressView = new TopicProgressView(getContext(), 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
        // Converts 10 dp to pixels: at density 2.0 the margin is 20 px per side, while the height
        // stays a fixed 100 px.
        int sideMargin = (int) (10 * getResources().getDisplayMetrics().density);
        params.setMargins(sideMargin, 0, sideMargin, 0);
        topicProgressView.setLayoutParams(params);
        // Index 0 puts the strip before any children already in the layout.
        linearLayout.addView(topicProgressView, 0);
        return view;
    }


    @Override
    public void updateAnimation(AnimationFragment.AnimationType type) {
        //update animation
        animationFragment.setAnimation(type);
    }

    @Override
    public void advanceToNextQuestion() {
        topicProgressView.advanceLexi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the topic is reloaded each time the fragment returns to the
        // foreground.
        mPresenter.start();
    }
}
