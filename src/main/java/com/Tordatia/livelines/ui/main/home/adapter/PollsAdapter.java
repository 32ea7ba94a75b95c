/*
 * Shows the options of one poll, picked from feedsList by positionNumber, as rows that each have a
 * bar and a percentage. Until the poll has a selected option, the bars stay empty and percentages
 * are hidden. Once an option is selected, every row shows its share of the votes, and the chosen
 * row is drawn red for a signed-in user. A tap by a signed-in user passes the choice to
 * HomeFragment.updatePolls, posts it with submitPoll, rewrites the shared vote-count label and
 * rebinds every row; without a sign-in the tap opens AuthActivity.
 */
package com.Tordatia.livelines.ui.main.home.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Feeds;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.auth.AuthActivity;
import com.Tordatia.livelines.ui.main.home.HomeFragment;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollsAdapter extends RecyclerView.Adapter<PollsAdapter.ViewHolder> {

    private Activity activity;
    private HomeFragment homeFragment;
    private List<Feeds.Msg> feedsList;
    /**
     * Index of this adapter's poll in feedsList. Every bind, count and click reads
     * feedsList.get(positionNumber), so the index must stay in range while the list is shown.
     */
    private Integer positionNumber;
    /**
     * A label outside this list, owned by the caller, that shows the poll's total votes after a
     * tap.
     */
    private TextView textViewCount;
    private SharedPrefesHelper sharedPrefesHelper;

    public PollsAdapter(Activity activity, Integer positionNumber, List<Feeds.Msg> feedsList, HomeFragment homeFragment, TextView textViewCount) {
        this.activity = activity;
        this.positionNumber = positionNumber;
        this.feedsList = feedsList;
        this.homeFragment = homeFragment;
        this.textViewCount = textViewCount;
        sharedPrefesHelper = new SharedPrefesHelper(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_polls, parent, false));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // The row position is the option index. If the lookup throws, the row keeps the text
            // from its previous binding.
            holder.textViewOptions.setText(feedsList.get(positionNumber).getOption().get(position));
        } catch (Exception ignored) {
        }

        if (feedsList.get(positionNumber).getSelectedPoll().isEmpty()) {
            holder.layoutPolls.setClickable(true);
            holder.textViewPercent.setVisibility(View.GONE);
            holder.progressBarPoll.setProgress(0);
        } else {
            // Rows lock only for a signed-in user, so a tap without a sign-in still reaches
            // onClick and opens the sign-in screen.
            if (!sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                holder.layoutPolls.setClickable(false);
            }
            holder.textViewPercent.setVisibility(View.VISIBLE);

            // When no votes are recorded, the division in calculatePercentage throws
            // ArithmeticException, and the catch shows 0% with an empty bar.
            try {
                holder.textViewPercent.setText(calculatePercentage(position) + "%");
                holder.progressBarPoll.setProgress(calculatePercentage(position));
            } catch (Exception e) {
                holder.textViewPercent.setText("0%");
                holder.progressBarPoll.setProgress(0);
            }
        }

        try {
            // The selection is stored as the option index in text form, so row 2 matches "2".
            if (feedsList.get(positionNumber).getSelectedPoll().equalsIgnoreCase(String.valueOf(position)) && !sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                holder.progressBarPoll.setProgressDrawable(activity.getDrawable(R.drawable.progress_red));
                holder.textViewOptions.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                holder.textViewPercent.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                holder.layoutPolls.setBackground(activity.getResources().getDrawable(R.drawable.bg_hollow_red));
            } else {
                holder.progressBarPoll.setProgressDrawable(activity.getDrawable(R.drawable.progress_gray));
                holder.textViewOptions.setTextColor(activity.getResources().getColor(R.color.mediumGray));
                holder.textViewPercent.setTextColor(activity.getResources().getColor(R.color.mediumGray));
                holder.layoutPolls.setBackground(activity.getResources().getDrawable(R.drawable.bg_hollow_gray));
            }
        } catch (Exception e) {
            holder.progressBarPoll.setProgressDrawable(activity.getDrawable(R.drawable.progress_gray));
            holder.textViewOptions.setTextColor(activity.getResources().getColor(R.color.mediumGray));
            holder.textViewPercent.setTextColor(activity.getResources().getColor(R.color.mediumGray));
            holder.layoutPolls.setBackground(activity.getResources().getDrawable(R.drawable.bg_hollow_gray));
        }
    }

    @Override
    public int getItemCount() {
        // One row per option of the chosen poll. calculatePercentage indexes the vote list by the
        // same row position, so the two lists are expected to match in length.
        return feedsList.get(positionNumber).getOption().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout layoutPolls;
        ProgressBar progressBarPoll;
        TextView textViewOptions, textViewPercent;

        ViewHolder(View view) {
            super(view);

            layoutPolls = view.findViewById(R.id.layout_poll);
            progressBarPoll = view.findViewById(R.id.progress_bar_poll);
            textViewOptions = view.findViewById(R.id.tv_option);
            textViewPercent = view.findViewById(R.id.tv_percent);

            layoutPolls.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_poll) {
                // An id of "0" means no signed-in user, so voting leads to the sign-in screen instead
                if (!sharedPrefesHelper.getFbId().equalsIgnoreCase("0")) {
                    // updatePolls runs first, so the vote count and the rebind below read the poll
                    // as that call leaves it.
                    homeFragment.updatePolls(positionNumber, getAdapterPosition());
                    // The request runs asynchronously; the count and rebind that follow do not
                    // wait for it.
                    submitPoll(feedsList.get(positionNumber).getId(), getAdapterPosition());

                    int totalVotes = 0;

                    try {
                        // For example, votes [3, 1] give "4 votes". If getVotes() returns null,
                        // the loop throws and the label keeps its old text.
                        for (int j = 0; j < feedsList.get(positionNumber).getVotes().size(); j++) {
                            totalVotes += feedsList.get(positionNumber).getVotes().get(j);
                        }
                        textViewCount.setText(totalVotes + " votes");
                    } catch (Exception ignored) {
                    }

                    // Rebinds every option row so that the percentages, colours and clickable
                    // state follow the new selection.
                    notifyDataSetChanged();
                } else {
                    activity.startActivity(new Intent(activity, AuthActivity.class));
                }
            }
        }
    }

    /**
     * Builds the JSON body fb_id, pollsId and selectPolls, with the option index sent as a number,
     * and posts it through a Retrofit client. The result changes neither the list nor any view.
     */
    public void submitPoll(String pollId, int selectedOption) {
        JsonObject mainObject = new JsonObject();

        mainObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        mainObject.addProperty("pollsId", pollId);
        mainObject.addProperty("selectPolls", selectedOption);

        ApiInterface apiInterface = ApiClient.getRetrofit("https://polls.example/app/aps/").create(ApiInterface.class);
        apiInterface.submitPoll("application/json; charset=utf-8", mainObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 200 reply's body is read, and only to log it; other status codes and
                // network failures are dropped without notice.
                if (response.code() == 200) {
                    try {
                        Log.d("onResponse: poll", response.body().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Returns the option's share as a whole percent using integer division, which rounds down:
     * votes [1, 2] give 100/3 = 33 and 200/3 = 66. Needs a non-zero total and a vote entry at this
     * position.
     */
    private Integer calculatePercentage(int position) {
        int totalVotes = 0;

        for (int j = 0; j < feedsList.get(positionNumber).getVotes().size(); j++) {
            totalVotes += feedsList.get(positionNumber).getVotes().get(j);
        }

        return (feedsList.get(positionNumber).getVotes().get(position) * 100) / totalVotes;
    }
}
