/*
 * Supplies the tabs of a match info pager. Each page is a fresh MatchInfoFragment told its index
 * through its arguments, and titles sets both the tab labels and the page count.
 */
package com.Tordatia.livelines.ui.info.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.Tordatia.livelines.ui.info.MatchInfoFragment;

public class PagerAdapterMatchInfo extends FragmentStatePagerAdapter {

    private MatchInfoFragment matchInfoFragment;
    /**
     * The titles length sets the page count too, so a new tab needs its title added
     * here.
     */
    private String titles[] = {"SCORECARD"};

    public PagerAdapterMatchInfo(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The index is passed as a string under "position", so the fragment must read it with
        // getString.
        args.putString("position", String.valueOf(position));
        matchInfoFragment = new MatchInfoFragment();
        matchInfoFragment.setArguments(args);
        return matchInfoFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
