/*
 * A two-step form for creating a cricket match, where the start button moves between steps by
 * switching the visibility of svTeams and svBalls. Step one checks the toss and overs and copies
 * the team names to the labels; step two requires a ground and calls addNewMatch. addNewMatch
 * posts the form as JSON, and on success a match dated today becomes a ScorePad opened in
 * ScoreBoardActivity, while any other date is only scheduled. setButtonView is re-run whenever the
 * date or the visible step changes, so the button caption stays in line with both. Ground
 * suggestions load asynchronously in getGround and are fetched again when the empty location field
 * is tapped.
 */
package com.Tordatia.livelines.ui.match;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Ball;
import com.Tordatia.livelines.model.DataList;
import com.Tordatia.livelines.model.ScorePad;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.main.match.MatchesFragment;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMatchActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView imageViewBack;
    private ToggleButton toggleButtonWB, toggleButtonNB,toggleButtonG, toggleButtonR;
    private EditText editTextTeamA, editTextTeamB, editTextOvers;
    private ScrollView svBalls, svTeams;
    private RadioButton radioButtonA, radioButtonB, radioButtonBall, radioButtonBat;
    private TextView textViewDate, textViewA, textViewB, textViewLabelA, textViewLabelB;
    private LinearLayout layoutDate;
    private Button buttonStart;
    private AutoCompleteTextView autoCompleteTextView;
    /**
     * Null until the first successful ground fetch; onClick for the location field treats null or
     * empty as the cue to fetch again.
     */
    private List<String> grounds;

    private Dialog dialogLoader;
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * Lets only the first setButtonView call fill in today's date; later calls compare against
     * whatever date the picker wrote.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_match);
        initViews();
        initOnClickListeners();
        initLoader();
        getGround();
    }

    private void initViews(){
        toggleButtonWB = findViewById(R.id.tg_wb);
        toggleButtonNB = findViewById(R.id.tg_nb);
        toggleButtonG = findViewById(R.id.tg_g);
        toggleButtonR = findViewById(R.id.tg_r);
        editTextTeamA = findViewById(R.id.edt_team_a);
        editTextTeamB = findViewById(R.id.edt_team_b);
        editTextOvers = findViewById(R.id.edt_overs);
        radioButtonA = findViewById(R.id.rb_team_a);
        radioButtonB = findViewById(R.id.rb_team_b);
        radioButtonBall = findViewById(R.id.rb_ball);
        radioButtonBat = findViewById(R.id.rb_bat);
        textViewDate = findViewById(R.id.tv_date);
        textViewA = findViewById(R.id.tv_team_a);
        textViewB = findViewById(R.id.tv_team_b);
        textViewLabelA = findViewById(R.id.tv_label_a);
        textViewLabelB = findViewById(R.id.tv_label_b);
        autoCompleteTextView = findViewById(R.id.edt_location);
        layoutDate = findViewById(R.id.layout_date);
        imageViewBack = findViewById(R.id.iv_back);
        buttonStart = findViewById(R.id.btn_start_match);
        svTeams = findViewById(R.id.sv_team);
        svBalls = findViewById(R.id.sv_ball);
        sharedPrefesHelper = new SharedPrefesHelper(this);
        // Must run after textViewDate, buttonStart and svBalls are bound, since it reads or writes
        // all three; as the first call it also seeds today's date.
        setButtonView();
    }

    private void initOnClickListeners(){
        imageViewBack.setOnClickListener(this);
        layoutDate.setOnClickListener(this);
        buttonStart.setOnClickListener(this);
        radioButtonA.setOnClickListener(this);
        radioButtonB.setOnClickListener(this);
        radioButtonBall.setOnClickListener(this);
        radioButtonBat.setOnClickListener(this);
        toggleButtonG.setOnClickListener(this);
        toggleButtonR.setOnClickListener(this);
        autoCompleteTextView.setOnClickListener(this);

        // Mirrors team A's typed name onto its toss radio button, falling back to "Team A" when
        // the field is cleared.
        editTextTeamA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length()>0){
                    radioButtonA.setText(s);
                }else {
                    radioButtonA.setText("Team A");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same mirroring for team B, with "Team B" as the fallback.
        editTextTeamB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length()>0){
                    radioButtonB.setText(s);
                }else {
                    radioButtonB.setText("Team B");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_date:
                final Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                DatePickerDialog dialog = new DatePickerDialog(AddMatchActivity.this,
                        (datePicker, year1, month1, day1) -> {
                            String date_space = "";
                            String month_space = "";
                            // Zero-pads the day, and the month after its +1 shift (month1 is
                            // zero-based, so month1<9 covers months 1 to 9): day1 5 and month1 2
                            // give "05/03/" plus the year. This matches the dd/MM/yyyy format that
                            // setButtonView and the today check in addNewMatch compare against.
                            if (day1<10){
                                date_space = "0";
                            }
                            if (month1<9){
                                month_space = "0";
                            }
                            textViewDate.setText(date_space+day1+"/"+month_space+(month1+1)+"/"+year1);
                            setButtonView();
                        }, year, month, day);
                // The minimum is the current moment, so earlier days are blocked but today stays
                // selectable.
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dialog.show();
                break;
            case R.id.btn_start_match:
                // svTeams being visible means the user is on step one; otherwise the button acts
                // for step two.
                if (svTeams.getVisibility()==View.VISIBLE){
                    if (!radioButtonA.isChecked() && !radioButtonB.isChecked()){
                        showToast("Select Toss won by Team?");
                    }else if (!radioButtonBall.isChecked() && !radioButtonBat.isChecked()){
                        showToast("Select Opted To?");
                    }else if (editTextOvers.getText().toString().equalsIgnoreCase("0")){
                        showToast("Invalid number of Overs!");
                    }else {
                        svTeams.setVisibility(View.GONE);
                        svBalls.setVisibility(View.VISIBLE);
                        setButtonView();
                        // A blank name keeps the default letter and label; otherwise the initial
                        // is the first character after trimming, so " Lions" gives "L".
                        if (editTextTeamA.getText().toString().trim().isEmpty()){
                            textViewLabelA.setText("A");
                            textViewA.setText("Team A");
                        }else {
                            textViewLabelA.setText(editTextTeamA.getText().toString().trim().substring(0,1));
                            textViewA.setText(editTextTeamA.getText().toString());
                        }
                        if (editTextTeamB.getText().toString().trim().isEmpty()){
                            textViewLabelB.setText("B");
                            textViewB.setText("Team B");
                        }else {
                            textViewLabelB.setText(editTextTeamB.getText().toString().trim().substring(0,1));
                            textViewB.setText(editTextTeamB.getText().toString());
                        }
                    }
                }else {
                    if (autoCompleteTextView.getText().toString().isEmpty()){
                        showToast("Enter Ground Name!");
                    }else {
                        addNewMatch();
                    }
                }
                break;

            // Each click unchecks its partner, so bat/ball, team A/team B and the G/R toggles each
            // act as a two-way choice.
            case R.id.rb_bat:
                radioButtonBall.setChecked(false);
                break;

            case R.id.rb_ball:
                radioButtonBat.setChecked(false);
                break;

            case R.id.rb_team_b:
                radioButtonA.setChecked(false);
                break;

            case R.id.rb_team_a:
                radioButtonB.setChecked(false);
                break;

            case R.id.tg_g:
                toggleButtonR.setChecked(false);
                break;

            case R.id.tg_r:
                toggleButtonG.setChecked(false);
                break;

            // Opens the suggestion list on tap and refetches grounds if the earlier load left the
            // list null or empty.
            case R.id.edt_location:
                autoCompleteTextView.showDropDown();
                if (grounds == null || grounds.size()==0){
                    getGround();
                }
                break;
        }
    }

    /**
     * Shows the non-cancelable loader, then builds the request from the form, filling blanks with
     * defaults, before the async post.
     */
    private void addNewMatch(){
        dialogLoader.show();
        JsonObject body = new JsonObject();
        body.addProperty("fb_id", sharedPrefesHelper.getFbId());
        // With step one's checks passed, one toss button and one choice are always checked, so
        // these fallbacks to B and Bat match real selections.
        body.addProperty("tossWon", radioButtonA.isChecked()?"A":"B");
        body.addProperty("tossOpted", radioButtonBall.isChecked()?"Ball":"Bat");
        // A blank overs field is sent as "6".
        body.addProperty("over", editTextOvers.getText().toString().isEmpty()?"6":editTextOvers.getText().toString());
        body.addProperty("wideBallRun", toggleButtonWB.isChecked()?"Y":"N");
        body.addProperty("noBallRun", toggleButtonNB.isChecked()?"Y":"N");
        body.addProperty("groundName", autoCompleteTextView.getText().toString());
        body.addProperty("teamA", editTextTeamA.getText().toString().trim().isEmpty()?"Team A":editTextTeamA.getText().toString());
        body.addProperty("teamB", editTextTeamB.getText().toString().trim().isEmpty()?"Team B":editTextTeamB.getText().toString());
        // ballType is "T" only when toggleButtonG is on and "L" otherwise, including when neither
        // toggle is checked.
        body.addProperty("ballType", toggleButtonG.isChecked()?"T":"L");
        // The date goes out as the dd/MM/yyyy text shown on screen.
        body.addProperty("matchDate", textViewDate.getText().toString());


        ApiInterface apiInterface = ApiClient.getRetrofit("https://api.cricket-app.example/reels/aps/").create(ApiInterface.class);
        apiInterface.addMatch("application/json; charset=utf-8", body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Once the activity is destroyed, nothing here runs, including dismissing the
                    // loader.
                    if (!isDestroyed()){
                        dialogLoader.dismiss();
                        if (response.code()==200){
                            // HTTP 200 alone is not enough: the JSON body's own code field must
                            // also read "200". An unparsable body throws into the catch, which
                            // does nothing more, so the form stays open with the loader already
                            // dismissed.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            if (jsonObject.getString("code").equalsIgnoreCase("200")){
                                DateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());

                                // A match dated today starts right away; any other date is only scheduled
                                if (textViewDate.getText().toString().equalsIgnoreCase(simpleDateFormat.format(calendar.getTime()))){
                                    ScorePad scorePad = new ScorePad();
                                    ScorePad.MatchInfo matchInfo = new ScorePad.MatchInfo();
                                    // The id is characters 9 to 12 of the current epoch
                                    // milliseconds, which needs a 13-digit value; "1234567890123"
                                    // would give "0123".
                                    matchInfo.setMatchId(String.valueOf(System.currentTimeMillis()).substring(9,13));
                                    matchInfo.setTossWon(body.get("tossWon").getAsString());
                                    matchInfo.setTossOpted(body.get("tossOpted").getAsString());
                                    matchInfo.setOver(body.get("over").getAsString());
                                    matchInfo.setWideBallRun(body.get("wideBallRun").getAsString());
                                    matchInfo.setNoBallRun(body.get("noBallRun").getAsString());
                                    matchInfo.setGroundName(body.get("groundName").getAsString());
                                    matchInfo.setTeamA(body.get("teamA").getAsString());
                                    matchInfo.setTeamB(body.get("teamB").getAsString());
                                    matchInfo.setBallType(body.get("ballType").getAsString());
                                    matchInfo.setMatchDate(body.get("matchDate").getAsString());
                                    // Decides who bats first: the toss winner bats when it chose
                                    // Bat, otherwise the other side does, so tossWon B with Ball
                                    // gives inning A.
                                    if (matchInfo.getTossWon().equalsIgnoreCase("A")){
                                        if (matchInfo.getTossOpted().equalsIgnoreCase("Bat"))
                                            matchInfo.setInningId("A");
                                        else
                                            matchInfo.setInningId("B");
                                    }else {
                                        if (matchInfo.getTossOpted().equalsIgnoreCase("Bat"))
                                            matchInfo.setInningId("B");
                                        else
                                            matchInfo.setInningId("A");
                                    }
                                    scorePad.setMatchInfo(matchInfo);

                                    // Both innings start with the same empty list instance.
                                    ArrayList<Ball> ballArrayList = new ArrayList<>();
                                    scorePad.setBallsA(ballArrayList);
                                    scorePad.setBallsB(ballArrayList);

                                    // The ScorePad is passed as a Gson JSON string in the
                                    // "scorePad" extra.
                                    startActivity(new Intent(AddMatchActivity.this, ScoreBoardActivity.class).putExtra("scorePad", new Gson().toJson(scorePad)));
                                }else {
                                    showToast("Match has been Scheduled!");
                                }
                                // This static flag is set on both the started and the scheduled
                                // path, just before this screen finishes.
                                MatchesFragment.isFromAddMatch = true;
                                finish();
                            }else {
                                showToast("Something went wrong! Try again");
                            }
                        }else {
                            showToast("Something went wrong! Try again");
                        }
                    }

                }catch (Exception e){
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the form keeps its input, so the user can press the button
                // again.
                dialogLoader.dismiss();
                showToast("Failed to create match! Try Again");
            }

        });
    }

    /**
     * On success, replaces grounds with a new list built from the response msg and binds it to the
     * location field through a plain ArrayAdapter. A non-200 status, an inner code other than
     * "200", a null body (caught) or a failure leaves the earlier state unchanged.
     */
    private void getGround(){
        ApiInterface apiInterface = ApiClient.getRetrofit("https://api.cricket-app.example/reels/aps/").create(ApiInterface.class);
        apiInterface.getGrounds("application/json; charset=utf-8").enqueue(new Callback<DataList>() {
            @Override
            public void onResponse(Call<DataList> call, Response<DataList> response) {
                try {
                    if (!isDestroyed() && response.code()==200 && response.body().getCode().equalsIgnoreCase("200")){
                        grounds = new ArrayList<>();
                        grounds.addAll(response.body().getMsg());
                        ArrayAdapter arrayAdapter = new ArrayAdapter(AddMatchActivity.this,
                                android.R.layout.simple_list_item_1, grounds);
                        autoCompleteTextView.setAdapter(arrayAdapter);
                    }

                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(Call<DataList> call, Throwable t) {

            }
        });
    }

    /**
     * Derives the caption from the date text and the visible step: today on step one gives "Start
     * Match", today on step two gives "Let's Play", and any other date gives "Schedule Match" on
     * either step. The comparison is between strings in the same dd/MM/yyyy format the picker
     * writes.
     */
    private void setButtonView(){
        DateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (isFirstTime){
            textViewDate.setText(simpleDateFormat.format(calendar.getTime()));
            isFirstTime = false;
        }
        if (textViewDate.getText().toString().equalsIgnoreCase(simpleDateFormat.format(calendar.getTime()))){
            buttonStart.setText("Start Match");
            if (svBalls.getVisibility()==View.VISIBLE)
                buttonStart.setText("Let's Play");
        }
        else
            buttonStart.setText("Schedule Match");
    }

    /**
     * Builds the loader once, for reuse by addNewMatch; requestWindowFeature has to come before
     * setContentView, and setCancelable(false) means only the dismiss calls in addNewMatch's
     * callbacks close it.
     */
    private void initLoader(){
        dialogLoader = new Dialog(this);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    public void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * On step two, Back returns to step one and refreshes the caption instead of leaving; only on
     * step one does it close the screen. The back icon routes here too.
     */
    @Override
    public void onBackPressed() {
        if (svTeams.getVisibility()== View.VISIBLE)
            super.onBackPressed();
        else {
            svTeams.setVisibility(View.VISIBLE);
            svBalls.setVisibility(View.GONE);
            setButtonView();
        }

    }
}
