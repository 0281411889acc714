/*
 * Lists Chairman entries as faculty rows of R.layout.item_faculty, each with a title and a photo.
 * Every row holds two overlapping images: a CircleImageView for a loaded photo and a plain
 * ImageView for the fallback icon. updateLoadState keeps just one of them visible and is driven by
 * Picasso's load callback or by a missing URL. A click opens FacultyDetailsActivity, and
 * MyVisitsActivity hosts start it for a result so they learn which position changed.
 */
package com.drareren.eurogin2017.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.FacultyDetailsActivity;
import com.drareren.eurogin2017.activities.MyVisitsActivity;
import com.drareren.eurogin2017.data.Chairman;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying faculty
 * in a list.
 */
public class FacultyAdapter extends RecyclerView.Adapter<FacultyAdapter.FacultyViewHolder>
        implements View.OnClickListener {

    private final Context context;
    /**
     * The constructor replaces this list; a null list later set through setFaculty counts as zero
     * rows in getItemCount.
     */
    private List<Chairman> faculty = new ArrayList<>();

    public FacultyAdapter(final Context context, final List<Chairman> speakers) {
        this.context = context;
        this.faculty = speakers;
    }

    public void setFaculty(final List<Chairman> speakers) {
        // The list reference is swapped without notifying the RecyclerView.
        this.faculty = speakers;
    }

    @Override
    public FacultyAdapter.FacultyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faculty, parent, false);
        return new FacultyAdapter.FacultyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FacultyAdapter.FacultyViewHolder holder, final int position) {
        final Chairman visit = faculty.get(position);

        // getPlace() supplies the photo URL and must not be null; a blank value skips Picasso
        // entirely.
        final String url = visit.getPlace();
        if (!url.trim().isEmpty()) {
            // The photo is loaded at 200x200, with ic_faculty_details as both fallback drawables.
            // The callback's onSuccess() switches the row to the circular photo and onError() switches it back
            // to the plain icon.
            Picasso.with(context)
                    .load(url)
                    .resize(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.ic_faculty_details)
                    .error(R.drawable.ic_faculty_details)
                    .into(holder.circleView, new Callback() {
                        @Override
                        public void onSuccess() {
                            updateLoadState(holder, true);
                        }

                        @Override
                        public void onError() {
                            updateLoadState(holder, false);
                        }
                    });
        } else {
            // With no URL, the row switches straight to the plain icon, so a recycled row does not
            // keep showing the previous speaker's circular photo.
            updateLoadState(holder, false);
        }
        // The row's title text is the entity's getDateRange() value.
        holder.titleView.setText(visit.getDateRange());
        holder.rowView.setTag(position);
        holder.rowView.setOnClickListener(this);
    }

    /**
     * The two views are toggled with INVISIBLE rather than GONE, so both keep their space and the
     * row does not change size when the photo arrives or fails. Success also colours the circle's
     * border with R.color.green_grass.
     */
    private void updateLoadState(final FacultyViewHolder holder, final boolean success) {
        if (success) {
            holder.circleView.setVisibility(View.VISIBLE);
            holder.circleView.setBorderColor(android.support.v4.content.ContextCompat.getColor(context, R.color.green_grass));
            holder.photoView.setVisibility(View.INVISIBLE);
        } else {
            holder.circleView.setVisibility(View.INVISIBLE);
            holder.photoView.setVisibility(View.VISIBLE);
            holder.photoView.setImageResource(R.drawable.ic_faculty_details);
        }
    }

    @Override
    public int getItemCount() {
        return faculty != null ? faculty.size() : 0;
    }

    @Override
    public void onClick(final View v) {
        final int position = (int) v.getTag();
        final Chairman speaker = faculty.get(position);
        final Intent intent = new Intent(context, FacultyDetailsActivity.class);
        // FacultyDetailsActivity receives the getRoom() value under "speaker".
        intent.putExtra("speaker", speaker.getRoom());
        App.setBackNavigation(true);
        // Only in MyVisitsActivity are "parent" and "position" added and request code 13 used, so
        // the result can name the row to update; other hosts start the screen without extras
        // beyond "speaker".
        if (context instanceof MyVisitsActivity) {
            intent.putExtra("parent", MyVisitsActivity.class.getSimpleName());
            intent.putExtra("position", position);
            ((MyVisitsActivity) context).startActivityForResult(intent, 13);
        } else {
            context.startActivity(intent);
        }
    }

    class FacultyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView circleView;
        private final TextView titleView;
        private final View rowView;
        private final ImageView photoView;

        FacultyViewHolder(final View view) {
            super(view);
            photoView = (ImageView) view.findViewById(R.id.imageView_faculty);
            circleView = (CircleImageView) view.findViewById(R.id.circleImageView_faculty);
            titleView = (TextView) view.findViewById(R.id.textView_title);
            // The root view itself is kept, so the tag and click listener sit on the whole row.
            rowView = view;
        }
    }
}
