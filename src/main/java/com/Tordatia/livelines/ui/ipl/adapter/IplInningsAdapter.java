/*
 * Builds the expandable scorecard, with one row per innings. Each row has a header showing team,
 * runs/wickets and overs, and a details area. The details area holds three nested lists fed by
 * IplBatsmanAdapter, IplBowlerAdapter and IplFallOfWicketsAdapter, plus extras, total and
 * yet-to-bat lines. Tapping a header goes through the holder's onClick, which collapses the card
 * recorded in the adapter's Previous fields, toggles the tapped card, then records it, so opening
 * one card closes the one opened before. Those fields are shared by every holder of this adapter.
 */
package com.Tordatia.livelines.ui.ipl.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.IplScoreCard;

import java.util.List;

public class IplInningsAdapter extends RecyclerView.Adapter<IplInningsAdapter.CustomViewHolder> {
    private List<IplScoreCard.FullScorecard.Inning> innings;
    private Activity activity;
    private boolean isFirstTime = true;
    /**
     * Views of the last card whose header was tapped. They stay null until the first click, which
     * is why onClick checks layoutDetailsPrevious before using them.
     */
    private LinearLayout layoutDetailsPrevious, layoutExpTeamPrevious;
    private TextView textViewTeamPrevious, textViewRunPrevious, textViewOverPrevious;
    private ImageView imageViewArrowPrevious;
    /**
     * Scrolled back to the top on each header click.
     */
    private NestedScrollView scrollView;

    /**
     * The activity supplies resources for colors and drawables, and the context for the nested
     * layout managers.
     */
    public IplInningsAdapter(Activity activity, List<IplScoreCard.FullScorecard.Inning> innings,
                             NestedScrollView scrollView) {
        this.activity = activity;
        this.innings = innings;
        this.scrollView = scrollView;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.item_inning, parent, false);

        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        try {
            holder.textViewTeam.setText(innings.get(position).getName());
        } catch (Exception ignored) {
        }
        try {
            // The header shows runs and wickets as "run/wicket", e.g. 150/4, with the overs in a
            // separate view as " (18.3 Ov)".
            holder.textViewRun.setText(innings.get(position).getRun() + "/" + innings.get(position).getWicket());
        } catch (Exception ignored) {
        }
        try {
            holder.textViewOver.setText(" (" + innings.get(position).getOver() + " Ov)");
        } catch (Exception ignored) {
        }

        // New child adapters are made on every bind, so a recycled card shows its current innings.
        // If any statement in this block throws, every later step in it is skipped for this bind,
        // including the to-bat line.
        try {
            holder.recyclerViewBatsman.setAdapter(new IplBatsmanAdapter(innings.get(position).getBatsmen()));
            holder.recyclerViewBowler.setAdapter(new IplBowlerAdapter(innings.get(position).getBowlers()));
            // Receives the same batsman list as the batsman adapter and does its own filtering and
            // sorting into a separate list.
            holder.recyclerViewWickets.setAdapter(new IplFallOfWicketsAdapter(innings.get(position).getBatsmen()));

            try {
                // The extras total is bold, followed by a breakdown built as " (nb 1, wb 3, bye 0,
                // lb2)". TextUtils.concat keeps the bold span produced by fromHtml.
                holder.textViewExtras.setText(TextUtils.concat(Html.fromHtml("<b>" + innings.get(position).getExtra() + "</b>"),
                        " (nb " + innings.get(position).getNoBall() + ", wb " + innings.get(position).getWide()
                        + ", bye " + innings.get(position).getBye() + ", lb" + innings.get(position).getLegBye() + ")"));
            } catch (Exception e) {
            }

            try {
                // The total line repeats the header score in bold, then the overs and the
                // getRequiredRunRate value after "RR".
                holder.textViewTotal.setText(TextUtils.concat(Html.fromHtml("<b>" + innings.get(position).getRun() + "/"
                        + innings.get(position).getWicket() + "</b>"), " (" + innings.get(position).getOver() + " Ov) " +
                        " RR" + innings.get(position).getRequiredRunRate()));
            } catch (Exception e) {
            }

            // Cleared first because the view may come from another innings, and append() would
            // otherwise add to its old names.
            holder.textViewToBat.setText("");
            // Batsmen with an empty ball value are exactly those IplBatsmanAdapter leaves out, so
            // they are listed here as yet to bat, joined by ", ". The length check adds a
            // separator only before the second and later names. A null ball value throws here and
            // ends this block.
            for (int i = 0; i < innings.get(position).getBatsmen().size(); i++) {
                if (innings.get(position).getBatsmen().get(i).getBalls().isEmpty()) {
                    if (holder.textViewToBat.length() > 0) {
                        holder.textViewToBat.append(", ");
                    }
                    holder.textViewToBat.append(innings.get(position).getBatsmen().get(i).getName());
                }
            }

        } catch (Exception e) {
        }

