/*
 * Drives the Ground tab of MainActivity, the filter screen and a post's details dialog against the
 * Backend's ground_posts table. setUp resets the Backend, signs in user 1002, clears the stored
 * filter and resets the static fields that outlive a test. openGround and rows wait until both
 * progress views are hidden. They then lay the list out tall enough that every loaded row is
 * bound, so titles and counts are read from real row views. PostsTest reuses setUp, openGround and
 * rows.
 */
package com.Tordatia.livelines.ground;

import static com.Tordatia.livelines.TestSupport.layout;
import static com.Tordatia.livelines.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.ui.filter.FilterActivity;
import com.Tordatia.livelines.ui.filter.FilterFragment;
import com.Tordatia.livelines.ui.main.MainActivity;
import com.Tordatia.livelines.ui.posts.CreatePostActivity;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The Ground tab: posts with the stored filter, the filter screen, a post's details. */
@RunWith(RobolectricTestRunner.class)
public class GroundTest {
    /**
     * Preferences of the signed-in user; tests write the filter through them before a screen reads
     * it.
     */
    private SharedPrefesHelper prefs;

    @Before
    public void setUp() {
        TestSupport.backend();
        prefs = TestSupport.signIn("1002");
        // Places and ball types are stored as JSON array strings and the type as a plain string;
        // empty values mean no filter.
        prefs.setGroundFilterPlaces("[]");
        prefs.setGroundFilterType("");
        prefs.setGroundFilterBalls("[]");
        // Statics live on from test to test in one sandbox.
        FilterFragment.locations.clear();
        // Reset so a flag set by an earlier test cannot make these screens reload on their own.
        CreatePostActivity.isUpdateAllPosts = false;
        CreatePostActivity.isUpdateMyPosts = false;
    }

    /** MainActivity on the Ground tab, as the bottom bar opens it, once its first page is in. */
    static ActivityController<MainActivity> openGround() {
        // The "fragment" extra "2" selects the Ground tab; visible() attaches the window so views
        // can be laid out and clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fragment", "2")).setup().visible();
        rows(main.get());
        return main;
    }

    /** Waits for the list's reply (progress gone), lays the list out and gives its rows. */
    static List<View> rows(Activity a) {
        // progress_bar can still be null before the tab's layout is inflated; the wait gives up
        // after 20 s, and the assert then fails.
        assertTrue(TestSupport.idleUntil(() -> a.findViewById(R.id.progress_bar) != null
                && a.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && a.findViewById(R.id.fl_progress).getVisibility() == View.GONE));
        // At 1080 × 8000 px every loaded row is bound as a child, so getChildCount equals the
        // loaded row count rather than what fits on a phone screen.
        RecyclerView list = layout(a.findViewById(R.id.recycler_view), 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Titles in list order, which is newest post first.
     */
    static List<String> titles(Activity a) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(a)) {
            titles.add(text(row, R.id.tv_title));
        }
        return titles;
    }

