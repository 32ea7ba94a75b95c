/*
 * Shows a paged feed of ground posts in a RecyclerView, fetched from the backend using the ball,
 * place and type filters stored in SharedPrefesHelper. getPosts does all the loading: page 1
 * replaces the list and stamps the static clickTime, later pages append, and pageNumber advances
 * after each non-empty page. isApiCallOngoing stops scroll paging, pull-to-refresh and refreshData
 * from starting a request while one is in flight. MainActivity calls refreshData when the tab is
 * tapped again and reads clickTime for its refresh gate, and onResume reloads once when
 * CreatePostActivity.isUpdateAllPosts is set.
 */
package com.Tordatia.livelines.ui.main.ground;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Posts;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.main.MainActivity;
import com.Tordatia.livelines.ui.main.ground.adapter.GroundAdapter;
import com.Tordatia.livelines.ui.posts.CreatePostActivity;
import com.Tordatia.livelines.ui.posts.MyPostsActivity;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroundFragment extends Fragment implements View.OnClickListener {
    private View view;
    private RelativeLayout layoutLocation;
    private ImageView imageViewLooking;
    private TextView tvRefresh, textViewLocation;
    private RecyclerView recyclerView;
    private List<Posts.Msg> postsList;
    private GroundAdapter groundAdapter;
    private LinearLayoutManager linearLayoutManager;
    private FrameLayout frameLayoutProgress;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * getPosts sets this to true, and only the response and failure callbacks clear it, and only
     * while the activity is still alive.
     */
    private boolean isApiCallOngoing = false;
    /**
     * The next page to request; it becomes 1 whenever page 1 returns and is incremented after
     * every non-empty response.
     */
    private int pageNumber = 1;
    /**
     * Epoch seconds of the last successful first-page load. It is static, so every instance and
     * MainActivity share one value.
     */
    public static long clickTime = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ground, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initViews();
        initOnClickListeners();
        getPosts(1);
    }

    private void initViews() {
        // Resetting to 0 means that, until the first page arrives, tapping the tab again in
        // MainActivity always passes its 15-second gate.
        clickTime = 0;
        imageViewLooking = view.findViewById(R.id.iv_looking);
        swipeRefreshLayout = view.findViewById(R.id.srl);
        progressBar = view.findViewById(R.id.progress_bar);
        tvRefresh = view.findViewById(R.id.tv_refresh);
        layoutLocation = view.findViewById(R.id.layout_location);
        textViewLocation = view.findViewById(R.id.tv_location);
        frameLayoutProgress = view.findViewById(R.id.fl_progress);
        recyclerView = view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        postsList = new ArrayList<>();
        sharedPrefesHelper = new SharedPrefesHelper(getActivity());
        groundAdapter = new GroundAdapter(getActivity(), postsList);
        recyclerView.setAdapter(groundAdapter);
        // Item change animations are turned off, and up to 200 off-screen item views are cached
        // for reuse.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(200);
    }

    private void initOnClickListeners() {
        tvRefresh.setOnClickListener(this);
        imageViewLooking.setOnClickListener(this);
        textViewLocation.setOnClickListener(this);
        layoutLocation.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter().getItemCount() != 0) {
                    if (dy > 0) {
                        // Load the next page when close to the end of the list
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // Fetches the next page on a downward scroll when the last visible row is
                        // within 10 of the end: with 30 items, row index 21 > 20 triggers it and
                        // index 20 does not.
                        if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition > recyclerView.getAdapter().getItemCount() - 10) {
                            if (!isApiCallOngoing) {
                                getPosts(pageNumber);
                            }
                        }
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once; getPosts shows its own progress views during
            // the load.
            swipeRefreshLayout.setRefreshing(false);
            if (!isApiCallOngoing) {
                getPosts(1);
            }
        });
    }

    private void getPosts(int pageNumberVal) {
        isApiCallOngoing = true;
        // The label is reset here because an empty first page changes it to "No post found!
        // Refresh".
        tvRefresh.setText("Refresh");
        tvRefresh.setVisibility(View.GONE);
        // A full progress bar shows while the list is empty; otherwise an overlay frame appears
        // over the existing posts.
        if (postsList.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            frameLayoutProgress.setVisibility(View.VISIBLE);
        }
        // The request body nests {type, balltype[], location[]} under "filter", next to fb_id,
        // listType "all" and the page number.
        JsonObject filter = new JsonObject();
        JsonArray balls = new JsonArray();
        JsonArray places = new JsonArray();
        for (String ball : sharedPrefesHelper.getGroundFilterBalls()) {
            balls.add(ball);
        }
        for (String place : sharedPrefesHelper.getGroundFilterPlaces()) {
            places.add(place);
        }
        filter.addProperty("type", sharedPrefesHelper.getGroundFilterType());
        filter.add("balltype", balls);
        filter.add("location", places);
        JsonObject params = new JsonObject();
        params.addProperty("fb_id", sharedPrefesHelper.getFbId());
        params.addProperty("listType", "all");
        params.addProperty("page", pageNumberVal);
        params.add("filter", filter);
        // With no places the label reads "All locations", with one it shows that place, and with
        // three it shows the first place followed by " +2 more".
        if (sharedPrefesHelper.getGroundFilterPlaces().size() == 0) {
            textViewLocation.setText(Html.fromHtml("<u>All locations</u>"));
        } else if (sharedPrefesHelper.getGroundFilterPlaces().size() == 1) {
            textViewLocation.setText(Html.fromHtml("<u>" + sharedPrefesHelper.getGroundFilterPlaces().get(0) + "</u>"));
        } else {
            int more = sharedPrefesHelper.getGroundFilterPlaces().size() - 1;
            textViewLocation.setText(Html.fromHtml("<u>" + sharedPrefesHelper.getGroundFilterPlaces().get(0) + "</u> +" + more + " more"));
        }
        try {
            // Rebuilds the label as plain text and then colors and underlines the whole string, so
            // the underline covers the "+N more" suffix too; any exception leaves the Html version
            // in place.
            SpannableString content = new SpannableString(textViewLocation.getText().toString());
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#FF26C6DA")), 0, textViewLocation.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new UnderlineSpan(), 0, textViewLocation.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewLocation.setText(content);
        } catch (Exception ignored) {
        }
        ApiClient.getRetrofit("https://backend.example/app/aps/").create(ApiInterface.class).getGroundPosts("application/json; charset=utf-8", params).enqueue(new Callback<Posts>() {
            @Override
            public void onResponse(Call<Posts> call, Response<Posts> response) {
                try {
                    // Nothing is updated once the activity or its fragment manager is destroyed;
                    // the outer catch swallows any exception in this callback.
                    if (!getActivity().isDestroyed() && !getActivity().getSupportFragmentManager().isDestroyed()) {
                        isApiCallOngoing = false;
                        progressBar.setVisibility(View.GONE);
                        frameLayoutProgress.setVisibility(View.GONE);
                        try {
                            if (response.code()==200) {
                                if (response.body().getMsg().size() != 0) {
                                    // A page-1 result replaces the whole list and scrolls to the
                                    // top, and restamps clickTime for MainActivity's refresh gate.
                                    if (pageNumberVal == 1) {
                                        pageNumber = 1;
                                        clickTime = System.currentTimeMillis() / 1000;
                                        postsList.clear();
                                        postsList.addAll(response.body().getMsg());
                                        groundAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(0);
                                    } else {
                                        // Appending only notifies the new range: with 20 posts and
                                        // 10 new ones, this is notifyItemRangeInserted(20, 10).
                                        int oldSize = postsList.size();
                                        postsList.addAll(response.body().getMsg());
                                        groundAdapter.notifyItemRangeInserted(oldSize, postsList.size() - oldSize);
                                    }
                                    // After page 1 this becomes 2, so the next scroll load
                                    // requests page 2.
                                    pageNumber++;
                                } else {
                                    // An empty first page clears the list. An empty later page
                                    // changes nothing, including pageNumber, so the next scroll
                                    // requests that same page again.
                                    if (pageNumberVal == 1) {
                                        pageNumber = 1;
                                        tvRefresh.setText("No post found! Refresh");
                                        postsList.clear();
                                        groundAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The refresh button appears whenever the list ends up empty, including
                        // after a non-200 response.
                        if (postsList.size() == 0) {
                            tvRefresh.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(Call<Posts> call, Throwable t) {
                // A failure keeps any posts already shown and only hides the progress views and
                // releases the request guard.
                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().getSupportFragmentManager().isDestroyed()) {
                    isApiCallOngoing = false;
                    progressBar.setVisibility(View.GONE);
                    frameLayoutProgress.setVisibility(View.GONE);
                    if (postsList.size() == 0) {
                        tvRefresh.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_refresh:
                // Retries whatever page is next, which is page 1 after a page-1 result left the
                // list empty.
                getPosts(pageNumber);
                break;

            case R.id.iv_looking:
                startActivity(new Intent(getActivity(), MyPostsActivity.class));
                break;

            case R.id.tv_location:
            case R.id.layout_location:
                ((MainActivity) getActivity()).getLocations();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed: it triggers at most one reload and is cleared whether or not a
        // reload started.
        if (CreatePostActivity.isUpdateAllPosts) {
            refreshData();
        }
        CreatePostActivity.isUpdateAllPosts = false;
    }

    public void refreshData() {
        // Ignored while a request is in flight, so overlapping first-page loads cannot interleave.
        if (!isApiCallOngoing) {
            getPosts(1);
        }
    }
}
