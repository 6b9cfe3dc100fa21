/*
 * Shows the login entry screen, which opens password login or SMS registration, or starts
 * third-party sign-in through WeChat, QQ or Weibo. Each platform's callback fills the shared
 * qqReturn field with platform, token, open id and expiry, and requestSocialLogin posts these to
 * the server's social login endpoint. The response parser stores home team, follow flag and
 * AppConfig.currentUser when a non-empty token comes back; the success listener then saves the
 * user and notification count and closes the screen. WeChat's token arrives as an EventBus event,
 * so the registration in onCreate and the unregistration in onDestroy must stay paired.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.QQReturnEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.UserModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.StatusBarTextColorHelper;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;
import com.github.mzule.activityrouter.annotation.Router;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 普通登陆界面
 */
@Router
public class LoginActivity extends BaseActivity {
    Intent it;

    /**
     * Shown by run before each social login starts; hidden by dismissProgress in the callbacks, or
     * cancelled in onResume when the user comes back from an external login app.
     */
    private ProgressDialog progressDialog;

    /**
     * 新浪微博声明
     */
    private SsoHandler mSsoHandler;

    /**
     * Despite its type name, it holds credentials for whichever platform answered last; each
     * callback replaces it with a new instance before requesting.
     */
    QQReturnEntity qqReturn=null;

    /**
     * Read in onCreate and forwarded unchanged to each screen this activity launches:
     * LoginInfoActivity, SmsVerifyActivity for registration, and SmsVerifyActivity in the social
     * error path.
     */
    public static final String EXTRA_JUMP_WHEN_SUCCESS = "jump_when_success";

    /**
     * Stays true when the launching intent lacks the extra.
     */
    private boolean jump = true;

    private boolean mIsCouponLogin = false;

