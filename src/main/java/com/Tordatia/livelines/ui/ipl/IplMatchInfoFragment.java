/*
 * Loads a match scorecard over the network and shows its innings in a list, in reverse of the
 * order the response gives them. Views, the loader dialog and a refresh timer are set up before
 * the first request, and the timer then repeats the request every ten minutes until the fragment
 * is destroyed. Each successful response replaces the innings list in place and notifies the
 * adapter. An error status or a failed call shows a toast and closes the host activity.
 */
package com.Tordatia.livelines.ui.ipl;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.IplScoreCard;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.ipl.adapter.IplInningsAdapter;
import com.Tordatia.livelines.ui.main.home.adapter.MatchAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class IplMatchInfoFragment extends Fragment {

    private View view;
    private CountDownTimer countDownTimerMatch;
    private Dialog dialogLoader;
    private TextView textViewDescription;
    private RecyclerView recyclerView;
    /**
     * The list is filled in place and never reassigned after initViews, so the instance given to
     * IplInningsAdapter stays the one that gets updated.
     */
    private List<IplScoreCard.FullScorecard.Inning> innings;
    private IplInningsAdapter iplInningsAdapter;
    private NestedScrollView scrollView;
    /**
     * The first getScoreCard clears this flag, so only the first request shows the loader and
     * timed refreshes update quietly.
     */
    private boolean isFirstTime = true;

    // inflate layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ipl_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // initLoader must run before getScoreCard, because the first request shows dialogLoader.
        // initViews must come first so innings and the adapter exist when a response lands.
        initViews();
        initLoader();
        getScoreCard();
    }

    // init innings and call api every ten minutes
    private void initViews() {
        innings = new ArrayList<>();
        scrollView = view.findViewById(R.id.layout_parent);
        recyclerView = view.findViewById(R.id.rv_innings);
        textViewDescription = view.findViewById(R.id.tv_description);

        // The timer ticks every 600000 ms (ten minutes) over a span of 100000000 ms, which is
        // about 166 ticks or close to 28 hours, and each tick re-requests the scorecard.
        // Exceptions from a tick are swallowed, so a throwing request does not escape the timer
        // callback.
        countDownTimerMatch = new CountDownTimer(100000000, 600000) {

            public void onTick(long millisUntilFinished) {
                try {
                    getScoreCard();
                } catch (Exception e) {

                }
            }

            public void onFinish() {

            }
        }.start();

        iplInningsAdapter = new IplInningsAdapter(getActivity(), innings, scrollView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(iplInningsAdapter);
    }

    //hit api and listen on response
    private void getScoreCard() {
        if (isFirstTime) {
            isFirstTime = false;
            dialogLoader.show();
        }

        // Series and match ids come from the static MatchAdapter.matchDetails, which must be set
        // before this request runs, or building the URL throws.
        Retrofit retrofit = ApiClient.getRetrofit("https://scores.example/api/");
        retrofit.create(ApiInterface.class).getIplScoreCard("application/json; charset=utf-8", "YOUR_RAPIDAPI_KEY", "dev132-cricket-live-scores-v1.p.rapidapi.com", "https://dev132-cricket-live-scores-v1.p.rapidapi.com/scorecards.php?seriesid=" + MatchAdapter.matchDetails.getSeriesId() + "&matchid=" + MatchAdapter.matchDetails.getId()).enqueue(new Callback<IplScoreCard>() {

            @Override
            public void onResponse(Call<IplScoreCard> call, Response<IplScoreCard> response) {
                try {
                    // The outer try catches a null getActivity once the fragment is detached, so a
                    // late response is dropped quietly.
                    if (!getActivity().isDestroyed()) {
                        dialogLoader.dismiss();
                        try {
                            // Success needs both HTTP 200 and a body status of 200; any other pair
                            // shows a toast and closes the host activity.
                            if (response.code() == 200 && response.body().getStatus() == 200) {
                                innings.clear();
                                innings.addAll(response.body().getFullScorecard().getInnings());
                                // Reversing puts the last innings in the response first, so
                                // innings 1, 2 become 2, 1.
                                Collections.reverse(innings);
                                // The adapter shares innings, so notifying is enough to redraw.
                                iplInningsAdapter.notifyDataSetChanged();
                            } else {
                                showToast("Something went wrong! Try again");
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<IplScoreCard> call, Throwable t) {
                // A failure that arrives after the fragment has detached or the activity is
                // destroyed is ignored; otherwise the loader closes and the activity finishes.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    dialogLoader.dismiss();
                    showToast("Failed to get Scorecard! Try again");
                    getActivity().finish();
                }
            }
        });
    }

    // cancel timer when the fragment is destroyed
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so no request starts after the fragment is gone.
        countDownTimerMatch.cancel();
    }

    // init loader
    private void initLoader() {
        dialogLoader = new Dialog(getActivity());
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loader is not cancelable, so the user cannot dismiss it, and only the response or
        // failure callback closes it.
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    // toast
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
