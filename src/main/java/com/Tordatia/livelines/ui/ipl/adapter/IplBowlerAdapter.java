/*
 * Shows each bowler of an innings as a row from item_bowler_details, with name, overs, maidens,
 * runs conceded, wickets and economy. Unlike the batsman list, the list is used as given with no
 * filtering, so every entry becomes a row.
 */
package com.Tordatia.livelines.ui.ipl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.IplScoreCard;

import java.util.List;

public class IplBowlerAdapter extends RecyclerView.Adapter<IplBowlerAdapter.CustomViewHolder> {

    private List<IplScoreCard.FullScorecard.Inning.Bowler> bowlers;

    /**
     * Stores the caller's list itself, not a copy, so getItemCount reflects later changes to that
     * list. The list must be non-null because getItemCount calls size() on it.
     */
    public IplBowlerAdapter(List<IplScoreCard.FullScorecard.Inning.Bowler> bowlers) {
        this.bowlers = bowlers;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.item_bowler_details, parent, false);

        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // Per-field try blocks keep one failing value from stopping the rest. A skipped field on a
        // recycled row keeps its earlier text.
        try { holder.textViewBowler.setText(bowlers.get(position).getName()); } catch (Exception e) {}
        try { holder.textViewO.setText(bowlers.get(position).getOvers()); } catch (Exception e) {}
        try { holder.textViewM.setText(bowlers.get(position).getMaidens()); } catch (Exception e) {}
        try { holder.textViewR.setText(bowlers.get(position).getRunsConceded()); } catch (Exception e) {}
        try { holder.textViewW.setText(bowlers.get(position).getWickets()); } catch (Exception e) {}
        try { holder.textViewEco.setText(bowlers.get(position).getEconomy()); } catch (Exception ignored) {}

    }

    @Override
    public int getItemCount() {
        return bowlers.size();
    }


    /**
     * Looks up the six text views once per inflated row, so binding only has to set text.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewBowler, textViewO, textViewM,
                textViewR, textViewW, textViewEco;

        CustomViewHolder(View view) {
            super(view);

            textViewBowler = view.findViewById(R.id.tv_bowler);
            textViewO = view.findViewById(R.id.tv_O);
            textViewM = view.findViewById(R.id.tv_M);
            textViewR = view.findViewById(R.id.tv_R);
            textViewW = view.findViewById(R.id.tv_W);
            textViewEco = view.findViewById(R.id.tv_eco);
        }
    }
}
