/*
 * Shows and edits the signed-in user's profile: avatar, gender, region, bound phone, the QQ, Weibo
 * and WeChat account links, and logout. onResume reloads the cached user from LotteryDbDao and
 * repaints every view from it. If no username is cached, it sends the user to LoginActivity
 * instead. Gender and region edits, social-token binding and logout go out as Volley requests. An
 * avatar change runs camera or album, then the system crop screen, then a multipart upload,
 * steered by the request codes matched in onActivityResult. Successful responses are written back
 * to LotteryDbDao, and the qqReturn field carries the latest social token into requestSocialBind.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.api.MatchStatus;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.QQReturnEntity;
import com.ralvador.lottery.entity.SocialsEntity;
import com.ralvador.lottery.entity.SocialsListEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.fragment.RightSlidingMenuFragment;
import com.ralvador.lottery.fragment.SubscriptionNewsFragment;
import com.ralvador.lottery.http.HttpClientFactory;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvador.lottery.util.AlbumPicker;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.BitmapUtils;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.FileUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.PhotoCaptureHelper;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.view.ComplexRadioGroup;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.LocationSettingDialog;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.SelectPicAlerDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * context, mTitleView, addRequest and getImageView are not declared here and come from
 * BaseActivity; every clickable row in the layout is routed to the single onClick below.
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
    private final static String tag = "UserInfoEditActivity";
    SimpleDraweeView mHeadImg;
    TextView qqMsg;
    TextView mTvWeiChat;
    TextView weiboMsg;
    TextView mPhone;
    TextView mLocation;
    TextView mUsername;
    Button mLoginOut;
    ComplexRadioGroup mGenderRadio;

    private UserEntity user;
    /**
     * PHOTO, ALBU, PHOTO_CUT and ALBU_CUT are request codes passed to startActivityForResult and
     * matched as case labels in onActivityResult. They are constant variables, so two of them
     * sharing a value, or matching the Weibo case value, would fail to compile as duplicate
     * labels.
     */
    private final int PHOTO = 1;// 照相
    private final int ALBU = 2;// 相册
    private final int PHOTO_CUT = 3;// 照片裁切
    private final int ALBU_CUT = 4;// 相册裁切
    /**
     * onActivityResult has no case for BIND_CODE, so the phone screen's result is not read there.
     * The phone number shown comes from the cached user reloaded in onResume.
     */
    private final int BIND_CODE = 88;// 绑定手机
    /**
     * Replaced by every takePhoto choice and kept across the camera and crop round trips, because
     * the PHOTO and PHOTO_CUT cases read its file path and file name to find the original and the
     * thumb_ file.
     */
    private PhotoCaptureHelper photoCaptureHelper;// 照相帮助类
    /**
     * Replaced by every gallery choice; ALBU copies the picked image to its getFileName and
     * ALBU_CUT reads the cropped thumb_ file through its getName, so both cases depend on the same
     * instance.
     */
    private AlbumPicker albumPicker;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader = ImageLoader.getInstance() ;
    /**
     * Progress dialog for requestUpdate only, created on the first update and reused for later
     * ones; requestLogout shows its own local dialog instead.
     */
    private ProgressDialog dialog ;
    /******
     weibo  start
     ************/
    private SsoHandler mSsoHandler;
    /******
     weibo  end
     ************/
    boolean mIsClicked = false ;
    /**
     * Created while the activity is constructed on the main thread, so the reset posted by
     * startTiming runs on that thread. The reset clears mIsClicked, the shared two-second lock
     * that stops repeated taps on the three bind rows.
     */
    private Handler mHandler = new Handler() ;

    /**
     * 注销新浪微博
     * @param context
     */
    public static void logoutSina(Context context) {
        // createInstance must run before getInstance. removeAllCookie then clears every cookie in
        // the app's WebView cookie store, not only those of one service.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }
    /**
     * Holds the most recent token record from any of the three platforms, despite its name. Each
     * listener overwrites it before calling requestSocialBind, which reads the access token from
     * this field, so it must be set first.
     */
    QQReturnEntity qqReturn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        mLoginOut = (Button) findViewById(R.id.bt_logout);
        mHeadImg = (SimpleDraweeView ) findViewById(R.id.head_img);
        weiboMsg = (TextView) findViewById(R.id.user_info_sina_btn);
        qqMsg = (TextView) findViewById(R.id.user_info_qq_btn);
        mPhone = (TextView) findViewById(R.id.user_info_phone);
        mLocation = (TextView) findViewById(R.id.location);
        mUsername = (TextView) findViewById(R.id.username);
        mTvWeiChat = (TextView) findViewById(R.id.user_info_weichat_btn);
        mGenderRadio = (ComplexRadioGroup) findViewById(R.id.gender_radio);

        mHeadImg.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        findViewById(R.id.apply_layout).setOnClickListener(this);
        findViewById(R.id.phonelayout).setOnClickListener(this);
        findViewById(R.id.qqlayout).setOnClickListener(this);
        findViewById(R.id.sinalayout).setOnClickListener(this);
        findViewById(R.id.bt_logout).setOnClickListener(this);
        findViewById(R.id.rl_weichat).setOnClickListener(this);
        findViewById(R.id.location_layout).setOnClickListener(this);

        // Registration lets onEventMainThread receive AppService.WeChatTokenEvent; it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the views reflect whatever is cached at that moment,
        // including after returning from the camera, crop, phone or login screens.
        user = LotteryDbDao.getCachedUser(getApplicationContext());
        // A null or empty username counts as logged out. The method returns before any view setup,
        // and the activity is not finished, so it stays on the back stack beneath LoginActivity.
        if (user == null || user.getUsername() == null || user.getUsername().equals("")) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.re_login));
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this)) ;
        // These options are used only when requestSocialBind shows a returned avatar; hand_cam is
        // shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hand_cam).showImageForEmptyUri(R.drawable.hand_cam).showImageOnFail(R.drawable.hand_cam).cacheInMemory(true).cacheOnDisk(true).build() ;
        // Placeholder listener for the programmatic setChecked calls below. Its only action on a
        // change event is to install onCheckedChangeListener, so that event sends no update
        // request.
        mGenderRadio.setOnCheckedChangeListener(firstOnCheckedChangeListener);
        // Gender string to button id: "female" gives 1, "male" gives 0, and anything else,
        // including null, gives 2. Calling equals on the literal keeps a null gender from
        // throwing.
        if("female".equals(user.getGender())){
            ((RadioButton) mGenderRadio.findViewById(0)).setChecked(false);
            ((RadioButton) mGenderRadio.findViewById(1)).setChecked(true);
            ((RadioButton) mGenderRadio.findViewById(2)).setChecked(false);
            updateRadioGroup(1);
        } else if("male".equals(user.getGender())){
            ((RadioButton) mGenderRadio.findViewById(0)).setChecked(true);
            ((RadioButton) mGenderRadio.findViewById(1)).setChecked(false);
            ((RadioButton) mGenderRadio.findViewById(2)).setChecked(false);
            updateRadioGroup(0);
        } else {
            ((RadioButton) mGenderRadio.findViewById(0)).setChecked(false);
            ((RadioButton) mGenderRadio.findViewById(1)).setChecked(false);
            ((RadioButton) mGenderRadio.findViewById(2)).setChecked(true);
            updateRadioGroup(2);
        }
        // From here on, a change of the checked button reaches onCheckedChangeListener and posts a
        // gender update to the server.
        mGenderRadio.setOnCheckedChangeListener(onCheckedChangeListener);
        // With no region cached, the location text is left as the layout or an earlier update set
        // it.
        if(user.getRegion() != null){
            updateLocation(user.getRegion().phrase);
        }

        AppService.startUpdateRegion(getApplicationContext());

        mTitleView.setTitle(getString(R.string.user_info_edit));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });

        if (user != null) {
            mUsername.setText(user.getUsername());
            mHeadImg.setController(CommonUtils.buildImageController(user.getAvatar())) ;
        }
        // The bound QQ label, its colour and the hidden arrow icon are applied only when the QQ
        // nickname is non-empty. None of these branches resets a row to unbound, so a row stays
        // bound for the life of this activity.
        if(user.getSocials() != null && user.getSocials().getQq() != null && user.getSocials().getQq().getNickname()!=null && ! user.getSocials().getQq().getNickname().equals(""))
        {
            qqMsg.setText(getString(R.string.bindqq));
            qqMsg.setTextColor(getResources().getColor(R.color.lib_color_font4));
            getImageView(R.id.image_qq).setVisibility(View.GONE);
        }
        if (user.getSocials() != null && user.getSocials().getWeibo() != null && user.getSocials().getWeibo().getNickname() != null && !user.getSocials().getWeibo().getNickname().equals("")) {
            weiboMsg.setText(getString(R.string.bindweibo));
            weiboMsg.setTextColor(getResources().getColor(R.color.lib_color_font4));
            getImageView(R.id.image_blog).setVisibility(View.GONE);
        }
        // WeChat is judged by the entity's isWeiChatSocialBinding flag rather than by the nickname
        // test used for QQ and Weibo.
        if(user.isWeiChatSocialBinding()){
            mTvWeiChat.setText(R.string.weichat_binded);
            mTvWeiChat.setTextColor(getResources().getColor(R.color.lib_color_font4));
            getImageView(R.id.image_wechat).setVisibility(View.GONE);
        }
        mPhone.setText(TextUtils.isEmpty(user.getPhone_number())?"":user.getPhone_number());

        // Cleared on every resume, so a return from an auth app or login screen never leaves the
        // bind rows locked.
        mIsClicked = false ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        // resultCode is not checked for PHOTO or ALBU. Those cases rely on the photo file existing
        // or on data being non-null, which is what a cancelled camera or picker leaves unmet.
        switch (requestCode) {
            case PHOTO: // 从相机返回的数据
                // The helper can be null here if the activity was recreated while the camera was
                // open. It is rebuilt with the same avatar directory so that getFilePath below has
                // a value.
                if (photoCaptureHelper == null) {
                    photoCaptureHelper = new PhotoCaptureHelper(1);
                    photoCaptureHelper.createCaptureIntent(CommonUtils.getAppDir(context) + "avatar/");
                }
                File file = new File(photoCaptureHelper.getFilePath());
                // If no file exists at the helper's path, for example because the camera was
                // cancelled, nothing further happens.
                if (file.exists()) {
                    // The crop reads the original photo and writes thumb_ plus the same file name
                    // into the avatar directory. PHOTO_CUT later reads that exact name back
                    // through saveScaledImage.
                    intent = getCropImageIntent(Uri.fromFile(new File(photoCaptureHelper.getFilePath())), Uri.fromFile(new File(CommonUtils.getAppDir(context) + "avatar/" + "thumb_" + photoCaptureHelper.getFileName())));
                    // Without an activity that can handle the crop intent, a toast is shown and
                    // the flow stops before any upload.
                    if (CommonUtils.isIntentAvailable(this, intent)) {
                        startActivityForResult(intent, PHOTO_CUT);
                    } else {
                        CommonUtils.showToast(this, getString(R.string.gallery_unable));
                    }
                }
                break;
            case ALBU: // 相册返回
                // A null data intent, as from a cancelled picker, skips the album case entirely.
                if (data != null) {
                    ContentResolver resolver = context.getContentResolver();
                    // The picked URI is turned into a filesystem path by querying its MediaStore
                    // DATA column, because the later copy works on a path.
                    Uri originalUri = CommonUtils.getUriFromIntent(getApplicationContext(), data);
                    if (originalUri != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        final Cursor cursor = resolver.query(originalUri, proj, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            // 按我个人理解 这个是获得用户选择的图片的索引值
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                            cursor.moveToFirst();
                            // 最后根据索引值获取图片路径
                            String path = cursor.getString(column_index);
                            // A null path, as from a provider with no file behind it, ends in the
                            // unaccess_pic toast.
                            if (path != null) {
                                // If the picker was lost, for example through recreation, it is
                                // rebuilt. The intent returned by setIntent is discarded here;
                                // only the picker's file name state is used below.
                                if (albumPicker == null) {
                                    albumPicker = new AlbumPicker();
                                    albumPicker.setIntent(CommonUtils.getAppDir(context) + "avatar/", "image/jpeg");
                                }
                                // The picked image is copied into the app's avatar directory
                                // first, and the crop then reads that copy. Its output goes to
                                // thumb_ plus albumPicker.getName(), the same name ALBU_CUT reads.
                                FileUtils.copyFile(path, albumPicker.getFileName(), false);
                                intent = getCropImageIntent(Uri.fromFile(new File(albumPicker.getFileName())), Uri.fromFile(new File(CommonUtils.getAppDir(context) + "avatar/" + "thumb_" + albumPicker.getName())));
                                // 裁切页面
                                startActivityForResult(intent, ALBU_CUT);
                            } else {
                                CommonUtils.showToast(context, getString(R.string.unaccess_pic));
                            }
                        } else {
                            CommonUtils.showToast(context, getString(R.string.unaccess_pic));
                        }
                    }
                }
                break;
            case PHOTO_CUT: // 照相裁剪
                // Stops on a cancelled crop or a lost helper. Otherwise the scaled thumb is shown
                // right away, before the upload finishes.
                if (resultCode == RESULT_CANCELED || photoCaptureHelper == null) break;
                Bitmap bit = photoCaptureHelper.saveScaledImage(CommonUtils.getAppDir(context) + "avatar/", "thumb_" + photoCaptureHelper.getFileName());
                getImageView(R.id.head_img).setImageBitmap(bit);
                // 显示
                AttachmentEntity attachmentEntity = photoCaptureHelper.getAttachment();
                // The upload starts only when the helper's attachment has a non-empty url. That
                // url is handed to the task as the image path for the multipart file part.
                if (attachmentEntity != null && attachmentEntity.getUrl() != null && !attachmentEntity.getUrl().equals("")) {
                    // The empty array reaches uploadAvatar through doInBackground, but
                    // uploadAvatar reads the file path from the task's imagePath field, not from
                    // its arguments.
                    new PhotoCutAvatarUploadTask(this, this, attachmentEntity.getUrl()).execute(new String[0]);
                }
                break;
            case ALBU_CUT: // 相册裁剪
                // Any result other than cancel decodes the cropped thumb_ file, shows it, and
                // uploads that same file path.
                if (resultCode != RESULT_CANCELED) {
                    Bitmap bit2 = BitmapUtils.decodeBitmap(CommonUtils.getAppDir(context) + "avatar/" + "thumb_" + albumPicker.getName());
                    getImageView(R.id.head_img).setImageBitmap(bit2);
                    new AlbumCutAvatarUploadTask(this, this, CommonUtils.getAppDir(context) + "avatar/" + "thumb_" + albumPicker.getName()).execute(new String[0]);
                }
                break;
            /******
             weibo  start
             ************/
            case 32973:
                // Passes the result to the handler created in sinaWeiBoLogin, which then calls
                // WeiboLoginListener.
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                break;
            /******
             weibo  end
             ************/

        }

    }

    /**
     * Turns a Weibo auth bundle into a token record with platform "weibo". It takes access_token,
     * or access_key if that is absent; if both are missing, the token stays unset. Expiry and
     * openid are set to empty strings because requestSocialBind sends those fields only for qq and
     * wechat.
     */
    class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            LogUtil.logDebug("Login", "doComplete");
            qqReturn = new QQReturnEntity();
            qqReturn.setPlatform("weibo");
            if (values.getString("access_token") != null) {
                qqReturn.setAccess_token(values.getString("access_token"));
            } else if (values.getString("access_key") != null) {
                qqReturn.setAccess_token(values.getString("access_key"));
            }
            qqReturn.setExpires_in("");
            qqReturn.setOpenid("");
            requestSocialBind(qqReturn);
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
            CommonUtils.showToast(context, getString(R.string.login_exception));
        }

        @Override
        public void onCancel() {
            CommonUtils.showToast(context, getString(R.string.login_cancel));
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches taps from all the rows registered in onCreate by view id.
        switch (v.getId()) {
            case R.id.head_img:
                //修改个性化用户信息
                Intent intent = getCropImageIntent(Uri.fromFile(new File(CommonUtils.getAppDir(context) + "avatar/")), Uri.fromFile(new File(CommonUtils.getAppDir(context) + "avatar/")));
                // The probe intent uses the avatar directory as both input and output only to test
                // whether any crop activity exists. Without one, no picker opens, and a toast
                // appears only when the user has no avatar yet.
                if (CommonUtils.isIntentAvailable(context, intent)) {
                    changeHead(v);
                } else {
                    if (user.getAvatar() == null || user.getAvatar().equals("")) {
                        CommonUtils.showToast(context, getString(R.string.bindqqweibo));
                    }
                }
                break;
            case R.id.bt_logout: requestLogout(); break;
            case R.id.location_layout:
                // The dialog lists the regions from CommonUtils.getRegionList. Confirming sends
                // only the region id as a string, with gender null, so the request carries
                // region_id alone.
                new LocationSettingDialog(context,CommonUtils.getRegionList(context)) {
                    @Override
                    public void onConfirm(String name, int id) {
                        requestUpdate(null,String.valueOf(id));
                    }
                }.show();
                break;
            case R.id.apply_layout:
                // Opens NewsDetailActivity for one fixed article id.
                startActivity(NewsDetailActivity.getIntent(this, 52578L, null, true));
                break;
            case R.id.phonelayout:
                //绑定手机号
                intent = new Intent(this, SmsVerifyActivity.class);
                intent.putExtra("type", 2);// 2:绑定新手机
                startActivityForResult(intent, BIND_CODE);
                break;
            case R.id.rl_weichat://绑定微信
                // Runs only when WeChat is not yet bound and no bind tap happened in the last two
                // seconds. Setting mIsClicked here is repeated inside startTiming.
                if(!user.isWeiChatSocialBinding() && ! mIsClicked){
                    weiChatBind();
                    mIsClicked = true ;
                    startTiming() ;
                }
                break;
            case R.id.qqlayout://绑定QQ
                // Same guard as the WeChat row: skipped if QQ is already bound or the shared
                // two-second lock is active. The lock is set through startTiming.
                if (!user.isQqSocialBinding() && ! mIsClicked) {
                    tencentLogin();
                    startTiming();
                }
                break;
            case R.id.sinalayout://绑定微博
                if (!user.isWeiboSocialBinding() && ! mIsClicked) {
                    sinaWeiBoLogin();
                    startTiming() ;
                }
                break;
        }
    }


    /**
     * Sets the lock and posts a reset 2000 ms later on mHandler. Because all three bind rows test
     * the same flag, a tap on any one of them blocks all three for two seconds.
     */
    private void startTiming() {
        mIsClicked = true ;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsClicked = false ;
            }
        },2000);

    }

    // radio button ids are 0 (male), 1 (female) and 2 (secret)
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The icons are repainted before the request is sent. Any id other than 0 or 1 maps to
            // "secret", and region is null, so only the gender field is sent.
            updateRadioGroup(checkedId);
            requestUpdate(checkedId == 0 ? "male" : checkedId == 1 ? "female" : "secret", null);
        }
    };

    /**
     * Ignores the first change event apart from handing over to onCheckedChangeListener, so the
     * programmatic check in onResume sends no update request.
     */
    private RadioGroup.OnCheckedChangeListener firstOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            mGenderRadio.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    };

    /**
     * Repaints the two gender icons at 15 dp square, converted to pixels. Only id 0 gets the
     * pressed male icon and only id 1 the pressed female icon; for id 2 both stay normal, and the
     * third button's icon is never touched. setBounds is required because setCompoundDrawables
     * draws using the drawable's own bounds.
     */
    private void updateRadioGroup(int id){
        int drawable_size = CommonUtils.dip2px(context, 15);
        Drawable male_drawable = context.getResources().getDrawable(id == 0 ? R.drawable.male_pressed : R.drawable.male_normal);
        male_drawable.setBounds(new Rect(0, 0, drawable_size, drawable_size));
        ((RadioButton) mGenderRadio.findViewById(0)).setCompoundDrawables(male_drawable, null, null, null);

        Drawable female_drawable = context.getResources().getDrawable(id == 1 ? R.drawable.female_pressed : R.drawable.female_normal);
        female_drawable.setBounds(new Rect(0, 0, drawable_size, drawable_size));
        ((RadioButton) mGenderRadio.findViewById(1)).setCompoundDrawables(female_drawable, null, null, null);
    }

    private void updateLocation(String location){
        // Null or empty text shows the location_unknow string instead.
        mLocation.setText(TextUtils.isEmpty(location) ? getString(R.string.location_unknow):location);
    }

    public void changeHead(View view) {
        MatchStatus.counter = 20;
        // Each choice builds a new helper or picker before launching. The PHOTO, ALBU and crop
        // cases then read paths from that newest instance.
        new SelectPicAlerDialog(this, getString(R.string.set_avt)) {

            @Override
            public void takePhoto() {
                photoCaptureHelper = new PhotoCaptureHelper(1);
                // Qualified so that it names the activity's context field rather than any member
                // of the anonymous dialog subclass.
                Intent intent = photoCaptureHelper.createCaptureIntent(CommonUtils.getAppDir(UserInfoEditActivity.this.context) + "avatar/");
                startActivityForResult(intent, PHOTO);

            }

            @Override
            public void useNativeGalley() {
                albumPicker = new AlbumPicker();
                Intent intent = albumPicker.setIntent(CommonUtils.getAppDir(UserInfoEditActivity.this.context) + "avatar/", "image/jpeg");
                startActivityForResult(intent, ALBU);
            }
        }.show();
    }

    /**
     * Constructs an intent for image cropping. 调用系统的裁剪功能
     */
    private Intent getCropImageIntent(Uri uri, Uri cropOut) {
        // return-data false keeps the cropped bitmap out of the result intent; the crop screen
        // writes it to the EXTRA_OUTPUT file, which the PHOTO_CUT and ALBU_CUT cases then read.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOut); // 需要要将鼠标拖拽结果输出到文件
        return intent;
    }

    /**
     * Callers pass exactly one of gender or region, and empty values are left out of the form.
     * Whether gender is empty chooses the toast prefix. For example, requestUpdate(null, "12")
     * posts region_id=12 and on success shows the location label followed by the change-success
     * text.
     */
    private void requestUpdate(final String gender, final String region){
        GsonRequest<UserEntity> request = new GsonRequest<UserEntity>(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/users/update",
                UserEntity.class,
                CommonUtils.getRequestHeaders(getApplicationContext()),
                new HashMap<String, String>() {{
                    // The form is an anonymous HashMap subclass filled in its instance
                    // initializer, which is why gender and region are final parameters.
                    if(!TextUtils.isEmpty(gender)) put("gender", gender);
                    if (!TextUtils.isEmpty(region)) put("region_id", region);

                }},
                new Response.Listener<UserEntity>() {
                    @Override
                    public void onResponse(UserEntity userEntity) {
                        if(dialog != null)
                            dialog.cancel();
                        if(userEntity != null){
                            if(userEntity.getRegion() != null){
                                updateLocation(userEntity.getRegion().phrase);
                            }
                            // The returned user is persisted so the next onResume shows the new
                            // gender or region. The user field itself is not replaced here.
                            LotteryDbDao.updateUser(context, userEntity);
                            CommonUtils.showToast(context, getString(TextUtils.isEmpty(gender)?R.string.location:R.string.gender) + getString(R.string.user_info_change_success));
                        } else
                            CommonUtils.showToast(context, getString(TextUtils.isEmpty(gender)?R.string.location:R.string.gender) + getString(R.string.user_info_change_failed));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (dialog != null)
                            dialog.cancel();
                        CommonUtils.showToast(context, getString(TextUtils.isEmpty(gender)?R.string.location:R.string.gender) + getString(R.string.user_info_change_failed));
                    }
                });

        // The request is queued first and the shared dialog shown after. Both callbacks cancel the
        // dialog only if it exists.
        addRequest(request);
        if(dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.show();
    }

    /*******************************
     * login qq weibo start
     ********************************/
    /**
     * qq登陆
     */
    private void tencentLogin() {
        LogUtil.logDebug(tag, "tencentLogin");
        // Asks QQ login for the get_simple_userinfo scope. The outcome arrives in QqLoginListener,
        // which starts the bind on success.
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        tencent.login(this, "get_simple_userinfo", new QqLoginListener());
    }

    private void weiChatBind(){
        // If WeChat is not installed, only a toast is shown. Otherwise an auth request with the
        // snsapi_userinfo scope is sent, and the token is bound when onEventMainThread receives an
        // AppService.WeChatTokenEvent.
        final IWXAPI weiXin = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID") ;
        if (!weiXin.isWXAppInstalled()) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.weichat_uninstall));
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = AppConfig.wxAppId;
            weiXin.sendReq(req);
        }
    }

    /**
     * Posts the token to social_bind with the platform name. open_id and expire_in are added only
     * for qq and wechat, so a weibo request carries just access_token and platform.
     */
    private void requestSocialBind(final QQReturnEntity returnEntity) {

        HashMap<String, String> obj = new HashMap<String, String>();
        obj.put("access_token", qqReturn.getAccess_token());
        obj.put("platform", returnEntity.getPlatform());
        if(returnEntity.getPlatform().equals("qq") || returnEntity.getPlatform().equals("wechat")){
            obj.put("open_id", returnEntity.getOpenid());
            obj.put("expire_in", returnEntity.getExpires_in());
        }

        GsonRequest<UserEntity> req = new GsonRequest<UserEntity>(
                Request.Method.POST,
                ApiUrls.lotteryBaseUrl + "/users/social_bind",
                UserEntity.class,
                CommonUtils.getRequestHeaders(context),
                obj,
                new Response.Listener<UserEntity>() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onResponse(UserEntity result) {
                        if (result != null) {
                            // A response counts as failed only when it has an error with a
                            // non-zero code. Then, for qq or weibo, the WebView cookies are
                            // cleared through logoutSina and the server's message is toasted.
                            if (result.getError() != null && result.getError().getErrCode() != 0) {
                                if(returnEntity.getPlatform().equals("qq")){
                                    logoutSina(context);
                                } else if(returnEntity.getPlatform().equals("weibo")) {
                                    logoutSina(context);
                                }
                                CommonUtils.showToast(UserInfoEditActivity.this, result.getError().getMessage());
                            } else {
                                // On success, the label, the avatar and the cached socials change
                                // only when the response carries a non-empty avatar. Without one,
                                // nothing on screen or in the cache is updated.
                                if(result.getAvatar() != null && !result.getAvatar().equals("")) {
                                    mImageLoader.displayImage(result.getAvatar(), getImageView(R.id.head_img), options);
                                    if(returnEntity.getPlatform().equals("qq")) {
                                        qqMsg.setText(getString(R.string.bindqq));
                                        updateUserForQq(result);
                                    } else if(returnEntity.getPlatform().equals("weibo")) {
                                        weiboMsg.setText(getString(R.string.bindweibo));
                                        updateUserForWeibo(result);
                                    } else if(returnEntity.getPlatform().equals("wechat")) {
                                        mTvWeiChat.setText(getString(R.string.weichat_binded));
                                        updateUserForWeiChat(result);
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Prefixing "" turns whatever getMessage returns into a string for the toast.
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                CommonUtils.showToast(getApplicationContext(), "" + errorEntity.getMessage());
            }
        });
        addRequest(req);
    }

    /**
     * Builds a QQ social record from the returned user's avatar and username. If the cached user
     * already has socials, only the qq slot is replaced; otherwise a new list holding just qq is
     * attached. The whole cached user is then persisted.
     */
    public void updateUserForQq(UserEntity userEntity) {
        SocialsListEntity socialsListEntity = new SocialsListEntity();

        SocialsEntity socialsEntity = new SocialsEntity();
        socialsEntity.setAvatar(userEntity.getAvatar());
        socialsEntity.setNickname(userEntity.getUsername());
        socialsListEntity.setQq(socialsEntity);

        if (user.getSocials() != null) {
            user.getSocials().setQq(socialsEntity);
        } else {
            user.setSocials(socialsListEntity);
        }
        LotteryDbDao.updateUser(getApplicationContext(), user);
    }

    /**
     * Same as updateUserForQq, but it fills the weibo slot.
     */
    public void updateUserForWeibo(UserEntity userEntity) {
        SocialsListEntity socialsListEntity = new SocialsListEntity();

        SocialsEntity socialsEntity = new SocialsEntity();
        socialsEntity.setAvatar(userEntity.getAvatar());
        socialsEntity.setNickname(userEntity.getUsername());
        socialsListEntity.setWeibo(socialsEntity);

        if (user.getSocials() != null) {
            user.getSocials().setWeibo(socialsEntity);
        } else {
            user.setSocials(socialsListEntity);
        }
        LotteryDbDao.updateUser(getApplicationContext(), user);
    }

    /**
     * Same as updateUserForQq, but it fills the wechat slot.
     */
    public void updateUserForWeiChat(UserEntity userEntity) {
        SocialsListEntity socialsListEntity = new SocialsListEntity();

        SocialsEntity socialsEntity = new SocialsEntity();
        socialsEntity.setAvatar(userEntity.getAvatar());
        socialsEntity.setNickname(userEntity.getUsername());
        socialsListEntity.setWechat(socialsEntity);

        if (user.getSocials() != null) {
            user.getSocials().setWechat(socialsEntity);
        } else {
            user.setSocials(socialsListEntity);
        }
        LotteryDbDao.updateUser(getApplicationContext(), user);
    }

    private void sinaWeiBoLogin() {
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://openapi.baidu.com/social/oauth/2.0/receiver", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Kept in a field, because onActivityResult must forward the authorisation result to this
        // same handler instance.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new WeiboLoginListener());

    }

    /**
     * Handles only a JSONObject result; any other result type on completion is ignored without a
     * message.
     */
    private class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object values) {
            LogUtil.logDebug(tag, "onComplete");
            LogUtil.logDebug("Login", "doComplete");
            if (values instanceof JSONObject) {
                parseTokenResponse((JSONObject) values);
            }
        }

        /**
         * JSONObject.getString throws JSONException for a missing key. A response lacking
         * access_token, openid or expires_in therefore ends in the login_exception toast, and no
         * bind request is sent.
         */
        protected void parseTokenResponse(JSONObject response) {
            LogUtil.logDebug(tag, "doComplete");
            try {
                qqReturn = new QQReturnEntity();
                qqReturn.setPlatform("qq");
                if (response.getString("access_token") != null) {
                    qqReturn.setAccess_token(response.getString("access_token"));
                } else if (response.getString("access_key") != null) {
                    qqReturn.setAccess_token(response.getString("access_key"));
                }
                qqReturn.setOpenid(response.getString("openid"));
                qqReturn.setExpires_in(response.getString("expires_in"));
                requestSocialBind(qqReturn);
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showToast(context, getString(R.string.login_exception));
            }
        }

        @Override
        public void onError(UiError e) {
            LogUtil.logDebug(tag, "onError");
            CommonUtils.showToast(context, getString(R.string.login_exception));
        }

        @Override
        public void onCancel() {
            LogUtil.logDebug(tag, "onCancel");
            CommonUtils.showToast(context, getString(R.string.login_cancel));
        }
    }

    /**
     * On success, clears every piece of local session state (token, cached user and relationships,
     * major team, user id, league info, cart, login flag and current user), notifies other screens
     * through EventBus, and finishes.
     */
    private void requestLogout() {
        final ProgressDialog dialog = new ProgressDialog(context, false);
        dialog.show();

        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/v2/user/logout", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.cancel();
                SettingActivity.logoutSns(context);
                AppPreferences.setToken(getApplicationContext(), "");
                LotteryDbDao.deleteUser(context);
                LotteryDbDao.deleteRelationships(context);
                AppPreferences.setMajorTeam(context, null);
                AppPreferences.saveUserId(getApplicationContext(), "0");
                AppPreferences.saveUserId(getApplicationContext(), "0");
                AppPreferences.saveLeagueInfo(getApplicationContext(), "");

                ShoppingCarUtil.getInstance().clearCart(getApplicationContext());
                AppPreferences.setLoginState(getApplicationContext(), false);
                AppConfig.currentUser = null;
                // The follow flag is read before it is cleared, so the unfollow event is posted
                // only when the flag was set before logout.
                if(AppPreferences.getFollowFlag(context)) {
                    EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(false));
                }
                AppPreferences.setFollowFlag(context, false);
                AppPreferences.saveMessageCount(getApplicationContext(), 0);
                AppPreferences.setNotifyCount(getApplicationContext(), 0);
                // These events let the message counter, the major-team display and the
                // subscription news list reset to the logged-out state.
                EventBus.getDefault().post(new RightSlidingMenuFragment.MessageCountChangedEvent());
                EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(null));
                EventBus.getDefault().post(new SubscriptionNewsFragment.RefreshEvent(3, new NewsSubscriptionListModel(), false));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.cancel();
                // The server's message is used when parseError yields a non-empty one; otherwise
                // the generic logout_failed text is shown.
                ErrorEntity error = CommonUtils.parseError(volleyError);
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    CommonUtils.showToast(getApplicationContext(), error.getMessage());
                } else {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.logout_failed));
                }
            }
        });

        // Headers are set before queueing, so the logout request carries the current session
        // headers.
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    /**
     * An inner, non-static task: doInBackground runs uploadAvatar off the main thread, and
     * onPostExecute passes the result to deliverResult on the main thread. Subclasses decide how
     * to show the result.
     */
    abstract class AvatarUploadTask extends AsyncTask {

        /**
         * If this reference has been cleared by the time the upload finishes, deliverResult drops
         * the result without calling onUploadResult.
         */
        private SoftReference<Activity> activityRef;
        private String imagePath;

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadAvatar((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((UserEntity) result);
        }

        public AvatarUploadTask(Activity activity, String imagePath) {
            activityRef = new SoftReference<Activity>(activity);
            this.imagePath = imagePath;
        }

        protected void deliverResult(UserEntity result) {
            if (activityRef != null && activityRef.get() != null) {
                onUploadResult(result);
            }
        }

        abstract void onUploadResult(UserEntity result);

        protected UserEntity uploadAvatar(String... pathname) {
            HttpResponse response = null;
            // The connection timeout is 30 seconds on Wi-Fi and 60 seconds otherwise.
            DefaultHttpClient httpclient = CommonUtils.isWifi(activityRef.get()) ? HttpClientFactory.createClient(30 * 1000) : HttpClientFactory.createClient(60 * 1000);
            UserEntity entity = null;
            HttpPost post = null;
            try {
                HttpContext localContext = new BasicHttpContext();
                // Multipart POST with a single "avatar" file part read from imagePath, plus the
                // common headers and a lang header taken from resources.
                post = new HttpPost(ApiUrls.lotteryBaseUrl + "/users/update");
                MultipartEntity multiEntity = new MultipartEntity();
                multiEntity.addPart("avatar", new FileBody(new File(imagePath)));
                post.setEntity(multiEntity);
                post.setHeaders(CommonUtils.getHttpHeaders(activityRef.get()));
                post.addHeader("lang", activityRef.get().getString(R.string.lang));
                response = httpclient.execute(post, localContext);
                int responseCode = response.getStatusLine().getStatusCode();
                // Status 200 parses a UserEntity. Status 400 parses the body as an ErrorEntity
                // inside an empty UserEntity. Status 500 builds a server_exception error with code
                // 100. Any other status leaves entity null, which onUploadResult shows as
                // request_fail; for example, a 404 produces that toast.
                if (responseCode == 200) {
                    String result = EntityUtils.toString(response.getEntity(), "utf-8");
                    entity = JSON.parseObject(result, UserEntity.class);
                } else if (responseCode == 400) {
                    String result = EntityUtils.toString(response.getEntity(), "utf-8");
                    ErrorEntity error = JSON.parseObject(result, ErrorEntity.class);
                    entity = new UserEntity();
                    entity.setError(error);
                } else if (responseCode == 500) {
                    ErrorEntity error = new ErrorEntity();
                    error.setMessage(getString(R.string.server_exception));
                    error.setErrCode(100);
                    entity = new UserEntity();
                    entity.setError(error);
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                ErrorEntity error = new ErrorEntity();
                error.setMessage(getString(R.string.request_timeout));
                error.setErrCode(100);
                entity = new UserEntity();
                entity.setError(error);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ErrorEntity error = new ErrorEntity();
                error.setMessage(getString(R.string.pic_too_large));
                error.setErrCode(100);
                entity = new UserEntity();
                entity.setError(error);
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
                ErrorEntity error = new ErrorEntity();
                error.setMessage(getString(R.string.request_fail));
                error.setErrCode(100);
                entity = new UserEntity();
                entity.setError(error);
            } finally {
                post.abort();
            }
            return entity;
        }
    }

    /**
     * A static nested class extending an inner class, so its constructor supplies the enclosing
     * instance through editActivity.super. With no error, it persists the returned user and shows
     * the new avatar URI. An error shows its message, or request_fail if the message is empty, and
     * a null result shows request_fail.
     */
    static class PhotoCutAvatarUploadTask extends UserInfoEditActivity.AvatarUploadTask {
        final UserInfoEditActivity editActivity;

        PhotoCutAvatarUploadTask(UserInfoEditActivity editActivity, Activity activity, String s)
        {
            editActivity.super(activity, s);
            this.editActivity = editActivity;
        }

        @Override
        void onUploadResult(UserEntity entity)
        {
            if (entity != null)
            {
                if (entity.getError() == null)
                {
                    LotteryDbDao.updateUser(this.editActivity.getApplicationContext(), entity);
                    this.editActivity.mHeadImg.setImageURI(CommonUtils.toUri(entity.getAvatar()));
                }
                else
                {
                    String message = TextUtils.isEmpty(entity.getError().getMessage())
                            ? this.editActivity.getString(R.string.request_fail) : entity.getError().getMessage();
                    CommonUtils.showToast(this.editActivity.context, message);
                }
            }
            else
            {
                CommonUtils.showToast(this.editActivity.context, this.editActivity.getString(R.string.request_fail));
            }
        }
    }

    /**
     * Behaves exactly like PhotoCutAvatarUploadTask; it is used for the album path's cropped file.
     */
    static class AlbumCutAvatarUploadTask extends UserInfoEditActivity.AvatarUploadTask {
        final UserInfoEditActivity editActivity;

        AlbumCutAvatarUploadTask(UserInfoEditActivity editActivity, Activity activity, String s)
        {
            editActivity.super(activity, s);
            this.editActivity = editActivity;
        }

        @Override
        void onUploadResult(UserEntity entity)
        {
            if (entity != null)
            {
                if (entity.getError() == null)
                {
                    LotteryDbDao.updateUser(this.editActivity.getApplicationContext(), entity);
                    this.editActivity.mHeadImg.setImageURI(CommonUtils.toUri(entity.getAvatar()));
                }
                else
                {
                    String message = TextUtils.isEmpty(entity.getError().getMessage())
                            ? this.editActivity.getString(R.string.request_fail) : entity.getError().getMessage();
                    CommonUtils.showToast(this.editActivity.context, message);
                }
            }
            else
            {
                CommonUtils.showToast(this.editActivity.context, this.editActivity.getString(R.string.request_fail));
            }
        }
    }
    /*******************************
     * login qq weibo end
     ********************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it, EventBus would keep a reference to
        // the destroyed activity and keep delivering WeChat events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. The WeChat token, its
     * expiry as a string and the openid are stored in qqReturn before the bind, and all of them
     * are sent because the platform is "wechat".
     */
    public void onEventMainThread(AppService.WeChatTokenEvent event){
        qqReturn = new QQReturnEntity();
        qqReturn.setPlatform("wechat");
        qqReturn.setAccess_token(event.accessToken);
        qqReturn.setExpires_in(event.expiresIn + "");
        qqReturn.setOpenid(event.openId);
        requestSocialBind(qqReturn);
    }
}
