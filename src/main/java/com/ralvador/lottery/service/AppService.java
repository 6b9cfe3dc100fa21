/*
 * Runs the app's background jobs as one IntentService. Each static start method packs an action
 * string and extras into an explicit Intent, and onHandleIntent matches that action on the
 * service's single worker thread, one intent at a time, then calls a private worker. Most workers
 * only build a Volley request with the shared request headers and hand it to the application
 * queue, so their listeners finish after onHandleIntent has returned and write results into
 * AppPreferences, the LotteryDbDao database, AppConfig fields or EventBus events. Conditional
 * downloads keep a Last-Modified value in preferences, send it back as If-Modified-Since, and
 * store the new value while the response is parsed. Emoji packages move through a chain: menu sync
 * picks packages, each download queues an import intent, and each import or failed download starts
 * the next download of the same kind.
 */
package com.ralvador.lottery.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.BytesRequest;
import com.android.volley.request.DownloadRequest;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.DownloadActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SubscriptionAddActivity;
import com.ralvador.lottery.SubscriptionFavSettingActivity;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.NotifyEntity;
import com.ralvador.lottery.entity.UpdateEntity;
import com.ralvador.lottery.entity.UserCheckEntity;
import com.ralvador.lottery.entity.WeiChatAccessTokenEntity;
import com.ralvador.lottery.fragment.FavouriteListFragment;
import com.ralvador.lottery.fragment.RightSlidingMenuFragment;
import com.ralvador.lottery.fragment.SubscriptionNewsFragment;
import com.ralvador.lottery.model.DownloadModel;
import com.ralvador.lottery.model.EmojiCategoryModel;
import com.ralvador.lottery.model.EmojiModel;
import com.ralvador.lottery.model.EmojiPackageModel;
import com.ralvador.lottery.model.EmojiPackagesModel;
import com.ralvador.lottery.model.FavModel;
import com.ralvador.lottery.model.FilterTabModel;
import com.ralvador.lottery.model.ModuleModel;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.model.PluginModel;
import com.ralvador.lottery.model.RegionDbModel;
import com.ralvador.lottery.model.RegionsListModel;
import com.ralvador.lottery.model.ScoreFinichedCacheModel;
import com.ralvador.lottery.model.ScoreFutureCacheModel;
import com.ralvador.lottery.model.ScorePlayingCacheModel;
import com.ralvador.lottery.model.ShareFeedbackModel;
import com.ralvador.lottery.model.SubscriptionFollowModel;
import com.ralvador.lottery.model.UserNotificationModel;
import com.ralvador.lottery.model.gson.GlobalGsonModel;
import com.ralvador.lottery.model.gson.RankingGsonModel;
import com.ralvador.lottery.model.gson.RegionCityGsonModel;
import com.ralvador.lottery.model.gson.RegionGsonModel;
import com.ralvador.lottery.model.gson.TabsGsonModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.ActivityTracker;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CacheUtils;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.EmojiCategoryLoader;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ScoreCacheUtils;
import com.leethink.badger.BadgerUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends IntentService so that queued intents run one after another on a background thread, and
 * the service stops itself once the queue is empty. Work that must touch the UI thread, such as
 * WebView clearing, push toggling and some toasts, is posted through the shared main-thread
 * handler rather than run on the worker.
 */
public class AppService extends IntentService {
    /**
     * Shared by every instance of the service and created on first use by getMainHandler. It posts
     * to the main looper, so code that needs the UI thread can leave the worker thread.
     */
    private static Handler mainHandler;

    /**
     * The name passed to super labels the worker thread that IntentService creates; it has no
     * effect on which actions are handled.
     */
    public AppService() {
        super("HttpService");
    }