    /**
     * This static overload takes a Context, so the no-argument getIntent() calls in onCreate still
     * return the intent that launched the activity.
     */
    public static Intent getIntent(Context context)
    {
        return new Intent(context,LoginActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Needed so onEventMainThread receives the WeChat token event; left registered until
        // onDestroy.
        EventBus.getDefault().register(this);
        mWithAnim = false;

        progressDialog = new ProgressDialog(this);
        // Touches outside the dialog do not hide it; only dismissProgress or onResume do.
        progressDialog.setCanceledOnTouchOutside(false);
        if (getIntent() != null) {
            jump = getIntent().getBooleanExtra(EXTRA_JUMP_WHEN_SUCCESS , true);
        }


        /**
         * 新浪微博分享声明
         */
        WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY").registerApp();
        StatusBarTextColorHelper.apply(this);

    }

    /**
     * One click handler for every button, chosen by view id. The three social branches show the
     * progress dialog first, because their results come back asynchronously through SDK listeners
     * or EventBus.
     */
    public void run(final View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                Intent intent = new Intent(this, LoginInfoActivity.class);
                intent.putExtra(EXTRA_JUMP_WHEN_SUCCESS , jump);
                startActivity(intent);
                MobclickAgent.onEvent(BaseApplication.getInstance() , "login_button_click");
                break;
            case R.id.registerBtn:
                Intent in = new Intent(this, SmsVerifyActivity.class);
                in.putExtra(EXTRA_JUMP_WHEN_SUCCESS , jump);
                // Registration passes type 0; the social error path in requestSocialLogin passes
                // type 3 to the same activity.
                in.putExtra("type", 0);
                startActivity(in);
                MobclickAgent.onEvent(BaseApplication.getInstance() , "register_button_click");
                break;
            case R.id.weichat_login:
                progressDialog.show();
                weichatLogin();
                MobclickAgent.onEvent(BaseApplication.getInstance() , "login_wechat_click");
                break;
            case R.id.qq_login:
                progressDialog.show();
                tencentLogin();
                MobclickAgent.onEvent(BaseApplication.getInstance() , "login_qq_click");
                break;
            case R.id.sina_login:
                progressDialog.show();
                sinaWeiBoLogin();
                MobclickAgent.onEvent(BaseApplication.getInstance() , "login_weibo_click");
                break;
            case R.id.returnBtn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard stays hidden and the title bar's back button and
        // listener are set again each time.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        // An external login app pauses this activity, so a dialog left showing is cancelled on
        // return; a later dismissProgress then finds it not showing and does nothing.
        if(null != progressDialog && progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Only clears WebView cookies through logoutSina; no SDK session is ended here.
     */
    public void logoutSns(){
        logoutSina();
    }

    private void tencentLogin(){
        // Cookies are cleared and the Tencent session logged out before login, so QQ starts a
        // fresh authorization with the get_simple_userinfo scope; results go to
        // TencentLoginListener.
        logoutSns();
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mTencent.logout(this);
        mTencent.login(this, "get_simple_userinfo", new TencentLoginListener());
    }

    private void sinaWeiBoLogin(){
        logoutSns();
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://openapi.baidu.com/social/oauth/2.0/receiver",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,invitation_write");
        // Kept in a field because onActivityResult must hand the Weibo result back to this same
        // handler.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new WeiboLoginListener());
    }

    /**
     * createInstance must precede getInstance on CookieSyncManager. removeAllCookie clears every
     * WebView cookie in the app, not only Weibo ones.
     */
    public void logoutSina() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }

    private void weichatLogin(){
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without the WeChat app installed only a toast is shown and no request is sent.
        if(false == iwxapi.isWXAppInstalled()){
            CommonUtils.showToast(getApplicationContext(), getString(R.string.weichat_uninstall));
        }else{
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // sendReq returns at once; the token later arrives through
            // AppService.WeChatTokenEvent, handled in onEventMainThread.
            req.state = AppConfig.wxAppId;
            iwxapi.sendReq(req);
        }
    }

    /**
     * Guarded so callbacks can call it whether or not the dialog is still showing; any exception
     * from dismiss is ignored.
     */
    protected void dismissProgress() {
        if(null != progressDialog && progressDialog.isShowing()){
            try
            {
                progressDialog.dismiss();
            }catch (Exception e){
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until a Weibo login has started; forwarding the result lets the SDK call
        // WeiboLoginListener.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Either extra, when delivered to the running instance, closes the screen.
        if (intent.getBooleanExtra("jump", false)) {
            finish();
        }
        if (intent.getBooleanExtra("finish", false)) {
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    private void requestSocialLogin(final QQReturnEntity socialEntity)
    {
        // POSTs the credentials as form fields built with an anonymous HashMap subclass. The parse
        // listener runs first, then either the success listener or the error listener.
        final GsonRequest<UserModel> request = new GsonRequest<UserModel>(Request.Method.POST,
                ApiUrls.lotteryBaseUrl + "/v2/user/social_login", UserModel.class, CommonUtils.getRequestHeaders(this),
                new HashMap<String, String>(){{
                    this.put("username", socialEntity.getName());
                    this.put("access_token", socialEntity.getAccess_token());
                    this.put("platform", socialEntity.getPlatform());
                    this.put("open_id",socialEntity.getOpenid());
                    this.put("expire_in",socialEntity.getExpires_in());
                    this.put("password",socialEntity.getPassword());
                }}, new Response.Listener<UserModel>() {
            @Override
            public void onResponse(final UserModel response) {
                handleLoginSuccess(response);
            }

            // Runs after onParse, with a model whose user may be null when the server sent no
            // user.
            private void handleLoginSuccess(UserModel loginModel) {
                dismissProgress();

                UserEntity user = null;

                if (loginModel != null) {
                    user = loginModel.getUser();
                }
                if (user != null)
                {
                    // Clears the stored notification setting to an empty string before saving the
                    // new user.
                    AppPreferences.setNotificationSetting(getApplicationContext(), "");
                    LotteryDbDao.insertUser(getApplicationContext(), user);
                    AppPreferences.setMajorTeam(context, user.getHometeam());
                    AppPreferences.setFollowFlag(context, user.isFollow_flag());
                    EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(user.getHometeam()));
                    if (user.isFollow_flag()) {
                        EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(user.isFollow_flag()));
                    }

                    if (user.getNotify() != null) {
                        // mention, quote and up are strings parsed with Integer.parseInt, so a
                        // non-numeric value throws NumberFormatException. Example: follow 2,
                        // mention "3", quote "0", message 1 gives count 6; up "4" makes totalCount
                        // 10.
                        int count = user.getNotify().getFollow() + Integer.parseInt(user.getNotify().getMention()) + Integer.parseInt(user.getNotify().getQuote()) + user.getNotify().getMessage();
                        int totalCount = count + Integer.parseInt(user.getNotify().getUp());
                        AppPreferences.setNotifyCount(getApplicationContext(), totalCount);
                    }
                    // The screen closes only when a user came back; otherwise the toast below is
                    // shown and the screen stays open.
                    LoginActivity.this.finish();

                } else {
                    CommonUtils.showToast(context, getResources().getString(R.string.login_exception ));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // A null entity means the error could not be parsed, which falls through to the
                // generic login_exception toast.
                ErrorEntity entity = CommonUtils.parseError(error);
                if(entity != null)
                {
                    // Error code 40006 sends the user to SmsVerifyActivity with type 3. The social
                    // credentials, updated with the avatar and nickname from the error params, are
                    // put in a Bundle under "social", and that Bundle is the "social" extra.
                    if(40006 == entity.getErrCode())
                    {
                        Intent intent = new Intent(context,SmsVerifyActivity.class);
                        Bundle extras = new Bundle();
                        socialEntity.setHead(entity.getParams().getAvatar());
                        socialEntity.setName(entity.getParams().getNickname());
                        extras.putSerializable("social", socialEntity);
                        intent.putExtra("social", extras);
                        intent.putExtra("type",3);
                        intent.putExtra(EXTRA_JUMP_WHEN_SUCCESS,jump);
                        context.startActivity(intent);
                    }else {
                        CommonUtils.showToast(context, entity.getMessage());
                    }
                }else {
                    CommonUtils.showToast(context, getResources().getString(R.string.login_exception ));
                }

            }
        }, new GsonRequest.OnParseNetworkResponseListener() {
            @Override
            public Response onParse(NetworkResponse response) {
                Response<UserModel> _response = null;
                try {
                    // Decodes the body with the charset named in the response headers, then maps
                    // it to UserModel with fastjson.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    UserModel loginModel = JSON.parseObject(jsonString, UserModel.class);
                    _response =
                            Response.success(loginModel, HttpHeaderParser.parseCacheHeaders(response));

                    // Only a user with a non-empty access token updates preferences, posts the
                    // events and becomes AppConfig.currentUser; a tokenless response still counts
                    // as success here.
                    if (_response.isSuccess() && _response.result != null && _response.result.getUser()
                            != null && _response.result.getUser().getAccess_token() != null
                            && !_response.result.getUser().getAccess_token().equals(""))
                    {
                        AppPreferences.setMajorTeam(context, _response.result.getUser().getHometeam());
                        AppPreferences.setFollowFlag(context, _response.result.getUser().isFollow_flag());
                        EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(_response.result.getUser().getHometeam()));
                        if (_response.result.getUser().isFollow_flag()) {
                            EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(_response.result.getUser().isFollow_flag()));
                        }
                        AppConfig.currentUser = _response.result.getUser();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Encoding or JSON failures become ParseError, so the error listener runs
                    // instead of the success listener.
                    _response = Response.error(new ParseError(e));
                } catch (JSONException je)
                {
                    je.printStackTrace();
                    _response = Response.error(new ParseError(je));
                }
                return _response;
            }
        });

        addRequest(request);
    }

    @Override
    public boolean needTitleTransparent() {
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; expiresIn is
     * turned into a string by concatenation before the request.
     */
    public void onEventMainThread(AppService.WeChatTokenEvent event)
    {
        qqReturn = new QQReturnEntity();
        qqReturn.setPlatform("wechat");
        qqReturn.setAccess_token(event.accessToken);
        qqReturn.setExpires_in(event.expiresIn + "");
        qqReturn.setOpenid(event.openId);
        requestSocialLogin(qqReturn);
    }

    private class TencentLoginListener implements IUiListener {
        /**
         * org.json getString throws JSONException when a key is missing, so an absent openid or
         * expires_in ends in the catch with a login_exception toast and no request.
         */
        protected void parseTencentResponse(JSONObject response) {
            try {
                qqReturn = new QQReturnEntity();
                qqReturn.setPlatform("qq");
                if(null != response.getString("access_token")){
                    qqReturn.setAccess_token(response.getString("access_token"));
                }else if(null != response.getString("access_key")){
                    qqReturn.setAccess_token(response.getString("access_key"));
                }

                qqReturn.setOpenid(response.getString("openid"));
                qqReturn.setExpires_in(response.getString("expires_in"));

                requestSocialLogin(qqReturn);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                CommonUtils.showToast(context, getResources().getString(R.string.login_exception ));
            }
        }

        @Override
        public void onComplete(Object response) {
            if (response instanceof JSONObject) {

                // Only a JSONObject result is parsed.
                parseTencentResponse((JSONObject)response);
            } else {
                // Any other result just hides the dialog, with no message.
                dismissProgress();
            }
        }

        @Override
        public void onError(UiError e) {
            dismissProgress();
            CommonUtils.showToast(context, getResources().getString(R.string.login_exception ));
        }

        @Override
        public void onCancel() {
            dismissProgress();
            CommonUtils.showToast(context, getResources().getString(R.string.login_cancel ));
        }
    }

    class WeiboLoginListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // The dialog is hidden before the server request, so no progress shows during the
            // social login call on this path.
            dismissProgress();

            qqReturn = new QQReturnEntity();
            qqReturn.setPlatform("weibo");
            // Bundle.getString returns null for a missing key, so access_key is used only when
            // access_token is absent; if both are missing the token stays unset.
            if(null != values.getString("access_token")){
                qqReturn.setAccess_token(values.getString("access_token"));
            }else if(null != values.getString("access_key")){
                qqReturn.setAccess_token(values.getString("access_key"));
            }
            // Weibo supplies no expiry or open id here, so both are sent as empty strings.
            qqReturn.setExpires_in("");
            qqReturn.setOpenid("");

            requestSocialLogin(qqReturn);

        }

        @Override
        public void onCancel() {
            dismissProgress();
            CommonUtils.showToast(context, getResources().getString(R.string.login_cancel ));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            dismissProgress();
            CommonUtils.showToast(context, getResources().getString(R.string.login_exception ));
        }

    }
    }
