package com.Tordatia.livelines.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.ui.create.CreateVideoActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utilities {
    /**
     * Request codes the screens read back in onActivityResult.
     */
    public static final int REQUEST_PICK = 201, REQUEST_RECORD = 203, REQUEST_PERMISSIONS = 100;

    /**
     * Black status bar with light icons, for the full-screen video screens.
     */
    public static void setDarkStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.BLACK);
    }

    /**
     * White status bar with dark icons, for the light sign-in screens.
     */
    public static void setLightStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 999 stays "999"; larger counts get one decimal, cut not rounded: 1250 is "1.2K",
     * 3000000 is "3M".
     */
    public static String getCountInStandard(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        String units = "KMBT";
        int unit = 0;
        double value = count / 1000.0;
        while (value >= 1000 && unit < units.length() - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.valueOf(Math.floor(value * 10) / 10);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + units.charAt(unit);
    }

    /**
     * @param time epoch seconds
     * @return e.g. "Just now", "1 minute ago", "5 hours ago", "2 years ago"
     */
    public static String getTimeAgo(long time) {
        long seconds = System.currentTimeMillis() / 1000 - time;
        if (seconds < 60) {
            return "Just now";
        }
        String[] units = {"minute", "hour", "day", "month", "year"};
        long[] lengths = {60, 3600, 86400, 2592000, 31536000};
        int unit = lengths.length - 1;
        while (seconds < lengths[unit]) {
            unit--;
        }
        long count = seconds / lengths[unit];
        return count + " " + units[unit] + (count == 1 ? "" : "s") + " ago";
    }

    /**
     * True when storage may be read and written; otherwise asks for it and returns false.
     */
    public static boolean isFilePermissionGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True when the camera may be used; otherwise asks for it and returns false.
     */
    public static boolean isCameraPermissionGranted(Activity activity) {
        return isPermissionGranted(activity, Manifest.permission.CAMERA);
    }

    private static boolean isPermissionGranted(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void loadImage(Activity activity, String url, ImageView imageView) {
        Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.ic_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Shares a home feed post as text: its title and description (both HTML) and its image link.
     */
    public static void sharePost(Activity activity, String title, String description, String imageUrl) {
        String text = Html.fromHtml(title) + "\n\n" + Html.fromHtml(description) + "\n\n" + imageUrl;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(title).toString());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Shares the title and the text, with the image when withImage is set.
     */
    public static void share(Activity activity, String title, String text, boolean withImage, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(withImage ? "image/*" : "text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + text);
        if (withImage) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Sends the video file to the app of the given package, or through a chooser when the
     * package is empty.
     */
    public static void shareVideo(Activity activity, String packageName, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        if (packageName.isEmpty()) {
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        } else {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        }
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public static void pickVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * The camera app hands the recording back as the result's data uri.
     */
    public static void recordVideo(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
        activity.startActivityForResult(intent, REQUEST_RECORD);
    }

    /**
     * Makes the clip to upload from the chosen clip (CreateVideoActivity.mainFile) and the sound
     * soundFileName (AAC in ADTS) in "Score 11/temp_files": the clip's picture with the sound as
     * its audio, cut to the clip's length, set as CreateVideoActivity.videoFile and uri. Then the
     * caller named by DataCommutor.mergeFromActivity goes on: CreateVideoActivity (0) plays the
     * result; SoundListActivity (1) closes, and CreateVideoActivity plays it on resume.
     */
    public static void mergeVideo(Activity activity, String soundFileName) {
        if (CreateVideoActivity.mainFile != null) {
            File output = new File(activity.getCacheDir(), "merged_video.mp4");
            File sound = new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files/" + soundFileName);
            try (Track audio = new AACTrackImpl(new FileDataSourceImpl(sound));
                 FileOutputStream outputStream = new FileOutputStream(output)) {
                Movie clip = MovieCreator.build(CreateVideoActivity.mainFile.getPath());
                Movie movie = new Movie();
                long length = 0; // the clip's length in the sound's timescale
                for (Track track : clip.getTracks()) {
                    if (track.getHandler().equals("vide")) {
                        // Its edit list is dropped: the muxer would write it in a timescale other
                        // than the movie's, and players would show no picture.
                        track.getEdits().clear();
                        movie.addTrack(track);
                        length = Math.max(length, track.getDuration() * audio.getTrackMetaData().getTimescale()
                                / track.getTrackMetaData().getTimescale());
                    }
                }
                long[] durations = audio.getSampleDurations();
                int samples = 0;
                for (long time = 0; samples < durations.length && time < length; time += durations[samples++]) {
                }
                movie.addTrack(new ClippedTrack(audio, 0, samples));
                new DefaultMp4Builder().build(movie).writeContainer(outputStream.getChannel());
                for (Track track : clip.getTracks()) {
                    track.close();
                }
                CreateVideoActivity.videoFile = output;
                CreateVideoActivity.uri = Uri.fromFile(output);
            } catch (IOException e) {
                Toast.makeText(activity, "Something went wrong! Try again", Toast.LENGTH_SHORT).show();
            }
        }
        if (DataCommutor.mergeFromActivity == 0) {
            ((CreateVideoActivity) activity).playMergedVideo();
        } else {
            activity.finish();
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public interface DateValidator {
        boolean isValid(String date);
    }

    /**
     * Accepts only real dates in the given pattern: with "dd-MM-yyyy", "31-02-2020" fails.
     */
    public static class DateValidatorUsingDateFormat implements DateValidator {
        private final String dateFormat;

        public DateValidatorUsingDateFormat(String dateFormat) {
            this.dateFormat = dateFormat;
        }

        @Override
        public boolean isValid(String date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
            simpleDateFormat.setLenient(false);
            try {
                simpleDateFormat.parse(date);
            } catch (ParseException e) {
                return false;
            }
            return true;
        }
    }
}
