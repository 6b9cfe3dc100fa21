package com.ralvador.lottery.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.FavouriteListActivity;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.MyCommentActivity;
import com.ralvador.lottery.MyMessageActivity;
import com.ralvador.lottery.NotifyActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SearchActivity;
import com.ralvador.lottery.SettingActivity;
import com.ralvador.lottery.ThreadListActivity;
import com.ralvador.lottery.UserFollowActivity;
import com.ralvador.lottery.UserInfoEditActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.NotifyEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.ModuleModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.MenuModuleTableView;
import com.ralvador.lottery.view.MenuModuleView;
import com.ralvador.lottery.view.UserInfoBadgeView;
import com.ralvador.lottery.view.roundimage.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RightSlidingMenuFragment extends BaseFragment implements View.OnClickListener {

    private RoundedImageView mCirHead;
    private LinearLayout mInfoLayout;
    private LinearLayout mNameLayout;
    private ImageView mIvSex, mIvVMark;
    private ImageView mIvArrow;
    private TextView mTvUserName;
    private TextView mTvTime;
    private TextView mTvPraise;
    private LinearLayout mLlFollow;
    private TextView mTvCountFollow;
    private LinearLayout mLLOrder;
    private TextView mTvCountFans;
    private FrameLayout mFrHeaderView;

    private LinearLayout mLlFans;
    private int mRedPoint;

    private LinearLayout mLlComment;
    private ImageView mIvCouponNotify;
    private TextView mTvCountComment;
    private Button mBtnMyNotify;
    private Button mBtnMyMessage;
    private LinearLayout mLlNotify;
    private LinearLayout mLlMyMessage;
    private Button mBtnLogin;
    private LinearLayout mLlBtnSetting;
    private LinearLayout mLlBtnSearch;
    private LinearLayout mLlBtnFeedback;
    private UserInfoBadgeView mBadgeNotify;
    private UserInfoBadgeView mBadgeMessage;
    private TextView mBadgeFan;
    private ImageView mArrowIcon;
    private RelativeLayout mRlHeadIsLogin, mRlHeadNotLogin;
    private UserEntity mUserEntity;

    private TextView mTvAuthorize;
    private NotifyEntity mNotifyEntity;
    private com.ralvador.lottery.view.MenuModuleTableView mMenuModuleTableView;
    private boolean isFirstInit;
    private Context mContext;
    private LinearLayout mLlCollect;
    private int mIMCount = 0;
    private boolean showMark = false;

    private MenuModuleView.OnMenuModelClickListener mOnMenuModelClickListener = new MenuModuleView.OnMenuModelClickListener() {
        @Override
        public void onClick(MenuModuleView view, ModuleModel model) {
            AppPreferences.setMenuModuleTip(getContext(), model.id, false);
            boolean hasMark = false;
            List<ModuleModel> modules = AppPreferences.getAppMenuModules(getContext());
            if (modules != null && !modules.isEmpty()) {
                if (model.firstTip != 0) {
                    view.updateMarkView(false);
                    for (ModuleModel module : modules) {
                        if (module != null && model.id == module.id) {
                            module.setFirstTip(0);
                            try {
                                AppPreferences.setAppMenuModules(getContext(), JSON.toJSONString(modules));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    model.setFirstTip(0);
                }
                for (ModuleModel module : modules) {
                    if (module.firstTip == 1) {
                        hasMark = true;
                        break;
                    }
                }
            }
            showMark = hasMark;
            String scheme = model.scheme;
            if (TextUtils.isEmpty(scheme)) {
                return;
            }
            Intent intent = null;
            if (!TextUtils.isEmpty(scheme) && (scheme.startsWith("http://") || scheme.startsWith("https://"))) {
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", scheme);
                getActivity().startActivity(intent);
            } else {
                intent = SchemeRouter.buildIntent(getContext(), scheme, model.name, false);
                if (intent != null && intent.getComponent() != null
                        && intent.getComponent().compareTo(new ComponentName(getActivity(), MainActivity.class)) == 0
                        && intent.getBooleanExtra("goToMall", false)
                        && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).jumpMallHomePage();
                } else {
                    if (intent != null) {
                        getActivity().startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContext = getActivity();
        AppService.startUpdateUserInfo(getContext());
        isFirstInit = true;
        if (CommonUtils.isLogin(getContext())) {
            requestNotify();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_sliding_menu, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mArrowIcon = (ImageView) view.findViewById(R.id.iv_arrow);
        mNameLayout = (LinearLayout) view.findViewById(R.id.ll_name);
        mInfoLayout = (LinearLayout) view.findViewById(R.id.layout_info);
        mCirHead = (RoundedImageView) view.findViewById(R.id.cir_head);
        mIvSex = (ImageView) view.findViewById(R.id.iv_sex);
        mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvPraise = (TextView) view.findViewById(R.id.tv_praise);
        mLlFollow = (LinearLayout) view.findViewById(R.id.ll_follow);
        mTvCountFollow = (TextView) view.findViewById(R.id.tv_count_follow);
        mTvCountComment = (TextView) view.findViewById(R.id.tv_count_comment);
        mTvCountFans = (TextView) view.findViewById(R.id.tv_count_fans);
        mLlFans = (LinearLayout) view.findViewById(R.id.ll_fans);
        mLlComment = (LinearLayout) view.findViewById(R.id.ll_comment);
        mBtnMyNotify = (Button) view.findViewById(R.id.btn_my);
        mBtnMyMessage = (Button) view.findViewById(R.id.btn_my_message);
        mBtnLogin = (Button) view.findViewById(R.id.btn_login);
        mLlBtnSetting = (LinearLayout) view.findViewById(R.id.ll_btn_setting);
        mLlBtnSearch = (LinearLayout) view.findViewById(R.id.ll_btn_search);
        mLlBtnFeedback = (LinearLayout) view.findViewById(R.id.ll_btn_feedback);
        mRlHeadIsLogin = (RelativeLayout) view.findViewById(R.id.rl_head_has_logined);
        mRlHeadNotLogin = (RelativeLayout) view.findViewById(R.id.rl_head_not_logged_in);
        mIvArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        mTvAuthorize = (TextView) view.findViewById(R.id.tv_authorize);
        mIvVMark = (ImageView) view.findViewById(R.id.iv_v_mark);
        mIvCouponNotify = (ImageView) view.findViewById(R.id.iv_coupon_notify);
        mLlNotify = (LinearLayout) view.findViewById(R.id.ll_my);
        mLlMyMessage = (LinearLayout) view.findViewById(R.id.ll_my_message);
        mLLOrder = (LinearLayout) view.findViewById(R.id.ll_my_order);
        mLlCollect = (LinearLayout) view.findViewById(R.id.ll_collect);

        mBadgeNotify = new UserInfoBadgeView(mContext, mBtnMyNotify);
        mBadgeMessage = new UserInfoBadgeView(mContext, mBtnMyMessage);
        mBadgeFan = (TextView) view.findViewById(R.id.tv_fan_badge);
        mMenuModuleTableView = (MenuModuleTableView) view.findViewById(R.id.menu_module);

        mLlComment.setOnClickListener(this);
        mLlFollow.setOnClickListener(this);
        mLlFans.setOnClickListener(this);
        mLlNotify.setOnClickListener(this);
        mLlCollect.setOnClickListener(this);
        mLlMyMessage.setOnClickListener(this);
        mLLOrder.setOnClickListener(this);
        mLlBtnSearch.setOnClickListener(this);
        mLlBtnSetting.setOnClickListener(this);
        mLlBtnFeedback.setOnClickListener(this);
        mCirHead.setOnClickListener(this);
        mArrowIcon.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mInfoLayout.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvTime.setOnClickListener(this);
        mTvPraise.setOnClickListener(this);
        mTvUserName.setOnClickListener(this);

        initMenuModuleViews();

        int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        mFrHeaderView = (FrameLayout) view.findViewById(R.id.fl_head);
        ViewGroup.LayoutParams params = mFrHeaderView.getLayoutParams();
        params.width = width - CommonUtils.dip2px(getContext(), 50.0F);
        params.height = params.width * 9 / 16;
        mFrHeaderView.setLayoutParams(params);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mFrHeaderView.setPadding(0, CommonUtils.getStatusBarHeight(getActivity().getApplicationContext()), 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_time:
            case R.id.cir_head:
            case R.id.iv_arrow:
            case R.id.ll_name:
            case R.id.tv_user_name:
            case R.id.layout_info:
            case R.id.tv_praise:
                if (!isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_not_logged_in_face_click");
                } else {
                    intent = new Intent(mContext, UserInfoEditActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_follow:
                Intent intent1 = UserFollowActivity.getIntent(mContext, 0, 0);
                startActivity(intent1);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_my_follow_area_click");
                break;
            case R.id.ll_fans:
                Intent intent2 = UserFollowActivity.getIntent(mContext, 1, 0);
                startActivity(intent2);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_my_fans_area_click");
                break;
            case R.id.ll_comment:
                Intent intent3 = new Intent(mContext, MyCommentActivity.class);
                startActivity(intent3);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_my_deliver_area_click");
                break;
            case R.id.btn_login:
                if (!isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_login_click");
                } else {
                    intent = new Intent(mContext, UserInfoEditActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_avatar_area_click");
                }
                break;
            case R.id.ll_my:
                if (!isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_not_logged_in_face_click");
                } else {
                    Intent notifyIntent = new Intent(mContext, NotifyActivity.class);
                    startActivity(notifyIntent);
                }
                break;
            case R.id.ll_collect:
                if (!isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_not_logged_in_face_click");
                } else {
                    Intent favouriteIntent = new Intent(mContext, FavouriteListActivity.class);
                    startActivity(favouriteIntent);
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_my_shoucang_click");
                }
                break;
            case R.id.ll_my_message:
                if (!isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent messageIntent = new Intent(mContext, MyMessageActivity.class);
                    if (mNotifyEntity != null) {
                        messageIntent.putExtra("UnReadCountMallMsg", mNotifyEntity.getMall_message());
                        messageIntent.putExtra("UnReadCountCommunityMsg", mNotifyEntity.getMessage());
                    }
                    messageIntent.putExtra("UnReadServerMsg", mIMCount);

                    startActivity(messageIntent);
                }
                MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_my_message_click");
                break;
            case R.id.ll_my_order:
                if (!isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                MobclickAgent.onEvent(BaseApplication.getInstance(), "idebar_my_order_click");
                break;
            case R.id.ll_btn_feedback:
                Intent feedbackIntent = new Intent(mContext, ThreadListActivity.class);
                feedbackIntent.putExtra("groupId", "253");
                startActivity(feedbackIntent);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_feedback_click");
                break;
            case R.id.ll_btn_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                MobclickAgent.onEvent(getActivity(), "sidebar_search_click");
                break;
            case R.id.ll_btn_setting:
                Intent searchIntent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivityForResult(searchIntent, SettingActivity.RESULT_CODE_SETTING_REQUEST_CODE);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_setup_click");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
        if (CommonUtils.isLogin(mContext)) {
            if (!isFirstInit) {
                requestNotify();
            }
            isFirstInit = false;
        } else {
            mBadgeFan.setVisibility(View.GONE);
            mBadgeMessage.hide();
            mBadgeNotify.hide();
            mIvCouponNotify.setVisibility(View.GONE);
        }
    }

    private boolean isLogin() {
        return CommonUtils.isLogin(mContext);
    }

    private void initMenuModuleViews() {
        if (mMenuModuleTableView != null) {
            List<ModuleModel> module = AppPreferences.getAppMenuModules(getContext());
            mMenuModuleTableView.setupView(module, mOnMenuModelClickListener);
            if (module != null && module.size() > 0) {
                for (ModuleModel moduleModel : module) {
                    if (moduleModel.firstTip == 1) {
                        showMark = true;
                        break;
                    }
                }
            }
            showMainMark();
        }
    }

    private void updateUserInfo() {
        mUserEntity = LotteryDbDao.getCachedUser(getActivity());
        if (CommonUtils.isUserValid(mUserEntity)) {
            mRlHeadNotLogin.setVisibility(View.GONE);
            mRlHeadIsLogin.setVisibility(View.VISIBLE);
            mFrHeaderView.setBackgroundResource(R.drawable.bg_sliding_header);
            mTvTime.setText(mUserEntity.getIntroduction());
            mTvPraise.setText(String.format(getString(R.string.user_info_praise), mUserEntity.getUp_total()));
            mTvCountFollow.setText(mUserEntity.getFollowing_total() + "");
            mTvCountFans.setText(mUserEntity.getFollowers_total() + "");
            mTvUserName.setText(mUserEntity.getUsername());
            mTvCountComment.setText(mUserEntity.getPost_total() + "");
            mIvArrow.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mUserEntity.getMedal_desc())) {
                mTvAuthorize.setText(mUserEntity.getMedal_desc());
                mTvAuthorize.setVisibility(View.VISIBLE);
            }
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.lib_icon_default_user_head)
                    .showImageForEmptyUri(R.drawable.lib_icon_default_user_head)
                    .showImageOnFail(R.drawable.lib_icon_default_user_head)
                    .cacheInMemory(true).cacheOnDisk(true).build();

            imageLoader.displayImage(mUserEntity.getAvatar(), mCirHead, options);
            if ("female".equals(mUserEntity.getGender())) {
                mIvSex.setVisibility(View.VISIBLE);
                mIvSex.setImageResource(R.drawable.mark_female);
            } else if ("male".equals(mUserEntity.getGender())) {
                mIvSex.setVisibility(View.VISIBLE);
                mIvSex.setImageResource(R.drawable.mark_male);
            } else {
                mIvSex.setVisibility(View.GONE);
            }
            if (mUserEntity.getMedal_id() > 0) {
                mIvVMark.setVisibility(View.VISIBLE);
            } else {
                mIvVMark.setVisibility(View.GONE);
            }

            if (mUserEntity.getNotify() != null) {
                mRedPoint = mUserEntity.getNotify().getCoupon();
                if (mUserEntity.getNotify().getCoupon() > 0) {
                    mIvCouponNotify.setVisibility(View.VISIBLE);
                } else {
                    mIvCouponNotify.setVisibility(View.GONE);
                }
            }
        } else {
            mTvAuthorize.setVisibility(View.GONE);
            mIvArrow.setVisibility(View.GONE);
            mRlHeadNotLogin.setVisibility(View.VISIBLE);
            mRlHeadIsLogin.setVisibility(View.GONE);
            mFrHeaderView.setBackgroundResource(R.drawable.bg_sliding_header);
        }
    }

    private void requestNotify() {
        String url = ApiUrls.lotteryBaseUrl + "/users/notify";
        GsonRequest request = new GsonRequest<NotifyEntity>(url, NotifyEntity.class, CommonUtils.getRequestHeaders(mContext), new Response.Listener<NotifyEntity>() {
            @Override
            public void onResponse(NotifyEntity nty) {
                updateNotify(nty);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        addRequest(request);
    }

    private void updateNotify(NotifyEntity nty) {
        if (nty != null) {
            mNotifyEntity = nty;
            int total = 0;
            if (nty.getQuote() != null && !nty.getQuote().equals("") && !nty.getQuote().equals("0")) {
                try {
                    int fenleCount = Integer.parseInt(nty.getQuote());
                    total += fenleCount;
                    AppPreferences.setNotifyReplyCount(BaseApplication.getInstance(), fenleCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppPreferences.setNotifyReplyCount(BaseApplication.getInstance(), 0);
            }

            if (nty.getUp() != null && !nty.getUp().equals("") && !nty.getUp().equals("0")) {
                try {
                    int praiseCount = Integer.parseInt(nty.getUp());
                    total += praiseCount;
                    AppPreferences.setNotifyUpCount(BaseApplication.getInstance(), praiseCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppPreferences.setNotifyUpCount(BaseApplication.getInstance(), 0);
            }

            if (nty.getMention() != null && !nty.getMention().equals("") && !nty.getMention().equals("0")) {
                try {
                    int mentionCount = Integer.parseInt(nty.getMention());
                    total += mentionCount;
                    AppPreferences.setNotifyAtCount(BaseApplication.getInstance(), mentionCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppPreferences.setNotifyAtCount(BaseApplication.getInstance(), 0);
            }

            if (total > 0) {
                mBadgeNotify.setText(String.valueOf(total));
                mBadgeNotify.show();
            } else {
                mBadgeNotify.hide();
            }
            if (nty.getFollow() > 0) {
                mBadgeFan.setVisibility(View.VISIBLE);
                mBadgeFan.setText("+" + nty.getFollow());
                mBadgeFan.setTextColor(Color.parseColor("#CCFF0000"));
            } else {
                mBadgeFan.setVisibility(View.GONE);
            }

            if ((nty.getMessage() > 0) || (mIMCount > 0) || (nty.getMall_message() > 0)) {
                mBadgeMessage.setText(String.valueOf(nty.getMessage() + mIMCount + nty.getMall_message()));
                mBadgeMessage.show();
            } else {
                mBadgeMessage.hide();
                nty.setMessage(0);
            }

            mRedPoint = nty.getCoupon();
            if (nty.getCoupon() > 0) {
                mIvCouponNotify.setVisibility(View.VISIBLE);
            } else {
                mIvCouponNotify.setVisibility(View.GONE);
            }

            // total already holds the parsed quote, up and mention counts
            int summaryCount = nty.getFollow() + total + nty.getMessage();
            AppPreferences.setNotifyCount(mContext, summaryCount);
            AppPreferences.setNotifyCoupon(mContext, mRedPoint);

            showMainMark();
        }

    }

    public void onEvent(NotifyEntity nty) {
        mIvCouponNotify.setVisibility(View.GONE);
    }

    public void onEventMainThread(MessageCountChangedEvent event) {
        if (CommonUtils.isLogin(getContext())) {
            showMainMark();
            if (event != null && event.mNotifyEntity != null) {
                updateNotify(event.mNotifyEntity);
            } else {
                requestNotify();
            }
        }
    }

    private void showMainMark() {
        boolean hasMark = false;
        if (CommonUtils.isLogin(mContext)) {
            int notifyCount = AppPreferences.getNotifyCount(getActivity());
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showMark(notifyCount > 0
                        || CommonUtils.hasNewMark(getActivity())
                        || mRedPoint > 0
                        || (showMark && AppPreferences.isShowMark(getActivity())));
            }
        } else if (getActivity() != null) {
            ((MainActivity) getActivity()).showMark(
                    CommonUtils.hasNewMark(getActivity())
                            || mRedPoint > 0
                            || (showMark && AppPreferences.isShowMark(getActivity())));
        }
    }

    public void onEventMainThread(BaseApplication.RefreshEvent event) {
        updateUserInfo();
    }

    public static class MessageCountChangedEvent {
        public MessageCountChangedEvent() {
        }

        public MessageCountChangedEvent(NotifyEntity notifyEntity) {
            mNotifyEntity = notifyEntity;
        }

        public NotifyEntity mNotifyEntity;
    }

    public void onEventMainThread(AppService.FeedbackEvent event) {
        initMenuModuleViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
