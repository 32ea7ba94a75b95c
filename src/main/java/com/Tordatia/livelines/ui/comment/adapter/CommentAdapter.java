/*
 * Binds each Comments.Msg in the list to one item_comment row, showing a round avatar loaded with
 * Glide, the author's first name, the comment text and a relative age from Utilities.getTimeAgo.
 * The list is kept by reference, so getItemCount always reflects its current size. Each field is
 * bound on its own, so one failing lookup does not stop the others from being set.
 */
package com.Tordatia.livelines.ui.comment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Comments;
import com.Tordatia.livelines.utils.CircleTransform;
import com.Tordatia.livelines.utils.Utilities;
import com.bumptech.glide.Glide;

import java.sql.Timestamp;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CustomViewHolder> {


    /**
     * Shared with the caller; the adapter only reads it.
     */
    private List<Comments.Msg> commentList;
    private Activity activity;

    public CommentAdapter(final Activity activity, final List<Comments.Msg> dataList) {
        this.activity = activity;
        this.commentList = dataList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        // Any exception here, such as getUserInfo returning null, is swallowed, and the image view
        // keeps whatever it already held.
        try {
            Glide
                    .with(activity)
                    .load(commentList.get(position).getUserInfo().getProfilePic())
                    .placeholder(activity.getResources().getDrawable(R.drawable.ic_user))
                    .transform(new CircleTransform(activity))
                    .into(holder.imageViewUser);
        } catch (Exception ex) {

        }

        try {
            // If reading the user info throws, the row is labelled from the comment id instead, so
            // id 42 shows as "@User42".
            holder.textViewCommentedBy.setText(commentList.get(position).getUserInfo().getFirstName());
        } catch (Exception ex) {
            holder.textViewCommentedBy.setText("@User" + commentList.get(position).getCommentId());
        }

        holder.textViewComment.setText(commentList.get(position).getComments());
        try {
            // Timestamp.valueOf accepts only "yyyy-[m]m-[d]d hh:mm:ss[.f...]". Any other format
            // throws, and the time view is then cleared so a recycled row shows no other age.
            Timestamp timestamp = Timestamp.valueOf(commentList.get(position).getCreated());
            // First 10 digits of the millisecond value give epoch seconds
            long time = Long.valueOf(String.valueOf(timestamp.getTime()).substring(0, 10));
            // getTimeAgo is passed epoch seconds, not milliseconds.
            holder.textViewCommentTime.setText(Utilities.getTimeAgo(time));
        } catch (Exception e) {
            holder.textViewCommentTime.setText("");
        }
    }
    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding a recycled row only sets values
     * and does no view search.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewCommentedBy;
        private TextView textViewComment;
        private TextView textViewCommentTime;
        private ImageView imageViewUser;

        CustomViewHolder(View view) {
            super(view);
            textViewCommentedBy = view.findViewById(R.id.tv_commented_by);
            textViewComment = view.findViewById(R.id.tv_comment);
            textViewCommentTime = view.findViewById(R.id.tv_comment_time);
            imageViewUser = view.findViewById(R.id.iv_user);
        }
    }
}
