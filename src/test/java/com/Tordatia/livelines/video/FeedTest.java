/*
 * Robolectric tests that drive the video feed through the path the app takes to reach it, and
 * check its pages, playback, likes, follows, navigation and sign-in gating. openFeed signs in,
 * starts the entry activity and waits until it starts the next one, then builds AllVideoActivity
 * from that intent. page() scrolls the pager to a position, and listed() waits for the shared
 * DataCommutor.videosList to reach an exact size. Writes made by the feed are checked through the
 * Backend's count, which reads the rows the server keeps in memory.
 */
package com.Tordatia.livelines.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.main.MainActivity;
import com.Tordatia.livelines.ui.main.video.AllVideoActivity;
import com.Tordatia.livelines.ui.main.video.VideoLoaderActivity;
import com.Tordatia.livelines.ui.profile.ViewProfileActivity;
import com.Tordatia.livelines.ui.splash.SplashActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/** The video feed (AllVideoActivity, AllVideosAdapter) as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Opens the feed as the app does: signed in, the launcher's splash; signed out (fbId "0"), the
     * guest entry's VideoLoaderActivity. The feed is laid out; its first "load more" is on its way.
     */
    static ActivityController<AllVideoActivity> openFeed(String fbId) {
        TestSupport.backend();
        TestSupport.signIn(fbId);
        // An fbId of "0" means signed out, so the guest entry is started instead of the splash.
        Activity first = fbId.equals("0") ? Robolectric.buildActivity(VideoLoaderActivity.class).setup().get()
                : Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is idled in 100 ms steps until the entry activity has started another;
        // peek leaves that intent in place for the line below.
        TestSupport.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(first).peekNextStartedActivity() != null;
        });
        ActivityController<AllVideoActivity> feed = Robolectric.buildActivity(AllVideoActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().visible();
        return feed;
    }

    /** Waits until the feed's list has n videos (each "load more" appends the stand-in's 3). */
    static void listed(int n) {
        // The wait's result is asserted, so a list that never reaches exactly n fails here instead
        // of running on.
        assertTrue(TestSupport.idleUntil(() -> DataCommutor.videosList.size() == n));
    }

    /** Scrolls the feed to a page and gives its view. */
    static View page(AllVideoActivity feed, int position) {
        RecyclerView pager = feed.findViewById(R.id.view_pager);
        pager.scrollToPosition(position);
        // Idling lets the scroll's layout pass run; before it, the view at the position may not
        // exist yet.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return pager.getLayoutManager().findViewByPosition(position);
    }

    /** The header's avatar (each page has an iv_user of its own, found first). */
    private static View ownAvatar(AllVideoActivity feed) {
        // Searching from iv_create's parent, the header, finds the header's avatar instead of the
        // first page's iv_user.
        return ((ViewGroup) feed.findViewById(R.id.iv_create).getParent()).findViewById(R.id.iv_user);
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees only activities started since
     * the last call.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void watchTheFeed() {
        AllVideoActivity feed = openFeed("1002").get();
        // The first open shows the scroll hint; a second open does not.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.iv_video_scroll_hint).getVisibility());
        View page = page(feed, 0);
        assertTrue(((TextView) page.findViewById(R.id.tv_video_title)).getText().toString().startsWith("Catch of the day"));
        assertNotNull(((PlayerView) page.findViewById(R.id.player_view)).getPlayer());
        // Once the player is attached, the thumbnail is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.iv_thumbnail).getVisibility());
        ToggleButton play = page.findViewById(R.id.tg_btn_play_pause);
        assertTrue(play.isChecked());
        // A tap on the surface pauses playback and turns keep-screen-on off; a second tap resumes
        // it.
        page.findViewById(R.id.iv_surface).performClick();
        assertFalse(play.isChecked());
        assertFalse(page.findViewById(R.id.player_view).getKeepScreenOn());
        page.findViewById(R.id.iv_surface).performClick();
        assertTrue(play.isChecked());
        // The first load gives 3 videos and the first "load more" adds 3, so the list holds 6.
        listed(6);
        // The insert notifications from here on are recorded so the next load can be checked.
        List<String> inserted = TestSupport.inserts(feed.findViewById(R.id.view_pager));
        // The next page plays when it is reached; each page change near the end loads more.
        View second = page(feed, 1);
        assertTrue(((ToggleButton) second.findViewById(R.id.tg_btn_play_pause)).isChecked());
        // Moving to the second page stops the first page's player.
        assertFalse(play.isChecked());
        // Reaching page 1 of 6 counts as near the end, so another 3 are loaded, making 9.
        listed(9);
        // The list hears of the whole page, where it was added.
        assertEquals(List.of("6+3"), inserted);

        // This second feed is built without an intent; the hidden hint shows that the first open
        // was remembered.
        AllVideoActivity again = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.iv_video_scroll_hint).getVisibility());
    }

    @Test
    public void likeIsKeptAndShownInTheNextList() {
        Backend backend = TestSupport.backend();
        AllVideoActivity feed = openFeed("1002").get();
        listed(6);
        View page = page(feed, 0);
        ToggleButton like = page.findViewById(R.id.tg_btn_like_dislike);
        assertFalse(like.isChecked());
        like.performClick();
        // The like count on the page changes at once, but the row reaches the backend
        // asynchronously, so it is polled for.
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_number_of_likes)).getText().toString());
        assertTrue(TestSupport.idleUntil(() -> backend.count("likes", "fb_id", "1002", "video_id", "3") == 1));
        page(feed, 1);
        listed(9);
        // Each load appends the same 3 videos, so positions 0, 3 and 6 hold the same video and
        // index 6 shows page 0's like.
        assertEquals("1", DataCommutor.videosList.get(6).getLiked());
        assertEquals("1", DataCommutor.videosList.get(6).getCount().getLikeCount());

        like.performClick();
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_number_of_likes)).getText().toString());
        assertTrue(TestSupport.idleUntil(() -> backend.count("likes", "video_id", "3") == 0));
    }

    @Test
    public void followIsKeptAndShownInTheNextList() {
        Backend backend = TestSupport.backend();
        AllVideoActivity feed = openFeed("1002").get();
        listed(6);
        ToggleButton follow = page(feed, 0).findViewById(R.id.tg_btn_follow_un_follow);
        // The signed-in user 1002 already follows 1001, the owner of page 0's video, so the toggle
        // starts checked.
        assertTrue(follow.isChecked());
        follow.performClick();
        assertTrue(TestSupport.idleUntil(() -> backend.count("follows", "fb_id", "1002", "followed_fb_id", "1001") == 0));
        page(feed, 1);
        listed(9);
        assertEquals("0", DataCommutor.videosList.get(6).getFollowed());
        // video 1 has the same owner
        assertEquals("0", DataCommutor.videosList.get(8).getFollowed());
    }

    @Test
    public void ownersProfileOpens() {
        AllVideoActivity feed = openFeed("1002").get();
        page(feed, 0).findViewById(R.id.tv_user_name).performClick();
        Intent profile = next(feed);
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The owner's profile opens with type "0", and the own avatar at the bottom opens with
        // type "1".
        assertEquals("0", profile.getStringExtra("type"));
        assertEquals("1001", profile.getStringExtra("fb_id"));
        assertEquals("Aarav", profile.getStringExtra("name"));
    }

    @Test
    public void bottomBar() {
        AllVideoActivity feed = openFeed("1002").get();
        int[] tabs = {R.id.rl_home, R.id.rl_matches, R.id.rl_ground, R.id.rl_pavilion};
        // Tab i opens MainActivity with its index as the "fragment" extra, from 0 for home to 3
        // for pavilion.
        for (int i = 0; i < tabs.length; i++) {
            feed.findViewById(tabs[i]).performClick();
            Intent main = next(feed);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(String.valueOf(i), main.getStringExtra("fragment"));
        }
        ownAvatar(feed).performClick();
        assertEquals("1", next(feed).getStringExtra("type"));
        feed.findViewById(R.id.iv_create).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_from_gallery));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signedOutOrOfflineTapsAreUndone() {
        Backend backend = TestSupport.backend();
        AllVideoActivity feed = openFeed("0").get();
        View page = page(feed, 0);
        int[] needSignIn = {R.id.tg_btn_like_dislike, R.id.tg_btn_follow_un_follow, R.id.iv_comment, R.id.tv_sound_name};
        // For a guest, each tap opens AuthActivity and consumes that intent before the next tap.
        for (int id : needSignIn) {
            page.findViewById(id).performClick();
            assertEquals(AuthActivity.class.getName(), next(feed).getComponent().getClassName());
        }
        // The guest's taps on the toggles are undone, so both stay unchecked.
        assertFalse(((ToggleButton) page.findViewById(R.id.tg_btn_like_dislike)).isChecked());
        assertFalse(((ToggleButton) page.findViewById(R.id.tg_btn_follow_un_follow)).isChecked());
        ownAvatar(feed).performClick();
        assertEquals(AuthActivity.class.getName(), next(feed).getComponent().getClassName());
        feed.findViewById(R.id.iv_create).performClick();
        assertEquals(AuthActivity.class.getName(), next(feed).getComponent().getClassName());

        // Signed in but offline: the like toggle goes back and nothing is sent.
        TestSupport.signIn("1002");
        ConnectivityManager cm = (ConnectivityManager) feed.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the feed.
        shadowOf(cm).setActiveNetworkInfo(null);
        ToggleButton like = page.findViewById(R.id.tg_btn_like_dislike);
        like.performClick();
        assertFalse(like.isChecked());
        ShadowLooper.idleMainLooper();
        // The count is the one like row 1002 already had, so the offline tap stored nothing.
        assertEquals(1, backend.count("likes", "fb_id", "1002"));
    }

    @Test
    public void theLoaderClosesWhenTheServerFails() {
        Backend backend = TestSupport.backend();
        // A video row the stand-in cannot list: it answers 500, as a failing server would.
        backend.data("videos").add(new JsonObject());
        TestSupport.signIn("0");
        VideoLoaderActivity loader = Robolectric.buildActivity(VideoLoaderActivity.class).setup().get();
        // On that failure the loader finishes and starts no other activity.
        assertTrue(TestSupport.idleUntil(loader::isFinishing));
        assertNull(next(loader));
    }
}
