/*
 * Loads a team's match schedule and shows it as a month-grouped list. onCreate reads the team id,
 * sends the request and registers with EventBus, and onDestroy unregisters. The response listener
 * parses the "list" array into MatchEntity objects and inserts month headers through fliterList.
 * It then creates the adapter with a click listener that opens match details and scrolls to the
 * first match whose status is not "Played". Match-change events and onResume only refresh the
 * existing adapter.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.adapter.TeamScheduleAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.MatchEntity;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.TypeReferences;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.recyclerview.PinnedHeaderItemDecoration;
import com.ralvador.lottery.view.recyclerview.SimpleDividerItem1Decoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 球队赛程
 */
public class TeamScheduleFragment extends BaseFragment {

    RecyclerView mListview;
    EmptyView mEmptyView;

    /**
     * Kept as a field so the response listener can scroll through it after the adapter is set.
     */
    private LinearLayoutManager layoutManager;
    private List<MatchEntity> data;
    private TeamScheduleAdapter adapter;
    private String teamId;

    public static TeamScheduleFragment newInstance(String teamId) {
        TeamScheduleFragment instance = new TeamScheduleFragment();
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
            request();
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_schedule, container, false);
        mListview = (RecyclerView) view.findViewById(R.id.listview);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        // 设置RecyclerView 布局样式
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListview.setLayoutManager(layoutManager);
        mEmptyView.showBottom(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until a response has produced an adapter with at least one match.
        if(adapter != null && adapter.getMatches()!=null && !adapter.getMatches().isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           // The position comes from the clicked child view, and a click is ignored when the
           // adapter returns no match for it.
           MatchEntity entity = adapter.getMatch(mListview.getChildAdapterPosition(view));
           if (entity == null) { return; }
           try {
               startActivity(TournamentDetailActivity.getIntent(getActivity(), entity));
           } catch (Exception exception) {
               exception.printStackTrace();
           }
        }
    };

    private void request() {
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/data/team/schedule/" + teamId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if(!TextUtils.isEmpty(response)) {
                        JSONObject object = new JSONObject(response);
                        // The body must be a JSON object whose "list" member is re-serialized and
                        // parsed by fastjson. Bad JSON or a missing key throws, and the catch
                        // below prints the trace before the empty-view check runs.
                        data = JSON.parseObject(object.get("list").toString(), TypeReferences.matchListType());
                        if (data != null && !data.isEmpty()) {
                            data = fliterList(data);
                            // Decorations and adapter are created here rather than in
                            // onCreateView, so the list has none of them until a non-empty
                            // schedule arrives.
                            mListview.addItemDecoration(new PinnedHeaderItemDecoration());
                            mListview.addItemDecoration(new SimpleDividerItem1Decoration(getResources(), R.drawable.team_player_line_divider));
                            adapter = new TeamScheduleAdapter(getActivity(), data, listener);
                            mListview.setAdapter(adapter);

                            // Finds the first entry whose status is set and is not "Played". If
                            // the entry before it has no status, the scroll target is two rows
                            // earlier; otherwise it is the entry itself. Either way the target row
                            // is placed 50 pixels from the top.
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getStatus() != null && !data.get(i).getStatus().equals("Played")) {
                                    if (data.get(i - 1).getStatus() == null) {
                                        layoutManager.scrollToPositionWithOffset(i - 2, 50);
                                        break;
                                    } else {
                                        layoutManager.scrollToPositionWithOffset(i, 50);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after success and after a caught exception alike. No adapter or zero items
                // shows the empty state.
                if(mListview.getAdapter() != null && mListview.getAdapter().getItemCount() >= 1) {
                    mEmptyView.show(false);
                } else {
                    mEmptyView.onEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        addRequest(request);
    }

    @Override
    public String initRequestTag() {
        return getRequestTag();
    }

    /**
     * 按月份插入标题项
     * @param list_ 比赛列表
     * @return 带月份标题的列表
     */
    public List<MatchEntity> fliterList(List<MatchEntity> list_) {
        List<MatchEntity> list = new ArrayList<>();

        // Needs a non-empty list, which the caller checks. The month key is the first seven
        // characters of each start time converted from GMT to local time. For the title, each dash
        // in the key becomes the year string and the month string is appended.
        String title = DateUtil.convertGmtToLocalDateTime(list_.get(0).getStart_play()).substring(0, 7).replace("-", getString(R.string.year)) + getString(R.string.month);
        list.add(new MatchEntity("head", title));

        for(int i = 0; i < list_.size(); i ++) {
            list.add(list_.get(i));
            // A header is inserted after entry i only when entry i+1 has a different month key,
            // and never after the last entry. With matches A and B in one month and C in the next,
            // the result is head, A, B, head, C.
            if(i != list_.size() - 1 && !DateUtil.convertGmtToLocalDateTime(list_.get(i).getStart_play()).substring(0, 7).equals(DateUtil.convertGmtToLocalDateTime(list_.get(i + 1).getStart_play()).substring(0, 7))) {
                title = DateUtil.convertGmtToLocalDateTime(list_.get(i + 1).getStart_play()).substring(0, 7).replace("-", getString(R.string.year)) + getString(R.string.month);
                list.add(new MatchEntity("head", title));
            }
        }
        return list;
    }

    /**
     * 比赛更新事件接收
     * @param event 事件参数
     */
    public void onEventMainThread(BaseApplication.MatchChangeEvent event) {
        if(adapter == null) return;
        if(adapter.getMatches() == null) return;
        // Membership uses MatchEntity's equals on an entity built from the event's match id alone;
        // when it matches, the whole list is redrawn.
        if(adapter.getMatches().contains(new MatchEntity(event.matchId)))
            adapter.notifyDataSetChanged();
    }
}
