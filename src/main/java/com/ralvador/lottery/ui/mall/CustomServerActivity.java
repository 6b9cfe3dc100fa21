/*
 * Opens a customer-service chat for a product or order. onCreate reads an optional
 * CustomServerModel from the intent, registers this activity as a CustomServerUtil listener and
 * asks it to refresh the server. The result comes back through onSuccess, onError or
 * onPushMessage. On success, the chat screen is started with the returned contact, and the model's
 * product fields, when a model was passed, are attached as track info. The activity unregisters in
 * onDestroy and closes itself whenever it is paused.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ScrollView;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.utility.YWTrackUtil;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.CustomServerModel;
import com.ralvador.lottery.openim.OpenIMManager;
import com.ralvador.lottery.openim.UserProfileSampleHelper;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.CustomServerUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.github.mzule.activityrouter.annotation.Router;

import org.json.JSONException;
import org.json.JSONObject;

@Router("mall/cserver")
public class CustomServerActivity extends BaseActivity implements CustomServerUtil.OpenIMListener{
    /**
     * Bundle key under which getCustomServerIntent stores the model and onCreate reads it back.
     */
    public static final String KEY_INFO = "custom_server_info";
    private DeprecatedTitleView mTitleView;
    private EmptyView mEmptyView;
    private CustomServerModel mCustomServerModel;

    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            finish();
        }
    };
    private ScrollView container = null;

    /**
     * The model travels as a Parcelable extra; when it is null, onSuccess skips the track info.
     */
    public static Intent getCustomServerIntent(Context context, CustomServerModel customServerModel) {
        Intent intent = new Intent(context, CustomServerActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(KEY_INFO, customServerModel);
        intent.putExtras(mBundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_server);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(getString(R.string.customer_service));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(mTitleViewListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitleView.setPadding(0, CommonUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
        }
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        Bundle bundle = getIntent().getExtras();
        // Without extras, mCustomServerModel stays null.
        if (bundle != null) {
            mCustomServerModel = bundle.getParcelable(KEY_INFO);
        }
        // The listener is added before refreshServer so the callbacks of this refresh reach this
        // activity; onDestroy removes it again.
        CustomServerUtil.getInstance(this).addListener(this);
        CustomServerUtil.getInstance(this).refreshServer(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // The extra defaults to true when absent, so MainActivity is started only when a caller
        // explicitly set IS_LOCAL_MESSAGE to false.
        if(!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(CustomServerActivity.this, MainActivity.class));
        }
        super.finish();
    }

    @Override
    public void onSuccess(String contact) {
        // A failure while setting up the profile is only logged, so the chat still opens.
        try {
            UserProfileSampleHelper.initProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EServiceContact eServiceContact = new EServiceContact(contact, 0);
        startActivity(OpenIMManager.getInstance().getIMKit().getChattingActivityIntent(eServiceContact));
        // The product fields go out only when a model arrived with the intent.
        if(mCustomServerModel != null) {
            JSONObject mJSONObject = new JSONObject();
            try {
                mJSONObject.put("product_code", mCustomServerModel.product_code); //商品id
                mJSONObject.put("title", mCustomServerModel.title); //商品名称
                mJSONObject.put("img_url", mCustomServerModel.img_url); //商品主图片
                mJSONObject.put("item_code", mCustomServerModel.item_code); //SKU
                mJSONObject.put("order_id", mCustomServerModel.order_id); //订单ID
                mJSONObject.put("price", mCustomServerModel.price); //商品单价
                mJSONObject.put("goods_url", mCustomServerModel.goods_url);//商品链接
            } catch (JSONException e) {
                // On a JSONException the object keeps the fields put before the failing one, and
                // is still sent below.
                e.printStackTrace();
            }
            // The product fields are serialized into one JSON string and attached under the
            // "track" key.
            YWTrackUtil.updateExtraInfo(mJSONObject.toString(), "track", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calling super.finish bypasses the overridden finish, so pausing closes the screen
        // without starting MainActivity.
        super.finish();
    }

    @Override
    public void onError(int errorCode, String desc) {
        CommonUtils.showToast(getApplicationContext(), desc);
    }

    @Override
    public void onPushMessage(int count, String text) {
        // A count of zero closes the screen through the overridden finish, which may start
        // MainActivity.
        if (count == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomServerUtil.getInstance(this).removeListener(this);
    }
}
