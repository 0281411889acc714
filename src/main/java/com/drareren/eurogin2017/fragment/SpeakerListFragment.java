/*
 * Shows speakers, held as Chairman items, in a vertical RecyclerView. setSpeakers must supply the
 * list before the view is built. The adapter and this fragment then share that list object, and
 * every later change is made on it in place, followed by a redraw.
 */
package com.drareren.eurogin2017.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.model.FacultyAdapter;

import java.util.List;

/**
 * Holds the speaker list (Chairman items) for its adapter.
 */
public class SpeakerListFragment extends Fragment {

    public static SpeakerListFragment newInstance() {

        return new SpeakerListFragment();
    }

    private List<Chairman> speakers;
    private FacultyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faculty, container, false);
        RecyclerView ven_list = (RecyclerView) view.findViewById(R.id.recyclerview_faculty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ven_list.setLayoutManager(layoutManager);
        // The adapter takes the list from setSpeakers, so that call must come first or the adapter
        // gets null.
        adapter = new FacultyAdapter(getActivity(), speakers);
        ven_list.setAdapter(adapter);

        return view;
    }

    public void setSpeakers(List<Chairman> items) {
        speakers = items;
    }

    /**
     * Clears and refills the existing list instead of replacing the reference, so the adapter
     * keeps seeing the same object; the adapter must already exist.
     */
    public void replaceSpeakers(List<Chairman> items) {
        speakers.clear();
        speakers.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void removeSpeaker(int position) {
        // Negative positions such as -1 are ignored; other positions must be inside the list.
        if (position > -1) {
            speakers.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

}
