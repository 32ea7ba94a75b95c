/*
 * Shows a vertically paging feed of videos in which each page plays through its own ExoPlayer, fed
 * by a caching proxy URL. A scroll listener works out the visible page from the scroll offset.
 * preparePlayers then keeps a small window of prepared players around that page, resetPreviousView
 * detaches the old page, and startPlayer binds the new page's views and starts playback. When the
 * user nears the end of the list, getVideos appends more items from the server. playerList and
 * activePlayerList are both keyed by list position and together record which players exist and are
 * still live; a polling timer drives the buffering spinner, and a background task downloads a
 * video's sound before opening the sound screen.
 */
package com.Tordatia.livelines.ui.main.video;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.AllVideos;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.create.CreateVideoActivity;
import com.Tordatia.livelines.ui.main.MainActivity;
import com.Tordatia.livelines.ui.main.video.adapter.AllVideosAdapter;
import com.Tordatia.livelines.ui.profile.ViewProfileActivity;
import com.Tordatia.livelines.ui.sounds.PlaySoundActivity;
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
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllVideoActivity extends AppCompatActivity implements View.OnClickListener, Player.EventListener  {
    /**
     * player is bound to the visible page; previousPlayer keeps it so that resetPreviousView can
     * detach this activity's listener once the next page takes over.
     */
    private SimpleExoPlayer player,previousPlayer;
    private Dialog dialogLoader;
    private Dialog dialogVideo;
    private RecyclerView recyclerView;
     private RelativeLayout relativeLayoutHome;
    private RelativeLayout relativeLayoutMatches;
    private RelativeLayout relativeLayoutGround;
    private RelativeLayout relativeLayoutPavilion;
    private ImageView imageViewUser;
    private ImageView imageViewCreate;
    private ImageView thumbnail,thumbnailPrevious;
    private TextView tvCommentsCount;
    /**
     * startPlayer re-points these view references to the current page, and the Previous copies
     * keep the last page's views for resetPreviousView.
     */
    private ToggleButton toggleButtonPlayPause,toggleButtonPlayPrevious;
    private ImageView imageViewBlank,imageViewSlideHint;
    /**
     * After initData this refers to the same list object as DataCommutor.videosList, so items
     * appended in getVideos are seen through both.
     */
    private List<AllVideos.Msg> videoList;
    private CountDownTimer countDownTimerHint,countDownTimer;
    private ProgressBar progressBar;
    private PlayerView playerView;
    private SharedPrefesHelper sharedPrefesHelper;
    private LinearLayoutManager linearLayoutManager;
    private HttpProxyCacheServer proxy;
    private AllVideosAdapter allVideosAdapter;
    /**
     * Entries in playerList are not removed when a player is released, so activePlayerList
     * (position to "prepared and not released") is the flag checked before creating or releasing a
     * player.
     */
    private HashMap<Integer,SimpleExoPlayer> playerList;
    private HashMap<Integer,Boolean> activePlayerList;
    /**
     * currentPosition starts at 1 so that any onScrolled call computing position 0 counts as a
     * change and starts the first video.
     */
    private int pageNumber,currentPosition;
    /**
     * Set when a fetch starts and cleared in both Retrofit callbacks, so the scroll listener never
     * starts a second fetch while one is in flight.
     */
    private boolean isApiCallOngoing=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Utilities.setDarkStatusBar(this);
        clearVideoCache();
        // initData must run before initViews, because the adapter is built from videoList, and
        // before the first-open check below, because it creates sharedPrefesHelper.
        initData();
        initViews();
        initLoader();
        initVideoDialog();
        initOnClickListener();
        // This only builds the timer; onResume starts it.
        initBufferingTimer();

        // The hint shows only while the stored flag is empty, and setting the flag right away
        // keeps it from showing on later opens.
        if (sharedPrefesHelper.isVideoFirstTimeOpen().isEmpty()){
            imageViewSlideHint.setVisibility(View.VISIBLE);
            sharedPrefesHelper.setVideoFirstTimeOpen();
            startAnimationHint();
        }
    }

    private void startAnimationHint() {
        // onTick fires at start and again about 1500 ms later, so the hint runs about two cycles.
        // Each cycle slides it up over 1400 ms and snaps it back at 1450 ms, just before the next
        // tick; onFinish then hides it.
        countDownTimerHint =new CountDownTimer(3000, 1500) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                runOnUiThread(() -> {
                    // applyDimension converts 200 dp into pixels for this screen's density, and
                    // the negative value moves the hint upward.
                    new Handler()
                            .postDelayed(() -> imageViewSlideHint.animate().translationY(-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200,getResources().getDisplayMetrics())).setDuration(1400),  0);

                    new Handler()
                            .postDelayed(() -> imageViewSlideHint.animate().translationY(0).setDuration(0),  1450);
                });
            }

            public void onFinish() {
                runOnUiThread(() -> imageViewSlideHint.setVisibility(View.GONE));
            }
        }.start();
    }

    private void initData() {
        videoList=new ArrayList<>();
        playerList=new HashMap<>();
        activePlayerList=new HashMap<>();
        // The feed starts from whatever DataCommutor.videosList holds rather than fetching, which
        // replaces the empty list created above.
        videoList= DataCommutor.videosList;
        pageNumber=2;
        currentPosition=1;
        sharedPrefesHelper=new SharedPrefesHelper(this);
        // Marks every already loaded position as having no prepared player, so preparePlayers will
        // create one when the window reaches it.
        for (int i=0;i<videoList.size();i++){
            try {
                activePlayerList.put(i,false);
            }
            catch (Exception ignore){
            }
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.view_pager);
        imageViewSlideHint = findViewById(R.id.iv_video_scroll_hint);
        imageViewUser = findViewById(R.id.iv_user);
        imageViewCreate = findViewById(R.id.iv_create);
        relativeLayoutHome = findViewById(R.id.rl_home);
        relativeLayoutMatches = findViewById(R.id.rl_matches);
        relativeLayoutGround = findViewById(R.id.rl_ground);
        relativeLayoutPavilion = findViewById(R.id.rl_pavilion);

        allVideosAdapter =new AllVideosAdapter(this,videoList);
        linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        // The snap helper settles the list on exactly one item after each fling, so each
        // full-height page shows a single video.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(allVideosAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This relies on each item being as tall as the RecyclerView. Integer division,
                // for example a height of 2000 and an offset of 4100, gives position 2, so the
                // position changes only after a full page has scrolled past.
                int position = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                if(currentPosition!=position){
                    currentPosition=position;
                    View selectedItem = linearLayoutManager.findViewByPosition(position);
                    // Order matters here. preparePlayers puts the current position's player into
                    // playerList before startPlayer reads it, and resetPreviousView runs before
                    // startPlayer overwrites the previous references.
                    preparePlayers();
                    resetPreviousView();
                    startPlayer(selectedItem);
                    // Prefetches when within 10 items of the end; with 25 videos, reaching
                    // position 15 triggers a fetch.
                    if (currentPosition >= videoList.size() - 10 && !isApiCallOngoing) {
                        getVideos(pageNumber);
                    }
                }
            }
        });
    }

    private void initOnClickListener() {
        imageViewUser.setOnClickListener(this);
        imageViewCreate.setOnClickListener(this);
        relativeLayoutHome.setOnClickListener(this);
        relativeLayoutMatches.setOnClickListener(this);
        relativeLayoutGround.setOnClickListener(this);
        relativeLayoutPavilion.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_create:
                // An fbId of "0" is treated as not signed in and sends the user to AuthActivity.
                // Otherwise the sound selection is cleared so that a new video starts without a
                // preselected sound.
                if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                    startActivity(new Intent(AllVideoActivity.this, AuthActivity.class));
                }else {
                    CreateVideoActivity.soundId="";
                    CreateVideoActivity.soundFileName="";
                    dialogVideo.show();
                }
                break;
            case R.id.iv_user:
                if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                    startActivity(new Intent(AllVideoActivity.this, AuthActivity.class));
                }else {
                    startActivity(new Intent(AllVideoActivity.this, ViewProfileActivity.class).putExtra("type","1"));
                }
                break;
            case R.id.rl_home:
                // Each footer tab reopens MainActivity with its tab index passed as a string extra
                // named fragment.
                startActivity(new Intent(this, MainActivity.class).putExtra("fragment","0"));
                break;
            case R.id.rl_matches:
                startActivity(new Intent(this, MainActivity.class).putExtra("fragment","1"));
                break;
            case R.id.rl_ground:
                startActivity(new Intent(this, MainActivity.class).putExtra("fragment","2"));
                break;
            case R.id.rl_pavilion:
                startActivity(new Intent(this, MainActivity.class).putExtra("fragment","3"));
                break;
        }
    }

    private void getVideos(int pageNumber){
        isApiCallOngoing=true;
        Map<String, String> params = new HashMap<>();
        params.put("fb_id", sharedPrefesHelper.getFbId());
        params.put("section", "26");
        ApiClient.getRetrofit("https://media.example/clips/aps/").create(ApiInterface.class).getAllVideo("application/json; charset=utf-8","26",params).enqueue(new Callback<AllVideos>() {
            @Override
            public void onResponse(Call<AllVideos> call, Response<AllVideos> response) {
                try {
                    if (response.code() == 200) {
                        // oldSize is taken before appending, so the insert notification covers
                        // only the new rows; with 20 existing and 10 received, rows 20 to 29 are
                        // inserted.
                        int oldSize=videoList.size();
                        if (response.body().getMsg().size()!=0){
                            videoList.addAll(response.body().getMsg());
                            DataCommutor.videosList=videoList;
                            // Starts at the map's current size, so only new positions get a false
                            // flag and existing players keep their state.
                            for (int i=activePlayerList.size();i<videoList.size();i++){
                                activePlayerList.put(i,false);
                            }
                            // Re-run because the three-item window may now reach positions that
                            // did not exist before.
                            preparePlayers();
                        }
                        // Runs even when the page was empty, in which case the inserted count is
                        // 0.
                        allVideosAdapter.notifyItemRangeInserted(oldSize, videoList.size()-oldSize);
                    }
                } catch (Exception ignored) {
                }
                // Cleared outside the try, so a malformed response still allows the next fetch.
                isApiCallOngoing=false;
            }

            @Override
            public void onFailure(Call<AllVideos> call, Throwable t) {
                isApiCallOngoing=false;
            }
        });
    }

    @Override
    public void onResume() {
        // Unchecking the toggle goes through its checked-change listener, which pauses the player
        // and clears keep-screen-on.
        if (toggleButtonPlayPause!=null)
            toggleButtonPlayPause.setChecked(false);
        if (countDownTimer!=null)
            countDownTimer.start();
        // When returning from comments, the count passed back through DataCommutor updates the
        // visible page once, and the flag is reset so it is not applied again.
        if (DataCommutor.isFromComments){
            if (tvCommentsCount!=null)
                tvCommentsCount.setText(Utilities.getCountInStandard(DataCommutor.commentCountAllVideos));
        }
        DataCommutor.isFromComments=false;
        try {
            // The avatar is reloaded on every resume, and any load failure is swallowed.
            Glide.with(this).load(sharedPrefesHelper.getImage())
                    .placeholder(getDrawable(R.drawable.ic_user))
                    .transform(new CircleTransform(this)).into(imageViewUser);
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    @Override
    public void onPause() {

        if (toggleButtonPlayPause!=null)
            toggleButtonPlayPause.setChecked(false);
        // The spinner timer is stopped while paused and the spinner is hidden, because nothing
        // updates it until onResume restarts the timer.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        if (progressBar!=null)
            progressBar.setVisibility(View.GONE);
        // Clears the static file references held on CreateVideoActivity each time this screen
        // pauses.
        CreateVideoActivity.mainFile=null;
        CreateVideoActivity.videoFile=null;
        CreateVideoActivity.uri=null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the players around the current position, then cancels both timers so their
        // callbacks stop touching views after destruction.
        releasePlayers();
        if (countDownTimerHint!=null){
            countDownTimerHint.cancel();
        }
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        if (allVideosAdapter != null) {
            allVideosAdapter.terminateDownloadTask();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The cache is cleared on back as well as in onCreate, and any sound download still
        // running in the adapter is terminated.
        clearVideoCache();
        if (allVideosAdapter != null) {
            allVideosAdapter.terminateDownloadTask();
        }
        super.onBackPressed();
    }

    public void clearVideoCache() {
        // Deletes the hls_cache folder under the app cache by running a shell rm -r. exec starts
        // the process without waiting for it, so deletion may still be running when this method
        // returns, and failures are ignored.
        File cacheDir = new File(this.getCacheDir(), "hls_cache");
        if (cacheDir.exists()) {
            String deleteCmd = "rm -r " + cacheDir;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (Exception ignored) {
            }
        }
    }

    public void preparePlayers(){
        // The window is currentPosition through currentPosition+2; at position 5 it prepares
        // players for 5, 6 and 7, skipping indices past the end of the list.
        for (int counter=currentPosition;counter<=currentPosition+2;counter++){
            if (counter>=0&&counter<videoList.size()){
                if (counter+1<videoList.size()){
                    if (proxy == null) {
                        proxy = ScoreEleven.getProxy(this);
                    }
                    proxy.getProxyUrl(videoList.get(counter+1).getVideo());
                }
                proxy = ScoreEleven.getProxy(this);
                String proxyUrl = proxy.getProxyUrl(videoList.get(counter).getVideo());
                // Each player buffers only about one second: 1024 ms minimum and maximum, 500 ms
                // before playback starts and 1024 ms after a rebuffer. Buffering is bounded by
                // time rather than bytes, so up to three players stay small.
                DefaultLoadControl loadControl =
                        new DefaultLoadControl.Builder()
                                .setAllocator(new DefaultAllocator(true, 16))
                                .setBufferDurationsMs(1024, 1024, 500, 1024)
                                .setTargetBufferBytes(-1)
                                .setPrioritizeTimeOverSizeThresholds(true)
                                .createDefaultLoadControl();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector();
                ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(
                        new DefaultDataSourceFactory(this, Util.getUserAgent(this,getResources().getString(R.string.app_name)))).createMediaSource(Uri.parse(proxyUrl));
                try {
                    // A player is created only when the flag is false. A position missing from
                    // activePlayerList unboxes null and throws, so it is skipped without a player.
                    if (!activePlayerList.get(counter)) {
                        SimpleExoPlayer exoPlayerInit = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
                        // Passing true, true resets the position and state, so each new player
                        // starts from the beginning of its video.
                        exoPlayerInit.prepare(videoSource, true, true);
                        playerList.put(counter, exoPlayerInit);
                        activePlayerList.put(counter, true);
                    }
                }
                catch (Exception ignore){
                }
            }
        }
        // Releases the player just behind the window, so scrolling from 4 to 5 releases the one at
        // 4. A missing entry throws and is ignored.
        if (currentPosition-1>=0) {
            try {
                playerList.get(currentPosition - 1).release();
                activePlayerList.put(currentPosition - 1, false);
            }
             catch (Exception ignore){
            }
        }

        try {
            // Also releases the player just past the window, which is the one left over when
            // scrolling backward, for example 7 after moving from 5 to 4.
            if (currentPosition+3<videoList.size()) {
                playerList.get(currentPosition + 3).release();
                activePlayerList.put(currentPosition + 3, false);
            }
        }
        catch (Exception ignore){
        }
    }

    public void resetPreviousView(){
        // This runs while player still points to the old page, so unchecking the old toggle fires
        // its listener and pauses that old player. Removing the listener keeps its state changes
        // from hiding the new page's thumbnail, and showing the old thumbnail covers its last
        // frame.
        if (previousPlayer!=null)
            previousPlayer.removeListener(this);
        if (toggleButtonPlayPrevious!=null)
            toggleButtonPlayPrevious.setChecked(false);
        if (thumbnailPrevious!=null)
            thumbnailPrevious.setVisibility(View.VISIBLE);
    }


    public void releasePlayers(){
        // Walks from currentPosition-2 to currentPosition+3, a margin around the prepared window;
        // positions with no flag throw and are skipped.
        for (int counter=currentPosition-2;counter<currentPosition+4;counter++){
            try {
                if (activePlayerList.get(counter)){
                    playerList.get(counter).release();
                }
            }
            catch (Exception ignore){
            }
        }
    }

    public void initBufferingTimer() {
        // The 100000000 ms duration with 100 ms ticks makes this poll continuously. The spinner
        // shows only while the player is buffering and the toggle is checked; the ready state and
        // every other state hide it.
        countDownTimer = new CountDownTimer(100000000, 100) {
            public void onTick(long millisUntilFinished) {
                try {
                    if (player != null) {
                        if (player.getPlaybackState() == Player.STATE_READY) {
                            progressBar.setVisibility(View.GONE);
                        } else if (player.getPlaybackState() == Player.STATE_BUFFERING && toggleButtonPlayPause.isChecked()) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            public void onFinish() {
            }
        };
    }

    public void startPlayer(View view){
        try {
            // If preparePlayers could not create a player for this position, player is null and
            // the resulting exception skips the whole method.
            player = playerList.get(currentPosition);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            // The listener lets onPlayerStateChanged hide this page's thumbnail once its first
            // frame is ready, and the repeat mode above loops the video.
            player.addListener(this);
            // These views come from the page item handed in by the scroll listener; a null item,
            // not yet laid out, throws and is caught.
            toggleButtonPlayPause = view.findViewById(R.id.tg_btn_play_pause);
            playerView = view.findViewById(R.id.player_view);
            imageViewBlank = view.findViewById(R.id.iv_surface);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            tvCommentsCount = view.findViewById(R.id.tv_number_of_comments);
            progressBar = view.findViewById(R.id.progress_bar);
            playerView.setPlayer(playerList.get(currentPosition));
            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            // Saved now so that the next scroll's resetPreviousView can pause this page and
            // restore its thumbnail.
            previousPlayer=player;
            toggleButtonPlayPrevious=toggleButtonPlayPause;
            thumbnailPrevious=thumbnail;
            // Tapping the video surface only flips the toggle, and the toggle's listener below
            // does the actual play or pause.
            imageViewBlank.setOnClickListener(v -> {
                if (toggleButtonPlayPause.isChecked()) {
                    toggleButtonPlayPause.setChecked(false);
                } else {
                    toggleButtonPlayPause.setChecked(true);
                }
            });

                // The listener reads the fields player and playerView when it fires, so it always
                // acts on whichever page is current. It is set before setChecked(true) below, so
                // that call is what starts playback.
                toggleButtonPlayPause.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (toggleButtonPlayPause.isChecked()) {
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                        if (playerView != null) {
                            playerView.setKeepScreenOn(true);
                        }
                    } else {
                        if (player != null)
                            player.setPlayWhenReady(false);
                        if (playerView != null) {
                            playerView.setKeepScreenOn(false);
                        }
                        toggleButtonPlayPause.setVisibility(View.VISIBLE);
                    }
                });
            toggleButtonPlayPause.setChecked(true);
        }
        catch (Exception ignore){
        }
    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only the current player carries this listener, because resetPreviousView removes it from
        // the old one. Reaching STATE_READY therefore hides only the visible page's thumbnail.
        if (playbackState==Player.STATE_READY){
            if (thumbnail != null) {
                    thumbnail.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int i) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {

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

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object o, int i) {
    }
    /**
     * typeSet 0 updates the followed flag; any other value updates the liked flag and the like
     * count, which is stored as a string.
     */
    public void updateList(int position,int typeSet,int value){
        if (typeSet==0){
            videoList.get(position).setFollowed(String.valueOf(value));
        }
        else {
            videoList.get(position).setLiked(String.valueOf(value));
            if (value==0){
                // A count of "0" is not decremented, so unliking never goes below zero; "12"
                // becomes "11" for value 0 and "13" for value 1.
                if (Long.valueOf(videoList.get(position).getCount().getLikeCount())!=0L){
                    videoList.get(position).getCount().setLikeCount(String.valueOf(Long.valueOf(videoList.get(position).getCount().getLikeCount())-1));
                }
            }
            else {
                videoList.get(position).getCount().setLikeCount(String.valueOf(Long.valueOf(videoList.get(position).getCount().getLikeCount())+1));            }
        }
    }

    /**
     * Nothing happens unless file permission is granted. The static fields are filled before the
     * task starts, so the sound screen opened in onPostExecute can read them; the task gets the
     * audio URL and the sound id.
     */
    public void downloadSound(int position){
        if (Utilities.isFilePermissionGranted(this)) {
            CreateVideoActivity.soundId = videoList.get(position).getSound().getId();
            PlaySoundActivity.title = videoList.get(position).getSound().getSoundName();
            PlaySoundActivity.description=videoList.get(position).getSound().getDescription();
            PlaySoundActivity.image=videoList.get(position).getSound().getThum();
            PlaySoundActivity.audioUrl=videoList.get(position).getSound().getAudioPath().getAcc();
            new DownloadSoundTask().execute(videoList.get(position).getSound().getAudioPath().getAcc(), videoList.get(position).getSound().getId());
        }
    }
    private class DownloadSoundTask extends AsyncTask<String, String, String> {
        /**
         * filePath starts as an empty string so that the catch branch can call delete even if the
         * path was never built.
         */
        private   String soundUrl,filePath="";
        protected String doInBackground(String... f_url) {
            soundUrl=f_url[0];
            String fileName="";
            try {
                // The file name comes from the sound id, so a sound already on disk skips the
                // download and opens the sound screen directly.
                fileName="tmp_audio_"+f_url[1]+".aac";
                filePath=new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files/"+fileName).getPath();
                if (!new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files/"+fileName).exists()) {
                    // doInBackground runs off the main thread, so the loader is shown through
                    // runOnUiThread, and only when a download is actually needed.
                    runOnUiThread(() -> dialogLoader.show());
                    File file = new File(Environment.getExternalStorageDirectory() + "/Score 11");
                    File tempFolder = new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files");

                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (!tempFolder.exists()) {
                        tempFolder.mkdirs();
                    }
                    URL url = new URL(soundUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    FileOutputStream fos = new FileOutputStream(new File(tempFolder,fileName ));
                    InputStream is = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((bufferLength = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, bufferLength);
                    }
                    fos.close();
                    return fileName;
                }
            }
            catch(Exception e){
                // A partial file is deleted so that a later tap downloads it again, and null tells
                // onPostExecute to only dismiss the loader.
                new File(filePath).delete();
                fileName=null;
                showToast("Something went wrong! Try again");
            }
            return fileName;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            runOnUiThread(() -> {
                dialogLoader.dismiss();
                if (s == null) {
                    return;
                }
                // On success the sound screen is pointed at the local file, replacing the remote
                // URL set in downloadSound.
                CreateVideoActivity.soundFileName=s;
                PlaySoundActivity.audioUrl=filePath;
                startActivity(new Intent(AllVideoActivity.this, PlaySoundActivity.class));
            });
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            showToast("Download cancelled!");
            runOnUiThread(() -> dialogLoader.dismiss());
        }
    }
    private void initLoader(){
        dialogLoader = new Dialog(this);
        // requestWindowFeature must be called before setContentView, and the loader is not
        // cancelable, so back cannot dismiss it during a download.
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    private void initVideoDialog(){
        dialogVideo = new Dialog(this);
        dialogVideo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogVideo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogVideo.setCancelable(false);
        dialogVideo.setContentView(R.layout.dialog_select_video);

        Button btnSelectFromGallery, btnRecordNewVideo;
        ImageView imageViewBack;
        btnSelectFromGallery = dialogVideo.findViewById(R.id.btn_select_from_gallery);
        btnRecordNewVideo = dialogVideo.findViewById(R.id.btn_record_new_video);
        imageViewBack = dialogVideo.findViewById(R.id.iv_back);

        // If the needed permission is missing, the dialog stays open. Otherwise VideoType is set,
        // 1 for gallery and 0 for recording, before CreateVideoActivity starts.
        btnSelectFromGallery.setOnClickListener(v -> {
            if (Utilities.isFilePermissionGranted(AllVideoActivity.this)) {
                dialogVideo.dismiss();
                DataCommutor.VideoType = 1;
                startActivity(new Intent(AllVideoActivity.this, CreateVideoActivity.class));
            }
        });
        btnRecordNewVideo.setOnClickListener(v -> {
            if (Utilities.isCameraPermissionGranted(AllVideoActivity.this)) {
                dialogVideo.dismiss();
                DataCommutor.VideoType = 0;
                startActivity(new Intent(AllVideoActivity.this, CreateVideoActivity.class));
            }
        });
        imageViewBack.setOnClickListener(v -> dialogVideo.dismiss());
    }
    public void showToast(String message) {
        // Posted to the UI thread, so DownloadSoundTask can call it from its background work.
        runOnUiThread(() -> Toast.makeText(AllVideoActivity.this, message, Toast.LENGTH_SHORT).show());
    }

    public void moveToHome(){
        // Reuses the home tab's click handling in onClick, which reopens MainActivity on tab 0.
        relativeLayoutHome.performClick();
    }
}
