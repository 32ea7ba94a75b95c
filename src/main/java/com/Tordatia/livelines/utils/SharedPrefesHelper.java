package com.Tordatia.livelines.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The signed-in user, the ground filter and the Remote Config values, kept in one preferences
 * file. Getters never return null: a signed-out user has fb id "0".
 */
public class SharedPrefesHelper {
    private static final String PREFS_NAME = "score11_prefs";
    private final SharedPreferences preferences;

    public SharedPrefesHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Reads a JSON array of strings stored by the filter setters into a new, mutable list.
     */
    private List<String> getList(String key) {
        return new Gson().fromJson(get(key, "[]"), new TypeToken<List<String>>() {
        }.getType());
    }

    public String getFbId() {
        return get("fb_id", "0");
    }

    public void setFbId(String fbId) {
        set("fb_id", fbId);
    }

    public String getName() {
        return get("name", "");
    }

    public void setName(String name) {
        set("name", name);
    }

    public String getImage() {
        return get("image", "");
    }

    public void setImage(String image) {
        set("image", image);
    }

    public void setLocation(String location) {
        set("location", location);
    }

    public List<String> getGroundFilterPlaces() {
        return getList("ground_filter_places");
    }

    /**
     * @param places a JSON array of location names, e.g. "[]"
     */
    public void setGroundFilterPlaces(String places) {
        set("ground_filter_places", places);
    }

    public List<String> getGroundFilterBalls() {
        return getList("ground_filter_balls");
    }

    /**
     * @param balls a JSON array of ball types ("T", "L"), e.g. "[]"
     */
    public void setGroundFilterBalls(String balls) {
        set("ground_filter_balls", balls);
    }

    public String getGroundFilterType() {
        return get("ground_filter_type", "");
    }

    public void setGroundFilterType(String type) {
        set("ground_filter_type", type);
    }

    public String getTrueCallerEnabled() {
        return get("true_caller_enable", "");
    }

    public void setTrueCallerEnabled(String enabled) {
        set("true_caller_enable", enabled);
    }

    public void setBannerAdId(String id) {
        set("banner_ad_id", id);
    }

    public void setNativeAdId(String id) {
        set("native_ad_id", id);
    }

    public void setInterstitialAdId(String id) {
        set("interstitial_ad_id", id);
    }

    public void setAppOpenAdId(String id) {
        set("app_open_id", id);
    }

    /**
     * Empty until setVideoFirstTimeOpen has been called once.
     */
    public String isVideoFirstTimeOpen() {
        return get("video_first_time_open", "");
    }

    public void setVideoFirstTimeOpen() {
        set("video_first_time_open", "1");
    }
}
