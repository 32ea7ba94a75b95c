/*
 * Shows one row of bowling figures for each ScoreCard.Bowling entry in a RecyclerView, reading the
 * list passed to the constructor by position. Rows inflate item_bowler_details, and the holder
 * looks up each cell once so that binding only has to set text.
 */
package com.Tordatia.livelines.ui.info.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.ScoreCard;

import java.util.List;

public class BowlerAdapter extends RecyclerView.Adapter<BowlerAdapter.CustomViewHolder> {
    private Activity activity;
    private List<ScoreCard.Bowling> bowlers;

    /**
     * The list is kept by reference and not copied, so a caller that changes it must notify this
     * adapter before the rows redraw.
     */
    public BowlerAdapter(Activity activity, List<ScoreCard.Bowling> bowlers) {
        this.activity = activity;
        this.bowlers = bowlers;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bowler_details, parent, false));
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        // Cells bind independently, so one null field leaves only that cell unset. A skipped figure
        // cell is cleared, so a recycled view drops the previous row's value.
        try {
            holder.textViewBowler.setText(bowlers.get(position).getName());
        } catch (Exception e) {
        }

        try {
            // Overs go through toString, so the value keeps its own decimal form rather than being
            // cut to a whole number.
            holder.textViewO.setText(bowlers.get(position).getO().toString());
        } catch (Exception e) {
            holder.textViewO.setText("");
        }

        try {
            // Maidens, runs and wickets show via intValue, which drops any fraction, so a stored
            // 2.0 shows as "2".
            holder.textViewM.setText(String.valueOf(bowlers.get(position).getM().intValue()));
        } catch (Exception e) {
            holder.textViewM.setText("");
        }

        try {
            holder.textViewR.setText(String.valueOf(bowlers.get(position).getR().intValue()));
        } catch (Exception e) {
            holder.textViewR.setText("");
        }

        try {
            holder.textViewW.setText(String.valueOf(bowlers.get(position).getW().intValue()));
        } catch (Exception e) {
            holder.textViewW.setText("");
        }

        try {
            // The economy cell reads getE, and a null value throws at toString and is cleared.
            holder.textViewEco.setText(bowlers.get(position).getE().toString());
        } catch (Exception e) {
            holder.textViewEco.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size at the time of the call, and an empty list shows no rows.
        return bowlers.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewBowler, textViewO, textViewM, textViewR, textViewW, textViewEco;

        //initialize text views
        CustomViewHolder(View view) {
            super(view);
            // Each id must exist in item_bowler_details; a missing one leaves the field null, and
            // that cell then falls to its catch on every bind.
            textViewBowler = view.findViewById(R.id.tv_bowler);
            textViewO = view.findViewById(R.id.tv_O);
            textViewM = view.findViewById(R.id.tv_M);
            textViewR = view.findViewById(R.id.tv_R);
            textViewW = view.findViewById(R.id.tv_W);
            textViewEco = view.findViewById(R.id.tv_eco);
        }
    }
}
