/*
 * Shows sessions in a vertical RecyclerView. The caller supplies the list through setPrograms
 * before the view is built. After that, the adapter and this fragment share the same list object,
 * which the remove, replace and rating methods change in place before asking the adapter to
 * redraw.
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
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.model.ProgramAdapter;

import java.util.List;

/**
 * Holds the program list (Session items) for its adapter.
 */
public class ProgramListFragment extends Fragment {

    public static ProgramListFragment newInstance() {

        return new ProgramListFragment();
    }

    private List<Session> programs;
    private ProgramAdapter adapter;

    /**
     * Negative positions such as -1 are ignored; any other position must be inside the list.
     */
    public void removeProgram(int position) {
        if (position > -1) {
            programs.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void setPrograms(List<Session> sessions) {
        programs = sessions;
    }

    /**
     * Refills the shared list in place so the adapter's reference stays valid; this needs
     * onCreateView to have created the adapter.
     */
    public void replacePrograms(List<Session> sessions) {
        programs.clear();
        programs.addAll(sessions);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores value through setYearsExperience on the session at position, then redraws the list; a
     * position of -1 does nothing.
     */
    public void setProgramRating(int position, int value) {
        if (position > -1) {
            programs.get(position).setYearsExperience(value);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program, container, false);
        RecyclerView ven_list = (RecyclerView) view.findViewById(R.id.recyclerview_program);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ven_list.setLayoutManager(layoutManager);
        // The adapter takes the list given to setPrograms, so that call must come first or the
        // adapter gets null.
        adapter = new ProgramAdapter(getActivity(), programs);
        ven_list.setAdapter(adapter);

        return view;
    }

}
