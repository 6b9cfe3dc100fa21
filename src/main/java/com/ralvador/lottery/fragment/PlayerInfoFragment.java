/*
 * Loads one person's detail record from /data/detail/person/{personId} and fills a header of text
 * views plus three FakeListView sections for injuries, transfers and trophies. newInstance stores
 * the id and type, onCreate reads them and creates the inflater the row adapters use, and
 * onCreateView binds the views, attaches empty placeholders and adapters, then calls request. The
 * response is stored in model, which the injury and transfer adapters read directly. Trophies are
 * instead copied into a separate list held by TrophyAdapter.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralvador.lottery.model.InjuryInfoModel;
import com.ralvador.lottery.model.PlayerDetailInfoModel;
import com.ralvador.lottery.model.PlayerInfoModel;
import com.ralvador.lottery.model.TeamBaseInfoModel;
import com.ralvador.lottery.model.TransferInfoModel;
import com.ralvador.lottery.model.TrophyInfoListModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FakeListView;

import java.util.ArrayList;
import java.util.List;

public class PlayerInfoFragment extends BaseFragment {
    TextView mTeamName;
    TextView mTeamDesc;
    TextView mTeamTime;
    TextView mTeamPlace;
    FakeListView mInjuryLayout;
    FakeListView mTransferLayout;

    FakeListView mTrophyLayout;

    EmptyView mEmptyView;

    private int type;
    private String personId;
    private LayoutInflater layoutInflater;
    private PlayerDetailInfoModel model;
    private TrophyAdapter trophyAdapter;

    /**
     * onCreate reads back the same keys, "person_id" and "type".
     */
    public static PlayerInfoFragment newInstance(String personId, int type) {
        PlayerInfoFragment fragment = new PlayerInfoFragment();
        Bundle args = new Bundle();
        args.putString("person_id", personId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    TextView mTeamContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView's placeholders and both anonymous adapters' getView
        // use it.
        layoutInflater = LayoutInflater.from(getActivity());
        if (getArguments() != null) {
            personId = getArguments().getString("person_id");
            type = getArguments().getInt("type");
        }

    }

    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_info, container, false);
        mTeamName = (TextView) view.findViewById(R.id.team_name);
        mTeamDesc = (TextView) view.findViewById(R.id.team_desc);
        mTeamTime = (TextView) view.findViewById(R.id.team_time);
        mTeamPlace = (TextView) view.findViewById(R.id.team_place);
        mTeamContact = (TextView) view.findViewById(R.id.team_contact);

        mInjuryLayout = (FakeListView) view.findViewById(R.id.injury_layout);
        mTransferLayout = (FakeListView) view.findViewById(R.id.transfer_layout);
        mTrophyLayout = (FakeListView) view.findViewById(R.id.trophy_layout);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);


        // Each section inflates its own placeholder, because one view can have only one parent.
        TextView transferEmpty = (TextView) layoutInflater.inflate(R.layout.view_fake_list_empty, null);
        transferEmpty.setText(getString(R.string.transfer_empty));
        mTransferLayout.setEmptyView(transferEmpty);

        TextView injuryEmpty = (TextView) layoutInflater.inflate(R.layout.view_fake_list_empty, null);
        injuryEmpty.setText(getString(R.string.injury_empty));
        mInjuryLayout.setEmptyView(injuryEmpty);

        TextView trophyEmpty = (TextView) layoutInflater.inflate(R.layout.view_fake_list_empty, null);
        trophyEmpty.setText(getString(R.string.trophy_empty));
        mTrophyLayout.setEmptyView(trophyEmpty);

        // While model is null the adapters report zero rows, so the empty placeholders show until
        // the response arrives.
        mTransferLayout.setAdapter(transferAdapter);
        mInjuryLayout.setAdapter(injuryAdapter);
        // The trophy adapter shares trophyInfoListModels, which the response handler fills in
        // place.
        trophyAdapter = new TrophyAdapter(getActivity(), trophyInfoListModels, true);
        mTrophyLayout.setAdapter(trophyAdapter);
        request();

        mEmptyView.showBottom(true);
        return view;
    }

    private List<TrophyInfoListModel> trophyInfoListModels = new ArrayList<>();

    private FakeListView.FakeListAdapter injuryAdapter = new FakeListView.FakeListAdapter() {
        @Override
        public int getCount() {
            // Counting zero when model or its list is null keeps getItem, which dereferences both,
            // from being called then.
            return model != null && model.injury_info != null ? model.injury_info.size() : 0;
        }

        @Override
        public InjuryInfoModel getItem(int position) {
            return model.injury_info.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call rather than reusing convertView.
            convertView = layoutInflater.inflate(R.layout.item_player_info, null);
            InjuryInfoModel model = getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(model.team_name);
            TextView middle = (TextView) convertView.findViewById(R.id.middle);
            middle.setText(model.type);

            TextView desc = (TextView) convertView.findViewById(R.id.desc);
            // An injury with no end date shows the start date followed by a bare "~", an
            // open-ended range.
            desc.setText(model.start_date + "~" + (TextUtils.isEmpty(model.end_date) ? "" : model.end_date));
            return convertView;
        }
    };
    private FakeListView.FakeListAdapter transferAdapter = new FakeListView.FakeListAdapter() {
        @Override
        public int getCount() {
            return model != null && model.transfer_info != null ? model.transfer_info.size() : 0;
        }

        @Override
        public TransferInfoModel getItem(int position) {
            return model.transfer_info.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = layoutInflater.inflate(R.layout.item_player_info, null);
            TransferInfoModel model = getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(DateUtil.toYearMonth(model.announced_date));
            TextView middle = (TextView) convertView.findViewById(R.id.middle);
            middle.setText(model.from_club_name + "→" + model.to_club_name);
            TextView desc = (TextView) convertView.findViewById(R.id.desc);
            // A type of "Loan" with money "1M" gives "Loan(1M)"; with empty money it gives just
            // "Loan".
            desc.setText(model.type + (TextUtils.isEmpty(model.money) ? "" : "(" + model.money + ")"));
            return convertView;
        }
    };

    /**
     * Expects model to be non-null; the response handler calls it only after that check.
     */
    private void setupBaseInfo() {
        PlayerInfoModel playerInfoModel = model.base_info;
        if (playerInfoModel != null) {
            mTeamName.setText(playerInfoModel.name);
            mTeamDesc.setText("(" + playerInfoModel.en_name + ")");
            // Without a birth date, the age and the date are both shown as "~".
            if (TextUtils.isEmpty(playerInfoModel.date_of_birth)) {
                mTeamPlace.setText(playerInfoModel.nationality + " • ~" + getResources().getString(R.string.person_age_unit) + " • ~");
            } else {
                mTeamPlace.setText(playerInfoModel.nationality + " • " + DateUtil.getAgeFromBirthday(playerInfoModel.date_of_birth) + getResources().getString(R.string.person_age_unit) + " • " + playerInfoModel.date_of_birth);
            }

            String footStr;
            // "right" must match exactly while "left" ignores case; any other value, null
            // included, gets the both-feet string.
            if ("right".equals(playerInfoModel.foot)) {
                footStr = getString(R.string.habit_right_leg);
            } else if ("left".equalsIgnoreCase(playerInfoModel.foot)) {
                footStr = getString(R.string.habit_left_leg);
            } else {
                footStr = getString(R.string.habit_both_leg);
            }


            String str = CommonUtils.formatNumber(playerInfoModel.height) + "cm • " + CommonUtils.formatNumber(playerInfoModel.weight) + "kg • " + footStr;
            mTeamContact.setText(str);
        }
        TeamBaseInfoModel teamInfoModel = model.team_info;
        if (teamInfoModel != null) {
            // A shirt number of -1 or an empty position shows "~": team "X", empty position and
            // shirt 10 give "X • ~ • 10" followed by the number unit.
            mTeamTime.setText(new StringBuilder().append(teamInfoModel.team_name).append(" • ").append(TextUtils.isEmpty(teamInfoModel.position) ? "~" : teamInfoModel.position).append(" • ").append(teamInfoModel.shirtnumber == -1 ? "~" : Integer.valueOf(teamInfoModel.shirtnumber)).append(getString(R.string.player_number_unit)).toString());
        }
    }

    private void request() {
        GsonRequest<PlayerDetailInfoModel> request = new GsonRequest<>(ApiUrls.lotteryBaseUrl + "/data/detail/person/" + personId, PlayerDetailInfoModel.class, CommonUtils.getRequestHeaders(getActivity())
                , new Response.Listener<PlayerDetailInfoModel>() {
            @Override
            public void onResponse(PlayerDetailInfoModel response) {
                model = response;
                // A null body shows no_data as a failure; otherwise the empty view is hidden and
                // every section is redrawn from model.
                if (model == null) {
                    mEmptyView.onFailed(getString(R.string.no_data));
                } else {
                    mEmptyView.show(false);
                    setupBaseInfo();
                    mInjuryLayout.notifyDataChanged();
                    mTransferLayout.notifyDataChanged();
                    // Trophies are appended to the shared list rather than replacing it; an empty
                    // or missing trophy list leaves the placeholder.
                    if (model.trophy_info != null && !model.trophy_info.isEmpty()) {
                        trophyInfoListModels.addAll(model.trophy_info);
                        mTrophyLayout.notifyDataChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the empty view changes; the header and sections keep whatever
                // they showed before.
                mEmptyView.onFailed(getString(R.string.load_failed));
            }
        });
        addRequest(request);
    }
}
