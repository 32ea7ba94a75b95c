/*
 * Hosts a tabbed pager of filter pages and holds the working filter selection in static fields,
 * filterType, placesList and ballLists, which are loaded from SharedPrefesHelper when the screen
 * is created. Being static, they can be read and changed from other classes while the screen is
 * open. Apply saves them, with the lists written as JSON, and Reset saves an empty type and empty
 * lists; both set CreatePostActivity.isUpdateAllPosts before finishing. Back only finishes, and
 * any unsaved edits are replaced the next time onCreate reloads them.
 */
package com.Tordatia.livelines.ui.filter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.ui.filter.adapter.PagerAdapterFilter;
import com.Tordatia.livelines.ui.posts.CreatePostActivity;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.List;

public class FilterActivity extends AppCompatActivity implements View.OnClickListener {
    public static String filterType;
    public static List<String> placesList;
    public static List<String> ballLists;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PagerAdapterFilter pagerAdapterFilter;
    private ImageView imageViewBack;
    private TextView textViewReset, textViewApply;
    private SharedPrefesHelper sharedPrefesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initViews();
        initOnClickListeners();
    }

    private void initOnClickListeners() {
        imageViewBack.setOnClickListener(this);
        textViewReset.setOnClickListener(this);
        textViewApply.setOnClickListener(this);
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        imageViewBack = findViewById(R.id.iv_back);
        textViewReset = findViewById(R.id.tv_reset);
        textViewApply = findViewById(R.id.tv_apply);
        // Tabs take their titles and count from the pager's adapter through setupWithViewPager.
        pagerAdapterFilter = new PagerAdapterFilter(getSupportFragmentManager(), FilterActivity.this);
        viewPager.setAdapter(pagerAdapterFilter);
        tabLayout.setupWithViewPager(viewPager);
        sharedPrefesHelper = new SharedPrefesHelper(this);
        // Starts each visit from the saved filter, not from leftovers of an earlier visit.
        placesList = sharedPrefesHelper.getGroundFilterPlaces();
        ballLists = sharedPrefesHelper.getGroundFilterBalls();
        filterType = sharedPrefesHelper.getGroundFilterType();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply:
                // String.valueOf turns a null filterType into the text "null" rather than
                // throwing.
                sharedPrefesHelper.setGroundFilterType(String.valueOf(filterType));
                // Lists are stored as JSON text, so an empty list is saved as "[]".
                sharedPrefesHelper.setGroundFilterPlaces(new Gson().toJson(placesList));
                sharedPrefesHelper.setGroundFilterBalls(new Gson().toJson(ballLists));
                CreatePostActivity.isUpdateAllPosts=true;
                finish();
                break;
            case R.id.tv_reset:
                // Reset stores the same forms Apply would store for an empty filter: "[]" for each
                // list and "" for the type.
                sharedPrefesHelper.setGroundFilterPlaces("[]");
                sharedPrefesHelper.setGroundFilterType("");
                sharedPrefesHelper.setGroundFilterBalls("[]");

                // Reloading keeps the static fields equal to what was just saved, so other classes
                // read the cleared filter rather than the earlier one.
                placesList = sharedPrefesHelper.getGroundFilterPlaces();
                ballLists = sharedPrefesHelper.getGroundFilterBalls();
                filterType = sharedPrefesHelper.getGroundFilterType();
                CreatePostActivity.isUpdateAllPosts=true;
                finish();
                break;
            default:
                break;
        }
    }
}
