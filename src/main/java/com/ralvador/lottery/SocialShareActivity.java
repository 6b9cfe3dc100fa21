/*
 * Shows a share sheet pinned to the bottom of the screen that sends a link, text or local picture
 * to Weibo, Weixin chat, Weixin Moments, Qzone or QQ; for a product it also lists up to four
 * groups the user can post into. The static startShare overloads pack the share fields into Intent
 * extras, and onCreate reads them, hides rows for apps that are not installed and fills in the
 * group thumbnails. A platform tap either calls startShareContent at once, or, while an image
 * still has to be saved, stores the choice and waits for an ImageSavedEvent on EventBus, which
 * replays the share with the saved path. startShareContent fills a ShareFeedbackModel, sends
 * through the platform helpers and reports via AppService, either straight away or later from a
 * Volley download or SDK callback.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadRequest;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.model.GoodsDetailModel;
import com.ralvador.lottery.model.ShareFeedbackModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.ui.base.create.thread.CreateThreadActivity;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.ProgressDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class SocialShareActivity extends Activity implements View.OnClickListener {

    /**
     * Volley tag for the thumbnail downloads queued here; finish cancels every request queued
     * under this tag.
     */
    private final String tag = "SocialShareActivity";

    /**
     * Pixel width of the thumbnails built for Weixin image shares; the chat thumbnail keeps the
     * aspect ratio, the Moments thumbnail is square.
     */
    private static final int THUMB_SIZE = 75;

    /**
     * Created afresh on each QQ or Qzone share.
     */
    private Tencent tencent;
    /**
     * Created and registered in onCreate; both Weibo paths in startShareContent and shareWeibo
     * send through it.
     */
    private IWeiboShareAPI mWeibo;
    private String mTitle;
    private String mContent;
    /**
     * Link target used by every web-page share and appended to the Weibo text.
     */
    private String mUrl;
    /**
     * Remote thumbnail URL, used both as the image cache key and as the download source; when
     * empty, the bundled share icon is used instead.
     */
    private String thumb;
    /**
     * Root of the sheet; tapping it outside the panel closes the activity.
     */
    private View contentView;
    /**
     * Content kind; "article" when the caller gives none. "article_pic", "coach", "player", and
     * "comment" with an image path all switch every platform to its image path.
     */
    private String type;
    private String id;
    private String mShareTitle;
    /**
     * Created while the activity is built on the main thread, so the Weixin sends posted to it run
     * on the main thread.
     */
    private Handler mHandler = new Handler();
    private LinearLayout mLLShareGroupLayout;
    private TextView title;
    /**
     * When non-null with a non-null group list, the group row is shown and this model is passed on
     * to CreateThreadActivity.
     */
    private GoodsDetailModel mGoodsDetailModel;
    /**
     * Feedback record for the latest share; startShareContent replaces it, and the download
     * callbacks read this field when they report.
     */
    private ShareFeedbackModel model;
    /**
     * Local picture to share; the path from an ImageSavedEvent overwrites it.
     */
    private String imageFilePath;
    /**
     * 是否需要保存图片
     */
    private boolean isSaveImage = false;
    /**
     * Created on first use by showProgressDialog and dismissed when the saved-image event arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Request code for CreateThreadActivity; onActivityResult only acts on this code together with
     * CREATE_RESPONSE as the result code.
     */
    private static final int CREATE_REQUEST = 1;
    private static final int CREATE_RESPONSE = 1;
    /**
     * 选中标示
     */
    private int mCurrentSelect = -1;

    /**
     * Each overload writes the keys that onCreate reads back; a key it leaves out comes back as
     * null, or false for isSaveImage, and gets the defaults there.
     */
    public static void startShare(Activity context, String title,
                                  String content, String url, String thumb, String type, String id, String shareTitle, String imageFilePath) {
        Intent intent = new Intent(context, SocialShareActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("thumb", thumb);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("imageFilePath", imageFilePath);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Full form: also passes the product whose groups are listed and the flag that makes platform
     * taps wait for the image to be saved.
     */
    public static void startShare(Activity context, String title,
                                  String content, String url, String thumb, String type, String id, String shareTitle, String imageFilePath, GoodsDetailModel goodsDetailModel, boolean isSaveImage) {
        Intent intent = new Intent(context, SocialShareActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("thumb", thumb);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("imageFilePath", imageFilePath);
        intent.putExtra("goodsDetailModel", goodsDetailModel);
        intent.putExtra("isSaveImage", isSaveImage);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * No thumb or share title, so every thumbnail falls back to the bundled icon or the default
     * image URL, and the header shows the default string.
     */
    public static void startShare(Activity context, String title,
                                  String content, String url, String type, String id) {
        Intent intent = new Intent(context, SocialShareActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Like the full form but without an image path, product or save flag.
     */
    public static void startShare(Activity context, String title,
                                  String content, String url, String thumb, String type, String id, String shareTitle) {
        Intent intent = new Intent(context, SocialShareActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("thumb", thumb);
        intent.putExtra("share_title", shareTitle);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Save flag without a path, so the picture path can only arrive later through ImageSavedEvent.
     */
    public static void startShare(Activity context, String title,
                                  String content, String url, String thumb, String type, String id, String shareTitle, boolean isSaveImage) {
        Intent intent = new Intent(context, SocialShareActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("thumb", thumb);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("isSaveImage", isSaveImage);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * No extras at all: type becomes "article", the default title is shown and the share fields
     * stay null.
     */
    public static void startShareGroup(Activity context) {
        Intent intent = new Intent(context, SocialShareActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_news_detail_shared);
        // 注册
        EventBus.getDefault().register(this);
        // Gravity and the full display width make the window sit as a full-width sheet along the
        // bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

        // setupView assigns title and the group layout, so it has to run before the setText calls
        // below.
        setupView();
        mContent = getIntent().getStringExtra("content");
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        thumb = getIntent().getStringExtra("thumb");
        imageFilePath = getIntent().getStringExtra("imageFilePath");
        mGoodsDetailModel = getIntent().getParcelableExtra("goodsDetailModel");
        isSaveImage = getIntent().getBooleanExtra("isSaveImage", false);

        if (TextUtils.isEmpty(type)) {
            type = "article";
        }
        // An empty or missing share_title extra falls back to the default share text.
        mShareTitle = TextUtils.isEmpty(getIntent().getStringExtra("share_title")) ? getString(R.string.share_content) : getIntent().getStringExtra("share_title");
        title.setText(mShareTitle);
        // Rows are hidden by package name, so a platform whose app is absent can never be chosen.
        if (!CommonUtils.isAppInstalled(this, "com.tencent.mm")) {
            findViewById(R.id.weixin_layout).setVisibility(View.GONE);
            findViewById(R.id.weixin_friend_layout).setVisibility(View.GONE);
        }
        if (!CommonUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
            findViewById(R.id.qq_layout).setVisibility(View.GONE);
            findViewById(R.id.qq_friend_layout).setVisibility(View.GONE);
        }
        if (!CommonUtils.isAppInstalled(this, "com.sina.weibo")) {
            findViewById(R.id.weibo_layout).setVisibility(View.GONE);
        }

        //图片暂不支持qq分享
        if (("comment".equals(type) && !TextUtils.isEmpty(imageFilePath)) || "article_pic".equals(type) || "coach".equals(type) || "player".equals(type)) {
            findViewById(R.id.qq_layout).setVisibility(View.GONE);
        }

        // Creating and registering the API here lets both Weibo paths send without doing setup
        // first.
        mWeibo = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeibo.registerApp();

        // With groups present, the header is replaced by the product title and up to four
        // thumbnails are filled in.
        if (mGoodsDetailModel != null && mGoodsDetailModel.getGroups() != null) {
            mLLShareGroupLayout.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.share_product_other_title));
            // Only indices 0 to 3 have views, so groups past the fourth are skipped; each
            // thumbnail keeps its group in its tag for onClick to read back.
            for (int i = 0; i < mGoodsDetailModel.getGroups().size(); i++) {
                GoodsDetailModel.GroupsEntity groupsEntity = mGoodsDetailModel.getGroups().get(i);
                if (i == 0) {
                    findViewById(R.id.rl_group1).setVisibility(View.VISIBLE);
                    SimpleDraweeView iv_group1 = (SimpleDraweeView) contentView.findViewById(R.id.iv_group1);
                    TextView tv_group1 = (TextView) contentView.findViewById(R.id.tv_group1);
                    tv_group1.setText(groupsEntity.getTitle());
                    iv_group1.setOnClickListener(this);
                    iv_group1.setImageURI(Uri.parse(groupsEntity.getThumb()));
                    iv_group1.setTag(groupsEntity);
                } else if (i == 1) {
                    findViewById(R.id.rl_group2).setVisibility(View.VISIBLE);
                    SimpleDraweeView iv_group2 = (SimpleDraweeView) contentView.findViewById(R.id.iv_group2);
                    TextView tv_group2 = (TextView) contentView.findViewById(R.id.tv_group2);
                    tv_group2.setText(groupsEntity.getTitle());
                    iv_group2.setOnClickListener(this);
                    iv_group2.setImageURI(Uri.parse(groupsEntity.getThumb()));
                    iv_group2.setTag(groupsEntity);
                } else if (i == 2) {
                    findViewById(R.id.rl_group3).setVisibility(View.VISIBLE);
                    SimpleDraweeView iv_group3 = (SimpleDraweeView) contentView.findViewById(R.id.iv_group3);
                    TextView tv_group3 = (TextView) contentView.findViewById(R.id.tv_group3);
                    tv_group3.setText(groupsEntity.getTitle());
                    iv_group3.setOnClickListener(this);
                    iv_group3.setImageURI(Uri.parse(groupsEntity.getThumb()));
                    iv_group3.setTag(groupsEntity);
                } else if (i == 3) {
                    findViewById(R.id.rl_group4).setVisibility(View.VISIBLE);
                    SimpleDraweeView iv_group4 = (SimpleDraweeView) contentView.findViewById(R.id.iv_group4);
                    TextView tv_group4 = (TextView) contentView.findViewById(R.id.tv_group4);
                    tv_group4.setText(groupsEntity.getTitle());
                    iv_group4.setOnClickListener(this);
                    iv_group4.setImageURI(Uri.parse(groupsEntity.getThumb()));
                    iv_group4.setTag(groupsEntity);
                }
            }
        } else {
            mLLShareGroupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views and wires clicks: the backdrop and cancel button close the sheet, and the
     * platform buttons go to onClick.
     */
    private void setupView() {
        contentView = findViewById(R.id.layout);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLLShareGroupLayout = (LinearLayout) contentView.findViewById(R.id.share_group_layout);
        contentView.findViewById(R.id.news_share_qzone).setOnClickListener(this);
        contentView.findViewById(R.id.news_share_sina).setOnClickListener(this);
        contentView.findViewById(R.id.news_share_weixin).setOnClickListener(this);
        contentView.findViewById(R.id.news_share_weixin_friend).setOnClickListener(this);
        contentView.findViewById(R.id.news_share_friend).setOnClickListener(this);
        // Making the panel clickable stops taps on its blank area from reaching the backdrop,
        // which would finish; onClick has no case for it, so those taps do nothing.
        contentView.findViewById(R.id.share_layout).setOnClickListener(this);
        title = (TextView) findViewById(R.id.share_title);
    }

    @Override
    public void finish() {
        super.finish();
        BaseApplication.getInstance().cancelAll(tag);
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_share_friend://qq好友分享
                if (isSaveImage) {
                    mCurrentSelect = 5;
                    showProgressDialog();
                } else {
                    startShareContent(type, id, 5);
                }
                break;
            case R.id.news_share_weixin://微信好友分享
                if (isSaveImage) {
                    mCurrentSelect = 2;
                    showProgressDialog();
                } else {
                    startShareContent(type, id, 2);
                }
                break;
            case R.id.iv_group1:
            case R.id.iv_group2:
            case R.id.iv_group3:
            case R.id.iv_group4:
                GoodsDetailModel.GroupsEntity groupsEntity = (GoodsDetailModel.GroupsEntity) v.getTag();
                goToCreateThread(groupsEntity);
                break;
            case R.id.news_share_sina:// 微博分享
                if (isSaveImage) {
                    mCurrentSelect = 1;
                    showProgressDialog();
                } else {
                    startShareContent(type, id, 1);
                }
                break;
            case R.id.news_share_weixin_friend:// 微信朋友圈分享
                if (isSaveImage) {
                    mCurrentSelect = 3;
                    showProgressDialog();
                } else {
                    startShareContent(type, id, 3);
                }
                break;
            case R.id.news_share_qzone:// qq空间
                if (isSaveImage) {
                    mCurrentSelect = 4;
                    showProgressDialog();
                } else {
                    startShareContent(type, id, 4);
                }
                break;
        }
    }

    /**
     * 跳转到发帖页面
     */
    private void goToCreateThread(GoodsDetailModel.GroupsEntity groupsEntity) {
        boolean isL = CommonUtils.isLogin(getApplicationContext());
        if (!isL) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        Intent createIntent = new Intent(this, CreateThreadActivity.class);
        createIntent.putExtra("groupsEntity", groupsEntity);
        createIntent.putExtra("goodsDetailModel", mGoodsDetailModel);
        startActivityForResult(createIntent, CREATE_REQUEST);
    }

    /**
     * Sends the share for one platform code and reports it. Paths that finish synchronously fall
     * through to the reporting at the end; paths that wait for a download or an SDK callback
     * return early, so the report and finish happen there once and are not repeated.
     */
    private void startShareContent(final String type, final String id, final int select) {
        Bitmap bitmap = null;
        // Analytics event per platform, e.g. select 3 logs "share_way_click_3".
        MobclickAgent.onEvent(BaseApplication.getInstance(), "share_way_click_" + select);
        // The model starts out marked as a success with api 0; the QQ and Qzone listeners report
        // separately using fresh models with api 1.
        model = new ShareFeedbackModel();
        model.setType(type);
        model.setId(id);
        model.setStatus("succ");
        model.setApi(0);
        // Shared with the listener callbacks so that the early report and the callback report
        // carry the same timestamp.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        model.setTimestamp(timestamp);
        switch (select) {
            case 1:// 新浪微博
                model.setPlatform("weibo");
                // Stops the Weibo text from repeating itself: title "Goal" with content "Goal"
                // gives "【Goal】 " plus the link. The field itself is cleared, so later shares from
                // this screen see null content.
                if (!TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mContent) && mTitle.equals(mContent)) {
                    mContent = null;
                }

                // Image kinds send only the file at imageFilePath, with no text, and then break to
                // the common reporting.
                if (("comment".equals(type) && !TextUtils.isEmpty(imageFilePath)) || "article_pic".equals(type) || "coach".equals(type) || "player".equals(type)) {
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();   //初始化微博的分享消息
                    // 用于唯一标示一个请求
                    String imageId = Utility.generateGUID();
                    ImageObject imageObject = new ImageObject();
                    imageObject.imagePath = imageFilePath;
                    imageObject.identify = imageId;
                    weiboMessage.imageObject = imageObject;

                    // 初始化从第三方到微博的消息请求
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // 用transaction唯一标识一个请求
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    // 发送请求消息到微博，唤起微博分享界面
                    mWeibo.sendRequest(this, request);
                    break;
                }

                // Tries the local image cache first so that no download is needed.
                if (CommonUtils.isImageCached(CommonUtils.getImageCacheKey(thumb))) {
                    File file = CommonUtils.getCachedImageFile(CommonUtils.getImageCacheKey(thumb));
                    if (file != null && file.exists()) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                }

                // Not cached: download into the cache directory under a millisecond file name.
                // Both callbacks share (with the bundled icon if decoding or the download fails),
                // report and finish, so this method returns without reaching the common reporting.
                if (bitmap == null && !TextUtils.isEmpty(thumb)) {
                    String filePath = CommonUtils.getImageCacheDir(getApplicationContext()) + "/" + System.currentTimeMillis() + ".jpg";
                    DownloadRequest shareRequest = new DownloadRequest(thumb, filePath, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleDownloaded((String) response);
                        }

                        public void handleDownloaded(String filePath) {
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_little);
                            }
                            shareWeibo(bitmap);
                            if (model != null) {
                                AppService.startPlatformShareSave(SocialShareActivity.this, model);
                                AppService.startShareFeedback(SocialShareActivity.this, model);
                            }
                            finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_little);
                            shareWeibo(bitmap);
                            if (model != null) {
                                AppService.startPlatformShareSave(SocialShareActivity.this, model);
                                AppService.startShareFeedback(SocialShareActivity.this, model);
                            }
                            finish();
                        }
                    });
                    BaseApplication.getInstance().addToRequestQueue(shareRequest, tag);
                    return;
                }

                // An empty thumb URL reaches here and uses the bundled icon.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_little);
                }
                shareWeibo(bitmap);
                break;
            // Weixin chat: shareWinxin and shareWeixin are called with scene or flag 0, which both
            // map to WXSceneSession.
            case 2:
                model.setPlatform("moments");
                if (("comment".equals(type) && !TextUtils.isEmpty(imageFilePath)) || "article_pic".equals(type) || "coach".equals(type) || "player".equals(type)) {
                    if (!TextUtils.isEmpty(imageFilePath)) {
                        //微信分享图片
                        // 携带参数scene（0：分享到聊天页面，1：分享到朋友圈，2：直接收藏）
                        shareWinxin(0, imageFilePath);
                    } else {
                        // false means a thumbnail download is pending and its callback will report
                        // and finish.
                        if (!shareWeixin("moments", type, 0)) {
                            return;
                        }
                    }
                } else {
                    if (!shareWeixin("moments", type, 0)) {
                        return;
                    }
                }
                break;
            // Weixin Moments: flag 1 maps to WXSceneTimeline in both helpers.
            case 3:
                model.setPlatform("weixin");
                if (("comment".equals(type) && !TextUtils.isEmpty(imageFilePath)) || "article_pic".equals(type) || "coach".equals(type) || "player".equals(type)) {
                    if (!TextUtils.isEmpty(imageFilePath)) {
                        shareWinxin(1, imageFilePath);
                    } else {
                        if (!shareWeixin("weixin", type, 1)) {
                            return;
                        }
                    }
                } else {
                    if (!shareWeixin("weixin", type, 1)) {
                        return;
                    }
                }
                break;
            case 4:// qq空间
            {
                model.setPlatform("qzone");
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", SocialShareActivity.this);
                if (tencent != null) {
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1);
                    params.putString("title", mTitle);
                    params.putString("summary", mContent + getString(R.string.share_from));
                    params.putString("targetUrl", mUrl);
                    params.putString("appName", getApplicationInfo().name);
                    ArrayList<String> imgArr = new ArrayList<String>();
                    // Qzone takes the image as a URL list, while QQ below takes a single string.
                    imgArr.add(!TextUtils.isEmpty(thumb) ? thumb : "http://img.share.example/app/share100.png");
                    params.putStringArrayList("imageUrl", imgArr);

                    // Each listener shows a toast, reports a fresh api-1 model as "fail" or
                    // "succ", and finishes; these callbacks are the only reports this case makes.
                    tencent.shareToQzone(SocialShareActivity.this, params, new IUiListener() {

                        @Override
                        public void onCancel() {
                            CommonUtils.showToast(SocialShareActivity.this, getString(R.string.share_cancel));
                            if (type != null) {
                                ShareFeedbackModel model = new ShareFeedbackModel();
                                model.setApi(1);
                                model.setPlatform("qzone");
                                model.setType(type);
                                model.setId(id);
                                model.setTimestamp(timestamp);
                                model.setStatus("fail");
                                AppService.startShareFeedback(SocialShareActivity.this, model);
                                finish();
                            }
                        }

                        @Override
                        public void onError(UiError arg0) {
                            CommonUtils.showToast(SocialShareActivity.this, getString(R.string.share_err) + arg0.errorMessage);
                            if (type != null) {
                                ShareFeedbackModel model = new ShareFeedbackModel();
                                model.setApi(1);
                                model.setPlatform("qzone");
                                model.setType(type);
                                model.setId(id);
                                model.setStatus("fail");
                                model.setTimestamp(timestamp);
                                AppService.startShareFeedback(SocialShareActivity.this, model);
                                finish();
                            }
                        }

                        @Override
                        public void onComplete(Object arg0) {
                            CommonUtils.showToast(SocialShareActivity.this, getString(R.string.share_success));
                            if (type != null) {
                                ShareFeedbackModel model = new ShareFeedbackModel();
                                model.setApi(1);
                                model.setPlatform("qzone");
                                model.setType(type);
                                model.setId(id);
                                model.setStatus("succ");
                                model.setTimestamp(timestamp);
                                AppService.startShareFeedback(SocialShareActivity.this, model);
                                finish();
                            }
                        }
                    });
                }
            }
            // Skips the common reporting and finish; the sheet stays open until a listener fires.
            return;
            case 5:// qq好友
                // QQ: unlike Qzone, a created instance breaks to the common reporting, so the
                // api-0 model is sent and the activity finishes right after shareToQQ; a null
                // instance returns with no report.
                model.setPlatform("qq");
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", SocialShareActivity.this);
                if (tencent != null) {
                    Bundle params = new Bundle();
                    params.putString("title", mTitle);
                    params.putString("summary", mContent + getString(R.string.share_from));
                    params.putString("targetUrl", mUrl);
                    params.putString("appName", getApplicationInfo().name);
                    params.putString("imageUrl", !TextUtils.isEmpty(thumb) ? thumb : "http://img.share.example/app/share100.png");

                    // Image kinds with a local file use req_type 5 and the file path; e.g.
                    // "player" with an empty path first puts 5 and then overwrites it with 1, so
                    // it ends as a link share.
                    if (("comment".equals(type) && !TextUtils.isEmpty(imageFilePath)) || "article_pic".equals(type) || "coach".equals(type) || "player".equals(type)) {
                        params.putInt("req_type", 5);
                        if (!TextUtils.isEmpty(imageFilePath)) {
                            //支持本地图片路径
                            params.putString("imageLocalUrl", imageFilePath);
                        } else {
                            params.putInt("req_type", 1);
                        }
                    } else {
                        params.putInt("req_type", 1);
                    }

                    // Same reporting pattern as the Qzone listener, but with platform "qq".
                    tencent.shareToQQ(SocialShareActivity.this, params, new IUiListener() {

                        @Override
                        public void onCancel() {
                            CommonUtils.showToast(SocialShareActivity.this, getString(R.string.share_cancel));
                            if (type != null) {
                                ShareFeedbackModel model = new ShareFeedbackModel();
                                model.setApi(1);
                                model.setPlatform("qq");
                                model.setType(type);
                                model.setId(id);
                                model.setStatus("fail");
                                model.setTimestamp(timestamp);
                                AppService.startShareFeedback(SocialShareActivity.this, model);
                                finish();
                            }
                        }

                        @Override
                        public void onError(UiError arg0) {
                            CommonUtils.showToast(SocialShareActivity.this, getString(R.string.share_err) + arg0.errorMessage);
                            if (type != null) {
                                ShareFeedbackModel model = new ShareFeedbackModel();
                                model.setApi(1);
                                model.setPlatform("qq");
                                model.setType(type);
                                model.setId(id);
                                model.setStatus("fail");
                                model.setTimestamp(timestamp);
                                AppService.startShareFeedback(SocialShareActivity.this, model);
                                finish();
                            }
                        }

                        @Override
                        public void onComplete(Object arg0) {
                            CommonUtils.showToast(SocialShareActivity.this, getString(R.string.share_success));
                            if (type != null) {
                                ShareFeedbackModel model = new ShareFeedbackModel();
                                model.setApi(1);
                                model.setPlatform("qq");
                                model.setType(type);
                                model.setId(id);
                                model.setStatus("succ");
                                model.setTimestamp(timestamp);
                                AppService.startShareFeedback(SocialShareActivity.this, model);
                                finish();
                            }
                        }
                    });
                    break;
                }
                return;
        }

        // Reached by the Weibo, Weixin and QQ paths that did not queue a download; saves and
        // reports the model, then closes.
        AppService.startPlatformShareSave(this, model);
        AppService.startShareFeedback(this, model);
        finish();
    }

    // sina share
    private void shareWeibo(Bitmap bitmap) {
        // Builds a Weibo message carrying text, a thumbnail and an image. The body is "【title】
        // content", cut to its first 99 characters plus "..." when longer than 100, then followed
        // by a space, the link and the share suffix.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();   //初始化微博的分享消息
        // 用于唯一标示一个请求
        String textObjectId = Utility.generateGUID();
        TextObject textObject = new TextObject();
        String content = (!TextUtils.isEmpty(mTitle) ? "【" + mTitle + "】 " : "") + (TextUtils.isEmpty(mContent) ? "" : mContent);
        if (content.length() > 100) {
            content = content.substring(0, 99) + "...";
        }
        textObject.text = content + " " + mUrl + getString(R.string.share_from_at);
        textObject.actionUrl = "http://www.share.example/app?from=androidshare";
        // Titles longer than 30 characters keep their first 29, e.g. a 40-character title becomes
        // 29 characters.
        String shareTitle = !TextUtils.isEmpty(mTitle) && mTitle.length() > 30 ? mTitle.substring(0, 29) : mTitle;
        textObject.title = shareTitle;
        textObject.identify = textObjectId;
        // The same bitmap serves as text thumbnail and image payload, and the one GUID identifies
        // both objects.
        textObject.setThumbImage(bitmap);

        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        // imageFilePath is passed along as well; it is null unless the caller or a saved-image
        // event supplied one.
        imageObject.imagePath = imageFilePath;
        imageObject.identify = textObjectId;
        weiboMessage.imageObject = imageObject;

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // 发送请求消息到微博，唤起微博分享界面
        mWeibo.sendRequest(this, request);
    }


    /**
     * Finds a thumbnail, then posts a Weixin web-page share. Returns true when the share was
     * posted now (cached bitmap, or app icon when thumb is empty) and false when a download was
     * queued, whose callback shares, reports and finishes; callers must return on false to avoid
     * reporting twice.
     */
    private boolean shareWeixin(final String umengType, final String type, final int wxFlag) {
        if (!TextUtils.isEmpty(thumb)) {
            Bitmap bitmap = null;
            if (CommonUtils.isImageCached(CommonUtils.getImageCacheKey(thumb))) {
                File file = CommonUtils.getCachedImageFile(CommonUtils.getImageCacheKey(thumb));
                if (file != null && file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            }
            if (bitmap != null) {
                shareWeixin(umengType, type, wxFlag, bitmap);
            } else {
                // Same millisecond-named cache file and icon fallback as the Weibo download path.
                String filePath = CommonUtils.getImageCacheDir(getApplicationContext()) + "/" + System.currentTimeMillis() + ".jpg";
                DownloadRequest shareRequest = new DownloadRequest(thumb, filePath, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleDownloaded((String) response);
                    }

                    public void handleDownloaded(String filePath) {
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_little);
                        }
                        shareWeixin(umengType, type, wxFlag, bitmap);
                        if (model != null) {
                            AppService.startPlatformShareSave(SocialShareActivity.this, model);
                            AppService.startShareFeedback(SocialShareActivity.this, model);
                        }
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_little);
                        shareWeixin(umengType, type, wxFlag, bitmap);
                        if (model != null) {
                            AppService.startPlatformShareSave(SocialShareActivity.this, model);
                            AppService.startShareFeedback(SocialShareActivity.this, model);
                        }
                        finish();
                    }
                });
                BaseApplication.getInstance().addToRequestQueue(shareRequest, tag);
                return false;
            }

        } else {
            shareWeixinWithAppIcon(umengType, type, wxFlag);
        }
        return true;
    }

    /**
     * Used when there is no thumb URL; shares with the bundled icon as the thumbnail.
     */
    private void shareWeixinWithAppIcon(String umnegType, String type, int wxFlag) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_little);
        shareWeixin(umnegType, type, wxFlag, bitmap);
    }

    /**
     * Posts the send to mHandler. The title is cut to 29 characters when over 30, the description
     * to the first 49 characters of the content when over 50 plus the share suffix; flag 0 targets
     * chat, any other value Moments.
     */
    private void shareWeixin(final String umengType, final String type, final int wxFlag, final Bitmap bitmap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXAPI api = WXAPIFactory.createWXAPI(SocialShareActivity.this, "YOUR_WEIXIN_APP_ID");
                api.registerApp("YOUR_WEIXIN_APP_ID");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = mUrl;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                String shareTitle = !TextUtils.isEmpty(mTitle) && mTitle.length() > 30 ? mTitle.substring(0, 29) : mTitle;
                msg.title = shareTitle;
                String shareContent = !TextUtils.isEmpty(mContent) && mContent.length() > 50 ? mContent.substring(0, 49) : mContent;
                msg.description = shareContent + getString(R.string.share_from);
                LogUtil.logError(tag, "shareWeixin:" + msg.title + "  " + msg.description + "    " + mTitle + " " + mContent);
                // A null bitmap leaves the message without a thumbnail.
                if (bitmap != null) {
                    msg.setThumbImage(bitmap);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = wxFlag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        });
    }

    /**
     * Shares a local picture file as an image message with a thumbnail built from it. Scene 0 goes
     * to chat and anything else to Moments, the same mapping as the link share.
     */
    private void shareWinxin(final int scene, final String imagePath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXAPI api = WXAPIFactory.createWXAPI(SocialShareActivity.this, "YOUR_WEIXIN_APP_ID");
                api.registerApp("YOUR_WEIXIN_APP_ID");

                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(imagePath);

                WXMediaMessage msg = new WXMediaMessage();

                msg.mediaObject = imgObj;

                byte[] thumbData;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                // Height keeps the aspect ratio at width 75; multiplying before dividing keeps
                // integer precision, e.g. 1080x1920 gives 1920*75/1080 = 133.
                int h = (bitmap.getHeight() * THUMB_SIZE / bitmap.getWidth());

                // The chat thumbnail keeps the aspect ratio and is squeezed below 32 KB; the
                // Moments thumbnail is a 75x75 square at JPEG quality 100 with no size cap.
                if (scene == 0) {
                    Bitmap bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, h, true);
                    // The full-size decode is freed as soon as the scaled copy exists;
                    // bmpToByteArray then frees the scaled copy.
                    bitmap.recycle();
                    byte[] datas = bmpToByteArray(bmp, true);
                    thumbData = compressBitmap(datas, 32 * 1024);
                } else {
                    Bitmap bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    bitmap.recycle();
                    thumbData = bmpToByteArray(bmp, true);
                }

                msg.thumbData = thumbData;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                api.sendReq(req);
            }
        });
    }

    /**
     * 压缩图片
     */
    private byte[] compressBitmap(byte[] data, int maxSize) {
        byte[] bytes = data;
        boolean ok = false;
        if (bytes != null && bytes.length >= maxSize) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            for (int i = 1; !ok && i <= 10; ++i) {
                int qual = (int) (100 * (Math.pow(0.8, i)));
                bitmap.compress(Bitmap.CompressFormat.JPEG, qual, baos);

                if (baos != null && baos.size() < maxSize) {
                    ok = true;
                } else {
                    // Clears the failed attempt so that only the next quality's bytes are
                    // measured.
                    baos.reset();
                }
            }

            // If even quality 10 was too large, the stream was reset after that last try, so an
            // empty array is returned and the log below fires.
            if (baos != null) {
                bytes = baos.toByteArray();
                if (!bitmap.isRecycled())
                    bitmap.recycle();

                if (bytes != null && bytes.length <= 0) {
                    LogUtil.logError(tag, "### 您的原始图片太大,导致缩略图压缩过后还大于32KB,请将分享到微信的图片进行适当缩小.");
                }
            }
        }

        return bytes;
    }

    /**
     * Encodes as JPEG at quality 100; with needRecycle the bitmap is freed, so callers must not
     * use it afterwards. A failure on close is only printed.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle)
            bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREATE_REQUEST && resultCode == CREATE_RESPONSE) {
            String result = data.getStringExtra("CREATE_RESPONSE");
            if (!TextUtils.isEmpty(result)) {
                ThreadEntity threadEntity = null;
                try {
                    threadEntity = JSON.parseObject(result, ThreadEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (threadEntity != null) {
                    CommonUtils.showToast(this, getString(R.string.share_success));
                    finish();
                } else {
                    CommonUtils.showToast(this, getString(R.string.share_failure));
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by an outside touch, so the user waits until the saved-image
     * event dismisses it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * EventBus calls this on the main thread by the method's name. A non-empty path becomes the
     * share image, clears isSaveImage so later taps share at once, and replays the stored platform
     * code; an empty path only shows a toast, leaving the flag set so the next tap waits again.
     */
    public void onEventMainThread(ImageSavedEvent event) {
        dismissDialog();
        this.imageFilePath = event.imagePath;
        if (!TextUtils.isEmpty(imageFilePath)) {
            /* 图片保存成功 */
            this.isSaveImage = false;
            if (mCurrentSelect >= 1 && mCurrentSelect <= 5) {
                startShareContent(type, id, mCurrentSelect);
            }
        } else {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.save_image_fail), false);
        }


    }

    /**
     * Posted on EventBus once the image is saved; a null or empty imagePath is taken as a failed
     * save.
     */
    public static class ImageSavedEvent {
        public String imagePath;
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate so that events stop reaching this destroyed
        // activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
