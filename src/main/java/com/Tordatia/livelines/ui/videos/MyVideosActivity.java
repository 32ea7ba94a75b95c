/*
 * Shows the user's own videos as a vertical list that snaps one page at a time and plays the
 * visible page with ExoPlayer. The list and the starting index come from static DataCommutor
 * state. Each scroll callback works out the visible page, then calls preparePlayers (create
 * players for that page and the next two, release the ones just outside), resetPreviousView (pause
 * and detach the old page) and startPlayer (bind the new page's views and start playback), in that
 * order. A long-running CountDownTimer polls the current player to show or hide that page's
 * buffering spinner. DownloadSoundTask saves a video's sound under external storage and then opens
 * PlaySoundActivity.
 */
package com.Tordatia.livelines.ui.videos;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.MyVideos;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.create.CreateVideoActivity;
import com.Tordatia.livelines.ui.main.MainActivity;
import com.Tordatia.livelines.ui.profile.ViewProfileActivity;
import com.Tordatia.livelines.ui.sounds.PlaySoundActivity;
import com.Tordatia.livelines.ui.videos.adapter.MyVideosAdapter;
import com.Tordatia.livelines.utils.CircleTransform;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.ScoreEleven;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyVideosActivity extends AppCompatActivity implements Player.EventListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private MyVideosAdapter myVideosAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * currentPosition is the 0-based index of the page whose player is bound; startPlayer,
     * preparePlayers and releasePlayers all work relative to it.
     */
    private int currentPosition, pageNumber;
    /**
     * player is the player bound to the visible page; startPlayer copies it into previousPlayer so
     * the next page change can detach this activity as its listener.
     */
    private SimpleExoPlayer player, previousPlayer;
    private ToggleButton toggleButtonPlayPause, toggleButtonPlayPrevious;
    private PlayerView playerView;
    private ImageView imageViewBlank, thumbnail, thumbnailPrevious, ivBack, imageViewUser, imageViewSlideHint, imageViewCreate;
    private TextView tvCommentsCount;
    /**
     * Maps list index to its player. Released players stay in the map, so only activePlayerList
     * tells whether the mapped player is still live.
     */
    private HashMap<Integer, SimpleExoPlayer> playerList;
    private List<MyVideos.Msg.UserVideo> videoList;
    /**
     * True while an index has a prepared, unreleased player. Every index is seeded false so that
     * unboxing in preparePlayers gets a Boolean rather than null.
     */
    private HashMap<Integer, Boolean> activePlayerList;
    private Dialog dialogVideo;
    /**
     * Proxy server from ScoreEleven.getProxy that turns remote video URLs into proxy URLs for
     * ExoPlayer.
     */
    private HttpProxyCacheServer proxy;
    private Dialog dialogLoader;
    private ProgressBar progressBar;
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * countDownTimer drives the buffering spinner poll; countDownTimerHint drives the one-time
     * slide hint.
     */
    private CountDownTimer countDownTimer, countDownTimerHint;
    private RelativeLayout relativeLayoutHome;
    private boolean isApiCallOngoing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, since the adapter is built from videoList and Glide
        // reads sharedPrefesHelper. initBufferingTimer only creates the timer, and onResume starts it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Utilities.setDarkStatusBar(this);
        clearVideoCache();
        initData();
        initViews();
        initLoader();
        initVideoDialog();
        initOnClickListener();
        initBufferingTimer();

        // The flag is written right after this check, so the hint shows only on an open where the
        // stored value is still empty.
        if (sharedPrefesHelper.isVideoFirstTimeOpen().isEmpty()) {
            imageViewSlideHint.setVisibility(View.VISIBLE);
            sharedPrefesHelper.setVideoFirstTimeOpen();
            startAnimationHint();
        }
    }

    private void startAnimationHint() {
        // With a 3000 ms total and a 1500 ms interval the hint slides about twice, at roughly 0
        // and 1500 ms, and onFinish hides it at 3000 ms.
        countDownTimerHint = new CountDownTimer(3000, 1500) {
            public void onTick(long millisUntilFinished) {
                runOnUiThread(() -> {
                    // Converts 200 dp to pixels so the upward slide covers the same physical
                    // distance on any screen density; the negative value moves it up.
                    new Handler().postDelayed(() -> imageViewSlideHint.animate().translationY(-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics())).setDuration(1400), 0);
                    // Fires 50 ms after the 1400 ms slide ends and jumps back to the start with
                    // zero duration, ready for the next tick.
                    new Handler().postDelayed(() -> imageViewSlideHint.animate().translationY(0).setDuration(0), 1450);
                });
            }

            public void onFinish() {
                runOnUiThread(() -> imageViewSlideHint.setVisibility(View.GONE));
            }
        }.start();
    }

    private void initData() {
        videoList = new ArrayList<>();
        playerList = new HashMap<>();
        activePlayerList = new HashMap<>();
        // The empty list created above is replaced by the list from the shared response, and the
        // adapter, updateList and downloadSound all work on this object.
        videoList = DataCommutor.myVideosResponse.getUserVideos();
        pageNumber = 2;
        // Converts the 1-based shared position to a list index, e.g. a tapped third video (3)
        // becomes index 2.
        currentPosition = DataCommutor.currentPosition - 1;
        sharedPrefesHelper = new SharedPrefesHelper(this);
        for (int i = 0; i < videoList.size(); i++) {
            try {
                activePlayerList.put(i, false);
            } catch (Exception e) {
            }
        }
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.view_pager);
        imageViewSlideHint = findViewById(R.id.iv_video_scroll_hint);
        imageViewUser = findViewById(R.id.iv_user);
        imageViewCreate = findViewById(R.id.iv_create);
        relativeLayoutHome = findViewById(R.id.rl_home);
        myVideosAdapter = new MyVideosAdapter(this, videoList);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // PagerSnapHelper makes every fling settle on exactly one item, which the offset divided
        // by height page calculation in the scroll listener depends on.
        recyclerView.setHasFixedSize(false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(myVideosAdapter);
        // This scrolls to the tapped item (DataCommutor.currentPosition counts from 1). The first
        // layout then starts its player through the scroll listener.
        recyclerView.scrollToPosition(currentPosition);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Assumes each item is exactly as tall as the RecyclerView. For example, an offset
                // of 2400 with a height of 1200 gives page 2, and mid-scroll at 1800 integer
                // division still gives 1.
                int index = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // The player == null case lets the first callback after the initial scroll start
                // playback, even though the index already equals currentPosition.
                if (currentPosition != index || player == null) {
                    currentPosition = index;
                    // findViewByPosition can return null if the item isn't laid out yet;
                    // startPlayer then fails inside its own try and the page doesn't play.
                    View v = linearLayoutManager.findViewByPosition(index);
                    // preparePlayers must run first, since startPlayer reads playerList at
                    // currentPosition. resetPreviousView must run before startPlayer overwrites
                    // the previous references.
                    preparePlayers();
                    resetPreviousView();
                    startPlayer(v);

                    if (currentPosition >= videoList.size() - 10) {
                    }
                }
            }
        });

        try {
            // Loads the stored avatar into a circular crop; any failure, such as a missing
            // drawable, is swallowed and the view keeps its current content.
            Glide.with(this)
                    .load(sharedPrefesHelper.getImage())
                    .placeholder(this.getDrawable(R.drawable.ic_user))
                    .transform(new CircleTransform(this))
                    .into(imageViewUser);
        } catch (Exception e) {

        }
    }

    private void initOnClickListener() {
        // This screen hides the bottom bar and the user and create icons, and shows only the back
        // arrow, though click listeners are still attached to the hidden views.
        findViewById(R.id.ll_bottom_view).setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        imageViewUser.setVisibility(View.GONE);
        imageViewCreate.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        imageViewUser.setOnClickListener(this);
        imageViewCreate.setOnClickListener(this);
        relativeLayoutHome.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_home:
                startActivity(new Intent(MyVideosActivity.this, MainActivity.class).putExtra("fragment", "0"));
                break;
            case R.id.iv_user:
                // A stored id of "0" sends the user to AuthActivity instead of the profile or the
                // create dialog.
                if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0"))
                    startActivity(new Intent(MyVideosActivity.this, AuthActivity.class));
                else
                    startActivity(new Intent(MyVideosActivity.this, ViewProfileActivity.class)
                            .putExtra("type", "1"));
                break;
            case R.id.iv_create:
                if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0"))
                    startActivity(new Intent(MyVideosActivity.this, AuthActivity.class));
                else {
                    // The static sound selection is cleared before the pick dialog opens.
                    CreateVideoActivity.soundId = "";
                    CreateVideoActivity.soundFileName = "";
                    dialogVideo.show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Unchecking the toggle fires its listener, which pauses the player, so the video stays
        // paused on return until tapped.
        if (toggleButtonPlayPause != null)
            toggleButtonPlayPause.setChecked(false);
        // The polling timer is cancelled in onPause; start() restarts its full countdown.
        if (countDownTimer != null)
            countDownTimer.start();
        // Refreshes the bound page's comment count only when coming back from the comments screen,
        // then clears the flag so this happens once.
        if (DataCommutor.isFromComments && tvCommentsCount != null) {
            tvCommentsCount.setText(Utilities.getCountInStandard(DataCommutor.commentCountMyVideos));
        }
        DataCommutor.isFromComments = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses through the toggle listener and hides the spinner, since the poll stops while
        // paused.
        if (toggleButtonPlayPause != null)
            toggleButtonPlayPause.setChecked(false);
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        // Drops the static file references held by CreateVideoActivity whenever this screen leaves
        // the foreground.
        CreateVideoActivity.mainFile = null;
        CreateVideoActivity.videoFile = null;
        CreateVideoActivity.uri = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Players are released before the timers are cancelled. releasePlayers swallows per-index
        // failures, so cleanup continues.
        releasePlayers();

        if (countDownTimerHint != null)
            countDownTimerHint.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (myVideosAdapter != null)
            myVideosAdapter.terminateDownloadTask();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The cache is cleared both on create and on back, so each visit starts with an empty
        // hls_cache folder.
        clearVideoCache();

        if (myVideosAdapter != null)
            myVideosAdapter.terminateDownloadTask();

        super.onBackPressed();
    }

    public void clearVideoCache() {
        File file = new File(getCacheDir(), "hls_cache");

        if (file.exists()) {
            // Runtime.exec starts the rm process and returns without waiting, so deletion may
            // still be running when this method returns.
            String deleteCmd = "rm -r " + file;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (Exception e) {
            }
        }
    }

    public void preparePlayers() {
        // The window is the current page plus the next two. For example, with currentPosition 4,
        // indices 4 to 6 get players, and 3 and 7 are released below.
        for (int i = currentPosition; i <= currentPosition + 2; i++) {
            if (i >= 0 && i < videoList.size()) {

                if (i + 1 < videoList.size()) {
                    if (proxy == null)
                        proxy = ScoreEleven.getProxy(this);
                    proxy.getProxyUrl(videoList.get(i + 1).getVideo());
                }

                // The proxy is fetched again on every pass, so the field ends up holding the
                // latest instance from ScoreEleven.getProxy.
                proxy = ScoreEleven.getProxy(this);
                String proxyUrl = proxy.getProxyUrl(videoList.get(i).getVideo());
                // Buffers are kept to about one second (min and max 1024 ms, 500 ms before first
                // playback, 1024 ms after a rebuffer), with no byte target, so up to three live
                // players stay small.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                        .setAllocator(new DefaultAllocator(true, 16))
                        .setBufferDurationsMs(1024, 1024, 500, 1024)
                        .setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector();

                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this, Util.getUserAgent(this, getResources().getString(R.string.app_name)))).createMediaSource(Uri.parse(proxyUrl));

                try {
                    // A player is created only for an index not already active, so scrolling back
                    // within the window reuses the prepared player. prepare with true, true resets
                    // both position and state.
                    if (!activePlayerList.get(i)) {
                        SimpleExoPlayer simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
                        simpleExoPlayer.prepare(mediaSource, true, true);
                        playerList.put(i, simpleExoPlayer);
                        activePlayerList.put(i, true);
                    }
                } catch (Exception e) {

                }
            }
        }

        try {
            // Releases the player one page behind. When that index has no player, get returns null
            // and the exception is swallowed.
            if (currentPosition - 1 >= 0) {
                playerList.get(currentPosition - 1).release();
                activePlayerList.put(currentPosition - 1, false);
            }
        } catch (Exception e) {

        }

        try {
            // Releases the player one page past the window, which matters when scrolling
            // backwards. For example, moving from 5 to 4 releases 7.
            if (currentPosition + 3 < videoList.size()) {
                playerList.get(currentPosition + 3).release();
                activePlayerList.put(currentPosition + 3, false);
            }
        } catch (Exception e) {

        }

    }

    public void resetPreviousView() {
        // Detaching stops the old player's READY events from hiding the new page's thumbnail in
        // onPlayerStateChanged.
        if (previousPlayer != null)
            previousPlayer.removeListener(this);

        // The toggle listener reads the player and toggle fields, which still point to the old
        // page here, so this uncheck pauses the old player before startPlayer rebinds them.
        if (toggleButtonPlayPrevious != null)
            toggleButtonPlayPrevious.setChecked(false);

        if (thumbnailPrevious != null)
            thumbnailPrevious.setVisibility(View.VISIBLE);
    }

    public void releasePlayers() {
        // Covers currentPosition - 2 through currentPosition + 3 (e.g. 2 to 7 for position 4).
        // Indices without an entry unbox null, and that exception is caught per index.
        for (int i = currentPosition - 2; i < currentPosition + 4; i++) {
            try {
                if (activePlayerList.get(i)) {
                    playerList.get(i).release();
                }
            } catch (Exception e) {

            }
        }
    }

    public void initBufferingTimer() {
        // 100,000,000 ms with 100 ms ticks acts as a near-endless poll of about 27.8 hours. The
        // spinner shows only while buffering and while the toggle says the user wants playback.
        countDownTimer = new CountDownTimer(100000000, 100) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    if (player != null) {
                        if (player.getPlaybackState() == Player.STATE_READY) {
                            progressBar.setVisibility(View.GONE);
                        } else if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                            if (toggleButtonPlayPause.isChecked())
                                progressBar.setVisibility(View.VISIBLE);
                            else
                                progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        };
    }

    /**
     * Above countdowntimer method monitors the runtime Progressbar.
     */

    public void startPlayer(View view) {
        // Any failure here, such as a null view or a missing player, is swallowed and leaves the
        // page unplayed. Setting the player and listener happens before the view lookups, so they
        // may already be applied.
        try {
            player = playerList.get(currentPosition);
            // REPEAT_MODE_ALL loops the single video endlessly.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.addListener(this);
            toggleButtonPlayPause = view.findViewById(R.id.tg_btn_play_pause);
            playerView = view.findViewById(R.id.player_view);
            imageViewBlank = view.findViewById(R.id.iv_surface);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            tvCommentsCount = view.findViewById(R.id.tv_number_of_comments);
            progressBar = view.findViewById(R.id.progress_bar);
            playerView.setPlayer(playerList.get(currentPosition));
            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            // Remembers this page's player, toggle and thumbnail for the next resetPreviousView.
            previousPlayer = player;
            toggleButtonPlayPrevious = toggleButtonPlayPause;
            thumbnailPrevious = thumbnail;

            // Tapping the surface flips the toggle, and the toggle listener does the actual play
            // or pause.
            imageViewBlank.setOnClickListener(view1 -> {
                if (toggleButtonPlayPause.isChecked())
                    toggleButtonPlayPause.setChecked(false);
                else
                    toggleButtonPlayPause.setChecked(true);
            });

            // The listener reads the fields rather than locals, so it acts on whichever player and
            // toggle are bound when it fires.
            toggleButtonPlayPause.setOnCheckedChangeListener((compoundButton, b) -> {
                if (toggleButtonPlayPause.isChecked()) {
                    if (player != null)
                        player.setPlayWhenReady(true);
                    if (playerView != null)
                        playerView.setKeepScreenOn(true);
                } else {
                    if (player != null)
                        player.setPlayWhenReady(false);
                    if (playerView != null)
                        playerView.setKeepScreenOn(false);
                    toggleButtonPlayPause.setVisibility(View.VISIBLE);
                }
            });
            // Starts playback through the listener; if the toggle is already checked, no change
            // event fires.
            toggleButtonPlayPause.setChecked(true);
        } catch (Exception e) {

        }
    }

    private void initLoader() {
        // Non-cancelable, untitled, transparent dialog shown while DownloadSoundTask fetches a
        // sound file.
        dialogLoader = new Dialog(this);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    private void initVideoDialog() {
        dialogVideo = new Dialog(this);
        dialogVideo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogVideo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogVideo.setCancelable(false);
        dialogVideo.setContentView(R.layout.dialog_select_video);

        Button buttonSelectFromGallery = dialogVideo.findViewById(R.id.btn_select_from_gallery);
        Button buttonNewVideo = dialogVideo.findViewById(R.id.btn_record_new_video);
        ImageView ivBack = dialogVideo.findViewById(R.id.iv_back);

        // Gallery selection needs file permission and sets VideoType 1; recording needs camera
        // permission and sets VideoType 0. Without permission, the dialog stays open.
        buttonSelectFromGallery.setOnClickListener(view -> {
            if (Utilities.isFilePermissionGranted(this)) {
                dialogVideo.dismiss();
                DataCommutor.VideoType = 1;
                startActivity(new Intent(this, CreateVideoActivity.class));
            }
        });

        buttonNewVideo.setOnClickListener(view -> {
            if (Utilities.isCameraPermissionGranted(this)) {
                dialogVideo.dismiss();
                DataCommutor.VideoType = 0;
                startActivity(new Intent(this, CreateVideoActivity.class));
            }
        });

        ivBack.setOnClickListener(view -> dialogVideo.dismiss());
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Hides the thumbnail once the bound player is ready. Only the current player has this
        // activity as listener, because resetPreviousView removes the old one.
        if (playbackState == Player.STATE_READY && thumbnail != null) {
            thumbnail.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    public void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Button 0 writes the follow status. Any other value updates the like flag and the string like
     * count: "5" with status 1 becomes "6", and with status 0 becomes "4" but never goes below 0.
     */
    public void updateList(int position, int button, int status) {
        if (button == 0)
            DataCommutor.myVideosResponse.getFollowStatus().setFollow(status + "");
        else {
            videoList.get(position).setLiked(status + "");
            if (status == 0) {
                if (Long.valueOf(videoList.get(position).getCount().getLikeCount()) != 0L)
                    videoList.get(position).getCount().setLikeCount((Long.valueOf(videoList.get(position).getCount().getLikeCount()) - 1) + "");
            } else
                videoList.get(position).getCount().setLikeCount((Long.valueOf(videoList.get(position).getCount().getLikeCount()) + 1) + "");
        }
    }

    public void downloadSound(int position) {
        if (Utilities.isFilePermissionGranted(this)) {
            // The PlaySoundActivity statics are filled before the download starts. audioUrl
            // initially holds the remote path and is replaced with the local file after success.
            CreateVideoActivity.soundId = videoList.get(position).getSound().getId();
            PlaySoundActivity.title = videoList.get(position).getSound().getSoundName();
            PlaySoundActivity.description = videoList.get(position).getSound().getDescription();
            PlaySoundActivity.image = videoList.get(position).getSound().getThum();
            PlaySoundActivity.audioUrl = videoList.get(position).getSound().getAudioPath().getAcc();
            // Arguments are the sound URL and the sound id, which doInBackground reads as
            // urlSound[0] and urlSound[1].
            new DownloadSoundTask().execute(videoList.get(position).getSound().getAudioPath().getAcc(), videoList.get(position).getSound().getId());
        }
    }

    private class DownloadSoundTask extends AsyncTask<String, String, String> {
        /**
         * filePath is set on the worker thread and read in onPostExecute; AsyncTask makes the
         * fields set in doInBackground visible there.
         */
        private String soundUrl, filePath;

        @Override
        protected String doInBackground(String... urlSound) {
            soundUrl = urlSound[0];
            String fileName = "";
            try {
                // The file is named after the sound of the video it was asked for. If that file
                // already exists, no download happens, no loader is shown, and onPostExecute opens
                // the player directly.
                fileName = "tmp_audio_" + urlSound[1] + ".aac";
                // The file goes to the "Score 11/temp_files" folder under external storage.
                filePath = new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files/" + fileName).getPath();

                if (!new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files/" + fileName).exists()) {
                    // doInBackground runs off the main thread, so the loader has to be shown
                    // through runOnUiThread.
                    runOnUiThread(() -> dialogLoader.show());

                    File folder = new File(Environment.getExternalStorageDirectory() + "/Score 11");
                    File tempFolder = new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files");
                    if (!folder.exists())
                        folder.mkdirs();
                    if (!tempFolder.exists())
                        tempFolder.mkdirs();

                    URL url = new URL(soundUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();

                    FileOutputStream outputStream = new FileOutputStream(new File(tempFolder, fileName));
                    InputStream inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.close();
                }
            } catch (Exception e) {
                // The partial file is deleted so a later tap downloads it again, and null tells
                // onPostExecute to only dismiss the loader.
                new File(filePath).delete();
                // A null fileName tells onPostExecute that the download failed.
                fileName = null;
                showToast("Something went wrong! Try again");
            }

            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            runOnUiThread(() -> {
                // onPostExecute runs after every non-cancelled execution, including ones that hit
                // the catch in doInBackground, which return null and open nothing.
                dialogLoader.dismiss();
                if (fileName == null)
                    return;
                // soundFileName gets the bare name, while audioUrl gets the full local path that
                // PlaySoundActivity will play.
                CreateVideoActivity.soundFileName = fileName; // filename
                PlaySoundActivity.audioUrl = filePath;
                startActivity(new Intent(MyVideosActivity.this, PlaySoundActivity.class));
            });
        }

        @Override
        protected void onCancelled(String result) {
            // Runs instead of onPostExecute after cancel, so the loader must be dismissed here as
            // well.
            super.onCancelled(result);
            showToast("Download cancelled!");
            runOnUiThread(() -> dialogLoader.dismiss());
        }
    }
}
