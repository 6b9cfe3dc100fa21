/*
 * Lets the user write a rich-text reply to the post whose id arrives in the "id" extra, and keeps
 * an unsent draft in app preferences between sessions. setupView checks the intent through
 * getIntentValue, which shows a progress dialog when a draft exists and, 200 ms later, calls
 * loadCache to restore the draft or set a hint. onDestroy calls storeCache, which writes the
 * editor blocks back as a JSON list of ThumbModel. The overridden base-class hooks supply
 * readiness, the request URL, parameters and picture paths, and clearViewsContent empties both the
 * editor and the stored draft.
 */
package com.ralvador.lottery.ui.base.create.thread.comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.FriendsChooseActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.ThumbModel;
import com.ralvador.lottery.model.VideoModel;
import com.ralvador.lottery.ui.base.create.AbsCreateActivityRichText;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EnterControlView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.RichTextEditorView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateThreadCommentActivity extends AbsCreateActivityRichText<CreateThreadCommentPresenter> implements View.OnClickListener, CreateThreadCommentView {

    /**
     * Preferences key for the JSON draft, shared by loadCache, storeCache and clearCache.
     */
    private static final String SP_CONTENT = "create_thread_comment_content";

    private RichTextEditorView mRichEditorView;

    private View mBattleView;

    private EnterControlView mEnterToolsView;

    /**
     * Required; an empty value makes getIntentValue return false, which closes the screen, and
     * otherwise it ends the reply URL built in getUrl.
     */
    private String mCommentId;//Post id

    /**
     * Optional "type" extra, placed between the base URL and "create_reply/" in getUrl; it stays
     * unset when the extra is absent.
     */
    private String mType;

    /**
     * Shown while a stored draft is being restored, and closed through dismiss().
     */
    private ProgressDialog dialog;

    @Override
    public void setupView() {
        setContentView(R.layout.activity_create_rich_comment);
        // The dialog must exist before getIntentValue runs, because that method calls
        // dialog.isShowing().
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
        }

        // getIntentValue also binds mRichEditorView, so the listener below relies on it having
        // returned true.
        if (!getIntentValue()) {
            this.finish();
        } else {
            mEnterToolsView = (EnterControlView) findViewById(R.id.tools);
            // Photo, camera and @ clicks are all routed to onClick; the battle tool is added but
            // hidden at once.
            mEnterToolsView.addPhotoToolType().setOnClickListener(this);
            mEnterToolsView.addCameraToolType().setOnClickListener(this);
            mEnterToolsView.addAtToolType().setOnClickListener(this);
            mBattleView = mEnterToolsView.addBattleToolType();
            mBattleView.setVisibility(View.GONE);

            // A tap closes the expression panel, and a long press shows the expression icon while
            // still closing the panel.
            getRichTextEditorView().setOnRichTextClickListener(new RichTextEditorView.OnRichTextClickListener() {
                @Override
                public void onEditClickListener() {
                    getEnterToolsView().showExpressionSelectView(false);

                }

                @Override
                public void onEditLongClickListener() {
                    getEnterToolsView().showExpressionImageView(true);
                    getEnterToolsView().showExpressionSelectView(false);

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts with the expression panel closed and focus in the
        // current text block.
        mEnterToolsView.showExpressionSelectView(false);
        mTitleView.setTitle(getResources().getString(R.string.comment_on));
        getRichTextEditorView().getCurrentEditText().requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard once the screen is no longer visible.
        CommonUtils.hideKeyboard(this, getRichTextEditorView().getCurrentEditText());
    }

    /**
     * Returns false only when the "id" extra is empty; in every other case it schedules loadCache
     * and returns true.
     */
    public boolean getIntentValue() {
        mRichEditorView = (RichTextEditorView) findViewById(R.id.view_rich_editor);
        mRichEditorView.setOnClickListener(this);
        mCommentId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(mCommentId)) {//无效数据
            CommonUtils.showToast(context, getResources().getString(R.string.news_inexistence));
            return false;
        }

        if (getIntent().hasExtra("type")) {
            mType = getIntent().getStringExtra("type");
        }

        // The dialog is only shown when a non-empty draft is stored, and loadCache or
        // addViewByCache later closes it through dismiss().
        if (!TextUtils.isEmpty(AppPreferences.getAppPreferences(this).getString(SP_CONTENT, null)) && !dialog.isShowing()) {
            dialog.show();
        }

        // The Handler is tied to the current thread's looper, so loadCache runs on that thread 200
        // ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCache();
            }
        }, 200);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with the slide-down animation.
        overridePendingTransition(0, R.anim.activity_down);
    }

    @Override
    protected void onDestroy() {
        // Saves before super.onDestroy() so that the editor content is read while it is still
        // present.
        storeCache();
        super.onDestroy();
    }

    /**
     * Restores a stored draft when one exists; otherwise it sets a hint built from the reply and
     * discuss strings around the "refUserName" extra, or the generic comment hint, and closes the
     * dialog.
     */
    private void loadCache() {
        String dataStr = AppPreferences.getAppPreferences(this).getString(SP_CONTENT, null);
        if (!TextUtils.isEmpty(dataStr)) {
            addViewByCache(dataStr);
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("refUserName"))) {
                String refUserName = getIntent().getStringExtra("refUserName");
                mRichEditorView.setHint(getResources().getString(R.string.reply) + refUserName + getResources().getString(R.string.discuss));
            } else {
                mRichEditorView.setHint(getString(R.string.hint_create_thread_comment));
            }
            dismiss();
        }
    }

    /**
     * Parse errors are swallowed and leave list null, so a corrupt draft restores nothing.
     */
    private void addViewByCache(String dataStr) {
        List<ThumbModel> list = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                Type type = new TypeReference<List<ThumbModel>>() {
                }.getType();
                list = (List<ThumbModel>) JSON.parseObject(dataStr, type);
            } catch (Exception e) {
            }
        }

        if (list == null || list.size() == 0) {
            return;
        }

        // Walks the list from last to first, so the editor's insert-for-cache calls receive blocks
        // in reverse order. Text blocks are inserted as text, blocks with a path become a video
        // thumbnail decoded from that path or an image, and blocks with neither are skipped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(list.get(i).content)) {
                getRichTextEditorView().insertEditText4Cache(list.get(i).content);
            } else if (list.get(i).path != null) {
                if (list.get(i).isVideo) {
                    Bitmap bm = CommonUtils.getBitmapFromPath(list.get(i).path);
                    getRichTextEditorView().insertVideoImage4Cache(list.get(i), bm);
                } else {
                    getRichTextEditorView().insertImage4Cache(list.get(i));
                }
            }
        }

        // Once every block is restored, removeViewAt() is called on the editor and the dialog is
        // closed.
        getRichTextEditorView().removeViewAt();
        dismiss();

    }

    /**
     * When the editor yields exactly one block and the current text block is blank, the draft is
     * deleted, so an untouched editor leaves no stored draft. If JSON serialization throws, a null
     * string is stored under the key.
     */
    private void storeCache() {
        List<ThumbModel> list = getRichTextEditorView().saveDataStrForCache();
        if (list != null && list.size() > 0) {
            if (list.size() == 1 && TextUtils.isEmpty(getRichTextEditorView().getCurrentEditText().getText().toString().trim())) {
                AppPreferences.getAppPreferences(this).edit().remove(SP_CONTENT).commit();
            } else {
                String dataStr = null;
                try {
                    dataStr = JSON.toJSONString(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppPreferences.getAppPreferences(this).edit().putString(SP_CONTENT, dataStr).commit();
            }
        } else {
            AppPreferences.getAppPreferences(this).edit().remove(SP_CONTENT).commit();
        }
    }

    /**
     * The picture tools are capped by getPicDataSize() < 6, so with six pictures already added a
     * toast is shown instead, and a video can only be added while isOneVideo() returns true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_enter_tool_battle:
                if (mRichEditorView.getPicDataSize() < 6) {
                    startBattleActivity();
                } else {
                    CommonUtils.showToast(context, getResources().getString(R.string.atlast_sixpic));
                }
                break;

            case R.id.item_enter_tool_video:
                if(getRichTextEditorView().isOneVideo()){
                    startVideoActivity();
                }else {
                    CommonUtils.showToast(CreateThreadCommentActivity.this,getResources().getString(R.string.toast_upload_video_count));
                }
                break;
            case R.id.item_enter_tool_camera:
                if (mRichEditorView.getPicDataSize() < 6) {
                    startPhotoActivity();
                } else {
                    CommonUtils.showToast(context,getResources().getString(R.string.atlast_sixpic));
                }
                break;

            case R.id.item_enter_tool_photo:
                if (mRichEditorView.getPicDataSize() < 6) {
                    startPickActivity();
                } else {
                    CommonUtils.showToast(context,getResources().getString(R.string.atlast_sixpic));
                }
                break;

            case R.id.item_enter_tool_at:
                Intent intent = new Intent(context, FriendsChooseActivity.class);
                // Opens the friend chooser with request code 100 and logs the analytics event for
                // the @ click.
                startActivityForResult(intent, 100);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "reply_post_at_click");
                break;

            case R.id.comment_content:
                mEnterToolsView.hideExpressionSelect();
                break;

            default:
                break;
        }
    }

    /**
     * Ready only when the editor's serialized content is non-empty; getNotReadyToast gives the
     * message for the other case.
     */
    @Override
    public boolean isCreateReady() {
        String dataStr = mRichEditorView.getDataStr();
        if (TextUtils.isEmpty(dataStr)) {

            return false;
        }
        return true;
    }

    @Override
    public CreateThreadCommentPresenter getPresenter() {
        // Builds a new presenter on each call, using the application context.
        return new CreateThreadCommentPresenter(getApplicationContext(),this);
    }

    @Override
    public EditText getInsertAtUserNameEditText() {
        return mRichEditorView.getCurrentEditText();
    }

    @Override
    public EnterControlView getEnterToolsView() {
        return mEnterToolsView;
    }

    /**
     * Returns null when there are no pictures, but an empty list when every picture model lacks a
     * path.
     */
    @Override
    public List<String> getPicturePaths() {
        List<ThumbModel> picDatas = mRichEditorView.getPicData();
        if (picDatas != null && !picDatas.isEmpty()) {
            List<String> paths = new ArrayList<>();
            for (ThumbModel model : picDatas) {
                if (model != null && !TextUtils.isEmpty(model.path)) {
                    paths.add(model.path);
                }
            }
            return paths;
        }
        return null;
    }

    /**
     * Returns null when there is no content; otherwise "content" holds the editor string, and
     * "videos" is added only when a cached video yields a model.
     */
    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = null;
        String desString = mRichEditorView.getDataStr();
        if (TextUtils.isEmpty(desString)) {
            return null;
        } else {
            params = new HashMap<>();
            params.put("content", desString);
            List<VideoModel> videoModelList = getVideoModel(mRichEditorView.getVideoCache());
            if (videoModelList!= null && videoModelList.size() > 0) {
                try {
                    params.put("videos", JSON.toJSONString(videoModelList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * Wraps the one cached video in a one-element list, copying its size, dimensions, duration,
     * URL and MIME type; it returns an empty list when the cache is null or is not a video.
     */
    private List<VideoModel> getVideoModel(ThumbModel video) {
        List<VideoModel> models = new ArrayList<VideoModel>();
        if (video != null && video.isVideo) {
            VideoModel model = new VideoModel();
            model.id = "{{v1}}";
            model.width = video.videoWidth;
            model.height = video.videoHeight;
            model.length = video.duration;
            model.size = video.videoSize;
            model.url = video.videoUrl;
            model.mime = video.videoType;
            models.add(model);
        }
        return models;
    }

    @Override
    public String getUrl() {
        // For example, with mType "bbs/" and id "42" the result is lotteryBaseUrl +
        // "bbs/create_reply/42".
        return ApiUrls.lotteryBaseUrl + mType + "create_reply/" + mCommentId;
    }

    @Override
    public void clearViewsContent() {
        mRichEditorView.clearData();
        clearCache();
    }

    @Override
    public String getNotReadyToast() {
        return getString(R.string.no_reply_empty_content);
    }

    @Override
    public RichTextEditorView getRichTextEditorView() {
        return mRichEditorView;
    }

    /**
     * Does nothing when the dialog is missing or already hidden.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void clearCache() {
        AppPreferences.getAppPreferences(this).edit().remove(SP_CONTENT).commit();
    }

}
