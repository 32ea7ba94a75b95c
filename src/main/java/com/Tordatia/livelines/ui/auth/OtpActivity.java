/*
 * Runs the phone sign-in screen. It expects a "phone" extra, shows it, and offers three ways on:
 * an OTP sent to and checked against that number, a Truecaller profile login, or continuing as a
 * guest. The OTP path calls sendOtp, then verifyOtp, which hands the number to NameActivity. The
 * Truecaller path goes from the SDK callback into validateTrueCallerLogin and then signIn, which
 * stores the returned user in SharedPrefesHelper before opening VideoLoaderActivity. The three
 * network calls share one blocking loader dialog and the mutable fields mobileNumber, name, image,
 * otp and signInType.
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

/**
 * Handles every tappable view in one onClick switch, so each new button needs both a listener in
 * initOnClickListener and a case there.
 */
public class OtpActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtName,edtMobile,edtOtp;
    private Button btnSignIn;
    private TextView tvNumber,tvEditNumber,tvContinue,tvSendOtp,tvTcLogin,TvTnc;
    /**
     * These fields are set by whichever flow runs last and read later by the async request
     * builders; signIn reads mobileNumber, name, image and signInType as the Truecaller path left
     * them.
     */
    private String mobileNumber,signInType,name,otp,image;
    private ImageView ivPoster;
    private LinearLayout layoutParent;
    private TextView tvWmm;
    private Spinner spinnerCountryCode;
    /**
     * Built once in onCreate; each request shows it before enqueueing and each callback dismisses
     * it before any toast.
     */
    private Dialog dialogLoader;
    private SharedPrefesHelper sharedPrefesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Utilities.setLightStatusBar(this);
        // Must run before initViews and any click, since every request calls dialogLoader.show()
        // without a null check.
        initLoader();
        initViews();
        initOnClickListener();
    }

    private void initViews() {
        edtName=findViewById(R.id.edt_full_name);
        edtMobile=findViewById(R.id.edt_phone);
        edtOtp=findViewById(R.id.edt_otp);
        tvEditNumber=findViewById(R.id.tv_edit_number);
        tvNumber=findViewById(R.id.tv_number);
        tvSendOtp=findViewById(R.id.tv_send_otp);
        tvTcLogin=findViewById(R.id.tv_tc_login);
        btnSignIn=findViewById(R.id.btn_sign_in);
        tvContinue=findViewById(R.id.tv_continue);
        layoutParent=findViewById(R.id.layout_parent);
        ivPoster=findViewById(R.id.iv_poster);
        spinnerCountryCode=findViewById(R.id.spinner_country_code);

        // Reads the "phone" extra unguarded, so starting this screen without extras throws here;
        // the same extra is read again by validateSendOtp, verifyOtp and the success path.
        tvNumber.append(getIntent().getExtras().getString("phone"));

        // The loop length comes from countryNames but indexes countryCodes and countryAreaCodes,
        // so all three arrays must have at least that many entries. Each label is code, one space,
        // area code, the format the split in validateVerifyOtp depends on.
        int count=Constants.countryNames.length;
        String[] countryArray=new String[count];
        for(int i=0;i<count;i++)
        {
            countryArray[i]=Constants.countryCodes[i]+" "+Constants.countryAreaCodes[i];
        }
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<>(OtpActivity.this,android.R.layout.simple_spinner_item,countryArray);
        spinnerCountryCode.setAdapter(arrayAdapter);
        // Index 79 refers to the position in the Constants arrays, so reordering those arrays
        // changes the default entry.
        spinnerCountryCode.setSelection(79);

        // Opening this screen wipes the stored session: fb id back to "0", profile fields emptied,
        // and the ground filters reset to empty lists or blank. verifyOtp later sends this fb id.
        sharedPrefesHelper=new SharedPrefesHelper(this);
        sharedPrefesHelper.setFbId("0");
        sharedPrefesHelper.setName("");
        sharedPrefesHelper.setLocation("");
        sharedPrefesHelper.setImage("");
        sharedPrefesHelper.setGroundFilterPlaces("[]");
        sharedPrefesHelper.setGroundFilterType("");
        sharedPrefesHelper.setGroundFilterBalls("[]");
    }

    private void initOnClickListener() {
        tvSendOtp.setOnClickListener(this);
        tvTcLogin.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        tvEditNumber.setOnClickListener(this);

    }

    /**
     * Called on each Truecaller tap so the SDK has a live scope before validateTrueCallerLogin
     * asks for a profile; the builder also registers iTrueCallback to receive the result.
     */
    private void initTrueCaller() {

        TruecallerSdkScope.Builder builder=new TruecallerSdkScope.Builder(this, iTrueCallback)
                .consentMode(128)
                .buttonColor(getResources().getColor(R.color.colorPrimaryDark))
                .buttonTextColor(getResources().getColor(R.color.colorPrimary))
                .loginTextPrefix(0)
                .loginTextSuffix(0)
                .ctaTextPrefix(0)
                .buttonShapeOptions(1024)
                .privacyPolicyUrl("https://www.truecaller.com/privacy-policy")
                .termsOfServiceUrl("https://www.truecaller.com/terms-of-service")
                .footerType(2)
                .consentTitleOption(0)
                .sdkOptions(16);
        TruecallerSDK.init(builder.build());

        TruecallerSDK.getInstance();
    }

    /**
     * The SDK reports results through this object. Only a shared profile continues the login; both
     * failure kinds just show a toast with the SDK error type.
     */
    private ITrueCallback iTrueCallback=new ITrueCallback() {
        @Override
        public void onSuccessProfileShared(TrueProfile trueProfile) {
            runOnUiThread(()->{
                // Hops to the UI thread because validateTrueCallerLogin shows a dialog and starts
                // activities.
                validateTrueCallerLogin(trueProfile,1);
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
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.tv_edit_number:
                finish();
                break;
            case R.id.tv_send_otp:
                validateSendOtp();
                break;
            case R.id.tv_tc_login:
                initTrueCaller(); // a sign-in screen clears the SDK when it closes
                validateTrueCallerLogin(null,0);
                break;
            case R.id.tv_continue:
                validateGuestLogin();
                break;
            case R.id.btn_sign_in:
                // Accepts any OTP of four or more characters here; the server's reply in verifyOtp
                // decides whether it matches.
                otp=edtOtp.getText().toString();
                if(otp.isEmpty())
                {
                    showToast("Enter Otp!");
                }else if(otp.length()<4)
                {
                    showToast("Invalid Otp!");
                }else {
                    verifyOtp();
                }
                break;


        }
    }

    private void validateSendOtp() {

        // Validates the number from the intent, not an input field, so a short extra (under ten
        // characters) blocks sending until the user goes back via tv_edit_number.
        mobileNumber=getIntent().getExtras().getString("phone");
        if(mobileNumber.isEmpty())
        {
            showToast("Enter mobile number!");
        }else if(mobileNumber.length()<10)
        {
            showToast("Invalid mobile number!");
        }
        else {
            sendOtp();
        }
    }

    /**
     * Builds an international number from the spinner and edtMobile, e.g. entry "XX 44" with
     * digits "7000000" gives "+447000000". The length check uses the typed digits only, at least
     * seven.
     */
    private void validateVerifyOtp() {
        signInType="otp";
        image="https://panel.example/img/avatar5.png";
        name=edtName.getText().toString();
        otp=edtOtp.getText().toString();
        mobileNumber="+"+spinnerCountryCode.getSelectedItem().toString().split(" ")[1]+edtMobile.getText().toString();
        if(name.isEmpty())
        {
            showToast("Enter full name!");
        }else if(mobileNumber.isEmpty())
        {
            showToast("Enter mobile number!");
        }else if(edtMobile.getText().toString().length()<7)
        {
            showToast("Invalid mobile number!");
        }else if(otp.isEmpty())
        {
            showToast("Enter Otp!");
        }else if(otp.length()<4)
        {
            showToast("Invalid Otp!");
        }else {
            verifyOtp();
        }

    }

    // mode 0 requests the Truecaller profile; otherwise signs in with the shared profile
    private void validateTrueCallerLogin(TrueProfile trueProfile,int mode) {

        // Mode 0 only starts the SDK request; the profile arrives later through iTrueCallback,
        // which re-enters here with mode 1.
        if(mode==0) {
            signInType="truecaller";
            TruecallerSDK client = TruecallerSDK.getInstance();
            if (client.isUsable())
                client.getUserProfile(this);
            else
                showToast("TrueCaller not Installed!");

        }else {
            // Each profile field is read in its own try, so a null profile leaves name empty,
            // mobileNumber empty and the default avatar, and the final check then shows the
            // failure toast.
            try {
                name=trueProfile.firstName;

            }catch (Exception e)
            {
                name="";
            }
            try {
                // Joins first and last name with one space and leaves last_name blank in signIn,
                // so the server receives the full name as first_name.
                name=name+" "+trueProfile.lastName;

            }catch (Exception e)
            {
                name=""+name;
            }
            try {
                mobileNumber=trueProfile.phoneNumber;

            }catch (Exception e)
            {
                mobileNumber="";
            }
            try {
                // Falls back to the default avatar both when the profile has no URL and when
                // reading it fails.
                image=trueProfile.avatarUrl;
                if(image==null || image.isEmpty())
                {
                    image="https://panel.example/img/avatar5.png";
                }
            }catch (Exception e)
            {
                image="https://panel.example/img/avatar5.png";
            }

            // A profile number is the only requirement to call the server; signIn derives the fb
            // id from it.
            if(!mobileNumber.isEmpty())
            {
                signIn();
            }else {
                showToast("Failed to verify TrueCaller Id!");
            }
        }

    }

    /**
     * Guest entry skips the server entirely, keeping the fb id "0" that initViews just stored.
     * finishAffinity drops this screen and those below it from the task so Back cannot return to
     * login.
     */
    private void validateGuestLogin() {
        startActivity(new Intent(OtpActivity.this, VideoLoaderActivity.class));
        finishAffinity();
    }

    private void sendOtp() {

        dialogLoader.show();

        // The fb id is fixed at "0" for this request; the server is told only which number to
        // text.
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("fb_id","0");
        jsonObject.addProperty("mobile",mobileNumber);

        ApiInterface apiInterface= ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        apiInterface.sendOtp("application/json; charset=utf-8",jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit can deliver the reply after the screen closes, so each callback returns
                // early rather than touch the dialog or start screens on a destroyed activity.
                if(isDestroyed())
                {
                    return;
                }

                dialogLoader.dismiss();
                try {
                    // Success needs both HTTP 200 and a body whose "code" field equals "200",
                    // ignoring case. A non-JSON body or a missing field ends in the catch, and the
                    // numbered suffixes tell the three failure branches apart.
                    if(response.code()==200)
                    {
                        JSONObject jsonObject=new JSONObject(response.body().string());
                        if(jsonObject.getString("code").equalsIgnoreCase("200"))
                        {
                            showToast("Otp has been sent successfully!");
                        }
                        else {
                            showToast("Something went wrong! Try again #1");
                        }
                    }else {
                        showToast("Something went wrong! Try again #2");
                    }
                }catch (Exception e){
                    showToast("Something went wrong! Try again #3");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isDestroyed())
                {
                    return;
                }
                dialogLoader.dismiss();
                showToast("Failed to send Otp! Try again");
            }
        });
    }

    private void verifyOtp() {

        dialogLoader.show();

        JsonObject jsonObject=new JsonObject();
        // Sends the stored fb id and the intent's phone extra, not the number built in
        // validateVerifyOtp.
        jsonObject.addProperty("fb_id",sharedPrefesHelper.getFbId());
        jsonObject.addProperty("mobile",getIntent().getExtras().getString("phone"));
        jsonObject.addProperty("otp",otp);

        ApiInterface apiInterface= ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        apiInterface.verifyOtp("application/json; charset=utf-8",jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(isDestroyed())
                {
                    return;
                }
                dialogLoader.dismiss();
                try {
                    if(response.code()==200)
                    {
                        JSONObject jsonObject=new JSONObject(response.body().string());
                        if(jsonObject.getString("code").equalsIgnoreCase("200"))
                        {
                           // Passes the verified number on to NameActivity and closes this screen,
                           // so Back from there does not reopen the OTP form.
                           startActivity(new Intent(OtpActivity.this,NameActivity.class).putExtra("phone",getIntent().getExtras().getString("phone")));
                            finish();
                        }
                        else {
                            showToast("Otp doesn't match! Try again");
                        }
                    }else {
                        showToast("Something went wrong! Try again #4");
                    }
                }catch (Exception e){
                    showToast("Something went wrong! Try again #5");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isDestroyed())
                {
                    return;
                }
                dialogLoader.dismiss();
                showToast("Failed to verify Otp! Try again");
            }
        });
    }

    private void signIn() {

        dialogLoader.show();

        JsonObject jsonObject=new JsonObject();
        // Drops the first character to make the fb id, e.g. "+447000000" becomes "447000000"; an
        // empty number would throw here, which is why the caller checks it first.
        jsonObject.addProperty("fb_id",mobileNumber.substring(1,mobileNumber.length()));
        jsonObject.addProperty("first_name",name);
        jsonObject.addProperty("last_name","");
        jsonObject.addProperty("profile_pic",image);
        jsonObject.addProperty("gender","Male");
        jsonObject.addProperty("signup_type",signInType);

        ApiInterface apiInterface= ApiClient.getRetrofit("https://backend.example/api/").create(ApiInterface.class);
        // Unlike the OTP calls, this one is parsed straight into the SignUp model, and the raw
        // number also goes as a separate argument beside the JSON body.
        apiInterface.signUp("application/json; charset=utf-8",mobileNumber,jsonObject).enqueue(new Callback<SignUp>() {
            @Override
            public void onResponse(Call<SignUp> call, Response<SignUp> response) {
                if(isDestroyed())
                {
                    return;
                }
                dialogLoader.dismiss();
                try {
                    if(response.code()==200)
                    {
                        // Reads only the first entry of msg; an empty list throws and shows toast
                        // #8 instead of signing in.
                        if(response.body().getCode().equalsIgnoreCase("200"))
                        {
                            // These stored values replace the blanks set in initViews and are what
                            // later screens read as the signed-in user.
                            sharedPrefesHelper.setFbId(response.body().getMsg().get(0).getFbId());
                            sharedPrefesHelper.setImage(response.body().getMsg().get(0).getProfilePic());
                            sharedPrefesHelper.setName(response.body().getMsg().get(0).getFirstName());

                            startActivity(new Intent(OtpActivity.this,VideoLoaderActivity.class));
                            finishAffinity();
                        }
                        else {
                            showToast("Something went wrong! Try again #6");
                        }
                    }else {
                        showToast("Something went wrong! Try again #7");
                    }
                }catch (Exception e){
                    showToast("Something went wrong! Try again #8");
                }
            }

            @Override
            public void onFailure(Call<SignUp> call, Throwable t) {
                if(isDestroyed())
                {
                    return;
                }
                dialogLoader.dismiss();
                showToast("Failed to Sign In! Try again");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the SDK, which needs it to finish its consent screen and
        // call iTrueCallback.
        TruecallerSDK.getInstance().onActivityResultObtained(this,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK set up by initTrueCaller; a later tap rebuilds it.
        TruecallerSDK.clear();
    }

    private void initLoader() {
        dialogLoader=new Dialog(this);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user cannot dismiss it and fire a second request while one is
        // still running.
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layout_loader);
    }

    /**
     * Public and used by every flow, including the Truecaller callbacks, for all user feedback.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
