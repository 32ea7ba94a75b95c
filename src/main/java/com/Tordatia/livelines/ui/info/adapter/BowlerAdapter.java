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

/**
 * One row per bowling entry, sharing the caller's list by reference, so changes to it need a
 * notify.
 */
public class BowlerAdapter extends RecyclerView.Adapter<BowlerAdapter.CustomViewHolder> {
    private Activity activity;
    private List<ScoreCard.Bowling> matchList;

    public BowlerAdapter(Activity activity, List<ScoreCard.Bowling> matchList) {
        this.activity = activity;
        this.matchList = matchList;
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
            holder.textViewBowler.setText(matchList.get(position).getName());
        } catch (Exception e) {
        }

        try {
            holder.textViewO.setText(matchList.get(position).getO().toString());
        } catch (Exception e) {
            holder.textViewO.setText("");
        }

        try {
            holder.textViewM.setText(String.valueOf(matchList.get(position).getM().intValue()));
        } catch (Exception e) {
            holder.textViewM.setText("");
        }

        try {
            holder.textViewR.setText(String.valueOf(matchList.get(position).getR().intValue()));
        } catch (Exception e) {
            holder.textViewR.setText("");
        }

        try {
            holder.textViewW.setText(String.valueOf(matchList.get(position).getW().intValue()));
        } catch (Exception e) {
            holder.textViewW.setText("");
        }

        try {
            // The economy cell reads getE, and a null value throws at toString and is cleared.
            holder.textViewEco.setText(matchList.get(position).getE().toString());
        } catch (Exception e) {
            holder.textViewEco.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Count tracks the shared list size on every call.
        return matchList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewBowler, textViewO, textViewM, textViewR, textViewW, textViewEco;

        //initialize text views
        CustomViewHolder(View view) {
            super(view);
            // Each id must exist in item_bowler_details, or that cell's bind step does nothing.
            textViewBowler = (TextView) view.findViewById(R.id.tv_bowler);
            textViewO = (TextView) view.findViewById(R.id.tv_O);
            textViewM = (TextView) view.findViewById(R.id.tv_M);
            textViewR = (TextView) view.findViewById(R.id.tv_R);
            textViewW = (TextView) view.findViewById(R.id.tv_W);
            textViewEco = (TextView) view.findViewById(R.id.tv_eco);
        }
    }
}
