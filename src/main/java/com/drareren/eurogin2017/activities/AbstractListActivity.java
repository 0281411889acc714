/*
 * Lists abstracts and filters them either by free text or by a chosen type, theme or sub-theme
 * label. Two fields, searchType and searchValue, hold the current query; the type spinner, the
 * filter spinner, the Go button and onUpdateUIEvent all pass them to getAbstractsBySearch.
 * Choosing a kind in the type spinner swaps the free-text field for the filter spinner, loads that
 * kind's labels and searches with the first one. searchAbstracts clears and refills the list given
 * to the adapter, then notifies the adapter of the change.
 */
package com.drareren.eurogin2017.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.model.entity.Abstract;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.model.AbstractAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbstractListActivity extends MainActivity {

	/**
	 * searchType is "search" for free text or one of "Type", "Theme" and "SubTheme"; searchValue
	 * is the text or label to match.
	 */
	private String searchType = "";
	private String searchValue = "";

	private TextView searchLabel;
	private TextView searchGo;
	private EditText searchField;
	private ArrayAdapter<String> filterAdapter;
	private List<String> searchTypes;
	private List<String> filterValues;
	private ArrayList<Abstract> abstracts;
	private AbstractAdapter adapter;
	private AppCompatSpinner filterSpinner;
	private AppCompatSpinner typeSpinner;

	private EventDatabaseHelper database;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Load layout */
		setContentView(R.layout.activity_abstract_list);
		// Must be set before setupViews, because the type spinner counts entries through it.
		database = App.getDataStore();
		/* Setup Action Bar */
		setupActionBar(1, this.getString(R.string.resumes));

		/* Initalize Views*/
		this.initViews();

		/* Setup views */
		this.setupViews();
	}

	@Override
	public void onUpdateUIEvent(UpdateUIEvent pCategory) {
		super.onUpdateUIEvent(pCategory);

		// Re-runs the current query after an update event and gives the adapter a freshly fetched
		// list through setItems.
		ArrayList<Abstract> newAbstracts = App.getDataStore()
				.getAbstractsBySearch(searchType, searchValue);
		adapter.setItems(newAbstracts);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The spinners are set up before the list, but their listeners call searchAbstracts, which
	 * uses abstracts and adapter; both are assigned at the end of this method.
	 */
	private void setupViews() {
		searchField = (EditText) findViewById(R.id.editText_abstract_search);
		searchGo = (TextView) findViewById(R.id.textView_search_go);
		searchLabel = (TextView) findViewById(R.id.textView_search_label);

		/** Setup type spinner */
		setupTypeSpinner();

		/* Setup filter spinner */
		setupFilterSpinner();

		/** Go text */
		searchGo.setOnClickListener( new AdapterView.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String value = searchField.getText().toString();
				searchAbstracts(value);
			}
		});

		/** Label */
		searchLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label opens the type spinner's drop-down.
				typeSpinner.performClick();
			}
		});

		/** Load recyler view */
		final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_abstracts);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The first query uses searchType "search", set by setupTypeSpinner, and an empty value.
		abstracts = App.getDataStore().getAbstractsBySearch(searchType, searchValue);
        
        /* Setup adapter */
		adapter = new AbstractAdapter(this, abstracts);
		recyclerView.setAdapter(adapter);
	}

	private void setupTypeSpinner() {
		searchTypes = new ArrayList<>();
		// Free text is always the first entry, so position 0 means free text; a kind is offered
		// only when the database holds entries of it, so with no themes there is no "by theme"
		// entry.
		searchTypes.add(getString(R.string.search));
		searchType = "search";
		if (database.countAbstractInfos("Type") > 0) {
			searchTypes.add(getString(R.string.search_by_type));
		}
		if (database.countAbstractInfos("Theme") > 0) {
			searchTypes.add(getString(R.string.search_by_theme));
		}
		if (database.countAbstractInfos("SubTheme") > 0) {
			searchTypes.add(getString(R.string.search_by_sub_theme));
		}
		typeSpinner = (AppCompatSpinner) findViewById(R.id.spinner_abstract_search_type);
		typeSpinner.setOnItemSelectedListener(createTypeListener());

		ArrayAdapter<String>typeAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, searchTypes);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
	}

	private void setupFilterSpinner() {
		filterValues = new ArrayList<>();
		filterSpinner = (AppCompatSpinner) findViewById(R.id.spinner_abstract_search_filter);
		filterSpinner.setOnItemSelectedListener(createFilterListener());

		filterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, filterValues);
		filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		filterSpinner.setAdapter(filterAdapter);
	}

	/**
	 * Selections are compared with the same localized strings that filled searchTypes, so the
	 * position indexes searchTypes directly.
	 */
	private AdapterView.OnItemSelectedListener createTypeListener() {
		final String searchText = AbstractListActivity.this.getString(R.string.search);
		final String typeText = AbstractListActivity.this.getString(R.string.search_by_type);
		final String themeText = AbstractListActivity.this.getString(R.string.search_by_theme);
		final String subThemeText = AbstractListActivity.this.getString(R.string.search_by_sub_theme);

		return new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedType = AbstractListActivity.this.searchTypes.get(position);

				/* Update search visibility */
				AbstractListActivity.this.updateSearchVisibility(selectedType.equals(searchText));

				if (selectedType.equals(typeText)) {
					// The label shows the raw kind name, not a localized string.
					searchLabel.setText("Type");
					loadFilterValues("Type");
				} else if (selectedType.equals(themeText)) {
					searchLabel.setText("Theme");
					loadFilterValues("Theme");
				} else if (selectedType.equals(subThemeText)) {
					searchLabel.setText("SubTheme");
					loadFilterValues("SubTheme");
				} else {
					/* Show search text input */
					searchLabel.setText(searchText);
					/* Set search value to empty string */
					searchField.setText("");
					// Returning to free text resets the query to an empty value of type "search"
					// before the search below.
					searchValue = "";
					searchType = "search";
					/* Clear old filter values */
					clearFilterValues();
				}
				// Runs on every branch; in a kind branch, searchValue already holds the first
				// label set by loadFilterValues.
				searchAbstracts(searchValue);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
	}

	private AdapterView.OnItemSelectedListener createFilterListener() {
		return new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// filterValues backs filterAdapter, so the position maps straight to a label.
				String value = AbstractListActivity.this.filterValues.get(position);
				searchAbstracts(value);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
	}

	private void loadFilterValues(String type) {
		// searchType is set first, so the search that follows uses the new kind.
		searchType = type;
		final List<String> values = database.getAbstractInfoLabels(type);
		/* Clear old values */
		filterAdapter.clear();
		filterAdapter.addAll(values);
		filterAdapter.notifyDataSetChanged();
		// Requires at least one label. The type spinner offers a kind only when countAbstractInfos
		// reports entries for it. The filter shows the first label, the one searched.
		searchValue = values.get(0);
		filterSpinner.setSelection(0);
	}

	private void clearFilterValues() {
		filterAdapter.clear();
		filterAdapter.notifyDataSetChanged();
	}

	/**
	 * true shows the text field and the Go button; false shows the filter spinner. The field is
	 * made INVISIBLE rather than GONE, so it keeps its layout space.
	 */
	private void updateSearchVisibility(boolean entry) {
		if (entry) {
			filterSpinner.setVisibility(View.GONE);
			searchField.setVisibility(View.VISIBLE);
			searchGo.setVisibility(View.VISIBLE);
		} else {
			filterSpinner.setVisibility(View.VISIBLE);
			searchField.setVisibility(View.INVISIBLE);
			searchGo.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears and refills abstracts, the list passed to the adapter at setup, then notifies the
	 * adapter.
	 */
	private void searchAbstracts(String value) {
		searchValue = value;
		abstracts.clear();
		ArrayList<Abstract> foundAbstracts = database.getAbstractsBySearch(searchType, searchValue);
		abstracts.addAll(foundAbstracts);
		adapter.notifyDataSetChanged();
	}
}
