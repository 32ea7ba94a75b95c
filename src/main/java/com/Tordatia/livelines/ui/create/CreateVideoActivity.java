/*
 * Lets the user record or pick a video of limited length, optionally merge it with a chosen sound,
 * preview it and upload it with a description. State lives in static fields (videoFile, uri,
 * mainFile, soundFileName, soundId), so it outlives this instance and other screens can read or
 * set it. onCreate starts capture or picking at once through createVideo, onActivityResult checks
 * the clip's length and stores it, and onResume replays uri and relabels the buttons each time the
 * screen returns. DataCommutor.VideoType chooses between recording and picking, and uploading
 * needs both a stored video and a description.
 */
package com.Tordatia.livelines.ui.create;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.network.UploadRequest;
import com.Tordatia.livelines.ui.sounds.SoundListActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.FileUtils;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;

import java.io.File;

public class CreateVideoActivity extends AppCompatActivity {
    public static File videoFile;
    public static Uri uri;
    private VideoView mVideoView;
    private TextView tvAddSound, tvUploadVideo,tvAddVideo;
    public static File mainFile;
    private ImageView ivClose;
    public static String soundFileName = "", soundId = "";
    private EditText edtDescription;
    private Dialog dialogLoader;
    private SharedPrefesHelper sharedPrefesHelper;
    private Dialog dialogVideo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_video);

        mVideoView = findViewById(R.id.video_view);
        tvAddVideo =   findViewById(R.id.tv_add_video);
        tvAddSound = findViewById(R.id.tv_add_audio);
        tvUploadVideo = findViewById(R.id.tv_upload_video);
        edtDescription = findViewById(R.id.edt_description);
        ivClose = findViewById(R.id.iv_back);
        sharedPrefesHelper = new SharedPrefesHelper(this);
        ivClose.setOnClickListener(v -> finish());

        // dialogVideo is built at the end of onCreate, and a click can only arrive after onCreate
        // returns, so it is set by then.
        tvAddVideo.setOnClickListener(v -> {
            dialogVideo.show();
        });

        tvAddSound.setOnClickListener(v -> {
            // On return, onResume relabels this button from soundFileName, so a sound stored there
            // shows as "Change Sound".
            SoundListActivity.from = "0";
            startActivity(new Intent(CreateVideoActivity.this, SoundListActivity.class));
        });

        tvUploadVideo.setOnClickListener(v -> {
            // With no video stored, the tap does nothing and shows no message.
            if (uri != null && videoFile != null) {
                if (!edtDescription.getText().toString().isEmpty()) {
                    uploadVideo();
                } else {
                    showToast("Please write a short description!");
                }
            }
        });

        createVideo();
        initLoader();
        initVideoDialog();
    }

    private void createVideo() {
        // VideoType 0 records with the camera and needs both the file and camera permission; any
        // other value opens the picker and needs only the file permission. If a check fails, this
        // method launches nothing.
        if(DataCommutor.VideoType == 0){
            if(Utilities.isFilePermissionGranted(CreateVideoActivity.this) && Utilities.isCameraPermissionGranted(CreateVideoActivity.this)){
                Utilities.recordVideo(CreateVideoActivity.this);
            }
        }else {
            if(Utilities.isFilePermissionGranted(CreateVideoActivity.this)){
                Utilities.pickVideo(CreateVideoActivity.this);
            }
        }

    }

    private void initVideoDialog() {
        dialogVideo = new Dialog(this);
        dialogVideo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogVideo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so it closes only through its three buttons.
        dialogVideo.setCancelable(false);
        dialogVideo.setContentView(R.layout.dialog_select_video);
        Button btnSelectFromGallery = dialogVideo.findViewById(R.id.btn_select_from_gallery);
        Button btnRecordVideo = dialogVideo.findViewById(R.id.btn_record_new_video);
        ImageView  ivBack = dialogVideo.findViewById(R.id.iv_back);
        btnSelectFromGallery.setOnClickListener(v -> {
            // VideoType must be set before createVideo, which reads it to choose recording or
            // picking.
            DataCommutor.VideoType = 1;
            dialogVideo.dismiss();
            createVideo();
        });
        btnRecordVideo.setOnClickListener(v -> {
            DataCommutor.VideoType = 0;
            dialogVideo.dismiss();
            createVideo();
        });
        ivBack.setOnClickListener(v -> {
            dialogVideo.dismiss();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result of recording or picking a video
        if (requestCode == Utilities.REQUEST_RECORD || requestCode == Utilities.REQUEST_PICK) {
            if (resultCode == RESULT_OK) {
                MediaMetadataRetriever retriever;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(FileUtils.from(this, intent.getData()).getPath());
                    // Duration metadata is in milliseconds and the limit is 46 * 1000 = 46000 ms,
                    // so a 45500 ms clip passes and a 47000 ms one only shows the toast, leaving
                    // the stored video unchanged. A missing duration makes parseLong throw, and
                    // the catch below skips the clip.
                    if (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) > (46 * 1000)) {
                        showToast("Max duration of 45 seconds allowed!");
                    } else {
                        mainFile = FileUtils.from(this, intent.getData());
                        videoFile = FileUtils.from(this, intent.getData());
                        uri = intent.getData();
                        // With no sound chosen, the picked clip is previewed directly; otherwise
                        // mergeFromActivity is set to 0 before mergeVideo is handed the sound
                        // file.
                        if (soundFileName.isEmpty()) {
                            playVideo(intent.getData());
                        } else {
                            DataCommutor.mergeFromActivity = 0;
                            Utilities.mergeVideo(CreateVideoActivity.this, soundFileName);
                        }
                    }
                    retriever.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so a clip accepted there is played
        // here as well.
        playMergedVideo();
    }

    /**
     * Called on every resume; it replays uri if set and updates both button labels from the static
     * state.
     */
    public void playMergedVideo() {
        if (uri != null) {
            playVideo(uri);
        }
        if (soundFileName.isEmpty()) {
            tvAddSound.setText("Add Sound");
        } else tvAddSound.setText("Change Sound");

        if (videoFile == null) {
            tvAddVideo.setText("Select Video");
        } else tvAddVideo.setText("Change Video");
    }

    public void uploadVideo() {
        UploadRequest uploadRequest = new UploadRequest(this);
        // Each part is a form field; the privacy, comment and duet values are fixed, and only the
        // account id, sound id and description vary.
        uploadRequest.addString("fb_id", sharedPrefesHelper.getFbId());
        uploadRequest.addString("sound_id", soundId);
        uploadRequest.addString("description", edtDescription.getText().toString());
        uploadRequest.addString("privacy_type", "public");
        uploadRequest.addString("allow_comments", "true");
        uploadRequest.addString("allow_duet", "1");
        uploadRequest.addString("duet", "0");
        // The server-side file name is the current millisecond count plus ".mp4".
        uploadRequest.addVideoFile("uploaded_file", videoFile.getPath(), System.currentTimeMillis() + ".mp4");

        uploadRequest.execute();

    }

    /**
     * Builds a non-cancelable, untitled, transparent dialog holding layout_loader.
     */
    private void initLoader() {
        dialogLoader = new Dialog(this);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    public void playVideo(Uri uri) {
        mVideoView.setVideoURI(uri);
        // A new MediaController is attached on every call, including each replay from onResume.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();
        mVideoView.start();
    }

    public void showToast(String tst) {
        Toast.makeText(this, tst, Toast.LENGTH_SHORT).show();
    }
}
