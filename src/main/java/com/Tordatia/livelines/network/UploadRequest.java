/*
 * Uploads a video and form fields to the backend as a multipart POST while a blocking loader
 * dialog shows on the given activity. Callers add parts with addString and addVideoFile, then call
 * execute, which runs the request on an AsyncTask. The worker builds the body and headers and
 * sends it, and the outcome is reported by toast. A response whose code field is 200 also closes
 * the activity.
 */
package com.Tordatia.livelines.network;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UploadRequest {
    public Activity activity;

    private SharedPrefesHelper sharedPrefesHelper;
    private Dialog dialogLoader;

    public MultipartBuilder builder = null;
    private OkHttpClient client = null;

    /**
     * Allows 20 seconds to connect but five minutes each to write and read, leaving room for a
     * large video body and the server's reply.
     */
    public UploadRequest(Activity activity) {
        this.activity = activity;
        builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);
        client = new OkHttpClient();
        sharedPrefesHelper = new SharedPrefesHelper(activity);

        client.setConnectTimeout(20, TimeUnit.SECONDS);
        client.setWriteTimeout(5, TimeUnit.MINUTES);
        client.setReadTimeout(5, TimeUnit.MINUTES);

        initLoader();
    }

    public void addString (String key, String value) {
        builder.addFormDataPart(key, value);
    }

    /**
     * The file is streamed from filePath only when the request body is written, so it must still
     * exist when the upload runs, not just when this is called.
     */
    public void addVideoFile (String key, String filePath, String fileName) {
        builder.addFormDataPart(key, fileName, RequestBody.create(MediaType.parse("video/mp4"), new File(filePath)));
    }

    /**
     * Returns an empty string at once; the real outcome arrives later in onPostExecute on the UI
     * thread.
     */
    public String execute () {
        new send().execute();
        return "";
    }

    public class send extends AsyncTask<UploadRequest, Void, String> {
        @Override
        protected String doInBackground(UploadRequest... params) {
            String res = null;
            try {
                // Runs on a background thread, so showLoader posts the dialog work to the UI
                // thread.
                showLoader();
                Headers.Builder builder_headers = new Headers.Builder();
                builder_headers.add("fb-id", sharedPrefesHelper.getFbId());
                builder_headers.add("version", ApiEndPoints.VERSION);
                builder_headers.add("device", ApiEndPoints.DEVICE);
                builder_headers.add("deviceid", Utilities.getAndroidId(activity));

                RequestBody requestBody = builder.build();

                Request request = new Request.Builder().url(ApiEndPoints.API_URL + ApiEndPoints.UPLOAD_VIDEO)
                        .post(requestBody).headers(builder_headers.build()).build();

                Response response = client.newCall(request).execute();
                // Any non-success status becomes an exception, leaving res null; the body is
                // closed first so the connection is released.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException();
                }

                if(response.isSuccessful()) {
                    res = response.body().string();
                }
            } catch (Exception e) {
                // A network failure or non-success status dismisses the loader with the exception
                // message and leaves res null.
                hideLoader(e.getMessage());
            } finally {
                // The request can only be sent once; release the builder and client
                builder = null;
                if (client != null)
                    client = null;

                System.gc();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null result after any failure makes this parse throw, so the catch below
                // reports the failure; getString returns a numeric code as text, so 200 and "200"
                // both match.
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.getString("code");
                if (code.equalsIgnoreCase("200")) {
                    hideLoader("Video Successfully Uploaded!");
                    // Only on success is the hosting activity finished, after the toast has been
                    // queued.
                    activity.finish();
                } else
                    hideLoader("Failed to upload video!");
            } catch (Exception e) {
                try {
                    hideLoader("Failed to upload video!");
                } catch (Exception ex) {}
            }
        }
    }

    private void initLoader() {
        dialogLoader = new Dialog(activity);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature has to come before setContentView, which is why the title is
        // removed first; the dialog is non-cancelable so the user can't dismiss it mid-upload.
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    public void showLoader() {
        activity.runOnUiThread(() -> dialogLoader.show());
    }

    public void hideLoader(String message) {
        activity.runOnUiThread(() -> {
            dialogLoader.dismiss();
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        });
    }
}
