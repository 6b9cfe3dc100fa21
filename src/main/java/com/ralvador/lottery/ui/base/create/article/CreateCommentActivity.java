/*
 * Screen for writing a comment on an article, optionally as a reply to another comment, with up to
 * three pictures. Intent extras choose the article and the quoted comment. Unsent text and
 * pictures are saved to preferences in finish() and restored, then deleted, by the next setupView.
 * Sending goes through create(). Any pictures are first posted as a multipart request, and the
 * attachment list that comes back feeds a second POST, which creates the comment with their image
 * ids. On success the server's reply, with the attachments added, is returned to the caller as the
 * activity result, and the screen closes.
 */
package com.ralvador.lottery.ui.base.create.article;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.request.VolleyMultipartRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.entity.CommentEntity;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.ThumbModel;
import com.ralvador.lottery.ui.base.create.AbsCreateActivity;
import com.ralvador.lottery.ui.base.create.UploadPresenter;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.CreateThreadDialog;
import com.ralvador.lottery.view.EnterControlView;
import com.ralvador.lottery.view.PictureHorizontalView;
import com.facebook.common.internal.Files;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * getRequestParams and getPicturePaths serve both the view interface and the Volley requests built
 * in this class.
 */
public class CreateCommentActivity extends AbsCreateActivity implements View.OnClickListener, ArticleUploadView {
    /**
     * Input toolbar; setupView registers its at-mention tool, and the expression panels are
     * toggled through it.
     */
    private EnterControlView mEnterToolsView;
    /**id为文章的 ID*/
    long articleId;
    /**id为评论的 ID*/
    String commentId;

    /** 被回复人的名字 */
    String username;


    /**
     * Assigned first in getIntentValue, then looked up again in setupView; read for request
     * params, drafts and the readiness check.
     */
    private EditText contentEditText;

