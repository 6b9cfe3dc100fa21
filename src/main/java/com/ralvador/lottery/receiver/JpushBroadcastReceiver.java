/*
 * Dispatches JPush broadcasts by intent action. A registration broadcast hands the current JPush
 * registration ID to AppService.startRegisterDevice. A custom message can carry a numeric badge
 * count as its message text, and a JSON extra whose red_card or soccer_change type is passed on to
 * CommonUtils.handleMatchEventMessage. Notification arrival and opening both read an optional url
 * from the JSON extra and report a push point to AppService as RECEIVED or OPENED; opening also
 * routes the user through PushNotifyManager.openNotificationTarget. Parse failures are printed and
 * swallowed, so one bad field does not stop the remaining steps.
 */
package com.ralvador.lottery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.helper.PushNotifyManager;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.leethink.badger.BadgerUtils;

import org.json.JSONObject;

public class JpushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        LogUtil.logError("JpushBroadcastReceiver","onReceive:"+intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String registrationId = JPushInterface.getRegistrationID(context);
            // Passes 0 as the last argument, where the Mi receiver passes 1 for its own
            // registration ID.
            AppService.startRegisterDevice(context,registrationId,0);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The message text and the extra are checked independently, so a single broadcast can
            // update the badge and also forward a match event.
            if (bundle.containsKey(JPushInterface.EXTRA_MESSAGE)) {
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                LogUtil.logError("JpushBroadcastReceiver","message:"+message);
                try{
                    // The message text must be a plain integer, e.g. "5" gives a count of 5; any
                    // other text throws NumberFormatException, which is caught below, and no badge
                    // is set.
                    int c = Integer.parseInt(message);
                    // The result of isMainProcessExit decides whether the count is sent through
                    // AppService or written straight to the launcher badge.
                    if (BaseApplication.isMainProcessExit(context)) {
                        AppService.startNotifyMessageCount(context,c);
                    } else {
                        BadgerUtils.setBadgeCount(context, c);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
                try {
                    String mEXTRA_EXTRA = bundle.getString(JPushInterface.EXTRA_EXTRA);
                    JSONObject jsonObject = new JSONObject(mEXTRA_EXTRA);
                    // The has check keeps getString from throwing on a missing key; only the two
                    // match-event types are forwarded, and they carry the raw extra string, not
                    // the parsed object.
                    if (jsonObject.has("type") && (jsonObject.getString("type").equals("red_card") || jsonObject.getString("type").equals("soccer_change")) ) {
                        CommonUtils.handleMatchEventMessage(context, mEXTRA_EXTRA);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            String url = null;
            if (!TextUtils.isEmpty(extra)) {
                try {
                    // Uses fastjson here, unlike the org.json parser above; only its JSONException
                    // is caught, leaving url null.
                    com.alibaba.fastjson.JSONObject obj = JSON.parseObject(extra);
                    if (obj != null && obj.containsKey("url")){
                        url = obj.getString("url");
                    }
                } catch (JSONException e1){
                    e1.printStackTrace();
                }
            }
            // The arrival is reported even when the extra is empty or has no url, in which case
            // url is null.
            AppService.startReportPushPoint(context, "RECEIVED", url,msgId,0);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            String url = null;
            if(!TextUtils.isEmpty(extra)){
                try {
                    com.alibaba.fastjson.JSONObject obj = JSON.parseObject(extra);
                    if (obj != null && obj.containsKey("url")){
                        url = obj.getString("url");
                    }
                } catch (JSONException e1){
                    e1.printStackTrace();
                }
                // Routing and reporting both sit inside the non-empty check, so an opened
                // notification without an extra is neither routed nor reported.
                PushNotifyManager.openNotificationTarget(context,url);
                AppService.startReportPushPoint(context, "OPENED", url,msgId,0);
            }
        } else {
            // Any other JPush action is only logged.
            LogUtil.logDebug("JpushBroadcastReceiver", "Unhandled intent - " + intent.getAction());
        }
    }
}
