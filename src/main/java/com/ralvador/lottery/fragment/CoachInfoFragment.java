/*
 * Loads one coach's profile by id from the lottery API and fills three parts of the screen: name
 * and team text, a career list and a trophy list. The career list's adapter reads the model field
 * directly, so it stays empty until onResponse stores the response and calls notifyDataChanged.
 * The trophy adapter is bound to trophyInfoListModels, which the response fills in place. onCreate
 * must run before onCreateView because the adapters and empty views use the inflater it stores.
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
import com.ralvador.lottery.model.CareerModel;
import com.ralvador.lottery.model.CoachDetailInfoModel;
import com.ralvador.lottery.model.CoachModel;
import com.ralvador.lottery.model.PlayerInfoModel;
import com.ralvador.lottery.model.TrophyInfoListModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FakeListView;

import java.util.ArrayList;
import java.util.List;

public class CoachInfoFragment extends BaseFragment{

    private LayoutInflater layoutInflater;
    private String coachId;
    private CoachDetailInfoModel model;
    /**
     * Shared with TrophyAdapter, so it is cleared and refilled rather than replaced; a new list
     * would leave the adapter on the old one.
     */
    private List<TrophyInfoListModel> trophyInfoListModels = new ArrayList<>();
    TextView mTeamName;
    TextView mTeamDesc;
    TextView mTeamTime;
    TextView mTeamPlace;
    EmptyView mEmptyView;
    FakeListView mTransferLayout;
    FakeListView mTrophyLayout;
    private TrophyAdapter trophyAdapter;
    /**
     * The coach id is passed in the arguments under "coach_id" and read back in onCreate.
     */
    public static CoachInfoFragment newInstance(String coachId) {
        CoachInfoFragment fragment = new CoachInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("coach_id", coachId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(getActivity());
        if (getArguments() != null) {
            coachId = getArguments().getString("coach_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_info, container,false);
        mTeamName = (TextView) view.findViewById(R.id.team_name);
        mTeamDesc = (TextView) view.findViewById(R.id.team_desc);
        mTeamTime = (TextView) view.findViewById(R.id.team_time);
        mTeamPlace = (TextView) view.findViewById(R.id.team_place);
        mTransferLayout = (FakeListView) view.findViewById(R.id.transfer_layout);
        mTrophyLayout = (FakeListView) view.findViewById(R.id.trophy_layout);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);

        // Each list needs its own empty view instance because one Android view cannot have two
        // parents.
        TextView emptyTV = (TextView) layoutInflater.inflate(R.layout.view_fake_list_empty, null);
        emptyTV.setText(getString(R.string.no_data));
        mTransferLayout.setEmptyView(emptyTV);
        TextView emptyTV2 = (TextView) layoutInflater.inflate(R.layout.view_fake_list_empty, null);
        emptyTV2.setText(getString(R.string.no_data));
        mTrophyLayout.setEmptyView(emptyTV2);

        mTransferLayout.setAdapter(transferAdapter);
        trophyAdapter = new TrophyAdapter(getActivity(), trophyInfoListModels,true);
        mTrophyLayout.setAdapter(trophyAdapter);
        request();
        mEmptyView.showBottom(true);
        return view;
    }
    /**
     * Shows the name with the English name in brackets, team and type, then nationality, age and
     * birthday. With no birthday, "~" stands in for both age and birthday.
     */
    private void setupBaseInfo(PlayerInfoModel data, CoachModel coachModel) {
        mTeamName.setText(data.name);
        mTeamDesc.setText("("+data.en_name+")");
        mTeamTime.setText(coachModel.team_name + " • " + coachModel.type);
        if (TextUtils.isEmpty(data.date_of_birth)) {
            mTeamPlace.setText(data.nationality + " • " + "~" + getResources().getString(R.string.person_age_unit) + " • " + "~");
        } else {
            mTeamPlace.setText(data.nationality + " • " + DateUtil.getAgeFromBirthday(data.date_of_birth) + getResources().getString(R.string.person_age_unit) + " • " + (data.date_of_birth));
        }
    }

    private FakeListView.FakeListAdapter transferAdapter = new FakeListView.FakeListAdapter() {
        @Override
        public int getCount() {
            // Returns 0 until a response with career_info arrives, which keeps getItem from
            // reading a null model.
            return model != null && model.career_info != null ? model.career_info.size() : 0;
        }

        @Override
        public CareerModel getItem(int position) {
            return model.career_info.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position,View convertView,  ViewGroup parent) {
            // Inflates a new row for every position without reusing convertView, and hides the
            // description field.
            View view = layoutInflater.inflate(R.layout.item_player_info, null);
            CareerModel careerModel = getItem(position);
            TextView titleTV = (TextView) view.findViewById(R.id.title);
            TextView descTV = (TextView) view.findViewById(R.id.desc);
            TextView middleTV= (TextView) view.findViewById(R.id.middle);
            // Shows the period as "start~end"; with an empty end date the text ends in "~".
            titleTV.setText(careerModel.start_date+"~"+(TextUtils.isEmpty(careerModel.end_date)?"":careerModel.end_date));
            middleTV.setText(careerModel.team_name);
            descTV.setVisibility(View.GONE);
            return view;
        }
    };

    private void request() {
        // The request URL is the base URL plus "/data/detail/person/" and the id; a null coachId
        // ends up as the text "null" in the path.
        addRequest(new GsonRequest<CoachDetailInfoModel>(ApiUrls.lotteryBaseUrl + "/data/detail/person/"+coachId, CoachDetailInfoModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<CoachDetailInfoModel>() {
            @Override
            public void onResponse(CoachDetailInfoModel response) {
                model = response;
                // A null parsed response shows the no-data failure state instead of filling the
                // views.
                if (model == null) {
                    mEmptyView.onFailed(getString(R.string.no_data));
                } else {
                    mEmptyView.show(false);
                    setupBaseInfo(model.base_info,model.team_info);

                    mTransferLayout.notifyDataChanged();

                    // When the response has no trophies, the list keeps its earlier contents and
                    // is not refreshed.
                    if (model.trophy_info != null && !model.trophy_info.isEmpty()) {//可能为空
                       trophyInfoListModels.clear();
                       trophyInfoListModels.addAll(model.trophy_info);
                       mTrophyLayout.notifyDataChanged();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or parse error replaces the content with the load_failed message.
                mEmptyView.onFailed(getString(R.string.load_failed));
            }
        }));
    }

}
