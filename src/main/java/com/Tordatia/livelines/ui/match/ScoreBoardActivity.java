/*
 * Keeps a live cricket score: it loads a ScorePad passed as JSON in the launching intent, adds
 * each ball the user records to the active inning's ball list, and redraws the board from those
 * lists. The run buttons, and the out, wide, no-ball, bye and leg-bye dialogs, all end in addBall.
 * addBall stamps the ball with the pending striker, non-striker and bowler held in fields, changes
 * strike as needed and calls updateScoreView. updateScoreView rebuilds every total by walking the
 * active inning's balls, so the board keeps no running totals; the ball lists and the
 * pending-player fields are the state the handlers share. Undo, rename and the options dialog
 * change those same lists or fields and then redraw. The dialogs must be built in onCreate before
 * any tap, and the first updateScoreView call is the one that loads the pad.
 */
package com.Tordatia.livelines.ui.match;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Ball;
import com.Tordatia.livelines.model.ScorePad;
import com.Tordatia.livelines.ui.match.adapter.BallsAdapter;
import com.Tordatia.livelines.utils.Utilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for every board button; onClick dispatches on the view id.
 */
public class ScoreBoardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds both innings' ball lists and the match settings; the first updateScoreView call
     * replaces it with the pad parsed from the intent.
     */
    private ScorePad scorePad;
    private List<Ball> ballsListA;
    private List<Ball> ballsListB;
    /**
     * Stays true until the first updateScoreView call, which then loads the pad and seeds the
     * opening players, then clears it so later redraws only recount.
     */
    private boolean isFirstTime = true;

    private RecyclerView recyclerViewBalls;

    private ImageView imageViewBack, imageViewCamera, imageViewVideo, imageViewShare, imageViewEditStriker,
            imageViewEditNonStriker, imageViewEditBowler;
    private LinearLayout layout4s, layout6s, layoutOptions;
    private TextView textViewTeamName, textViewRun, textViewBall, textViewDescription, textViewStriker,
            textViewStrikerScore, textViewNonStriker, textViewNonStrikerScore, textViewBowler, textViewBowlerStatus,
            textView0, textView1, textView2, textView3, textView57, textViewBye, textViewLB, textViewUndo,
            textViewOut, textViewNB, textViewWB;
    /**
     * Each dialog is built once in onCreate and reused; its handlers read fields set by the caller
     * just before show().
     */
    private Dialog dialogLoader, dialogOut, dialogRun, dialogLB, dialogRename, dialogOptions;
    /**
     * Which rename the shared dialog applies: 1 striker, 2 non-striker and 3 bowler rename in
     * place; 4, from the options dialog, brings in a new bowler.
     */
    private int dialogRenameType;
    /** The ball type the open run dialog records: "WB", "NB", "BYE", "LB", or "N" (runs off the bat). */
    private String dialogBallType;

    /**
     * Pending players: these names, with the ids below, are stamped on the next ball and shown on
     * the board.
     */
    private String newStrikerName = "";
    private String newNonStrikerName = "";
    private String newBowlerName = "";
    /**
     * Ids come from four digits of the millisecond clock, so each lies between 0 and 9999. They
     * are stored on balls as strings and matched as text, so a player's figures follow the id
     * rather than the name.
     */
    private int newStrikerId, newNonStrikerId, newBowlerId;
    /**
     * Title of the shared rename dialog; each caller sets it before showing the dialog.
     */
    private TextView textViewTitleRename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_board);
        // Views must be bound first, because the dialogs' handlers and the first redraw write to
        // them.
        initViews();
        initOnClickListeners();
        // Every dialog is ready before the first tap can reach onClick, which shows them.
        initOutDialog();
        initOptionsDialog();
        initRunDialog();
        initLBDialog();
        initEditPlayerDialog();
        initLoader();
        // Runs last: its first call replaces the placeholder pad from initViews with the one
        // passed in the intent and fills the board.
        updateScoreView();
    }

    private void initViews() {
        // Placeholder only; updateScoreView overwrites it on its first call.
        scorePad = new ScorePad();
        ballsListA = new ArrayList<>();
        ballsListB = new ArrayList<>();

        imageViewBack = findViewById(R.id.iv_back);
        imageViewCamera = findViewById(R.id.iv_camera);
        imageViewVideo = findViewById(R.id.iv_video);
        imageViewShare = findViewById(R.id.iv_share);
        imageViewEditStriker = findViewById(R.id.iv_edit_striker);
        imageViewEditNonStriker = findViewById(R.id.iv_edit_non_striker);
        imageViewEditBowler = findViewById(R.id.iv_edit_bowler);

        textViewTeamName = findViewById(R.id.tv_team_name);
        textViewRun = findViewById(R.id.tv_run);
        textViewBall = findViewById(R.id.tv_ball);
        textViewDescription = findViewById(R.id.tv_description);
        textViewStriker = findViewById(R.id.tv_striker);
        textViewStrikerScore = findViewById(R.id.tv_striker_score);
        textViewNonStriker = findViewById(R.id.tv_non_striker);
        textViewNonStrikerScore = findViewById(R.id.tv_non_striker_score);
        textViewBowler = findViewById(R.id.tv_bowler);
        textViewBowlerStatus = findViewById(R.id.tv_bowler_status);
        textView0 = findViewById(R.id.tv_0);
        textView1 = findViewById(R.id.tv_1);
        textView2 = findViewById(R.id.tv_2);
        textView3 = findViewById(R.id.tv_3);
        layout4s = findViewById(R.id.ll_4);
        layout6s = findViewById(R.id.ll_6);
        textViewUndo = findViewById(R.id.tv_undo);
        textViewOut = findViewById(R.id.tv_out);
        textViewNB = findViewById(R.id.tv_nb);
        textViewWB = findViewById(R.id.tv_wb);
        textView57 = findViewById(R.id.tv_57);
        textViewBye = findViewById(R.id.tv_bye);
        textViewLB = findViewById(R.id.tv_lb);
        layoutOptions = findViewById(R.id.layout_options);

        recyclerViewBalls = findViewById(R.id.rv_balls);
        // Vertical list of the balls in the current over; each redraw sets a new adapter on it.
        recyclerViewBalls.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initOnClickListeners() {
        imageViewBack.setOnClickListener(this);
        imageViewCamera.setOnClickListener(this);
        imageViewVideo.setOnClickListener(this);
        imageViewEditStriker.setOnClickListener(this);
        imageViewEditNonStriker.setOnClickListener(this);
        imageViewEditBowler.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);

        textView0.setOnClickListener(this);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        layout4s.setOnClickListener(this);
        layout6s.setOnClickListener(this);
        textViewWB.setOnClickListener(this);
        textViewNB.setOnClickListener(this);
        textViewOut.setOnClickListener(this);
        textView57.setOnClickListener(this);
        textViewBye.setOnClickListener(this);
        textViewLB.setOnClickListener(this);
        textViewUndo.setOnClickListener(this);
        layoutOptions.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Plain run buttons record a ball at once. The extra-type buttons only store
        // dialogBallType and open a dialog, whose OK button records the ball.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_edit_bowler:
                textViewTitleRename.setText("Bowler Name");
                // The title and type are set before show() because one dialog serves all three
                // renames.
                dialogRenameType = 3;
                dialogRename.show();
                break;

            case R.id.iv_edit_non_striker:
                textViewTitleRename.setText("Non-Striker Name");
                dialogRenameType = 2;
                dialogRename.show();
                break;

            case R.id.iv_edit_striker:
                textViewTitleRename.setText("Striker Name");
                dialogRenameType = 1;
                dialogRename.show();
                break;

            case R.id.tv_0:
                // Type N is a legal ball with runs off the bat; here 0 runs and no wicket, so
                // strike changes only if this ball ends an over.
                addBall("N", 0, 0, 0, false);
                break;

            case R.id.tv_1:
                // One run is odd, so strike changes unless this ball ends the over.
                addBall("N", 1, 0, 0, false);
                break;

            case R.id.tv_2:
                addBall("N", 2, 0, 0, false);
                break;

            case R.id.tv_3:
                addBall("N", 3, 0, 0, false);
                break;

            case R.id.ll_4:
                // Only the 4 and 6 buttons pass boundary as true, which sets Run4s or Run6s on the
                // ball.
                addBall("N", 4, 0, 0, true);
                break;

            case R.id.ll_6:
                addBall("N", 6, 0, 0, true);
                break;

            case R.id.tv_undo:
                undoBall();
                break;

            case R.id.iv_share:
                // Shares the description line, which holds the toss text set on the first redraw.
                Utilities.share(this, textViewDescription.getText().toString(), "Download the app to get the score updates.", false, null);
                break;

            case R.id.layout_options:
                dialogOptions.show();
                break;

            case R.id.tv_57:
                // tv_57, bye and leg bye share the runs-only dialog: with N its runs are credited
                // off the bat, and with BYE or LB they count as extras.
                dialogBallType = "N";
                dialogLB.show();
                break;

            case R.id.tv_bye:
                dialogBallType = "BYE";
                dialogLB.show();
                break;

            case R.id.tv_lb:
                dialogBallType = "LB";
                dialogLB.show();
                break;

            case R.id.tv_nb:
                // No-ball and wide share the dialog that also asks whether the runs came off the
                // bat, as leg byes or as byes.
                dialogBallType = "NB";
                dialogRun.show();
                break;

            case R.id.tv_out:
                dialogOut.show();
                break;

            case R.id.tv_wb:
                dialogBallType = "WB";
                dialogRun.show();
                break;

        }
    }

    private void initOutDialog() {
        // Each dismissal icon records a legal ball of 0 runs with its out type: 1 bowled, 2
        // caught, 3 run out, 4 hit wicket, 5 stumped. Any non-zero type counts as a wicket and
        // brings in a new striker.
        dialogOut = new Dialog(this, R.style.DialogTheme);
        dialogOut.setCancelable(true);
        dialogOut.setContentView(R.layout.dialog_out);
        dialogOut.findViewById(R.id.iv_bowled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOut.dismiss();
                addBall("N", 0, 0, 1, false);
            }
        });
        dialogOut.findViewById(R.id.iv_caught).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOut.dismiss();
                addBall("N", 0, 0, 2, false);
            }
        });
        dialogOut.findViewById(R.id.iv_run_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOut.dismiss();
                addBall("N", 0, 0, 3, false);
            }
        });
        dialogOut.findViewById(R.id.iv_hit_wicket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOut.dismiss();
                addBall("N", 0, 0, 4, false);
            }
        });
        dialogOut.findViewById(R.id.iv_stumped).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOut.dismiss();
                addBall("N", 0, 0, 5, false);
            }
        });
    }

    private void initOptionsDialog() {
        dialogOptions = new Dialog(this, R.style.DialogTheme);
        dialogOptions.setCancelable(true);
        dialogOptions.setContentView(R.layout.dialog_more);

        // Of these six options, swap batsmen, change bowler and end inning change the board.
        LinearLayout llSwapBatsman = dialogOptions.findViewById(R.id.ll_swap_batsman);
        LinearLayout llChangeBowler = dialogOptions.findViewById(R.id.ll_change_bowler);
        LinearLayout llReviseOver = dialogOptions.findViewById(R.id.ll_revise_over);
        LinearLayout llFullScoreCard = dialogOptions.findViewById(R.id.ll_full_score_card);
        LinearLayout llOverThroughRun = dialogOptions.findViewById(R.id.ll_over_through_run);
        LinearLayout llEndInning = dialogOptions.findViewById(R.id.ll_end_inning);

        llSwapBatsman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOptions.dismiss();
                // Swaps only the pending pair; balls already recorded keep the ends they were
                // bowled at.
                swapBatsmen();
                updateScoreView();
                showToast("Batsman Swapped!");
            }
        });
        llChangeBowler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOptions.dismiss();
                textViewTitleRename.setText("Bowler Name");
                // Type 4 gives the new bowler a fresh id. The bowler figures on the board restart
                // at 0.0 | 0 | 0, while earlier balls keep the old bowler's id and name.
                dialogRenameType = 4;
                dialogRename.show();
            }
        });
        llReviseOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        llFullScoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        llOverThroughRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        llEndInning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The other side bats, with new players named the way the board names its first ones.
                dialogOptions.dismiss();
                // Flips A to B, and any other inning id to A. Nothing is cleared: addBall and
                // updateScoreView pick the list by this id, so switching back shows the earlier
                // inning's balls again.
                scorePad.getMatchInfo().setInningId(scorePad.getMatchInfo().getInningId().equalsIgnoreCase("A") ? "B" : "A");
                // Each id is characters 9 to 12 of the millisecond clock's decimal string; a
                // reading ending in ...0123 gives id 123 and the name Player123. If all three
                // reads fall in the same millisecond, the +1 and +2 keep the ids apart.
                newStrikerId = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(9, 13));
                newNonStrikerId = Integer.valueOf(String.valueOf(System.currentTimeMillis() + 1).substring(9, 13));
                newBowlerId = Integer.valueOf(String.valueOf(System.currentTimeMillis() + 2).substring(9, 13));
                newStrikerName = "Player" + newStrikerId;
                newNonStrikerName = "Player" + newNonStrikerId;
                newBowlerName = "Bowler" + newBowlerId;
                updateScoreView();
            }
        });

    }

    private void initRunDialog() {
        dialogRun = new Dialog(this, R.style.DialogTheme);
        dialogRun.setCancelable(true);
        dialogRun.setContentView(R.layout.dialog_w_n);
        // Empty text is taken as 0 runs when OK is pressed.
        final EditText edtRuns = dialogRun.findViewById(R.id.edt_runs);
        final LinearLayout layoutRadio = dialogRun.findViewById(R.id.layout_radio);
        final CheckBox cbBoundary = dialogRun.findViewById(R.id.cb_boundary);
        final TextView textViewCancel = dialogRun.findViewById(R.id.tv_cancel);
        final TextView textViewOk = dialogRun.findViewById(R.id.tv_ok);

        final RadioButton radioButtonBat = dialogRun.findViewById(R.id.rb_from_bat);
        final RadioButton radioButtonLb = dialogRun.findViewById(R.id.rb_lb);
        final RadioButton radioButtonBye = dialogRun.findViewById(R.id.rb_bye);

        // Shows the bat, leg-bye or bye choice only for a non-zero run count, and the boundary box
        // only for exactly 4 or 6. For example, 2 shows the choice without the box, and empty or 0
        // hides both. Hiding a view does not clear its check, so OK still reads the last state.
        edtRuns.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0 || s.toString().equalsIgnoreCase("0")) {
                    layoutRadio.setVisibility(View.GONE);
                    cbBoundary.setVisibility(View.GONE);

                } else {
                    layoutRadio.setVisibility(View.VISIBLE);
                    if (s.toString().equalsIgnoreCase("4") || s.toString().equalsIgnoreCase("6")) {
                        cbBoundary.setVisibility(View.VISIBLE);
                    } else {
                        cbBoundary.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cbBoundary.setOnClickListener(v -> {

        });

        // Each click clears the other two choices, so after any click exactly one is checked.
        radioButtonBat.setOnClickListener(v -> {
            radioButtonBye.setChecked(false);
            radioButtonLb.setChecked(false);
        });

        radioButtonBye.setOnClickListener(v -> {
            radioButtonLb.setChecked(false);
            radioButtonBat.setChecked(false);
        });

        radioButtonLb.setOnClickListener(v -> {
            radioButtonBye.setChecked(false);
            radioButtonBat.setChecked(false);
        });


        textViewCancel.setOnClickListener(v -> dialogRun.dismiss());
        textViewOk.setOnClickListener(v -> {
            dialogRun.dismiss();
            // Runs off the bat only count on a no-ball; otherwise they are extras (leg bye or bye).
            int runs = edtRuns.getText().toString().isEmpty() ? 0 : Integer.parseInt(edtRuns.getText().toString());
            // A no-ball with bat chosen and 4 typed gives addBall("NB", 4, 0, 0, boundary), plus
            // the no-ball run if the match counts one. A wide with 2 typed gives addBall("WB", 0,
            // 2, 0, boundary), and the runs go to extras.
            boolean fromBat = dialogBallType.equals("NB") && radioButtonBat.isChecked();
            addBall(dialogBallType, fromBat ? runs : 0, fromBat ? 0 : runs, 0, cbBoundary.isChecked());
            // Clears the run count and boundary box for the next use; the radio choice is kept.
            edtRuns.setText("");
            cbBoundary.setChecked(false);
        });
    }

    private void initLBDialog() {
        dialogLB = new Dialog(this, R.style.DialogTheme);
        dialogLB.setCancelable(true);
        dialogLB.setContentView(R.layout.dialog_l_b);
        final TextView textViewRun = dialogLB.findViewById(R.id.edt_runs);
        final TextView textViewCancel = dialogLB.findViewById(R.id.tv_cancel);
        final TextView textViewOk = dialogLB.findViewById(R.id.tv_ok);

        textViewCancel.setOnClickListener(v -> dialogLB.dismiss());
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLB.dismiss();
                int runs = textViewRun.getText().toString().isEmpty() ? 0 : Integer.parseInt(textViewRun.getText().toString());
                // With type BYE and 3 typed this is addBall("BYE", 0, 3, 0, false): a legal ball
                // whose odd extras still change strike. With N the same 3 runs go to the batter.
                addBall(dialogBallType, dialogBallType.equals("N") ? runs : 0, dialogBallType.equals("N") ? 0 : runs, 0, false);
                textViewRun.setText("");
            }
        });
    }

    private void initEditPlayerDialog() {
        dialogRename = new Dialog(this, R.style.DialogTheme);
        dialogRename.setCancelable(true);
        dialogRename.setContentView(R.layout.dialog_rename);
        // Kept in a field so onClick and the options dialog can set the title before showing.
        textViewTitleRename = dialogRename.findViewById(R.id.tv_title);
        final EditText editTextPlayerName = dialogRename.findViewById(R.id.edt_player_name);
        TextView textViewCancel = dialogRename.findViewById(R.id.tv_cancel);
        TextView textViewOk = dialogRename.findViewById(R.id.tv_ok);

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRename.dismiss();
            }
        });

        textViewOk.setOnClickListener(v -> {
            dialogRename.dismiss();
            // An empty name changes no player, though the dialog still closes.
            if (!editTextPlayerName.getText().toString().isEmpty()) {

                // Types 1-3 come from the edit icons: they rename the striker, non-striker or
                // bowler now on the field on every ball of the active inning, then redraw the
                // board. Type 4, set only by the "change bowler" option, brings in a new bowler.
                if (dialogRenameType != 4) {
                    // Ids, not old names, pick the balls to rename, so a player already renamed
                    // once is still found.
                    String oldStriker = "";
                    String oldNonStriker = "";
                    String oldBowler = "";
                    if (scorePad.getMatchInfo().getInningId().equalsIgnoreCase("A")) {// inning A
                        oldStriker = String.valueOf(newStrikerId);
                        oldNonStriker = String.valueOf(newNonStrikerId);
                        oldBowler = String.valueOf(newBowlerId);

                        // Walks every ball of inning A from newest to oldest; the order does not
                        // matter, since every matching ball is renamed.
                        for (int i = scorePad.getBallsA().size() - 1; i >= 0; i--) {
                            if (dialogRenameType == 1) {
                                // After strike changes the same batter appears in either slot, so
                                // both the striker and non-striker slots are checked.
                                if (scorePad.getBallsA().get(i).getStrikerId().equalsIgnoreCase(oldStriker))
                                    scorePad.getBallsA().get(i).setStrikerName(editTextPlayerName.getText().toString());
                                if (scorePad.getBallsA().get(i).getNonStrikerId().equalsIgnoreCase(oldStriker))
                                    scorePad.getBallsA().get(i).setNonStrikerName(editTextPlayerName.getText().toString());
                                newStrikerName = editTextPlayerName.getText().toString();
                                newStrikerId = Integer.valueOf(oldStriker);

                            } else if (dialogRenameType == 2) {
                                if (scorePad.getBallsA().get(i).getStrikerId().equalsIgnoreCase(oldNonStriker))
                                    scorePad.getBallsA().get(i).setStrikerName(editTextPlayerName.getText().toString());
                                if (scorePad.getBallsA().get(i).getNonStrikerId().equalsIgnoreCase(oldNonStriker))
                                    scorePad.getBallsA().get(i).setNonStrikerName(editTextPlayerName.getText().toString());
                                newNonStrikerName = editTextPlayerName.getText().toString();
                                newNonStrikerId = Integer.valueOf(oldNonStriker);

                            } else if (dialogRenameType == 3) {
                                // Only the bowler slot can hold a bowler id, so one check is
                                // enough.
                                if (scorePad.getBallsA().get(i).getBowlerId().equalsIgnoreCase(oldBowler))
                                    scorePad.getBallsA().get(i).setBowlerName(editTextPlayerName.getText().toString());

                                newBowlerName = editTextPlayerName.getText().toString();
                                newBowlerId = Integer.valueOf(oldBowler);

                            }
                        }
                    } else {
                        oldStriker = String.valueOf(newStrikerId);
                        oldNonStriker = String.valueOf(newNonStrikerId);
                        oldBowler = String.valueOf(newBowlerId);

                        // The same renaming as above, applied to inning B's balls.
                        for (int i = scorePad.getBallsB().size() - 1; i >= 0; i--) {
                            if (dialogRenameType == 1) {
                                if (scorePad.getBallsB().get(i).getStrikerId().equalsIgnoreCase(oldStriker))
                                    scorePad.getBallsB().get(i).setStrikerName(editTextPlayerName.getText().toString());
                                if (scorePad.getBallsB().get(i).getNonStrikerId().equalsIgnoreCase(oldStriker))
                                    scorePad.getBallsB().get(i).setNonStrikerName(editTextPlayerName.getText().toString());
                                newStrikerName = editTextPlayerName.getText().toString();
                                newStrikerId = Integer.valueOf(oldStriker);

                            } else if (dialogRenameType == 2) {
                                if (scorePad.getBallsB().get(i).getStrikerId().equalsIgnoreCase(oldNonStriker))
                                    scorePad.getBallsB().get(i).setStrikerName(editTextPlayerName.getText().toString());
                                if (scorePad.getBallsB().get(i).getNonStrikerId().equalsIgnoreCase(oldNonStriker))
                                    scorePad.getBallsB().get(i).setNonStrikerName(editTextPlayerName.getText().toString());
                                newNonStrikerName = editTextPlayerName.getText().toString();
                                newNonStrikerId = Integer.valueOf(oldNonStriker);

                            } else if (dialogRenameType == 3) {
                                if (scorePad.getBallsB().get(i).getBowlerId().equalsIgnoreCase(oldBowler))
                                    scorePad.getBallsB().get(i).setBowlerName(editTextPlayerName.getText().toString());

                                newBowlerName = editTextPlayerName.getText().toString();
                                newBowlerId = Integer.valueOf(oldBowler);

                            }
                        }
                    }
                    // Before the first ball the loops above do not run.
                    if (dialogRenameType == 1) newStrikerName = editTextPlayerName.getText().toString();
                    if (dialogRenameType == 2) newNonStrikerName = editTextPlayerName.getText().toString();
                    if (dialogRenameType == 3) newBowlerName = editTextPlayerName.getText().toString();
                    // Redraws so the new name shows at once; the player's figures are unchanged
                    // because the id is kept.
                    updateScoreView();
                } else {
                    // The new bowler's name; earlier balls keep the previous bowler.
                    newBowlerName = editTextPlayerName.getText().toString();
                    // A fresh clock-based id, so this bowler's figures start from zero.
                    newBowlerId = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(9, 13));
                    updateScoreView();
                }
            }
        });
    }

    /**
     * Redraws the whole board on every call, loading the pad on the first call only.
     */
    private void updateScoreView() {
        if (isFirstTime) {
            isFirstTime = false;
            try {
                Gson gson = new Gson();
                // Reads the pad that Gson serialized under the extra key scorePad; it replaces the
                // placeholder built in initViews.
                scorePad = gson.fromJson(getIntent().getStringExtra("scorePad"), ScorePad.class);
                // Seeds the opening striker, non-striker and bowler ids from the clock, as the
                // end-inning option does.
                newStrikerId = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(9, 13));
                newNonStrikerId = Integer.valueOf(String.valueOf(System.currentTimeMillis() + 1).substring(9, 13));
                newBowlerId = Integer.valueOf(String.valueOf(System.currentTimeMillis() + 2).substring(9, 13));
                textViewStriker.setText("Player" + newStrikerId);
                textViewNonStriker.setText("Player" + newNonStrikerId);
                textViewBowler.setText("Bowler" + newBowlerId);

                // The pending names are read back from the views so the default names match the
                // ids above.
                newStrikerName = textViewStriker.getText().toString();
                newNonStrikerName = textViewNonStriker.getText().toString();
                newBowlerName = textViewBowler.getText().toString();


                // Picks the side batting first from the toss. If A won and chose Bat, team A
                // shows; if A won and chose anything else, team B shows. The inning block below
                // sets the team name again from the inning id, so only the description keeps this
                // result.
                if (scorePad.getMatchInfo().getTossWon().equalsIgnoreCase("A")) { // if team A won toss
                    if (scorePad.getMatchInfo().getTossOpted().equalsIgnoreCase("Bat")) { // Team A opted to bat
                        textViewTeamName.setText(scorePad.getMatchInfo().getTeamA());
                        textViewDescription.setText(scorePad.getMatchInfo().getTeamA() + " won the Toss and elected to Bat");
                    } else {  // Team A opted to ball
                        textViewTeamName.setText(scorePad.getMatchInfo().getTeamB());
                        textViewDescription.setText(scorePad.getMatchInfo().getTeamA() + " won the Toss and elected to Ball");
                    }
                } else { // if team B won toss
                    if (scorePad.getMatchInfo().getTossOpted().equalsIgnoreCase("Bat")) { // Team B opted to bat
                        textViewTeamName.setText(scorePad.getMatchInfo().getTeamB());
                        textViewDescription.setText(scorePad.getMatchInfo().getTeamB() + " won the Toss and elected to Bat");
                    } else {  // Team B opted to ball
                        textViewTeamName.setText(scorePad.getMatchInfo().getTeamA());
                        textViewDescription.setText(scorePad.getMatchInfo().getTeamB() + " won the Toss and elected to Ball");
                    }
                }

            } catch (Exception ex) {

            }

        }

        // Totals start at zero on every call and are rebuilt from the ball list, so nothing
        // carries over between redraws.
        int runs = 0, wickets = 0, balls = 0, strikerRuns = 0, nonStrikerRuns = 0, strikerBalls = 0, nonStrikerBalls = 0, bowlerBalls = 0, bowlerRuns = 0, bowlerWickets = 0;
        String striker = "", nonStriker = "", bowler = "", over = "";
        List<Ball> overBalls = new ArrayList<>();

        // The pending striker, non-striker and bowler are the players on the field; the last
        // ball, if any, decides which over is current.
        if (scorePad.getMatchInfo().getInningId().equalsIgnoreCase("A")) {// inning A
            striker = String.valueOf(newStrikerId);
            nonStriker = String.valueOf(newNonStrikerId);
            bowler = String.valueOf(newBowlerId);
            // The last ball's over number marks the current over; with no balls it stays empty.
            over = scorePad.getBallsA().isEmpty() ? "" : scorePad.getBallsA().get(scorePad.getBallsA().size() - 1).getOver();

            textViewStriker.setText(newStrikerName);
            textViewNonStriker.setText(newNonStrikerName);
            textViewBowler.setText(newBowlerName);

            // Team runs include extras; wides and no-balls add runs but not to the legal ball
            // count. A batter's figures come from balls they faced as striker and add both normal
            // and extra runs, so byes while facing count toward them.
            for (Ball ball : scorePad.getBallsA()) {
                runs = runs + ball.getRunNormal() + ball.getRunExtra();
                wickets = wickets + (ball.getWicketOutType() == 0 ? 0 : 1);
                balls = balls + (ball.getBalltype().equalsIgnoreCase("NB") || ball.getBalltype().equalsIgnoreCase("WB") ? 0 : 1);
                if (ball.getStrikerId().equalsIgnoreCase(striker)) {
                    strikerRuns = strikerRuns + ball.getRunNormal() + ball.getRunExtra();
                    strikerBalls = strikerBalls + (ball.getBalltype().equalsIgnoreCase("NB") || ball.getBalltype().equalsIgnoreCase("WB") ? 0 : 1);
                }
                if (ball.getStrikerId().equalsIgnoreCase(nonStriker)) {
                    nonStrikerRuns = nonStrikerRuns + ball.getRunNormal() + ball.getRunExtra();
                    nonStrikerBalls = nonStrikerBalls + (ball.getBalltype().equalsIgnoreCase("NB") || ball.getBalltype().equalsIgnoreCase("WB") ? 0 : 1);
                }
                // Bowler figures match by id, so a new bowler from option 4 starts at zero.
                if (ball.getBowlerId().equalsIgnoreCase(bowler)) {
                    bowlerRuns = bowlerRuns + ball.getRunExtra() + ball.getRunNormal();
                    bowlerWickets = bowlerWickets + (ball.getWicketOutType() == 0 ? 0 : 1);
                    bowlerBalls = bowlerBalls + (ball.getBalltype().equalsIgnoreCase("NB") || ball.getBalltype().equalsIgnoreCase("WB") ? 0 : 1);
                }
            }

            // Keeps the balls whose over equals the last ball's. Walking backwards and then
            // reversing leaves them in bowling order. With no balls the loop does not run, so the
            // empty over string is never parsed.
            for (int i = scorePad.getBallsA().size() - 1; i >= 0; i--) {
                if (Integer.valueOf(scorePad.getBallsA().get(i).getOver()).equals(Integer.valueOf(over))) {
                    overBalls.add(scorePad.getBallsA().get(i));
                }
            }

            // Sets the team name from the inning, not the toss: inning A always shows team A.
            textViewTeamName.setText(scorePad.getMatchInfo().getTeamA());

        } else { // inning B
            striker = String.valueOf(newStrikerId);
            nonStriker = String.valueOf(newNonStrikerId);
            bowler = String.valueOf(newBowlerId);
            over = scorePad.getBallsB().isEmpty() ? "" : scorePad.getBallsB().get(scorePad.getBallsB().size() - 1).getOver();

            textViewStriker.setText(newStrikerName);
            textViewNonStriker.setText(newNonStrikerName);
            textViewBowler.setText(newBowlerName);

            for (Ball ball : scorePad.getBallsB()) {
                runs = runs + ball.getRunNormal() + ball.getRunExtra();
                wickets = wickets + (ball.getWicketOutType() == 0 ? 0 : 1);
                balls = balls + (ball.getBalltype().equalsIgnoreCase("NB") || ball.getBalltype().equalsIgnoreCase("WB") ? 0 : 1);
                if (ball.getStrikerId().equalsIgnoreCase(striker)) {
                    strikerRuns = strikerRuns + ball.getRunNormal() + ball.getRunExtra();
                    strikerBalls = strikerBalls + (ball.getBalltype().equalsIgnoreCase("NB") || ball.getBalltype().equalsIgnoreCase("WB") ? 0 : 1);
                }
                if (ball.getStrikerId().equalsIgnoreCase(nonStriker)) {
                    nonStrikerRuns = nonStrikerRuns + ball.getRunNormal() + ball.getRunExtra();
                    nonStrikerBalls = nonStrikerBalls + (ball.getBalltype().equalsIgnoreCase("NB") || ball.getBalltype().equalsIgnoreCase("WB") ? 0 : 1);
                }
                if (ball.getBowlerId().equalsIgnoreCase(bowler)) {
                    bowlerRuns = bowlerRuns + ball.getRunExtra() + ball.getRunNormal();
                    bowlerWickets = bowlerWickets + (ball.getWicketOutType() == 0 ? 0 : 1);
                    bowlerBalls = bowlerBalls + (ball.getBalltype().equalsIgnoreCase("NB") || ball.getBalltype().equalsIgnoreCase("WB") ? 0 : 1);
                }
            }

            for (int i = scorePad.getBallsB().size() - 1; i >= 0; i--) {
                if (Integer.valueOf(scorePad.getBallsB().get(i).getOver()).equals(Integer.valueOf(over))) {
                    overBalls.add(scorePad.getBallsB().get(i));
                }
            }

            textViewTeamName.setText(scorePad.getMatchInfo().getTeamB());
        }
        // The list was filled newest first; reversing puts the first ball of the over at the top.
        Collections.reverse(overBalls);

        // Shown as runs/wickets, for example 57/2.
        textViewRun.setText(runs + "/" + wickets);
        // Legal balls shown as overs.balls: 14 legal balls give 2.2, so with the match's over
        // setting at 20 the text is (2.2/20).
        textViewBall.setText("(" + balls / 6 + "." + balls % 6 + "/" + scorePad.getMatchInfo().getOver() + ")");
        // Each batter is shown as (runs/legal balls faced).
        textViewStrikerScore.setText("(" + strikerRuns + "/" + strikerBalls + ")");
        textViewNonStrikerScore.setText("(" + nonStrikerRuns + "/" + nonStrikerBalls + ")");
        // The bowler line reads overs | runs | wickets; 8 legal balls, 12 runs and 1 wicket give
        // 1.2 | 12 | 1.
        textViewBowlerStatus.setText((bowlerBalls / 6) + "." + (bowlerBalls % 6) + " | " + bowlerRuns + " | " + bowlerWickets);
        // A new adapter on each redraw, holding only this over's balls.
        recyclerViewBalls.setAdapter(new BallsAdapter(overBalls));
    }

    /**
     * Records a ball of the batting side, bowled by the pending bowler to the pending striker; a
     * wide or no-ball adds its run when the match counts one. A wicket brings in a new striker,
     * named the way the board names its first players; odd runs taken and the end of an over
     * change the strike.
     */
    private void addBall(String type, int runNormal, int runExtra, int outType, boolean boundary) {
        // Picks the list by inning id: A uses the A balls, and any other id uses the B balls.
        List<Ball> balls = scorePad.getMatchInfo().getInningId().equalsIgnoreCase("A") ? scorePad.getBallsA() : scorePad.getBallsB();
        // Legal balls already bowled in this inning, counted before the new ball is added; the
        // over number and the end-of-over test below depend on it.
        int legalBalls = 0;
        for (Ball b : balls) {
            legalBalls = legalBalls + (b.getBalltype().equalsIgnoreCase("NB") || b.getBalltype().equalsIgnoreCase("WB") ? 0 : 1);
        }
        // One penalty run for a wide or no-ball when the match's matching setting is Y. It goes
        // only into runExtra and is left out of the strike test below.
        int penalty = (type.equals("WB") && scorePad.getMatchInfo().getWideBallRun().equalsIgnoreCase("Y"))
                || (type.equals("NB") && scorePad.getMatchInfo().getNoBallRun().equalsIgnoreCase("Y")) ? 1 : 0;
        Ball ball = new Ball();
        ball.setStrikerId(String.valueOf(newStrikerId));
        ball.setStrikerName(newStrikerName);
        ball.setNonStrikerId(String.valueOf(newNonStrikerId));
        ball.setNonStrikerName(newNonStrikerName);
        ball.setBowlerId(String.valueOf(newBowlerId));
        ball.setBowlerName(newBowlerName);
        ball.setRunNormal(runNormal);
        ball.setRunExtra(runExtra + penalty);
        // The boundary flag counts only when the bat runs are exactly 4 or 6, so a ticked box on a
        // wide, with 0 bat runs, records neither.
        ball.setRun4s(boundary && runNormal == 4 ? 1 : 0);
        ball.setRun6s(boundary && runNormal == 6 ? 1 : 0);
        ball.setWicketOutType(outType);
        // The over index is the legal balls before this one, divided by 6. The sixth legal ball (5
        // before it) is in over 0, and a wide after six legal balls is in over 1.
        ball.setOver(String.valueOf(legalBalls / 6));
        ball.setBalltype(type);
        balls.add(ball);
        // Any non-zero out type replaces the striker with a fresh clock-based id and name. The
        // dismissed batter stays on the balls already recorded.
        if (outType != 0) {
            newStrikerId = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(9, 13));
            newStrikerName = "Player" + newStrikerId;
        }
        // The over ends only on a legal ball that brings the legal count to a multiple of 6, such
        // as the ball bowled with 5 legal balls before it.
        boolean overEnds = !type.equals("NB") && !type.equals("WB") && (legalBalls + 1) % 6 == 0;
        // Strike changes when exactly one of "odd runs" and "over ends" is true. A single mid-over
        // swaps. A single off the last ball crosses and then changes ends, so there is no swap. A
        // dot off the last ball swaps. A wide with no runs taken keeps the strike.
        if (((runNormal + runExtra) % 2 == 1) != overEnds) {
            swapBatsmen();
        }
        updateScoreView();
    }

    /** Removes the batting side's last ball; its striker, non-striker and bowler are back on. */
    private void undoBall() {
        List<Ball> balls = scorePad.getMatchInfo().getInningId().equalsIgnoreCase("A") ? scorePad.getBallsA() : scorePad.getBallsB();
        // With no balls in this inning there is nothing to undo, and the board is not redrawn.
        if (balls.isEmpty()) {
            return;
        }
        // Restoring the pending players from the removed ball undoes its strike change, brings
        // back a striker it dismissed, and reverts any bowler change made after it.
        Ball ball = balls.remove(balls.size() - 1);
        newStrikerId = Integer.valueOf(ball.getStrikerId());
        newStrikerName = ball.getStrikerName();
        newNonStrikerId = Integer.valueOf(ball.getNonStrikerId());
        newNonStrikerName = ball.getNonStrikerName();
        newBowlerId = Integer.valueOf(ball.getBowlerId());
        newBowlerName = ball.getBowlerName();
        updateScoreView();
    }

    private void swapBatsmen() {
        // Id and name move together, so the board's figures follow the player; callers redraw.
        int id = newStrikerId;
        newStrikerId = newNonStrikerId;
        newNonStrikerId = id;
        String name = newStrikerName;
        newStrikerName = newNonStrikerName;
        newNonStrikerName = name;
    }

    private void initLoader() {
        dialogLoader = new Dialog(this);
        Window window = dialogLoader.getWindow();
        // The transparent background leaves only the loader layout visible.
        window.setBackgroundDrawableResource(
                android.R.color.transparent);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user cannot dismiss it with the back button or by tapping
        // outside.
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    public void showToast(String msg) {
        // A short toast, used to confirm options such as the batsman swap.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
