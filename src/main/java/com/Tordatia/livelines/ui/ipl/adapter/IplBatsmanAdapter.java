/*
 * Shows one row per batsman who has a ball count, inflating item_batsman_details and filling name,
 * runs, balls, fours, sixes, strike rate and dismissal text. The constructor filters the list once
 * into its own list. getItemCount and onBindViewHolder both read that filtered list, so positions
 * refer to it and not to the list passed in.
 */
package com.Tordatia.livelines.ui.ipl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.IplScoreCard;

import java.util.ArrayList;
import java.util.List;

public class IplBatsmanAdapter extends RecyclerView.Adapter<IplBatsmanAdapter.CustomViewHolder> {

    private List<IplScoreCard.FullScorecard.Inning.Batsman> batsmen;

    /**
     * Keeps only batsmen whose getBalls() value is non-empty. Any exception while checking an
     * entry, such as a null ball value, drops just that entry and the loop moves on. A new list is
     * built, so the caller's list is not modified.
     */
    public IplBatsmanAdapter(List<IplScoreCard.FullScorecard.Inning.Batsman> batsmen) {
        List<IplScoreCard.FullScorecard.Inning.Batsman> matched_items = new ArrayList<>();
        for (int i = 0; i < batsmen.size(); i++) {
            try {
                if (!batsmen.get(i).getBalls().isEmpty()) {
                    matched_items.add(batsmen.get(i));
                }
            } catch (Exception e) {}
        }
        this.batsmen = matched_items;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.item_batsman_details, parent, false);

        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // Each field is set in its own try block, so a failure in one getter or setText leaves
        // only that view untouched and the remaining fields are still filled. A skipped field on a
        // recycled row keeps the text it showed before.
        try { holder.textViewBatsman.setText(batsmen.get(position).getName()); } catch (Exception e) {}
        try { holder.textViewRun.setText(batsmen.get(position).getRuns()); } catch (Exception e) {}
        try { holder.textViewBall.setText(batsmen.get(position).getBalls()); } catch (Exception e) {}
        try { holder.textView4s.setText(batsmen.get(position).getFours()); } catch (Exception e) {}
        try { holder.textView6s.setText(batsmen.get(position).getSixes()); } catch (Exception e) {}
        try { holder.textViewSr.setText(batsmen.get(position).getStrikeRate()); } catch (Exception e) {}
        try { holder.textViewDescription.setText(batsmen.get(position).getHowOut()); } catch (Exception ignored) {}
    }

    @Override
    public int getItemCount() {
        return batsmen.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewBatsman, textViewRun, textViewBall, textView4s,
                textView6s, textViewSr, textViewDescription;

        CustomViewHolder(View view) {
            super(view);

            textViewBatsman = view.findViewById(R.id.tv_batsman);
            textViewRun = view.findViewById(R.id.tv_run);
            textViewBall = view.findViewById(R.id.tv_ball);
            textView4s = view.findViewById(R.id.tv_4s);
            textView6s = view.findViewById(R.id.tv_6s);
            textViewSr = view.findViewById(R.id.tv_sr);
            textViewDescription = view.findViewById(R.id.tv_description);
        }
    }
}
