package com.Tordatia.livelines.ui.match.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Ball;

import java.util.List;

/**
 * Shows one row per ball. Each row has the ball's list position and its total runs, plus a type
 * label for extras only.
 */
public class BallsAdapter extends RecyclerView.Adapter<BallsAdapter.CustomViewHolder> {

    // variables
    private List<Ball> balls;

    // constructor
    public BallsAdapter(List<Ball> balls) {
        this.balls = balls;
    }

    @Override
    public BallsAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ball, parent, false);
        return new BallsAdapter.CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BallsAdapter.CustomViewHolder holder, final int position) {
        // setting ball index and runs scored
        try {
            // Rows are numbered from 1. Runs are normal plus extra: position 3 with 4 normal and 1
            // extra shows "4.   5". A null run value throws and leaves the text unset.
            holder.textViewBall.setText((position + 1) + ".   " + (balls.get(position).getRunNormal().intValue() + balls.get(position).getRunExtra().intValue()));
        } catch (Exception ignored) {
        }
        // setting type of ball (only for no ball, wide, leg bye or bye, else empty)
        try {
            // Matches NB, WB, LB and BYE, ignoring case. Any other type, or none, clears the text
            // so a recycled row drops an old label.
            if (balls.get(position).getBalltype().equalsIgnoreCase("NB")
                    || balls.get(position).getBalltype().equalsIgnoreCase("WB")
                    || balls.get(position).getBalltype().equalsIgnoreCase("LB")
                    || balls.get(position).getBalltype().equalsIgnoreCase("BYE"))
                holder.textViewType.setText((position + 1) + ".   " + balls.get(position).getBalltype());
            else
                holder.textViewType.setText("");
        } catch (Exception ignored) {
            holder.textViewType.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // balls must be non-null.
        return balls.size();
    }

    // custom view holder
    class CustomViewHolder extends RecyclerView.ViewHolder {

        // xml views
        private TextView textViewBall, textViewType;

        // view holder constructor
        CustomViewHolder(View v) {
            super(v);

            // binding views to variable
            textViewBall = v.findViewById(R.id.tv_ball);
            textViewType = v.findViewById(R.id.tv_type);
        }
    }
}
