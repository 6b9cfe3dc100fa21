/*
 * Searches subscription accounts by keyword and lists the results with the same adapter and
 * next-URL paging as the recommendation list. Every fetch goes through requestSearch: true starts
 * a new query built from the trimmed, UTF-8 encoded field text, and false follows mNextUrl. The
 * search button, the keyboard search action, swipe refresh and error retry start new searches,
 * while the list footer requests more. EventBus registration between onCreate and onDestroy lets
 * follow changes update matching rows.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.SubscriptionListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.fragment.SubscriptionNewsFragment;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.model.NewsSubscriptionModel;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionSearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,  XListView.OnXListViewListener{
	public static final String TAG = "SubscriptionSearchActivity";
	private RelativeLayout title;
	private EditText search;
	private View clear;
	private SwipeRefreshLayout mRefresh;
	private XListView mListView;
	private List<NewsSubscriptionListModel> mList;

	private SubscriptionListAdapter mAdapter;
	private EmptyView emptyView;
	private Context mContext;
	/**
	 * Trimmed field text as of the last request.
	 */
	private String mKeyword;
	/**
	 * Next-page URL from the last non-empty result.
	 */
	private String mNextUrl;
	public static void start(Context context){
		context.startActivity(new Intent(context, SubscriptionSearchActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_search);
		init();
		EventBus.getDefault().register(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Closes the soft keyboard when leaving from any path, including the back button.
		CommonUtils.hideKeyboard(this, getEdit(R.id.search_edit));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void init(){
		mContext = this;
		this.title = (RelativeLayout) findViewById(R.id.title);
		// On KitKat and later, pads the title bar by the status bar height so it sits below the
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			title.setPadding(0, CommonUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
		}
		mList = new ArrayList<NewsSubscriptionListModel>();
		mAdapter = new SubscriptionListAdapter(this, mList, 1);
		emptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
		// The empty view stays hidden until a search runs.
		emptyView.show(false);
		findViewById(R.id.back).setOnClickListener(this);
		this.search = (EditText)findViewById(R.id.search_edit);
		search.setHint(getResources().getString(R.string.feed_search_hint));
		search.requestFocus();
		search.setOnEditorActionListener(new SearchEditorActionListener());
		search.addTextChangedListener(new SearchTextWatcher());
		this.clear = findViewById(R.id.clear);
		this.clear.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				SubscriptionSearchActivity.this.onRefresh();
			}
		});
		mListView = (XListView)findViewById(R.id.listview);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(SubscriptionSearchActivity.this);
		mListView.setPullLoadEnable(2);
		mListView.setFooterReady(true);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(SubscriptionSearchActivity.this);
		mListView.setOnItemClickListener(SubscriptionSearchActivity.this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SubscriptionInfoActivity.class);
		// The list view reports positions one higher than the matching mList index.
		intent.putExtra("id", mList.get(position-1).getUser_id());
		startActivity(intent);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.search_btn:
				requestSearch(true);
				break;
			case R.id.clear:
				search.setText("");
				search.requestFocus();
				break;
		}
	}

	class SearchEditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Only the keyboard's search action starts a query. Returning false leaves the event
			// to the default handling as well.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				requestSearch(true);
			}
			return false;
		}
	}

	private void requestSearch(final boolean isNewSearch) {
		// Load-more also checks the field, so it shows the toast instead of paging when the text
		// has been cleared. A field holding only spaces passes this check and searches with an
		// empty keyword.
		if(TextUtils.isEmpty(search.getText())){
			CommonUtils.showToast(getApplicationContext(), getString(R.string.please_input_search_keyword));
		}else{
			mKeyword = search.getText().toString().trim();
			CommonUtils.hideKeyboard(mContext,search);
			String search_url = "";

			if (isNewSearch) {
				// A new search clears any network-error state and shows the empty view while
				// waiting. UTF-8 is a charset every Java platform must support, so the encoding
				// call succeeds.
				emptyView.showNetworkNotGoodStatus(false);
				emptyView.show(true);
				try {
					search_url = ApiUrls.feedBaseUrl+"account/search?keyword="+URLEncoder.encode(mKeyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				search_url = mNextUrl;
			}

			// A load-more with no next URL ends paging locally in state 4 without a request.
			if (TextUtils.isEmpty(search_url) && !isNewSearch) {
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(4);

			} else {
				addRequest(new GsonRequest<NewsSubscriptionModel>(search_url, NewsSubscriptionModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<NewsSubscriptionModel>() {
					@Override
					public void onResponse(NewsSubscriptionModel model) {
						mRefresh.setRefreshing(false);
						// 获取到数据
						emptyView.show(false);
						if (model == null || model.data == null || model.data.list == null || model.data.list.size() <= 0) {
							// Only a new search shows the no-results message; an empty later page
							// just ends paging with state 3.
							if (isNewSearch) {
								emptyView.showNothingData(getResources().getString(R.string.platform_search_no_data), R.drawable.mall_search_no_data_icon);
							}
							mListView.stopLoadMore();
							mListView.setPullLoadEnable(3);

						} else {
							// A new search replaces the rows, while load-more appends.
							if (isNewSearch) {
								mList.clear();
							}
							mList.addAll(model.data.list);
							mAdapter.setList(mList);
							mNextUrl = model.data.next;
							// State 1 is set even when next is empty; in that case the following
							// load-more stops at the empty-URL check above.
							mListView.setPullLoadEnable(1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// After a failure the footer returns to state 2. handleRequestError
						// reports the error through the empty view, whose retry runs a new search.
						mRefresh.setRefreshing(false);
						mListView.stopLoadMore();
						mListView.setPullLoadEnable(2);
						CommonUtils.handleRequestError(getApplicationContext(), volleyError, new EmptyViewErrorManager(emptyView) {
							@Override
							public void onRefresh() {
								requestSearch(true);
							}
						});
					}
				}));
			}
		}
	}


	class SearchTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			// Typing shows the clear button. Emptying the field hides it and calls cancelRequest.
			if(charSequence.toString().length() > 0){
				clear.setVisibility(View.VISIBLE);
			}else{
				cancelRequest();
				clear.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	}

	@SuppressWarnings("unused")
	public void onEvent(SubscriptionNewsFragment.RefreshEvent event) {
		if (event != null && event.model != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getUser_id() != null && mList.get(i).getUser_id().equals(event.model.getUser_id())) {
					if (event.type == 0) {
						break;
					} else if (event.type == 1) {
						if (event.followResult) {
							mList.get(i).setHas_follow(true);
						}
						break;
					} else if (event.type == 2) {
						if (event.followResult) {
							mList.get(i).setHas_follow(false);
						}
						break;
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(){
		// A swipe reruns the current field text as a new search.
		requestSearch(true);
	}

	@Override
	public void onLoadMore() {
		requestSearch(false);
	}
}
