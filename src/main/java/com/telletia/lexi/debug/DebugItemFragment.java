/*
 * Shows debug text lines in a vertical RecyclerView; addItem and cleanUp forward to a single
 * adapter that is created together with the fragment.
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

import com.telletia.lexi.R;

/**
 * A fragment representing a list of Items.
 */
public class DebugItemFragment extends Fragment {

    /**
     * Created with the fragment rather than with its view, so addItem and cleanUp work before
     * onCreateView, and the entries outlive a rebuilt view for as long as this instance lives.
     */
    private MyDebugItemRecyclerViewAdapter myDebugItemRecyclerViewAdapter = new MyDebugItemRecyclerViewAdapter();


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DebugItemFragment() {
    }

    public void cleanUp(){
        myDebugItemRecyclerViewAdapter.cleanupResult();
    }

    public void addItem(String newItem) {
        myDebugItemRecyclerViewAdapter.addResult(newItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_debugitem_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            // The list is set up only when the layout root is itself a RecyclerView; otherwise the
            // view is returned with no adapter attached.
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(myDebugItemRecyclerViewAdapter);
        }
        return view;
    }

}
