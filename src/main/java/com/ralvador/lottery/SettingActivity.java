/*
 * Settings screen: it binds local preference toggles (picture mode, message, night mode, font
 * size), push switches that are saved on the server, version and cache actions, sharing, language
 * change and logout. initView wires every widget once from onCreate and registers the activity on
 * the default EventBus, and onDestroy unregisters it. The shared dialog field holds whichever
 * progress dialog run or requestSetNotification showed last, and their completion handlers cancel
 * it. In debug launches a hidden line-switcher popup rewrites the static ApiUrls base URLs and
 * stores them in preferences, and a two-finger downward swipe opens DebugActivity. A language
 * change recreates the activity and is reported to the caller through finish.
 */
package com.ralvador.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.fragment.RightSlidingMenuFragment;
import com.ralvador.lottery.model.AppInfo;
import com.ralvador.lottery.model.UserNotificationModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.RecommendDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the click listener for the row layouts and the logout button wired in initView; the
 * checkboxes, radio group and popup use their own listeners.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public request and result codes; the language result code is set in finish only when
     * mIsLanguageChanged is true.
     */
    public static int RESULT_CODE_SETTING_REQUEST_CODE = 0x2001;//设置
    public static int RESULT_CODE_SETTING_RESPONSE_LANGUAGE_CODE = 0x2002;//设置 语言返回

    private TextView tvVersion;
    private Dialog dialog;
    /**
     * App preferences, fetched in onCreate before initView, which reads the msg flag from them.
     */
    SharedPreferences prefs;
    CheckBox atCheckbox;
    CheckBox replyCheckbox;
    CheckBox nightDisturbCheckbox;
    CheckBox wifiChange;
    CheckBox night_change, msgChange;
    CheckBox systemPushCheckbox;
    /**
     * Created on the first line-switch click and reused afterwards, so the radio selection and
     * typed URL are kept between openings.
     */
    private PopupWindow popupWindows;
    RadioGroup radioGroup;
    ImageView version_new;
    LinearLayout version_up;
    View changLine;
    private TextView pushDetailTextView;
    RadioButton user_defined, test, beta, api, spareButton, testa, testb, testc, testd, teste, test1;
    RadioGroup radio_group;
    EditText user_line;
    Button comfirm;
    private TextView mTvCleanCache;
    private boolean mIsFromLoginPage = false; //是否是从用户登录页面进来的，如果是直接启动用户二维码页面
    private boolean mIsLanguageChanged = false; //是否切换了语言，如果是，则直接重新创建activity
    /**
     * Base URLs chosen in the line-switcher popup; they keep their values between confirms, and an
     * empty or null value is replaced by a fallback when confirm is pressed.
     */
    private String mApiUrl;
    private String mMallUrl;
    private String mFeedUrl;
    private String mStatUrl;
    private String mDapUrl;
    private String mLotteryApiUrl;
    private LinearLayout mLlLoginWeb;
    private LinearLayout mLlAbout;
    private LinearLayout mLlEvaluate;
    private LinearLayout mLlRecommend;
    private LinearLayout mLLLanguage;
    private LinearLayout mLLNotifySetting;
    private TextView mLineText;
    private Button mBtLogout;
    private View trafficLayout;
    private TextView trafficTextView;
    /**
     * Environment groups for the line switcher: each group has API, mall, dap, feed, stat and
     * lottery hosts, and the confirm handler copies one group into ApiUrls.
     */
    private final String API = "https://api-lottery.appserver.example";
    private final String BETA_API = "https://beta-api-lottery.appserver.example";
    private final String TEST_API = "https://test-api-lottery.appserver.example";
    private final String TEST1_API = "https://test-api-lottery.appserver.example";
    private final String TEST_A_API = "https://test-a-api.appserver.example";
    private final String TEST_B_API = "https://test-b-api.appserver.example";
    private final String TEST_C_API = "https://test-c-api.appserver.example";
    private final String TEST_D_API = "https://test-d-api.appserver.example";
    private final String TEST_E_API = "https://test-e-api.appserver.example";

    private final String MALL = "https://mall.appsite.example/api/";
    private final String BETA_MALL = "https://beta-mall.appsite.example/api/";
    private final String TEST_MALL = "https://test-mall.appsite.example/api/";
    private final String TEST1_MALL = "https://test1-mall.appsite.example/api/";

    private final String DAP = "https://dap.appsite.example/";
    private final String BETA_DAP = "https://beta-dap.appsite.example/";
    private final String TEST_DAP = "https://test-dap.appsite.example/";
    private final String TEST1_DAP = "https://beta-dap.appsite.example/";

    private final String FEED = "https://feed.appsite.example/";
    private final String STAT = "https://stat.appsite.example/";
    private final String BETA_FEED = "https://beta-feed.appsite.example/";
    private final String BETA_STAT = "https://beta-stat.appsite.example/";
    private final String TEST_FEED = "https://test-feed.appsite.example/";
    private final String TEST_STAT = "https://test-stat.appsite.example/";
    private final String TEST1_FEED = "https://test1-feed.appsite.example/";
    private final String TEST1_STAT = "https://test1-stat.appsite.example/";

    private final String TEST1_LOTTERY = "https://test1-n.lotteryhost.example";
    private final String BETA_LOTTERY = "https://beta-n.lotteryhost.example";
    private final String LOTTERY = "https://n.lotteryhost.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because every findViewById call there resolves
        // against activity_setting.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        prefs = AppPreferences.getAppPreferences(getApplicationContext());
        initView();
        // After recreate following a language change, the saved flag is restored so that finish
        // still reports the change to the caller.
        if (savedInstanceState != null) {
            mIsLanguageChanged = savedInstanceState.getBoolean("is_language_changed", false);
        }
    }


    float x0, y0;// 第一个手指放下的x0,y0坐标点
    /**
     * Second finger's position, recorded at the same moment as x0 and y0 for the swipe gesture in
     * initView.
     */
    float x1, y1;

    /**
     * Looks up and wires every view. Listeners are mostly attached before the initial setChecked
     * calls, so the visibility listeners run for the restored state, while the click listeners,
     * which send server requests, fire only on user taps.
     */
    private void initView() {
        mLlLoginWeb = (LinearLayout) findViewById(R.id.ll_login_web);
        mLlAbout = (LinearLayout) findViewById(R.id.ll_about);
        mLlEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        mLlRecommend = (LinearLayout) findViewById(R.id.ll_recommend);
        mLLLanguage = (LinearLayout) findViewById(R.id.ll_language);
        mLLNotifySetting = (LinearLayout) findViewById(R.id.layout_notify_setting);
        mBtLogout = (Button) findViewById(R.id.bt_logout);
        mLlLoginWeb.setOnClickListener(this);
        mLlAbout.setOnClickListener(this);
        mLlEvaluate.setOnClickListener(this);
        mLlRecommend.setOnClickListener(this);
        mLLLanguage.setOnClickListener(this);
        mLLNotifySetting.setOnClickListener(this);
        mBtLogout.setOnClickListener(this);
        wifiChange = (CheckBox) findViewById(R.id.wifi_change);
        mTvCleanCache = (TextView) findViewById(R.id.tv_clean_cache);

        // The state is set before the listener is attached, so restoring it does not write the
        // preference back.
        wifiChange.setChecked(AppPreferences.isPicMode(this));
        wifiChange.setOnCheckedChangeListener(new WifiChangeListener());
        changLine = findViewById(R.id.chang_line);
        trafficLayout = findViewById(R.id.traffic_layout);
        trafficTextView = (TextView) findViewById(R.id.traffic_text);
        // Debug launches only: show the line-switcher row and the traffic counters; otherwise both
        // are hidden.
        if (BaseApplication.debugOnLaunch) {
            changLine.setVisibility(View.VISIBLE);
            changLine.setOnClickListener(this);
            try {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), 0);
                // Counts bytes received and sent by this app's uid and divides them by 1024 with
                // integer division, so 5,000,000 bytes shows as 4882 KB.
                long rxTotal = TrafficStats.getUidRxBytes(info.uid) / 1024;
                long txTotal = TrafficStats.getUidTxBytes(info.uid) / 1024;
                trafficTextView.setText("↓" + rxTotal + " KB" + "\n" + "↑" + txTotal + " KB");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            changLine.setVisibility(View.GONE);
            trafficLayout.setVisibility(View.GONE);
        }
        mLineText = (TextView) findViewById(R.id.line_text);
        // Shows the current API and mall base URLs on two lines; the confirm handler in
        // initPopwindow rewrites this text after a switch.
        mLineText.setText(ApiUrls.lotteryBaseUrl + getString(R.string.newline) + ApiUrls.mallBaseUrl);
        msgChange = (CheckBox) findViewById(R.id.msg_change);
        // msg defaults to true when it was never saved; MsgChangeListener writes the same key.
        msgChange.setChecked(prefs.getBoolean("msg", true));
        msgChange.setOnCheckedChangeListener(new MsgChangeListener());
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        // If the package lookup fails, the label shows an empty version name and versionCode stays
        // 0.
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = pkgInfo.versionName;
            versionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        tvVersion = (TextView) findViewById(R.id.version);
        tvVersion.setText(getString(R.string.version) + versionName);
        night_change = (CheckBox) findViewById(R.id.night_change);

        // Set before NightModeChangeListener is attached, so restoring the state does not call
        // night or day on start.
        if (!AppPreferences.isNightMode(this))
            night_change.setChecked(false);
        else
            night_change.setChecked(true);
        night_change.setOnCheckedChangeListener(new NightModeChangeListener());
        version_new = (ImageView) findViewById(R.id.version_new);
        version_up = (LinearLayout) findViewById(R.id.version_up);
        // The new-version mark shows only when the stored newest_version_code is higher than the
        // installed code. With no stored value the default 0 keeps it hidden; installed 41 against
        // stored 42 shows it.
        if (versionCode < AppPreferences.getAppPreferences(getApplicationContext()).getInt("newest_version_code", 0)) {
            version_new.setVisibility(View.VISIBLE);
        } else {
            version_new.setVisibility(View.GONE);
        }


        version_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the zeroed check timestamp is stored before the
                // version check service is started with true.
                AppPreferences.getAppPreferences(getApplicationContext())
                        .edit()
                        .putLong("check_version_timestamp", 0)
                        .commit();
                AppService.startCheckVersion(SettingActivity.this, true);
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        // RadioGroup.check takes a view id, so the stored factors 150, 115 and 75 select the
        // buttons with ids 0, 1 and 2, the same numbers onCheckedChangeListener maps back. Any
        // other stored factor leaves nothing checked. The listener is attached first, so this
        // check also writes the same factor back.
        switch (AppPreferences.getFontSize(this)) {
            case 75:
                radioGroup.check(2);
                break;
            case 115:
                radioGroup.check(1);
                break;
            case 150:
                radioGroup.check(0);
                break;
            default:
                break;
        }
        // Needed for the onEventMainThread handlers to receive events; paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        systemPushCheckbox = (CheckBox) findViewById(R.id.system_push);
        atCheckbox = (CheckBox) findViewById(R.id.at_me_checkbox);
        replyCheckbox = (CheckBox) findViewById(R.id.replyme_checkbox);
        nightDisturbCheckbox = (CheckBox) findViewById(R.id.night_disturb);
        pushDetailTextView = (TextView) findViewById(R.id.push_detail);

        // Server notification flags cached in preferences; a default model is used when none is
        // stored.
        UserNotificationModel notificationModel = AppPreferences.getNotificationSetting(getApplicationContext());
        if (notificationModel == null) {
            notificationModel = new UserNotificationModel();
        }
        // Without a cached user only the system push switch works: the mention, reply and
        // night-disturb controls are disabled, and the detail text asks the user to log in.
        if (LotteryDbDao.getCachedUser(getApplicationContext()) == null) {
            findViewById(R.id.at_me_text).setEnabled(false);
            findViewById(R.id.reply_me_text).setEnabled(false);
            findViewById(R.id.night_disturb_title).setEnabled(false);
            atCheckbox.setEnabled(false);
            replyCheckbox.setEnabled(false);
            nightDisturbCheckbox.setEnabled(false);
            pushDetailTextView.setEnabled(false);
            pushDetailTextView.setText(getString(R.string.setting_receive_some_message_after_login));
            // onCheckedChanged runs for user taps and for programmatic setChecked, including the
            // rollback in requestSetNotification, so the sub-options layout always follows the
            // switch.
            systemPushCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    findViewById(R.id.system_push_layout).setVisibility(systemPushCheckbox.isChecked() ? View.VISIBLE : View.GONE);
                }
            });
            // Click listeners fire only on user taps, after the new state is applied, so the
            // request carries the new value and a programmatic rollback sends no second request.
            systemPushCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSetNotification(systemPushCheckbox, "notice", systemPushCheckbox.isChecked());
                }
            });
            // Applied after both listeners so the layout visibility matches the stored flag;
            // onCheckedChanged fires only if this actually changes the state.
            systemPushCheckbox.setChecked(notificationModel.isNotice());
        } else {
            systemPushCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    findViewById(R.id.system_push_layout).setVisibility(systemPushCheckbox.isChecked() ? View.VISIBLE : View.GONE);
                }
            });
            systemPushCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSetNotification(systemPushCheckbox, "notice", systemPushCheckbox.isChecked());
                }
            });
            systemPushCheckbox.setChecked(notificationModel.isNotice());
            // The night-disturb layout stays visible while mention or reply is checked: checking
            // either one shows it, and unchecking one hides it only when the other is unchecked
            // too.
            atCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b && findViewById(R.id.night_disturb_layout).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.night_disturb_layout).setVisibility(View.VISIBLE);
                    } else if (!b && !replyCheckbox.isChecked() && findViewById(R.id.night_disturb_layout).getVisibility() != View.GONE) {
                        findViewById(R.id.night_disturb_layout).setVisibility(View.GONE);
                    }
                }
            });
            atCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSetNotification(atCheckbox, "mention", atCheckbox.isChecked());
                }
            });
            atCheckbox.setChecked(notificationModel.isMention());
            replyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b && findViewById(R.id.night_disturb_layout).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.night_disturb_layout).setVisibility(View.VISIBLE);
                    } else if (!b && !atCheckbox.isChecked() && findViewById(R.id.night_disturb_layout).getVisibility() != View.GONE) {
                        findViewById(R.id.night_disturb_layout).setVisibility(View.GONE);
                    }
                }
            });
            replyCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSetNotification(replyCheckbox, "reply", replyCheckbox.isChecked());
                }
            });
            replyCheckbox.setChecked(notificationModel.isReply());
            // Toggling night-disturb only re-syncs the system push layout with the system push
            // switch.
            nightDisturbCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    findViewById(R.id.system_push_layout).setVisibility(systemPushCheckbox.isChecked() ? View.VISIBLE : View.GONE);
                }
            });
            nightDisturbCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSetNotification(nightDisturbCheckbox, "silent", nightDisturbCheckbox.isChecked());
                }
            });
            nightDisturbCheckbox.setChecked(notificationModel.isSilent());
        }
        // A two-finger downward swipe anywhere on the page opens DebugActivity.
        findViewById(R.id.parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK removes the pointer-index bits, so down and up events from a second
                // finger match these cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN://当触屏区域有非主点按下
                        x0 = event.getX(0);//获得第一个手指的坐标
                        y0 = event.getY(0);
                        x1 = event.getX(1);//获得第二个手指的坐标
                        y1 = event.getY(1);
                        break;

                    case MotionEvent.ACTION_POINTER_UP://当触屏区域有非主点松开
                        // 判断两个点的坐标，大于某值打开彩蛋
                        if (event.getPointerCount() == 2 && event.getY(1) - y1 > 300 && event.getY(0) - y0 > 300) {
                            Intent intent = new Intent(SettingActivity.this, DebugActivity.class);
                            startActivity(intent);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                // All other events are not consumed, so the normal touch handling of the page
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the default EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title bar is configured on every resume; its left button finishes the activity
        // through finish, so a language change is reported.
        mTitleView.setTitle(getString(R.string.setting));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });

        // mIsFromLoginPage is set when the login-web row sends a logged-out user to LoginActivity.
        // On return after a successful login the flag is cleared first, so CaptureActivity opens
        // only once.
        if (mIsFromLoginPage && CommonUtils.isLogin(getApplicationContext())) {
            mIsFromLoginPage = false;
            Intent intent = new Intent(SettingActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    }

    /**
     * For the clean-cache view it starts the cache clear service, clears the Volley cache through
     * BaseApplication and shows a progress dialog. The dialog stays open until the
     * CacheClearedEvent handler cancels it.
     */
    public void run(View v) {
        switch (v.getId()) {
            case R.id.clean_cache:
                //清除网络缓存
                AppService.startClearCache(this);
                BaseApplication.clearVolleyCache();
                dialog = new ProgressDialog(this);
                dialog.show();
                break;
        }
    }

    /**
     * Builds the full-screen line-switcher popup once. The popup is outside-touchable and
     * focusable, and its half-transparent background dims the page behind it.
     */
    public void initPopwindow() {
        View createAlbumView = getLayoutInflater().inflate(R.layout.change_line, null);

        popupWindows = new PopupWindow(createAlbumView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindows.setOutsideTouchable(true);
        popupWindows.setFocusable(true);
        Drawable drawable = getResources().getDrawable(R.drawable.half_transparent);
        popupWindows.setBackgroundDrawable(drawable);
        radio_group = (RadioGroup) createAlbumView.findViewById(R.id.radio_group);
        api = (RadioButton) createAlbumView.findViewById(R.id.api);
        test = (RadioButton) createAlbumView.findViewById(R.id.test);
        beta = (RadioButton) createAlbumView.findViewById(R.id.beta);
        test1 = (RadioButton) createAlbumView.findViewById(R.id.test1);
        user_defined = (RadioButton) createAlbumView.findViewById(R.id.user_defined);
        user_line = (EditText) createAlbumView.findViewById(R.id.user_line);
        comfirm = (Button) createAlbumView.findViewById(R.id.comfirm);
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies one environment group into the m* fields. user_defined replaces only
                // mApiUrl, so the other five keep what the previous confirm set or fall back
                // below; with no selection nothing changes here.
                switch (radio_group.getCheckedRadioButtonId()) {
                    case R.id.api:
                        mApiUrl = API;
                        mMallUrl = MALL;
                        mFeedUrl = FEED;
                        mStatUrl = STAT;
                        mDapUrl = DAP;
                        mLotteryApiUrl = LOTTERY;
                        break;
                    case R.id.beta:
                        mApiUrl = BETA_API;
                        mMallUrl = BETA_MALL;
                        mFeedUrl = BETA_FEED;
                        mStatUrl = BETA_STAT;
                        mDapUrl = BETA_DAP;
                        mLotteryApiUrl = BETA_LOTTERY;
                        break;
                    case R.id.test:
                        mApiUrl = TEST_API;
                        mMallUrl = TEST_MALL;
                        mFeedUrl = TEST_FEED;
                        mStatUrl = TEST_STAT;
                        mDapUrl = TEST_DAP;
                        mLotteryApiUrl = TEST1_LOTTERY;
                        break;
                    case R.id.test1:
                        mApiUrl = TEST1_API;
                        mMallUrl = TEST1_MALL;
                        mFeedUrl = TEST1_FEED;
                        mStatUrl = TEST1_STAT;
                        mDapUrl = BETA_DAP;
                        mLotteryApiUrl = TEST1_LOTTERY;
                        break;
                    case R.id.user_defined:
                        mApiUrl = user_line.getText().toString();
                        break;
                    default:
                        break;

                }

                // Empty or null values fall back: the API goes to the production API constant and
                // the rest keep the current ApiUrls values. Example: user_defined with an empty
                // field sets mApiUrl to API.
                mApiUrl = TextUtils.isEmpty(mApiUrl) ? API : mApiUrl;
                mMallUrl = TextUtils.isEmpty(mMallUrl) ? ApiUrls.mallBaseUrl : mMallUrl;
                mFeedUrl = TextUtils.isEmpty(mFeedUrl) ? ApiUrls.feedBaseUrl : mFeedUrl;
                mStatUrl = TextUtils.isEmpty(mStatUrl) ? ApiUrls.statBaseUrl : mStatUrl;
                mDapUrl = TextUtils.isEmpty(mDapUrl) ? ApiUrls.dapBaseUrl : mDapUrl;
                mLotteryApiUrl = TextUtils.isEmpty(mLotteryApiUrl) ? ApiUrls.xiaohongdanBaseUrl : mLotteryApiUrl;
                // The ApiUrls fields are static, so requests built after this point, such as
                // requestSetNotification and requestLogout, use the new hosts.
                ApiUrls.lotteryBaseUrl = mApiUrl;
                ApiUrls.mallBaseUrl = mMallUrl;
                ApiUrls.feedBaseUrl = mFeedUrl;
                ApiUrls.statBaseUrl = mStatUrl;
                ApiUrls.dapBaseUrl = mDapUrl;
                ApiUrls.xiaohongdanBaseUrl = mLotteryApiUrl;
                mLineText.setText(mApiUrl + getString(R.string.newline) + mMallUrl);

                // The mall, dap and lottery values are read back from ApiUrls, which by now hold
                // the same values as the matching m* fields.
                AppPreferences.setServerPath(getApplicationContext(), mApiUrl);
                AppPreferences.setMallUrlPath(getApplicationContext(), ApiUrls.mallBaseUrl);
                AppPreferences.setFeedUrlPath(getApplicationContext(), mFeedUrl);
                AppPreferences.setStatUrlPath(getApplicationContext(), mStatUrl);
                AppPreferences.setDapUrlPath(getApplicationContext(), ApiUrls.dapBaseUrl);
                AppPreferences.setLotteryUrlPath(getApplicationContext(), ApiUrls.xiaohongdanBaseUrl);

                // The cached menu timestamp, channel, device id and push-tag init flag were stored
                // while the previous host was active, so they are cleared after the switch.
                AppPreferences.clearMenuLastModify(getApplicationContext());
                AppPreferences.clearChannel(context);
                AppPreferences.clearDeviceId(context);
                AppPreferences.clearAppPushTagsInit(context);
                if (popupWindows != null) {
                    popupWindows.dismiss();
                }
            }
        });

    }

    /**
     * Maps the checked id to a font factor: 0 to 150, 1 to 115 and 2 to 75. Any other id,
     * including -1 when the selection is cleared, stores the default 115.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            int fontFactor = 115;
            switch (i) {
                case 0:
                    fontFactor = 150;
                    break;
                case 1:
                    fontFactor = 115;
                    break;
                case 2:
                    fontFactor = 75;
                    break;
                default:
                    break;
            }
            AppPreferences.setFontSize(getApplicationContext(), fontFactor);

        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_login_web:
                // Logged-out users go to login first; the flag lets onResume open CaptureActivity
                // after they return logged in.
                if (!CommonUtils.isLogin(this)) {
                    mIsFromLoginPage = true;
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, CaptureActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_notify_setting:
                NotifySettingActivity.start(context);
                break;
            case R.id.ll_language:
                intent = new Intent(this, LanguageChangeActivity.class);
                // The result is handled in onActivityResult, which recreates the screen when the
                // language actually changed.
                startActivityForResult(intent, LanguageChangeActivity.LANGUAGE_CHANGE_REQUEST_CODE);
                break;
            case R.id.chang_line:
                // The popup is built on first use; the toast shows the API base URL that is
                // currently active.
                if (popupWindows == null) {
                    initPopwindow();
                }
                CommonUtils.showToast(getApplicationContext(), ApiUrls.lotteryBaseUrl);
                popupWindows.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_recommend:
                showRecommendDialog();
                break;
            case R.id.ll_evaluate:
                try {
                    // market URI for this package; if no installed app can handle it,
                    // startActivity throws and a no-market toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    CommonUtils.showToast(this, getString(R.string.app_rank_no_market));
                }
                break;
            case R.id.ll_about:
                startActivity(NewsDetailActivity.getIntent(SettingActivity.this, 5855L, null, true));
                break;
            case R.id.bt_logout:
                requestLogout();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Reports a language change to the caller whenever the screen closes, including after a
        // recreate, because the flag survives through onSaveInstanceState.
        if (mIsLanguageChanged) {
            setResult(RESULT_CODE_SETTING_RESPONSE_LANGUAGE_CODE);
        }
        super.finish();
    }

    /**
     * Posts key=1 or key=0 to /users/notification while the checkbox already shows the new state.
     * On success the returned notification object replaces the cached settings, and for notice
     * push is opened or closed to match. A parse failure, a missing notification object or a
     * network error flips the checkbox back and shows a toast. An empty body only closes the
     * dialog.
     */
    private void requestSetNotification(final CheckBox checkBox, final String key, boolean checked) {
        StringRequest set = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/users/notification", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.logError("", s);
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getJSONObject throws when the key is missing, so that case ends in the
                        // catch below and takes the rollback path.
                        JSONObject notification = jsonObject.getJSONObject("notification");
                        if (notification != null) {
                            AppPreferences.setNotificationSetting(getApplicationContext(), notification.toString());
                            if (key.equals("notice")) {
                                // Re-read from preferences, so push is closed only when the saved
                                // notice flag is false; a null model opens push.
                                UserNotificationModel model = AppPreferences.getNotificationSetting(getApplicationContext());
                                if (model != null && !model.isNotice()) {
                                    AppService.startClosePush(getApplicationContext());
                                } else {
                                    AppService.startOpenPush(getApplicationContext());
                                }
                            }
                            // The return skips the rollback below; only responses that failed
                            // parsing fall through to it.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Flips the box back to its state before the tap. This fires onCheckedChanged,
                    // which re-syncs the layouts, but not the click listener.
                    checkBox.setChecked(!checkBox.isChecked());
                    CommonUtils.showToast(context, getString(R.string.push_setting_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                checkBox.setChecked(!checkBox.isChecked());
                CommonUtils.showToast(context, getString(R.string.push_setting_failed));
            }
        });
        set.setHeaders(CommonUtils.getRequestHeaders(this));
        // Copied into a final local for the anonymous map initializer, where it becomes "1" or
        // "0".
        final boolean isTrueOrFalse = checked;
        set.setParams(new HashMap<String, String>() {
            {
                put(key, isTrueOrFalse ? "1" : "0");
            }
        });
        addRequest(set);
        // Stored in the shared dialog field that both callbacks above check and cancel.
        dialog = new ProgressDialog(this, false);
        dialog.show();
    }

    /**
     * Called on the main thread after the cache service finishes; it closes the progress dialog
     * opened by run and confirms with a toast.
     */
    public void onEventMainThread(AppService.CacheClearedEvent event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        CommonUtils.showToast(this, getString(R.string.cache_clear));
    }

    public void onEventMainThread(AppInfo info) {
    }

    private String formateFileSize(long size) {
        return Formatter.formatFileSize(this, size);
    }

    /**
     * Shows the share dialog; each button builds its own SDK request with the same title, summary
     * text and link.
     */
    private void showRecommendDialog() {
        final RecommendDialog dialog = new RecommendDialog(this) {
            @Override
            public void onWechatClicked(Dialog dialog, View v) {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(SettingActivity.this, "YOUR_WECHAT_APP_ID");
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = "https://lottery.appserver.example";
                WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                wxMediaMessage.title = SettingActivity.this.getString(R.string.lsmenu_recomend);
                wxMediaMessage.description = SettingActivity.this.getString(R.string.lsmenu_content);
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    Bitmap bmp = BitmapFactory.decodeResource(SettingActivity.this.getResources(), R.drawable.share_icon_little);
                    // The small share icon is encoded as a quality-100 JPEG to form the thumbnail;
                    // the stream is closed in finally even if encoding throws.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    wxMediaMessage.thumbData = byteArrayOutputStream.toByteArray();
                } finally {
                    if (null != byteArrayOutputStream) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id; WXSceneSession
                // sends the link to a chat.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = wxMediaMessage;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
            }

            @Override
            public void onQQClicked(Dialog dialog, View v) {
                Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", SettingActivity.this);
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", SettingActivity.this.getString(R.string.lsmenu_recomend));
                params.putString("summary", SettingActivity.this.getString(R.string.lsmenu_content));
                params.putString("targetUrl", "https://lottery.appserver.example");
                ArrayList<String> imgUrls = new ArrayList<>();
                imgUrls.add("http://img.appsite.example/app/share100.png");
                params.putStringArrayList("imageUrl", imgUrls);
                tencent.shareToQQ(SettingActivity.this, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Prefers the SDK's error message and falls back to the generic
                        // share-failed string when there is none.
                        String str = uiError != null && !TextUtils.isEmpty(uiError.errorMessage) ? uiError.errorMessage : SettingActivity.this.getString(R.string.lsmenu_recomendfailed);
                        CommonUtils.showToast(SettingActivity.this, str);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        };
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed language change clears the cached menu and splash timestamps, expanded
        // group ids and last-modified entries. recreate exists from API 11, so only there is the
        // flag set and the activity rebuilt in the new language.
        if (requestCode == LanguageChangeActivity.LANGUAGE_CHANGE_REQUEST_CODE
                && resultCode == LanguageChangeActivity.LANGUAGE_CHANGE_RESULT_CODE) {
            AppPreferences.clearMenuLastModify(getApplicationContext());
            AppPreferences.clearSplashLastModify(getApplicationContext());
            AppPreferences.setGroupExtendIds(this, null);
            AppPreferences.clearLastModifiedEntries(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mIsLanguageChanged = true;
                this.recreate();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Carries the language flag across recreate; onCreate reads it back under the same key.
        outState.putBoolean("is_language_changed", mIsLanguageChanged);
    }

    /**
     * Sends the logout request with the progress dialog showing. On success it clears local
     * sign-in state and closes the screen; on failure it shows the server's message, or a generic
     * one, and leaves the user signed in.
     */
    private void requestLogout() {
        final ProgressDialog a = new ProgressDialog(context, false);
        a.show();
        StringRequest stringRequest = new StringRequest(ApiUrls.lotteryBaseUrl + "/v2/user/logout", new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                a.cancel();
                // Clears WebView cookies first, then the cached notification settings, user,
                // relationships, major team, at timestamp, IM target, shopping cart rows and the
                // in-memory current user.
                logoutSns(context);

                AppPreferences.setNotificationSetting(getApplicationContext(), "");
                LotteryDbDao.deleteUser(context);
                LotteryDbDao.deleteRelationships(context);
                AppPreferences.setMajorTeam(context, null);
                AppPreferences.setAtLatestModify(getApplicationContext(), "0"); //将At对于的time置空
                AppPreferences.setOpenImTargetId(getApplicationContext(), "");
                LotteryDbDao.deleteShoppingCars(getApplicationContext(), null, null);
                AppConfig.currentUser = null;
                // FollowChangeEvent(false) is posted only when the follow flag was set; the flag
                // is then cleared either way.
                if (AppPreferences.getFollowFlag(context)) {
                    EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(false));
                }
                AppPreferences.setFollowFlag(context, false);
                AppPreferences.setNotifyCount(getApplicationContext(), 0);
                // These events let other screens reset the message count and major team without
                // querying again.
                EventBus.getDefault().post(new RightSlidingMenuFragment.MessageCountChangedEvent());
                EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(null));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                a.cancel();
                // Uses the parsed server message when there is one, otherwise the generic
                // logout-failed string.
                ErrorEntity entity = CommonUtils.parseError(volleyError);
                if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                    CommonUtils.showToast(getApplicationContext(), entity.getMessage());
                } else {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.logout_failed));
                }
            }
        });
        stringRequest.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(stringRequest);
    }

    /**
     * Static, so callers without a SettingActivity instance can sign out of SNS; it currently
     * delegates only to logoutSina.
     */
    public static void logoutSns(Context context) {
        logoutSina(context);
    }

    public static void logoutSina(Context context) {
        // CookieSyncManager.createInstance must run before getInstance; removeAllCookie then
        // clears every WebView cookie of the app.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Stores the picture-mode flag that initView reads back with isPicMode.
     */
    class WifiChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AppPreferences.setPicMode(SettingActivity.this, true);
            } else {
                AppPreferences.setPicMode(SettingActivity.this, false);
            }
        }

    }

    class MsgChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the same msg key that initView reads with a default of true; commit stores it
            // synchronously.
            SharedPreferences prfs = AppPreferences.getAppPreferences(getApplicationContext());
            if (isChecked) {
                prfs.edit().putBoolean("msg", true).commit();
            } else {
                prfs.edit().putBoolean("msg", false).commit();
            }

        }

    }

    //夜间模式的改变监听
    class NightModeChangeListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Stores the mode first, then sets AppConfig.currentPage to the value paired with the mode
         * and calls the activity's night or day method.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AppPreferences.setNightMode(SettingActivity.this, true);
                AppConfig.currentPage = 2;

                SettingActivity.this.night();
            } else {
                AppPreferences.setNightMode(SettingActivity.this, false);
                AppConfig.currentPage = 1;
                SettingActivity.this.day();
            }
        }

    }


}
