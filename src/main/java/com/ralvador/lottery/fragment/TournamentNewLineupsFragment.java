/*
 * Shows the starting lineups and substitutes of both teams in a match, either as player markers
 * placed on a pitch or as a two-column list. A caller creates it with newInstance and later hands
 * it the formation and match models through setupViews, which checks the data and then picks the
 * layout. setupViews decides between the pitch and the list with showLine and the model's
 * formationFlag. It fills pitch slots through setLineLocate, keyed by position strings, and fills
 * list rows through setHostList and setVistingList. A video-state event from EventBus and the
 * tab's visibility hint together switch nested scrolling of the scroll view on and off.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.adapter.TournamentFakeAdapter;
import com.ralvador.lottery.api.LineViewIds;
import com.ralvador.lottery.api.LineViewMapper;
import com.ralvador.lottery.entity.LineUpEntity;
import com.ralvador.lottery.entity.LineupListEntity;
import com.ralvador.lottery.listener.PlayerClick;
import com.ralvador.lottery.model.MatchFormationModel;
import com.ralvador.lottery.model.MatchModel;
import com.ralvador.lottery.model.MatchPersonModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FakeListView;
import com.ralvador.lottery.view.InterceptNestedScrollView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last models passed to setupViews, the team-picture lookup table and the scroll state
 * that must survive until the view exists.
 */
public class TournamentNewLineupsFragment extends BaseFragment {
    /**
     * Set in onCreate and used only to load the default pictures for substitute slots in
     * setSubLocate.
     */
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options;

    /**
     * Maps a formation_pic code from "1" to "48" to a team picture; setBgMap fills it, and it is
     * empty before the first setupViews call.
     */
    private Map<String, Integer> bgMap = new HashMap<String, Integer>();

    private MatchFormationModel model;
    private MatchModel matchModel;
    private EmptyView mEmptyView;
    /**
     * Bottom padding added to the empty view by changePadding, first read from the arguments and
     * later replaced by setCollapsingHeight.
     */
    private int collapsingHeight;
    private InterceptNestedScrollView nestedScrollView;
    private View containerView;
    /**
     * Last nested-scrolling state asked for by the video event, kept so that setUserVisibleHint
     * can apply it again when the tab is shown.
     */
    private boolean isNestedScrollingEnabled;

