/*
 * Runs the profile screens under Robolectric against a local Backend from TestSupport.backend(),
 * whose data the tests seed or alter first. TestSupport.signIn picks the current user. open
 * launches ViewProfileActivity with the extras a caller passes and blocks until the video grid has
 * the expected number of items. Screens that ViewProfileActivity starts are captured from the
 * shadow and set up by hand. The tests then assert on views, toasts and the backend's stored rows.
 * Because network work is asynchronous, checks on server-driven results go through
 * TestSupport.idleUntil and assert that it succeeded.
 */
package com.Tordatia.livelines.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.profile.EditProfileActivity;
import com.Tordatia.livelines.ui.profile.ViewProfileActivity;
import com.Tordatia.livelines.ui.videos.MyVideosActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

/** Profiles: another user's and the own, editing it, the videos grid, the user's video player, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens a profile as the feed (type "0") or the own avatar (type "1") does; waits for the grid. */
    private static ActivityController<ViewProfileActivity> open(String type, String fbId, int videos) {
        // Extras: type "0" or "1", the profile owner's fb_id, and a display name and image URL
        // shown before the data loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewProfileActivity.class)
                .putExtra("type", type).putExtra("fb_id", fbId).putExtra("name", "Aarav")
                .putExtra("image", "https://backend.example/media/user1.jpg");
        ActivityController<ViewProfileActivity> controller = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup();
        RecyclerView grid = controller.get().findViewById(R.id.rv_videos);
        // Fails the test right there if the grid never reaches the expected item count. Without
        // this, later child lookups would run against an empty grid.
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() == videos));
        return controller;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the own profile's edit screen with the profile loaded, storage permission granted. */
    private static EditProfileActivity edit(ViewProfileActivity profile) {
        // Storage permissions are granted up front, so the edit and download paths never stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.iv_edit).performClick();
        // Robolectric records the started intent but does not launch it, so the edit screen is
        // built from that intent by hand.
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(EditProfileActivity.class, started).setup().get();
    }

    private static void save(EditProfileActivity edit, String toast) {
        edit.findViewById(R.id.btn_save_profile).performClick();
        // Saving finishes asynchronously, so this polls until the latest toast is the expected
        // one.
        assertTrue(TestSupport.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anotherUsersProfileShowsCountsAndTheGridWithoutFlaggedVideos() {
        Backend b = TestSupport.backend();
        // Adds a video for user 1001 with "verified" set to "2". It lands first in the grid (child
        // 0) and raises the grid from 2 to 3 items.
        b.data("videos").add(b.gson.fromJson("{\"id\":\"4\",\"fb_id\":\"1001\",\"description\":\"Flagged\","
                + "\"video\":\"video1.mp4\",\"thum\":\"video1.jpg\",\"sound_id\":\"1\",\"verified\":\"2\"}", JsonObject.class));
        // 1200 followers of 1001, which the profile abbreviates to "1.2K".
        for (int i = 0; i < 1200; i++) {
            JsonObject fan = new JsonObject();
            fan.addProperty("fb_id", "fan" + i);
            fan.addProperty("followed_fb_id", "1001");
            b.data("follows").add(fan);
        }
        TestSupport.signIn("1002");

        ViewProfileActivity profile = open("0", "1001", 3).get();

        assertEquals("Aarav", text(profile, R.id.tv_user_name));
        assertEquals("3", text(profile, R.id.tv_videos));
        assertEquals("2", text(profile, R.id.tv_likes));
        assertEquals("1.2K", text(profile, R.id.tv_followers));
        assertEquals("0", text(profile, R.id.tv_following));
        // The edit button is hidden on someone else's profile.
        assertEquals(View.GONE, profile.findViewById(R.id.iv_edit).getVisibility());
        RecyclerView grid = profile.findViewById(R.id.rv_videos);
        View flaggedItem = grid.getChildAt(0);
        assertEquals(View.VISIBLE, flaggedItem.findViewById(R.id.tv_violation).getVisibility());
        flaggedItem.findViewById(R.id.iv_place_holder).performClick();
        // Tapping the flagged item opens nothing.
        assertNull(shadowOf(profile).getNextStartedActivity());
        View item = grid.getChildAt(1);
        assertEquals(View.GONE, item.findViewById(R.id.tv_violation).getVisibility());
        item.findViewById(R.id.iv_place_holder).performClick();
        // A normal item opens MyVideosActivity.
        assertEquals(MyVideosActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editingTheOwnProfileKeepsTheFieldsAndThePicture() throws Exception {
        Backend b = TestSupport.backend();
        TestSupport.signIn("1002");
        ActivityController<ViewProfileActivity> own = open("1", "1002", 1);
        EditProfileActivity edit = edit(own.get());
        assertEquals("Ishaan", text(edit, R.id.edt_full_name));
        assertEquals("14-08-1998", text(edit, R.id.edt_dob));
        assertEquals("Pune", text(edit, R.id.edt_location));
        // Position 5 is the playing role stored for user 1002 in the seeded data.
        assertEquals(5, ((Spinner) edit.findViewById(R.id.spinner_playing_role)).getSelectedItemPosition());
        AutoCompleteTextView location = edit.findViewById(R.id.edt_location);
        // The location suggestions hold exactly the backend's locations whose code is "91", which
        // arrive asynchronously.
        assertTrue(TestSupport.idleUntil(() -> location.getAdapter() != null
                && location.getAdapter().getCount() == b.count("locations", "code", "91")));

        edit.findViewById(R.id.iv_camera).performClick();
        // The camera button asks for content through startActivityForResult. The test answers with
        // a content URI whose bytes are registered on the shadow resolver.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Arbitrary bytes, later compared byte for byte with what the server stores.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Uri uri = Uri.parse("content://media/external/images/face.jpg");
        shadowOf(edit.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ((EditText) edit.findViewById(R.id.edt_full_name)).setText("Ishaan Rao");
        EditText dob = edit.findViewById(R.id.edt_dob);
        // The date is cleared and typed one digit at a time, as a user would enter it. "02071999"
        // is saved as "02-07-1999".
        dob.setText("");
        for (char digit : "02071999".toCharArray()) {
            dob.append(String.valueOf(digit));
        }
        location.setText("Mumbai");
        ((Spinner) edit.findViewById(R.id.spinner_gender)).setSelection(1);
        save(edit, "Profile successfully updated!");

        assertTrue(edit.isFinishing());
        JsonObject user = b.find("users", "fb_id", "1002");
        assertEquals("Ishaan Rao", user.get("first_name").getAsString());
        assertEquals("02-07-1999", user.get("dob").getAsString());
        assertEquals("Mumbai", user.get("location").getAsString());
        assertEquals("1", user.get("gender").getAsString());
        // Fetches the uploaded picture through Backend.mediaUrl and checks that it matches the
        // picked bytes.
        try (InputStream in = new URL(Backend.mediaUrl(user.get("profile_pic").getAsString())).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
        // Pausing and resuming the own profile makes it show the saved name.
        own.pause().resume();
        assertEquals("Ishaan Rao", text(own.get(), R.id.tv_user_name));
    }

    @Test
    public void editChecksTheDateAndTheStandInRefusesAnUnknownLocation() {
        Backend b = TestSupport.backend();
        TestSupport.signIn("1002");
        EditProfileActivity edit = edit(open("1", "1002", 1).get());

        ((EditText) edit.findViewById(R.id.edt_dob)).setText("31021999");
        edit.findViewById(R.id.btn_save_profile).performClick();
        assertEquals("Invalid Date Of Birth!", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.edt_dob)).setText("28021999");
        ((EditText) edit.findViewById(R.id.edt_location)).setText("Atlantis");
        save(edit, "Please select a valid Location!");
        assertEquals("Pune", b.find("users", "fb_id", "1002").get("location").getAsString());
    }

    @Test
    public void theUsersVideosPlayFromTheTappedOneKeepUnlikesAndFollowsAndDownload() throws Exception {
        Backend b = TestSupport.backend();
        TestSupport.signIn("1003");
        ViewProfileActivity profile = open("0", "1001", 2).get();
        RecyclerView grid = profile.findViewById(R.id.rv_videos);
        // Child 1 is the second of user 1001's two videos, so the player should open on that one.
        grid.getChildAt(1).findViewById(R.id.iv_place_holder).performClick();

        MyVideosActivity videos = Robolectric.buildActivity(MyVideosActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView pager = videos.findViewById(R.id.view_pager);
        // Waits until the first attached page has hidden its thumbnail, by which point the player
        // view holds a player.
        assertTrue(TestSupport.idleUntil(() -> pager.getChildCount() > 0
                && pager.getChildAt(0).findViewById(R.id.iv_thumbnail).getVisibility() == View.GONE));
        View page = pager.getChildAt(0);
        // The first attached page sits at adapter position 1, so the pager opened at the tapped
        // video rather than at the start.
        assertEquals(1, pager.getChildAdapterPosition(page));
        assertEquals("Cover drive in the nets", text(videos, R.id.tv_video_title));
        assertNotNull(((PlayerView) page.findViewById(R.id.player_view)).getPlayer());

        // User 1003 already likes video 1, so the tap unlikes it and the count drops to 1. The
        // follow tap adds a follow of 1001.
        page.findViewById(R.id.tg_btn_like_dislike).performClick();
        page.findViewById(R.id.tg_btn_follow_un_follow).performClick();
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_number_of_likes)).getText().toString());
        assertTrue(TestSupport.idleUntil(() -> b.count("likes", "fb_id", "1003", "video_id", "1") == 0
                && b.count("follows", "fb_id", "1003", "followed_fb_id", "1001") == 1));

        // The shown video (id 1), not the first row's, is saved under its own name.
        page.findViewById(R.id.iv_download).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Score 11/Score_11_1.mp4");
        // Waits until an activity has been started after the download, then compares the saved
        // file with the stub server's media file.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(videos).peekNextStartedActivity() != null));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/media/video1.mp4")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void logoutOpensSignInWithTheStoredUserCleared() {
        TestSupport.backend();
        TestSupport.signIn("1002");
        ViewProfileActivity own = open("1", "1002", 1).get();
        // Signing in and opening the profile leave the user's name in the stored preferences.
        assertEquals("Ishaan", new SharedPrefesHelper(own).getName());

        own.findViewById(R.id.iv_logout).performClick();
        Intent next = shadowOf(own).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(own.isFinishing());
        // AuthActivity is set up before the preferences are read. Only afterwards are the fb_id
        // "0" and the name empty.
        Robolectric.buildActivity(AuthActivity.class, next).setup();
        SharedPrefesHelper prefs = new SharedPrefesHelper(own);
        assertEquals("0", prefs.getFbId());
        assertEquals("", prefs.getName());
    }

    @Test
    public void backOnTheOwnProfileFromAnotherKeepsTheOwnNameEditAndVideos() {
        TestSupport.backend();
        TestSupport.signIn("1002");
        // The own profile is paused while another user's profile opens, and both share the static
        // DataCommutor state.
        ActivityController<ViewProfileActivity> own = open("1", "1002", 1).pause();
        open("0", "1001", 2);
        own.resume();
        assertEquals("Ishaan", new SharedPrefesHelper(own.get()).getName());
        assertEquals("Ishaan", text(own.get(), R.id.tv_user_name));
        // After resume, the static video response again describes the signed-in user.
        assertEquals("1002", DataCommutor.myVideosResponse.getUserInfo().getFbId());
        assertEquals("Ishaan", text(edit(own.get()), R.id.edt_full_name));
    }

    @Test
    public void aRecycledItemShowsTheViolationLabelOfAFlaggedVideo() {
        Backend b = TestSupport.backend();
        b.data("videos").add(b.gson.fromJson("{\"id\":\"4\",\"fb_id\":\"1001\",\"description\":\"Flagged\","
                + "\"video\":\"video1.mp4\",\"thum\":\"video1.jpg\",\"sound_id\":\"1\",\"verified\":\"2\"}", JsonObject.class));
        TestSupport.signIn("1002");
        RecyclerView grid = open("0", "1001", 3).get().findViewById(R.id.rv_videos);
        // The holder at position 1 (an unflagged video) is rebound to position 0 (the flagged
        // one). The label must turn visible on rebind, not only when the holder is first bound.
        RecyclerView.ViewHolder plain = grid.getChildViewHolder(grid.getChildAt(1));
        assertEquals(View.GONE, plain.itemView.findViewById(R.id.tv_violation).getVisibility());
        grid.getAdapter().bindViewHolder(plain, 0);
        assertEquals(View.VISIBLE, plain.itemView.findViewById(R.id.tv_violation).getVisibility());
    }

    @Test
    public void aFailedDownloadInTheUsersVideosLeavesNoFileAndOpensNothing() {
        Backend b = TestSupport.backend();
        // Video 1's clip and sound 1 are gone from the server (404).
        b.find("videos", "id", "1").addProperty("video", "gone.mp4");
        b.find("sounds", "id", "1").addProperty("audio", "gone.aac");
        // AsyncTask work runs inline on the calling thread. idleMainLooper then delivers its
        // results, so no polling is needed below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.signIn("1003");
        ViewProfileActivity profile = open("0", "1001", 2).get();
        ((RecyclerView) profile.findViewById(R.id.rv_videos)).getChildAt(1).findViewById(R.id.iv_place_holder).performClick();
        MyVideosActivity videos = Robolectric.buildActivity(MyVideosActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView pager = videos.findViewById(R.id.view_pager);
        assertTrue(TestSupport.idleUntil(() -> pager.getChildCount() > 0));
        View page = pager.getChildAt(0);
        page.findViewById(R.id.iv_download).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Score 11/Score_11_1.mp4").exists());
        // Tapping the sound name fetches the audio into a temp file. That also fails, leaving no
        // file and starting no activity.
        page.findViewById(R.id.tv_sound_name).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Score 11/temp_files/tmp_audio_1.aac").exists());
        assertNull(shadowOf(videos).getNextStartedActivity());
    }
}
