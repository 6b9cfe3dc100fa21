/*
 * Builds a reply composer for one mall product review. It reads the product code and quote id from
 * the launching intent and lets the user type text and attach pictures from the camera or gallery,
 * with a limit of six. The base create activity calls back into it for readiness, request
 * parameters, picture paths and the upload URL. Unsent drafts outlast the screen: onDestroy saves
 * the text under "thread_comment" and, through storeCache, saves the text and the picture list as
 * JSON under class-named keys. setupView reads each of those keys back on the next open and then
 * clears it.
 */
package com.ralvador.lottery.ui.mall;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.ThumbModel;
import com.ralvador.lottery.ui.base.create.AbsCreateActivity;
import com.ralvador.lottery.ui.base.create.UploadPresenter;
import com.ralvador.lottery.ui.base.create.thread.ICreateThreadUI;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.view.EnterControlView;
import com.ralvador.lottery.view.PictureHorizontalView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ManagerCreateCommentActivity extends AbsCreateActivity<UploadPresenter> implements View.OnClickListener, ICreateThreadUI {

    private EditText contentEditText;
    String product_id;
    String username;
    private EnterControlView mEnterToolsView;
    private PictureHorizontalView mPicturesView;
    private String mQuoteId;

    @Override
    public void setupView() {

        setContentView(R.layout.activity_create_mall_comment);
        // getIntentValue returns false when quote_id is missing, and the screen then closes before
        // any view below is set up.
        if (!getIntentValue()) {
            finish();
        } else {
            contentEditText = (EditText) findViewById(R.id.comment_content);
            contentEditText.setFocusable(true);
            contentEditText.setFocusableInTouchMode(true);
            contentEditText.requestFocus();
            contentEditText.setOnClickListener(this);
            // This is the draft that onDestroy saved. It is removed right after being restored, so
            // it fills the box on one reopen only. The cursor is placed at the end of the text.
            String content = AppPreferences.getAppPreferences(getApplicationContext()).getString("thread_comment", "");
            if (!TextUtils.isEmpty(content)) {
                contentEditText.setText(content);
                contentEditText.setSelection(content.length());
                AppPreferences.getAppPreferences(getApplicationContext()).edit().remove("thread_comment").commit();
            }
            mEnterToolsView = (EnterControlView) findViewById(R.id.tools);
            mEnterToolsView.addAtToolType().setOnClickListener(this);
            mEnterToolsView.addPhotoToolType().setOnClickListener(this);
            mEnterToolsView.addCameraToolType().setOnClickListener(this);

            mPicturesView = (PictureHorizontalView) findViewById(R.id.horizontalListView);

            // loadCache runs after the restore above, so its class-named text, when present,
            // replaces the text just set. onDestroy writes the same text to both keys.
            loadCache();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the expression picker when the screen comes back, for example from the camera or
        // gallery screen.
        mEnterToolsView.showExpressionSelectView(false);

        contentEditText.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard once the screen is no longer visible.
        CommonUtils.hideKeyboard(this, contentEditText);
    }

    /**
     * quote_id is the only required extra: when it is empty, a toast is shown and false is
     * returned. product_id is not checked here; isCreateReady checks it later. The hint becomes
     * the reply string plus the reviewer name plus the discuss string, or the generic prompt when
     * there is no name.
     */
    public boolean getIntentValue() {


        // The box is looked up here because setHint below needs it before setupView assigns it.
        contentEditText = (EditText) findViewById(R.id.comment_content);

        product_id = getIntent().getStringExtra("PRODUCT_CODE");
        mQuoteId = getIntent().getStringExtra("quote_id");

        boolean result = true;
        if (TextUtils.isEmpty(mQuoteId)) {
            CommonUtils.showToast(context, getResources().getString(R.string.news_inexistence));
            result = false;
        } else {
            String reviewName = getIntent().getStringExtra("reviewName");
            if (!TextUtils.isEmpty(reviewName)) {
                username = getIntent().getStringExtra("reviewName");
                contentEditText.setHint(getResources().getString(R.string.reply) + username + getResources().getString(R.string.discuss));
            } else {
                contentEditText.setHint(getResources().getString(R.string.write_something));
            }
            result = true;
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that every close, including the early close in setupView,
        // uses the slide-down exit animation.
        overridePendingTransition(0, R.anim.activity_down);
    }

    @Override
    protected void onDestroy() {
        // A non-empty draft is saved here and restored by setupView; storeCache then saves the
        // same text again under its own key.
        if (contentEditText != null) {
            String content = contentEditText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                AppPreferences.getAppPreferences(getApplicationContext()).edit().putString("thread_comment", content).commit();
            }
        }
        storeCache();
        super.onDestroy();
    }


    /**
     * Each cache key is cleared after it is read, by writing null, so a draft is restored once.
     * For the gallery, an empty list or JSON that fastjson cannot parse adds no pictures, but the
     * key is still cleared.
     */
    private void loadCache() {

        String content = AppPreferences.getAppPreferences(this).getString("ManagerCreateCommentActivity_content", null);
        if (!TextUtils.isEmpty(content)) {
            contentEditText.setText(content);
            AppPreferences.getAppPreferences(this).edit().putString("ManagerCreateCommentActivity_content", null).commit();
        }
        String thumbModelsJson = AppPreferences.getAppPreferences(this).getString("ManagerCreateCommentActivity_gallery", null);
        if (!TextUtils.isEmpty(thumbModelsJson)) {
            try {
                List<ThumbModel> cacheThumbModels = JSON.parseObject(thumbModelsJson, new TypeReference<List<ThumbModel>>() {
                }.getType());
                if (null != cacheThumbModels && !cacheThumbModels.isEmpty()) {
                    addThumbModels(cacheThumbModels);
                }
            } catch (Exception e) {
                // an unreadable cache is dropped below
            }
            AppPreferences.getAppPreferences(this).edit().putString("ManagerCreateCommentActivity_gallery", null).commit();
        }
    }

    /**
     * Empty text and an empty picture list are not written. The keys were already cleared by
     * loadCache, so no older draft comes back.
     */
    private void storeCache() {

        String content = contentEditText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            AppPreferences.getAppPreferences(this).edit().putString("ManagerCreateCommentActivity_content", content).commit();
        }
        if (mPicturesView != null && mPicturesView.getDataSize() > 0) {
            try {
                // fastjson serialises the picture models. If that fails, the error is printed and
                // only the text is kept.
                String thumbModelsJson = JSON.toJSONString(mPicturesView.getData());
                AppPreferences.getAppPreferences(this).edit().putString("ManagerCreateCommentActivity_gallery", thumbModelsJson).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onClick(View view) {
        // The tools are routed by view id. A tap on the text box closes the expression panel; the
        // @ tool opens the user picker and records an analytics event.
        switch (view.getId()) {

            case R.id.comment_content:
                mEnterToolsView.hideExpressionSelect();
                break;
            case R.id.item_enter_tool_at:
                startAtActivity();
                MobclickAgent.onEvent(BaseApplication.getInstance(), "reply_post_at_click");
                break;
            case R.id.item_enter_tool_camera:
                CommonUtils.hideKeyboard(this, contentEditText);
                // The limit counts pictures already attached: with 5 attached, 5 < 6 opens the
                // camera; with 6, only the toast is shown. The keyboard is hidden in both cases
                // here, but for the gallery only when the picker opens.
                if (mPicturesView.getDataSize() < 6) {
                    startPhotoActivity();
                } else {
                    CommonUtils.showToast(context, getResources().getString(R.string.atlast_fivepic));
                }
                break;
            case R.id.item_enter_tool_photo:
                if (mPicturesView.getDataSize() < 6) {
                    CommonUtils.hideKeyboard(this, contentEditText);
                    startPickActivity();
                } else {
                    CommonUtils.showToast(context, getResources().getString(R.string.atlast_fivepic));
                }
                break;
            default:
                break;

        }

    }

    @Override
    public boolean isCreateReady() {
        // Pictures alone do not make a reply ready. Both the product code and trimmed text must be
        // non-empty; otherwise getNotReadyToast supplies the message.
        return !TextUtils.isEmpty(product_id) && !TextUtils.isEmpty(contentEditText.getText().toString().trim());
    }

    @Override
    public UploadPresenter getPresenter() {
        // Each call builds a new presenter, bound to the application context and to this screen as
        // its UI.
        return new UploadPresenter(getApplicationContext(), this);
    }

    @Override
    public EditText getInsertAtUserNameEditText() {
        return contentEditText;
    }

    @Override
    public PictureHorizontalView getPictureHorizontalView() {
        return mPicturesView;
    }

    @Override
    public EnterControlView getEnterToolsView() {
        return mEnterToolsView;
    }

    /**
     * Returns the same box as getInsertAtUserNameEditText, so @-names and typed text end up in one
     * field.
     */
    @Override
    public EditText getEnterEditTextView() {
        return contentEditText;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // quote_id is always sent, and setupView has already ensured it is not empty. Content is
        // sent trimmed and only when not blank. The product code goes in the URL, not in the
        // parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("quote_id", mQuoteId);
        String contentText = contentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(contentText)) {
            params.put("content", contentText);
        }
        return params;
    }

    @Override
    public List<String> getPicturePaths() {
        // Returns null, not an empty list, when there are no pictures. Null models and models with
        // an empty path are skipped.
        List<String> pics = null;
        List<ThumbModel> thumbModels = mPicturesView.getData();
        if (null == thumbModels || thumbModels.isEmpty()) {
            return pics;
        }
        Iterator<ThumbModel> iterator = thumbModels.iterator();
        pics = new ArrayList<String>();
        while (iterator.hasNext()) {
            ThumbModel thumbModel = iterator.next();
            if (null != thumbModel && !TextUtils.isEmpty(thumbModel.path)) {
                pics.add(thumbModel.path);
            }
        }
        return pics;
    }

    @Override
    public String getUrl() {
        // For product_id "A1", the result is mallBaseUrl followed by "product/A1/reply".
        return ApiUrls.mallBaseUrl + "product/" + product_id + "/reply";
    }

    @Override
    public void clearViewsContent() {
        // After this clears the text and the pictures, storeCache in onDestroy has nothing to
        // save.
        contentEditText.setText("");
        mPicturesView.clearData();
    }

    @Override
    public String getNotReadyToast() {
        return getString(R.string.no_empty_content_order_manager);
    }
}
