/*
 * Lists the signed-in profile's uploaded videos in a RecyclerView and runs the follow, like,
 * comment, sound and download-or-share actions from each row. Text and avatar come from the shared
 * DataCommutor.myVideosResponse, and per-video fields come from videoList. Row taps go through
 * ViewHolder.onClick, which either calls the backend, opens another screen or calls back into
 * MyVideosActivity. Download and share taps store the row index in the position field and call
 * saveVideo, which records saveType and starts a DownloadVideoTask. The task writes the file to
 * external storage while showing dialogDownload, then hands the path to Utilities.shareVideo. The
 * dialogs and the isDownloadInQueue flag are built once and shared by every row, so only one
 * download runs at a time.
 */
package com.Tordatia.livelines.ui.videos.adapter;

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
import com.Tordatia.livelines.model.MyVideos;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.comment.CommentActivity;
import com.Tordatia.livelines.ui.profile.ViewProfileActivity;
import com.Tordatia.livelines.ui.videos.MyVideosActivity;
import com.Tordatia.livelines.utils.CircleTransform;
import com.Tordatia.livelines.utils.DataCommutor;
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

/**
 * Every click handler casts the activity to MyVideosActivity, so the adapter must be created from
 * that activity.
 */
public class MyVideosAdapter extends RecyclerView.Adapter<MyVideosAdapter.ViewHolder> {
    /**
     * The constructor keeps the caller's list reference, and both binding and click handling index
     * into it by adapter position.
     */
    private List<MyVideos.Msg.UserVideo> videoList;
    private Activity activity;
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * Built once in the constructor and reused for every row, so a single dialog serves whichever
     * video was tapped last.
     */
    private Dialog dialogDownload, dialogShare, dialogLoader;
    private TextView textViewCancel, textViewProgress;
    private ImageView imageViewWhatsApp, imageViewFacebook, imageViewInstagram, imageViewTwitter, imageViewMore, viewTop;
    /**
     * Besides showing progress, saveVideo reads this bar's value to report how far a running
     * download has got.
     */
    private ProgressBar progressBar;
    /**
     * Index of the row whose share or download button was last tapped. The share dialog buttons and
     * DownloadVideoTask read it to pick the video and build the file name.
     */
    private int position;
    /**
     * Set at the start of doInBackground and cleared in onPostExecute, onCancelled and the
     * composer callbacks; while it is true, saveVideo refuses to start another download.
     */
    private boolean isDownloadInQueue = false;
    /**
     * Holds the most recent task so terminateDownloadTask can cancel it from the dialog's cancel
     * button.
     */
    private DownloadVideoTask downloadVideoTask;
    /**
     * Assigned only in applyWaterMark; terminateDownloadTask cancels it when it is set.
     */
    private GPUMp4Composer gpuMp4Composer;
    /**
     * Read in onPostExecute: 1 to 4 each pick a target package, and any other value, such as 0
     * from the download button or 5 from the "more" button, passes an empty package.
     */
    private int saveType = 0;
    //0 - To phone storage
    //1 - Whatsapp
    //2 - Facebook
    private String packageName;

    /**
     * The three init calls create windows from the activity, so the adapter has to be built while
     * that activity is alive.
     */
    public MyVideosAdapter(Activity activity, List<MyVideos.Msg.UserVideo> videoList) {
        this.sharedPrefesHelper = new SharedPrefesHelper(activity);
        this.activity = activity;
        this.videoList = videoList;
        initDialogDownload();
        initLoader();
        initDialogShare();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_video_player, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bind is split into three try blocks, so a failure in one leaves the others applied;
        // a failed block keeps whatever the recycled holder showed before.
        try {
            // SOURCE disk caching keeps the original download, and skipping the memory cache makes
            // each bind decode the image again.
            Glide.with(activity).load(videoList.get(position).getThum()).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).into(holder.imageViewThumbnail);
            // The avatar comes from the shared response, not from the video, so every row shows
            // the same user picture.
            Glide.with(activity).load(DataCommutor.myVideosResponse.getUserInfo().getProfilePic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).placeholder(R.drawable.ic_user).transform(new CircleTransform(activity)).into(holder.imageViewUser);
        } catch (Exception e) {
        }

