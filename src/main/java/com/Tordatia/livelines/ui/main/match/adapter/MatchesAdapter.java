/*
 * Turns each match in the fragment's shared list into one row: date, ground, team names,
 * runs/wickets, overs, a toss line and a status badge picked from the match status code. The list
 * is held by reference, so getItemCount and binding see whatever the fragment adds before it calls
 * notify. Tapping a row puts that match in the static matchDetails and then starts
 * MatchInfoActivity; the match is handed over through that field, not through the Intent.
 */
package com.Tordatia.livelines.ui.main.match.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Matches;
import com.Tordatia.livelines.ui.info.MatchInfoActivity;

import java.util.List;

public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.CustomViewHolder> {

    private List<Matches.Msg> matchList;
    private Activity activity;
    /**
     * Static, so it holds the last tapped match across every adapter instance; it is written just
     * before MatchInfoActivity starts.
     */
    public static Matches.Msg matchDetails;

    public MatchesAdapter(Activity activity, List<Matches.Msg> arrayList) {
        this.activity = activity;
        this.matchList = arrayList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matches, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Each field is written when its value is present, and a missing value clears its view, so
        // a recycled row shows nothing of the match it showed before.
        if (this.matchList.get(position).getDate() != null) {
            holder.textViewDate.setText(this.matchList.get(position).getDate());
        } else {
            holder.textViewDate.setText("");
        }
        if (this.matchList.get(position).getLocation() != null) {
            holder.textViewGround.setText(this.matchList.get(position).getLocation());
        } else {
            holder.textViewGround.setText("");
        }
        if (this.matchList.get(position).getTeamA() != null) {
            // This text is overwritten by the status block below whenever that block runs without
            // an exception.
            holder.textViewStatus.setText("  RESULT  ");
        }
        if (this.matchList.get(position).getTeamA() != null && this.matchList.get(position).getTeamA().getName() != null) {
            holder.textViewTeamA.setText(this.matchList.get(position).getTeamA().getName());
        } else {
            holder.textViewTeamA.setText("");
        }
        if (this.matchList.get(position).getTeamB() != null && this.matchList.get(position).getTeamB().getName() != null) {
            holder.textViewTeamB.setText(this.matchList.get(position).getTeamB().getName());
        } else {
            holder.textViewTeamB.setText("");
        }
        // Score shows only when runs and wickets are both present; run 145 and wicket 3 give
        // "145/3".
        if (this.matchList.get(position).getTeamA() != null && this.matchList.get(position).getTeamA().getRun() != null && this.matchList.get(position).getTeamA().getWicket() != null) {
            holder.textViewRunA.setText(this.matchList.get(position).getTeamA().getRun() + "/" + this.matchList.get(position).getTeamA().getWicket());
        } else {
            holder.textViewRunA.setText("");
        }
        if (this.matchList.get(position).getTeamB() != null && this.matchList.get(position).getTeamB().getRun() != null && this.matchList.get(position).getTeamB().getWicket() != null) {
            holder.textViewRunB.setText(this.matchList.get(position).getTeamB().getRun() + "/" + this.matchList.get(position).getTeamB().getWicket());
        } else {
            holder.textViewRunB.setText("");
        }
        // Overs are wrapped with a leading space, so an over value of 18.2 shows as " (18.2 Ov)".
        if (this.matchList.get(position).getTeamA() != null && this.matchList.get(position).getTeamA().getOver() != null) {
            holder.textViewOverA.setText(" (" + this.matchList.get(position).getTeamA().getOver() + " Ov)");
        } else {
            holder.textViewOverA.setText("");
        }
        if (this.matchList.get(position).getTeamB() != null && this.matchList.get(position).getTeamB().getOver() != null) {
            holder.textViewOverB.setText(" (" + this.matchList.get(position).getTeamB().getOver() + " Ov)");
        } else {
            holder.textViewOverB.setText("");
        }
        if (this.matchList.get(position).getTossWonBy() != null && this.matchList.get(position).getTossOpted() != null) {
            // A toss value of "A" in any case picks team A's name and any other value picks team
            // B's; "a" with "bat" reads "<team A name> won the toss and opted to bat".
            holder.textViewDescription.setText((this.matchList.get(position).getTossWonBy().equalsIgnoreCase("A") ? this.matchList.get(position).getTeamA().getName() : this.matchList.get(position).getTeamB().getName()) + " won the toss and opted to " + this.matchList.get(position).getTossOpted());
        } else {
            holder.textViewDescription.setText("");
        }

        try {
            // Status 0 gives the scheduled badge, 1 gives live, and any other value, such as 2,
            // gives result. An exception while loading a drawable is swallowed, and the badge
            // keeps whatever it had before.
            if (this.matchList.get(position).getStatus() == 0) {
                holder.textViewStatus.setBackground(this.activity.getResources().getDrawable(R.drawable.solid_round_b));
                holder.textViewStatus.setText("   SCHEDULED   ");
            } else if (this.matchList.get(position).getStatus() == 1) {
                holder.textViewStatus.setBackground(this.activity.getResources().getDrawable(R.drawable.solid_round_r));
                holder.textViewStatus.setText("   LIVE   ");
            } else {
                holder.textViewStatus.setBackground(this.activity.getResources().getDrawable(R.drawable.solid_round_g));
                holder.textViewStatus.setText("   RESULT   ");
            }
        }catch (Exception ex){}

        // A TextView must be selected for marquee scrolling to run if its layout enables that
        // ellipsize mode.
        holder.textViewTeamA.setSelected(true);
        holder.textViewTeamB.setSelected(true);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list, so the count is right only once the fragment has notified after
        // changing it.
        return this.matchList.size();
    }

    /**
     * Inner rather than static, so the click listener can reach the adapter's matchList and
     * activity.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutItem;
        private TextView textViewDate, textViewGround, textViewStatus, textViewTeamA, textViewTeamB, textViewRunA, textViewRunB, textViewOverA, textViewOverB, textViewDescription;

        CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on each bind.
            this.layoutItem = itemView.findViewById(R.id.layout_item);
            this.textViewDate = itemView.findViewById(R.id.tv_date);
            this.textViewGround = itemView.findViewById(R.id.tv_ground);
            this.textViewStatus = itemView.findViewById(R.id.tv_status);
            this.textViewTeamA = itemView.findViewById(R.id.tv_team_a);
            this.textViewTeamB = itemView.findViewById(R.id.tv_team_b);
            this.textViewRunA = itemView.findViewById(R.id.tv_run_a);
            this.textViewRunB = itemView.findViewById(R.id.tv_run_b);
            this.textViewOverA = itemView.findViewById(R.id.tv_over_a);
            this.textViewOverB = itemView.findViewById(R.id.tv_over_b);
            this.textViewDescription = itemView.findViewById(R.id.tv_description);

            this.layoutItem.setOnClickListener(v -> {
                // The position is read at click time, so rows that moved since binding still open
                // the right match. While the list is updating it is not known yet, and the tap
                // does nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                matchDetails = matchList.get(getAdapterPosition());
                activity.startActivity(new Intent(activity, MatchInfoActivity.class));
            });
        }
    }
}
