/*
 * Acts as a loading screen: on creation it posts one request for the video list, keyed by the
 * stored fb_id and section "26", then waits for the Retrofit callback. The list from the reply is
 * left in the static DataCommutor.videosList, state shared outside this activity, and no Intent
 * extra is passed to the next screen.
 */
package com.Tordatia.livelines.ui.main.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.AllVideos;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.SharedPrefesHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoLoaderActivity extends AppCompatActivity {

    private SharedPrefesHelper sharedPrefesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_loader);
        sharedPrefesHelper = new SharedPrefesHelper(this);
        // Runs only after sharedPrefesHelper is assigned, because the request body reads the fb_id
        // from it.
        getVideosApiCall();
    }

    public void getVideosApiCall(){
        Map<String, String> body = new HashMap<>();
        body.put("fb_id", sharedPrefesHelper.getFbId());
        body.put("section", "26");

        // A new service is built on each call; "26" is sent both as its own argument and as the
        // body's section field.
        ApiInterface apiInterface = ApiClient.getRetrofit("https://api.cricket-app.example/reels/aps/").create(ApiInterface.class);
        apiInterface.getAllVideo("application/json; charset=utf-8",
                "26",
                body).enqueue(new Callback<AllVideos>() {
            @Override
            public void onResponse(Call<AllVideos> call, Response<AllVideos> response) {
                try {

                    // Every reply closes this screen, as an exception or a network failure does;
                    // only a 200 with videos opens AllVideoActivity first.
                    if (response.code()==200){
                        // Once the activity is destroyed, for example because the user left while
                        // the request was pending, nothing runs, not even finish().
                        if (!isDestroyed()){
                            // A null body or null msg list throws here or at size(), and the catch
                            // below then closes the screen.
                            DataCommutor.videosList = response.body().getMsg();
                            if (DataCommutor.videosList.size()!=0){
                                startActivity(new Intent(VideoLoaderActivity.this, AllVideoActivity.class));
                            }
                            // finish() runs after startActivity, so Back from the video list does
                            // not land on this loader again.
                            finish();
                        }
                    } else {
                        finish();
                    }

                }catch (Exception e){
                    finish();
                }

            }

            @Override
            public void onFailure(Call<AllVideos> call, Throwable t) {
                finish();
            }
        });
    }
}
