/*
 * Keeps a growing list of log lines and shows each one in the content TextView of a
 * fragment_debugitem row. addResult appends a line and cleanupResult empties the list; both redraw
 * the whole list.
 */
package com.telletia.lexi.debug;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletia.lexi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that shows the conversation log, one line a row.
 */
public class MyDebugItemRecyclerViewAdapter extends RecyclerView.Adapter<MyDebugItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Only addResult and cleanupResult change this list, and both notify the RecyclerView, so they
     * must run on the main thread.
     */
    private final List<String> mValues = new ArrayList<>();

    void addResult(String result) {
        mValues.add(result);
        // Every row is rebound, not just the new one.
        notifyDataSetChanged();
    }

    void cleanupResult() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_debugitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mContentView.setText(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mContentView;

        public ViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding only sets the text.
            mContentView = view.findViewById(R.id.content);
        }
    }
}
