/*
 * Lets the user write a product review for one item of a shop order, with text and up to five
 * pictures, and submits it through the upload flow of AbsCreateActivity and UploadPresenter. The
 * base class works through the overridden hooks: isCreateReady decides whether submission may go
 * ahead, getRequestParams, getPicturePaths and getUrl describe the upload, and clearViewsContent
 * empties the form. The order model arrives as a Parcelable extra from start. Unsent text and
 * pictures are kept in app preferences between launches: onDestroy saves them and setupView
 * restores them, text under two keys and pictures as a JSON array.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.OrderShopModel;
import com.ralvador.lottery.model.ThumbModel;
import com.ralvador.lottery.ui.base.create.AbsCreateActivity;
import com.ralvador.lottery.ui.base.create.UploadPresenter;
import com.ralvador.lottery.ui.base.create.UploadView;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EnterControlView;
import com.ralvador.lottery.view.PictureHorizontalView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CreateOrderCommentActivity extends AbsCreateActivity<UploadPresenter> implements View.OnClickListener, UploadView {

    private EditText contentEditText;

    private EnterControlView mEnterToolsView;
    private PictureHorizontalView mHorizontalListView;

    /**
     * Preference key for the draft text alone; storeCache also stores the same text under the
     * CreateCommentActivity_comment_content key.
     */
    private String SP_TAG = "shop_comment";

    Handler handler = new Handler();

    private OrderShopModel orderShopModel;

    /**
     * setupView reads the model back under the same "orderShopModel" key. A null model leaves the
     * shop title empty and makes isCreateReady return false.
     */
    public static void start(Context context, OrderShopModel model) {
        Intent intent = new Intent(context, CreateOrderCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderShopModel", model);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void setupView() {
        setContentView(R.layout.activity_create_order_comment);
        mEnterToolsView = (EnterControlView) findViewById(R.id.tools);
        // Each tool button returned by EnterControlView is routed to onClick, which tells them
        // apart by view id.
        mEnterToolsView.addAtToolType().setOnClickListener(this);
        mEnterToolsView.addPhotoToolType().setOnClickListener(this);
        mEnterToolsView.addCameraToolType().setOnClickListener(this);
        contentEditText = (EditText) findViewById(R.id.comment_content);
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        contentEditText.requestFocus();
        contentEditText.setOnClickListener(this);
        // Restores and deletes the draft under SP_TAG, moving the cursor to its end. loadCache
        // runs next and, if its own key holds text, replaces this text; after onDestroy that is
        // the same string.
        final String saveText = AppPreferences.getAppPreferences(getApplicationContext()).getString(SP_TAG, "");
        if (!TextUtils.isEmpty(saveText)) {
            contentEditText.setText(saveText);
            contentEditText.setSelection(saveText.length());
            AppPreferences.getAppPreferences(getApplicationContext()).edit().remove(SP_TAG).commit();
        }
        mHorizontalListView = (PictureHorizontalView) findViewById(R.id.horizontalListView);
        loadCache();
        TextView shopTitleTextView = (TextView)findViewById(R.id.tv_shop_name);
        orderShopModel = getIntent().getParcelableExtra("orderShopModel");
        if (orderShopModel != null && orderShopModel.getItem_info() != null) {
            shopTitleTextView.setText(orderShopModel.getItem_info().getTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen closes the expression panel and puts focus back in the text
        // field.
        mEnterToolsView.showExpressionSelectView(false);
        contentEditText.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the screen leaves view, for example when the picker or
        // camera opens.
        CommonUtils.hideKeyboard(this, contentEditText);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.activity_down);
    }

    @Override
    protected void onDestroy() {
        // Draft text goes to SP_TAG here and again to the content key in storeCache, so both keys
        // hold the same text. Empty text and an empty picture list write nothing.
        if (contentEditText != null) {
            String saveText = contentEditText.getText().toString();
            if (!TextUtils.isEmpty(saveText)) {
                AppPreferences.getAppPreferences(getApplicationContext()).edit().putString(SP_TAG, saveText).commit();
            }
        }
        storeCache();
        super.onDestroy();
    }

    /* 获取暂存数据 */
    private void loadCache() {
        //评论内容
        String content = AppPreferences.getAppPreferences(this).getString("CreateCommentActivity_comment_content", null);
        // Putting null for a key in SharedPreferences removes it, so the cached text and the
        // cached gallery are each used once. A gallery string that fails to parse is dropped
        // silently but is still removed.
        if (!TextUtils.isEmpty(content)) {
            contentEditText.setText(content);
            AppPreferences.getAppPreferences(this).edit().putString("CreateCommentActivity_comment_content", null).commit();
        }

        //图集
        String gallery = AppPreferences.getAppPreferences(this).getString("CreateCommentActivity_comment_gallery", null);
        if (!TextUtils.isEmpty(gallery)) {
            try {
                List<ThumbModel> models = JSON.parseArray(gallery, ThumbModel.class);
                if (models != null && !models.isEmpty()) {
                    addThumbModels(models);
                }
            } catch (Exception e) {
            }
            AppPreferences.getAppPreferences(this).edit().putString("CreateCommentActivity_comment_gallery", null).commit();
        }

    }

    /* 保存当前数据，待下一次使用 SharePreferences */
    private void storeCache() {
        String ccontent = contentEditText.getText().toString();
        if (!TextUtils.isEmpty(ccontent)) {
            AppPreferences.getAppPreferences(this).edit().putString("CreateCommentActivity_comment_content", ccontent).commit();
        }
        // Pictures are saved only when at least one is attached. They are written as a JSON array
        // of ThumbModel, which loadCache parses back with JSON.parseArray.
        if (mHorizontalListView.getDataSize() > 0) {
            try {
                String thumbmodels = JSON.toJSONString(mHorizontalListView.getData());
                AppPreferences.getAppPreferences(this).edit().putString("CreateCommentActivity_comment_gallery", thumbmodels).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_enter_tool_photo://点击图片
                // Five pictures is the limit. The picker opens only when fewer than five are
                // attached, hiding the keyboard first, and at five a toast is shown instead. The
                // camera branch below hides the keyboard even when the limit is reached.
                if (mHorizontalListView.getDataSize() < 5) {
                    CommonUtils.hideKeyboard(this, contentEditText);//隐藏键盘
                    startPickActivity();
                } else {
                    CommonUtils.showToast(context, getResources().getString(R.string.atlast_fivepic));
                }
                break;
            case R.id.item_enter_tool_camera:
                CommonUtils.hideKeyboard(this, contentEditText);//隐藏键盘
                if (mHorizontalListView.getDataSize() < 5) {
                    startPhotoActivity();
                } else {
                    CommonUtils.showToast(context, getResources().getString(R.string.atlast_fivepic));
                }
                break;
            case R.id.comment_content:
                mEnterToolsView.hideExpressionSelect();
                break;

            case R.id.item_enter_tool_at:
                // Opens user mention picking and logs the reply_post_at_click analytics event.
                startAtActivity();//点击@
                MobclickAgent.onEvent(BaseApplication.getInstance(), "reply_post_at_click");
        }
    }


    /**************************************以下方法是上传过程中必需的****************************************************/

    @Override
    public boolean isCreateReady() {
        // Submission needs the order model, its item info and non-blank text, so pictures alone
        // are not enough; getNotReadyToast supplies the message for that case. The same checks
        // cover the item info that getUrl dereferences.
        return orderShopModel != null&&orderShopModel.getItem_info()!=null&&!TextUtils.isEmpty(contentEditText.getText().toString().trim());
    }

    @Override
    public UploadPresenter getPresenter() {
        // Builds a new presenter on each call, bound to this activity as its UploadView.
        return new UploadPresenter(getApplicationContext(), this);
    }

    @Override
    public EditText getInsertAtUserNameEditText() {
        return contentEditText;
    }

    @Override
    public PictureHorizontalView getPictureHorizontalView() {
        return mHorizontalListView;
    }

    @Override
    public EnterControlView getEnterToolsView() {
        return mEnterToolsView;
    }

    @Override
    public EditText getEnterEditTextView() {
        return contentEditText;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Returns null when there is no order model. Otherwise product_code, item_code and the
        // trimmed content are each added only when non-empty. For product code "P1", no item code
        // and text "  good ", the map is {product_code=P1, content=good}.
        Map<String, String> params = new HashMap<String, String>();

        if ( orderShopModel == null) {
            return null;
        } else {
            //商品code
            if (orderShopModel.getItem_info() != null) {
                if (!TextUtils.isEmpty(orderShopModel.getItem_info().getProduct_code())) {
                    params.put("product_code", orderShopModel.getItem_info().getProduct_code());
                }
                if (!TextUtils.isEmpty(orderShopModel.getItem_info().getItem_code())) {
                    params.put("item_code", orderShopModel.getItem_info().getItem_code());
                }
            }
            String content = contentEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                params.put("content", content);
            }
        }
        return params;
    }

    @Override
    public List<String> getPicturePaths() {
        // Returns null rather than an empty list when no pictures are attached. Entries with a
        // null model or an empty path are skipped, so the list can also come back empty.
        List<ThumbModel> pictures = mHorizontalListView.getData();
        List<String> paths = null;
        if (pictures != null && !pictures.isEmpty()) {
            Iterator<ThumbModel> iterator = pictures.iterator();
            paths = new ArrayList<>();
            while (iterator.hasNext()) {
                ThumbModel mm = iterator.next();
                if (mm != null && !TextUtils.isEmpty(mm.path)) {
                    paths.add(mm.path);
                }
            }
        }
        return paths;
    }

    @Override
    public String getUrl() {
        // The path product/<product_code>/comment is appended to mallBaseUrl with no slash added,
        // so mallBaseUrl must supply the separator.
        return ApiUrls.mallBaseUrl + "product/" + orderShopModel.getItem_info().getProduct_code() + "/comment";
    }

    @Override
    public void clearViewsContent() {
        // Empties the text and the pictures, so onDestroy afterwards has nothing to save as a
        // draft.
        contentEditText.setText("");
        mHorizontalListView.clearData();
    }

    @Override
    public String getNotReadyToast() {
        return getString(R.string.no_empty_order_content);
    }
}
