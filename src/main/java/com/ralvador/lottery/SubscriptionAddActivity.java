/*
 * Lets the user choose which channels to follow. Catalog tabs are loaded from the server, the
 * selected tab's channels appear in a grid, and the current followed set appears in a horizontal
 * strip. onCreate wires the views and calls requestTabs; showTabs then selects tab 0 and calls
 * requestFollowed, which replaces the strip's contents with the server's followed list. Grid taps
 * add or remove a channel in both mFollowedList and mSelect, and strip taps remove one. The next
 * button posts the joined ids, broadcasts the outcome on EventBus, then either opens the
 * favourite-team screen or closes.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.JsonArrayRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.adapter.SubscriptionItemAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;
import com.ralvador.lottery.model.gson.SubscriptionModel;
import com.ralvador.lottery.model.gson.SubscriptionTabListGsonModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.TypeReferences;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.HorizontalListView;
import com.ralvador.lottery.view.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubscriptionAddActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = "SubscriptionAddActivity";

    /**
     * Result code a child activity started from here can return; onActivityResult closes this
     * activity when it arrives.
     */
    public static final int RESULT_EXIT = 200;

    GridView mGridview;
    HorizontalListView mHorizontalListView;
    EmptyView mEmptyView;
    EmptyView mGridEmptyView;
    ListView mListview;
    Button mNextButton;

    private ProgressDialog dialog;

    private LayoutInflater layoutInflater;

    private SubscriptionItemAdapter subscriptionItemAdapter;

    /**
     * Starts at -1 so the first onTabSelected(0) passes its index-changed check and loads tab 0.
     */
    private int mTabIndex = -1;

    /**
     * The channels shown in the strip and sent on save. requestFollowed fills it from the server,
     * grid taps toggle entries, and strip taps remove them.
     */
    private ArrayList<SubscriptionModel> mFollowedList = new ArrayList<SubscriptionModel>();

    /**
     * Cache of channel lists, filled by requestData under the response's title and read by
     * onTabSelected under the tab's title.
     */
    private Map<String, List<SubscriptionModel>> mMap = new HashMap<String, List<SubscriptionModel>>();

    private List<SubscriptionTabListGsonModel> mTabList = new ArrayList<SubscriptionTabListGsonModel>();

    /**
     * Channels toggled through the grid, or removed through the strip, during this visit. It is
     * used to reset each model's isSelect flag whenever a tab's list is shown or loaded again.
     */
    private List<SubscriptionModel> mSelect = new ArrayList<SubscriptionModel>();

    /**
     * Set from the "subscription_setting" intent extra. When true, the button reads "next", is
     * enabled only while mFollowedList is non-empty, and saving can continue to the favourite-team
     * screen.
     */
    private boolean isFirstSetting = false;
    private boolean mFollowedFailed;

    /**
     * Adapter for the horizontal strip. It reads mFollowedList directly, so every change to that
     * list must be followed by notifyDataSetChanged.
     */
    private BaseAdapter selectedAdapter = new BaseAdapter() {

        @Override
        public Object getItem(int position) {
            return this.getFollowedAt(position);
        }

        @Override
        public int getCount() {
            return mFollowedList == null ? 0 : mFollowedList.size();
        }

        public SubscriptionModel getFollowedAt(int position) {
            return mFollowedList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_subscription_selected, null);
            }
            // Shows the channel avatar from its URI, or the small placeholder drawable when the
            // avatar string is empty or null.
            if (!TextUtils.isEmpty(getFollowedAt(position).avatar)) {
                ((ImageView)convertView.findViewById(R.id.icon)).setImageURI(Uri.parse(getFollowedAt(position).avatar));
            } else {
                ((ImageView)convertView.findViewById(R.id.icon)).setImageResource(R.drawable.empty_ico_small);
            }

            return convertView;

        }

    };

    /**
     * Toggles the tapped grid channel in the strip and in mSelect, then redraws the tapped cell to
     * match its new state.
     */
    private AdapterView.OnItemClickListener mGridViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
            SubscriptionModel model = subscriptionItemAdapter.getItem(position);

            // The flag is flipped here, but the cell's checkmark and background below follow
            // membership in mFollowedList, not this flag.
            model.isSelect = !model.isSelect;

            if (mFollowedList.contains(model)) {
                mFollowedList.remove(model);
            } else {
                mFollowedList.add(model);
            }

            if(mSelect.contains(model)) {
                mSelect.remove(model);
            } else {
                mSelect.add(model);
            }

            selectedAdapter.notifyDataSetChanged();

            // Keep the newest selection in view at the end of the strip
            if (mFollowedList.size() > 0) {
                mHorizontalListView.scrollTo(10000);
            }

            // When the cell carries the adapter's view holder, only that cell is updated;
            // otherwise the whole grid is redrawn.
            if (clickedView.getTag() != null && clickedView.getTag() instanceof SubscriptionItemAdapter.SubscriptionItemHolder) {
                ((SubscriptionItemAdapter.SubscriptionItemHolder)clickedView.getTag()).mark.setVisibility(mFollowedList.contains(model) ? View.VISIBLE : View.GONE);
                ((SubscriptionItemAdapter.SubscriptionItemHolder)clickedView.getTag()).iconLayout.setBackgroundResource(mFollowedList.contains(model) ?
                        R.drawable.subscription_item_circle_bg1 : R.drawable.subscription_item_circle_bg);
            } else {
                subscriptionItemAdapter.notifyDataSetChanged();
            }

            // Keeps the "next" button disabled while nothing is followed, only in first-setting
            // mode.
            if(isFirstSetting) {
                mNextButton.setEnabled(!mFollowedList.isEmpty());
            }
        }

    };

    /**
     * Removes the tapped strip channel, clears its selection in mSelect and in the visible grid,
     * then refreshes both views.
     */
    private AdapterView.OnItemClickListener mFollowOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int pos, long id) {
            // Ignores positions outside the list, so a tap that lands after the list has shrunk
            // does nothing.
            if (pos < 0 || pos >= mFollowedList.size()) {
                return;
            }

            if(mSelect.contains(mFollowedList.get(pos))) {
                mSelect.remove(mFollowedList.get(pos));
            }

            // The grid's isSelect flag is cleared only when its current data holds this channel.
            // Matching is done by id, and the loop stops at the first match.
            if (subscriptionItemAdapter.contains(mFollowedList.get(pos))) {
                if (subscriptionItemAdapter.getData() != null && subscriptionItemAdapter.getData().size() > 0) {
                    Iterator<SubscriptionModel> iterator = subscriptionItemAdapter.getData().iterator();
                    while(iterator.hasNext()) {
                        SubscriptionModel model = iterator.next();
                        if (mFollowedList.get(pos) != null) {
                            if (model.id == mFollowedList.get(pos).id) {
                                model.isSelect = false;
                                break;
                            }
                        }
                    }
                }
                subscriptionItemAdapter.notifyDataSetChanged();
            }
            // Removal is by index, so it must run after the lookups above that read
            // mFollowedList.get(pos).
            mFollowedList.remove(pos);

            if(isFirstSetting) {
                mNextButton.setEnabled(!mFollowedList.isEmpty());
            }

            selectedAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Adapter for the tab list; each row shows the title with its total, for example title "Teams"
     * and total 12 give "Teams(12)".
     */
    private BaseAdapter tabAdapter = new BaseAdapter() {

        @Override
        public Object getItem(int position) {
            return this.getTabAt(position);
        }

        @Override
        public int getCount() {
            return mTabList == null ? 0 : mTabList.size();
        }

        public SubscriptionTabListGsonModel getTabAt(int position) {
            return mTabList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                tv = (TextView) layoutInflater.inflate(R.layout.item_subscription_tab, null);
            } else {
                tv = (TextView)convertView;
            }

            SubscriptionTabListGsonModel model = this.getTabAt(position);
            // The selected tab is drawn as not activated and every other tab as activated, so the
            // layout's activated state marks the unselected rows.
            if(position == mTabIndex) {
                tv.setActivated(false);
            } else {
                tv.setActivated(true);
            }
            tv.setText(model.title + "(" + model.total + ")");
            return tv;
        }

    };

    private AdapterView.OnItemClickListener mTabOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
            onTabSelected(position);
        }

    };

    /**
     * Only the next/finish button is handled; it saves the current followed list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                requestChannelRefresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_add);
        mNextButton = (Button)findViewById(R.id.next_btn);
        mGridEmptyView = (EmptyView)findViewById(R.id.emptyview_grid);
        mListview = (ListView)findViewById(R.id.listview);
        mEmptyView = (EmptyView)findViewById(R.id.emptyview);
        mHorizontalListView = (HorizontalListView)findViewById(R.id.horizontalListView);
        mGridview = (GridView)findViewById(R.id.gridview);

        layoutInflater = LayoutInflater.from(this);

        // Callers opening this screen as part of initial setup pass true under
        // "subscription_setting"; the default is false.
        isFirstSetting = getIntent().getBooleanExtra("subscription_setting", false);

        setupViews();
        // Tabs are requested after setupViews so that the adapters exist when the response fills
        // them.
        requestTabs();

        mNextButton.setText(isFirstSetting ? getString(R.string.next) : getString(R.string.finish));
        mNextButton.setOnClickListener(this);
    }

    /**
     * Every close path goes through here, including cancel, a successful save and RESULT_EXIT, so
     * each one plays the slide-down exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_down);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when the index is already selected. Otherwise a cached non-empty list for the
     * tab's title is reused, with its isSelect flags resynced from mSelect. A missing or empty
     * list instead clears the grid, shows the loading state and fetches the tab by id.
     */
    private void onTabSelected(int index) {
        if (mTabIndex != index) {
            mTabIndex = index;

            tabAdapter.notifyDataSetChanged();
            List<SubscriptionModel> list = mMap.get(mTabList.get(index).title);

            if (list != null && !list.isEmpty()) {
                for(SubscriptionModel item : list) {
                    if (mSelect.contains(item)) {
                        item.isSelect = true;
                    } else {
                        item.isSelect = false;
                    }
                }
                subscriptionItemAdapter.setData(list);
                mGridEmptyView.show(false);
                subscriptionItemAdapter.notifyDataSetChanged();

                // smoothScrollToPositionFromTop needs API level 11 (Honeycomb); older devices fall
                // back to smoothScrollToPosition.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mGridview.smoothScrollToPositionFromTop(0, 0);
                } else {
                    mGridview.smoothScrollToPosition(0);
                }
            } else {
                subscriptionItemAdapter.setData(null);
                mGridEmptyView.show(true);
                mGridEmptyView.onLoading();
                subscriptionItemAdapter.notifyDataSetChanged();
                // mTabIndex was already updated above, so this fetches the tab that was just
                // selected.
                requestData(mTabList.get(mTabIndex).id);
            }
        }
    }

    private void setupViews() {
        mHorizontalListView.setAdapter(selectedAdapter);
        mHorizontalListView.setOnItemClickListener(mFollowOnItemClickListener);

        mListview.setAdapter(tabAdapter);
        mListview.setOnItemClickListener(mTabOnItemClickListener);

        // The grid asks this override whether a cell is selected, and the answer is whether the
        // strip's list contains that item.
        subscriptionItemAdapter = new SubscriptionItemAdapter(this) {
            @Override
            public boolean isSelected(int position) {
                return mFollowedList.contains(subscriptionItemAdapter.getItem(position));
            }
        };

        mGridview.setAdapter(subscriptionItemAdapter);
        mGridview.setOnItemClickListener(mGridViewOnItemClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title bar is set up on every resume, and its left "cancel" button simply closes the
        // screen.
        mTitleView.setTitle(getString(R.string.feed_my_follow));
        mTitleView.setLeftButton(getString(R.string.cancel));
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                SubscriptionAddActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 from requestChannelRefresh is the only launch made here. Whatever the
        // request code, a result of RESULT_EXIT (200) closes this screen too.
        if(RESULT_EXIT == resultCode) {
            finish();
        }
    }

    @Override
    public boolean onLeftTrigger() {
        return true;
    }

    /**
     * Fetches the catalog tabs. A null or empty response shows the empty state, and a network
     * error shows the load-failed message in the same view.
     */
    private void requestTabs() {
        GsonRequest<List<SubscriptionTabListGsonModel>> request = new GsonRequest<List<SubscriptionTabListGsonModel>>(
                ApiUrls.lotteryBaseUrl + "/catalogs",
                TypeReferences.subscriptionTabListType(),
                new Response.Listener<List<SubscriptionTabListGsonModel>>() {
                    @Override
                    public void onResponse(List<SubscriptionTabListGsonModel> response) {
                        showTabs(response);
                    }

                    public void showTabs(List<SubscriptionTabListGsonModel> response) {
                        if (response == null || response.size() < 1) {
                            mEmptyView.onEmpty();
                            return;
                        }
                        mTabList = response;
                        // Selecting tab 0 first starts the channel fetch for that tab before the
                        // followed list is requested.
                        onTabSelected(0);
                        mTabIndex = 0;
                        tabAdapter.notifyDataSetChanged();
                        if(isFirstSetting) {
                            mNextButton.setEnabled(!mFollowedList.isEmpty());
                        }
                        mEmptyView.show(false);
                        // The followed list is requested only after tabs arrive, so it never loads
                        // when the tab request fails or returns nothing.
                        requestFollowed();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mEmptyView.onFailed(getString(R.string.data_load_failed));
                    }
                });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    /**
     * Fetches the channels of one tab. The id is captured so each callback can check whether that
     * tab is still selected before touching the grid.
     */
    private void requestData(final int id) {
        GsonRequest<SubscriptionTabListGsonModel> request = new GsonRequest<SubscriptionTabListGsonModel>(
                ApiUrls.lotteryBaseUrl + "/catalog/channels/" + id,
                SubscriptionTabListGsonModel.class,
                CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<SubscriptionTabListGsonModel>() {
                    @Override
                    public void onResponse(SubscriptionTabListGsonModel response) {
                        showTabData(response);
                    }

                    public void showTabData(SubscriptionTabListGsonModel response) {
                        if (response == null || response.data == null || response.data.isEmpty()) {
                            // An empty response for a tab the user has since left is dropped
                            // silently; the grid shows "empty" only when this tab is still
                            // current.
                            if (id == mTabList.get(mTabIndex).id) {
                                mGridEmptyView.onEmpty();
                            }
                            return;
                        }
                        // Server models are fresh objects, so their isSelect flags are restored
                        // from mSelect before they are cached or shown.
                        for(SubscriptionModel model : response.data) {
                            if(mSelect.contains(model)) {
                                model.isSelect = true;
                            } else {
                                model.isSelect = false;
                            }
                        }
                        // The list is cached even when the user has switched tabs, so returning to
                        // this tab later does not fetch it again.
                        mMap.put(response.title, response.data);
                        // Only show the data if its tab is still the selected one
                        if (id == mTabList.get(mTabIndex).id) {
                            mGridEmptyView.show(false);
                            subscriptionItemAdapter.setData(response.data);
                            subscriptionItemAdapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors also touch the grid only for the current tab. The server's
                        // message is shown when the error can be parsed into one with non-empty
                        // text, otherwise a generic failure string.
                        if (id == mTabList.get(mTabIndex).id) {
                            ErrorEntity entity = CommonUtils.parseError(error);
                            mGridEmptyView.onFailed(entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : getString(R.string.data_load_failed));
                        }
                    }
                });
        addRequest(request);
    }

    /**
     * Saves the follow list by posting the channel ids as one comma-separated "channel_ids"
     * parameter, with a progress dialog shown until the response or error arrives.
     */
    private void requestChannelRefresh() {
        StringBuilder builder = new StringBuilder();
        for (SubscriptionModel model : mFollowedList) {
            builder.append(model.id+",");
        }

        String param = builder.toString();
        // Drops the trailing comma: ids 3, 7 and 12 build "3,7,12," and are sent as "3,7,12". An
        // empty followed list sends an empty string.
        if(param.endsWith(",")) {
            param = param.substring(0, param.length() - 1);
        }

        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/channel/refresh_follow", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.logDebug(tag, response);
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }

                MajorTeamGsonModel majorTeam = AppPreferences.getMajorTeam(getApplicationContext());

                ArrayList<SubscriptionModel> targetList = new ArrayList<SubscriptionModel>();
                boolean isMajorTeamFollowed = false;

                // Other screens and the stored follow flag learn whether at least one channel is
                // still followed.
                if (!mFollowedList.isEmpty()) {
                    EventBus.getDefault().post(new FollowChangeEvent(true));
                    AppPreferences.setFollowFlag(getApplicationContext(), true);
                } else {
                    EventBus.getDefault().post(new FollowChangeEvent(false));
                    AppPreferences.setFollowFlag(getApplicationContext(), false);
                }

                for(SubscriptionModel model : mFollowedList) {
                    // Only channels whose type equals "team" are passed on to the favourite-team
                    // screen.
                    if("team".equals(model.type)) {
                        targetList.add(model);
                    }

                    // A stored major team with channel_id 0 counts as none, so it can never match
                    // a channel.
                    if (majorTeam != null && majorTeam.channel_id != 0 && majorTeam.channel_id == model.id) {
                        isMajorTeamFollowed = true;
                    }
                }
                // The major team is no longer followed, so clear it
                if (!isMajorTeamFollowed) {
                    AppPreferences.setMajorTeam(getApplicationContext(), new MajorTeamGsonModel(0));
                    EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(null));
                }

                // In first-setting mode with at least one team followed, the user goes on to pick
                // a favourite; this screen stays open until that child returns RESULT_EXIT.
                // Otherwise an ActionEvent(100) is posted and the screen closes.
                if (isFirstSetting && !targetList.isEmpty()) {
                    Intent subscriptionSetIntent = new Intent(context, SubscriptionFavSettingActivity.class);
                    subscriptionSetIntent.putExtra("extra_subscriptioin_model", targetList);
                    subscriptionSetIntent.putExtra("subscription_setting", true);
                    startActivityForResult(subscriptionSetIntent, 100);
                } else {
                    EventBus.getDefault().post(new SubscriptionEditActivity.ActionEvent(100));
                    SubscriptionAddActivity.this.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is dismissed and a toast shown. Nothing else changes, so
                // the user can tap the button again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
            }
        });

        Map<String ,String> params = new HashMap<String ,String>();
        params.put("channel_ids", param);

        request.setParams(params);
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);

        // One dialog is created lazily and reused across saves; it is shown after the request is
        // queued.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.show();
    }


    /**
     * Loads the channels the user already follows. A null or empty response clears the strip;
     * otherwise the strip is rebuilt from the server, replacing anything added by grid taps before
     * the response arrived.
     */
    private void requestFollowed() {
        JsonArrayRequest request = new JsonArrayRequest(ApiUrls.lotteryBaseUrl + "/user/followed_channels", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                showFollowed(response);
            }

            public void showFollowed(JSONArray response) {
                if(response == null || response.size() < 1) {
                    mFollowedList.clear();
                    selectedAdapter.notifyDataSetChanged();
                    return;
                }
                mFollowedList.clear();
                int count = response.size();
                for (int i = 0; i < count; i++) {
                    // Each element is parsed on its own, so one malformed entry is skipped while
                    // the rest are still added.
                    try {
                        mFollowedList.add(JSON.parseObject(response.getString(i), SubscriptionModel.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                selectedAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the button is disabled, so a list that may be incomplete cannot be
                // saved.
                mFollowedFailed = true;
                mNextButton.setEnabled(false);
                CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    @Override
    public String initRequestTag() {
        return getRequestTag();
    }

    /**
     * Event posted on EventBus after a successful save. followed is true when the saved list holds
     * at least one channel.
     */
    public static class FollowChangeEvent {
        public boolean followed;
        public FollowChangeEvent(boolean followed) {
            this.followed = followed;
        }
    }
}
