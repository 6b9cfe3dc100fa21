package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.NewsDescModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * An article: its description is read from /articles/info/{id} (title, comment count, page url),
 * its page (the url handed in, else the description's) shown in a WebView; the title bar's right
 * button and the bottom bar open its comments. A sign-in made meanwhile is posted as
 * {@link BaseApplication.RefreshEvent}.
 */
public class NewsDetailActivity extends BaseActivity {

    private String newsId;
    private String newsUrl;
    private String newsTitle;
    private boolean headline;
    private NewsDescModel mDescModel;
    private WebView mWebContent;
    private EmptyView mEmptyView;
    private boolean mLogin;

    public static Intent getIntent(Context context, String newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("NEWS_ID_KEY", newsId);
        return intent;
    }

    public static Intent getIntent(Context context, long newsId) {
        return getIntent(context, String.valueOf(newsId));
    }

    public static Intent getIntent(Context context, String newsId, String newsUrl, String newsTitle) {
        Intent intent = getIntent(context, newsId);
        if (!TextUtils.isEmpty(newsUrl)) {
            intent.putExtra("URL", newsUrl);
        }
        intent.putExtra("NEWSDATA_TITLE_KEY", newsTitle);
        return intent;
    }

    public static Intent getIntent(Context context, long newsId, String newsUrl, String newsTitle) {
        return getIntent(context, String.valueOf(newsId), newsUrl, newsTitle);
    }

    public static Intent getIntent(Context context, String newsId, String newsUrl, boolean headline) {
        Intent intent = getIntent(context, newsId, newsUrl, null);
        intent.putExtra("headline", headline);
        return intent;
    }

    public static Intent getIntent(Context context, long newsId, String newsUrl, boolean headline) {
        return getIntent(context, String.valueOf(newsId), newsUrl, headline);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        newsId = getIntent().getStringExtra("NEWS_ID_KEY");
        newsUrl = getIntent().getStringExtra("URL");
        newsTitle = getIntent().getStringExtra("NEWSDATA_TITLE_KEY");
        headline = getIntent().getBooleanExtra("headline", false);

        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        mTitleView.setTitle(TextUtils.isEmpty(newsTitle) ? "" : newsTitle);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
                gotoComment();
            }
        });
        findViewById(R.id.news_detail_edit_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoComment();
            }
        });
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mWebContent = (WebView) findViewById(R.id.web_content);
        mWebContent.getSettings().setJavaScriptEnabled(true);
        mWebContent.getSettings().setDomStorageEnabled(true);
        mWebContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mEmptyView.show(false);
            }
        });
        EventBus.getDefault().register(this);
        mLogin = CommonUtils.isLogin(this);

        if (TextUtils.isEmpty(newsId) || "0".equals(newsId)) {
            mEmptyView.onEmpty(getString(R.string.news_inexistence));
            return;
        }
        BaseApplication.removeNewsRead(getApplicationContext(), newsId);
        mEmptyView.show(true);
        load();
        requestNewsDesc();
    }

    /** Back from signing in (to comment): the screens that depend on the user refresh, and so does the article. */
    @Override
    protected void onResume() {
        super.onResume();
        boolean login = CommonUtils.isLogin(this);
        if (login != mLogin) {
            mLogin = login;
            EventBus.getDefault().post(new BaseApplication.RefreshEvent(true));
            if (mDescModel != null) {
                requestNewsDesc();
            }
        }
    }

    private void load() {
        if (!TextUtils.isEmpty(newsUrl)) {
            mWebContent.loadUrl(newsUrl, CommonUtils.getRequestHeaders(getApplicationContext()));
        }
    }

    private void requestNewsDesc() {
        Map<String, String> headers = CommonUtils.getRequestHeaders(getApplicationContext());
        if (headline) {
            headers.put("Referer", "http://app.sportsnews.example/navite?headline");
        }
        GsonRequest<NewsDescModel> request = new GsonRequest<>(ApiUrls.lotteryBaseUrl + "/articles/info/" + newsId,
                NewsDescModel.class, headers, new Response.Listener<NewsDescModel>() {
            @Override
            public void onResponse(NewsDescModel model) {
                mDescModel = model;
                if (model == null) {
                    showNoData();
                    return;
                }
                setTitleBarData();
                if (TextUtils.isEmpty(newsUrl)) {
                    newsUrl = model.url;
                    if (TextUtils.isEmpty(newsUrl)) {
                        showNoData();
                    } else {
                        load();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNoData();
            }
        });
        addRequest(request);
    }

    private void setTitleBarData() {
        if (TextUtils.isEmpty(newsTitle) && !TextUtils.isEmpty(mDescModel.title)) {
            mTitleView.setTitle(mDescModel.title);
        }
        mTitleView.setRightButton(mDescModel.comments_total + getString(R.string.news_comment));
    }

    private void showNoData() {
        if (TextUtils.isEmpty(newsUrl)) {
            mEmptyView.onEmpty(getString(R.string.news_inexistence));
        }
    }

    private void gotoComment() {
        try {
            Intent intent = new Intent(this, BaseCommentActivity.class);
            intent.putExtra("NEWS_ID_KEY", Long.parseLong(newsId));
            intent.putExtra("DETAIL_MODEL", mDescModel);
            startActivity(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** The article's share or comment count changed: reads its description again. */
    public void onEventMainThread(RefreshEvent event) {
        if (event.id != null && event.id.equals(newsId)) {
            requestNewsDesc();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mWebContent.destroy();
        super.onDestroy();
    }

    /** Posted when the article of this id changed on the server. */
    public static class RefreshEvent {
        public String id;

        public RefreshEvent(String id) {
            this.id = id;
        }
    }
}
