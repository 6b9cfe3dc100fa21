package com.ralvador.lottery;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.android.volley.RequestQueue;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.chat.ChatConversationHelper;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.FavModel;
import com.ralvador.lottery.util.EmojiCategoryLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseApplication extends Application {
    public static BaseApplication appInstance;
    public static boolean debugMode;
    public static boolean debugOnLaunch;

    /** 主页面状态: 0 未打开, 1 前台, 2 后台. */
    private static int pendingCount;
    private static final Set<String> readNewsIds = Collections.synchronizedSet(new HashSet<String>());

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        debugOnLaunch = debugMode;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConfig.currentIndex = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiUrls.init(this);
        initImageLoader(this);
        Fresco.initialize(this);
        // 聊天室收到的消息交给打开的聊天页面
        AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
                EventBus.getDefault().post(new ChatConversationHelper.PendingMessage(message, conversation.getConversationId(), client.getClientId()));
            }
        });
    }

    public static BaseApplication getInstance() {
        return appInstance;
    }

    public static Context getAppContext() {
        return appInstance.getApplicationContext();
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new File(getCacheDir(), "volley"));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? getClass().getName() : tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public void cancelAll(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static void clearVolleyCache() {
        appInstance.getRequestQueue().getCache().clear();
    }

    public static ImageLoader getImageLoader(Context context) {
        return ImageLoader.getInstance();
    }

    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** 已读新闻 */
    public static void loadNewsReadIds(Context context) {
        List<Integer> ids = LotteryDbDao.getIdRecords(context);
        if (ids != null) {
            for (Integer id : ids) {
                readNewsIds.add(String.valueOf(id));
            }
        }
    }

    public static boolean isNewsRead(Object id) {
        return id != null && readNewsIds.contains(String.valueOf(id));
    }

    /** 打开新闻后记为已读 */
    public static void removeNewsRead(Context context, Object id) {
        String key = String.valueOf(id);
        if (id != null && readNewsIds.add(key)) {
            try {
                LotteryDbDao.insertIdRecord(context, Integer.parseInt(key));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /** 关注的比赛, 取自数据库; 数据库变动后 AppContentProvider 清空 AppConfig.favorites */
    public static boolean isFavourite(Object id) {
        if (AppConfig.favorites == null) {
            AppConfig.favorites = LotteryDbDao.getFavs(appInstance);
        }
        if (id == null || AppConfig.favorites == null) {
            return false;
        }
        for (FavModel model : AppConfig.favorites) {
            if (String.valueOf(id).equals(model.id)) {
                return true;
            }
        }
        return false;
    }

    /** 表情 */
    public static void setEmojiText(TextView textView, CharSequence text) {
        EmojiCategoryLoader.getInstance().setEmojiText(textView, text);
    }

    public static CharSequence getEmojiText(String text, int textSize) {
        return EmojiCategoryLoader.getInstance().applyEmojiSpans(text, textSize);
    }

    /** 表情别名对应的大表情文件, 不是表情时为 null */
    public static String convertEmojiText(String alias) {
        return EmojiCategoryLoader.getInstance().getStickerFile(alias);
    }

    public static void refreshEmojiCache() {
        EmojiCategoryLoader.getInstance().loadEmojis();
    }

    public static void setPendingCount(int count) {
        pendingCount = count;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    /** 推送进程中判断主进程是否已退出 */
    public static boolean isMainProcessExit(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void clearUserData() {
        AppConfig.currentUser = null;
        AppConfig.favorites = null;
    }

    /** 用户信息变化, refresh 为 true 时登录的用户变了 */
    public static class RefreshEvent {
        public boolean refresh;

        public RefreshEvent(boolean refresh) {
            this.refresh = refresh;
        }
    }

    /** 比赛有变化: 关注或取消关注, 比分推送 */
    public static class MatchChangeEvent {
        public long matchId;

        public MatchChangeEvent(long matchId) {
            this.matchId = matchId;
        }
    }

    public static class MatchInsertEvent {
        public long matchId;

        public MatchInsertEvent(long matchId) {
            this.matchId = matchId;
        }
    }

    public static class MatchDeleteEvent {
        public long matchId;

        public MatchDeleteEvent(long matchId) {
            this.matchId = matchId;
        }
    }

    public static class PlaceholderEvent {
    }
}
