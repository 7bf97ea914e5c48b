/*
 * Lists script names saved in shared preferences, lets the user tick some, and hands the chosen
 * names to a listener. loadScript rebuilds the list models from
 * SharedPreferencesHelper.fetchedFile and passes them to the adapter. fetchScript first empties
 * that stored list and then refills it from FirebaseHelper, reloading after each step. Views are
 * bound in onCreateView, so the click handlers run only after it has completed.
 */
package com.telletia.lexi.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telletia.lexi.R;
import com.telletia.lexi.Utils.SharedPreferencesHelper;
import com.telletia.lexi.firebase.FirebaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class ScriptItemFragment extends Fragment {

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ScriptItemFragment() {
    }

    private OnScriptListFragmentInteractionListener mListener;

    @BindView(R.id.scriptRecycleView)
    RecyclerView mRecyclerView;

    @BindView(R.id.selected)
    Button selected;

    /**
     * Reused across loads: loadScript clears and refills it, and the same instance is passed to
     * the adapter each time.
     */
    List<ScriptItemModel> scriptnames = new ArrayList<>();
    private ScriptItemRecyclerViewAdapter adapter = new ScriptItemRecyclerViewAdapter();

    @OnClick(R.id.selected)
    public void selectScript(View view) {
        String[] scriptNames = adapter.getSelectedScript();
        // With nothing selected the click does nothing; otherwise mListener must already have been
        // set through setmListener.
        if (scriptNames.length > 0) {
            mListener.onSelectedScript(scriptNames);
        }
    }

    @OnClick(R.id.fetchscript)
    public void fetchScript(View view) {
        // Storing an empty array and reloading clears the visible list at once, so old names do
        // not show while the fetch is under way.
        SharedPreferencesHelper.setFetchedFile(new String[0]);
        loadScript();
        FirebaseHelper firebaseHelper = new FirebaseHelper();
        firebaseHelper.mCallback = new FirebaseHelper.FirebaseListener() {
            @Override
            public void onFetchCompleted(String[] scriptList) {
                // The fetched names replace the stored ones before the reload, because loadScript
                // reads only from preferences.
                SharedPreferencesHelper.setFetchedFile(scriptList);
                loadScript();
            }
        };
        firebaseHelper.fetchData(false);
    }

    public void setmListener(OnScriptListFragmentInteractionListener listener) {
        this.mListener = listener;
    }

    public void loadScript() {
        scriptnames.clear();
        for (String scriptItem : SharedPreferencesHelper.fetchedFile()) {
            ScriptItemModel scriptItemModel = new ScriptItemModel();
            // Every load starts with nothing selected, so a fetch drops any earlier selection.
            scriptItemModel.setSelected(false);
            scriptItemModel.setName(scriptItem);
            scriptnames.add(scriptItemModel);
        }
        adapter.setList(scriptnames);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scriptitem_list, container, false);
        ButterKnife.bind(this, view);
        Context context = view.getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so setmListener must be called again after reattaching before a
        // selection can be sent.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.reset();
    }

    /**
     * Receives the scripts chosen in this fragment.
     */
    public interface OnScriptListFragmentInteractionListener {
        /**
         * Called with the adapter's selected names, and only when at least one name is selected.
         */
        void onSelectedScript(String[] scripts);
    }

}
