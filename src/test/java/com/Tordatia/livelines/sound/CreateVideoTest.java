/*
 * Drives CreateVideoActivity under Robolectric through picking a clip, adding a chosen sound,
 * asking to record and uploading, and checks each result through shadows, files on disk and the
 * app's own API. setUp puts CreateVideoActivity's static sound and file fields and
 * DataCommutor.VideoType back to a known start before each test, because static fields carry over
 * between tests run in one process. clip copies a seeded MP4 into the activity's files directory
 * and registers a duration for it, so the activity's length check has a value to read. The tests
 * hand that intent back as the gallery's result, then follow the activity to the sound list, the
 * merged file or the upload.
 */
package com.Tordatia.livelines.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.model.AllVideos;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiEndPoints;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.create.CreateVideoActivity;
import com.Tordatia.livelines.ui.sounds.SoundListActivity;
import com.Tordatia.livelines.utils.DataCommutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** Making a video: the clip from the picker or the camera, the sound's audio, the upload. */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoTest {

    @Before
    public void setUp() {
        // The backend, the signed-in user 1003, the sound durations and storage access are all set
        // before any test builds an activity. The merged audio and the downloaded sound are
        // written under external storage, so storage access is needed here.
        TestSupport.backend();
        TestSupport.signIn("1003");
        SoundsTest.registerSounds();
        SoundsTest.grantFiles();
        // These static fields keep the last test's sound and files unless cleared here. VideoType
        // 1 makes the activity open the gallery picker as soon as it starts, which the first and
        // third tests rely on.
        CreateVideoActivity.soundFileName = "";
        CreateVideoActivity.soundId = "";
        CreateVideoActivity.mainFile = null;
        CreateVideoActivity.videoFile = null;
        CreateVideoActivity.uri = null;
        DataCommutor.VideoType = 1;
    }

    /** A seeded clip as the gallery hands it back; the host's decoder gives it the duration. */
    private static Intent clip(Activity activity, String name, String seeded, String durationMs) throws Exception {
        // The copy gives the returned file URI a real file behind it; Files.copy fails if a file
        // of that name already exists in this test.
        File file = new File(activity.getFilesDir(), name);
        Files.copy(Paths.get("stubs/backend/media", seeded), file.toPath());
        // The duration is registered for a file of the same name in the cache directory, not the
        // files directory, because that is the path the duration lookup must match. For example,
        // "long.mp4" with "47000" is 47 s, which is over the 45 s limit.
        ShadowMediaMetadataRetriever.addMetadata(new File(activity.getCacheDir(), name).getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void aPickedClipGetsTheChosenSoundsAudio() throws Exception {
        ActivityController<CreateVideoActivity> controller = Robolectric.buildActivity(CreateVideoActivity.class).setup();
        CreateVideoActivity activity = controller.get();
        // With VideoType 1, setup() starts the picker at once, so the first started-for-result
        // intent is the gallery request that results are sent back to.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // 47000 ms is more than 45000 ms, so the clip is refused with a toast and uri stays null.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, clip(activity, "long.mp4", "video2.mp4", "47000"));
        assertEquals("Max duration of 45 seconds allowed!", ShadowToast.getTextOfLatestToast());
        assertNull(CreateVideoActivity.uri);

        // 1500 ms is within the limit, so this clip is accepted and the VideoView plays the picked
        // URI as given.
        Intent picked = clip(activity, "clip.mp4", "video1.mp4", "1500");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        VideoView video = activity.findViewById(R.id.video_view);
        assertEquals(picked.getData().toString(), shadowOf(video).getVideoURIString());

        activity.findViewById(R.id.tv_add_audio).performClick();
        // Building SoundListActivity from the intent the click started keeps any extras
        // CreateVideoActivity put on it.
        SoundListActivity sounds = Robolectric.buildActivity(SoundListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = sounds.findViewById(R.id.rv_sounds);
        // Row 0's add button is clicked only after the first page of ten sounds is shown; the list
        // screen then downloads sound 1 and finishes.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10));
        SoundsTest.row(list, 0, R.id.tv_add_sound).performClick();
        assertTrue(TestSupport.idleUntil(sounds::isFinishing));
        // Pausing and resuming hands control back to CreateVideoActivity, which must then pick up
        // the chosen sound, merge it with the clip and switch the VideoView to the merged file.
        controller.pause().resume();

        assertEquals("Change Sound", ((TextView) activity.findViewById(R.id.tv_add_audio)).getText().toString());
        assertEquals(Uri.fromFile(CreateVideoActivity.videoFile).toString(), shadowOf(video).getVideoURIString());
        // The merged file holds two tracks: the clip's picture first and the sound second, marked
        // by the "soun" handler.
        Movie merged = MovieCreator.build(CreateVideoActivity.videoFile.getPath());
        assertEquals(2, merged.getTracks().size());
        Track audio = merged.getTracks().get(1);
        assertEquals("soun", audio.getHandler());
        // The first AAC sample read straight from the downloaded tmp_audio_1.aac must match the
        // merged audio track's first sample byte for byte.
        Track sound = new AACTrackImpl(new FileDataSourceImpl(
                new File(Environment.getExternalStorageDirectory(), "Score 11/temp_files/tmp_audio_1.aac")));
        assertEquals(sound.getSamples().get(0).asByteBuffer(), audio.getSamples().get(0).asByteBuffer());
        // Picture and sound last the clip's 1.5 s, as the file's headers say (the sound is 2.09 s).
        try (IsoFile file = new IsoFile(CreateVideoActivity.videoFile.getPath())) {
            // Track durations are counted in movie timescale units, so dividing by the timescale
            // gives seconds. For example, 1500 units at a timescale of 1000 is 1.5 s, which must
            // hold within 0.05 s for every track.
            long timescale = file.getMovieBox().getMovieHeaderBox().getTimescale();
            for (TrackBox box : file.getMovieBox().getBoxes(TrackBox.class)) {
                assertEquals(1.5, box.getTrackHeaderBox().getDuration() / (double) timescale, 0.05);
            }
        }
    }

    @Test
    public void recordingAsksForTheCameraFirst() {
        // VideoType 0 selects recording, so on start the activity asks for the camera permission
        // instead of opening the picker.
        DataCommutor.VideoType = 0;
        CreateVideoActivity activity = Robolectric.buildActivity(CreateVideoActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is itself recorded as a started-for-result intent; once it is
        // taken off, nothing else is queued, so no capture intent starts without the permission.
        shadowOf(activity).getNextStartedActivityForResult(); // the permission request; no camera
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Once the permission is granted, the add-video dialog's record button starts the capture
        // intent with request code 203.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.tv_add_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_record_new_video).performClick();
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        assertEquals(203, record.requestCode);
    }

    @Test
    public void uploadAddsTheVideoToTheFeed() throws Exception {
        // video3.mp4 is picked here so the uploaded bytes can be compared with that seeded file at
        // the end.
        CreateVideoActivity activity = Robolectric.buildActivity(CreateVideoActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, clip(activity, "clip.mp4", "video3.mp4", "1500"));
        // With an empty description the upload is refused with a toast, and the activity stays
        // open.
        activity.findViewById(R.id.tv_upload_video).performClick();
        assertEquals("Please write a short description!", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_description)).setText("Sweep shot");
        activity.findViewById(R.id.tv_upload_video).performClick();
        // A successful upload finishes the activity, and the success toast follows.
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
        assertEquals("Video Successfully Uploaded!", ShadowToast.getTextOfLatestToast());

        // The feed is read back through the app's own Retrofit interface as user 1003. Its first
        // entry must be the new upload, with this description, this uploader and the same bytes as
        // video3.mp4.
        Map<String, String> par = new HashMap<>();
        par.put("fb_id", "1003");
        AllVideos.Msg newest = ApiClient.getRetrofit("https://app.example/media/aps/").create(ApiInterface.class)
                .getAllVideo(ApiEndPoints.CONTENT_TYPE, "26", par).execute().body().getMsg().get(0);
        assertEquals("Sweep shot", newest.getDescription());
        assertEquals("1003", newest.getFbId());
        try (InputStream in = new URL(newest.getVideo()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/media/video3.mp4")), in.readAllBytes());
        }
    }
}
