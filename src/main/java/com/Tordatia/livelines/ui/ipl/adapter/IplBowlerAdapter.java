package com.Tordatia.livelines.ui.ipl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.IplScoreCard;

import java.util.List;

/**
 * Shows one row per bowler. Unlike the batsman list, no rows are filtered out.
 */
public class IplBowlerAdapter extends RecyclerView.Adapter<IplBowlerAdapter.CustomViewHolder> {

    private List<IplScoreCard.FullScorecard.Inning.Bowler> matchList;

    /**
     * The caller's list is held as is, not copied, so row count and contents follow that list.
     */
    public IplBowlerAdapter(List<IplScoreCard.FullScorecard.Inning.Bowler> matchList) {
        this.matchList = matchList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.item_bowler_details, parent, false);

        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // One try per field, so a failing getter skips only its own TextView. On a recycled
        // holder, that view keeps its previous text.
        try { holder.textViewBowler.setText(matchList.get(position).getName()); } catch (Exception e) {}
        try { holder.textViewO.setText(matchList.get(position).getOvers()); } catch (Exception e) {}
        try { holder.textViewM.setText(matchList.get(position).getMaidens()); } catch (Exception e) {}
        try { holder.textViewR.setText(matchList.get(position).getRunsConceded()); } catch (Exception e) {}
        try { holder.textViewW.setText(matchList.get(position).getWickets()); } catch (Exception e) {}
        try { holder.textViewEco.setText(matchList.get(position).getEconomy()); } catch (Exception ignored) {}

    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }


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
