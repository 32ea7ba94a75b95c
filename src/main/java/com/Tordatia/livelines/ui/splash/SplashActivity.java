/*
 * Runs on launch: it resets three stored ground filters, deletes the cache directory and a temp
 * folder through shell rm, then fetches Firebase Remote Config values into SharedPrefesHelper.
 * Once the fetch completes, startHomeActivity routes the user. Without a stored fb id, it opens
 * AuthActivity after two seconds. With one, it requests the video list through Retrofit, stores it
 * in DataCommutor.videosList and opens AllVideoActivity. activityHoldDelay is shared by both paths
 * and is cut by the request's duration, so the splash lasts about two seconds in all.
 */
package com.Tordatia.livelines.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.AllVideos;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.main.video.AllVideoActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private SharedPrefesHelper sharedPrefesHelper;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Minimum time in ms the splash stays up. getVideosApiCall subtracts the request's round trip
     * from it.
     */
    private int activityHoldDelay=2000;
    /**
     * The last four digits of System.currentTimeMillis at request and at response, that is,
     * milliseconds modulo 10000 for a 13-digit value.
     */
    private int callStartTime=0,callEndTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Utilities.setDarkStatusBar(this);

        sharedPrefesHelper = new SharedPrefesHelper(this);
        // Ground filters are reset on every launch: places and balls become an empty JSON array,
        // and type becomes an empty string.
        sharedPrefesHelper.setGroundFilterPlaces("[]");
        sharedPrefesHelper.setGroundFilterType("");
        sharedPrefesHelper.setGroundFilterBalls("[]");

        // Both deletions run before the config fetch. Runtime.exec starts rm and returns without
        // waiting, so the deletion overlaps the rest of startup.
        clearLocalCache();
        clearTempFiles();

        fetchFirebaseRemoteConfigData();
    }

    private void fetchFirebaseRemoteConfigData() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 makes each fetch go to the server instead of reusing
        // cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate();

        // These are defaults for every key read below, so getString returns an empty string for
        // any key the server does not supply.
        Map<String, Object> defaultConfigMap = new HashMap<>();
        defaultConfigMap.put("true_caller_enable", "");
        defaultConfigMap.put("banner_ad_id", "");
        defaultConfigMap.put("native_ad_id", "");
        defaultConfigMap.put("interstitial_ad_id", "");
        defaultConfigMap.put("app_open_id", "");

        mFirebaseRemoteConfig.setDefaultsAsync(defaultConfigMap);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Stored ids are overwritten only on success. A failed fetch navigates
                        // from the failure listener, so navigation goes ahead once either way.
                        if (task.isSuccessful()) {
                            sharedPrefesHelper.setTrueCallerEnabled(mFirebaseRemoteConfig.getString("true_caller_enable"));
                            sharedPrefesHelper.setBannerAdId(mFirebaseRemoteConfig.getString("banner_ad_id"));
                            sharedPrefesHelper.setNativeAdId(mFirebaseRemoteConfig.getString("native_ad_id"));
                            sharedPrefesHelper.setInterstitialAdId(mFirebaseRemoteConfig.getString("interstitial_ad_id"));
                            sharedPrefesHelper.setAppOpenAdId(mFirebaseRemoteConfig.getString("app_open_id"));
                            startHomeActivity();
                        }
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        startHomeActivity();
                    }
                });
    }

    private void startHomeActivity() {
        // An empty stored fb id, or "0", sends the user to AuthActivity after the full delay.
        // Otherwise navigation waits for the video request.
        if (sharedPrefesHelper.getFbId().isEmpty() || sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, AuthActivity.class));
                    finish();
                }
            }, activityHoldDelay);
        } else {
            getVideosApiCall();
        }
    }

    public void getVideosApiCall() {

        Map<String, String> par = new HashMap<>();
        par.put("fb_id", sharedPrefesHelper.getFbId());
        par.put("section", "26");
        String msTime=String.valueOf(System.currentTimeMillis());
        // Characters 9 to 12 of a 13-digit millisecond string are its last four digits, giving a
        // value from 0 to 9999.
        callStartTime=Integer.valueOf(msTime.substring(9,13));
        ApiInterface apiInterface = ApiClient.getRetrofit("https://app.example/media/aps/").create(ApiInterface.class);
        Call<AllVideos> call = apiInterface.getAllVideo("application/json; charset=utf-8", "26", par);
        call.enqueue(new Callback<AllVideos>() {
            @Override
            public void onResponse(Call<AllVideos> call, Response<AllVideos> response) {
                try {
                    // Any status other than 200, any exception while handling the response, and a
                    // network failure below all just finish the splash.
                    if (response.code() == 200) {
                        // No delayed navigation is posted once the activity has been destroyed.
                        if (!isDestroyed()) {
                            String msTime=String.valueOf(System.currentTimeMillis());
                            callEndTime=Integer.valueOf(msTime.substring(9,13));
                            // Adding 10000 before the modulo handles the four-digit counter
                            // wrapping: a start of 9500 and an end of 300 give (300 - 9500 +
                            // 10000) % 10000 = 800 ms.
                            int timeDiff=(callEndTime-callStartTime+10000)%10000;
                            // A call over 2000 ms shows the next screen at once. Otherwise only
                            // the remainder is waited, for example 2000 - 800 = 1200 ms.
                            if (timeDiff>2000)
                                activityHoldDelay=0;
                            else
                                activityHoldDelay=activityHoldDelay-timeDiff;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // The list is handed on through the static
                                    // DataCommutor.videosList. An empty list finishes the splash
                                    // without opening AllVideoActivity.
                                    DataCommutor.videosList = response.body().getMsg();
                                    if (DataCommutor.videosList.size() != 0) {
                                        Intent intent = new Intent(SplashActivity.this, AllVideoActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                }
                            }, activityHoldDelay);
                        }
                    } else finish();
                } catch (Exception e) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AllVideos> call, Throwable t) {
                finish();
            }
        });
    }


    private void clearLocalCache() {
        // The cache directory path is appended to an rm -r command string and run as a separate
        // process. If the process fails to start, the failure is only logged.
        File dir = new File(this.getCacheDir().getPath());
        if (dir.exists()) {
            String deleteCmd = "rm -r " + dir;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearTempFiles() {
        // Temp files live in a folder under the external storage root; nothing is run if that
        // folder is absent.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Score 11/temp_files");
        if (dir.exists()) {
            // Pass the path as a single argument; it contains a space
            String[] deleteCmd = {"rm", "-r", dir.getPath()};
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
