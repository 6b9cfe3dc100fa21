/*
 * Builds a game-center screen from data constructed in code: a banner gallery, a vertical top view
 * fed with pairs of news entries, four recommendation views, and a five-item game list. onCreate
 * keeps the activity as context. onCreateView then inflates the layout, and initView attaches a
 * header holding the gallery and the other sections to the pull-to-load list, wires the listeners,
 * and fills everything through bindData. tmepMethod supplies the six news entries that bindData
 * groups two at a time. A gallery touch listener turns swipe-to-refresh off while the gallery is
 * intercepting touches.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.GameHomePageAdapter;
import com.ralvador.lottery.adapter.GameTopAdapter;
import com.ralvador.lottery.entity.GameCenterEntity;
import com.ralvador.lottery.view.GameHeadGalleryView;
import com.ralvador.lottery.view.GameHomeNewView;
import com.ralvador.lottery.view.GameItemView;
import com.ralvador.lottery.view.PullLoadMoreListView;
import com.ralvador.lottery.view.VerticalGameTopView;

import java.util.ArrayList;
import java.util.List;

public class GameCenterFragment extends BaseFragment {
    public static final String TAG = "GameCenterFragment";
    /**
     * The activity captured in onCreate. Every view and adapter built here uses it, so onCreate
     * must run before onCreateView.
     */
    private Context mContext;
    private GameHomePageAdapter mGameHomePageAdapter;
    private GameHeadGalleryView mGameHeadGalleryView;
    private LinearLayout mLayoutGameTop;
    private LinearLayout mLayoutGameNewContainer;
    private VerticalGameTopView mGameTopView;
    private GameItemView mGameHotView;
    PullLoadMoreListView mGameListView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments.
     */
    public static GameCenterFragment newInstance() {
        Bundle args = new Bundle();
        GameCenterFragment fragment = new GameCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. The activity is already attached when onCreate runs, so
        // mContext is set before initView needs it.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and refresh layout are looked up before initView, which configures both.
        View view = inflater.inflate(R.layout.fragment_game_center, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mGameListView = (PullLoadMoreListView) view.findViewById(R.id.lv_game);
        initView(view);
        return view;
    }

    /**
     * Inflates a separate header layout and finds the gallery, hot-game item, new-games container,
     * top view and its wrapper inside that header, not inside the fragment's view.
     */
    private void initView(View view) {
        mGameHomePageAdapter = new GameHomePageAdapter(mContext);
        View headerView = View.inflate(mContext, R.layout.view_game_home_page_header, null);
        mGameHeadGalleryView = (GameHeadGalleryView) headerView.findViewById(R.id.game_header_gallery_view);
        mGameHotView = (GameItemView) headerView.findViewById(R.id.view_game_item);
        mLayoutGameNewContainer = (LinearLayout) headerView.findViewById(R.id.layout_game_new_container);
        mGameTopView = (VerticalGameTopView) headerView.findViewById(R.id.view_game_top);
        mLayoutGameTop = (LinearLayout) headerView.findViewById(R.id.layout_game_top);

        // The listener field is set by an instance initializer, so it already exists when this
        // runs.
        mGameHeadGalleryView.setViewPagerInterceptTouchEventListener(mViewPagerInterceptTouchEventListener);
        mGameListView.addHeaderView(headerView);
        mGameListView.setFooterReady(true);
        // The header goes in first, then the footer flag and pull-load mode 2 are set, and finally
        // the adapter is attached.
        mGameListView.setPullLoadEnable(2);
        mGameListView.setAdapter(mGameHomePageAdapter);
        mGameListView.setXListViewListener(new PullLoadMoreListView.OnXListViewListener() {
            @Override
            public void onLoadMore() {

            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // bindData depends on every header view found above being non-null.
        bindData();
    }

    /**
     * Fills each section from values built here rather than from a response: four banners for the
     * gallery, paired news for the top view, four recommendation views, and a five-item game list
     * passed to the adapter inside a GameCenterEntity.
     */
    private void bindData() {
        GameCenterEntity dataSource = new GameCenterEntity();
        GameCenterEntity.BannerInfoEntity bannerInfoEntity = new GameCenterEntity.BannerInfoEntity();
        GameCenterEntity.BannerInfoEntity bannerInfoEntity2 = new GameCenterEntity.BannerInfoEntity();
        GameCenterEntity.BannerInfoEntity bannerInfoEntity3 = new GameCenterEntity.BannerInfoEntity();
        GameCenterEntity.BannerInfoEntity bannerInfoEntity4 = new GameCenterEntity.BannerInfoEntity();
        bannerInfoEntity.setImage_url("http://img.media-host.example//uploads9/allimg/160121/599-160121112P4927.jpg");
        bannerInfoEntity2.setImage_url("http://img.media-host.example//uploads9/allimg/160121/599-160121112Q3220.jpg");
        bannerInfoEntity3.setImage_url("http://img.media-host.example//uploads9/allimg/160121/599-160121112R1533.jpg");
        bannerInfoEntity4.setImage_url("http://img.media-host.example//uploads9/allimg/160121/599-160121112T6363.jpg");
        List<GameCenterEntity.BannerInfoEntity> banner_info = new ArrayList<>();
        banner_info.add(bannerInfoEntity);
        banner_info.add(bannerInfoEntity2);
        banner_info.add(bannerInfoEntity3);
        banner_info.add(bannerInfoEntity4);
        mGameHeadGalleryView.setData(banner_info);

        // Groups news two per NewsInfoEntityTwo using a 1-based i: odd i fills slot 1, even i
        // fills slot 2, and a pair is stored once both slots are set. Six entries give three full
        // pairs. With five entries, i = 5 fills slot 1 of a fresh pair, and the odd-last check
        // stores it with slot 2 empty, so there are still three pairs.
        List<GameCenterEntity.NewsInfoEntity> news_info = tmepMethod();
        List<GameCenterEntity.NewsInfoEntityTwo> newsInfoEntityTwo = new ArrayList<>();
        if (news_info != null && news_info.size() > 0) {
            GameCenterEntity.NewsInfoEntityTwo myNewsInfoEntityTwo = new GameCenterEntity.NewsInfoEntityTwo();
            for (int i = 1; i <= news_info.size(); i++) {
                // A single entry is stored alone in slot 1, and the loop ends at once.
                if (news_info.size() == 1) {
                    myNewsInfoEntityTwo.setNewsInfoEntity1(news_info.get(i - 1));
                    newsInfoEntityTwo.add(myNewsInfoEntityTwo);
                    break;
                }
                if (i % 2 != 0) {
                    myNewsInfoEntityTwo.setNewsInfoEntity1(news_info.get(i - 1));
                } else {
                    myNewsInfoEntityTwo.setNewsInfoEntity2(news_info.get(i - 1));
                }
                // Only the last index of an odd-length list gets here. It sets slot 1 again with
                // the same entry, stores the half-filled pair, and breaks before the full-pair
                // check.
                if (i == news_info.size() && news_info.size() % 2 != 0) {
                    myNewsInfoEntityTwo.setNewsInfoEntity1(news_info.get(i - 1));
                    newsInfoEntityTwo.add(myNewsInfoEntityTwo);
                    break;
                }
                // A new pair object follows each stored one, so a stored pair is never written to
                // again.
                if (myNewsInfoEntityTwo.getNewsInfoEntity1() != null && myNewsInfoEntityTwo.getNewsInfoEntity2() != null) {
                    newsInfoEntityTwo.add(myNewsInfoEntityTwo);
                    myNewsInfoEntityTwo = new GameCenterEntity.NewsInfoEntityTwo();
                }
            }
        }
        // The top section is hidden when no pairs were built, as happens for an empty or null news
        // list. Otherwise the top view gets a GameTopAdapter over the pairs and start is called on
        // it.
        if (newsInfoEntityTwo.size() != 0) {
            mLayoutGameTop.setVisibility(View.VISIBLE);
            GameTopAdapter adapter = new GameTopAdapter(newsInfoEntityTwo);
            mGameTopView.setAdapter(adapter);
            mGameTopView.start();
        } else {
            mLayoutGameTop.setVisibility(View.GONE);
        }
        // Adds four views, each given a new RecomInfoEntity with no setters called. The container
        // belongs to the header inflated in this same initView call, so views do not accumulate
        // when the fragment's view is recreated.
        for (int i = 0; i < 4; i++) {
            GameHomeNewView gameHomeNewView = new GameHomeNewView(mContext);
            gameHomeNewView.setData(new GameCenterEntity.RecomInfoEntity());
            mLayoutGameNewContainer.addView(gameHomeNewView);
        }
        List<GameCenterEntity.GameListEntity> game_list = new ArrayList<>();
        // Positions 0, 2 and 4 get type 1 and positions 1 and 3 get type 2, so the types alternate
        // 1, 2, 1, 2, 1. The adapter receives the whole entity through notifyDataSetChanged.
        for (int i = 0; i < 5; i++) {
            GameCenterEntity.GameListEntity game_list_item = new GameCenterEntity.GameListEntity();
            game_list_item.setType(i == 0 || i == 2 || i == 4 ? 1 : 2);
            game_list.add(game_list_item);
        }
        dataSource.setGame_list(game_list);
        mGameHomePageAdapter.notifyDataSetChanged(dataSource);
    }

    /**
     * Returns six news entries in insertion order with ids 1 through 6, each holding a format
     * pattern, a comma-separated value string and an icon URL. In every entry, the number of %s
     * slots in the pattern equals the number of comma-separated parts in the value.
     */
    private List<GameCenterEntity.NewsInfoEntity> tmepMethod() {
        List<GameCenterEntity.NewsInfoEntity> news_info = new ArrayList<>();
        GameCenterEntity.NewsInfoEntity newsInfoEntity = new GameCenterEntity.NewsInfoEntity();
        newsInfoEntity.setId(1);
        newsInfoEntity.setPattern("%s刚刚玩了%s");
        newsInfoEntity.setValue("哈哈,守门员小游戏");
        newsInfoEntity.setIcon("http://img.media-host.example//uploads9/allimg/160121/599-160121112T6363.jpg");
        GameCenterEntity.NewsInfoEntity newsInfoEntity2 = new GameCenterEntity.NewsInfoEntity();
        newsInfoEntity2.setId(2);
        newsInfoEntity2.setPattern("%s刚刚下载了%s");
        newsInfoEntity2.setValue("哈哈,热血足球");
        newsInfoEntity2.setIcon("http://img.media-host.example//uploads9/allimg/160121/599-160121112Q3220.jpg");
        GameCenterEntity.NewsInfoEntity newsInfoEntity3 = new GameCenterEntity.NewsInfoEntity();
        newsInfoEntity3.setId(3);
        newsInfoEntity3.setPattern("今天有%s人在线试玩了%s");
        newsInfoEntity3.setValue("123,守门员小游戏");
        newsInfoEntity3.setIcon("http://img.media-host.example//uploads9/allimg/160121/599-160121112R1533.jpg");
        GameCenterEntity.NewsInfoEntity newsInfoEntity4 = new GameCenterEntity.NewsInfoEntity();
        newsInfoEntity4.setId(4);
        newsInfoEntity4.setPattern("今天有%s人下载了%s");
        newsInfoEntity4.setValue("123,热血足>球");
        newsInfoEntity4.setIcon("http://img.media-host.example//uploads9/allimg/160121/599-160121112T6363.jpg");
        GameCenterEntity.NewsInfoEntity newsInfoEntity5 = new GameCenterEntity.NewsInfoEntity();
        newsInfoEntity5.setId(5);
        newsInfoEntity5.setPattern("今天%s位%s的绿茵帮试玩了%s");
        newsInfoEntity5.setValue("123,北京,守门员小游戏");
        newsInfoEntity5.setIcon("http://img.media-host.example//uploads9/allimg/160121/599-160121112T6364.jpg");
        GameCenterEntity.NewsInfoEntity newsInfoEntity6 = new GameCenterEntity.NewsInfoEntity();
        newsInfoEntity6.setId(6);
        newsInfoEntity6.setPattern("今天%s位%s的绿茵帮下载了%s");
        newsInfoEntity6.setValue("123,上海,热血足球");
        newsInfoEntity6.setIcon("http://img.media-host.example//uploads9/allimg/160121/599-160121112T6365.jpg");
        news_info.add(newsInfoEntity);
        news_info.add(newsInfoEntity2);
        news_info.add(newsInfoEntity3);
        news_info.add(newsInfoEntity4);
        news_info.add(newsInfoEntity5);
        news_info.add(newsInfoEntity6);
        return news_info;
    }

    /**
     * Created with the instance, so initView can attach it to the gallery during onCreateView.
     */
    private GameHeadGalleryView.ViewPagerInterceptTouchEventListener mViewPagerInterceptTouchEventListener = new GameHeadGalleryView.ViewPagerInterceptTouchEventListener() {
        @Override
        public void onIntercept(boolean isIntercept) {
            // Skipped while a refresh is running, so an active refresh keeps the layout enabled.
            // Otherwise an intercepting gallery disables swipe-to-refresh, and releasing the touch
            // enables it again.
            if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setEnabled(!isIntercept);
            }
        }
    };

    /**
     * These lifecycle overrides only call super; all setup happens in onCreate, onCreateView and
     * the helpers it calls.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
