/*
 * Drives the phone-number SMS step for four modes: registration, password recovery, phone binding
 * and social sign-up. onResume picks the mode from the launching intent's "type" extra. On create
 * it binds the views and fetches the country list into AppPreferences, which the area click later
 * reads. Tapping the code button posts a send request and starts a one-second countdown on
 * mHandler. Tapping Next posts the phone and code for checking, keeps the returned token in mToken
 * and hands it to next(), which opens the follow-up screen for the mode or, when binding, saves
 * the phone and returns a result. Text watchers gate both buttons, and the requesting flag links a
 * cancel of the progress dialog to dropping pending requests.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.VerifyCodeModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view and dispatches on the view id in onClick.
 */
public class SmsVerifyActivity extends BaseActivity implements View.OnClickListener {
    private Button mVerify;
    private Button mNext;
    private EditText mVerifyCode;
    private EditText mPhone;
    private TextView mFindPassword;
    /**
     * Read in onResume with -1 when the extra is absent; any value outside 0 to 3 leaves paramType
     * unset and makes next() do nothing.
     */
    private int type;//验证类型 (0. 注册 1. 找回密码 2. 绑定手机 3. 第三方登录注册 )
    /**
     * Token returned by a successful verify call; once it is set, later Next taps skip the network
     * and go straight to next().
     */
    private String mToken;
    /**
     * Mode name sent as the "type" parameter when requesting a code; types 0 and 3 both map to
     * register.
     */
    private String paramType;
    private Intent mIntent;

    /**
     * Countdown length in ticks and the tick spacing in milliseconds for the resend timer driven
     * by runnable.
     */
    private final int CYCLE = 60;
    private final int DELAY = 1000;
    /**
     * Forwarded as jump_when_success to the next screen; it defaults to true when the intent lacks
     * it.
     */
    private boolean jump = true;
    /**
     * Remaining countdown value, decremented by runnable and restored to CYCLE by resetRunnale.
     */
    private int time = CYCLE;
    private TextView mArea;
    private View mAgreement;
    /**
     * Social-login extras carried from the launching intent to the nickname screen in type 3; null
     * in the other modes.
     */
    private Bundle mBundle;
    /**
     * Handler with no custom message handling; it is created along with the activity and is used
     * only to schedule the countdown runnable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);
        // Views are bound here, before onResume, whose mode switch changes their visibility and
        // text.
        init();
        // Fetches the country list on every creation, so the area click handler reads what the
        // latest successful fetch stored.
        request();
    }

    /**
     * True only while a verify request is in flight, so a dialog cancel drops requests only when
     * one is pending.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Created lazily on the first verify call and reused after that.
     */
    private ProgressDialog dialog;
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog while verifying calls cancelRequest and replaces mRequestTag
            // with a new tag from initRequestTag before the flag is cleared.
            if (requesting.get()) {
                cancelRequest();
                mRequestTag = initRequestTag();
                requesting.set(false);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        // The title is first set with a font size and colour; the switch below replaces only its
        // text for each mode.
        mTitleView.setTitle(getString(R.string.regist), R.dimen.lib_font_size2, R.color.lib_color_font2);
        mTitleView.setLoginStyle();
        mTitleView.setTitleViewListener(mTitleViewListener);
        // Intent extras are read again on every resume, so the mode and the jump flag follow the
        // intent currently set on the activity.
        mIntent = getIntent();
        if (mIntent != null) {
            jump = getIntent().getBooleanExtra("jump_when_success", true);
            type = getIntent().getIntExtra("type", -1);
        }
        // Each mode sets the title text, whether the find-password link and the agreement block
        // show, and paramType; type 2 also relabels Next as complete.
        switch (type) {
            case 0:
                mTitleView.setTitle(getString(R.string.regist));
                mFindPassword.setVisibility(View.GONE);
                paramType = "register";
                break;
            case 1:
                mTitleView.setTitle(getString(R.string.find_password_by_phone));
                mFindPassword.setVisibility(View.VISIBLE);
                mAgreement.setVisibility(View.GONE);
                paramType = "retrieve_password";
                break;
            case 2:
                mTitleView.setTitle(getString(R.string.modify_bind_phone));
                mFindPassword.setVisibility(View.GONE);
                mAgreement.setVisibility(View.GONE);
                mNext.setText(getString(R.string.complete));
                paramType = "bind";
                break;
            case 3:
                mTitleView.setTitle(getString(R.string.input_phone));
                mFindPassword.setVisibility(View.GONE);
                paramType = "register";
                // The social bundle is copied only when present, so otherwise mBundle keeps its
                // earlier value.
                if (getIntent().getBundleExtra("social") != null) {
                    mBundle = getIntent().getBundleExtra("social");
                }
                break;
        }
    }

