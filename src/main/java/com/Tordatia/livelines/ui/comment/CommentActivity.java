/*
 * Shows the comments on one video and lets the user post a new one. On create it reads a
 * "position" and a "count" extra from the intent. A count of "0" shows the empty layout without a
 * request; otherwise getComments(1) loads the list. Both requests take the video id from
 * DataCommutor, chosen by DataCommutor.commentActivity: 0 indexes videosList by position, 1
 * indexes myVideosResponse's user videos, and any other value uses the "post_id" extra.
 * postComment shows the comment locally through addComment before sending it. Both paths write the
 * list size back into DataCommutor count fields, and isApiCallOngoing stops pull-to-refresh from
 * starting a second load while one is pending.
 */
package com.Tordatia.livelines.ui.comment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Comments;
import com.Tordatia.livelines.model.PostComment;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.comment.adapter.CommentAdapter;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves every tappable view that setOnClickListeners registers, switching on the view
 * id, so a new button needs both a registration and a case there.
 */
public class CommentActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText editTextComment;

    /**
     * Index into whichever DataCommutor list commentActivity selects. It is parsed from the
     * "position" string extra, so that extra must hold a decimal integer or initViews throws.
     */
    private int position;
    /**
     * Reset to 1 and then incremented on each non-empty successful load, so after the first load
     * it reads 2.
     */
    private int pageNumber = 1;

    private ProgressBar progressBar;
    private TextView textViewEmoji1, textViewEmoji2, textViewEmoji3, textViewEmojiA, textViewEmojiB,
            textViewEmojiC, textViewEmojiD, textViewEmojiE, textViewEmojiF, textViewEmojiG, textViewRetry;
    private ImageView imageViewBack, imageViewSend;

    private RecyclerView recyclerViewComments;

    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout layoutEmpty, layoutEditText, layoutEmojisCollapsed, layoutEmojisExpanded, layoutParent;
    private FrameLayout frameLayoutProgress;

    /**
     * Set true when getComments starts and false in either of its callbacks while the activity is
     * alive; the refresh listener reads it. postComment does not change it.
     */
    private boolean isApiCallOngoing = false;

    /**
     * The adapter is built on this same list object, so every change here must be followed by a
     * matching notify call on commentAdapter.
     */
    private List<Comments.Msg> commentList;
    private CommentAdapter commentAdapter;

    private SharedPrefesHelper sharedPrefesHelper;


    /**
     * initViews must run first because setOnClickListeners and initViewControllers use the fields
     * it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        initViews();
        setOnClickListeners();
        initViewControllers();
    }

    private void initViews() {

        commentList = new ArrayList<>();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        frameLayoutProgress = findViewById(R.id.fl_progress);
        progressBar = findViewById(R.id.progress_bar);
        layoutEmpty = findViewById(R.id.layout_empty);
        layoutEditText = findViewById(R.id.layout_edt);
        layoutParent = findViewById(R.id.layout_parent);
        layoutEmojisExpanded = findViewById(R.id.layout_emojis_expanded);
        layoutEmojisCollapsed = findViewById(R.id.layout_emojis_collapsed);
        editTextComment = findViewById(R.id.edt_comment);
        imageViewBack = findViewById(R.id.iv_back);
        imageViewSend = findViewById(R.id.iv_send);
        textViewRetry = findViewById(R.id.tv_retry);
        textViewEmoji1 = findViewById(R.id.tv_emoji_1);
        textViewEmoji2 = findViewById(R.id.tv_emoji_2);
        textViewEmoji3 = findViewById(R.id.tv_emoji_3);
        textViewEmojiA = findViewById(R.id.tv_emoji_a);
        textViewEmojiB = findViewById(R.id.tv_emoji_b);
        textViewEmojiC = findViewById(R.id.tv_emoji_c);
        textViewEmojiD = findViewById(R.id.tv_emoji_d);
        textViewEmojiE = findViewById(R.id.tv_emoji_e);
        textViewEmojiF = findViewById(R.id.tv_emoji_f);
        textViewEmojiG = findViewById(R.id.tv_emoji_g);

        recyclerViewComments = findViewById(R.id.view_pager);
        recyclerViewComments.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(CommentActivity.this, commentList);
        recyclerViewComments.setAdapter(commentAdapter);

        sharedPrefesHelper = new SharedPrefesHelper(this);

        // Integer.valueOf on a missing or non-numeric extra throws, so this line requires the
        // caller to pass "position".
        position = Integer.valueOf(getIntent().getExtras().getString("position"));

        // A missing "count" extra makes getString return null, so equals throws and the catch
        // still fetches page 1. For example, count "0" skips the request, while count "12" or no
        // count at all loads comments.
        try {
            if (getIntent().getExtras().getString("count").equals("0")) {
                progressBar.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.VISIBLE);
            } else {
                getComments(1);
            }
        } catch (Exception e) {
            getComments(1);
        }

    }

    private void setOnClickListeners() {
        textViewRetry.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        imageViewSend.setOnClickListener(this);
        textViewEmoji1.setOnClickListener(this);
        textViewEmoji2.setOnClickListener(this);
        textViewEmoji3.setOnClickListener(this);
        textViewEmojiA.setOnClickListener(this);
        textViewEmojiB.setOnClickListener(this);
        textViewEmojiC.setOnClickListener(this);
        textViewEmojiD.setOnClickListener(this);
        textViewEmojiE.setOnClickListener(this);
        textViewEmojiF.setOnClickListener(this);
        textViewEmojiG.setOnClickListener(this);
    }

    private void initViewControllers() {

        // The swipe spinner is hidden at once because getComments shows its own progress views; a
        // refresh during a pending load does nothing.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            if (!isApiCallOngoing) {
                getComments(1);
            }
        });

        // Runs on every layout pass and treats a large loss of visible height as the soft keyboard
        // being open.
        layoutParent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            //r will be populated with the coordinates of your view that area still visible.
            Rect r = new Rect();
            try {
                layoutParent.getWindowVisibleDisplayFrame(r);

                // Worked example: a root view of 2000 px with a visible frame ending at 1200 gives
                // 800, which is above 15% (300). That selects the keyboard-open state, with the
                // dimmed input bar, the expanded emoji row and the send button showing.
                int heightDiff = layoutParent.getRootView().getHeight() - r.bottom;

                if (heightDiff > layoutParent.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                    layoutEditText.setBackgroundColor(getResources().getColor(R.color.dimGray));
                    layoutEmojisExpanded.setVisibility(View.VISIBLE);
                    layoutEmojisCollapsed.setVisibility(View.GONE);
                    imageViewSend.setVisibility(View.VISIBLE);
                } else {
                    layoutEditText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    layoutEmojisExpanded.setVisibility(View.GONE);
                    layoutEmojisCollapsed.setVisibility(View.VISIBLE);
                    imageViewSend.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        });

        recyclerViewComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls on a non-empty list are examined; dy > 0 means the content
                // moved up.
                if (recyclerView.getAdapter().getItemCount() != 0) {
                    if (dy > 0) {
                        int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        if (lastVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition == (recyclerView.getAdapter().getItemCount() - 1)) {
                            // Reaching the end of the list loads no further page
                            if (!isApiCallOngoing) {
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Each emoji tap plays the quick zoom and appends that view's own text at the end of the
     * field, not at the cursor. Retry reloads page 1, and send goes through postComment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_retry:
                textViewRetry.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                getComments(1);
                break;
            case R.id.tv_emoji_1:
                textViewEmoji1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmoji1.getText().toString());
                break;
            case R.id.tv_emoji_2:
                textViewEmoji2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmoji2.getText().toString());
                break;
            case R.id.tv_emoji_3:
                textViewEmoji3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmoji3.getText().toString());
                break;
            case R.id.tv_emoji_a:
                textViewEmojiA.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmojiA.getText().toString());
                break;
            case R.id.tv_emoji_b:
                textViewEmojiB.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmojiB.getText().toString());
                break;
            case R.id.tv_emoji_c:
                textViewEmojiC.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmojiC.getText().toString());
                break;
            case R.id.tv_emoji_d:
                textViewEmojiD.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmojiD.getText().toString());
                break;
            case R.id.tv_emoji_e:
                textViewEmojiE.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmojiE.getText().toString());
                break;
            case R.id.tv_emoji_f:
                textViewEmojiF.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmojiF.getText().toString());
                break;
            case R.id.tv_emoji_g:
                textViewEmojiG.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                editTextComment.append(textViewEmojiG.getText().toString());
                break;
            case R.id.iv_send:
                imageViewSend.startAnimation(AnimationUtils.loadAnimation(this, R.anim.quick_zoom));
                postComment();
                break;
            case R.id.iv_back:
                super.onBackPressed();
                break;
        }
    }

    /**
     * The pageNumber parameter shadows the field. Passing 1 replaces the list on success, and the
     * field is updated inside the callback.
     */
    public void getComments(int pageNumber) {
        isApiCallOngoing = true;
        textViewRetry.setVisibility(View.GONE);
        layoutEmpty.setVisibility(View.GONE);
        // The full progress bar is used when nothing is shown yet; otherwise the overlay frame
        // keeps existing comments visible during the reload.
        if (commentList.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            frameLayoutProgress.setVisibility(View.VISIBLE);
        }

        JsonObject paramObject = new JsonObject();

        // Same three-way choice of video id as in postComment; the two must stay in step or reads
        // and writes would target different videos.
        if (DataCommutor.commentActivity == 0) {
            paramObject.addProperty("video_id", DataCommutor.videosList.get(position).getId());
        } else if (DataCommutor.commentActivity == 1) {
            paramObject.addProperty("video_id", DataCommutor.myVideosResponse.getUserVideos().get(position).getId());
        } else {
            paramObject.addProperty("video_id", getIntent().getExtras().getString("post_id"));
        }

        // A new service proxy is created on each call. The body is a JSON object holding only
        // video_id.
        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/reels/aps/").create(ApiInterface.class);
        Call<Comments> call = apiInterface.commentList("application/json; charset=utf-8", paramObject);
        call.enqueue(new Callback<Comments>() {
            @Override
            public void onResponse(@NonNull Call<Comments> call, @NonNull Response<Comments> response) {
                // Callbacks can arrive after the activity is destroyed; this guard keeps them from
                // touching its views.
                if (!isDestroyed()) {
                    isApiCallOngoing = false;
                    progressBar.setVisibility(View.GONE);
                    frameLayoutProgress.setVisibility(View.GONE);

                    try {
                        // A null body or message list throws and is swallowed. An empty message
                        // list leaves the current comments as they are, so a refresh that returns
                        // nothing does not clear the screen.
                        if (response.code() == 200 && response.body().getMsg().size() != 0) {
                            // A page-1 load clears the list and notifies before inserting, so the
                            // later range insert starts from position 0.
                            if (pageNumber == 1) {
                                commentList.clear();
                                commentAdapter.notifyDataSetChanged();
                                CommentActivity.this.pageNumber = 1;
                            }

                            CommentActivity.this.pageNumber++;

                            List<Comments.Msg> commentArrayList = new ArrayList<>();
                            commentArrayList.addAll(response.body().getMsg());
                            // The copy is reversed before display. With oldSize 0 and five items,
                            // notifyItemRangeInserted(0, 5) covers positions 0 to 4.
                            Collections.reverse(commentArrayList);
                            int oldSize = commentList.size();
                            commentList.addAll(commentArrayList);
                            commentAdapter.notifyItemRangeInserted(oldSize, commentArrayList.size());
                        }
                    } catch (Exception ignored) {
                    }

                    // An empty result with HTTP 200 means there are no comments; any other status
                    // leaves only the retry option.
                    if (commentList.size() == 0) {
                        if (response.code() == 200) {
                            layoutEmpty.setVisibility(View.VISIBLE);
                        } else {
                            textViewRetry.setVisibility(View.VISIBLE);
                        }
                    }
                    /// Update the count post activity

                    // FROM ALL VIDEOS ACTIVITY
                    if (DataCommutor.commentActivity == 0) {
                        // These counts hold the number of comments loaded here, not a server
                        // total, and are read by the screen this one was opened from.
                        DataCommutor.commentCountAllVideos = commentList.size();
                    }
                    // FROM MY VIDEOS ACTIVITY
                    else if (DataCommutor.commentActivity == 1) {
                        DataCommutor.commentCountMyVideos = commentList.size();
                    }
                    // FROM FEEDS ACTIVITY
                    else {
                        DataCommutor.commentCountFeeds = commentList.size();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Comments> call, @NonNull Throwable t) {
                // A failed load keeps whatever list is already shown and offers retry only when
                // nothing is displayed.
                if (!isDestroyed()) {
                    isApiCallOngoing = false;
                    progressBar.setVisibility(View.GONE);
                    frameLayoutProgress.setVisibility(View.GONE);
                    if (commentList.size() == 0) {
                        textViewRetry.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Flow: ignore blank input, show the overlay progress, add the comment locally when online,
     * then post it. No list reload follows, so the local copy stays until the next refresh.
     */
    public void postComment() {
        // The typed text is what is sent, online or not; a blank field sends nothing.
        String comment = editTextComment.getText().toString();
        if (comment.trim().isEmpty()) {
            return;
        }

        layoutEmpty.setVisibility(View.GONE);
        textViewRetry.setVisibility(View.GONE);
        frameLayoutProgress.setVisibility(View.VISIBLE);

        // addComment reads editTextComment, so it must run before the text is cleared.
        if (Utilities.isNetworkAvailable(this)) {
            addComment();
            editTextComment.setText("");
            // Hiding the keyboard lets the global layout listener collapse the emoji row and hide
            // the send button.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        JsonObject paramObject = new JsonObject();

        // The sender id comes from SharedPrefesHelper and the video id from the same source
        // getComments uses.
        paramObject.addProperty("fb_id", sharedPrefesHelper.getFbId());

        if (DataCommutor.commentActivity == 0) {
            paramObject.addProperty("video_id", DataCommutor.videosList.get(position).getId());
        } else if (DataCommutor.commentActivity == 1) {
            paramObject.addProperty("video_id", DataCommutor.myVideosResponse.getUserVideos().get(position).getId());
        } else {
            paramObject.addProperty("video_id", getIntent().getExtras().getString("post_id"));
        }

        // The text captured at the top is sent, so clearing the field above does not empty the
        // request.
        paramObject.addProperty("comment", comment);

        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/reels/aps/").create(ApiInterface.class);
        Call<PostComment> call = apiInterface.postComment("application/json; charset=utf-8", paramObject);
        call.enqueue(new Callback<PostComment>() {
            @Override
            public void onResponse(@NonNull Call<PostComment> call, @NonNull Response<PostComment> response) {
                if (!isDestroyed()) {
                    try {
                        frameLayoutProgress.setVisibility(View.GONE);
                        // Success needs both HTTP 200 and a body code equal to "200", ignoring
                        // case. A null body or code ends in the catch without a toast.
                        if (response.code() != 200 ||
                                !response.body().getCode().equalsIgnoreCase("200")) {
                            showToast("Something went wrong! Try again");
                        }
                    } catch (Exception ignored) {
                    }

                    // Reached when the list is still empty, as when the post was sent while
                    // offline and no local entry was added.
                    if (commentList.size() == 0) {
                        layoutEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostComment> call, @NonNull Throwable t) {
                if (!isDestroyed()) {
                    // The locally added comment stays in the list even when the post fails; only a
                    // toast reports it.
                    frameLayoutProgress.setVisibility(View.GONE);
                    if (commentList.size() == 0) {
                        textViewRetry.setVisibility(View.VISIBLE);
                    }
                    showToast("Failed to post comment!");
                }
            }
        });
    }

    /**
     * Builds a placeholder comment from the stored name and picture, with blank ids, stamped with
     * the local time in yyyy-MM-dd HH:mm:ss form.
     */
    public void addComment() {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            Comments.Msg.UserInfo userInfo = new Comments.Msg.UserInfo();
            userInfo.setFirstName(sharedPrefesHelper.getName());
            userInfo.setLastName("");
            userInfo.setProfilePic(sharedPrefesHelper.getImage());
            userInfo.setUsername("");
            userInfo.setVerified("");

            Comments.Msg msg = new Comments.Msg();
            msg.setVideoId("");
            msg.setFbId("");
            msg.setVideoFbId("");
            msg.setComments(editTextComment.getText().toString());
            msg.setCommentId("");
            msg.setCreated(formatter.format(calendar.getTime()));
            msg.setUserInfo(userInfo);

            // Inserting at index 0 changes every position, so the whole adapter is refreshed and
            // the list scrolls to the top to show the new entry.
            commentList.add(0, msg);
            commentAdapter.notifyDataSetChanged();

            recyclerViewComments.scrollToPosition(0);

            // Update the count post activity

            // FROM ALL VIDEOS ACTIVITY
            if (DataCommutor.commentActivity == 0) {
                // The stored count is a string. "7" becomes "8", while a null or non-numeric value
                // throws into the outer catch and skips the later updates, including
                // isFromComments.
                String commentCount = DataCommutor.videosList.get(position).getCount().getVideoCommentCount();
                DataCommutor.videosList.get(position).getCount().setVideoCommentCount
                        (String.valueOf(Integer.valueOf(commentCount) + 1));
                // Set from the list size, so it may differ from the incremented per-video count
                // above when not every comment was loaded.
                DataCommutor.commentCountAllVideos = commentList.size();
            }
            // FROM MY VIDEOS ACTIVITY
            else if (DataCommutor.commentActivity == 1) {
                String commentCount = DataCommutor.myVideosResponse.getUserVideos().get(position).getCount().getVideoCommentCount();
                DataCommutor.myVideosResponse.getUserVideos().get(position).getCount().setVideoCommentCount
                        (String.valueOf(Integer.valueOf(commentCount) + 1));

                DataCommutor.commentCountMyVideos = commentList.size();
            }
            // FROM FEEDS ACTIVITY
            else {
                DataCommutor.commentCountFeeds = commentList.size();
            }

            // Set only after a local comment is added, so other screens can see that comments
            // changed.
            DataCommutor.isFromComments = true;

        } catch (Exception ignored) {
        }
    }

    /**
     * Short toast tied to this activity; used by both postComment callbacks.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