        // On the first bind of the top card, simulates a tap on its header so the latest innings
        // (first, as the list is reversed) opens expanded. isFirstTime keeps later rebinds from
        // toggling it closed again.
        if (position == 0 && isFirstTime) {
            isFirstTime = false;
            holder.layoutExpTeam.performClick();
        }

    }

    @Override
    public int getItemCount() {
        return innings.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageViewArrow;
        private LinearLayout layoutDetails, layoutExpTeam;
        private TextView textViewTeam, textViewRun, textViewOver, textViewTotal, textViewExtras, textViewToBat;
        private RecyclerView recyclerViewBatsman, recyclerViewBowler, recyclerViewWickets;

        /**
         * Layout managers are attached once per holder, before onBindViewHolder sets any adapter.
         */
        CustomViewHolder(View view) {
            super(view);

            imageViewArrow = view.findViewById(R.id.iv_arrow);
            layoutDetails = view.findViewById(R.id.layout_details);
            layoutExpTeam = view.findViewById(R.id.layout_exp_team);
            textViewTeam = view.findViewById(R.id.tv_team);
            textViewRun = view.findViewById(R.id.tv_run);
            textViewOver = view.findViewById(R.id.tv_over);
            textViewTotal = view.findViewById(R.id.tv_total);
            textViewExtras = view.findViewById(R.id.tv_extras);
            textViewToBat = view.findViewById(R.id.tv_to_bat);
            recyclerViewBatsman = view.findViewById(R.id.rv_batsman);
            recyclerViewBowler = view.findViewById(R.id.rv_bowler);
            recyclerViewWickets = view.findViewById(R.id.rv_wicket);

            recyclerViewBatsman.setLayoutManager(new LinearLayoutManager(activity));
            recyclerViewBowler.setLayoutManager(new LinearLayoutManager(activity));
            recyclerViewWickets.setLayoutManager(new LinearLayoutManager(activity));

            // A TextView must be selected for a marquee ellipsis to scroll, if the layout sets
            // one.
            textViewTeam.setSelected(true);

            // The holder handles header taps itself, and onClick checks the id of the clicked
            // view.
            layoutExpTeam.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.layout_exp_team) {

                /*resetting scroll position before the layout expands or collapses*/
                scrollView.scrollTo(0, 0);

                // Collapses and restyles the previously opened card only when it is a different
                // card. Tapping the same header again skips this step and reaches the toggle
                // below, which closes the card.
                if (layoutDetailsPrevious != null && layoutDetailsPrevious != layoutDetails) {
                    layoutDetailsPrevious.setVisibility(View.GONE);

                    layoutExpTeamPrevious.setBackgroundColor(activity.getResources().getColor(R.color.white));

                    textViewTeamPrevious.setTextColor(activity.getResources().getColor(R.color.deepGray));
                    textViewRunPrevious.setTextColor(activity.getResources().getColor(R.color.deepGray));
                    textViewOverPrevious.setTextColor(activity.getResources().getColor(R.color.mediumGray));

                    imageViewArrowPrevious.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_back_black));
                    imageViewArrowPrevious.setRotation(-90);
                }

                // The expanded state shows the details with a gray header, white text and a white
                // arrow rotated 90. The collapsed state reverses these with a black arrow at -90,
                // matching the styling applied to the previous card above.
                if (layoutDetails.getVisibility() == View.GONE) {
                    layoutDetails.setVisibility(View.VISIBLE);

                    layoutExpTeam.setBackgroundColor(activity.getResources().getColor(R.color.highGray));

                    textViewTeam.setTextColor(activity.getResources().getColor(R.color.white));
                    textViewRun.setTextColor(activity.getResources().getColor(R.color.white));
                    textViewOver.setTextColor(activity.getResources().getColor(R.color.white));

                    imageViewArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_back_white));
                    imageViewArrow.setRotation(90);
                } else {
                    layoutDetails.setVisibility(View.GONE);

                    layoutExpTeam.setBackgroundColor(activity.getResources().getColor(R.color.white));

                    textViewTeam.setTextColor(activity.getResources().getColor(R.color.deepGray));
                    textViewRun.setTextColor(activity.getResources().getColor(R.color.deepGray));
                    textViewOver.setTextColor(activity.getResources().getColor(R.color.mediumGray));

                    imageViewArrow.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_back_black));
                    imageViewArrow.setRotation(-90);
                }

                // The card is recorded after toggling, so the next tap on another header collapses
                // this one. If this tap just closed it, that later collapse leaves it as it is.
                layoutDetailsPrevious = layoutDetails;
                layoutExpTeamPrevious = layoutExpTeam;
                textViewOverPrevious = textViewOver;
                textViewRunPrevious = textViewRun;
                textViewTeamPrevious = textViewTeam;
                imageViewArrowPrevious = imageViewArrow;

            }
        }
    }
}
