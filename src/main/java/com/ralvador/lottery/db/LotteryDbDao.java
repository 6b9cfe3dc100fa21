/*
 * Static helpers that read and write the app's cached data through the ContentResolver, using the
 * table URIs exposed by AppContentProvider. Writes turn model objects into ContentValues,
 * serializing nested objects and lists to JSON with fastjson, and reads turn Cursor rows back into
 * models column by column. Each table has its own boolean encoding: the tab, ranking and news
 * tables store true as 0, the user and coterie tables store true as 1, and the shopping cart
 * stores the strings true and false. The logged-in user is a single row with _id 0, and
 * getCachedUser keeps it in the static AppConfig.currentUser. Emoji packages carry a retry column
 * in which -1 marks a package as ready, and the category builders and package queries select on
 * that value.
 */
package com.ralvador.lottery.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.entity.SocialsListEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.EmojiCategoryModel;
import com.ralvador.lottery.model.EmojiModel;
import com.ralvador.lottery.model.EmojiPackagesModel;
import com.ralvador.lottery.model.FavModel;
import com.ralvador.lottery.model.GoodsPropertyModel;
import com.ralvador.lottery.model.RegionDbModel;
import com.ralvador.lottery.model.RegionModel;
import com.ralvador.lottery.model.RelationshipModel;
import com.ralvador.lottery.model.SearchModel;
import com.ralvador.lottery.model.ShoppingCarModel;
import com.ralvador.lottery.model.ShoppingcarStatusModel;
import com.ralvador.lottery.model.data.RankingTabModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.model.gson.CoterieModel;
import com.ralvador.lottery.model.gson.LeagueModel;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.model.gson.NewsListGsonModel;
import com.ralvador.lottery.model.gson.RankingGsonModel;
import com.ralvador.lottery.model.gson.RegionCityGsonModel;
import com.ralvador.lottery.model.gson.RegionGsonModel;
import com.ralvador.lottery.model.gson.TabsGsonModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class keeps no fields of its own; every method works either
 * through the ContentResolver of the given Context or on a Cursor the caller passes in.
 */
public class LotteryDbDao {

