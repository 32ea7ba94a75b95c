/*
 * Exercises the Matches tab of MainActivity, AddMatchActivity and MatchInfoActivity under
 * Robolectric, signed in as 1001, with data read and changed through Backend.start(). The helpers
 * find a tab page by its "position" argument among the tab fragment's child fragments, so they
 * return null until that page's view exists. rows() folds that null check into the count test,
 * which lets it be polled inside idleUntil. Each test opens a screen, waits for its lists to fill
 * and reads bound rows by their text. Where one screen starts another, the test builds the next
 * activity from the captured intent.
 */
package com.Tordatia.livelines.match;

import static com.Tordatia.livelines.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.TestSupport;
import com.Tordatia.livelines.model.ScorePad;
import com.Tordatia.livelines.ui.info.MatchInfoActivity;
import com.Tordatia.livelines.ui.main.MainActivity;
import com.Tordatia.livelines.ui.match.AddMatchActivity;
import com.Tordatia.livelines.ui.match.ScoreBoardActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

/** The Matches tab: my and all matches, adding a match, a match's scorecard. */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    @Before
    public void setUp() {
        // The returned backend is ignored; tests that change data call Backend.start() and expect
        // the change to reach what the screens load.
        TestSupport.backend();
        TestSupport.signIn("1001");
    }

    private ActivityController<MainActivity> matchesTab() {
        // Tab "1" is Matches; each call builds a new MainActivity.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment", "1")).setup();
    }

    /** A page of the tab: "0" MY MATCHES, "1" All MATCHES. */
    private static View page(MainActivity main, String position) {
        // The tab fragment holds its pages as child fragments; a page without a view yet is
        // skipped so callers never read a list that isn't inflated.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (position.equals(page.getArguments().getString("position")) && page.getView() != null) {
                return page.getView();
            }
        }
        return null;
    }

    private static RecyclerView list(MainActivity main, String position) {
        return page(main, position).findViewById(R.id.recycler_view);
    }

    private static boolean rows(MainActivity main, String position, int count) {
        // Returns false until the page exists, so it can be polled before the pages are created.
        return page(main, position) != null && list(main, position).getAdapter().getItemCount() == count;
    }

    static View row(RecyclerView list, int position) {
        // Relies on TestSupport.layout to give the list a holder at that position; a missing
        // holder throws here instead of returning null.
        return TestSupport.layout(list, 8000).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void myAndAllMatchesShowEachSidesScore() {
        MainActivity main = matchesTab().get();
        // The seed gives 1001 two own matches and three matches in all.
        assertTrue(TestSupport.idleUntil(() -> rows(main, "0", 2) && rows(main, "1", 3)));

        View mine = row(list(main, "0"), 1);
        assertEquals("Dadar Strikers", text(mine, R.id.tv_team_a));
        assertEquals("48/3", text(mine, R.id.tv_run_a));
        assertEquals("41/5", text(mine, R.id.tv_run_b));
        // The status label is padded with three spaces on each side.
        assertEquals("   RESULT   ", text(mine, R.id.tv_status));
        View scheduled = row(list(main, "0"), 0);
        // A scheduled match still shows 0/0 and "(0 Ov)" for team A.
        assertEquals("   SCHEDULED   0/0 (0 Ov)", text(scheduled, R.id.tv_status) + text(scheduled, R.id.tv_run_a)
                + text(scheduled, R.id.tv_over_a));

        View other = row(list(main, "1"), 1);
        assertEquals("20/04/2024", text(other, R.id.tv_date));
        assertEquals("Oval Maidan, Mumbai", text(other, R.id.tv_ground));
        // Overs are wrapped as " (n Ov)", and 5.3 means five overs and three balls.
        assertEquals(" (6 Ov)", text(other, R.id.tv_over_a));
        assertEquals(" (5.3 Ov)", text(other, R.id.tv_over_b));
        assertEquals("Fort Eleven won the toss and opted to Ball", text(other, R.id.tv_description));
    }

    @Test
    public void laterPagesArriveWholeAtTheEndAndRowsShowOnlyTheirOwnMatch() {
        Backend backend = Backend.start();
        // Ten copies of match 1 with ids 4 to 13 give 12 own matches and 13 in all, so both lists
        // show a full first page of ten.
        for (int i = 4; i <= 13; i++) {
            JsonObject match = backend.find("matches", "id", "1").deepCopy();
            match.addProperty("id", String.valueOf(i));
            backend.data("matches").add(match);
        }
        MainActivity main = matchesTab().get();
        assertTrue(TestSupport.idleUntil(() -> rows(main, "0", 10) && rows(main, "1", 10)));
        RecyclerView mine = list(main, "0");
        List<String> inserted = TestSupport.inserts(mine);
        // Gives the list a short height so the later scroll can reach its end and trigger the next
        // page.
        TestSupport.layout(mine, 300);
        mine.scrollBy(0, 20_000);
        assertTrue(TestSupport.idleUntil(() -> rows(main, "0", 12)));
        // Page two's two rows arrive in one insert after the first ten.
        assertEquals(List.of("10+2"), inserted);
        // Position 10 is the first row of page two.
        assertEquals("Worli Warriors", text(row(mine, 10), R.id.tv_team_b));
        // Only the scrolled list loads more; All stays at ten.
        assertEquals(10, list(main, "1").getAdapter().getItemCount());

        // A tap while the list updates (its positions not yet known) opens nothing.
        View last = row(mine, 11);
        // After notifyDataSetChanged holders have no known adapter position until the next layout,
        // so the click comes while the position is unknown.
        mine.getAdapter().notifyDataSetChanged();
        last.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The row of match 3 (0/0, 0 overs), reused for a copy with no scorecard, shows no score.
        RecyclerView.ViewHolder reused = mine.getChildViewHolder(row(mine, 10));
        // Binds position 9 into the holder that showed position 10, so the score fields must be
        // cleared rather than left from the previous match.
        mine.getAdapter().bindViewHolder(reused, 9);
        assertEquals("Parel Kings", text(reused.itemView, R.id.tv_team_b));
        // The concatenation is empty only if both fields are empty.
        assertEquals("", text(reused.itemView, R.id.tv_run_a) + text(reused.itemView, R.id.tv_over_b));
    }

    @Test
    public void aMatchOnAnotherDayIsScheduledAndListed() {
        ActivityController<MainActivity> tab = matchesTab();
        MainActivity main = tab.get();
        assertTrue(TestSupport.idleUntil(() -> rows(main, "0", 2) && rows(main, "1", 3)));
        // The add button lives on the MY MATCHES page.
        page(main, "0").findViewById(R.id.ll_add_new_match).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddMatchActivity.class.getName(), next.getComponent().getClassName());

        AddMatchActivity add = Robolectric.buildActivity(AddMatchActivity.class, next).setup().get();
        AutoCompleteTextView ground = add.findViewById(R.id.edt_location);
        // Ground suggestions arrive asynchronously; four are expected.
        assertTrue(TestSupport.idleUntil(() -> ground.getAdapter() != null && ground.getAdapter().getCount() == 4));
        ((TextView) add.findViewById(R.id.edt_team_a)).setText("Sion Sixers");
        ((TextView) add.findViewById(R.id.edt_team_b)).setText("Matunga Mavericks");
        // The toss button for team A takes team A's typed name.
        assertEquals("Sion Sixers", text(add.getWindow().getDecorView(), R.id.rb_team_a));
        add.findViewById(R.id.rb_team_a).performClick();
        add.findViewById(R.id.rb_bat).performClick();
        ((TextView) add.findViewById(R.id.edt_overs)).setText("4");
        add.findViewById(R.id.layout_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January in DatePicker; the chosen day is not today, so the match is scheduled
        // instead of started.
        picker.updateDate(2031, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the dialog's button before the date label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("15/01/2031", text(add.getWindow().getDecorView(), R.id.tv_date));

        add.findViewById(R.id.btn_start_match).performClick();
        // The first tap with no ground moves the form to its next step, where team A's label reads
        // "S".
        assertEquals("S", text(add.getWindow().getDecorView(), R.id.tv_label_a));
        ground.setText("Cross Maidan, Mumbai");
        // With the ground filled in, the second tap saves the match and closes the screen.
        add.findViewById(R.id.btn_start_match).performClick();
        assertTrue(TestSupport.idleUntil(add::isFinishing));
        assertEquals("Match has been Scheduled!", ShadowToast.getTextOfLatestToast());
        JsonObject stored = Backend.start().find("matches", "teamA", "Sion Sixers");
        // The stored match records toss A, Bat, 4 overs, the picked date, the creator's fb id 1001
        // and status "0".
        assertEquals("A Bat 4 15/01/2031 1001 0", stored.get("tossWon").getAsString() + " " + stored.get("tossOpted").getAsString()
                + " " + stored.get("over").getAsString() + " " + stored.get("matchDate").getAsString()
                + " " + stored.get("fb_id").getAsString() + " " + stored.get("status").getAsString());

        // Resuming the tab reloads both lists, each one row longer, and the new match is first in
        // All.
        tab.pause().resume();
        assertTrue(TestSupport.idleUntil(() -> rows(main, "0", 3) && rows(main, "1", 4)));
        assertEquals("Matunga Mavericks", text(row(list(main, "1"), 0), R.id.tv_team_b));
    }

    @Test
    public void aMatchTodayOpensTheScoreBoard() {
        TestSupport.signIn("1002");
        AddMatchActivity add = Robolectric.buildActivity(AddMatchActivity.class).setup().get();
        View screen = add.getWindow().getDecorView();
        add.findViewById(R.id.btn_start_match).performClick();
        // Start with nothing chosen is refused with a prompt for the toss winner.
        assertEquals("Select Toss won by Team?", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rb_bat).performClick();
        add.findViewById(R.id.rb_team_a).performClick();
        add.findViewById(R.id.rb_team_b).performClick();
        // Picking team B unchecks team A while Bat stays checked, so the two pairs are separate
        // choices.
        assertFalse(((RadioButton) add.findViewById(R.id.rb_team_a)).isChecked());
        assertTrue(((RadioButton) add.findViewById(R.id.rb_bat)).isChecked());

        add.findViewById(R.id.btn_start_match).performClick();
        // With the toss set, the first tap only changes the button to "Let's Play".
        assertEquals("Let's Play", text(screen, R.id.btn_start_match));
        add.findViewById(R.id.btn_start_match).performClick();
        // The next tap without a ground is refused.
        assertEquals("Enter Ground Name!", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.edt_location)).setText("Azad Maidan, Mumbai");
        add.findViewById(R.id.btn_start_match).performClick();
        assertTrue(TestSupport.idleUntil(add::isFinishing));

        Intent board = shadowOf(add).getNextStartedActivity();
        assertEquals(ScoreBoardActivity.class.getName(), board.getComponent().getClassName());
        // The scorePad extra is ScorePad as JSON, read back with Gson.
        ScorePad.MatchInfo info = new Gson().fromJson(board.getStringExtra("scorePad"), ScorePad.class).getMatchInfo();
        // Team B won and chose Bat, so the innings id is B; 6 overs and "Team B" are what the form
        // gives when nothing was typed.
        assertEquals("B Bat B 6 Team B", info.getTossWon() + " " + info.getTossOpted() + " " + info.getInningId()
                + " " + info.getOver() + " " + info.getTeamB());
        // The new match is stored as id 4 with status "1".
        assertEquals("1", Backend.start().find("matches", "id", "4").get("status").getAsString());
    }

    @Test
    public void aTappedMatchShowsItsScorecard() {
        // Adds a penalty of 5 to team B's extras before the scorecard loads.
        Backend.start().find("scorecards", "matchId", "2").getAsJsonObject("TeamB").getAsJsonObject("extra").addProperty("penalty", 5);
        MainActivity main = matchesTab().get();
        assertTrue(TestSupport.idleUntil(() -> rows(main, "1", 3)));
        row(list(main, "1"), 1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchInfoActivity.class.getName(), next.getComponent().getClassName());

        MatchInfoActivity info = Robolectric.buildActivity(MatchInfoActivity.class, next).setup().get();
        View card = info.getWindow().getDecorView();
        RecyclerView batsmenA = card.findViewById(R.id.rv_batsman_a);
        assertTrue(TestSupport.idleUntil(() -> batsmenA.getAdapter() != null
                && ((RecyclerView) card.findViewById(R.id.rv_batsman_b)).getAdapter() != null));
        assertEquals("Colaba Blues 55/3  (6 Ov)", text(card, R.id.tv_team_a) + " " + text(card, R.id.tv_run_a)
                + " " + text(card, R.id.tv_over_a));
        assertEquals("Fort Eleven 61/2  (5.3 Ov)", text(card, R.id.tv_team_b) + " " + text(card, R.id.tv_run_b)
                + " " + text(card, R.id.tv_over_b));
        assertEquals("Fort Eleven won the toss and opted to Ball", text(card, R.id.tv_description));
        // The total reads 10 while nb, wb and lb add up to 5, so the penalty counts in the total
        // without being listed.
        assertEquals("10 (nb 0, wb 3, lb 2)", text(card, R.id.tv_extras_b));
        // Run rate is runs over overs with balls as sixths: 61 / (5 + 3/6) = 11.09; for team A, 55
        // / 6 = 9.17, shown as "6.0 Ov" here.
        assertEquals("61/2 (5.3 Ov)  RR11.09", text(card, R.id.tv_total_b));
        assertEquals("55/3 (6.0 Ov)  RR9.17", text(card, R.id.tv_total_a));
        assertEquals(4, batsmenA.getAdapter().getItemCount());
        View batter = row(card.findViewById(R.id.rv_batsman_b), 0);
        // Strike rate is 30 * 100 / 18 = 166.67.
        assertEquals("30 18 4 1 166.67", text(batter, R.id.tv_run) + " " + text(batter, R.id.tv_ball) + " "
                + text(batter, R.id.tv_4s) + " " + text(batter, R.id.tv_6s) + " " + text(batter, R.id.tv_sr));
        View bowler = row(card.findViewById(R.id.rv_bowler_b), 2);
        // Economy over 1.3 overs, nine balls or 1.5 overs: 15 / 1.5 = 10.0.
        assertEquals("1.3 0 15 0 10.0", text(bowler, R.id.tv_O) + " " + text(bowler, R.id.tv_M) + " "
                + text(bowler, R.id.tv_R) + " " + text(bowler, R.id.tv_W) + " " + text(bowler, R.id.tv_eco));
        View wicket = row(card.findViewById(R.id.rv_wicket_a), 0);
        // The wicket line joins the number, the batter and runs with the over of the fall.
        assertEquals("1.   J. D'Souza 18 (1.5 Ov)", text(wicket, R.id.tv_player) + " " + text(wicket, R.id.tv_over));

        card.findViewById(R.id.layout_exp_team_a).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_team_a).getVisibility());
        card.findViewById(R.id.layout_exp_team_b).performClick();
        assertEquals(View.GONE, card.findViewById(R.id.layout_team_a).getVisibility());
        // The team sections expand one at a time: opening B closes A.
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_team_b).getVisibility());
    }

    @Test
    public void aBlankTeamNameTakesTheDefaultName() {
        AddMatchActivity add = Robolectric.buildActivity(AddMatchActivity.class).setup().get();
        View screen = add.getWindow().getDecorView();
        ((TextView) add.findViewById(R.id.edt_team_a)).setText("   ");
        add.findViewById(R.id.rb_team_a).performClick();
        add.findViewById(R.id.rb_bat).performClick();
        add.findViewById(R.id.btn_start_match).performClick();
        // After the first tap team A's label and name fall back to "A" and "Team A".
        assertEquals("A Team A", text(screen, R.id.tv_label_a) + " " + text(screen, R.id.tv_team_a));
        ((TextView) add.findViewById(R.id.edt_location)).setText("Azad Maidan, Mumbai");
        add.findViewById(R.id.btn_start_match).performClick();
        assertTrue(TestSupport.idleUntil(add::isFinishing));
        String pad = shadowOf(add).getNextStartedActivity().getStringExtra("scorePad");
        // The fallback name is also what the scorePad carries to the score board.
        assertEquals("Team A", new Gson().fromJson(pad, ScorePad.class).getMatchInfo().getTeamA());
    }

    @Test
    public void aRecycledBatterOrBowlerRowDropsTheStatTheNextOneLacks() {
        JsonObject teamB = Backend.start().find("scorecards", "matchId", "2").getAsJsonObject("TeamB");
        // Drops sr from team B's third batter and e from its third bowler.
        teamB.getAsJsonArray("inining").get(2).getAsJsonObject().remove("sr");
        teamB.getAsJsonArray("bowling").get(2).getAsJsonObject().remove("e");
        MainActivity main = matchesTab().get();
        assertTrue(TestSupport.idleUntil(() -> rows(main, "1", 3)));
        row(list(main, "1"), 1).performClick();
        MatchInfoActivity info = Robolectric.buildActivity(MatchInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView batsmen = info.findViewById(R.id.rv_batsman_b);
        assertTrue(TestSupport.idleUntil(() -> batsmen.getAdapter() != null));
        // The holder at position 0 shows a full stat row; binding position 2 into it must clear
        // the missing stat.
        RecyclerView.ViewHolder holder = TestSupport.layout(batsmen, 8000).findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) batsmen.getAdapter()).bindViewHolder(holder, 2);
        assertEquals("B. Shetty 4 ", text(holder.itemView, R.id.tv_batsman) + " " + text(holder.itemView, R.id.tv_run)
                + " " + text(holder.itemView, R.id.tv_sr));
        RecyclerView bowlers = info.findViewById(R.id.rv_bowler_b);
        RecyclerView.ViewHolder bowler = TestSupport.layout(bowlers, 8000).findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) bowlers.getAdapter()).bindViewHolder(bowler, 2);
        // Likewise "R. Iyer 15 " ends with a space because the economy field is empty.
        assertEquals("R. Iyer 15 ", text(bowler.itemView, R.id.tv_bowler) + " " + text(bowler.itemView, R.id.tv_R)
                + " " + text(bowler.itemView, R.id.tv_eco));
    }
}
