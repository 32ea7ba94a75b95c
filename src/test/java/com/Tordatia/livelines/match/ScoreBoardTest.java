/*
 * Drives ScoreBoardActivity under Robolectric by serialising a ScorePad to JSON in the "scorePad"
 * extra, then tapping the board's controls and reading back the text they leave on screen. open
 * builds the match and stores the activity in board, which every other helper reads, so each test
 * calls open first. show, tap, dialog and overBalls are thin wrappers over view lookups. Each test
 * covers one family of controls: runs and undo, a long prefilled innings, extras, wickets, and the
 * rename and options dialogs.
 */
package com.Tordatia.livelines.match;

import static com.Tordatia.livelines.match.MatchesTest.row;
import static com.Tordatia.livelines.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Ball;
import com.Tordatia.livelines.model.ScorePad;
import com.Tordatia.livelines.ui.match.ScoreBoardActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Scoring a match ball by ball: each family of the board's controls. */
@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest {
    /**
     * Set by open. It stays null until then, so every helper depends on open having run first in
     * the test.
     */
    private ScoreBoardActivity board;

    /** The board as AddMatchActivity opens it: team A won the toss and bats, 2 overs. */
    private void open(String wideRun, String noBallRun, List<Ball> balls) {
        // Team A wins the toss and bats over a 2-over limit, so every score line reads "(x.y/2)"
        // and team B bats second. wideRun and noBallRun pass through unchanged, so each test picks
        // its own extras settings.
        ScorePad.MatchInfo info = new ScorePad.MatchInfo();
        info.setMatchId("1234");
        info.setInningId("A");
        info.setTossWon("A");
        info.setTossOpted("Bat");
        info.setOver("2");
        info.setWideBallRun(wideRun);
        info.setNoBallRun(noBallRun);
        info.setTeamA("Sion Sixers");
        info.setTeamB("Matunga Mavericks");
        ScorePad pad = new ScorePad();
        pad.setMatchInfo(info);
        // Prefilled balls go to innings A only. Innings B starts empty, which the end-of-inning
        // check relies on.
        pad.setBallsA(balls);
        pad.setBallsB(new ArrayList<>());
        // setup() takes the activity through create, start and resume, so the views are already
        // bound when open returns.
        board = Robolectric.buildActivity(ScoreBoardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ScoreBoardActivity.class).putExtra("scorePad", new Gson().toJson(pad))).setup().get();
    }

    private String show(int id) {
        // Looks ids up from the decor view, so a view anywhere in the window can be read.
        return text(board.getWindow().getDecorView(), id);
    }

    private void tap(int... ids) {
        for (int id : ids) {
            board.findViewById(id).performClick();
        }
    }

    /** Enters the runs in the dialog the control opened and taps its views (e.g. OK). */
    private void dialog(int control, String runs, int... views) {
        tap(control);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (runs != null) {
            ((TextView) dialog.findViewById(R.id.edt_runs)).setText(runs);
        }
        // Views are clicked in the order given, so a radio or checkbox choice must come before the
        // OK id.
        for (int id : views) {
            dialog.findViewById(id).performClick();
        }
    }

    private int overBalls() {
        // Counts the entries in the current over's list, not in the whole innings.
        return ((RecyclerView) board.findViewById(R.id.rv_balls)).getAdapter().getItemCount();
    }

    @Test
    public void runsChangeStrikeAndUndoAndShare() {
        open("Y", "Y", new ArrayList<>());
        assertEquals("Sion Sixers won the Toss and elected to Bat", show(R.id.tv_description));
        String striker = show(R.id.tv_striker);
        String partner = show(R.id.tv_non_striker);
        assertTrue(striker.startsWith("Player") && partner.startsWith("Player") && show(R.id.tv_bowler).startsWith("Bowler"));
        assertEquals("Sion Sixers 0/0 (0.0/2)", show(R.id.tv_team_name) + " " + show(R.id.tv_run) + " " + show(R.id.tv_ball));

        // One run swaps strike. The former partner is now on strike at (0/0), and the original
        // striker shows (1/1) at the non-striker's end.
        tap(R.id.tv_1);
        assertEquals(partner + " (0/0) " + striker + " (1/1)", show(R.id.tv_striker) + " " + show(R.id.tv_striker_score)
                + " " + show(R.id.tv_non_striker) + " " + show(R.id.tv_non_striker_score));
        // Runs 1+4+0+2+3+6 make 16 over six legal balls, so the over reads 1.0. The bowler line
        // reads overs | runs | wickets.
        tap(R.id.ll_4, R.id.tv_0, R.id.tv_2, R.id.tv_3, R.id.ll_6);
        assertEquals("16/0 (1.0/2) 1.0 | 16 | 0", show(R.id.tv_run) + " " + show(R.id.tv_ball) + " " + show(R.id.tv_bowler_status));
        // Trace: the partner scores 4, 0, 2 and 3 for (9/4), and the 3 swaps strike. The striker
        // hits the 6, then the end of the over swaps strike back to the partner.
        assertEquals(partner + " (9/4)", show(R.id.tv_striker) + " " + show(R.id.tv_striker_score));
        // The completed over stays listed with all six balls.
        assertEquals(6, overBalls());
        assertEquals("1.   1", text(row(board.findViewById(R.id.rv_balls), 0), R.id.tv_ball));

        // Undo removes only the six: 16-6 gives 10 at 0.5 overs. It also reverses the over-end
        // swap, putting the striker who faced that ball back on strike.
        tap(R.id.tv_undo);
        assertEquals("10/0 (0.5/2) " + striker, show(R.id.tv_run) + " " + show(R.id.tv_ball) + " " + show(R.id.tv_striker));
        assertEquals(5, overBalls());

        tap(R.id.iv_share);
        // The started intent wraps the share intent in its EXTRA_INTENT, so the text is read from
        // the inner intent.
        Intent share = shadowOf(board).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sion Sixers won the Toss and elected to Bat"));
    }

    @Test
    public void theCurrentOverIsListedPastOver127() {
        List<Ball> balls = new ArrayList<>();
        // 130 overs of six dot balls each, all from the same three player ids.
        for (int i = 0; i < 130 * 6; i++) {
            Ball ball = new Ball();
            ball.setStrikerId("1");
            ball.setNonStrikerId("2");
            ball.setBowlerId("3");
            ball.setRunNormal(0);
            ball.setRunExtra(0);
            ball.setWicketOutType(0);
            ball.setBalltype("N");
            // Overs are numbered from 0, so ball i belongs to over i/6.
            ball.setOver(String.valueOf(i / 6));
            balls.add(ball);
        }
        open("Y", "Y", balls);
        tap(R.id.tv_1);
        // One more run moves the count from 130.0 to 130.1. The list then holds only that new
        // over's single ball.
        assertEquals("(130.1/2)", show(R.id.tv_ball));
        assertEquals(1, overBalls());
    }

    @Test
    public void extrasFollowTheMatchSettings() {
        // Wides here carry their penalty run ("Y"), but no-balls do not ("N").
        open("Y", "N", new ArrayList<>());
        String striker = show(R.id.tv_striker);
        // A wide with 1 run taken as a bye adds 2 (the penalty plus the bye). The ball count stays
        // at 0.0, and the odd run swaps strike.
        dialog(R.id.tv_wb, "1", R.id.rb_bye, R.id.tv_ok);
        assertEquals("2/0 (0.0/2) 0.0 | 2 | 0", show(R.id.tv_run) + " " + show(R.id.tv_ball) + " " + show(R.id.tv_bowler_status));
        assertNotEquals(striker, show(R.id.tv_striker));
        assertEquals("1.   WB", text(row(board.findViewById(R.id.rv_balls), 0), R.id.tv_type));

        // With no penalty for a no-ball, only the 4 off the bat is added: 2+4 gives 6. The batter
        // on strike is credited (4/0), because a no-ball is not counted as a ball faced.
        dialog(R.id.tv_nb, "4", R.id.rb_from_bat, R.id.cb_boundary, R.id.tv_ok);
        assertEquals("6/0 (0.0/2) (4/0)", show(R.id.tv_run) + " " + show(R.id.tv_ball) + " " + show(R.id.tv_striker_score));
        // Leg byes count as a legal ball. The even total leaves strike unchanged.
        dialog(R.id.tv_lb, "2", R.id.tv_ok);
        assertEquals("8/0 (0.1/2)", show(R.id.tv_run) + " " + show(R.id.tv_ball));
        // 3 byes is an odd total, which swaps strike back to the original striker.
        dialog(R.id.tv_bye, "3", R.id.tv_ok);
        assertEquals("11/0 (0.2/2) " + striker, show(R.id.tv_run) + " " + show(R.id.tv_ball) + " " + show(R.id.tv_striker));
        // Another odd total (5) sends the original striker to the non-striker's end.
        dialog(R.id.tv_57, "5", R.id.tv_ok);
        assertEquals("16/0 (0.3/2) " + striker, show(R.id.tv_run) + " " + show(R.id.tv_ball) + " " + show(R.id.tv_non_striker));
        // The wide and the no-ball are listed alongside the three legal balls.
        assertEquals(5, overBalls());
    }

    @Test
    public void aWicketBringsInANewBatter() {
        open("Y", "Y", new ArrayList<>());
        String striker = show(R.id.tv_striker);
        String partner = show(R.id.tv_non_striker);
        // Advances the main looper by one second, so work posted with a delay runs before the
        // wicket dialog opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A caught dismissal takes no runs, so nothing is typed into the dialog.
        dialog(R.id.tv_out, null, R.id.iv_caught);
        // Choosing the kind of dismissal closes the dialog by itself, with no OK tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The wicket counts as a legal ball, adding 0.1 to the over, and is charged to the bowler.
        assertEquals("0/1 (0.1/2) 0.1 | 0 | 1", show(R.id.tv_run) + " " + show(R.id.tv_ball) + " " + show(R.id.tv_bowler_status));
        assertTrue(show(R.id.tv_striker).startsWith("Player"));
        assertNotEquals(striker, show(R.id.tv_striker));
        assertEquals(partner, show(R.id.tv_non_striker));
        // The new batter takes strike with a default "Player" name and a fresh (0/0) score, while
        // the partner stays put.
        assertEquals("(0/0)", show(R.id.tv_striker_score));
    }

    @Test
    public void optionsAndRenaming() {
        open("Y", "Y", new ArrayList<>());
        String partner = show(R.id.tv_non_striker);
        // The same rename dialog instance is reused later for the non-striker and the bowler, so
        // rename is never fetched again.
        tap(R.id.iv_edit_striker);
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("Striker Name", ((TextView) rename.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) rename.findViewById(R.id.edt_player_name)).setText("Rohan");
        rename.findViewById(R.id.tv_ok).performClick();
        assertEquals("Rohan", show(R.id.tv_striker));

        // The single puts Rohan at the non-striker's end, and that is who gets renamed.
        tap(R.id.tv_1, R.id.iv_edit_non_striker);
        assertEquals("Non-Striker Name", ((TextView) rename.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) rename.findViewById(R.id.edt_player_name)).setText("Rohan K");
        rename.findViewById(R.id.tv_ok).performClick();
        // Undo puts the renamed batter back on strike but keeps the new name.
        tap(R.id.tv_undo);
        assertEquals("Rohan K " + partner, show(R.id.tv_striker) + " " + show(R.id.tv_non_striker));

        tap(R.id.iv_edit_bowler);
        assertEquals("Bowler Name", ((TextView) rename.findViewById(R.id.tv_title)).getText().toString());
        rename.findViewById(R.id.tv_cancel).performClick();
        assertFalse(rename.isShowing());

        tap(R.id.layout_options);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_swap_batsman).performClick();
        assertEquals(partner + " Rohan K", show(R.id.tv_striker) + " " + show(R.id.tv_non_striker));
        assertEquals("Batsman Swapped!", ShadowToast.getTextOfLatestToast());

        tap(R.id.tv_2, R.id.layout_options);
        // Changing the bowler also opens the shared name dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_change_bowler).performClick();
        ((TextView) rename.findViewById(R.id.edt_player_name)).setText("Zaheer");
        rename.findViewById(R.id.tv_ok).performClick();
        // The new bowler's figures start at zero, even though a ball has already been bowled in
        // this over.
        assertEquals("Zaheer 0.0 | 0 | 0", show(R.id.tv_bowler) + " " + show(R.id.tv_bowler_status));

        tap(R.id.layout_options);
        // Ending the innings shows team B at 0/0 with a default "Bowler" name.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_end_inning).performClick();
        assertEquals("Matunga Mavericks 0/0 (0.0/2)", show(R.id.tv_team_name) + " " + show(R.id.tv_run) + " " + show(R.id.tv_ball));
        assertTrue(show(R.id.tv_bowler).startsWith("Bowler"));
    }
}
