/*
 * Shows the topics as image cards, two per table row, and hands a tapped card's Topic to the
 * presenter. Topics may be set before or after the view exists. onCreateView builds the cards when
 * topics are already present; otherwise onResume builds them once. viewSetup stops a second build.
 */
package com.telletia.lexi.topic_list;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.telletia.lexi.R;
import com.telletia.lexi.topic.Topic;

public class CardListFragment extends Fragment implements CardListContract.View{


    CardListContract.Presenter presenter;
    TableLayout tableLayout;

    private View view;

    private Topic[] topics;

    /**
     * Set when onCreateView or onResume built the cards. onResume builds only when that did not
     * happen, which avoids adding rows twice.
     */
    boolean viewSetup = false;

    @Override
    public void setPresenter(CardListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setTopics(Topic[] topics) {
        this.topics = topics;
    }

    public Topic[] getTopics() {
        return topics;
    }

    public CardListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_card_list, container, false);
        tableLayout = view.findViewById(R.id.card_layout);
        if (topics != null) {
            setupViews();
            viewSetup = true;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers topics supplied after onCreateView ran but before the fragment resumed.
        if (!viewSetup && topics != null) {
            setupViews();
            viewSetup = true;
        }
    }

    void setupViews() {

        // The card height is the full display height minus 70 pixels, split four ways; for
        // example, 1990 pixels gives 480 per card.
        int viewheight = (Resources.getSystem().getDisplayMetrics().heightPixels - 70) / 4;


        TableRow tr = new TableRow(getContext());
        // A width of 0 with weight 1 makes the cards in a row share the width equally. One params
        // object is shared by every card.
        TableRow.LayoutParams cardParams = new TableRow.LayoutParams
                (0, viewheight);
        cardParams.bottomMargin = 5;
        cardParams.leftMargin = 5;
        cardParams.rightMargin = 5;
        cardParams.topMargin = 5;
        cardParams.weight = 1;

        for (int i = 0; i < topics.length; i++) {
            // The click handler indexes the topics field when clicked, so an array replaced
            // through setTopics later changes which topic is delivered.
            final int final_i = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(topics[final_i].getImage());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    presenter.topicSelected(topics[final_i]);
                }
            });
            imageView.setLayoutParams(cardParams);
            // An even index starts a new row and an odd index joins the row just added. Five
            // topics give rows [0,1], [2,3] and [4].
            if (i % 2 == 0) {
                tr = new TableRow(getContext());
                tr.setLayoutParams(new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tr.removeAllViews();
                tr.addView(imageView);
                tableLayout.addView(tr);
            } else {
                tr.addView(imageView);
            }
        }
    }

    public interface CardListFragmentListener {
        void onTopicSelected(Topic topic);
    }
}
