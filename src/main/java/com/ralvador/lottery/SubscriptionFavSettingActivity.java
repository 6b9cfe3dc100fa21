/*
 * Lets the user pick one favourite team from the subscription list passed in the intent, or pick
 * the placeholder first cell to clear it, then saves that choice on the server. A null entry is
 * put at grid position 0 for the clear option, so positions from 1 up map to the passed models and
 * mGridviewIndex holds the chosen position. Each selection queues message 100 on mHandler; after
 * 500 ms it shows the chosen avatar URL in a bottom dialog that hides itself one second later. The
 * finish button sends the choice, then stores the result in AppPreferences, posts EventBus events
 * and finishes with result 200 on first setup or RESULT_OK otherwise.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.adapter.SubscriptionFavSettingAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;
import com.ralvador.lottery.model.gson.SubscriptionModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.BottomTabDialog;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptionFavSettingActivity extends BaseActivity implements View.OnClickListener{

	private final static String tag = SubscriptionFavSettingActivity.class.getSimpleName();

	/**
	 * Key of the parcelable list extra; onCreate finishes at once if it is missing or empty.
	 */
	public static final String EXTRA_SUBSCRIPTIOIN_MODEL = "extra_subscriptioin_model";

	Button mFinishButton;

	Button mPrev;

	/**
	 * Comes from the "subscription_setting" extra; it picks result code 200 over RESULT_OK and
	 * shows the prev button.
	 */
	private boolean isFirstSetting = false;

	EmptyView mEmptyView;

	GridView mGridview;

	/**
	 * 默认置为非第一项
	 */
	private int mGridviewIndex = 1;

	/**
	 * Grid rows, with a null placeholder at index 0; it is assigned the same list object as
	 * allData, so the insert in onCreate shows through both fields.
	 */
	private List<SubscriptionModel> data = new ArrayList<SubscriptionModel>();

	private List<SubscriptionModel> allData = new ArrayList<SubscriptionModel>();

	private SubscriptionFavSettingAdapter adapter;

	private ProgressDialog dialog;

	private BottomTabDialog bottomTabDialog;

	/**
	 * Hides the avatar dialog; ShowUrlTask reschedules it so the dialog closes one second after
	 * the latest selection.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			bottomTabDialog.cancel();
		}
	};

	/**
	 * Message 100 carries an avatar URL (or "" for the placeholder) and is turned into a
	 * ShowUrlTask on the same handler.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				mHandler.post(new ShowUrlTask((String)msg.obj));
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getIntent().hasExtra(EXTRA_SUBSCRIPTIOIN_MODEL)) {
			this.finish();
			return;
		}
		allData = getIntent().getParcelableArrayListExtra(EXTRA_SUBSCRIPTIOIN_MODEL);
		if (allData == null || allData.isEmpty()) {
			this.finish();
			return;
		}
		setContentView(R.layout.activity_subscription_fav_setting);
		mFinishButton = (Button) findViewById(R.id.next_btn);
		mPrev = (Button) findViewById(R.id.prev);
		mFinishButton.setOnClickListener(this);
		mPrev.setOnClickListener(this);
		mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
		mGridview = (GridView) findViewById(R.id.gridview);
		isFirstSetting = getIntent().getBooleanExtra("subscription_setting", false);		
	    MajorTeamGsonModel model = AppPreferences.getMajorTeam(getApplicationContext());
		// Preselects the saved team: i counts from 1, which equals the model's grid position once
		// the placeholder goes in at 0. If the saved channel_id matches the third model, i is 3
		// when it matches and data.get(3) is that model. With no match, or on first setting, the
		// index stays 1, the first real team.
		if (!isFirstSetting) {
			data = allData;
			int i = 0;
			for (SubscriptionModel m : data) {
				i++;
				if (model != null && model.channel_id != 0) {
					if (model.channel_id == m.id) {
						mGridviewIndex = i;
					}
				}
			}
			
		} else {
			data = allData;
		}
		// Must follow the index loop, since that loop's 1-based count assumes this shift.
		data.add(0, null);
		mEmptyView.show(false);
		// The index is at least 1 here, so the placeholder branch does not apply, and allData was
		// checked non-empty, so data.get(1) exists.
		Message message = new Message();
		message.what = 100;
		message.obj = mGridviewIndex != 0?data.get(mGridviewIndex).avatar:"";
		mHandler.sendMessageDelayed(message, 500);
		setupViews();
		mPrev.setVisibility(isFirstSetting?View.VISIBLE:View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the finish button saves; prev simply closes without a result code.
		if(v.getId() == R.id.next_btn){
			request();
		}else if (v.getId() == R.id.prev) {
			finish();
		}
	}

	private void setupViews(){
		// Selection is read live from mGridviewIndex, so notifyDataSetChanged alone redraws the
		// highlight.
		adapter = new SubscriptionFavSettingAdapter(this){

			@Override
			public boolean isSelected(int position) {
				return mGridviewIndex == position;
			}
		};
		adapter.setData(data);
		mGridview.setAdapter(adapter);
		mGridview.setOnScrollListener(adapter.mScrollListener);
		mGridview.setOnItemClickListener(mGridViewOnItemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTitleView.setTitle(getString(R.string.favourite_team));
		mTitleView.setLeftButton(getString(R.string.cancel));
		// Cancel finishes with result 200, the same code onActivityResult passes up from a child
		// screen.
		mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener(){

			@Override
			public void onLeftClicked() {
				setResult(200);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops pending message 100, ShowUrlTask and the hide runnable so none of them reaches the
		// dialog after destroy, and dismisses a showing dialog so its window is not leaked.
		mHandler.removeCallbacksAndMessages(null);
		if (bottomTabDialog != null && bottomTabDialog.isShowing()) {
			bottomTabDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Removing the queued message 100 first means quick taps show only the last picked avatar, 500
	 * ms after the final tap.
	 */
	private AdapterView.OnItemClickListener mGridViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mGridviewIndex = position;
			adapter.notifyDataSetChanged();
			mHandler.removeMessages(100);
			Message message = new Message();
			message.what = 100;
			message.obj = position!=0?data.get(position).avatar:"";
			mHandler.sendMessageDelayed(message, 500);
		}
	};


	/**
	 * A child that finishes with 200 makes this screen finish with 200 as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(200 == resultCode){
			setResult(200);
			finish();
		}
	}

	/**
	 * Position 0 sends DELETE with no params to clear the team; any other position sends POST with
	 * that model's id as channel_id.
	 */
	private void request(){
		StringRequest request = new StringRequest(mGridviewIndex == 0?Request.Method.DELETE:Request.Method.POST,ApiUrls.lotteryBaseUrl + "/user/hometeam",new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				String resp = (String)response;
				LogUtil.logDebug(tag, resp);
				if(dialog != null && dialog.isShowing()){
					dialog.cancel();
				}
				// After a clear, a model with channel_id 0 is stored and MajorTeamEvent carries
				// null.
				if (mGridviewIndex == 0) {
					AppPreferences.setMajorTeam(getApplicationContext(), new MajorTeamGsonModel(0));
					EventBus.getDefault().post(new MajorTeamEvent(null));
					EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(true));
					// Result 200 marks first setup, RESULT_OK a later edit.
					setResult(isFirstSetting?200:RESULT_OK);
					finish();
					return;
				}
				try {
					MajorTeamGsonModel majorTeam = JSON.parseObject(resp, MajorTeamGsonModel.class);
					if (resp != null) {
						// set team info;
						AppPreferences.setMajorTeam(getApplicationContext(), majorTeam);
						EventBus.getDefault().post(new MajorTeamEvent(majorTeam));
						if (majorTeam != null && majorTeam.channel_id != 0) {
							EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(true));
						}
						setResult(isFirstSetting?200:RESULT_OK);
						finish();
						return;
					} else {
						CommonUtils.showToast(getApplicationContext(), getString(R.string.setting_main_team_failed));
					}

				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.showToast(getApplicationContext(), getString(R.string.setting_main_team_failed));
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(dialog != null && dialog.isShowing()){
					dialog.cancel();
				}
				CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
			}
		});
		// Params are set only for POST, because position 0 holds the null placeholder.
		if (mGridviewIndex != 0) {
			request.setParams(new HashMap<String, String>() {{
				put("channel_id", String.valueOf(data.get(mGridviewIndex).id));
			}});
		}
		request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
		addRequest(request);
		if(dialog == null){
			dialog = new ProgressDialog(this);
		}
		dialog.show();
	}

	/**
	 * 刷新关注
	 */
	private void requestChannelRefresh() {
		// Joins every allData id with a trailing comma, e.g. ids 5 and 9 give "5,9,", and sends
		// that string as channel_ids.
		StringBuilder ids = new StringBuilder();
		for (SubscriptionModel subModel : allData) {
			ids.append(subModel.id + ",");
		}
		String channelId = ids.toString();
		if (channelId.endsWith(",")) {
			channelId.substring(0, channelId.length() - 1);
		}
		StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/channel/refresh_follow", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				String resp = (String) response;
				LogUtil.logDebug(tag, resp);
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// Posts whether any follows remain and saves the same flag, then saves the
				// favourite through request() unless data is empty.
				if (!allData.isEmpty()) {
					EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(true));
					AppPreferences.setFollowFlag(getApplicationContext(), true);
				}else{
					EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(false));
					AppPreferences.setFollowFlag(getApplicationContext(), false);
				}
				if (data.isEmpty()) {
					setResult(isFirstSetting?200:RESULT_OK);
					finish();
					return;
				} else {
					request();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel_ids", ids.toString());
		request.setParams(params);
		request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
		addRequest(request);
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.show();
	}
	
	/**
	 * Enter animation 0 means none; the exit plays R.anim.activity_down, and every finish path in
	 * this screen goes through here.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, R.anim.activity_down);
	}

	/**
	 * team is null when the favourite was cleared, otherwise the model parsed from the server
	 * reply.
	 */
	public static class MajorTeamEvent {
		public MajorTeamGsonModel team;

		public MajorTeamEvent(MajorTeamGsonModel team) {
			this.team = team;
		}
	}

	/**
	 * Runs on mHandler's thread; it makes the dialog once and reuses it, and sets full width and
	 * wrap height only when showing it again.
	 */
	private class ShowUrlTask implements Runnable{
		
		private String url;
		
		public ShowUrlTask(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Resets the hide timer, so a new URL stays visible for a full second.
			mHandler.removeCallbacks(runnable);
			if (bottomTabDialog == null) {
				bottomTabDialog  = new BottomTabDialog(context);
			}
			if (!bottomTabDialog.isShowing()) {
				bottomTabDialog.show();
				Window window = bottomTabDialog.getWindow();
				window.getDecorView().setPadding(0, 0, 0, 0);
				android.view.WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}
			bottomTabDialog.setUrl(url);
			mHandler.postDelayed(runnable, 1000);
		}
		
	}
	
	/**
	 * Always returns true.
	 */
	@Override
	public boolean onLeftTrigger() {
		return true;
	};

	@Override
	public String initRequestTag() {
		return getRequestTag();
	}
}
