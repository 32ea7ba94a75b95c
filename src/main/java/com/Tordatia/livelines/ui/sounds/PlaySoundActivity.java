/*
 * Plays one remote or local sound and offers to start making a video with it. It reads what to
 * show and play from the static audioUrl, title, description and image fields, which callers fill
 * in before opening it. SoundListActivity, for example, sets audioUrl to a downloaded file path.
 * The play toggle drives playSound and releasePlayer, and onCreate clicks it once so playback
 * starts on open. A CountDownTimer polls the player to update the seek bar and time text and
 * releases the player at the end. onPause and onDestroy release the player, and onResume clears
 * CreateVideoActivity's static file fields and refreshes the text and artwork.
 */
package com.Tordatia.livelines.ui.sounds;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.ui.create.CreateVideoActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.Utilities;
import com.bumptech.glide.Glide;

import java.io.IOException;

public class PlaySoundActivity extends AppCompatActivity {

    /**
     * Accepts a URL or a file path; MediaPlayer.setDataSource takes either.
     */
    public static String audioUrl = "";
    public static String title = "";
    public static String description = "";
    public static String image = "";

    private ImageView imageView;
    private ToggleButton tgBtnPlayPause;
    private SeekBar seekBar;
    private TextView tvTitle, tvDescription, tvDuration;
    /**
     * Duration and position of the current player in whole seconds, refreshed on each tick.
     */
    private int total = 0, current = 0;
    private MediaPlayer mediaPlayer;
    private Dialog dialogVideo;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_sound);

        // Builds the dialog up front, before the create button can show it.
        initVideoDialog();
        tgBtnPlayPause = findViewById(R.id.tg_btn_play_pause);
        tvTitle = findViewById(R.id.tv_sound_name);
        tvDescription = findViewById(R.id.tv_sound_description);
        tvDuration = findViewById(R.id.tv_duration);
        imageView = findViewById(R.id.iv_sound_image);
        seekBar = findViewById(R.id.seek_bar);

        tgBtnPlayPause.setOnClickListener(v -> {
            if (tgBtnPlayPause.isChecked())
                playSound();
            else
                releasePlayer();
        });

        // performClick flips the toggle to checked and runs the listener above, so playback starts
        // as soon as the screen opens.
        tgBtnPlayPause.performClick();

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.tv_all_sounds).setOnClickListener(v -> {
            // Any value other than "0" makes SoundListActivity finish a download by handing the
            // file path back to this screen instead of merging a video.
            SoundListActivity.from = "1";
            startActivity(new Intent(this, SoundListActivity.class));
        });

        findViewById(R.id.btn_create).setOnClickListener(v -> {
            dialogVideo.show();
        });

        // Refreshes the playback progress every half second
        countDownTimer = new CountDownTimer(1000000000, 500) {
            @Override
            public void onTick(long l) {
                runOnUiThread(()-> {
                    if (mediaPlayer != null) {
                        // Integer division drops the milliseconds, e.g. 125400 ms becomes 125.
                        total = mediaPlayer.getDuration() / 1000;
                        current = mediaPlayer.getCurrentPosition() / 1000;

                        // total > 0 keeps the percentage from dividing by zero before the source
                        // is prepared; e.g. 30 of 120 seconds gives progress 25.
                        if (current > 0 && total > 0) {
                            tvDuration.setText(current + "/" + total);
                            seekBar.setProgress((current * 100) / total);
                        }

                        // Playback counts as finished when the whole-second position reaches the
                        // duration, e.g. 125 of 125.
                        if (current > 0 && current == total) {
                            releasePlayer();
                        }
                    }
                    else
                        seekBar.setProgress(0);
                });
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * prepareAsync returns at once, and the prepared listener starts playback when the source is
     * ready. A source that cannot be opened releases the player and unchecks the toggle.
     */
    public void playSound() {
        // Each call makes a fresh player; the toggle only calls this after a click has checked it.
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    /**
     * Does nothing when no player exists, so the calls from onPause and then onDestroy do no harm.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // setChecked does not fire the toggle's OnClickListener, so this does not re-enter
            // playSound or releasePlayer.
            tgBtnPlayPause.setChecked(false);
            seekBar.setProgress(0);
            // Shows zero over the last duration the timer read.
            tvDuration.setText("0/"+total);
        }
    }

    private void initVideoDialog() {
        dialogVideo = new Dialog(this);
        dialogVideo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature has to come before setContentView on a Dialog.
        dialogVideo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogVideo.setCancelable(false);
        dialogVideo.setContentView(R.layout.dialog_select_video);

        Button btnSelectFromGallery = dialogVideo.findViewById(R.id.btn_select_from_gallery);
        Button btnRecordNewVideo = dialogVideo.findViewById(R.id.btn_record_new_video);
        ImageView ivBackDialog = dialogVideo.findViewById(R.id.iv_back);

        btnSelectFromGallery.setOnClickListener(v -> {
            // Without the permission the click does nothing further here.
            if (Utilities.isFilePermissionGranted(this)) {
                dialogVideo.dismiss();
                // The gallery and record buttons differ only in which permission they check and
                // the VideoType value they store before opening CreateVideoActivity.
                DataCommutor.VideoType = 1;
                startActivity(new Intent(this, CreateVideoActivity.class));
                // Finishing means back from the creation screen does not return here.
                finish();
            }
        });

        btnRecordNewVideo.setOnClickListener(v -> {
            if (Utilities.isCameraPermissionGranted(this)) {
                dialogVideo.dismiss();
                DataCommutor.VideoType = 0;
                startActivity(new Intent(this, CreateVideoActivity.class));
                finish();
            }
        });

        ivBackDialog.setOnClickListener(view -> dialogVideo.dismiss());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears CreateVideoActivity's static file and uri fields on every resume.
        CreateVideoActivity.mainFile = null;
        CreateVideoActivity.videoFile = null;
        CreateVideoActivity.uri = null;

        // Re-reads the static fields on each resume, so values changed while another screen was on
        // top show up.
        tvTitle.setText(title);
        tvDescription.setText(description);

        Glide.with(this)
                .load(image)
                .placeholder(getResources().getDrawable(R.drawable.ic_sound))
                .into(imageView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // Stops the periodic ticks, which would otherwise keep running after the activity is gone.
        countDownTimer.cancel();
    }
}
