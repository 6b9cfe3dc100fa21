package com.ralvador.lottery.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.api.AppConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用数据库: 每类数据一张表, 经 content://com.ralvador.lottery.provider/... 访问.
 * 路径 "表名/操作" 是同一张表的专用 URI, 末尾可带 ContentUris 的 id.
 */
public class AppContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ralvador.lottery.provider";
    private static final String FAVOURITES = "match_favourite";

    private static final String[] PATHS = {"tabs", "match_tabs", "rankings", "news", "news/delete", "banners",
            "news_ids", "user", "user/update", "user/follow_update", "language", "region", "relationship",
            FAVOURITES, "coterie_list", "coterie_list/update", "search_history", "shopping_car",
            "shopping_car/count", "mall_address", "emoji_package", "emoji_package/retry", "emoji_package/sort",
            "emoji_info"};

    private static final String NEWS_COLUMNS = "api TEXT, channel TEXT, comments_total INTEGER, description TEXT,"
            + " _id INTEGER PRIMARY KEY, label TEXT, max INTEGER, min INTEGER, next TEXT, prev TEXT,"
            + " published_at TEXT, redirect INTEGER, top INTEGER, share TEXT, super_label TEXT, thumb TEXT,"
            + " timestamp INTEGER, title TEXT, type INTEGER, url TEXT, url1 TEXT";

    private static final String[] TABLES = {
            "tabs (_id INTEGER PRIMARY KEY, ind INTEGER, api TEXT, label TEXT, rcmd INTEGER, type INTEGER)",
            "match_tabs (_id INTEGER PRIMARY KEY, ind INTEGER, api TEXT, label TEXT, rcmd INTEGER, type INTEGER,"
                    + " league_id INTEGER)",
            "rankings (_id INTEGER PRIMARY KEY, ind INTEGER, api TEXT, label TEXT, assists INTEGER,"
                    + " competition_id INTEGER, division INTEGER, special TEXT, top INTEGER, end INTEGER,"
                    + " schedule INTEGER, last_modify TEXT, position INTEGER, first_tip INTEGER, sub_tabs TEXT)",
            "news (" + NEWS_COLUMNS + ", label_color TEXT, extend TEXT, topic TEXT, cover TEXT, album TEXT)",
            "banners (" + NEWS_COLUMNS + ")",
            "news_ids (_id INTEGER PRIMARY KEY)",
            "user (_id INTEGER PRIMARY KEY, user_id INTEGER, username TEXT, avatar TEXT, introduction TEXT,"
                    + " loged_at TEXT, model_desc TEXT, model_id INTEGER, gender TEXT, region TEXT,"
                    + " followers_count INTEGER, following_count INTEGER, group_flag INTEGER, social TEXT,"
                    + " up_total INTEGER, access_token TEXT, phone_number TEXT, post_total INTEGER,"
                    + " can_comment_pic INTEGER)",
            // 只有一行: row_key 恒为 0, 再次插入即替换
            "language (language INTEGER, row_key INTEGER UNIQUE DEFAULT 0)",
            "region (_id INTEGER PRIMARY KEY, type INTEGER, region TEXT, city TEXT)",
            "relationship (_id INTEGER PRIMARY KEY, username TEXT, avatar TEXT, followers INTEGER, gender TEXT,"
                    + " medal INTEGER, relation TEXT, weight INTEGER, search TEXT, region TEXT)",
            FAVOURITES + " (_id INTEGER PRIMARY KEY, type TEXT)",
            "coterie_list (_id INTEGER PRIMARY KEY, topic_total INTEGER, status TEXT, league_id INTEGER, type TEXT,"
                    + " article_thumb TEXT, following INTEGER, title TEXT, subtype TEXT, created_at TEXT,"
                    + " visits INTEGER, join_user_total INTEGER, thumb TEXT, banner TEXT, index_num INTEGER,"
                    + " followed_index INTEGER, groups_id INTEGER, open INTEGER, name TEXT, groups_total INTEGER,"
                    + " invite_total INTEGER, invite_describe TEXT, support_total INTEGER, supported INTEGER,"
                    + " jump_url TEXT, is_feedback INTEGER, star INTEGER, is_ads INTEGER, ads_id INTEGER)",
            "search_history (_id INTEGER PRIMARY KEY, keyword TEXT, time INTEGER, is_product INTEGER,"
                    + " UNIQUE (keyword, is_product))",
            "shopping_car (_id INTEGER PRIMARY KEY, view_type INTEGER, item_code TEXT UNIQUE, product_code TEXT,"
                    + " img_url TEXT, title TEXT, property_key1 TEXT, property_value1 TEXT, property_key2 TEXT,"
                    + " property_value2 TEXT, sale_price TEXT, list_price TEXT, label TEXT, stock INTEGER,"
                    + " warehouse_id TEXT, status_title TEXT, status_key TEXT, warehouse TEXT, item_count INTEGER,"
                    + " id TEXT, position INTEGER, source_item_count INTEGER, isSelect TEXT, total_count TEXT,"
                    + " total_price TEXT, is_login TEXT)",
            "mall_address (_id INTEGER PRIMARY KEY, id TEXT UNIQUE, recipient_name TEXT, recipient_phone TEXT,"
                    + " recipient_id_no TEXT, address TEXT, is_default INTEGER, area_id TEXT, province TEXT,"
                    + " city TEXT, district TEXT)",
            "emoji_package (_id INTEGER PRIMARY KEY, amount INTEGER, icon TEXT, name TEXT, note TEXT,"
                    + " retry INTEGER, scenario INTEGER, sort INTEGER, down_url TEXT, type INTEGER, version INTEGER)",
            "emoji_info (_id INTEGER PRIMARY KEY, pkg_id INTEGER, cn_name TEXT, uk_name TEXT, filename TEXT,"
                    + " scenario INTEGER, type INTEGER, pkg_id_cn_name TEXT UNIQUE)"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < PATHS.length; i++) {
            MATCHER.addURI(AUTHORITY, PATHS[i], i);
            MATCHER.addURI(AUTHORITY, PATHS[i] + "/#", PATHS.length + i);
        }
    }

    public static class tabsUris {
        public static final Uri contentUri = uri("tabs");
    }

    public static class matchTabsUris {
        public static final Uri contentUri = uri("match_tabs");
    }

    public static class rankingsUris {
        public static final Uri rankings = uri("rankings");
    }

    public static class newsUris {
        public static final Uri contentUri = uri("news");
        public static final Uri deleteUri = uri("news/delete");
    }

    public static class bannerUris {
        public static final Uri banners = uri("banners");
    }

    public static class newsIdsUris {
        public static final Uri contentUri = uri("news_ids");
    }

    public static class userUris {
        public static final Uri contentUri = uri("user");
        public static final Uri updateUri = uri("user/update");
        public static final Uri followUpdateUri = uri("user/follow_update");
    }

    public static class languageUris {
        public static final Uri language = uri("language");
    }

    public static class regionUris {
        public static final Uri region = uri("region");
    }

    public static class RelationshipUris {
        public static final Uri contentUri = uri("relationship");
    }

    public static class matchFavouriteUris {
        public static final Uri contentUri = uri(FAVOURITES);
    }

    public static class CoterieListUris {
        public static final Uri contentUri = uri("coterie_list");
        public static final Uri updateUri = uri("coterie_list/update");
    }

    public static class SearchHistory {
        public static final Uri contentUri = uri("search_history");
    }

    public static class ShoppingCar {
        public static final Uri CONTENT_URI = uri("shopping_car");
        /** 查询得一行一列: 购物车商品件数之和 */
        public static final Uri COUNT_URI = uri("shopping_car/count");
    }

    public static class MallAddress {
        public static final Uri CONTENT_URI = uri("mall_address");
    }

    public static class emojiPackageInfoUris {
        public static final Uri contentUri = uri("emoji_package");
        public static final Uri emojiPackageRetry = uri("emoji_package/retry");
        public static final Uri emojiPackageSort = uri("emoji_package/sort");
    }

    public static class emojiInfoUris {
        public static final Uri contentUri = uri("emoji_info");
    }

    private DbHelper helper;

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    private static String table(int code) {
        String path = PATHS[code % PATHS.length];
        return path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
    }

    /** URI 末尾带 id 时只作用于该行 */
    private static String where(Uri uri, int code, String selection) {
        if (code < PATHS.length) return selection;
        String byId = "_id = " + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        if (sortOrder != null && sortOrder.trim().toLowerCase(Locale.US).startsWith("order by")) {
            sortOrder = sortOrder.trim().substring("order by".length());
        }
        if (PATHS[code % PATHS.length].endsWith("/count")) {
            projection = new String[]{"IFNULL(SUM(item_count), 0)"};
            sortOrder = null;
        }
        Cursor cursor = helper.getReadableDatabase().query(table(code), projection, where(uri, code, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.ralvador." + table(match(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<Long> rows = insertRows(uri, new ContentValues[]{values});
        return rows.isEmpty() ? null : ContentUris.withAppendedId(uri(table(match(uri))), rows.get(0));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return insertRows(uri, values).size();
    }

    /** 同一主键或唯一列再次插入时替换旧行 */
    private List<Long> insertRows(Uri uri, ContentValues[] values) {
        int code = match(uri);
        String table = table(code);
        List<Long> rows = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (value == null) continue;
                if (code >= PATHS.length && !value.containsKey("_id")) {
                    value = new ContentValues(value);
                    value.put("_id", ContentUris.parseId(uri));
                }
                long row = db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                if (row != -1) rows.add(row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (!rows.isEmpty()) changed(table, rows, false);
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = helper.getWritableDatabase().update(table(code), values, where(uri, code, selection), selectionArgs);
        if (count > 0) changed(table(code), null, false);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        String table = table(code);
        String where = where(uri, code, selection);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Long> ids = null;
        if (FAVOURITES.equals(table)) {
            ids = new ArrayList<>();
            if (TextUtils.isEmpty(where)) {
                ids.add(0L);
            } else {
                Cursor cursor = db.query(table, new String[]{"_id"}, where, selectionArgs, null, null, null);
                try {
                    while (cursor.moveToNext()) ids.add(cursor.getLong(0));
                } finally {
                    cursor.close();
                }
            }
        }
        int count = db.delete(table, where, selectionArgs);
        if (count > 0) changed(table, ids, true);
        return count;
    }

    /** 通知该表所有 URI 的观察者; 关注的比赛有增删时清空缓存并发出事件 */
    private void changed(String table, List<Long> ids, boolean deleted) {
        if (FAVOURITES.equals(table) && ids != null) {
            AppConfig.favorites = null;
            EventBus bus = EventBus.getDefault();
            for (Long id : ids) {
                bus.post(deleted ? new BaseApplication.MatchDeleteEvent(id) : new BaseApplication.MatchInsertEvent(id));
                bus.post(new BaseApplication.MatchChangeEvent(id));
            }
        }
        for (int i = 0; i < PATHS.length; i++) {
            if (table(i).equals(table)) getContext().getContentResolver().notifyChange(uri(PATHS[i]), null);
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "lottery.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : TABLES) db.execSQL("CREATE TABLE " + table);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf(' ')));
            onCreate(db);
        }
    }
}
