/*
 * Shows a paged ranking of users for one group, fetched from the group-host endpoint, and lets the
 * viewer follow or unfollow each listed user. A swipe on the SwipeRefreshLayout calls onRefresh,
 * which asks for the first page with type 0. onLoadMore asks for the `next` URL of the last
 * response with type 1. Both go through request, which clears or extends the shared data list
 * behind the adapter and keeps the last response in mFollowListModel to drive paging. Follow taps
 * from the adapter pass a login check and then go to requestFollow, which updates the row and the
 * stored following count.
 */
package com.ralvador.lottery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.FansRankingCircleBossAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.FollowListModel;
import com.ralvador.lottery.model.RelationshipModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansRankingCircleBossFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.OnXListViewListener{
	
	private static final String tag = FansRankingCircleBossFragment.class.getSimpleName();
	private String id;
	private String mGroupId;
	XListView mXListView;
	EmptyView mEmptyView;
	SwipeRefreshLayout mRefresh;
	private FansRankingCircleBossAdapter adapter;
	private final String REFRESH_TIME = "comment_refresh_time";
	private ProgressDialog dialog;

	private List<RelationshipModel> data = new ArrayList<RelationshipModel>();
	
	public FansRankingCircleBossFragment(){
	}
	
	/**
	 * Both values travel in the arguments Bundle, so onCreate reads them back under the same "ID"
	 * and "group_id" keys.
	 */
	public static FansRankingCircleBossFragment newInstance(String id, String group_id){
		FansRankingCircleBossFragment f = new FansRankingCircleBossFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ID", id);
		bundle.putString("group_id", group_id);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			id = getArguments().getString("ID");
			mGroupId = getArguments().getString("group_id");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.frag_fans_ranking_circle_boss, null);
		this.mXListView =(XListView)view.findViewById(R.id.lv_list);
		this.mEmptyView = (EmptyView)view.findViewById(R.id.view_list_empty_layout);
		this.mRefresh = (SwipeRefreshLayout)view.findViewById(R.id.srl_refresh);
		initView();
		return view;
	}
	/**
	 * data is replaced with a fresh list before the adapter is built on it. After that, request
	 * only mutates this list in place with clear, addAll and add.
	 */
	private void initView() {
		data = new ArrayList<RelationshipModel>();
		adapter = new FansRankingCircleBossAdapter(getActivity(),data) {
			
			@Override
			public void onFollow(int position) {
				// Signed-out users are sent to LoginActivity and no follow request is made.
				if(!CommonUtils.isLogin(FansRankingCircleBossFragment.this.getActivity())) {
					Intent intent = new Intent(FansRankingCircleBossFragment.this.getActivity(), LoginActivity.class);
					intent.putExtra("jump_when_success", false);
					FansRankingCircleBossFragment.this.startActivity(intent);
					return;
				}
				FansRankingCircleBossFragment.this.requestFollow(FansRankingCircleBossFragment.this.data.get(position));
			}
			
			@Override
			public boolean isUnreadItem(int position) {
				return false;
			}
		};
		mXListView.setEmptyView(mEmptyView);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(2);
		mXListView.setFooterReady(true);
		// Pull refresh inside the list is turned off below. Refreshing is driven by mRefresh
		// instead, whose listener forwards to this fragment's onRefresh.
		mXListView.refresh(this);
		mXListView.setOnItemClickListener(this);
		mXListView.setAdapter(adapter);
		mXListView.setPullRefreshEnable(false);
		mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView absListView, int i, int i2, int i3) {
				// The swipe gesture is enabled only while the first visible item is index 0, so
				// pulling down refreshes only when the list is at the top.
				mRefresh.setEnabled(i == 0);
			}
		});
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				FansRankingCircleBossFragment.this.onRefresh();
			}
		});
		
	}
	
	/**
	 * Holds the last response, or null if the last response was null. Its next field is the URL
	 * that onLoadMore follows.
	 */
	private FollowListModel mFollowListModel;
	private void request(String url, final int type){
		GsonRequest<FollowListModel> jsonRequest = new GsonRequest<FollowListModel>(
				url, FollowListModel.class, 
				CommonUtils.getRequestHeaders(getActivity()),
				new Response.Listener<FollowListModel>() {
					@Override
					public void onResponse(FollowListModel order) {
						mEmptyView.show(false);
						mRefresh.setRefreshing(false);
						mFollowListModel = order;
						// An empty or null page only rebuilds the list when the server also gave
						// no next URL. In that case the list becomes a single viewType 1 row
						// carrying desc. A null order leaves data untouched, and mFollowListModel
						// becomes null, which stops further load-more calls.
						if(order == null || order.data == null || order.getData().isEmpty()){
							if (order != null && TextUtils.isEmpty(order.next)) {
								data.clear();
								RelationshipModel relationshipModel = new RelationshipModel();
								relationshipModel.viewType = 1;
								relationshipModel.desc = order.desc;
								data.add(relationshipModel);
								adapter.notifyDataSetChanged();
							}
							mXListView.stopRefresh();
							mXListView.setPullLoadEnable(2);
                        }else{
							// Type 0 (refresh) replaces the list; any other type appends to it.
							// Each type stops its own list indicator.
							if (type == 0) {
								data.clear();
								mXListView.stopRefresh();
							}else {
								mXListView.stopLoadMore();
							}
							data.addAll(order.data);
							// When there is no next page, a closing viewType 1 row with desc is
							// appended. For example, a first page of 20 users with an empty next
							// gives 21 entries, and the last one is the closing row.
							if (TextUtils.isEmpty(mFollowListModel.next)) {
								RelationshipModel relationshipModel = new RelationshipModel();
								relationshipModel.viewType = 1;
								relationshipModel.desc = order.desc;
								data.add(relationshipModel);
							}
							adapter.notifyDataSetChanged();
							// Load-more mode is set to 1 while a next URL exists and to 2 once
							// paging is done.
							if (!TextUtils.isEmpty(mFollowListModel.next)) {
								mXListView.setPullLoadEnable(1);
							}else{
								mXListView.setPullLoadEnable(2);
							}
                        }
						// The empty view is shown only when the adapter ends up with no rows at
						// all.
						if (adapter.getCount() < 1) {
							mEmptyView.onEmpty();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure ends both the refresh and load-more indicators, since the code
						// does not check which kind of request failed.
						mRefresh.setRefreshing(false);
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
						if (adapter.getCount() < 1) {
							mEmptyView.onEmpty();
						}
						CommonUtils.showToast(getActivity(), FansRankingCircleBossFragment.this.getString(R.string.threadl_failed));
					}
				});
		addRequest(jsonRequest);
	}
	
	private void requestFollow(final RelationshipModel model){
		// The path depends on the row's current relation: a followed user gets unfollow/{id} and
		// anyone else gets follow/{id}.
		String url = ApiUrls.lotteryBaseUrl + "/user/";
		if(CommonUtils.isFollowed(model.relation)){
			url = url + "unfollow" + "/" + model.id;
		}else{
			url = url + "follow" + "/" + model.id;
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.logDebug(tag, "requestFollow:" + response);
				// The progress dialog shown after queueing is dismissed first in both callbacks.
				// That way it closes even when the response is empty and the method returns early.
				if (dialog!=null) {
					dialog.cancel();
				}
				if(TextUtils.isEmpty(response)) {
					return;
				}
				JSONObject json;
				try {
					json = new JSONObject(response);
					// This state is read from the relation before the response overwrites it.
					int currentFollowState = CommonUtils.isFollowed(model.relation) ? 1 : 0;
					if (json.has("relation")) {
						if (CommonUtils.saveFollowState(getActivity(), currentFollowState)){
							AppService.startCheckUserFollow(getActivity());
						}

						// Only a response with a non-empty relation updates the row and the
						// counts. A missing key, an empty value or unparsable JSON all fall
						// through to the failure toast below.
						String relation = json.getString("relation");
						if (!TextUtils.isEmpty(relation)){
							model.setRelation(relation);
							// The follower count of the row and the stored following count of the
							// viewer move together by one. For example, a following_total of 10
							// becomes 11 after a follow and 9 after an unfollow.
							int userCount = CommonUtils.getUserInfo(getActivity()).following_total;
							if (CommonUtils.isFollowed(model.relation)) {
								model.followers_total += 1;
								LotteryDbDao.updateFollowingCount(getActivity(), userCount + 1);
							}else{
								model.followers_total -= 1;
								LotteryDbDao.updateFollowingCount(getActivity(), userCount - 1);
							}
							adapter.notifyDataSetChanged();
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				CommonUtils.showToast(FansRankingCircleBossFragment.this.getActivity(), FansRankingCircleBossFragment.this.getActivity().getString(R.string.threadl_failed));
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog!=null) {
					dialog.cancel();
				}
				String msg = FansRankingCircleBossFragment.this.getString(R.string.threadl_failed);
				// The error message comes from an ErrorEntity parsed out of the error body when
				// one is present. Otherwise the generic failure string is used.
				if (error.networkResponse != null && error.networkResponse.data != null) {
					try {
						String errData = new String(error.networkResponse.data);
						ErrorEntity entity = JSON.parseObject(errData, ErrorEntity.class);
						if (entity!= null && !TextUtils.isEmpty(entity.getMessage())) {
							msg = entity.getMessage();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				CommonUtils.showToast(getActivity(), msg);
			}
		});
		stringRequest.setHeaders(CommonUtils.getRequestHeaders(getActivity()));
		addRequest(stringRequest);
		// One dialog is reused across follow requests. It is shown non-cancelable, so the user
		// waits for one of the callbacks.
		if (dialog==null){
			dialog = new ProgressDialog(getActivity());
		}
		dialog.show();
		dialog.setCancelable(false);
	}

	@Override
	public void onRefresh() {
		mXListView.setPullLoadEnable(2);
		// Stores the refresh time on the list under the REFRESH_TIME key before the first page is
		// fetched.
		new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
		request(ApiUrls.lotteryBaseUrl + "/v2/darenbang/grouphost/" + mGroupId, 0);
	}

	@Override
	public void onLoadMore() {
		// Nothing is requested until a response with a non-empty next URL has arrived.
		if ((mFollowListModel != null) && !TextUtils.isEmpty(mFollowListModel.next)) {
			request(mFollowListModel.next, 1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null list means the view was never created, and then there are no indicators to stop.
		if (mXListView != null) {
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			mRefresh.setRefreshing(false);
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows without an id or a username return without opening a user page.
		RelationshipModel model = data.get(position - 1);
		if (model == null || model.id == 0 || TextUtils.isEmpty(model.username)) return;
		CommonUtils.openUserPage(getActivity(), model.username, String.valueOf(model.id), model.avatar);
	}
}
