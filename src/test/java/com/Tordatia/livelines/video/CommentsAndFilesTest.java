/*
 * Tests the video feed's comment screen, video download and cancel, share, and "use this sound",
 * reaching each video's page through FeedTest's openFeed, page and listed helpers. Downloads are
 * saved in a folder under external storage, named after the video or sound id, and their bytes are
 * compared with the seeded media files. setUp makes AsyncTask work run on the thread that starts
 * it and grants storage, so one idle of the main looper after a click delivers the download's
 * result. Backend counts and finds check what the server stored or serve changed data to the feed.
 */
package com.Tordatia.livelines.video;

import static com.Tordatia.livelines.video.FeedTest.listed;
import static com.Tordatia.livelines.video.FeedTest.openFeed;
import static com.Tordatia.livelines.video.FeedTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.ui.comment.CommentActivity;
import com.Tordatia.livelines.ui.main.video.AllVideoActivity;
import com.Tordatia.livelines.ui.sounds.PlaySoundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

/** The feed's comments, downloads, shares and "use this sound". */
@RunWith(RobolectricTestRunner.class)
public class CommentsAndFilesTest {

    @Before
    public void setUp() throws Exception {
        // The download tasks run where they are started, so a test sees each step in order; their
        // results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Storage is granted up front because every download in this class writes under external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * These are the seeded files the backend serves, read directly so the downloads can be
     * compared byte for byte.
     */
    private static byte[] media(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/backend/media", name));
    }

    private static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void commentsListPostAndCount() {
        Backend backend = TestSupport.backend();
        // The feed opens as user 1002 with video 3 on page 0; page 2 is video 1.
        ActivityController<AllVideoActivity> controller = openFeed("1002");
        AllVideoActivity feed = controller.get();
        // Video 3 has no comments: the empty state, with no request.
        page(feed, 0).findViewById(R.id.iv_comment).performClick();
        CommentActivity none = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.layout_empty).getVisibility());

        View page = page(feed, 2); // video 1, two comments
        page.findViewById(R.id.iv_comment).performClick();
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = comments.findViewById(R.id.view_pager);
        // topComment lays the list out itself, so the row at position 0, the newest comment, has a
        // view to read.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("Head still, great balance", topComment(list));

        EditText edit = comments.findViewById(R.id.edt_comment);
        // The keyboard is up on the field (Robolectric's activity keeps its own current focus).
        edit.requestFocus();
        shadowOf(comments).setCurrentFocus(edit);
        edit.setText("Lovely timing ");
        // The emoji button adds its own label to the text in the field, so the expected text is
        // the typed words followed by that label.
        comments.findViewById(R.id.tv_emoji_1).performClick();
        String text = "Lovely timing " + ((TextView) comments.findViewById(R.id.tv_emoji_1)).getText();
        assertEquals(text, edit.getText().toString());
        // The sent comment is shown at the top at once. The backend then has three comments for
        // video 1, and exactly one of them matches this user and text.
        comments.findViewById(R.id.iv_send).performClick();
        assertEquals(text, topComment(list));
        assertTrue(TestSupport.idleUntil(() -> backend.count("comments", "video_id", "1") == 3));
        assertEquals(1, backend.count("comments", "video_id", "1", "fb_id", "1002", "comments", text));

