/*
 * Lists the sessions for one date and day period. onCreate reads the date and period from the
 * arguments and creates an empty list. onCreateView hands that list to a ProgramAdapter. Each
 * onResume then queries the data store and refills the same list in place, so coming back to the
 * screen shows current data.
 */
package com.drareren.eurogin2017.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.model.ProgramAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotFragment extends Fragment {

    private String dateKey;
    private int timeKey;
    private List<Session> items;
    private ProgramAdapter adapter;
    private EventDatabaseHelper dataStore;

    public static TimeSlotFragment newInstance(String date, int timeOfDay) {
        TimeSlotFragment fragment = new TimeSlotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_date", date);
        bundle.putInt("key_time", timeOfDay);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateKey = getArguments().getString("key_date");
        // The period defaults to 0 when the argument is absent.
        timeKey = getArguments().getInt("key_time", 0);
        dataStore = App.getDataStore();
        // Created once and shared with the adapter; later refills must keep this instance rather
        // than assign a new one.
        items = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<Session> handles = new ArrayList<>();
        // With no data store, handles stays empty, so the refill below clears the list.
        if (dataStore != null)
            handles = dataStore.getSessionsByDateAndPeriod(dateKey, timeKey);

        // onResume normally follows onCreateView; the check skips the refill when no adapter has
        // been created yet.
        if (adapter != null) {
            items.clear();
            items.addAll(handles);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time, container, false);
        RecyclerView home_program_list = (RecyclerView) view.findViewById(R.id.recyclerview_programme);
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip re-measuring itself on updates.
        home_program_list.setHasFixedSize(true);
        LinearLayoutManager programLayoutManager = new LinearLayoutManager(getContext());
        programLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        home_program_list.setLayoutManager(programLayoutManager);
        adapter = new ProgramAdapter(getActivity(), items);
        home_program_list.setAdapter(adapter);

        return view;
    }
}
