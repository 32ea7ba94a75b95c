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
 * One row per batting entry. The list is held by reference, so whoever changes it must notify this
 * adapter.
 */
public class BatsmanAdapter extends RecyclerView.Adapter<BatsmanAdapter.CustomViewHolder> {
    private Activity activity;
    private List<ScoreCard.Inining> batsmen;

    public BatsmanAdapter(Activity activity, List<ScoreCard.Inining> batsmen) {
        this.activity = activity;
        this.batsmen = batsmen;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batsman_details, parent, false));
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        // Each cell binds in its own try, so a null stat skips only that cell and the rest of the
        // row still binds. A skipped stat cell is cleared, so a recycled view drops the previous
        // row's value.
        try {
            holder.textViewBatsman.setText(batsmen.get(position).getPlayer());
        } catch (Exception e) {
        }

        try {
            // Counts show as whole numbers; a null value throws here and this cell is cleared.
            holder.textViewRun.setText(String.valueOf(batsmen.get(position).getR().intValue()));
        } catch (Exception e) {
            holder.textViewRun.setText("");
        }

        try {
            holder.textViewBall.setText(String.valueOf(batsmen.get(position).getB().intValue()));
        } catch (Exception e) {
            holder.textViewBall.setText("");
        }

        try {
            holder.textView4s.setText(String.valueOf(batsmen.get(position).get4s().intValue()));
        } catch (Exception e) {
            holder.textView4s.setText("");
        }

        try {
            holder.textView6s.setText(String.valueOf(batsmen.get(position).get6s().intValue()));
        } catch (Exception e) {
            holder.textView6s.setText("");
        }

        try {
            holder.textViewSr.setText(batsmen.get(position).getSr().toString());
        } catch (Exception e) {
            holder.textViewSr.setText("");
        }

        try {
            holder.textViewDescription.setText(batsmen.get(position).getPlayer());
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // Row count always follows the shared list's current size.
        return batsmen.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewBatsman, textViewRun, textViewBall, textView4s, textView6s, textViewSr, textViewDescription;

        //initialize text views
        CustomViewHolder(View view) {
            super(view);
            // Ids must exist in item_batsman_details, or the field stays null and binding it
            // fails.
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