        try {
            holder.textViewUserName.setText(DataCommutor.myVideosResponse.getUserInfo().getFirstName());
            holder.textViewVideoTitle.setText(videoList.get(position).getDescription());
            // A sound named "Intro" with description "Piano" is shown as "Intro • Piano"; a video
            // without a sound throws here and leaves the two counts unset.
            holder.textViewSoundName.setText(videoList.get(position).getSound().getSoundName() + " • " + videoList.get(position).getSound().getDescription());
            // Counts arrive as strings; a non-numeric value throws NumberFormatException, which
            // the catch swallows.
            holder.textViewNumberOfLikes.setText(Utilities.getCountInStandard(Long.valueOf(videoList.get(position).getCount().getLikeCount())));
            holder.textViewNumberOfComments.setText(Utilities.getCountInStandard(Long.valueOf(videoList.get(position).getCount().getVideoCommentCount())));
        } catch (Exception e) {
        }

        try {
            // The follow state belongs to the whole profile, so every row shows the same value;
            // only "1" checks the toggle.
            if (DataCommutor.myVideosResponse.getFollowStatus().getFollow().equalsIgnoreCase("1")) {
                holder.toggleButtonFollowUnFollow.setChecked(true);
            } else {
                holder.toggleButtonFollowUnFollow.setChecked(false);
            }

            if (videoList.get(position).getLiked().equalsIgnoreCase("1")) {
                holder.toggleButtonLikeDislike.setChecked(true);
            } else {
                holder.toggleButtonLikeDislike.setChecked(false);
            }
        } catch (Exception e) {
        }

        // A TextView has to be selected before marquee scrolling runs, if the layout sets that
        // ellipsize mode.
        holder.textViewSoundName.setSelected(true);

        // Rows show a still thumbnail only, so the play control is hidden on every bind.
        holder.toggleButtonPlayPause.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Looks up each view once and sends every registered click to a single onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textViewUserName, textViewVideoTitle, textViewSoundName, textViewNumberOfLikes, textViewNumberOfComments;
        private ToggleButton toggleButtonLikeDislike, toggleButtonPlayPause, toggleButtonFollowUnFollow;
        private ImageView imageViewThumbnail, imageViewComment, imageViewUser, imageViewDownload;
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
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the index matches the row's current
            // place in the list, not the place it had when it was bound.
            switch (view.getId()) {
                case R.id.tg_btn_follow_un_follow:
                    // A stored fb id of "0" is treated as signed out, and that branch opens
                    // AuthActivity instead of calling the backend.
                    if (!sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                        // ToggleButton flips its checked state before onClick runs, so isChecked
                        // is the new state: checked sends "1" (follow) and unchecked sends "0".
                        if (toggleButtonFollowUnFollow.isChecked()) {
                            followUnFollow(DataCommutor.myVideosResponse.getUserInfo().getFbId(), "1");
                            ((MyVideosActivity) activity).updateList(getAdapterPosition(), 0, 1);
                        } else {
                            followUnFollow(DataCommutor.myVideosResponse.getUserInfo().getFbId(), "0");
                            ((MyVideosActivity) activity).updateList(getAdapterPosition(), 0, 0);
                        }
                    } else {
                        // Signed out: the toggle is flipped back, so it still shows the old state
                        // while the sign-in screen opens.
                        if (toggleButtonFollowUnFollow.isChecked()) {
                            toggleButtonFollowUnFollow.setChecked(false);
                        } else {
                            toggleButtonFollowUnFollow.setChecked(true);
                        }

                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    }
                    break;
                case R.id.tg_btn_like_dislike:
                    // The like toggle is reverted both when offline and when signed out, so it
                    // changes only when a request is actually sent.
                    if (Utilities.isNetworkAvailable(activity)) {
                        if (!sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                            if (toggleButtonLikeDislike.isChecked()) {
                                likeDislikeVideo(videoList.get(getAdapterPosition()).getId(), "1");
                                ((MyVideosActivity) activity).updateList(getAdapterPosition(), 1, 1);
                            } else {
                                likeDislikeVideo(videoList.get(getAdapterPosition()).getId(), "0");
                                ((MyVideosActivity) activity).updateList(getAdapterPosition(), 1, 0);
                            }

                            // The count is read back from the list after updateList has run, so
                            // any change that call makes to the list's count shows at once.
                            textViewNumberOfLikes.setText(Utilities.getCountInStandard(Long.valueOf(videoList.get(getAdapterPosition()).getCount().getLikeCount())));
                        } else {
                            if (toggleButtonLikeDislike.isChecked()) {
                                toggleButtonLikeDislike.setChecked(false);
                            } else {
                                toggleButtonLikeDislike.setChecked(true);
                            }

                            activity.startActivity(new Intent(activity, AuthActivity.class));
                        }
                    } else {
                        if (toggleButtonLikeDislike.isChecked()) {
                            toggleButtonLikeDislike.setChecked(false);
                        } else {
                            toggleButtonLikeDislike.setChecked(true);
                        }
                    }

                    break;
                case R.id.iv_comment:
                    if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    } else {
                        // The DataCommutor fields are set before the launch so CommentActivity can
                        // read them; the position also travels as a string extra.
                        DataCommutor.commentActivity = 1L;
                        DataCommutor.commentCountMyVideos = Long.valueOf(videoList.get(getAdapterPosition()).getCount().getVideoCommentCount());
                        activity.startActivity(new Intent(activity, CommentActivity.class).putExtra("position", String.valueOf(getAdapterPosition())).putExtra("count", videoList.get(getAdapterPosition()).getCount().getVideoCommentCount()));
                    }
                    break;
                case R.id.iv_share:
                    // Without file permission this tap does nothing; with it, the row index is
                    // saved for the share dialog's buttons to read.
                    if (Utilities.isFilePermissionGranted(activity)) {
                        position = getAdapterPosition();
                        dialogShare.show();
                    }

