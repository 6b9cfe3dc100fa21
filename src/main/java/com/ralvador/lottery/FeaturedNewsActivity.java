/*
 * Shows a "featured news" list that is filled locally with placeholder ScoreDetailModel items
 * instead of data from a request. Pull-to-refresh clears the list and refills it, and load-more
 * appends another batch. Other screens open it through the static start helper.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralvador.lottery.adapter.FeaturedNewsAdapter;
import com.ralvador.lottery.model.ScoreDetailModel;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MatchPinnedSectionListView;
import com.ralvador.lottery.view.MatchXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选资讯
 */
public class FeaturedNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener, MatchXListView.OnMatchXListViewListener {
    public static final String TAG = "FeaturedNewsActivity";

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeaturedNewsActivity.class));
    }

    private MatchPinnedSectionListView mListView;
    private FeaturedNewsAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * requestData changes this list and then notifies the adapter, which was built with it.
     */
    private List<ScoreDetailModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_news);
        mListView = (MatchPinnedSectionListView) findViewById(R.id.listview);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mTitleView.setTitle(getString(R.string.featured_news));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        mAdapter = new FeaturedNewsAdapter(this, mList);
        mListView.setEmptyView(mEmptyView);
        mListView.setXListViewListener(this);
        mListView.setRecyclerListener(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(2);
        mListView.setFooterReady(true);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
        // One refresh followed by three appends leaves 44 items. The titled items sit at positions
        // 0, 11, 22 and 33.
        requestData(true);
        requestData(false);
        requestData(false);
        requestData(false);
    }

    // Fills the list with placeholder items.
    private void requestData(boolean isRefresh) {
        // show(false) is called on every fill, before the list is changed.
        mEmptyView.show(false);
        // Only a refresh clears the list; a load-more keeps what is there and grows it.
        if (isRefresh) {
            mList.clear();
        }
        // Each call adds exactly 11 items. The first carries type 1 and a title ending in 0, since
        // i is always 0 on that branch, and the other ten are default-constructed.
        for (int i = 0; i < 11; i++) {
            if (i == 0) {
                mList.add(new ScoreDetailModel(1, "标题" + i));
            } else {
                mList.add(new ScoreDetailModel());
            }
        }
        // This is the only point where the list view learns of the new items.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }
}
