/*
 * Shows one group invitation taken from the launching intent, lets the user add their support to
 * it, and lets them share it. onCreate fills the views from the parcelled CoterieModel, and no
 * other state is loaded later. Tapping the invite button sends a network request whose callbacks
 * update the button and count, and post an InviteEvent. The share button needs a cached logged-in
 * user before it opens the share screen.
 */
package com.ralvador.lottery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.SupportEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.gson.CoterieModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;

import de.greenrobot.event.EventBus;

public class GroupInviteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the parcelled CoterieModel; without it the activity finishes at once and sets
     * up no views.
     */
    public static final String EXTRA_ENTITY = "extra_entity";
    private CoterieModel mGroupThreadEntity;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private ProgressBar mProgressBar;
    private TextView nameTextView;
    private TextView descTextView;
    private TextView countTextView;
    private Button inviteBtn;
    private Button shareBtn;

    private ImageView iconImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_ENTITY) == false) {
            finish();
        } else {
            mImageLoader.init(ImageLoaderConfiguration.createDefault(this));//动态加载图片
            // Loading, empty-URI and failure states all show the same placeholder, and images are
            // cached both in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.hand_cam)
                    .showImageForEmptyUri(R.drawable.hand_cam)
                    .showImageOnFail(R.drawable.hand_cam)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            mGroupThreadEntity = getIntent().getParcelableExtra(EXTRA_ENTITY);

            setContentView(R.layout.activity_invite_group);
            nameTextView = (TextView) findViewById(R.id.group_invite_title);
            descTextView = (TextView) findViewById(R.id.invite_desc);
            countTextView = (TextView) findViewById(R.id.group_invite_count);
            mProgressBar = (ProgressBar) findViewById(R.id.group_invite_progress);
            inviteBtn = (Button) findViewById(R.id.invite_btn);
            shareBtn = (Button) findViewById(R.id.share);

            // A null status or exactly "close" gives the closed label, and any other value gives
            // waiting_open; for example status "open" shows the title followed by the waiting_open
            // text in full-width brackets.
            String status = mGroupThreadEntity.getStatus();
            nameTextView.setText(mGroupThreadEntity.getTitle()
                    + "（"
                    + ((status != null && !status.equals("close")) ? getString(R.string.waiting_open) : getString(R.string.closed))
                    + "）"
            );
            descTextView.setText(mGroupThreadEntity.getInvite_describe());
            // The bar's max is the invite total and its progress is the support total, so 3
            // supporters of 10 invited fills 30% and the text reads "3/10" plus the unit string.
            mProgressBar.setMax(mGroupThreadEntity.getInvite_total());
            mProgressBar.setProgress(mGroupThreadEntity.getSupport_total());
            countTextView.setText(mGroupThreadEntity.getSupport_total() + "/" + mGroupThreadEntity.getInvite_total() + getString(R.string.unit_people));
            iconImageView = (ImageView) findViewById(R.id.group_icon);
            // With an empty or null thumb URL no load is started and the layout's own image stays.
            if (!TextUtils.isEmpty(mGroupThreadEntity.getThumb())) {
                mImageLoader.displayImage(mGroupThreadEntity.getThumb(), iconImageView, options);
            }

            // An already supported group gets a disabled button, so the request path in onClick
            // cannot be reached.
            if (mGroupThreadEntity.isSupported()) {
                inviteBtn.setEnabled(false);
                inviteBtn.setText(getString(R.string.supported));
            }

            inviteBtn.setOnClickListener(this);
            shareBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                initMoreMenuWindow(v);
                break;
            // The button is disabled straight after the request is queued so repeated taps do not
            // send duplicates; the response and error callbacks re-enable it when support did not
            // succeed.
            case R.id.invite_btn:
                request();
                v.setEnabled(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title bar is configured on every resume, and its left button closes this screen.
        mTitleView.setTitle(getString(R.string.tabbtn_thread));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener(){
            @Override
            public void onLeftClicked() {
                GroupInviteActivity.this.finish();
            }
        });
    }

    /**
     * Sharing requires a cached user: without one a login toast is shown and nothing opens.
     * Otherwise the link carries the username and the group id, and the description is formatted
     * with the group title.
     */
    private void initMoreMenuWindow(View anchor) {
        String shareTitle = getString(R.string.group_invite_share_title);

        UserEntity userEntity = LotteryDbDao.getCachedUser(this);
        if (null == userEntity) {
            CommonUtils.showToast(context, getString(R.string.login_frist));
            return;
        } else{
            String managemoreurl = "http://www.sportsapp.example/group/invite?username=" + userEntity.getUsername() + "&id=" +mGroupThreadEntity.getId();
            SocialShareActivity.startShare(this, shareTitle, new StringBuffer(getString(R.string.group_invite_share_desc, mGroupThreadEntity.getTitle())).toString(), managemoreurl, "topic",null);
        }
    }

    /**
     * Posted on the default EventBus after a successful support, carrying the group id and the
     * supported flag.
     */
    public static class InviteEvent{
        public int groupId ;
        public boolean supported;
        public InviteEvent(int groupId  ,boolean supported){
            this.groupId = groupId;
            this.supported = supported;
        }
    }

    /**
     * The URL is the API base plus the group id, sent with the common request headers, and the
     * request is queued through addRequest.
     */
    private void request(){
        GsonRequest<SupportEntity> inviteReq = new GsonRequest<SupportEntity>(ApiUrls.lotteryBaseUrl
                                                                              + "/users/support_group/"
                                                                              + mGroupThreadEntity.id,
                SupportEntity.class,
                CommonUtils.getRequestHeaders(context),
                new Response.Listener<SupportEntity>() {
                    @Override
                    public void onResponse(SupportEntity entity) {
                        // The count shows the stored total plus one; the model is not changed, so
                        // a group at 4/10 displays 5/10 while getSupport_total() still returns 4.
                        if(entity != null && entity.isSupport()){
                            inviteBtn.setText(getString(R.string.supported));
                            inviteBtn.setEnabled(false);
                            countTextView.setText(mGroupThreadEntity.getSupport_total() + 1 + "/" + mGroupThreadEntity.getInvite_total() + getString(R.string.human_unit));
                            EventBus.getDefault().post(new InviteEvent(mGroupThreadEntity.id,true));
                        } else{
                            inviteBtn.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The button is re-enabled on any error, but a toast appears only when the
                        // parsed error has a non-empty message.
                        inviteBtn.setEnabled(true);
                        ErrorEntity errorEntity = CommonUtils.parseError(error);
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                            CommonUtils.showToast(getApplicationContext(), errorEntity.getMessage());
                        }
                    }
                }
        );
        addRequest(inviteReq);
    }
}
