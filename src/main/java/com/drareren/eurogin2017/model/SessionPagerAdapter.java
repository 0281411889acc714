/*
 * Pages three list fragments: sessions, chairmen and speakers, and exhibitors. Each fragment is
 * built in getItem. Online, each list is loaded from App.getDataStore() when its fragment is
 * built. Offline, the caller must hand the lists in through setFirstList, setSecondList and
 * setThirdList, and the tab titles then show each list's size. refreshFirst, refreshSecond and
 * refreshThird reload and push data only when online. The remove methods pass a position straight
 * to the matching fragment, so each needs its fragment to have been built by getItem first.
 */
package com.drareren.eurogin2017.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.fragment.ExhibitorListFragment;
import com.drareren.eurogin2017.fragment.ProgramListFragment;
import com.drareren.eurogin2017.fragment.SpeakerListFragment;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter holding the program,
 * speaker and exhibitor lists.
 */
public class SessionPagerAdapter extends FragmentPagerAdapter {

    private final EventDatabaseHelper appData;
    private List<Session> firstList;
    private List<Chairman> secondList;
    private List<Exhibitor> thirdList;
    private final boolean offline;
    private final String title;
    /**
     * getCount uses the length of the names array, not this value.
     */
    private final int count;
    private String[] tabTitles;
    private ProgramListFragment firstFragment;
    private SpeakerListFragment secondFragment;
    private ExhibitorListFragment thirdFragment;

    public SessionPagerAdapter(
            final FragmentManager fm,
            final String[] names,
            final String title,
            final int count,
            final boolean offline) {
        super(fm);
        this.title = title;
        this.count = count;
        this.offline = offline;
        this.appData = App.getDataStore();
        this.tabTitles = names;
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment fragment = null;
        // Positions 0, 1 and 2 are handled; any other position returns null, so the names array
        // passed in should have exactly three entries.
        switch (position) {
            case 0:
                // Program list fragment
                firstFragment = ProgramListFragment.newInstance();
                // Offline, the list set earlier through setFirstList is handed over unchanged, and
                // it may be null if none was set.
                if (!offline) {
                    firstList = appData.getMySessions();
                }
                firstFragment.setPrograms(firstList);
                fragment = firstFragment;
                break;
            case 1:
                // Speaker and chairmen list fragment
                secondFragment = SpeakerListFragment.newInstance();
                if (!offline) {
                    secondList = appData.getMyChairmenAndSpeakers();
                }
                secondFragment.setSpeakers(secondList);
                fragment = secondFragment;
                break;
            case 2:
                // Exhibitor list fragment
                thirdFragment = ExhibitorListFragment.newInstance();
                if (!offline) {
                    thirdList = appData.getMyExhibitors();
                }
                thirdFragment.setExhibitors(thirdList);
                fragment = thirdFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Offline titles append the list size; for example, tab name "Sessions" with 4 sessions in
        // firstList gives "Sessions (4)". Any position other than 0 or 1 uses thirdList. Each
        // offline list must be set before titles are asked for; online titles are the names alone.
        return offline ?(position == 0)? tabTitles[position] + " ("+ firstList.size() +")" :
                (position == 1)? tabTitles[position] + " ("+ secondList.size() +")" :
                        tabTitles[position] + " ("+ thirdList.size() +")" :
                tabTitles[position];
    }

    public ProgramListFragment getFirstFragment() {
        // Null until getItem(0) has run on this adapter instance.
        return firstFragment;
    }

    public void setFirstList(final ArrayList<Session> firstList) {
        this.firstList = firstList;
    }

    public void setSecondList(final ArrayList<Chairman> secondList) {
        this.secondList = secondList;
    }

    public void setThirdList(final ArrayList<Exhibitor> thirdList) {
        this.thirdList = thirdList;
    }

    public void refreshSecond(){
        if (!offline) {
            // Online only: the fresh list replaces the fragment's data, so getItem(1) must already
            // have built secondFragment.
            secondList = appData.getMyChairmenAndSpeakers();
            secondFragment.replaceSpeakers(secondList);
        }
    }

    public void refreshFirst() {
        if (!offline) {
            firstList = appData.getMySessions();
            firstFragment.replacePrograms(firstList);
        }
    }

    public void refreshThird() {
        if (!offline) {
            thirdList = appData.getMyExhibitors();
            thirdFragment.replaceExhibitors(thirdList);
        }
    }

    public void removeSpeaker(final int position) {
        // Delegates to the fragment built by getItem(1); the position indexes that fragment's
        // current list.
        secondFragment.removeSpeaker(position);
    }

    public void removeProgram(final int position) {
        firstFragment.removeProgram(position);
    }

    public void removeExhibitor(final int position) {
        thirdFragment.removeExhibitor(position);
    }
}
