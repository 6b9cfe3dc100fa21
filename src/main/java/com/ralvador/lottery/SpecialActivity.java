/*
 * Shows one special topic as a pinned-section list filled by a single network fetch of a
 * SpecialEntity, which is flattened into SpecialItemEntity rows: a header row of type 1, section
 * title rows of type 2 when there are several sections, then news rows. onCreate reads the channel
 * id and headline flag from the intent and builds the adapter, whose follow button either calls
 * requestFollow or opens LoginActivity. setupViews wires the list and starts the first load. Each
 * successful fetch stores the followed flag and id, which requestFollow then uses to build its
 * follow or unfollow URL, so following relies on an earlier successful fetch. Clicking an item
 * sets toNotify so the list is redrawn in onResume.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.adapter.SpecialAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.NewsEntity;
import com.ralvador.lottery.entity.SpecialEntity;
import com.ralvador.lottery.entity.SpecialItemEntity;
import com.ralvador.lottery.entity.SpecialSectionEntity;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.PinnedSectionListView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Router
public class SpecialActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.OnXListViewListener {

    private static final String tag = "SpecialActivity";
    /**
     * Key handed to ParseText.setRefreshTime to store and show the list's last refresh time.
     */
    private final String REFRESH_TIME = "latest_refresh_time";
    private PinnedSectionListView mXListView;
    private SpecialAdapter adapter;
    /**
     * Backing list shared with the adapter; each non-null response clears and rebuilds it, so the
     * adapter must be notified after every change.
     */
    private List<SpecialItemEntity> items = new ArrayList<SpecialItemEntity>();
    private EmptyView mEmptyView;
    /**
     * followed mirrors the server's follow state and picks follow or unfollow; headline adds a
     * Referer header to the next fetch only.
     */
    private boolean followed, headline;
    /**
     * Special id from the last response; stays 0 until a fetch succeeds, and is used in the follow
     * URL.
     */
    private int id;
    /**
     * Set on item click and consumed in onResume to refresh rows when returning from the detail
     * screen.
     */
    private AtomicBoolean toNotify = new AtomicBoolean(false);
    String channelParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        // getLongExtra defaults to 0, so a missing extra yields the string "0".
        this.channelParams = String.valueOf(getIntent().getLongExtra("NEWS_ID_KEY", 0));
        this.headline = getIntent().getBooleanExtra("headline", false);
        // Anonymous adapter subclass that decides what the header's follow button does, based on
        // login state.
        adapter = new SpecialAdapter(this, items) {
            @Override
            public void onFollowClicked() {
                if (CommonUtils.isLogin(getApplicationContext())) {
                    requestFollow();
                } else {
                    Intent intent = new Intent(SpecialActivity.this.context, LoginActivity.class);
                    intent.putExtra("jump_when_success", false);
                    startActivity(intent);
                }
            }
        };
        setupViews();
    }

    private void setupViews() {
        this.mXListView = (PinnedSectionListView) findViewById(R.id.latest_news_listdata);
        this.mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);

        mXListView.setEmptyView(mEmptyView);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(2);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(null);
        // The adapter supplies the scroll listener, which is set before the adapter is attached.
        mXListView.setOnScrollListener(adapter.mScrollListener);
        mXListView.setAdapter(adapter);
        // The first load goes through onRefresh, which also records the refresh time.
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Marks that rows may change so onResume calls notifyDataSetChanged.
        toNotify.set(true);
        if (!TextUtils.isEmpty(channelParams)) {
            // With a non-empty channel id, clicking position 3 removes the read mark stored for
            // that channel.
            if(position == 3){
                BaseApplication.removeNewsRead(context, channelParams);
            }
        }
        // Position is shifted down by one before indexing items, so position 1 maps to items[0],
        // the header row.
        Object item = items.get(position - 1);
        if (item != null && item instanceof SpecialItemEntity) {
            SpecialItemEntity simple = (SpecialItemEntity) item;
            // Only type 0 rows open NewsDetailActivity; the header row (type 1) and section titles
            // (type 2) do nothing.
            if (simple.type == 0) {
                startActivity(NewsDetailActivity.getIntent(SpecialActivity.this, simple.getAid(), null, true));
            }
        }
    }

    @Override
    public void onRefresh() {
        mXListView.setPullLoadEnable(2);
        //设置最近刷新时间
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        request(channelParams);
    }

    @Override
    public void onLoadMore() {
        // No paging: load more repeats the same full request, and onResponse replaces the list
        // instead of appending.
        request(channelParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleView.setTitle(getString(R.string.column_st));
        mTitleView.setLeftButton(R.drawable.return_btn_style);

        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        // Redraws only after a click, then clears the flag so later resumes skip the redraw.
        if (adapter != null && toNotify.get()) {
            adapter.notifyDataSetChanged();
            toNotify.set(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // The extra defaults to true, so MainActivity is launched only when the caller explicitly
        // passed false.
        boolean isLocalMessage = getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true);
        if (!isLocalMessage) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
        // Called after super.finish() so the slide-out animation applies to this closing screen.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    private void requestFollow() {
        // URL built from the current state, e.g. followed false and id 42 gives base +
        // "/special/follow/42".
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl
                + "/special/"
                + (followed ? "unfollow" : "follow")
                + "/" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.logError(tag, response);
                // Saves the value from before the toggle: 1 after an unfollow, 0 after a follow;
                // the follow check service starts only if saving returns true.
                boolean ret = CommonUtils.saveFollowState(getApplicationContext(), followed ? 1 : 0);
                if (ret) {
                    AppService.startCheckUserFollow(getApplicationContext());
                }

                // State flips only on success; items[0] is the header row, so its follow flag is
                // updated to redraw the button.
                followed = !followed;
                if (items != null && !items.isEmpty()) {
                    items.get(0).setIs_follow(followed);
                    adapter.notifyDataSetChanged();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                String errorTxt = context.getString(R.string.threadl_failed);
                // When the server returns a body, it is parsed as ErrorEntity and a non-empty
                // message replaces the default text; parse failures keep the default.
                if (arg0.networkResponse != null && arg0.networkResponse.data != null) {
                    try {
                        ErrorEntity errorEntity = JSON.parseObject(new String(arg0.networkResponse.data), ErrorEntity.class);
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                            errorTxt = errorEntity.getMessage();
                        }
                    } catch (Exception e) {

                    }
                }
                CommonUtils.showToast(context,errorTxt);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    private void request(String channelParams) {
        if (channelParams == null || channelParams.equals("null")) {
            // Fallback channel list used when the id is null or the text "null".
            channelParams = "721,722";
        }
        GsonRequest<SpecialEntity> request = new GsonRequest<SpecialEntity>(
                ApiUrls.lotteryBaseUrl + "/old/specials/" + channelParams,
                SpecialEntity.class, CommonUtils.getRequestHeaders(context),
                new Response.Listener<SpecialEntity>() {
                    @Override
                    public void onResponse(SpecialEntity response) {

                        if (response != null) {
                            // A null response leaves the previous rows in place.
                            items.clear();
                            followed = response.is_follow;
                            id = response.id;
                            // Header row of type 1 built from the special's own picture, title,
                            // description and follow flag.
                            SpecialItemEntity item = new SpecialItemEntity(response.description, 1);
                            item.setLitpic(response.litpic);
                            item.setTitle(response.title);
                            item.setDescription(response.description);
                            item.setIs_follow(response.is_follow);
                            items.add(item);
                        }
                        if (response != null && response.sections != null && !response.sections.isEmpty()) {
                            // One section is listed without a title row; with several, each gets a
                            // type 2 title row. Sections A (2 news) and B (1 news) give header, A,
                            // 2 news, B, 1 news: 6 rows.
                            if (response.sections.size() == 1) {
                                for (SpecialSectionEntity section : response.sections) {
                                    for (NewsEntity news : section.list) {
                                        items.add(new SpecialItemEntity(news));
                                    }
                                }
                            } else {
                                for (SpecialSectionEntity section : response.sections) {
                                    items.add(new SpecialItemEntity(section.name, 2));
                                    for (NewsEntity news : section.list) {
                                        items.add(new SpecialItemEntity(news));
                                    }
                                }
                            }
                        }
                        // The load and refresh indicators are stopped on the empty and error
                        // paths; on success only the adapter is notified.
                        if (items == null || items.isEmpty()) {
                            mEmptyView.onEmpty();
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                mEmptyView.onEmpty();
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
            }
        });
        if (headline) {
            // Copies the common headers into a new map before adding the Referer, then clears
            // headline so later refreshes send the plain headers.
            Map<String, String> header = new HashMap<String, String>(CommonUtils.getRequestHeaders(context));
            header.put("Referer", "http://app.lottery.example/navite?headline");
            request.setHeaders(header);
            headline = false;
        }
        addRequest(request);
    }

}
