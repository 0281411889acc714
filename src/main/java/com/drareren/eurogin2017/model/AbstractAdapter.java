/*
 * Binds a list of Abstract entities to rows of R.layout.row_abstract, each showing a title and a
 * "type, theme" line. The labels for that line come from App.getDataStore() lookups keyed by the
 * entity's numeric type and theme ids. Each bound row stores its position as its view tag and uses
 * this adapter as its click listener. onClick reads that tag back, serializes the chosen item with
 * Gson and opens AbstractActivity with it.
 */
package com.drareren.eurogin2017.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.AbstractActivity;
import com.drareren.eurogin2017.model.entity.Abstract;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying abstracts
 * in a list.
 */
public class AbstractAdapter extends RecyclerView.Adapter<AbstractAdapter.AbstractViewHolder>
        implements View.OnClickListener {

    private final Context context;
    /**
     * The constructor replaces this empty list, so the field may still become null; getItemCount
     * treats null as zero rows.
     */
    private List<Abstract> items = new ArrayList<Abstract>();

    public AbstractAdapter(final Context context, final List<Abstract> programs) {
        this.context = context;
        this.items = programs;
    }

    public void setItems(final List<Abstract> programs) {
        // Only the reference is swapped; no notify call is made here, so the RecyclerView redraws
        // only when the caller notifies it.
        this.items = programs;
    }

    @Override
    public AbstractAdapter.AbstractViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_abstract, parent, false);
        return new AbstractAdapter.AbstractViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AbstractAdapter.AbstractViewHolder holder, final int position) {
        final Abstract item = items.get(position);
        // The tag is the position at bind time, which onClick reads back to find the item.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.titleView.setText(item.getTitle());
        // "%1s" and "%2s" are minimum widths, not argument indexes, so labels print unchanged; for
        // example, type label "Oral" and theme label "Screening" give "Oral, Screening".
        final String line = String.format("%1s, %2s", typeName(item.getType()), themeName(item.getTheme()));
        holder.typeView.setText(line);
    }

    private String typeName(final int type) {
        // getLabel() is called directly on the lookup result, so every type id shown needs a
        // matching "Type" entry in the data store; themeName has the same need for "Theme".
        return App.getDataStore().getAbstractInfoByIdAndType(type,"Type").getLabel();
    }

    private String themeName(final int theme) {
        return App.getDataStore().getAbstractInfoByIdAndType(theme,"Theme").getLabel();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(context, AbstractActivity.class);
        // The cast unboxes the Integer stored as the tag in onBindViewHolder.
        final int position = (int) view.getTag();
        final Abstract item = items.get(position);
        // The whole session, turned into a string by toJson(item), travels under "AbstractId" rather
        // than a numeric id.
        String json = new Gson().toJson(item);
        intent.putExtra("AbstractId", json);
        App.setBackNavigation(true);
        context.startActivity(intent);
    }

    public class AbstractViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView typeView;

        public AbstractViewHolder(final View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textview_title);
            typeView = (TextView) view.findViewById(R.id.textview_type);
        }
    }
}