    /**
     * Holds ThumbModel entries; its size caps picks at three, and its data is uploaded and saved
     * as a draft.
     */
    private PictureHorizontalView mPicturesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupView() {
        setContentView(R.layout.activity_create_comment);

        // With no valid article id the screen closes before any view is wired. finish() can still
        // save a text draft, because getIntentValue has already looked up the editor.
        if(!getIntentValue()) {
            finish();
            return;
        }
        mEnterToolsView = (EnterControlView) findViewById(R.id.tools);
        mPicturesView = (PictureHorizontalView) findViewById(R.id.horizontalListView);
        // addAtToolType returns the at-mention tool's view; its clicks are routed to onClick.
        mEnterToolsView.addAtToolType().setOnClickListener(this);

        CommonUtils.setupSoftInput(this);

        contentEditText = (EditText) findViewById(R.id.comment_content);

        contentEditText.setOnClickListener(this);
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        contentEditText.requestFocus();
        contentEditText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mEnterToolsView.showExpressionSelectView(false);
                mEnterToolsView.showExpressionImageView(true);
                // Returning false leaves the long click unconsumed, so the editor's own long-press
                // handling still runs after the expression panels are switched.
                return false;
            }
        });

        String savedContent = AppPreferences.getAppPreferences(getApplicationContext())
                .getString("CreateCommentActivity_comment","");
        // A text draft from finish() is restored only once: the key is removed right after, so a
        // later open starts empty unless finish() saves again.
        if(!TextUtils.isEmpty(savedContent)) {
            contentEditText.setText(savedContent);
            AppPreferences.getAppPreferences(getApplicationContext()).edit().remove("CreateCommentActivity_comment").commit();
        }

        String savedGallery = AppPreferences.getAppPreferences(this).getString("CreateCommentActivity_comment_gallery",null);
        // The picture draft is a JSON array of ThumbModel. A parse failure is only logged, and the
        // key is removed either way, so a bad value is not read again.
        if(!TextUtils.isEmpty(savedGallery)) {
            try {
                List<ThumbModel> models = JSON.parseObject(savedGallery, new TypeReference<List<ThumbModel>>(){}.getType());
                if(models!=null && !models.isEmpty()) {
                    addThumbModels(models);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppPreferences.getAppPreferences(this).edit().remove("CreateCommentActivity_comment_gallery").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen closes the expression picker and puts the caret back in the
        // editor.
        mEnterToolsView.showExpressionSelectView(false);
        contentEditText.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the screen stops being visible.
        CommonUtils.hideKeyboard(this, contentEditText);
    }

    /**
     * Sends only when isCreateReady allows it. With pictures, sending is a two-step chain:
     * uploadPicture, whose success calls createComment with the returned attachments. Without
     * pictures, createComment runs directly.
     */
    @Override
    public void create() {
        if(isCreateReady()) {

            // A dialog left from an earlier attempt is closed before the reference is replaced.
            if(mDialog !=null && mDialog.isShowing()) {
                mDialog.cancel();
            }
            mDialog = new CreateThreadDialog(this, new CreateThreadDialog.DialogListener(){

                @Override
                public void onCancel(View v) {
                    cancelRequest();
                }

            });
            mDialog.show();
            if (mDialog != null) {
                mDialog.setContent(getResources().getString(R.string.sending));
                mDialog.showProgress(true);
            }

            /** 若有图片，先将图片上传 */
            List<String> imagePaths = getPicturePaths();
            // getPicturePaths returns null when there are no pictures, and an empty list when
            // every entry lacks a path; both cases go straight to createComment.
            if(imagePaths!=null && !imagePaths.isEmpty()) {
                uploadPicture(imagePaths);
            } else {
                createComment();
            }
        } else {
            if(!TextUtils.isEmpty(getNotReadyToast())) {
                CommonUtils.showToast(context, getNotReadyToast());
            }
        }
    }

    private void uploadPicture(final List<String> imagePaths) {
        // Multipart POST to the same endpoint getUrl returns. It is queued on the application's
        // request queue rather than through the inherited addRequest.
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl+"/v2/up_image", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // response.data is decoded with the platform default charset.
                String result = new String(response.data);
                LogUtil.logError("VolleyMultipartRequest:", result);
                List<AttachmentEntity> imageResult=null ;
                try {
                    // The reply must be a JSON array of AttachmentEntity; a parse error leaves
                    // imageResult null.
                    imageResult= JSON.parseArray(result, AttachmentEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a non-empty attachment list moves on to creating the comment. A null or
                // empty list ends the send with an upload-failure toast, and no comment is posted.
                if(imageResult!=null && !imageResult.isEmpty()) {
                    createComment(imageResult);
                } else {
                    if(mDialog !=null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.error_upload_picture));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                // The server's message is shown when parseError yields one with text; otherwise
                // the generic publish-failure string is shown.
                String errorInfo = null;
                if(errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                    errorInfo = errorEntity.getMessage();
                }
                if(mDialog !=null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                errorInfo = errorInfo == null ? getString(R.string.publish_comment_failure) : errorInfo;
                CommonUtils.showToast(getApplicationContext(), errorInfo);
            }
        }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                // LinkedHashMap keeps the parts in picture order.
                Map<String, DataPart> iconParams = new LinkedHashMap<>();
                // index++ runs while the part name is built, before the file is read. An
                // unreadable file is skipped but still uses up a number: with three paths and the
                // second unreadable, the parts are p1 and p3.
                int index = 1;
                for(String path : imagePaths) {
                    try {
                        String imageExtension = CommonUtils.getFileExtension(path);
                        // With no extension the part is sent as jpg. If getFileExtension gives png
                        // for the second picture, that part is named p2.png with type image/png.
                        if(TextUtils.isEmpty(imageExtension)) {
                            imageExtension = "jpg";
                        }
                        iconParams.put("p"+index, new DataPart("p" + (index++) + "." + imageExtension, Files.toByteArray(new File(path)), "image/"+imageExtension));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return iconParams;
            }
        };

        // Uses the same CommonUtils.getRequestHeaders headers as the comment request.
        Map<String, String> header = CommonUtils.getRequestHeaders(context);
        request.setHeaders(header);

        BaseApplication.getInstance().addToRequestQueue(request);
    }

    private void createComment() {
        createComment(null);
    }

    /**
     * Posts the comment for articleId. attachments holds the images already uploaded by
     * uploadPicture, or null when there are none.
     */
    private void createComment(final List<AttachmentEntity> attachments) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,ApiUrls.lotteryBaseUrl+"/articles/create_comment/" + articleId,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(mDialog !=null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                // An empty body counts as failure even though the request itself succeeded.
                if (TextUtils.isEmpty(response)){
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.publish_comment_failure));
                }else{
                    // With images, the reply is parsed as a CommentEntity, given the attachment
                    // list and count, and re-serialized, so the returned result includes the
                    // pictures. Two images give attachments_total 2. If parsing fails, the raw
                    // reply is passed on unchanged.
                    if (attachments!=null && !attachments.isEmpty()){
                        CommentEntity entity=null;
                        try {
                            entity= JSON.parseObject(response, CommentEntity.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (entity!=null) {
                            entity.setAttachments(attachments);
                            entity.setAttachments_total(attachments.size());
                            try {
                                response=JSON.toJSONString(entity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Intent intent = new Intent();
                    // getExtraResponse may turn the reply into a Parcelable; if it returns null,
                    // the caller receives the JSON string under the same CREATE_RESPONSE key.
                    Parcelable parcelable = getExtraResponse(response);
                    if(parcelable != null) {
                        intent.putExtra("CREATE_RESPONSE", parcelable);
                    } else {
                        intent.putExtra("CREATE_RESPONSE", response);
                    }
                    setResult(RESULT_CODE_CREATE_SUCCESS, intent);
                    // Clearing before finish() means no text draft is written, since finish()
                    // saves only non-empty text.
                    clearViewsContent();
                    finish();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("VolleyMultipartRequest:", error);
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                String errorInfo = null;
                if(errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                    errorInfo = errorEntity.getMessage();
                }
                if(mDialog !=null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                errorInfo = errorInfo == null ? getString(R.string.publish_comment_failure) : errorInfo;
                CommonUtils.showToast(getApplicationContext(), errorInfo);

            }
        });
        // The base fields are id, quote_id and content; a null map is replaced so that image ids
        // can still be added.
        Map<String, String> params = getRequestParams();
        if(params == null) {
            params = new HashMap<String, String>();
        }
        if (attachments!=null&& !attachments.isEmpty()) {
            // Each image id is followed by a comma, so ids 12 and 34 give "12,34,". Null entries
            // are skipped, and image_id is left out if nothing was appended.
            StringBuilder images=new StringBuilder();
            for (AttachmentEntity entity:attachments){
                if (entity!=null)
                images.append(entity.image_id+",");
            }
            if (!TextUtils.isEmpty(images.toString())){
                params.put("image_id",images.toString());
            }

        }

        stringRequest.setParams(params);
        Map<String, String> headers = CommonUtils.getRequestHeaders(getApplicationContext());
        stringRequest.setHeaders(headers);

        // Unlike the picture upload, this request goes through the inherited addRequest.
        addRequest(stringRequest);

    }

    /**
     * Maximum pictures per comment; onClick enforces the same limit of three with its own literal.
     */
    @Override
    public int getUploadPictureLimit() {
        return 3;
    }

    /**
     * Reads the extras and prepares the editor. Returns false only when NEWS_ID_KEY is absent or
     * 0; in that case username and commentId stay unset.
     */
    public boolean getIntentValue(){
        boolean flag=true;
        // The editor is looked up here because setupView calls this method before its own lookup,
        // and the hint is set below.
        contentEditText = (EditText) findViewById(R.id.comment_content);
        articleId = getIntent().getLongExtra("NEWS_ID_KEY",0);
        if(articleId == 0){
            CommonUtils.showToast(context, getResources().getString(R.string.news_inexistence));
            flag=false;
        }else {
            // A non-empty reviewName marks a reply: the hint becomes the reply string, then the
            // name, then the discuss string.
            if(null != getIntent().getStringExtra("reviewName") && !getIntent().getStringExtra("reviewName").equals("")){
                username = getIntent().getStringExtra("reviewName");
                contentEditText.setHint(getResources().getString(R.string.reply) + username + getResources().getString(R.string.discuss));
            }else {
                contentEditText.setHint(getResources().getString(R.string.hint_create_comment));
            }

            // Without a non-empty reviewId, the quote_id sent is "0".
            if(null != getIntent().getStringExtra("reviewId") && !getIntent().getStringExtra("reviewId").equals("")){
                commentId = getIntent().getStringExtra("reviewId");
            }else {
                commentId = "0";
            }
        }
        return flag;
    }
    /**
     * Besides closing, saves the unsent text and pictures as drafts for the next setupView.
     */
    @Override
    public void finish() {
        CommonUtils.hideKeyboard(this, contentEditText);
        super.finish();
        // Called after super.finish(): no enter animation, and the closing screen exits with
        // activity_down.
        overridePendingTransition(0, R.anim.activity_down);
        if(contentEditText!=null) {
            String editContent = contentEditText.getText().toString();
            if (!TextUtils.isEmpty(editContent)) {
                AppPreferences.getAppPreferences(getApplicationContext()).edit().putString(
                        "CreateCommentActivity_comment", editContent).commit();
            }
            if (mPicturesView != null && mPicturesView.getDataSize() > 0) {
                // List.remove(null) drops the first null entry, if there is one, before the list
                // is serialized.
                mPicturesView.getData().remove(null);
                String data = null;
                try {
                    data = JSON.toJSONString(mPicturesView.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppPreferences.getAppPreferences(this).edit().putString("CreateCommentActivity_comment_gallery", data).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles taps on the editor and the toolbar tools. The camera and album tools open only while
     * fewer than three pictures are attached: with two attached a pick is allowed, and with three
     * a toast is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_content:
                mEnterToolsView.hideExpressionSelect();
                break;

            case R.id.item_enter_tool_at:
                startAtActivity();
                break;

            case R.id.item_enter_tool_camera:
                if (mPicturesView.getDataSize() < 3) {
                    startPhotoActivity();
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "new_post_takepicture_click");
                } else {
                    CommonUtils.showToast(context, getResources().getString(R.string.atlast_threepic));
                }
                break;

            case R.id.item_enter_tool_photo:
                if (mPicturesView.getDataSize() < 3) {
                    // Only the album path hides the keyboard first; each opened picker also logs
                    // an analytics event.
                    CommonUtils.hideKeyboard(this, contentEditText);
                    startPickActivity();
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "new_post_album_click");
                } else {
                    CommonUtils.showToast(context, getResources().getString(R.string.atlast_threepic));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Ready when the trimmed text is non-empty or at least one picture is attached; a null picture
     * strip also counts as ready. Whitespace-only text with no pictures is not ready.
     */
    @Override
    public boolean isCreateReady() {
        return !TextUtils.isEmpty(contentEditText.getText().toString().trim() ) || mPicturesView == null || mPicturesView.getDataSize() >=1;
    }

    /**
     * Each call builds a new presenter bound to this activity as its view.
     */
    @Override
    public UploadPresenter getPresenter() {
        return new ArticleUploadPresenter(getApplicationContext(), this);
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

    @Override
    public EditText getEnterEditTextView() {
        return contentEditText;
    }

    /**
     * Also the base form fields of createComment; content is trimmed, so "  hi " is sent as "hi".
     */
    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(articleId));
        params.put("quote_id", commentId);
        params.put("content", contentEditText.getText().toString().trim());
        return params;
    }

    /**
     * Keeps the strip's order and skips null models and models with empty paths.
     */
    @Override
    public List<String> getPicturePaths() {
        if(mPicturesView == null) {
            return null;
        }

        List<ThumbModel> models = mPicturesView.getData();
        if(models == null || models.isEmpty()) {
            return null;
        }

        List<String> paths = new ArrayList<>();
        for(ThumbModel model : models) {
            if(model!=null && !TextUtils.isEmpty(model.path)) {
                paths.add(model.path);
            }
        }

        return paths;
    }

    /**
     * Same endpoint that uploadPicture posts to.
     */
    @Override
    public String getUrl() {
        return ApiUrls.lotteryBaseUrl+"/v2/up_image";
    }

    /**
     * Called after a successful post so that finish() finds nothing to save.
     */
    @Override
    public void clearViewsContent() {
        contentEditText.setText("");
        if(mPicturesView != null) {
            mPicturesView.clearData();
        }
    }

    /**
     * Shown by create() when isCreateReady is false.
     */
    @Override
    public String getNotReadyToast() {
        return getResources().getString(R.string.chat_send_message_empty);
    }

}
