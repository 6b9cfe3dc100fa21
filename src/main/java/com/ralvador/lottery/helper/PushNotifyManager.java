/*
 * Sets up push delivery and handles what a notification does. initPush reads the user's setting:
 * when it is explicitly off, the push service is asked to close; otherwise MIUI devices register
 * with MiPush and other devices initialise JPush. For JPush, a custom notification builder is
 * installed whose layout comes from getNotificationLayout. On Lollipop and later, that method
 * compares text colours once and caches the result in AppPreferences. The remaining helpers set
 * the launcher badge and open the screen a notification points to.
 */
package com.ralvador.lottery.helper;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.BaseSplashActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.UserNotificationModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.leethink.badger.BadgerUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushNotifyManager {

    /**
     * 初始化推送
     */
    public static void initPush(Context context) {
        UserNotificationModel userNotice = AppPreferences.getNotificationSetting(context);
        // A missing setting counts as enabled, so a fresh install goes on to register.
        if (userNotice != null && !userNotice.isNotice()){
            //关闭开关停止服务
            AppService.startClosePush(context);
        }
        else {
            if (CommonUtils.isMiui()) {//MIUI，小米推送
                registerMiPush(context);
            } else {//极光推送
                initJPush(context);
            }
        }
    }

    private static void registerMiPush(Context context){
        LogUtil.logInfo("NotifyManager", ("mipush registerId:" + MiPushClient.getRegId(context)));
        MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    public static void initJPush(Context context) {
        JPushInterface.setDebugMode(BaseApplication.debugMode);
        JPushInterface.init(context);

        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context, getNotificationLayout(context), R.id.icon, R.id.title, R.id.text);
        builder.layoutIconDrawable = R.mipmap.ic_launcher;
        builder.statusBarDrawable = R.mipmap.icon_bar;
        //点击后自动取消，并闪灯
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        //自定义通知属性,声音，震动，闪灯
        builder.notificationDefaults = Notification.DEFAULT_SOUND |
                                       Notification.DEFAULT_LIGHTS |
                                       Notification.DEFAULT_VIBRATE;

        // Notifications sent with builder id 1 use this layout, icons and flags.
        JPushInterface.setPushNotificationBuilder(1, builder);

        // While the registration id is empty, nothing is sent to the server here.
        if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(context))) {
            AppService.startRegisterDevice(context, JPushInterface.getRegistrationID(context), 0);
        }
    }

    private static int getNotificationLayout(Context context) {
        int layoutId;
        // Before Lollipop, one fixed layout is used with no colour check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            layoutId = R.layout.notification_custom;
        } else {
            // 0 means no result is stored yet; any other value comes from an earlier run and skips
            // detection.
            int bgCode = AppPreferences.getNotificationType(context);
            if (bgCode == 0) {
                // Builds a default notification only to inflate the system's own content layout
                // and read the colour of its first text view. The custom layout's title colour is
                // then read the same way.
                Notification systemNotify = new NotificationCompat.Builder(context).build();
                View notificationView = LayoutInflater.from(context).inflate(systemNotify.contentView.getLayoutId(), null);
                TextView sysTextView = findFirstTextView(notificationView);
                float [] bgArray = CommonUtils.getColorValues(sysTextView.getTextColors().getDefaultColor());

                TextView customTv = (TextView) LayoutInflater.from(context).inflate(R.layout.notification_custom, null).findViewById(R.id.title);
                float [] textArray = CommonUtils.getColorValues(customTv.getTextColors().getDefaultColor());

                // The first values from getColorValues are compared with 0.5. System above and
                // custom below gives 3 (dark layout); system below and custom above gives 2 (light
                // layout). Any other mix, or a missing value, gives 1 (white background). Example:
                // 0.9 and 0.2 give 3.
                if (bgArray != null && textArray != null && bgArray.length > 0 && textArray.length > 0) {
                    if (bgArray[0] > 0.5F && textArray[0] < 0.5F) {
                        bgCode = 3;
                    } else if (bgArray[0] < 0.5F && textArray[0] > 0.5F) {
                        bgCode = 2;
                    } else {
                        bgCode = 1;
                    }

                }else {
                    bgCode = 1;
                }
                // Stored so that later calls skip the inflation and comparison.
                AppPreferences.setNotificationType(context, bgCode);
            }
            if (bgCode == 3) {
                layoutId = R.layout.notification_dark;
            } else if (bgCode == 2) {
                layoutId = R.layout.notification_light;
            } else {
                layoutId = R.layout.notification_white_bg;
            }
        }

        return layoutId;
    }

    /**
     * 递归找到一个TextView
     */
    private static TextView findFirstTextView(View systemView) {
        // Searches depth-first in child order and returns the first TextView reached, or null when
        // the tree has none.
        if (systemView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) systemView;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView sysTv = findFirstTextView(viewGroup.getChildAt(i));
                if (sysTv != null) {
                    return sysTv;
                }
            }
        } else if (systemView instanceof TextView) {
            return ((TextView) systemView);
        }
        return null;
    }

    public static void setBadgeCount(Context context, int badgeNumber) {
        // Depending on BaseApplication.isMainProcessExit, the count goes either through AppService
        // or straight to BadgerUtils.
        if(BaseApplication.isMainProcessExit(context)) {
            AppService.startNotifyMessageCount(context, badgeNumber);
        } else {
            BadgerUtils.applyBadgeCount(context, badgeNumber);
        }
    }

    /**
     * 打开推送目的地
     */
    public static void openNotificationTarget(Context context, String url) {
        Intent dhIntent;

        // Empty or unmatched URLs open the splash activity. A URL whose lower-cased form starts
        // with the prefix below opens through ACTION_VIEW and also carries the URL as the
        // new_msg_type extra.
        if(TextUtils.isEmpty(url)){
            dhIntent = new Intent(context, BaseSplashActivity.class);
        }
        else if(url.toLowerCase().startsWith("xiaohongdan")){
            dhIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            dhIntent.putExtra("new_msg_type", url);
        }else{
            dhIntent = new Intent(context, BaseSplashActivity.class);
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context, and every path
        // marks the intent with the Notifi extra.
        dhIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dhIntent.putExtra("Notifi", true);
        context.startActivity(dhIntent);
    }
}
