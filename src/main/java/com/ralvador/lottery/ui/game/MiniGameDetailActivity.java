/*
 * Shows a mini-game detail screen with a ranking list and a preview of one group's threads.
 * onCreate binds every view and then calls initView, which sets up the title bar and click
 * listeners, attaches RankingAdapter, starts the thread request and fills the ranking with four
 * fixed rows. The inner RankingAdapter reads the activity's rankingList directly. threadId feeds
 * both the request URL and the "more" navigation. Fetched threads go into threadAdapter, which
 * onItemClick later reads by tap position.
 */
package com.ralvador.lottery.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.ThreadListActivity;
import com.ralvador.lottery.adapter.ThreadListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.ThreadListEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ListViewForScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces itself, so one onClick switch handles the header views and
 * one onItemClick handles taps in the thread list.
 */
public class MiniGameDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = MiniGameDetailActivity.class.getSimpleName();
    private RankingAdapter adapterRanking;

    /**
     * Launches this screen with the game id under the "game_id" extra key.
     */
    public static void start(Context context, String gameId) {
        Intent intent = new Intent(context, MiniGameDetailActivity.class);
        intent.putExtra("game_id", gameId);
        context.startActivity(intent);
    }

    TextView mMoreTv;

    SimpleDraweeView imgGame;

    LinearLayout layoutThead;

    TextView mThreadName;

    TextView mGameType;

    Button mOpenBtn;

    TextView mThreadTotal;

    DeprecatedTitleView mTitleView;

    TextView mStartPlayer;

    ListViewForScrollView listViewRanking;

    SimpleDraweeView imgThread;

    TextView mThreadDescription;

    ListViewForScrollView mListviewThread;

    TextView mGameName;

    TextView mStartPlayerNum;

    private List<ThreadEntity> msgList;
    private ThreadListAdapter threadAdapter;
    /**
     * Chooses the sort parameter that requestThreadList appends: 1 gives "create", 2 gives
     * "recommend", and any other value sends no order parameter.
     */
    private int orderType = 1;
    /**
     * Group id used both in the thread request URL and as the "groupId" extra when the full thread
     * list is opened.
     */
    private String threadId = "59";
    /**
     * Passed unchanged as the "anonymous" extra on every thread opened from the list.
     */
    private boolean anonymous = false;

    /**
     * Backing list for RankingAdapter; only its size matters, since getView builds each row's text
     * from the position alone.
     */
    private List<String> rankingList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_game_detail);
        mMoreTv = (TextView) findViewById(R.id.tv_more);
        imgGame = (SimpleDraweeView) findViewById(R.id.icon_game);
        layoutThead = (LinearLayout) findViewById(R.id.layout_thread);
        mThreadName = (TextView) findViewById(R.id.tv_thread_name);
        mGameType = (TextView) findViewById(R.id.tv_game_type);
        mOpenBtn = (Button) findViewById(R.id.bt_download);
        mThreadTotal = (TextView) findViewById(R.id.tv_thread_total);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mStartPlayer = (TextView) findViewById(R.id.tv_start_player);
        listViewRanking = (ListViewForScrollView) findViewById(R.id.listview_ranking);
        imgThread = (SimpleDraweeView) findViewById(R.id.icon_thread);
        mThreadDescription = (TextView) findViewById(R.id.tv_thread_description);
        mListviewThread = (ListViewForScrollView) findViewById(R.id.listview_thread);
        mGameName = (TextView) findViewById(R.id.tv_game_name);
        mStartPlayerNum = (TextView) findViewById(R.id.tv_start_player_num);
        Bundle bundle = getIntent().getExtras();
        // Runs after all findViewById calls because initView uses the bound views at once.
        initView();
    }

    private void initView() {
        mTitleView.setTitle("小游戏详情");
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {

            }
        });

        mOpenBtn.setText(getString(R.string.game_open));
        mOpenBtn.setOnClickListener(this);
        layoutThead.setOnClickListener(this);
        mMoreTv.setOnClickListener(this);

        // Must exist before bindData adds to it.
        rankingList = new ArrayList<>();

        adapterRanking = new RankingAdapter(this);
        listViewRanking.setAdapter(adapterRanking);
        initLisView();
        // The request completes asynchronously, so the ranking rows bound just below appear before
        // any thread data arrives.
        requestThreadList(threadId);

        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds four entries, giving four ranking rows numbered 1 to 4; notifyDataSetChanged makes the
     * ListView call getCount again.
     */
    private void bindData() {
        rankingList.add("1");
        rankingList.add("2");
        rankingList.add("3");
        rankingList.add("4");
        adapterRanking.notifyDataSetChanged();
    }

    private void initLisView() {
        msgList = new ArrayList<ThreadEntity>();

        mListviewThread.setOnItemClickListener(this);
    }


    /**
     * An inner class, so it reads the activity's rankingList instead of holding its own list.
     */
    class RankingAdapter extends BaseAdapter {
        private Context context;

        public RankingAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the list can be queried safely before
            // initView creates rankingList.
            return rankingList != null && rankingList.size() != 0 ? rankingList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return rankingList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RankingViewHolder rankingViewHolder = null;


            // View-holder reuse: a recycled row keeps its holder in its tag, so findViewById runs
            // only when a new row is inflated.
            if (view == null) {
                rankingViewHolder = new RankingViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_mini_game_bester, null);
                rankingViewHolder.tvRank = (TextView) view.findViewById(R.id.tv_num);
                rankingViewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                rankingViewHolder.tvTotal = (TextView) view.findViewById(R.id.tv_total);
                rankingViewHolder.iconHead = (SimpleDraweeView) view.findViewById(R.id.icon_head);
                view.setTag(rankingViewHolder);
            } else {
                rankingViewHolder = (RankingViewHolder) view.getTag();
            }

            if (rankingList != null && rankingList.size() > 0) {
                // Positions 0, 1 and 2 each get their own badge, and every later position shares a
                // fourth. The background is set on every call because a recycled row still shows
                // its previous badge.
                if (i == 0) {
                    rankingViewHolder.tvRank.setBackgroundResource(R.drawable.t8);
                } else if (i == 1) {
                    rankingViewHolder.tvRank.setBackgroundResource(R.drawable.t3);
                } else if (i == 2) {
                    rankingViewHolder.tvRank.setBackgroundResource(R.drawable.t35);
                } else {
                    rankingViewHolder.tvRank.setBackgroundResource(R.drawable.t43);
                }

                // Ranks are one-based: position 0 shows "1".
                rankingViewHolder.tvRank.setText((i + 1) + "");

                rankingViewHolder.tvName.setText("团团" + (i));
                // Built by string concatenation from the position; for example, position 2 gives
                // the total "14332".
                rankingViewHolder.tvTotal.setText("1433" + (i));
            }

            return view;
        }

        class RankingViewHolder {
            TextView tvRank;
            TextView tvName;
            TextView tvTotal;
            SimpleDraweeView iconHead;
        }
    }



    /**
     * Requests the first page of group pid's threads and parses the body into ThreadListEntity;
     * only the success path changes the screen.
     */
    private void requestThreadList(String pid) {
        String url = null;
        String order = null;
        if (orderType == 1) {
            order = "create";
        } else if (orderType == 2) {
            order = "recommend";
        }

        // With pid "59" and orderType 1, this yields lotteryBaseUrl +
        // "/groups/59?page=1&order=create"; an empty order drops the whole "&order=" part.
        url = ApiUrls.lotteryBaseUrl + "/groups/" + pid + "?page=" + 1 + (TextUtils.isEmpty(order) ? "" : ("&order=" + order));
        GsonRequest<ThreadListEntity> request = new GsonRequest<ThreadListEntity>(url, ThreadListEntity.class, CommonUtils.getRequestHeaders(this), new Response.Listener<ThreadListEntity>() {
            @Override
            public void onResponse(ThreadListEntity response) {
                bindThreads(response);
            }

            // show at most the first four threads
            private void bindThreads(ThreadListEntity response) {
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    // Caps the count at four: 10 items yield 4, and 3 items yield 3.
                    int size = 4;
                    if (response.getData().size() <= 4) {
                        size = response.getData().size();
                    }

                    List<ThreadEntity> data = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        data.add(response.getData().get(i));
                    }

                    // Replaces the adapter's threads with the trimmed list, with the footer flag
                    // false; this step is skipped when no adapter is present.
                    if (threadAdapter != null) {
                        threadAdapter.setThreadsAndFooter(data, false);
                        threadAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so a failed request leaves the thread list unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Hands the request to the inherited addRequest rather than sending it directly.
        addRequest(request);
    }

    /**
     * Dispatches on the clicked view's id; the thread block and the open button only show a toast,
     * while "more" navigates.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_thread:
                CommonUtils.showToast(this, "跳转圈子");
                break;
            case R.id.bt_download:
                CommonUtils.showToast(this, "顶部打开");
                break;
            case R.id.tv_more:
                Intent intent = new Intent(this, ThreadListActivity.class);
                intent.putExtra("groupId", threadId);
                startActivity(intent);
                break;

        }
    }

    /**
     * Opens the tapped thread. It prefers an intent built from the thread's URL and falls back to
     * ThreadInfoActivity keyed by the thread id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i <= threadAdapter.getThreads().size()) {
            ThreadEntity entity = threadAdapter.getThreads().get(i);
            // An empty URL, or a null intent from SchemeRouter, falls through to the fallback
            // below.
            if (!TextUtils.isEmpty(entity.getUrl())) {
                Intent intent = SchemeRouter.buildIntent(getApplication(), entity.getUrl(), null, true);
                if (intent != null) {
                    // Only URLs containing "article" get the position, anonymous and no-jump
                    // extras; other routed intents start without them.
                    if (entity.getUrl().contains("article")) {
                        intent.putExtra("position", i);
                        intent.putExtra("anonymous", anonymous);
                        intent.putExtra("need_jump_to_thread_list", false);
                    }
                    startActivity(intent);
                    return;
                }
            }
            // The fallback carries the same three extras as the article route, plus the thread's
            // "tid".
            Intent intent = new Intent(this, ThreadInfoActivity.class);
            intent.putExtra("tid", threadAdapter.getThreads().get(i).getId());
            intent.putExtra("position", i);
            intent.putExtra("anonymous", anonymous);
            intent.putExtra("need_jump_to_thread_list", false);
            startActivity(intent);
        }
    }

}
