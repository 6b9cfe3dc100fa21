package com.ralvador.lottery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.fragment.SubscriptionNewsFragment;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.model.UserModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.util.StatusBarTextColorHelper;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Login screen that posts username and password to the login endpoint. On success it stores the
 * user and closes itself. The login button is enabled only while both fields hold text.
 */
public class LoginInfoActivity extends BaseActivity implements TextWatcher {


    private static final String tag = "LoginInfoActivity";
    private ProgressDialog dialog;
    private LinearLayout containerView;
    private int maxHeight;
    private int currentHeight;
    private Button mLogin;
    private boolean jump = true;
    /**
     * True from the moment a login request starts until its response, its error or a user cancel.
     * The cancel listener acts only while it is true.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Only a dialog cancelled while a login is in flight aborts the request and takes a
            // fresh request tag. Clearing the flag last makes any further cancel a no-op.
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
        setContentView(R.layout.login_info);

        mLogin = (Button) findViewById(R.id.loginBtn);
        // The button starts disabled. afterTextChanged enables it once both fields are non-empty.
        disenbleLogin();

        findViewById(R.id.findPwdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginInfoActivity.this, SmsVerifyActivity.class);
                // jump is read when the user clicks, so it already holds the intent value set
                // further down in onCreate.
                intent.putExtra("jump_when_success", jump);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // Enter on the password field logs in without checking whether the button is enabled.
        // request() still rejects empty fields.
        getEdit(R.id.password).setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    run((getButton(R.id.loginBtn)));
                    return true;
                }
                return false;
            }
        });

        getEdit(R.id.nick_name).addTextChangedListener(this);
        getEdit(R.id.password).addTextChangedListener(this);

        if (getIntent() != null) {
            // Defaults to true when the caller sets no extra.
            jump = getIntent().getBooleanExtra("jump_when_success", true);
        }

        containerView = (LinearLayout) findViewById(R.id.container);
        // This listener is removed again in onStop.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        StatusBarTextColorHelper.apply(this);
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window goes away.
        CommonUtils.hideKeyboard(LoginInfoActivity.this, getEdit(R.id.nick_name));
        super.finish();
    }

    private void showTitleContainer(boolean show) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.setTitle(getString(R.string.login), R.dimen.lib_font_size2, R.color.lib_color_font2);
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        mTitleView.setLoginStyle();
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // removeOnGlobalLayoutListener exists from API 16. Older devices need the deprecated name.
        // Both are guarded by isAlive, because a dead observer throws IllegalStateException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (containerView.getViewTreeObserver().isAlive()) {
                containerView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        } else {
            if (containerView.getViewTreeObserver().isAlive()) {
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }
        }
    }

    private LayoutListener mOnGlobalLayoutListener = new LayoutListener(this);

    // Records the container's initial bottom edge on the first layout pass
    private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The listener holds the activity only weakly, so the observer does not keep a finished
         * activity alive.
         */
        private WeakReference<LoginInfoActivity> activityRef;

        public LayoutListener(LoginInfoActivity activity) {
            activityRef = new WeakReference<LoginInfoActivity>(activity);
        }

