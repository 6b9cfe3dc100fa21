/*
 * Shows a player's career statistics in a vertical list, fetched from the player career data
 * endpoint for the id passed through newInstance. A four-way type filter picks the statistic set:
 * the radio group and a separate standalone radio button each clear the shared data list, put the
 * empty view into its loading state and call request, which appends the server's list when it
 * arrives. The two controls uncheck each other, and mCheckedId remembers the last group selection
 * so repeated callbacks are ignored.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.PlayerMatchDataAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.PlayerMatchDataModel;
import com.ralvador.lottery.util.TypeReferences;
import com.ralvador.lottery.view.ComplexRadioGroup;
import com.ralvador.lottery.view.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerMatchDataFragment extends BaseFragment {

    private static final String tag = "PlayerMatchDataFragment";

    /**
     * Query values sent as the type parameter; request indexes this array by its argument, so that
     * argument must lie between 0 and 3, where 0 is count and 3 is international.
     */
    private static final String[] type = new String[]{"count", "league", "cup", "international"};

    /**
     * Player id read from the arguments in onCreate and appended to the request path; stays null
     * if the fragment was created without arguments.
     */
    private String personId;

    ComplexRadioGroup mRadioGroup;

    RecyclerView mListview;

    EmptyView mEmptyView;

    RadioButton mRadioButton;

    /**
     * Backing list shared with the adapter; the listeners clear it before each new request and
     * onResponse appends to it, so the adapter is notified after every change.
     */
    private List<PlayerMatchDataModel> data = new ArrayList<>();

    private PlayerMatchDataAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personId = getArguments().getString("personId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_match_data, container, false);
        mRadioGroup = (ComplexRadioGroup) view.findViewById(R.id.radio_group);
        mListview = (RecyclerView) view.findViewById(R.id.listview);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mRadioButton = (RadioButton) view.findViewById(R.id.contry_radiobutton);
        mEmptyView.show(false);
        adapter = new PlayerMatchDataAdapter(getActivity(), data);
        mListview.setHasFixedSize(true);
        mListview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListview.setAdapter(adapter);
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        mRadioButton.setOnCheckedChangeListener(buttonCheckedChangeListener);
        // Loads the first type (count) on creation without any control being checked, so the list
        // is filled before the user picks a filter.
        request(0);
        mEmptyView.showBottom(true);
        return view;
    }

    public static PlayerMatchDataFragment newInstance(String id) {
        PlayerMatchDataFragment fragment = new PlayerMatchDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("personId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private CompoundButton.OnCheckedChangeListener buttonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Clearing the group fires onCheckedChangeListener with -1, which its guard
                // ignores, so no second request is sent.
                mRadioGroup.clearCheck();
                data.clear();
                adapter.notifyDataSetChanged();
                mEmptyView.show(true);
                mEmptyView.onLoading();
                request(3);
                // Matches no group id, so picking the previously selected group option again after
                // using this button still passes the guard and reloads.
                mCheckedId = -2;
            }
        }
    };

    /**
     * Last handled group selection, compared against new ids to skip duplicate callbacks.
     */
    private int mCheckedId;

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // -1 means the group was cleared; an id equal to mCheckedId has already been loaded.
            if (checkedId != -1 && mCheckedId != checkedId) {
                mCheckedId = checkedId;
                // Unchecking the standalone button calls its listener with isChecked false, which
                // does nothing.
                mRadioButton.setChecked(false);
                data.clear();
                adapter.notifyDataSetChanged();
                mEmptyView.show(true);
                mEmptyView.onLoading();
                request(checkedId);
            }
        }
    };

    private void request(int checkedId) {
        // Drops any request still in flight, so a late reply for an earlier type cannot append to
        // the freshly cleared list.
        cancelRequests();
        initRequestTag();
        GsonRequest<List<PlayerMatchDataModel>> gsonRequest = new GsonRequest<>(ApiUrls.lotteryBaseUrl + "/data/player_career_data/" + personId, TypeReferences.playerMatchDataListType(), new Response.Listener<List<PlayerMatchDataModel>>() {
            @Override
            public void onResponse(List<PlayerMatchDataModel> response) {
                // Only a non-empty list is shown; null or empty answers fall through to the
                // no-data message below, while failed requests reach the error listener with the
                // load-failed message.
                if (response != null && !response.isEmpty()) {
                    try {
                        data.addAll(response);
                        adapter.notifyDataSetChanged();
                        mEmptyView.show(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mEmptyView.onFailed(getString(R.string.no_data));
                    }
                    return;
                }
                mEmptyView.onFailed(getString(R.string.no_data));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyView.onFailed(getString(R.string.load_failed));
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("type", type[checkedId]);
        gsonRequest.setParams(params);
        addRequest(gsonRequest);
    }

    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }
}
