/*
 * Feeds a RecyclerView of home-feed posts from a shared list of Feeds.Msg items, picking one of
 * four row layouts (image, uploaded video, YouTube video, poll) from each item's flag and YouTube
 * marker. Each bind method fills the common title, description, age, reaction and comment parts,
 * and only the row at position 0 also hosts the match pager, whose list setMatchList fetches and a
 * one-minute timer refreshes. Uploaded-video playback runs through the field simpleExoPlayer,
 * built by setPlayer for one row and started by that row's play toggle or by autoPlay. YouTube
 * rows register their players by position so autoPlay and pausePlayer can switch between the two
 * kinds of player, and releasePlayers frees every ExoPlayer built and stops both timers. Taps
 * record the row so updateCommentCountText can refresh its comment count after the comments screen
 * returns.
 */
package com.Tordatia.livelines.ui.main.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Feeds;
import com.Tordatia.livelines.model.Ipl;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.comment.CommentActivity;
import com.Tordatia.livelines.ui.main.home.HomeFragment;
import com.Tordatia.livelines.utils.CromcastActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.ScoreEleven;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.JsonObject;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter over the caller's own list: the constructor stores the reference without copying, so
 * items the fragment changes or adds are what every bind and click reads, and positions here must
 * match that list.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder map
     * them back to holder classes, and any value other than video, YouTube or poll is handled as
     * an image row.
     */
    private final int TYPE_IMAGE = 1;
    private final int TYPE_VIDEO = 2;
    private final int TYPE_YOUTUBE = 3;
    private final int TYPE_POLL = 4;
    /**
     * Flag values that select the image and poll layouts. A Java switch on a String compares with
     * equals, so the match is case-sensitive: "Image" would fall through to the video branch.
     */
    private final String IMAGE = "image";
    private final String POLLS = "polls";
    /**
     * Items read by adapter position in every bind and click; the same list is handed to
     * PollsAdapter, and updateCommentCountText writes a count back into it.
     */
    private List<Feeds.Msg> feedsList;
    private Activity activity;
    private HomeFragment homeFragment;
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * Play toggle of the video row that last started or stopped. Unchecking it from code fires its
     * listener, which pauses the shared player; the loader timer also reads its checked state.
     */
    private ToggleButton toggleButtonPreviousVideo;
    /**
     * The single current ExoPlayer, replaced each time setPlayer runs. It stays null until the
     * first setPlayer call, and while it is null the play toggles' listeners do nothing.
     */
    private SimpleExoPlayer simpleExoPlayer;
    /**
     * Every player setPlayer has built, current or not, so releasePlayers can release each of
     * them.
     */
    private List<SimpleExoPlayer> simpleExoPlayers;
    /**
     * The YouTube player that last reported any event; it is paused when an uploaded video starts
     * and when pausePlayer runs.
     */
    private YouTubePlayer youTubePlayerPrevious;
    /**
     * YouTube players keyed by the adapter position their row had when bound; autoPlay looks up
     * the player to start here.
     */
    private HashMap<Integer, YouTubePlayer> youTubePlayerHashMap;
    /**
     * Video cache server from ScoreEleven; setPlayer asks it for the URL each video is streamed
     * from.
     */
    private HttpProxyCacheServer proxy;

    /**
     * Adapter position of the last tapped row, set by every tap handled in the holders' onClick,
     * and used when the comment count comes back.
     */
    private int clickedPosition;
    /**
     * Comment-count view of the row whose comment button was tapped last; updateCommentCountText
     * writes the returned count into it.
     */
    private TextView textViewClickedComment;

    /**
     * One MatchAdapter over matchList serves whichever holder is bound at position 0; setMatchList
     * refills matchList in place and notifies this adapter.
     */
    private MatchAdapter matchAdapter;
    private List<Ipl.Msg> matchList;
    /**
     * Pager and tabs last passed to setMatchList, kept so the match timer can refresh the same
     * views without a bind.
     */
    private ViewPager2 viewPager2Match;
    private TabLayout tabLayoutMatch;

    /**
     * Spinner timer and match-list timer, both started in the constructor and cancelled only in
     * releasePlayers.
     */
    private CountDownTimer countDownTimer, countDownTimerMatch;
    /**
     * Spinner of the row whose video was last started; the loader timer shows or hides only this
     * one.
     */
    private ProgressBar progressBarCurrent;

    /**
     * Starts both timers at once, so they tick from construction until releasePlayers cancels them
     * or their 100000000 ms span runs out.
     */
    public HomeAdapter(Activity activity, List<Feeds.Msg> feedsList, HomeFragment homeFragment) {
        this.feedsList = feedsList;
        this.activity = activity;
        this.homeFragment = homeFragment;
        sharedPrefesHelper = new SharedPrefesHelper(this.activity);
        simpleExoPlayers = new ArrayList<>();
        youTubePlayerHashMap = new HashMap<>();
        proxy = ScoreEleven.getProxy(activity);
        matchList = new ArrayList<>();
        matchAdapter = new MatchAdapter(activity, matchList);
        startLoaderTimer();
    }

    /**
     * Example: flag "image" gives 1 and "polls" gives 4; any other flag with isYoutube "Y" or "y"
     * gives 3, and with "N" gives 2. A null flag makes the String switch throw
     * NullPointerException, as does a null isYoutube on the default branch.
     */
    @Override
    public int getItemViewType(int position) {
        switch (feedsList.get(position).getFlag()) {
            case IMAGE:
                return TYPE_IMAGE;
            case POLLS:
                return TYPE_POLL;
            default:
                return feedsList.get(position).getIsYoutube().equalsIgnoreCase("Y") ? TYPE_YOUTUBE : TYPE_VIDEO;
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the parent is
     * passed only so the row's layout params are resolved.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_VIDEO:
                return new ViewHolderVideo(LayoutInflater.from(activity).inflate(R.layout.item_home_video, parent, false));
            case TYPE_YOUTUBE:
                return new ViewHolderYoutube(LayoutInflater.from(activity).inflate(R.layout.item_home_youtube, parent, false));
            case TYPE_POLL:
                return new ViewHolderPolls(LayoutInflater.from(activity).inflate(R.layout.item_home_polls, parent, false));
            default:
                return new ViewHolderImage(LayoutInflater.from(activity).inflate(R.layout.item_home_image, parent, false));
        }
    }

    /**
     * Dispatches on the holder's own type, which onCreateViewHolder chose from getItemViewType for
     * a position of that type, so each cast matches the holder class.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_VIDEO:
                initVideoData((ViewHolderVideo) holder, position);
                break;
            case TYPE_YOUTUBE:
                initYoutubeData((ViewHolderYoutube) holder, position);
                break;
            case TYPE_POLL:
                initPollsData((ViewHolderPolls) holder, position);
                break;
            default:
                initImageData((ViewHolderImage) holder, position);
                break;
        }
    }

    /**
     * Fills a video row but builds no player; the row gets a player only when its play toggle is
     * checked after some player exists, or when autoPlay runs for it.
     */
    public void initVideoData(ViewHolderVideo holder, int position) {
        // Html.fromHtml renders any markup in the title as styled text.
        try {
            holder.textViewTitle.setText(Html.fromHtml(feedsList.get(position).getTitle()));
            // An empty title hides the whole title block, and a non-empty one shows it again (a
            // recycled row may have hidden it). Any exception, such as one from a null title, hides
            // the block.
            if (feedsList.get(position).getTitle().isEmpty()) {
                holder.layoutTitle.setVisibility(View.GONE);
            } else {
                holder.layoutTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.layoutTitle.setVisibility(View.GONE);
        }

        // Same empty-or-failed rule as the title, but here only the description view is hidden,
        // not a surrounding block.
        try {
            holder.textViewDescription.setText(Html.fromHtml(feedsList.get(position).getDescription()));
            if (feedsList.get(position).getDescription().isEmpty()) {
                holder.textViewDescription.setVisibility(View.GONE);
            } else {
                holder.textViewDescription.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.textViewDescription.setVisibility(View.GONE);
        }

        // Timestamp.valueOf expects the JDBC form yyyy-mm-dd hh:mm:ss with optional fraction.
        // getTime is in milliseconds, and keeping its first ten digits turns a 13-digit value into
        // seconds, e.g. 1234567890123 becomes 1234567890. A parse failure leaves the text as it
        // was.
        try {
            Timestamp stamp = Timestamp.valueOf(feedsList.get(position).getPosted_on());
            holder.textViewTime.setText(Utilities.getTimeAgo(Long.valueOf(String.valueOf(stamp.getTime()).substring(0, 10))));
        } catch (Exception e) {

        }

        // Visibility depends only on whether the raw string is empty, so a non-empty value that
        // failed to parse above still shows the view; a null value hides it.
        try {
            if (feedsList.get(position).getPosted_on().isEmpty()) {
                holder.textViewTime.setVisibility(View.GONE);
            } else {
                holder.textViewTime.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.textViewTime.setVisibility(View.GONE);
        }

        // Counts arrive as strings; a null or non-numeric one makes Long.valueOf throw
        // NumberFormatException and the zero form is shown instead.
        try {
            holder.textViewLikes.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(position).getLike_count())) + " reactions");
        } catch (Exception e) {
            holder.textViewLikes.setText(Utilities.getCountInStandard(0) + " reactions");
        }

        try {
            holder.textViewComments.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(position).getComment_count())) + " comments");
        } catch (Exception e) {
            holder.textViewComments.setText(Utilities.getCountInStandard(0) + " comments");
        }

        // Only a liked value of exactly 1 shows the toggle checked with " Liked it!"; every other
        // value shows " React".
        try {
            if (feedsList.get(position).getLiked() == 1) {
                holder.toggleButtonLikeDislike.setChecked(true);
                holder.textViewReact.setText(" Liked it!");
            } else {
                holder.toggleButtonLikeDislike.setChecked(false);
                holder.textViewReact.setText(" React");
            }
        } catch (Exception e) {
            holder.toggleButtonLikeDislike.setChecked(false);
            holder.textViewReact.setText(" React");
        }

        // Pager and tabs start hidden on every bind; setMatchList shows them only after a
        // non-empty match list arrives.
        holder.tabLayout.setVisibility(View.GONE);
        holder.viewPager2.setVisibility(View.GONE);
        // Only position 0 carries the match header: it takes the shared matchAdapter and starts a
        // fetch, while every other row hides the header, which matters because a recycled holder
        // may have shown it before.
        if (position == 0) {
            holder.layoutTop.setVisibility(View.VISIBLE);
            holder.viewPager2.setAdapter(matchAdapter);
            setMatchList(holder.viewPager2, holder.tabLayout);
        } else {
            holder.layoutTop.setVisibility(View.GONE);
        }

        // Hidden on bind; the loader timer shows it again only for the row stored in
        // progressBarCurrent and only while buffering.
        holder.progressBar.setVisibility(View.GONE);
        // Dimension "16*9" is split on a literal asterisk (escaped, since split takes a regex) and
        // becomes the ratio "16:9" for the player box. A value without two parts throws and is
        // caught, leaving the layout's previous ratio.
        try {
            ConstraintSet set = new ConstraintSet();
            set.clone(holder.constraintLayoutPlayer);
            set.setDimensionRatio(holder.layoutPlayer.getId(), feedsList.get(position).getDimension().split("\\*")[0] + ":" + feedsList.get(position).getDimension().split("\\*")[1]);
            set.applyTo(holder.constraintLayoutPlayer);
        } catch (Exception e) {
        }
        // The thumbnail sits over the player until the row plays and comes back when it pauses.
        Utilities.loadImage(activity, feedsList.get(position).getThum(), holder.imageViewThumb);
        try {
            // A ToggleButton keeps one checked-change listener, so each bind replaces the old one
            // with one that captures this bind's position and holder. It fires on taps and on
            // setChecked calls from code, such as autoPlay, pausePlayer and other rows.
            holder.toggleButtonPlayPause.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Starting or stopping any row unchecks the toggle that acted before, whose own
                // listener then pauses the shared player and shows its thumbnail again, so only
                // one row plays.
                if (toggleButtonPreviousVideo != null && toggleButtonPreviousVideo != holder.toggleButtonPlayPause) {
                    toggleButtonPreviousVideo.setChecked(false);
                }

                // Nothing happens until some player exists; toggleButtonPreviousVideo is updated
                // only inside this check.
                if (simpleExoPlayer != null) {
                    toggleButtonPreviousVideo = holder.toggleButtonPlayPause;

                    if (isChecked) {
                        if (youTubePlayerPrevious != null) {
                            youTubePlayerPrevious.pause();
                        }
                        // Hands this row's spinner to the loader timer, which polls the player
                        // state every 100 ms.
                        progressBarCurrent = holder.progressBar;
                        holder.imageViewThumb.setVisibility(View.GONE);
                        // The shared player may have been built for another row; this row then
                        // gets its own, as autoPlay builds one.
                        if (holder.playerView.getPlayer() != simpleExoPlayer) {
                            simpleExoPlayer.release();
                            setPlayer(position, holder.itemView);
                        }
                        simpleExoPlayer.setPlayWhenReady(true);
                        holder.playerView.setKeepScreenOn(true);

                    } else {
                        // Pausing keeps the player and its position; only playWhenReady is
                        // cleared, and the screen may sleep again.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imageViewThumb.setVisibility(View.VISIBLE);
                        simpleExoPlayer.setPlayWhenReady(false);
                        holder.playerView.setKeepScreenOn(false);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fills a YouTube row and registers a player listener that stores the row's player for
     * autoPlay and pausePlayer.
     */
    private void initYoutubeData(ViewHolderYoutube holder, int position) {
        // Title, description, age, counts and like state follow the same rules as in
        // initVideoData.
        try {
            holder.textViewTitle.setText(Html.fromHtml(feedsList.get(position).getTitle()));
            if (feedsList.get(position).getTitle().isEmpty()) {
                holder.layoutTitle.setVisibility(View.GONE);
            } else {
                holder.layoutTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.layoutTitle.setVisibility(View.GONE);
        }

        try {
            holder.textViewDescription.setText(Html.fromHtml(feedsList.get(position).getDescription()));
            if (feedsList.get(position).getDescription().isEmpty()) {
                holder.textViewDescription.setVisibility(View.GONE);
            } else {
                holder.textViewDescription.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.textViewDescription.setVisibility(View.GONE);
        }

        try {
            Timestamp stamp = Timestamp.valueOf(feedsList.get(position).getPosted_on());
            holder.textViewTime.setText(Utilities.getTimeAgo(Long.valueOf(String.valueOf(stamp.getTime()).substring(0, 10))));
        } catch (Exception e) {

        }

        try {
            if (feedsList.get(position).getPosted_on().isEmpty()) {
                holder.textViewTime.setVisibility(View.GONE);
            } else {
                holder.textViewTime.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.textViewTime.setVisibility(View.GONE);
        }

        try {
            holder.textViewLikes.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(position).getLike_count())) + " reactions");
        } catch (Exception e) {
            holder.textViewLikes.setText(Utilities.getCountInStandard(0) + " reactions");
        }

        try {
            holder.textViewComments.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(position).getComment_count())) + " comments");
        } catch (Exception e) {
            holder.textViewComments.setText(Utilities.getCountInStandard(0) + " comments");
        }

        try {
            if (feedsList.get(position).getLiked() == 1) {
                holder.toggleButtonLikeDislike.setChecked(true);
                holder.textViewReact.setText(" Liked it!");
            } else {
                holder.toggleButtonLikeDislike.setChecked(false);
                holder.textViewReact.setText(" React");
            }
        } catch (Exception e) {
            holder.toggleButtonLikeDislike.setChecked(false);
            holder.textViewReact.setText(" React");
        }

        holder.tabLayout.setVisibility(View.GONE);
        holder.viewPager2.setVisibility(View.GONE);
        // The match header follows the same position-0 rule as the video rows.
        if (position == 0) {
            holder.layoutTop.setVisibility(View.VISIBLE);
            holder.viewPager2.setAdapter(matchAdapter);
            setMatchList(holder.viewPager2, holder.tabLayout);
        } else {
            holder.layoutTop.setVisibility(View.GONE);
        }

        // The placeholder image covers the player until the video reports load progress or
        // buffering, or the user taps it.
        Utilities.loadImage(activity, feedsList.get(position).getThum(), holder.imageViewPlaceHolder);
        
        // Adds the player view as an observer of the fragment's lifecycle, so the player view
        // follows the fragment's lifecycle events.
        homeFragment.getLifecycle().addObserver(holder.youTubePlayerView);
        // The callbacks capture the position of this bind, so each one files its player under that
        // position.
        holder.youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Loads the item's video id from 0 seconds and pauses at once, so the row is cued
                // but silent until autoPlay calls play. Any exception is swallowed and the player
                // stays unregistered.
                try {
                    youTubePlayerHashMap.put(position, youTubePlayer);
                    youTubePlayerPrevious = youTubePlayer;
                    youTubePlayer.loadVideo(feedsList.get(position).getVideo(), 0);
                    youTubePlayer.pause();
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float loadedFraction) {
                super.onVideoLoadedFraction(youTubePlayer, loadedFraction);
                youTubePlayerHashMap.put(position, youTubePlayer);
                youTubePlayerPrevious = youTubePlayer;
                holder.imageViewPlaceHolder.setVisibility(View.GONE);
            }

            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
                youTubePlayerHashMap.put(position, youTubePlayer);
                youTubePlayerPrevious = youTubePlayer;
                if (state == PlayerConstants.PlayerState.PLAYING && toggleButtonPreviousVideo != null) {
                    toggleButtonPreviousVideo.setChecked(false);
                }
                if (state == PlayerConstants.PlayerState.BUFFERING) {
                    holder.imageViewPlaceHolder.setVisibility(View.GONE);
                }
            }
        });

        // Turns off background playback in the YouTube player library for this view.
        holder.youTubePlayerView.enableBackgroundPlayback(false);
    }

    /**
     * Fills a poll row and gives it a fresh PollsAdapter for its options.
     */
    private void initPollsData(ViewHolderPolls holder, int position) {
        // Title, description, age, counts and like state follow the same rules as in
        // initVideoData.
        try {
            holder.textViewTitle.setText(Html.fromHtml(feedsList.get(position).getTitle()));
            if (feedsList.get(position).getTitle().isEmpty()) {
                holder.layoutTitle.setVisibility(View.GONE);
            } else {
                holder.layoutTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.layoutTitle.setVisibility(View.GONE);
        }

        try {
            holder.textViewDescription.setText(Html.fromHtml(feedsList.get(position).getDescription()));
            if (feedsList.get(position).getDescription().isEmpty()) {
                holder.textViewDescription.setVisibility(View.GONE);
            } else {
                holder.textViewDescription.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.textViewDescription.setVisibility(View.GONE);
        }

        try {
            Timestamp stamp = Timestamp.valueOf(feedsList.get(position).getPosted_on());
            holder.textViewTime.setText(Utilities.getTimeAgo(Long.valueOf(String.valueOf(stamp.getTime()).substring(0, 10))));
        } catch (Exception e) {

        }

        try {
            if (feedsList.get(position).getPosted_on().isEmpty()) {
                holder.textViewTime.setVisibility(View.GONE);
            } else {
                holder.textViewTime.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.textViewTime.setVisibility(View.GONE);
        }

        try {
            holder.textViewLikes.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(position).getLike_count())) + " reactions");
        } catch (Exception e) {
            holder.textViewLikes.setText(Utilities.getCountInStandard(0) + " reactions");
        }

        try {
            holder.textViewComments.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(position).getComment_count())) + " comments");
        } catch (Exception e) {
            holder.textViewComments.setText(Utilities.getCountInStandard(0) + " comments");
        }

        try {
            if (feedsList.get(position).getLiked() == 1) {
                holder.toggleButtonLikeDislike.setChecked(true);
                holder.textViewReact.setText(" Liked it!");
            } else {
                holder.toggleButtonLikeDislike.setChecked(false);
                holder.textViewReact.setText(" React");
            }
        } catch (Exception e) {
            holder.toggleButtonLikeDislike.setChecked(false);
            holder.textViewReact.setText(" React");
        }

        holder.tabLayout.setVisibility(View.GONE);
        holder.viewPager2.setVisibility(View.GONE);
        // The match header follows the same position-0 rule as the other rows.
        if (position == 0) {
            holder.layoutTop.setVisibility(View.VISIBLE);
            holder.viewPager2.setAdapter(matchAdapter);
            setMatchList(holder.viewPager2, holder.tabLayout);
        } else {
            holder.layoutTop.setVisibility(View.GONE);
        }

        // The load is requested before the check below, which then hides the image when the
        // thumbnail string is empty or null.
        Utilities.loadImage(activity, feedsList.get(position).getThum(), holder.imageViewPoll);
        try {
            if (feedsList.get(position).getThum().isEmpty()) {
                holder.imageViewPoll.setVisibility(View.GONE);
            } else {
                holder.imageViewPoll.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.imageViewPoll.setVisibility(View.GONE);
        }

        // Sums all option votes, e.g. votes [3, 5, 2] show "10 votes". A null vote list throws, is
        // caught, and leaves the text as it was.
        try {
            int count = 0;
            for (int i = 0; i < feedsList.get(position).getVotes().size(); i++) {
                count = count + feedsList.get(position).getVotes().get(i);
            }
            holder.tvPollsCount.setText(count + " votes");
        } catch (Exception e) {
        }

        // Gets the whole list with the position instead of one item, plus the fragment and the
        // vote-count view, so the options adapter works on this item's entry and its count text.
        holder.pollsAdapter = new PollsAdapter(activity, position, feedsList, homeFragment, holder.tvPollsCount);
        // A new layout manager and adapter are set on every bind, replacing whatever a recycled
        // holder had.
        holder.recyclerViewPolls.setLayoutManager(new LinearLayoutManager(activity));
        holder.recyclerViewPolls.setAdapter(holder.pollsAdapter);
    }

    /**
     * Fills an image post row, with an optional link button under it.
     */
    private void initImageData(ViewHolderImage holder, int position) {
        // Title, description, age, counts and like state follow the same rules as in
        // initVideoData.
        try {
            holder.textViewTitle.setText(Html.fromHtml(feedsList.get(position).getTitle()));
            if (feedsList.get(position).getTitle().isEmpty()) {
                holder.layoutTitle.setVisibility(View.GONE);
            } else {
                holder.layoutTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.layoutTitle.setVisibility(View.GONE);
        }

        try {
            holder.textViewDescription.setText(Html.fromHtml(feedsList.get(position).getDescription()));
            if (feedsList.get(position).getDescription().isEmpty()) {
                holder.textViewDescription.setVisibility(View.GONE);
            } else {
                holder.textViewDescription.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.textViewDescription.setVisibility(View.GONE);
        }

        try {
            Timestamp stamp = Timestamp.valueOf(feedsList.get(position).getPosted_on());
            holder.textViewTime.setText(Utilities.getTimeAgo(Long.valueOf(String.valueOf(stamp.getTime()).substring(0, 10))));
        } catch (Exception e) {

        }

        try {
            if (feedsList.get(position).getPosted_on().isEmpty()) {
                holder.textViewTime.setVisibility(View.GONE);
            } else {
                holder.textViewTime.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.textViewTime.setVisibility(View.GONE);
        }

        try {
            holder.textViewLikes.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(position).getLike_count())) + " reactions");
        } catch (Exception e) {
            holder.textViewLikes.setText(Utilities.getCountInStandard(0) + " reactions");
        }

        try {
            holder.textViewComments.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(position).getComment_count())) + " comments");
        } catch (Exception e) {
            holder.textViewComments.setText(Utilities.getCountInStandard(0) + " comments");
        }

        try {
            if (feedsList.get(position).getLiked() == 1) {
                holder.toggleButtonLikeDislike.setChecked(true);
                holder.textViewReact.setText(" Liked it!");
            } else {
                holder.toggleButtonLikeDislike.setChecked(false);
                holder.textViewReact.setText(" React");
            }
        } catch (Exception e) {
            holder.toggleButtonLikeDislike.setChecked(false);
            holder.textViewReact.setText(" React");
        }

        holder.tabLayout.setVisibility(View.GONE);
        holder.viewPager2.setVisibility(View.GONE);
        // The match header follows the same position-0 rule as the other rows.
        if (position == 0) {
            holder.layoutTop.setVisibility(View.VISIBLE);
            holder.viewPager2.setAdapter(matchAdapter);
            setMatchList(holder.viewPager2, holder.tabLayout);
        } else {
            holder.layoutTop.setVisibility(View.GONE);
        }

        // A non-empty tag shows the link button with the tag as its text and getButtonColor as its
        // background. Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; a bad color
        // throws IllegalArgumentException after the button is already visible. A null tag throws
        // first and leaves the visibility unchanged.
        try {
            if (!feedsList.get(position).getTag().isEmpty()) {
                holder.textViewLink.setVisibility(View.VISIBLE);
                holder.textViewLink.setText(feedsList.get(position).getTag());
                holder.textViewLink.setBackgroundColor(Color.parseColor(feedsList.get(position).getButtonColor()));
            } else {
                holder.textViewLink.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // Loads the post image into a GifImageView.
        Utilities.loadImage(activity, feedsList.get(position).getThum(), holder.imageViewPost);
    }

    /**
     * One row per item, with no extra header row; the match header lives inside the row at
     * position 0.
     */
    @Override
    public int getItemCount() {
        return feedsList.size();
    }

    /**
     * Inner, not static, so its clicks reach the adapter's list, fields and helpers. Listeners are
     * set once here and onClick reads the position at tap time, so a recycled holder acts on the
     * item it currently shows.
     */
    class ViewHolderImage extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTitle, textViewDescription, textViewTime, textViewReact, textViewLikes, textViewComments, textViewLink;
        GifImageView imageViewPost;
        ToggleButton toggleButtonLikeDislike;
        LinearLayout layoutScorePad, layoutMyMatches, layoutNewMatches, layoutLike, layoutComment, layoutShare, layoutTop, layoutTitle;
        ViewPager2 viewPager2;
        TabLayout tabLayout;

        public ViewHolderImage(@NonNull View view) {
            super(view);

            textViewTitle = view.findViewById(R.id.tv_title);
            textViewDescription = view.findViewById(R.id.tv_description);
            textViewTime = view.findViewById(R.id.tv_time);
            textViewReact = view.findViewById(R.id.tv_react_text);
            textViewLikes = view.findViewById(R.id.tv_likes);
            textViewComments = view.findViewById(R.id.tv_comments);
            textViewLink = view.findViewById(R.id.tv_link);
            imageViewPost = view.findViewById(R.id.iv_post);
            toggleButtonLikeDislike = view.findViewById(R.id.tg_like_dislike);
            layoutScorePad = view.findViewById(R.id.layout_score_pad);
            layoutMyMatches = view.findViewById(R.id.layout_my_matches);
            layoutNewMatches = view.findViewById(R.id.layout_new_matches);
            layoutLike = view.findViewById(R.id.layout_like);
            layoutComment = view.findViewById(R.id.layout_comment);
            layoutShare = view.findViewById(R.id.layout_share);
            layoutTop = view.findViewById(R.id.layout_top);
            layoutTitle = view.findViewById(R.id.layout_title);
            viewPager2 = view.findViewById(R.id.vp_matches);
            tabLayout = view.findViewById(R.id.tab_pager);

            // These seven views share the single onClick below, which tells them apart by view id.
            layoutLike.setOnClickListener(this);
            layoutComment.setOnClickListener(this);
            layoutShare.setOnClickListener(this);
            layoutScorePad.setOnClickListener(this);
            layoutMyMatches.setOnClickListener(this);
            layoutNewMatches.setOnClickListener(this);
            textViewLink.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // While the list is updating the position is not known yet, and the tap does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Every tap handled below records its row, not only comment taps.
            clickedPosition = getAdapterPosition();
            switch (view.getId()) {
                // A like needs network access and a stored fb id other than "0". The toggle and
                // label flip first, then the new state goes to likeDislikePost ("1" like, "0"
                // unlike) and to the fragment, without waiting for the server.
                case R.id.layout_like:
                    if (Utilities.isNetworkAvailable(activity)) {
                        if (!sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                            if (toggleButtonLikeDislike.isChecked()) {
                                toggleButtonLikeDislike.setChecked(false);
                                textViewReact.setText(" React");
                                likeDislikePost(feedsList.get(getAdapterPosition()).getId(), "0");
                                homeFragment.updateLikes(getAdapterPosition(), 0);
                            } else {
                                toggleButtonLikeDislike.setChecked(true);
                                textViewReact.setText(" Liked it!");
                                likeDislikePost(feedsList.get(getAdapterPosition()).getId(), "1");
                                homeFragment.updateLikes(getAdapterPosition(), 1);
                            }
                            // Read back from the list after updateLikes, so it shows whatever
                            // count that call left in the item.
                            try {
                                textViewLikes.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(getAdapterPosition()).getLike_count())) + " reactions");
                            } catch (Exception e) {
                                textViewLikes.setText(Utilities.getCountInStandard(0) + " reactions");
                            }
                        } else {
                            // With an fb id of "0" the toggle is cleared and AuthActivity opens
                            // instead of sending a like.
                            toggleButtonLikeDislike.setChecked(false);
                            activity.startActivity(new Intent(activity, AuthActivity.class));
                        }
                    } else {
                        if (toggleButtonLikeDislike.isChecked()) {
                            toggleButtonLikeDislike.setChecked(true);
                        } else {
                            toggleButtonLikeDislike.setChecked(false);
                        }
                    }
                    break;
                // Comments need a stored fb id other than "0"; with "0" only AuthActivity opens.
                case R.id.layout_comment:
                    if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    } else {
                        // Stored so updateCommentCountText can later write the returned count into
                        // this exact view.
                        textViewClickedComment = textViewComments;
                        DataCommutor.commentActivity = 2L;
                        // A missing or non-numeric count is taken as 0, as the row shows it.
                        try {
                            DataCommutor.commentCountFeeds = Long.valueOf(feedsList.get(getAdapterPosition()).getComment_count());
                        } catch (Exception e) {
                            DataCommutor.commentCountFeeds = 0;
                        }
                        // The position is sent as a string, and the count as the raw string from
                        // the item, not the parsed value stored above.
                        activity.startActivity(new Intent(activity, CommentActivity.class)
                                .putExtra("position", String.valueOf(getAdapterPosition())).putExtra("post_id", feedsList.get(getAdapterPosition()).getId()).putExtra("count", feedsList.get(getAdapterPosition()).getComment_count()));
                    }
                    break;
                // Shares the title, description and thumbnail through Utilities.sharePost.
                case R.id.layout_share:
                    Utilities.sharePost(activity, feedsList.get(getAdapterPosition()).getTitle(), feedsList.get(getAdapterPosition()).getDescription(), feedsList.get(getAdapterPosition()).getThum());
                    break;
                // These three header shortcuts only show a short "Coming Soon..." toast.
                case R.id.layout_my_matches:
                    showToast("Coming Soon...");
                    break;
                case R.id.layout_new_matches:
                    showToast("Coming Soon...");
                    break;
                case R.id.layout_score_pad:
                    showToast("Coming Soon...");
                    break;
                // Opens CromcastActivity with the item's url under both the "title" and "url"
                // extras.
                case R.id.tv_link:
                    Intent intent = new Intent(activity, CromcastActivity.class);
                    intent.putExtra("title", feedsList.get(getAdapterPosition()).getUrl());
                    intent.putExtra("url", feedsList.get(getAdapterPosition()).getUrl());
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Poll row holder; same click flow as image rows but without a link button, plus the list that
     * shows the poll options.
     */
    class ViewHolderPolls extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTitle, textViewDescription, textViewTime, textViewReact, textViewLikes, textViewComments, tvPollsCount;
        GifImageView imageViewPoll;
        ToggleButton toggleButtonLikeDislike;
        LinearLayout layoutScorePad, layoutMyMatches, layoutNewMatches, layoutLike, layoutComment, layoutShare, layoutTop, layoutTitle;
        PollsAdapter pollsAdapter;
        RecyclerView recyclerViewPolls;
        ViewPager2 viewPager2;
        TabLayout tabLayout;

        public ViewHolderPolls(@NonNull View view) {
            super(view);

            textViewTitle = view.findViewById(R.id.tv_title);
            textViewDescription = view.findViewById(R.id.tv_description);
            textViewTime = view.findViewById(R.id.tv_time);
            textViewReact = view.findViewById(R.id.tv_react_text);
            textViewLikes = view.findViewById(R.id.tv_likes);
            textViewComments = view.findViewById(R.id.tv_comments);
            tvPollsCount = view.findViewById(R.id.tv_polls);
            imageViewPoll = view.findViewById(R.id.iv_poll);
            toggleButtonLikeDislike = view.findViewById(R.id.tg_like_dislike);
            layoutScorePad = view.findViewById(R.id.layout_score_pad);
            layoutMyMatches = view.findViewById(R.id.layout_my_matches);
            layoutNewMatches = view.findViewById(R.id.layout_new_matches);
            layoutLike = view.findViewById(R.id.layout_like);
            layoutComment = view.findViewById(R.id.layout_comment);
            layoutShare = view.findViewById(R.id.layout_share);
            layoutTop = view.findViewById(R.id.layout_top);
            layoutTitle = view.findViewById(R.id.layout_title);
            recyclerViewPolls = view.findViewById(R.id.rv_polls);
            viewPager2 = view.findViewById(R.id.vp_matches);
            tabLayout = view.findViewById(R.id.tab_pager);

            layoutLike.setOnClickListener(this);
            layoutComment.setOnClickListener(this);
            layoutShare.setOnClickListener(this);
            layoutScorePad.setOnClickListener(this);
            layoutMyMatches.setOnClickListener(this);
            layoutNewMatches.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            clickedPosition = getAdapterPosition();
            // The like, comment, share and shortcut branches work as in ViewHolderImage.onClick.
            switch (view.getId()) {
                case R.id.layout_like:
                    if (Utilities.isNetworkAvailable(activity)) {
                        if (!sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                            if (toggleButtonLikeDislike.isChecked()) {
                                toggleButtonLikeDislike.setChecked(false);
                                textViewReact.setText(" React");
                                likeDislikePost(feedsList.get(getAdapterPosition()).getId(), "0");
                                homeFragment.updateLikes(getAdapterPosition(), 0);
                            } else {
                                toggleButtonLikeDislike.setChecked(true);
                                textViewReact.setText(" Liked it!");
                                likeDislikePost(feedsList.get(getAdapterPosition()).getId(), "1");
                                homeFragment.updateLikes(getAdapterPosition(), 1);
                            }
                            try {
                                textViewLikes.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(getAdapterPosition()).getLike_count())) + " reactions");
                            } catch (Exception e) {
                                textViewLikes.setText(Utilities.getCountInStandard(0) + " reactions");
                            }
                        } else {
                            toggleButtonLikeDislike.setChecked(false);
                            activity.startActivity(new Intent(activity, AuthActivity.class));
                        }
                    } else {
                        if (toggleButtonLikeDislike.isChecked()) {
                            toggleButtonLikeDislike.setChecked(true);
                        } else {
                            toggleButtonLikeDislike.setChecked(false);
                        }
                    }
                    break;
                case R.id.layout_comment:
                    if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    } else {
                        textViewClickedComment = textViewComments;
                        DataCommutor.commentActivity = 2L;
                        // A missing or non-numeric count is taken as 0, as the row shows it.
                        try {
                            DataCommutor.commentCountFeeds = Long.valueOf(feedsList.get(getAdapterPosition()).getComment_count());
                        } catch (Exception e) {
                            DataCommutor.commentCountFeeds = 0;
                        }
                        activity.startActivity(new Intent(activity, CommentActivity.class)
                                .putExtra("position", String.valueOf(getAdapterPosition())).putExtra("post_id", feedsList.get(getAdapterPosition()).getId()).putExtra("count", feedsList.get(getAdapterPosition()).getComment_count()));
                    }
                    break;
                case R.id.layout_share:
                    Utilities.sharePost(activity, feedsList.get(getAdapterPosition()).getTitle(), feedsList.get(getAdapterPosition()).getDescription(), feedsList.get(getAdapterPosition()).getThum());
                    break;
                case R.id.layout_my_matches:
                    showToast("Coming Soon...");
                    break;
                case R.id.layout_new_matches:
                    showToast("Coming Soon...");
                    break;
                case R.id.layout_score_pad:
                    showToast("Coming Soon...");
                    break;
            }
        }
    }

    /**
     * Video row holder; the play toggle and the blank overlay over the player are its extra
     * controls.
     */
    class ViewHolderVideo extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTitle, textViewDescription, textViewTime, textViewReact, textViewLikes, textViewComments;
        ImageView imageViewThumb, imageViewBlank;
        ToggleButton toggleButtonPlayPause, toggleButtonLikeDislike;
        LinearLayout layoutScorePad, layoutMyMatches, layoutNewMatches, layoutLike, layoutComment, layoutShare, layoutTop, layoutTitle;
        ConstraintLayout constraintLayoutPlayer;
        RelativeLayout layoutPlayer;
        ProgressBar progressBar;
        PlayerView playerView;
        ViewPager2 viewPager2;
        TabLayout tabLayout;

        public ViewHolderVideo(@NonNull View view) {
            super(view);

            textViewTitle = view.findViewById(R.id.tv_title);
            textViewDescription = view.findViewById(R.id.tv_description);
            textViewTime = view.findViewById(R.id.tv_time);
            textViewReact = view.findViewById(R.id.tv_react_text);
            textViewLikes = view.findViewById(R.id.tv_likes);
            textViewComments = view.findViewById(R.id.tv_comments);
            imageViewThumb = view.findViewById(R.id.iv_thumb);
            imageViewBlank = view.findViewById(R.id.iv_blank);
            toggleButtonPlayPause = view.findViewById(R.id.tg_play_pause);
            toggleButtonLikeDislike = view.findViewById(R.id.tg_like_dislike);
            layoutScorePad = view.findViewById(R.id.layout_score_pad);
            layoutMyMatches = view.findViewById(R.id.layout_my_matches);
            layoutNewMatches = view.findViewById(R.id.layout_new_matches);
            layoutLike = view.findViewById(R.id.layout_like);
            layoutComment = view.findViewById(R.id.layout_comment);
            layoutShare = view.findViewById(R.id.layout_share);
            layoutTop = view.findViewById(R.id.layout_top);
            layoutTitle = view.findViewById(R.id.layout_title);
            constraintLayoutPlayer = view.findViewById(R.id.cl_player);
            layoutPlayer = view.findViewById(R.id.rl_video);
            progressBar = view.findViewById(R.id.progress_bar);
            playerView = view.findViewById(R.id.player_view);
            viewPager2 = view.findViewById(R.id.vp_matches);
            tabLayout = view.findViewById(R.id.tab_pager);

            // The play toggle is routed to onClick too, but onClick has no case for its id; play
            // and pause come from the checked listener set in initVideoData.
            toggleButtonPlayPause.setOnClickListener(this);
            layoutLike.setOnClickListener(this);
            layoutComment.setOnClickListener(this);
            layoutShare.setOnClickListener(this);
            layoutScorePad.setOnClickListener(this);
            layoutMyMatches.setOnClickListener(this);
            layoutNewMatches.setOnClickListener(this);
            imageViewBlank.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            clickedPosition = getAdapterPosition();
            // The like, comment, share and shortcut branches work as in ViewHolderImage.onClick.
            switch (view.getId()) {
                case R.id.layout_like:
                    if (Utilities.isNetworkAvailable(activity)) {
                        if (!sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                            if (toggleButtonLikeDislike.isChecked()) {
                                toggleButtonLikeDislike.setChecked(false);
                                textViewReact.setText(" React");
                                likeDislikePost(feedsList.get(getAdapterPosition()).getId(), "0");
                                homeFragment.updateLikes(getAdapterPosition(), 0);
                            } else {
                                toggleButtonLikeDislike.setChecked(true);
                                textViewReact.setText(" Liked it!");
                                likeDislikePost(feedsList.get(getAdapterPosition()).getId(), "1");
                                homeFragment.updateLikes(getAdapterPosition(), 1);
                            }
                            try {
                                textViewLikes.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(getAdapterPosition()).getLike_count())) + " reactions");
                            } catch (Exception e) {
                                textViewLikes.setText(Utilities.getCountInStandard(0) + " reactions");
                            }
                        } else {
                            toggleButtonLikeDislike.setChecked(false);
                            activity.startActivity(new Intent(activity, AuthActivity.class));
                        }
                    } else {
                        if (toggleButtonLikeDislike.isChecked()) {
                            toggleButtonLikeDislike.setChecked(true);
                        } else {
                            toggleButtonLikeDislike.setChecked(false);
                        }
                    }
                    break;
                case R.id.layout_comment:
                    if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    } else {
                        textViewClickedComment = textViewComments;
                        DataCommutor.commentActivity = 2L;
                        // A missing or non-numeric count is taken as 0, as the row shows it.
                        try {
                            DataCommutor.commentCountFeeds = Long.valueOf(feedsList.get(getAdapterPosition()).getComment_count());
                        } catch (Exception e) {
                            DataCommutor.commentCountFeeds = 0;
                        }
                        activity.startActivity(new Intent(activity, CommentActivity.class)
                                .putExtra("position", String.valueOf(getAdapterPosition())).putExtra("post_id", feedsList.get(getAdapterPosition()).getId()).putExtra("count", feedsList.get(getAdapterPosition()).getComment_count()));
                    }
                    break;
                case R.id.layout_share:
                    Utilities.sharePost(activity, feedsList.get(getAdapterPosition()).getTitle(), feedsList.get(getAdapterPosition()).getDescription(), feedsList.get(getAdapterPosition()).getThum());
                    break;
                case R.id.layout_my_matches:
                    showToast("Coming Soon...");
                    break;
                case R.id.layout_new_matches:
                    showToast("Coming Soon...");
                    break;
                case R.id.layout_score_pad:
                    showToast("Coming Soon...");
                    break;
                // Tapping the overlay clicks the toggle, which flips its checked state and so
                // fires the play or pause listener.
                case R.id.iv_blank:
                    toggleButtonPlayPause.performClick();
                    break;
            }
        }
    }

    /**
     * YouTube row holder; the placeholder image over the player is its extra control.
     */
    class ViewHolderYoutube extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewTitle, textViewDescription, textViewTime, textViewReact, textViewLikes, textViewComments;
        ImageView imageViewPost, imageViewPlaceHolder;
        ToggleButton toggleButtonLikeDislike;
        LinearLayout layoutScorePad, layoutMyMatches, layoutNewMatches, layoutLike, layoutComment, layoutShare, layoutTop, layoutTitle;
        ConstraintLayout constraintLayoutYoutube;
        ViewPager2 viewPager2;
        TabLayout tabLayout;
        YouTubePlayerView youTubePlayerView;

        public ViewHolderYoutube(@NonNull View view) {
            super(view);

            textViewTitle = view.findViewById(R.id.tv_title);
            textViewDescription = view.findViewById(R.id.tv_description);
            textViewTime = view.findViewById(R.id.tv_time);
            textViewReact = view.findViewById(R.id.tv_react_text);
            textViewLikes = view.findViewById(R.id.tv_likes);
            textViewComments = view.findViewById(R.id.tv_comments);
            imageViewPost = view.findViewById(R.id.iv_post);
            imageViewPlaceHolder = view.findViewById(R.id.iv_place_holder);
            toggleButtonLikeDislike = view.findViewById(R.id.tg_like_dislike);
            layoutScorePad = view.findViewById(R.id.layout_score_pad);
            layoutMyMatches = view.findViewById(R.id.layout_my_matches);
            layoutNewMatches = view.findViewById(R.id.layout_new_matches);
            layoutLike = view.findViewById(R.id.layout_like);
            layoutComment = view.findViewById(R.id.layout_comment);
            layoutShare = view.findViewById(R.id.layout_share);
            layoutTop = view.findViewById(R.id.layout_top);
            layoutTitle = view.findViewById(R.id.layout_title);
            constraintLayoutYoutube = view.findViewById(R.id.cl_youtube);
            youTubePlayerView = view.findViewById(R.id.youtube_player_view);
            viewPager2 = view.findViewById(R.id.vp_matches);
            tabLayout = view.findViewById(R.id.tab_pager);

            layoutLike.setOnClickListener(this);
            layoutComment.setOnClickListener(this);
            layoutShare.setOnClickListener(this);
            layoutScorePad.setOnClickListener(this);
            layoutMyMatches.setOnClickListener(this);
            layoutNewMatches.setOnClickListener(this);
            imageViewPlaceHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            clickedPosition = getAdapterPosition();
            // The like, comment, share and shortcut branches work as in ViewHolderImage.onClick.
            switch (view.getId()) {
                case R.id.layout_like:
                    if (Utilities.isNetworkAvailable(activity)) {
                        if (!sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                            if (toggleButtonLikeDislike.isChecked()) {
                                toggleButtonLikeDislike.setChecked(false);
                                textViewReact.setText(" React");
                                likeDislikePost(feedsList.get(getAdapterPosition()).getId(), "0");
                                homeFragment.updateLikes(getAdapterPosition(), 0);
                            } else {
                                toggleButtonLikeDislike.setChecked(true);
                                textViewReact.setText(" Liked it!");
                                likeDislikePost(feedsList.get(getAdapterPosition()).getId(), "1");
                                homeFragment.updateLikes(getAdapterPosition(), 1);
                            }
                            try {
                                textViewLikes.setText(Utilities.getCountInStandard(Long.valueOf(feedsList.get(getAdapterPosition()).getLike_count())) + " reactions");
                            } catch (Exception e) {
                                textViewLikes.setText(Utilities.getCountInStandard(0) + " reactions");
                            }
                        } else {
                            toggleButtonLikeDislike.setChecked(false);
                            activity.startActivity(new Intent(activity, AuthActivity.class));
                        }
                    } else {
                        if (toggleButtonLikeDislike.isChecked()) {
                            toggleButtonLikeDislike.setChecked(true);
                        } else {
                            toggleButtonLikeDislike.setChecked(false);
                        }
                    }
                    break;
                case R.id.layout_comment:
                    if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    } else {
                        textViewClickedComment = textViewComments;
                        DataCommutor.commentActivity = 2L;
                        // A missing or non-numeric count is taken as 0, as the row shows it.
                        try {
                            DataCommutor.commentCountFeeds = Long.valueOf(feedsList.get(getAdapterPosition()).getComment_count());
                        } catch (Exception e) {
                            DataCommutor.commentCountFeeds = 0;
                        }
                        activity.startActivity(new Intent(activity, CommentActivity.class)
                                .putExtra("position", String.valueOf(getAdapterPosition())).putExtra("post_id", feedsList.get(getAdapterPosition()).getId()).putExtra("count", feedsList.get(getAdapterPosition()).getComment_count()));
                    }
                    break;
                case R.id.layout_share:
                    Utilities.sharePost(activity, feedsList.get(getAdapterPosition()).getTitle(), feedsList.get(getAdapterPosition()).getDescription(), feedsList.get(getAdapterPosition()).getThum());
                    break;
                case R.id.layout_my_matches:
                    showToast("Coming Soon...");
                    break;
                case R.id.layout_new_matches:
                    showToast("Coming Soon...");
                    break;
                case R.id.layout_score_pad:
                    showToast("Coming Soon...");
                    break;
                // Tapping the placeholder only hides it, uncovering the player view underneath.
                case R.id.iv_place_holder:
                    imageViewPlaceHolder.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Sends one like or unlike as a JSON body with fb_id, video_id and action, asynchronously.
     * Only a 200 reply is looked at, and only to log it; other codes and network failures leave
     * the row as the click already set it.
     */
    public void likeDislikePost(String post_id, String like_unlike) {
        JsonObject object = new JsonObject();
        object.addProperty("fb_id", sharedPrefesHelper.getFbId());
        object.addProperty("video_id", post_id);
        object.addProperty("action", like_unlike);
        ApiClient.getRetrofit("https://feeds.example/api/").create(ApiInterface.class).likeDislike("application/json; charset=utf-8", object).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // string() reads the whole response body, which can be read once.
                        Log.d("onResponse: like", response.body().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Call this after returning from CommentActivity. The clicked row's stored count and its text
     * both take DataCommutor.commentCountFeeds, the count the comments screen hands back. The
     * flag is cleared even when no comment view was recorded.
     */
    public void updateCommentCountText() {
        if (DataCommutor.isFromComments) {
            if (textViewClickedComment != null) {
                // clickedPosition is the last tapped row, which is the comment row only if no
                // other row was tapped in between. Example: a returned count of 12 stores "12" in
                // that item.
                feedsList.get(clickedPosition).setComment_count(String.valueOf(DataCommutor.commentCountFeeds));
                textViewClickedComment.setText(Utilities.getCountInStandard(DataCommutor.commentCountFeeds) + " comments");
            }
        }
        DataCommutor.isFromComments = false;
    }

    // Shows the buffering spinner of the playing video and refreshes the match list every minute.
    private void startLoaderTimer() {
        // 100000000 ms is about 27.8 hours, ticking every 100 ms, so the spinner state is checked
        // ten times a second. A CountDownTimer delivers ticks on the looper of the thread that
        // created it.
        countDownTimer = new CountDownTimer(100000000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    if (progressBarCurrent != null) {
                        // READY hides the spinner; BUFFERING shows it only while the current
                        // toggle is checked; any other state hides it. A null player or toggle
                        // throws and the tick is skipped.
                        if (simpleExoPlayer.getPlaybackState() == Player.STATE_READY) {
                            progressBarCurrent.setVisibility(View.GONE);
                        } else if (simpleExoPlayer.getPlaybackState() == Player.STATE_BUFFERING && toggleButtonPreviousVideo.isChecked()) {
                            progressBarCurrent.setVisibility(View.VISIBLE);
                        } else {
                            progressBarCurrent.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }

            // After the span ends, no further ticks run.
            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();

        // Ticks every 60000 ms, one match fetch a minute, about 1666 over the whole span, each
        // aimed at the pager last given to setMatchList.
        countDownTimerMatch = new CountDownTimer(100000000, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    if (viewPager2Match != null) {
                        setMatchList(viewPager2Match, tabLayoutMatch);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimerMatch.start();
    }

    /**
     * Switches playback to the row at pos: type 0 means a YouTube row, any other value an
     * uploaded-video row whose itemView is passed in. The current ExoPlayer is released first in
     * both cases.
     */
    public void autoPlay(int type, View view, int pos) {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }

        // Clears the video toggle, then plays the YouTube player registered for pos; a row whose
        // player has not reported yet is left as it is.
        if (type == 0) {
            if (toggleButtonPreviousVideo != null) {
                if (toggleButtonPreviousVideo.isChecked()) {
                    toggleButtonPreviousVideo.setChecked(false);
                }
            }

            if (youTubePlayerHashMap.get(pos) != null) {
                youTubePlayerHashMap.get(pos).play();
            }
        } else {
            if (view != null) {
                // tg_play_pause exists only in the video row layout, so view must be a video row's
                // itemView.
                ToggleButton toggleButtonPlay = view.findViewById(R.id.tg_play_pause);
                // The new player must exist before the toggle is checked, because the toggle's
                // listener does nothing while simpleExoPlayer is null. A toggle that is already
                // checked does not fire its listener, so the new player is started here.
                setPlayer(pos, view);

                if (!toggleButtonPlay.isChecked()) {
                    toggleButtonPlay.setChecked(true);
                } else {
                    simpleExoPlayer.setPlayWhenReady(true);
                }
            }
        }
    }

    /**
     * Pauses the latest YouTube player and unchecks the current video toggle, whose listener
     * pauses the ExoPlayer and shows the thumbnail again.
     */
    public void pausePlayer() {
        if (youTubePlayerPrevious != null) {
            youTubePlayerPrevious.pause();
        }

        if (toggleButtonPreviousVideo != null) {
            if (toggleButtonPreviousVideo.isChecked()) {
                toggleButtonPreviousVideo.setChecked(false);
            }
        }
    }

    /**
     * Builds a new player for the row at position and attaches it to that row's PlayerView; it
     * does not release the previous one, which both callers do before calling it.
     */
    private void setPlayer(int position, View view) {
        proxy.getProxyUrl(feedsList.get(position).getVideo());
        DataSource.Factory dataSourceFactory;
        // The cache server returns a URL that the player reads from in place of the item's remote
        // video address.
        String url = proxy.getProxyUrl(feedsList.get(position).getVideo());
        // Buffers for at least and at most 1024 ms, starts playback after 500 ms of media and
        // resumes after 1024 ms following a rebuffer; -1 leaves the byte target to the load
        // control's own calculation, and time limits win over size limits.
        LoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 16))
                .setBufferDurationsMs(1024, 1024, 500, 1024)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();
        TrackSelector trackSelector = new DefaultTrackSelector();
        // The data source sends a user agent built from the app name.
        dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, activity.getResources().getString(R.string.app_name)));
        // ExtractorMediaSource plays a single progressive file through the data source above.
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(activity, trackSelector, loadControl);
        // Preparing with both flags true starts from the beginning with fresh state.
        simpleExoPlayer.prepare(videoSource, true, true);
        PlayerView playerView = view.findViewById(R.id.player_view);
        // Attaching here is what the toggle listener later compares against to decide whether this
        // row already owns the current player.
        playerView.setPlayer(simpleExoPlayer);
        // Repeat-one loops the video until it is paused or released.
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        // Kept so releasePlayers can release it even after a newer player replaces it.
        simpleExoPlayers.add(simpleExoPlayer);
    }

    /**
     * Remembers the pager and tabs for the match timer, then fetches the match list
     * asynchronously. A failed call, a non-200 status or a body code other than "200" changes
     * nothing, and a destroyed activity skips the update.
     */
    private void setMatchList(ViewPager2 viewPager2, TabLayout tabLayout) {
        viewPager2Match = viewPager2;
        tabLayoutMatch = tabLayout;
        ApiClient.getRetrofit("https://feeds.example/api/").create(ApiInterface.class).getIplMatches("application/json; charset=utf-8").enqueue(new Callback<Ipl>() {
            @Override
            public void onResponse(Call<Ipl> call, Response<Ipl> response) {
                try {
                    if (!activity.isDestroyed()) {
                        if (response.code() == 200) {
                            if (response.body().getCode().equalsIgnoreCase("200")) {
                                // The list is cleared and refilled in place because matchAdapter
                                // holds the same list object.
                                matchList.clear();
                                if (response.body().getMsg().size() != 0) {
                                    viewPager2.setVisibility(View.VISIBLE);
                                    tabLayout.setVisibility(View.VISIBLE);
                                    matchList.addAll(response.body().getMsg());
                                } else {
                                    viewPager2.setVisibility(View.GONE);
                                    tabLayout.setVisibility(View.GONE);
                                }

                                matchAdapter.notifyDataSetChanged();
                                // Keeps every match page alive off screen, one per match.
                                viewPager2.setOffscreenPageLimit(matchList.size());
                                // Builds one tab per pager page; the configure callback sets
                                // nothing on the tab.
                                new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {

                                }).attach();
                                // The first child of a TabLayout is the strip holding one view per
                                // tab. Each gets 4 dp of left and right margin converted to
                                // pixels, e.g. 8 px on a density of 2.0.
                                for (int i = 0; i < matchList.size(); i++) {
                                    View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                                    layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, activity.getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, activity.getResources().getDisplayMetrics()), 0);
                                    tab.requestLayout();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<Ipl> call, Throwable t) {

            }
        });
    }

    /**
     * Releases each player ever built, the current one included, and cancels both timers; nothing
     * in the adapter restarts them afterwards.
     */
    public void releasePlayers() {
        for (int i = 0; i < simpleExoPlayers.size(); i++) {
            if (simpleExoPlayers.get(i) != null) {
                simpleExoPlayers.get(i).release();
            }
        }
        countDownTimer.cancel();
        countDownTimerMatch.cancel();
    }

    /**
     * Short toast on the adapter's activity, used by the "Coming Soon..." shortcuts.
     */
    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
