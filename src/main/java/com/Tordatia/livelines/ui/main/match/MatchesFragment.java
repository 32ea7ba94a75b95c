/*
 * Shows a scrolling, paged list of matches that it fetches from a server, filtered to either the
 * user's own matches or all matches by the "position" argument. onViewCreated builds the list and
 * its adapter, sets up the listeners and requests page 1. From then on, the scroll listener asks
 * for the next page whenever the list reaches its end and no request is pending. The response
 * callback replaces the list for page 1, appends to it for later pages and advances pageNumber.
 * matchList is the same object MatchesAdapter reads, so each change to it is followed by a notify
 * call.
 */
package com.Tordatia.livelines.ui.main.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Matches;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.main.match.adapter.MatchesAdapter;
import com.Tordatia.livelines.ui.match.AddMatchActivity;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatchesFragment extends Fragment implements View.OnClickListener {


    /**
     * Static, so every instance shares it: the first instance to resume after it is set to true
     * reloads page 1 and clears it, and any other instance sees false.
     */
    public static boolean isFromAddMatch = false;

    private View view;
    /**
     * Blocks the scroll listener from requesting another page while one is pending; getMatches
     * sets it true, and the response or failure callback sets it false unless the activity is
     * already destroyed.
     */
    private boolean isApiCallOngoing = false;
    /**
     * Next page to request. It grows by one after each non-empty response and goes back to 1 when
     * page 1 is reloaded; after pages 1 and 2 both return rows it holds 3.
     */
    private int pageNumber = 1;

    /**
     * Handed by reference to MatchesAdapter in initViews and changed in place by the callback, so
     * reassigning it would leave the adapter showing the old list.
     */
    private List<Matches.Msg> matchList;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SharedPrefesHelper sharedPrefesHelper;
    private MatchesAdapter matchesAdapter;

    private LinearLayout layoutAddNewMatch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for initViews, which looks up child views through it.
        this.view = view;

        initViews();
        initOnClickListeners();
        getMatches(this.pageNumber);
    }

    private void initViews() {
        // Must exist before the adapter is built, since the adapter keeps this reference.
        this.matchList = new ArrayList<>();
        this.progressBar = this.view.findViewById(R.id.progress_bar);
        this.recyclerView = this.view.findViewById(R.id.recycler_view);
        this.sharedPrefesHelper = new SharedPrefesHelper(getActivity());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.matchesAdapter = new MatchesAdapter(getActivity(), this.matchList);
        this.recyclerView.setAdapter(this.matchesAdapter);

        this.layoutAddNewMatch = this.view.findViewById(R.id.ll_add_new_match);
    }

    private void initOnClickListeners() {
        this.layoutAddNewMatch.setOnClickListener(this);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the list is scrolled to its end
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !isApiCallOngoing) {
                    getMatches(pageNumber);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_new_match:
                startActivity(new Intent(getActivity(), AddMatchActivity.class));
                break;
        }
    }

    /**
     * Posts a JSON body with the stored Facebook id, the filter type and the page. The result is
     * applied asynchronously, and only to this fragment's list.
     */
    private void getMatches(final int page) {
        this.isApiCallOngoing = true;
        // The spinner shows only while the list is empty; later pages load without it.
        if (this.matchList.size() == 0) {
            this.progressBar.setVisibility(View.VISIBLE);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_id", this.sharedPrefesHelper.getFbId());
        // The pager's "position" argument picks the filter: "0" sends type "my", and any other
        // value sends "all".
        if (this.getArguments().getString("position").equalsIgnoreCase("0")) {
            jsonObject.addProperty("type", "my");
        } else {
            jsonObject.addProperty("type", "all");
        }
        jsonObject.addProperty("page", page);

        ApiInterface apiInterface = ApiClient.getRetrofit("https://api.example/app/aps/").create(ApiInterface.class);
        // The request is enqueued, so the callbacks run after this method returns.
        apiInterface.getMatches("application/json; charset=utf-8", jsonObject).enqueue(new Callback<Matches>() {

            @Override
            public void onResponse(Call<Matches> call, Response<Matches> response) {
                try {
                    // If the activity or its fragment manager is already destroyed, the callback
                    // returns without touching any views and isApiCallOngoing stays true.
                    if (getActivity().isDestroyed() || getActivity().getSupportFragmentManager().isDestroyed())
                        return;

                    isApiCallOngoing = false;
                    progressBar.setVisibility(View.GONE);

                    try {
                        // Only HTTP 200 changes the list; any other code just hides the spinner
                        // and clears the pending flag.
                        if (response.code() == 200) {
                            if (response.body().getMsg().size() != 0) {
                                // Page 1 replaces the whole list and scrolls back to the top. This
                                // covers both the first load and the reload from onResume.
                                if (page == 1) {
                                    pageNumber = 1;
                                    matchList.clear();
                                    matchList.addAll(response.body().getMsg());
                                    matchesAdapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(0);
                                } else {
                                    int oldSize = matchList.size();
                                    matchList.addAll(response.body().getMsg());
                                    // Only the new rows are announced: with 20 rows and 10
                                    // arriving, this calls notifyItemRangeInserted(20, 10).
                                    matchesAdapter.notifyItemRangeInserted(oldSize, matchList.size() - oldSize);
                                }
                                // Advances only after a non-empty page, so an empty later page
                                // leaves pageNumber as it is, and the next scroll to the end asks
                                // for that page again.
                                pageNumber++;
                            } else {
                                // An empty page 1 means there are no matches, so any rows left
                                // from before are cleared.
                                if (page == 1) {
                                    pageNumber = 1;
                                    matchList.clear();
                                    matchesAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Matches> call, Throwable t) {
                // The fragment may already be detached when the request fails
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().getSupportFragmentManager().isDestroyed())
                    return;

                isApiCallOngoing = false;
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set from outside before this screen returns; the reload starts at page 1, which resets
        // both the list and pageNumber.
        if (this.isFromAddMatch) {
            this.getMatches(1);
            this.isFromAddMatch = false;
        }
    }
}
