/*
 * Lists sounds from a remote API in pages, lets the user search them, preview them and download
 * one. The full list is shown through SoundsAdapter over allSoundList, paged by the page counter
 * and guarded by isApiCallOnGoing. A search swaps in an AudiosAdapter built from a single reply.
 * Previews run on a MediaPlayer managed by playSound and pauseSound. DownloadSoundTask saves the
 * chosen sound to external storage. The static from field then decides whether it is merged
 * through Utilities.mergeVideo or its path is handed back to PlaySoundActivity. The static id and
 * soundId carry the chosen sound to the task and to CreateVideoActivity.
 */
package com.Tordatia.livelines.ui.sounds;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Audios;
import com.Tordatia.livelines.model.Sounds;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.create.CreateVideoActivity;
import com.Tordatia.livelines.ui.sounds.adapter.AudiosAdapter;
import com.Tordatia.livelines.ui.sounds.adapter.SoundsAdapter;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoundListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ProgressBar progressBar, progress;
    /**
     * "0" means merge after download; any other value returns the path to PlaySoundActivity. This
     * class never resets it.
     */
    public static String from = "0";
    private RecyclerView rvSounds;
    private MediaPlayer mediaPlayer;
    private Dialog dialogLoader;
    /**
     * Set by downloadSound and used to name the downloaded file.
     */
    public static String id;
    /**
     * Copied to CreateVideoActivity.soundId after a download; nothing in this class assigns it.
     */
    public static String soundId = "";
    private SoundsAdapter soundsAdapter;
    private List<Sounds.Msg.SectionsSound> allSoundList;
    private EditText editTextSearch;
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * True from when getAllSounds sends a request until either callback runs.
     */
    private boolean isApiCallOnGoing = false;
    /**
     * Next page to request; starts at 1 and grows only after a non-empty page arrives.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_list);

        ivBack = findViewById(R.id.iv_back);
        progressBar = findViewById(R.id.progress_bar);
        progress = findViewById(R.id.progress);
        rvSounds = findViewById(R.id.rv_sounds);
        editTextSearch = findViewById(R.id.edt_sound);

        sharedPrefesHelper = new SharedPrefesHelper(this);
        allSoundList = new ArrayList<>();
        // The adapter shares this list, so add and clear take effect once notified.
        soundsAdapter = new SoundsAdapter(this, allSoundList);
        rvSounds.setLayoutManager(new LinearLayoutManager(this));
        rvSounds.setAdapter(soundsAdapter);
        // No item animator, so inserts and full refreshes do not animate rows.
        rvSounds.setItemAnimator(null);
        rvSounds.setItemViewCacheSize(250);
        ivBack.setOnClickListener(this);

        // Loads the next page once the last item is fully visible
        rvSounds.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls on a non-empty list of all sounds reach the end check (search
                // results come in one reply). The flag keeps a second request from starting while one
                // is in flight.
                if (recyclerView.getAdapter() == soundsAdapter && recyclerView.getAdapter().getItemCount() != 0 && dy > 0) {
                    LinearLayoutManager llm = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int lastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItemPosition != RecyclerView.NO_POSITION && (lastVisibleItemPosition == (recyclerView.getAdapter().getItemCount() - 1))) {
                        if (!isApiCallOnGoing)
                            getAllSounds();
                    }
                }
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text change restarts paging from the first page.
                page = 1;
                // Under two characters, including an emptied field, reloads the full list; e.g.
                // "ro" searches but "r" reloads. That reload's page-1 reply puts soundsAdapter
                // back in place of the search results.
                if (charSequence.length() < 2) {
                    if (!isApiCallOnGoing) {
                        getAllSounds();
                    }
                } else {
                    searchSounds(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        getAllSounds();

        initLoaderDialog();
    }

    /**
     * Sends the user's fb_id and the current page. The flag is set before the request is queued
     * and cleared in both callbacks.
     */
    private void getAllSounds() {
        progress.setVisibility(View.VISIBLE);
        isApiCallOnGoing = true;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("page", page);

        ApiClient.getRetrofit("https://api.example/reels/aps/").create(ApiInterface.class).getAllAudios("application/json; charset=utf-8", jsonObject).enqueue(new Callback<Sounds>() {
            @Override
            public void onResponse(Call<Sounds> call, Response<Sounds> response) {
                progressBar.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                isApiCallOnGoing = false;
                // A null body or an empty msg list throws inside this try and ends quietly, with
                // the flag and progress already cleared.
                try {
                    // Skips all view and list updates once the activity is destroyed.
                    if (!isDestroyed() && response.code() == 200) {
                        // An empty page leaves the list and page unchanged, so the next scroll to
                        // the end asks for the same page again.
                        if (response.body().getMsg().get(0).getSectionsSounds().size() != 0) {
                            // On page 1 the list is cleared and soundsAdapter reattached, so a
                            // refresh replaces the list rather than appending to it and also
                            // replaces any search adapter.
                            if (page == 1) {
                                rvSounds.setAdapter(null);
                                allSoundList.clear();
                                soundsAdapter.notifyDataSetChanged();
                                rvSounds.setAdapter(soundsAdapter);
                            }

                            // E.g. with 20 rows and a page of 20 more, rows 20 to 39 are reported
                            // as inserted.
                            int oldSize = allSoundList.size();
                            allSoundList.addAll(response.body().getMsg().get(0).getSectionsSounds());

                            if (page == 1)
                                soundsAdapter.notifyDataSetChanged();
                            else
                                soundsAdapter.notifyItemRangeInserted(oldSize, allSoundList.size() - oldSize);

                            page++;
                        }
                    }
                }
                catch (Exception ignored) {}

            }

            @Override
            public void onFailure(Call<Sounds> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                isApiCallOnGoing = false;
            }
        });
    }

    /**
     * Does not touch page or isApiCallOnGoing; each reply replaces the whole list.
     */
    private void searchSounds(String search) {
        progress.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "sound");
        jsonObject.addProperty("keyword", search);

        ApiClient.getRetrofit("https://api.example/reels/aps/").create(ApiInterface.class).searchSounds("application/json; charset=utf-8", jsonObject).enqueue(new Callback<Audios>() {
            @Override
            public void onResponse(Call<Audios> call, Response<Audios> response) {
                try {
                    if (!isDestroyed())
                        progress.setVisibility(View.GONE);
                    // An empty result leaves whatever adapter is showing.
                    if (response.code() == 200 && response.body().getMsg().size() != 0) {
                        rvSounds.setAdapter(null);
                        // A new AudiosAdapter per reply; with it attached, the scroll listener
                        // stops paging because the adapter is no longer soundsAdapter.
                        rvSounds.setAdapter(new AudiosAdapter(SoundListActivity.this, response.body().getMsg()));
                    }
                }
                catch (Exception ignored) {}
            }

            @Override
            public void onFailure(Call<Audios> call, Throwable t) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stops any earlier preview before starting a new player.
     */
    public void playSound(String url) {
        pauseSound();
        // A preview started from the search results ends the one the full list shows as playing.
        if (rvSounds.getAdapter() != soundsAdapter)
            soundsAdapter.pauseSound();

        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(mp -> mp.start());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The catch covers the case where no player exists yet or it was already released.
     */
    public void pauseSound() {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        catch (Exception ignored) { }
    }

    /**
     * Stores id statically for DownloadSoundTask's file name and stops any preview. The task
     * starts only if the permission check passes.
     */
    public void downloadSound(String url, String id) {
        SoundListActivity.id = id;

        pauseSound();
        if (Utilities.isFilePermissionGranted(this))
            new DownloadSoundTask().execute(url);
    }

    /**
     * doInBackground returns the saved file name or null. onPostExecute then acts on it on the UI
     * thread.
     */
    private class DownloadSoundTask extends AsyncTask<String, String, String> {

        private String soundUrl;
        private String filePath;

        @Override
        protected String doInBackground(String... url) {
            soundUrl = url[0];
            String fileName = "";

            try {
                // E.g. id "42" gives "tmp_audio_42.aac".
                fileName = "tmp_audio_" + id + ".aac";
                // filePath is set before the exists check, so a cached file still gives
                // onPostExecute its full path.
                filePath = new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files/" + fileName).getPath();

                // Already downloaded earlier
                if (new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files/" + fileName).exists())
                    return fileName;

                // The loader shows only when a real download happens, posted to the UI thread
                // since this runs on a background thread.
                runOnUiThread(() -> dialogLoader.show());

                File directory = new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files");

                if (!directory.exists())
                    directory.mkdirs();

                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(soundUrl).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();

                FileOutputStream fileOutputStream = new FileOutputStream(new File(directory, fileName));
                InputStream inputStream = httpURLConnection.getInputStream();
                int bytesRead;
                byte[] buffer = new byte[1024];

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }

                fileOutputStream.close();

            }
            catch (Exception ignored) {
                // A partial file would pass the exists check above next time, so it goes. Null
                // tells onPostExecute that there is no sound to go on with.
                new File(filePath).delete();
                showToast("Something went wrong! Try again");
                return null;
            }

            return fileName;
        }

        @Override
        protected void onPostExecute(String backgroundSound) {
            super.onPostExecute(backgroundSound);
            runOnUiThread(() -> {
                dialogLoader.dismiss();
                if (backgroundSound == null)
                    return;
                // Passes the bare file name, not the full path, to CreateVideoActivity.
                CreateVideoActivity.soundFileName = backgroundSound;
                CreateVideoActivity.soundId = SoundListActivity.soundId;
                if (from.equalsIgnoreCase("0")) {
                    DataCommutor.mergeFromActivity = 1;
                    Utilities.mergeVideo(SoundListActivity.this, backgroundSound);
                }
                else {
                    // PlaySoundActivity only reads audioUrl when its toggle starts playback, so
                    // the new file plays on the next toggle.
                    PlaySoundActivity.audioUrl = filePath;
                    finish();
                }
            });
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            showToast("Download cancelled!");
            runOnUiThread(()-> dialogLoader.dismiss());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops both the adapter's preview and this activity's own player.
        soundsAdapter.pauseSound();
        pauseSound();
    }

    /**
     * Built in onCreate, before any download can show it. It cannot be cancelled, so it stays up
     * until the task dismisses it.
     */
    public void initLoaderDialog() {
        dialogLoader = new Dialog(this);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    public void showToast(String text) {
        // Posts to the UI thread so doInBackground can call it.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SoundListActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
