/*
 * Shows a paged list of the user's favourites loaded from the lottery API, and lets the user open
 * an entry or delete it. The arguments set in newInstance choose the API path segment (params),
 * the empty-state message (num) and, when channelType is 5, the topics delete endpoint. onRefresh,
 * onLoadMore and CollectEvent each set pageNumber and call request(). The callbacks of request()
 * change the shared listNewsModels list that the adapter shows. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.ralvador.lottery.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.adapter.FavouriteNewsAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.FavouriteEntity;
import com.ralvador.lottery.entity.FavouritesListEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavouriteListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.OnXListViewListener {

    private Context context;
    private FavouriteNewsAdapter adapter;
    private EmptyView mEmptyView;
    private XListView mXListView;
    private SwipeRefreshLayout mRefresh;
    /**
     * This is the same list object handed to the adapter in onCreate. The request and delete
     * callbacks change it in place and then notify the adapter.
     */
    private List<FavouriteEntity> listNewsModels;
    /**
     * The page number sent as ?page=. Refresh and CollectEvent set it to 1, load more increments
     * it, and a failed request rolls it back when it is above 1.
     */
    private int pageNumber = 0;
    private AtomicBoolean flag = new AtomicBoolean(false);
    List<FavouriteEntity> listLatestNews;
    int mNum, channelType;
    String params;

    /**
     * Values stored here are read back in onCreate. For example, num 0 makes showEmpty use the
     * empty-article message.
     */
    public static FavouriteListFragment newInstance(int num, String params, int channelType) {
        FavouriteListFragment fragment = new FavouriteListFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putString("params", params);
        args.putInt("channelType", channelType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listNewsModels = new ArrayList<>();
        listLatestNews = new ArrayList<>();
        // Without arguments, mNum and channelType default to 1 and params stays null.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        params = getArguments() != null ? getArguments().getString("params") : null;
        channelType = getArguments() != null ? getArguments().getInt("channelType") : 1;
        adapter = new FavouriteNewsAdapter(getActivity(), listNewsModels, channelType, true) {
            @Override
            public void requestDeleteFavourite(String id, final int position) {
                // With channelType 5 and id 42 the URL ends "/favourites/topics/destroy/42". Any
                // other type gives "/favourites/destroy/42".
                String url = FavouriteListFragment.this.channelType == 5 ? "topics/destroy" : "destroy";
                GsonRequest<FavouriteEntity> request = new GsonRequest<FavouriteEntity>(ApiUrls.lotteryBaseUrl + "/favourites/" + url + "/" + id,
                        FavouriteEntity.class,
                        CommonUtils.getRequestHeaders(getActivity()),
                        new Response.Listener<FavouriteEntity>() {
                            @Override
                            public void onResponse(FavouriteEntity favouriteEntity) {
                                // The row is removed only when the response's destroy field is the
                                // string "true". It is removed by the position captured when the
                                // delete was requested.
                                if (null != favouriteEntity && favouriteEntity.getDestroy().equals("true")) {
                                    listNewsModels.remove(position);
                                    adapter.notifyDataSetChanged();
                                    // Deleting the last remaining favourite switches the list to
                                    // the empty message.
                                    if (adapter.getCount() < 1)
                                        showEmpty();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The server's error message is shown when the error parses and has text.
                        // Otherwise the generic request_fail string is shown.
                        ErrorEntity errorEntity = CommonUtils.parseError(volleyError);
                        if (null != errorEntity && !TextUtils.isEmpty(errorEntity.getMessage())) {
                            CommonUtils.showToast(getActivity(), errorEntity.getMessage());
                        } else {
                            CommonUtils.showToast(getActivity(), getString(R.string.request_fail));
                        }
                    }
                });
                addRequest(request);
            }
        };
        // Registering lets onEvent(CollectEvent) receive posted events until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);//订阅事件
    }

    /**
     * Toggles the adapter's delete mode. Before onCreate has built the adapter, this does nothing.
     */
    public void showFlag(boolean flag) {
        if (adapter != null) {
            adapter.setDeleteFalg(flag);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no container layout params are applied to
        // its root.
        return inflater.inflate(R.layout.common_news_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        mXListView.setOnScrollListener(adapter.mScrollListener);
        mXListView.setAdapter(adapter);
        // If the list already holds items, for example when the view is rebuilt on the same
        // fragment instance, they are rebound and load more is enabled. Otherwise this fragment is
        // handed to mXListView.refresh.
        if (listNewsModels != null && listNewsModels.size() > 0) {
            adapter.setObjs(listNewsModels);
            mXListView.setPullLoadEnable(1);
        } else {
            mXListView.refresh(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Needs the view returned by onCreateView, so it runs from onActivityCreated.
     */
    private void setupViews() {
        View view = getView();
        mXListView = (XListView) view.findViewById(R.id.list);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mXListView.setEmptyView(mEmptyView);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
        // Mode 2 is what request() sets when no later page exists, and mode 1 when one does. The
        // footer therefore starts in the no-more-pages state.
        mXListView.setPullLoadEnable(2);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(null);
        // The XListView's own pull refresh is off, and the SwipeRefreshLayout provides
        // pull-to-refresh instead.
        mXListView.setPullRefreshEnable(false);

        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is allowed only while the first row is visible, so pulling down
                // mid-list scrolls instead of reloading.
                mRefresh.setEnabled(firstVisibleItem == 0);
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FavouriteListFragment.this.onRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mXListView and mRefresh are both assigned in setupViews, so mRefresh is set whenever
        // this check passes.
        if (null != mXListView) {
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
            mRefresh.setRefreshing(false);
        }
        if (null != adapter) {
            adapter.cleanMemory();
        }
        if (listNewsModels != null)
            listLatestNews.clear();
        if (listLatestNews != null)
            listLatestNews.clear();
    }

    /**
     * mNum 0, 1 and 2 pick the article, video and post messages. Any other value leaves the empty
     * view untouched. Exceptions are caught, for example when getActivity() is null after detach.
     */
    private void showEmpty() {
        try {
            switch (mNum) {
                case 0:
                    mEmptyView.onEmpty(getActivity().getResources().getString(R.string.error_empty_collect_article));
                    break;
                case 1:
                    mEmptyView.onEmpty(getActivity().getResources().getString(R.string.error_empty_collect_video));
                    break;
                case 2:
                    mEmptyView.onEmpty(getActivity().getResources().getString(R.string.error_empty_collect_post));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        flag.set(true);
        Object selectItem = parent.getItemAtPosition(position);
        if (selectItem instanceof FavouriteEntity) {
            FavouriteEntity entity = (FavouriteEntity) selectItem;
            Intent intent = null;
            if (entity.getArticle() != null) {
                String scheme = entity.getScheme();
                if (!TextUtils.isEmpty(scheme) && !scheme.startsWith("xiaohongdan://")) {
                    intent = NewsDetailActivity.getIntent(getActivity(), entity.getArticle().getId(), scheme, entity.getArticle().getTitle());
                } else {
                    intent = SchemeRouter.buildIntent(getActivity(), scheme, entity.getArticle().getTitle(), true);
                    if (intent != null) {
                        intent.putExtra("newsId", entity.getArticle().getId());
                        if (intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(getActivity(), ThreadInfoActivity.class)) == 0) {
                            intent.putExtra("type", 0);
                        }
                    }
                }
                if (null == intent) {
                    intent = NewsDetailActivity.getIntent(getActivity(), entity.getArticle().getId(), scheme, entity.getArticle().getTitle());
                }
                intent.putExtra("NEWSDATA_TITLE_KEY", entity.getArticle().getTitle());
            } else if (entity.getTopic() != null) {
                String scheme = entity.getTopic().scheme;
                intent = SchemeRouter.buildIntent(getActivity(), scheme, "", true);
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The footer is reset to the no-more-pages mode until the page 1 response says more pages
        // exist.
        mXListView.setPullLoadEnable(2);
        pageNumber = 1;
        request();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before requesting. On failure the error handler decrements it, so
        // the next load more asks for the same page again.
        pageNumber++;
        request();
    }


    @Override
    public void onResume() {
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName()); // 保证 onPageEnd 在onPause 之前调用
        super.onPause();
    }

    /**
     * Carries no data. Posting it to EventBus makes onEvent reload page 1.
     */
    public static class CollectEvent {

    }

    private void request() {
        // Builds the URL as base + "/favourites/" + params + "?page=" + pageNumber. For example,
        // params "p" and page 2 give ".../favourites/p?page=2".
        GsonRequest<FavouritesListEntity> request = new GsonRequest<FavouritesListEntity>(ApiUrls.lotteryBaseUrl + "/favourites/" + params + "?page=" + pageNumber,
                FavouritesListEntity.class,
                CommonUtils.getRequestHeaders(getActivity()),
                new Response.Listener<FavouritesListEntity>() {
                    @Override
                    public void onResponse(FavouritesListEntity models) {
                        // A null or empty page stops all loading indicators. On page 1 the list is
                        // cleared and the empty message shown; on later pages the items already
                        // loaded are kept.
                        if (models == null || models.getData() == null || models.getData().isEmpty()) {
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            mRefresh.setRefreshing(false);
                            if (pageNumber == 1) {
                                listNewsModels.clear();
                                showEmpty();
                            }
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // Page 1 replaces the whole list and later pages append to it. Order
                        // follows the server's pages.
                        if (pageNumber == 1) {
                            listNewsModels.clear();
                            listNewsModels.addAll(models.getData());
                            if (models.getData().size() == 0) {
                                showEmpty();
                            }
                        } else {
                            listNewsModels.addAll(models.getData());
                        }
                        adapter.setObjs(listNewsModels);
                        mXListView.stopRefresh();
                        mRefresh.setRefreshing(false);
                        // Example: current_page 2 and last_page 3 enable load more (mode 1).
                        // current_page 3 and last_page 3 switch to mode 2.
                        if (models.getLast_page() > models.getCurrent_page()) {
                            mXListView.setPullLoadEnable(1);
                        } else {
                            mXListView.setPullLoadEnable(2);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Page 1 is never decremented, so a failed refresh stays on page 1. The empty
                // message appears only if nothing is displayed.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                mRefresh.setRefreshing(false);
                if (adapter.getCount() < 1) {
                    showEmpty();
                }
            }
        });
        addRequest(request);
    }


    //收藏变化时重新请求列表
    public void onEvent(FavouriteListFragment.CollectEvent event) {
        // A change to favourites elsewhere reloads page 1, which on success replaces the whole
        // list.
        pageNumber = 1;
        request();
    }
}