        // Going back, then pausing and resuming the feed, makes the page show the new count of 3.
        comments.findViewById(R.id.iv_back).performClick();
        controller.pause().resume();
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_number_of_comments)).getText().toString());
    }

    private static String topComment(RecyclerView list) {
        // Pending main-looper work runs first. measure(0, 0) uses unspecified specs, and the
        // layout into a 480 by 800 box gives position 0 a view even though the list was never
        // drawn.
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_comment)).getText().toString();
    }

    @Test
    public void downloadSavesTheVideoAndOffersIt() throws Exception {
        TestSupport.backend();
        AllVideoActivity feed = openFeed("1002").get();
        // Page 0 is video 3, so the file is saved as Score_11_3.mp4. The progress dialog ends at
        // "100 %", and a chooser offers a send intent carrying that file's URI.
        page(feed, 0).findViewById(R.id.iv_download).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        assertEquals("100 %", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        File file = external("Score 11/Score_11_3.mp4");
        assertArrayEquals(media("video3.mp4"), Files.readAllBytes(file.toPath()));
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Cancelled before it ends: nothing is offered.
        page(feed, 1).findViewById(R.id.iv_download).performClick();
        // The cancel click comes before the main looper delivers the result, so the toast reports
        // the cancel and no chooser is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Download cancelled!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feed).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheDownloadToTheApp() throws Exception {
        TestSupport.backend();
        AllVideoActivity feed = openFeed("1002").get();
        // Sharing downloads video 3 to the same path as a plain download. The app button in the
        // dialog then sends that file to the package asserted below.
        page(feed, 0).findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.iv_whatsapp).performClick();
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(external("Score 11/Score_11_3.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void useThisSoundDownloadsItAndOpensIt() throws Exception {
        TestSupport.backend();
        AllVideoActivity feed = openFeed("1002").get();
        page(feed, 0).findViewById(R.id.tv_sound_name).performClick(); // video 3, sound 1
        // Sound 1 of video 3 is saved as tmp_audio_1.aac, and its path reaches PlaySoundActivity
        // through the static audioUrl.
        ShadowLooper.idleMainLooper();
        assertEquals(PlaySoundActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        File file = external("Score 11/temp_files/tmp_audio_1.aac");
        assertEquals(file.getPath(), PlaySoundActivity.audioUrl);
        assertArrayEquals(media("sound1.aac"), Files.readAllBytes(file.toPath()));

        // The file is named after the video asked for, not the page on screen.
        feed.downloadSound(1); // video 2, sound 2
        // downloadSound is called directly with position 1 while page 0 is still on screen, so the
        // saved file and audioUrl must follow video 2's sound 2.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(media("sound2.aac"), Files.readAllBytes(external("Score 11/temp_files/tmp_audio_2.aac").toPath()));
        assertEquals(external("Score 11/temp_files/tmp_audio_2.aac").getPath(), PlaySoundActivity.audioUrl);
    }

    @Test
    public void blankSendPostsNothingAndOfflineSendPostsTheText() {
        Backend backend = TestSupport.backend();
        AllVideoActivity feed = openFeed("1002").get();
        page(feed, 2).findViewById(R.id.iv_comment).performClick(); // video 1, two comments
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = comments.findViewById(R.id.view_pager);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        EditText edit = comments.findViewById(R.id.edt_comment);
        edit.requestFocus();
        shadowOf(comments).setCurrentFocus(edit);
        // Send with an empty field posts nothing; the count below allows only one new comment for
        // video 1.
        comments.findViewById(R.id.iv_send).performClick();

        // With no active network the comment is still posted to the backend. The list on screen is
        // not updated, though, and stays at two rows.
        shadowOf((ConnectivityManager) comments.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        edit.setText("Well left");
        comments.findViewById(R.id.iv_send).performClick();
        assertTrue(TestSupport.idleUntil(() -> backend.count("comments", "video_id", "1") == 3));
        assertEquals(1, backend.count("comments", "video_id", "1", "comments", "Well left"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndOpensNothing() {
        Backend backend = TestSupport.backend();
        AllVideoActivity feed = openFeed("1002").get();
        listed(6);
        // Video 3's clip and sound 1 are gone from the server (404) when the next page is listed.
        backend.find("videos", "id", "3").addProperty("video", "gone.mp4");
        backend.find("sounds", "id", "1").addProperty("audio", "gone.aac");
        // Moving to page 1 makes the feed list its next videos, which carry the changed paths;
        // page 6 is video 3 from that listing.
        page(feed, 1);
        listed(9);
        View page = page(feed, 6);
        // The 404 shows a failure toast and leaves no video file behind.
        page.findViewById(R.id.iv_download).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(external("Score 11/Score_11_3.mp4").exists());
        // The failed sound download likewise leaves no audio file and starts no activity.
        page.findViewById(R.id.tv_sound_name).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(external("Score 11/temp_files/tmp_audio_1.aac").exists());
        assertNull(shadowOf(feed).getNextStartedActivity());
    }
}
