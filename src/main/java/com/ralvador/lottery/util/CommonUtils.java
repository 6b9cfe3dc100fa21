package com.ralvador.lottery.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.icu.text.Transliterator;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.request.StringRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.library.util.DisplayUtils;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.CustomNotifyActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.CommentEntity;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.ProfileUser;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.ModuleModel;
import com.ralvador.lottery.model.NotifySettingModel;
import com.ralvador.lottery.model.NotifySoccerChangeModel;
import com.ralvador.lottery.model.PluginDownloadModel;
import com.ralvador.lottery.model.PluginModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.model.gson.RankingGsonModel;
import com.ralvador.lottery.model.gson.RegionGsonModel;
import com.ralvador.lottery.view.CircularProgressDrawable;
import com.ralvador.lottery.view.FellowButton;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import de.greenrobot.event.EventBus;

/**
 * 各界面共用的工具方法: 提示, 请求头, 尺寸, 图片地址, 登录状态, 网络, 键盘, 关注, 文件目录等.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /** 网络类型: 0 WIFI, 1 移动网络, 2 无网络. */
    public static final int NETWORK_WIFI = 0, NETWORK_MOBILE = 1, NETWORK_NONE = 2;
    /** 图片检查结果: 0 可用, 3 无法读取, 4 GIF 超过上限, 5 尺寸过小. */
    public static final int PICTURE_OK = 0, PICTURE_UNREADABLE = 3, PICTURE_GIF_TOO_LARGE = 4, PICTURE_TOO_SMALL = 5;

    private static Context appContext;
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Response.ErrorListener LOG_ERROR = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            LogUtil.logError(TAG, error);
        }
    };

    private static Context app(Context context) {
        if (context != null) return context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext != null ? appContext : BaseApplication.getAppContext();
    }

    /* ---------------- 初始化与界面 ---------------- */

    public static void initAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** 登记已创建的界面, 供 isAppInBackground 等判断. */
    public static void setupActivity(Activity activity) {
        initAppContext(activity);
        synchronized (activities) {
            activities.add(new WeakReference<>(activity));
        }
    }

    public static void releaseActivity(Activity activity) {
        synchronized (activities) {
            for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
                Activity a = it.next().get();
                if (a == null || a == activity) it.remove();
            }
        }
    }

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    public static void showStatusBar(Activity activity, boolean show) {
        if (show) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    /** 屏幕宽高, 像素. */
    public static int[] getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return new int[]{size.x, size.y};
    }

    /** 省流量模式: 设置了无图且不在 WIFI 下. */
    public static boolean isNoImageMode(Context context) {
        return AppPreferences.isPicMode(context) && !isWifi(context);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isTouchInView(View view, MotionEvent event) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /** 释放界面里图片占用的内存. */
    public static void recycleView(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) recycleView(group.getChildAt(i));
        }
        if (view != null) view.setBackground(null);
    }

    public static void changeLocale(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        Locale.setDefault(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /* ---------------- 提示 ---------------- */

    public static void showToast(Context context, Object message) {
        showToast(context, message, false);
    }

    public static void showToast(String message, boolean longDuration) {
        showToast(null, message, longDuration);
    }

    /** message 为字符串资源 id (Integer) 时显示该字符串. */
    public static void showToast(Context context, final Object message, final boolean longDuration) {
        final Context ctx = app(context);
        if (ctx == null || message == null) return;
        final String text = message instanceof Integer ? ctx.getString((Integer) message) : String.valueOf(message);
        if (TextUtils.isEmpty(text)) return;
        Runnable show = new Runnable() {
            public void run() {
                Toast.makeText(ctx, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else mainHandler.post(show);
    }

    /* ---------------- 请求 ---------------- */

    private static String getToken(Context context) {
        UserEntity user = LotteryDbDao.getCachedUser(context);
        if (user != null && !TextUtils.isEmpty(user.getAccess_token())) return user.getAccess_token();
        return AppPreferences.getToken(context);
    }

    /** 接口请求头: 平台, 版本, 设备号, 登录用户的令牌. */
    public static Map<String, String> getRequestHeaders(Context context) {
        Context ctx = app(context);
        Map<String, String> headers = new HashMap<>();
        headers.put("platform", AppConfig.platform);
        headers.put("version", String.valueOf(AppConfig.currentIndex));
        headers.put("UUID", getUuid(ctx));
        String token = getToken(ctx);
        if (!TextUtils.isEmpty(token)) headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    /** 同 getRequestHeaders, 供 HttpClient 的请求用. */
    public static Header[] getHttpHeaders(Context context) {
        Map<String, String> map = getRequestHeaders(context);
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, String> e : map.entrySet()) headers.add(new BasicHeader(e.getKey(), e.getValue()));
        return headers.toArray(new Header[0]);
    }

    /** 广告与统计接口的设备参数. */
    public static Map<String, String> getRequestParams(Context context) {
        Context ctx = app(context);
        Map<String, String> params = new HashMap<>();
        params.put("platform", AppConfig.platform);
        params.put("version", String.valueOf(AppConfig.currentIndex));
        params.put("UUID", getUuid(ctx));
        params.put("channel", getChannel(ctx));
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("net", getNetType(ctx));
        params.put("lang", ctx.getString(R.string.lang));
        return params;
    }

    /** 设备号: 第一次用到时生成并保存. */
    public static String getUuid(Context context) {
        Context ctx = app(context);
        String uuid = AppPreferences.getUuid(ctx);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AppPreferences.setUuid(ctx, uuid);
        }
        return uuid;
    }

    public static String getAppVersion(Context context) {
        return String.valueOf(AppConfig.currentIndex);
    }

    public static String getChannel(Context context) {
        String channel = AppPreferences.getChannel(context);
        if (!TextUtils.isEmpty(channel)) return channel;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
                AppPreferences.setChannel(context, channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel == null ? "" : channel;
    }

    public static String getUserAgent(Context context) {
        String ua = AppPreferences.getUserAgent(context);
        if (TextUtils.isEmpty(ua)) ua = System.getProperty("http.agent", "");
        return ua + " NewsApp/" + AppConfig.currentIndex + " NetType/" + getNetType(context);
    }

    /** 把接口返回的错误内容解析为 ErrorEntity; 没有内容时用错误本身的说明. */
    public static ErrorEntity parseError(VolleyError error) {
        ErrorEntity entity = null;
        if (error != null && error.networkResponse != null && error.networkResponse.data != null
                && error.networkResponse.data.length > 0) {
            try {
                entity = JSON.parseObject(new String(error.networkResponse.data, "UTF-8"), ErrorEntity.class);
            } catch (Exception e) {
                LogUtil.logError(TAG, e);
            }
        }
        if (entity == null) {
            entity = new ErrorEntity();
            entity.setMessage(error == null ? null : error.getMessage());
        }
        if (entity.getErrCode() == 0 && error != null && error.networkResponse != null) {
            entity.setErrCode(error.networkResponse.statusCode);
        }
        return entity;
    }

    public static String getErrorMessage(VolleyError error) {
        ErrorEntity entity = parseError(error);
        return TextUtils.isEmpty(entity.getMessage()) ? VolleyErrorHelper.getMessage(error, appContext) : entity.getMessage();
    }

    /** 没有网络, 或请求没有得到服务器的应答. */
    public static boolean isNetworkError(Context context, VolleyError error) {
        return !isNetworkAvailable(context) || (error != null && error.networkResponse == null);
    }

    /** 请求出错时把错误显示在界面的空白页上 (没有空白页时提示), 点击空白页由 manager 重新请求. */
    public static void handleRequestError(Context context, VolleyError error, EmptyViewErrorManager manager) {
        if (manager != null) {
            manager.onError(context, error);
        } else if (isNetworkError(context, error)) {
            showToast(context, context.getString(R.string.network_not_good));
        } else {
            showToast(context, getErrorMessage(error));
        }
    }

    public static void showEmptyViewError(Context context, String message, EmptyViewErrorManager manager, int drawableRes) {
        if (manager != null) manager.showError(message, drawableRes);
        else showToast(context, message);
    }

    /* ---------------- 图片 ---------------- */

    /** 图片或链接地址转为 Uri; 空地址为 Uri.EMPTY, "//" 开头的地址补上 http. */
    public static Uri toUri(String url) {
        if (url == null || TextUtils.isEmpty(url.trim())) return Uri.EMPTY;
        url = url.trim();
        if (url.startsWith("//")) url = "http:" + url;
        return Uri.parse(url);
    }

    /** 链接是否指向本站 (ralvador.com 及其子域名). */
    public static boolean isOwnSiteHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("ralvador.com") || host.endsWith(".ralvador.com");
    }

    /** 选取图片, 文件或拍照返回的 Intent 中的 Uri. */
    public static Uri getUriFromIntent(Context context, Intent intent) {
        if (intent == null) return null;
        if (intent.getData() != null) return intent.getData();
        ClipData clip = intent.getClipData();
        if (clip != null && clip.getItemCount() > 0) return clip.getItemAt(0).getUri();
        return null;
    }

    public static DraweeController buildImageController(String url) {
        return Fresco.newDraweeControllerBuilder().setUri(toUri(url)).setAutoPlayAnimations(true).build();
    }

    public static RoundingParams getRoundingParams(Context context) {
        return RoundingParams.fromCornersRadius(dip2px(context, 4));
    }

    /** 网页加载进度的圆环. */
    public static CircularProgressDrawable createProgressDrawable(Context context) {
        return new CircularProgressDrawable(context.getResources().getColor(R.color.lib_score_green),
                context.getResources().getColor(R.color.lib_color_divider), dip2px(context, 2));
    }

    public static Drawable getBackgroundColor(Context context) {
        return new ColorDrawable(context.getResources().getColor(R.color.lib_color_bg1));
    }

    public static boolean isGifUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String path = Uri.parse(url).getPath();
        return (path != null ? path : url).toLowerCase(Locale.US).endsWith(".gif");
    }

    public static boolean isVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String path = Uri.parse(url).getPath();
        path = (path != null ? path : url).toLowerCase(Locale.US);
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".flv") || path.endsWith(".3gp");
    }

    public static String getImageCacheKey(String url) {
        return url == null ? "" : url;
    }

    public static boolean isImageCached(String key) {
        File file = getCachedImageFile(key);
        return file != null && file.exists();
    }

    public static File getCachedImageFile(String key) {
        if (TextUtils.isEmpty(key) || !ImageLoader.getInstance().isInited()) return null;
        return ImageLoader.getInstance().getDiskCache().get(key);
    }

    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 相册缩略图未按拍摄方向转正时需要自己旋转 (Android 10 前). */
    public static boolean isOrientationFixNeeded() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /** 视频的首帧, 图片的缩小图. */
    public static Bitmap getBitmapFromPath(String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        return bitmap != null ? bitmap : BitmapFactory.decodeFile(path);
    }

    /** 上传前检查图片, 返回 PICTURE_* 之一. */
    public static int checkImage(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) return PICTURE_UNREADABLE;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return PICTURE_UNREADABLE;
        if ("image/gif".equals(options.outMimeType)
                && new File(path).length() > getGifMaxSize(appContext) * 1024L * 1024L) return PICTURE_GIF_TOO_LARGE;
        if (Math.max(options.outWidth, options.outHeight) < 50) return PICTURE_TOO_SMALL;
        return PICTURE_OK;
    }

    /** 可上传的 GIF 大小上限, MB. */
    public static int getGifMaxSize(Context context) {
        return AppPreferences.getAppPreferences(app(context)).getInt("gif_max_size", 5);
    }

    public static void setGifMaxSize(Context context, int sizeMb) {
        AppPreferences.setIntValue(context, "gif_max_size", sizeMb);
    }

    /** 图片所在相册的 id, 找不到时为 -1. */
    public static int getBucketId(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_ID}, MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) return cursor.getInt(0);
        } catch (Exception e) {
            LogUtil.logError(TAG, e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return -1;
    }

    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /* ---------------- 用户 ---------------- */

    public static UserEntity getUserInfo(Context context) {
        return LotteryDbDao.getCachedUser(app(context));
    }

    public static boolean isUserValid(UserEntity user) {
        return user != null && !TextUtils.isEmpty(user.getUsername());
    }

    public static boolean isLogin(Context context) {
        return isUserValid(getUserInfo(context)) && !TextUtils.isEmpty(getToken(app(context)));
    }

    public static String getAvatarUrl(String avatar) {
        return TextUtils.isEmpty(avatar) ? "" : toUri(avatar).toString();
    }

    public static String getUserAvatar(Context context) {
        UserEntity user = getUserInfo(context);
        return user == null ? "" : user.getAvatar();
    }

    /** 存入用户时记下用户名, 供推送与客服识别. */
    public static void addUserInfo(Context context, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            AppPreferences.setStringValue(context, "user_info_" + e.getKey(), e.getValue());
        }
    }

    /** 地区选择用的地区树. */
    public static List<RegionGsonModel> getRegionList(Context context) {
        return LotteryDbDao.getRegionTree(context);
    }

    public static boolean canLoadMajorTeam(Context context) {
        return isLogin(context) && AppPreferences.getMajorTeam(context) != null;
    }

    public static void openUserPage(Context context, String username, String id, String avatar) {
        if (TextUtils.isEmpty(id) || "0".equals(id)) return;
        ProfileUser user = new ProfileUser();
        user.setId(id);
        user.setUsername(username);
        user.setAvatar(avatar);
        Intent intent = new Intent().setClassName(context, "com.ralvador.lottery.PersonalInfoCenterActivity");
        intent.putExtra("profile_user", user);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUserPage(Context context, UserEntity user) {
        if (user != null) openUserPage(context, user.getUsername(), String.valueOf(user.getId()), user.getAvatar());
    }

    public static void openUserPage(Context context, ThreadEntity thread) {
        if (thread != null) openUserPage(context, thread.getAuthor());
    }

    /** 评论的作者, 接口给的是对象或其 JSON. */
    public static void openUserPage(Context context, CommentEntity comment) {
        Object user = comment == null ? null : comment.getUser();
        if (user instanceof UserEntity) {
            openUserPage(context, (UserEntity) user);
        } else if (user instanceof String && !TextUtils.isEmpty((String) user)) {
            try {
                openUserPage(context, JSON.parseObject((String) user, UserEntity.class));
            } catch (Exception e) {
                LogUtil.logError(TAG, e);
            }
        }
    }

    /* ---------------- 关注 ---------------- */

    /** relation 为 following (我关注了) 或 both (互相关注) 时为已关注. */
    public static boolean isFollowed(String relation) {
        return "following".equals(relation) || "both".equals(relation);
    }

    /**
     * 关注状态改变后 (wasFollowed 为改变前的状态 1/0) 是否要向服务器核对 "有无关注":
     * 取消关注时总要, 新关注时只在原先记为无关注时要.
     */
    public static boolean saveFollowState(Context context, int wasFollowed) {
        return wasFollowed == 1 || !AppPreferences.getFollowFlag(context);
    }

    public static void updateFollowButton(Context context, View button, boolean followed) {
        updateFollowButton(context, button, followed ? "following" : "follow");
    }

    public static void updateFollowButton(Context context, View button, String relation) {
        if (button instanceof FellowButton) {
            ((FellowButton) button).setStatus("both".equals(relation) ? FellowButton.STATUS_FELLOW_EACH
                    : isFollowed(relation) ? FellowButton.STATUS_FELLOWED : FellowButton.STATUS_FELLOW);
        } else if (button instanceof TextView) {
            ((TextView) button).setText("both".equals(relation) ? R.string.btn_follow_both
                    : isFollowed(relation) ? R.string.btn_followed : R.string.btn_follow);
        }
        if (button != null) button.setSelected(isFollowed(relation));
    }

    private static void requestFavourite(final Context context, int method, Object id, String type) {
        String url = ApiUrls.lotteryBaseUrl + "/v2/favourites/" + (TextUtils.isEmpty(type) ? "match" : type) + "/" + id;
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                LogUtil.logDebug(TAG, response);
            }
        }, LOG_ERROR);
        request.setHeaders(getRequestHeaders(context));
        request.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /** 关注比赛或节目 (type 为空时为比赛), 以收到推送. */
    public static void subscribe(Context context, Object id, String type) {
        requestFavourite(context, Request.Method.POST, id, type);
    }

    public static void unsubscribe(Context context, Object id, String type) {
        requestFavourite(context, Request.Method.DELETE, id, type);
    }

    /** 红牌, 比分变化等比赛推送: 通知各比分界面刷新. */
    public static void handleMatchEventMessage(Context context, String message) {
        LogUtil.logDebug(TAG, "match event: " + message);
        long matchId = 0;
        try {
            matchId = new org.json.JSONObject(message).optLong("match_id");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new BaseApplication.MatchChangeEvent(matchId));
        NotifySoccerChangeModel model = JSON.parseObject(message, NotifySoccerChangeModel.class);
        String setting = AppPreferences.getNotificationSettingText(context);
        for (NotifySettingModel item : TextUtils.isEmpty(setting) ? new ArrayList<NotifySettingModel>() : JSON.parseArray(setting, NotifySettingModel.class)) {
            // 设置界面以 type 为 Goal 的一项为进球设置, 其余为红牌设置
            if (item.tip == 1 && "Goal".equals(item.type) == NotifySettingModel.NOTIFY_TYPE_SOCCER_CHANGE.equals(model.type)) {
                CustomNotifyActivity.start(context, model);
                return;
            }
        }
    }

    /* ---------------- 网络 ---------------- */

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) app(context).getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** NETWORK_WIFI, NETWORK_MOBILE 或 NETWORK_NONE. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** WIFI, 2G, 3G, 4G, 5G 或 NONE. */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE: return "4G";
            case TelephonyManager.NETWORK_TYPE_NR: return "5G";
            default: return "3G";
        }
    }

    /* ---------------- 键盘 ---------------- */

    public static void hideKeyboard(Context context, View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void setupSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /* ---------------- 文字与样式 ---------------- */

    public static String toSafeText(String text) {
        return text == null ? "" : text.trim();
    }

    /** 去掉首尾空白, 全是空白时为空串. */
    public static String filterText(String text) {
        return text == null ? "" : text.trim();
    }

    /** 接口内容里的 HTML 实体 (&amp; 等) 还原为文字. */
    public static String decodeText(String text) {
        return text == null ? "" : Html.fromHtml(text).toString();
    }

    /** 比分, 赔率等数字: 去掉多余的小数 0, 空为 "0". */
    public static String formatNumber(Object value) {
        String s = value == null ? "" : String.valueOf(value).trim();
        if (s.isEmpty()) return "0";
        if (s.matches("-?\\d+\\.\\d*")) {
            s = s.replaceAll("0+$", "");
            if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** 比赛开始时间 (GMT "yyyy-MM-dd HH:mm:ss") 转为本地 "MM-dd HH:mm". */
    public static String formatMatchTime(String gmtTime) {
        if (TextUtils.isEmpty(gmtTime)) return "";
        try {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(parseGmt(gmtTime)));
        } catch (ParseException e) {
            return gmtTime;
        }
    }

    private static long parseGmt(String gmtTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(gmtTime.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(gmtTime).getTime();
    }

    /** 距比赛开始的毫秒数 (已开始为负). */
    public static long getTimeBeforeStart(String gmtStartTime) throws ParseException {
        return parseGmt(gmtStartTime) - System.currentTimeMillis();
    }

    public static String getCurrentTime() {
        return DateUtil.formatCurrentDate("yyyy-MM-dd HH:mm");
    }

    /** 聊天里两条消息相隔五分钟以上时显示时间. */
    public static boolean shouldShowTime(long lastTimestamp, long timestamp) {
        return Math.abs(timestamp - lastTimestamp) > 5 * 60 * 1000;
    }

    /** 文字超过 maxLength 时截断加省略号. */
    public static void truncateText(Context context, TextView view, String text, int maxLength) {
        String s = text == null ? "" : text.trim();
        view.setText(s.length() > maxLength ? s.substring(0, maxLength) + "…" : s);
    }

    /** 去掉正文里图片与视频的引用标志 (文件名, 视频 id). */
    public static String stripAttachments(String content, List<String> placeholders) {
        if (content == null || placeholders == null) return content;
        for (String p : placeholders) {
            if (!TextUtils.isEmpty(p)) content = content.replace(p, "");
        }
        return content;
    }

    /** 匹配正文里任一引用标志的正则, 没有标志时为 null. */
    public static Pattern buildPlaceholderPattern(List<String> placeholders) {
        StringBuilder sb = new StringBuilder();
        for (String p : placeholders) {
            if (TextUtils.isEmpty(p)) continue;
            if (sb.length() > 0) sb.append('|');
            sb.append(Pattern.quote(p));
        }
        return sb.length() == 0 ? null : Pattern.compile(sb.toString());
    }

    /** 匹配 "@用户名" 这类提及的正则, keys 为前缀符号. */
    public static Pattern compilePattern(List<String> keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) sb.append('|');
            sb.append(Pattern.quote(k));
        }
        return Pattern.compile("(" + sb + ")[^\\s@:：,，。!！?？]+");
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) return fallback;
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static void applyTagStyle(Context context, TextView view, String color) {
        view.setTextColor(parseColor(color, view.getCurrentTextColor()));
    }

    /** 新闻的置顶, 标签: 文字与边框 (filled 时为底色) 用接口给的颜色. */
    public static void applyTagStyle(Context context, TextView view, String color, boolean filled) {
        int c = parseColor(color, context.getResources().getColor(R.color.lib_color_font3));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dip2px(context, 2));
        bg.setStroke(Math.max(1, dip2px(context, 0.5f)), c);
        if (filled) bg.setColor(c);
        view.setBackground(bg);
        view.setTextColor(filled ? Color.WHITE : c);
    }

    private static void setRightDrawable(TextView view, Drawable drawable, int size) {
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * size / Math.max(1, drawable.getIntrinsicHeight()), size);
        Drawable[] d = view.getCompoundDrawables();
        view.setCompoundDrawables(d[0], d[1], drawable, d[3]);
    }

    /**
     * 名字后的勋章图 (drawable "medal_" + id, style 1 时为小图 "medal_" + id + "_small"); id 不大于 0 时去掉.
     * @return 是否显示了勋章.
     */
    public static boolean setMedalIcon(Context context, TextView view, int style, int medalId) {
        if (view == null) return false;
        Drawable drawable = null;
        if (medalId > 0) {
            String name = "medal_" + medalId + (style == 1 ? "_small" : "");
            int res = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (res == 0) res = context.getResources().getIdentifier("medal_" + medalId, "drawable", context.getPackageName());
            if (res != 0) drawable = context.getResources().getDrawable(res);
        }
        view.setCompoundDrawablePadding(dip2px(context, 4));
        setRightDrawable(view, drawable, dip2px(context, style == 1 ? 12 : 15));
        return drawable != null;
    }

    /** scheme 路径 "a/b/c" (开头的 "/" 不计) 分为 {"a", "b/c"}, 没有第二段时为 null. */
    public static String[] splitSchemeArgs(String path) {
        String[] parts = (path == null ? "" : path.replaceFirst("^/+", "")).split("/", 2);
        return new String[]{parts[0], parts.length > 1 && !parts[1].isEmpty() ? parts[1] : null};
    }

    /** 名字后的国旗, 队徽等图. */
    public static void setTextIcon(Context context, TextView view, Bitmap bitmap) {
        view.setCompoundDrawablePadding(dip2px(context, 6));
        setRightDrawable(view, bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap), dip2px(context, 14));
    }

    /** 名字后的性别图, 性别不明时去掉. */
    public static void setGender(Context context, TextView view, String gender) {
        int res = UserEntity.GENDER_MALE.equals(gender) ? R.drawable.mark_male
                : UserEntity.GENDER_FEMALE.equals(gender) ? R.drawable.mark_female : 0;
        view.setCompoundDrawablePadding(dip2px(context, 4));
        setRightDrawable(view, res == 0 ? null : context.getResources().getDrawable(res), dip2px(context, 12));
    }

    /** 汉字转拼音, 供好友搜索. */
    public static String getPinyin(String text) {
        if (TextUtils.isEmpty(text)) return "";
        return Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(text).replace(" ", "");
    }

    /** 每个字拼音的首字母. */
    public static String getPinyinInitials(String text) {
        if (TextUtils.isEmpty(text)) return "";
        Transliterator t = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        StringBuilder sb = new StringBuilder();
        for (String part : t.transliterate(text.replaceAll("(\\p{IsHan})", " $1 ")).trim().split("\\s+")) {
            if (!part.isEmpty()) sb.append(part.charAt(0));
        }
        return sb.toString();
    }

    /** 颜色的 HSV 值. */
    public static float[] getColorValues(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    /* ---------------- 系统与应用 ---------------- */

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** 应用没有界面在前台. */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) app(context).getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(app(context).getPackageName())) {
                return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** 小米手机用小米推送, 其余用极光推送. */
    public static boolean shouldUseMiPush() {
        return isMiui();
    }

    /** 极光推送在亮屏时要重新连上; 小米推送由系统维持. */
    public static boolean isScreenOnPushEnabled() {
        return !isMiui();
    }

    /** 启动图的 A/B 两版, 按设备号分. */
    public static boolean useAlternateSplash(Context context) {
        return (getUuid(context).hashCode() & 1) == 1;
    }

    /** 关注了内容才有订阅信息流. */
    public static boolean isFeedEnabled(Context context) {
        return AppPreferences.getFollowFlag(context);
    }

    /** 菜单里有未看过的新功能. */
    public static boolean hasNewMark(Context context) {
        List<ModuleModel> modules = AppPreferences.getAppMenuModules(context);
        if (modules != null) {
            for (ModuleModel m : modules) {
                if (m.firstTip != 0 && AppPreferences.isMenuModuleTip(context, m.id)) return true;
            }
        }
        return false;
    }

    /** 关闭界面上仍显示着的对话框. */
    public static void dismissDialog(Activity activity) {
        if (activity == null) return;
        try {
            for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
                if (f instanceof android.app.DialogFragment) ((android.app.DialogFragment) f).dismissAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, e);
        }
    }

    public static void clearRedDot(Context context) {
        if (context != null) AppPreferences.setShowMark(context, false);
    }

    public static String getPreferenceKeySuffix(Context context) {
        return "_" + AppConfig.currentIndex;
    }

    /** 启动时读出日夜间, 字号与登录用户. */
    public static void initAppState(Context context) {
        AppConfig.currentPage = AppPreferences.getNightModeTheme(context);
        AppConfig.pageSize = AppPreferences.getFontSize(context);
        AppConfig.currentUser = LotteryDbDao.loadUserFromDb(context);
    }

    /** 启动时的后台准备: 偏好设置, 表情. */
    public static void initBaseServices(Context context) {
        initAppContext(context);
        startAppService(context, "INIT_SHARE_PREFERENCES");
        if (!AppPreferences.isDefaultEmojiInit(context)) startAppService(context, "ACTION_PARSE_DEFAULT_EMOJI");
        startAppService(context, "INIT_EXPRESSION_PARSER");
    }

    private static void startAppService(Context context, String action) {
        context.startService(new Intent(action).setClassName(context, "com.ralvador.lottery.service.AppService"));
    }

    /** 清除 WebView 的缓存目录, 返回是否清除成功. */
    public static boolean shouldShowGuide(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "app_webview");
        deleteQuietly(dir);
        return !dir.exists();
    }

    /** 没有频道与排行榜时用默认配置. */
    public static void loadBaseData(Context context) {
        if (AppConfig.tabs == null || AppConfig.tabs.isEmpty()) AppConfig.tabs = getDefaultTabs(context);
        if (AppConfig.savedTabs == null || AppConfig.savedTabs.isEmpty()) AppConfig.savedTabs = getDefaultTabs(context);
        if (AppConfig.rankings == null || AppConfig.rankings.isEmpty()) AppConfig.rankings = getDefaultRankings(context);
    }

    /** 默认频道, 取自 assets/default_tabs.json, 接口路径接在服务器地址后. */
    public static List<TabsDbModel> getDefaultTabs(Context context) {
        List<TabsDbModel> tabs = readAssetList(context, "default_tabs.json", TabsDbModel.class);
        for (TabsDbModel tab : tabs) tab.api = ApiUrls.lotteryBaseUrl + tab.api;
        return tabs;
    }

    /** 默认排行榜, 取自 assets/default_rankings.json, 接口路径接在服务器地址后. */
    public static List<RankingGsonModel> getDefaultRankings(Context context) {
        List<RankingGsonModel> rankings = readAssetList(context, "default_rankings.json", RankingGsonModel.class);
        for (RankingGsonModel ranking : rankings) ranking.api = ApiUrls.lotteryBaseUrl + ranking.api;
        return rankings;
    }

    private static <T> List<T> readAssetList(Context context, String name, Class<T> type) {
        try {
            List<T> list = JSON.parseArray(readAssetFile(context, name), type);
            if (list != null) return list;
        } catch (Exception e) {
            LogUtil.logError(TAG, e);
        }
        return new ArrayList<>();
    }

    /** 从服务器取通知设置 (与设置界面同一接口) 存入偏好. */
    public static void initNotifySetting(Context context) {
        final Context ctx = app(context);
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl + "/v2/device/config",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) AppPreferences.setNotifySetting(ctx, response);
                    }
                }, LOG_ERROR);
        request.setHeaders(getRequestHeaders(ctx));
        request.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /* ---------------- 文件 ---------------- */

    public static String readAssetFile(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    private static String dir(File dir) {
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static File storage(Context context) {
        File ext = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalFilesDir(null) : null;
        return ext != null ? ext : context.getFilesDir();
    }

    /** 应用的文件目录, 以 "/" 结尾. */
    public static String getAppDir(Context context) {
        return dir(storage(context)) + "/";
    }

    public static String getCachePath(Context context) {
        return dir(new File(context.getCacheDir(), "web"));
    }

    public static String getEmojiDir(Context context) {
        return dir(new File(storage(context), "emoji"));
    }

    public static String getPluginDir(Context context) {
        return dir(new File(context.getFilesDir(), "plugin"));
    }

    public static String getSplashDir(Context context) {
        return dir(new File(storage(context), "splash"));
    }

    public static String getImageCacheDir(Context context) {
        return dir(new File(storage(context), "images"));
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableStorageSize() {
        File dir = isSdCardAvailable() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    /** 调试日志文件开头写入版本与设备信息. */
    public static void prepareLogFile(File file) throws IOException {
        OutputStream out = new FileOutputStream(file, false);
        try {
            String head = "version=" + AppConfig.currentIndex + "\nplatform=" + AppConfig.platform + "\nmodel=" + Build.MODEL
                    + "\nandroid=" + Build.VERSION.RELEASE + "\ntime=" + getCurrentTime() + "\n";
            out.write(head.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static String copyAssetToCache(Context context, String name) throws IOException {
        copyAssetToDir(context, context.getCacheDir().getAbsolutePath(), name);
        return new File(context.getCacheDir(), name).getAbsolutePath();
    }

    /** 把 assets 里的文件或目录 name 复制到 dir 下. */
    public static void copyAssetToDir(Context context, String dir, String name) throws IOException {
        String[] children = context.getAssets().list(name);
        if (children == null || children.length == 0) {
            File target = new File(dir, name);
            target.getParentFile().mkdirs();
            InputStream in = context.getAssets().open(name);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } else {
            for (String child : children) copyAssetToDir(context, dir, name + "/" + child);
        }
    }

    /** 把 zip 解到 parent/name 下, 返回该目录; 失败时为 null. */
    public static String unzip(String zipPath, String parent, String name) {
        File outDir = new File(parent, name);
        deleteQuietly(outDir);
        outDir.mkdirs();
        try {
            ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipPath));
            try {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File f = new File(outDir, entry.getName());
                    if (!f.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) continue;
                    if (entry.isDirectory()) {
                        f.mkdirs();
                        continue;
                    }
                    f.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(f);
                    try {
                        copy(zip, out);
                    } finally {
                        out.close();
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, e);
            return null;
        }
        return outDir.getAbsolutePath();
    }

    private static void deleteQuietly(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File c : children) deleteQuietly(c);
        file.delete();
    }

    /* ---------------- 下载与插件 ---------------- */

    public static void downloadApk(Context context, String url) {
        String name = Uri.parse(url).getLastPathSegment();
        startDownload(context, url, TextUtils.isEmpty(name) ? url : name, null, TextUtils.isEmpty(name) ? "download.apk" : name);
    }

    /** 交给系统下载管理器, 记下下载 id 以便完成后处理. */
    public static long startDownload(Context context, String url, String title, String description, String fileName) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null || TextUtils.isEmpty(url)) return -1;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        if (description != null) request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        if (url.toLowerCase(Locale.US).contains(".apk")) request.setMimeType("application/vnd.android.package-archive");
        long id = dm.enqueue(request);
        AppPreferences.addDownloadId(context, id);
        return id;
    }

    /** 插件文件名 "包名_版本.apk" 或 "名字" 对应的插件. */
    public static PluginModel getPluginModel(String name) {
        if (TextUtils.isEmpty(name)) return null;
        String base = name.endsWith(".apk") || name.endsWith(".obb") ? name.substring(0, name.length() - 4) : name;
        PluginModel model = new PluginModel();
        int sep = base.lastIndexOf('_');
        if (sep > 0 && base.substring(sep + 1).matches("\\d+")) {
            model.version = Integer.parseInt(base.substring(sep + 1));
            base = base.substring(0, sep);
        }
        model.packagename = base.contains(".") ? base : "com.xiaohongdan." + base;
        return model;
    }

    /** 偏好里存的插件下载记录 (JSON). */
    public static PluginDownloadModel parsePluginDownloadModel(String json) {
        try {
            return JSON.parseObject(json, PluginDownloadModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPluginInstalled(String packageName) {
        Context ctx = app(null);
        if (isAppInstalled(ctx, packageName)) return true;
        String last = packageName.substring(packageName.lastIndexOf('.') + 1);
        return new File(getPluginDir(ctx), last).exists();
    }

    /** 数据包 (obb) 放入应用的 obb 目录; 安装包交给系统安装. */
    public static void installPlugin(Context context, String path, String name, boolean isObb) {
        File file = new File(path);
        if (!file.exists()) return;
        if (isObb) {
            File target = new File(dir(context.getObbDir()), name);
            if (!file.renameTo(target)) LogUtil.logError(TAG, "obb move failed: " + path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(TAG, e);
        }
    }

    /** 乐视视频: 装了客户端时用它打开, 否则用浏览器打开网页. */
    public static void openLetvVideo(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, toUri(url));
        if (isAppInstalled(context, "com.letv.android.client")) intent.setPackage("com.letv.android.client");
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }
}
