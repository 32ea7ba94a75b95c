/*
 * Lets the user pick one of eight post categories, then fill in and submit a form whose visible
 * fields and labels depend on that category, either creating a post or updating one passed in as
 * JSON. onCreate binds the views and loads the fixed role and contact lists. When a serialized
 * post arrives in the intent extras, onCreate pre-fills the form and switches to update mode.
 * Location and ground suggestion lists arrive asynchronously from the server and replace the
 * dropdown adapters when they land. The submit button runs validateForm, which builds the shared
 * jsonObject and contact array field by field per category and hands them to createPost, which
 * adds the common fields and sends the request.
 */
package com.Tordatia.livelines.ui.posts;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.ApiResponse;
import com.Tordatia.livelines.model.DataList;
import com.Tordatia.livelines.model.Posts;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreatePostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The eight category tiles map in order to the post type constants below, and the back arrow
     * closes the screen.
     */
    private ImageView imageViewBack, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
    /**
     * The category grid and the form swap visibility, so only one of them is meant to be shown at
     * a time; createPostView, initEditPostView and onBackPressed do the toggling.
     */
    private ConstraintLayout constraintLayoutCategory;
    /**
     * linearLayoutBalls is the row of ball-type toggles, shown only for the types that send ball
     * types.
     */
    private LinearLayout layoutForm, linearLayoutBalls;
    private EditText editTextComment;
    private TextView textViewTitle, textViewLabelDate, textViewLabelGround, textViewLabelLocation, textViewLabelRole,
            textViewLabelContact;
    private AutoCompleteTextView autoCompleteTextViewRole, autoCompleteTextViewLocation, autoCompleteTextViewGround,
            autoCompleteTextViewContact;
    /**
     * Row containers shown or hidden per type by createPostView; the contact row is never hidden,
     * so every type asks for a contact method.
     */
    private RelativeLayout relativeLayoutDate, relativeLayoutRole, relativeLayoutLocation, relativeLayoutGround,
            relativeLayoutContact;
    /**
     * Each ball-type toggle maps to a one-letter code in the request: G to T, R to L and O to O.
     * initEditPostView reads the same codes back.
     */
    private ToggleButton toggleButtonG, toggleButtonR, toggleButtonO;
    private Button buttonCreatePost;
    private SharedPrefesHelper sharedPrefesHelper;
    private ArrayAdapter<String> adapterRole;
    private ArrayAdapter<String> adapterContactType;
    /**
     * Request body under construction. validateForm recreates it on every call and createPost
     * completes it, so createPost depends on a validation that has just passed.
     */
    private JsonObject jsonObject;
    private JsonArray jsonArrayBallTypes;
    private JsonArray jsonArrayContactType;
    /**
     * A plain TextView holding the chosen date as dd-MM-yyyy text; only the date picker or an
     * edited post fills it.
     */
    private TextView maskedEditTextDate;
    /**
     * Membership lists used by validateForm: typed text is accepted only if the list contains it
     * exactly, case included, so "call" is rejected while "Call" passes.
     */
    private List<String> contactType = new ArrayList<>();
    private List<String> roles = new ArrayList<>();
    /**
     * Server-fed lists, replaced wholesale when a fetch succeeds and empty until then. Until the
     * locations reply arrives, every location entry is rejected as invalid.
     */
    private List<String> grounds = new ArrayList<>();
    private List<String> locations = new ArrayList<>();
    private Dialog dialogLoader;
    /**
     * Raised after a successful save; nothing in this class clears them.
     */
    public static boolean isUpdateMyPosts, isUpdateAllPosts;
    /**
     * postId holds the server id and isNewPost is false only when a post arrived in the intent and
     * was applied.
     */
    private String postId;
    private boolean isNewPost = true;

    /**
     * Post type values, sent as the type field and read back from an edited post; they also select
     * the cases in createPostView and validateForm.
     */
    private final int TOURNAMENT = 1;
    private final int OPPONENT = 2;
    private final int TEAM = 3;
    private final int PLAYER = 4;
    private final int GROUND = 5;
    private final int UMPIRE = 6;
    private final int SCORER = 7;
    private final int COMMENTATOR = 8;

    /**
     * Zero until a category is chosen or an edited post's type is applied.
     */
    private int postType;

    /**
     * The order of setup matters. Views must exist before listeners are attached, and initData
     * must set sharedPrefesHelper before getLocations reads the user id. The adapters are also in
     * place before initEditPostView writes into the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        initViews();
        initOnClickListeners();
        initLoader();
        initData();

        initEditPostView();

        getLocations();
        getGround();
    }

    /**
     * Reads an optional JSON post from the intent extras. A missing extras bundle or unparsable
     * JSON lands in the outer catch and leaves the screen in new-post mode. Each field is set in
     * its own try, so one absent field does not stop the others.
     */
    private void initEditPostView() {
        try {
            if (getIntent().getExtras().getString("post") != null) {
                constraintLayoutCategory.setVisibility(View.GONE);
                layoutForm.setVisibility(View.VISIBLE);

                Gson gson = new Gson();
                Posts.Msg msg = gson.fromJson(getIntent().getExtras().getString("post"), Posts.Msg.class);
                // Applies visibility and labels for the stored type. A non-numeric type throws
                // here, which skips the rest, including the switch to update mode.
                createPostView(Integer.valueOf(msg.getType()));

                try {
                    maskedEditTextDate.setText(msg.getTime());
                } catch (Exception e) {

                }

                try {
                    autoCompleteTextViewRole.setText(msg.getRole());
                } catch (Exception e) {

                }

                try {
                    autoCompleteTextViewLocation.setText(msg.getLocation());
                } catch (Exception e) {

                }

                try {
                    autoCompleteTextViewGround.setText(msg.getGroundName());
                } catch (Exception e) {

                }

                try {
                    // Only the first stored contact code is used: W selects the second contact
                    // option, and any other value shows Call.
                    autoCompleteTextViewContact.setText(msg.getCreatorInfo().getContacttype().get(0).equalsIgnoreCase("W") ? "WhatsApp" : "Call");
                } catch (Exception e) {

                }

                try {
                    editTextComment.setText(msg.getDescription());
                } catch (Exception e) {

                }

                try {
                    // Stored codes T, L and O check the G, R and O toggles, the reverse of the
                    // mapping in addBallTypes.
                    for (String str : msg.getBalltype()) {
                        if (str.equalsIgnoreCase("T")) {
                            toggleButtonG.setChecked(true);
                        } else if (str.equalsIgnoreCase("L")) {
                            toggleButtonR.setChecked(true);
                        } else if (str.equalsIgnoreCase("O")) {
                            toggleButtonO.setChecked(true);
                        }
                    }
                } catch (Exception e) {

                }

                // Reached only if the steps above did not escape to the outer catch, so any
                // failure there keeps new-post mode and the create label.
                isNewPost = false;
                postId = msg.getId();
                buttonCreatePost.setText("Update Post");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fixed choices for role and contact. The same lists drive both the dropdowns and
     * validateForm's membership checks.
     */
    private void initData() {
        contactType.add("Call");
        contactType.add("WhatsApp");

        roles.add("Batsman");
        roles.add("Bowler");
        roles.add("All-Rounder");
        roles.add("Wicket-Keeper");

        adapterRole = new ArrayAdapter<>
                (this, android.R.layout.simple_list_item_1, roles);
        autoCompleteTextViewRole.setAdapter(adapterRole);

        adapterContactType = new ArrayAdapter<>
                (this, android.R.layout.simple_list_item_1, contactType);
        autoCompleteTextViewContact.setAdapter(adapterContactType);

        sharedPrefesHelper = new SharedPrefesHelper(this);
    }

    /**
     * Binds every view; this must run before any other setup, since all of it uses these fields.
     */
    private void initViews() {
        imageViewBack = findViewById(R.id.iv_back);
        imageView1 = findViewById(R.id.iv_1);
        imageView2 = findViewById(R.id.iv_2);
        imageView3 = findViewById(R.id.iv_3);
        imageView4 = findViewById(R.id.iv_4);
        imageView5 = findViewById(R.id.iv_5);
        imageView6 = findViewById(R.id.iv_6);
        imageView7 = findViewById(R.id.iv_7);
        imageView8 = findViewById(R.id.iv_8);
        constraintLayoutCategory = findViewById(R.id.cl_options);
        layoutForm = findViewById(R.id.ll_form);
        editTextComment = findViewById(R.id.edt_comment);
        maskedEditTextDate = findViewById(R.id.m_edt_date);
        textViewTitle = findViewById(R.id.tv_title);
        textViewLabelDate = findViewById(R.id.tv_label_date);
        textViewLabelRole = findViewById(R.id.tv_label_role);
        textViewLabelLocation = findViewById(R.id.tv_label_location);
        textViewLabelGround = findViewById(R.id.tv_label_ground);
        textViewLabelContact = findViewById(R.id.tv_label_contact);
        autoCompleteTextViewRole = findViewById(R.id.ac_tv_role);
        autoCompleteTextViewLocation = findViewById(R.id.ac_tv_location);
        autoCompleteTextViewGround = findViewById(R.id.ac_tv_ground);
        autoCompleteTextViewContact = findViewById(R.id.ac_tv_contact);
        toggleButtonG = findViewById(R.id.tg_g);
        toggleButtonR = findViewById(R.id.tg_r);
        toggleButtonO = findViewById(R.id.tg_o);
        relativeLayoutDate = findViewById(R.id.rl_date);
        relativeLayoutRole = findViewById(R.id.rl_role);
        relativeLayoutLocation = findViewById(R.id.rl_location);
        relativeLayoutGround = findViewById(R.id.rl_ground);
        relativeLayoutContact = findViewById(R.id.rl_contact);
        linearLayoutBalls = findViewById(R.id.ll_balls);
        buttonCreatePost = findViewById(R.id.btn_create_post);
    }

    /**
     * The activity itself handles every click and focus change, dispatching on view id.
     */
    private void initOnClickListeners() {
        imageViewBack.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);
        imageView7.setOnClickListener(this);
        imageView8.setOnClickListener(this);
        buttonCreatePost.setOnClickListener(this);
        maskedEditTextDate.setOnClickListener(this);
        // Focus listeners open each dropdown as soon as the field gains focus, without waiting for
        // typed text.
        autoCompleteTextViewRole.setOnFocusChangeListener(this);
        autoCompleteTextViewLocation.setOnFocusChangeListener(this);
        autoCompleteTextViewGround.setOnFocusChangeListener(this);
        autoCompleteTextViewContact.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each tile opens the form configured for its category.
            case R.id.iv_1:
                createPostView(TOURNAMENT);
                break;
            case R.id.iv_2:
                createPostView(OPPONENT);
                break;
            case R.id.iv_3:
                createPostView(TEAM);
                break;
            case R.id.iv_4:
                createPostView(PLAYER);
                break;
            case R.id.iv_5:
                createPostView(GROUND);
                break;
            case R.id.iv_6:
                createPostView(UMPIRE);
                break;
            case R.id.iv_7:
                createPostView(SCORER);
                break;
            case R.id.iv_8:
                createPostView(COMMENTATOR);
                break;
            case R.id.btn_create_post:
                validateForm();
                break;
            case R.id.m_edt_date:
                // A Calendar at the current moment seeds the picker with today and also sets the
                // earliest selectable date.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // Builds dd-MM-yyyy with zero padding. monthOfYear is 0-based, so
                            // values of 9 or more give a two-digit month. For example, day 5 and
                            // monthOfYear 2 give "05-03-" followed by the year.
                            maskedEditTextDate.setText((dayOfMonth < 10 ? "0" : "") + dayOfMonth + "-" + (monthOfYear >= 9 ? "" : "0") + (monthOfYear + 1) + "-" + year);

                        }, mYear, mMonth, mDay);
                // Days before today are disabled, so the picker never produces a past date.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.ac_tv_role:
                    autoCompleteTextViewRole.showDropDown();
                    break;
                case R.id.ac_tv_location:
                    autoCompleteTextViewLocation.showDropDown();
                    if (locations.size() == 0) {
                        getLocations();
                    }
                    break;
                case R.id.ac_tv_ground:
                    autoCompleteTextViewGround.showDropDown();
                    if (grounds.size() == 0) {
                        getGround();
                    }
                    break;
                case R.id.ac_tv_contact:
                    autoCompleteTextViewContact.showDropDown();
                    break;
            }
        }
    }

    /**
     * Hides every optional section, then reveals only the ones the type needs and rewrites the
     * labels. The contact row and the comment field are left as they are, so every type shows
     * them. A value outside one to eight leaves only those visible.
     */
    private void createPostView(int postType) {
        this.postType = postType;

        constraintLayoutCategory.setVisibility(View.GONE);
        layoutForm.setVisibility(View.VISIBLE);
        relativeLayoutDate.setVisibility(View.GONE);
        relativeLayoutRole.setVisibility(View.GONE);
        relativeLayoutLocation.setVisibility(View.GONE);
        relativeLayoutGround.setVisibility(View.GONE);
        linearLayoutBalls.setVisibility(View.GONE);

        // For example, OPPONENT shows date, location, ground and ball types, while UMPIRE, SCORER
        // and COMMENTATOR show location only.
        switch (this.postType) {
            case TOURNAMENT:
                relativeLayoutLocation.setVisibility(View.VISIBLE);
                linearLayoutBalls.setVisibility(View.VISIBLE);

                textViewTitle.setText("Looking for a tournament to participate");
                textViewLabelLocation.setText("Where?");
                textViewLabelContact.setText("How can organiser contact you?");
                break;
            case OPPONENT:
                relativeLayoutDate.setVisibility(View.VISIBLE);
                relativeLayoutLocation.setVisibility(View.VISIBLE);
                relativeLayoutGround.setVisibility(View.VISIBLE);
                linearLayoutBalls.setVisibility(View.VISIBLE);

                textViewTitle.setText("Looking for an opponent to play a match");
                textViewLabelDate.setText("When is your match?");
                textViewLabelLocation.setText("Where is your match?");
                textViewLabelGround.setText("Which Ground? (Optional)");
                textViewLabelContact.setText("How do teams contact you?");
                break;
            case TEAM:
                relativeLayoutRole.setVisibility(View.VISIBLE);
                relativeLayoutLocation.setVisibility(View.VISIBLE);
                linearLayoutBalls.setVisibility(View.VISIBLE);

                textViewTitle.setText("Looking for a team to join as a player");
                textViewLabelRole.setText("What is your playing role?");
                textViewLabelLocation.setText("Which region?");
                textViewLabelContact.setText("How do teams contact you?");
                break;
            case PLAYER:
                relativeLayoutRole.setVisibility(View.VISIBLE);
                relativeLayoutLocation.setVisibility(View.VISIBLE);
                linearLayoutBalls.setVisibility(View.VISIBLE);

                textViewTitle.setText("Looking for a player to join my team");
                textViewLabelRole.setText("What role you are looking for?");
                textViewLabelLocation.setText("Which region?");
                textViewLabelContact.setText("How do players contact you?");
                break;
            case GROUND:
                relativeLayoutDate.setVisibility(View.VISIBLE);
                relativeLayoutLocation.setVisibility(View.VISIBLE);
                linearLayoutBalls.setVisibility(View.VISIBLE);

                textViewTitle.setText("Looking for a ground to play");
                textViewLabelDate.setText("When do you want to book?");
                textViewLabelLocation.setText("Where?");
                textViewLabelContact.setText("How can ground owner contact you?");
                break;
            case UMPIRE:
                relativeLayoutLocation.setVisibility(View.VISIBLE);

                textViewTitle.setText("Looking for an umpire to hire");
                textViewLabelLocation.setText("Where?");
                textViewLabelContact.setText("How can umpires contact you?");
                break;
            case SCORER:
                relativeLayoutLocation.setVisibility(View.VISIBLE);

                textViewTitle.setText("Looking for a scorer to hire");
                textViewLabelLocation.setText("Where?");
                textViewLabelContact.setText("How can scorers contact you?");
                break;
            case COMMENTATOR:
                relativeLayoutLocation.setVisibility(View.VISIBLE);

                textViewTitle.setText("Looking for a commentator to hire");
                textViewLabelLocation.setText("Where?");
                textViewLabelContact.setText("How can commentators contact you?");
                break;
        }
    }

    /**
     * Posts the user id to fetch location names. On an HTTP 200 whose body code is also 200, it
     * replaces locations and the location adapter. Failures and other replies are dropped
     * silently, leaving the list as it was.
     */
    private void getLocations() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("code", "91");

        // A Retrofit service is built from ApiClient on each call rather than kept in a field.
        ApiInterface apiInterface = ApiClient.getRetrofit("https://api.example/reels/aps/").create(ApiInterface.class);
        Call<DataList> call = apiInterface.getLocations("application/json; charset=utf-8", jsonObject);
        call.enqueue(new Callback<DataList>() {
            @Override
            public void onResponse(Call<DataList> call, Response<DataList> response) {
                try {
                    // Skips UI work when the reply arrives after the activity was destroyed.
                    if (!CreatePostActivity.this.isDestroyed()) {
                        if (response.code() == 200) {
                            if (response.body().getCode().equalsIgnoreCase("200")) {
                                locations = new ArrayList<>();
                                locations.addAll(response.body().getMsg());
                                ArrayAdapter adapter = new ArrayAdapter<>
                                        (CreatePostActivity.this, android.R.layout.simple_list_item_1, locations);
                                autoCompleteTextViewLocation.setAdapter(adapter);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<DataList> call, Throwable t) {
            }
        });
    }

    /**
     * Same flow as getLocations but with no request body. Ground names only feed the ground
     * dropdown and are never used to validate input.
     */
    private void getGround() {
        ApiInterface apiInterface = ApiClient.getRetrofit("https://api.example/reels/aps/").create(ApiInterface.class);
        Call<DataList> call = apiInterface.getGrounds("application/json; charset=utf-8");
        call.enqueue(new Callback<DataList>() {
            @Override
            public void onResponse(Call<DataList> call, Response<DataList> response) {
                try {
                    if (!CreatePostActivity.this.isDestroyed()) {
                        if (response.code() == 200) {
                            if (response.body().getCode().equalsIgnoreCase("200")) {
                                grounds = new ArrayList<>();
                                grounds.addAll(response.body().getMsg());
                                ArrayAdapter adapter = new ArrayAdapter<>
                                        (CreatePostActivity.this, android.R.layout.simple_list_item_1, grounds);
                                autoCompleteTextViewGround.setAdapter(adapter);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<DataList> call, Throwable t) {
            }
        });
    }

    /**
     * Starts a fresh request, so a failed earlier attempt leaves no stale fields. It then checks
     * the category's fields in screen order; the first failing field shows a toast and returns
     * without sending. Each field that passes is written to jsonObject as soon as it is checked.
     */
    private void validateForm() {
        jsonObject = new JsonObject();
        jsonArrayBallTypes = new JsonArray();
        jsonArrayContactType = new JsonArray();

        switch (postType) {
            case TOURNAMENT:
                // Non-empty text must also be one of the fetched locations, so free text is
                // rejected.
                if (autoCompleteTextViewLocation.getText().toString().isEmpty()) {
                    showToast("Enter location!");
                    return;
                } else {
                    if (!locations.contains(autoCompleteTextViewLocation.getText().toString())) {
                        showToast("Invalid location selection!");
                        return;
                    }
                    jsonObject.addProperty("location", autoCompleteTextViewLocation.getText().toString());
                    addBallTypes();
                }
                break;
            case OPPONENT:
                // Only emptiness is checked here, since the picker writes dd-MM-yyyy text.
                if (maskedEditTextDate.getText().toString().isEmpty()) {
                    showToast("Select date!");
                    return;
                } else {
                    jsonObject.addProperty("time", maskedEditTextDate.getText().toString());
                }

                if (autoCompleteTextViewLocation.getText().toString().isEmpty()) {
                    showToast("Enter match location!");
                    return;
                } else {
                    if (!locations.contains(autoCompleteTextViewLocation.getText().toString())) {
                        showToast("Invalid match location!");
                        return;
                    }
                    jsonObject.addProperty("location", autoCompleteTextViewLocation.getText().toString());
                }

                // The ground is optional and is not checked against the grounds list; it is sent
                // only when some text is present.
                if (!autoCompleteTextViewGround.getText().toString().isEmpty()) {
                    jsonObject.addProperty("groundName", autoCompleteTextViewGround.getText().toString());
                }

                addBallTypes();
                break;
            case TEAM:
                if (autoCompleteTextViewRole.getText().toString().isEmpty()) {
                    showToast("Select playing role");
                    return;
                } else {
                    if (!roles.contains(autoCompleteTextViewRole.getText().toString())) {
                        showToast("Invalid playing role!");
                        return;
                    }
                    jsonObject.addProperty("role", autoCompleteTextViewRole.getText().toString());
                }

                if (autoCompleteTextViewLocation.getText().toString().isEmpty()) {
                    showToast("Enter region!");
                    return;
                } else {
                    if (!locations.contains(autoCompleteTextViewLocation.getText().toString())) {
                        showToast("Invalid region selection!");
                        return;
                    }
                    jsonObject.addProperty("location", autoCompleteTextViewLocation.getText().toString());
                }

                addBallTypes();
                break;
            case PLAYER:
                if (autoCompleteTextViewRole.getText().toString().isEmpty()) {
                    showToast("Select role looking for");
                    return;
                } else {
                    if (!roles.contains(autoCompleteTextViewRole.getText().toString())) {
                        showToast("Invalid role selection!");
                        return;
                    }
                    jsonObject.addProperty("role", autoCompleteTextViewRole.getText().toString());
                }

                if (autoCompleteTextViewLocation.getText().toString().isEmpty()) {
                    showToast("Enter region!");
                    return;
                } else {
                    if (!locations.contains(autoCompleteTextViewLocation.getText().toString())) {
                        showToast("Invalid region selection!");
                        return;
                    }
                    jsonObject.addProperty("location", autoCompleteTextViewLocation.getText().toString());
                }

                addBallTypes();
                break;
            case GROUND:
                // The booking date must differ from the DD-MM-YYYY placeholder text and must pass
                // the dd-MM-yyyy validator before it is added.
                if (maskedEditTextDate.getText().toString().equalsIgnoreCase("DD-MM-YYYY") ||
                        !new Utilities.DateValidatorUsingDateFormat("dd-MM-yyyy").isValid(maskedEditTextDate.getText().toString())) {
                    showToast("Invalid booking date!");
                    return;
                } else {
                    jsonObject.addProperty("time", maskedEditTextDate.getText().toString());
                }

                if (autoCompleteTextViewLocation.getText().toString().isEmpty()) {
                    showToast("Enter location!");
                    return;
                } else {
                    if (!locations.contains(autoCompleteTextViewLocation.getText().toString())) {
                        showToast("Invalid location selection!");
                        return;
                    }
                    jsonObject.addProperty("location", autoCompleteTextViewLocation.getText().toString());
                }

                addBallTypes();
                break;
            // These three types share one rule: a valid location only, and no ball types are sent.
            case UMPIRE:
            case SCORER:
            case COMMENTATOR:
                if (autoCompleteTextViewLocation.getText().toString().isEmpty()) {
                    showToast("Enter location!");
                    return;
                } else {
                    if (!locations.contains(autoCompleteTextViewLocation.getText().toString())) {
                        showToast("Invalid location selection!");
                        return;
                    }
                    jsonObject.addProperty("location", autoCompleteTextViewLocation.getText().toString());
                }
                break;
        }

        // Checked for every type after the category fields. The empty-field toast reuses the
        // current contact label, for example "Select, How do teams contact you?" for the TEAM
        // form.
        if (autoCompleteTextViewContact.getText().toString().isEmpty()) {
            showToast("Select, " + textViewLabelContact.getText().toString());
            return;
        } else {
            if (!contactType.contains(autoCompleteTextViewContact.getText().toString())) {
                showToast("Invalid contact type!");
                return;
            }

            // The chosen label is stored as a one-letter code: Call becomes C and the other option
            // becomes W.
            jsonArrayContactType.add(autoCompleteTextViewContact.getText().toString().equalsIgnoreCase("Call") ? "C" : "W");
        }

        createPost();
    }

    /**
     * Appends codes in the order R, G, O, giving L, T, O, for example L and O when R and O are
     * checked. The balltype array is added only if at least one toggle is on, so a post with none
     * checked omits the field.
     */
    private void addBallTypes() {
        if (toggleButtonR.isChecked()) {
            jsonArrayBallTypes.add("L");
        }

        if (toggleButtonG.isChecked()) {
            jsonArrayBallTypes.add("T");
        }

        if (toggleButtonO.isChecked()) {
            jsonArrayBallTypes.add("O");
        }

        if (jsonArrayBallTypes.size() != 0) {
            jsonObject.add("balltype", jsonArrayBallTypes);
        }
    }

    /**
     * Adds the fields common to every type and sends one request for both create and update; only
     * the id property, present when editing, tells them apart in the body. The loader stays up and
     * cannot be cancelled until a reply or failure arrives.
     */
    private void createPost() {
        dialogLoader.show();

        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("type", postType);
        jsonObject.addProperty("status", "1");
        jsonObject.addProperty("description", editTextComment.getText().toString());
        jsonObject.add("contacttype", jsonArrayContactType);

        if (!isNewPost) {
            jsonObject.addProperty("id", postId);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit("https://api.example/reels/aps/").create(ApiInterface.class);
        Call<ApiResponse> call = apiInterface.createPost("application/json; charset=utf-8", jsonObject);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Dismissed before the destroyed check, so the loader closes on every reply.
                dialogLoader.dismiss();

                try {
                    if (!CreatePostActivity.this.isDestroyed()) {

                        if (response.code() == 200) {
                            // Success needs both the HTTP status and the body code to be 200.
                            // Anything else shows a retry toast and keeps the filled form.
                            if (response.body().getCode().equalsIgnoreCase("200")) {
                                if (isNewPost) {
                                    showToast("Post successfully created!");
                                } else {
                                    showToast("Post successfully updated!");
                                }
                                // Both flags are raised before finish, so they are set by the time
                                // this screen closes.
                                isUpdateMyPosts = true;
                                isUpdateAllPosts = true;
                                finish();
                            } else {
                                showToast("Something went wrong! Try again");
                            }
                        } else {
                            showToast("Something went wrong! Try again");
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                dialogLoader.dismiss();
                showToast("Failed to create post! Try again");
            }
        });
    }

    @Override
    public void onBackPressed() {

        if (layoutForm.getVisibility() == View.VISIBLE && isNewPost) {
            layoutForm.setVisibility(View.GONE);
            constraintLayoutCategory.setVisibility(View.VISIBLE);
            maskedEditTextDate.setText("");
            autoCompleteTextViewRole.setText("");
            autoCompleteTextViewGround.setText("");
            autoCompleteTextViewContact.setText("");
            autoCompleteTextViewLocation.setText("");
            editTextComment.setText("");
            toggleButtonG.setChecked(false);
            toggleButtonR.setChecked(false);
            toggleButtonO.setChecked(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Built once in onCreate and reused for every submit. It is not cancellable, so the request
     * callbacks are what dismiss it.
     */
    private void initLoader() {
        dialogLoader = new Dialog(this);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    /**
     * Short toast for validation messages and request outcomes.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
