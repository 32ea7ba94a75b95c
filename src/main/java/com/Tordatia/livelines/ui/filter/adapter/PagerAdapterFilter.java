/*
 * Supplies a FilterFragment page for each title in the fixed three-entry array. Each page receives
 * its tab index as a string under "position" in its arguments. getPageTitle and getCount read the
 * same array, so tab titles and page count stay in step.
 */
package com.Tordatia.livelines.ui.filter.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.Tordatia.livelines.ui.filter.FilterFragment;

public class PagerAdapterFilter extends FragmentStatePagerAdapter {

    private String[] filters = new String[]{"LOCATION", "TYPE", "BALL TYPE"};
    private Context context;
    private FilterFragment filterFragment;
    private String itemId;

    public PagerAdapterFilter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle args = new Bundle();
        args.putString("position", String.valueOf(position));
        // Only the page created most recently is kept in this field.
        filterFragment = new FilterFragment();
        filterFragment.setArguments(args);
        return filterFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return filters[position];
    }

    @Override
    public int getCount() {
        return filters.length;
    }

}
