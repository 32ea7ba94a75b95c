/*
 * Supplies the match-info pager with IplMatchInfoFragment pages, handing each page its index as a
 * string under the "position" argument key. The single title yields one SCORECARD tab.
 */
package com.Tordatia.livelines.ui.ipl.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.Tordatia.livelines.ui.ipl.IplMatchInfoFragment;

/**
 * Pager with one tab per entry in titles; the count and titles both come from that array.
 */
public class IplPagerAdapterMatchInfo extends FragmentStatePagerAdapter {

    private String[] titles = {"SCORECARD"};
    private IplMatchInfoFragment iplMatchInfoFragment;

    public IplPagerAdapterMatchInfo(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        bundle.putString("position", String.valueOf(position));

        // A fresh fragment is created on each call and kept in iplMatchInfoFragment, so that field
        // refers only to the most recently created page.
        iplMatchInfoFragment = new IplMatchInfoFragment();
        iplMatchInfoFragment.setArguments(bundle);

        return iplMatchInfoFragment;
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
