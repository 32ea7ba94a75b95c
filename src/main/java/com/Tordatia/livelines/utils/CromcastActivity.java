package com.Tordatia.livelines.utils;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.ui.ipl.adapter.IplPagerAdapterMatchInfo;
import com.google.android.material.tabs.TabLayout;

/**
 * Shows the web page of the "url" extra under the "title" extra, or, when isMatchUrl is set, the
 * scorecard of the live match tapped.
 */
public class CromcastActivity extends AppCompatActivity {
    /**
     * Set by the live-match strip before it opens a match; cleared once its scorecard shows.
     */
    public static boolean isMatchUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cromcast);
        ImageView imageViewBack = findViewById(R.id.iv_back);
        TextView textViewTitle = findViewById(R.id.tv_title);
        WebView webView = findViewById(R.id.web_view);
        imageViewBack.setOnClickListener(v -> finish());
        textViewTitle.setText(getIntent().getStringExtra("title"));
        if (isMatchUrl) {
            // A match of the live-match strip (MatchAdapter.matchDetails): its scorecard, not the page.
            isMatchUrl = false;
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            ViewPager viewPager = findViewById(R.id.view_pager);
            webView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new IplPagerAdapterMatchInfo(getSupportFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
