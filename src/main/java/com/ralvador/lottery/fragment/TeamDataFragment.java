/*
 * Loads one team's detail record by id and shows it as a block of text fields and a trophy list.
 * onCreateView binds the views, attaches a TrophyAdapter over the data list, then sends the
 * request. On success the text fields are filled and trophies are appended to data before the list
 * is told to redraw; an error or a null body shows a load-failed message in the empty view.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.TrophyAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.TeamDetailInfoModel;
import com.ralvador.lottery.model.TeamInfoModel;
import com.ralvador.lottery.model.TrophyInfoListModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FakeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Team Data
 */
public class TeamDataFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate; used as the last path segment of the request URL.
     */
    private String teamId;

    TextView mTeamAddress;
    TextView mTeamName;
    TextView mTeamEmail;
    TextView mTeamDesc;
    TextView mTeamPlace;
    TextView mTeamContact;
    TextView mTeamTime;
    FakeListView mTrophyLayout;
    EmptyView mEmptyView;

    /**
     * The same list object is given to TrophyAdapter, so appending here and then calling
     * notifyDataChanged is how trophies reach the screen.
     */
    private List<TrophyInfoListModel> data = new ArrayList<>();

    public TeamDataFragment() {
        super();
    }

    public static TeamDataFragment newInstance(String teamId) {
        TeamDataFragment fragment = new TeamDataFragment();
        Bundle bundle = new Bundle() ;
        bundle.putString("teamId", teamId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) teamId = getArguments().getString("teamId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_data, container, false);
        mTeamName = (TextView) view.findViewById(R.id.team_name);
        mTeamDesc = (TextView) view.findViewById(R.id.team_desc);
        mTeamTime = (TextView) view.findViewById(R.id.team_time);
        mTeamPlace = (TextView) view.findViewById(R.id.team_place);
        mTeamContact = (TextView) view.findViewById(R.id.team_contact);
        mTeamEmail = (TextView) view.findViewById(R.id.team_email);
        mTeamAddress = (TextView) view.findViewById(R.id.team_address);
        mTrophyLayout = (FakeListView) view.findViewById(R.id.trophy_layout);
        mEmptyView = (EmptyView)view.findViewById(R.id.view_list_empty_layout);

        // The list shows this "no data" text while data is empty, for example when a team has no
        // trophies.
        final TextView emptyView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_fake_list_empty, null);
        emptyView.setText(getString(R.string.no_data));
        mTrophyLayout.setEmptyView(emptyView);
        mTrophyLayout.setAdapter(new TrophyAdapter(getActivity(), data, false));

        // The response arrives later through a callback, so showBottom(true) takes effect before
        // any result is shown.
        request();
        mEmptyView.showBottom(true);

        return view;
    }

    /**
     * The two format strings take three values (founded, country, city) and two values (venue
     * name, capacity).
     */
    private void setupBaseInfo(TeamInfoModel info) {
        mTeamName.setText(info.team_name);
        mTeamDesc.setText("(" + info.team_en_name + ")");
        mTeamTime.setText(getString(R.string.team_time_array, info.founded, info.country, info.city));
        mTeamPlace.setText(getString(R.string.place_array, info.venue_name, info.venue_capacity));
        mTeamContact.setText(info.telephone);
        mTeamEmail.setText(info.email);
        mTeamAddress.setText(info.address);
    }

    private void request() {
        addRequest(new GsonRequest<>(ApiUrls.lotteryBaseUrl + "/data/detail/team/" + teamId, TeamDetailInfoModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<TeamDetailInfoModel>() {
            @Override
            public void onResponse(TeamDetailInfoModel model) {
                // A null body counts as a failure. A missing base_info leaves the text fields
                // empty, and a missing or empty trophy list leaves the empty text shown.
                if(model == null) {
                    mEmptyView.onFailed(getString(R.string.load_failed));
                    return;
                }
                mEmptyView.show(false);
                if (model.base_info != null) setupBaseInfo(model.base_info);

                if(model.trophy_info != null && !(model.trophy_info.isEmpty())) {
                    data.addAll(model.trophy_info);
                    mTrophyLayout.notifyDataChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyView.onFailed(getString(R.string.load_failed));
            }
        }));
    }
}
