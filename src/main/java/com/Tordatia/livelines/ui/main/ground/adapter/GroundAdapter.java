/*
 * Binds a list of posts to RecyclerView rows. Each row shows the creator's avatar, a closed state,
 * a coloured strip and an English and a Hindi title chosen by the post's type code, ball-type
 * markers, and a relative creation time. Tapping an open row passes that row's rendered titles and
 * the post's details to showDialogInfo. That dialog offers sharing and a contact action through
 * WhatsApp or the phone dialer. Each bind writes the two title fields shared by the whole adapter,
 * and each display step sits in its own try block, so one bad field leaves the other steps intact.
 */
package com.Tordatia.livelines.ui.main.ground.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Posts;
import com.Tordatia.livelines.utils.CircleTransform;
import com.Tordatia.livelines.utils.Utilities;
import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.List;

public class GroundAdapter extends RecyclerView.Adapter<GroundAdapter.CustomViewHolder>{

    /**
     * Serves as the context for Glide, resources, the dialog, toasts and every started intent.
     */
    private Activity activity;
    /**
     * The constructor stores the caller's list reference, so changes the caller makes show up once
     * the adapter is notified.
     */
    private List<Posts.Msg> postsLists;

    /**
     * Type codes compared against the integer parsed from each post's getType() in
     * onBindViewHolder; codes 1 to 8 each get their own colour and wording.
     */
    private final int TOURNAMENT = 1;
    private final int OPPONENT = 2;
    private final int TEAM = 3;
    private final int PLAYER = 4;
    private final int GROUND = 5;
    private final int UMPIRE = 6;
    private final int SCORER = 7;
    private final int COMMENTATOR = 8;

