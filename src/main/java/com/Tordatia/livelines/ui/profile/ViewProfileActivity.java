/*
 * Shows a profile and its video grid, either the signed-in user's own or another user's, chosen by
 * the "type" intent extra. onCreate resets the shared static profile for the own screen, then
 * fetches the profile. Only on success does it chain the videos request, which fills the counters
 * and the grid and stores the reply in DataCommutor. Any profile failure closes the screen. The
 * static profile is what EditProfileActivity edits and writes back, and onResume redraws the
 * header each time the screen returns.
 */
package com.Tordatia.livelines.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.MyVideos;
import com.Tordatia.livelines.model.Profile;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.profile.adapter.VideosAdapter;
import com.Tordatia.livelines.utils.CircleTransform;
import com.Tordatia.livelines.utils.DataCommutor;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewProfileActivity extends AppCompatActivity implements View.OnClickListener {

    // Views
    private TextView tvUserName, tvLikes, tvVideos, tvFollowers, tvFollowing;
    private ImageView ivBack, ivEdit, ivUserImage, ivLogout;
    private ProgressBar progressBar;
    private RecyclerView rvVideos;

    // Other variables
    private SharedPrefesHelper sharedPrefesHelper;
    private VideosAdapter videosAdapter;
    /**
     * Shared with videosAdapter; it only grows, once per successful videos fetch.
     */
    private List<MyVideos.Msg.UserVideo> myVideoList;
    /**
     * The user being shown: the fb_id extra for type "0", otherwise the stored own id.
     */
    private String fbId;
    /**
     * This screen's last videos reply, kept so onResume can put it back into DataCommutor.
     */
    private MyVideos.Msg myVideos;
    /**
     * This field is shared with EditProfileActivity and holds the signed-in user's profile only:
     * another user's screen neither resets nor fills it. It is reset in initData, so editing stays
     * disabled until this screen's own fetch succeeds.
     */
    public static Profile.Msg profile;

    // Entry point
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);
        initViews();
        initOnClickListeners();
        // Must precede getProfile, since it sets fbId and resets profile before the fetch can fill
        // it.
        initData();
        getProfile();
    }


    // Initialize views
    private void initViews() {
        tvUserName = findViewById(R.id.tv_user_name);
        tvLikes = findViewById(R.id.tv_likes);
        tvVideos = findViewById(R.id.tv_videos);
        tvFollowers = findViewById(R.id.tv_followers);
        tvFollowing = findViewById(R.id.tv_following);
        ivBack = findViewById(R.id.iv_back);
        ivEdit = findViewById(R.id.iv_edit);
        progressBar = findViewById(R.id.progress_bar);
        ivUserImage = findViewById(R.id.iv_user_image);
        rvVideos = findViewById(R.id.rv_videos);
        ivLogout = findViewById(R.id.iv_logout);
    }

    // On click listeners
    private void initOnClickListeners() {
        ivBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivLogout.setOnClickListener(this);
    }

    // Initialize data
    private void initData() {
        sharedPrefesHelper = new SharedPrefesHelper(this);
        myVideoList = new ArrayList<>();
        // The adapter shares this list, so addAll plus notifyDataSetChanged refreshes the grid.
        videosAdapter = new VideosAdapter(this, myVideoList);
        rvVideos.setLayoutManager(new GridLayoutManager(this, 3));
        rvVideos.setAdapter(videosAdapter);
        // With no item animator, notifyDataSetChanged redraws without animation; the 250-view
        // cache keeps offscreen thumbnails bound while scrolling.
        rvVideos.setItemAnimator(null);
        rvVideos.setItemViewCacheSize(250);
        // The type extra is required, and a missing one throws here; "0" means another user's
        // profile.
        if (!getIntent().getStringExtra("type").equalsIgnoreCase("0"))
            profile = null;
         if (getIntent().getStringExtra("type").equalsIgnoreCase("0")) {
            ivEdit.setVisibility(View.GONE);
            ivLogout.setVisibility(View.GONE);

            // For another user, edit and logout are hidden and the id comes from the fb_id extra.
            fbId = getIntent().getExtras().getString("fb_id");
        } else {
            fbId = sharedPrefesHelper.getFbId();
        }
    }

    // On click listener implementations
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_edit:
                // profile is null until this screen's own fetch succeeds, so a tap before that
                // only shows a toast.
                if (profile != null) {
                    startActivity(new Intent(this, EditProfileActivity.class));
                } else
                    showToast("Please try after some time!");
                break;

            case R.id.iv_logout:
                // finishAffinity closes this activity and those below it in the task, so back from
                // the auth screen does not return here.
                startActivity(new Intent(this, AuthActivity.class));
                finishAffinity();
                break;

            default:
        }
    }

    // Get profile details
    private void getProfile() {
        // The bar stays visible through both requests and is hidden only in getMyVideos'
        // callbacks; a profile failure finishes the screen instead.
        progressBar.setVisibility(View.VISIBLE);
        JsonObject object = new JsonObject();
        object.addProperty("fb_id", fbId);
        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        Call<Profile> call = apiInterface.getProfile("application/json; charset=utf-8", object);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    if (!isDestroyed())
                        if (response.code() == 200 && response.body().getCode().equalsIgnoreCase("200")) {
                            Profile.Msg msg = response.body().getMsg().get(0);
                            // Only the own-profile screen stores the reply in the shared field.
                            if (!getIntent().getStringExtra("type").equalsIgnoreCase("0"))
                                profile = msg;
                            updateViews();
                            // The videos request starts only after the profile succeeded.
                            getMyVideos();
                        } else finish();
                } catch (Exception e) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                finish();
            }
        });
    }

    // Get the videos of this user
    private void getMyVideos() {
        JsonObject object = new JsonObject();
        object.addProperty("fb_id", fbId);
        object.addProperty("my_fb_id", sharedPrefesHelper.getFbId());
        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        Call<MyVideos> call = apiInterface.getMyVideos("application/json; charset=utf-8", object);
        call.enqueue(new Callback<MyVideos>() {
            @Override
            public void onResponse(Call<MyVideos> call, Response<MyVideos> response) {
                // Hidden on any reply, even when the activity is gone or the body is unusable.
                progressBar.setVisibility(View.GONE);
                try {
                    if (response.code() == 200 && !isDestroyed()) {
                        // Totals arrive as strings parsed with Long.valueOf; a non-numeric total
                        // throws into the empty catch, leaving the grid unfilled although
                        // DataCommutor is already set.
                        DataCommutor.myVideosResponse = myVideos = response.body().getMsg().get(0);
                        tvLikes.setText(Utilities.getCountInStandard(Long.valueOf(response.body().getMsg().get(0).getTotalLikes()).longValue()));
                        tvVideos.setText(Utilities.getCountInStandard(response.body().getMsg().get(0).getUserVideos().size()));
                        tvFollowers.setText(Utilities.getCountInStandard(Long.valueOf(response.body().getMsg().get(0).getTotalFans()).longValue()));
                        tvFollowing.setText(Utilities.getCountInStandard(Long.valueOf(response.body().getMsg().get(0).getTotalFollowing()).longValue()));

                        // Appends to the adapter's list; this runs once per successful profile
                        // fetch, so entries are not doubled within one screen.
                        myVideoList.addAll(response.body().getMsg().get(0).getUserVideos());
                        videosAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<MyVideos> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Draws the header from the fetched profile when there is one, then overwrites it: for type
     * "1" from the prefs just written from that profile, otherwise from the name and image extras.
     * On the first resume, before the fetch returns, only the second step applies.
     */
    private void updateViews() {
        if (profile != null) {
            // Only type "1" copies the profile into the prefs, as EditProfileActivity does after a
            // save.
            if(getIntent().getStringExtra("type").equalsIgnoreCase("1")) {
                sharedPrefesHelper.setImage(profile.getProfilePic());
                sharedPrefesHelper.setName(profile.getFirstName());
                sharedPrefesHelper.setLocation(profile.getLocation());
            }
            tvUserName.setText(profile.getFirstName());
            Glide.with(this)
                    .load(profile.getProfilePic())
                    .placeholder(getDrawable(R.drawable.ic_user))
                    .transform(new CircleTransform(this))
                    .into(ivUserImage);
        }
        try {
             if(getIntent().getStringExtra("type").equalsIgnoreCase("1")) {
                 tvUserName.setText(sharedPrefesHelper.getName());
                 Glide.with(this)
                         .load(sharedPrefesHelper.getImage())
                         .placeholder(getDrawable(R.drawable.ic_user))
                         .transform(new CircleTransform(this))
                         .into(ivUserImage);
             }else {
                 tvUserName.setText(getIntent().getStringExtra("name"));
                 Glide.with(this)
                         .load(getIntent().getStringExtra("image"))
                         .placeholder(getDrawable(R.drawable.ic_user))
                         .transform(new CircleTransform(this))
                         .into(ivUserImage);
             }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after returning from EditProfileActivity, whose save has already
        // replaced profile and the prefs, so the header shows the edited name and picture.
        updateViews();
        // Another profile opened on top shared its videos; the grid opens this screen's own again.
        if (myVideos != null)
            DataCommutor.myVideosResponse = myVideos;
    }


    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
