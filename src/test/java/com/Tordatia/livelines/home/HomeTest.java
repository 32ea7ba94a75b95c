/*
 * Drives MainActivity under Robolectric against the Backend from TestSupport.backend(), signed in
 * as user 1002 before each test. Each test opens the activity on a tab through the "fragment"
 * extra and waits with TestSupport.idleUntil for the feed or fragment to appear. It then clicks
 * views and checks both what the screen shows and what the backend recorded. The helpers row,
 * started and shown poll the looper instead of idling once, because feed loads, layout passes and
 * activity starts land asynchronously. The fields always point at the most recently opened
 * activity, so a second openHome replaces them and later lookups go to the new instance.
 */
package com.Tordatia.livelines.home;

import static com.Tordatia.livelines.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.comment.CommentActivity;
import com.Tordatia.livelines.ui.main.MainActivity;
import com.Tordatia.livelines.ui.main.home.HomeFragment;
import com.Tordatia.livelines.ui.main.home.adapter.MatchAdapter;
import com.Tordatia.livelines.ui.main.pavilion.PavilionFragment;
import com.Tordatia.livelines.ui.profile.ViewProfileActivity;
import com.Tordatia.livelines.utils.CromcastActivity;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.Backend;

/**
 * The tab host and its Home feed against the backend stand-in (seed: posts 107..101, newest
 * first, five a page: 107 image with a link, 106 poll, 105 video, 104 YouTube, 103 image without
 * a title | 102 poll, 101 image; two IPL matches). The screen is a phone's, so that a video row
 * at the top is the one that plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HomeTest {
    /**
     * Kept so tests can edit the JsonObject that find returns before a screen loads, and count
     * what the app sent afterwards; the tests expect such edits to reach the next load of the
     * feed.
     */
    private Backend backend;
    /**
     * Kept so a test can run lifecycle steps such as pause().resume() on the same activity it
     * opened.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set only by openHome and by the empty-feed test; tests that open another tab never assign
     * it, so it is null there.
     */
    private RecyclerView feed;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // Every test starts signed in as 1002; a test that needs other preferences or a signed-out
        // state signs in again itself.
        TestSupport.signIn("1002");
    }

    private void open(String tab) {
        // setup() takes the activity through create, start and resume before returning, but the
        // feed and fragment still load later, so callers must wait for them.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment", tab)).setup();
        activity = controller.get();
    }

    private void openHome() {
        // Tab "0" is the Home feed; the assertion fails at once if the first page never arrives,
        // so later row lookups never wait on an empty list.
        open("0");
        feed = activity.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() > 0));
    }

    /**
     * Returns the item view now at the asked position; it may be a recycled view that showed
     * another post, so callers re-fetch after any further scroll instead of reusing a view.
     */
    private View row(int position) {
        // As a swipe leaves it: the row at the top of the list.
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // scrollToPositionWithOffset only requests a layout, and the holder exists once a layout
        // pass has run; the result is ignored, so a holder that never appears fails on the next
        // line.
        TestSupport.idleUntil(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        // The title lives inside the layout_title container, so tests check that container's
        // visibility alongside the text.
        return text(row.findViewById(R.id.layout_title), R.id.tv_title);
    }

    private Intent started() {
        // peek waits without consuming; getNextStartedActivity then removes the intent, so each
        // call returns the next start in order.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private Fragment shown() {
        // Returns whatever fragment fills frame_layout once its transaction has run; callers check
        // the type themselves.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private void assertActive(int text, int icon, int drawable) {
        // A tab counts as active when its label uses deepGray and its icon was created from the
        // given drawable resource; the inactive label colour checked elsewhere is darkGray.
        assertEquals(activity.getColor(R.color.deepGray), ((TextView) activity.findViewById(text)).getCurrentTextColor());
        assertEquals(drawable, shadowOf(((ImageView) activity.findViewById(icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsOpenAsNamedAndSwitchOnTap() {
        SharedPrefesHelper prefs = TestSupport.signIn("1002");
        // Filter preferences are written before the activity opens, so the badge reads them at
        // start; for these saved places and type the test expects the padded text "  3  ".
        prefs.setGroundFilterPlaces("[\"Pune\",\"Nagpur\"]");
        prefs.setGroundFilterType("2");
        open("3");
        assertTrue(shown() instanceof PavilionFragment);
        assertActive(R.id.tv_pavilion, R.id.iv_pavilion, R.drawable.ic_pavilion_d);
        assertEquals(activity.getColor(R.color.darkGray), ((TextView) activity.findViewById(R.id.tv_home)).getCurrentTextColor());
        assertEquals("  3  ", ((TextView) activity.findViewById(R.id.tv_filter_count)).getText().toString());

        activity.findViewById(R.id.rl_home).performClick();
        assertTrue(shown() instanceof HomeFragment);
        assertActive(R.id.tv_home, R.id.iv_home, R.drawable.ic_home_d);

        activity.findViewById(R.id.iv_user).performClick();
        // Signed in with fb id 1002, the user icon opens the profile with type "1".
        Intent profile = started();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("type"));
        // With the fb id set to "0" the same tap goes to sign-in instead of the profile.
        prefs.setFbId("0");
        activity.findViewById(R.id.iv_user).performClick();
        assertEquals(AuthActivity.class.getName(), started().getComponent().getClassName());

        activity.findViewById(R.id.rl_video).performClick();
        // The video tab finishes MainActivity rather than swapping in another fragment.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeTappedAgainRefreshesOnlyAfterTheInterval() {
        openHome();
        // Post 103 sits at position 4 on page one with no title, so its title block starts hidden.
        assertEquals(View.GONE, row(4).findViewById(R.id.layout_title).getVisibility());
        // The edit only shows if the feed reloads; a tap straight after opening must not reload,
        // which the progress overlay staying hidden proves.
        backend.find("feeds", "id", "103").addProperty("title", "Nets, day two");
        View progress = activity.findViewById(R.id.fl_progress);
        activity.findViewById(R.id.rl_home).performClick();
        assertEquals(View.GONE, progress.getVisibility());

        // clickTime is a static field on HomeFragment; moving it back by 20 makes the last load
        // count as old enough, so the next tap shows progress and fetches again.
        HomeFragment.clickTime -= 20;
        activity.findViewById(R.id.rl_home).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Progress hiding again marks the end of the reload, so the rows below hold the refetched
        // data.
        assertTrue(TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE));
        // The row that had no title shows it, in whichever recycled row it lands.
        View titled = row(4);
        assertEquals("Nets, day two", title(titled));
        assertEquals(View.VISIBLE, titled.findViewById(R.id.layout_title).getVisibility());
        // Post 107 at the top keeps its title visible after the reload, so rebinding does not hide
        // titles that exist.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.layout_title).getVisibility());
    }

    @Test
    public void rowsShowByTheirFlagAndMorePagesLoadOnScroll() {
        openHome();
        // The first page holds five posts, 107 down to 103.
        assertEquals(5, feed.getAdapter().getItemCount());
        View image = row(0);
        assertEquals("Final preview", title(image));
        assertEquals("Read more", text(image, R.id.tv_link));
        assertEquals("0 reactions", text(image, R.id.tv_likes));
        assertEquals(" React", text(image, R.id.tv_react_text));
        // Attached before the scroll so it records the insert the page load makes; the entry "5+2"
        // below means two rows added after the first five.
        List<String> inserted = TestSupport.inserts(feed);
        // Any scroll down within the last ten rows asks for the next page.
        feed.scrollBy(0, 300);
        // Seven rows: five from page one plus 102 and 101 from page two.
        assertTrue(TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 7));
        // The list is told of both rows of page 2.
        assertEquals(List.of("5+2"), inserted);

        // Position 1 is poll 106, seeded with two votes across three options.
        View poll = row(1);
        assertEquals("Who wins the final?", title(poll));
        // The post time is shown as a relative age ending in "ago", so only the suffix is stable
        // to check.
        assertTrue(text(poll, R.id.tv_time).endsWith("ago"));
        assertEquals("2 votes", text(poll, R.id.tv_polls));
        assertEquals(3, ((RecyclerView) poll.findViewById(R.id.rv_polls)).getAdapter().getItemCount());

        // The video row plays through the ExoPlayer stand-in once it is the one on screen.
        View video = row(2);
        // The thumbnail hides once the player takes over, which starts only after row(2) has
        // scrolled the video to the top.
        assertTrue(TestSupport.idleUntil(() -> video.findViewById(R.id.iv_thumb).getVisibility() == View.GONE));
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) video.findViewById(R.id.player_view)).getPlayer();
        // The row's own player must reach STATE_READY; the looper is idled until it does or the
        // wait gives up.
        assertTrue(TestSupport.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY));

        // The YouTube row keeps its placeholder offline.
        View youtube = row(3);
        // The YouTube row still inflates its player view, while the placeholder image stays
        // visible over it.
        assertNotNull(youtube.findViewById(R.id.youtube_player_view));
        assertEquals(View.VISIBLE, youtube.findViewById(R.id.iv_place_holder).getVisibility());
        // Position 4 is post 103, whose title block stays hidden after page two arrives.
        assertEquals(View.GONE, row(4).findViewById(R.id.layout_title).getVisibility());
        // Position 5 is poll 102 from page two; its second option is expected at 50% of the seeded
        // votes.
        View votedPoll = row(5);
        assertEquals("Best opening pair?", title(votedPoll));
        RecyclerView options = votedPoll.findViewById(R.id.rv_polls);
        assertEquals("50%", text(options.getChildAt(1), R.id.tv_percent));
    }

    @Test
    public void emptyFeedOffersARefreshThatLoadsIt() {
        // The deep copy survives emptying the live array, which is cleared in place so that addAll
        // later refills the same array data() returns.
        JsonArray posts = backend.data("feeds").deepCopy();
        while (backend.data("feeds").size() > 0) {
            backend.data("feeds").remove(0);
        }
        open("0");
        View refresh = activity.findViewById(R.id.tv_refresh);
        // With no posts the home tab shows the refresh prompt instead of rows.
        assertTrue(TestSupport.idleUntil(() -> refresh.getVisibility() == View.VISIBLE));

        // Posts go back before the tap, so the refresh loads page one again.
        backend.data("feeds").addAll(posts);
        refresh.performClick();
        // Fetched after the refresh because the earlier value of feed may be null in this test.
        feed = activity.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.idleUntil(() -> feed.getAdapter().getItemCount() == 5));
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void likeIsShownAndKeptByTheStandIn() {
        openHome();
        View image = row(0);
        // The row updates at once on the tap: the reaction text changes and the count goes from 0
        // to 1 before the backend is checked.
        image.findViewById(R.id.layout_like).performClick();
        assertEquals(" Liked it!", text(image, R.id.tv_react_text));
        assertEquals("1 reactions", text(image, R.id.tv_likes));
        // The like is then stored once for this user and post.
        assertTrue(TestSupport.idleUntil(() -> backend.count("likes", "fb_id", "1002", "video_id", "107") == 1));

        // A fresh activity reads the like back from the backend, so the liked state survives
        // reopening.
        openHome();
        assertEquals(" Liked it!", text(row(0), R.id.tv_react_text));
    }

    @Test
    public void commentOpensCommentsForThePostAndTheCountFollows() {
        openHome();
        View image = row(0);
        image.findViewById(R.id.layout_comment).performClick();
        Intent intent = started();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        // The post id travels as a string extra to the comments screen.
        assertEquals("107", intent.getStringExtra("post_id"));

        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        TextView edit = comments.findViewById(R.id.edt_comment);
        // The edit field is given focus before typing and sending, as it would have on a device.
        shadowOf(comments).setCurrentFocus(edit);
        for (int n = 1; n <= 2; n++) {
            edit.setText("Great preview " + n);
            comments.findViewById(R.id.iv_send).performClick();
            // Copied to an effectively final local so the lambda can capture the count for this
            // round.
            int posted = n;
            assertTrue(TestSupport.idleUntil(() -> backend.count("comments", "video_id", "107") == posted));
        }
        comments.finish();

        // Pause and resume on MainActivity make the visible row show the new count; image still
        // points at row 0 because nothing has scrolled.
        controller.pause().resume();
        assertEquals("2 comments", text(image, R.id.tv_comments));
        // Bound again, the row keeps the count.
        feed.getAdapter().bindViewHolder(feed.findViewHolderForAdapterPosition(0), 0);
        assertEquals("2 comments", text(image, R.id.tv_comments));
    }

    @Test
    public void shareSendsTitleDescriptionAndImageLink() {
        openHome();
        row(0).findViewById(R.id.layout_share).performClick();
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does, so the
        // text is read from the inner one.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The message has to carry the title, the description and the image's full URL; the
        // assertion message shows the whole text if any part is missing.
        assertTrue(text, text.contains("Final preview") && text.contains("Both sides name unchanged XIs.")
                && text.contains("https://backend.example/media/video2.jpg"));
    }

    @Test
    public void voteShowsPercentagesAndCountsOnceAtTheStandIn() {
        openHome();
        RecyclerView options = row(1).findViewById(R.id.rv_polls);
        // Before the user votes, percentages are hidden.
        assertEquals(View.GONE, options.getChildAt(0).findViewById(R.id.tv_percent).getVisibility());
        // Voting for the third option adds a third vote, so one vote of three rounds to 33%.
        options.getChildAt(2).findViewById(R.id.layout_poll).performClick();
        TestSupport.idleUntil(() -> options.getChildAt(2).findViewById(R.id.tv_percent).getVisibility() == View.VISIBLE);
        assertEquals("33%", text(options.getChildAt(2), R.id.tv_percent));
        assertEquals("3 votes", text(row(1), R.id.tv_polls));
        // After a vote the options stop taking clicks, so a second vote cannot be cast from this
        // row.
        assertFalse(options.getChildAt(0).isClickable());
        assertTrue(TestSupport.idleUntil(() -> backend.count("votes", "poll_id", "106", "fb_id", "1002", "option", "2") == 1));

        // Signed out, a tap goes to sign-in and nothing is sent.
        TestSupport.signIn("0");
        openHome();
        ((RecyclerView) row(1).findViewById(R.id.rv_polls)).getChildAt(0).findViewById(R.id.layout_poll).performClick();
        assertEquals(AuthActivity.class.getName(), started().getComponent().getClassName());
        // Three votes for poll 106 in all: the two seeded plus the one cast above, and none from
        // the signed-out tap.
        assertEquals(3, backend.count("votes", "poll_id", "106"));
    }

    @Test
    public void linkOpensItsPage() {
        openHome();
        row(0).findViewById(R.id.tv_link).performClick();
        Intent intent = started();
        assertEquals(CromcastActivity.class.getName(), intent.getComponent().getClassName());
        CromcastActivity page = Robolectric.buildActivity(CromcastActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The page loads the post's link as given, read back from the shadow WebView.
        assertEquals("https://example.com/final-preview", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void liveMatchOpensItsScorecardWithTheLatestInningsOpen() {
        openHome();
        // The match strip lives inside row 0's view and becomes visible once the two matches load.
        ViewPager2 matches = row(0).findViewById(R.id.vp_matches);
        assertTrue(TestSupport.idleUntil(() -> matches.getVisibility() == View.VISIBLE));
        assertEquals(2, matches.getAdapter().getItemCount());
        // ViewPager2's only child is its internal RecyclerView, whose first child is the first
        // match page.
        RecyclerView pages = (RecyclerView) matches.getChildAt(0);
        TestSupport.idleUntil(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Intent intent = started();
        // The adapter keeps the tapped match in a static field, and isMatchUrl is set before
        // CromcastActivity starts.
        assertEquals("2401", MatchAdapter.matchDetails.getId());
        assertTrue(CromcastActivity.isMatchUrl);

        CromcastActivity scorecard = Robolectric.buildActivity(CromcastActivity.class, intent).setup().get();
        // Creating CromcastActivity clears isMatchUrl, so the flag is read and reset by the
        // activity on start.
        assertFalse(CromcastActivity.isMatchUrl);
        assertEquals("Premier League Final", text(scorecard.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView innings = scorecard.findViewById(R.id.rv_innings);
        assertTrue(TestSupport.idleUntil(() -> innings.getAdapter().getItemCount() == 2 && innings.getChildCount() > 0));
        // Child 0 is the latest innings, Chennai's, and only it is expanded.
        View latest = innings.getChildAt(0);
        assertEquals("Chennai", text(latest, R.id.tv_team));
        assertEquals("127/1", text(latest, R.id.tv_run));
        assertEquals(View.VISIBLE, latest.findViewById(R.id.layout_details).getVisibility());
    }

    /** Whether the row's own player reports ready to play (set up before the looper runs). */
    private static boolean plays(View row) {
        Player player = ((PlayerView) row.findViewById(R.id.player_view)).getPlayer();
        if (player == null) {
            return false;
        }
        // A one-element array lets the anonymous listener write a result the method can read after
        // the wait.
        boolean[] playing = {false};
        ((SimpleExoPlayer) player).addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only a ready player that is also set to play counts; a ready but paused player
                // leaves the flag false.
                playing[0] = playWhenReady && playbackState == Player.STATE_READY;
            }
        });
        return TestSupport.idleUntil(() -> playing[0]);
    }

    @Test
    public void aTappedVideoPlaysItsOwnVideoAlsoOnceScrolledTo() {
        // Turns posts 104 and 103 into plain video posts, so two video rows sit next to each other
        // at positions 3 and 4.
        for (String id : new String[] {"104", "103"}) {
            JsonObject post = backend.find("feeds", "id", id);
            post.addProperty("flag", "video");
            post.addProperty("is_youtube", "N");
            post.addProperty("video", "video1.mp4");
            post.addProperty("dimension", "16*9");
        }
        openHome();
        // Video 104 at the top plays; a tap on video 103 below it plays 103.
        row(3);
        // Taken straight after row(3) puts 104 at the top, so the next holder is already laid out
        // below it.
        View below = feed.findViewHolderForAdapterPosition(4).itemView;
        below.findViewById(R.id.tg_play_pause).performClick();
        assertTrue(plays(below));
        // Scrolled to, 103 (toggle already on) gets a new player, which plays too.
        feed.scrollBy(0, 400);
        // The same item view is checked again because the scroll brings that row to the top, where
        // it gets a new player.
        assertTrue(plays(below));
    }
}
