/*
 * Shows exhibitors as rows of R.layout.row_exhibitor, each with a title, an optional level line
 * and a logo loaded by Picasso. onBindViewHolder sets or clears each optional part on every bind
 * because holders are reused for other positions. A click opens ExhibitorDetailsActivity for the
 * tagged position. When the host is MyVisitsActivity, the detail screen is started for a result so
 * it can report back.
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

import com.squareup.picasso.Picasso;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.ExhibitorDetailsActivity;
import com.drareren.eurogin2017.activities.MyVisitsActivity;
import com.drareren.eurogin2017.data.Exhibitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying exhibitors
 * in a list.
 */
public class ExhibitorAdapter extends RecyclerView.Adapter<ExhibitorAdapter.ExhibitorViewHolder>
        implements View.OnClickListener {

    private final Context context;
    /**
     * The constructor overwrites this initial list, and setExhibitors may set null; getItemCount
     * turns null into zero rows.
     */
    private List<Exhibitor> exhibitors = new ArrayList<Exhibitor>();

    public ExhibitorAdapter(final Context context, final List<Exhibitor> exhibitors) {
        this.context = context;
        this.exhibitors = exhibitors;
    }

    public void setExhibitors(final List<Exhibitor> exhibitors) {
        // No notify call happens here; the caller has to refresh the RecyclerView after swapping
        // lists.
        this.exhibitors = exhibitors;
    }

    @Override
    public ExhibitorAdapter.ExhibitorViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exhibitor, parent, false);
        return new ExhibitorAdapter.ExhibitorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExhibitorAdapter.ExhibitorViewHolder holder, final int position) {
        final Exhibitor exhibitor = exhibitors.get(position);

        holder.titleView.setText(exhibitor.getTitle());

        final String exhibitorLevel = exhibitor.getLevel();
        // getLevel() must not be null. A blank or whitespace-only level hides the view with GONE
        // so it takes no space, and a recycled row that showed a level is hidden again.
        if (!exhibitorLevel.trim().isEmpty()) {
            holder.roomView.setText(exhibitorLevel);
            holder.roomView.setVisibility(View.VISIBLE);
        } else {
            holder.roomView.setVisibility(View.GONE);
        }

        final String exhibitorUrl = exhibitor.getUrl();
        // Only a non-blank URL is loaded, at 200x200. The URL must not be null. A blank one
        // clears the logo a recycled row may still show, and any load still under way for it.
        if (!exhibitorUrl.trim().isEmpty()) {
            Picasso.with(context).load(exhibitorUrl).resize(200, 200).centerCrop().into(holder.logoView);
        } else {
            Picasso.with(context).cancelRequest(holder.logoView);
            holder.logoView.setImageDrawable(null);
        }

        // The tag holds the bound position, which onClick uses to pick the exhibitor.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return exhibitors != null ? exhibitors.size() : 0;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(context, ExhibitorDetailsActivity.class);
        final int position = (int) v.getTag();
        // The detail screen receives the exhibitor's getSessionId() value under "exhibitor",
        // together with its list position.
        intent.putExtra("exhibitor", exhibitors.get(position).getSessionId());
        intent.putExtra("position", position);
        App.setBackNavigation(true);

        // Only MyVisitsActivity gets request code 14 and a "parent" extra naming it, so its result
        // handler can match the reply to this list; any other host starts the detail screen
        // without expecting a result.
        if (context instanceof MyVisitsActivity) {
            final MyVisitsActivity myVisitsActivity = (MyVisitsActivity) context;
            intent.putExtra("parent", MyVisitsActivity.class.getSimpleName());
            myVisitsActivity.startActivityForResult(intent, 14);
        } else {
            context.startActivity(intent);
        }
    }

    class ExhibitorViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView titleView;
        private TextView roomView;

        ExhibitorViewHolder(final View view) {
            super(view);
            logoView = (ImageView) view.findViewById(R.id.imageView_exhibitor);
            titleView = (TextView) view.findViewById(R.id.textview_title);
            roomView = (TextView) view.findViewById(R.id.textview_programme_room);
        }
    }
}