                    break;
                case R.id.iv_download:
                    // the download task names the file after the item at "position"
                    position = getAdapterPosition();
                    // saveType 0 makes onPostExecute pass an empty package to shareVideo once the
                    // file is saved.
                    saveVideo(videoList.get(getAdapterPosition()).getVideo(), 0);
                    break;
                case R.id.iv_user:
                case R.id.tv_user_name:
                    // Opens the profile of the user from the shared response, passing type "0"
                    // with that user's id, name and picture.
                    activity.startActivity(new Intent(activity, ViewProfileActivity.class).putExtra("type", "0").putExtra("fb_id", DataCommutor.myVideosResponse.getUserInfo().getFbId()).putExtra("name", DataCommutor.myVideosResponse.getUserInfo().getFirstName()).putExtra("image", DataCommutor.myVideosResponse.getUserInfo().getProfilePic()));
                    break;
                case R.id.tv_sound_name:
                    if (!sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                        ((MyVideosActivity) activity).downloadSound(getAdapterPosition());
                    } else {
                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    }
                    break;
            }
        }
    }

    /**
     * Sends the signed-in id, the followed id and the "1"/"0" status as JSON; the toggle and the
     * list were already changed before this call, and neither callback changes them back.
     */
    public void followUnFollow(String followedFBId, String status) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("followed_fb_id", followedFBId);
        jsonObject.addProperty("status", status);
        // A Retrofit client and service are built on every call, using the fixed base URL.
        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        apiInterface.followUnFollow("application/json; charset=utf-8", jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 200 response is logged; any other code and onFailure leave no trace.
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

    /**
     * Same request pattern as followUnFollow, with action "1" for a like and "0" for an unlike.
     */
    public void likeDislikeVideo(String videoId, String action) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("video_id", videoId);
        jsonObject.addProperty("action", action);
        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        apiInterface.likeDislike("application/json; charset=utf-8", jsonObject).enqueue(new Callback<ResponseBody>() {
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
     * If a download is running with the bar at 40%, a second tap only shows "Please wait! Download
     * in progress 40%" and starts nothing.
     */
    public void saveVideo(String stringURL, int saveType) {
        this.saveType = saveType;
        if (!isDownloadInQueue) {
            // A new task is created each time because an AsyncTask instance can be executed only
            // once.
            downloadVideoTask = new DownloadVideoTask();
            downloadVideoTask.execute(stringURL);
        } else {
            showToast("Please wait! Download in progress " + progressBar.getProgress() + "%");
        }
    }

    /**
     * Downloads the video to the external "Score 11" folder and then hands the path to
     * Utilities.shareVideo. All exceptions are swallowed, so a failed download still reaches
     * onPostExecute, with null, and shares nothing.
     */
    private class DownloadVideoTask extends AsyncTask<String, String, String> {
        /**
         * The full target path, set in doInBackground and read in onPostExecute; it stays "" if an
         * exception comes before it is assigned.
         */
        String filePath = "";

        @Override
        protected String doInBackground(String... params) {
            // The flag is raised on the worker thread, so there is a short gap after execute()
            // before saveVideo sees it.
            isDownloadInQueue = true;
            String fileURL = params[0];
            String fileName = "";
            try {
                // The name is built from the video id at the shared position; an id of 42 gives
                // "Score_11_42.mp4".
                fileName = "Score_11_" + videoList.get(position).getId() + ".mp4";
                String localPath = Environment.getExternalStorageDirectory() + "/Score 11/";
                filePath = localPath + fileName;
                File shareFile = new File(Environment.getExternalStorageDirectory() + "/Score 11/", fileName);

                // If the file already exists, no download happens and the name is returned at
                // once, so the existing file is shared without the progress dialog.
                if (!shareFile.exists()) {
                    // doInBackground runs off the main thread, so the dialog is reset and shown
                    // through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setProgress(0);
                            textViewProgress.setText("0 %");
                            dialogDownload.show();
                        }
                    });

                    File file = new File(Environment.getExternalStorageDirectory(), "Score 11");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    URL url = new URL(fileURL);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    FileOutputStream fileOutput = new FileOutputStream(new File(file, fileName));

                    InputStream inputStream = urlConnection.getInputStream();
                    // Data is copied in 1 KB chunks; the loop stops when read returns -1 at the
                    // end of the stream.
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    int current = 0;
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, bufferLength);
                        current += bufferLength;

                        // The lambda can capture only effectively final locals, so a copy of the
                        // running total is taken for each chunk.
                        int finalCurrent = current;
                        activity.runOnUiThread(() -> {
                            // The multiply is done in long because an int total times 100
                            // overflows beyond 21,474,836 bytes; 5,120 of 10,240 bytes gives 50.
                            progressBar.setProgress((int) ((finalCurrent * 100L) / urlConnection.getContentLength()));
                            textViewProgress.setText("" + (finalCurrent * 100L) / urlConnection.getContentLength() + " %");
                        });
                    }

                    fileOutput.close();
                }
            } catch (Exception e) {
                // The partial file is deleted so the next save downloads it again; null tells
                // onPostExecute to share nothing.
                new File(filePath).delete();
                showToast("Download failed!");
                fileName = null;
            }

            // Returns the file name on success or when the file already existed, and null after
            // any exception.
            return fileName;
        }

        @Override
        protected void onPostExecute(String s) {
            // The flag is cleared and the dialog dismissed before the null check, so a failed
            // download still frees the adapter for the next one.
            super.onPostExecute(s);
            activity.runOnUiThread(() -> {
                isDownloadInQueue = false;
                dialogDownload.dismiss();
                if (s == null) {
                    return;
                }
                try {
                    // saveType 1 to 4 each pass a fixed app package to shareVideo; 0, 5 or any
                    // other value passes "".
                    if (saveType == 1) {
                        Utilities.shareVideo(activity, "com.whatsapp", filePath);
                    } else if (saveType == 2) {
                        Utilities.shareVideo(activity, "com.facebook.katana", filePath);
                    } else if (saveType == 3) {
                        Utilities.shareVideo(activity, "com.instagram.android", filePath);
                    } else if (saveType == 4) {
                        Utilities.shareVideo(activity, "com.twitter.android", filePath);
                    } else {
                        Utilities.shareVideo(activity, "", filePath);
                    }
                } catch (Exception e) {
                }
            });
        }

        @Override
        protected void onCancelled(String s) {
            isDownloadInQueue = false;
            showToast("Download cancelled!");
            clearVideoCache();
            super.onCancelled(s);
        }
    }

    /**
     * Renders the watermark layout to a bitmap, scales it to 100x100 in the top-left corner, and
     * has GPUMp4Composer write a watermarked copy from the cache path into the external folder.
     */
    public void applyWaterMark(String fileName) {
        File outputFolder = new File(Environment.getExternalStorageDirectory(), "Score 11");
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }

        GlWatermarkFilter filter = new GlWatermarkFilter(Bitmap.createScaledBitmap(createWaterMarkBitmap(), 100, 100, false), GlWatermarkFilter.Position.LEFT_TOP);

        gpuMp4Composer = new GPUMp4Composer("/data/data/com.score11.livelines/cache/downloaded_video" + File.separator + fileName, outputFolder + File.separator + fileName).filter(filter).listener(new GPUMp4Composer.Listener() {
            @Override
            public void onProgress(double progress) {
                // The composer reports 0 to 1, which fills the upper half of the bar: 0.5 gives 50
                // / 2 + 50 = 75.
                progressBar.setProgress(((int) (progress * 100) / 2) + 50);
            }

            @Override
            public void onCompleted() {
                showToast("Download completed!");
                clearVideoCache();
                dialogDownload.dismiss();
                try {
                    // Scanning adds the new file to the media store so gallery apps can list it.
                    MediaScannerConnection.scanFile(activity, new String[]{new File(outputFolder + File.separator + fileName).getAbsolutePath()}, null, (path, uri) -> {
                    });
                } catch (Exception e) {
                }
                isDownloadInQueue = false;

                // Posted to the UI thread so startActivity runs there, whichever thread the
                // composer calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Uri source = Uri.fromFile(new File(outputFolder, fileName));
                            // The intent starts as ACTION_MAIN, but setAction replaces that with
                            // ACTION_SEND before the chooser is built.
                            Intent shareIntent = new Intent(Intent.ACTION_MAIN);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.Tordatia.livelines");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, source);
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("video/mp4");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(Intent.createChooser(shareIntent, "Choose App"));
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onCanceled() {
                // Cancel and failure clean up the same way: reset the flag, show a toast, clear
                // the cache folder and dismiss the dialog.
                isDownloadInQueue = false;
                showToast("Download cancelled!");
                clearVideoCache();
                dialogDownload.dismiss();
            }

            @Override
            public void onFailed(Exception e) {
                isDownloadInQueue = false;
                showToast("Download failed!");
                clearVideoCache();
                dialogDownload.dismiss();
            }
        }).start();
    }

    /**
     * Measuring with UNSPECIFIED gives the layout its natural size, which becomes the bitmap size;
     * a layout measuring zero in either dimension makes createBitmap throw.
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
     * Deletes the cache's downloaded_video folder with a shell rm -r; exec does not wait for the
     * process, so the folder may still exist when this returns.
     */
    private void clearVideoCache() {
        File cacheFolder = new File(activity.getCacheDir(), "downloaded_video");
        if (cacheFolder.exists()) {
            String cmd = "rm -r " + cacheFolder;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(cmd);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each target button closes the dialog, then calls saveVideo with the video at position and a
     * saveType from 1 to 5; tapping view_top only closes it.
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
     * The dialog cannot be closed by back or an outside tap, so tv_cancel is the only way to stop
     * a download from the screen.
     */
    private void initDialogDownload() {
        dialogDownload = new Dialog(activity);
        dialogDownload.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogDownload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDownload.setCancelable(false);
        dialogDownload.setContentView(R.layout.dialog_download_progress);

        textViewProgress = dialogDownload.findViewById(R.id.tv_progress);
        progressBar = dialogDownload.findViewById(R.id.progress_bar_download);

        textViewCancel = dialogDownload.findViewById(R.id.tv_cancel);

        // Cancelling the task makes it call onCancelled, which resets the flag; the dialog is then
        // dismissed here.
        textViewCancel.setOnClickListener(v -> {
            terminateDownloadTask();
            dialogDownload.dismiss();
        });
    }

    /**
     * Styled like the download dialog: transparent, untitled and not cancelable.
     */
    private void initLoader() {
        dialogLoader = new Dialog(activity);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    /**
     * Posts to the UI thread, so callers such as doInBackground can use it from a worker thread.
     */
    public void showToast(String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Either object may never have been created, so each one is checked for null; cancel(true)
     * also interrupts the worker thread if it is running.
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
