/*
 * Opens a screen whose tabs page through the fragments of PagerAdapterMatchInfo, with a back arrow
 * that closes it.
 */
package com.Tordatia.livelines.ui.info;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.ui.info.adapter.PagerAdapterMatchInfo;
import com.google.android.material.tabs.TabLayout;

/**
 * The scorecard of the match in MatchesAdapter.matchDetails, which the tapped row sets.
 */
public class MatchInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_info);
        ImageView imageViewBack = findViewById(R.id.iv_back);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Calling finish closes this screen and returns to the one beneath it.
        imageViewBack.setOnClickListener(v -> finish());
        // The pages are held by this activity's own fragment manager, so they go away with the
        // screen.
        viewPager.setAdapter(new PagerAdapterMatchInfo(getSupportFragmentManager()));
        // Links the tabs and the pager both ways: tapping a tab turns the page, and swiping
        // selects the tab.
        tabLayout.setupWithViewPager(viewPager);
    }
}
