package com.ralvador.lottery.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvador.lottery.model.ScoreFinichedCacheModel;
import com.ralvador.lottery.model.ScoreFutureCacheModel;
import com.ralvador.lottery.model.ScorePlayingCacheModel;
import com.ralvador.lottery.model.db.TabsDbModel;

import java.util.ArrayList;

/**
 * 比分页 (进行中, 完场, 未开赛) 筛选值与所选日期的缓存, 以 JSON 存在 AppPreferences 中.
 */
public class ScoreCacheUtils {
    private static final Gson GSON = new Gson();

    public static ScorePlayingCacheModel getPlayingCache(Context context) {
        ScorePlayingCacheModel m = read(AppPreferences.getScorePlayingData(context), ScorePlayingCacheModel.class);
        if (m == null) m = new ScorePlayingCacheModel();
        if (m.dataTab0 == null) m.dataTab0 = new ArrayList<>();
        if (m.dataTab1 == null) m.dataTab1 = new ArrayList<>();
        if (m.dataTab2 == null) m.dataTab2 = new ArrayList<>();
        if (m.dataTab3 == null) m.dataTab3 = new ArrayList<>();
        if (m.dataTab4 == null) m.dataTab4 = new ArrayList<>();
        return m;
    }

    public static ScoreFinichedCacheModel getFinishedCache(Context context) {
        ScoreFinichedCacheModel m = read(AppPreferences.getScoreFinishedData(context), ScoreFinichedCacheModel.class);
        if (m == null) m = new ScoreFinichedCacheModel();
        if (m.dataTab0 == null) m.dataTab0 = new ArrayList<>();
        if (m.dataTab1 == null) m.dataTab1 = new ArrayList<>();
        if (m.dataTab2 == null) m.dataTab2 = new ArrayList<>();
        if (m.dataTab3 == null) m.dataTab3 = new ArrayList<>();
        if (m.dataTab4 == null) m.dataTab4 = new ArrayList<>();
        return m;
    }

    public static ScoreFutureCacheModel getFutureCache(Context context) {
        ScoreFutureCacheModel m = read(AppPreferences.getScoreFutureData(context), ScoreFutureCacheModel.class);
        if (m == null) m = new ScoreFutureCacheModel();
        if (m.dataTab0 == null) m.dataTab0 = new ArrayList<>();
        if (m.dataTab1 == null) m.dataTab1 = new ArrayList<>();
        if (m.dataTab2 == null) m.dataTab2 = new ArrayList<>();
        if (m.dataTab3 == null) m.dataTab3 = new ArrayList<>();
        if (m.dataTab4 == null) m.dataTab4 = new ArrayList<>();
        return m;
    }

    public static void savePlayingCache(Context context, ScorePlayingCacheModel model) {
        AppPreferences.setScorePlayingData(context, model == null ? "" : GSON.toJson(model));
    }

    public static void saveFinishedCache(Context context, ScoreFinichedCacheModel model) {
        AppPreferences.setScoreFinishedData(context, model == null ? "" : GSON.toJson(model));
    }

    public static void saveFutureCache(Context context, ScoreFutureCacheModel model) {
        AppPreferences.setScoreFutureData(context, model == null ? "" : GSON.toJson(model));
    }

    /** 日期栏最后选中的位置; future 为未开赛页, 否则为完场页. */
    public static int getLastDateIndex(Context context, boolean future) {
        return future ? AppPreferences.getScoreFuturedDate(context) : AppPreferences.getScoreFinishedDate(context);
    }

    public static void saveLastDateIndex(Context context, int index, boolean future) {
        if (future) {
            AppPreferences.setScoreFuturedDate(context, index);
        } else {
            AppPreferences.setScoreFinishedDate(context, index);
        }
    }

    /** 该比分标签页是否已经确认过筛选. */
    public static boolean isFilterSet(Context context, TabsDbModel tab) {
        if (tab == null) return false;
        String type = String.valueOf(tab.type);
        if ("playing".equals(type)) {
            ScorePlayingCacheModel m = getPlayingCache(context);
            return m.isClickConfirm0 || m.isClickConfirm1 || m.isClickConfirm2 || m.isClickConfirm3 || m.isClickConfirm4;
        } else if ("finished".equals(type)) {
            ScoreFinichedCacheModel m = getFinishedCache(context);
            return m.isClickConfirm0 || m.isClickConfirm1 || m.isClickConfirm2 || m.isClickConfirm3 || m.isClickConfirm4;
        } else if ("futured".equals(type)) {
            ScoreFutureCacheModel m = getFutureCache(context);
            return m.isClickConfirm0 || m.isClickConfirm1 || m.isClickConfirm2 || m.isClickConfirm3 || m.isClickConfirm4;
        }
        return false;
    }

    /** 退出时清掉本次的筛选值与所选日期. */
    public static void clearCache(Context context) {
        AppPreferences.setScorePlayingData(context, "");
        AppPreferences.setScoreFinishedData(context, "");
        AppPreferences.setScoreFutureData(context, "");
        AppPreferences.removeKey(context, "SCORE_FUTURED_DATE");
        AppPreferences.removeKey(context, "SCORE_FINISHED_DATE");
    }

    private static <T> T read(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.logError("ScoreCacheUtils", e);
            return null;
        }
    }
}
