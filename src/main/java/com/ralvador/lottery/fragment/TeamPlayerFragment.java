/*
 * Shows a team's members in a vertical RecyclerView grouped by role, two members per row. onCreate
 * reads the team id from the arguments and sends the request at once. onCreateView builds the
 * list, its decorations and the adapter over the data list. When the response arrives, its
 * listener refills that list in place with a header row for each non-empty group followed by rows
 * of member pairs. It then refreshes the adapter and toggles the empty view, and a failed request
 * shows a load-failed message instead.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.TeamMemberAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.TeamMemberListModel;
import com.ralvador.lottery.model.TeamMemberModel;
import com.ralvador.lottery.model.TeamMemberPairModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.recyclerview.PinnedHeaderItemDecoration;
import com.ralvador.lottery.view.recyclerview.SimpleDividerItem1Decoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 球队成员
 */
public class TeamPlayerFragment extends BaseFragment {

    RecyclerView mListview;
    EmptyView mEmptyView;

    /**
     * Rows for the adapter are header entries built with a group code and pair entries holding up
     * to two members; this instance is only cleared and refilled, never reassigned.
     */
    private List<TeamMemberPairModel> data = new ArrayList<>();
    private TeamMemberAdapter adapter;
    /**
     * Read from the TEAM_ID argument and appended to the request path; when the argument is
     * missing it stays null and no request is sent.
     */
    private String teamId;

    public TeamPlayerFragment() {
    }

    public static TeamPlayerFragment newInstance(String teamId) {
        TeamPlayerFragment instance = new TeamPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TEAM_ID", teamId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("TEAM_ID")) {
            teamId = getArguments().getString("TEAM_ID");
            // The request is sent here, before onCreateView runs, and its listeners use the views
            // and adapter created there.
            request();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_player, container, false);
        mListview = (RecyclerView) view.findViewById(R.id.listview);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        // 设置RecyclerView 布局样式
        mListview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListview.addItemDecoration(new PinnedHeaderItemDecoration());
        mListview.addItemDecoration(new SimpleDividerItem1Decoration(getResources(), R.drawable.team_player_line_divider));
        // The adapter is given the data list that the response listener later refills before it
        // calls notifyDataSetChanged.
        adapter = new TeamMemberAdapter(getActivity(), data);
        mListview.setAdapter(adapter);
        return view;
    }

    private void request() {
        // GsonRequest parses the body into TeamMemberListModel and sends the headers from
        // CommonUtils.getRequestHeaders; the request only goes out once passed to addRequest
        // below.
        GsonRequest request = new GsonRequest<TeamMemberListModel>(ApiUrls.lotteryBaseUrl + "/data/team_members/" + teamId, TeamMemberListModel.class, CommonUtils.getRequestHeaders(getActivity()), new com.android.volley.Response.Listener<TeamMemberListModel>() {
            @Override
            public void onResponse(TeamMemberListModel response) {
                if (response != null){
                    // Clearing first makes a repeated response replace the rows instead of
                    // appending a second copy.
                    data.clear();
                    // Holds the pair row still waiting for its right-hand member; it is reset to
                    // null after a right side is filled and overwritten when a new pair starts.
                    TeamMemberPairModel model = null;
                    //教练
                    if (response.coach != null && !response.coach.isEmpty()){
                        // 首先加入 类别布局
                        data.add(new TeamMemberPairModel(1));
                        // Even positions open a new pair and fill its left side, and odd positions
                        // fill the right side. For three coaches the rows become header, (coach0,
                        // coach1), (coach2, empty right), so an odd count leaves the last pair
                        // half-filled.
                        int i = 0;
                        for (TeamMemberModel one : response.coach){
                            // Coaches are marked with member type 1, and every other group uses 0.
                            one.setMemberType(1);
                            if (i % 2 == 0){
                                model = new TeamMemberPairModel();
                                data.add(model);
                                model.setLeftModel(one);
                            }else {
                                model.setRightModel(one);
                                model = null;
                            }
                            i ++;
                        }
                    }
                    //前锋
                    if (response.attacker != null && !response.attacker.isEmpty()){
                        // Groups are appended in a fixed order: coach, attacker, midfielder,
                        // defender, goalkeeper. Their header codes are 1, 5, 4, 3 and 2, and a
                        // null or empty group adds neither a header nor rows.
                        data.add(new TeamMemberPairModel(5));
                        // The counter restarts for each group, so a group never fills the
                        // half-empty pair left by the previous one.
                        int i = 0;
                        for (TeamMemberModel one : response.attacker){
                            one.setMemberType(0);
                            if (i % 2 == 0){
                                model = new TeamMemberPairModel();
                                data.add(model);
                                model.setLeftModel(one);
                            }else {
                                model.setRightModel(one);
                                model = null;
                            }
                            i ++;
                        }
                    }
                    //中场
                    if (response.midfielder != null && !response.midfielder.isEmpty()){
                        data.add(new TeamMemberPairModel(4));
                        int i = 0;
                        for (TeamMemberModel one : response.midfielder){
                            one.setMemberType(0);
                            if (i % 2 == 0){
                                model = new TeamMemberPairModel();
                                data.add(model);
                                model.setLeftModel(one);
                            }else {
                                model.setRightModel(one);
                                model = null;
                            }
                            i ++;
                        }
                    }
                    //后卫
                    if (response.defender != null && !response.defender.isEmpty()){
                        data.add(new TeamMemberPairModel(3));
                        int i = 0;
                        for (TeamMemberModel one : response.defender){
                            one.setMemberType(0);
                            if (i % 2 == 0){
                                model = new TeamMemberPairModel();
                                data.add(model);
                                model.setLeftModel(one);
                            }else {
                                model.setRightModel(one);
                                model = null;
                            }
                            i ++;
                        }
                    }
                    //门将
                    if (response.goalkeeper != null && !response.goalkeeper.isEmpty()){
                        data.add(new TeamMemberPairModel(2));
                        int i = 0;
                        for (TeamMemberModel one : response.goalkeeper){
                            one.setMemberType(0);
                            if (i % 2 == 0){
                                model = new TeamMemberPairModel();
                                data.add(model);
                                model.setLeftModel(one);
                            }else {
                                model.setRightModel(one);
                                model = null;
                            }
                            i ++;
                        }
                    }
                    // Runs only for a non-null response; a null response leaves the earlier rows
                    // in place.
                    adapter.notifyDataSetChanged();
                }

                // This check also runs for null responses. If the adapter reports one item or
                // more, the empty view is hidden; with zero items, onEmpty is called.
                if(mListview.getAdapter() != null && mListview.getAdapter().getItemCount() >= 1) {
                    mEmptyView.show(false);
                } else {
                    mEmptyView.onEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyView.onFailed(getString(R.string.load_failed));
            }
        });
        addRequest(request);
    }
}