    /**
     * Reads every row of the tabs table into TabsDbModel objects through readTabsModel, in
     * whatever order the provider returns them, since no sort order is passed. Returns null rather
     * than an empty list when the cursor is null or has no rows, so callers must null-check the
     * result.
     */
    public static List<TabsDbModel> getTabs(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.tabsUris.contentUri, null, null, null, null);
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;
            List<TabsDbModel> result = new ArrayList<TabsDbModel>();
            // The do-while form is correct here because moveToFirst has already succeeded, so the
            // first row is read before the cursor advances.
            do {
                result.add(readTabsModel(cursor));
            } while (cursor.moveToNext());
            return result;
        } finally {
            // Closing in finally releases the cursor on every path, including both early null
            // returns and any exception thrown while a row is mapped.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Same pattern as getTabs on the match tabs table, but each row goes through
     * readLeagueTabsModel so league_id is filled in; also returns null when there are no rows.
     */
    public static List<TabsDbModel> getLeagueTabs(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.matchTabsUris.contentUri, null, null, null, null);
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;
            List<TabsDbModel> result = new ArrayList<TabsDbModel>();
            do {
                result.add(readLeagueTabsModel(cursor));
            } while (cursor.moveToNext());
            return result;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Empties three tables in one call, tabs, rankings and match tabs, and returns the sum of the
     * rows the three deletes report. Example: 5 tabs, 8 rankings and 3 match tabs give 16. Because
     * rankings are cleared here too, a caller that refreshes tabs this way also has to re-insert
     * rankings.
     */
    public static int clearTabs(Context context) {
        return context.getContentResolver().delete(AppContentProvider.tabsUris.contentUri, null, null)
                + context.getContentResolver().delete(AppContentProvider.rankingsUris.rankings, null, null)
                + context.getContentResolver().delete(AppContentProvider.matchTabsUris.contentUri, null, null);
    }

    /**
     * Maps the row the cursor currently points at without moving it, so the caller positions the
     * cursor. rcmd is stored inverted: 0 reads back as recommended, matching insertTabs, which
     * writes recommend ? 0 : 1.
     */
    public static TabsDbModel readTabsModel(Cursor cursor) {
        TabsDbModel m = new TabsDbModel();
        m.setIndex(cursor.getInt(cursor.getColumnIndex("ind")));
        m.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        m.setApi(cursor.getString(cursor.getColumnIndex("api")));
        m.setLabel(cursor.getString(cursor.getColumnIndex("label")));
        m.setRecommend(cursor.getInt(cursor.getColumnIndex("rcmd")) == 0);
        m.setType(cursor.getString(cursor.getColumnIndex("type")));
        return m;
    }

    /**
     * Same mapping as readTabsModel plus league_id, so the cursor must contain a league_id column;
     * the match tabs table written by insertLeagueTabs has one.
     */
    public static TabsDbModel readLeagueTabsModel(Cursor cursor) {
        TabsDbModel m = new TabsDbModel();
        m.setIndex(cursor.getInt(cursor.getColumnIndex("ind")));
        m.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        m.setApi(cursor.getString(cursor.getColumnIndex("api")));
        m.setLabel(cursor.getString(cursor.getColumnIndex("label")));
        m.setRecommend(cursor.getInt(cursor.getColumnIndex("rcmd")) == 0);
        m.setType(cursor.getString(cursor.getColumnIndex("type")));
        m.setLeague_id(cursor.getInt(cursor.getColumnIndex("league_id")));
        return m;
    }

    /**
     * Rebuilds one RankingGsonModel from the current row. assists, division and schedule use the
     * inverted encoding written by insertRankings, so a stored 0 reads back as true. The ind
     * column is not read here; a row's position is available through getRankingIndex.
     */
    public static RankingGsonModel readRankingModel(Cursor cursor) {
        RankingGsonModel m = new RankingGsonModel();
        m.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        m.setApi(cursor.getString(cursor.getColumnIndex("api")));
        m.setLabel(cursor.getString(cursor.getColumnIndex("label")));
        m.setAssists(cursor.getInt(cursor.getColumnIndex("assists")) == 0);
        m.setCompetition_id(cursor.getInt(cursor.getColumnIndex("competition_id")));
        m.setDivision(cursor.getInt(cursor.getColumnIndex("division")) == 0);
        m.setSpecial(cursor.getString(cursor.getColumnIndex("special")));
        m.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
        m.setTop(cursor.getInt(cursor.getColumnIndex("top")));
        m.setSchedule(cursor.getInt(cursor.getColumnIndex("schedule")) == 0);
        m.setLast_modify(cursor.getString(cursor.getColumnIndex("last_modify")));
        m.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        m.setFirst_tip(cursor.getInt(cursor.getColumnIndex("first_tip")));
        // sub_tabs holds the JSON array that insertRankings wrote; a parse failure is printed and
        // leaves sub_tabs unset, so the rest of the row still loads.
        try {
            m.setSub_tabs(JSON.parseArray(cursor.getString(cursor.getColumnIndex("sub_tabs")),
                    RankingTabModel.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Lists every cached ranking through readRankingModel; null, not an empty list, when the table
     * is empty or the cursor is null.
     */
    public static List<RankingGsonModel> getRankings(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.rankingsUris.rankings, null, null, null, null);
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;
            List<RankingGsonModel> result = new ArrayList<RankingGsonModel>();
            do {
                result.add(readRankingModel(cursor));
            } while (cursor.moveToNext());
            return result;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Rewrites first_tip on every ranking row whose current value equals oldFirstTip, not just one
     * row, and returns the count the provider reports. Example: rows with first_tip 2, 2 and 5,
     * called with (2, 7), become 7, 7 and 5, and the call returns 2.
     */
    public static int updateRankingFirstTip(Context context, int oldFirstTip, int newFirstTip) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("first_tip", newFirstTip);
            return contentResolver.update(AppContentProvider.rankingsUris.rankings, values, "first_tip = ?", new String[]{String.valueOf(oldFirstTip)});
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Answers whether at least one ranking row has the given first_tip by checking only whether a
     * first row exists; a null cursor counts as no match.
     */
    public static boolean hasRankingFirstTip(Context context, int firstTip) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.rankingsUris.rankings, null, "first_tip = ?", new String[]{String.valueOf(firstTip)}, null);
            if (cursor == null) return false;
            // Returning from inside the try still runs the finally block, so the cursor is closed
            // before the result reaches the caller.
            if (cursor.moveToFirst()) return true;
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Moves the ranking at ind oldIndex to newIndex and shifts the rows in between by one,
     * updating each row through its own id URI. It fetches the rows whose ind lies between the two
     * bounds and walks them with from starting at the lower bound, so the mapping assumes the
     * cursor yields them in ascending ind order with no gaps; the query passes no sort order.
     */
    public static void reorderRankingIndex(Context context, int oldIndex, int newIndex) {
        Cursor cursor = null;
        try {
            int from;
            boolean plus = false;
            String[] selectionArgs;
            // Moving down the list (oldIndex <= newIndex), the first row fetched is the moved one
            // and each later row shifts up by one. Moving up, every row but the last shifts down
            // by one and the last row fetched is the moved one. With equal indexes the single row
            // is written back with its own ind.
            if (oldIndex <= newIndex) {
                plus = true;
                from = oldIndex;
                selectionArgs = new String[]{String.valueOf(oldIndex), String.valueOf(newIndex)};
            } else {
                plus = false;
                from = newIndex;
                selectionArgs = new String[]{String.valueOf(newIndex), String.valueOf(oldIndex)};
            }
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(AppContentProvider.rankingsUris.rankings, null,
                    "ind >= ? AND  ind <= ?",
                    selectionArgs, null);
            if (cursor == null) return;
            // moveToNext from the cursor's starting position before the first row visits every
            // row, so no separate moveToFirst is needed here.
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                // Trace oldIndex 1, newIndex 3: rows 1, 2 and 3 meet from values 1, 2 and 3; row 1
                // matches oldIndex and becomes 3, rows 2 and 3 take from - 1 and become 1 and 2.
                // Trace oldIndex 3, newIndex 1: from starts at 1, rows 1 and 2 take from + 1 and
                // become 2 and 3, and row 3 matches oldIndex and becomes 1.
                if (from == oldIndex) {
                    values.put("ind", newIndex);
                } else {
                    if (plus) {
                        values.put("ind", from - 1);
                    } else {
                        values.put("ind", from + 1);
                    }
                }
                Uri updateUri = ContentUris.withAppendedId(AppContentProvider.rankingsUris.rankings, id);
                // from has to advance after the new value is chosen, because it stands for the ind
                // the current row is expected to hold; advancing it earlier would shift every
                // mapping by one.
                from++;
                LogUtil.logInfo("DatabaseHelper", "updateUri = " + updateUri);
                // The update targets the id URI and repeats the same _id in the selection, so only
                // this one row changes.
                contentResolver.update(updateUri, values, "_id = ?", new String[]{String.valueOf(id)});
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns the ind of the ranking with this _id, reading column 0 because the projection asks
     * only for ind. A missing row, a null cursor and a real index of 0 all return 0, so the result
     * alone cannot tell them apart.
     */
    public static int getRankingIndex(Context context, long id) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.rankingsUris.rankings, new String[]{"ind"}, "_id = ?", new String[]{String.valueOf(id)}, null);
            if (cursor == null) return 0;
            if (!cursor.moveToFirst()) return 0;
            return cursor.getInt(0);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Bulk-inserts rankings in list order and writes each one's position into ind, which
     * getRankingIndex and reorderRankingIndex work on. index advances only for non-null models, so
     * ind stays contiguous from 0: a list [A, null, B] stores A at 0 and B at 1. Booleans are
     * stored inverted, true as 0, to match readRankingModel.
     */
    public static int insertRankings(Context context, List<RankingGsonModel> rankings) {
        int length = 0;
        if (rankings == null || rankings.isEmpty()) return length;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[rankings.size()];
        int index = 0;
        for (RankingGsonModel model : rankings) {
            if (model == null) continue;
            ContentValues value = new ContentValues();
            value.put("_id", model.id);
            value.put("ind", index);
            value.put("api", model.api);
            value.put("label", model.label);
            value.put("assists", model.assists ? 0 : 1);
            value.put("competition_id", model.competition_id);
            value.put("division", model.division ? 0 : 1);
            value.put("special", model.special);
            value.put("top", model.top);
            value.put("end", model.end);
            value.put("schedule", model.schedule ? 0 : 1);
            value.put("last_modify", model.last_modify);
            value.put("position", model.position);
            value.put("first_tip", model.first_tip);
            try {
                // sub_tabs is flattened to a JSON string that readRankingModel parses back with
                // JSON.parseArray; a serialization failure leaves the column out of this row only.
                value.put("sub_tabs", JSON.toJSONString(model.sub_tabs));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            values[index++] = value;
        }
        // Returns the count reported by bulkInsert; a null or empty list returns 0 without calling
        // the provider.
        return contentResolver.bulkInsert(AppContentProvider.rankingsUris.rankings, values);
    }

    /**
     * Bulk-inserts tabs into the tabs table, storing list position as ind and recommend inverted,
     * true as 0, so readTabsModel reads it back unchanged. Null entries are skipped without
     * consuming an ind value, and a null or empty list returns 0.
     */
    public static int insertTabs(Context context, List<TabsGsonModel> tabs) {
        int length = 0;
        if (tabs == null || tabs.isEmpty()) return length;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[tabs.size()];
        int index = 0;
        for (TabsGsonModel model : tabs) {
            if (model == null) continue;
            ContentValues value = new ContentValues();
            value.put("_id", model.id);
            // ind records display order; getTabs does not sort by it, so the provider's query
            // decides the order in which tabs come back.
            value.put("ind", index);
            value.put("api", model.api);
            value.put("label", model.label);
            value.put("rcmd", model.recommend ? 0 : 1);
            value.put("label", model.label);
            value.put("type", model.type);
            values[index++] = value;
        }
        return contentResolver.bulkInsert(AppContentProvider.tabsUris.contentUri, values);
    }

    /**
     * Same layout as insertTabs but targets the match tabs table and adds league_id, the extra
     * column readLeagueTabsModel requires.
     */
    public static int insertLeagueTabs(Context context, List<TabsGsonModel> tabs) {
        int length = 0;
        if (tabs == null || tabs.isEmpty()) return length;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[tabs.size()];
        int index = 0;
        for (TabsGsonModel model : tabs) {
            if (model == null) continue;
            ContentValues value = new ContentValues();
            value.put("_id", model.id);
            value.put("ind", index);
            value.put("api", model.api);
            value.put("label", model.label);
            value.put("rcmd", model.recommend ? 0 : 1);
            value.put("label", model.label);
            value.put("type", model.type);
            value.put("league_id", model.league_id);
            values[index++] = value;
        }
        return contentResolver.bulkInsert(AppContentProvider.matchTabsUris.contentUri, values);
    }

    /**
     * Caches one page of news for the channel id, which is written into each row's type column.
     * The page-wide values prev, next, max, min and label are copied onto every row, and timestamp
     * holds the item's position among the kept items so the page order can be rebuilt. Returns 0
     * without touching the table when news is null or empty.
     */
    public static int insertNewsList(Context context, List<NewsGsonModel> news, String prev, String next, String label, long max, long min, long id, boolean clear) {
        int length = 0;
        if (news == null || news.isEmpty()) return length;
        ContentResolver contentResolver = context.getContentResolver();
        if (clear) {
            // With clear set, every earlier row of this channel is deleted through deleteUri
            // before inserting, so the call replaces the channel's cached page rather than
            // appending to it.
            contentResolver.delete(AppContentProvider.newsUris.deleteUri, "type = ? ", new String[]{String.valueOf(id)});
        }
        ContentValues[] values = new ContentValues[news.size()];
        int index = 0;
        for (NewsGsonModel model : news) {
            // Items whose ignore text contains AppConfig.platform are skipped and do not consume a
            // timestamp. ignore is lowercased before the check while platform is used as is, so
            // the match ignores case only when platform is lowercase. Example: ignore
            // "iOS,Android" becomes "ios,android" and matches a platform of "android".
            if (!TextUtils.isEmpty(model.ignore) && model.ignore.toLowerCase().contains(AppConfig.platform)) continue;
            ContentValues value = new ContentValues();

            value.put("api", model.api);
            value.put("channel", model.channel);
            value.put("comments_total", model.comments_total);
            value.put("description", model.description);
            value.put("_id", model.id);
            value.put("label", model.label);
            value.put("max", max);
            value.put("min", min);
            value.put("next", next);
            value.put("prev", prev);
            value.put("published_at", model.published_at);
            // redirect and top use the inverted encoding, true stored as 0, like the tab and
            // ranking tables.
            value.put("redirect", model.redirect ? 0 : 1);
            value.put("top", model.top ? 0 : 1);
            value.put("share", model.share);
            value.put("super_label", label);
            value.put("thumb", model.thumb);
            // timestamp is the running index, not a clock value: the first kept item gets 0, the
            // next 1, and so on.
            value.put("timestamp", index);
            value.put("title", model.title);
            value.put("type", id);
            value.put("url", model.url);
            value.put("url1", model.url1);
            value.put("label_color", model.label_color);
            // The nested objects extend, topic, cover and album are stored as JSON strings only
            // when present; a null object leaves its column out of the row, and a serialization
            // failure is printed and skipped.
            if (model.extend != null) {
                try {
                    value.put("extend", JSON.toJSONString(model.extend));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (model.topic != null) {
                try {
                    value.put("topic", JSON.toJSONString(model.topic));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (model.cover != null) {
                try {
                    value.put("cover", JSON.toJSONString(model.cover));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (model.album != null) {
                try {
                    value.put("album", JSON.toJSONString(model.album));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            values[index++] = value;
        }
        return contentResolver.bulkInsert(AppContentProvider.newsUris.contentUri, values);
    }

    /**
     * Splits a page model into two writes: articles go to the news table through insertNewsList,
     * which honours clear, and recommend goes to the banner table through insertNewsArticles,
     * which never deletes first. Returns the sum of both insert counts; 10 articles and 3
     * recommended items give 13 when every insert succeeds. model itself must not be null.
     */
    public static int insertNewsListModel(Context context, NewsListGsonModel model, boolean clear) {
        int length = 0;
        if (model.articles != null && !model.articles.isEmpty()) {
            length += insertNewsList(context, model.articles, model.prev, model.next, model.label, model.max, model.min, model.id, clear);
        }
        if (model.recommend != null && !model.recommend.isEmpty()) {
            length += insertNewsArticles(context, model.recommend, model.prev, model.next, model.label, model.max, model.min, model.id);
        }
        return length;
    }

    /**
     * Writes news items to the banner table with the same columns, page-wide values and platform
     * filter as insertNewsList, but without the JSON columns extend, topic, cover and album.
     * Existing banner rows are left in place.
     */
    public static int insertNewsArticles(Context context, List<NewsGsonModel> articles, String prev, String next, String label, long max, long min, long id) {
        int length = 0;
        if (articles == null || articles.isEmpty()) return length;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[articles.size()];
        int index = 0;
        for (NewsGsonModel model : articles) {
            if (!TextUtils.isEmpty(model.ignore) && model.ignore.toLowerCase().contains(AppConfig.platform)) continue;
            ContentValues value = new ContentValues();
            value.put("api", model.api);
            value.put("channel", model.channel);
            value.put("comments_total", model.comments_total);
            value.put("description", model.description);
            value.put("_id", model.id);
            value.put("label", model.label);
            value.put("max", max);
            value.put("min", min);
            value.put("next", next);
            value.put("prev", prev);
            value.put("published_at", model.published_at);
            value.put("redirect", model.redirect ? 0 : 1);
            value.put("top", model.top ? 0 : 1);
            value.put("share", model.share);
            value.put("super_label", label);
            value.put("thumb", model.thumb);
            value.put("timestamp", index);
            value.put("title", model.title);
            value.put("type", id);
            value.put("url", model.url);
            value.put("url1", model.url1);

            values[index++] = value;
        }
        return contentResolver.bulkInsert(AppContentProvider.bannerUris.banners, values);
    }

    /**
     * Records a news id in the ids table, using it as _id; what a repeated id does is up to the
     * provider's insert.
     */
    public static Uri insertIdRecord(Context context, int id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        return context.getContentResolver().insert(AppContentProvider.newsIdsUris.contentUri, values);
    }

    /**
     * Lists the stored ids by reading column 0 of each row, which assumes the table's first column
     * is _id. Returns null rather than an empty list when nothing is stored.
     */
    public static List<Integer> getIdRecords(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppContentProvider.newsIdsUris.contentUri, null, null, null, null);
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;
            List<Integer> result = new ArrayList<Integer>();
            do {
                result.add(cursor.getInt(0));
            } while (cursor.moveToNext());
            return result;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * A positive id deletes that one record through its id URI; zero or a negative id sends the
     * bare table URI with no selection instead.
     */
    public static int deleteIdRecord(Context context, int id) {
        Uri uri = id > 0 ? ContentUris.withAppendedId(AppContentProvider.newsIdsUris.contentUri, id) : AppContentProvider.newsIdsUris.contentUri;
        return context.getContentResolver().delete(uri, null, null);
    }

    /**
     * 获取数据库中缓存的用户信息.
     *
     * @param context 上下文.
     * @return 用户对象.
     */
    public static UserEntity getCachedUser(Context context) {
        // Queries the database only while AppConfig.currentUser is null, so once a user is loaded
        // every later call returns that same object without a query. A null load leaves the field
        // null and the next call queries again.
        if (null == AppConfig.currentUser) AppConfig.currentUser = loadUserFromDb(context);
        return AppConfig.currentUser;
    }

    /**
     * 从数据缓存中读取用户信息.
     *
     * @param context 上下文.
     * @return 用户对象.
     */
    public static UserEntity loadUserFromDb(Context context) {
        Cursor cursor = null;
        try {
            // The user table holds a single row fixed at _id 0, the row insertUser writes and
            // updateUser rewrites.
            cursor = context.getContentResolver().query(AppContentProvider.userUris.contentUri, null, "_id = 0 ", null, null);
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;
            UserEntity userEntity = new UserEntity();
            // Medal data lives in columns named model_desc and model_id; any rename has to match
            // insertUser and updateUser, which write the same names.
            userEntity.setId(cursor.getInt(cursor.getColumnIndex("user_id")));
            userEntity.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            userEntity.setMedal_desc(cursor.getString(cursor.getColumnIndex("model_desc")));
            userEntity.setMedal_id(cursor.getInt(cursor.getColumnIndex("model_id")));
            userEntity.setGender(cursor.getString(cursor.getColumnIndex("gender")));

            userEntity.setPost_total(cursor.getInt(cursor.getColumnIndex("post_total")));

            // region and social are JSON strings; an empty column or a parse failure leaves that
            // field unset instead of failing the whole load.
            String regionStr = cursor.getString(cursor.getColumnIndex("region"));
            if (!TextUtils.isEmpty(regionStr)) {
                try {
                    userEntity.setRegion(JSON.parseObject(regionStr, RegionModel.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            userEntity.setFollowers_total(cursor.getInt(cursor.getColumnIndex("followers_count")));
            userEntity.setFollowing_total(cursor.getInt(cursor.getColumnIndex("following_count")));

            String socialsStr = cursor.getString(cursor.getColumnIndex("social"));

            if (!TextUtils.isEmpty(socialsStr)) {
                try {
                    userEntity.setSocials(JSON.parseObject(socialsStr, SocialsListEntity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            userEntity.setAccess_token(cursor.getString(cursor.getColumnIndex("social")));
            userEntity.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            userEntity.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
            userEntity.setUp_total(cursor.getInt(cursor.getColumnIndex("up_total")));
            userEntity.setLogined_at(cursor.getString(cursor.getColumnIndex("loged_at")));
            // group_flag and can_comment_pic are stored as 1 for true, the opposite of the tab and
            // ranking tables, which use 0 for true.
            userEntity.setGroup_flag(cursor.getInt(cursor.getColumnIndex("group_flag")) != 0);
            userEntity.setAccess_token(cursor.getString(cursor.getColumnIndex("access_token")));
            userEntity.setPhone_number(cursor.getString(cursor.getColumnIndex("phone_number")));
            userEntity.setCan_comment_pic(cursor.getInt(cursor.getColumnIndex("can_comment_pic")) != 0);
            return userEntity;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 插入用户信息到缓存.
     *
     * @param context    上下文.
     * @param userEntity 被插入用户
     * @return insert uri
     */
    public static Uri insertUser(Context context, UserEntity userEntity) {
        // Writes the user as the single row _id 0 and, unlike updateUser, includes access_token.
        // Before building the row it passes the username in a fresh map to
        // CommonUtils.addUserInfo.
        Map<String, String> params = new HashMap<>();
        params.put("userName", userEntity.getUsername());
        CommonUtils.addUserInfo(context, params);
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // _id is pinned to 0 so there is at most one cached user row, the one loadUserFromDb and
        // the update methods select.
        values.put("_id", 0);
        values.put("user_id", userEntity.getId());
        values.put("username", userEntity.getUsername());
        values.put("avatar", userEntity.getAvatar());
        values.put("introduction", userEntity.getIntroduction());
        values.put("loged_at", userEntity.getLogined_at());
        values.put("model_desc", userEntity.getMedal_desc());
        values.put("model_id", userEntity.getMedal_id());
        values.put("gender", userEntity.getGender());

        try {
            // region is serialized whatever its value, while social is written only when
            // getSocials() is non-null.
            values.put("region", JSON.toJSONString(userEntity.getRegion()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("followers_count", userEntity.getFollowers_total());
        values.put("following_count", userEntity.getFollowing_total());
        values.put("group_flag", userEntity.isGroup_flag() ? 1 : 0);

        if (null != userEntity.getSocials()) {
            try {
                values.put("social", JSON.toJSONString(userEntity.getSocials()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        values.put("up_total", userEntity.getUp_total());
        values.put("access_token", userEntity.getAccess_token());
        values.put("phone_number", userEntity.getPhone_number());
        values.put("post_total", userEntity.getPost_total());
        values.put("can_comment_pic", userEntity.can_comment_pic ? 1 : 0);
        // Returns the URI from the provider's insert; whether a second call replaces an existing
        // _id 0 row is decided by the provider.
        return contentResolver.insert(AppContentProvider.userUris.contentUri, values);
    }

    /**
     * 更新用户信息.
     *
     * @param userEntity 更新后的用户信息.
     * @return 更新的记录数.
     */
    public static int updateUser(Context context, UserEntity userEntity) {
        // Overwrites the _id 0 row with the given user. access_token is not in the values, so the
        // stored token survives this update, and social keeps its stored value when getSocials()
        // is null. Returns the number of rows updated, 0 when no user row exists yet.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_id", 0);
        values.put("user_id", userEntity.getId());
        values.put("username", userEntity.getUsername());
        values.put("avatar", userEntity.getAvatar());
        values.put("introduction", userEntity.getIntroduction());
        values.put("loged_at", userEntity.getLogined_at());
        values.put("model_desc", userEntity.getMedal_desc());
        values.put("model_id", userEntity.getMedal_id());
        values.put("gender", userEntity.getGender());

        try {
            values.put("region", JSON.toJSONString(userEntity.getRegion()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("followers_count", userEntity.getFollowers_total());
        values.put("following_count", userEntity.getFollowing_total());
        values.put("group_flag", userEntity.isGroup_flag() ? 1 : 0);
        values.put("post_total", userEntity.getPost_total());
        if (null != userEntity.getSocials()) {
            try {
                values.put("social", JSON.toJSONString(userEntity.getSocials()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        values.put("up_total", userEntity.getUp_total());
        values.put("phone_number", userEntity.getPhone_number());
        values.put("can_comment_pic", userEntity.can_comment_pic ? 1 : 0);
        // Every user update in this class selects _id = 0, so each touches at most the one cached
        // user row.
        return contentResolver.update(AppContentProvider.userUris.contentUri, values, "_id =  ? ", new String[]{"0"});
    }

    /**
     * Updates only following_count on the user row and goes through followUpdateUri rather than
     * the plain user URI.
     */
    public static int updateFollowingCount(Context context, int followingCount) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("following_count", followingCount);
        return contentResolver.update(AppContentProvider.userUris.followUpdateUri, values, "_id =  ? ", new String[]{"0"});
    }

    /**
     * Writes only the social JSON column of the user row; all other columns keep their stored
     * values.
     */
    public static int updateSocials(Context context, UserEntity userEntity) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        if (null != userEntity.getSocials()) {
            try {
                values.put("social", JSON.toJSONString(userEntity.getSocials()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contentResolver.update(AppContentProvider.userUris.contentUri, values, "_id =  ? ", new String[]{"0"});
    }

    /**
     * Updates avatar, gender and region of the user row and leaves every other column alone.
     */
    public static int updateUserProfile(Context context, UserEntity userEntity) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("avatar", userEntity.getAvatar());
        values.put("gender", userEntity.getGender());
        try {
            values.put("region", JSON.toJSONString(userEntity.getRegion()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentResolver.update(AppContentProvider.userUris.contentUri, values, "_id =  ? ", new String[]{"0"});
    }

    /**
     * Stores membership as group_flag 1 or 0, which loadUserFromDb reads back with != 0.
     */
    public static int updateGroupFlag(Context context, boolean isInCoterie) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("group_flag", isInCoterie ? 1 : 0);
        return contentResolver.update(AppContentProvider.userUris.contentUri, values, "_id =  ? ", new String[]{"0"});
    }


    /**
     * 删除用户信息从数据库.
     *
     * @param context 上下文.
     * @return 删除行数.
     */
    public static int deleteUser(Context context) {
        // Deletes the fixed user row by appending id 0 to the user URI. AppConfig.currentUser is
        // not touched, so getCachedUser keeps returning the previously loaded user until that
        // field is reset elsewhere.
        return context.getContentResolver().delete(ContentUris.withAppendedId(AppContentProvider.userUris.contentUri, 0), null, null);
    }

    /**
     * Inserts the language code as a new row; getLanguage reads column 0 of the first row its
     * query returns.
     */
    public static void saveLanguage(Context context, int language) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("language", language);
        contentResolver.insert(AppContentProvider.languageUris.language, values);
    }

    /**
     * Returns 0 when the cursor is null or empty, so 0 also serves as the default language code.
     */
    public static int getLanguage(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AppContentProvider.languageUris.language, null, null, null, null);
            if (cursor == null) return 0;
            if (!cursor.moveToFirst()) return 0;
            return cursor.getInt(0);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Writes one row per city: _id is the model's position, type groups cities under one province,
     * region holds the province name and city the city name. getRegionTree depends on this layout
     * to rebuild the tree. Returns 0 for a null or empty list.
     */
    public static int insertRegions(Context context, List<RegionDbModel> models) {
        int length = 0;
        if (models == null || models.isEmpty()) return length;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[models.size()];
        int index = 0;
        int size = models.size();
        for (; index < size; index++) {
            RegionDbModel model = models.get(index);
            ContentValues value = new ContentValues();
            value.put("_id", model.position);
            value.put("type", model.type);
            value.put("region", model.region);
            value.put("city", model.city);
            values[index] = value;
        }
        return contentResolver.bulkInsert(AppContentProvider.regionUris.region, values);
    }

    /**
     * Rebuilds provinces with their cities from the flat region table. The first row seen for each
     * type creates the province entry with that row's region name, and every row, the first
     * included, adds its city. Provinces are returned sorted by type ascending, not by _id.
     * Example: rows (1, type 2, A, x), (2, type 1, B, y), (3, type 2, A, z) give [B: y] then [A:
     * x, z].
     */
    public static List<RegionGsonModel> getRegionTree(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Sorting by _id ascending keeps cities inside each province in the position order
            // insertRegions stored.
            cursor = contentResolver.query(AppContentProvider.regionUris.region, null, null, null, "_id ASC");
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;
            Map<Integer, RegionGsonModel> map = new HashMap<Integer, RegionGsonModel>();
            do {
                String region = cursor.getString(cursor.getColumnIndex("region"));
                String city = cursor.getString(cursor.getColumnIndex("city"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int position = cursor.getInt(cursor.getColumnIndex("_id"));
                // The map is keyed by type, so all rows sharing a type merge into one province
                // whatever their region text says after the first.
                RegionGsonModel item = map.get(type);
                if (null == item) {
                    item = new RegionGsonModel();
                    item.setProvince(region);
                    map.put(type, item);
                }
                // position goes with each city so callers get back the same _id that insertRegions
                // stored.
                item.addData(new RegionCityGsonModel(position, city));
            } while (cursor.moveToNext());

            if (null == map) return null;

            List<RegionGsonModel> result = new ArrayList<>();
            // The keys are copied out and sorted because HashMap iteration order is unspecified;
            // the sorted keys give the stable type order of the result.
            Iterator iterator = map.keySet().iterator();
            List<Integer> keys = new ArrayList<>();
            while (iterator.hasNext()) keys.add((Integer) iterator.next());
            Collections.sort(keys);
            int index = 0;
            int size = keys.size();
            for (; index < size; index++) result.add(map.get(keys.get(index)));
            return result;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Gives the relationship row for username a fresh weight taken from
     * AppPreferences.getAndIncrementRelationshipWeight. It tries an update first, and only when no
     * row matched does it add username to the same values and insert a new row, so an unknown
     * username still ends up with a weight.
     */
    public static void upsertRelationWeight(Context context, String username) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        int weight = AppPreferences.getAndIncrementRelationshipWeight(context);
        values.put("weight", weight);
        int updatedRows = resolver.update(AppContentProvider.RelationshipUris.contentUri, values, "username = ?", new String[]{String.valueOf(username)});
        // Zero rows updated means the username is not stored yet; the same ContentValues, now with
        // username added, becomes the inserted row.
        if (updatedRows <= 0) {
            values.put("username", username);
            resolver.insert(AppContentProvider.RelationshipUris.contentUri, values);
        }
    }

    /**
     * Bulk-inserts followed users with relation fixed to following and weight set to 0, so every
     * row inserted here starts without a weight. Returns 0 for a null or empty list.
     */
    public static int insertRelationships(Context context, List<RelationshipModel> models) {
        int length = 0;
        if (models == null || models.isEmpty()) return length;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[models.size()];
        int index = 0;
        int size = models.size();
        for (; index < size; index++) {
            RelationshipModel model = models.get(index);
            ContentValues value = new ContentValues();
            value.put("_id", model.id);
            value.put("username", model.username);
            value.put("avatar", model.avatar);
            value.put("followers", model.followers_total);
            value.put("gender", model.gender);
            value.put("medal", model.medal_id);
            value.put("relation", "following");

            value.put("weight", 0);

            // search joins the username, its pinyin and its pinyin initials with spaces, so one
            // text column can be matched by any of the three forms.
            String search = model.username + " " + CommonUtils.getPinyin(model.username) + " " + CommonUtils.getPinyinInitials(model.username);
            value.put("search", search);
            if (model.region != null) {
                try {
                    value.put("region", JSON.toJSONString(model.region));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            values[index] = value;
        }
        return contentResolver.bulkInsert(AppContentProvider.RelationshipUris.contentUri, values);
    }

    /**
     * Maps the current row without moving or closing the cursor. weight is not read back; region
     * JSON is parsed only when non-empty, and a JSONException leaves it unset.
     */
    public static RelationshipModel readRelationshipModel(Cursor cursor) {
        RelationshipModel model = new RelationshipModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        model.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        model.setFollowers_total(cursor.getInt(cursor.getColumnIndex("followers")));
        model.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        model.setMedal_id(cursor.getInt(cursor.getColumnIndex("medal")));
        String region = cursor.getString(cursor.getColumnIndex("region"));
        if (!TextUtils.isEmpty(region)) {
            try {
                model.setRegion(JSON.parseObject(region, RegionModel.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        model.setRelation(cursor.getString(cursor.getColumnIndex("relation")));
        model.setSearch(cursor.getString(cursor.getColumnIndex("search")));
        return model;
    }

    /**
     * Deletes all relationship rows by passing no selection.
     */
    public static int deleteRelationships(Context context) {
        return context.getContentResolver().delete(AppContentProvider.RelationshipUris.contentUri, null, null);
    }

    /**
     * Inserts one favourite with _id set to model.id and its type, sending it to the favourites
     * URI with 0 appended.
     */
    public static Uri insertFav(Context context, FavModel model) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("_id", model.id);
        value.put("type", model.type);
        return contentResolver.insert(ContentUris.withAppendedId(AppContentProvider.matchFavouriteUris.contentUri, 0), value);
    }

    /**
     * Unlike the other bulk inserts there is no null or empty guard: models must be non-null, and
     * an empty list sends an empty array to bulkInsert.
     */
    public static int insertFavs(Context context, List<FavModel> models) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[models.size()];
        int index = 0;
        for (FavModel model : models) {
            ContentValues value = new ContentValues();
            value.put("_id", model.id);
            value.put("type", model.type);
            values[index++] = value;
        }
        return contentResolver.bulkInsert(AppContentProvider.matchFavouriteUris.contentUri, values);
    }

    /**
     * Targets the favourite both by appending id to the URI and by the _id selection.
     */
    public static int deleteFav(Context context, long id) {
        return context.getContentResolver().delete(ContentUris.withAppendedId(AppContentProvider.matchFavouriteUris.contentUri, id), "_id = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * Reads _id as a string into FavModel.id, matching the type of that field; returns null when
     * no favourites are stored.
     */
    public static List<FavModel> getFavs(Context context) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(AppContentProvider.matchFavouriteUris.contentUri, null, null, null, null);
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;
            List<FavModel> result = new ArrayList<>();
            do {
                FavModel model = new FavModel();
                model.id = cursor.getString(cursor.getColumnIndex("_id"));
                model.type = cursor.getString(cursor.getColumnIndex("type"));
                result.add(model);
            } while (cursor.moveToNext());
            return result;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Flattens leagues and their coteries into one row per coterie, repeating the owning league's
     * id, open, name and groups_total on each row so readLeagues can regroup them. index_num runs
     * across all leagues: leagues with 2 and 3 groups give index_num 0 through 4. Returns 0 for a
     * null or empty list.
     */
    public static int insertLeagues(Context context, List<LeagueModel> leagues) {
        int length = 0;
        if (leagues == null || leagues.isEmpty()) return length;
        int count = 0;
        // The values array is sized by summing every league's group count first, with a null
        // groups list counting 0, so each coterie gets exactly one slot.
        for(LeagueModel leagueModel :leagues){
            count += leagueModel.groups == null ? 0 : leagueModel.groups.size();
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[count];
        try {
            int index = 0;
            for (LeagueModel leagueModel : leagues) {
                for (CoterieModel model : leagueModel.groups) {
                    ContentValues value = new ContentValues();
                    value.put("_id", model.id);
                    value.put("topic_total", model.topic_total);
                    value.put("status", model.status);
                    value.put("league_id", model.league_id);
                    value.put("type", model.type);
                    value.put("article_thumb", model.article_thumb);
                    value.put("following", model.following ? 1 : 0);
                    value.put("title", model.title);
                    value.put("subtype", model.subtype);
                    value.put("created_at", model.created_at);
                    value.put("visits", model.visits);
                    value.put("join_user_total", model.join_user_total);
                    value.put("thumb", model.thumb);
                    value.put("banner", model.banner);
                    // index_num records overall order across leagues; readLeagues reads it back
                    // into CoterieModel.index.
                    value.put("index_num", index);
                    value.put("followed_index", model.followed_index);
                    value.put("groups_id", leagueModel.id);
                    value.put("open", leagueModel.open);
                    value.put("name", leagueModel.name);
                    value.put("groups_total", leagueModel.groups_total);
                    value.put("invite_total", model.invite_total);
                    value.put("invite_describe", model.invite_describe);
                    value.put("support_total", model.support_total);
                    value.put("supported", model.supported ? 1 : 0);
                    value.put("jump_url", model.jump_url);
                    value.put("is_feedback", model.is_feedback);
                    value.put("star",model.star);
                    value.put("is_ads",model.is_ads);
                    value.put("ads_id",model.ads_id);
                    values[index++] = value;
                }
            }
        } catch (Exception e){

        }

        return contentResolver.bulkInsert(AppContentProvider.CoterieListUris.contentUri, values);
    }

    public static int deleteLeagues(Context context) {
        return context.getContentResolver().delete(AppContentProvider.CoterieListUris.contentUri, null, null);
    }

    /**
     * Regroups coterie rows into leagues by watching groups_id change between consecutive rows, so
     * the cursor must deliver each league's rows together; a league whose rows were split up would
     * appear twice. This method closes the cursor itself, so callers must not use it afterwards,
     * and a null cursor returns null.
     */
    public static List<LeagueModel> readLeagues(Cursor cursor) {

        if (cursor == null) {
            return null;
        }

        List<LeagueModel> leagueModels = new ArrayList<>();
        List<CoterieModel> coterieModels = new ArrayList<>();

        try {
            int groupsId = -1;
            // groupsId starts at -1, so the first row always opens a new league before any coterie
            // is added.
            for (boolean movedToFirst = cursor.moveToFirst(); movedToFirst; movedToFirst = cursor.moveToNext()) {

                // coterieModels is replaced and handed to the new league before any row is added,
                // so later rows with the same groups_id land in that league's groups.
                if (groupsId != cursor.getInt(cursor.getColumnIndex("groups_id"))) {
                    LeagueModel leagueModel = new LeagueModel();
                    coterieModels = new ArrayList<>();
                    leagueModel.id = cursor.getInt(cursor.getColumnIndex("groups_id"));
                    leagueModel.open = cursor.getInt(cursor.getColumnIndex("open")) != 0;
                    leagueModel.name = cursor.getString(cursor.getColumnIndex("name"));
                    leagueModel.groups_total = cursor.getInt(cursor.getColumnIndex("groups_total"));
                    leagueModel.groups = coterieModels;
                    leagueModels.add(leagueModel);
                    groupsId = leagueModel.id;
                }

                CoterieModel model = new CoterieModel();
                model.topic_total = cursor.getInt(cursor.getColumnIndex("topic_total"));
                model.id = cursor.getInt(cursor.getColumnIndex("_id"));
                model.status = cursor.getString(cursor.getColumnIndex("status"));
                model.league_id = cursor.getInt(cursor.getColumnIndex("league_id"));
                model.type = cursor.getString(cursor.getColumnIndex("type"));
                model.article_thumb = cursor.getString(cursor.getColumnIndex("article_thumb"));
                model.following = cursor.getInt(cursor.getColumnIndex("following")) == 1;
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.subtype = cursor.getString(cursor.getColumnIndex("subtype"));
                model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                model.visits = cursor.getInt(cursor.getColumnIndex("visits"));
                model.join_user_total = cursor.getInt(cursor.getColumnIndex("join_user_total"));
                model.thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                model.banner = cursor.getString(cursor.getColumnIndex("banner"));
                model.groups_id = cursor.getInt(cursor.getColumnIndex("groups_id"));
                model.index = cursor.getInt(cursor.getColumnIndex("index_num"));
                model.followed_index = cursor.getInt(cursor.getColumnIndex("followed_index"));
                model.invite_total = cursor.getInt(cursor.getColumnIndex("invite_total"));
                model.invite_describe = cursor.getString(cursor.getColumnIndex("invite_describe"));
                model.support_total = cursor.getInt(cursor.getColumnIndex("support_total"));
                model.supported = cursor.getInt(cursor.getColumnIndex("supported")) == 1;
                model.jump_url = cursor.getString(cursor.getColumnIndex("jump_url"));
                model.is_feedback = cursor.getInt(cursor.getColumnIndex("is_feedback"));
                model.star = cursor.getInt(cursor.getColumnIndex("star"));
                model.is_ads = cursor.getInt(cursor.getColumnIndex("is_ads"));
                model.ads_id = cursor.getInt(cursor.getColumnIndex("ads_id"));
                coterieModels.add(model);
            }
            return leagueModels;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // On an exception the loop stops and the leagues read so far are returned, after the
        // finally block has closed the cursor.
        return leagueModels;
    }

    /**
     * Looks up a coterie row by _id and maps a subset of its columns; jump_url, is_feedback, star,
     * is_ads and ads_id stay at their defaults, unlike readLeagues. If several rows match, the
     * last one wins; no match returns null. The cursor is closed here.
     */
    public static CoterieModel getCoterieById(Context context,String coterieId) {
        Cursor cur = context.getContentResolver().query(AppContentProvider.CoterieListUris.contentUri,null, "_id = ? ",new String[]{coterieId},null);
        CoterieModel model = null;
        try {
            for (boolean movedToFirst = cur.moveToFirst(); movedToFirst; movedToFirst = cur.moveToNext()) {
                 model = new CoterieModel();
                model.topic_total = cur.getInt(cur.getColumnIndex("topic_total"));
                model.id = cur.getInt(cur.getColumnIndex("_id"));
                model.status = cur.getString(cur.getColumnIndex("status"));
                model.league_id = cur.getInt(cur.getColumnIndex("league_id"));
                model.type = cur.getString(cur.getColumnIndex("type"));
                model.article_thumb = cur.getString(cur.getColumnIndex("article_thumb"));
                model.following = cur.getInt(cur.getColumnIndex("following")) == 1;
                model.title = cur.getString(cur.getColumnIndex("title"));
                model.subtype = cur.getString(cur.getColumnIndex("subtype"));
                model.created_at = cur.getString(cur.getColumnIndex("created_at"));
                model.visits = cur.getInt(cur.getColumnIndex("visits"));
                model.join_user_total = cur.getInt(cur.getColumnIndex("join_user_total"));
                model.thumb = cur.getString(cur.getColumnIndex("thumb"));
                model.banner = cur.getString(cur.getColumnIndex("banner"));
                model.groups_id = cur.getInt(cur.getColumnIndex("groups_id"));
                model.index = cur.getInt(cur.getColumnIndex("index_num"));
                model.followed_index = cur.getInt(cur.getColumnIndex("followed_index"));
                model.invite_total = cur.getInt(cur.getColumnIndex("invite_total"));
                model.invite_describe = cur.getString(cur.getColumnIndex("invite_describe"));
                model.support_total = cur.getInt(cur.getColumnIndex("support_total"));
                model.supported = cur.getInt(cur.getColumnIndex("supported")) == 1;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cur != null) {
                cur.close();
            }
        }
        return model ;
    }

    /**
     * Passes the caller's selection and arguments straight to the search-history delete; a null
     * where clause leaves the effect to the provider.
     */
    public static int deleteSearch(Context context, String where, String[] selectArgs) {
        return context.getContentResolver().delete(AppContentProvider.SearchHistory.contentUri, where, selectArgs);
    }

    /**
     * Maps every search-history row to a SearchModel tagged with itemType search, with is_product
     * stored as 1 for true. It does not close the cursor, so the caller owns it; a null cursor
     * returns null and an empty cursor an empty list.
     */
    public static List<SearchModel> readSearches(Cursor cursor) {
        List<SearchModel> models = new ArrayList<>();
        if (cursor == null) {
            models = null;
            return models;
        }
        // movedToFirst doubles as the loop flag: it holds the result of the last cursor move, so
        // the loop ends when moveToNext returns false.
        boolean movedToFirst = cursor.moveToFirst();
        while (movedToFirst) {
            SearchModel searchModel = new SearchModel();
            searchModel.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
            searchModel.time = cursor.getLong(cursor.getColumnIndex("time"));
            searchModel.is_product = cursor.getInt(cursor.getColumnIndex("is_product")) == 1;
            searchModel.itemType = "search";
            models.add(searchModel);
            movedToFirst = cursor.moveToNext();
        }

        return models;
    }

    /**
     * Writes each cart item as one row in list order; returns 0 for a null or empty list.
     * status_title and status_key are set only when status is present, so an item without status
     * leaves both columns out of its row.
     */
    public static int insertShoppingCars(Context context, List<ShoppingCarModel> shoppingCarModels) {
        if (shoppingCarModels == null || shoppingCarModels.isEmpty())
            return 0;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[shoppingCarModels.size()];
        for (int i = 0; i < shoppingCarModels.size(); i++) {
            ContentValues value = new ContentValues();
            value.put("view_type", shoppingCarModels.get(i).viewType);
            value.put("item_code", shoppingCarModels.get(i).item_code);
            value.put("product_code", shoppingCarModels.get(i).product_code);
            value.put("img_url", shoppingCarModels.get(i).img_url);
            value.put("title", shoppingCarModels.get(i).title);
            if (shoppingCarModels.get(i).property != null) {
                // Only the first two properties are kept, in property_key1/value1 and
                // property_key2/value2; a third or later property is not stored.
                if (shoppingCarModels.get(i).property.size() == 1) {
                    value.put("property_key1", shoppingCarModels.get(i).property.get(0).key);
                    value.put("property_value1", shoppingCarModels.get(i).property.get(0).value);
                } else if (shoppingCarModels.get(i).property.size() > 1) {
                    value.put("property_key1", shoppingCarModels.get(i).property.get(0).key);
                    value.put("property_value1", shoppingCarModels.get(i).property.get(0).value);
                    value.put("property_key2", shoppingCarModels.get(i).property.get(1).key);
                    value.put("property_value2", shoppingCarModels.get(i).property.get(1).value);
                }

            }
            value.put("sale_price", shoppingCarModels.get(i).sale_price);
            value.put("list_price", shoppingCarModels.get(i).list_price);
            value.put("label", shoppingCarModels.get(i).label);
            value.put("stock", shoppingCarModels.get(i).stock);
            value.put("warehouse_id", shoppingCarModels.get(i).warehouse_id);
            if (shoppingCarModels.get(i).status != null) {
                value.put("status_title", shoppingCarModels.get(i).status.title);
                value.put("status_key", shoppingCarModels.get(i).status.key);
            }

            value.put("warehouse", shoppingCarModels.get(i).warehouse);
            value.put("item_count", shoppingCarModels.get(i).item_count);
            value.put("id", shoppingCarModels.get(i).id);
            value.put("position", shoppingCarModels.get(i).position);
            value.put("source_item_count", shoppingCarModels.get(i).source_item_count);
            // isSelect and is_login are stored as the strings true or false through string
            // concatenation, which readShoppingCars compares with equals("true").
            value.put("isSelect", shoppingCarModels.get(i).isSelect + "");
            value.put("total_count", shoppingCarModels.get(i).total_count);
            value.put("total_price", shoppingCarModels.get(i).total_price);
            value.put("is_login", shoppingCarModels.get(i).is_login+"");
            values[i] = value;
        }

        return contentResolver.bulkInsert(AppContentProvider.ShoppingCar.CONTENT_URI, values);
    }

    /**
     * Rebuilds cart items from every row and closes the cursor when done; a null cursor returns
     * null. An exception stops the loop, and the items read so far are returned.
     */
    public static List<ShoppingCarModel> readShoppingCars(Cursor cursor) {
        List<ShoppingCarModel> shoppingCarModels = new ArrayList<>();

        if (cursor == null) {
            shoppingCarModels = null;
            return shoppingCarModels;
        }
        try {
            boolean movedToFirst = cursor.moveToFirst();
            while (movedToFirst) {
                ShoppingCarModel shoppingCar = new ShoppingCarModel();
                shoppingCar.viewType = cursor.getInt(cursor.getColumnIndex("view_type"));
                shoppingCar.item_code = cursor.getString(cursor.getColumnIndex("item_code"));
                shoppingCar.product_code = cursor.getString(cursor.getColumnIndex("product_code"));
                shoppingCar.img_url = cursor.getString(cursor.getColumnIndex("img_url"));
                shoppingCar.title = cursor.getString(cursor.getColumnIndex("title"));
                String propertyKey1 = cursor.getString(cursor.getColumnIndex("property_key1"));
                String propertyKey2 = cursor.getString(cursor.getColumnIndex("property_key2"));
                String propertyValue1 = cursor.getString(cursor.getColumnIndex("property_value1"));
                String propertyValue2 = cursor.getString(cursor.getColumnIndex("property_value2"));
                List<GoodsPropertyModel> property = new ArrayList<>();
                // The property list is rebuilt from whichever of the two key columns is non-empty,
                // so an item saved with no properties reads back with an empty list, not null.
                if (!TextUtils.isEmpty(propertyKey1)) {
                    GoodsPropertyModel propertyModel = new GoodsPropertyModel();
                    propertyModel.key = propertyKey1;
                    propertyModel.value = propertyValue1;
                    property.add(propertyModel);
                }

                if (!TextUtils.isEmpty(propertyKey2)) {
                    GoodsPropertyModel propertyModel = new GoodsPropertyModel();
                    propertyModel.key = propertyKey2;
                    propertyModel.value = propertyValue2;
                    property.add(propertyModel);
                }
                shoppingCar.property = property;
                shoppingCar.sale_price = cursor.getString(cursor.getColumnIndex("sale_price"));
                shoppingCar.list_price = cursor.getString(cursor.getColumnIndex("list_price"));
                shoppingCar.label = cursor.getString(cursor.getColumnIndex("label"));
                shoppingCar.stock = cursor.getInt(cursor.getColumnIndex("stock"));
                shoppingCar.warehouse_id = cursor.getString(cursor.getColumnIndex("warehouse_id"));

                // status is always a new object here, with null title and key when none was
                // stored.
                ShoppingcarStatusModel statusModel = new ShoppingcarStatusModel();
                statusModel.title = cursor.getString(cursor.getColumnIndex("status_title"));
                statusModel.key = cursor.getString(cursor.getColumnIndex("status_key"));
                shoppingCar.status = statusModel;
                shoppingCar.warehouse = cursor.getString(cursor.getColumnIndex("warehouse"));
                shoppingCar.item_count = cursor.getInt(cursor.getColumnIndex("item_count"));
                shoppingCar.id = cursor.getString(cursor.getColumnIndex("id"));
                shoppingCar.source_item_count = cursor.getInt(cursor.getColumnIndex("source_item_count"));
                shoppingCar.position = cursor.getInt(cursor.getColumnIndex("position"));
                // Only the exact string true reads back as true; any other stored text reads as
                // false.
                shoppingCar.isSelect = cursor.getString(cursor.getColumnIndex("isSelect")).equals("true");
                shoppingCar.total_price = cursor.getString(cursor.getColumnIndex("total_price"));
                shoppingCar.total_count = cursor.getString(cursor.getColumnIndex("total_count"));
                shoppingCar.is_login = cursor.getString(cursor.getColumnIndex("is_login")).equals("true");
                shoppingCarModels.add(shoppingCar);
                movedToFirst = cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            cursor.close();
        }

        return shoppingCarModels;
    }

    /**
     * Reads column 0 of the first row from COUNT_URI; a null or empty cursor, or any exception
     * while reading, gives 0.
     */
    public static int getShoppingCarCount(Context context) {
        Cursor cursor = context.getContentResolver().query(AppContentProvider.ShoppingCar.COUNT_URI,null,null,null,null);

        try {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getInt(0);
            return 0;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }finally {
            if (cursor != null){
                cursor.close();
            }

        }
    }

    /**
     * Passes the caller's selection straight through to the shopping cart delete.
     */
    public static int deleteShoppingCars(Context context, String where, String[] selectArgs) {
        return context.getContentResolver().delete(AppContentProvider.ShoppingCar.CONTENT_URI, where, selectArgs);
    }

    public static int deleteEmojiByWhere(Context context,String where,String[] selectArgs){
        return context.getContentResolver().delete(AppContentProvider.MallAddress.CONTENT_URI, where, selectArgs);

    }

    /**
     * Converts each package with toEmojiPackageValues and bulk-inserts them in list order; models
     * must be non-null, since there is no guard.
     */
    public static int insertEmojiPackages(Context context, List<EmojiPackagesModel> models) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[models.size()];
        int index = 0;
        for (; index < models.size(); index++) {
            values[index] = toEmojiPackageValues(models.get(index));
        }
        return contentResolver.bulkInsert(AppContentProvider.emojiPackageInfoUris.contentUri, values);
    }

    /**
     * Field names differ from column names: ecount goes to amount and pkg to down_url, and
     * readEmojiPackage and readEmojiPackages map them back the same way.
     */
    public static ContentValues toEmojiPackageValues(EmojiPackagesModel model) {
        ContentValues value = new ContentValues();
        value.put("_id", model.id);
        value.put("amount", model.ecount);
        value.put("icon", model.icon);
        value.put("name", model.name);
        value.put("note", model.note);
        value.put("retry", model.retry);
        value.put("scenario", model.scenario);
        value.put("sort", model.sort);
        value.put("down_url", model.pkg);
        value.put("type", model.type);
        value.put("version", model.version);
        return value;
    }

    /**
     * Selects the first eligible package of type 1 through queryEmojiPackage.
     */
    public static EmojiPackagesModel getPrimaryEmojiPackage(Context context) {
        return queryEmojiPackage(context, 1);
    }

    /**
     * Selects the first eligible package of type 0 through queryEmojiPackage.
     */
    public static EmojiPackagesModel getSecondaryEmojiPackage(Context context) {
        return queryEmojiPackage(context, 0);
    }

    /**
     * Picks the first package of the given type, ordered by sort, whose retry is neither -1
     * (ready) nor -2 and is below 10, and whose id is not in the comma-separated list from
     * AppPreferences.getDownloadEmojiPackageIds. Returns null when no package qualifies.
     */
    public static EmojiPackagesModel queryEmojiPackage(Context context, int type) {
        ContentResolver contentResolver = context.getContentResolver();
        List<Integer> notInIds = null;

        String pkgIds = AppPreferences.getDownloadEmojiPackageIds(context);
        // The four fixed placeholders line up with the first four entries of selectionArgs; each
        // extra _id clause is appended in the same loop step that adds its id, so clauses and
        // arguments stay in step.
        String where = "retry <> ? AND retry <> ? AND retry < ? AND type = ? ";
        notInIds = new ArrayList<>();
        if (!TextUtils.isEmpty(pkgIds)) {
            String[] ids = pkgIds.split(",");
            if (ids != null || ids.length > 0) {
                for (String id : ids) {
                    try {
                        Integer idInt = Integer.parseInt(id);
                        notInIds.add(idInt);
                        where += " AND _id <> ? ";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Example: a stored list "3,x,7" with type 1 gives the fixed clause plus two _id clauses,
        // and arguments -1, -2, 10, 1, 3, 7; the entry x fails to parse, so it adds neither a
        // clause nor an argument.
        String[] selectionArgs = new String[notInIds.size() + 4];
        selectionArgs[0] = String.valueOf(-1);
        selectionArgs[1] = String.valueOf(-2);
        selectionArgs[2] = String.valueOf(10);
        selectionArgs[3] = String.valueOf(type);

        if (!notInIds.isEmpty()) {
            int index = 4;
            for (Integer id : notInIds) {
                selectionArgs[index++] = String.valueOf(id);
            }
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AppContentProvider.emojiPackageInfoUris.contentUri,
                    null,
                    where,
                    selectionArgs,
                    "sort");
            // readEmojiPackage reads only the first row, and the finally block closes the cursor
            // after that row has been mapped.
            return readEmojiPackage(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Maps only the first row; returns null for a null or empty cursor and leaves closing to the
     * caller.
     */
    public static EmojiPackagesModel readEmojiPackage(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) return null;
        EmojiPackagesModel model = new EmojiPackagesModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setEcount(cursor.getInt(cursor.getColumnIndex("amount")));
        model.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        model.setName(cursor.getString(cursor.getColumnIndex("name")));
        model.setNote(cursor.getString(cursor.getColumnIndex("note")));
        model.setRetry(cursor.getInt(cursor.getColumnIndex("retry")));
        model.setScenario(cursor.getInt(cursor.getColumnIndex("scenario")));
        model.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        model.setPkg(cursor.getString(cursor.getColumnIndex("down_url")));
        model.setType(cursor.getInt(cursor.getColumnIndex("type")));
        model.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
        return model;
    }

    /**
     * Returns packages of every type sorted by sort, or null when the table is empty; the cursor
     * is closed after readEmojiPackages has mapped it.
     */
    public static List<EmojiPackagesModel> getAllEmojiPackages(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AppContentProvider.emojiPackageInfoUris.contentUri, null, null, null, "sort");
            return readEmojiPackages(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Visible packages are those with type 0 or 1, sorted by sort; null when there are none.
     */
    public static List<EmojiPackagesModel> getVisibleEmojiPackages(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AppContentProvider.emojiPackageInfoUris.contentUri, null,
                    "type = ? OR type = ? ",
                    new String[]{String.valueOf(0), String.valueOf(1)},
                    "sort");
            return readEmojiPackages(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 获取内置表情包（一级表情包）
     */
    public static List<EmojiPackagesModel> getBuiltinEmojiPackages(Context context) {
        // Queries only type 0 rows, sorted by sort; null when there are none.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AppContentProvider.emojiPackageInfoUris.contentUri, null,
                    "type = ? ",
                    new String[]{String.valueOf(0)},
                    "sort");
            return readEmojiPackages(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Maps every row starting from the first; null rather than an empty list for a null or empty
     * cursor. Closing the cursor is left to the caller.
     */
    public static List<EmojiPackagesModel> readEmojiPackages(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) return null;
        List<EmojiPackagesModel> models = new ArrayList<>();
        do {
            EmojiPackagesModel model = new EmojiPackagesModel();
            model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            model.setEcount(cursor.getInt(cursor.getColumnIndex("amount")));
            model.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
            model.setName(cursor.getString(cursor.getColumnIndex("name")));
            model.setNote(cursor.getString(cursor.getColumnIndex("note")));
            model.setRetry(cursor.getInt(cursor.getColumnIndex("retry")));
            model.setScenario(cursor.getInt(cursor.getColumnIndex("scenario")));
            model.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            model.setPkg(cursor.getString(cursor.getColumnIndex("down_url")));
            model.setType(cursor.getInt(cursor.getColumnIndex("type")));
            model.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            models.add(model);
        } while (cursor.moveToNext());
        return models;
    }

    /**
     * Looks up one package by _id with the same column mapping as readEmojiPackage; null when no
     * row matches.
     */
    public static EmojiPackagesModel getEmojiPackageById(Context context, int id) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AppContentProvider.emojiPackageInfoUris.contentUri,
                    null,
                    "_id = ? ",
                    new String[]{String.valueOf(id)},
                    null);
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;
            EmojiPackagesModel model = new EmojiPackagesModel();
            model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            model.setEcount(cursor.getInt(cursor.getColumnIndex("amount")));
            model.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
            model.setName(cursor.getString(cursor.getColumnIndex("name")));
            model.setNote(cursor.getString(cursor.getColumnIndex("note")));
            model.setRetry(cursor.getInt(cursor.getColumnIndex("retry")));
            model.setScenario(cursor.getInt(cursor.getColumnIndex("scenario")));
            model.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
            model.setPkg(cursor.getString(cursor.getColumnIndex("down_url")));
            model.setType(cursor.getInt(cursor.getColumnIndex("type")));
            model.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            return model;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Removes only the package row; its emojis stay until deleteEmojiByPackage is called with the
     * same id.
     */
    public static int deleteEmojiPackage(Context context, int id) {
        return context.getContentResolver().delete(AppContentProvider.emojiPackageInfoUris.contentUri,
                "_id = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * Updates sort, name and icon of one package through the emojiPackageSort URI rather than the
     * plain content URI.
     */
    public static int updateEmojiPackage(Context context, int id, int sort, String name, String icon) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("sort", sort);
        values.put("name", name);
        values.put("icon", icon);
        return contentResolver.update(AppContentProvider.emojiPackageInfoUris.emojiPackageSort,
                values,
                "_id =  ? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * Deletes every emoji row whose pkg_id matches, leaving the package row itself in place.
     */
    public static int deleteEmojiByPackage(Context context, int pkgId) {
        return context.getContentResolver().delete(AppContentProvider.emojiInfoUris.contentUri,
                "pkg_id = ? ", new String[]{String.valueOf(pkgId)});
    }

    /**
     * Stores alias in cn_name and name in uk_name, and getEmojisByPackage reads them back the same
     * way. pkg_id_cn_name joins the package id and alias into one string key, so package 5 with
     * alias smile gives 5smile. models must be non-null.
     */
    public static int insertEmojis(Context context, List<EmojiModel> models) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues[] values = new ContentValues[models.size()];
        int index = 0;
        int size = models.size();
        for (; index < size; index++) {
            ContentValues value = new ContentValues();
            EmojiModel model = models.get(index);
            value.put("pkg_id", model.pkgId);
            value.put("cn_name", model.alias);
            value.put("uk_name", model.name);
            value.put("filename", model.filename);
            value.put("scenario", model.scenario);
            value.put("type", model.type);

            value.put("pkg_id_cn_name", model.pkgId + model.alias);
            values[index] = value;
        }
        return contentResolver.bulkInsert(AppContentProvider.emojiInfoUris.contentUri, values);
    }

    /**
     * Builds categories from the ready packages of type 0 or 1. When none result, it falls back to
     * a one-element list holding the default category with package id -1000, and returns the null
     * or empty result if that category has no emojis either.
     */
    public static List<EmojiCategoryModel> getEmojiCategories(Context context) {
        List<EmojiPackagesModel> packages = getVisibleEmojiPackages(context);
        List<EmojiCategoryModel> models = buildEmojiCategories(context, packages);
        if (models == null || models.isEmpty()) {
            final EmojiCategoryModel defaultCateory = getDefaultEmojiCategory(context);
            if (defaultCateory != null) {
                // The double-brace initializer creates an anonymous ArrayList subclass holding
                // just the default category.
                models = new ArrayList<EmojiCategoryModel>() {
                    {
                        add(defaultCateory);
                    }
                };
            }
        }
        return models;
    }

    /**
     * Same as getEmojiCategories but starts from type 0 packages only, with the same fallback to
     * the default category.
     */
    public static List<EmojiCategoryModel> getBuiltinEmojiCategories(Context context) {
        List<EmojiPackagesModel> packages = getBuiltinEmojiPackages(context);
        List<EmojiCategoryModel> models = buildEmojiCategories(context, packages);
        if (models == null || models.isEmpty()) {
            final EmojiCategoryModel defaultCateory = getDefaultEmojiCategory(context);
            if (defaultCateory != null) {
                models = new ArrayList<EmojiCategoryModel>() {
                    {
                        add(defaultCateory);
                    }
                };
            }
        }
        return models;
    }

    /**
     * Creates one category per ready package, in the packages' order, with one emoji query per
     * package. A ready package with no emoji rows still gets a category whose data is null.
     * Returns null for a null or empty input and an empty list when no package is ready.
     */
    public static List<EmojiCategoryModel> buildEmojiCategories(Context context, List<EmojiPackagesModel> packages) {
        if (packages == null || packages.isEmpty()) return null;
        List<EmojiCategoryModel> models = new ArrayList<>();
        for (int index = 0, size = packages.size(); index < size; index++) {
            EmojiPackagesModel pkg = packages.get(index);
            // only packages whose retry is -1 are ready to use
            if (pkg.retry != -1) continue;
            // Each ready package costs one more query, so the number of queries grows with the
            // number of ready packages.
            List<EmojiModel> data = getEmojisByPackage(context, pkg.id);
            EmojiCategoryModel model = new EmojiCategoryModel();
            model.setPkgId(pkg.id);
            model.setData(data);
            model.setScenario(pkg.scenario);
            model.setType(pkg.type);
            model.setName(pkg.name);
            model.setIcon(pkg.icon);
            models.add(model);
        }
        return models;
    }

    /**
     * Flattens the emojis of every ready package, of any type, into one list, in package sort
     * order and then by _id within a package; packages with no emojis add nothing. Returns null
     * only when there are no packages at all.
     */
    public static List<EmojiModel> getAllEmojis(Context context) {
        List<EmojiPackagesModel> packages = getAllEmojiPackages(context);
        if (packages == null || packages.isEmpty()) return null;
        List<EmojiModel> models = new ArrayList<>();
        for (int index = 0, size = packages.size(); index < size; index++) {
            EmojiPackagesModel pkg = packages.get(index);
            if (pkg.retry != -1) continue;
            List<EmojiModel> data = getEmojisByPackage(context, pkg.id);
            if (data != null && !data.isEmpty()) {
                models.addAll(data);
            }
        }
        return models;
    }

    /**
     * Returns the emojis of one package ordered by _id; null rather than an empty list when the
     * package has none. The cursor is closed before returning.
     */
    public static List<EmojiModel> getEmojisByPackage(Context context, int pkgId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AppContentProvider.emojiInfoUris.contentUri,
                    null,
                    "pkg_id = ? ",
                    new String[]{String.valueOf(pkgId)},
                    "_id");
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) return null;
            List<EmojiModel> models = new ArrayList<>();
            do {
                EmojiModel emojiModel = new EmojiModel();
                emojiModel.setPkgId(cursor.getInt(cursor.getColumnIndex("pkg_id")));
                emojiModel.setType(cursor.getInt(cursor.getColumnIndex("type")));
                emojiModel.setAlias(cursor.getString(cursor.getColumnIndex("cn_name")));
                emojiModel.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                emojiModel.setName(cursor.getString(cursor.getColumnIndex("uk_name")));
                emojiModel.setScenario(cursor.getInt(cursor.getColumnIndex("scenario")));
                models.add(emojiModel);
            } while (cursor.moveToNext());
            return models;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 更新表情包的 retry 字段
     *
     * @param context Context
     * @param id      pkgId
     * @param retry   retry 值
     */
    public static int updateEmojiPackageRetry(Context context, int id, int retry) {
        // Goes through the emojiPackageRetry URI; markEmojiPackageReady and
        // markEmojiPackageNotReady wrap it with -1 and 0.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("retry", retry);
        return contentResolver.update(AppContentProvider.emojiPackageInfoUris.emojiPackageRetry,
                values,
                "_id = ? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * -1 is the retry value that buildEmojiCategories and getAllEmojis treat as ready and that
     * queryEmojiPackage excludes.
     */
    public static int markEmojiPackageReady(Context context, int id) {
        return updateEmojiPackageRetry(context, id, -1);
    }

    /**
     * Setting retry to 0 makes the package eligible again for queryEmojiPackage, as long as its id
     * is not in the downloaded list.
     */
    public static int markEmojiPackageNotReady(Context context, int id) {
        return updateEmojiPackageRetry(context, id, 0);
    }

    /**
     * Package id -1000 holds the default emojis, read straight from the emoji table with no
     * package row needed; null when none are stored. The category takes its name from the string
     * resource and gets scenario 0 and type 0.
     */
    public static EmojiCategoryModel getDefaultEmojiCategory(Context context) {
        List<EmojiModel> data = getEmojisByPackage(context, -1000);
        if (data == null || data.isEmpty()) return null;
        EmojiCategoryModel category = new EmojiCategoryModel();
        category.setData(data);
        // The name comes from resources, so it follows the device locale rather than any stored
        // package name.
        category.setName(context.getString(R.string.emoj_default_name));
        category.setPkgId(-1000);
        category.setScenario(0);
        category.setType(0);
        return category;
    }
}
