/*
 * Lists the dismissals of an innings in the order they fell, taken from the same batsman list the
 * innings card gives to the batsman adapter. The constructor keeps batsmen with a non-empty
 * fall-of-wicket value and sorts them with SortByWicket. Binding numbers each row from its
 * position and shows the score at the fall in bold, followed by the over.
 */
package com.Tordatia.livelines.ui.ipl.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.IplScoreCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IplFallOfWicketsAdapter extends RecyclerView.Adapter<IplFallOfWicketsAdapter.CustomViewHolder> {
    private List<IplScoreCard.FullScorecard.Inning.Batsman> wickets;

    /**
     * An entry whose getFallOfWicket() throws, for example when it is null, is skipped and the
     * filter carries on.
     */
    public IplFallOfWicketsAdapter(List<IplScoreCard.FullScorecard.Inning.Batsman> batsmen) {
        List<IplScoreCard.FullScorecard.Inning.Batsman> matched_items = new ArrayList<>();
        for (int i = 0; i < batsmen.size(); i++) {
            try {
                if (!batsmen.get(i).getFallOfWicket().isEmpty()) {
                    matched_items.add(batsmen.get(i));
                }
            } catch (Exception e) {
            }
        }
        Collections.sort(matched_items, new SortByWicket());

        this.wickets = matched_items;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.item_falloff_details, parent, false);

        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        try {
            // Numbering comes from the sorted position, so the first dismissal in fow order shows
            // as "1.   " followed by the name.
            holder.textViewPlayer.setText((position + 1) + ".   " + wickets.get(position).getName());
        } catch (Exception e) {

        }

        try {
            // Builds HTML such as <b>45 </b>(6.2 Ov) and renders it with Html.fromHtml, so only
            // the score is bold.
            holder.textViewOver.setText(Html.fromHtml("<b>" + wickets.get(position).getFallOfWicket() + " </b>(" + wickets.get(position).getFallOfWicketOver() + " Ov)"));
        } catch (Exception e) {

        }


    }

    @Override
    public int getItemCount() {
        return wickets.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewPlayer, textViewOver;


        CustomViewHolder(View view) {

            super(view);

            textViewPlayer = view.findViewById(R.id.tv_player);
            textViewOver = view.findViewById(R.id.tv_over);


        }
    }

    class SortByWicket implements Comparator<IplScoreCard.FullScorecard.Inning.Batsman> {
        // Used for sorting in ascending order of
        // fall of wicket order
        @Override
        public int compare(IplScoreCard.FullScorecard.Inning.Batsman batsman1, IplScoreCard.FullScorecard.Inning.Batsman batsman2) {

            // Subtracts the two fow order numbers, and a negative result puts batsman1 first. For
            // example, orders 1 and 3 give -2, so the batsman with order 1 sorts ahead.
            return batsman1.getFowOrder().intValue() - batsman2.getFowOrder().intValue();

        }
    }

}
