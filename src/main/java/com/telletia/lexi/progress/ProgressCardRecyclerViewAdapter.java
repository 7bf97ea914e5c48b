/*
 * Shows each Progress entry as a card with its words joined by commas and an image loaded by the
 * entry's image name. The adapter owns its backing list. addResult appends one entry and refreshes
 * the whole view, while addProgressList replaces the full contents.
 */
package com.telletia.lexi.progress;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletia.lexi.R;
import com.telletia.lexi.Utils.ImageHelper;
import com.telletia.lexi.topic.Progress;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that displays {@link Progress} entries.
 */
public class ProgressCardRecyclerViewAdapter extends RecyclerView.Adapter<ProgressCardRecyclerViewAdapter.ViewHolder> {

    /**
     * Backing list for every row; positions passed to onBindViewHolder index straight into it.
     */
    private final ArrayList<Progress> mValues = new ArrayList<>();


    public ProgressCardRecyclerViewAdapter() {}


    /**
     * Copies the given entries so later changes to the caller's list do not reach the adapter.
     */
    public ProgressCardRecyclerViewAdapter(ArrayList<Progress> progresses) {
        mValues.addAll(progresses);
    }

    void addProgressList(ArrayList<Progress> progressList){
        // Clearing first makes this a replace, not an append: passing a list of three entries
        // leaves exactly those three.
        mValues.clear();
        mValues.addAll(progressList);
    }

    void addResult(Progress progress) {
        mValues.add(progress);
        // Signals a full data change rather than a single insert, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_progresscard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The holder's progress must be set before setText, because holder.toString reads it to
        // build the label.
        holder.progress = mValues.get(position);
        holder.mContentView.setText(holder.toString());
        String imageName = mValues.get(position).getImageName();
        holder.imageView.setImageBitmap(ImageHelper.readImageFile(imageName));


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public Progress progress;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(R.id.content);
            imageView = view.findViewById(R.id.progress_image);
        }

        /**
         * Joins the progress words with ", ".
         */
        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            for(int i=0;i<progress.getWords().length-1;i++){
                stringBuilder.append(progress.getWords()[i]+", ");
            }

            stringBuilder.append(progress.getWords()[progress.getWords().length-1]);
            return stringBuilder.toString() ;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so all rows share one view type and one layout.
        return super.getItemViewType(position);
    }
}