    @Test
    public void postsWithTheStoredFilterPullToRefreshAndEmptyState() throws Exception {
        // One place and one ball type, set before the tab opens so the first request already
        // carries them.
        prefs.setGroundFilterPlaces("[\"Mumbai\"]");
        prefs.setGroundFilterBalls("[\"L\"]");
        MainActivity main = openGround().get();
        View screen = main.getWindow().getDecorView();
        assertEquals(Arrays.asList("Ishaan is looking for a Player to join my team as a Bowler in Mumbai"), titles(main));
        assertTrue(text(rows(main).get(0), R.id.tv_title_hindi).startsWith("\"Ishaan Mumbai "));
        assertEquals("Mumbai", text(screen, R.id.tv_location));
        // Counts the active filter kinds: one place plus one ball type gives 2, padded by two
        // spaces on each side.
        assertEquals("  2  ", text(screen, R.id.tv_filter_count));

        // Three places, no ball type and type "5"; the tab reads these only when it refreshes.
        prefs.setGroundFilterPlaces("[\"Delhi\",\"Pune\",\"Chennai\"]");
        prefs.setGroundFilterBalls("[]");
        prefs.setGroundFilterType("5");
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull gesture would call it.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(screen.findViewById(R.id.srl))).onRefresh();
        // No seeded post matches this filter, so the list is empty and the refresh hint shows.
        assertEquals(0, rows(main).size());
        // The first place plus the number of the others: three places give "Delhi +2 more".
        assertEquals("Delhi +2 more", text(screen, R.id.tv_location));
        assertEquals("No post found! Refresh", text(screen, R.id.tv_refresh));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_refresh).getVisibility());
    }

    @Test
    public void morePagesAsTheListScrolls() {
        Backend backend = TestSupport.backend();
        // Adds twelve copies of post 1 with ids 5 to 16, giving 16 posts; the first page brings 10
        // of them.
        for (int i = 5; i <= 16; i++) {
            JsonObject post = backend.find("ground_posts", "id", "1").deepCopy();
            post.addProperty("id", String.valueOf(i));
            backend.data("ground_posts").add(post);
        }
        MainActivity main = openGround().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        // Registered after the first page, so only inserts from later pages are recorded.
        List<String> inserted = TestSupport.inserts(list);
        // A 1200 px list scrolled by 600 px brings its end into view, which makes it ask for page
        // 2.
        layout(list, 1200);
        list.scrollBy(0, 600);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 16));
        // The list is told of all six posts of page 2.
        assertEquals(List.of("10+6"), inserted);
        // Row 14 is on page 2, so the appended rows were bound with their data.
        assertEquals("Neha is looking for an Umpire to hire in Delhi.", text(rows(main).get(14), R.id.tv_title));
    }

    /** The page fragment of the filter's tab `position`, shown. */
    private static RecyclerView filterTab(FilterActivity filter, int position) {
        ((ViewPager) filter.findViewById(R.id.view_pager)).setCurrentItem(position);
        // A condition that is already true idles the looper exactly once, enough for the ViewPager
        // to create the selected page fragment.
        TestSupport.idleUntil(() -> true);
        for (Fragment f : filter.getSupportFragmentManager().getFragments()) {
            // Each page fragment carries its tab index as the string argument "position".
            if (f.getArguments().getString("position").equals(String.valueOf(position))) {
                // Laid out tall so that every option in the tab exists as a child view.
                return layout(f.getView().findViewById(R.id.recycler_view), 8000);
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /** Taps `viewId`; once FilterActivity is started, the tab host pauses and the filter opens. */
    private static FilterActivity openFilter(ActivityController<MainActivity> main, int viewId) {
        main.get().findViewById(viewId).performClick();
        // Waits for FilterActivity to start, since the tap may be answered through the looper.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), next.getComponent().getClassName());
        // Pausing MainActivity means a later resume() behaves like coming back from the filter,
        // which reloads the posts.
        main.pause();
        return Robolectric.buildActivity(FilterActivity.class, next).setup().visible().get();
    }

    @Test
    public void filterAppliesAndResets() {
        ActivityController<MainActivity> controller = openGround();
        MainActivity main = controller.get();
        main.findViewById(R.id.ll_filter).performClick();
        // getNextStartedActivity removes this first Intent, so openFilter below sees only the one
        // started by tv_location.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(main).getNextStartedActivity() != null));
        FilterActivity filter = openFilter(controller, R.id.tv_location);
        // The filter screen fills the static locations list from the Backend with six places.
        assertEquals(6, FilterFragment.locations.size());

        RecyclerView places = filterTab(filter, 0);
        assertEquals(6, places.getChildCount());
        ((EditText) filter.findViewById(R.id.edt_search)).setText("pu");
        // Typing "pu" narrows the places to one, and that single row is tapped below.
        assertTrue(TestSupport.idleUntil(() -> places.getAdapter().getItemCount() == 1));
        // The tab is laid out again because filtering replaced its rows.
        filterTab(filter, 0).getChildAt(0).performClick();
        RecyclerView types = filterTab(filter, 1);
        // The second type option is the opponent search, which is stored as type "2".
        assertEquals("AN OPPONENT TO PLAY", ((CheckBox) types.getChildAt(1)).getText().toString());
        types.getChildAt(1).performClick();
        filter.findViewById(R.id.tv_apply).performClick();
        // Apply writes the choices to preferences and closes the filter screen.
        assertTrue(filter.isFinishing());
        assertEquals(Arrays.asList("Pune"), prefs.getGroundFilterPlaces());
        assertEquals("2", prefs.getGroundFilterType());

        // Coming back to the tab reloads it with Pune and type 2, which leaves one post.
        controller.resume();
        assertEquals(1, rows(main).size());
        assertTrue(text(rows(main).get(0), R.id.tv_title).contains("opponent"));
        // One place plus one type gives a count of 2.
        assertEquals("  2  ", text(main.getWindow().getDecorView(), R.id.tv_filter_count));

        // The location label opens the same filter screen; Reset clears the stored filter.
        filter = openFilter(controller, R.id.layout_location);
        filter.findViewById(R.id.tv_reset).performClick();
        controller.resume();
        // With no filter, all four seeded posts come back, and the count text is empty.
        assertEquals(4, rows(main).size());
        assertEquals("", text(main.getWindow().getDecorView(), R.id.tv_filter_count));
    }

    @Test
    public void detailsShareAndContact() {
        MainActivity main = openGround().get();
        List<View> rows = rows(main);
        // Newest first: post 4 (WhatsApp), 3 (call), 2 (closed), 1.
        rows.get(2).findViewById(R.id.layout_item).performClick();
        // Row 2 is the closed post, and tapping it opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        rows.get(1).findViewById(R.id.layout_item).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        // The dialog repeats the row's title and adds the post's information text.
        assertEquals(text(rows.get(1), R.id.tv_title), text(details.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("20 overs, leather ball", text(details.getWindow().getDecorView(), R.id.tv_information));
        details.findViewById(R.id.layout_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        // Share opens a chooser around an Intent whose text ends with the post's information.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("20 overs, leather ball"));
        details.findViewById(R.id.layout_contact).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A call contact type opens the dialer on the poster's number.
        assertEquals(Uri.parse("tel:1002"), dial.getData());

        // A "W" contact goes to WhatsApp when it is installed, and nowhere when it is not.
        rows.get(0).findViewById(R.id.layout_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_contact).performClick();
        // The package manager resolves nothing for the messaging Intent, so the tap starts
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Data and package must match what the app builds for the registered ResolveInfo to answer
        // its query.
        Intent whatsApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=1002&text="))
                .setPackage("com.whatsapp");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "Send";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(whatsApp, info);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_contact).performClick();
        // Once the Intent resolves, the same tap starts it with the chat link as its data.
        assertEquals(whatsApp.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void aPosterWithoutAContactTypeIsOfferedTheDialerIfThereIsOne() {
        // Backend.start() gives the instance setUp reset, and JsonObject.add replaces post 3's
        // contacttype with an empty array before the tab loads.
        Backend.start().find("ground_posts", "id", "3").add("contacttype", new JsonArray());
        MainActivity main = openGround().get();
        // Row 1 is post 3, since posts are listed newest first.
        rows(main).get(1).findViewById(R.id.layout_item).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.layout_contact).performClick();
        assertEquals(Uri.parse("tel:1002"), shadowOf(main).getNextStartedActivity().getData());

        // A tablet without a dialer: the tap does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        details.findViewById(R.id.layout_contact).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
