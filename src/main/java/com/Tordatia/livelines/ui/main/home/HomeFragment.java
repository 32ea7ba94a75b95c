/*
 * Shows a paged feed of posts in a RecyclerView, loads pages from a remote JSON endpoint and
 * autoplays the visible video item that the scroll logic picks. onViewCreated builds the views and
 * requests page 1. After that, the scroll listener chooses an item for the adapter to play or
 * pause and asks for the next page when the user nears the end of the list. getFeeds posts the
 * stored fb_id with a page number, then either replaces feedsList (page 1) or appends to it, and
 * advances pageNumber. feedsList is the list the adapter was built with, so updateLikes and
 * updatePolls edit its entries in place.
 */
package com.Tordatia.livelines.ui.main.home;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Feeds;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.main.home.adapter.HomeAdapter;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private View view;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Feeds.Msg> feedsList;
    /**
     * Set true at the start of getFeeds and cleared only in its callbacks; the scroll,
     * pull-to-refresh and refreshData paths skip loading while it is set.
     */
    private boolean isApiCallOngoing = false;
    private ProgressBar progressBar;
    private SharedPrefesHelper sharedPrefesHelper;
    private HomeAdapter homeAdapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvRefresh;
    private FrameLayout frameLayoutProgress;
    /**
     * Next page to request: reset to 1 when a page-1 load succeeds and then incremented, so it
     * reads 2 after the first non-empty load.
     */
    int pageNumber = 1;
    /**
     * Position last handed to autoplay, or NO_POSITION before any and once paused, so repeated
     * scroll events don't restart the same item.
     */
    int lastPosition = RecyclerView.NO_POSITION;
    /**
     * Holds the display width, set in initViews; getVisibleVideoSurfaceHeight adds it to a
     * negative item top to estimate how much of the item is still visible.
     */
    int videoSurfaceDefaultHeight = 0;
    int screenDefaultHeight = 0;
    /**
     * Static, zeroed in initViews and set to the current epoch time in seconds whenever a
     * non-empty page 1 arrives.
     */
    public static long clickTime;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initViews();
        initOnClickListeners();
        getFeeds(1);
    }

    private void initViews() {
        clickTime = 0;
        swipeRefreshLayout = view.findViewById(R.id.srl);
        progressBar = view.findViewById(R.id.progress_bar);
        tvRefresh = view.findViewById(R.id.tv_refresh);
        frameLayoutProgress = view.findViewById(R.id.fl_progress);
        recyclerView = view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        sharedPrefesHelper = new SharedPrefesHelper(getActivity());
        feedsList = new ArrayList<>();
        homeAdapter = new HomeAdapter(getActivity(), feedsList, HomeFragment.this);
        recyclerView.setAdapter(homeAdapter);
        recyclerView.setItemAnimator(null);
        // Keeps up to 200 offscreen item views in the cache before they are handed back for
        // rebinding.
        recyclerView.setItemViewCacheSize(200);

        // Reads the display size in pixels; x becomes the default video surface height and y the
        // screen height used to measure visible item heights.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        videoSurfaceDefaultHeight = point.x;
        screenDefaultHeight = point.y;
    }

    private void initOnClickListeners() {
        tvRefresh.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                View firstItem = linearLayoutManager.findViewByPosition(firstVisiblePosition);
                View lastItem = linearLayoutManager.findViewByPosition(lastVisiblePosition);
                int firstItemVisibleHeight = getVisibleVideoSurfaceHeight(firstVisiblePosition);
                int lastItemVisibleHeight = getVisibleVideoSurfaceHeight(lastVisiblePosition);
                // Integer percentage of each edge item that is on screen, for example 300 visible
                // pixels of a 600-pixel item gives 50.
                int firstItemPercantage = (firstItemVisibleHeight * 100) / firstItem.getHeight();
                int lastItemPercantage = (lastItemVisibleHeight * 100) / lastItem.getHeight();

                String firstViewType = feedsList.get(firstVisiblePosition).getFlag();
                String lastViewType = feedsList.get(lastVisiblePosition).getFlag();
                int mostVisibleItem;

                // With three or more items on screen, a video directly after the first item wins
                // outright, whatever the percentages are.
                if (lastVisiblePosition - firstVisiblePosition > 1 && feedsList.get(firstVisiblePosition + 1).getFlag().equalsIgnoreCase("video")) {
                    // More than two items are visible and the one after the first is a video
                    mostVisibleItem = firstVisiblePosition + 1;
                } else if (lastItemPercantage >= firstItemPercantage && lastViewType.equalsIgnoreCase("video") && lastItemVisibleHeight >= (lastItem.getHeight() / 2)) {
                    // At least half of the last item is visible.
                    mostVisibleItem = lastVisiblePosition;
                } else if (firstItemPercantage >= lastItemPercantage && firstViewType.equalsIgnoreCase("video") && firstItemVisibleHeight >= (firstItem.getHeight() / 2)) {
                    // At least half of the first item is visible.
                    mostVisibleItem = firstVisiblePosition;
                } else {
                    // No video is a candidate, so the block below pauses playback when this
                    // differs from lastPosition.
                    mostVisibleItem = RecyclerView.NO_POSITION;
                }


                //If firstItem view is completely visible then play that
                if (firstVisiblePosition == linearLayoutManager.findFirstCompletelyVisibleItemPosition()) {
                    if (firstViewType.equalsIgnoreCase("video")) {
                        mostVisibleItem = firstVisiblePosition;
                    }
                }

                //If lastItem view is completely visible then play that
                if (lastVisiblePosition == linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                    if (lastViewType.equalsIgnoreCase("video")) {
                        mostVisibleItem = lastVisiblePosition;
                    }
                }

                //Play the chosen item, or pause when there is none
                if (lastPosition != mostVisibleItem) {
                    lastPosition = mostVisibleItem;
                    if (mostVisibleItem == RecyclerView.NO_POSITION) {
                        homeAdapter.pausePlayer();
                    } else {
                        View newView = linearLayoutManager.findViewByPosition(mostVisibleItem);
                        // The item's isYoutube value "Y" selects 0 as the first autoPlay argument,
                        // and any other value selects 1.
                        if (feedsList.get(mostVisibleItem).getIsYoutube().equalsIgnoreCase("Y")) {
                            homeAdapter.autoPlay(0, newView, mostVisibleItem);
                        } else {
                            homeAdapter.autoPlay(1, newView, mostVisibleItem);
                        }
                    }
                }

                //Pause when none of the visible items is a video
                try {
                    if (!feedsList.get(firstVisiblePosition).getFlag().equalsIgnoreCase("video") &&
                            !feedsList.get(firstVisiblePosition + 1).getFlag().equalsIgnoreCase("video")
                            && !feedsList.get(lastVisiblePosition).getFlag().equalsIgnoreCase("video")
                    ) {
                        homeAdapter.pausePlayer();
                    }
                } catch (Exception e) {
                }

                //Pagination
                if (recyclerView.getAdapter().getItemCount() != 0) {
                    // Loads while scrolling down once the last visible position is within the
                    // final nine items, for example with 30 items a last visible position of 21 or
                    // more triggers page pageNumber.
                    if (dy > 0 && lastVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition > recyclerView.getAdapter().getItemCount() - 10 && !isApiCallOngoing) {
                        getFeeds(pageNumber);
                    }
                }

                // Pull-to-refresh is enabled only while the first item is at the top of the
                // viewport, so a downward swipe mid-list scrolls instead.
                if (firstVisiblePosition == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }

            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is cleared at once; getFeeds shows its own progress views instead.
            swipeRefreshLayout.setRefreshing(false);
            if (!isApiCallOngoing) {
                getFeeds(1);
            }
        });
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position, and
     * returns 0 when no child exists there. A top at -200 with a 1080 default gives 880, and a top
     * at 1500 on a 2000-pixel screen gives 500, which is not capped to the item's height.
     */
    private int getVisibleVideoSurfaceHeight(int playPosition) {
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int childPosition = playPosition - firstVisibleItemPosition;
        View currentPlayerView = recyclerView.getChildAt(childPosition);
        if (currentPlayerView == null) {
            return 0;
        }

        int[] location = new int[2];
        currentPlayerView.getLocationInWindow(location);

        if (location[1] < 0) {
            return location[1] + videoSurfaceDefaultHeight;
        } else {
            return screenDefaultHeight - location[1];
        }
    }

    private void getFeeds(int page) {
        isApiCallOngoing = true;
        tvRefresh.setVisibility(View.GONE);
        // The full progress bar shows only for an empty list; otherwise the smaller overlay frame
        // shows so that the existing items stay visible.
        if (feedsList.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            frameLayoutProgress.setVisibility(View.VISIBLE);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("page", page);


        ApiInterface apiInterface = ApiClient.getRetrofit("https://api.example/reels/aps/").create(ApiInterface.class);
        apiInterface.getHomeFeeds("application/json; charset=utf-8", jsonObject)
                .enqueue(new Callback<Feeds>() {
                    @Override
                    public void onResponse(Call<Feeds> call, Response<Feeds> response) {

                        try {
                            // Returns before touching any views once the host activity or its
                            // fragment manager is destroyed.
                            if (getActivity().isDestroyed() || getActivity().getSupportFragmentManager().isDestroyed()) {
                                return;
                            }

                            isApiCallOngoing = false;
                            progressBar.setVisibility(View.GONE);
                            frameLayoutProgress.setVisibility(View.GONE);

                            try {
                                // Only a 200 response with a non-empty msg list changes the data,
                                // so an empty page leaves both feedsList and pageNumber unchanged;
                                // a null body throws and is caught below.
                                if (response.code() == 200 && response.body().getMsg().size() != 0) {
                                    // A page-1 result replaces the list. It pauses the player and
                                    // resets lastPosition so the next scroll event can start
                                    // autoplay again, then scrolls to the top.
                                    if (page == 1) {
                                        pageNumber = 1;
                                        clickTime = System.currentTimeMillis() / 1000;
                                        homeAdapter.pausePlayer();
                                        lastPosition = RecyclerView.NO_POSITION;
                                        feedsList.clear();
                                        feedsList.addAll(response.body().getMsg());
                                        homeAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(0);
                                    } else {
                                        int oldSize = feedsList.size();
                                        feedsList.addAll(response.body().getMsg());
                                        // Notifies only the appended range, for example 20 old
                                        // items plus 10 new ones inserts 10 items starting at
                                        // position 20.
                                        homeAdapter.notifyItemRangeInserted(oldSize, feedsList.size() - oldSize);
                                    }
                                    pageNumber++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Offers the manual refresh text whenever the list is still empty
                            // after a load.
                            if (feedsList.size() == 0) {
                                tvRefresh.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Call<Feeds> call, Throwable t) {
                        try {
                            if (getActivity().isDestroyed() || getActivity().getSupportFragmentManager().isDestroyed()) {
                                return;
                            }

                            isApiCallOngoing = false;
                            progressBar.setVisibility(View.GONE);
                            frameLayoutProgress.setVisibility(View.GONE);
                            // On failure, items that are already shown stay in place, and the
                            // retry text appears only when nothing has loaded.
                            if (feedsList.size() == 0) {
                                tvRefresh.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_refresh:
                // Retries with pageNumber, which is still 1 if no load has succeeded yet; this
                // path does not check isApiCallOngoing.
                getFeeds(pageNumber);
                break;
        }
    }

    public void updateLikes(int position, Integer isLiked) {
        // The liked flag is set before the count update, so a failed count parse still leaves the
        // flag changed.
        feedsList.get(position).setLiked(isLiked);
        try {
            // Like counts are decimal strings: "5" drops to "4" on unlike, "0" stays "0", and a
            // non-numeric count throws and is left unchanged.
            if (isLiked == 0) {
                // Unliked
                if (Long.valueOf(feedsList.get(position).getLike_count()) != 0)
                    feedsList.get(position).setLike_count(String.valueOf(Long.valueOf(feedsList.get(position).getLike_count()) - 1));
            } else {
                // liked
                feedsList.get(position).setLike_count(String.valueOf(Long.valueOf(feedsList.get(position).getLike_count()) + 1));
            }
        } catch (Exception e) {

        }
    }

    /**
     * option is the index of the chosen option, and that option's tally goes up by one.
     */
    public void updatePolls(int position, int option) {
        // The chosen index is stored as a string, and that option's vote tally is replaced by
        // tally + 1, for example votes [3, 5] with option 1 becomes [3, 6].
        feedsList.get(position).setSelectedPoll(String.valueOf(option));
        feedsList.get(position).getVotes().set(option, feedsList.get(position).getVotes().get(option) + 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment leaves the foreground.
        homeAdapter.pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Has the adapter refresh its comment count text each time the fragment returns to the
        // foreground.
        homeAdapter.updateCommentCountText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's players are released only here, when the fragment itself is destroyed, not
        // when its view is.
        homeAdapter.releasePlayers();
    }

    /**
     * Public entry that reloads from page 1, ignored while a load is pending.
     */
    public void refreshData() {
        if (!isApiCallOngoing) {
            getFeeds(1);
        }
    }

}
