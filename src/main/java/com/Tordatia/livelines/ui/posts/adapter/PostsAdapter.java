/*
 * Binds a list of post records to RecyclerView rows, showing each post's creator avatar, an open
 * or closed look, English and Hindi headlines built from its numeric type, ball-type icons and how
 * long ago it was created. Each row's menu view opens a popup that edits the post by launching
 * CreatePostActivity with the post as JSON, shares it, or changes its status on the server through
 * a Retrofit call. During that call a blocking loader dialog, built once in the constructor, stays
 * up. On success the hosting MyPostsActivity updates its list and
 * CreatePostActivity.isUpdateAllPosts is set. Binding and clicks both read postsLists directly by
 * position, so the list must match what the adapter has been told it holds.
 */
package com.Tordatia.livelines.ui.posts.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.ApiResponse;
import com.Tordatia.livelines.model.Posts;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.posts.CreatePostActivity;
import com.Tordatia.livelines.ui.posts.MyPostsActivity;
import com.Tordatia.livelines.utils.CircleTransform;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses one row layout for every item, so viewType is ignored and all per-post differences are
 * applied in onBindViewHolder.
 */
public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.CustomViewHolder> {

    /**
     * Used for Glide, resources, the loader dialog and starting activities, and cast to
     * MyPostsActivity after a successful status change, so it must be that activity for the list
     * update to run.
     */
    private Activity activity;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it show up on the
     * next bind and in getItemCount.
     */
    private List<Posts.Msg> postsLists;
    /**
     * One dialog, reused by every revisePost call.
     */
    private Dialog dialogLoader;
    /**
     * Supplies the fb_id sent with each status change.
     */
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * Post type codes matched against the numeric value of getType(). Any value outside 1 to 8
     * reaches the default case.
     */
    private  final  int    TOURNAMENT=1;
    private  final  int    OPPONENT=2;
    private  final  int    TEAM=3;
    private  final  int    PLAYER=4;
    private  final  int    GROUND=5;
    private  final  int    UMPIRE=6;
    private  final  int    SCORER=7;
    private  final  int    COMMENTATOR=8;

    /**
     * Scratch fields shared by all binds. Each successful switch case overwrites both before they
     * are read, so no title carries over from another row.
     */
    private  String titleStringEnglish;
    private  String titleStringHindi;


    /**
     * The loader is built here so it already exists when the first menu action calls revisePost.
     */
    public PostsAdapter(Activity activity, List<Posts.Msg> postsLists) {
        this.activity = activity;
        this.postsLists = postsLists;
        sharedPrefesHelper = new SharedPrefesHelper(activity);
        initLoader();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup group, int viewType) {

        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to RecyclerView to add the view.
        return new CustomViewHolder(LayoutInflater.from(group.getContext()).inflate(R.layout.item_posts, group, false));
    }

    /**
     * Each section has its own try, so a missing field blanks or skips only that part of the row.
     * Because rows are recycled, every section sets its views on every path instead of relying on
     * layout defaults.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

            try {
                // ic_user shows while the image loads. A post without creator info throws here and
                // the avatar is left untouched.
                Glide.with(activity).load(postsLists.get(position).getCreatorInfo().getImage())
                        .placeholder(activity.getResources().getDrawable(R.drawable.ic_user)).transform(new CircleTransform(activity)).into(holder.imageViewUser);
            } catch (Exception  e){

            }

        try {
            // Status 0 marks a closed post: the closed label shows and the row is tinted. Any
            // other status hides the label and restores a white background.
            if(postsLists.get(position).getStatus()==0){
                holder.textViewClosed.setVisibility(View.VISIBLE);
                holder.layoutItem.setBackgroundColor(activity.getResources().getColor(R.color.transBlack));
            } else {
                holder.textViewClosed.setVisibility(View.GONE);
                holder.layoutItem.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }
        } catch (Exception e){

        }

        try {
            // getType() is a numeric string. A non-numeric value throws NumberFormatException, and
            // a type with no case throws in default, so the catch blanks both title lines.
            switch (Integer.valueOf(postsLists.get(position).getType())){

                // Each case sets the stripe colour and both headlines. The <b> tags become bold
                // text when Html.fromHtml renders them below.
                case TOURNAMENT:

                    holder.viewColor.setBackgroundColor(Color.parseColor("#8026C6DA"));

                    titleStringEnglish = postsLists.get(position).getCreatorInfo().getName() +
                            " is looking for a <b>tournament</b> " +
                            " to participate in " +
                            postsLists.get(position).getLocation();

                    titleStringHindi = postsLists.get(position).getCreatorInfo().getName()+
                            " की टीम " + postsLists.get(position).getLocation() + " मे <b>टूर्नामेंट</b> " +
                            " खेलने के लिए इच्छुक हैं।";


                    break;

                // Unlike the other types, an opponent post is described by ground name and time
                // instead of location.
                case OPPONENT:

                    holder.viewColor.setBackgroundColor(Color.parseColor("#80FF7043"));
                    titleStringEnglish = postsLists.get(position).getCreatorInfo().getName() +
                            " is looking for an <b>opponent</b> " +
                            " to play a match on " +
                            postsLists.get(position).getGroundName() +
                            " on " +postsLists.get(position).getTime();

                    titleStringHindi = postsLists.get(position).getCreatorInfo().getName() +
                            " की टीम " +
                            postsLists.get(position).getGroundName() +
                            " मे " +postsLists.get(position).getTime() +
                            " को किसी <b>टीम</b> " +
                            " के खिला\u095e मैच खेलने के लिए इच्छुक हैं।";


                    break;
                // Team and player posts also include the role from getRole().
                case TEAM:

                    holder.viewColor.setBackgroundColor(Color.parseColor("#80FFCA28"));

                    titleStringEnglish =
                            postsLists.get(position).getCreatorInfo().getName() +
                            " is looking for a <b>team</b> " +
                            " to join as a "+postsLists.get(position).getRole()+" in "+
                            postsLists.get(position).getLocation();

                    titleStringHindi = postsLists.get(position).getCreatorInfo().getName() +
                            " बतौर "+postsLists.get(position).getRole() + ", "+ postsLists.get(position).getLocation()+
                            " के किसी <b>टीम</b> " +
                            " मे शामिल होने के इच्छुक हैं।";


                    break;
                case PLAYER:

                    holder.viewColor.setBackgroundColor(Color.parseColor("#8026A69A"));

                    titleStringEnglish = postsLists.get(position).getCreatorInfo().getName()+
                            " is looking for a <b>Player</b> " +
                            " to join my team as a "+postsLists.get(position).getRole()+" in "+
                            postsLists.get(position).getLocation() ;

                    // In this Hindi headline the role itself is bolded instead of the post type.
                    titleStringHindi = postsLists.get(position).getCreatorInfo().getName()+
                            " "+postsLists.get(position).getLocation() + " मे अपनी टीम मे शामिल होने के लिए एक" +
                            " <b>"+postsLists.get(position).getRole()+"</b> " +
                            " की तलाश कर रहे है। ";


                    break;
                case GROUND:

                    holder.viewColor.setBackgroundColor(Color.parseColor("#805C6BC0"));

                    titleStringEnglish =  postsLists.get(position).getCreatorInfo().getName() +
                            " is looking for a <b>ground</b> " +
                            " to play in " + postsLists.get(position).getLocation()+".";

                    titleStringHindi = postsLists.get(position).getCreatorInfo().getName() +
                            " "+postsLists.get(position).getLocation() + " में खेलने के लिए " +
                            "<b>मैदान</b> "+ " तलाश रहे हैं।";


                    break;
                case UMPIRE:

                    holder.viewColor.setBackgroundColor(Color.parseColor("#809CCC65"));
                    titleStringEnglish = postsLists.get(position).getCreatorInfo().getName()+
                            " is looking for an <b>Umpire</b> " +
                            " to hire in " + postsLists.get(position).getLocation()  +".";

                    titleStringHindi = postsLists.get(position).getCreatorInfo().getName()+
                            " "+postsLists.get(position).getLocation() +" में एक " +
                            "<b>अंपायर</b> " +
                            " की तलाश कर रहे हैं।";


                    break;
                case SCORER:

                    holder.viewColor.setBackgroundColor(Color.parseColor("#80FFA726"));

                    titleStringEnglish =  postsLists.get(position).getCreatorInfo().getName()+
                            " is looking for a <b>Scorer</b> " +
                            " to hire in "+ postsLists.get(position).getLocation()  +".";

                    titleStringHindi = postsLists.get(position).getCreatorInfo().getName()+
                            " "+postsLists.get(position).getLocation() +" में एक " +
                            "<b>स्कॉरर</b> " +
                            " की तलाश कर रहे हैं।";

                    break;

                case COMMENTATOR:

                    holder.viewColor.setBackgroundColor(Color.parseColor("#80AB47BC"));

                    titleStringEnglish = postsLists.get(position).getCreatorInfo().getName()+
                            " is looking for a <b>Commentator</b> " +
                            " to hire in "+  postsLists.get(position).getLocation()+".";

                    titleStringHindi = postsLists.get(position).getCreatorInfo().getName()+
                            " "+postsLists.get(position).getLocation() +" में एक " +
                            "<b>कमेंटेटर</b> " +
                            " की तलाश कर रहे हैं।";


                    break;
                default:
                    // Reaching here skips setText below and goes straight to the catch, which
                    // clears both titles.
                    throw new IllegalArgumentException();
            }

            holder.textViewTitle.setText(Html.fromHtml(titleStringEnglish));

            // Only the Hindi headline is wrapped in literal double quotes.
            holder.textViewTitleHindi.setText(Html.fromHtml("\""+titleStringHindi+"\""));

        } catch (Exception e){
            holder.textViewTitle.setText("");
            holder.textViewTitleHindi.setText("");
        }


        // All three icons are hidden first because the loop below only turns icons on, and a
        // recycled row may still show icons from another post.
        holder.imageViewBallG.setVisibility(View.GONE);
        holder.imageViewBallR.setVisibility(View.GONE);
        holder.imageViewBallO.setVisibility(View.GONE);

        try {
            // Codes are matched case-insensitively and unknown codes are ignored. For example
            // ["T", "o"] shows the green and orange icons. A null list throws and leaves all three
            // hidden.
            for (String ballType : postsLists.get(position).getBalltype()) {
                if (ballType.equalsIgnoreCase("T")) {
                    holder.imageViewBallG.setVisibility(View.VISIBLE);
                } else if (ballType.equalsIgnoreCase("L")) {
                    holder.imageViewBallR.setVisibility(View.VISIBLE);
                } else if (ballType.equalsIgnoreCase("O")) {
                    holder.imageViewBallO.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e){

        }


        try {
            // Timestamp.valueOf needs "yyyy-mm-dd hh:mm:ss[.f]". Other formats throw, and the
            // catch clears textViewTime so a recycled row shows no other age.
            Timestamp timestamp = Timestamp.valueOf(postsLists.get(position).getCreated());
            // getTime() gives milliseconds, and the first ten digits give seconds, so
            // 1234567890123 becomes "1234567890" and then 1234567890 seconds, which is passed to
            // getTimeAgo.
            holder.textViewTime.setText(Utilities.getTimeAgo(Long.valueOf(String.valueOf(timestamp.getTime()).substring(0,10))));
        } catch (Exception e){
            holder.textViewTime.setText("");
        }



    }

    @Override
    public int getItemCount() {
        // Must equal the list size the adapter was last notified of, since binds index postsLists
        // directly.
        return postsLists.size();
    }

    /**
     * Looks up every child view once per inflated row, so binds reuse the references.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textViewTitle;
        private TextView textViewTitleHindi;
        private TextView textViewClosed;
        private TextView textViewTime;
        private TextView textViewMenu;
        private ImageView imageViewUser;
        private ImageView imageViewBallR;
        private ImageView imageViewBallG;
        private ImageView imageViewBallO;
        private View viewColor;
        private LinearLayout layoutItem;




        CustomViewHolder(View view) {
            super(view);

            viewColor = view.findViewById(R.id.view_color);
            layoutItem = view.findViewById(R.id.layout_item);

            textViewTitle = view.findViewById(R.id.tv_title);
            textViewTitleHindi = view.findViewById(R.id.tv_title_hindi);
            textViewClosed = view.findViewById(R.id.tv_closed);

            textViewTime = view.findViewById(R.id.tv_time);

            imageViewUser = view.findViewById(R.id.iv_user);

            textViewMenu = view.findViewById(R.id.tv_menu);

            imageViewBallR = view.findViewById(R.id.iv_ball_red);
            imageViewBallG = view.findViewById(R.id.iv_ball_green);
            imageViewBallO = view.findViewById(R.id.iv_ball_orange);

            // Only the menu view gets a listener, so onClick also checks its id.
            textViewMenu.setOnClickListener(this);

        }



        @Override
        public void onClick(View v) {

                // Position and post data are read at click time, not at bind time, so they follow
                // the row's current adapter position.
                // The position is NO_POSITION while the row is being removed or the list reloads.
                if (v.getId() == R.id.tv_menu && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The title passed on is the English headline as displayed, and it becomes the
                    // shared title.
                    showMenu(textViewMenu, getAdapterPosition(),
                            postsLists.get(getAdapterPosition()).getId(),
                            textViewTitle.getText().toString(),postsLists.get(getAdapterPosition()).getDescription());
                }


        }

    }

    /**
     * position and id are captured when the popup opens and used by whichever item is picked.
     */
    private void showMenu(View v, int position, String id,String title, String description) {

        PopupMenu popup = new PopupMenu(activity, v);

        try {
            if(postsLists.get(position).getStatus()==0){
                // Closed posts (status 0) get the smaller menu. If reading the status throws, the
                // catch falls back to the full menu.
                popup.inflate(R.menu.posts_item_menu_less);
            } else {
                popup.inflate(R.menu.posts_item_menu);
            }
        } catch (Exception e){
            popup.inflate(R.menu.posts_item_menu);
        }

        popup.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()){

                case R.id.item_delete:

                    // Delete sends status 0, the same value that binding shows as closed.
                    revisePost(position,0,id);

                    return true;
                case R.id.item_edit:

                    // The whole post goes to CreatePostActivity as a Gson JSON string under the
                    // "post" extra.
                    activity.startActivity(new Intent(activity, CreatePostActivity.class)
                    .putExtra("post",new Gson().toJson(postsLists.get(position))));

                    return true;

                case R.id.item_share:

                    Utilities.share(activity, title, description, false, null);

                    return true;

                default:
                    // Every item other than delete, edit and share sends status 1.
                    revisePost(position,1,id);
                    return true;

            }

        });
        popup.show();
    }

    /**
     * action is sent as the post's new status and, with position, is handed back to
     * MyPostsActivity.updateList on success.
     */
    private void revisePost(int position, int action, String id) {

        // The dialog is not cancelable, so the user cannot start another action until a callback
        // dismisses it. Both callbacks do so before anything else.
        dialogLoader.show();

        JsonObject jObj = new JsonObject();
        jObj.addProperty("fb_id",sharedPrefesHelper.getFbId());
        jObj.addProperty("id",id);
        jObj.addProperty("status",action);

        // A service is created for each call and pointed at the backend base URL.
        ApiInterface apiService =
                ApiClient.getRetrofit("https://backend.example/aps/").create(ApiInterface.class);

        Call<ApiResponse> call = apiService.revisePost("application/json; charset=utf-8", jObj);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                dialogLoader.dismiss();
                // Success needs both HTTP 200 and a body code equal to the string "200". The first
                // failure shows toast #2, the second toast #1.
                if(response.code() == 200) {

                    try {
                        // A null body or a failed cast throws here and only prints the stack
                        // trace, so the user sees no toast.
                        if (response.body().getCode().equalsIgnoreCase("200")) {
                                ((MyPostsActivity)activity).updateList(action,position);
                                // Set only after the list update, telling other screens to reload
                                // every post.
                                CreatePostActivity.isUpdateAllPosts = true;

                        } else {
                            showToast("Something went wrong! Try again #1");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else
                {
                    showToast("Something went wrong! Try again #2");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                // Runs on network or conversion failure, with no HTTP response.
                dialogLoader.dismiss();
                showToast("Action failed! Try again.");

            }
        });


    }


    /**
     * requestWindowFeature must come before setContentView, or Android throws when the content is
     * added.
     */
    private void initLoader() {

        dialogLoader = new Dialog(activity);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    /**
     * Shows a short toast on the adapter's activity for the revisePost failure paths.
     */
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

}
