/*
 * Fills a RecyclerView with program interventions, one item_program_details row for each. bindRow
 * sets the title, the time and a clickable speaker block, and tags both buttons with the row
 * position. It then sets visibility from the bound text, so bindDetails must run before
 * updateVisibility. The adapter itself is the buttons' click listener: onClick reads the tag back
 * to find the intervention, then either shows an AskQuestionDialog or opens the abstract URL. The
 * speaker spans look up, in a map built for each row, the value stored for the clicked label, and
 * start FacultyDetailsActivity with it.
 */
package com.drareren.eurogin2017.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.FacultyDetailsActivity;
import com.drareren.eurogin2017.data.Intervention;
import com.drareren.eurogin2017.data.Speaker;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.database.NavigationUtils;
import com.drareren.eurogin2017.dialog.AskQuestionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgramDetailsAdapter extends RecyclerView.Adapter
		implements View.OnClickListener {

	/**
	 * context starts the detail activity and resolves strings; fragmentManager is used to show the
	 * dialog and is passed to openWebPage.
	 */
	private final Context context;
	private final ArrayList<Intervention> interventions;
	private final FragmentManager fragmentManager;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// All rows share one layout, so the view type is ignored.
		return createDetailsViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindRow((DetailsViewHolder) viewHolder, i);
	}
	
    /* Public constructor */
    public ProgramDetailsAdapter(Context context, ArrayList<Intervention> interventions, FragmentManager fragmentManager) {
        this.context = context;
        this.interventions = interventions;
		this.fragmentManager = fragmentManager;
    }

	public ProgramDetailsAdapter.DetailsViewHolder createDetailsViewHolder(ViewGroup parent, int viewType) {
        /* Inflate the view */
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_details, parent, false);
        return new ProgramDetailsAdapter.DetailsViewHolder(v);
    }

	public void bindRow(ProgramDetailsAdapter.DetailsViewHolder details, int position) {
        final Intervention intervention = interventions.get(position);
		bindDetails(intervention, details);
		bindClickListeners(details, position);
		updateVisibility(details);
		bindAbstractButton(intervention, details);
    }

    @Override
    public int getItemCount() {
        return interventions.size();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** Button - Ask Question */
		case R.id.button_ask_question: {
			// The tag is the position stored by bindClickListeners, set again whenever a recycled
			// row is rebound.
			int pos = (int) v.getTag();
			Intervention intervention = interventions.get(pos);
			AskQuestionDialog dialog = AskQuestionDialog.newInstance(intervention.getId(),
					intervention.getTitle());
			dialog.show(fragmentManager, AskQuestionDialog.class.getSimpleName());
			break;
		}

		/** Button - Abstract */
		case R.id.button_abstract: {
			int pos = (int) v.getTag();
			String abstractUrl = interventions.get(pos).getAbstractUrl();
			NavigationUtils.openWebPage(context, context.getString(R.string.abstract_url),
					abstractUrl, fragmentManager);
			break;
		}
		}
	}

	private void bindDetails(Intervention interv, DetailsViewHolder details) {
		/** Add the row data to our widgets */
		details.title.setText(interv.getTitle());
		// Null means the intervention has no speakers.
		final SpannableString text = buildSpeakerSpans(interv.getId());
		if (text != null) {
			details.subtitle1.setText(text);
			details.subtitle1.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// Cleared too, so updateVisibility keeps a recycled row's speakers hidden.
			details.subtitle1.setText("");
			details.subtitle1.setVisibility(View.GONE);
		}

		final String startTime = interv.getStartTime();
		final String endTime = interv.getEndTime();
		// Start and end go on two lines and each colon becomes "h", so "09:00" and "10:30" give
		// "09h00 -" above "10h30".
		final String timeFormat = startTime + " -\n" +endTime;
		details.time.setText(timeFormat.replace(":", "h"));
	}

	private void bindClickListeners(DetailsViewHolder details, int position) {
		/** Add click listeners to our buttons */
		details.abstractButton.setTag(position);
		details.abstractButton.setOnClickListener(this);
		details.askQuestionButton.setTag(position);
		details.askQuestionButton.setOnClickListener(this);
	}

	private void openSpeakerDetails(String speakerId) {
		final Intent intent = new Intent(context, FacultyDetailsActivity.class);
		// The "speaker" extra receives the value mapped from the clicked span, which is the
		// speaker's room field.
		intent.putExtra("speaker", speakerId);
		App.setBackNavigation(true);
		context.startActivity(intent);
	}

	/**
	 * Hides each text view whose text is empty; subtitle1 must already be bound, or a recycled row
	 * would keep the previous row's visibility.
	 */
	private void updateVisibility(DetailsViewHolder details) {
		details.title.setVisibility(details.title.getText().toString().isEmpty() ?
				View.GONE :
				View.VISIBLE);
		details.subtitle1.setVisibility(details.subtitle1.getText().toString().isEmpty() ?
				View.GONE :
				View.VISIBLE);
		details.subtitle2.setVisibility(details.subtitle2.getText().toString().isEmpty() ?
				View.GONE :
				View.VISIBLE);
		details.subtitle3.setVisibility(!details.subtitle3.getText().toString().isEmpty() ?
				View.VISIBLE :
				View.GONE);
	}

	private void bindAbstractButton(final Intervention interv, DetailsViewHolder details) {
		final String abstractUrl = interv.getAbstractUrl();
		// getAbstractUrl must not be null. An empty URL hides the button.
		details.abstractButton.setVisibility(!abstractUrl.isEmpty() ?
				View.VISIBLE :
				View.GONE);
	}

	/**
	 * Builds one line per speaker, as "startDate endDate (location)" with the location part left
	 * out when empty, and records where each line ends, counting its newline.
	 */
	private SpannableString buildSpeakerSpans(final int interventId) {
		final EventDatabaseHelper dbHelper = App.getDataStore();
		final ArrayList<Speaker> speakers = dbHelper.getSpeakersByIntervention(interventId);
		if (!speakers.isEmpty()) {
			final Map<String, String> map = new HashMap<>();
			String labels = "";
			ArrayList<Integer> delimiters = new ArrayList<>();
			for (int i = 0; i < speakers.size(); i++) {
				final Speaker speaker = speakers.get(i);
				String label = speaker.getStartDate() + " " + speaker.getEndDate();
				label += speaker.getLocation().isEmpty() ? "" : " (" + speaker.getLocation() + ")";
				// The key is the label before the newline is added, which is exactly the text its
				// span covers; two speakers with the same label share one entry, and the later
				// room replaces the earlier.
				map.put(label, speaker.getRoom());
				if (i < speakers.size() - 1) {
					label += "\n";
				}
				labels += label;
				delimiters.add(labels.length());
			}

			SpannableString result = new SpannableString(labels);
			// Each span starts at the previous end offset and stops just before the newline,
			// except the last. For the lines "A B (R1)" and "C D" the offsets are 9 and 12, which
			// gives spans 0–8 and 9–12.
			for (int i = 0; i < delimiters.size(); i++) {
				int start = 0;
				if (i > 0) {
					start = delimiters.get(i - 1);
				}
				int end;
				if (i < delimiters.size() - 1) {
					end = delimiters.get(i) - 1;
				} else {
					end = delimiters.get(i);
				}
				final String key = labels.substring(start, end);
				final ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						final String speaker = map.get(key);
						openSpeakerDetails(speaker);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Keeps the default link drawing from super but removes the underline.
						ds.setUnderlineText(false);
					}
				};
				result.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			return result;
		}
		return null;
	}

	class DetailsViewHolder extends RecyclerView.ViewHolder {
		private final TextView time;
		private final TextView title;
		private final TextView subtitle1;
		private final TextView subtitle2;
		private final TextView subtitle3;
		private final Button askQuestionButton;
		private final Button abstractButton;

		DetailsViewHolder(View itemView) {
			super(itemView);
			time = (TextView) itemView.findViewById(R.id.textView_detail_content_time);
			title = (TextView) itemView.findViewById(R.id.textView_detail_content_title);
			subtitle1 = (TextView) itemView.findViewById(R.id.textView_detail_content_sub_1);
			subtitle2 = (TextView) itemView.findViewById(R.id.textView_detail_content_sub_2);
			subtitle3 = (TextView) itemView.findViewById(R.id.textView_detail_content_sub_3);
			askQuestionButton = (Button) itemView.findViewById(R.id.button_ask_question);
			abstractButton = (Button) itemView.findViewById(R.id.button_abstract);
			// The ask-question button starts INVISIBLE and bindRow never changes that, so it keeps
			// its space without being shown.
			askQuestionButton.setVisibility(View.INVISIBLE);
		}
	}
}
