/*
 * Shows exhibitors in a vertical RecyclerView. The caller hands in the list with setExhibitors
 * before the view is built. The adapter then works on that same list object, so later changes go
 * through this fragment and are applied to it in place.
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
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.model.ExhibitorAdapter;

import java.util.List;

/**
 * Holds the exhibitor list (Exhibitor items) for its adapter.
 */
public class ExhibitorListFragment extends Fragment {

    public static ExhibitorListFragment newInstance() {

        return new ExhibitorListFragment();
    }

    private List<Exhibitor> exhibitors;
    private ExhibitorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faculty, container, false);
        RecyclerView ven_list = (RecyclerView) view.findViewById(R.id.recyclerview_faculty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ven_list.setLayoutManager(layoutManager);
        // The adapter receives the current list reference, so setExhibitors must run before this
        // or the adapter gets null.
        adapter = new ExhibitorAdapter(getActivity(), exhibitors);
        ven_list.setAdapter(adapter);

        return view;
    }

    public void setExhibitors(List<Exhibitor> items) {
        exhibitors = items;
    }

    /**
     * Clears and refills the existing list rather than swapping the reference, so the adapter
     * keeps seeing it. The adapter only exists after onCreateView has run.
     */
    public void replaceExhibitors(List<Exhibitor> items) {
        exhibitors.clear();
        exhibitors.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void removeExhibitor(int position) {
        // Negative positions such as -1 are ignored; a position past the end still throws from
        // remove.
        if (position > -1) {
            exhibitors.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

}
