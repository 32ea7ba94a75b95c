package com.Tordatia.livelines.ui.main.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.ui.main.match.adapter.PagerAdapterMatch;
import com.google.android.material.tabs.TabLayout;

/**
 * The Matches tab: MY MATCHES and All MATCHES, each a MatchesFragment page.
 */
public class MatchFragment extends Fragment {
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.view_pager);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        viewPager.setAdapter(new PagerAdapterMatch(getChildFragmentManager(), getActivity()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * After a match was added both pages reload (each page's own check would reload only the
     * first one to resume, as it clears the shared flag).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MatchesFragment.isFromAddMatch) {
            MatchesFragment.isFromAddMatch = false;
            refreshData();
        }
    }

    /**
     * A new adapter makes new pages, which load their lists from page 1; the open tab stays.
     */
    public void refreshData() {
        int currentItem = viewPager.getCurrentItem();
        viewPager.setAdapter(new PagerAdapterMatch(getChildFragmentManager(), getActivity()));
        viewPager.setCurrentItem(currentItem);
    }
}
