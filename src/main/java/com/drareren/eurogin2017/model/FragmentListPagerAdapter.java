package com.drareren.eurogin2017.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drareren.eurogin2017.fragment.TimeSlotFragment;

import java.util.List;

/**
 * {@link FragmentPagerAdapter} derivative, which will keep every
 * loaded fragment in memory. If this becomes too memory intensive, it
 * may be best to switch to a
 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

	public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

	/**
	 * Must be called before the pager queries this adapter, because both lists are null until
	 * then. The two lists are indexed by the same position.
	 */
	public void setFragments(List<TimeSlotFragment> fragments, List<String> titles) {
		this.fragments = fragments;
		this.titles = titles;
	}
	
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from fragments, so titles must be at least as long.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
	
	private List<TimeSlotFragment> fragments;
	private List<String> titles;
}