        @Override
        public void onGlobalLayout() {
            if (activityRef != null && activityRef.get() != null) {
                int currentHeight = activityRef.get().containerView.getBottom();
                // A zero maxHeight means no bottom has been recorded yet. Recording happens on the
                // first pass that reports a nonzero bottom, and later passes change nothing.
                if (activityRef.get().maxHeight == 0) {
                    activityRef.get().currentHeight = activityRef.get().maxHeight = currentHeight;
                }
            }
        }
    }

    /**
     * Click dispatcher. Only the login button is handled, and any other id does nothing.
     */
    public void run(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                request(getEdit(R.id.nick_name).getText().toString(), getEdit(R.id.password).getText().toString());
                break;
        }
    }

    /**
     * Checks run in order: network, then username, then password. Only the first failure is shown,
     * and nothing is sent.
     */
    private void request(final String username, final String password) {
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            showError(getString(R.string.network_disable));
            return;
        }
        if (TextUtils.isEmpty(username)) {
            showError(getString(R.string.username_no_empty));
            return;
        } else if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.pwd_no_empty));
            return;
        }
        requesting.set(true);
        // The dialog is built once and reused across attempts. Touches outside it do not cancel
        // it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setCanceledOnTouchOutside(false);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
        String url = ApiUrls.lotteryBaseUrl + "/v2/user/login";
        // 1 is the POST method
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UserEntity user = null;
                        requesting.set(false);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        UserModel userModel = null;
                        // Malformed JSON leaves userModel null and falls through to the generic
                        // credentials error.
                        try {
                            userModel = JSON.parseObject(response, UserModel.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (userModel != null) {
                            user = userModel.getUser();
                        }
                        if (user != null) {
                            // A missing or empty token counts as a failed login. The server's
                            // message is preferred over the generic text.
                            if (user.getAccess_token() == null || user.getAccess_token().equals("")) {
                                String msg = getString(R.string.username_or_pwd_error);
                                if (user.getError() != null && !TextUtils.isEmpty(user.getError().getMessage()))
                                    msg = user.getError().getMessage();

                                showError(msg);

                            } else {
                                // The success path resets the notification setting, persists the
                                // user and publishes team and follow state before leaving the
                                // screen.
                                AppPreferences.setNotificationSetting(getApplicationContext(), "");
                                LotteryDbDao.insertUser(getApplicationContext(), user);
                                AppPreferences.setMajorTeam(context, user.getHometeam());
                                AppPreferences.setFollowFlag(context, user.isFollow_flag());

                                EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(user.getHometeam()));
                                if (user.isFollow_flag()) {
                                    EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(user.isFollow_flag()));
                                }

                                if (user.getNotify() != null) {
                                    // mention, quote and up arrive as strings and must parse as
                                    // integers. Example: follow 2, mention "1", quote "0", message
                                    // 3, up "4" gives 10.
                                    int newtotal = user.getNotify().getFollow() + Integer.parseInt(user.getNotify().getMention()) + Integer.parseInt(user.getNotify().getQuote());
                                    newtotal = newtotal + user.getNotify().getMessage() + Integer.parseInt(user.getNotify().getUp());
                                    AppPreferences.setNotifyCount(getApplicationContext(), newtotal);
                                }

                                // LoginActivity always gets finish=true. It gets jump=true only
                                // when this screen was asked to jump.
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("finish", true);
                                if (jump) {
                                    intent.putExtra("jump", true);
                                }
                                context.startActivity(intent);
                                AppConfig.currentUser = user;
                                ShoppingCarUtil.getInstance().mergeCart(getApplicationContext());
                                AppService.startLoginOpenIm(getApplicationContext());

                                //update subscriptionlist
                                EventBus.getDefault().post(new SubscriptionNewsFragment.RefreshEvent(3, new NewsSubscriptionListModel(), false));

                                Activity activity = (Activity) context;
                                activity.finish();
                            }

                        } else {
                            showError(getString(R.string.username_or_pwd_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // requesting is cleared before the dialog is cancelled. If cancel()
                        // reaches onCancelListener, it then finds nothing in flight.
                        requesting.set(false);
                        ErrorEntity errorEntity = CommonUtils.parseError(error);
                        String msg = getString(R.string.request_fail);
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage()))
                            msg = errorEntity.getMessage();

                        showError(msg);

                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                });
        // Every login request carries the device UUID as a header.
        request.setHeaders(new HashMap<String, String>() {
            {
                put("UUID", CommonUtils.getUuid(getApplicationContext()));
            }
        });
        // Credentials are sent as form parameters of the POST.
        request.setParams(new HashMap<String, String>() {
            {
                put("username", username);
                put("password", password);
            }
        });

        addRequest(request);
    }

    public void showError(String msg) {
        CommonUtils.showToast(this, msg);
    }

    public void enbleLogin() {
        mLogin.setClickable(true);
        mLogin.setBackgroundResource(R.drawable.lib_selector_btn3_bg);
    }

    public void disenbleLogin() {
        mLogin.setClickable(false);
        mLogin.setBackgroundResource(R.drawable.lib_selector_btn3_bg2);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are read because either field's watcher lands here.
        if (getEdit(R.id.nick_name).getText().toString().length() > 0 && getEdit(R.id.password).getText().toString().length() > 0) {
            enbleLogin();
        } else {
            disenbleLogin();
        }
    }

    @Override
    public String initRequestTag() {
        // Each call yields a new unique tag.
        return getUniqueRequestTag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean needTitleTransparent() {
        return true;
    }
}
