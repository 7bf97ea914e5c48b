/*
 * Holds the screen that lists saved progress cards, backed by a single adapter it creates with the
 * fragment. Each time the fragment resumes, it reloads the saved list from shared preferences and
 * hands it to the adapter, replacing what the adapter held. Callers can also append one entry
 * through addProgress, which refreshes the list at once.
 */
package com.telletia.lexi.progress;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletia.lexi.R;
import com.telletia.lexi.Utils.SharedPreferencesHelper;
import com.telletia.lexi.topic.Progress;

import java.util.ArrayList;

/**
 * A fragment showing the list of saved progress cards.
 */
public class ProgressCardFragment extends Fragment {


    private ProgressCardRecyclerViewAdapter progressCardRecyclerViewAdapter = new ProgressCardRecyclerViewAdapter();

    /**
     * Appends to the adapter's list, which then refreshes the whole RecyclerView, so this can run
     * before or after the view exists.
     */
    public void addProgress(Progress progress){
        progressCardRecyclerViewAdapter.addResult(progress);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progresscard_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            recyclerView.setAdapter(progressCardRecyclerViewAdapter);

        }
        return view;
    }


    @Override
    public void onResume(){
        super.onResume();
        // A null result means nothing was saved, and the adapter keeps its current entries;
        // otherwise the saved list replaces everything, including entries added earlier through
        // addProgress.
        ArrayList<Progress> progress = SharedPreferencesHelper.getArrayList(getContext(),SharedPreferencesHelper.Progresskey);
        if(progress!=null){
            progressCardRecyclerViewAdapter.addProgressList(progress);
        }
    }

}
