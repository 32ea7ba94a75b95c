/*
 * Lets the signed-in user edit their profile, starting from the Profile.Msg that
 * ViewProfileActivity left in its static field. onCreate prefills the fields and spinners from
 * that object, wires the clicks, builds the loader dialog and starts a location fetch whose result
 * feeds the location field's suggestions. Picking an image stores a File that is uploaded with the
 * form. Saving validates the fields, then UpdateProfile posts a multipart form on a background
 * thread. On a "200" reply the returned profile replaces the shared static one, and the name,
 * image and location are written to SharedPrefesHelper before the screen closes.
 */
package com.Tordatia.livelines.ui.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.DataList;
import com.Tordatia.livelines.model.Profile;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.utils.CircleTransform;
import com.Tordatia.livelines.utils.FileUtils;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    // Views
    private EditText edtFullName;
    private AutoCompleteTextView acTvLocation;
    /**
     * Each spinner's selected position is both read from the stored profile and sent back as that
     * profile value, so positions are the wire format.
     */
    private Spinner spinnerGender, spinnerPlayingRole, spinnerBattingStyle, spinnerBowlingStyle;
    private ImageView ivBack, ivSelectImage, ivUser;
    private MaskedEditText mEdtDob;
    private Button btnSaveProfile;
    private Dialog dialogLoader;

    // Variables
    private File imageFile = null;
    /**
     * imageFile stays null unless a pick succeeds, and only then does UpdateProfile add the
     * profile_pic part; imageUri only feeds the preview.
     */
    private Uri imageUri = null;

    // Other variables
    private List<String> locations;
    private SharedPrefesHelper sharedPrefesHelper;
    /**
     * Read once in initData from ViewProfileActivity.profile; that screen only opens this one when
     * the field is non-null.
     */
    private Profile.Msg profile;

    // Entry point
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        initViews();
        initData();
        initOnClickListeners();
        // The loader dialog is built here; UpdateProfile can only start from a save click, which
        // comes after onCreate returns, so the dialog exists when the task shows it.
        initLoader();
        // Fetches locations up front; the text watcher below refetches only while the list is
        // still empty.
        getLocations();
    }

    // Initialize views
    private void initViews() {
        edtFullName = findViewById(R.id.edt_full_name);
        acTvLocation = findViewById(R.id.edt_location);
        spinnerGender = findViewById(R.id.spinner_gender);
        spinnerPlayingRole = findViewById(R.id.spinner_playing_role);
        spinnerBattingStyle = findViewById(R.id.spinner_batting_style);
        spinnerBowlingStyle = findViewById(R.id.spinner_bowling_style);
        ivBack = findViewById(R.id.iv_back);
        ivSelectImage = findViewById(R.id.iv_camera);
        ivUser = findViewById(R.id.iv_user);
        mEdtDob = findViewById(R.id.edt_dob);
        btnSaveProfile = findViewById(R.id.btn_save_profile);
    }

    // Set on click listeners to views
    private void initOnClickListeners() {
        ivBack.setOnClickListener(this);
        ivSelectImage.setOnClickListener(this);
        btnSaveProfile.setOnClickListener(this);

        // The watcher is attached after initData has prefilled the location text and created the
        // list. That way the prefill cannot trigger a fetch, and locations is never null here.
        acTvLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends another request while the list is empty, so a failed fetch
                // is retried on the next edit; once a fetch fills the list, typing no longer calls
                // the server.
                if (locations.size() == 0) {
                    getLocations();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // Initialize initial data or variables
    private void initData() {
        sharedPrefesHelper = new SharedPrefesHelper(this);
        profile = ViewProfileActivity.profile;
        locations = new ArrayList<>();

        // Any exception here, such as a null profile, skips the rest of this block and leaves the
        // later text fields blank; each spinner block below has its own try.
        try {
            Glide.with(this)
                    .load(profile.getProfilePic())
                    .placeholder(R.drawable.ic_user)
                    .transform(new CircleTransform(EditProfileActivity.this))
                    .into(ivUser);
            edtFullName.setText(profile.getFirstName());
            mEdtDob.setText(profile.getDob());
            acTvLocation.setText(profile.getLocation());

        } catch (Exception e) {

        }

        try {
            // Stored values are spinner positions as strings, so "2" selects the third entry; a
            // null or non-numeric value throws and leaves the spinner at its default.
            spinnerGender.setSelection(Integer.valueOf(profile.getGender()));
        } catch (Exception e) {

        }

        try {
            spinnerPlayingRole.setSelection(Integer.valueOf(profile.getPlayingRole()));
        } catch (Exception e) {
            // A missing or non-numeric playing role falls back to position 8; bowling style does
            // the same, while gender and batting style keep their default.
            spinnerPlayingRole.setSelection(8);
        }

        try {
            spinnerBattingStyle.setSelection(Integer.valueOf(profile.getBattingStyle()));
        } catch (Exception e) {

        }

        try {
            spinnerBowlingStyle.setSelection(Integer.valueOf(profile.getBowlingStyle()));
        } catch (Exception e) {
            spinnerBowlingStyle.setSelection(8);
        }
    }

    // Implementation of view click listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_camera:
                // Without file permission the click does nothing here.
                if (Utilities.isFilePermissionGranted(this)) {
                    Utilities.pickImage(EditProfileActivity.this);
                }
                break;

            case R.id.btn_save_profile:
                validateEntries();
                break;

            default:

        }
    }

    // Validate entry credentials
    private void validateEntries() {
        // The validator parses against dd-MM-yyyy, the same field order the date check below
        // compares with.
        Utilities.DateValidator validator = new Utilities.DateValidatorUsingDateFormat("dd-MM-yyyy");
        // Checks run in order and only the first failure is shown; for example "A" passes the
        // empty check but fails the length check, since 1 < 2.
        if (edtFullName.getText().toString().isEmpty()) {
            showToast("Enter full name!");
        } else if (edtFullName.getText().toString().length() < 2) {
            showToast("Name should contain at least 2 characters!");
        } else if (mEdtDob.getText().toString().equalsIgnoreCase("DD-MM-YYYY") || !validator.isValid(mEdtDob.getText().toString())) {
            showToast("Invalid Date Of Birth!");
        } else if (acTvLocation.getText().toString().isEmpty()) {
            showToast("Enter location!");
        } else {
            // A new task starts for every save click that passes all checks.
            new UpdateProfile().execute();
        }

    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pick request with RESULT_OK is handled; a cancelled pick leaves the previous
        // image and preview in place.
        if (requestCode == Utilities.REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The File is what gets uploaded. If the conversion throws, imageUri and the
                    // preview keep their earlier values; a null data intent also throws here.
                    imageFile = FileUtils.from(EditProfileActivity.this, data.getData());
                    imageUri = data.getData();
                    Glide.with(this)
                            .load(imageUri)
                            .placeholder(R.drawable.ic_user)
                            .transform(new CircleTransform(EditProfileActivity.this))
                            .into(ivUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///// Asynctasks/ Interfaces ///
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public class UpdateProfile extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            // FORM makes the body multipart/form-data, so the text fields and the optional image
            // travel in one POST.
            MultipartBuilder multipartBuilder = new MultipartBuilder();
            multipartBuilder.type(MultipartBuilder.FORM);

            OkHttpClient client = new OkHttpClient();
            // Connecting is capped at 30 seconds, while writing and reading may each take up to 5
            // minutes.
            client.setConnectTimeout(30, TimeUnit.SECONDS); // connect timeout
            client.setWriteTimeout(5, TimeUnit.MINUTES); // write timeout
            client.setReadTimeout(5, TimeUnit.MINUTES);

            String result = null;

            try {

                // doInBackground runs off the main thread, so the dialog is shown through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoader.show();
                    }
                });

                // The picture part is added only after a successful pick; otherwise the form
                // carries the text fields alone.
                if (imageFile != null) {
                    multipartBuilder.addFormDataPart("profile_pic", imageFile.getName(),
                            RequestBody.create(MediaType.parse("image/*"), imageFile));
                }

                // The stored fb_id identifies the account; last_name, email and bio are sent as
                // empty strings on every save.
                multipartBuilder.addFormDataPart("fb_id", sharedPrefesHelper.getFbId());
                multipartBuilder.addFormDataPart("first_name", edtFullName.getText().toString());
                multipartBuilder.addFormDataPart("last_name", "");
                multipartBuilder.addFormDataPart("dob", mEdtDob.getText().toString());
                multipartBuilder.addFormDataPart("email", "");
                // Positions go out as index text, matching how initData reads them back; position
                // 3 is sent as "3".
                multipartBuilder.addFormDataPart("gender", String.valueOf(spinnerGender.getSelectedItemPosition()));
                multipartBuilder.addFormDataPart("bio", "");
                multipartBuilder.addFormDataPart("mobile", sharedPrefesHelper.getFbId());
                multipartBuilder.addFormDataPart("playingRole", String.valueOf(spinnerPlayingRole.getSelectedItemPosition()));
                multipartBuilder.addFormDataPart("battingStyle", String.valueOf(spinnerBattingStyle.getSelectedItemPosition()));
                multipartBuilder.addFormDataPart("bowlingStyle", String.valueOf(spinnerBowlingStyle.getSelectedItemPosition()));
                // The location is sent as typed; the server may answer "202" for it, which
                // onPostExecute handles.
                multipartBuilder.addFormDataPart("location", acTvLocation.getText().toString());

                Headers.Builder headerbuilder = new Headers.Builder();
                headerbuilder.add("Content-Type", "application/json; charset=utf-8");
                RequestBody requestBody = multipartBuilder.build();

                Request request = new Request.Builder()
                        .url("https://backend.example/api/indexV1.php?p=edit_profile")
                        .post(requestBody)
                        .headers(headerbuilder.build())
                        .build();

                // execute blocks this background thread until a response arrives or a timeout
                // throws into the catch.
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                // A non-2xx status closes the body and throws, so result stays null.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException();
                }

                if (response.isSuccessful())
                    result = response.body().string();

            } catch (Exception ex) {
                // Any exception, including the IOException thrown above, leaves result null.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoader.show();
                    }
                });
            } finally {
                System.gc();
            }

            // A null result reaches onPostExecute, where Gson returns null for null input and
            // getCode then throws, giving the #2 toast.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            runOnUiThread(() -> {
                try {
                    if (!isDestroyed()) {
                        // The loader is dismissed before parsing, so it closes on every reply that
                        // reaches a live activity.
                        dialogLoader.dismiss();
                        Profile profile = new Gson().fromJson(result, Profile.class);
                        if (profile.getCode().equalsIgnoreCase("200")) {

                            // The first Msg replaces the shared profile, so ViewProfileActivity's
                            // onResume redraws from the new values after finish.
                            ViewProfileActivity.profile = profile.getMsg().get(0);

                            sharedPrefesHelper.setImage(ViewProfileActivity.profile.getProfilePic());
                            sharedPrefesHelper.setName(ViewProfileActivity.profile.getFirstName());
                            sharedPrefesHelper.setLocation(ViewProfileActivity.profile.getLocation());

                            showToast("Profile successfully updated!");
                            finish();
                        } else if (profile.getCode().equalsIgnoreCase("202")) {
                            // "202" keeps the screen open so the user can change the location; any
                            // other code shows the #1 toast.
                            showToast("Please select a valid Location!");
                        } else {
                            showToast("Something went wrong! Try again #1");
                        }
                    }
                } catch (Exception e) {
                    showToast("Something went wrong! Try again #2");
                }

            });

        }
    }

    private void getLocations() {
        JsonObject object = new JsonObject();
        // The request body carries the user's fb_id and a fixed code value.
        object.addProperty("fb_id", sharedPrefesHelper.getFbId());
        object.addProperty("code", "91");
        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        Call<DataList> call = apiInterface.getLocations("application/json; charset=utf-8", object);
        call.enqueue(new Callback<DataList>() {
            @Override
            public void onResponse(Call<DataList> call, Response<DataList> response) {
                try {
                    // Replies arriving after the screen is destroyed are dropped.
                    if (!isDestroyed())
                        if (response.code() == 200 && response.body().getCode().equalsIgnoreCase("200")) {
                            // A fresh list and adapter replace the old ones so the suggestions
                            // match the latest reply; a non-200 reply or an exception keeps the
                            // current list, and with it the text watcher's retry while that list
                            // is empty.
                            locations = new ArrayList<>();
                            locations.addAll(response.body().getMsg());
                            ArrayAdapter adapter = new ArrayAdapter(EditProfileActivity.this, android.R.layout.simple_list_item_1, locations);
                            acTvLocation.setAdapter(adapter);
                        }
                } catch (Exception e) {

                }
            }

            // Failures are ignored; the next keystroke in the location field retries while the
            // list is empty.
            @Override
            public void onFailure(Call<DataList> call, Throwable t) {
            }
        });
    }

    private void initLoader() {
        dialogLoader = new Dialog(this);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Android requires requestWindowFeature before content is set, so it precedes
        // setContentView; setCancelable(false) stops a back press from closing the loader.
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

}
