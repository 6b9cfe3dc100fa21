/*
 * Shows one match's items, split into home and away sections, in a vertical RecyclerView.
 * onCreateView reads the match id argument and creates the list and adapter, then setupViews wires
 * the views. setupViews sends a single GET request, or shows the empty view at once when the id is
 * empty. The response is flattened into rows, where each side with items adds a title row and then
 * a content row.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.BrokeNewsAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.BrokeItemModel;
import com.ralvador.lottery.model.BrokeNewsModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class BrokeNewsFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private BrokeNewsAdapter mAdapter;
    private EmptyView mEmptyView;
    private List<BrokeNewsModel> mList;
    private String mMatchId;
    private View view;

    public static BrokeNewsFragment newInstance(String matchId) {
        BrokeNewsFragment fragment = new BrokeNewsFragment();
        final Bundle b = new Bundle();
        b.putString("matchId", matchId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_broke_news, null);
        // Requires the arguments bundle that newInstance sets; a fragment made without it fails
        // here.
        mMatchId = getArguments().getString("matchId");
        // The adapter is given this same list object, and the response handler appends rows to it.
        mList = new ArrayList<>();
        mAdapter = new BrokeNewsAdapter(getContext(), mList);
        setupViews();
        return view;
    }

    private void setupViews() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Everything arrives in one response, so paging is turned off.
        mAdapter.setLoadMoreEnable(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        if (mMatchId == null || TextUtils.isEmpty(mMatchId)){
            mEmptyView.onEmpty();
        }else {
            request();
        }
    }

    private void request(){
        // With no context the fragment is not attached, so no request is sent.
        if(getContext()== null){
            return;
        }

        // The URL is ApiUrls.lotteryBaseUrl + "/v2/broke/list/" + the match id, and the body is
        // parsed as a BrokeItemModel.
        GsonRequest request = new GsonRequest(ApiUrls.lotteryBaseUrl + "/v2/broke/list/" + mMatchId, BrokeItemModel.class,
                CommonUtils.getRequestHeaders(BaseApplication.getInstance()), new Response.Listener<BrokeItemModel>() {
            @Override
            public void onResponse(BrokeItemModel item) {
                if (item != null){
                    // Each side is added only when its list is non-empty. Home rows use types 1
                    // (title) and 0 (content), while away rows use types 3 and 6. For example,
                    // home items with an empty away list give exactly two rows: [title type 1,
                    // content type 0].
                    if (item.home != null && !item.home.isEmpty()){
                        BrokeNewsModel homeTitle = new BrokeNewsModel();
                        homeTitle.type = 1;
                        homeTitle.teamName = item.home_name;
                        mList.add(homeTitle);
                        BrokeNewsModel homeContent = new BrokeNewsModel();
                        homeContent.type = 0;
                        homeContent.home = item.home;
                        mList.add(homeContent);
                    }

                    if (item.away != null && !item.away.isEmpty()){
                        BrokeNewsModel awayTitle = new BrokeNewsModel();
                        awayTitle.type = 3;
                        awayTitle.teamName = item.away_name;
                        mList.add(awayTitle);
                        BrokeNewsModel awayContent = new BrokeNewsModel();
                        awayContent.type = 6;
                        awayContent.away = item.away;
                        mList.add(awayContent);
                    }


                    // The list can still be empty when both sides had no items, and then the empty
                    // view is shown.
                    if (mList.isEmpty()){
                        mEmptyView.show(true);
                        mEmptyView.onEmpty();
                    }else {
                        mEmptyView.show(false);
                        mAdapter.setNewsList(mList);
                    }
                }else {
                    mEmptyView.show(true);
                    mEmptyView.onEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the empty view is hidden first, and onEmpty is then called only if the
                // adapter has no rows.
                mEmptyView.show(false);
                if (mAdapter.getCount() < 1){
                    mEmptyView.onEmpty();
                }
            }
        });
        // The request is handed to addRequest, which sends it.
        addRequest(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
