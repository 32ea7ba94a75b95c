/*
 * Tests SoundListActivity's paged list, its search, preview playback and the choice of a sound,
 * and PlaySoundActivity's player and create button, under Robolectric against the backend from
 * TestSupport. registerSounds, grantFiles and row are package-level helpers that CreateVideoTest
 * also calls, so changing them changes both classes. registerSounds gives both sound URLs a 2089
 * ms duration and makes every new player act as a device does when a call comes in the wrong
 * state, so misuse of a player fails here as it would on a phone. Tests read the activities'
 * private mediaPlayer and dialogLoader fields by reflection, so renaming those fields breaks them.
 */
package com.Tordatia.livelines.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.ui.create.CreateVideoActivity;
import com.Tordatia.livelines.ui.sounds.PlaySoundActivity;
import com.Tordatia.livelines.ui.sounds.SoundListActivity;
import com.Tordatia.livelines.ui.sounds.adapter.AudiosAdapter;
import com.Tordatia.livelines.ui.sounds.adapter.SoundsAdapter;
import com.Tordatia.livelines.utils.DataCommutor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Sounds: the list by page, search, preview, choosing one; the play-sound screen. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest {
    /**
     * Row 0 of the first page plays SOUND1, as the preview test checks. registerSounds keys its
     * durations on these exact strings, so they must match the data sources the activities set.
     */
    static final String SOUND1 = "https://backend.example/media/sound1.aac";
    static final String SOUND2 = "https://backend.example/media/sound2.aac";

    /** The host's decoders know the stand-in's sounds; players act on a wrong call as a phone does. */
    static void registerSounds() {
        for (String url : new String[] {SOUND1, SOUND2}) {
            // MediaInfo(2089, 0) makes the sound 2089 ms long with no preparation delay, so
            // prepare completes as soon as the looper runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2089, 0));
        }
        // The create listener applies to every player made after this call, including the ones the
        // activities create later in a test.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /**
     * Read and write access to external storage are needed before any sound or clip can be saved
     * there.
     */
    static void grantFiles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static TextView row(RecyclerView list, int position, int id) {
        // A view holder exists only for a row that is laid out now, so callers wait for the row or
        // scroll to it first; for any other row this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Before
    public void setUp() {
        // Unlike CreateVideoTest, storage is not granted here. Download tests call grantFiles
        // themselves, and the play-screen test needs the permission to be missing at first.
        TestSupport.backend();
        TestSupport.signIn("1001");
        registerSounds();
    }

    @Test
    public void listPagesAndSearches() {
        SoundListActivity activity = Robolectric.buildActivity(SoundListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_sounds);
        // The first page holds ten sounds; the inserts recorder is attached only after it is
        // shown, so it records only later pages.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10));
        List<String> inserted = TestSupport.inserts(list);

        // Scrolling far past the end loads the next page, which adds the last two seeded sounds
        // for a total of 12. That page must arrive as exactly one insert notification, not one per
        // row and not a full reload.
        list.scrollBy(0, 5000);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 12));
        assertEquals(List.of("10+2"), inserted);
        // The row must be laid out before row() can read it, so the list scrolls to position 11
        // and the looper is run first.
        list.scrollToPosition(11);
        ShadowLooper.idleMainLooper();
        assertEquals("Victory Lap", row(list, 11, R.id.tv_sound_name).getText().toString());

        EditText search = activity.findViewById(R.id.edt_sound);
        // A query swaps in an AudiosAdapter of results. "BELL" finds "Boundary Bells" and one
        // other sound, so matching ignores case.
        search.setText("BELL");
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() instanceof AudiosAdapter));
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Boundary Bells", row(list, 0, R.id.tv_sound_name).getText().toString());
        assertEquals("Three bells", row(list, 1, R.id.tv_sound_description).getText().toString());

        // A single letter puts back the paged SoundsAdapter with its first ten rows instead of
        // searching.
        search.setText("B");
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() instanceof SoundsAdapter
                && list.getAdapter().getItemCount() == 10));
    }

    @Test
    public void previewPlaysOneSoundAtATime() {
        SoundListActivity activity = Robolectric.buildActivity(SoundListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_sounds);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10));

        ToggleButton first = (ToggleButton) row(list, 0, R.id.tg_btn_play_pause);
        first.performClick();
        // The activity keeps one player in its mediaPlayer field; the first click fills it with a
        // player for SOUND1.
        MediaPlayer firstPlayer = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(TestSupport.idleUntil(() -> shadowOf(firstPlayer).getState() == ShadowMediaPlayer.State.STARTED));
        assertEquals(DataSource.toDataSource(SOUND1), shadowOf(firstPlayer).getDataSource());

        ToggleButton second = (ToggleButton) row(list, 1, R.id.tg_btn_play_pause);
        second.performClick();
        // Playing row 1 puts a new player in the field and moves the first one to END, which means
        // it was released. The toggles swap as well: row 0 goes off and row 1 comes on.
        MediaPlayer secondPlayer = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(TestSupport.idleUntil(() -> shadowOf(secondPlayer).getState() == ShadowMediaPlayer.State.STARTED));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
    }

    /**
     * Plays row 0, scrolls a little at a time to the last of {@code total} rows (pages load on the
     * way; past the list's 250 cached rows its views are reused) and back: no other row shows as
     * playing, and row 0 does.
     */
    private static void assertOnlyThePlayingRowShowsPlaying(SoundListActivity activity, RecyclerView list, int total) {
        ((ToggleButton) row(list, 0, R.id.tg_btn_play_pause)).performClick();
        // The progress view is visible while a page loads. Each step waits for it to hide, so
        // every row checked belongs to a page that has fully arrived.
        View progress = activity.findViewById(R.id.progress);
        LinearLayoutManager llm = (LinearLayoutManager) list.getLayoutManager();
        // The list scrolls 300 px a step until its last row is fully visible. The 20000-step cap
        // makes a list that stops growing end the loop, and the count check after it then fails.
        for (int i = 0; i < 20000 && llm.findLastCompletelyVisibleItemPosition() < total - 1; i++) {
            list.scrollBy(0, 300);
            assertTrue(TestSupport.idleUntil(() -> progress.getVisibility() != View.VISIBLE));
            // Every row attached now, reused views included, must show its toggle off unless its
            // adapter position is 0.
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                assertFalse(list.getChildAdapterPosition(child) != 0
                        && ((ToggleButton) child.findViewById(R.id.tg_btn_play_pause)).isChecked());
            }
        }
        // The total shows that every page loaded. Back at the top, row 0's view is bound again and
        // must still show playing.
        assertEquals(total, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertTrue(((ToggleButton) row(list, 0, R.id.tg_btn_play_pause)).isChecked());
    }

    @Test
    public void longListsAndSearchResultsKeepEachRowsToggle() {
        // Adds 270 copies of the first seeded sound, with ids 100 to 369, names "Chime 0" to
        // "Chime 269" and empty thumbnails. That makes 12 seeded plus 270, or 282 rows.
        JsonArray sounds = TestSupport.backend().data("sounds");
        for (int i = 0; i < 270; i++) {
            JsonObject sound = sounds.get(0).getAsJsonObject().deepCopy();
            sound.addProperty("id", String.valueOf(100 + i));
            sound.addProperty("sound_name", "Chime " + i);
            sound.addProperty("thum", "");
            sounds.add(sound);
        }
        SoundListActivity activity = Robolectric.buildActivity(SoundListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_sounds);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10));
        assertOnlyThePlayingRowShowsPlaying(activity, list, 282);

        ((EditText) activity.findViewById(R.id.edt_sound)).setText("chime");
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() instanceof AudiosAdapter));
        ShadowLooper.idleMainLooper();
        // The end of the search results keeps them (no page of all sounds replaces them).
        assertOnlyThePlayingRowShowsPlaying(activity, list, 271);
        // Reaching the end of the results must not bring back the paged adapter.
        assertTrue(list.getAdapter() instanceof AudiosAdapter);
    }

    @Test
    public void choosingASoundDownloadsItForThePlayScreen() throws Exception {
        grantFiles();
        // from is static and must be set before the activity is built. With "1", a chosen sound is
        // downloaded and its details are handed to PlaySoundActivity's and CreateVideoActivity's
        // static fields, as asserted below.
        SoundListActivity.from = "1";
        SoundListActivity activity = Robolectric.buildActivity(SoundListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_sounds);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10));

        // Row 1 is sound id 2, "Boundary Bells". Its file is saved as tmp_audio_2.aac in the temp
        // folder under external storage, named after the id, and the list screen then finishes.
        row(list, 1, R.id.tv_add_sound).performClick();
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
        File file = new File(Environment.getExternalStorageDirectory(), "Score 11/temp_files/tmp_audio_2.aac");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/media/sound2.aac")), Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), PlaySoundActivity.audioUrl);
        assertEquals("Boundary Bells", PlaySoundActivity.title);
        assertEquals("2", CreateVideoActivity.soundId);
        assertEquals("tmp_audio_2.aac", CreateVideoActivity.soundFileName);
    }

    @Test
    public void aSoundThatFailsToDownloadLeavesNoFileAndStaysOnTheList() {
        grantFiles();
        SoundListActivity.from = "1";
        // Pointing sound 2's audio at a file the server does not have makes its download fail.
        TestSupport.backend().data("sounds").get(1).getAsJsonObject().addProperty("audio", "gone.aac");
        SoundListActivity activity = Robolectric.buildActivity(SoundListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_sounds);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10));

        row(list, 1, R.id.tv_add_sound).performClick();
        // dialogLoader is the progress dialog shown while the sound downloads. The test waits for
        // both the toast and the dialog to close, so the whole failure path has run before the
        // checks.
        Dialog loader = ReflectionHelpers.getField(activity, "dialogLoader");
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && !loader.isShowing()));
        assertEquals("Something went wrong! Try again", ShadowToast.getTextOfLatestToast());
        // On failure the list stays open and no partial file is left at the path a success would
        // use.
        assertFalse(activity.isFinishing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Score 11/temp_files/tmp_audio_2.aac").exists());
    }

    @Test
    public void playScreenShowsStoppedWhenItCannotOpenTheSound() {
        File missing = new File(Environment.getExternalStorageDirectory(), "Score 11/temp_files/tmp_audio_9.aac");
        // setDataSource on this path throws an IOException, and the play screen must handle it
        // without crashing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing.getPath()), new IOException("no such file"));
        PlaySoundActivity.audioUrl = missing.getPath();
        PlaySoundActivity activity = Robolectric.buildActivity(PlaySoundActivity.class).setup().get();
        // After 1.2 s of main-looper time the toggle is still off and the failed player has not
        // been kept in the field.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertFalse(((ToggleButton) activity.findViewById(R.id.tg_btn_play_pause)).isChecked());
        assertNull(ReflectionHelpers.getField(activity, "mediaPlayer"));
    }

    @Test
    public void playScreenPlaysAndUsesTheSoundAfterAskingForStorage() {
        PlaySoundActivity.audioUrl = SOUND1;
        PlaySoundActivity.title = "Stadium Drums";
        PlaySoundActivity.description = "Crowd beat";
        PlaySoundActivity activity = Robolectric.buildActivity(PlaySoundActivity.class).setup().get();
        // The player is created during setup, so the field can be read at once, before it starts.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(TestSupport.idleUntil(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED));
        assertEquals("Stadium Drums", ((TextView) activity.findViewById(R.id.tv_sound_name)).getText().toString());
        // After 1.2 s of the 2089 ms sound, the time label and the seek bar are checked against
        // their expected readings.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.seek_bar)).getProgress());

        // Without storage permission, choosing the gallery only asks for read access and leaves
        // the dialog open.
        activity.findViewById(R.id.btn_create).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_select_from_gallery).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(dialog.isShowing());

        // Once access is granted, the same button starts CreateVideoActivity with VideoType 1,
        // meaning the picker, and finishes this screen.
        grantFiles();
        dialog.findViewById(R.id.btn_select_from_gallery).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, DataCommutor.VideoType);
        assertTrue(activity.isFinishing());
    }
}
