/*
 * Provides the sign-in screen, with three routes: a phone number checked by a one-time code, a
 * TrueCaller profile, or a guest entry that skips the server. onCreate sets up the TrueCaller SDK,
 * then the loader dialog, then the views. initViews may ask for a TrueCaller profile at once, so
 * the SDK must be set up before it. The validate methods and the TrueCaller callback fill the
 * shared fields name, mobileNumber, image and signInType, and signIn posts them to the backend.
 * Each request shows the loader before it is sent and dismisses it in its callback. A successful
 * sign-in stores the returned id, picture and name, then replaces this screen with
 * VideoLoaderActivity.
 */
package com.Tordatia.livelines.ui.auth;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.SignUp;
import com.Tordatia.livelines.network.ApiClient;
import com.Tordatia.livelines.network.ApiInterface;
import com.Tordatia.livelines.ui.main.video.VideoLoaderActivity;
import com.Tordatia.livelines.utils.Constants;
import com.Tordatia.livelines.utils.SharedPrefesHelper;
import com.Tordatia.livelines.utils.Utilities;
import com.google.gson.JsonObject;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edtName, edtMobile, edtOtp;
    private TextView tvSendOtp, tvTcLogin, tvContinue;
    private Button btnSignIn;
    private LinearLayout layoutParent;
    private ImageView ivPoster;
    private Dialog dialogLoader;
    private SharedPrefesHelper sharedPrefesHelper;
    private Spinner spinnerCountryCode;
    /**
     * Shared between the validate methods and signIn; each route must set all four fields before
     * signIn runs, because signIn reads them as they stand.
     */
    private String name, otp, mobileNumber, image, signInType;
    private TextView tvWmm;
    private TextView TvTnc;

    /**
     * Receives the result of getUserProfile; the two failure callbacks show the SDK error type
     * after the numbered message.
     */
    private ITrueCallback iTrueCallback = new ITrueCallback() {
        @Override
        public void onSuccessProfileShared(final TrueProfile trueProfile) {
            // The success callback hands the profile to the UI thread, because
            // validateTrueCallerLogin shows toasts and the loader dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    validateTrueCallerLogin(trueProfile, 1);
                }
            });
        }

        @Override
        public void onFailureProfileShared(TrueError trueError) {
            showToast("Unable to reach TrueCaller! #1" + trueError.getErrorType());
        }

        @Override
        public void onVerificationRequired(TrueError trueError) {
            showToast("Unable to reach TrueCaller! #2" + trueError.getErrorType());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        Utilities.setLightStatusBar(this);

        // Order matters: initViews may call validateTrueCallerLogin, which needs the SDK set up,
        // and the loader must exist before any request shows it.
        initTrueCaller();
        initLoader();
        initViews();
        initOnClickListener();
    }

    private void initViews() {
        edtName = findViewById(R.id.edt_full_name);
        edtMobile = findViewById(R.id.edt_phone);
        edtOtp = findViewById(R.id.edt_otp);
        tvSendOtp = findViewById(R.id.tv_send_otp);
        tvTcLogin = findViewById(R.id.tv_tc_login);
        btnSignIn = findViewById(R.id.btn_sign_in);
        tvContinue = findViewById(R.id.tv_continue);
        layoutParent = findViewById(R.id.layout_parent);
        ivPoster = findViewById(R.id.iv_poster);
        spinnerCountryCode = findViewById(R.id.spinner_country_code);
        // Each spinner entry is a country code and an area code joined by one space, and
        // validateSendOtp later splits on that space. The loop runs over countryNames but reads
        // countryCodes and countryAreaCodes, so those two arrays must be at least as long.
        String[] spinnerArray = new String[Constants.countryNames.length];
        for (int i = 0; i < Constants.countryNames.length; i++) {
            spinnerArray[i] = Constants.countryCodes[i] + " " + Constants.countryAreaCodes[i];
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerArray);
        spinnerCountryCode.setAdapter(adapter);
        // Preselects the entry at index 79, so the list must hold at least 80 entries or
        // setSelection has no valid entry to pick.
        spinnerCountryCode.setSelection(79);

        // Each time the screen is created, it resets the stored id to "0" and blanks the stored
        // name, location, image and filters, wiping any earlier session.
        sharedPrefesHelper = new SharedPrefesHelper(this);
        sharedPrefesHelper.setFbId("0");
        sharedPrefesHelper.setName("");
        sharedPrefesHelper.setLocation("");
        sharedPrefesHelper.setImage("");
        sharedPrefesHelper.setGroundFilterPlaces("[]");
        sharedPrefesHelper.setGroundFilterType("");
        sharedPrefesHelper.setGroundFilterBalls("[]");

        // Only a case-insensitive "false" hides the TrueCaller option; any other value requests
        // the profile straight away.
        if (sharedPrefesHelper.getTrueCallerEnabled().equalsIgnoreCase("false"))
            tvTcLogin.setVisibility(View.GONE);
        else
            validateTrueCallerLogin(null, 0);
    }

    private void initOnClickListener() {
        tvSendOtp.setOnClickListener(this);
        tvTcLogin.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
    }

    private void initTrueCaller() {
        // The consent, shape, footer and SDK options are passed to the builder as raw integers and
        // used as given.
        TruecallerSdkScope trueCallerSdkScope = new TruecallerSdkScope.Builder(this, iTrueCallback)
                .consentMode(4)
                .buttonColor(getResources().getColor(R.color.colorPrimaryDark))
                .buttonTextColor(getResources().getColor(R.color.colorPrimary))
                .loginTextPrefix(0)
                .loginTextSuffix(0)
                .ctaTextPrefix(0)
                .buttonShapeOptions(1024)
                .privacyPolicyUrl("https://www.truecaller.com/privacy-policy")
                .termsOfServiceUrl("https://www.truecaller.com/terms-of-service")
                .footerType(1)
                .consentTitleOption(0)
                .sdkOptions(16)
                .build();
        // The SDK must be set up before getInstance is used here, in validateTrueCallerLogin or in
        // onActivityResult; onDestroy clears it again.
        TruecallerSDK.init(trueCallerSdkScope);
        TruecallerSDK.getInstance();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The sign-in button and the send-code text both lead to the same validation and
            // request.
            case R.id.btn_sign_in:
                validateSendOtp();
                break;
            case R.id.tv_continue:
                validateGuestLogin();
                break;
            case R.id.tv_send_otp:
                validateSendOtp();
                break;
            case R.id.tv_tc_login:
                initTrueCaller(); // the OTP and name screens clear the SDK when they close
                validateTrueCallerLogin(null, 0);
                break;
        }
    }

    private void validateSendOtp() {
        // Takes the part after the space in the selected entry as the area code. For example, the
        // entry "AB 12" with "5551234" typed gives "+125551234". Index 1 is the area code only
        // when the country code itself contains no space.
        mobileNumber = "+" + spinnerCountryCode.getSelectedItem().toString().split(" ")[1] + edtMobile.getText().toString();
        if (mobileNumber.isEmpty())
            showToast("Enter mobile number!");
        else if (edtMobile.getText().toString().length() < 7)
            showToast("Invalid mobile number!");
        else
            sendOtp();
    }

    private void validateVerifyOtp() {
        // Sets the sign-in type and the default picture before the checks, so these fields change
        // even when a check fails.
        signInType = "otp";
        image = "https://panel.example/img/avatar5.png";
        name = edtName.getText().toString();
        otp = edtOtp.getText().toString();
        mobileNumber = "+" + spinnerCountryCode.getSelectedItem().toString().split(" ")[1] + edtMobile.getText().toString();
        // Checks run in order (name, number, number length, code present, code at least 4
        // characters), and only the first failure is shown.
        if (name.isEmpty())
            showToast("Enter full name!");
        else if (mobileNumber.isEmpty())
            showToast("Enter mobile number!");
        else if (edtMobile.getText().toString().length() < 7)
            showToast("Invalid mobile number!");
        else if (otp.isEmpty())
            showToast("Enter Otp!");
        else if (otp.length() < 4)
            showToast("Invalid Otp!");
        else
            verifyOtp();
    }

    // mode 0 requests the TrueCaller profile; any other mode signs in with the shared profile
    private void validateTrueCallerLogin(TrueProfile profile, int mode) {
        if (mode == 0) {
            signInType = "truecaller";
            // When the SDK is usable, getUserProfile starts the consent flow; the result comes
            // back through iTrueCallback, helped by onActivityResult passing results to the SDK.
            if (TruecallerSDK.getInstance().isUsable())
                TruecallerSDK.getInstance().getUserProfile(this);
            else
                showToast("TrueCaller not Installed!");
        } else {
            // Each profile field is read in its own try, so a null profile falls back to an empty
            // name and an empty number. The empty number then leads to the failure toast rather
            // than signIn.
            try {
                name = profile.firstName;
            } catch (Exception e) {
                name = "";
            }
            try {
                // The full name goes into one string, "first last", because signIn sends it all as
                // first_name.
                if (profile.lastName != null)
                    name = name + " " + profile.lastName;
            } catch (Exception e) {
                name = name + "";
            }
            try {
                mobileNumber = profile.phoneNumber;
            } catch (Exception e) {
                mobileNumber = "";
            }
            try {
                image = profile.avatarUrl;
                // A missing or empty avatar is replaced by the default picture, so signIn never
                // sends an empty profile_pic.
                if (image == null || image.isEmpty())
                    image = "https://panel.example/img/avatar5.png";
            } catch (Exception e) {
                image = "https://panel.example/img/avatar5.png";
            }
            if (!mobileNumber.isEmpty())
                signIn();
            else
                showToast("Failed to verify TrueCaller Id!");
        }

    }

    private void validateGuestLogin() {
        // Guest entry makes no server call; finishAffinity closes this screen and the activities
        // below it that share its affinity, so Back does not return here.
        startActivity(new Intent(this, VideoLoaderActivity.class));
        finishAffinity();
    }

    private void sendOtp() {
        dialogLoader.show();
        JsonObject jsonObject = new JsonObject();
        // The request sends a fixed "0" as fb_id along with the prefixed number.
        jsonObject.addProperty("fb_id", "0");
        jsonObject.addProperty("mobile", mobileNumber);

        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.sendOtp("application/json; charset=utf-8", jsonObject);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Callbacks check isDestroyed first, so a reply that arrives after the screen has
                // closed does not touch the dialog or show toasts.
                if (!AuthActivity.this.isDestroyed()) {
                    dialogLoader.dismiss();
                    try {
                        // Success needs both HTTP 200 and a "code" field equal to "200" in the
                        // JSON body. A null body, bad JSON or a missing field throws and ends in
                        // toast #3.
                        if (response.code() == 200) {
                            JSONObject object = new JSONObject(response.body().string());
                            if (object.getString("code").equalsIgnoreCase("200")) {
                                showToast("Otp has been sent successfully!");
                                // The number goes to OtpActivity as the "phone" extra; this screen
                                // stays open beneath it.
                                startActivity(new Intent(AuthActivity.this, OtpActivity.class).putExtra("phone", mobileNumber));
                            } else {
                                showToast("Something went wrong! Try again #1");
                            }
                        } else {
                            showToast("Something went wrong! Try again #2");
                        }
                    } catch (Exception e) {
                        showToast("Something went wrong! Try again #3");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!AuthActivity.this.isDestroyed()) {
                    dialogLoader.dismiss();
                    showToast("Failed to send Otp! Try again");
                }
            }
        });
    }

    private void verifyOtp() {
        dialogLoader.show();
        JsonObject jsonObject = new JsonObject();
        // The stored id here is the "0" written by initViews, unless a sign-in has stored another
        // one since.
        jsonObject.addProperty("fb_id", sharedPrefesHelper.getFbId());
        jsonObject.addProperty("mobile", mobileNumber);
        jsonObject.addProperty("otp", otp);

        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.verifyOtp("application/json; charset=utf-8", jsonObject);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!AuthActivity.this.isDestroyed()) {
                    dialogLoader.dismiss();
                    try {
                        if (response.code() == 200) {
                            JSONObject object = new JSONObject(response.body().string());
                            if (object.getString("code").equalsIgnoreCase("200")) {

                                // On a match, signIn uses the name, number, picture and "otp" type
                                // that validateVerifyOtp set.
                                signIn();
                            } else {
                                showToast("Otp doesn't match! Try again");
                            }
                        } else {
                            showToast("Something went wrong! Try again #4");
                        }
                    } catch (Exception e) {
                        showToast("Something went wrong! Try again #5");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!AuthActivity.this.isDestroyed()) {
                    dialogLoader.dismiss();
                    showToast("Failed to verify Otp! Try again");
                }
            }
        });
    }

    private void signIn() {
        dialogLoader.show();
        JsonObject jsonObject = new JsonObject();
        // Drops the first character, the "+", to form the id: "+125551234" becomes "125551234".
        // mobileNumber must be non-empty here, which both callers check first.
        jsonObject.addProperty("fb_id", mobileNumber.substring(1, mobileNumber.length()));
        jsonObject.addProperty("first_name", name);
        // The whole name is already in first_name, so last_name is sent empty; gender is always
        // "Male".
        jsonObject.addProperty("last_name", "");
        jsonObject.addProperty("profile_pic", image);
        jsonObject.addProperty("gender", "Male");
        jsonObject.addProperty("signup_type", signInType);

        ApiInterface apiInterface = ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        // The number is passed as its own argument to signUp as well as inside the body.
        Call<SignUp> call = apiInterface.signUp("application/json; charset=utf-8", mobileNumber, jsonObject);
        call.enqueue(new Callback<SignUp>() {
            @Override
            public void onResponse(Call<SignUp> call, Response<SignUp> response) {
                if (!AuthActivity.this.isDestroyed()) {
                    dialogLoader.dismiss();
                    try {
                        if (response.code() == 200) {
                            SignUp signUp = response.body();
                            if (signUp.getCode().equalsIgnoreCase("200")) {
                                // Reads the first entry of the reply's message list; an empty list
                                // throws and ends in toast #8 with nothing stored.
                                sharedPrefesHelper.setFbId(signUp.getMsg().get(0).getFbId());
                                sharedPrefesHelper.setImage(signUp.getMsg().get(0).getProfilePic());
                                sharedPrefesHelper.setName(signUp.getMsg().get(0).getFirstName());
                                startActivity(new Intent(AuthActivity.this, VideoLoaderActivity.class));
                                finishAffinity();
                            } else {
                                showToast("Something went wrong! Try again #6");
                            }
                        } else {
                            showToast("Something went wrong! Try again #7");
                        }
                    } catch (Exception e) {
                        showToast("Something went wrong! Try again #8");
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUp> call, Throwable t) {
                if (!AuthActivity.this.isDestroyed()) {
                    dialogLoader.dismiss();
                    showToast("Failed to Sign In! Try again");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result code and data to the SDK, so the consent flow started by
        // getUserProfile can finish and call iTrueCallback.
        TruecallerSDK.getInstance().onActivityResultObtained(this, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the SDK when this screen closes, which is why tapping the TrueCaller option sets
        // it up again first.
        TruecallerSDK.clear();
    }


    private void initLoader() {
        dialogLoader = new Dialog(this);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature must come before setContentView, or Android throws; the transparent
        // background leaves only the loader layout showing.
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user cannot close it while a request runs; only the request
        // callbacks dismiss it.
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    public void showToast(String msg) {
        // Short toasts are the only way errors reach the user; the numbers #1 to #8 mark which
        // check failed.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