    private DeprecatedTitleView.BaseTitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {

        @Override
        public void onLeftClicked() {
            finish();
        }

    };

    /**
     * Binds the views, registers this activity and both text watchers, then disables both buttons
     * until the watchers see input.
     */
    public void init() {
        mArea = (TextView) findViewById(R.id.area);
        mPhone = (EditText) findViewById(R.id.phone);
        mVerify = (Button) findViewById(R.id.verify);
        mVerifyCode = (EditText) findViewById(R.id.verifyCode);
        mNext = (Button) findViewById(R.id.next);
        mAgreement = findViewById(R.id.agreementLayout);
        mFindPassword = (TextView) findViewById(R.id.findpassword);
        mVerify.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mFindPassword.setOnClickListener(this);
        mArea.setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.copyright).setOnClickListener(this);
        mArea.setOnClickListener(this);
        mPhone.addTextChangedListener(new PhoneWatcher());
        mVerifyCode.addTextChangedListener(new VerifyCodeWatcher());

        disenableVerify();
        disenableNext();
    }

    /**
     * Asks the server to text a code to the entered phone for the current mode; onClick starts the
     * countdown separately.
     */
    public void requestGetVerifyCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone_number", mPhone.getText().toString());
        params.put("type", paramType);
        params.put("country_code", countryCode);
        // Headers from CommonUtils are attached only when binding (type 2); the other modes pass a
        // null header map.
        Map map = null;
        if (type == 2) {
            map = CommonUtils.getRequestHeaders(getApplicationContext());
        }
        GsonRequest<VerifyCodeModel> request = new GsonRequest<VerifyCodeModel>(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/v2/sms/send",
                VerifyCodeModel.class,
                map, params,
                new Response.Listener<VerifyCodeModel>() {
                    @Override
                    public void onResponse(VerifyCodeModel model) {
                        // A response whose success is false shows nothing and leaves the countdown
                        // running.
                        if (model.success) {
                            showError(getString(R.string.verify_code_send));
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the countdown stops and the button is enabled again so the
                        // user can retry at once; the toast uses the parsed error message when
                        // there is one, otherwise a generic failure text.
                        resetRunnale();
                        enableVerify();
                        ErrorEntity entity = CommonUtils.parseError(error);
                        if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                            showError(entity.getMessage());
                        } else {
                            showError(getString(R.string.request_fail));
                        }
                    }

                }
        );
        addRequest(request);
    }

    /**
     * Downloads the country list and stores the raw JSON string in AppPreferences for the area
     * click handler; failures are ignored, which leaves any earlier stored value in place.
     */
    public void request() {
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl + "/v2/sms/countries",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onCountriesLoaded(response);
                    }

                    private void onCountriesLoaded(String json) {
                        AppPreferences.setCountry(context, json);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                }
        );
        addRequest(request);
    }

    /**
     * An empty code only shows a toast, and an existing mToken skips the network; otherwise a
     * progress dialog opens and the phone, code and country code are posted with the request
     * headers.
     */
    public void requestVerify() {
        if (TextUtils.isEmpty(mVerifyCode.getText())) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.please_input_verifycode));
        } else if (!TextUtils.isEmpty(mToken)) {
            next();
        } else {
            requesting.set(true);
            if (dialog == null) {
                dialog = new ProgressDialog(this);
                dialog.setOnCancelListener(onCancelListener);
                // Outside touches cannot dismiss the dialog, so only an explicit cancel, such as
                // the back key, reaches onCancelListener.
                dialog.setCanceledOnTouchOutside(false);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone_number", mPhone.getText().toString());
            params.put("code", mVerifyCode.getText().toString());
            params.put("country_code", countryCode);
            GsonRequest<VerifyCodeModel> request = new GsonRequest<VerifyCodeModel>(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/v2/sms/verify",
                    VerifyCodeModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), params,
                    new Response.Listener<VerifyCodeModel>() {
                        @Override
                        public void onResponse(VerifyCodeModel model) {
                            // The flag is cleared before the dialog closes; dismiss does not fire
                            // the cancel listener, so the cancel logic does not run here.
                            requesting.set(false);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The token is stored before next() runs, so a later Next tap on this
                            // screen moves on without verifying again.
                            mToken = model.verify_token;
                            next();
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The flag must be cleared before cancel(), because cancel fires
                            // onCancelListener, which would otherwise cancel requests and reset
                            // the tag.
                            requesting.set(false);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }
                            mVerifyCode.setFocusable(true);
                            // Focus and the keyboard return to the code field 500 ms later so the
                            // user can correct the code.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mVerifyCode.requestFocus();
                                    CommonUtils.showKeyboard(getApplicationContext(), mVerifyCode);
                                }
                            }, 500);
                            ErrorEntity entity = CommonUtils.parseError(error);
                            if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                                showError(entity.getMessage());
                            } else {
                                showError(getString(R.string.request_fail));
                            }
                        }

                    }
            );
            addRequest(request);
        }
    }

    public void showError(String msg) {
        CommonUtils.showToast(this, msg);
    }

    /**
     * Routes by mode. Types 0, 1 and 3 start the follow-up screen with the token and jump flag,
     * and type 3 also passes the social bundle. Type 2 instead writes the phone into the cached
     * user, saves it, returns it to the caller with result code 88 and finishes.
     */
    public void next() {
        switch (type) {
            case 0: {
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("jump_when_success", jump);
                intent.putExtra("token", mToken);
                startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                intent.putExtra("jump_when_success", jump);
                intent.putExtra("token", mToken);
                startActivity(intent);
                break;
            }
            case 2: {
                UserEntity entity = LotteryDbDao.getCachedUser(getApplicationContext());
                entity.setPhone_number(mPhone.getText().toString());
                LotteryDbDao.updateUser(getApplicationContext(), entity);
                Intent intent = new Intent(this, UserInfoEditActivity.class);
                intent.putExtra("phone", mPhone.getText().toString());
                setResult(88, intent);
                finish();
                break;
            }
            case 3: {
                Intent intent = new Intent(this, ChangeNickNameActivity.class);
                intent.putExtra("jump_when_success", jump);
                intent.putExtra("token", mToken);
                intent.putExtra("social", mBundle);
                startActivity(intent);
                break;
            }
        }

    }

    /**
     * Countdown tick: shows the current value, then decrements it, schedules itself again after
     * DELAY and keeps the code button disabled. With CYCLE 60 it shows 60 down to 0 over 61 ticks.
     * After 0 is shown, time is -1, and resetRunnale removes the tick that was just posted, so no
     * stray tick survives.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mVerify.setText((time--) + getString(R.string.second));
            mHandler.postDelayed(runnable, DELAY);
            disenableVerify();
            if (time < 0) {
                resetRunnale();
                enableVerify();
            }
        }
    };

    /**
     * Restores the counter and the button label and removes any queued tick; it does not enable
     * the button, so callers pair it with enableVerify.
     */
    public void resetRunnale() {
        time = CYCLE;
        mVerify.setText(getString(R.string.verify));
        mHandler.removeCallbacks(runnable);
    }

    /**
     * True when the phone field holds at least one character; no format check is made.
     */
    public boolean check() {


        return mPhone.getText().toString().length() >= 1;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // If the stored country JSON's "all" object has exactly one key, a toast shows and
            // break leaves the switch without opening the picker. Empty JSON, or any parse error
            // swallowed by the catch, falls through and opens CountryCodeActivity with request
            // code 1.
            case R.id.area:
                try {
                    String json = AppPreferences.getCountry(this);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        Iterator<String> iterator = jsonObject.getJSONObject("all").keys();
                        int count = 0;
                        while (iterator != null && iterator.hasNext()) {
                            count++;
                            iterator.next();
                        }
                        if (count == 1) {
                            CommonUtils.showToast(context, getString(R.string.country_not_ready));
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                intent = new Intent(this, CountryCodeActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.verify:
                // Sends the code request and starts the countdown at once; the send error handler
                // stops the countdown again.
                requestGetVerifyCode();
                mHandler.post(runnable);
                // Analytics events are logged only for types 0 and 2.
                if (type == 0) {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "register_direct_get_code_button_click");
                } else if (type == 2) {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "regiser_other_get_code_button_click");
                }
                break;
            case R.id.next:
                requestVerify();
                break;
            case R.id.findpassword: {
                startActivity(NewsDetailActivity.getIntent(this, String.valueOf(184690), null, true));
            }
            break;
            case R.id.agreement: {
                // SchemeRouter's intent is preferred; when it returns null, the page opens in
                // WebActivity with an explicit title.
                Intent web = SchemeRouter.buildIntent(getApplicationContext(), "https://www.lottery-app.example/serviceProtocol.html", null, true);
                if (web != null) {
                    startActivity(web);
                } else {
                    Intent webIntent = new Intent(getApplicationContext(), WebActivity.class);
                    webIntent.putExtra("url", "https://www.lottery-app.example/serviceProtocol.html");
                    webIntent.putExtra("title", getString(R.string.web_ralvador_agreement));
                    startActivity(webIntent);
                }
            }
            break;
            case R.id.copyright: {
                Intent web = SchemeRouter.buildIntent(getApplicationContext(), "https://www.lottery-app.example/copyright.html", null, true);
                if (web != null) {
                    startActivity(web);
                } else {
                    Intent webIntent = new Intent(getApplicationContext(), WebActivity.class);
                    webIntent.putExtra("url", "https://www.lottery-app.example/copyright.html");
                    webIntent.putExtra("title", getString(R.string.copyright));
                    startActivity(webIntent);
                }
            }
            break;
        }
    }

    /**
     * Set only from the picker result in onActivityResult; until a country is picked it stays null
     * and goes into the request maps as null.
     */
    private String countryCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker opened from the area click. Missing extras fall back
        // to +86 and the China label; for example, code "44" and country "UK" show as UK+44.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                countryCode = data.getStringExtra("country_code");
                String code = TextUtils.isEmpty(data.getStringExtra("code")) ? "+86" : "+" + data.getStringExtra("code");
                String country = TextUtils.isEmpty(data.getStringExtra("country")) ? getString(R.string.china) : data.getStringExtra("country");
                mArea.setText(country + code);
            }
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden for both fields before finishing, on every exit path, including
        // the title back button and the bind result.
        CommonUtils.hideKeyboard(getApplicationContext(), mPhone);
        CommonUtils.hideKeyboard(getApplicationContext(), mVerifyCode);
        super.finish();
    }

    /**
     * Enables the code button when the phone field is non-empty and disables it when the field is
     * cleared. During a countdown, an edit can enable the button, and the next tick disables it
     * again.
     */
    class PhoneWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.toString().length() > 0) {
                enableVerify();
            } else {
                disenableVerify();
            }
        }
    }

    /**
     * Each enable and disable pair sets both clickability and the background drawable; bg2 is the
     * drawable the disabled state uses.
     */
    public void enableVerify() {
        mVerify.setClickable(true);
        mVerify.setBackgroundResource(R.drawable.lib_selector_btn3_bg);
    }

    public void disenableVerify() {
        mVerify.setClickable(false);
        mVerify.setBackgroundResource(R.drawable.lib_selector_btn3_bg2);
    }

    public void enableNext() {
        mNext.setClickable(true);
        mNext.setBackgroundResource(R.drawable.lib_selector_btn3_bg);
    }

    public void disenableNext() {
        mNext.setClickable(false);
        mNext.setBackgroundResource(R.drawable.lib_selector_btn3_bg2);
    }

    /**
     * Returns true to the base activity's title transparency hook.
     */
    @Override
    public boolean needTitleTransparent() {
        return true;
    }

    /**
     * Enables Next only when both the phone and code fields are non-empty; it runs only on code
     * edits, so a change to the phone field alone does not recheck Next.
     */
    class VerifyCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mPhone.getText().toString().length() > 0 && s != null && s.toString().length() > 0) {
                enableNext();
            } else {
                disenableNext();
            }

        }
    }
}
