/*
 * Handles Xiaomi push callbacks from the MiPush SDK. Pass-through messages are parsed as JSON: a
 * notify type sets the badge count from its content, and red_card or soccer_change types go to
 * CommonUtils.handleMatchEventMessage. A clicked notification opens the target named by an
 * optional url field. A successful register result forwards the new registration ID to AppService
 * when it differs from the stored device ID. Other callbacks only log.
 */
package com.ralvador.lottery.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.ralvador.lottery.helper.PushNotifyManager;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Set only after a successful register command; it is not read back by any other callback
     * here.
     */
    private String mRegId;
    /**
     * Overwritten by each message callback with the latest message content.
     */
    private String mMessage;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context,message);
        LogUtil.logError("MiPushMessageReceiver","onReceiveMessage:" + message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        LogUtil.logError("MiPushMessageReceiver","onReceivePassThroughMessage:" + mMessage);
        if(!TextUtils.isEmpty(mMessage)) {
            try{
                JSONObject jsonObject = new JSONObject(mMessage);
                // A notify message needs both keys, e.g. {"type":"notify","content":"3"} sets the
                // badge to 3; non-numeric content throws NumberFormatException, caught below.
                if(jsonObject.has("type")&&jsonObject.has("content") && "notify".equals(jsonObject.getString("type"))) {
                    String type = jsonObject.getString("type");
                    String content = jsonObject.getString("content");
                    // Type is already "notify" at this point, so in effect this check only guards
                    // against empty content.
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(content)) {
                        PushNotifyManager.setBadgeCount(context,Integer.parseInt(content));
                    }
                } else if (jsonObject.has("type") && (jsonObject.getString("type").equals("red_card") || jsonObject.getString("type").equals("soccer_change"))) {
                    CommonUtils.handleMatchEventMessage(context, mMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        LogUtil.logError("MiPushMessageReceiver","onNotificationMessageClicked:" + mMessage + "   " + Thread.currentThread().getName());
        if(!TextUtils.isEmpty(mMessage)) {
            String url = null;
            try {
                // Malformed JSON is caught and leaves url null instead of aborting the click.
                JSONObject jsonObject = new JSONObject(mMessage);
                if (jsonObject != null && jsonObject.has("url")){
                    url = jsonObject.getString("url");
                }
            } catch (JSONException e1){
                e1.printStackTrace();
            }
            // Called with a null url when the content has no url key or fails to parse; only empty
            // content skips the call.
            PushNotifyManager.openNotificationTarget(context,url);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        LogUtil.logError("MiPushMessageReceiver","onNotificationMessageArrived:" + mMessage);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.logError("MiPushMessageReceiver","onCommandResult:" + message.getCommand());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        LogUtil.logError("MiPushMessageReceiver","onReceiveRegisterResult:"+command);
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty; for a register command
        // this is the registration ID.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // Only a result code of 0 proceeds; any other code leaves mRegId and the device
            // registration unchanged.
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                LogUtil.logError("MiPushMessageReceiver","mipush registerId:"+mRegId);
                String deviceId = AppPreferences.getDeviceId(context);
                // Re-registers only when no device ID is stored or it differs from the new ID, so
                // the same ID delivered again is skipped; 1 marks this as the Mi registration,
                // against 0 from JPush.
                if (TextUtils.isEmpty(deviceId) || !deviceId.equals(mRegId)) {
                    AppService.startRegisterDevice(context,mRegId,1);
                }
            }
        }
    }
}
