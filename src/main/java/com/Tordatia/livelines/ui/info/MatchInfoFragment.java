/*
 * Shows one match's scorecard in two collapsible team sections. The header rows come from the
 * static MatchesAdapter.matchDetails, and the per-team details come from a Retrofit request.
 * onViewCreated binds the views, wires the two header taps, builds the loading dialog and then
 * starts the request. The response fills the batsman, bowler and fall-of-wickets lists for each
 * team and computes extras, totals and run rate with extras() and overs(). A non-200 reply or a
 * network failure shows a toast and finishes the host activity.
 */
package com.Tordatia.livelines.ui.info;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.ScoreCard;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.info.adapter.BatsmanAdapter;
import com.Tordatia.livelines.ui.info.adapter.BowlerAdapter;
import com.Tordatia.livelines.ui.info.adapter.FallOfWicketsAdapter;
import com.Tordatia.livelines.ui.main.match.adapter.MatchesAdapter;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tapping a team header opens that team's details and closes the other's, so at most one team
 * section is open at once.
 */
public class MatchInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Keeps the view passed to onViewCreated so initViews can look up children without a
     * parameter.
     */
    private View view;
    private ImageView imageViewArrowA;
    private ImageView imageViewArrowB;
    private NestedScrollView scrollView;
    private LinearLayout layoutTeamA;
    private LinearLayout layoutTeamB;
    private LinearLayout layoutExpTeamA;
    private LinearLayout layoutExpTeamB;
    private TextView textViewTeamA;
    private TextView textViewTeamB;
    private TextView textViewRunA;
    private TextView textViewRunB;
    private TextView textViewOverA;
    private TextView textViewOverB;
    private TextView textViewDescription;
    private TextView textViewTotalA;
    private TextView textViewTotalB;
    private TextView textViewExtrasA;
    private TextView textViewExtrasB;
    private TextView textViewToBatA;
    private TextView textViewToBatB;
    private RecyclerView recyclerViewBatsmanA;
    private RecyclerView recyclerViewBatsmanB;
    private RecyclerView recyclerViewBowlerA;
    private RecyclerView recyclerViewBowlerB;
    private RecyclerView recyclerViewWicketsA;
    private RecyclerView recyclerViewWicketsB;
    /**
     * Built by initLoader, shown when the request starts and dismissed in both callbacks.
     */
    private Dialog dialogLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_match_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initLoader must run before getScoreCard, which calls show() on the
        // dialog that initLoader creates.
        this.view = view;
        initViews();
        initOnClickListeners();
        initLoader();
        getScoreCard();
    }

    private void initViews() {
        imageViewArrowA = view.findViewById(R.id.iv_arrow_a);
        imageViewArrowB = view.findViewById(R.id.iv_arrow_b);
        scrollView = view.findViewById(R.id.layout_parent);
        layoutTeamA = view.findViewById(R.id.layout_team_a);
        layoutTeamB = view.findViewById(R.id.layout_team_b);
        layoutExpTeamA = view.findViewById(R.id.layout_exp_team_a);
        layoutExpTeamB = view.findViewById(R.id.layout_exp_team_b);

        textViewTeamA = view.findViewById(R.id.tv_team_a);
        textViewTeamB = view.findViewById(R.id.tv_team_b);
        textViewRunA = view.findViewById(R.id.tv_run_a);
        textViewRunB = view.findViewById(R.id.tv_run_b);
        textViewOverA = view.findViewById(R.id.tv_over_a);
        textViewOverB = view.findViewById(R.id.tv_over_b);
        textViewDescription = view.findViewById(R.id.tv_description);
        textViewTotalA = view.findViewById(R.id.tv_total_a);
        textViewTotalB = view.findViewById(R.id.tv_total_b);
        textViewExtrasA = view.findViewById(R.id.tv_extras_a);
        textViewExtrasB = view.findViewById(R.id.tv_extras_b);
        textViewToBatA = view.findViewById(R.id.tv_to_bat_a);
        textViewToBatB = view.findViewById(R.id.tv_to_bat_b);
        recyclerViewBatsmanA = view.findViewById(R.id.rv_batsman_a);
        recyclerViewBatsmanB = view.findViewById(R.id.rv_batsman_b);
        recyclerViewBowlerA = view.findViewById(R.id.rv_bowler_a);
        recyclerViewBowlerB = view.findViewById(R.id.rv_bowler_b);
        recyclerViewWicketsA = view.findViewById(R.id.rv_wicket_a);
        recyclerViewWicketsB = view.findViewById(R.id.rv_wicket_b);

        // A RecyclerView shows no items until it has a layout manager, so each list gets a
        // vertical one before any adapter is set in the response callback.
        recyclerViewBatsmanA.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewBatsmanB.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewBowlerA.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewBowlerB.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewWicketsA.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewWicketsB.setLayoutManager(new LinearLayoutManager(getActivity()));

        textViewTeamA.setSelected(true);
        textViewTeamB.setSelected(true);

        view.findViewById(R.id.ll_rest_a).setVisibility(View.GONE);
        view.findViewById(R.id.ll_rest_b).setVisibility(View.GONE);

        // Each header field is set in its own try, so a missing team or value leaves only that
        // view with its layout text. If matchDetails is null, every block falls through.
        try {
            textViewTeamA.setText(MatchesAdapter.matchDetails.getTeamA().getName());
        } catch (Exception e) {

        }
        try {
            textViewTeamB.setText(MatchesAdapter.matchDetails.getTeamB().getName());
        } catch (Exception e) {

        }
        try {
            // Shows runs and wickets joined by a slash, for example "120/4".
            textViewRunA.setText(MatchesAdapter.matchDetails.getTeamA().getRun() + "/" + MatchesAdapter.matchDetails.getTeamA().getWicket());
        } catch (Exception e) {

        }
        try {
            textViewRunB.setText(MatchesAdapter.matchDetails.getTeamB().getRun() + "/" + MatchesAdapter.matchDetails.getTeamB().getWicket());
        } catch (Exception e) {

        }
        // Each team shows the overs it has batted.
        try {
            textViewOverA.setText(" (" + MatchesAdapter.matchDetails.getTeamA().getOver() + " Ov)");
        } catch (Exception e) {

        }
        try {
            textViewOverB.setText(" (" + MatchesAdapter.matchDetails.getTeamB().getOver() + " Ov)");
        } catch (Exception e) {

        }
        // A tossWonBy of "A" in either case picks team A, and any other value picks team B. A null
        // tossWonBy throws, and the catch leaves the description unchanged.
        try {
            // As the match's row in the list reads it, "<team> won the toss and opted to <choice>"
            textViewDescription.setText((MatchesAdapter.matchDetails.getTossWonBy().equalsIgnoreCase("A") ? MatchesAdapter.matchDetails.getTeamA().getName() : MatchesAdapter.matchDetails.getTeamB().getName()) + " won the toss and opted to " + MatchesAdapter.matchDetails.getTossOpted());
        } catch (Exception e) {

        }
    }

    private void initOnClickListeners() {
        layoutExpTeamA.setOnClickListener(this);
        layoutExpTeamB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the open team's header collapses everything, and tapping a closed header opens
        // that team.
        switch (v.getId()) {
            case R.id.layout_exp_team_a:
                if (layoutTeamA.getVisibility() == View.VISIBLE) {
                    setupView(0);
                } else {
                    setupView(1);
                }
                break;
            case R.id.layout_exp_team_b:
                if (layoutTeamB.getVisibility() == View.VISIBLE) {
                    setupView(0);
                } else {
                    setupView(2);
                }
                break;
        }
    }

    /**
     * pos 1 opens team A, pos 2 opens team B, and any other value closes both. The open header
     * gets a highGray background, white text and a white arrow turned to 90 degrees. A closed
     * header goes back to white, grey text and a black arrow at -90 degrees.
     */
    private void setupView(int pos) {
        // Jumps back to the top so the newly opened or closed section starts in view.
        scrollView.scrollTo(0, 0);
        if (pos == 1) {
            layoutTeamA.setVisibility(View.VISIBLE);
            layoutTeamB.setVisibility(View.GONE);
            layoutExpTeamA.setBackgroundColor(getResources().getColor(R.color.highGray));
            layoutExpTeamB.setBackgroundColor(getResources().getColor(R.color.white));
            textViewTeamA.setTextColor(getResources().getColor(R.color.white));
            textViewTeamB.setTextColor(getResources().getColor(R.color.deepGray));
            textViewRunA.setTextColor(getResources().getColor(R.color.white));
            textViewRunB.setTextColor(getResources().getColor(R.color.deepGray));
            textViewOverA.setTextColor(getResources().getColor(R.color.white));
            textViewOverB.setTextColor(getResources().getColor(R.color.mediumGray));
            imageViewArrowA.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
            imageViewArrowB.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_black));
            imageViewArrowA.setRotation(90f);
            imageViewArrowB.setRotation(-90f);
        } else if (pos == 2) {
            layoutTeamB.setVisibility(View.VISIBLE);
            layoutTeamA.setVisibility(View.GONE);
            layoutExpTeamB.setBackgroundColor(getResources().getColor(R.color.highGray));
            layoutExpTeamA.setBackgroundColor(getResources().getColor(R.color.white));
            textViewTeamB.setTextColor(getResources().getColor(R.color.white));
            textViewTeamA.setTextColor(getResources().getColor(R.color.deepGray));
            textViewRunB.setTextColor(getResources().getColor(R.color.white));
            textViewRunA.setTextColor(getResources().getColor(R.color.deepGray));
            textViewOverB.setTextColor(getResources().getColor(R.color.white));
            textViewOverA.setTextColor(getResources().getColor(R.color.mediumGray));
            imageViewArrowB.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
            imageViewArrowA.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_black));
            imageViewArrowB.setRotation(90f);
            imageViewArrowA.setRotation(-90f);
        } else {
            layoutTeamA.setVisibility(View.GONE);
            layoutExpTeamA.setBackgroundColor(getResources().getColor(R.color.white));
            textViewTeamA.setTextColor(getResources().getColor(R.color.deepGray));
            textViewRunA.setTextColor(getResources().getColor(R.color.deepGray));
            textViewOverA.setTextColor(getResources().getColor(R.color.mediumGray));
            imageViewArrowA.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_black));
            imageViewArrowA.setRotation(-90f);

            layoutTeamB.setVisibility(View.GONE);
            layoutExpTeamB.setBackgroundColor(getResources().getColor(R.color.white));
            textViewTeamB.setTextColor(getResources().getColor(R.color.deepGray));
            textViewRunB.setTextColor(getResources().getColor(R.color.deepGray));
            textViewOverB.setTextColor(getResources().getColor(R.color.mediumGray));
            imageViewArrowB.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_black));
            imageViewArrowB.setRotation(-90f);
        }
    }

    private void getScoreCard() {
        // matchDetails.getId() is outside any try, so this method relies on
        // MatchesAdapter.matchDetails having been set before the fragment opens.
        dialogLoader.show();
        JsonObject object = new JsonObject();
        // The request body is a JSON object with one property, for example {"matchId": <id>}, sent
        // with an explicit JSON content type.
        object.addProperty("matchId", MatchesAdapter.matchDetails.getId());
        // A Retrofit client is fetched and an ApiInterface is created on each call, so each
        // scorecard load builds its service afresh.
        ApiInterface api = ApiClient.getRetrofit("https://scores.example/api/").create(ApiInterface.class);
        Call<ScoreCard> scoreCardCall = api.scoreCard("application/json; charset=utf-8", object);
        scoreCardCall.enqueue(new Callback<ScoreCard>() {
            @Override
            public void onResponse(Call<ScoreCard> call, Response<ScoreCard> response) {
                try {
                    // If the fragment is detached, getActivity() is null and isDestroyed() throws.
                    // The outer catch swallows that, so the dialog is neither dismissed nor the
                    // views touched.
                    if (!getActivity().isDestroyed()) {
                        dialogLoader.dismiss();
                        try {
                            // Any status other than 200, including other 2xx codes, counts as
                            // failure and closes the screen.
                            if (response.code() != 200) {
                                showToast("Something went wrong! Try again");
                                getActivity().finish();
                                return;
                            }
                            // Only the first entry of msg is used. A team whose innings list is
                            // empty keeps its layout views and gets no adapters.
                            if (response.body().getMsg().get(0).getTeamA().getInining().size() > 0) {
                                recyclerViewBatsmanA.setAdapter(new BatsmanAdapter(getActivity(), response.body().getMsg().get(0).getTeamA().getInining()));
                                recyclerViewBowlerA.setAdapter(new BowlerAdapter(getActivity(), response.body().getMsg().get(0).getTeamA().getBowling()));
                                recyclerViewWicketsA.setAdapter(new FallOfWicketsAdapter(getActivity(), response.body().getMsg().get(0).getTeamA().getFallOfWickets()));

                                // The extras and the total are in separate try blocks, so a
                                // missing extras field still lets the total line be drawn, and the
                                // reverse.
                                try {
                                    // Shows the extras' total first, then the no-ball, wide and
                                    // leg-bye counts in brackets.
                                    textViewExtrasA.setText(Html.fromHtml("<b>" + extras(response.body().getMsg().get(0).getTeamA().getExtra()) + "</b>") + " (nb " + response.body().getMsg().get(0).getTeamA().getExtra().getNb().intValue() + ", wb " + response.body().getMsg().get(0).getTeamA().getExtra().getWb().intValue() + ", lb " + response.body().getMsg().get(0).getTeamA().getExtra().getLb().intValue() + ")");
                                } catch (Exception e) {

                                }


                                // If overs() comes to zero, the double division gives NaN for zero
                                // runs or Infinity otherwise, and String.format prints that word
                                // after "RR".
                                try {
                                    // Total runs are the extras plus each batsman's R, the
                                    // header's score, in whole runs.
                                    int totalRuns = extras(response.body().getMsg().get(0).getTeamA().getExtra());
                                    // Each batsman's R is cut to int before adding, so the total
                                    // is whole runs even if the API sends decimals.
                                    for (int i = 0; i < response.body().getMsg().get(0).getTeamA().getInining().size(); i++) {
                                        totalRuns = totalRuns + response.body().getMsg().get(0).getTeamA().getInining().get(i).getR().intValue();
                                    }
                                    // The run rate is runs per over to two places. For example, 51
                                    // runs in 5.3 overs (5 overs and 3 balls) gives "RR9.27".
                                    textViewTotalA.setText(Html.fromHtml("<b>" + totalRuns + "/" + response.body().getMsg().get(0).getTeamA().getTotal().getWkts().intValue() + "</b>") + " (" + response.body().getMsg().get(0).getTeamA().getTotal().getOver() +  " Ov)  RR" + String.format("%.2f", totalRuns / overs(response.body().getMsg().get(0).getTeamA().getTotal().getOver())));
                                } catch (Exception e) {

                                }

                            }

                            // Team B is filled exactly as team A above, from the same first msg
                            // entry.
                            if (response.body().getMsg().get(0).getTeamB().getInining().size() > 0) {
                                recyclerViewBatsmanB.setAdapter(new BatsmanAdapter(getActivity(), response.body().getMsg().get(0).getTeamB().getInining()));
                                recyclerViewBowlerB.setAdapter(new BowlerAdapter(getActivity(), response.body().getMsg().get(0).getTeamB().getBowling()));
                                recyclerViewWicketsB.setAdapter(new FallOfWicketsAdapter(getActivity(), response.body().getMsg().get(0).getTeamB().getFallOfWickets()));

                                try {
                                    textViewExtrasB.setText(Html.fromHtml("<b>" + extras(response.body().getMsg().get(0).getTeamB().getExtra()) + "</b>") + " (nb " + response.body().getMsg().get(0).getTeamB().getExtra().getNb().intValue() + ", wb " + response.body().getMsg().get(0).getTeamB().getExtra().getWb().intValue() + ", lb " + response.body().getMsg().get(0).getTeamB().getExtra().getLb().intValue() + ")");
                                } catch (Exception e) {

                                }
                                try {
                                    // Same sum as team A: extras first, then each batsman's runs.
                                    // For example, 10 extras with batsmen on 40 and 25 gives 75.
                                    int totalRuns = extras(response.body().getMsg().get(0).getTeamB().getExtra());
                                    for (int i = 0; i < response.body().getMsg().get(0).getTeamB().getInining().size(); i++) {
                                        totalRuns = totalRuns + response.body().getMsg().get(0).getTeamB().getInining().get(i).getR().intValue();
                                    }
                                    textViewTotalB.setText(Html.fromHtml("<b>" + totalRuns + "/" + response.body().getMsg().get(0).getTeamB().getTotal().getWkts().intValue() + "</b>") + " (" + response.body().getMsg().get(0).getTeamB().getTotal().getOver() +  " Ov)  RR" + String.format("%.2f", totalRuns / overs(response.body().getMsg().get(0).getTeamB().getTotal().getOver())));
                                } catch (Exception e) {

                                }
                            }
                        } catch (Exception e) {
                            // Any failure here, such as a null body, is only logged. The lists
                            // keep whatever was already set and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ScoreCard> call, Throwable t) {
                // Unlike onResponse, this callback checks for a detached fragment before using the
                // activity.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    dialogLoader.dismiss();
                    showToast("Failed to get Scorecard! Try again");
                    // Finishing the host activity leaves the scorecard screen entirely, so the
                    // user must reopen the match to try again.
                    getActivity().finish();
                }
            }
        });
    }

    /** The extras' runs: no-balls, wides, leg byes and penalty. */
    private static int extras(ScoreCard.Extra extra) {
        // The four components are added as numbers and the sum is cast to int, which drops any
        // fraction. For example, 2.0 + 5.0 + 1.0 + 0.0 gives 8. A null component throws, and the
        // callers' try blocks catch it.
        return (int) (extra.getNb() + extra.getWb() + extra.getLb() + extra.getPenalty());
    }

    /** Overs as written, where 5.3 is 5 overs and 3 balls, counted in whole overs: 5.5. */
    private static double overs(double over) {
        // The digit after the point is read as balls and divided by six. For example, 12.4 gives
        // 12 + 4/6 ≈ 12.67. Math.round absorbs floating error such as 0.3 arriving as 0.2999….
        return Math.floor(over) + Math.round((over - Math.floor(over)) * 10) / 6.0;
    }

    private void initLoader() {
        // Uses getActivity(), so this must run while the fragment is attached, as it does from
        // onViewCreated.
        dialogLoader = new Dialog(getActivity());
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps cannot hide the loader. Only the
        // response or failure callback dismisses it.
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    public void showToast(String message) {
        // Uses getActivity() as the context, so callers call it only while the activity is still
        // alive, as both callbacks do.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
