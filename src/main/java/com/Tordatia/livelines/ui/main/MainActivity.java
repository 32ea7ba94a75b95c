/*
 * Hosts a bottom tab bar that swaps four content fragments into one frame, picks the starting tab
 * from the "fragment" intent extra, and opens the filter screen after fetching locations. onCreate
 * builds the views, listeners and loader dialog before it chooses a tab, because setFragment uses
 * the tab views and the fragments created in initViews. setFragment records currentFragment, and
 * onClick compares against it to decide whether to replace the tab with a fresh fragment or
 * refresh the one already shown. getLocations fills the static FilterFragment.locations list read
 * by the filter screen, and onResume recomputes the filter badge from the stored ground filters.
 */
package com.Tordatia.livelines.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.DataList;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.filter.FilterActivity;
import com.Tordatia.livelines.ui.filter.FilterFragment;
import com.Tordatia.livelines.ui.main.ground.GroundFragment;
import com.Tordatia.livelines.ui.main.home.HomeFragment;
import com.Tordatia.livelines.ui.main.match.MatchFragment;
import com.Tordatia.livelines.ui.main.pavilion.PavilionFragment;
import com.Tordatia.livelines.ui.profile.ViewProfileActivity;
import com.Tordatia.livelines.utils.CircleTransform;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout relativeLayoutHome, relativeLayoutMatches, relativeLayoutVideo, relativeLayoutGround, relativeLayoutPavilion;
    private LinearLayout layoutFilter;
    private ImageView imageViewHome, imageViewMatches, imageViewGround, imageViewPavilion, imageViewUser;
    private TextView textViewHome, textViewMatches, textViewGround, textViewPavilion, textViewFilterCount;
    private Dialog dialogLoader;
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * Holds the tab fragment last passed to setFragment; onClick and setFragment compare it by
     * identity against the four fragment fields below.
     */
    private Fragment currentFragment;
    private HomeFragment homeFragment;
    private GroundFragment groundFragment;
    private MatchFragment matchFragment;
    private PavilionFragment pavilionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initOnClickListeners();
        initLoader();
        // An unknown value leaves the frame empty
        int tabIndex = -1;
        // The extra is expected to be a string "0" to "3", mapped in order to home, matches,
        // ground and pavilion; any other string leaves tabIndex at -1.
        String fragment = getIntent().getExtras().getString("fragment");

        switch (fragment){
            case "0":
                tabIndex = 0;
                break;

            case "1":
                tabIndex = 1;
                break;

            case "2":
                tabIndex = 2;
                break;

            case "3":
                tabIndex = 3;
                break;
        }

        // Only indices 0 to 3 call setFragment, so until the user taps a tab the frame shows
        // nothing and currentFragment stays null.
        switch (tabIndex) {
            case 0:
                setFragment(homeFragment);
                break;

            case 1:
                setFragment(matchFragment);
                break;

            case 2:
                setFragment(groundFragment);
                break;

            case 3:
                setFragment(pavilionFragment);
                break;
        }
    }

    private void initViews() {
        // The fragments are created before any tab is chosen so that onCreate can hand them to
        // setFragment; onClick later swaps in fresh instances.
        homeFragment = new HomeFragment();
        groundFragment = new GroundFragment();
        matchFragment = new MatchFragment();
        pavilionFragment = new PavilionFragment();
        relativeLayoutHome = findViewById(R.id.rl_home);
        relativeLayoutMatches = findViewById(R.id.rl_matches);
        relativeLayoutVideo = findViewById(R.id.rl_video);
        relativeLayoutGround = findViewById(R.id.rl_ground);
        relativeLayoutPavilion = findViewById(R.id.rl_pavilion);
        imageViewUser = findViewById(R.id.iv_user);
        imageViewHome = findViewById(R.id.iv_home);
        imageViewMatches = findViewById(R.id.iv_matches);
        imageViewGround = findViewById(R.id.iv_ground);
        imageViewPavilion = findViewById(R.id.iv_pavilion);
        textViewFilterCount = findViewById(R.id.tv_filter_count);
        textViewHome = findViewById(R.id.tv_home);
        textViewMatches = findViewById(R.id.tv_matches);
        textViewGround = findViewById(R.id.tv_ground);
        textViewPavilion = findViewById(R.id.tv_pavilion);
        layoutFilter = findViewById(R.id.ll_filter);
        sharedPrefesHelper = new SharedPrefesHelper(this);
        // Loads the stored profile image into the avatar with a circular transform and the ic_user
        // placeholder; any exception from setting up the load is ignored, leaving the avatar as
        // laid out.
        try {
            Glide.with(MainActivity.this)
                    .load(sharedPrefesHelper.getImage())
                    .placeholder(MainActivity.this.getDrawable(R.drawable.ic_user))
                    .transform(new CircleTransform(this))
                    .into(imageViewUser);
        } catch (Exception ignored) {
        }
    }

    private void initOnClickListeners() {
        relativeLayoutHome.setOnClickListener(this);
        relativeLayoutMatches.setOnClickListener(this);
        relativeLayoutVideo.setOnClickListener(this);
        relativeLayoutGround.setOnClickListener(this);
        relativeLayoutPavilion.setOnClickListener(this);
        layoutFilter.setOnClickListener(this);
        imageViewUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_video:
                // The rl_video tab closes this activity instead of switching fragments.
                finish();
                break;

            case R.id.rl_home:
                // Tapping a different tab builds a new fragment, so it starts again from page one.
                // Tapping the tab already shown only refreshes when more than 15 seconds have
                // passed since the static clickTime stamp, in seconds: with a stamp of 1000, a tap
                // at 1016 gives 16 > 15 and refreshes, while a tap at 1015 does nothing.
                if (currentFragment != homeFragment) {
                    homeFragment = new HomeFragment();
                    setFragment(homeFragment);
                } else if ((System.currentTimeMillis() / 1000) - HomeFragment.clickTime > 15) {
                    homeFragment.refreshData();
                }
                break;

            case R.id.rl_matches:
                if (currentFragment != matchFragment) {
                    matchFragment = new MatchFragment();
                    setFragment(matchFragment);
                } else if ((System.currentTimeMillis() / 1000) - HomeFragment.clickTime > 15) {
                    matchFragment.refreshData();
                }
                break;

            case R.id.rl_ground:
                if (currentFragment != groundFragment) {
                    groundFragment = new GroundFragment();
                    setFragment(groundFragment);
                } else if ((System.currentTimeMillis() / 1000) - GroundFragment.clickTime > 15) {
                    groundFragment.refreshData();
                }
                break;

            case R.id.rl_pavilion:
                if (currentFragment != pavilionFragment) {
                    pavilionFragment = new PavilionFragment();
                    setFragment(pavilionFragment);
                } else if ((System.currentTimeMillis() / 1000) - HomeFragment.clickTime > 15) {
                    pavilionFragment.refreshData();
                }
                break;

            case R.id.iv_user:
                // A stored fb id of "0" sends the user to AuthActivity; any other value opens
                // ViewProfileActivity with type "1".
                if (sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                    startActivity(new Intent(MainActivity.this, AuthActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, ViewProfileActivity.class).putExtra("type", "1"));
                }
                break;

            case R.id.ll_filter:
                // The filter entry is visible only while the ground tab is current, so in practice
                // this path runs from that tab.
                getLocations();
                break;
        }
    }

    private void setFragment(Fragment fragment) {
        // currentFragment is set first, and every tab icon and label is reset to its light
        // drawable and darkGray before the selected tab is set to its dark drawable and deepGray,
        // so exactly one tab ends up highlighted.
        currentFragment = fragment;
        if (fragment==groundFragment){
            layoutFilter.setVisibility(View.VISIBLE);
        } else {
            layoutFilter.setVisibility(View.GONE);
        }
        textViewHome.setTextColor(getResources().getColor(R.color.darkGray));
        textViewMatches.setTextColor(getResources().getColor(R.color.darkGray));
        textViewGround.setTextColor(getResources().getColor(R.color.darkGray));
        textViewPavilion.setTextColor(getResources().getColor(R.color.darkGray));
        imageViewHome.setImageDrawable(getDrawable(R.drawable.ic_home_l));
        imageViewMatches.setImageDrawable(getDrawable(R.drawable.ic_matches_l));
        imageViewGround.setImageDrawable(getDrawable(R.drawable.ic_ground_l));
        imageViewPavilion.setImageDrawable(getDrawable(R.drawable.ic_pavilion_l));
        if (fragment == homeFragment) {
            imageViewHome.setImageDrawable(getDrawable(R.drawable.ic_home_d));
            textViewHome.setTextColor(getResources().getColor(R.color.deepGray));
        } else if (fragment == matchFragment) {
            imageViewMatches.setImageDrawable(getDrawable(R.drawable.ic_matches_d));
            textViewMatches.setTextColor(getResources().getColor(R.color.deepGray));
        } else if (fragment == groundFragment) {
            imageViewGround.setImageDrawable(getDrawable(R.drawable.ic_ground_d));
            textViewGround.setTextColor(getResources().getColor(R.color.deepGray));
        } else {
            imageViewPavilion.setImageDrawable(getDrawable(R.drawable.ic_pavilion_d));
            textViewPavilion.setTextColor(getResources().getColor(R.color.deepGray));
        }
        // Each fragment gets an empty arguments bundle before the transaction.
        fragment.setArguments(new Bundle());
        // replace removes whichever tab fragment was in frame_layout; commit schedules the change
        // and does not apply it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    public void getLocations() {
        // The loader is not cancelable, so it stays up until one of the callbacks below dismisses
        // it.
        dialogLoader.show();
        JsonObject params = new JsonObject();
        params.addProperty("fb_id", sharedPrefesHelper.getFbId());
        params.addProperty("code", "91");
        ApiClient.getRetrofit("https://backend.example/app/aps/").create(ApiInterface.class).getLocations("application/json; charset=utf-8", params).enqueue(new Callback<DataList>() {
            @Override
            public void onResponse(Call<DataList> call, Response<DataList> response) {
                try {
                    // UI work is skipped once the activity is destroyed; the outer catch swallows
                    // any exception raised while reading the response.
                    if (!MainActivity.this.isDestroyed()) {
                        dialogLoader.dismiss();
                        // Both the HTTP status and the body's own code must be "200". The results
                        // replace the static FilterFragment.locations list.
                        if (response.code()==200 && response.body().getCode().equalsIgnoreCase("200")) {
                            FilterFragment.locations.clear();
                            FilterFragment.locations.addAll(response.body().getMsg());
                            startActivity(new Intent(MainActivity.this, FilterActivity.class));
                        } else {
                            // If the request does not succeed, any locations cached from an
                            // earlier call still open the filter screen; the toast appears only
                            // when nothing is cached.
                            if (FilterFragment.locations.size() != 0) {
                                startActivity(new Intent(MainActivity.this, FilterActivity.class));
                            } else {
                                showToast("Something went wrong! Try again");
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<DataList> call, Throwable t) {
                // A network failure follows the same fallback: cached locations open
                // FilterActivity, otherwise the user sees a toast.
                if (!MainActivity.this.isDestroyed()) {
                    dialogLoader.dismiss();
                    if (FilterFragment.locations.size() != 0) {
                        startActivity(new Intent(MainActivity.this, FilterActivity.class));
                    } else {
                        showToast("Something went wrong! Try again");
                    }
                }
            }
        });
    }

    private void initLoader() {
        dialogLoader = new Dialog(this);
        // The transparent background and absence of a title show only layout_loader.
        // requestWindowFeature has to run before setContentView, which Android requires to happen
        // before content is added.
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts each selected ball type and place, plus one if a type is set. For example, 2
        // balls, 3 places and a type give 6, shown padded as "  6  "; totals above 10 show " +10
        // ", and 0 clears the badge. Because this runs on every resume, the badge updates after
        // returning from FilterActivity.
        int filterCountVal = sharedPrefesHelper.getGroundFilterBalls().size() + sharedPrefesHelper.getGroundFilterPlaces().size() + (sharedPrefesHelper.getGroundFilterType().isEmpty() ? 0 : 1);
        if (filterCountVal == 0) {
            textViewFilterCount.setText("");
        } else if (filterCountVal > 10) {
            textViewFilterCount.setText(" +10 ");
        } else {
            textViewFilterCount.setText("  " + filterCountVal + "  ");
        }
    }
}
