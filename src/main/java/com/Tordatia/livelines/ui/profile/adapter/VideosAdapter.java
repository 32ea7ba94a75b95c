/*
 * Binds a list of user video entries to RecyclerView rows, each with a Glide-loaded thumbnail and
 * a violation label that is shown or hidden by the entry's verified value. Tapping a thumbnail
 * records the entry's one-based position in DataCommutor.currentPosition and may open
 * MyVideosActivity. Whether it opens depends on the hosting activity's "type" intent extra and on
 * the entry's verified value. The adapter keeps the caller's list by reference, so changes to that
 * list show after the caller notifies the adapter.
 */
package com.Tordatia.livelines.ui.profile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.MyVideos;
import com.Tordatia.livelines.ui.videos.MyVideosActivity;
import com.Tordatia.livelines.utils.DataCommutor;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in; nothing here copies or changes it.
     */
    private List<MyVideos.Msg.UserVideo> myVideoList;
    private Activity activity;

    public VideosAdapter(Activity activity, List<MyVideos.Msg.UserVideo> myVideo) {
        this.myVideoList = myVideo;
        this.activity = activity;
    }

    @Override
    public VideosAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new VideosAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_my_videos, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VideosAdapter.ViewHolder viewHolder, final int i) {
        // Glide shows the placeholder drawable until the thumbnail URL loads.
        Glide
                .with(activity)
                .load(myVideoList.get(i).getThum())
                .placeholder(activity.getDrawable(R.drawable.ic_place_holder))
                .into(viewHolder.imageViewThumbnail);

        // The violation label is visible only when the verified value is "2", compared
        // case-insensitively. A null verified value throws here.
        if (!myVideoList.get(i).getVerified().equalsIgnoreCase("2"))
            viewHolder.textViewViolation.setVisibility(View.GONE);
        else
            viewHolder.textViewViolation.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return myVideoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageViewThumbnail;
        private TextView textViewViolation;

        ViewHolder(View itemView) {
            super(itemView);
            imageViewThumbnail = itemView.findViewById(R.id.iv_place_holder);
            textViewViolation = itemView.findViewById(R.id.tv_violation);
            // Only the thumbnail takes clicks, not the whole row.
            imageViewThumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose item was just removed reports NO_POSITION, so the click is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // Stored one-based, so adapter position 0 becomes 1. It is set on every click on a
            // placed item, even when neither branch opens a screen.
            DataCommutor.currentPosition = getAdapterPosition() + 1;

            // Reads the "type" extra from the intent that started the hosting activity. When it is
            // "1", every thumbnail opens MyVideosActivity. Otherwise only entries whose verified
            // value is not "2" open it, so rows showing the violation label open nothing.
            if (activity.getIntent().getStringExtra("type").equalsIgnoreCase("1")) {
                activity.startActivity(new Intent(activity, MyVideosActivity.class));
            }
            else if (!myVideoList.get(getAdapterPosition()).getVerified().equalsIgnoreCase("2")) {
                activity.startActivity(new Intent(activity, MyVideosActivity.class));
            }
        }
    }
}
