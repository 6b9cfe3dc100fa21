/*
 * Lets the user write a comment, or a reply to another comment, on an external item and posts it
 * to the lottery server. The caller builds the launch intent with getIntent. getIntentValue reads
 * the item id, reply target and type from it, and setupView restores any saved draft. Tapping the
 * title bar's right button checks the text, shows a progress dialog and calls request. The draft
 * lives in app preferences under one key: onDestroy writes the remaining text and setupView reads
 * it back and deletes it, so a successful post, which empties the field, leaves no draft behind.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.library.ui.view.LRTTitleView;
import com.ralvador.library.ui.view.TTTTitleView;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.MatchStatus;
import com.ralvador.lottery.entity.CommentEntity;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.ProgressDialog;

import java.util.HashMap;

public class CreateExternalCommentActivity extends BaseNewActivity {

    private TTTTitleView mTTTTitleView;
    private ProgressDialog progressDialog;
    private String articleId;
    private String commentId;
    private String username;
    private String externalType;

    /**
     * Packs the four values under the extra keys that getIntentValue reads back. external becomes
     * the path segment used in request, and a null or empty commentId later falls back to "0".
     */
    public static Intent getIntent(Context context, String external, String id, String commentId, String name) {
        Intent intent = new Intent(context, CreateExternalCommentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("externalType", external);
        intent.putExtra("commentId", commentId);
        intent.putExtra("name", name);
        return intent;
    }

    @Override
    public void setupView() {
        getEdit(R.id.comment_content).setFocusable(true);
        getEdit(R.id.comment_content).setFocusableInTouchMode(true);
        getEdit(R.id.comment_content).requestFocus();

        // Restores a draft saved by onDestroy and removes it at once, so it is offered only once.
        // The key is the same for every item, so the draft comes back whichever item the screen is
        // opened for.
        String content = AppPreferences.getAppPreferences(getApplicationContext()).getString("external_news_comment", "");
        if (!TextUtils.isEmpty(content)) {
            getEdit(R.id.comment_content).setText(content);
            AppPreferences.getAppPreferences(getApplicationContext()).edit().remove("external_news_comment").commit();
        }

        mTTTTitleView = (TTTTitleView) findViewById(R.id.simple_title_view);
        mTTTTitleView.setListener(mBaseOnLRTTitleListener);
    }

    private LRTTitleView.LRTTitleListenerAdapter mBaseOnLRTTitleListener = new LRTTitleView.LRTTitleListenerAdapter() {
        @Override
        public void onLeftClick() {
            finish();
        }

        @Override
        public void onRightClick() {
            // Whitespace-only text counts as empty, so no request is sent and no dialog is shown.
            // The dialog is created on the first submit and reused afterwards.
            if (getEdit(R.id.comment_content).getText().toString().trim()
                    .equals("")) {//无内容，不让提交
                CommonUtils.showToast(getApplicationContext(),
                        getResources().getString(R.string.unable_nocontent));
            } else {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                }
                progressDialog.show();
                request();
            }
        }
    };

    @Override
    public void setContent() {
        setContentView(R.layout.activity_create_external_comment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        // Without an item id there is nothing to post to, so this shows a toast and returns false
        // before reading the other extras.
        articleId = getIntent().getStringExtra("id");

        if (TextUtils.isEmpty(articleId)) {
            CommonUtils.showToast(context, getResources().getString(R.string.news_inexistence));
            return false;
        }

        // With a name, the hint is built from three string resources as reply + name + discuss;
        // without one, a generic prompt is shown.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            username = getIntent().getStringExtra("name");
            getEdit(R.id.comment_content).setHint(getResources().getString(R.string.reply) + username + getResources().getString(R.string.discuss));
        } else {
            getEdit(R.id.comment_content).setHint(getResources().getString(R.string.write_something));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("commentId"))) {
            commentId = getIntent().getStringExtra("commentId");
        } else {
            // "0" marks a top-level comment; request compares this value with the item id to
            // decide whether to send quote_id.
            commentId = "0";
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("externalType"))) {
            externalType = getIntent().getStringExtra("externalType");
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.activity_down);
    }

    @Override
    protected void onDestroy() {
        // Saves whatever text is left as the draft for the next launch; an empty field writes
        // nothing.
        if (getEdit(R.id.comment_content) != null) {
            String content = getEdit(R.id.comment_content).getText().toString();
            if (!TextUtils.isEmpty(content)) {
                AppPreferences.getAppPreferences(getApplicationContext()).edit().putString("external_news_comment", content).commit();
            }
        }

        super.onDestroy();
    }

    private void request() {
        // The endpoint is built from the type plus an "s", then create_comment and the item id.
        // For type "article" and id "42" the path after lotteryBaseUrl is
        // /articles/create_comment/42.
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/" + externalType + "s" + "/create_comment/" + articleId, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            // Dismisses the dialog first on every path, and an empty body ends there with no
            // toast. A body that parses as a comment and carries no error message counts as
            // success and only clears the field, which also keeps onDestroy from saving it as a
            // draft. Anything else is parsed again as an error so its message can be shown,
            // falling back to the generic failure text.
            public void handleResponse(String o) {
                String message = null;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                if (!TextUtils.isEmpty(o)) {
                    try {
                        CommentEntity entity = JSON.parseObject(o, CommentEntity.class);
                        ErrorEntity errorCheck = JSON.parseObject(o, ErrorEntity.class);
                        if (entity != null && (errorCheck == null || TextUtils.isEmpty(errorCheck.getMessage()))) {
                            getEdit(R.id.comment_content).setText("");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        ErrorEntity errorEntity = JSON.parseObject(o, ErrorEntity.class);
                        if (errorEntity != null) {
                            message = errorEntity.getMessage();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(message)) {
                        message = getResources().getString(R.string.comment_fail);
                    }
                    CommonUtils.showToast(getApplicationContext(), message);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures close the dialog and show the generic failure text, and
                // the typed content stays in the field.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                CommonUtils.showToast(getApplicationContext(), getResources().getString(R.string.comment_fail));
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        // Turns off Volley's response cache for this POST.
        request.setShouldCache(false);
        // The initializer runs while the request is built, so the content sent is the field's text
        // at submit time. quote_id is left out only when the comment id equals the item id. So
        // with the default "0" and item id "42", quote_id "0" is still sent.
        request.setParams(new HashMap<String, String>() {
            {
                put("content", getEdit(R.id.comment_content).getText().toString());
                if (!articleId.equals(commentId)) {
                    put("quote_id", commentId);
                }
                put("id", articleId);
            }
        });
        addRequest(request);
    }
}
