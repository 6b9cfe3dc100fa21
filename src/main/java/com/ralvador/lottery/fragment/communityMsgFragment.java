package com.ralvador.lottery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.adapter.UserinfoNotifyAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.gson.MsgnotifyGsonModel;
import com.ralvador.lottery.model.gson.MsgnotifyListGsonModel;
import com.ralvador.lottery.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/** The user's community messages (/users/messages), page by page; a message opens its link. */
public class communityMsgFragment extends BaseListFragment {

    private final List<MsgnotifyGsonModel> mData = new ArrayList<>();
    private UserinfoNotifyAdapter mAdapter;
    private String nextUrl;

    public static communityMsgFragment newInstance() {
        communityMsgFragment fragment = new communityMsgFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new UserinfoNotifyAdapter(mContext, mData);
    }

    @Override
    protected BaseAdapter setAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof MsgnotifyGsonModel) || TextUtils.isEmpty(((MsgnotifyGsonModel) item).url)) {
            return;
        }
        String url = ((MsgnotifyGsonModel) item).url;
        Intent intent;
        if (url.startsWith("http")) {
            intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", url);
        } else {
            intent = SchemeRouter.buildIntent(mContext, url, null, true);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        request(ApiUrls.lotteryBaseUrl + "/users/messages", true);
    }

    @Override
    public void onLoadMore() {
        if (!TextUtils.isEmpty(nextUrl)) {
            request(nextUrl, false);
        } else {
            mXListView.stopLoadMore();
        }
    }

    private void request(String url, final boolean refresh) {
        addRequest(new GsonRequest<>(url, MsgnotifyListGsonModel.class, CommonUtils.getRequestHeaders(mContext),
                new Response.Listener<MsgnotifyListGsonModel>() {
                    @Override
                    public void onResponse(MsgnotifyListGsonModel response) {
                        if (refresh) mData.clear();
                        if (response != null && response.getData() != null) mData.addAll(response.getData());
                        nextUrl = response == null ? null : response.getNext();
                        mAdapter.notifyDataSetChanged();
                        stopLoading();
                        mXListView.setPullLoadEnable(TextUtils.isEmpty(nextUrl) ? 2 : 1);
                        if (mAdapter.getCount() < 1) {
                            mEmptyView.onEmpty(getString(R.string.user_notify_message_empty));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopLoading();
                if (mAdapter.getCount() < 1) {
                    mEmptyView.onEmpty();
                }
            }
        }));
    }

    private void stopLoading() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mRefresh.setRefreshing(false);
    }
}
