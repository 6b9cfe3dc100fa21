/*
 * Persists app settings and cached server data as key/value pairs in Android SharedPreferences,
 * with one static accessor per setting. Nearly everything goes through getAppPreferences, which
 * asks DbPreferences for the store. The download-id lists and the personal-info guide flag instead
 * use PreferenceManager's default shared preferences, so those keys are not visible through
 * getAppPreferences or the generic key helpers. Structured values (story, major team, notification
 * setting, id lists, menu modules) are stored as fastjson strings and parsed back on read, and a
 * missing or unparsable value comes back as null. Setters that return a value report the result of
 * the synchronous commit(). A few accessors also mirror a value into a static AppConfig field.
 */
package com.ralvador.lottery.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.DbPreferences;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.LaunchImageModel;
import com.ralvador.lottery.model.ModuleModel;
import com.ralvador.lottery.model.ShareFeedbackModel;
import com.ralvador.lottery.model.StoryModel;
import com.ralvador.lottery.model.UserNotificationModel;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppPreferences {
    /**
     * Uses the application context from BaseApplication, so callers without a Context reach the
     * same DbPreferences store as the overload below.
     */
    public static SharedPreferences getAppPreferences() {
        return DbPreferences.getSharedPreferences(BaseApplication.getAppContext());
    }

    public static SharedPreferences getAppPreferences(Context context) {
        return DbPreferences.getSharedPreferences(context);
    }

    /**
     * Reads the default shared preferences, not the DbPreferences store. The default is true, so
     * this reports true until setPersonalInfoGuideShown has written false.
     */
    public static boolean isPersonalInfoGuideShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("personal_info_center_guide", true);
    }

    public static boolean setPersonalInfoGuideShown(Context context, boolean shown) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("personal_info_center_guide", shown).commit();
    }

    /**
     * Returns null, not an empty list, when the key is absent, empty or not valid JSON, so every
     * caller must handle null. A stored "[12,15]" parses to a two-element list of Long.
     */
    public static List<Long> getDownloadIds(Context context) {
        List<Long> list = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String ids = sharedPreferences.getString("download_ids", null);

        if (! TextUtils.isEmpty(ids)) {
            try {
                // The anonymous TypeReference subclass keeps the generic List<Long> type at
                // runtime, so fastjson builds Long elements rather than its default number types.
                list = JSON.parseObject(ids, new TypeReference<List<Long>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    /**
     * Read-modify-write of the whole JSON list. There is no duplicate check, so adding 12 to [12]
     * stores [12,12]. Returns false only when serialising throws; otherwise it returns the commit
     * result.
     */
    public static boolean addDownloadId(Context context, long id) {
        List<Long> list = getDownloadIds(context);
        if (list == null) {
            list = new ArrayList<Long>();
        }
        list.add(id);
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putString("download_ids", JSON.toJSONString(list)).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing and returns false when no list is stored. If the id is absent, the unchanged
     * list is written back and the commit result is returned.
     */
    public static boolean removeDownloadId(Context context, long id) {
        List<Long> list = getDownloadIds(context);
        if (list != null) {
            // Because id is a primitive long, it cannot bind to remove(int index). It boxes to
            // Long and calls remove(Object), which drops only the first matching element:
            // [12,12,15] minus 12 becomes [12,15].
            list.remove(id);
            try {
                return PreferenceManager.getDefaultSharedPreferences(context).edit().putString("download_ids", JSON.toJSONString(list)).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same storage scheme as getDownloadIds, but with String elements under "plugin_download_ids"
     * in the default shared preferences. Null is returned when the value is absent or malformed.
     */
    public static List<String> getPluginDownloadIds(Context context) {
        List<String> list = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String ids = sharedPreferences.getString("plugin_download_ids", null);

        if (! TextUtils.isEmpty(ids)) {
            try {
                list = JSON.parseObject(ids, new TypeReference<List<String>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    public static boolean removePluginDownloadId(Context context, String id) {
        List<String> list = getPluginDownloadIds(context);
        if (list != null) {
            // remove(Object) deletes only the first equal string. The remaining list, possibly now
            // "[]", is written back.
            list.remove(id);
            try {
                return PreferenceManager.getDefaultSharedPreferences(context).edit().putString("plugin_download_ids", JSON.toJSONString(list)).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Requires non-empty type and id and packs them with the timestamp into one colon-separated
     * string under a per-platform key. For example, platform "wx", type "news", id "42" and
     * timestamp 1700 store "news:42:1700" under "share_platform_wx". A null platform produces the
     * key "share_platform_null".
     */
    public static boolean saveSharePlatform(Context context, final ShareFeedbackModel shareFeedback) {
        if (shareFeedback != null && !TextUtils.isEmpty(shareFeedback.type) && !TextUtils.isEmpty(shareFeedback.id)) {
            LogUtil.logError("AppSharePreferences", "saveSharePlatform share_platform_" + shareFeedback.platform + "        " + shareFeedback.type + ":" + shareFeedback.id + ":" + shareFeedback.timestamp);
            return getAppPreferences(context).edit().putString("share_platform_" + shareFeedback.platform, shareFeedback.type + ":" + shareFeedback.id + ":" + shareFeedback.timestamp).commit();
        }
        return false;
    }

    public static boolean deleteSharePlatform(Context context, final String platform) {
        LogUtil.logError("AppSharePreferences", "deleteSharePlatform share_platform_" + platform);
        // Putting a null string through the editor removes the key on Android, so afterwards
        // getSharePlatform returns null for this platform.
        return getAppPreferences(context).edit().putString("share_platform_" + platform, null).commit();
    }

    /**
     * Reverses saveSharePlatform by splitting on ':'. "news:42:1700" yields {"news","42","1700"}.
     * Returns null when the key is missing or holds no colon.
     */
    public static String[] getSharePlatform(Context context, final String platform) {
        String[] result = null;
        String value = getAppPreferences(context).getString("share_platform_" + platform, null);
        LogUtil.logError("AppSharePreferences", "getSharePlatform share_platform_" + platform + " " + value);
        if (!TextUtils.isEmpty(value) && value.contains(":")) {
            LogUtil.logError("AppSharePreferences", "getSharePlatform share_platform_" + platform);
            // A colon inside type or id produces extra elements, and String.split drops trailing
            // empty strings. For example, "news:42:" yields only two elements, so callers should
            // check the length before indexing.
            result = value.split(":");
        }
        return result;
    }

    public static boolean setSplashLastModify(Context context, String last_modify) {
        return getAppPreferences(context).edit().putString("Splash_Last_Modify", last_modify).commit();
    }

    public static boolean clearSplashLastModify(Context context) {
        return getAppPreferences(context).edit().remove("Splash_Last_Modify").commit();
    }

    public static String getSplashLastModify(Context context) {
        return getAppPreferences(context).getString("Splash_Last_Modify", null);
    }

    /**
     * The static AppConfig.pageSize is updated before the commit, so in-memory code sees the new
     * size even if the write fails.
     */
    public static boolean setFontSize(Context context, int size) {
        AppConfig.pageSize = size;
        return getAppPreferences(context).edit().putInt("FONTSIZE", size).commit();
    }

    /**
     * When nothing is stored, the fallback is the current AppConfig.pageSize, so the result tracks
     * whatever that field holds at call time.
     */
    public static int getFontSize(Context context) {
        return getAppPreferences(context).getInt("FONTSIZE", AppConfig.pageSize);
    }

    public static boolean setPicMode(Context context, boolean isOpen) {
        return getAppPreferences(context).edit().putBoolean("PICMODEL", isOpen).commit();
    }

    public static boolean isPicMode(Context context) {
        return getAppPreferences(context).getBoolean("PICMODEL", false);
    }

    public static boolean setNightMode(Context context, boolean isOpen) {
        return getAppPreferences(context).edit().putBoolean("NIGHTMODEL", isOpen).commit();
    }

    public static boolean isNightMode(Context context) {
        return getAppPreferences(context).getBoolean("NIGHTMODEL", false);
    }

    /**
     * Maps the stored boolean to a theme code: 2 when NIGHTMODEL is true and 1 otherwise,
     * including when the key has never been written.
     */
    public static int getNightModeTheme(Context context) {
        if (getAppPreferences(context).getBoolean("NIGHTMODEL", false)) {
            return 2;  //Night
        } else {
            return 1;  //Normal
        }
    }

    public static boolean setToken(Context context, String token) {
        return getAppPreferences(context).edit().putString("token", token).commit();
    }

    public static boolean clearToken(Context context) {
        return getAppPreferences(context).edit().remove("token").commit();
    }

    /**
     * Defaults to the empty string rather than null, so "no token" must be checked with isEmpty,
     * not a null test.
     */
    public static String getToken(Context context) {
        return getAppPreferences(context).getString("token", "");
    }

    /**
     * Removes one per-id entry. For example, id 7 removes "LAST_MODIFIED_7", which is one of the
     * keys clearLastModifiedEntries sweeps.
     */
    public static boolean clearLastModified(Context context, int id) {
        return getAppPreferences(context).edit().remove("LAST_MODIFIED_" + id).commit();
    }

    /**
     * Removes every key that starts with "LAST_MODIFIED_", whatever id follows, and logs each key
     * it inspects.
     */
    public static boolean clearLastModifiedEntries(Context context) {
        Map<String, ?> map = getAppPreferences(context).getAll();
        if (map != null && !map.isEmpty()) {
            Set<String> keys = map.keySet();
            if (keys != null && !keys.isEmpty()) {
                // All removals go into one editor and are applied together by the single commit
                // below, so the sweep writes the store once.
                SharedPreferences.Editor editor = getAppPreferences(context).edit();
                for (String key : keys) {
                    LogUtil.logError("AppSharePreferences", key);
                    if (!TextUtils.isEmpty(key) && key.startsWith("LAST_MODIFIED_")) {
                        editor.remove(key);
                    }
                }
                return editor.commit();
            }
        }
        // With an empty store there is nothing to remove, and true is returned without any write.
        return true;
    }

    /**
     * Any exception during parsing, not only JSONException, is caught, so corrupt JSON results in
     * null rather than a crash.
     */
    public static StoryModel getStory(Context context) {
        StoryModel model = null;
        String value = getAppPreferences(context).getString("story", null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            model = JSON.parseObject(value, StoryModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Null removes the stored story. Neither branch reports whether the commit succeeded.
     */
    public static void setStory(Context context, StoryModel story) {
        if (story == null) {
            getAppPreferences(context).edit().remove("story").commit();
        } else {
            try {
                getAppPreferences(context).edit().putString("story", JSON.toJSONString(story)).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The commit result is discarded, so the caller cannot tell whether the timeout was stored.
     */
    public static void setTimeout(Context context, int timeout) {
        getAppPreferences(context).edit().putInt("timeout", timeout).commit();
    }

    /**
     * Looks up a per-user switch for a topic and defaults to enabled (true). An empty topic
     * returns false before any lookup.
     */
    public static boolean isTopicEnabledForUser(Context context, String topic) {
        if (TextUtils.isEmpty(topic)) {
            return false;
        }
        if (context == null) {
            // Falls back to the application context so a null argument still reaches the cached
            // user and the store.
            context = BaseApplication.getAppContext();
        }
        if (context != null) {
            UserEntity user = LotteryDbDao.getCachedUser(context);
            if (user != null && !TextUtils.isEmpty(user.getUsername())) {
                // The username is appended, so each logged-in user gets separate switches. For
                // example, topic "goal" with user "amy" is looked up as "goalamy", while with no
                // cached user it is looked up as "goal".
                topic = topic + user.getUsername();
            }
        }
        // The key is the decimal string of String.hashCode(), so two different topic strings with
        // equal hash codes read the same entry.
        int hashCode = topic.hashCode();
        return getAppPreferences(context).getBoolean(String.valueOf(hashCode), true);
    }

    public static boolean isInPlay(Context context) {
        return getAppPreferences(context).getBoolean("in_play", true);
    }

    public static void setInPlay(Context context, boolean inPlay) {
        getAppPreferences(context).edit().putBoolean("in_play", inPlay).commit();
    }

    /**
     * Null clears the stored team. Otherwise the team is stored as JSON, and false is returned if
     * serialisation throws.
     */
    public static boolean setMajorTeam(Context context, MajorTeamGsonModel team) {
        if (team == null) {
            return getAppPreferences(context).edit().remove("major_team").commit();
        } else {
            try {
                return getAppPreferences(context).edit().putString("major_team", JSON.toJSONString(team)).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Any parse failure is caught and yields null, the same result as when no team is stored.
     */
    public static MajorTeamGsonModel getMajorTeam(Context context) {
        MajorTeamGsonModel majorTeam = null;
        String value = getAppPreferences(context).getString("major_team", null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            majorTeam = JSON.parseObject(value, MajorTeamGsonModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return majorTeam;
    }

    public static boolean setFollowFlag(Context context, boolean follow_flag) {
        return getAppPreferences(context).edit().putBoolean("follow_flag", follow_flag).commit();
    }

    public static boolean getFollowFlag(Context context) {
        return getAppPreferences(context).getBoolean("follow_flag", false);
    }

    public static boolean setCollectionMatch(Context context, String ids) {
        return getAppPreferences(context).edit().putString("collection_match", ids).commit();
    }

    public static String getCollectionMatch(Context context) {
        return getAppPreferences(context).getString("collection_match", "");
    }

    public static boolean setMatchRefresh(Context context, int match_refresh) {
        return getAppPreferences(context).edit().putInt("match_refresh", match_refresh).commit();
    }

    public static int getMatchRefresh(Context context) {
        // Falls back to 60 when no refresh interval has been stored.
        return getAppPreferences(context).getInt("match_refresh", 60);
    }

    public static boolean setRegionPosition(Context context, int position) {
        return getAppPreferences(context).edit().putInt("region_position", position).commit();
    }

    public static int getRegionPosition(Context context) {
        // -1 is returned when no region has been chosen, so callers can tell "unset" apart from
        // position 0.
        return getAppPreferences(context).getInt("region_position", -1);
    }

    public static boolean setRegionLastModify(Context context, String last_modify) {
        return getAppPreferences(context).edit().putString("region_last_modify", last_modify).commit();
    }

    public static String getRegionLastModify(Context context) {
        return getAppPreferences(context).getString("region_last_modify", null);
    }

    public static boolean setLanguageChoice(Context context, int choice) {
        return getAppPreferences(context).edit().putInt("language_choice", choice).commit();
    }

    public static int getLanguageChoice(Context context) {
        return getAppPreferences(context).getInt("language_choice", 0);
    }

    public static boolean setRelationshipWeight(Context context, int weight) {
        return getAppPreferences(context).edit().putInt("relationship_weight", weight).commit();
    }

    /**
     * Returns the stored weight and saves weight + 1, starting from 1. The first call returns 1
     * and stores 2, and the next returns 2. The read and the write are separate steps with no
     * lock.
     */
    public static int getAndIncrementRelationshipWeight(Context context) {
        int current = getAppPreferences(context).getInt("relationship_weight", 1);
        setRelationshipWeight(context, current + 1);
        return current;
    }

    public static boolean setAtLatestModify(Context context, String last_modify) {
        return getAppPreferences(context).edit().putString("at_latest_modify", last_modify).commit();
    }

    /**
     * Unlike most string getters here, the fallback is "0" rather than null or empty.
     */
    public static String getAtLatestModify(Context context) {
        return getAppPreferences(context).getString("at_latest_modify", "0");
    }

    /**
     * The whole list is replaced by its JSON form. Any serialisation failure is caught and
     * reported as false.
     */
    public static boolean setGroupExtendIds(Context context, List<Integer> ids) {
        try {
            return getAppPreferences(context).edit().putString("group_extend_ids", JSON.toJSONString(ids)).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both a missing value and an empty stored list ("[]") come back as null, so callers never
     * receive an empty list.
     */
    public static List<Integer> getGroupExtendIds(Context context) {
        List<Integer> list = null;
        String value = getAppPreferences(context).getString("group_extend_ids", null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            list = JSON.parseObject(value, new TypeReference<List<Integer>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list;
    }

    public static boolean setNotificationSetting(Context context, String setting) {
        return getAppPreferences(context).edit().putString("notification_setting", setting).commit();
    }

    /**
     * Parses the raw string saved by setNotificationSetting into a UserNotificationModel. Only
     * JSONException is caught, and it leaves the result null.
     */
    public static UserNotificationModel getNotificationSetting(Context context) {
        UserNotificationModel model = null;
        String value = getAppPreferences(context).getString("notification_setting", null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            model = JSON.parseObject(value, UserNotificationModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    public static boolean setLiveMatcher(Context context, String liveMatcher) {
        return getAppPreferences(context).edit().putString("live_matcher", liveMatcher).commit();
    }

    /**
     * Returns the stored matcher. When none is stored, it returns the contents of the asset
     * "live_matcher.reg". If reading the asset fails, the result is "".
     */
    public static String getLiveMatcher(Context context) {
        String live_matcher = "";
        try {
            // The default argument is evaluated before getString runs, so the asset file is read
            // on every call even when a stored value exists. An IOException from that read skips
            // the lookup entirely.
            live_matcher = getAppPreferences(context).getString("live_matcher", CommonUtils.readAssetFile(context, "live_matcher.reg"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return live_matcher;
    }

    public static boolean setVideoMatcher(Context context, String videoMatcher) {
        return getAppPreferences(context).edit().putString("video_matcher", videoMatcher).commit();
    }

    public static boolean setAdMatcher(Context context, String url) {
        return getAppPreferences(context).edit().putString("Ad_matcher", url).commit();
    }

    public static boolean setPlayerUrl(Context context, String url) {
        return getAppPreferences(context).edit().putString("player_url", url).commit();
    }

    public static boolean setPlayerKey(Context context, String key) {
        return getAppPreferences(context).edit().putString("player_key", key).commit();
    }

    public static void setQrLogin(Context context, Boolean qrLogin) {
        // The Boolean parameter is unboxed by putBoolean, so passing null throws
        // NullPointerException.
        getAppPreferences(context).edit().putBoolean("QrLogin", qrLogin).commit();
    }

    /**
     * Writes the two fields with separate commits, so a failure between them can leave only the
     * duration stored. The model must be non-null because both fields are dereferenced.
     */
    public static void saveLaunchImageConfig(Context context, LaunchImageModel model) {
        getAppPreferences(context).edit().putInt("duration", model.duration).commit();
        getAppPreferences(context).edit().putString("redirect_url", model.redirect_url).commit();
    }

    public static Boolean setServerPath(Context context, String path) {
        return getAppPreferences(context).edit().putString("SERVER_PATH", path).commit();
    }

    public static String getServerPath(Context context) {
        // Server and URL path getters all default to "" rather than null when nothing has been
        // stored.
        return getAppPreferences(context).getString("SERVER_PATH", "");
    }

    public static Boolean setMallUrlPath(Context context, String path) {
        return getAppPreferences(context).edit().putString("URL_MALL_PATH", path).commit();
    }

    public static String getMallUrlPath(Context context) {
        return getAppPreferences(context).getString("URL_MALL_PATH", "");
    }

    public static Boolean setFeedUrlPath(Context context, String path) {
        return getAppPreferences(context).edit().putString("URL_FEED_PATH", path).commit();
    }

    public static String getFeedUrlPath(Context context) {
        return getAppPreferences(context).getString("URL_FEED_PATH", "");
    }

    public static Boolean setStatUrlPath(Context context, String path) {
        return getAppPreferences(context).edit().putString("URL_STAT_PATH", path).commit();
    }

    public static String getStatUrlPath(Context context) {
        return getAppPreferences(context).getString("URL_STAT_PATH", "");
    }

    public static Boolean setDapUrlPath(Context context, String path) {
        return getAppPreferences(context).edit().putString("URL_DAP_PATH", path).commit();
    }

    public static String getDapUrlPath(Context context) {
        return getAppPreferences(context).getString("URL_DAP_PATH", "");
    }

    public static Boolean setLotteryUrlPath(Context context, String path) {
        return getAppPreferences(context).edit().putString("URL_LOTTERY_PATH", path).commit();
    }

    public static String getLotteryUrlPath(Context context) {
        return getAppPreferences(context).getString("URL_LOTTERY_PATH", "");
    }

    public static Boolean setConfigHotGapTime(Context context, int minutes) {
        return getAppPreferences(context).edit().putInt("ConfigHotGapTime", minutes).commit();
    }

    public static Boolean setNotifyCount(Context context, int count) {
        return getAppPreferences(context).edit().putInt("notify_count", count).commit();
    }

    public static int getNotifyCount(Context context) {
        return getAppPreferences(context).getInt("notify_count", 0);
    }

    public static Boolean setNotifyCoupon(Context context, int value) {
        return getAppPreferences(context).edit().putInt("notify_coupon", value).commit();
    }

    public static int getNotifyCoupon(Context context) {
        return getAppPreferences(context).getInt("notify_coupon", 0);
    }

    /**
     * The fallback text comes from the string resource share_mine, so the result follows the
     * device locale until a custom text is saved.
     */
    public static String getShareMine(Context context) {
        return getAppPreferences(context).getString("SHARE_MINE", context.getString(R.string.share_mine));
    }

    public static boolean setShareMine(Context context, String text) {
        return getAppPreferences(context).edit().putString("SHARE_MINE", text).commit();
    }

    public static String getShareUser(Context context) {
        return getAppPreferences(context).getString("SHARE_USER", context.getString(R.string.share_user));
    }

    public static boolean setShareUser(Context context, String text) {
        return getAppPreferences(context).edit().putString("SHARE_USER", text).commit();
    }

    public static boolean setDeviceId(Context context, String deviceId) {
        return getAppPreferences(context).edit().putString("DeviceId", deviceId).commit();
    }

    public static String getDeviceId(Context context) {
        // Returns null, not "", when no device id has been saved. clearDeviceId below returns the
        // store to that state.
        return getAppPreferences(context).getString("DeviceId", null);
    }

    public static boolean clearDeviceId(Context context) {
        return getAppPreferences(context).edit().remove("DeviceId").commit();
    }

    public static boolean setChannel(Context context, String channel) {
        return getAppPreferences(context).edit().putString("Channel", channel).commit();
    }

    public static String getChannel(Context context) {
        return getAppPreferences(context).getString("Channel", null);
    }

    public static boolean clearChannel(Context context) {
        return getAppPreferences(context).edit().remove("Channel").commit();
    }

    public static boolean setNotifyRefresh(Context context, boolean isRefresh) {
        return getAppPreferences(context).edit().putBoolean("NotifyRefresh", isRefresh).commit();
    }

    public static boolean setUserAgent(Context context, String userAgent) {
        return getAppPreferences(context).edit().putString("USER_AGENT_64", userAgent).commit();
    }

    public static String getUserAgent(Context context) {
        return getAppPreferences(context).getString("USER_AGENT_64", "");
    }

    /**
     * Prefers the stored country. If that is null or empty, it reads the asset "country.cache".
     * The asset value is returned but not written back to the store.
     */
    public static String getCountry(Context context) {
        String country = getAppPreferences(context).getString("COUNTRY", null);
        if (TextUtils.isEmpty(country)) {
            InputStream is = null;
            try {
                // Any exception from the asset read is swallowed, and the method then returns the
                // null or empty value it first read from the store.
                country = CommonUtils.readAssetFile(context, "country.cache");
            } catch (Exception e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return country;
    }

    public static int getNotificationType(Context context) {
        return getAppPreferences(context).getInt("NOTIFICATION_TYPE", 0);
    }

    public static boolean setNotificationType(Context context, int type) {
        return getAppPreferences(context).edit().putInt("NOTIFICATION_TYPE", type).commit();
    }

    public static boolean setCountry(Context context, String country) {
        return getAppPreferences(context).edit().putString("COUNTRY", country).commit();
    }

    public static boolean setOpenImTargetId(Context context, String targetId) {
        return getAppPreferences(context).edit().putString("open_im_targetId", targetId).commit();
    }

    public static boolean setOpenImUser(Context context, String user) {
        return getAppPreferences(context).edit().putString("open_im_user", user).commit();
    }

    public static boolean setOpenImPassword(Context context, String password) {
        return getAppPreferences(context).edit().putString("open_im_password", password).commit();
    }

    public static boolean setMergeFlag(Context context, boolean mergeFlag) {
        return getAppPreferences(context).edit().putBoolean("is_merge", mergeFlag).commit();
    }

    public static boolean setUuid(Context context, String uuid) {
        return getAppPreferences(context).edit().putString("UUID", uuid).commit();
    }

    public static String getUuid(Context context) {
        return getAppPreferences(context).getString("UUID", "");
    }

    public static boolean setDefaultScheme(Context context, String value) {
        return getAppPreferences(context).edit().putString("APP_DEFAULT_SCHEME", value).commit();
    }

    public static String getDefaultScheme(Context context) {
        return getAppPreferences(context).getString("APP_DEFAULT_SCHEME", "");
    }

    public static boolean setMenuLastModify(Context context, String last_modify) {
        // The setter, getter and clear method must all use this same key string.
        return getAppPreferences(context).edit().putString("MENU_LAST_MODIFY_85", last_modify).commit();
    }

    public static String getMenuLastModify(Context context) {
        return getAppPreferences(context).getString("MENU_LAST_MODIFY_85", null);
    }

    public static boolean clearMenuLastModify(Context context) {
        return getAppPreferences(context).edit().remove("MENU_LAST_MODIFY_85").commit();
    }

    public static boolean setDefaultEmojiInit(Context context, boolean value) {
        return getAppPreferences(context).edit().putBoolean("DEFAULT_EMOJI_INIT", value).commit();
    }

    public static boolean isDefaultEmojiInit(Context context) {
        return getAppPreferences(context).getBoolean("DEFAULT_EMOJI_INIT", false);
    }

    /**
     * Keeps ids as one comma-separated string rather than JSON. Existing "3,5" plus 9 becomes
     * "3,5,9", and an empty value plus 9 becomes "9". No duplicate check is made.
     */
    public static boolean addDownloadEmojiPackageId(Context context, int id) {
        SharedPreferences preferences = getAppPreferences(context);
        String packageIds = preferences.getString("DOWNLOAD_EMOJI_PACKAGE_IDS", null);
        if (TextUtils.isEmpty(packageIds)) {
            packageIds = String.valueOf(id);
        } else {
            packageIds = packageIds + "," + id;
        }
        return preferences.edit().putString("DOWNLOAD_EMOJI_PACKAGE_IDS", packageIds).commit();
    }

    public static String getDownloadEmojiPackageIds(Context context) {
        return getAppPreferences(context).getString("DOWNLOAD_EMOJI_PACKAGE_IDS", null);
    }

    public static boolean clearDownloadEmojiPackageIds(Context context) {
        return getAppPreferences(context).edit().remove("DOWNLOAD_EMOJI_PACKAGE_IDS").commit();
    }

    public static boolean setAppPushTagsInit(Context context, boolean value) {
        return getAppPreferences(context).edit().putBoolean("APP_PUSH_TAGS_INIT", value).commit();
    }

    public static boolean isAppPushTagsInit(Context context) {
        return getAppPreferences(context).getBoolean("APP_PUSH_TAGS_INIT", false);
    }

    public static boolean clearAppPushTagsInit(Context context) {
        return getAppPreferences(context).edit().remove("APP_PUSH_TAGS_INIT").commit();
    }

    public static boolean isSpInit(Context context) {
        return getAppPreferences(context).getBoolean("SP_INIT", false);
    }

    public static boolean setSpInit(Context context, boolean value) {
        return getAppPreferences(context).edit().putBoolean("SP_INIT", value).commit();
    }

    /**
     * AppConfig.selectedTab works as an in-memory cache, where 0 means not loaded. The first call
     * copies the stored value, default 20, into the field, and later calls return the field
     * without touching the store.
     */
    public static int getUploadLimitTotal(Context context) {
        if (AppConfig.selectedTab == 0) {
            AppConfig.selectedTab = getAppPreferences(context).getInt("upload_limit_total", 20);
        }
        return AppConfig.selectedTab;
    }

    public static boolean setUploadLimitTotal(Context context, int limit_total) {
        // Values of 0 or below are rejected without any write. This keeps the field away from 0,
        // which the getter treats as not loaded.
        if (limit_total <= 0) {
            return false;
        }
        // The field is set before the commit, so the new limit takes effect in memory even if the
        // write fails.
        AppConfig.selectedTab = limit_total;
        return getAppPreferences(context).edit().putInt("upload_limit_total", limit_total).commit();
    }

    public static boolean setAppMenuModules(Context context, String json) {
        return getAppPreferences(context).edit().putString("APP_MENU_MODULES", json).commit();
    }

    /**
     * Parses the JSON array saved by setAppMenuModules into ModuleModel objects. Null is returned
     * when the value is absent or when a JSONException is thrown.
     */
    public static List<ModuleModel> getAppMenuModules(Context context) {
        List<ModuleModel> list = null;
        String value = getAppPreferences(context).getString("APP_MENU_MODULES", null);
        if (!TextUtils.isEmpty(value)) {
            try {
                list = JSON.parseArray(value, ModuleModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static boolean setMenuModuleTip(Context context, int id, boolean value) {
        return getAppPreferences(context).edit().putBoolean("MENU_MODULE_TIP_" + id, value).commit();
    }

    public static boolean isMenuModuleTip(Context context, int id) {
        // One flag per module id, for example "MENU_MODULE_TIP_3". It defaults to true until set
        // otherwise.
        return getAppPreferences(context).getBoolean("MENU_MODULE_TIP_" + id, true);
    }

    public static boolean setNotifyAtCount(Context context, int count) {
        return getAppPreferences(context).edit().putInt("notify_at_count", count).commit();
    }

    public static int getNotifyAtCount(Context context) {
        return getAppPreferences(context).getInt("notify_at_count", 0);
    }

    public static boolean setNotifyReplyCount(Context context, int count) {
        return getAppPreferences(context).edit().putInt("notify_reply_count", count).commit();
    }

    public static int getNotifyReplyCount(Context context) {
        return getAppPreferences(context).getInt("notify_reply_count", 0);
    }

    public static boolean setNotifyUpCount(Context context, int count) {
        return getAppPreferences(context).edit().putInt("notify_up_count", count).commit();
    }

    public static int getNotifyUpCount(Context context) {
        return getAppPreferences(context).getInt("notify_up_count", 0);
    }

    public static String getLaunchImageLastModify(Context context) {
        return getAppPreferences(context).getString("LAUNCH_IMAGE_LAST_MODIFY", "");
    }

    public static boolean setLaunchImageLastModify(Context context, String value) {
        return getAppPreferences(context).edit().putString("LAUNCH_IMAGE_LAST_MODIFY", value).commit();
    }

    public static String getLaunchImages(Context context) {
        return getAppPreferences(context).getString("LAUNCH_IMAGES", null);
    }

    public static boolean setLaunchImages(Context context, String value) {
        return getAppPreferences(context).edit().putString("LAUNCH_IMAGES", value).commit();
    }

    public static int getLaunchImagesIndex(Context context) {
        return getAppPreferences(context).getInt("LAUNCH_IMAGES_INDEX", 0);
    }

    public static boolean setLaunchImagesIndex(Context context, int index) {
        return getAppPreferences(context).edit().putInt("LAUNCH_IMAGES_INDEX", index).commit();
    }

    public static boolean setShowMark(Context context, boolean isShowMark) {
        return getAppPreferences(context).edit().putBoolean("SHOW_MARK", isShowMark).commit();
    }

    public static boolean isShowMark(Context context) {
        return getAppPreferences(context).getBoolean("SHOW_MARK", false);
    }

    /**
     * Generic writer on the same store, so it can overwrite any key used by the typed accessors in
     * this class.
     */
    public static boolean setIntValue(Context context, String key, int value) {
        return getAppPreferences(context).edit().putInt(key, value).commit();
    }

    public static boolean setPluginDownloadStatus(Context context, String pluginId, boolean downloading) {
        // The plugin id is appended with no separator. For example, "abc" gives the key
        // "PLUGIN_DOWNLOAD_STATUSabc".
        String name = "PLUGIN_DOWNLOAD_STATUS" + pluginId;
        return getAppPreferences(context).edit().putBoolean(name, downloading).commit();
    }

    public static boolean setClearWebviewCache(Context context, boolean value) {
        return getAppPreferences(context).edit().putBoolean("CLEAR_WEBVIEW_CACHE", value).commit();
    }

    public static boolean isClearWebviewCache(Context context) {
        return getAppPreferences(context).getBoolean("CLEAR_WEBVIEW_CACHE", false);
    }

    public static boolean setSpAppVersionCode(Context context, int value) {
        return getAppPreferences(context).edit().putInt("SP_APP_VERSION_CODE", value).commit();
    }

    public static int getSpAppVersionCode(Context context) {
        return getAppPreferences(context).getInt("SP_APP_VERSION_CODE", 0);
    }

    public static boolean setClearWebviewCacheFailedCode(Context context, int value) {
        return getAppPreferences(context).edit().putInt("CLEAR_WEBVIEW_CACHE_FAILED_CODE", value).commit();
    }

    public static int getClearWebviewCacheFailedCode(Context context) {
        return getAppPreferences(context).getInt("CLEAR_WEBVIEW_CACHE_FAILED_CODE", 0);
    }

    public static boolean setSearchHintText(Context context, String value) {
        return getAppPreferences(context).edit().putString("SEARCH_HINT_TEXT", value).commit();
    }

    public static String getSearchHintText(Context context) {
        return getAppPreferences(context).getString("SEARCH_HINT_TEXT", null);
    }

    /**
     * Generic string writer. Together with getStringValue and removeKey, it shares the store and
     * key space with every typed accessor here.
     */
    public static boolean setStringValue(Context context, String key, String value) {
        return getAppPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getStringValue(Context context, String key) {
        return getAppPreferences(context).getString(key, null);
    }

    /**
     * Removes any key regardless of the type stored under it.
     */
    public static boolean removeKey(Context context, String key) {
        return getAppPreferences(context).edit().remove(key).commit();
    }

    public static boolean setMyFollowMatchList(Context context, String value) {
        return getAppPreferences(context).edit().putString("MY_FOLLOW_MATCH_LIST", value).commit();
    }

    public static boolean setScoreFuturedDate(Context context, int value) {
        return getAppPreferences(context).edit().putInt("SCORE_FUTURED_DATE", value).commit();
    }

    public static int getScoreFuturedDate(Context context) {
        // The future-date setting falls back to 0, while the finished-date setting below falls
        // back to 6.
        return getAppPreferences(context).getInt("SCORE_FUTURED_DATE", 0);
    }

    public static boolean setScoreFinishedDate(Context context, int value) {
        return getAppPreferences(context).edit().putInt("SCORE_FINISHED_DATE", value).commit();
    }

    public static int getScoreFinishedDate(Context context) {
        return getAppPreferences(context).getInt("SCORE_FINISHED_DATE", 6);
    }

    public static String getScoreCurrentDate(Context context) {
        // The getter and setter must keep using this exact key string, or stored dates will no
        // longer be found.
        return getAppPreferences(context).getString("SCORE_CUREENT_DATE", "");
    }

    public static boolean setScoreCurrentDate(Context context, String value) {
        return getAppPreferences(context).edit().putString("SCORE_CUREENT_DATE", value).commit();
    }

    public static boolean setScorePlayingData(Context context, String value) {
        return getAppPreferences(context).edit().putString("SCORE_PLAYING_DATA", value).commit();
    }

    public static String getScorePlayingData(Context context) {
        return getAppPreferences(context).getString("SCORE_PLAYING_DATA", "");
    }

    public static boolean setScoreFinishedData(Context context, String value) {
        // The finished-data setter and getter share this exact key string, which differs in
        // spelling from the neighbouring score keys.
        return getAppPreferences(context).edit().putString("SCORE_FINICHED_DATA", value).commit();
    }

    public static String getScoreFinishedData(Context context) {
        return getAppPreferences(context).getString("SCORE_FINICHED_DATA", "");
    }

    public static boolean setScoreFutureData(Context context, String value) {
        return getAppPreferences(context).edit().putString("SCORE_FUTURE_DATA", value).commit();
    }

    public static String getScoreFutureData(Context context) {
        return getAppPreferences(context).getString("SCORE_FUTURE_DATA", "");
    }

    public static boolean setFilterTab(Context context, String tab) {
        return getAppPreferences(context).edit().putString("FILTER_TAB", tab).commit();
    }

    public static String getFilterTab(Context context) {
        return getAppPreferences(context).getString("FILTER_TAB", "");
    }

    public static boolean setNotifySetting(Context context, String setting) {
        return getAppPreferences(context).edit().putString("NOTIFY_SETTING", setting).commit();
    }

    public static String getNotificationSettingText(Context context) {
        // Reads "NOTIFY_SETTING", the key written by setNotifySetting. This is separate from the
        // "notification_setting" JSON that getNotificationSetting parses.
        return getAppPreferences(context).getString("NOTIFY_SETTING", "");
    }

    public static boolean setGuideShown(Context context, boolean shown) {
        return getAppPreferences(context).edit().putBoolean("GUIDE_SHOWN", shown).commit();
    }

    public static boolean isGuideShown(Context context) {
        return getAppPreferences(context).getBoolean("GUIDE_SHOWN", false);
    }

    public static boolean saveUserId(Context context, String userId) {
        return getAppPreferences(context).edit().putString("USER_ID", userId).commit();
    }

    public static boolean saveLeagueInfo(Context context, String leagueInfo) {
        return getAppPreferences(context).edit().putString("LEAGUE_INFO", leagueInfo).commit();
    }

    public static boolean setLoginState(Context context, boolean login) {
        // Stores only the flag. The token and user id are kept under their own keys and are not
        // changed here.
        return getAppPreferences(context).edit().putBoolean("LOGIN_STATE", login).commit();
    }

    public static boolean saveMessageCount(Context context, int count) {
        return getAppPreferences(context).edit().putInt("MESSAGE_COUNT", count).commit();
    }
}
