/*
 * Shows the mall categories fetched from the server with one GET request, and a swipe gesture runs
 * that fetch again. onCreate builds the views with an empty adapter, starts the spinner, and then
 * calls request. The response listener stops the spinner and hands the list to the adapter. The
 * error listener stops the spinner and shows a toast with the server's message or a generic
 * failure text. The list's own pull refresh and load-more are unused, so the swipe layout is the
 * only way to reload.
 */
package com.ralvador.lottery.ui.mall;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.CategoryAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.CategoryModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.RequestTypes;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.List;

/**
 * Lists all mall categories.
 */
@Router("mall/all_categorys")
public class AllCategoryActivity extends BaseActivity implements XListView.OnXListViewListener {

    private DeprecatedTitleView mTitle;
    private SwipeRefreshLayout mRefresh;
    private EmptyView mEmptyView;
    private XListView mListView;
    private CategoryAdapter mAdapter;

    /**
     * The left title button just closes the screen.
     */
    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);
        // init must run before request, because the request listeners use mRefresh and mAdapter,
        // which init assigns.
        init();
        request();
    }

    private void init() {
        mTitle = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitle.setLeftButton(R.drawable.return_btn_style);
        mTitle.setTitle(getString(R.string.all_category));
        mTitle.setTitleViewListener(mTitleViewListener);

        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AllCategoryActivity.this.onRefresh();
            }
        });
        // Posted rather than called directly, so the spinner turns on after the current setup work
        // on the main thread; both request listeners turn it off.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });

        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mListView = (XListView) findViewById(R.id.listview);
        // Pull refresh on the list is off, so reloads come only from the swipe layout and there is
        // a single refresh gesture.
        mListView.setPullRefreshEnable(false);
        mListView.setEmptyView(mEmptyView);
        // Starts with no data; handleCategories fills it once the response arrives.
        mAdapter = new CategoryAdapter(this, null);
        mListView.setAdapter(mAdapter);
    }

    public void request() {
        String url = ApiUrls.mallBaseUrl + "all_categorys";
        GsonRequest request = new GsonRequest(Request.Method.GET, url, RequestTypes
                .getCategoryListType(), new Response.Listener<List<CategoryModel>>() {
            @Override
            public void onResponse(List<CategoryModel> response) {
                handleCategories(response);
            }

            public void handleCategories(List<CategoryModel> result) {
                mRefresh.setRefreshing(false);
                // A null result keeps whatever the adapter already shows, while the spinner is
                // stopped either way.
                if (result != null) {
                    mAdapter.setList(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mRefresh.setRefreshing(false);
                String errorMsg = null;
                ErrorEntity entity = CommonUtils.parseError(e);
                // Uses a non-empty message from the parsed error; if parsing yields no entity or
                // an empty message, it falls back to the request_fail text.
                if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                    errorMsg = entity.getMessage();
                } else {
                    errorMsg = getString(R.string.request_fail);
                }
                CommonUtils.showToast((getApplicationContext()), errorMsg);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    @Override
    public void onRefresh() {
        request();
    }

    @Override
    public void onLoadMore() {
    }
}
