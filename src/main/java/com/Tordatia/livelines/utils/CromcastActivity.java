package com.Tordatia.livelines.utils;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Tordatia.livelines.R;

/**
 * Shows the web page of the "url" extra under the "title" extra.
 */
public class CromcastActivity extends AppCompatActivity {
    /**
     * Set by the live-match strip before it opens a match.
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
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