    /**
     * Queues a post to the video callback endpoint; onHandleIntent reads the same "title" and
     * "url" extras back and passes them to uploadVideoUrl.
     */
    public static void startVideoUrlUpload(Context ctx, String title, String url) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("action_upload_video_url");
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        ctx.startService(intent);
    }

    /**
     * Saves the chosen share platform through AppPreferences on the worker thread. The model has
     * to be Parcelable because it travels as an intent extra under the key that onHandleIntent
     * reads back.
     */
    public static void startPlatformShareSave(Context ctx, ShareFeedbackModel model) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("action_platform_share_save");
        intent.putExtra("ShareFeedbackModel", model);
        ctx.startService(intent);
    }

    /**
     * Starts the global menu and config refresh, which also starts emoji package syncing and
     * downloading whether the request succeeds, returns nothing or fails.
     */
    public static void startUpdateMenus(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("com.ralvador.lottery.service.action.UPDATE_MENUS");
        ctx.startService(intent);
    }

    /**
     * Reports a live stream to the server; both strings end up in the POST form as "url" and
     * "stream".
     */
    public static void startLiveCallback(Context ctx, String url, String stream) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_LIVE_CALLBACK");
        intent.putExtra("url", url);
        intent.putExtra("stream", stream);
        ctx.startService(intent);
    }

    /**
     * Starts a full cache wipe covering the per-tab last-modified markers, the app cache
     * directory, both image libraries' caches, WebView data and cookies.
     */
    public static void startClearCache(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("CLEAR_CACHE");
        ctx.startService(intent);
    }

    /**
     * With feedback true the three-day throttle in checkVersion is skipped, and the user gets a
     * toast whether or not a newer build exists.
     */
    public static void startCheckVersion(Context ctx, boolean feedback) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("com.ralvador.lottery.service.action.CHECK_VERSION");
        intent.putExtra("newest_version_code_feedback", feedback);
        ctx.startService(intent);
    }

    /**
     * Only handled when this extra is present, because onHandleIntent checks hasExtra before
     * casting the model.
     */
    public static void startShareFeedback(Context ctx, ShareFeedbackModel model) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("com.ralvador.lottery.service.action.share_feedback");
        intent.putExtra("share_feedback_model", model);
        ctx.startService(intent);
    }

    /**
     * The redirect URL is stored under the "stream" key, and that is the address checkUrlInvalid
     * actually probes. An empty value means no check runs and no UrlCheckEvent is posted; type and
     * src only travel back inside the resulting event.
     */
    public static void startCheckUrlInvalid(Context ctx, String type, String src, String redirectUrl, Boolean iScheckredirectUrl) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("CHECK_URL_INVALID");
        intent.putExtra("type", type);
        intent.putExtra("src", src);
        intent.putExtra("stream", redirectUrl);
        intent.putExtra("iScheckredirectUrl", iScheckredirectUrl);
        ctx.startService(intent);
    }

    /**
     * Refreshes the province and city table, sending If-Modified-Since only when an earlier
     * Last-Modified value has been saved.
     */
    public static void startUpdateRegion(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("update_region");
        ctx.startService(intent);
    }

    /**
     * Asks the server whether the user follows anything; events are posted only when the answer
     * differs from the saved follow flag.
     */
    public static void startCheckUserFollow(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("check_user_follow");
        ctx.startService(intent);
    }

    public static void startLoginOpenIm(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("LOGIN_OPENIM");
        ctx.startService(intent);
    }

    /**
     * Stores the count, then either sets the launcher badge or posts a message-count event,
     * depending on BaseApplication's pending count.
     */
    public static void startNotifyMessageCount(Context ctx, int count) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("NOTIFY_MESSAGE_COUNT");
        intent.putExtra("COUNT", count);
        ctx.startService(intent);
    }

    /**
     * Resets the launcher badge to zero through BadgerUtils.
     */
    public static void startClearShortcutBadger(Context ctx) {
        Intent in = new Intent(ctx, AppService.class);
        in.setAction("CLEAR_SHOUT_CUT_BADGER");
        ctx.startService(in);
    }

    /**
     * No request is made unless CommonUtils reports a logged-in user at the time the intent is
     * handled.
     */
    public static void startUpdateUserInfo(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("com.ralvador.lottery.service.action.UPDATE_USERINFO");
        ctx.startService(intent);
    }

    /**
     * The id becomes part of the report path and reasonId is sent as the "reason_id" form field; a
     * missing id is read as 0 by the handler.
     */
    public static void startSubscriptionDetailReport(Context ctx, int id, String reasonId) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("subscroption_detail_report");
        intent.putExtra("id", id);
        intent.putExtra("reason_id", reasonId);
        ctx.startService(intent);
    }

    /**
     * True deletes the log file outright; false deletes it only when it has grown past the size
     * limit checked in deleteLogFile.
     */
    public static void startDeleteLog(Context ctx, boolean isAllClear) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("action_delete_log");
        intent.putExtra("delete", isAllClear);
        ctx.startService(intent);
    }

    /**
     * An empty or null type selects the match favourites path; otherwise the type is placed in the
     * path in front of the tag.
     */
    public static void startAddTag(Context ctx, String tag, String type) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ADD_TAG");
        intent.putExtra("TAG", tag);
        intent.putExtra("TYPE", type);
        ctx.startService(intent);
    }

    /**
     * The list travels under the same "TAG" key the single-tag starter uses; the action string is
     * what tells the two apart in onHandleIntent.
     */
    public static void startAddTags(Context ctx, ArrayList<String> tags, String type) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ADD_TAGS");
        intent.putExtra("TAG", tags);
        intent.putExtra("TYPE", type);
        ctx.startService(intent);
    }

    /**
     * If the server call fails, the handler inserts the favourite locally again with this tag and
     * type.
     */
    public static void startDeleteTag(Context ctx, String tag, String type) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("DELETE_TAG");
        intent.putExtra("TAG", tag);
        intent.putExtra("TYPE", type);
        ctx.startService(intent);
    }

    /**
     * Fetches the user's favourite list and stores each returned id through LotteryDbDao.
     */
    public static void startGetTags(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("GET_TAGS");
        ctx.startService(intent);
    }

    /**
     * Push is registered or resumed on the main thread through whichever provider
     * CommonUtils.shouldUseMiPush selects at that moment.
     */
    public static void startOpenPush(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("OPEN_PUSH");
        ctx.startService(intent);
    }

    /**
     * Push is unregistered or stopped on the main thread, using the same provider choice as
     * startOpenPush.
     */
    public static void startClosePush(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("CLOSE_PUSH");
        ctx.startService(intent);
    }

    /**
     * Rebuilds the emoji cache kept by BaseApplication.
     */
    public static void startInitExpressionParser(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("INIT_EXPRESSION_PARSER");
        ctx.startService(intent);
    }

    /**
     * Platform 1 is reported as "xmpush_Android" and any other value as "jpush". The whole call is
     * skipped when the same id and channel were already registered successfully.
     */
    public static void startRegisterDevice(Context ctx, String registerId, int platform) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_REGISTER_DEVICE");
        intent.putExtra("REGISTER_ID", registerId);
        intent.putExtra("PLATFORM", platform);
        ctx.startService(intent);
    }

    /**
     * Loads the user's notification settings and then opens or closes push to match them.
     */
    public static void startInitNotification(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_INIT_NOTIFICATION");
        ctx.startService(intent);
    }

    /**
     * Downloads the next package returned by the DAO's getSecondaryEmojiPackage, if there is one.
     * Each finished import or failed download starts this action again, so packages download one
     * after another.
     */
    public static void startDownloadSmallEmojiPackage(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_DOWNLOAD_SMALL_EMOJI_PACKAGE");
        ctx.startService(intent);
    }

    /**
     * Same chain as the small package starter, but the next package comes from
     * getPrimaryEmojiPackage and failures of non-zero types restart this action.
     */
    public static void startDownloadBigEmojiPackage(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_DOWNLOAD_BIG_EMOJI_PACKAGE");
        ctx.startService(intent);
    }

    /**
     * Unpacks the emoji.zip asset bundled with the app under package id -1000, then rebuilds the
     * emoji cache.
     */
    public static void startParseDefaultEmoji(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_PARSE_DEFAULT_EMOJI");
        ctx.startService(intent);
    }

    /**
     * The model is the emoji section of the global config; a null model still starts a small
     * package download.
     */
    public static void startDealMenuEmoji(Context ctx, EmojiPackageModel mode) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("DEAL_MENU_EMOJI");
        intent.putExtra("EMOJI_PACKAGE_MODE", mode);
        ctx.startService(intent);
    }

    /**
     * Sent by downloadEmojiPackage once a zip has landed at path, so the unzip and database import
     * run on the service's worker thread rather than in the download callback.
     */
    public static void startDealDownloadEmojiPackage(Context ctx, EmojiPackagesModel mode, String path) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("DEAL_DOWNLOAD_EMOJI_PACKAGE");
        intent.putExtra("EMOJI_PACKAGES_MODE", mode);
        intent.putExtra("PATH", path);
        ctx.startService(intent);
    }

    /**
     * Copies the preference entries once per install, guarded by a flag kept in AppPreferences.
     */
    public static void startInitSharePreferences(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("INIT_SHARE_PREFERENCES");
        ctx.startService(intent);
    }

    /**
     * Exchanges an authorization code for an access token and posts the result as a
     * WeChatTokenEvent.
     */
    public static void startWeichatAccessToken(Context ctx, String code) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("GET_WEICHAT_ACCESS_TOKEN");
        intent.putExtra("code", code);
        ctx.startService(intent);
    }

    /**
     * Drops the package's emoji rows and downloads it again; the id must exist in the DAO's
     * package table for the download to start.
     */
    public static void startResumeExpressions(Context ctx, int expressionPackageId) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_RESUME_EXPRESSIONS");
        intent.putExtra("NEED_DOWNLOAD_EXPRESSION_PACKAGE_ID", expressionPackageId);
        ctx.startService(intent);
    }

    /**
     * Fetches the launch image config, conditional on the saved Last-Modified value.
     */
    public static void startRequestLaunchImages(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_REQUEST_LAUNCH_IMAGES");
        ctx.startService(intent);
    }

    /**
     * Scans the emoji files on disk and drops the rows of packages whose files are missing.
     */
    public static void startCheckExpressions(Context ctx) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_CHECK_EXPRESSIONS");
        ctx.startService(intent);
    }

    /**
     * The model is wrapped in a Bundle under "bundle" because onHandleIntent reads it back from
     * exactly that Bundle; putting the model on the intent directly would make getBundleExtra
     * return null and the handler throw.
     */
    public static void startSubscriptionFeedFollow(Context context, NewsSubscriptionListModel model) {
        final Intent intent = new Intent(context, AppService.class);
        intent.setAction("ACTION_SUBSCRIPTION_FEED_FOLLOW");
        Bundle b = new Bundle();
        b.putParcelable("model", model);
        intent.putExtra("bundle", b);
        context.startService(intent);
    }

    /**
     * Same packing as the follow starter; the handler posts RefreshEvent code 2 instead of 1.
     */
    public static void startSubscriptionFeedUnfollow(Context context, NewsSubscriptionListModel model) {
        final Intent intent = new Intent(context, AppService.class);
        intent.setAction("ACTION_SUBSCRIPTION_FEED_UNFOLLOW");
        Bundle b = new Bundle();
        b.putParcelable("model", model);
        intent.putExtra("bundle", b);
        context.startService(intent);
    }

    /**
     * Each non-empty argument becomes a query parameter of the stats request, and the same values
     * except module are also recorded as a Countly event keyed by module.
     */
    public static void startAdsReport(Context ctx, String id, String module, String ad_position, String sub, String action) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_ADS_REPORT");
        intent.putExtra("id", id);
        intent.putExtra("module", module);
        intent.putExtra("position", ad_position);
        intent.putExtra("sub", sub);
        intent.putExtra("action", action);
        ctx.startService(intent);
    }

    /**
     * Each non-empty address in the list gets its own GET carrying the app's user agent header.
     */
    public static void startNewAdsReport(Context ctx, ArrayList<String> urls) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_NEW_ADS_REPORT");
        intent.putStringArrayListExtra("urls", urls);
        ctx.startService(intent);
    }

    /**
     * Platform 1 is reported as "airship" and any other value as "jpush"; the current time is sent
     * both as millis and as a formatted date.
     */
    public static void startReportPushPoint(Context ctx, String action, String url, String msg_id, int platform) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_REPORT_PUSH_POINT");
        intent.putExtra("action", action);
        intent.putExtra("url", url);
        intent.putExtra("msg_id", msg_id);
        intent.putExtra("platform", platform);
        ctx.startService(intent);
    }

    /**
     * Fires a plain GET whose body is only logged.
     */
    public static void startRequestUrl(Context ctx, String url) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_REQUEST_URL");
        intent.putExtra("url", url);
        ctx.startService(intent);
    }

    /**
     * isObb is stored under the "show" key, which is the key the install handler reads back.
     */
    public static void startInstallPlugin(Context ctx, String path, String name, boolean isObb) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_INSTALL_PLUGIN");
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("show", isObb);
        ctx.startService(intent);
    }

    /**
     * Passes both positions to LotteryDbDao.reorderRankingIndex on the worker thread; missing
     * extras become 0.
     */
    public static void startRankings(Context context, int startPosition, int endPosition) {
        Intent intent = new Intent(context, AppService.class);
        intent.setAction("ACTION_RANKINGS");
        intent.putExtra("startPosition", startPosition);
        intent.putExtra("endPosition", endPosition);
        context.startService(intent);
    }

    /**
     * Only stylesheet and script addresses end up fetched, judged by the content type the server
     * reports.
     */
    public static void startStoreHtmlSource(Context ctx, String url) {
        Intent intent = new Intent(ctx, AppService.class);
        intent.setAction("ACTION_STORE_HTML_SOURCE");
        intent.putExtra("url", url);
        ctx.startService(intent);
    }

    /**
     * Merges a server ranking list into the saved one while keeping the saved order where it can:
     * saved entries the server no longer sends are dropped, new ones go in at their one-based
     * position, and entries whose last_modify changed are replaced or moved. The result is written
     * back, read again into AppConfig.rankings and announced with a LocationChangedEvent.
     * Membership checks use RankingGsonModel's equals through contains and remove, while the
     * change check compares ids.
     */
    public static void updateRankings(Context context, List<RankingGsonModel> sList) {
        List<RankingGsonModel> dbList = LotteryDbDao.getRankings(context);
        List<RankingGsonModel> result = new ArrayList<>();
        // A null list from the DAO means nothing has been saved yet, so the else branch takes the
        // server list as it is.
        if (dbList != null) {
            result.addAll(dbList);
            int dbCount = dbList.size();

            int netCount = sList.size();
            // Iterates over dbList instead of result, so removals from result do not shift the
            // indexes being read.
            for (int i = 0; i < dbCount; i++) {
                if (!sList.contains(dbList.get(i))) {
                    result.remove(dbList.get(i));
                }
            }

            // Example: saved [A, B, C] and server [B, D with position 1]. The first loop leaves
            // [B]; B is already present, while D is absent and position 1 lies within 1 to size +
            // 1, so D is inserted at index 0, giving [D, B].
            for (int i = 0; i < netCount; i++) {
                RankingGsonModel rm = sList.get(i);
                if (null == rm) {
                    continue;
                }
                if (!result.contains(rm)) {
                    // Position is one-based and may equal size + 1, which appends; zero, negative
                    // or larger values fall back to appending at the end, and a debug line is
                    // logged.
                    if (rm.getPosition() <= result.size() + 1 && rm.getPosition() > 0) {
                        result.add(rm.getPosition() - 1, rm);
                    } else {
                        LogUtil.logDebug("AppService", "角标越界");
                        result.add(rm);
                    }
                }
                // The size is read after the insert above, so an item just added can match itself;
                // when its last_modify is null the change branch then runs on it as well.
                int itemCount = result.size();
                for (int j = 0; j < itemCount; j++) {
                    // An item counts as changed when the ids match and the server last_modify is
                    // null or differs from the saved one; equal values leave the saved entry
                    // untouched.
                    if (rm.getId() == result.get(j).getId()
                            && (rm.getLast_modify() == null || !rm.getLast_modify().equals(result.get(j).getLast_modify()))) {
                        // Reposition 1 moves the item to its server position, appending when that
                        // position lies outside 1 to size; any other value replaces the entry in
                        // place.
                        if (rm.getReposition() == 1) {
                            if (rm.position > 0 && rm.position <= result.size()) {
                                result.remove(j);
                                result.add(rm.position - 1, rm);
                            } else {
                                result.remove(j);
                                result.add(rm);
                            }
                        } else {
                            result.set(j, rm);
                        }
                        // Stops at the first id match, so later entries with the same id are not
                        // touched.
                        break;
                    }
                }
            }
        } else {
            LogUtil.logDebug("AppService", "=====location db is null=======");
            // result now refers to the caller's list itself rather than to a copy.
            result = sList;
        }
        // Reading back from the DAO after the insert makes AppConfig.rankings reflect what the
        // database actually holds, not the in-memory merge.
        LotteryDbDao.insertRankings(context, result);
        AppConfig.rankings = LotteryDbDao.getRankings(context);
        LogUtil.logDebug("AppService", "=======locate size = " + result.size());
        LocationChangedEvent event = new LocationChangedEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Called by IntentService on its worker thread once for each queued intent, in arrival order.
     * A null intent or empty action does nothing. Each branch matches one action string exactly;
     * most then queue network work and return, so later intents can be handled before earlier
     * responses arrive. Several actions here have no start method in this class, so whoever sends
     * them must set the action string and extra keys exactly as they are read below.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            LogUtil.logError("AppService", action);
            if (!TextUtils.isEmpty(action)) {
                if ("com.ralvador.lottery.service.action.DOWNLOAD_SPLASH_PIC".equals(action)) {
                    // img_url may be absent; downloadSplashPic then builds the default address
                    // from the locale.
                    downloadSplashPic(this, intent.getStringExtra("img_url"));

                } else if ("com.ralvador.lottery.service.action.UPDATE_MENUS".equals(action)) {
                    updateMenus(this);

                } else if ("com.ralvador.lottery.service.action.CHECK_VERSION".equals(action)) {
                    checkVersion(this, intent.getBooleanExtra("newest_version_code_feedback", false));

                } else if ("com.ralvador.lottery.service.action.share_feedback".equals(action) && intent.hasExtra("share_feedback_model")) {
                    uploadShareFeedback(this, (ShareFeedbackModel) intent.getParcelableExtra("share_feedback_model"));

                } else if ("com.ralvador.lottery.service.action.UPDATE_USERINFO".equals(action)) {
                    updateUserInfo(this);
                } else if ("subscroption_detail_report".equals(action)) {
                    reportSubscriptionDetail(this, intent.getIntExtra("id", 0), intent.getStringExtra("reason_id"));
                } else if ("action_platform_share_save".equals(action)) {
                    AppPreferences.saveSharePlatform(this, (ShareFeedbackModel) intent.getParcelableExtra("ShareFeedbackModel"));
                } else if ("action_platform_share_delete".equals(action)) {
                    // Deletes the saved share platform whose name arrives in the "platform" extra.
                    AppPreferences.deleteSharePlatform(this, intent.getStringExtra("platform"));
                } else if ("CLEAR_CACHE".equals(action)) {
                    // Each tab's stored last-modified marker is cleared through AppPreferences,
                    // keyed by tab id, before the cached data itself is removed.
                    if (AppConfig.tabs != null && !AppConfig.tabs.isEmpty()) {
                        for (TabsGsonModel model : AppConfig.tabs) {
                            AppPreferences.clearLastModified(getApplicationContext(), model.id);
                        }
                    }
                    CacheUtils.clearCache(this);
                    ImageLoader imageLoader = BaseApplication.getImageLoader(this);
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                    // An empty tab list is reloaded from the database so AppConfig.tabs stays
                    // usable after the wipe; the database itself is not cleared here.
                    if (AppConfig.tabs == null || AppConfig.tabs.isEmpty()) {
                        AppConfig.tabs = LotteryDbDao.getTabs(getApplicationContext());
                    }

                    // Fresco keeps its own memory and disk caches apart from Universal Image
                    // Loader, so both libraries are cleared.
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();

                    final Context appContext = getApplicationContext();
                    // A WebView has to be created on the main thread, so its cache, database and
                    // cookie clearing is posted to the main handler and runs after this branch
                    // continues.
                    getMainHandler().post(new Runnable() {
                        public void run() {
                            new WebView(appContext).clearCache(true);
                            appContext.deleteDatabase("webview.db");
                            appContext.deleteDatabase("webviewCache.db");
                            // CookieSyncManager.createInstance is called before CookieManager is
                            // used, as older Android versions require.
                            CookieSyncManager.createInstance(appContext);
                            CookieManager.getInstance().removeAllCookie();
                        }
                    });
                    // Posted from the worker thread right away, so subscribers may receive it
                    // before the main-thread WebView clearing has run.
                    EventBus.getDefault().post(new CacheClearedEvent());
                } else if ("update_region".equals(action)) {
                    updateRegions(this);
                } else if ("check_user_follow".equals(action)) {
                    checkUserFollow(this);
                } else if ("REGISTER_UMENT_PUSH".equals(action)) {
                    registerUmengPush(getApplicationContext());
                } else if ("ACTION_LIVE_CALLBACK".equals(action)) {
                    callbackLiveStream(this, intent.getStringExtra("url"), intent.getStringExtra("stream"));
                } else if ("action_upload_video_url".equals(action)) {
                    uploadVideoUrl(this, intent.getStringExtra("title"), intent.getStringExtra("url"));
                } else if ("collect_state_chagne".equals(action)) {
                    // Posts the collect event straight from the worker thread without making any
                    // request.
                    EventBus.getDefault().post(new FavouriteListFragment.CollectEvent());
                } else if ("REQUEST_NOTIFY".equals(action)) {
                    requestNotify(this);
                } else if ("LOGIN_OPENIM".equals(action)) {
                    handleLoginOpenIm();
                } else if ("CHECK_URL_INVALID".equals(action)) {
                    // Only the "stream" extra is probed; "type" and "src" are echoed back in the
                    // event that reports the result.
                    checkUrlInvalid(intent.getStringExtra("type"), intent.getStringExtra("src"),
                            intent.getStringExtra("stream"));
                } else if ("NOTIFY_MESSAGE_COUNT".equals(action)) {
                    notifyMessageCount(this, intent.getIntExtra("COUNT", 0));
                } else if ("CLEAR_SHOUT_CUT_BADGER".equals(action)) {
                    clearShortcutBadger(getApplicationContext());
                } else if ("action_delete_log".equals(action)) {
                    deleteLogFile(intent.getBooleanExtra("delete", false));
                } else if ("ADD_TAGS".equals(action)) {
                    String type = intent.getStringExtra("TYPE");
                    // The list is read with getStringArrayListExtra from the "TAG" key that
                    // startAddTags fills.
                    ArrayList<String> array = intent.getStringArrayListExtra("TAG");
                    addTags(getApplicationContext(), array, type);
                } else if ("ADD_TAG".equals(action)) {
                    String tag = intent.getStringExtra("TAG");
                    String type = intent.getStringExtra("TYPE");
                    addTag(this, tag, type);
                } else if ("DELETE_TAG".equals(action)) {
                    String tag = intent.getStringExtra("TAG");
                    String type = intent.getStringExtra("TYPE");
                    deleteTag(getApplicationContext(), tag, type);
                } else if ("GET_TAGS".equals(action)) {
                    getTags(getApplicationContext());
                } else if ("GET_MY_FOLLOW_MATCH".equals(action)) {
                    getMyFollowMatch(getApplicationContext());
                } else if ("ACTION_REGISTER_DEVICE".equals(action)) {
                    registerDevice(getApplicationContext(), intent.getStringExtra("REGISTER_ID"), intent.getIntExtra("PLATFORM", 0));
                } else if ("ACTION_INIT_NOTIFICATION".equals(action)) {
                    initNotification();
                } else if ("OPEN_PUSH".equals(action)) {
                    // Push registration calls are made from the main thread via the shared
                    // handler; the provider choice is made when the runnable runs.
                    getMainHandler().post(new Runnable() {
                        public void run() {
                            if (CommonUtils.shouldUseMiPush()) {
                                MiPushClient.registerPush(AppService.this.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                            } else {
                                JPushInterface.resumePush(AppService.this.getApplicationContext());
                            }
                        }
                    });
                } else if ("CLOSE_PUSH".equals(action)) {
                    getMainHandler().post(new Runnable() {
                        public void run() {
                            if (CommonUtils.shouldUseMiPush()) {
                                MiPushClient.unregisterPush(AppService.this.getApplicationContext());
                            } else {
                                JPushInterface.stopPush(AppService.this.getApplicationContext());
                            }
                        }
                    });
                } else if ("ACTION_DOWNLOAD_SMALL_EMOJI_PACKAGE".equals(action)) {
                    downloadSmallEmojiPackage(getApplicationContext());
                } else if ("ACTION_DOWNLOAD_BIG_EMOJI_PACKAGE".equals(action)) {
                    downloadBigEmojiPackage(getApplicationContext());
                } else if ("ACTION_PARSE_DEFAULT_EMOJI".equals(action)) {
                    parseDefaultEmoji(getApplicationContext());
                } else if ("DEAL_MENU_EMOJI".equals(action)) {
                    // A null model is passed on as is; dealMenuEmoji then just starts the small
                    // package download.
                    dealMenuEmoji(getApplicationContext(), (EmojiPackageModel) intent.getParcelableExtra("EMOJI_PACKAGE_MODE"));
                } else if ("DEAL_DOWNLOAD_EMOJI_PACKAGE".equals(action)) {
                    // Imports a zip that downloadEmojiPackage has already saved at the given path.
                    importEmojiPackage(getApplicationContext(),
                            (EmojiPackagesModel) intent.getParcelableExtra("EMOJI_PACKAGES_MODE"),
                            intent.getStringExtra("PATH"));
                } else if ("INIT_SHARE_PREFERENCES".equals(action)) {
                    initSharePreferences(getApplicationContext());
                } else if ("INIT_EXPRESSION_PARSER".equals(action)) {
                    initExpressionParser();
                } else if ("GET_WEICHAT_ACCESS_TOKEN".equals(action)) {
                    requestWeichatAccessToken(intent.getStringExtra("code"));
                } else if ("ACTION_RESUME_EXPRESSIONS".equals(action)) {
                    resumeExpressions(getApplicationContext(), intent.getIntExtra("NEED_DOWNLOAD_EXPRESSION_PACKAGE_ID", 0));
                } else if ("ACTION_REQUEST_LAUNCH_IMAGES".equals(action)) {
                    requestLaunchImages(getApplicationContext());
                } else if ("ACTION_CHECK_EXPRESSIONS".equals(action)) {
                    checkExpressions(getApplicationContext());
                } else if ("ACTION_SUBSCRIPTION_FEED_FOLLOW".equals(action)) {
                    // getBundleExtra returns null when the intent was not built by the feed
                    // starters, which would throw here.
                    followSubscription((NewsSubscriptionListModel) intent.getBundleExtra("bundle").getParcelable("model"));
                } else if ("ACTION_SUBSCRIPTION_FEED_UNFOLLOW".equals(action)) {
                    unfollowSubscription((NewsSubscriptionListModel) intent.getBundleExtra("bundle").getParcelable("model"));
                } else if ("ACTION_ADS_REPORT".equals(action)) {
                    requestAdsReport(this, intent.getStringExtra("id"), intent.getStringExtra("module"), intent.getStringExtra("position"), intent.getStringExtra("sub"), intent.getStringExtra("action"));
                } else if ("ACTION_NEW_ADS_REPORT".equals(action)) {
                    requestNewAdsReport(intent.getStringArrayListExtra("urls"));
                } else if ("ACTION_REQUEST_URL".equals(action)) {
                    requestUrl(intent.getStringExtra("url"));
                } else if ("ACTION_DOWNLOAD_PLUGIN".equals(action)) {
                    // This branch reads a download "url" extra, while startInstallPlugin sends
                    // ACTION_INSTALL_PLUGIN with "path"; both read the flag from "show".
                    installPlugin(this,
                            intent.getStringExtra("url"),
                            intent.getStringExtra("name"),
                            intent.getBooleanExtra("show", false));
                } else if ("ACTION_INSTALL_PLUGIN".equals(action)) {
                    // Installs from a file already on disk without downloading anything.
                    installPluginInBackground(
                            intent.getStringExtra("path"),
                            intent.getStringExtra("name"),
                            intent.getBooleanExtra("show", false));
                } else if ("ACTION_INIT_PLUGIN".equals(action)) {
                    // Installs the bundled plugin only when it isn't installed yet: the asset
                    // folder is copied into the plugin directory first and then installed from
                    // there on a separate thread. A copy failure is printed and skips the install.
                    try {
                        if (!CommonUtils.isPluginInstalled("com.xiaohongdan.qupai")) {
                            CommonUtils.copyAssetToDir(this, CommonUtils.getPluginDir(this), "qupai");
                            installPluginInBackground(CommonUtils.getPluginDir(this) + "/qupai", "com.xiaohongdan.qupai", false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if ("ACTION_RANKINGS".equals(action)) {
                    LotteryDbDao.reorderRankingIndex(this, intent.getIntExtra("startPosition", 0), intent.getIntExtra("endPosition", 0));
                } else if ("ACTION_REPORT_PUSH_POINT".equals(action)) {
                    // A missing platform extra becomes 0, which reportPushPoint reports as
                    // "jpush".
                    reportPushPoint(this, intent.getStringExtra("action"), intent.getStringExtra("url"), intent.getStringExtra("msg_id"), intent.getIntExtra("platform", 0));
                } else if ("ACTION_STORE_HTML_SOURCE".equals(action)) {
                    storeHtmlSource(this, intent.getStringExtra("url"));
                } else if ("REQUEST_SCORE_MATCH_BID".equals(action)) {
                    requestScoreMatchBid(this);
                }
            }
        }
    }

    /**
     * Removes the activity log at ActivityTracker.LOG_FILE_PATH, either unconditionally or only
     * once it is larger than 3,000,000 bytes, about 2.9 MB. A smaller file is kept when isAllClear
     * is false, and a missing file is ignored.
     */
    private void deleteLogFile(boolean isAllClear) {
        File file = new File(ActivityTracker.LOG_FILE_PATH);
        if (file.exists()) {
            if (isAllClear) {
                file.delete();
            } else if (file.length() > 3000000) {
                file.delete();
            }
        }
    }

    private void registerUmengPush(Context context) {
    }

    private void handleLoginOpenIm() {

    }

    /**
     * Sends one push-analytics record as a JSON POST to the stats host. timestamp and date come
     * from a single clock read, so both describe the same instant. Results are only logged and
     * nothing is retried.
     */
    private void reportPushPoint(final Context context, final String action, String url, final String msg_id, final int platform) {
        final long timeStamp = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        params.put("action", action);
        params.put("timestamp", String.valueOf(timeStamp));
        params.put("date", DateUtil.formatDateTime(timeStamp));
        params.put("platform", platform == 1 ? "airship" : "jpush");
        params.put("msg_id", msg_id);
        JsonObjectRequest jorequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.statBaseUrl + "analyse/push", new JSONObject(params), new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                LogUtil.logDebug("AppService", "reportPushPoint onResponse:" + response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.logDebug("AppService", "reportPushPoint onErrorResponse:" + error);
            }
        }
        );
        jorequest.setHeaders(CommonUtils.getRequestHeaders(context));
        // Added after the shared headers are set, so this JSON content type travels with them.
        jorequest.addHeader("Content-Type", "application/json; charset=utf-8");
        BaseApplication.getInstance().addToRequestQueue(jorequest);
    }

    /**
     * Fetches the global config, sending the saved menu Last-Modified as If-Modified-Since, and
     * applies each section that is present: news tabs, rankings, league tabs, config values, emoji
     * packages and menu modules. Sections are written only when non-null and non-empty, so an
     * absent section keeps the earlier values. A null result and a network error both still start
     * a small emoji package download, so emoji downloading goes on even without new config.
     */
    private void updateMenus(final Context ctx) {
        Map<String, String> map = CommonUtils.getRequestHeaders(ctx);
        map.put("If-Modified-Since", AppPreferences.getMenuLastModify(ctx));
        // The current AppConfig.currentIndex is sent as the version query parameter.
        GsonRequest<GlobalGsonModel> request = new GsonRequest<GlobalGsonModel>(ApiUrls.lotteryBaseUrl + "/app/global/2/android.json?mark=gif&version=" + AppConfig.currentIndex, GlobalGsonModel.class, map, new Response.Listener<GlobalGsonModel>() {
            public void onResponse(GlobalGsonModel me) {
                LogUtil.logError("AppService", "updateMenus:" + Thread.currentThread().getName());
                if (null == me) {
                    startDownloadSmallEmojiPackage(ctx);
                    return;
                }

                if (null != me.menus && null != me.menus.news && !me.menus.news.isEmpty()) {
                    // The positive-count result of insertTabs is only logged; AppConfig.tabs is
                    // reloaded from the database in either case before MenusUpdatedEvent is
                    // posted.
                    boolean newsSaveResult = LotteryDbDao.insertTabs(ctx, me.menus.news) > 0;
                    LogUtil.logError("AppService", "news:" + newsSaveResult);
                    AppConfig.tabs = LotteryDbDao.getTabs(ctx);
                    EventBus.getDefault().post(new MenusUpdatedEvent());
                }
                if (null != me.menus && null != me.menus.ranking_new && !me.menus.ranking_new.isEmpty()) {
                    updateRankings(ctx, me.menus.ranking_new);
                }

                // League tabs are saved and AppConfig.savedTabs reloaded, but unlike news tabs no
                // event is posted for them.
                if (null != me.menus && null != me.menus.match_tab && !me.menus.match_tab.isEmpty()) {
                    boolean matchSaveResult = LotteryDbDao.insertLeagueTabs(ctx, me.menus.match_tab) > 0;
                    LogUtil.logError("AppService", "match:" + matchSaveResult);
                    AppConfig.savedTabs = LotteryDbDao.getLeagueTabs(ctx);
                }
                // config

                if (null != me.config) {
                    // A zero or negative GIF limit leaves the earlier setting in place, while the
                    // upload size limit is stored even when it is zero.
                    if (me.config.gif_max_size > 0) {
                        CommonUtils.setGifMaxSize(getApplicationContext(), me.config.gif_max_size);
                    }
                    AppPreferences.setUploadLimitTotal(getApplicationContext(), me.config.max_upload_files_size);
                    if (null != me.config.story) {
                        AppPreferences.setStory(getApplicationContext(), me.config.story);
                        EventBus.getDefault().post(new StoryChangedEvent());
                    }
                    // Zero is treated as not sent for both the refresh interval and the chat
                    // timeout, so earlier values are kept.
                    if (me.config.match_refresh_interval != 0) {
                        AppPreferences.setMatchRefresh(getApplicationContext(), me.config.match_refresh_interval);
                    }
                    if (me.config.chat_connect_timeout != 0) {
                        AppPreferences.setTimeout(ctx, me.config.chat_connect_timeout);
                    }
                    // All five player values are written together whenever the player object
                    // exists, even if some of its fields are null.
                    if (me.config.player != null) {
                        AppPreferences.setLiveMatcher(ctx, me.config.player.live);
                        AppPreferences.setVideoMatcher(ctx, me.config.player.video);
                        AppPreferences.setAdMatcher(ctx, me.config.player.ad);
                        AppPreferences.setPlayerUrl(ctx, me.config.player.url);
                        AppPreferences.setPlayerKey(ctx, me.config.player.key);
                    }
                    if (me.config.launch_image != null) {
                        AppPreferences.saveLaunchImageConfig(ctx, me.config.launch_image);
                    }
                    if (me.config.share != null) {
                        AppPreferences.setShareMine(ctx, me.config.share.mine);
                        AppPreferences.setShareUser(ctx, me.config.share.user);
                    }
                    // These three values are written unconditionally, so a field missing from the
                    // config overwrites the saved one.
                    AppPreferences.setDefaultScheme(ctx, me.config.default_scheme);

                    AppPreferences.setInPlay(getApplicationContext(), me.config.in_player);

                    AppPreferences.setQrLogin(ctx, me.config.qr_login);

                    // gap_time arrives as a string; a value that doesn't parse as an int is
                    // printed and the earlier setting is kept.
                    if (me.config.hot != null && !TextUtils.isEmpty(me.config.hot.gap_time)) {
                        try {
                            AppPreferences.setConfigHotGapTime(ctx, Integer.parseInt(me.config.hot.gap_time));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                // emoji

                AppService.startDealMenuEmoji(ctx, me.emoji);

                // New module ids are compared with the saved ones to decide whether to show a
                // mark: it is hidden only when both lists are non-empty and every new id was
                // already saved. Example: saved [1, 2, 3] and new [2, 3] hide it; new [2, 4] show
                // it because 4 is new.
                if (null != me.modules && !me.modules.isEmpty()) {
                    List<ModuleModel> menusList = AppPreferences.getAppMenuModules(getApplicationContext());
                    List<Integer> newMenus = new ArrayList<>();
                    List<Integer> oldMenus = new ArrayList<>();
                    for (int i = 0; i < me.modules.size(); i++) {
                        if (me.modules.get(i) != null)
                            newMenus.add(me.modules.get(i).id);
                    }
                    if (menusList != null) {
                        for (int i = 0; i < menusList.size(); i++) {
                            if (menusList.get(i) != null)
                                oldMenus.add(menusList.get(i).id);
                        }
                    }
                    if (oldMenus.size() > 0 && newMenus.size() > 0 && oldMenus.containsAll(newMenus)) {
                        AppPreferences.setShowMark(getApplicationContext(), false);
                    } else {
                        AppPreferences.setShowMark(getApplicationContext(), true);
                    }
                    // A first-tip flag of 1 is reset to 0 for each module that
                    // AppPreferences.isMenuModuleTip does not report, before the list is saved.
                    for (ModuleModel m : me.modules) {
                        if (m != null && m.firstTip == 1) {
                            if (!AppPreferences.isMenuModuleTip(getApplicationContext(), m.id)) {
                                m.setFirstTip(0);
                            }
                        }
                    }
                    // The modules are saved as a fastjson string; a serialization error is printed
                    // and the earlier value is kept.
                    try {
                        AppPreferences.setAppMenuModules(getApplicationContext(), JSON.toJSONString(me.modules));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A response with no modules clears the saved list.
                    AppPreferences.setAppMenuModules(getApplicationContext(), null);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError e) {
                LogUtil.logError("AppService", e);
                // A failed request still starts the emoji download chain, so packages already
                // known to the database keep downloading.
                startDownloadSmallEmojiPackage(ctx);
            }
        }) {
            // Runs while the response is parsed, before the listener: the Last-Modified header is
            // saved then, and a response without data becomes a successful null result so the
            // listener takes its null branch.
            protected Response<GlobalGsonModel> parseNetworkResponse(NetworkResponse response) {
                if (null != response && null != response.data) {
                    if (null != response.headers && response.headers.containsKey("Last-Modified")) {
                        String lastModify = response.headers.get("Last-Modified");
                        if (!TextUtils.isEmpty(lastModify)) {
                            AppPreferences.setMenuLastModify(ctx, lastModify);
                        }
                    }
                    return super.parseNetworkResponse(response);
                } else {
                    return Response.success(null, null);
                }
            }
        };
        // Requests tagged "splash" are cancelled before this one is queued.
        BaseApplication.getInstance().cancelAll("splash");
        // Volley's own cache is bypassed, so the saved Last-Modified is the only conditional state
        // this request relies on.
        request.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(request);
        // Clears the recorded ids of downloading packages right after queueing, before any emoji
        // sync that the response will start.
        AppPreferences.clearDownloadEmojiPackageIds(ctx);
    }

    /**
     * Posts a report for one archive, with the id in the path and the reason as a form field; the
     * response is only logged and errors are ignored.
     */
    private void reportSubscriptionDetail(Context ctx, int id, final String reason_id) {
        String url = ApiUrls.lotteryBaseUrl + "/v2/dqh/report/archive/" + id;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                LogUtil.logDebug("AppService", response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError e) {
            }
        }
        );
        request.setParams(new HashMap<String, String>() {{
            put("reason_id", reason_id);
        }});
        request.setHeaders(CommonUtils.getRequestHeaders(ctx));
        request.setShouldCache(false);
        request.addHeader("lang", this.getString(R.string.lang));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Verifies the session and refreshes the stored user: the returned user goes into the database
     * and preferences, and subscribers get a UserCheckEvent. When the user carries notify data, a
     * message-count event is posted and push is closed only if saved notification settings exist
     * with notice turned off; otherwise push is opened. Parse errors are printed and nothing else
     * changes.
     */
    public void updateUserInfo(final Context ctx) {
        if (CommonUtils.isLogin(ctx)) {
            StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl + "/v2/user/is_login", new Response.Listener<String>() {
                public void onResponse(String response) {
                    try {
                        UserCheckEntity checkEntity = JSON.parseObject(response, UserCheckEntity.class);
                        if (checkEntity != null && checkEntity.user != null) {
                            LotteryDbDao.updateUser(ctx, checkEntity.user);
                            EventBus.getDefault().post(new UserCheckEvent(checkEntity));

                            AppPreferences.setMajorTeam(ctx, checkEntity.user.getHometeam());
                            AppPreferences.setFollowFlag(ctx, checkEntity.user.isFollow_flag());
                            if (checkEntity.user.getNotify() != null) {
                                EventBus.getDefault().post(new RightSlidingMenuFragment.MessageCountChangedEvent(checkEntity.user.getNotify()));
                                UserNotificationModel setting = AppPreferences.getNotificationSetting(getApplicationContext());
                                if (setting != null && !setting.isNotice()) {
                                    AppService.startClosePush(getApplicationContext());
                                } else {
                                    AppService.startOpenPush(getApplicationContext());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtil.logError("errinfo", volleyError.toString());
                }
            }
            );
            request.setHeaders(CommonUtils.getRequestHeaders(ctx));

            CommonUtils.getRequestHeaders(ctx);
            request.setShouldCache(false);
            // The lang header comes from a string resource, so it follows the app's current
            // locale.
            request.addHeader("lang", this.getString(R.string.lang));

            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Asks the server for the newest Android build and offers it through DownloadActivity when it
     * is newer than the installed versionCode and flagged as an update. Automatic checks run at
     * most once every three days: 1000 * 60 * 60 * 24 * 3 is 259,200,000 ms, which still fits in
     * an int. The timestamp is saved only when an update is offered, so a check that finds nothing
     * runs again on the next call.
     */
    private void checkVersion(final Context ctx, final boolean showToast) {
        long lastTimestamp = AppPreferences.getAppPreferences(ctx).getLong("check_version_timestamp", 0);
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp - lastTimestamp >= 1000 * 60 * 60 * 24 * 3 || showToast) {
            PackageManager pm = this.getPackageManager();
            try {
                final int versionCode = pm.getPackageInfo(this.getPackageName(), 0).versionCode;
                GsonRequest<UpdateEntity> request = new GsonRequest<UpdateEntity>(ApiUrls.lotteryBaseUrl + "/upgrade" + "?platform=android" + "&is_sem=" + 0, UpdateEntity.class, CommonUtils.getRequestHeaders(ctx), new Response.Listener<UpdateEntity>() {
                    public void onResponse(UpdateEntity entity) {
                        // An update is offered only when the server version is higher, isUpdate is
                        // set, and either the server asks for an alert or the user started the
                        // check; a newer build without the alert flag is skipped quietly on
                        // automatic checks.
                        if (entity != null && entity.getVersion() > versionCode && entity.isUpdate()) {
                            if (entity.isAlert() || showToast) {
                                // commit writes synchronously, so the version code and timestamp
                                // are on disk before the event is posted and the activity starts.
                                AppPreferences.getAppPreferences(ctx).edit().putInt("newest_version_code", entity.getVersion()).commit();
                                EventBus.getDefault().post(new VersionFoundEvent(entity.getVersion()));
                                AppPreferences.getAppPreferences(ctx).edit().putLong("check_version_timestamp", System.currentTimeMillis()).commit();
                                DownloadModel model = new DownloadModel();
                                model.setDesc(entity.getDesc());
                                // The display version is appended in parentheses only when the
                                // server sends one, so a display value of 2.1 gives the title
                                // followed by " (2.1)".
                                model.setTitle(getString(R.string.app_version_upgrade_title) + (TextUtils.isEmpty(entity.getVersion_display()) ? "" : " (" + entity.getVersion_display() + ")"));
                                model.setUpgrade(true);
                                model.setNotificationTitle(getString(R.string.app_version_upgrade_title));
                                model.setNotificationDesc(getString(R.string.app_version_upgrade_notif_desc));
                                // The apk name embeds the server version code, so different
                                // versions never share a file name.
                                model.setFilename("xiaohongdan" + entity.getVersion() + ".apk");
                                model.setUrl(entity.getUrl());
                                Intent intent = new Intent(ctx, DownloadActivity.class);
                                // A service context has no activity task, so NEW_TASK is required
                                // to start the activity from here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("download_model", model);
                                // urlType false sets action_open_browser to true, asking
                                // DownloadActivity to open the link in a browser.
                                intent.putExtra("action_open_browser", !entity.urlType);
                                ctx.startActivity(intent);
                            }
                        } else {
                            if (showToast) {
                                // Toasts need a looper thread, so they are posted to the main
                                // handler rather than shown from the callback.
                                getMainHandler().post(new Runnable() {
                                    public void run() {
                                        CommonUtils.showToast(ctx, getString(R.string.app_version_upgrade_allready_new));
                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(final VolleyError error) {
                        if (showToast) {
                            getMainHandler().post(new Runnable() {
                                public void run() {
                                    ErrorEntity errorEntity = CommonUtils.parseError(error);
                                    // The server's message is shown only when it comes with a
                                    // non-zero error code and non-empty text; otherwise the
                                    // generic failure string is used.
                                    String ft = null != errorEntity && errorEntity.getErrCode() != 0 && !TextUtils.isEmpty(errorEntity.getMessage()) ? errorEntity.getMessage() : getString(R.string.app_version_upgrade_failed);
                                    CommonUtils.showToast(ctx, ft);
                                }
                            });
                        }
                    }
                }
                );
                BaseApplication.getInstance().addToRequestQueue(request);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the splash image to a fixed file in the splash directory, conditional on the saved
     * Last-Modified value. When no address is passed, the path is built from the lang resource and
     * CommonUtils.useAlternateSplash: for "zh-cn" it is a_v3.png or b_v3.png, and for any other
     * lang the lang is appended, so "en" with the alternate choice gives
     * "/app/splash/b_v3_en.png".
     */
    private void downloadSplashPic(final Context ctx, String imgUrl) {
        String lang = AppService.this.getString(R.string.lang);
        String suffixUrl;
        if (lang.equals("zh-cn")) {
            suffixUrl = CommonUtils.useAlternateSplash(getApplicationContext()) ? "/app/splash/b_v3.png" : "/app/splash/a_v3.png";
        } else {
            suffixUrl = CommonUtils.useAlternateSplash(getApplicationContext()) ? "/app/splash/b_v3_" + lang + ".png" : "/app/splash/a_v3_" + lang + ".png";
        }

        if (TextUtils.isEmpty(imgUrl)) {
            // 接口没有传启动图地址，获取下载新的地址
            imgUrl = ApiUrls.lotteryBaseUrl + suffixUrl;
        }
        LogUtil.logError("AppService", "downloadSplashPic:" + imgUrl);
        DownloadRequest request = new DownloadRequest(imgUrl, CommonUtils.getSplashDir(ctx) + "/splash_v3.png",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            // Success requires both a body and a Last-Modified header; if either is missing the
            // download is turned into an error, so a saved marker always goes with a completed
            // response.
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (null != response && null != response.data) {
                    if (null != response.headers && response.headers.containsKey("Last-Modified")) {
                        AppPreferences.setSplashLastModify(ctx, response.headers.get("Last-Modified"));
                        return super.parseNetworkResponse(response);
                    } else {
                        return Response.error(new VolleyError());
                    }
                } else {
                    return Response.error(new VolleyError());
                }
            }
        };
        String lastModify = AppPreferences.getSplashLastModify(ctx);
        Map<String, String> map = CommonUtils.getRequestHeaders(ctx);
        map.put("If-Modified-Since", lastModify);
        map.put("lang", AppService.this.getString(R.string.lang));
        request.setHeaders(map);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Downloads one package zip into the emoji directory under the last path segment of its
     * address; an address ending in "/p12.zip" saves to the emoji directory plus "/p12.zip", the
     * kept slash acting as separator. On success the import is queued as a new intent; on failure
     * the package is marked not ready and the next download of the same kind starts, type 0
     * counting as small and any other type as big.
     */
    private void downloadEmojiPackage(final Context ctx, final EmojiPackagesModel model) {
        String url = model.pkg;
        String filename = url.substring(url.lastIndexOf("/"));
        final String path = CommonUtils.getEmojiDir(ctx) + filename;
        DownloadRequest request = new DownloadRequest(url, path,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        startDealDownloadEmojiPackage(ctx, model, path);
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("AppService", error.toString());
                LotteryDbDao.markEmojiPackageNotReady(ctx, model.id);
                if (model.type == 0) {
                    AppService.startDownloadSmallEmojiPackage(ctx);
                } else {
                    AppService.startDownloadBigEmojiPackage(ctx);
                }
            }
        }
        );
        BaseApplication.getInstance().addToRequestQueue(request);
        // The id is recorded right after queueing, so the list in preferences covers packages with
        // a request in flight; updateMenus clears that list.
        AppPreferences.addDownloadEmojiPackageId(ctx, model.id);
    }

    /**
     * Unzips a downloaded package into a folder named by its id, reads info.json as an array of
     * objects with filename, alias and name, and stores one EmojiModel per entry carrying the
     * package's icon, scenario, type and id. The package counts as ready only when at least one
     * row was inserted. Whatever happens, the zip is deleted, the ready flag set, and the next
     * download of the same kind started, which keeps the chain moving.
     */
    private void importEmojiPackage(Context ctx, EmojiPackagesModel model, String path) {
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;

        boolean success = false;
        try {
            // Filenames in info.json are relative, so each one is prefixed with this extraction
            // folder to give a full path.
            String exportDir = CommonUtils.unzip(path, CommonUtils.getEmojiDir(ctx), String.valueOf(model.id)) + "/";
            if (!TextUtils.isEmpty(exportDir)) {
                File jsonFile = new File(exportDir + "info.json");
                if (jsonFile.exists()) {
                    reader = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
                    bufferedReader = new BufferedReader(reader);
                    String data;
                    StringBuilder sbr = new StringBuilder();
                    while ((data = bufferedReader.readLine()) != null) {
                        sbr.append(data);
                    }
                    // Lines were joined without separators, which is harmless for JSON because
                    // line breaks are only whitespace between tokens.
                    JSONArray a = new JSONArray(sbr.toString());
                    List<EmojiModel> emojiModels = new ArrayList<EmojiModel>();
                    for (int i = 0, size = a.length(); i < size; i++) {
                        JSONObject o = a.getJSONObject(i);
                        EmojiModel emojiModel = new EmojiModel();
                        emojiModel.filename = exportDir + o.getString("filename");
                        emojiModel.alias = o.getString("alias");
                        emojiModel.name = o.getString("name");
                        emojiModel.icon = model.icon;
                        emojiModel.scenario = model.scenario;
                        emojiModel.type = model.type;
                        emojiModel.setPkgId(model.id);
                        emojiModels.add(emojiModel);
                    }
                    int safeCount = LotteryDbDao.insertEmojis(ctx, emojiModels);
                    success = safeCount > 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 读取后删除缓存文件
            deleteFile(new File(path));

            // emoji下载解析完成标记
            if (success) {
                // Marking happens in finally, so an exception during parsing still leaves the
                // package marked not ready rather than in its old state.
                LotteryDbDao.markEmojiPackageReady(ctx, model.id);
            } else {
                LotteryDbDao.markEmojiPackageNotReady(ctx, model.id);
            }
            if (model.type == 0) {
                AppService.startDownloadSmallEmojiPackage(ctx);
            } else {
                AppService.startDownloadBigEmojiPackage(ctx);
            }
        }
    }

    /**
     * Renames the file to the current time in millis within the same folder, then deletes that new
     * name. The return value is the delete result on the renamed path, so it is false when the
     * rename failed even if the original file still exists; null input returns false.
     */
    public boolean deleteFile(File targetFile) {

        boolean result = false;
        if (targetFile != null) {
            // A millisecond timestamp gives a name that is unlikely to clash with other files in
            // the folder.
            String path = targetFile.getParent() + File.separator + System.currentTimeMillis();
            File sourceFile = new File(path);
            // 先重命名再删除
            targetFile.renameTo(sourceFile);
            result = sourceFile.delete();
        }
        return result;
    }

    /**
     * Deletes every file under the folder and, for each subfolder, empties it recursively and then
     * removes it; the folder itself stays. The result is true only when at least one subfolder was
     * handled, so a folder that held only files returns false even after they are deleted. A
     * missing path or a plain file returns false with no change, and an error on one entry is
     * logged while the loop goes on.
     */
    public static boolean deleteDirectoryContents(String directoryPath) {
        boolean flag = false;
        File dir = new File(directoryPath);
        if (dir.exists() && dir.isDirectory()) {

            String[] fileNames = dir.list();
            for (String name : fileNames) {
                try {
                    File temp = null;
                    // A trailing separator on the argument is not doubled when child paths are
                    // built; the recursive calls below join with "/" directly.
                    if (directoryPath.endsWith(File.separator)) { // 参数控制路径名
                        temp = new File(directoryPath + name);
                    } else {
                        temp = new File(directoryPath + File.separator + name);
                    }
                    if (temp.isFile()) {    // 删除所有文件
                        temp.delete();
                    } else if (temp.isDirectory()) {
                        deleteDirectoryContents(directoryPath + "/" + name); // 删除下一层目录的文件
                        deleteDirectoryQuietly(directoryPath + "/" + name);  //最后删除文件夹
                        flag = true;
                    }
                } catch (Exception e) {
                    LogUtil.logError("AppService", e.getMessage());
                }
            }
        }
        return flag;
    }

    /**
     * Delete a directory recursively but no exception is thrown on errors.
     */
    public static void deleteDirectoryQuietly(String directory) {
        // Empties the folder first because File.delete only removes empty folders; if emptying
        // fails partway the folder stays.
        try {
            deleteDirectoryContents(directory);
            String path = directory.toString();
            File f = new File(path);
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a share with the server: api 0 posts to /share/create, any other value to
     * /share/update/0, and status is sent only when api is 1. An empty id is sent as "0". After
     * any successful response a RefreshEvent for the id is posted only if the model's own status
     * is "succ"; the response body itself is not read.
     */
    private void uploadShareFeedback(final Context ctx, final ShareFeedbackModel model) {
        // 平台统计
        StringRequest sr = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/share/" + (model.api == 0 ? "create" : "update/0"),
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        if (null != model.status && "succ".equals(model.status)) {
                            EventBus.getDefault().post(new NewsDetailActivity.RefreshEvent(model.id));
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            }
        }
        );
        sr.setHeaders(CommonUtils.getRequestHeaders(ctx));
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", model.platform);
        params.put("type", model.type);
        if (model.api == 1) {
            params.put("status", model.status);
        }
        params.put("id", (!TextUtils.isEmpty(model.id)) ? model.id : "0");
        params.put("timestamp", model.timestamp);
        sr.setParams(params);
        sr.addHeader("lang", this.getString(R.string.lang));
        sr.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(sr);
    }

    /**
     * Fetches the region list conditionally and flattens it into one database row per city. The
     * row type is the province's index in the response, so province order matters: a first
     * province with two cities yields two rows of type 0 with that province name, each city name,
     * and each city id as the position.
     */
    private void updateRegions(final Context ctx) {
        Map<String, String> headers = new HashMap<String, String>();
        // Copied into a new map so the lang and conditional headers are added to a private copy of
        // the shared headers.
        headers.putAll(CommonUtils.getRequestHeaders(ctx));
        headers.put("lang", this.getString(R.string.lang));
        String lastModify = AppPreferences.getRegionLastModify(ctx);
        if (!TextUtils.isEmpty(lastModify)) {
            headers.put("If-Modified-Since", lastModify);
        }
        GsonRequest<RegionsListModel> request = new GsonRequest<RegionsListModel>(ApiUrls.lotteryBaseUrl + "/regions", RegionsListModel.class,
                headers, new Response.Listener<RegionsListModel>() {
            @Override
            public void onResponse(RegionsListModel response) {
                if (null != response) {
                    // A position of zero or less is ignored and the saved one is kept.
                    if (response.position > 0) {
                        AppPreferences.setRegionPosition(ctx, response.position);
                    }
                    if (null != response.regions && !response.regions.isEmpty()) {
                        List<RegionDbModel> saveRegions = new ArrayList<>();
                        for (int i = 0, size = response.regions.size(); i < size; i++) {
                            RegionGsonModel regionModel = response.regions.get(i);
                            // Provinces with a null or empty city list add no rows but still use
                            // up their index, so later provinces keep their original type value.
                            if (null != regionModel && null != regionModel.list && !regionModel.list.isEmpty()) {
                                for (RegionCityGsonModel cityModel : regionModel.list) {
                                    RegionDbModel rdm = new RegionDbModel();
                                    rdm.setType(i);
                                    rdm.setRegion(regionModel.province);
                                    rdm.setCity(cityModel.city);
                                    rdm.setPosition(cityModel.id);
                                    saveRegions.add(rdm);
                                }
                            }
                        }
                        // An empty flattened list writes nothing, so the old regions remain.
                        if (!saveRegions.isEmpty()) {
                            LotteryDbDao.insertRegions(ctx, saveRegions);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            }
        }
        ) {
            @Override
            protected Response<RegionsListModel> parseNetworkResponse(NetworkResponse response) {
                if (null != response && null != response.data) {
                    if (null != response.headers && response.headers.containsKey("Last-Modified")) {
                        String lastModify = response.headers.get("Last-Modified");
                        if (!TextUtils.isEmpty(lastModify)) {
                            AppPreferences.setRegionLastModify(ctx, lastModify);
                        }
                    }
                    return super.parseNetworkResponse(response);
                } else {
                    return Response.success(null, null);
                }
            }
        };
        request.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Checks whether the user follows anything and syncs the local flag. Events are posted only
     * when the server value differs from the saved one, so repeated checks with no change stay
     * quiet. A body without "existed", or one that fails to parse, is ignored. The constructor
     * without a method argument makes this a GET.
     */
    private void checkUserFollow(final Context ctx) {
        StringRequest request = new StringRequest(
                ApiUrls.lotteryBaseUrl + "/user/follow_exist",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject o = new JSONObject(response);
                                if (o.has("existed")) {
                                    boolean isFollow = o.getBoolean("existed");
                                    if (AppPreferences.getFollowFlag(ctx) != isFollow) {
                                        AppPreferences.setFollowFlag(ctx, isFollow);
                                        EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(isFollow));
                                        EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(null));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError e) {
            }
        }
        );
        request.setHeaders(CommonUtils.getRequestHeaders(ctx));
        request.setShouldCache(false);
        request.addHeader("lang", this.getString(R.string.lang));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * POSTs the stream pair as form fields to the video callback endpoint; the outcome is only
     * logged.
     */
    private void callbackLiveStream(Context ctx, final String url, final String stream) {
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/video/callback", new Response.Listener<String>() {
            public void onResponse(String response) {
                LogUtil.logDebug("AppService", response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError e) {
                LogUtil.logError("AppService", e + "");
            }
        }
        );
        request.setParams(new HashMap<String, String>() {{
            put("url", url);
            put("stream", stream);
        }});
        request.setHeaders(CommonUtils.getRequestHeaders(ctx));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Loads unread notification counts, adds five of them into one total and stores it, then posts
     * the entity for the side menu. mention, quote and up arrive as strings and are parsed, so
     * follow 1 and message 2 with the strings "3", "0" and "4" sum to 10. The refresh flag is
     * cleared on success and on error.
     */
    private void requestNotify(final Context context) {
        GsonRequest<NotifyEntity> request = new GsonRequest<NotifyEntity>(ApiUrls.lotteryBaseUrl + "/users/notify", NotifyEntity.class,
                CommonUtils.getRequestHeaders(context),
                new Response.Listener<NotifyEntity>() {
                    public void onResponse(NotifyEntity entity) {
                        AppPreferences.setNotifyRefresh(context, false);
                        if (null != entity) {
                            int count = entity.getFollow() + Integer.parseInt(entity.getMention()) + Integer.parseInt(entity.getQuote())
                                    + entity.getMessage() + Integer.parseInt(entity.getUp());
                            AppPreferences.setNotifyCount(context, count);
                            EventBus.getDefault().post(new RightSlidingMenuFragment.MessageCountChangedEvent(entity));
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                AppPreferences.setNotifyRefresh(context, false);
            }
        }
        );
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts to the same callback endpoint as callbackLiveStream, with the lang header added and
     * Volley caching off; results are only logged.
     */
    public void uploadVideoUrl(Context ctx, final String title, final String url) {

        String uploadUrl = ApiUrls.lotteryBaseUrl + "/video/callback";
        StringRequest request = new StringRequest(Request.Method.POST, uploadUrl, new Response.Listener<String>() {
            public void onResponse(String s) {
                LogUtil.logError("AppService", "response:" + s);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logError("AppService", "error:" + volleyError);
            }
        }
        );
        Map<String, String> headers = CommonUtils.getRequestHeaders(ctx);
        request.setHeaders(headers);
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", title);
        params.put("stream", url);
        request.setParams(params);
        request.addHeader("lang", this.getString(R.string.lang));
        request.setShouldCache(false);

        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Probes the address on a new plain thread with redirects turned off, so the status code
     * itself can be read. 200 posts a valid event with the connection's URL. 302 posts a valid
     * event with the Location target and then probes that target once; if it answers with neither
     * 200 nor 302, a second, invalid event follows. Any other code, or any exception, posts one
     * invalid event, so listeners may see two events for one check.
     */
    private void checkUrlInvalid(final String type, final String src, final String url) {
        if (!TextUtils.isEmpty(url)) {
            // The blocking HTTP calls run on their own thread, so the check doesn't hold up later
            // intents on the service's worker.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url_ = new URL(url);
                        HttpURLConnection urlConnection = (HttpURLConnection) url_.openConnection();
                        urlConnection.setInstanceFollowRedirects(false);
                        urlConnection.connect();
                        urlConnection.setConnectTimeout(10000);
                        if (urlConnection.getResponseCode() == 200) {
                            EventBus.getDefault().post(new UrlCheckEvent(true, type, url, src, urlConnection.getURL().toString()));
                            LogUtil.logError("AppService", urlConnection.getResponseCode() + "    " + urlConnection.getURL().toString());
                            return;
                        } else if (urlConnection.getResponseCode() == 302) {
                            // The valid event for a 302 is posted before the target is probed,
                            // carrying the Location value as its redirectUrl.
                            String newUrl = urlConnection.getHeaderField("Location");
                            LogUtil.logError("AppService", urlConnection.getResponseCode() + "    " + newUrl);
                            EventBus.getDefault().post(new UrlCheckEvent(true, type, url, src, newUrl));
                            urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                            urlConnection.setInstanceFollowRedirects(false);
                            urlConnection.connect();
                            urlConnection.setConnectTimeout(10000);
                            //关闭自动跳转才能获取响应码，302也是响应正常
                            if (urlConnection.getResponseCode() != 200 && urlConnection.getResponseCode() != 302) {
                                EventBus.getDefault().post(new UrlCheckEvent(false, type, url, src));
                            }
                            LogUtil.logError("AppService", "checkUrlInvalidThread:" + urlConnection.getResponseCode() + "    " + newUrl);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached for any status other than 200 or 302 and after any exception, so
                    // each failed probe of the first address reports invalid exactly once.
                    EventBus.getDefault().post(new UrlCheckEvent(false, type, url, src));
                }
            }).start();
        }
    }

    /**
     * Saves the count, then shows it on the launcher icon when BaseApplication.getPendingCount()
     * is zero; otherwise the side menu is told to refresh instead and the badge is left as it was.
     */
    private void notifyMessageCount(Context ctx, int count) {
        AppPreferences.setNotifyCount(ctx, count);
        if (BaseApplication.getPendingCount() == 0) {
            BadgerUtils.setBadgeCount(ctx, count);
        } else {
            EventBus.getDefault().post(new RightSlidingMenuFragment.MessageCountChangedEvent());
        }
    }

    private void clearShortcutBadger(Context ctx) {
        BadgerUtils.setBadgeCount(ctx, 0);
    }

    /**
     * Adds several favourites in one POST by joining the ids into the path, each followed by a
     * comma: tags "12" and "34" with an empty type give "/v2/favourites/match/12,34,". The
     * response is an array of objects with id and type, and the entries that parse are saved
     * locally. The form carries one empty "id" field.
     */
    private void addTags(final Context ctx, ArrayList<String> tags, String type) {
        String str = android.text.TextUtils.isEmpty(type) ? "/v2/favourites/match/" : ("/v2/favourites/" + type + "/");
        // 批量添加接口
        StringBuilder sb = new StringBuilder();
        for (String item : tags) {
            sb.append(item + ",");
        }
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + str + sb.toString(),
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        LogUtil.logError("AppService", response);
                        List<FavModel> favModels = new ArrayList<FavModel>();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONArray array = new JSONArray(response);
                                for (int i = 0, size = array.length(); i < size; i++) {
                                    FavModel favModel = new FavModel();
                                    JSONObject o = array.getJSONObject(i);
                                    favModel.id = o.getString("id");
                                    favModel.type = o.getString("type");
                                    favModels.add(favModel);
                                }
                                // Saving is skipped when the array is empty, so an empty reply
                                // leaves the local favourites untouched.
                                if (!favModels.isEmpty()) {
                                    saveFavourites(ctx, favModels);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("AppService", error + "");
            }
        }
        );
        request.setHeaders(CommonUtils.getRequestHeaders(ctx));
        request.setParams(new HashMap<String, String>() {{
            put("id", "");
        }});
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds one favourite by POSTing to the path with the tag appended. Success only posts a
     * placeholder event; on failure the local favourite whose numeric id equals the tag is
     * deleted, and a tag that is not a number is printed instead.
     */
    private void addTag(final Context ctx, final String tag, String type) {
        StringBuilder builder = new StringBuilder();
        String str = android.text.TextUtils.isEmpty(type) ? "/v2/favourites/match/" : ("/v2/favourites/" + type + "/");
        builder.append(str).append(tag);
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + builder.toString(),
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        LogUtil.logError(tag, response);
                        EventBus.getDefault().post(new BaseApplication.PlaceholderEvent());

                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(tag, error + "");
                try {
                    LotteryDbDao.deleteFav(ctx, Long.parseLong(tag));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        );
        request.setHeaders(CommonUtils.getRequestHeaders(ctx));
        request.setParams(new HashMap<String, String>() {{
            put("id", "");
        }});

        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Removes a favourite with an HTTP DELETE. If the server call fails, a FavModel with the same
     * id and type is inserted locally so the local table lists the favourite again.
     */
    private void deleteTag(final Context ctx, final String tag, final String type) {
        String str = android.text.TextUtils.isEmpty(type) ? "/v2/favourites/match/" : ("/v2/favourites/" + type + "/");
        StringRequest request = new StringRequest(Request.Method.DELETE, ApiUrls.lotteryBaseUrl + str + tag,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        LogUtil.logError(tag, response);
                        EventBus.getDefault().post(new BaseApplication.PlaceholderEvent());
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(tag, error + "");

                FavModel model = new FavModel();
                model.id = tag;
                model.type = type;
                LotteryDbDao.insertFav(ctx, model);
            }
        }
        );
        request.setHeaders(CommonUtils.getRequestHeaders(ctx));

        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the favourite list; the init flag is set on any response, even an empty or
     * unparsable one. Each element of the data array becomes an id through toString, so numbers
     * and strings both work, while type stays unset.
     */
    private void getTags(final Context ctx) {
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl + "/v2/favourites/list",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        AppPreferences.setAppPushTagsInit(ctx, true);
                        LogUtil.logError("AppService", "GET_TAGS:" + response);
                        List<FavModel> favModels = new ArrayList<FavModel>();
                        if (!android.text.TextUtils.isEmpty(response)) {
                            try {
                                JSONObject o = new JSONObject(response);
                                JSONArray array = null;
                                if (o.has("data")) {
                                    array = o.getJSONArray("data");
                                }
                                if (array != null && array.length() > 0) {
                                    for (int i = 0, size = array.length(); i < size; i++) {
                                        FavModel favModel = new FavModel();
                                        favModel.id = array.get(i).toString();
                                        favModels.add(favModel);
                                    }
                                }
                                if (!favModels.isEmpty()) {
                                    saveFavourites(ctx, favModels);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("AppService", "GET_TAGS:" + error);
            }
        }
        );
        request.setHeaders(CommonUtils.getRequestHeaders(ctx));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * The one place where parsed favourites are written, shared by addTags and getTags.
     */
    private void saveFavourites(Context context, List<FavModel> favModels) {
        LotteryDbDao.insertFavs(context, favModels);

    }

    /**
     * Stores the data array of the favourite list as a raw JSON string; a response without data
     * changes nothing and errors are ignored.
     */
    private void getMyFollowMatch(final Context ctx) {
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl + "/v2/favourites/list",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        if (!android.text.TextUtils.isEmpty(response)) {
                            try {
                                JSONObject o = new JSONObject(response);
                                if (o.has("data")) {
                                    JSONArray array = o.getJSONArray("data");
                                    AppPreferences.setMyFollowMatchList(ctx, array.toString());
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            }
        }
        );
        request.setHeaders(CommonUtils.getRequestHeaders(ctx));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Registers the push id with the server unless both the id and the install channel equal what
     * was saved after the last success. The pair is stored only in the success listener, so a
     * failed attempt is retried on the next call. Platform 1 is sent as "xmpush_Android" and
     * anything else as "jpush".
     */
    private void registerDevice(final Context context, final String registerId, final int platform) {
        LogUtil.logError("AppService", "registerId:" + registerId);
        String oldRegisterId = AppPreferences.getDeviceId(context);
        String oldChannel = AppPreferences.getChannel(context);
        final String newChannel = CommonUtils.getChannel(context);
        if (!TextUtils.isEmpty(oldRegisterId) && oldRegisterId.equals(registerId) && !TextUtils.isEmpty(oldChannel) && oldChannel.equals(newChannel)) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/device/registration", new Response.Listener<String>() {
            public void onResponse(String response) {
                AppPreferences.setDeviceId(context, registerId);
                AppPreferences.setChannel(context, newChannel);
                LogUtil.logError("AppService", "registerDevice onResponse:" + response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("AppService", "registerDevice onErrorResponse:" + error);
            }
        }
        );


        Map<String, String> headers = CommonUtils.getRequestHeaders(context);
        // lang is added to this request's own header map before setHeaders.
        headers.put("lang", context.getString(R.string.lang));
        request.setHeaders(headers);

        Map<String, String> params = new HashMap<String, String>();
        params.put("registration_id", registerId);
        params.put("channel", newChannel);
        params.put("platform", platform == 1 ? "xmpush_Android" : "jpush");
        request.setParams(params);
        request.setShouldCache(false);

        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches notification settings, stores the notification object as a string, then reads it
     * back as a UserNotificationModel to choose between opening and closing push. A missing object
     * makes getJSONObject throw inside the try, where it is printed and nothing changes.
     */
    private void initNotification() {
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/users/notification", new Response.Listener<String>() {
            public void onResponse(String response) {
                LogUtil.logError("AppService", response);
                if (!android.text.TextUtils.isEmpty(response)) {
                    try {
                        JSONObject o = new JSONObject(response);
                        JSONObject notification = o.getJSONObject("notification");
                        if (notification != null) {
                            AppPreferences.setNotificationSetting(AppService.this.getApplicationContext(), notification.toString());
                            UserNotificationModel setting = AppPreferences.getNotificationSetting(getApplicationContext());
                            if (setting != null && !setting.isNotice()) {
                                AppService.startClosePush(getApplicationContext());
                            } else {
                                AppService.startOpenPush(AppService.this.getApplicationContext());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("AppService", error + "");
            }
        }
        );
        request.setHeaders(CommonUtils.getRequestHeaders(this));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * getSecondaryEmojiPackage decides which package comes next; a null result ends the download
     * chain for this kind.
     */
    private void downloadSmallEmojiPackage(Context ctx) {
        EmojiPackagesModel model = LotteryDbDao.getSecondaryEmojiPackage(ctx);
        if (null != model) {
            downloadEmojiPackage(ctx, model);
        }
    }

    /**
     * getPrimaryEmojiPackage decides which package comes next; a null result ends the download
     * chain for this kind.
     */
    private void downloadBigEmojiPackage(Context ctx) {
        EmojiPackagesModel model = LotteryDbDao.getPrimaryEmojiPackage(ctx);
        if (null != model) {
            downloadEmojiPackage(ctx, model);
        }
    }

    /**
     * Installs the bundled emoji set: the asset zip is copied to the cache, unzipped into the
     * folder for package id -1000, and its info.json entries stored with that package id. Unlike
     * downloaded packages, no icon, scenario or type is set. The finally block deletes the copy,
     * marks the default set as initialised and rebuilds the emoji cache even when parsing failed.
     */
    private void parseDefaultEmoji(final Context ctx) {
        String path = null;
        try {
            path = CommonUtils.copyAssetToCache(ctx, "emoji.zip");
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            // -1000 serves both as the extraction folder name and as the package id stored on each
            // row.
            String exportDir = CommonUtils.unzip(path, CommonUtils.getEmojiDir(ctx), String.valueOf(-1000)) + "/";
            if (!TextUtils.isEmpty(exportDir)) {
                File jsonFile = new File(exportDir + "info.json");
                if (jsonFile.exists()) {
                    reader = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
                    bufferedReader = new BufferedReader(reader);
                    String data;
                    StringBuilder sbr = new StringBuilder();
                    while ((data = bufferedReader.readLine()) != null) {
                        sbr.append(data);
                    }
                    JSONArray a = new JSONArray(sbr.toString());
                    List<EmojiModel> emojiModels = new ArrayList<EmojiModel>();
                    for (int i = 0, size = a.length(); i < size; i++) {
                        JSONObject o = a.getJSONObject(i);
                        EmojiModel emojiModel = new EmojiModel();
                        emojiModel.filename = exportDir + o.getString("filename");
                        emojiModel.alias = o.getString("alias");
                        emojiModel.name = o.getString("name");
                        emojiModel.setPkgId(-1000);
                        emojiModels.add(emojiModel);
                    }
                    LotteryDbDao.insertEmojis(ctx, emojiModels);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 读取后删除缓存文件
            deleteFile(new File(path));
            AppPreferences.setDefaultEmojiInit(ctx, true);
            startInitExpressionParser(ctx);
        }
    }

    /**
     * Brings the package table in line with the server list and returns what insertEmojiPackages
     * reports for packages still to download. Matching is by id: a version change purges the
     * package row, its folder and its emojis and queues it again, an equal version only updates
     * sort, name and icon, and an unseen id is queued. Saved ids the server no longer lists are
     * purged. Example: saved {1 v1, 2 v1} and server {1 v2, 3 v1} purge 1 and 2 and insert 1 and
     * 3.
     */
    private int syncEmojiPackages(Context ctx, List<EmojiPackagesModel> packages) {
        int result = 0;
        List<EmojiPackagesModel> oldList;
        if (null != packages && !packages.isEmpty()) {
            oldList = LotteryDbDao.getAllEmojiPackages(ctx);
            List<EmojiPackagesModel> newList = new ArrayList<EmojiPackagesModel>();
            for (int i = 0, newSize = packages.size(); i < newSize; i++) {
                EmojiPackagesModel newPkg = packages.get(i);
                boolean isChanged = true;
                if (null != oldList && !oldList.isEmpty()) {
                    for (int j = 0, oldSize = oldList.size(); j < oldSize; j++) {
                        EmojiPackagesModel oldPkg = oldList.get(j);
                        if (newPkg.id == oldPkg.id) {
                            if (newPkg.version != oldPkg.version) {
                                LotteryDbDao.deleteEmojiPackage(ctx, newPkg.id);
                                // The folder is emptied but kept, since deleteDirectoryContents
                                // leaves the folder itself in place.
                                deleteDirectoryContents(CommonUtils.getEmojiDir(ctx) + "/" + newPkg.id + "/");
                                LotteryDbDao.deleteEmojiByPackage(ctx, newPkg.id);
                                newList.add(newPkg);
                            } else {
                                LotteryDbDao.updateEmojiPackage(ctx, newPkg.id, newPkg.sort, newPkg.name, newPkg.icon);
                            }
                            // Removing the match leaves oldList holding only ids the server
                            // dropped; the break right after keeps the index loop from reading
                            // past the shortened list.
                            oldList.remove(j);
                            isChanged = false;
                            break;
                        }
                    }
                }
                if (isChanged) {
                    newList.add(newPkg);
                }
            }
            if (null != oldList && !oldList.isEmpty()) {
                for (EmojiPackagesModel oldPkg : oldList) {
                    LotteryDbDao.deleteEmojiPackage(ctx, oldPkg.id);
                    deleteDirectoryContents(CommonUtils.getEmojiDir(ctx) + "/" + oldPkg.id + "/");
                    LotteryDbDao.deleteEmojiByPackage(ctx, oldPkg.id);
                }
            }
            result = LotteryDbDao.insertEmojiPackages(ctx, newList);
        } else {
            // An empty or null server list purges every saved package and returns 0.
            oldList = LotteryDbDao.getAllEmojiPackages(ctx);
            if (null != oldList && !oldList.isEmpty()) {
                for (EmojiPackagesModel pkg : oldList) {
                    LotteryDbDao.deleteEmojiPackage(ctx, pkg.id);
                    deleteDirectoryContents(CommonUtils.getEmojiDir(ctx) + "/" + pkg.id + "/");
                    LotteryDbDao.deleteEmojiByPackage(ctx, pkg.id);
                }
            }
        }
        return result;
    }

    /**
     * Combines the emojis and chat lists into one package list before syncing. When the sync
     * reports nothing inserted, the download chain is started here; otherwise this method starts
     * nothing.
     */
    private void dealMenuEmoji(Context ctx, EmojiPackageModel mode) {
        if (null != mode) {
            List<EmojiPackagesModel> packages = new ArrayList<EmojiPackagesModel>();
            if (null != mode.emojis && !mode.emojis.isEmpty()) {
                packages.addAll(mode.emojis);
            }
            if (null != mode.chat && !mode.chat.isEmpty()) {
                packages.addAll(mode.chat);
            }
            int oldCount = syncEmojiPackages(ctx, packages);// 新下载需要下载的个数，返回0则是只需对比更新数据库
            if (oldCount <= 0) {
                startDownloadSmallEmojiPackage(ctx);
            }
        } else {
            startDownloadSmallEmojiPackage(ctx);
        }
    }

    /**
     * Rewrites every entry of the app's preferences back into the same file with the matching
     * typed put and commit, once per install as guarded by the sp-init flag. Types other than
     * String, Integer, Long, Float and Boolean, such as string sets, are not rewritten. The flag
     * is set whether or not there was anything to copy.
     */
    private void initSharePreferences(Context ctx) {
        boolean isInit = AppPreferences.isSpInit(getApplicationContext());
        if (!isInit) {
            Map<String, ?> oldMap = AppPreferences.getAppPreferences(ctx).getAll();
            if (null != oldMap && !oldMap.isEmpty()) {
                for (String key : oldMap.keySet()) {
                    if (null != oldMap.get(key)) {
                        if (oldMap.get(key) instanceof String) {
                            // Each key is committed separately, so an interruption leaves earlier
                            // keys rewritten and the flag unset, and the next run repeats the
                            // copy.
                            AppPreferences.getAppPreferences(ctx).edit().putString(key, (String) oldMap.get(key)).commit();
                        } else if (oldMap.get(key) instanceof Integer) {
                            AppPreferences.getAppPreferences(ctx).edit().putInt(key, (Integer) oldMap.get(key)).commit();
                        } else if (oldMap.get(key) instanceof Long) {
                            AppPreferences.getAppPreferences(ctx).edit().putLong(key, (Long) oldMap.get(key)).commit();
                        } else if (oldMap.get(key) instanceof Float) {
                            AppPreferences.getAppPreferences(ctx).edit().putFloat(key, (Float) oldMap.get(key)).commit();
                        } else if (oldMap.get(key) instanceof Boolean) {
                            AppPreferences.getAppPreferences(ctx).edit().putBoolean(key, (Boolean) oldMap.get(key)).commit();
                        }
                    }
                }
                AppPreferences.setSpInit(ctx, true);
            } else {
                AppPreferences.setSpInit(ctx, true);
            }
        }
    }

    /**
     * Delegates to BaseApplication.refreshEmojiCache; parseDefaultEmoji starts it once the default
     * set is stored.
     */
    private void initExpressionParser() {
        BaseApplication.refreshEmojiCache();
    }

    /**
     * Trades an OAuth authorization code for an access token with a direct GET that carries no app
     * headers. A non-null body is posted as a WeChatTokenEvent with token, expiry and open id; an
     * error shows a toast from the error callback.
     */
    private void requestWeichatAccessToken(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        GsonRequest<WeiChatAccessTokenEntity> wr = new GsonRequest(url, WeiChatAccessTokenEntity.class, null,
                new Response.Listener<WeiChatAccessTokenEntity>() {
                    public void onResponse(WeiChatAccessTokenEntity response) {
                        if (response != null) {
                            EventBus.getDefault().post(new WeChatTokenEvent(response.getAccess_token(), response.getExpires_in(), response.getOpenid()));
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.wechat_error));
            }
        }
        );
        BaseApplication.getInstance().addToRequestQueue(wr);
    }

    /**
     * Marks the package not ready and drops its emoji rows before downloading it again, so the
     * table reflects an incomplete package until the new import succeeds.
     */
    private void resumeExpressions(final Context ctx, final int id) {
        LotteryDbDao.markEmojiPackageNotReady(ctx, id);
        LotteryDbDao.deleteEmojiByPackage(ctx, id);
        EmojiPackagesModel e = LotteryDbDao.getEmojiPackageById(ctx, id);
        downloadEmojiPackage(ctx, e);
    }

    /**
     * Downloads a plugin file into the plugin directory under name, showing progress in a
     * notification, then installs it on a background thread. Nothing happens when
     * CommonUtils.getPluginModel finds no model for the name. After a successful download the
     * download status flag is cleared and the model's version is saved under its package name; a
     * failure clears the flag and shows a retry toast.
     */
    private void installPlugin(final Context ctx, String url, final String name, final boolean isObb) {
        final NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        final String path = CommonUtils.getPluginDir(getApplicationContext()) + "/" + name;
        final PluginModel model = CommonUtils.getPluginModel(name);
        if (model != null) {
            DownloadRequest request = new DownloadRequest(url, path,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            // The version is saved as soon as the file has downloaded, before the
                            // install starts.
                            AppPreferences.setPluginDownloadStatus(ctx, model.getPackagename(), false);
                            AppPreferences.setIntValue(AppService.this.getApplicationContext(), model.getPackagename(), model.getVersion());
                            installPluginInBackground(path, model.getPackagename(), isObb);
                        }
                    }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    CommonUtils.showToast(ctx, AppService.this.getString(R.string.download_fail_please_retry));
                    AppPreferences.setPluginDownloadStatus(ctx, model.getPackagename(), false);
                }
            }
            ) {
                public void onProgress(long transferredBytes, long totalSize) {
                    super.onProgress(transferredBytes, totalSize);
                    // 获取到当前下载的百分比
                    double p = ((double) transferredBytes / (double) totalSize) * 100;
                    DecimalFormat df = new DecimalFormat("0");
                    Intent intent = new Intent(ctx, MainActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
                    Notification notification = new Notification.Builder(ctx).setSmallIcon(R.mipmap.ic_launcher)
                            .setTicker(AppService.this.getString(R.string.download_plugin_now))
                            .setContentTitle(AppService.this.getString(R.string.download_plugin_title))
                            .setContentText(p == 100L ? AppService.this.getString(R.string.download_complete) : df.format(p) + "%")
                            .getNotification();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Notification id 0 is reused for each update, so progress replaces one
                    // notification instead of stacking new ones.
                    notificationManager.notify(0, notification);
                }
            };
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Opens the address once just to read its Content-Type, on the service thread, and only when
     * that is exactly text/css or application/javascript, ignoring case, fetches the bytes through
     * Volley with caching on. A type carrying parameters, such as a charset suffix, does not
     * match. On success the content type is saved in preferences keyed by the address.
     */
    private void storeHtmlSource(final Context context, final String src) {
        try {
            URL url = new URL(src);
            URLConnection connection = url.openConnection();
            final String contentType = connection.getContentType();
            if ("text/css".equalsIgnoreCase(contentType) || "application/javascript".equalsIgnoreCase(contentType)) {
                BytesRequest request = new BytesRequest(src, new Response.Listener<BytesRequest.ByteRequestModel>() {
                    @Override
                    public void onResponse(BytesRequest.ByteRequestModel response) {
                        if (null != response && null != response.bytes) {
                            LogUtil.logDebug("AppService", "storeHtmlSource success:" + src);
                            AppPreferences.setStringValue(context, src, contentType);
                        } else {
                            LogUtil.logDebug("AppService", "storeHtmlSource null:" + src);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.logDebug("AppService", "storeHtmlSource failed:" + src);
                    }
                });
                // Volley's cache is what keeps the bytes; the listener itself only stores the
                // content type.
                request.setShouldCache(true);
                BaseApplication.getInstance().addToRequestQueue(request);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends three POSTs, one each for the playing, finished and future match filters, and adds
     * every non-empty match id from each response to dataTab1 of the matching score cache. Each
     * cache is then marked as confirmed with lastGoIndex 1 and saved.
     */
    private void requestScoreMatchBid(Context ctx) {
        for (int i = 0; i < 3; ++i) {
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop variable.
            final int tab = i;
            Map<String, String> params = new HashMap<String, String>();
            String url = tab == 0 ? ApiUrls.lotteryBaseUrl + "/data/match/filters/playing?id=2" :
                    tab == 1 ? ApiUrls.lotteryBaseUrl + "/data/match/filters/finished?id=2" : ApiUrls.lotteryBaseUrl + "/data/match/filters/futured?id=2";
            params.put("id", "1");
            params.put("UUID", CommonUtils.getUuid(ctx));
            GsonRequest<FilterTabModel> request = new GsonRequest(Request.Method.POST, url, FilterTabModel.class, CommonUtils.getRequestHeaders(ctx),
                    params, new Response.Listener<FilterTabModel>() {
                @Override
                public void onResponse(FilterTabModel response) {
                    if (response != null && response.data != null) {
                        if (tab == 0) {
                            // Ids are appended to whatever the cache already holds; nothing here
                            // clears old ids or skips ones already present.
                            ScorePlayingCacheModel model = ScoreCacheUtils.getPlayingCache(ctx);
                            for (int i = 0; i < response.data.size(); i++) {
                                if (response.data.get(i) != null) {
                                    if (!TextUtils.isEmpty(response.data.get(i).id)) {
                                        model.dataTab1.add(response.data.get(i).id);
                                    }
                                }
                            }
                            model.isClickConfirm1 = true;
                            model.lastGoIndex = 1;
                            ScoreCacheUtils.savePlayingCache(ctx, model);
                        } else if (tab == 1) {
                            ScoreFinichedCacheModel model = ScoreCacheUtils.getFinishedCache(ctx);
                            for (int i = 0; i < response.data.size(); i++) {
                                if (response.data.get(i) != null) {
                                    if (!TextUtils.isEmpty(response.data.get(i).id)) {
                                        model.dataTab1.add(response.data.get(i).id);
                                    }
                                }
                            }
                            model.isClickConfirm1 = true;
                            model.lastGoIndex = 1;
                            ScoreCacheUtils.saveFinishedCache(ctx, model);
                        } else {
                            ScoreFutureCacheModel model = ScoreCacheUtils.getFutureCache(ctx);
                            for (int i = 0; i < response.data.size(); i++) {
                                if (response.data.get(i) != null) {
                                    if (!TextUtils.isEmpty(response.data.get(i).id)) {
                                        model.dataTab1.add(response.data.get(i).id);
                                    }
                                }
                            }
                            model.isClickConfirm1 = true;
                            model.lastGoIndex = 1;
                            ScoreCacheUtils.saveFutureCache(ctx, model);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Runs the install on a fresh thread given its own Looper, so code inside
     * CommonUtils.installPlugin that needs a message queue has one; Looper.loop then keeps the
     * thread processing messages.
     */
    private void installPluginInBackground(final String path, final String name, final boolean isObb) {
        new Thread() {
            public void run() {
                super.run();
                Looper.prepare();
                CommonUtils.installPlugin(BaseApplication.getInstance(), path, name, isObb);
                Looper.loop();
            }
        }.start();
    }

    // BEGIN Subscription Feeds

    private void followSubscription(final NewsSubscriptionListModel model) {
        // Follows the feed account from model.getUser_id() with a POST. A missing response or data
        // posts RefreshEvent(1, model, false) and a failure toast; otherwise the event carries the
        // server's ret. A network error shows the server message or the generic one but posts no
        // event.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account_id", model.getUser_id());

        GsonRequest<SubscriptionFollowModel> request = new GsonRequest<SubscriptionFollowModel>
                (Request.Method.POST,
                        ApiUrls.feedBaseUrl + "account/follow",
                        SubscriptionFollowModel.class,
                        CommonUtils.getRequestHeaders(getApplicationContext()),
                        params,
                        new Response.Listener<SubscriptionFollowModel>() {
                            @Override
                            public void onResponse(SubscriptionFollowModel response) {
                                if (response == null || response.data == null) {
                                    // 失败
                                    EventBus.getDefault().post(new SubscriptionNewsFragment.RefreshEvent(1, model, false));
                                    CommonUtils.showToast(
                                            getApplicationContext(),
                                            getString(R.string.request_fail)
                                    );
                                } else {
                                    //成功
                                    EventBus.getDefault().post(new SubscriptionNewsFragment.RefreshEvent(1, model, response.data.ret));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ErrorEntity entity = CommonUtils.parseError(error);
                                String text = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : getString(R.string.request_fail);
                                CommonUtils.showToast(
                                        getApplicationContext(),
                                        text
                                );

                            }
                        }
                );

        BaseApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Mirror of the follow request for unfollowing, using event code 2 instead of 1 and the
     * unfollow endpoint.
     */
    private void unfollowSubscription(final NewsSubscriptionListModel model) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account_id", model.getUser_id());

        GsonRequest<SubscriptionFollowModel> request = new GsonRequest<SubscriptionFollowModel>
                (Request.Method.POST,
                        ApiUrls.feedBaseUrl + "account/unfollow",
                        SubscriptionFollowModel.class,
                        CommonUtils.getRequestHeaders(getApplicationContext()),
                        params,
                        new Response.Listener<SubscriptionFollowModel>() {
                            @Override
                            public void onResponse(SubscriptionFollowModel response) {
                                if (response == null || response.data == null) {// 失败
                                    EventBus.getDefault().post(new SubscriptionNewsFragment.RefreshEvent(2, model, false));
                                    CommonUtils.showToast(
                                            getApplicationContext(),
                                            getString(R.string.request_fail)
                                    );
                                } else {//成功
                                    EventBus.getDefault().post(new SubscriptionNewsFragment.RefreshEvent(2, model, response.data.ret));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ErrorEntity entity = CommonUtils.parseError(error);
                                String text = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : getString(R.string.request_fail);
                                CommonUtils.showToast(
                                        getApplicationContext(),
                                        text
                                );
                            }
                        }
                );

        BaseApplication.getInstance().addToRequestQueue(request);
    }

    // END Subscription Feed

    private void requestAdsReport(final Context context, final String id, final String module, String position, String sub, String action) {
        // The id is always in the URL, even when empty, while module, position, sub and action are
        // appended only when non-empty. Example: id "7", module "home" and the rest empty give
        // ads/touch?id=7&module=home and params {id=7}.
        StringBuilder urlBuilder = new StringBuilder(ApiUrls.statBaseUrl + "ads/touch?id=" + id);
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(module)) {
            urlBuilder.append("&module=" + module);

        }
        if (!TextUtils.isEmpty(position)) {
            urlBuilder.append("&position=" + position);
            params.put("position", position);
        }
        if (!TextUtils.isEmpty(sub)) {
            urlBuilder.append("&sub=" + sub);
            params.put("sub", sub);

        }
        if (!TextUtils.isEmpty(action)) {
            urlBuilder.append("&action=" + action);
            params.put("action", action);

        }
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        LogUtil.logDebug("AppService", "requestAdsReport:" + urlBuilder.toString());

        // The single-argument StringRequest makes a GET; the params map is not attached to it and
        // only feeds the Countly event below.
        StringRequest request = new StringRequest(urlBuilder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.logDebug("AppService", "requestAdsReport onResponse: " + response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logDebug("AppService", "requestAdsReport onErrorResponse: " + error);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(context));
        BaseApplication.getInstance().addToRequestQueue(request);

        // module names the Countly event and is left out of its segmentation, which holds the
        // other non-empty values; each report counts once.
        Countly.sharedInstance().recordEvent(module,params,1);
    }

    /**
     * Fires one GET per non-empty address, with the app's user agent as the only header; results
     * are only logged.
     */
    private void requestNewAdsReport(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.logDebug("AppService", "requestNewAdsReport onResponse: " + response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.logDebug("AppService", "requestNewAdsReport onErrorResponse: " + error);
                        }
                    });
                    request.addHeader("User-Agent", CommonUtils.getUserAgent(BaseApplication.getInstance()));
                    BaseApplication.getInstance().addToRequestQueue(request);

                }
            }
        }
    }

    /**
     * Checks each emoji category on disk and removes the emoji rows of broken packages. Entries
     * that are null, have no filename, or point to a missing file inside an existing folder count
     * as errors; a missing folder drops the package at once and stops its scan. A package is also
     * dropped when errors reach half its size using integer division, so 5 entries need 2 errors.
     * If anything was dropped, one CategoriesChangedEvent is posted.
     */
    private void checkExpressions(Context ctx) {
        List<EmojiCategoryModel> models = EmojiCategoryLoader.getEmojiCategories(ctx);
        if (null != models && !models.isEmpty()) {
            int count = 0;
            for (EmojiCategoryModel model : models) {
                if (null != model.data && !model.data.isEmpty()) {
                    int errorCount = 0;
                    for (EmojiModel emojiModel : model.data) {
                        if (null == emojiModel || TextUtils.isEmpty(emojiModel.filename)) {
                            errorCount++;
                            continue;
                        }
                        File file = new File(emojiModel.filename);
                        if (!file.exists()) {
                            if (file.getParentFile().exists()) {
                                errorCount++;
                            } else {
                                // A missing folder means the whole package is gone, so its rows
                                // are dropped without checking the remaining entries.
                                LotteryDbDao.deleteEmojiByPackage(ctx, model.pkgId);
                                count++;
                                break;
                            }
                        }
                    }
                    if (errorCount >= model.data.size()/2){
                        LotteryDbDao.deleteEmojiByPackage(ctx, model.pkgId);
                        count++;
                    }
                }
            }
            if (count > 0) {
                EmojiCategoryLoader.CategoriesChangedEvent event = new EmojiCategoryLoader.CategoriesChangedEvent();
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Fire-and-forget GET with no headers; the body is only logged and errors are ignored.
     */
    private void requestUrl(String url){
        if (!TextUtils.isEmpty(url)){
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.logError("AppService","requestUrl:" + response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Fetches the launch image config for the installed app version, conditional on the saved
     * Last-Modified. A non-empty body is stored; LaunchImagesEvent is posted after any successful
     * response, including the null result made for a response without data, so listeners can read
     * whatever is saved.
     */
    private void requestLaunchImages(final Context ctx){
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/app/android/launch_images" + "?version=" + CommonUtils.getAppVersion(ctx), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)){
                    AppPreferences.setLaunchImages(ctx,response);
                }
                LaunchImagesEvent event = new LaunchImagesEvent();
                EventBus.getDefault().post(event);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Saves the new Last-Modified during parsing, before the listener stores the body.
                if (null != response && null != response.data) {
                    if (null != response.headers && response.headers.containsKey("Last-Modified")) {
                        String lastModify = response.headers.get("Last-Modified");
                        if (!TextUtils.isEmpty(lastModify)) {
                            AppPreferences.setLaunchImageLastModify(ctx, lastModify);
                        }
                    }
                    return super.parseNetworkResponse(response);
                } else {
                    return Response.success(null, null);
                }
            }

        };
        Map<String, String> headers = CommonUtils.getRequestHeaders(ctx);
        String lastModified = AppPreferences.getLaunchImageLastModify(ctx);
        if (!TextUtils.isEmpty(lastModified)) {
            headers.put("If-Modified-Since", lastModified);
        }
        request.setHeaders(headers);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Creates the main-looper handler on the first call and reuses it for all later posts, from
     * any instance of the service.
     */
    private Handler getMainHandler() {
        if (null == mainHandler) {
            mainHandler = new Handler(getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Posted after each successful launch-images response, whether or not a body was stored.
     */
    public static class LaunchImagesEvent {}

    public static class ServiceEvent {}

    /**
     * Carries the fields of the token response to subscribers; expiresIn is passed through as the
     * server sent it.
     */
    public static class WeChatTokenEvent {
        public String accessToken;
        public int expiresIn;
        public String openId;

        public WeChatTokenEvent(String accessToken, int expiresIn, String openId) {
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.openId = openId;
        }
    }

    /**
     * Result of checkUrlInvalid: url is the probed address, and on success redirectUrl holds the
     * final or Location address; the four-argument form leaves redirectUrl null.
     */
    public static class UrlCheckEvent {
        public boolean valid;
        public String type;
        public String url;
        public String src;
        public String redirectUrl;

        public UrlCheckEvent(boolean valid, String type, String url, String src) {
            this.valid = valid;
            this.type = type;
            this.url = url;
            this.src = src;
        }

        public UrlCheckEvent(boolean valid, String type, String url, String src, String redirectUrl) {
            this.valid = valid;
            this.type = type;
            this.url = url;
            this.src = src;
            this.redirectUrl = redirectUrl;
        }
    }

    /**
     * Wraps the parsed session check so subscribers can read the refreshed user.
     */
    public static class UserCheckEvent {
        UserCheckEntity entity;

        public UserCheckEvent(UserCheckEntity entity) {
            this.entity = entity;
        }

        public UserCheckEntity getEntity() {
            return entity;
        }
    }

    /**
     * Posted from the worker thread once the cache-clearing branch has run; the WebView clearing
     * it posted may still be pending.
     */
    public static class CacheClearedEvent {}

    /**
     * Posted by updateRankings after the merged rankings are saved and reloaded into AppConfig.
     */
    public static class LocationChangedEvent {}

    /**
     * Posted after news tabs are saved and AppConfig.tabs has been reloaded from the database.
     */
    public static class MenusUpdatedEvent {}

    /**
     * Posted whenever the config carries a story value, after that value is saved.
     */
    public static class StoryChangedEvent {}

    /**
     * Carries the server version code that was just offered to the user.
     */
    public static class VersionFoundEvent {
        public int versionCode;

        public VersionFoundEvent(int versionCode) {
            this.versionCode = versionCode;
        }
    }

    /** Posted when the app's menu modules change, so that the side menu rebuilds them. */
    public static class FeedbackEvent {
    }

}
