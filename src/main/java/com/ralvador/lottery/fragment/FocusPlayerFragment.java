/*
 * Shows followed players in a vertical RecyclerView where position 0 opens the subscription add
 * screen and any other position can be unfollowed. As in the fans fragment, init runs from
 * onActivityCreated, creates the adapter in mode 0 and registers with the EventBus. The list
 * arrives later as a PlayerEvent. A FocusPlayerEvent at a non-zero index asks for confirmation and
 * then posts the unfollow request. On success the item is removed and the saved major team is
 * reset if it matched. A FollowChangeEvent then reports whether following remains, and the host
 * callback runs once a single entry is left.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SubscriptionAddActivity;
import com.ralvador.lottery.SubscriptionEditActivity;
import com.ralvador.lottery.SubscriptionFavSettingActivity;
import com.ralvador.lottery.adapter.SubscriptionGridAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;
import com.ralvador.lottery.model.gson.SubscriptionModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.ralvador.lottery.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class FocusPlayerFragment extends BaseFragment {
    /**
     * 我关注的球员ITEM 被全部取消时调用
     */
    public void onAllItemRemoved() {
        if (callbackAllItemRemoved != null) {
            callbackAllItemRemoved.run();
        }
    }

    /**
     * The callback lives only in a field, not in the fragment's arguments; when it is null,
     * onAllItemRemoved does nothing.
     */
    public static FocusPlayerFragment newInstance(final Runnable callbackAllItemRemoved) {
        FocusPlayerFragment fragment = new FocusPlayerFragment();
        fragment.callbackAllItemRemoved = callbackAllItemRemoved;
        return fragment;
    }

    private Runnable callbackAllItemRemoved;

    public Context context;
    RecyclerView recyclerView;
    private SubscriptionGridAdapter adapter;
    private View view;
    private ProgressDialog dialog;
    private MajorTeamGsonModel majorTeamGsonModel;

    public FocusPlayerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the root is kept so init can find the RecyclerView in it.
        view = inflater.inflate(R.layout.focus_player, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    public void init() {
        context = getActivity();

        recyclerView = (RecyclerView)view.findViewById(R.id.recylerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);

        // Mode 0 here versus 1 in the fans fragment is the only difference in how the adapter is
        // built.
        adapter = new SubscriptionGridAdapter(context, 0);
        recyclerView.setAdapter(adapter);
        // Paired with unregister in onDestroy, so events are handled only between
        // onActivityCreated and onDestroy.
        EventBus.getDefault().register(this);
    }

    private void requestUnfollow(final SubscriptionModel model) {
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/channel/unfollow", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                // Unlike the fans fragment, no stored following count is changed here; the list is
                // updated before any size checks below.
                adapter.getSubscriptions().remove(model);
                majorTeamGsonModel = AppPreferences.getMajorTeam(context);
                // A channel_id of 0 means no major team is set; only an unfollowed player equal to
                // the major team resets the preference and notifies the edit and favourite-setting
                // screens.
                if (majorTeamGsonModel != null && majorTeamGsonModel.channel_id != 0 && model.id == majorTeamGsonModel.channel_id) {
                    AppPreferences.setMajorTeam(context, new MajorTeamGsonModel());
                    majorTeamGsonModel = null;
                    EventBus.getDefault().post(new SubscriptionEditActivity.ActionEvent(101));
                    EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(null));

                    // Sizes are taken after removal; more than one entry means at least one player
                    // besides position 0, e.g. [add, A, B] minus B leaves 2, so following is
                    // reported as true.
                    if(adapter.getSubscriptions().size()>1){
                        EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(true));
                    }else {
                        // With only the entry at position 0 left, the stored follow flag decides
                        // whether true or false is posted.
                        if(AppPreferences.getFollowFlag(getActivity())){
                            EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(true));
                        }else{
                            EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(false));
                        }
                    }
                } else {
                    // When the major team is untouched, an event is posted only while other
                    // players remain; with one entry left nothing is posted.
                    if (adapter.getSubscriptions().size() > 1) {
                        EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(true));
                    }
                }
                // One remaining entry counts as empty because position 0 is never offered for
                // unfollowing; e.g. [add, A] minus A leaves size 1 and the callback runs.
                if (adapter.getSubscriptions().size() == 1) {
                    onAllItemRemoved();
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is closed and a toast shown; the list is left
                // unchanged.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                CommonUtils.showToast(context, getString(R.string.request_fail));
            }
        });
        // An anonymous HashMap whose initializer puts the single channel_ids parameter, the
        // player's id as a string.
        request.setParams(new HashMap<String, String>() {
            {
                put("channel_ids", String.valueOf(model.id));
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(context));
        addRequest(request);
        // The progress dialog is created once, shown after the request is queued, and closed by
        // either listener.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.show();
    }

    public static class PlayerEvent {
        public List<SubscriptionModel> model;

        public PlayerEvent(List<SubscriptionModel> model) {
            this.model = model;
        }
    }

    public void onEventMainThread(PlayerEvent event) {
        // Replaces the adapter's whole list with the one carried by the event.
        adapter.setSubscriptions(event.model);
    }

    public static class FocusPlayerEvent {
        public int index;

        public FocusPlayerEvent(int index) {
            this.index = index;
        }
    }

    public void onEventMainThread(final FocusPlayerEvent event) {
        if (event.index == 0) {
            // Position 0 never unfollows; it starts the add screen with request code 100, whose
            // result returns to this fragment's onActivityResult, and logs an analytics event.
            startActivityForResult(new Intent(context, SubscriptionAddActivity.class), 100);
            MobclickAgent.onEvent(BaseApplication.getInstance(), "customized_modify_follow_click");
        } else {
            // For other positions, the item at event.index supplies the name shown in the
            // confirmation text.
            final SubscriptionModel model = adapter.getSubscriptions().get(event.index);
            NewConfirmDialog dialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View view) {
                    requestUnfollow(adapter.getSubscriptions().get(event.index));
                }

                @Override
                public void onCancel(View view) {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "customized_modify_cancelfollow_click");
                }
            });
            dialog.show();
            dialog.setContent(getString(R.string.unfollow_somebody) + model.name + "?");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in init so a destroyed fragment receives no further events.
        EventBus.getDefault().unregister(this);
    }

}
