/*
 * Shows one CheckBox per ScriptItemModel and keeps each box's checked state in its model, so the
 * state survives row recycling. setList swaps in a new list, getSelectedScript collects the
 * checked names, and reset unchecks everything. Since setList keeps the reference it is given, the
 * models are shared with the caller.
 */
package com.telletia.lexi.debug;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telletia.lexi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that shows the fetched scripts, each with a check.
 */
public class ScriptItemRecyclerViewAdapter extends RecyclerView.Adapter<ScriptItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Replaced wholesale by setList; the list passed in is used as is, not copied.
     */
    private List<ScriptItemModel> mValues = new ArrayList<>();

    void setList(List<ScriptItemModel> list) {
        mValues = list;
        notifyDataSetChanged();
    }

    /**
     * The names of the checked rows, in list order.
     */
    String[] getSelectedScript() {
        // With rows a, b and c and only a and c checked, this returns {"a", "c"}; with none
        // checked it returns an empty array, never null.
        List<String> selected = new ArrayList<>();
        for (ScriptItemModel item : mValues) {
            if (item.isSelected()) {
                selected.add(item.getName());
            }
        }
        return selected.toArray(new String[0]);
    }

    void reset() {
        // The models are changed first and then every row is redrawn, so the boxes show unchecked.
        for (ScriptItemModel item : mValues) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_scriptitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured for this bind, so a recycled holder writes only to the model it
        // currently shows.
        final ScriptItemModel item = mValues.get(position);
        // The listener is cleared first, so that showing a recycled row does not change a model.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setText(item.getName());
        // The box takes its state from the model, never the other way round, while no listener is
        // attached.
        holder.mCheckBox.setChecked(item.isSelected());
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder; its text is the script name.
         */
        public final CheckBox mCheckBox;

        public ViewHolder(View view) {
            super(view);
            mCheckBox = view.findViewById(R.id.script_check);
        }
    }
}
