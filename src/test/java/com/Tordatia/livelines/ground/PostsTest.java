/*
 * Covers the signed-in user's own ground posts. This means MyPostsActivity's list and empty state,
 * creating and editing through CreatePostActivity, the form's checks, and closing and deleting
 * through a row's popup menu. Screens are reached the way a user reaches them: openMyPosts goes
 * through the Ground tab, and openForm takes the Intent a screen started and waits until both of
 * the form's suggestion lists have arrived. Results are checked both in the views and in the
 * Backend's ground_posts table.
 */
package com.Tordatia.livelines.ground;

import static com.Tordatia.livelines.ground.GroundTest.rows;
import static com.Tordatia.livelines.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.ui.main.MainActivity;
import com.Tordatia.livelines.ui.posts.CreatePostActivity;
import com.Tordatia.livelines.ui.posts.MyPostsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.Backend;

/** The user's own posts: the list, create, edit, close and delete. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    /**
     * Kept so stored posts can be read after the screens save them.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // Reuses the Ground setup for the stored filter and static flags; openMyPosts later signs
        // in the user each test needs.
        new GroundTest().setUp();
    }

    /** My posts, opened from the Ground tab's `iv_looking`, once its first page is in. */
    private static ActivityController<MyPostsActivity> openMyPosts(String fbId) {
        // Signed in before the tab opens, so both screens request this user's posts.
        TestSupport.signIn(fbId);
        MainActivity main = GroundTest.openGround().get();
        main.findViewById(R.id.iv_looking).performClick();
        // Taken with no waiting, so the tap has to start MyPostsActivity directly.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPostsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MyPostsActivity> posts = Robolectric.buildActivity(MyPostsActivity.class, next).setup().visible();
        rows(posts.get());
        return posts;
    }

    /** The CreatePostActivity `from` started, once its location suggestions are in. */
    private static CreatePostActivity openForm(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), next.getComponent().getClassName());
        CreatePostActivity form = Robolectric.buildActivity(CreatePostActivity.class, next).setup().visible().get();
        // The form loads place and ground suggestions from the Backend, and both adapters being
        // set means both replies arrived.
        assertTrue(TestSupport.idleUntil(() -> field(form, R.id.ac_tv_location).getAdapter() != null
                && field(form, R.id.ac_tv_ground).getAdapter() != null));
        return form;
    }

    private static AutoCompleteTextView field(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void save(CreatePostActivity form, String toast) {
        form.findViewById(R.id.btn_create_post).performClick();
        // Saving is done only once the form closes itself, and the toast it leaves is checked
        // afterwards.
        assertTrue(TestSupport.idleUntil(form::isFinishing));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps `item` in the menu of the row at `position`. */
    private static void menu(MyPostsActivity posts, int position, int item) {
        rows(posts).get(position).findViewById(R.id.tv_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Waits until no dialog is showing, such as one held up while the request runs; a timeout
        // is not asserted here.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myPostsAndTheEmptyState() {
        MyPostsActivity posts = openMyPosts("1002").get();
        // User 1002 owns two of the seeded posts.
        assertEquals(2, rows(posts).size());
        assertTrue(text(rows(posts).get(0), R.id.tv_title).startsWith("Ishaan is looking for a Player"));
        assertTrue(text(rows(posts).get(0), R.id.tv_title_hindi).startsWith("\"Ishaan Mumbai "));
        assertTrue(text(rows(posts).get(1), R.id.tv_title).startsWith("Ishaan is looking for an opponent"));

        // User 1004 owns none, so the empty text shows and tapping it opens the form.
        posts = openMyPosts("1004").get();
        assertEquals(0, rows(posts).size());
        assertEquals("No post created yet,\n Create a new post!", text(posts.getWindow().getDecorView(), R.id.tv_refresh));
        posts.findViewById(R.id.tv_refresh).performClick();
        assertEquals(CreatePostActivity.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createdPostShowsInMyPostsAndTheGround() {
        ActivityController<MyPostsActivity> posts = openMyPosts("1003");
        posts.get().findViewById(R.id.layout_add).performClick();
        CreatePostActivity form = openForm(posts.get());
        // The ground field offers four suggestions from the Backend.
        assertEquals(4, field(form, R.id.ac_tv_ground).getAdapter().getCount());

        // iv_5 picks the kind of post that asks for a booking date, as the date check in
        // formChecks shows.
        form.findViewById(R.id.iv_5).performClick();
        form.findViewById(R.id.m_edt_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Next year keeps the date in the future; DatePicker months start at 0, so month 2 and day
        // 5 show as "05-03-" plus the year.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        picker.updateDate(year, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One idle lets the picker's callback write the date into the field.
        TestSupport.idleUntil(() -> true);
        assertEquals("05-03-" + year, text(form.getWindow().getDecorView(), R.id.m_edt_date));
        field(form, R.id.ac_tv_location).setText("Kolkata");
        field(form, R.id.ac_tv_contact).setText("Call");
        form.findViewById(R.id.tg_g).performClick();
        save(form, "Post successfully created!");

        // The new post gets id 5, after the four seeded ones.
        JsonObject stored = backend.find("ground_posts", "id", "5");
        assertEquals("1003", stored.get("fb_id").getAsString());
        assertEquals("05-03-" + year, stored.get("time").getAsString());
        // Pausing and resuming reloads the list, which now shows the new post first, next to this
        // user's earlier one.
        posts.pause().resume();
        assertEquals(2, rows(posts.get()).size());
        assertEquals("Neha is looking for a ground to play in Kolkata.", text(rows(posts.get()).get(0), R.id.tv_title));
        MainActivity main = GroundTest.openGround().get();
        // The Ground tab lists the same post first, newest first.
        assertEquals(text(rows(posts.get()).get(0), R.id.tv_title), text(rows(main).get(0), R.id.tv_title));
    }

    @Test
    public void formChecks() {
        TestSupport.signIn("1003");
        // Opened with no extras, the form is in create mode.
        ActivityController<CreatePostActivity> controller = Robolectric.buildActivity(CreatePostActivity.class).setup();
        CreatePostActivity form = controller.get();
        assertTrue(TestSupport.idleUntil(() -> field(form, R.id.ac_tv_location).getAdapter() != null));
        form.findViewById(R.id.iv_3).performClick();
        // Each step gives role, region, contact and the expected toast; only the first failing
        // check is reported, so the fields are filled in one at a time.
        String[][] steps = {
                {"", "", "", "Select playing role"}, {"Keeper", "", "", "Invalid playing role!"},
                {"Batsman", "", "", "Enter region!"}, {"Batsman", "Goa", "", "Invalid region selection!"},
                {"Batsman", "Pune", "", "Select, How do teams contact you?"},
                {"Batsman", "Pune", "Mail", "Invalid contact type!"}};
        for (String[] step : steps) {
            field(form, R.id.ac_tv_role).setText(step[0]);
            field(form, R.id.ac_tv_location).setText(step[1]);
            field(form, R.id.ac_tv_contact).setText(step[2]);
            form.findViewById(R.id.btn_create_post).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // After Back, the same form is used with iv_5 to reach the booking-date check.
        form.onBackPressed();
        form.findViewById(R.id.iv_5).performClick();
        field(form, R.id.ac_tv_location).setText("Pune");
        form.findViewById(R.id.btn_create_post).performClick();
        assertEquals("Invalid booking date!", ShadowToast.getTextOfLatestToast());
        // None of the failed saves stored a post; the four seeded rows remain.
        assertEquals(4, backend.data("ground_posts").size());
    }

    @Test
    public void editedPostIsSaved() {
        MyPostsActivity posts = openMyPosts("1002").get();
        menu(posts, 0, R.id.item_edit);
        CreatePostActivity form = openForm(posts);
        // The edit form opens filled with the stored role and contact of post 4.
        assertEquals("Bowler", field(form, R.id.ac_tv_role).getText().toString());
        assertEquals("WhatsApp", field(form, R.id.ac_tv_contact).getText().toString());
        field(form, R.id.ac_tv_role).setText("Wicket-Keeper");
        save(form, "Post successfully updated!");

        // Still four rows, so the edit updated post 4 instead of adding a new one.
        assertEquals(4, backend.data("ground_posts").size());
        JsonObject stored = backend.find("ground_posts", "id", "4");
        assertEquals("Wicket-Keeper", stored.get("role").getAsString());
        // The ball types and contact type the user left alone are stored as they were.
        assertEquals("[\"L\",\"T\"]", stored.get("balltype").toString());
        assertEquals("[\"W\"]", stored.get("contacttype").toString());
    }

    @Test
    public void closeAndDelete() {
        MyPostsActivity posts = openMyPosts("1002").get();
        menu(posts, 0, R.id.item_close);
        assertEquals(View.VISIBLE, rows(posts).get(0).findViewById(R.id.tv_closed).getVisibility());
        // Closing sets status 0 in the Backend and shows the closed label on the row.
        assertEquals(0, backend.find("ground_posts", "id", "4").get("status").getAsInt());

        // Row 1 is post 3; deleting it removes it from the Backend and the list and sets the
        // static flag so the Ground tab reloads.
        menu(posts, 1, R.id.item_delete);
        assertEquals(1, rows(posts).size());
        assertNull(backend.find("ground_posts", "id", "3"));
        assertTrue(CreatePostActivity.isUpdateAllPosts);
    }

    @Test
    public void menuTappedWhileARowIsRemoved() {
        MyPostsActivity posts = openMyPosts("1002").get();
        View row = rows(posts).get(1);
        // What a delete's answer does; the rows are laid out again only on the next pass.
        posts.updateList(0, 0);
        // This view was taken before the list changed, and tapping its menu opens no popup.
        row.findViewById(R.id.tv_menu).performClick();
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        // A row laid out after the change still opens its menu.
        rows(posts).get(0).findViewById(R.id.tv_menu).performClick();
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
    }
}
