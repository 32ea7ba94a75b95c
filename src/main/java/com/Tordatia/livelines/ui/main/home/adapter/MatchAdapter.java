/*
 * Fills a RecyclerView of match rows from a list of Ipl.Msg objects. Each row shows two team logos
 * loaded with Glide, the team names, series, time, date and stadium, and a status whose colour
 * depends on its text. Binding only reads the list and never changes it. A tap on a row stores
 * that match in the static matchDetails, sets CromcastActivity.isMatchUrl, and opens
 * CromcastActivity with the match's url and series as extras.
 */
package com.Tordatia.livelines.ui.main.home.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Ipl;
import com.Tordatia.livelines.utils.CromcastActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The list is kept as the caller passed it, not copied, and is read on every bind and click,
     * so the caller must call a notify method after changing it.
     */
    private List<Ipl.Msg> matchList;
    /**
     * The match last tapped; the IPL scorecard reads its series id and match id.
     */
    public static Ipl.Msg matchDetails;

    public MatchAdapter(Activity activity, List<Ipl.Msg> matchList) {
        this.activity = activity;
        this.matchList = matchList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates item_match with the parent only for layout params (attachToRoot false), because
        // RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_match, parent, false));
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each field binds in its own try, so a null team, logo or status leaves only that view
        // unset and the rest of the row still fills in. A missing team shows the placeholder logo
        // and no name; other views whose step throws keep what they showed from their previous
        // binding.
        try {
            // The placeholder shows while the logo loads. If getTeamA() returns null, getLogo()
            // throws, and the catch loads the app icon directly so a recycled row keeps no stale
            // logo.
            Glide.with(activity).load(matchList.get(position).getTeamA().getLogo()).placeholder(activity.getResources().getDrawable(R.drawable.ic_app_icon)).into(holder.imageViewA);
        } catch (Exception ignored) {
            Glide.with(activity).load(R.drawable.ic_app_icon).into(holder.imageViewA);
        }

        try {
            Glide.with(activity).load(matchList.get(position).getTeamB().getLogo()).placeholder(activity.getResources().getDrawable(R.drawable.ic_app_icon)).into(holder.imageViewB);
        } catch (Exception ignored) {
            Glide.with(activity).load(R.drawable.ic_app_icon).into(holder.imageViewB);
        }

        try {
            holder.textViewTitle.setText(matchList.get(position).getSeries());
        } catch (Exception ignored) {
        }

        try {
            holder.textViewDescription.setText(matchList.get(position).getMatchTime());
        } catch (Exception ignored) {
        }

        try {
            holder.textViewTeamA.setText(matchList.get(position).getTeamA().getName());
        } catch (Exception ignored) {
            holder.textViewTeamA.setText("");
        }

        try {
            holder.textViewTeamB.setText(matchList.get(position).getTeamB().getName());
        } catch (Exception ignored) {
            holder.textViewTeamB.setText("");
        }

        try {
            // The view named for team A's runs shows the match's short text after a bullet, so
            // "Won by 5 runs" appears as " • Won by 5 runs".
            holder.textViewRunA.setText(" \u2022 " + matchList.get(position).getShortText());
        } catch (Exception ignored) {
        }

        try {
            // The view named for team B's runs shows the stadium.
            holder.textViewRunB.setText(matchList.get(position).getStadium());
        } catch (Exception ignored) {
        }

        try {
            // Html.fromHtml renders any markup in the status, so tags there show as styling rather
            // than as literal text.
            holder.textViewStatus.setText(Html.fromHtml(matchList.get(position).getStatus()));

            // Red marks a live match: "Live" contains "ive" and "LIVE" contains "IVE". Any other
            // status, such as "Completed", is grey.
            if (matchList.get(position).getStatus().contains("ive") || matchList.get(position).getStatus().contains("IVE")) {
                holder.textViewStatus.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
            } else {
                holder.textViewStatus.setTextColor(activity.getResources().getColor(R.color.deepGray));
            }
        } catch (Exception ignored) {
        }

        try {
            holder.textViewTime.setText(matchList.get(position).getMatchDate());
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }

    /**
     * Non-static so that a tap can read the adapter's list and activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout layoutMatch;
        ImageView imageViewA, imageViewB;
        TextView textViewTitle, textViewDescription, textViewTeamA, textViewTeamB, textViewRunA, textViewRunB, textViewStatus, textViewTime;

        ViewHolder(View view) {
            super(view);

            layoutMatch = view.findViewById(R.id.layout_item);
            imageViewA = view.findViewById(R.id.iv_flag_a);
            imageViewB = view.findViewById(R.id.iv_flag_b);
            textViewTime = view.findViewById(R.id.tv_time);
            textViewTitle = view.findViewById(R.id.tv_title);
            textViewDescription = view.findViewById(R.id.tv_description);
            textViewTeamA = view.findViewById(R.id.tv_team_a);
            textViewTeamB = view.findViewById(R.id.tv_team_b);
            textViewRunA = view.findViewById(R.id.tv_run_a);
            textViewRunB = view.findViewById(R.id.tv_run_b);
            textViewStatus = view.findViewById(R.id.tv_status);

            layoutMatch.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While the list is updating the position is not known yet, and the tap does nothing.
            if (v.getId() == R.id.layout_item && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Both statics are set before startActivity so the started screen can read them
                // when it starts. The field holds only the most recent tap.
                matchDetails = matchList.get(getAdapterPosition());
                CromcastActivity.isMatchUrl = true;
                activity.startActivity(new Intent(activity, CromcastActivity.class).putExtra("url", matchList.get(getAdapterPosition()).getUrl()).putExtra("title", matchList.get(getAdapterPosition()).getSeries()));
            }
        }
    }
}
