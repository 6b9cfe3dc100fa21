/*
 * Shows the signed-in user's profile screen. Fields are drawn from the locally stored user when
 * the screen resumes, and again whenever the user content URI reports a change. Unread
 * notification counts are fetched from the server to drive the badges and the "new fans" label,
 * and the total is pushed to the rest of the app. Taps on the layout are routed to other screens
 * by view id, and logout wipes local session state once the server confirms. The EventBus
 * subscription and the content observer are registered in onCreate and released in onDestroy, so
 * the two must stay paired.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.AppContentProvider;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.NotifyEntity;
import com.ralvador.lottery.entity.UserCheckEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.fragment.RightSlidingMenuFragment;
import com.ralvador.lottery.fragment.SubscriptionNewsFragment;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.BadgeView;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

public class UserInfoActivity extends BaseActivity {
    /**
     * Registered against the user update URI in onCreate and unregistered in onDestroy; it redraws
     * the profile after a short debounce.
     */
    private ContentChangeObserver contentObserver;

    private static final String tag = "UserInfoActivity";
    BadgeView agreeBadge;
    BadgeView commentBadge;
    TextView followerCount;
    TextView followingCount;
    TextView introdction;
    BadgeView messageBadge;
    TextView newFans;
    BadgeView notifyBadge;
    UserEntity user;
    /**
     * Number of new followers from the last notify response, passed on when the follower list is
     * opened.
     */
    private int unreadCount;
    /**
     * Created with the activity on the main thread, so observer callbacks and posted runnables
     * touch views on that thread.
     */
    private Handler mHandler = new Handler();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Avatar URL last handed to the head view; lets updateUserInfo skip reloading an unchanged
     * image.
     */
    private String mAvatar;

    /**
     * Posting one on the default EventBus makes this activity refetch notify counts while it is
     * registered.
     */
    public static final class NotifyRefreshEvent {

    }

    public static void logoutSns(Context context) {
        logoutSina(context);
    }

    /**
     * 注销新浪微博
     */
    public static void logoutSina(Context context) {
        // The sync manager instance must be created before getInstance is called; then every
        // cookie in the WebView cookie store is removed, ending web sessions.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        // Initialises the shared image loader with a default configuration built from this
        // activity.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        commentBadge = new BadgeView(this, getTextView(R.id.user_info_comment_num));
        agreeBadge = new BadgeView(this, getTextView(R.id.user_info_agree_num));
        notifyBadge = new BadgeView(this, getTextView(R.id.user_info_notify_num));
        messageBadge = new BadgeView(this, getTextView(R.id.user_info_msgnotify_num));
        introdction = getTextView(R.id.introduction);
        followerCount = (TextView) findViewById(R.id.fans_count);
        followingCount = (TextView) findViewById(R.id.follow_count);
        newFans = (TextView) findViewById(R.id.fans_new);
        
        // Asks AppService to update the user info; the observer and EventBus subscription set up
        // next are how this screen hears about updates.
        Intent intent = new Intent(getApplicationContext(), AppService.class);
        intent.setAction("com.ralvador.lottery.service.action.UPDATE_USERINFO");
        startService(intent);
        // Enables the onEventMainThread handlers below, which receive UserCheckEvent and
        // NotifyRefreshEvent on the main thread.
        EventBus.getDefault().register(this);
        
        contentObserver = new ContentChangeObserver();
        // With notifyForDescendants false, only changes reported on exactly this URI trigger the
        // observer.
        getContentResolver().registerContentObserver(AppContentProvider.userUris.updateUri, false, contentObserver);
    
        mHeadView = (SimpleDraweeView)findViewById(R.id.head_img);
        
    }
    
    /**
     * Debounces bursts of change notifications: each one cancels the pending reload and schedules
     * it 200 ms later, so changes at 0, 50 and 100 ms give one reload at about 300 ms.
     */
    private class ContentChangeObserver extends ContentObserver {

        private ContentChangeObserver() {
            super(mHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtil.logError(tag, "onChange:" + selfChange);
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 200);
        }
    }
    
    private SimpleDraweeView mHeadView;
    /**
     * Reloads the user from the database, publishes it as the app-wide current user, then redraws
     * the profile.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            user = LotteryDbDao.loadUserFromDb(getApplicationContext());
            AppConfig.currentUser = user;
            updateUserInfo(user);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // With no cached user the session is treated as expired: a toast is shown and the screen
        // closes. Otherwise filling the views is posted to run after onResume returns.
        user = LotteryDbDao.getCachedUser(getApplicationContext());
        if (user != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo(user);
                }
            });
        } else {
            CommonUtils.showToast(this, getString(R.string.login_timeout));
            finish();
        }
        // The title bar is set up on each resume; the right button opens the profile editor and
        // the left one closes the screen.
        mTitleView.setTitle(getString(R.string.personal_info));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setRightButton(this.getString(R.string.user_info_edit));
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onRightClicked() {
                startActivity(new Intent(UserInfoActivity.this, UserInfoEditActivity.class));
            }

            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        // Counts are fetched on every resume, so badges are refreshed after returning from screens
        // opened here.
        requestNotify();
        LotteryDbDao.getCachedUser(context);
    }

    /**
     * 刷新数据
     */
    private void updateUserInfo(UserEntity user) {
        // A null user leaves all views as they are.
        if (user != null) {
            TextView username = getTextView(R.id.username);
            username.setText(user.getUsername());
            
            CommonUtils.setMedalIcon(context, username, 0, user.getMedal_id());

            TextView location = (TextView) findViewById(R.id.location);
            if (user.getRegion() != null && !TextUtils.isEmpty(user.getRegion().phrase)) {
                location.setText(user.getRegion().phrase);
            } else {
                location.setText(getString(R.string.location_unknow));
            }

            CommonUtils.setGender(context, location, user.getGender());

            // The introduction is joined to the upvote total with a full-width comma between the
            // two parts.
            introdction.setText(user.getIntroduction() + "，" + getString(R.string.get) + user.getUp_total()
                    + getString(R.string.numprise));

            // The medal label is hidden when the description is empty.
            if (!TextUtils.isEmpty(user.getMedal_desc())) {
                getTextView(R.id.user_mark).setText(user.getMedal_desc());
            } else {
                getTextView(R.id.user_mark).setVisibility(View.GONE);
            }

            // The image is reloaded unless both URLs are non-empty and equal: with mAvatar null on
            // the first call it loads; "a.jpg" followed by "a.jpg" skips the reload.
            if (TextUtils.isEmpty(mAvatar) || TextUtils.isEmpty(user.getAvatar())
                    || !mAvatar.equals(user.getAvatar())) {
                mHeadView.setController(CommonUtils.buildImageController(user.getAvatar()));
            }
            mAvatar = user.getAvatar();
            followerCount.setText(String.valueOf(user.getFollowers_total()));
            followingCount.setText(String.valueOf(user.getFollowing_total()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Click handler that dispatches on view id. The follow list is opened with 0 for the followed
     * layout and 1 for the follower layout, and only the latter passes the unread follower count.
     */
    public void run(View v) {
        switch (v.getId()) {
            case R.id.head_img:
                startActivity(new Intent(this, UserInfoEditActivity.class));
                break;
            case R.id.followed_layout:
                startActivity(UserFollowActivity.getIntent(this, 0, 0));
                break;
            case R.id.follower_layout:
                startActivity(UserFollowActivity.getIntent(this, 1, unreadCount));
                break;
            case R.id.notifylayout:
                NotifyActivity.start(this, NotifyActivity.TYPE_AT);
                break;
            case R.id.agreelayout:
                NotifyActivity.start(this, NotifyActivity.TYPE_UP);
                break;
            case R.id.commentlayout:
                NotifyActivity.start(this, NotifyActivity.TYPE_REPLY);
                break;
            case R.id.message_notifylayout:
                startActivity(new Intent(this, UserInfoMsgNotifyActvity.class));
                break;
            // The braces scope the local intent to this case.
            case R.id.threadlayout: {
                Intent intent = new Intent(this, UserInfoThreadActivity.class);
                intent.putExtra("function", "topics");
                startActivity(intent);
                break;
            }
            case R.id.replay_to_me_layout:
                startActivity(new Intent(this, MyReplyActivity.class));
                break;
            case R.id.favouritelayout:
                startActivity(new Intent(this, FavouriteListActivity.class));
                break;
            case R.id.exitBtn:
                requestLogout();
                break;
        }
    }

    private void requestNotify() {
        // Fetches the notify counts with the session request headers; the error listener does
        // nothing, so the badges keep their previous state.
        GsonRequest<NotifyEntity> request = new GsonRequest<NotifyEntity>(ApiUrls.lotteryBaseUrl + "/users/notify",
                NotifyEntity.class, CommonUtils.getRequestHeaders(context), new Response.Listener<NotifyEntity>() {
                    public void onResponse(NotifyEntity entity) {
                        applyNotifyCounts(entity);
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        super.addRequest(request);
    }

    /**
     * Each string count is shown as a badge only when it is non-null, non-empty and not "0";
     * otherwise the badge is hidden and the field is set to "0" so the sum below can parse it.
     * Example: quote "3", up null, mention "0", follow 2, message 1 shows the comment badge 3,
     * message badge 1 and "+2", and gives a total of 6.
     */
    private void applyNotifyCounts(NotifyEntity entity) {
        if (entity != null) {
            if (entity.getQuote() != null && !entity.getQuote().equals("") && !entity.getQuote().equals("0")) {
                if (commentBadge != null) {
                    commentBadge.setText(entity.getQuote());
                    commentBadge.setBadgePosition(5);
                    commentBadge.show();
                }
            } else {
                if (commentBadge != null) {
                    commentBadge.hide();
                }
                entity.setQuote("0");
            }

            if (entity.getUp() != null && !entity.getUp().equals("") && !entity.getUp().equals("0")) {
                agreeBadge.setText(entity.getUp());
                agreeBadge.setBadgePosition(5);
                agreeBadge.show();
            } else {
                agreeBadge.hide();
                entity.setUp("0");
            }

            if (entity.getMention() != null && !entity.getMention().equals("") && !entity.getMention().equals("0")) {
                notifyBadge.setText(entity.getMention());
                notifyBadge.setBadgePosition(5);
                notifyBadge.show();
            } else {
                notifyBadge.hide();
                entity.setMention("0");
            }

            // Follow and message counts are ints, so only a positive value counts as unread.
            if (entity.getFollow() > 0) {
                newFans.setVisibility(View.VISIBLE);
                newFans.setText("+" + entity.getFollow());
                unreadCount = entity.getFollow();
            } else {
                newFans.setVisibility(View.GONE);
                unreadCount = 0;
            }

            if (entity.getMessage() > 0) {
                messageBadge.setText(String.valueOf(entity.getMessage()));
                messageBadge.setBadgePosition(5);
                messageBadge.show();
            } else {
                messageBadge.hide();
                entity.setMessage(0);
            }

            // The total is stored in preferences, and MessageCountChangedEvent lets subscribers
            // such as the side menu re-read it.
            int count = entity.getFollow() + Integer.parseInt(entity.getMention()) + Integer.parseInt(entity.getQuote())
                    + entity.getMessage() + Integer.parseInt(entity.getUp());
            LogUtil.logError(tag, "requestNotify:" + count);
            AppPreferences.setNotifyCount(getApplicationContext(), count);
            EventBus.getDefault().post(new RightSlidingMenuFragment.MessageCountChangedEvent());
        }

    }

    /**
     * Shows a progress dialog while the logout request runs; the dialog is cancelled in both the
     * success and the error listener. Local state is cleared only on success; on failure the
     * server's message is shown, or a generic text if it has none.
     */
    private void requestLogout() {
        final ProgressDialog progressDialog = new ProgressDialog(context, false);
        progressDialog.show();
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/v2/user/logout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.cancel();
                        // Clears cookies, stored user and relationships, team choice, notify
                        // count, IM credentials and shopping cars, then posts events so other
                        // screens reset before this one closes.
                        logoutSns(context);
                        AppPreferences.setNotificationSetting(getApplicationContext(), "");
                        LotteryDbDao.deleteUser(context);
                        LotteryDbDao.deleteRelationships(context);
                        AppPreferences.setMajorTeam(context, null);
                        AppConfig.currentUser = null;
                        // FollowChangeEvent(false) is posted only if the follow flag was set; the
                        // flag is cleared either way.
                        if(AppPreferences.getFollowFlag(context)){
                         EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(false));
                        }
                        AppPreferences.setFollowFlag(context,false);
                        AppPreferences.setNotifyCount(getApplicationContext(), 0);
                        EventBus.getDefault().post(new RightSlidingMenuFragment.MessageCountChangedEvent());
                        EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(null));
                        AppPreferences.setAtLatestModify(getApplicationContext(),"0");
                        AppPreferences.setOpenImTargetId(getApplicationContext(),"");
                        AppPreferences.setOpenImUser(getApplicationContext(),"");
                        AppPreferences.setOpenImPassword(getApplicationContext(),"");
                        LotteryDbDao.deleteShoppingCars(getApplicationContext(),null,null);
                        AppConfig.currentUser=null;
                        EventBus.getDefault().post(new SubscriptionNewsFragment.RefreshEvent(3, new NewsSubscriptionListModel(),false));
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        final ErrorEntity entity = CommonUtils.parseError(error);
                        if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                            CommonUtils.showToast(getApplicationContext(), entity.getMessage());
                        } else {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.logout_failed));
                        }
                    }
                });
        // The headers are set after construction and carry the session the server should end.
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        super.addRequest(request);
    }


    /**
     * Updates only the introduction line, using the user carried by the service's check event.
     */
    public void onEventMainThread(AppService.UserCheckEvent event) {
        UserCheckEntity entity = event.getEntity();
        introdction.setText(entity.user.getIntroduction() + "，" + this.getString(R.string.get)
                + entity.user.getUp_total() + this.getString(R.string.numprise));
    }

    /**
     * Lets other components force a refresh of the badges while this screen is alive.
     */
    public void onEventMainThread(NotifyRefreshEvent event) {
        requestNotify();
    }
    
}
