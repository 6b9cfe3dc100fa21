/*
 * Loads the device's goal and red-card notification settings and lets the user toggle them. A GET
 * request fetches a JSON array of settings; the raw text is cached in AppPreferences and each
 * element is parsed into a NotifySettingModel in mList. setData then ticks the six check boxes
 * through setDataCommonCode, falling back to cached text when nothing was fetched, and only
 * afterwards attaches the change listeners. Each toggle edits the shared goal or red-card model
 * and POSTs both models back, and onDestroy writes the final list (or all-on defaults) to the
 * preference store.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.NotifySettingModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 通知设置（进球、红牌）
 */
public class NotifySettingActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "NotifySettingActivity";
    /**
     * Goal check boxes mirror the sound, shake and tip fields of mGoalsModel; a box is ticked
     * exactly when its field equals 1.
     */
    private CheckBox mGoalsNotifyVoice, mGoalsNotifyShake, mGoalsNotifyWindow;
    /**
     * Red-card check boxes mirror the same three fields of mRedCardModel.
     */
    private CheckBox mRedcardNotifyVoice, mRedcardNotifyShake, mRedcardNotifyWindow;

    /**
     * Stays null until setDataCommonCode finds an entry whose type is "Goal"; while null, goal
     * toggles change only the UI.
     */
    private NotifySettingModel mGoalsModel;// 进球通知设置
    /**
     * Set to the last non-null entry whose type is not "Goal", so an entry with a null or unknown
     * type also lands here.
     */
    private NotifySettingModel mRedCardModel;// 红牌通知设置

    /**
     * Entries parsed from the server or cache; requestUpdate replaces its contents with exactly
     * the goal and red-card models, in that order.
     */
    private List<NotifySettingModel> mList = new ArrayList<NotifySettingModel>();
    private LinearLayout mNotifyScopeLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, NotifySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nofity_setting);
        initView();
    }

    private void initView() {
        mTitleView.setTitle(getString(R.string.notify_setting));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });

        mGoalsNotifyVoice = (CheckBox) findViewById(R.id.goals_notify_voice);
        mGoalsNotifyShake = (CheckBox) findViewById(R.id.goals_notify_shake);
        mGoalsNotifyWindow = (CheckBox) findViewById(R.id.goals_notify_window);

        mRedcardNotifyVoice = (CheckBox) findViewById(R.id.redcard_notify_voice);
        mRedcardNotifyShake = (CheckBox) findViewById(R.id.redcard_notify_shake);
        mRedcardNotifyWindow = (CheckBox) findViewById(R.id.redcard_notify_window);

        mNotifyScopeLayout = (LinearLayout) findViewById(R.id.layout_notify_scope);
        mNotifyScopeLayout.setOnClickListener(this);

        // The settings request is sent once per creation; the check boxes stay unticked and have
        // no listeners until a response or error reaches setData.
        request();
    }

    /**
     * 请求通知设置
     */
    private void request() {
        StringRequest request = new StringRequest(Request.Method.GET,
                ApiUrls.lotteryBaseUrl + "/v2/device/config",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.logDebug(TAG, "response:" + response);
                        // An empty body skips both caching and setData, so no listeners are
                        // attached and toggles are never sent.
                        if (!TextUtils.isEmpty(response)) {
                            // 写入sp本地数据
                            AppPreferences.setNotifySetting(NotifySettingActivity.this, response);
                            try {
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is re-read as a string and parsed with
                                    // fastjson; a malformed element aborts the loop and the catch
                                    // below skips setData.
                                    NotifySettingModel item = JSON.parseObject(array.getString(i).toString(), NotifySettingModel.class);
                                    mList.add(item);
                                }
                                setData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Starts from a generic failure text and replaces it only when the error
                        // body parses to an ErrorEntity with a non-empty message.
                        String msg = NotifySettingActivity.this.context.getString(R.string.threadl_failed);
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            try {
                                ErrorEntity entity = JSON.parseObject(new String(volleyError.networkResponse.data), ErrorEntity.class);
                                msg = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : msg;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        CommonUtils.showToast(NotifySettingActivity.this.context, msg);
                        // Even on failure, setData runs so the UI can be filled from the cached
                        // settings.
                        setData();
                    }
                }
        );
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    /**
     * 设置数据
     */
    private void setData() {

        // mList is non-empty only when the network response was parsed; otherwise the cached text
        // is parsed the same way.
        if (!mList.isEmpty()) {
            setDataCommonCode();
        } else {
            // 列表为空时，取SP中缓存的配置
            String setting = AppPreferences.getNotificationSettingText(this);
            if (!TextUtils.isEmpty(setting)) {
                try {
                    JSONArray array = new JSONArray(setting);
                    for (int i = 0; i < array.length(); i++) {
                        NotifySettingModel item = JSON.parseObject(array.getString(i).toString(), NotifySettingModel.class);
                        mList.add(item);
                    }
                    // If the cached text is empty or fails to parse, the models stay null and
                    // every listener below becomes a no-op.
                    setDataCommonCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 进球语音播报
        mGoalsNotifyVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked writes 1 and unchecked writes 0; every toggle sends the full settings of
                // both types, not just the changed field.
                if (null != mGoalsModel) {
                    if (isChecked) {
                        mGoalsModel.sound = 1;
                    } else {
                        mGoalsModel.sound = 0;
                    }
                    requestUpdate();
                }
            }
        });

        // 进球震动
        mGoalsNotifyShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != mGoalsModel) {
                    if (isChecked) {
                        mGoalsModel.shake = 1;
                    } else {
                        mGoalsModel.shake = 0;
                    }
                    requestUpdate();
                }
            }
        });

        // 进球弹窗
        mGoalsNotifyWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != mGoalsModel) {
                    if (isChecked) {
                        mGoalsModel.tip = 1;
                    } else {
                        mGoalsModel.tip = 0;
                    }
                    requestUpdate();
                }
            }
        });

        // 红牌语音播报
        mRedcardNotifyVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != mRedCardModel) {
                    if (isChecked) {
                        mRedCardModel.sound = 1;
                    } else {
                        mRedCardModel.sound = 0;
                    }
                    requestUpdate();
                }
            }
        });

        // 红牌震动
        mRedcardNotifyShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != mRedCardModel) {
                    if (isChecked) {
                        mRedCardModel.shake = 1;
                    } else {
                        mRedCardModel.shake = 0;
                    }
                    requestUpdate();
                }
            }
        });

        // 红牌弹窗
        mRedcardNotifyWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != mRedCardModel) {
                    if (isChecked) {
                        mRedCardModel.tip = 1;
                    } else {
                        mRedCardModel.tip = 0;
                    }
                    requestUpdate();
                }
            }
        });
    }

    private void setDataCommonCode() {
        // Walks every entry; with duplicates the last matching one wins, e.g. two "Goal" entries
        // leave mGoalsModel pointing at the second.
        for (int i = 0; i < mList.size(); i++) {
            if (null != mList.get(i)) {
                if (!TextUtils.isEmpty(mList.get(i).type) && "Goal".equals(mList.get(i).type)) {
                    mGoalsModel = mList.get(i);

                    // 进球语音开关
                    if (1 == mGoalsModel.sound) {
                        mGoalsNotifyVoice.setChecked(true);
                    } else {
                        mGoalsNotifyVoice.setChecked(false);
                    }
                    // 进球震动开关
                    if (1 == mGoalsModel.shake) {
                        mGoalsNotifyShake.setChecked(true);
                    } else {
                        mGoalsNotifyShake.setChecked(false);
                    }
                    // 进球弹窗开关
                    if (1 == mGoalsModel.tip) {
                        mGoalsNotifyWindow.setChecked(true);
                    } else {
                        mGoalsNotifyWindow.setChecked(false);
                    }
                } else {
                    mRedCardModel = mList.get(i);

                    // 红牌语音开关
                    if (1 == mRedCardModel.sound) {
                        mRedcardNotifyVoice.setChecked(true);
                    } else {
                        mRedcardNotifyVoice.setChecked(false);
                    }
                    // 红牌震动开关
                    if (1 == mRedCardModel.shake) {
                        mRedcardNotifyShake.setChecked(true);
                    } else {
                        mRedcardNotifyShake.setChecked(false);
                    }
                    // 红牌弹窗开关
                    if (1 == mRedCardModel.tip) {
                        mRedcardNotifyWindow.setChecked(true);
                    } else {
                        mRedcardNotifyWindow.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * 更新设置数据
     */
    private void requestUpdate() {

        // Nothing is sent until both models exist, since the payload always carries both.
        if (null != mGoalsModel && null != mRedCardModel) {
            // Rebuilding mList drops any extra entries the server returned, leaving exactly [goal,
            // red card].
            mList.clear();
            mList.add(mGoalsModel);
            mList.add(mRedCardModel);

            StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/v2/device/update/config", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // A successful response is ignored; only failures are reported to the user.
                    if (!TextUtils.isEmpty(response)) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String msg = NotifySettingActivity.this.context.getString(R.string.threadl_failed);
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        try {
                            ErrorEntity entity = JSON.parseObject(new String(volleyError.networkResponse.data), ErrorEntity.class);
                            msg = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : msg;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    CommonUtils.showToast(NotifySettingActivity.this.context, msg);
                }
            });

            // 把List转换为Json串集合
            Gson gson = new Gson();

            Map<String, String> mParams = new HashMap<String, String>();

            // The list is serialized with Gson into one form field named "data", a JSON array of
            // the two models.
            mParams.put("data", gson.toJson(mList).toString());

            request.setParams(mParams);
            request.setHeaders(CommonUtils.getRequestHeaders(context));
            addRequest(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 如果红牌、进球对象为空，写入默认设置
        if (null == mGoalsModel && null == mRedCardModel
                && TextUtils.isEmpty(AppPreferences.getNotificationSettingText(this))) {
            // Default goal settings have every switch on (1).
            mGoalsModel = new NotifySettingModel();
            mGoalsModel.type = "Goal";
            mGoalsModel.shake = 1;
            mGoalsModel.sound = 1;
            mGoalsModel.tip = 1;

            // The red-card default has all switches on but no type set, leaving type at the
            // model's own default.
            mRedCardModel = new NotifySettingModel();
            mRedCardModel.shake = 1;
            mRedCardModel.sound = 1;
            mRedCardModel.tip = 1;

            mList.clear();
            mList.add(mGoalsModel);
            mList.add(mRedCardModel);

            Gson gson = new Gson();
            AppPreferences.setNotifySetting(context, gson.toJson(mList).toString());
        }

        // 将最终设置参数写入sp
        if (!mList.isEmpty()) {
            Gson gson = new Gson();
            AppPreferences.setNotifySetting(context, gson.toJson(mList).toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_notify_scope:
                // The notify-scope row opens a separate settings screen.
                NotifyScopeSettingActivity.start(context);
                break;

            default:
                break;
        }
    }
}
