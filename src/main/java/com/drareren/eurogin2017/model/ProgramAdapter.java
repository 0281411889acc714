/*
 * Renders sessions as rows of R.layout.item_program with date, time and place, title, speaker
 * lines and a location line. onBindViewHolder fills the texts first, and updateVisibility then
 * reads those texts back to hide empty ones and to set the star and note icons by host activity. A
 * click opens ProgramDetailActivity for the tagged position. Known hosts start it for a result
 * with request code 12 and a "parent" extra naming the host.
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

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.FacultyDetailsActivity;
import com.drareren.eurogin2017.activities.MyVisitsActivity;
import com.drareren.eurogin2017.activities.ProgramActivity;
import com.drareren.eurogin2017.activities.ProgramDetailActivity;
import com.drareren.eurogin2017.activities.ProgramListActivity;
import com.drareren.eurogin2017.activities.SearchResultActivity;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.database.FormatUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying program
 * in a list.
 */
public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder>
        implements View.OnClickListener {

    private final Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<Session> programs;

    /**
     * Constructor
     *
     * @param context  context implementing the needed rendering
     * @param programs list of programs to be rendered
     **/
    public ProgramAdapter(final Context context, final List<Session> programs) {
        this.context = context;
        this.programs = programs;
    }

    public void setPrograms(final List<Session> programs) {
        // Only the reference changes; notifying the RecyclerView is left to the caller.
        this.programs = programs;
    }

    @Override
    public int getItemCount() {
        return programs != null ? programs.size() : 0;
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false);
        return new ProgramAdapter.ProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProgramAdapter.ProgramViewHolder holder, final int position) {
        final Session program = programs.get(position);

        // getDepartment() holds the session date string that formatFrenchDate turns into display
        // text.
        final String programDate = program.getDepartment();
        final String formattedDate = FormatUtils.formatFrenchDate(programDate);
        holder.dateView.setText(formattedDate);

        final String programStartTime = program.getOffice().replace(":", ":");
        final String programRoom = program.getBuilding().replace(":", ":");
        // getOffice() and getBuilding() must be non-null; for example, "09:00" and "Hall B" show
        // as "09:00" above "Hall B".
        final String formattedTime = String.format("%s\n%s",
                programStartTime,
                programRoom);
        holder.timeView.setText(formattedTime);

        holder.titleView.setText(program.getTitle());
        List<String> speakers = new ArrayList<>();
        // getMobile() and getName() each become a speaker line only when non-null, non-empty and
        // not the text "null" in any case; joined with "\n", an empty list gives "", which
        // updateVisibility then hides.
        if (program.getMobile() != null && !program.getMobile().equalsIgnoreCase("null") && !program.getMobile().isEmpty()) {
            speakers.add(program.getMobile());
        }
        if (program.getName() != null && !program.getName().equalsIgnoreCase("null") && !program.getName().isEmpty()) {
            speakers.add(program.getName());
        }

        final String line = StringUtils.join(speakers, "\n");
        holder.themeView.setText(line);

        holder.roomView.setText(program.getWebsite());

        // The tag is the bound position, which onClick reads to pick the session.
        holder.rowView.setTag(position);
        holder.rowView.setOnClickListener(this);

        holder.roomView.setText(program.getWebsite());

        // This must run after the texts above are set, since it decides visibility from the text
        // now in each view.
        updateVisibility(program, holder);
    }

    /**
     * Sets the optional icons and hides each text view whose content is blank. The rules depend on
     * the host, since the MyVisitsActivity list shows notes instead of stars.
     */
    private void updateVisibility(final Session item, final ProgramViewHolder holder) {
        // getYearsExperience() == 1 shows the star outside MyVisitsActivity. Any other value hides
        // it with GONE if it is showing; inside MyVisitsActivity a value of 1 leaves the star as
        // the recycled row had it.
        if (item.getYearsExperience() == 1) {
            if (!(context instanceof MyVisitsActivity)) {
                holder.starView.setVisibility(View.VISIBLE);
            }
        } else if (holder.starView.getVisibility() == View.VISIBLE) {
            holder.starView.setVisibility(View.GONE);
        }

        // The note icon appears only in MyVisitsActivity and only for non-blank
        // getQualifications().
        if (item.getQualifications() != null && !item.getQualifications().trim().isEmpty() && context instanceof MyVisitsActivity) {
            holder.noteView.setVisibility(View.VISIBLE);
        } else {
            holder.noteView.setVisibility(View.GONE);
        }
        holder.titleView.setVisibility(!holder.titleView.getText().toString().trim().isEmpty() ? View.VISIBLE : View.GONE);
        holder.themeView.setVisibility(!holder.themeView.getText().toString().trim().isEmpty() ? View.VISIBLE : View.GONE);
        holder.roomView.setVisibility(!holder.roomView.getText().toString().trim().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View v) {

        final int position = (int) v.getTag();
        final Session clicked = programs.get(position);
        final Intent intent = new Intent(context, ProgramDetailActivity.class);
        // The detail screen gets getFacultyId() under "session" and the list position under
        // "position".
        intent.putExtra("session", clicked.getFacultyId());
        intent.putExtra("position", position);
        App.setBackNavigation(true);
        // Each known host starts the screen with request code 12 and its own class name as
        // "parent". The ProgramListActivity branch sends FacultyDetailsActivity's simple name. An
        // unknown host starts the screen with no result expected.
        if (context instanceof MyVisitsActivity) {
            intent.putExtra("parent", MyVisitsActivity.class.getSimpleName());
            ((MyVisitsActivity)context).startActivityForResult(intent, 12);
        } else if (context instanceof ProgramActivity) {
            intent.putExtra("parent", ProgramActivity.class.getSimpleName());
            ((ProgramActivity)context).startActivityForResult(intent, 12);
        } else if (context instanceof SearchResultActivity) {
            intent.putExtra("parent", SearchResultActivity.class.getSimpleName());
            ((SearchResultActivity)context).startActivityForResult(intent, 12);
        } else if (context instanceof FacultyDetailsActivity) {
            intent.putExtra("parent", FacultyDetailsActivity.class.getSimpleName());
            ((FacultyDetailsActivity)context).startActivityForResult(intent, 12);
        } else if (context instanceof ProgramListActivity) {
            intent.putExtra("parent", FacultyDetailsActivity.class.getSimpleName());
            ((ProgramListActivity)context).startActivityForResult(intent, 12);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Static, so holders keep no reference to the adapter; updateVisibility and onClick reach the
     * context through the adapter instead.
     */
    static class ProgramViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final TextView dateView;
        private final TextView titleView;
        private final TextView themeView;
        private final View rowView;
        private final TextView roomView;
        private ImageView starView;
        private ImageView noteView;

        ProgramViewHolder(final View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.textView_time);
            dateView = (TextView) view.findViewById(R.id.textView_date);
            titleView = (TextView) view.findViewById(R.id.textView_title);
            themeView = (TextView) view.findViewById(R.id.textView_label_theme);
            roomView = (TextView) view.findViewById(R.id.textView_room);
            starView = (ImageView) view.findViewById(R.id.imageView_star);
            noteView = (ImageView) view.findViewById(R.id.imageView_note);
            rowView = view;
        }
    }
}
