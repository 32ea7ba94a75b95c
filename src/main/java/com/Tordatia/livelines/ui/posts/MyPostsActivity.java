/*
 * Shows the signed-in user's own posts as a paged list loaded from the backend. onCreate binds the
 * views and listeners, then requests page 1 through getMyPosts. Scrolling near the end requests
 * the next page. A swipe, or returning while CreatePostActivity.isUpdateMyPosts is set, reloads
 * page 1. Each response either replaces the list (page 1) or appends to it, and advances
 * pageNumber. The lastRequest counter and isApiCallOngoing flag keep overlapping requests from
 * corrupting the list. tvRefresh acts as a retry button or as an empty-state link to
 * CreatePostActivity, depending on its text.
 */
package com.Tordatia.livelines.ui.posts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Posts;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.posts.adapter.PostsAdapter;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPostsActivity extends AppCompatActivity implements View.OnClickListener {

    // variables
    private boolean isApiCallOngoing = false;
    /**
     * Next page to request. A page-1 response resets it to 1 and then each non-empty page
     * increments it, so after page 1 loads it holds 2.
     */
    private int pageNumber = 1;
    // Counts requests, so only the answer to the latest one is used.
    private int lastRequest = 0;
    /**
     * Static, so it outlives this activity. It holds the epoch time in seconds of the last
     * successful page-1 load.
     */
    public static long clickTime = 0;

    private SharedPrefesHelper sharedPrefesHelper;
    private PostsAdapter postsAdapter;
    private List<Posts.Msg> postsList;

    // Xml Views
    private FrameLayout frameLayoutProgress;
    private LinearLayout layoutAdd;
    private TextView tvRefresh;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ProgressBar progressBar;
    private ImageView imageViewBack;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setting layout
        setContentView(R.layout.activity_posts);

        // initializing views
        initViews();

        // setting onclick listeners
        initOnClickListeners();

        // api call to receive posts
        getMyPosts(pageNumber);

    }

    @SuppressLint("WrongConstant")
    private void initViews() {

        // Restarts the shared static value at 0 for this instance until its own page 1 arrives.
        clickTime = 0;
        // binding views to variables
        swipeRefreshLayout = findViewById(R.id.srl);
        progressBar = findViewById(R.id.progress_bar);
        tvRefresh = findViewById(R.id.tv_refresh);
        frameLayoutProgress = findViewById(R.id.fl_progress);
        recyclerView = findViewById(R.id.recycler_view);
        imageViewBack = findViewById(R.id.iv_back);
        layoutAdd = findViewById(R.id.layout_add);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        postsList = new ArrayList<>();
        sharedPrefesHelper = new SharedPrefesHelper(this);

        // Setting adapter
        postsAdapter = new PostsAdapter(this, postsList);
        recyclerView.setAdapter(postsAdapter);
        // No item animator, and up to 200 off-screen rows are kept bound rather than rebound on
        // scroll.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(200);
    }

    private void initOnClickListeners() {
        tvRefresh.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        layoutAdd.setOnClickListener(this);

        // loading the next page when close to the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter().getItemCount() != 0) {
                    if (dy > 0) {
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // Loads only on downward scrolls, with no call in flight, once the last
                        // visible row is among the final nine. With 30 rows that starts at
                        // position 21.
                        if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition > recyclerView.getAdapter().getItemCount() - 10 && !isApiCallOngoing) {
                            getMyPosts(pageNumber);
                        }
                    }
                }
            }
        });

        // initializing swipe refresh listener api service whenever page is refreshed
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is hidden at once because getMyPosts shows its own progress views.
            // A swipe during an ongoing call does not reload.
            swipeRefreshLayout.setRefreshing(false);
            if (!isApiCallOngoing) getMyPosts(1);
        });
    }

    private void getMyPosts(int page) {
        // Set before the request. Only the latest request's callbacks clear it, and only while the
        // activity is alive.
        isApiCallOngoing = true;
        // Captured by the callbacks below so they can tell whether a newer request was sent after
        // this one.
        int request = ++lastRequest;
        // Resets the text to "Refresh" so onClick treats a later tap as a retry. It is hidden
        // while loading.
        tvRefresh.setText("Refresh");
        tvRefresh.setVisibility(View.GONE);

        // An empty list shows the full progress bar; otherwise the overlay frame is shown above
        // existing rows.
        if (postsList.size() == 0) progressBar.setVisibility(View.VISIBLE);
        else frameLayoutProgress.setVisibility(View.VISIBLE);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("listType", "my");
        jsonObject.addProperty("page", page);

        ApiClient.getRetrofit("https://backend.example/aps/").create(ApiInterface.class).getGroundPosts("application/json; charset=utf-8", jsonObject).enqueue(new Callback<Posts>() {
            @Override
            public void onResponse(Call<Posts> call, Response<Posts> response) {
                try {
                    // Callbacks can arrive after the activity is destroyed, or after a page-1 reload
                    // was sent; view updates are then skipped.
                    if (!isDestroyed() && request == lastRequest) {
                        isApiCallOngoing = false;
                        progressBar.setVisibility(View.GONE);
                        frameLayoutProgress.setVisibility(View.GONE);

                        try {
                            if (response.code() == 200) {
                                if (response.body().getMsg().size() != 0) {
                                    // Page 1 replaces everything and scrolls to the top, which
                                    // also covers reloads after posts change elsewhere.
                                    if (page == 1) {
                                        pageNumber = 1;
                                        clickTime = System.currentTimeMillis() / 1000;
                                        postsList.clear();
                                        postsList.addAll(response.body().getMsg());
                                        postsAdapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(0);
                                    } else {
                                        // Only the new rows are announced. A list of 20 that
                                        // receives 10 posts yields notifyItemRangeInserted(20,
                                        // 10).
                                        int insertStart = postsList.size();
                                        postsList.addAll(response.body().getMsg());
                                        postsAdapter.notifyItemRangeInserted(insertStart, postsList.size() - insertStart);
                                    }
                                    // An empty page beyond 1 skips this, so pageNumber stays put
                                    // and a later scroll asks for the same page again.
                                    pageNumber++;
                                } else {
                                    // A server code of "200" on page 1 means the user has no posts:
                                    // any still listed are cleared and the empty-state text is used.
                                    if (response.body().getCode().equalsIgnoreCase("200") && page == 1) {
                                        postsList.clear();
                                        postsAdapter.notifyDataSetChanged();
                                        tvRefresh.setText("No post created yet,\n Create a new post!");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A non-200 HTTP code changes nothing but the progress views. The text
                        // stays "Refresh" unless the empty-state message was set.
                        if (postsList.size() == 0)
                            tvRefresh.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFailure(Call<Posts> call, Throwable t) {
                // Failures keep the list and pageNumber unchanged, so tapping Refresh retries the
                // same page.
                if (!isDestroyed() && request == lastRequest) {
                    isApiCallOngoing = false;
                    progressBar.setVisibility(View.GONE);
                    frameLayoutProgress.setVisibility(View.GONE);
                    if (postsList.size() == 0)
                        tvRefresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void updateList(int type, int position) {
        if (type == 0) {
            postsList.remove(position);
        } else {
            postsList.get(position).setStatus(0);

        }
        postsAdapter.notifyDataSetChanged();
        if (postsList.size() == 0) {
            tvRefresh.setVisibility(View.VISIBLE);
            tvRefresh.setText("No post created yet,\n Create a new post!");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_refresh) {
            // The shown text decides the action. "Refresh" retries the current pageNumber; the
            // empty-state message opens CreatePostActivity instead.
            if (tvRefresh.getText().toString().equalsIgnoreCase("refresh"))
                getMyPosts(pageNumber);
            else
                startActivity(new Intent(this, CreatePostActivity.class));
        } else if (id == R.id.layout_add) {
            startActivity(new Intent(this, CreatePostActivity.class));
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. If the flag is set then, two page-1 requests go
        // out and only the later one's response is used.
        if (CreatePostActivity.isUpdateMyPosts) {
            getMyPosts(1);
        }

        // Cleared after the check so each setting of the flag causes one reload.
        CreatePostActivity.isUpdateMyPosts = false;
    }
}