    public GroundAdapter(Activity activity, List<Posts.Msg> postsLists){
        this.activity = activity;
        this.postsLists = postsLists;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout and viewType is not consulted. The parent supplies layout
        // params, while attachToRoot stays false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ground, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int positon) {

        // The avatar loads asynchronously through CircleTransform, with the user icon as a
        // placeholder until the image arrives. Any exception here, such as a missing creator, only
        // skips the avatar.
        try {
            Glide.with(activity).load(postsLists.get(positon).getCreatorInfo().getImage())
                    .placeholder(activity.getResources().getDrawable(R.drawable.ic_user))
                    .transform(new CircleTransform(activity)).into(customViewHolder.imageViewUser);

        }catch (Exception e){
        }

        try {
            // Status 0 marks a closed post: the row shows the closed label on a dark background,
            // and onClick ignores taps on it.
            if (postsLists.get(positon).getStatus() == 0) {
                customViewHolder.textViewClosed.setVisibility(View.VISIBLE);
                customViewHolder.layoutItem.setBackgroundColor(activity.getResources().getColor(R.color.transBlack));
            }else {
                // Both branches set visibility and colour because holders are recycled; without
                // the else, an open post could keep a previous closed post's look.
                customViewHolder.textViewClosed.setVisibility(View.GONE);
                customViewHolder.layoutItem.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }

        }catch (Exception e){
        }

        try {
            // getType() is parsed as an integer. Only the codes 1 to 8 set a colour and titles,
            // and a non-numeric value throws before any text is set. Any other code shows empty
            // titles, not the previous post's.
            titleStringEnglish = "";
            titleStringHindi = "";
            switch (Integer.valueOf(postsLists.get(positon).getType())) {

                case TOURNAMENT:
                    // Color.parseColor reads this as #AARRGGBB, so the leading 80 gives the strip
                    // about half opacity; all eight cases share that alpha.
                    customViewHolder.viewColor.setBackgroundColor(Color.parseColor("#8026C6DA"));
                    titleStringEnglish = postsLists.get(positon).getCreatorInfo().getName() + " is looking for a <b>tournament</b>  to participate in " + postsLists.get(positon).getLocation();
                    titleStringHindi = postsLists.get(positon).getCreatorInfo().getName() + " की टीम " + postsLists.get(positon).getLocation() + " मे <b>टूर्नामेंट</b>  खेलने के लिए इच्छुक हैं।";
                    break;

                case OPPONENT:
                    customViewHolder.viewColor.setBackgroundColor(Color.parseColor("#80FF7043"));
                    titleStringEnglish = postsLists.get(positon).getCreatorInfo().getName() + " is looking for an <b>opponent</b>  to play a match on " + postsLists.get(positon).getGroundName() + " on " + postsLists.get(positon).getTime();
                    titleStringHindi = postsLists.get(positon).getCreatorInfo().getName() + " की टीम " + postsLists.get(positon).getGroundName() + " मे " + postsLists.get(positon).getTime() + " को किसी <b>टीम</b>  के खिला\u095e मैच खेलने के लिए इच्छुक हैं।";
                    break;

                case TEAM:
                    customViewHolder.viewColor.setBackgroundColor(Color.parseColor("#80FFCA28"));
                    titleStringEnglish = postsLists.get(positon).getCreatorInfo().getName() + " is looking for a <b>team</b>  to join as a " + postsLists.get(positon).getRole() + " in " + postsLists.get(positon).getLocation();
                    titleStringHindi = postsLists.get(positon).getCreatorInfo().getName() + " बतौर " + postsLists.get(positon).getRole() + ", " + postsLists.get(positon).getLocation() + " के किसी <b>टीम</b>  मे शामिल होने के इच्छुक हैं।";
                    break;

                case PLAYER:
                    customViewHolder.viewColor.setBackgroundColor(Color.parseColor("#8026A69A"));
                    titleStringEnglish = postsLists.get(positon).getCreatorInfo().getName() + " is looking for a <b>Player</b>  to join my team as a " + postsLists.get(positon).getRole() + " in " + postsLists.get(positon).getLocation();
                    titleStringHindi = postsLists.get(positon).getCreatorInfo().getName() + " " + postsLists.get(positon).getLocation() + " मे अपनी टीम मे शामिल होने के लिए एक <b>" + postsLists.get(positon).getRole() + "</b>  की तलाश कर रहे है। ";
                    break;

                case GROUND:
                    customViewHolder.viewColor.setBackgroundColor(Color.parseColor("#805C6BC0"));
                    titleStringEnglish = postsLists.get(positon).getCreatorInfo().getName() + " is looking for a <b>ground</b>  to play in " + postsLists.get(positon).getLocation() + ".";
                    titleStringHindi = postsLists.get(positon).getCreatorInfo().getName() + " " + postsLists.get(positon).getLocation() + " में खेलने के लिए <b>मैदान</b>  तलाश रहे हैं।";
                    break;

                case UMPIRE:
                    customViewHolder.viewColor.setBackgroundColor(Color.parseColor("#809CCC65"));
                    titleStringEnglish = postsLists.get(positon).getCreatorInfo().getName() + " is looking for an <b>Umpire</b>  to hire in " + postsLists.get(positon).getLocation() + ".";
                    titleStringHindi = postsLists.get(positon).getCreatorInfo().getName() + " " + postsLists.get(positon).getLocation() + " में एक <b>अंपायर</b>  की तलाश कर रहे हैं।";
                    break;

                case SCORER:
                    customViewHolder.viewColor.setBackgroundColor(Color.parseColor("#80FFA726"));
                    titleStringEnglish = postsLists.get(positon).getCreatorInfo().getName() + " is looking for a <b>Scorer</b>  to hire in " + postsLists.get(positon).getLocation() + ".";
                    titleStringHindi = postsLists.get(positon).getCreatorInfo().getName() + " " + postsLists.get(positon).getLocation() + " में एक <b>स्कॉरर</b>  की तलाश कर रहे हैं।";
                    break;

                case COMMENTATOR:
                    customViewHolder.viewColor.setBackgroundColor(Color.parseColor("#80AB47BC"));
                    titleStringEnglish = postsLists.get(positon).getCreatorInfo().getName() + " is looking for a <b>Commentator</b>  to hire in " + postsLists.get(positon).getLocation() + ".";
                    titleStringHindi = postsLists.get(positon).getCreatorInfo().getName() + " " + postsLists.get(positon).getLocation() + " में एक <b>कमेंटेटर</b>  की तलाश कर रहे हैं।";
                    break;
            }

            // The English title keeps the Spanned from Html.fromHtml, so its bold tag renders. The
            // Hindi line is joined with quote marks through string concatenation, which calls
            // toString() and drops the styling, leaving plain text between quotes.
            customViewHolder.textViewTitle.setText(Html.fromHtml(titleStringEnglish));
            customViewHolder.textViewTitleHindi.setText("\"" + Html.fromHtml(titleStringHindi) + "\"");

        }catch (Exception e){
        }

        // All three markers are hidden before the loop because recycled holders may still show the
        // previous post's balls; the loop only ever turns markers on.
        customViewHolder.imageViewBallG.setVisibility(View.GONE);
        customViewHolder.imageViewBallR.setVisibility(View.GONE);
        customViewHolder.imageViewBallO.setVisibility(View.GONE);

        try {
            // Matching ignores case, so "t" and "T" both show the green marker. Repeated codes
            // just set the same visibility again, and a null list throws into the catch, leaving
            // every marker hidden.
            for (String ballType : postsLists.get(positon).getBalltype()) {

                if (ballType.equalsIgnoreCase("T")) {
                    customViewHolder.imageViewBallG.setVisibility(View.VISIBLE);

                } else if (ballType.equalsIgnoreCase("L")) {
                    customViewHolder.imageViewBallR.setVisibility(View.VISIBLE);

                } else if (ballType.equalsIgnoreCase("O")) {
                    // the orange ball indicator stays hidden
                }
            }

        }catch (Exception e){
        }

        try {
            // Timestamp.valueOf needs the "yyyy-mm-dd hh:mm:ss[.f]" form; any other format throws
            // into the catch, and the time view keeps whatever text it already held.
            Timestamp timestamp = Timestamp.valueOf(postsLists.get(positon).getCreated());
            // Takes the first ten digits of the millisecond value to get seconds. For example,
            // 1600000000123 becomes "1600000000". This holds only while the millisecond count has
            // thirteen digits.
            String time = String.valueOf(timestamp.getTime()).substring(0, 10);
            String timeAgo = Utilities.getTimeAgo(Long.valueOf(time));
            customViewHolder.textViewTime.setText(timeAgo);

        }catch (Exception e){
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list live, so the list must not be null when RecyclerView
        // asks for it.
        return postsLists.size();
    }

    /**
     * Inner, non-static holder, so onClick can reach postsLists and showDialogInfo on the adapter.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout layoutItem;
        private TextView textViewTitle, textViewTitleHindi, textViewClosed, textViewTime;
        private ImageView imageViewUser, imageViewType, imageViewBallR, imageViewBallG, imageViewBallO;
        private View viewColor;

        CustomViewHolder(View view) {
            super(view);
            viewColor = view.findViewById(R.id.view_color);
            layoutItem = view.findViewById(R.id.layout_item);
            textViewTitle = view.findViewById(R.id.tv_title);
            textViewTitleHindi = view.findViewById(R.id.tv_title_hindi);
            textViewClosed = view.findViewById(R.id.tv_closed);
            textViewTime = view.findViewById(R.id.tv_time);
            imageViewUser = view.findViewById(R.id.iv_user);
            imageViewType = view.findViewById(R.id.iv_type);
            imageViewBallR = view.findViewById(R.id.iv_ball_red);
            imageViewBallG = view.findViewById(R.id.iv_ball_green);
            imageViewBallO = view.findViewById(R.id.iv_ball_orange);

            // Only the item layout listens for taps; the holder itself is the listener.
            layoutItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // While the list is updating the position is not known yet, and the tap does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            try {
                // A closed post opens no dialog. If reading the status throws, the catch falls
                // through and the dialog opens anyway.
                if (postsLists.get(getAdapterPosition()).getStatus() == 0) {
                    return;
                }

            }catch (Exception e){
            }

            // The titles are passed as their rendered plain text, not the HTML source. The first
            // contact type in the list picks the contact method; with none the dialer is offered.
            showDialogInfo(postsLists.get(getAdapterPosition()).getCreatorInfo().getImage(),
                    textViewTitle.getText().toString(),
                    textViewTitleHindi.getText().toString(),
                    postsLists.get(getAdapterPosition()).getDescription(),
                    postsLists.get(getAdapterPosition()).getBalltype(),
                    postsLists.get(getAdapterPosition()).getCreatorInfo().getContacttype().isEmpty() ? "" : postsLists.get(getAdapterPosition()).getCreatorInfo().getContacttype().get(0),
                    postsLists.get(getAdapterPosition()).getCreatorInfo().getContact());
        }
    }

    /**
     * Scratch fields shared by all binds; onBindViewHolder clears them before each switch, so
     * every bind writes them before reading them.
     */
    private String titleStringEnglish;
    private String titleStringHindi;

    /**
     * Builds and shows a new dialog on each call; nothing is cached between taps. balltype must
     * not be null, since its size is read outside any try. contactType decides between WhatsApp
     * ("W", any case) and the dialer.
     */
    public void showDialogInfo(String imageUrl, String title, String titleHindi, String description, List<String> balltype, String contactType, final String contact) {

        final Dialog dialogInfo = new Dialog(activity);
        // requestWindowFeature must run before setContentView, as Android rejects feature requests
        // once content is set; the transparent background lets the layout's own shape show.
        dialogInfo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogInfo.setCancelable(true);
        dialogInfo.setContentView(R.layout.dialog_ground);

        final TextView textViewTitle = dialogInfo.findViewById(R.id.tv_title);
        final TextView textViewTitleHindi = dialogInfo.findViewById(R.id.tv_title_hindi);
        final TextView textViewInfo = dialogInfo.findViewById(R.id.tv_information);
        final ImageView imageViewUser = dialogInfo.findViewById(R.id.iv_user);
        final ImageView imageViewClose = dialogInfo.findViewById(R.id.iv_close);
        final ImageView imageViewR = dialogInfo.findViewById(R.id.iv_ball_red);
        final ImageView imageViewG = dialogInfo.findViewById(R.id.iv_ball_green);
        final ImageView imageViewO = dialogInfo.findViewById(R.id.iv_ball_orange);
        final LinearLayout layoutBalls = dialogInfo.findViewById(R.id.layout_balls);
        final LinearLayout layoutProfile = dialogInfo.findViewById(R.id.layout_profile);
        final LinearLayout layoutShare = dialogInfo.findViewById(R.id.layout_share);
        final LinearLayout layoutContact = dialogInfo.findViewById(R.id.layout_contact);

        try {
            Glide.with(activity).load(imageUrl)
                    .placeholder(activity.getResources().getDrawable(R.drawable.ic_user))
                    .transform(new CircleTransform(activity)).into(imageViewUser);

        }catch (Exception e){
        }

        textViewTitle.setText(title);
        textViewTitleHindi.setText(titleHindi);

        try {
            // A null description throws into the catch, which hides the view and substitutes an
            // empty string just like the empty case. Later steps therefore never see null.
            if (!description.isEmpty()) {
                textViewInfo.setText(description);

            } else {
                textViewInfo.setVisibility(View.GONE);
                description = "";
            }

        }catch (Exception e){
            textViewInfo.setVisibility(View.GONE);
            description = "";
        }

        // The listener below can capture only effectively final locals, and description is
        // reassigned above, so its final value is copied here.
        final String shareText = description;

        // An empty list hides the whole ball row. Otherwise each marker starts hidden and only the
        // codes present turn one on, the same way the list rows do.
        if (balltype.size() != 0) {
            imageViewR.setVisibility(View.GONE);
            imageViewG.setVisibility(View.GONE);
            imageViewO.setVisibility(View.GONE);

            try {
                for (String ballType : balltype) {

                    if (ballType.equalsIgnoreCase("T")) {
                        imageViewG.setVisibility(View.VISIBLE);

                    } else if (ballType.equalsIgnoreCase("L")) {
                        imageViewR.setVisibility(View.VISIBLE);

                    } else if (ballType.equalsIgnoreCase("O")) {
                        // the orange ball indicator stays hidden
                    }
                }

            }catch (Exception e){
            }

        } else {
            layoutBalls.setVisibility(View.GONE);
        }

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInfo.dismiss();
            }
        });

        layoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the English title text received from the row, with the description as the
                // body; an empty description shares an empty body.
                Utilities.share(activity, title, shareText, false, null);
            }
        });

        layoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact type and number are fixed when the dialog is built, so each tap uses
                // the values from the post that opened it.
                if (contactType.equalsIgnoreCase("W")) {
                    try {
                        PackageManager packageManager = activity.getPackageManager();

                        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                        // URLEncoder.encode declares a checked exception, which is why this block
                        // sits in a try. The contact number is inserted without encoding.
                        String url = "https://api.whatsapp.com/send?phone=" + contact + "&text=" + URLEncoder.encode("", "UTF-8");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.setData(Uri.parse(url));

                        // Starts the intent only when the WhatsApp package can handle it, so
                        // without the app a tap does nothing rather than throwing
                        // ActivityNotFoundException.
                        if (whatsappIntent.resolveActivity(packageManager) != null) {
                            activity.startActivity(whatsappIntent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    // ACTION_DIAL only fills in the number in the dialer, so it needs no call
                    // permission. Without a dialer app (a tablet) the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contact));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Shows the dialog only after every view and listener is set; setCancelable(true) lets
        // back or an outside tap close it as well as the close icon.
        dialogInfo.show();
    }

    /**
     * Shows a short toast on the adapter's activity with the given text.
     */
    public void showToast(String info) {
        Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
    }

}
