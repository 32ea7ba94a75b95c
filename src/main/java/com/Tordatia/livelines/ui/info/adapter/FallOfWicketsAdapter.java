/*
 * Lists the fall of wickets for an innings, with one numbered row per ScoreCard.FallOfWicket
 * showing the batter out and the score and over at which they fell.
 */
package com.Tordatia.livelines.ui.info.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.ScoreCard;

import java.util.List;

public class FallOfWicketsAdapter extends RecyclerView.Adapter<FallOfWicketsAdapter.CustomViewHolder> {
    private Activity activity;
    private List<ScoreCard.FallOfWicket> wickets;

    public FallOfWicketsAdapter(Activity activity, List<ScoreCard.FallOfWicket> wickets) {
        this.activity = activity;
        this.wickets = wickets;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned row view to the list
        // itself.
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_falloff_details, parent, false));
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        try {
            // The prefix numbers rows from 1, so position 2 with player "X" shows "3.   X".
            holder.textViewPlayer.setText((position + 1) + ".   " + wickets.get(position).getPlayer());
        } catch (Exception e) {
        }

        try {
            // The runs part is bold markup parsed by Html.fromHtml, so runs 45.0 and overs "6.2"
            // render as "45 (6.2 Ov)" with 45 in bold. A null runs value throws at intValue, and
            // the cell is left unset.
            holder.textViewOver.setText(Html.fromHtml("<b>" + wickets.get(position).getRuns().intValue() + " </b>" + "(" + wickets.get(position).getOvs() + " Ov)"));
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per wicket, and an empty list shows none.
        return wickets.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewPlayer, textViewOver;

        //initialize text views
        CustomViewHolder(View view) {
            super(view);
            textViewPlayer = view.findViewById(R.id.tv_player);
            textViewOver = view.findViewById(R.id.tv_over);
        }
    }
}