    /**
     * The fragment must be created here, because onCreate reads "collapsingHeight" from the
     * argument bundle and would fail without one.
     */
    public static TournamentNewLineupsFragment newInstance(int collapsingHeight) {
        TournamentNewLineupsFragment fragment = new TournamentNewLineupsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("collapsingHeight", collapsingHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_ico)
                .showImageOnFail(R.drawable.empty_ico)
                .showImageOnLoading(R.drawable.empty_ico)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        // Registered here and unregistered in onDestroy, so onEventMainThread receives video
        // events for the whole fragment lifetime, even before a view exists.
        EventBus.getDefault().register(this);
        isNestedScrollingEnabled = true;
        collapsingHeight = getArguments().getInt("collapsingHeight");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.tournament_lineup, null);
        // Kept so the video event and the visibility hint can toggle nested scrolling; until this
        // runs it is null and both only store the wanted state.
        nestedScrollView = (InterceptNestedScrollView) containerView.findViewById(R.id.scrollayout);
        return containerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEmptyView = (EmptyView) containerView.findViewById(R.id.view_list_empty_layout);
        // mEmptyView stays visible until setupViews finds data to show and hides it.
        mEmptyView.showBottom(true);
    }

    /**
     * Needs onActivityCreated to have run first, since changePadding reads mEmptyView; the extra
     * height passed is zero, so the padding becomes only the new collapsing height.
     */
    public void setCollapsingHeight(int collapsingHeight) {
        this.collapsingHeight = collapsingHeight;
        changePadding(0);
    }

    /**
     * Does nothing if the view is not created yet. Otherwise it either shows the no-lineup message
     * and returns, or fills the starters on a pitch or in a list, always fills the substitutes
     * list and hides the empty view.
     */
    public void setupViews(MatchFormationModel formationModel, MatchModel match) {
        if (getView() != null) {
            // Both stubs are inflated before any data check, so the home and away layouts exist
            // even when the no-lineup message is shown.
            ViewStub vs_host = (ViewStub) getView().findViewById(R.id.host_layout);
            vs_host.inflate();
            ViewStub vs_visting = (ViewStub) getView().findViewById(R.id.visting_layout);
            vs_visting.inflate();

            matchModel = match;
            model = formationModel;
            // The models are stored before this check, so the list builders read matchModel for
            // the team names later on.
            if ((formationModel == null) || (matchModel == null)) {
                mEmptyView.onEmpty(getResources().getString(R.string.error_empty_no_line_up));
                return;
            }

            if (
                    (model != null)
                            && (matchModel != null)
                            && (
                            (model.team_A == null)
                                    || (model.team_B == null)
                    )
                    ) {
                mEmptyView.onEmpty(getResources().getString(R.string.error_empty_no_line_up));
                return;
            }

            // 当team_A和team_B都没有换人和主力时界面显示无阵容信息
            if (
                    (model.team_A != null)
                            && (model.team_A.sub == null || model.team_A.sub.isEmpty())
                            && (model.team_A.lineups == null || model.team_A.lineups.isEmpty())
                            && (model.team_B != null)
                            && (model.team_B.sub == null || model.team_B.sub.isEmpty())
                            && (model.team_B.lineups == null || model.team_B.lineups.isEmpty())
                    ) {
                mEmptyView.onEmpty(getResources().getString(R.string.error_empty_no_line_up));
                return;
            }

            // True only when both teams have exactly 11 starters and each has both position
            // values, so every starter can get a pitch slot.
            boolean showline = showLine(model);
            // Filling the table here, before the getDrawable calls, means lookups work; repeat
            // calls overwrite the same 48 keys.
            setBgMap();
            // For example a formation_pic of "7" gives R.drawable.t7, while "49" or an empty value
            // gives 0 and falls back to the side's default person picture.
            int aDrawable = getDrawable(model.team_A.formation_pic);
            if (aDrawable == 0)
                aDrawable = R.drawable.a_person;

            int bDrawable = getDrawable(model.team_B.formation_pic);
            if (bDrawable == 0)
                bDrawable = R.drawable.b_person;

            // With 10 starters on one side showLine is false, so the pitch layout is hidden and
            // both teams' starters go into a side-by-side list.
            if (model.formationFlag && showline) {

                setLineLocate(model.team_A.lineups, new LineViewMapper().buildHomeLines(), model.team_A.formation_pic, true);
                setLineLocate(model.team_B.lineups, new LineViewMapper().buildAwayLines(), model.team_B.formation_pic, false);

                resetCircelSize((ImageView) getView().findViewById(R.id.up_circle));
                resetCircelSize((ImageView) getView().findViewById(R.id.down_circle));
            } else {
                // layout1 holds the pitch and fake_layout3 holds the list fallback; only one of
                // the two is shown.
                getView().findViewById(R.id.layout1).setVisibility(View.GONE);
                getView().findViewById(R.id.fake_layout3).setVisibility(View.VISIBLE);
                FakeListView lv_fake_host = (FakeListView) getView().findViewById(R.id.fake_layout1);
                List<LineupListEntity> list = setHostList(model.team_A.lineups, model.team_B.lineups);
                TournamentFakeAdapter adapter_host = new TournamentFakeAdapter(getActivity(), list, aDrawable, bDrawable);
                lv_fake_host.setAdapter(adapter_host);
            }

            // Substitutes are always listed, whichever layout the starters used; if either team's
            // sub list is null the builder returns null instead of a list.
            FakeListView lv_fake_visting = (FakeListView) getView().findViewById(R.id.fake_layout2);
            List<LineupListEntity> list2 = setVistingList(model.team_A.sub, model.team_B.sub);
            TournamentFakeAdapter adapter_visting = new TournamentFakeAdapter(getActivity(), list2, aDrawable, bDrawable);
            lv_fake_visting.setAdapter(adapter_visting);

            // Reached only after both layouts are filled, so the empty message is hidden only when
            // data was shown.
            mEmptyView.show(false);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the bus no longer holds this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A video event may arrive while this tab is hidden, so the stored state is applied again
        // each time the tab becomes visible.
        if(nestedScrollView != null && isVisibleToUser){
            LogUtil.logError(TAG,"setUserVisibleHint:" + isNestedScrollingEnabled);
            nestedScrollView.setNestedScrollingEnabled(isNestedScrollingEnabled);
        }
    }

    /**
     * Places each starter on the pitch view whose key is position_x followed by position_y, for
     * example "GK" plus "C" gives "GKC". flag is true for team A, which uses the home map, and
     * false for team B; it only picks the default picture.
     */
    private void setLineLocate(List<MatchPersonModel> datas, Map<String, LineViewIds> maper, String pic_url, boolean flag) {
        if (datas == null)
            return;
        int drawableRes = getDrawable(pic_url);

        for (int i = 0; i < datas.size(); i++) {
            MatchPersonModel player = datas.get(i);

            // Players without both position values have no slot key and are skipped, so the rest
            // of the team is still placed.
            if (player.getPosition_x() == null || player.getPosition_x().length() <= 0 || player.getPosition_y() == null || player.getPosition_y().length() <= 0) {
                continue;
            }

            // A key missing from the map, such as an unknown position pair, leaves that player off
            // the pitch without raising an error.
            LineViewIds lineViewIds = maper.get(player.getPosition_x() + player.getPosition_y());
            if (lineViewIds == null) {
                continue;
            }
            ImageView iv = (ImageView) containerView.findViewById(lineViewIds.getImageViewId());
            // A positive resource id from the team's formation_pic wins; 0 means the code is empty
            // or not in bgMap.
            if (drawableRes > 0) {
                iv.setBackgroundResource(drawableRes);
            } else {
                if (flag) {
                    iv.setBackgroundResource(R.drawable.a_person);
                } else {
                    iv.setBackgroundResource(R.drawable.b_person);
                }
            }
            iv.setVisibility(View.VISIBLE);
            // Both the marker and the name label open the same player through PlayerClick, keyed
            // by the person id as text.
            iv.setOnTouchListener(new PlayerClick(String.valueOf(player.getPerson_id()), getActivity()));

            TextView tv = (TextView) getView().findViewById(maper.get(player.getPosition_x() + player.getPosition_y()).getNumberViewId());
            // A shirt number of 0 is treated as unknown and shown as "-".
            tv.setText(player.getShirtnumber() == 0 ? "-" : String.valueOf(player.getShirtnumber()));
            tv.setVisibility(View.VISIBLE);
            TextView pn = (TextView) getView().findViewById(maper.get(player.getPosition_x() + player.getPosition_y()).getNameViewId());
            pn.setText(player.getPerson());
            pn.setVisibility(View.VISIBLE);
            pn.setOnTouchListener(new PlayerClick(String.valueOf(player.getPerson_id()), getActivity()));

            // 位置为中路且不是门将时显示中路标记
            if (player.getPosition_y().equals("C")
                    && !player.getPosition_x().equals("GK")) {
                // The centre mark is shown only for players in the "C" column who are not the
                // goalkeeper, as the comment above states.
                View centerView = getView().findViewById(maper.get(player.getPosition_x() + player.getPosition_y()).getCenterMarkViewId());
                centerView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Sizes the centre-circle images from screen width alone, using a 214 to 640 width ratio and a
     * 105 to 214 height ratio. On a 1080-pixel-wide screen the width is 214*1080/640 = 361 after
     * integer division, and the height is 361*105/214 = 177.
     */
    private void resetCircelSize(ImageView iv) {
        int Width = 214 * getResources().getDisplayMetrics().widthPixels / 640;
        int Height = Width * 105 / 214;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        params.width = Width;
        params.height = Height;
        LogUtil.logDebug("resetCircelSize",Width + ":" + Height);
        iv.setLayoutParams(params);
    }





    /**
     * 按顺序把替补球员填入对应的位置视图，最多12人
     */
    private void setSubLocate(List<LineUpEntity> datas, List<LineViewIds> views, String pic_url, boolean flag) {
        // i <= 11 caps the loop at index 11, so at most 12 slots are filled; views must hold at
        // least as many entries as are filled.
        for (int i = 0; i < datas.size() && i <= 11; i++) {
            ImageView iv = (ImageView) (getView().findViewById(views.get(i).getImageViewId()));
            // A non-empty pic_url takes the bgMap picture; with no code, the image loader shows a
            // fixed drawable chosen by flag, with empty_ico from options as its placeholder.
            if (pic_url != null && pic_url.length() > 0) {
                iv.setImageResource(getDrawable(pic_url));
            } else {
                if (flag) {
                    imageLoader.displayImage("drawable://2130837504", iv, this.options);
                } else {
                    imageLoader.displayImage("drawable://2130837594", iv, this.options);
                }
            }
            iv.setVisibility(View.VISIBLE);
            iv.setOnTouchListener(new PlayerClick(datas.get(i).getPerson_id(), getActivity()));

            TextView tv = (TextView) (getView().findViewById(views.get(i).getNumberViewId()));
            tv.setText(datas.get(i).getShirtnumber());
            tv.setVisibility(View.VISIBLE);
            TextView pn = (TextView) (getView().findViewById(views.get(i).getNameViewId()));
            pn.setText(datas.get(i).getPerson());
            pn.setVisibility(View.VISIBLE);
            pn.setOnTouchListener(new PlayerClick(datas.get(i).getPerson_id(), getActivity()));
        }

    }


    /**
     * Looks a drawable up by name, "t" plus the lower-cased id, for example "T5" becomes "t5";
     * getIdentifier returns 0 when no such drawable exists.
     */
    private int getTeamPlayerDrawableResId(String id) {

        return getResources().getIdentifier("t" + id.toLowerCase(),
                "drawable", getActivity().getPackageName());
    }

    /**
     * Keys are the formation_pic strings as they come from the model, with no leading zeros, so
     * "07" finds no entry.
     */
    private void setBgMap() {
        bgMap.put("1", R.drawable.t1);
        bgMap.put("2", R.drawable.t2);
        bgMap.put("3", R.drawable.t3);
        bgMap.put("4", R.drawable.t4);
        bgMap.put("5", R.drawable.t5);
        bgMap.put("6", R.drawable.t6);
        bgMap.put("7", R.drawable.t7);
        bgMap.put("8", R.drawable.t8);
        bgMap.put("9", R.drawable.t9);
        bgMap.put("10", R.drawable.t10);
        bgMap.put("11", R.drawable.t11);
        bgMap.put("12", R.drawable.t12);
        bgMap.put("13", R.drawable.t13);
        bgMap.put("14", R.drawable.t14);
        bgMap.put("15", R.drawable.t15);
        bgMap.put("16", R.drawable.t16);
        bgMap.put("17", R.drawable.t17);
        bgMap.put("18", R.drawable.t18);
        bgMap.put("19", R.drawable.t19);
        bgMap.put("20", R.drawable.t20);
        bgMap.put("21", R.drawable.t21);
        bgMap.put("22", R.drawable.t22);
        bgMap.put("23", R.drawable.t23);
        bgMap.put("24", R.drawable.t24);
        bgMap.put("25", R.drawable.t25);
        bgMap.put("26", R.drawable.t26);
        bgMap.put("27", R.drawable.t27);
        bgMap.put("28", R.drawable.t28);
        bgMap.put("29", R.drawable.t29);
        bgMap.put("30", R.drawable.t30);
        bgMap.put("31", R.drawable.t31);
        bgMap.put("32", R.drawable.t32);
        bgMap.put("33", R.drawable.t33);
        bgMap.put("34", R.drawable.t34);
        bgMap.put("35", R.drawable.t35);
        bgMap.put("36", R.drawable.t36);
        bgMap.put("37", R.drawable.t37);
        bgMap.put("38", R.drawable.t38);
        bgMap.put("39", R.drawable.t39);
        bgMap.put("40", R.drawable.t40);
        bgMap.put("41", R.drawable.t41);
        bgMap.put("42", R.drawable.t42);
        bgMap.put("43", R.drawable.t43);
        bgMap.put("44", R.drawable.t44);
        bgMap.put("45", R.drawable.t45);
        bgMap.put("46", R.drawable.t46);
        bgMap.put("47", R.drawable.t47);
        bgMap.put("48", R.drawable.t48);
    }

    /**
     * Returns 0 for null, empty or unknown codes; callers read 0 as "use the default person
     * picture".
     */
    private int getDrawable(String formaion_pic) {
        int bDrawable = 0;
        if (formaion_pic == null || formaion_pic.length() <= 0) {
            return bDrawable;
        }

        // containsKey is checked first because unboxing a missing entry from get would throw.
        if (bgMap.containsKey(formaion_pic)) {
            bDrawable = bgMap.get(formaion_pic);
        }
        return bDrawable;
    }




    @Override
    public void onResume() {
        // Page timing is reported from onResume and onPause, so each visible span of the fragment
        // counts as one page view.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        super.onPause();
    }



    /**
     * Builds the substitutes list: a header row built with the value 1 and both team names, then
     * one row per index up to the longer list. For example with 3 subs for A and 5 for B there are
     * 6 rows, and the last two have an empty A side with person id "0".
     */
    private List<LineupListEntity> setVistingList(List<MatchPersonModel> listA, List<MatchPersonModel> listB) {
        List<LineupListEntity> list = null;
        if (listA != null && listB != null) {
            list = new ArrayList<LineupListEntity>();
            LineupListEntity entity = new LineupListEntity(1, matchModel.team_A_name, matchModel.team_B_name);
            list.add(entity);
            // Taking the longer length means neither team's extra players are dropped; the shorter
            // side is padded with blanks.
            int boubleMax = listA.size() > listB.size() ? listA.size() : listB.size();

            for (int i = 0; i < boubleMax; i++) {
                LineupListEntity mLineupListEntity = new LineupListEntity();
                if (i < listA.size() && listA.get(i) != null) {
                    mLineupListEntity.setaNumber(String.valueOf(listA.get(i).getShirtnumber()));
                    mLineupListEntity.setaName(listA.get(i).getPerson());
                    mLineupListEntity.setPersonAId(String.valueOf(listA.get(i).getPerson_id()));
                } else {
                    // A missing or null player becomes blank text and id "0", which keeps both
                    // columns aligned row by row.
                    mLineupListEntity.setaNumber("");
                    mLineupListEntity.setaName("");
                    mLineupListEntity.setPersonAId("0");
                }

                if (i < listB.size() && listB.get(i) != null) {
                    mLineupListEntity.setbNumber(String.valueOf(listB.get(i).getShirtnumber()));
                    mLineupListEntity.setbName(listB.get(i).getPerson());
                    mLineupListEntity.setPersonBId(String.valueOf(listB.get(i).getPerson_id()));
                } else {
                    mLineupListEntity.setbNumber("");
                    mLineupListEntity.setbName("");
                    mLineupListEntity.setPersonBId("0");
                }

                list.add(mLineupListEntity);
            }
        }
        return list;
    }

    /**
     * Builds the starters list used when the pitch cannot be drawn, with the same header row and
     * padding rules as setVistingList.
     */
    private List<LineupListEntity> setHostList(List<MatchPersonModel> listA, List<MatchPersonModel> listB) {
        List<LineupListEntity> list = null;
        if (listA != null && listB != null) {
            list = new ArrayList<LineupListEntity>();
            LineupListEntity entity = new LineupListEntity(1, matchModel.team_A_name, matchModel.team_B_name);
            list.add(entity);
            int boubleMax = listA.size() > listB.size() ? listA.size() : listB.size();

            for (int i = 0; i < boubleMax; i++) {
                LineupListEntity mLineupListEntity = new LineupListEntity();
                if (i < listA.size() && listA.get(i) != null) {
                    mLineupListEntity.setaNumber(String.valueOf(listA.get(i).getShirtnumber()));
                    mLineupListEntity.setaName(listA.get(i).getPerson());
                    mLineupListEntity.setPersonAId(String.valueOf(listA.get(i).getPerson_id()));
                } else {
                    mLineupListEntity.setaNumber("");
                    mLineupListEntity.setaName("");
                    mLineupListEntity.setPersonAId("0");
                }

                if (i < listB.size() && listB.get(i) != null) {
                    mLineupListEntity.setbNumber(String.valueOf(listB.get(i).getShirtnumber()));
                    mLineupListEntity.setbName(listB.get(i).getPerson());
                    mLineupListEntity.setPersonBId(String.valueOf(listB.get(i).getPerson_id()));
                } else {
                    mLineupListEntity.setbNumber("");
                    mLineupListEntity.setbName("");
                    mLineupListEntity.setPersonBId("0");
                }

                list.add(mLineupListEntity);
            }
        }
        return list;
    }

    /**
     * Only a visible empty view gets padding, set to collapsingHeight plus the given height, so
     * the message stays above the collapsing area; for example 120 plus 40 gives 160 pixels of
     * bottom padding.
     */
    public void changePadding(int lastShareLayoutHeight) {
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setPadding(0, 0, 0, collapsingHeight + lastShareLayoutHeight);
        }
    }


    /**
     * EventBus calls this on the main thread, so the scroll view can be changed directly.
     */
    public void onEventMainThread(TournamentDetailActivity.VideoStateEvent event) {
        LogUtil.logError(TAG,"VideoShowEvent:"+event.show + "      " + nestedScrollView);
        // While a video is shown nested scrolling is turned off, and it is turned back on when the
        // video hides.
        isNestedScrollingEnabled = !event.show;
        if(nestedScrollView != null){
            nestedScrollView.setNestedScrollingEnabled(isNestedScrollingEnabled);
        }
    }

    /**
     * Passing needs both teams present with exactly 11 starters, each having non-empty position_x
     * and position_y; team A is checked first and any failure returns false at once.
     */
    public boolean showLine(MatchFormationModel formationModel) {
        boolean flag = false;
        // A null team or lineups list, or any count other than 11, fails here before the loop
        // runs.
        if(formationModel.getTeam_A() != null
                && formationModel.getTeam_A().lineups != null
                && formationModel.getTeam_A().lineups.size() == 11)
        {
            for (int i= 0;i < formationModel.getTeam_A().lineups.size(); i++){
                if(TextUtils.isEmpty(formationModel.getTeam_A().getLineups().get(i).getPosition_x()) || TextUtils.isEmpty(formationModel.getTeam_A().getLineups().get(i).getPosition_y()))
                    return false;
            }
        }else{
            return false;
        }

        if(formationModel.getTeam_B() != null
                && formationModel.getTeam_B().lineups != null
                && formationModel.getTeam_B().lineups.size() == 11)
        {
            for (int i= 0;i < formationModel.getTeam_B().lineups.size(); i++){
                if(TextUtils.isEmpty(formationModel.getTeam_B().getLineups().get(i).getPosition_x()) || TextUtils.isEmpty(formationModel.getTeam_B().getLineups().get(i).getPosition_y()))
                    return false;
            }
            // Reached only after all eleven team B starters have passed, so true means both teams
            // passed every check.
            flag = true;
        }
        else{
            return false;
        }
        return flag;
    }
}
