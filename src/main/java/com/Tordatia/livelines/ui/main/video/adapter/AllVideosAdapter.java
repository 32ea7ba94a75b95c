/*
 * Shows a feed of videos in a RecyclerView, binding each item's thumbnail, user, sound and counts,
 * and handling comment, profile, follow, like, sound, share and download taps. Follow and like
 * changes are sent to the server in the background while AllVideoActivity.updateList updates the
 * list at once. Download and share both go through saveVideo, which runs one DownloadVideoTask at
 * a time, guarded by isDownloadInQueue. The task reads the shared position and saveType fields and
 * hands the finished file to Utilities.shareVideo. The download, share and loader dialogs are
 * built once in the constructor and reused for every item.
 */
package com.Tordatia.livelines.ui.main.video.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.AllVideos;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.comment.CommentActivity;
import com.Tordatia.livelines.ui.main.video.AllVideoActivity;
import com.Tordatia.livelines.ui.profile.ViewProfileActivity;
import com.Tordatia.livelines.utils.CircleTransform;
import com.Tordatia.livelines.utils.CromcastActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.ScoreEleven;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlWatermarkFilter;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import okhttp3.ResponseBody;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllVideosAdapter extends RecyclerView.Adapter<AllVideosAdapter.ViewHolder> {

    /**
     * Held by reference, so the updateList calls and the like count reread in onClick see the
     * activity's changes to the same items.
     */
    private List<AllVideos.Msg> videoList;
    private Activity activity;
    private GPUMp4Composer gpuMp4Composer;
    private DownloadVideoTask downloadVideoTask;
    private TextView textViewProgress;
    private TextView textViewCancel;
    private ProgressBar progressBar;
    private boolean isDownloadInQueue = false;
    private Dialog dialogDownload;
    private Dialog dialogLoader;
    private Dialog dialogShare;
    private ImageView imageViewWhatsApp;
    private ImageView imageViewFacebook;
    private ImageView imageViewInstagram;
    private ImageView imageViewTwitter;
    private ImageView imageViewMore;
    private ImageView viewTop;
    /**
     * Index of the item being shared or downloaded, set in onClick; the share buttons and
     * DownloadVideoTask read it later, not the holder's position.
     */
    private int position;
    /**
     * Cleared after the first bind so the ScoreEleven.activityId navigation in onBindViewHolder
     * runs once per adapter.
     */
    private boolean isFirstTime = true;
    /**
     * Chosen target for the finished file: 0 from the download button, 1 to 5 from the share
     * buttons; read in onPostExecute.
     */
    private int saveType = 0;
    private SharedPrefesHelper sharedPrefesHelper;
    private String packageName;

    /**
     * The three dialogs are created here so that every holder and callback can refer to them
     * without null checks.
     */
    public AllVideosAdapter(Activity activity, List<AllVideos.Msg> videoList) {
        sharedPrefesHelper = new SharedPrefesHelper(activity);
        this.activity = activity;
        this.videoList = videoList;
        initDialogDownload();
        initLoader();
        initDialogShare();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_video_player, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        // Each block has its own try so that a missing field in one (say a null user info) skips
        // only that block and not the text or toggles after it.
        try {
            // The source is cached on disk and the memory cache is skipped, so each bind decodes
            // the image again from the disk copy.
            Glide.with(activity)
                    .load(videoList.get(i).getThum())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .into(holder.imageViewThumbnail);

            Glide.with(activity)
                    .load(videoList.get(i).getUserInfo().getProfilePic())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_user)
                    .transform(new CircleTransform(activity))
                    .into(holder.imageViewUser);

        } catch (Exception ex) {
        }

        //Video info
        try {
            holder.textViewUserName.setText(videoList.get(i).getUserInfo().getUsername());
            holder.textViewVideoTitle.setText(videoList.get(i).getDescription());
            // With a sound name "Beat" and description "Remix" the line reads "Beat • Remix".
            holder.textViewSoundName.setText(String.format("%s • %s", videoList.get(i).getSound().getSoundName(), videoList.get(i).getSound().getDescription()));
            // The counts come as strings and are parsed with Long.valueOf, so a non-numeric count
            // throws into the catch and leaves the text as it was.
            holder.textViewNumberOfLikes.setText(Utilities.getCountInStandard(Long.valueOf(videoList.get(i).getCount().getLikeCount())));
            holder.textViewNumberOfComments.setText(Utilities.getCountInStandard(Long.valueOf(videoList.get(i).getCount().getVideoCommentCount())));
        } catch (Exception ex) {
        }

        try {

            // Only the string "1" (any case) checks the toggle; any other value unchecks it, and
            // null throws and skips both toggles.
            if (videoList.get(i).getFollowed().equalsIgnoreCase("1")) {
                holder.toggleButtonFollowUnFollow.setChecked(true);
            } else {
                holder.toggleButtonFollowUnFollow.setChecked(false);
            }

            if (videoList.get(i).getLiked().equalsIgnoreCase("1")) {
                holder.toggleButtonLikeDislike.setChecked(true);
            } else {
                holder.toggleButtonLikeDislike.setChecked(false);
            }

        } catch (Exception ex) {
        }
        // Selecting the view is what lets a TextView laid out with marquee ellipsizing scroll its
        // text.
        holder.textViewSoundName.setSelected(true);

        holder.toggleButtonPlayPause.setVisibility(View.GONE);

        // On the first bind only, activityId 0 opens CromcastActivity with ScoreEleven.url as both
        // url and title, and 1 calls moveToHome; setting activityId to 3 right after keeps later
        // binds from taking either branch.
        if (isFirstTime) {
            if (ScoreEleven.activityId == 0) {
                activity.startActivity(new Intent(activity, CromcastActivity.class)
                        .putExtra("url", ScoreEleven.url)
                        .putExtra("title", ScoreEleven.url));
            } else if (ScoreEleven.activityId == 1) {
                ((AllVideoActivity) activity).moveToHome();
            }
        }
        isFirstTime = false;
        ScoreEleven.activityId = 3;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * One click listener serves every clickable view, dispatching on the view id and reading
     * getAdapterPosition at click time so the item matches what is shown now.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textViewUserName;
        private TextView textViewVideoTitle;
        private TextView textViewSoundName;
        private TextView textViewNumberOfLikes;
        private TextView textViewNumberOfComments;
        private ToggleButton toggleButtonLikeDislike;
        private ToggleButton toggleButtonPlayPause;
        private ToggleButton toggleButtonFollowUnFollow;
        private ImageView imageViewThumbnail;
        private ImageView imageViewComment;
        private ImageView imageViewUser;
        private ImageView imageViewDownload;
        private GifImageView imageViewShare;

        ViewHolder(View view) {
            super(view);
            textViewUserName = view.findViewById(R.id.tv_user_name);
            textViewVideoTitle = view.findViewById(R.id.tv_video_title);
            textViewSoundName = view.findViewById(R.id.tv_sound_name);
            textViewNumberOfLikes = view.findViewById(R.id.tv_number_of_likes);
            textViewNumberOfComments = view.findViewById(R.id.tv_number_of_comments);
            toggleButtonLikeDislike = view.findViewById(R.id.tg_btn_like_dislike);
            toggleButtonPlayPause = view.findViewById(R.id.tg_btn_play_pause);
            toggleButtonFollowUnFollow = view.findViewById(R.id.tg_btn_follow_un_follow);
            imageViewThumbnail = view.findViewById(R.id.iv_thumbnail);
            imageViewComment = view.findViewById(R.id.iv_comment);
            imageViewUser = view.findViewById(R.id.iv_user);
            imageViewDownload = view.findViewById(R.id.iv_download);
            imageViewShare = view.findViewById(R.id.iv_share);

            toggleButtonFollowUnFollow.setOnClickListener(this);
            textViewSoundName.setOnClickListener(this);
            toggleButtonLikeDislike.setOnClickListener(this);
            imageViewComment.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            toggleButtonPlayPause.setOnClickListener(this);
            imageViewUser.setOnClickListener(this);
            textViewUserName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.iv_comment:

                    // An fb id of "0" sends the user to AuthActivity instead of the action; the
                    // same check guards follow, sound and like.
                    if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    } else {
                        // The count is stored in DataCommutor as a Long and also passed as an
                        // extra, with the position sent as a String.
                        DataCommutor.commentActivity = 0L;
                        DataCommutor.commentCountAllVideos = Long.valueOf(videoList.get(getAdapterPosition()).getCount().getVideoCommentCount());
                        activity.startActivity(new Intent(activity, CommentActivity.class)
                                .putExtra("position", String.valueOf(getAdapterPosition()))
                                .putExtra("count", videoList.get(getAdapterPosition()).getCount().getVideoCommentCount()));
                    }

                    break;

                case R.id.iv_share:

                    // The position is saved only after the file permission check passes, because
                    // the share dialog's buttons read the field and not the holder.
                    if (Utilities.isFilePermissionGranted(activity)) {

                        position = getAdapterPosition();
                        dialogShare.show();
                    }

                    break;

                case R.id.tv_user_name:
                case R.id.iv_user:

                    // Both the name label and the avatar open the same profile screen with type
                    // "0".
                    activity.startActivity(new Intent(activity, ViewProfileActivity.class)
                            .putExtra("type", "0")
                            .putExtra("fb_id", videoList.get(getAdapterPosition()).getFbId())
                            .putExtra("name", videoList.get(getAdapterPosition()).getUserInfo().getFirstName())
                            .putExtra("image", videoList.get(getAdapterPosition()).getUserInfo().getProfilePic()));

                    break;

                case R.id.iv_download:

                    // the download task names the file after the item at "position"
                    position = getAdapterPosition();
                    // Type 0 still ends in Utilities.shareVideo with an empty package once the
                    // file is saved.
                    saveVideo(videoList.get(getAdapterPosition()).getVideo(), 0);

                    break;

                case R.id.tg_btn_follow_un_follow:

                    // The toggle has already flipped on this click, so it is flipped back before
                    // going to sign-in, leaving the follow state unchanged.
                    if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {

                        if (toggleButtonFollowUnFollow.isChecked()) {
                            toggleButtonFollowUnFollow.setChecked(false);
                        } else {
                            toggleButtonFollowUnFollow.setChecked(true);
                        }

                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    } else {

                        if (toggleButtonFollowUnFollow.isChecked()) {
                            // The list is updated without waiting for the server, and the server
                            // response does not change it afterward.
                            followUnFollow(videoList.get(getAdapterPosition()).getFbId(), "1");
                            ((AllVideoActivity) activity).updateList(getAdapterPosition(), 0, 1);
                        } else {
                            followUnFollow(videoList.get(getAdapterPosition()).getFbId(), "0");
                            ((AllVideoActivity) activity).updateList(getAdapterPosition(), 0, 0);
                        }
                    }

                    break;

                case R.id.tv_sound_name:

                    if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    } else {
                        ((AllVideoActivity) activity).downloadSound(getAdapterPosition());
                    }

                    break;

                case R.id.tg_btn_like_dislike:

                    // With no network the toggle is flipped back so the displayed like state
                    // matches the stored one.
                    if (Utilities.isNetworkAvailable(activity)) {

                        if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {

                            if (toggleButtonLikeDislike.isChecked()) {
                                toggleButtonLikeDislike.setChecked(false);
                            } else {
                                toggleButtonLikeDislike.setChecked(true);
                            }

                            activity.startActivity(new Intent(activity, AuthActivity.class));
                        } else {

                            if (toggleButtonLikeDislike.isChecked()) {
                                likeDislikeVideo(videoList.get(getAdapterPosition()).getId(), "1");
                                ((AllVideoActivity) activity).updateList(getAdapterPosition(), 1, 1);
                            } else {
                                likeDislikeVideo(videoList.get(getAdapterPosition()).getId(), "0");
                                ((AllVideoActivity) activity).updateList(getAdapterPosition(), 1, 0);
                            }

                            // The count is read back from videoList after updateList, so the text
                            // shows whatever that call stored in the item.
                            textViewNumberOfLikes.setText(Utilities.getCountInStandard(Long.valueOf(videoList.get(getAdapterPosition()).getCount().getLikeCount())));
                        }
                    } else {

                        if (toggleButtonLikeDislike.isChecked()) {
                            toggleButtonLikeDislike.setChecked(false);
                        } else {
                            toggleButtonLikeDislike.setChecked(true);
                        }
                    }

                    break;
            }
        }
    }

    //follow_un_follow
    public void followUnFollow(String followedFbId, String status) {

        // The body carries the signed-in user's fb id, the followed user's id and status "1" to
        // follow or "0" to unfollow.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("followed_fb_id", followedFbId);
        jsonObject.addProperty("status", status);

        // The call is queued and returns at once; a 200 body is only logged, and other codes and
        // failures are ignored, so the list keeps its optimistic value.
        ApiClient.getRetrofit("https://api.example/v1/").create(ApiInterface.class).followUnFollow("application/json; charset=utf-8", jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // string() reads the whole body once; the try keeps a read error from escaping the
                // callback.
                if (response.code() == 200) {
                    try {
                        Log.d("onResponse: follow", response.body().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //like_dislike
    public void likeDislikeVideo(String videoId, String action) {

        // Same shape as followUnFollow, with action "1" for like and "0" for unlike.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("video_id", videoId);
        jsonObject.addProperty("action", action);

        // As with follow, only a 200 body is logged and failures leave the optimistic list change
        // as it is.
        ApiClient.getRetrofit("https://api.example/v1/").create(ApiInterface.class).likeDislike("application/json; charset=utf-8", jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.code() == 200) {
                    try {
                        Log.d("onResponse: like", response.body().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * saveType is set before the busy check, and a new task is started only when no download is
     * marked in progress.
     */
    public void saveVideo(String videoUrl, int type) {

        saveType = type;

        if (!isDownloadInQueue) {
            downloadVideoTask = new DownloadVideoTask();
            downloadVideoTask.execute(videoUrl);
        } else {
            // At 40% on the bar the toast reads "Please wait! Download in progress 40%".
            showToast("Please wait! Download in progress " + progressBar.getProgress() + "%");
        }
    }

    /**
     * Downloads the video at f_url[0] into the "Score 11" folder on external storage. The result
     * is the file name (null after a failure), and FilePath holds the full path that onPostExecute
     * shares.
     */
    private class DownloadVideoTask extends AsyncTask<String, String, String> {

        /**
         * FilePath is built from the same folder and name as the output file, so onPostExecute and
         * the catch block refer to the file being written.
         */
        String fileName = "";
        String FilePath = "";

        @Override
        protected String doInBackground(String... f_url) {

            // Set on the worker thread when the task starts, and cleared in onPostExecute or
            // onCancelled.
            isDownloadInQueue = true;

            try {

                // An item with id 42 gives "Score_11_42.mp4", so the same video always maps to the
                // same file.
                fileName = "Score_11_" + videoList.get(position).getId() + ".mp4";
                FilePath = Environment.getExternalStorageDirectory().toString() + "/Score 11/" + fileName;

                // An existing file skips the network entirely and its name is returned at once, so
                // a repeat share reuses the saved copy.
                if (!new File(Environment.getExternalStorageDirectory() + "/Score 11/" + fileName).exists()) {

                    // doInBackground runs on a worker thread, so the dialog is reset and shown
                    // through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(0);
                            textViewProgress.setText("0 %");
                            dialogDownload.show();
                        }
                    });

                    File folder = new File(Environment.getExternalStorageDirectory(), "Score 11");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // The URL is fetched with a plain GET.
                    HttpURLConnection connection = (HttpURLConnection) new URL(f_url[0]).openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();

                    // download the file
                    FileOutputStream fileOutput = new FileOutputStream(new File(folder, fileName));

                    InputStream inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    int total = 0;
                    // The loop ends when read returns -1 at end of stream, or 0.
                    while ((bufferLength = inputStream.read(buffer)) > 0) {

                        fileOutput.write(buffer, 0, bufferLength);
                        total += bufferLength;
                        // The copy is needed because the lambda can only capture an effectively
                        // final local.
                        int finalTotal = total;
                        activity.runOnUiThread(() -> {
                            // Multiplying by 100L does the math in long, so total * 100 does not
                            // overflow int on large files; 512000 of 2048000 bytes gives 25.
                            progressBar.setProgress((int) (finalTotal * 100L / connection.getContentLength()));
                            textViewProgress.setText(finalTotal * 100L / connection.getContentLength() + " %");
                        });
                    }

                    // flushing output
                    fileOutput.close();
                    // Both branches return the name, which onPostExecute uses only to tell success
                    // from the null of a failure.
                    return fileName;
                } else {
                    return fileName;
                }
            } catch (Exception e) {
                // Any exception still ends the task normally, so onPostExecute runs, dismisses the
                // dialog and clears the queue flag; the partial file is deleted and null shares
                // nothing.
                new File(FilePath).delete();
                showToast("Download failed!");
                return null;
            }
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(final String result) {

            // onPostExecute already runs on the UI thread, so the posted block runs on that same
            // thread.
            super.onPostExecute(result);

            activity.runOnUiThread(() -> {
                // The flag is cleared and the dialog dismissed before the null check, so a failed
                // download also unblocks the next saveVideo.
                isDownloadInQueue = false;
                dialogDownload.dismiss();
                if (result == null) {
                    return;
                }

                // Types 1 to 4 each pass their own target package to shareVideo; 0, 5 and any
                // other value pass an empty package.
                if (saveType == 1) {

                    try {
                        Utilities.shareVideo(activity, "com.whatsapp", FilePath);
                    } catch (Exception ex) {
                    }
                } else if (saveType == 2) {
                    try {
                        Utilities.shareVideo(activity, "com.facebook.katana", FilePath);
                    } catch (Exception ex) {
                    }
                } else if (saveType == 3) {

                    try {
                        Utilities.shareVideo(activity, "com.instagram.android", FilePath);
                    } catch (Exception ex) {
                    }
                } else if (saveType == 4) {

                    try {
                        Utilities.shareVideo(activity, "com.twitter.android", FilePath);
                    } catch (Exception ex) {
                    }
                } else {
                    try {
                        Utilities.shareVideo(activity, "", FilePath);
                    } catch (Exception ex) {
                    }
                }
            });

        }

        @Override
        protected void onCancelled(String string) {

            // onCancelled runs instead of onPostExecute after cancel, so it clears the flag here;
            // the cancel button dismisses the dialog itself.
            isDownloadInQueue = false;
            showToast("Download cancelled!");
            clearVideoCache();

            super.onCancelled(string);
        }
    }

    /**
     * Copies videoName from the downloaded_video cache folder into the Score 11 folder with a
     * watermark drawn at the top left, driving the shared progress bar and dialog.
     */
    public void applyWaterMark(String videoName) {

        File folder = new File(Environment.getExternalStorageDirectory(), "Score 11");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The rendered layout is scaled to 100 by 100 pixels without filtering before it becomes
        // the watermark.
        GlWatermarkFilter glWatermarkFilter = new GlWatermarkFilter(Bitmap.createScaledBitmap(createWaterMarkBitmap(), 100, 100, false), GlWatermarkFilter.Position.LEFT_TOP);
        gpuMp4Composer = new GPUMp4Composer("/data/data/com.score11.livelines/cache/downloaded_video" + File.separator + videoName, folder + File.separator + videoName)
                .filter(glWatermarkFilter)
                .listener(new GPUMp4Composer.Listener() {
                    @Override
                    public void onProgress(double progress) {
                        // Composer progress 0 to 1 fills the upper half of the bar; a progress of
                        // 0.5 gives 25 + 50 = 75.
                        progressBar.setProgress((int) ((progress * 100) / 2) + 50);
                    }

                    @Override
                    public void onCompleted() {
                        // On completion the cache is cleared, the dialog closed, the output
                        // registered with the media scanner and the busy flag cleared before the
                        // share chooser opens.
                        showToast("Download completed!");

                        clearVideoCache();

                        dialogDownload.dismiss();

                        try {
                            // scanFile adds the new file to the media store so gallery apps can
                            // find it; the completion callback does nothing.
                            MediaScannerConnection.scanFile(activity,
                                    new String[]{new File(folder + File.separator + videoName).getAbsolutePath()},
                                    null,
                                    (path, uri) -> {

                                    });
                        } catch (Exception ex) {
                        }

                        isDownloadInQueue = false;

                        // The chooser is started through runOnUiThread because this listener is
                        // not guaranteed to run on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The intent is built as ACTION_SEND with a video/mp4 type,
                                    // the file as EXTRA_STREAM and a store link as text, with read
                                    // permission granted on the uri.
                                    Uri uri = Uri.fromFile(new File(folder, videoName));
                                    Intent intentShareFile = new Intent(Intent.ACTION_MAIN);
                                    intentShareFile.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.Tordatia.livelines");
                                    intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
                                    intentShareFile.setAction(Intent.ACTION_SEND);
                                    intentShareFile.setType("video/mp4");
                                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    activity.startActivity(Intent.createChooser(intentShareFile, "Choose App"));

                                } catch (Exception ex) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onCanceled() {

                        // Cancel and failure do the same cleanup as completion minus the scan and
                        // share, so the busy flag is reset on every ending.
                        isDownloadInQueue = false;

                        showToast("Download cancelled!");

                        clearVideoCache();

                        dialogDownload.dismiss();
                    }

                    @Override
                    public void onFailed(Exception exception) {

                        isDownloadInQueue = false;

                        showToast("Download failed!");

                        clearVideoCache();

                        dialogDownload.dismiss();
                    }
                })
                .start();
    }

    /**
     * Renders layout_water_mark off screen: measuring with UNSPECIFIED gives the layout its
     * natural size, which then sizes both the layout pass and the ARGB_8888 bitmap it is drawn
     * into.
     */
    private Bitmap createWaterMarkBitmap() {

        View view = activity.getLayoutInflater().inflate(R.layout.layout_water_mark, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Deletes the downloaded_video folder under the app cache directory with a shell rm -r; exec
     * returns once the process starts, so the deletion is not awaited.
     */
    private void clearVideoCache() {

        File folder = new File(activity.getCacheDir(), "downloaded_video");
        if (folder.exists()) {

            String deleteCmd = "rm -r " + folder;
            Runtime runtime = Runtime.getRuntime();

            try {
                runtime.exec(deleteCmd);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Each share button dismisses the dialog and then calls saveVideo with its type, 1 to 5, for
     * the item stored in position; tapping viewTop only dismisses.
     */
    private void initDialogShare() {

        dialogShare = new Dialog(activity, R.style.DialogTheme);
        dialogShare.setCancelable(true);
        dialogShare.setContentView(R.layout.layout_share);

        imageViewWhatsApp = dialogShare.findViewById(R.id.iv_whatsapp);
        imageViewFacebook = dialogShare.findViewById(R.id.iv_facebook);
        imageViewInstagram = dialogShare.findViewById(R.id.iv_instagram);
        imageViewTwitter = dialogShare.findViewById(R.id.iv_twitter);
        imageViewMore = dialogShare.findViewById(R.id.iv_more);

        viewTop = dialogShare.findViewById(R.id.view_top);
        viewTop.setOnClickListener(view -> dialogShare.dismiss());

        imageViewWhatsApp.setOnClickListener(view -> {
            dialogShare.dismiss();
            saveVideo(videoList.get(position).getVideo(), 1);
        });

        imageViewFacebook.setOnClickListener(view -> {
            dialogShare.dismiss();
            saveVideo(videoList.get(position).getVideo(), 2);
        });

        imageViewInstagram.setOnClickListener(view -> {
            dialogShare.dismiss();
            saveVideo(videoList.get(position).getVideo(), 3);
        });

        imageViewTwitter.setOnClickListener(view -> {
            dialogShare.dismiss();
            saveVideo(videoList.get(position).getVideo(), 4);
        });

        imageViewMore.setOnClickListener(view -> {
            dialogShare.dismiss();
            saveVideo(videoList.get(position).getVideo(), 5);
        });
    }

    /**
     * The dialog cannot be cancelled with back, so the cancel text is the only way to close it
     * while work runs; it stops both the download task and the composer.
     */
    private void initDialogDownload() {

        dialogDownload = new Dialog(activity);
        dialogDownload.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature has to come before setContentView, since Android rejects it once
        // content has been added.
        dialogDownload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDownload.setCancelable(false);
        dialogDownload.setContentView(R.layout.dialog_download_progress);

        textViewProgress = dialogDownload.findViewById(R.id.tv_progress);
        progressBar = dialogDownload.findViewById(R.id.progress_bar_download);
        textViewCancel = dialogDownload.findViewById(R.id.tv_cancel);

        textViewCancel.setOnClickListener(view -> {

            terminateDownloadTask();
            dialogDownload.dismiss();

        });
    }

    /**
     * Built with the same window setup as the download dialog: transparent background, no title
     * and not cancelable.
     */
    private void initLoader() {

        dialogLoader = new Dialog(activity);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    /**
     * Posting through runOnUiThread lets the worker thread and the composer callbacks call this
     * without touching the UI off the main thread.
     */
    public void showToast(String msg) {

        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Either job may never have started, hence the null checks; cancel(true) also interrupts the
     * download thread, and the task then ends in onCancelled.
     */
    public void terminateDownloadTask() {

        if (downloadVideoTask != null) {
            downloadVideoTask.cancel(true);
        }

        if (gpuMp4Composer != null) {
            gpuMp4Composer.cancel();
        }
    }
}
