/*
 * Gives the match screen two MatchesFragment pages, titled from filters, and passes each page its
 * index as a string "position" argument. MatchesFragment maps "0" to the "my" filter and any other
 * value to "all".
 */
package com.Tordatia.livelines.ui.main.match.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.Tordatia.livelines.ui.main.match.MatchesFragment;

public class PagerAdapterMatch extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Holds only the page created last, since each getItem call overwrites it.
     */
    private MatchesFragment matchesFragment;


    private String[] filters = new String[]{"MY MATCHES","All MATCHES"};
    private String itemId;


    public PagerAdapterMatch(FragmentManager fm, Context context) {
        super(fm);
        this.context=context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle=new Bundle();
        // Position 1 becomes "1", which the fragment sends as type "all".
        bundle.putString("position",String.valueOf(position));
        matchesFragment = new MatchesFragment();
        matchesFragment.setArguments(bundle);

        return matchesFragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(final int position) {

        return filters[position];
    }
    @Override
    public int getCount() {
        // The page count follows filters, so titles and pages stay in step: two here.
        return filters.length;

    }
}
