/*
 * Registers a new account. The three text fields are watched, and the register button is enabled
 * only while the nickname, password and repeat are all non-empty. A click checks that the two
 * passwords match, then request posts the account and password with the verify token taken from
 * the launching intent. A progress dialog covers the call, and cancelling the dialog cancels the
 * call. A response carrying an access token stores the user in the database, preferences and
 * AppConfig, posts events, and opens LoginActivity before this screen finishes.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.InputFieldHolder;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.UserModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.StatusBarTextColorHelper;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RegisterActivity extends BaseActivity implements TextWatcher {

    private static final String tag = "RegisterActivity";

    EditText mNickName;
    EditText mPassword;
    EditText mRePassword;
    Button mRegisterBtn;
    InputMethodManager imm;
    InputFieldHolder vo;
    /**
     * Copied from the jump_when_success extra, default true; when true, a successful registration
     * adds jump=true to the LoginActivity intent.
     */
    private boolean jump = true;
    private ProgressDialog dialog;
    /**
     * Verify token from the launching intent's token extra, sent as verify_token; stays null if
     * the extra is absent.
     */
    private String token;
    /**
     * Set to true once request passes the network check, and cleared when a response arrives or
     * the dialog is cancelled; onCancelListener acts only while it is set.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            LogUtil.logError(tag, "onCancelListener" + requesting.get());
            // Cancels the queued call and replaces mRequestTag with a fresh tag from
            // initRequestTag, then clears the flag so that cancelling an idle dialog does nothing.
            if (requesting.get()) {
                cancelRequest();
                mRequestTag = initRequestTag();
                requesting.set(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        mRePassword = (EditText) findViewById(R.id.re_password);
        mRegisterBtn = (Button) findViewById(R.id.registerBtn);
        mNickName = (EditText) findViewById(R.id.nick_name);
        mPassword = (EditText) findViewById(R.id.password);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Holds the three inputs; the repeat-password field is stored as its code input.
        vo = new InputFieldHolder();
        vo.setAccountInput(getEdit(R.id.nick_name));
        vo.setPasswordInput(getEdit(R.id.password));
        vo.setCodeInput(getEdit(R.id.re_password));
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                run(mRegisterBtn);
            }
        });
        if (getIntent() != null){
            jump = getIntent().getBooleanExtra("jump_when_success", true);
            token = getIntent().getStringExtra("token");
        }
        mNickName.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mRePassword.addTextChangedListener(this);
        // Must come after setOnClickListener, which makes the button clickable again; this leaves
        // it disabled until afterTextChanged sees all three fields filled.
        disenbleLogin();
        StatusBarTextColorHelper.apply(this);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard tied to the nickname field before closing, on every path that
        // finishes this screen.
        CommonUtils.hideKeyboard(this, getEdit(R.id.nick_name));
        super.finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title bar is reconfigured on every resume; the second setTitle call sets the same
        // text with size and color resources.
        mTitleView.setTitle(getString(R.string.regist));
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        mTitleView.setTitle(getString(R.string.regist), R.dimen.lib_font_size2, R.color.lib_color_font2);
        mTitleView.setLoginStyle();
        mTitleView.setTitleViewListener(mTitleViewListener);
    }

    private DeprecatedTitleView.BaseTitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {

        @Override
        public void onLeftClicked() {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null when both password fields hold the same text, else the mismatch message; run
     * treats null or empty as passing. For example, "abc" and "abd" return the message and no
     * request is sent.
     */
    public String check() {
        if (!mPassword.getText().toString().equals(mRePassword.getText().toString())) {
            return getString(R.string.confirm_twice_pwd_sample);
        }
        return null;
    }

    public void run(View view) {
        switch (view.getId()) {
            case R.id.registerBtn:
                String error = check();
                if (TextUtils.isEmpty(error)) {
                    // The nickname is trimmed, but the password is sent exactly as typed.
                    request(mNickName.getText().toString().trim(), mPassword.getText().toString());
                } else {
                    showError(error);
                }
                break;
        }
    }

    /**
     * Returns true only when both strings are equal; a null password throws.
     */
    public boolean checkInfo(String password, String rePassword) {
        if (password.equals(rePassword)) {
            return true;
        } else {
            String error = getString(R.string.confirm_twice_pwd_sample);
            return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after any of the three fields changes, since this activity is the watcher for all of
     * them; any empty field disables the button again, so clearing one after filling it locks
     * registration.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mNickName.getText().toString().length() > 0 && mPassword.getText().toString().length() > 0 && mRePassword.getText().toString().length() > 0) {
            enbleLogin();
        } else {
            disenbleLogin();
        }
    }

    private void request(final String account, final String password) {
        // With no network the user gets a toast and nothing else changes: no flag, no dialog, no
        // request.
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            showError(getString(R.string.network_disable));
            return;
        }
        requesting.set(true);
        // The dialog is created once and reused; outside touches do not cancel it, and a cancel
        // runs onCancelListener.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        params.put("password", password);
        params.put("verify_token", token);


        Map<String, String> headers = new HashMap<String, String>();
        // The device UUID header comes from CommonUtils; the body is the form params built above.
        headers.put("UUID", CommonUtils.getUuid(getApplicationContext()));

        // method 1 is POST
        GsonRequest<UserModel> request = new GsonRequest<UserModel>(Request.Method.POST,
                ApiUrls.lotteryBaseUrl + "/v2/user/register",
                UserModel.class, headers, params,
                new Response.Listener<UserModel>() {
                    @Override
                    public void onResponse(UserModel response) {
                        // The flag is cleared first, so a later cancel of the dialog does not
                        // cancel requests.
                        requesting.set(false);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        UserEntity userEntity = null;
                        if (response != null){
                            userEntity = response.getUser();
                        }
                        // Registration counts as successful only when the response holds a user
                        // with a non-empty access token; any other shape falls to the error toast.
                        if (userEntity != null && !TextUtils.isEmpty(userEntity.getAccess_token())) {
                            // Stores the new user: resets the notification setting to an empty
                            // string, saves the user in the database, and records the home team
                            // and follow flag in preferences.
                            AppPreferences.setNotificationSetting(getApplicationContext(), "");
                            LotteryDbDao.insertUser(getApplicationContext(), userEntity);
                            AppPreferences.setMajorTeam(RegisterActivity.this.context, userEntity.getHometeam());
                            AppPreferences.setFollowFlag(RegisterActivity.this.context, userEntity.isFollow_flag());

                            // Subscribers get the home team; the follow event is posted only when
                            // the flag is true.
                            EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(userEntity.getHometeam()));
                            if (userEntity.isFollow_flag()) {
                                EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(userEntity.isFollow_flag()));
                            }

                            AppConfig.currentUser = userEntity;
                            // LoginActivity is opened with finish=true, plus jump=true only when
                            // jump is set, and this screen closes.
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("finish", true);
                            if(jump){
                                intent.putExtra("jump",true);
                            }
                            context.startActivity(intent);
                            finish();
                        } else {
                            // Uses the server message from the user's error entity when present,
                            // else a generic username-or-password message.
                            showError(userEntity != null && userEntity.getError() != null && !TextUtils.isEmpty(userEntity.getError().getMessage()) ? userEntity.getError().getMessage() : getString(R.string.username_or_pwd_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the dialog is cancelled and the parsed server
                        // message is shown, falling back to the generic request-failure text.
                        if (dialog != null && dialog.isShowing()){
                            dialog.cancel();
                        }
                        ErrorEntity errorEntity = CommonUtils.parseError(error);
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                            showError(errorEntity.getMessage());
                        } else {
                            showError(getString(R.string.request_fail));
                        }
                    }
                });
        addRequest(request);
    }

    @Override
    public String initRequestTag() {
        // Each tag comes from getUniqueRequestTag; onCancelListener uses this method to replace
        // the tag after cancelling.
        return getUniqueRequestTag();
    }

    @Override
    public boolean needTitleTransparent() {
        return true;
    }

    /**
     * The button's enabled state is expressed only through clickability and its background
     * drawable.
     */
    public void enbleLogin() {
        mRegisterBtn.setClickable(true);
        mRegisterBtn.setBackgroundResource(R.drawable.lib_selector_btn3_bg);
    }

    public void disenbleLogin() {
        mRegisterBtn.setClickable(false);
        mRegisterBtn.setBackgroundResource(R.drawable.lib_selector_btn3_bg2);
    }

    public void showError(String message) {
        CommonUtils.showToast(this, message);
    }

}
