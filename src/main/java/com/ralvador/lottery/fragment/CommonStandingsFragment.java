/*
 * Shows one competition's standings, scorer, assist and round-schedule lists in a single
 * XListView, and swaps both the list adapter and the header strip above it when one of the four
 * toolbar buttons is tapped. The int field type (0 standings, 1 scorers, 2 assists, 3 rounds) and
 * the mSpecial string together decide which request runs. SPECIAL_FIFA, SPECIAL_EURO_SCORE and
 * SPECIAL_ZHONG_YI each call their own endpoints; every other page builds its URLs from mColumnID.
 * The request callbacks first check getActivity() so that responses arriving after detachment are
 * dropped, then pass the data to a handler that rebinds the adapter, updates mEmptyView and stops
 * the refresh indicators. Round pages install prev, next and popup listeners on
 * mRondOperaitleView, and those listeners feed new round or gameweek numbers back into the same
 * request methods.
 */
package com.ralvador.lottery.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.adapter.AssistrankCommonAdapter;
import com.ralvador.lottery.adapter.DivisionRankingAdapter;
import com.ralvador.lottery.adapter.EuroScoreCommonAdapter;
import com.ralvador.lottery.adapter.FifaCommonAdapter;
import com.ralvador.lottery.adapter.GameroundAdapter;
import com.ralvador.lottery.adapter.PlayerrankCommonAdapter;
import com.ralvador.lottery.adapter.StandingsCommonAdapter;
import com.ralvador.lottery.adapter.ZhongYiScheduleAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.entity.AssOrGoalEntity;
import com.ralvador.lottery.entity.EliminatedTotalEntity;
import com.ralvador.lottery.entity.PlayRoundEntity;
import com.ralvador.lottery.entity.RankingEntity;
import com.ralvador.lottery.entity.RoundEntity;
import com.ralvador.lottery.entity.RoundListEntity;
import com.ralvador.lottery.model.DivistionRoundInfoSchedulesModel;
import com.ralvador.lottery.model.EuroScoreListModel;
import com.ralvador.lottery.model.FifaRankingModel;
import com.ralvador.lottery.model.ZhongYiScheduleModel;
import com.ralvador.lottery.model.ZhongYiSchedulesEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.TypeReferences;
import com.ralvador.lottery.view.DragTopLayout;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.RondOperaitleView;
import com.ralvador.lottery.view.ShootScoreTitleView;
import com.ralvador.lottery.view.StandScoreEuroTitleView;
import com.ralvador.lottery.view.StandScoreTitleView;
import com.ralvador.lottery.view.XListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联赛排名
 */
public class CommonStandingsFragment extends BaseFragment implements
        View.OnClickListener, XListView.OnXListViewListener {

    /**
     * Recognised values of the special argument. Any other string, including the empty default,
     * selects the generic league path whose URLs are built from mColumnID.
     */
    public static final String SPECIAL_FIFA = "fifa";
    public static final String SPECIAL_EURO_SCORE = "euro_score";
    public static final String SPECIAL_ZHONG_YI = "zhongyi";
    /**
     * Static, so every instance shares it; setCurrentIndex writes it. Error listeners compare it
     * with mNum, so a request_wrong toast appears only on the instance whose mNum equals the last
     * value set.
     */
    private static int mCurrentIndex = 1;
    /**
     * The four toolbar buttons. onSwitchNavigation clears the selected state on all four, then
     * selects one and maps it to a type value.
     */
    Button st_common_toolbar_assistrank;
    Button st_common_toolbar_scorers;
    Button st_common_toolbar_gameround;
    Button st_common_toolbar_standings;
    private XListView roundList;
    private EmptyView mEmptyView;
    /**
     * Competition id looked up from AppConfig.rankings by mNum in onActivityCreated. It is
     * appended to the team ranking, goal, assist and round-list URLs.
     */
    int mColumnID;

    /**
     * Active tab: 0 standings, 1 scorers, 2 assists, 3 rounds. It starts at 0, is changed only in
     * onSwitchNavigation, and is read by refresh, onRefresh, handleRankingInfo and the special
     * dispatchers.
     */
    int type = 0;

    /**
     * Both flags come from the arguments. division selects the grouped DivisionRankingAdapter and
     * the division round flow. assists false hides the assist button. requestZhongYiIntegral
     * overwrites both with true.
     */
    boolean division;
    boolean assists;

    /**
     * Passed unchanged to StandingsCommonAdapter; both default to 0 when the arguments lack them.
     */
    int top;
    int end;
    /**
     * Page index from the arguments. It indexes AppConfig.rankings and selects the refresh-time
     * key, and it is matched against BaseNewsBottomEvent.index and mCurrentIndex.
     */
    int mNum;
    private String mSpecial;
    /**
     * Round id and season id taken from the SPECIAL_ZHONG_YI info response. The season id is part
     * of that special's schedule and ranking URLs, so both fields stay 0 until the info response
     * arrives.
     */
    private int mZhongYiColumnID;
    private int mZhongYiSeasonNum;
    /**
     * mZhongYiIndex is the position in the info response's round_list that is currently shown.
     * mZhongYiIndexRecord keeps the position of the current round, so refreshes and tab switches
     * can jump back to it.
     */
    private int mZhongYiIndex;
    private int mZhongYiIndexRecord;
    private List<ZhongYiScheduleModel> mZhongYiScheduleList;
    private ZhongYiScheduleAdapter mZhongYiScheduleAdapter;
    private ZhongYiSchedulesEntity mZhongYiAllSchedulesModel;
    private StandScoreEuroTitleView mStandScoreEuroTitleView;

    private SwipeRefreshLayout swipeRefreshLayout;
    ParseText parseText;
    /**
     * A single round-picker popup shared by all three initPopWindow variants. It is built only
     * while the field is null, so later calls reuse the popup created first.
     */
    private PopupWindow addmPop;
    private ShootScoreTitleView mShootScoreTitleView;
    private StandScoreTitleView mStandScoreTitleView;
    private RondOperaitleView mRondOperaitleView;
    FifaCommonAdapter fifaAdapter;
    EuroScoreCommonAdapter euroAdapter;
    /**
     * Flattened list of selectable division rounds, one entry per gameweek.
     * handleDivistionRoundInfo builds it, and both popup grid positions and GetDivisionRoundClick
     * indexes point into it.
     */
    List<RoundListEntity> roundListEntity;
    /**
     * Backing lists created in onActivityCreated and emptied by startReload and onDestroyView.
     * rankingList is replaced by the list from each ranking response.
     */
    private List<RankingEntity> listStandingsDatas;
    List<EliminatedTotalEntity> rankingList;
    private List<PlayRoundEntity> playRoundList;
    private List<AssOrGoalEntity> assOrGoalList;
    private StandingsCommonAdapter adapter;
    private GameroundAdapter gameAdapter;
    private PlayerrankCommonAdapter goalAdapter;
    private AssistrankCommonAdapter assAdapter;
    private DivisionRankingAdapter divisionRankingAdapter;

    /**
     * Decides for DragTopLayout whether it takes the touch. It returns false only when the list is
     * scrolled fully to the top: first visible position 0, at least one child, and that child's
     * top at 0. Every other state returns true.
     */
    private DragTopLayout.OutsideInterceptTouchCallback callback = new DragTopLayout.OutsideInterceptTouchCallback() {
        @Override
        public boolean isInterceptTouch() {
            boolean intercept = false;
            LogUtil.logInfo("", "isInterceptTouch:" + roundList.getChildAt(0).getTop());
            if (roundList.getFirstVisiblePosition() == 0
                    && roundList.getChildCount() != 0
                    && roundList.getChildAt(0) != null
                    && roundList.getChildAt(0).getTop() == 0) {
                LogUtil.logInfo("", "isInterceptTouch1:" + roundList.getChildAt(0).getTop());
            } else {
                intercept = true;
            }
            return intercept;
        }
    };

    /**
     * Opens match detail for a row on the generic rounds tab. Example: tapping position 3 reads
     * gameAdapter item 2. Positions outside the adapter's range are ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 列表头部占一个位置
            int index = position - 1;
            if (gameAdapter != null && index >= 0 && index < gameAdapter.getCount()) {
                PlayRoundEntity item = gameAdapter.getItem(index);
                try {
                    // A match_id that Long.parseLong rejects lands in the catch, is printed, and
                    // no screen opens.
                    long matchId = Long.parseLong(item.getMatch_id());
                    startActivity(TournamentDetailActivity.getIntent(getActivity(), matchId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Packs the factory arguments into the fragment's Bundle. onCreate and onSaveInstanceState use
     * the same six keys, so all three places must stay in step.
     */
    public static CommonStandingsFragment newInstance(int num, boolean division, int top, int end, boolean assists, String special) {
        CommonStandingsFragment f = new CommonStandingsFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putBoolean("division", division);
        args.putInt("top", top);
        args.putInt("end", end);
        args.putBoolean("assists", assists);
        args.putString("special", special);
        f.setArguments(args);
        return f;
    }
    /**
     * Registers with EventBus here and unregisters in onDestroy, so onEvent can be called at any
     * point between the two.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // On first creation there is no saved state, so the same keys are read from the arguments
        // bundle instead. Defaults apply only to missing keys: num, top and end give 0, division
        // gives false, assists gives true, special gives empty.
        if (null == savedInstanceState) savedInstanceState = getArguments();
        mNum = savedInstanceState.getInt("num");
        top = savedInstanceState.getInt("top", 0);
        end = savedInstanceState.getInt("end", 0);
        division = savedInstanceState.getBoolean("division", false);
        assists = savedInstanceState.getBoolean("assists", true);
        mSpecial = savedInstanceState.getString("special", "");

    }

    /**
     * Saves the same values onCreate restores. This also covers assists and division after
     * requestZhongYiIntegral has forced them to true.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("num", mNum);
        outState.putBoolean("division", division);
        outState.putInt("top", top);
        outState.putInt("end", end);
        outState.putBoolean("assists", assists);
        outState.putString("special", mSpecial);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        CommonUtils.dismissDialog(getActivity());
        super.onDestroy();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(BaseNewsFragment.BaseNewsBottomEvent event) {
        // Only the page whose mNum equals the event index reacts. It detaches the current adapter,
        // shows the swipe spinner and reloads the active tab through onRefresh.
        if (event.index == mNum) {
            roundList.setAdapter(null);
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_standing_layout, null);
        return v;
    }

    /**
     * Lists are created before the adapters that wrap them. setupViews must run before any adapter
     * is set, because it looks up roundList in the inflated view, which exists only after
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseText = new ParseText();
        listStandingsDatas = new ArrayList<RankingEntity>();
        playRoundList = new ArrayList<PlayRoundEntity>();
        assOrGoalList = new ArrayList<AssOrGoalEntity>();
        rankingList = new ArrayList<EliminatedTotalEntity>();
        mZhongYiScheduleList = new ArrayList<ZhongYiScheduleModel>();
        mZhongYiAllSchedulesModel = new ZhongYiSchedulesEntity();
        // getColumnId reads AppConfig.rankings at index mNum, so mNum has to be a valid index
        // there.
        mColumnID = getColumnId(mNum);

        gameAdapter = new GameroundAdapter(getActivity(), playRoundList);
        mZhongYiScheduleAdapter = new ZhongYiScheduleAdapter(getActivity(), mZhongYiScheduleList);

        setupViews();
        // The first tab shown is standings (type 0). Division pages hide the header strip with
        // code -1; other pages use header code 1 and keep match clicks enabled.
        if (division) {
            switchSecondTitle(-1);
            divisionRankingAdapter = new DivisionRankingAdapter(getActivity(), rankingList);
            roundList.setAdapter(divisionRankingAdapter);
            roundList.setRecyclerListener(divisionRankingAdapter);
            // The adapter also acts as the list's recycler listener and supplies its own scroll
            // listener.
            roundList.setOnScrollListener(divisionRankingAdapter.mScrollListener);
        } else {
            switchSecondTitle(1);
            adapter = new StandingsCommonAdapter(getActivity(), rankingList, mColumnID, top, end);
            roundList.setAdapter(adapter);
            roundList.setOnItemClickListener(onItemClickListener);
            roundList.setRecyclerListener(adapter);
            roundList.setOnScrollListener(adapter.mScrollListener);
        }

        // SPECIAL_ZHONG_YI first fetches its info block, because the ranking URL needs the season
        // number from it; the standings request is started from that response. SPECIAL_FIFA and
        // SPECIAL_EURO_SCORE set their header code and load directly.
        if (mSpecial.equals(SPECIAL_ZHONG_YI)) {
            requestZhongYiSchedule(false);
        } else if(mSpecial.equals(SPECIAL_FIFA)) {
            switchSecondTitle(3);
            requestFIFA();
        } else if (mSpecial.equals(SPECIAL_EURO_SCORE)) {
            switchSecondTitle(5);
            requestEuroScore();
        } else {
            // Generic pages start loading through XListView.refresh, with this fragment as the
            // listener it calls back.
            roundList.refresh(this);
        }

    }

    /**
     * Looks up the toolbar buttons, list, empty view and swipe layout, and routes button clicks to
     * onClick. It then hides or relabels buttons according to mSpecial.
     */
    protected void setupViews() {
        View parentView = getView();
        st_common_toolbar_standings = (Button) parentView.findViewById(R.id.st_common_toolbar_standings);
        st_common_toolbar_standings.setSelected(true);
        st_common_toolbar_standings.setOnClickListener(this);
        st_common_toolbar_scorers = (Button) parentView.findViewById(R.id.st_common_toolbar_scorers);
        st_common_toolbar_scorers.setOnClickListener(this);
        st_common_toolbar_assistrank = (Button) parentView.findViewById(R.id.st_common_toolbar_assistrank);
        st_common_toolbar_assistrank.setOnClickListener(this);
        st_common_toolbar_gameround = (Button) parentView.findViewById(R.id.st_common_toolbar_gameround);
        st_common_toolbar_gameround.setOnClickListener(this);

        roundList = (XListView) getView().findViewById(R.id.list);
        mEmptyView = (EmptyView) parentView.findViewById(R.id.view_list_empty_layout);
        mEmptyView.setBackgroundResource(R.color.lib_color_bg5);
        mEmptyView.setEmptyBackground(R.color.lib_color_bg5);
        // 拦截点击，避免点击穿透到下层
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        roundList.setXListViewListener(this);
        roundList.setPullLoadEnable(2);
        roundList.setFooterReady(false);
        roundList.setAdapter(null);
        // The list's own pull-to-refresh is turned off; the surrounding SwipeRefreshLayout handles
        // refresh instead.
        roundList.setPullRefreshEnable(false);

        // On generic pages, assists false hides the assist tab. The special branches below can
        // hide it again regardless of the flag.
        if(!assists){
            st_common_toolbar_assistrank.setVisibility(View.GONE);
        }

        // SPECIAL_ZHONG_YI keeps only standings and rounds. SPECIAL_FIFA keeps three buttons,
        // relabelled with nationteam, fifa_club and player. SPECIAL_EURO_SCORE keeps standings and
        // gameround, relabelled with euro_nation and fifa_club.
        if (mSpecial.equals(SPECIAL_ZHONG_YI)) {
            st_common_toolbar_scorers.setVisibility(View.GONE);
            st_common_toolbar_assistrank.setVisibility(View.GONE);
        } else if (mSpecial.equals(SPECIAL_FIFA)) {
            st_common_toolbar_assistrank.setVisibility(View.GONE);
            st_common_toolbar_standings.setVisibility(View.VISIBLE);
            st_common_toolbar_standings.setText(getString(R.string.nationteam));
            st_common_toolbar_scorers.setVisibility(View.VISIBLE);
            st_common_toolbar_scorers.setText(getString(R.string.fifa_club));
            st_common_toolbar_gameround.setVisibility(View.VISIBLE);
            st_common_toolbar_gameround.setText(getString(R.string.player));
        } else if (mSpecial.equals(SPECIAL_EURO_SCORE)) {
            st_common_toolbar_standings.setVisibility(View.VISIBLE);
            st_common_toolbar_standings.setText(getString(R.string.euro_nation));
            st_common_toolbar_scorers.setVisibility(View.GONE);
            st_common_toolbar_gameround.setVisibility(View.VISIBLE);
            st_common_toolbar_gameround.setText(getString(R.string.fifa_club));
            st_common_toolbar_assistrank.setVisibility(View.GONE);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        // A swipe calls the fragment's onRefresh and then keeps the spinner shown. Each response
        // handler turns it off with setRefreshing(false).
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CommonStandingsFragment.this.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Static setter shared by all instances; it controls which page may show request error toasts.
     */
    public static void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    @Override
    public void onDestroyView() {
        // Stops both indicators and empties every backing list and adapter list. The adapters are
        // nulled and rebuilt by the next onActivityCreated.
        super.onDestroyView();
        if (roundList != null) {
            swipeRefreshLayout.setRefreshing(false);
            roundList.stopLoadMore();
        }
        if (listStandingsDatas != null)
            listStandingsDatas.clear();
        if (playRoundList != null)
            playRoundList.clear();
        if (assOrGoalList != null)
            assOrGoalList.clear();
        if (roundListEntity != null)
            roundListEntity.clear();
        if (rankingList != null)
            rankingList.clear();
        if (adapter!=null){
            adapter.getRankingList().clear();
            adapter = null;
        }
        if (gameAdapter!=null){
            gameAdapter.getRoundList().clear();
            gameAdapter = null;
        }
        if (goalAdapter!=null){
            goalAdapter.getList().clear();
            goalAdapter = null;
        }
        if (assAdapter!=null){
            assAdapter.getList().clear();
            assAdapter = null;
        }
        if (fifaAdapter!=null){
            fifaAdapter.getList().clear();
            fifaAdapter = null;
        }
        if (divisionRankingAdapter != null) {
            divisionRankingAdapter.getEliminatedList().clear();
            divisionRankingAdapter = null;
        }
        if (mZhongYiScheduleAdapter!=null){
            mZhongYiScheduleAdapter.getRoundList().clear();
            mZhongYiScheduleAdapter = null;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Handles a toolbar tap: it selects the button, sets type, picks the header code and reloads
     * through the loader for the current special.
     */
    protected void onSwitchNavigation(int id) {
        st_common_toolbar_standings.setSelected(false);
        st_common_toolbar_scorers.setSelected(false);
        st_common_toolbar_assistrank.setSelected(false);
        st_common_toolbar_gameround.setSelected(false);
        // The match click listener is removed first and re-attached only for the generic rounds
        // tab, where the rows are matches with ids.
        roundList.setOnItemClickListener(null);
        switch (id) {
            case R.id.st_common_toolbar_scorers:
                type = 1;
                st_common_toolbar_scorers.setSelected(true);
                if (mSpecial.equals(SPECIAL_FIFA)){
                    switchSecondTitle(3);
                } else {
                    switchSecondTitle(2);
                }
                break;
            case R.id.st_common_toolbar_assistrank:
                type = 2;
                st_common_toolbar_assistrank.setSelected(true);
                switchSecondTitle(3);
                break;
            case R.id.st_common_toolbar_gameround:
                type = 3;
                st_common_toolbar_gameround.setSelected(true);
                // SPECIAL_ZHONG_YI shows the loading overlay at once and uses header 4, the round
                // navigator, like the generic rounds tab.
                if (mSpecial.equals(SPECIAL_ZHONG_YI)){
                    mEmptyView.show(true);
                    switchSecondTitle(4);
                } else if (mSpecial.equals(SPECIAL_FIFA)){
                    switchSecondTitle(3);
                } else if (mSpecial.equals(SPECIAL_EURO_SCORE)) {
                    switchSecondTitle(5);
                } else {
                    switchSecondTitle(4);
                    roundList.setOnItemClickListener(onItemClickListener);
                }
                break;
            case R.id.st_common_toolbar_standings:
                type = 0;
                st_common_toolbar_standings.setSelected(true);
                if (mSpecial.equals(SPECIAL_FIFA)){
                    switchSecondTitle(3);
                } else if (mSpecial.equals(SPECIAL_ZHONG_YI)){
                    switchSecondTitle(-1);
                } else if (mSpecial.equals(SPECIAL_EURO_SCORE)) {
                    switchSecondTitle(5);
                } else {
                    if (division) {
                        switchSecondTitle(-1);
                    } else {
                        switchSecondTitle(1);
                    }
                }
                break;
        }
        // Generic pages call refresh(true), so startReload empties the old rows and shows loading
        // before the new request is queued.
        if (mSpecial.equals(SPECIAL_FIFA)) {
            requestFIFA();
        } else if (mSpecial.equals(SPECIAL_ZHONG_YI)) {
            requestZhongYi();
        } else if (mSpecial.equals(SPECIAL_EURO_SCORE)) {
            requestEuroScore();
        } else {
            refresh(true);
        }
    }

    /**
     * This special has only standings (0) and rounds (3); other type values do nothing. The rounds
     * tab restarts at the remembered current round.
     */
    private void requestZhongYi(){
        switch (type){
            case 0:
                requestZhongYiIntegral();
                break;
            case 3:
                mZhongYiIndex = mZhongYiIndexRecord;
                requestZhongYiSingleSchedule(mZhongYiColumnID);
                break;
        }
    }

    /**
     * Loads the SPECIAL_ZHONG_YI info block, which holds the round list and the current round and
     * season ids. With update true it continues to that round's schedule; with false it continues
     * to standings.
     */
    private void requestZhongYiSchedule(final boolean update) {
        GsonRequest<ZhongYiSchedulesEntity> request = new GsonRequest<ZhongYiSchedulesEntity>(ApiUrls.lotteryBaseUrl + "/data/zhongyi/info",
                ZhongYiSchedulesEntity.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<ZhongYiSchedulesEntity>() {
            @Override
            public void onResponse(ZhongYiSchedulesEntity response) {
                if (getActivity() == null || response == null)
                    return;
                mZhongYiAllSchedulesModel = response;
                mZhongYiColumnID = response.getCurrent_round_id();
                mZhongYiSeasonNum = response.getCurrent_season_id();
                // Finds the current round's position in round_list. If the id appears more than
                // once, the last match wins. If it is absent, both indexes keep their previous
                // values, which are 0 on first load. Example: ids [11, 12, 13] with current id 12
                // set both indexes to 1.
                for (int i = 0; i < mZhongYiAllSchedulesModel.getRound_list().size(); i++) {
                    if (mZhongYiColumnID == mZhongYiAllSchedulesModel.getRound_list().get(i).getRound_id()) {
                        mZhongYiIndex = i;
                        mZhongYiIndexRecord = i;
                    }
                }
                if (update) {
                    mZhongYiIndex = mZhongYiIndexRecord;
                    requestZhongYiSingleSchedule(mZhongYiColumnID);
                } else {
                    requestZhongYiIntegral();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (getActivity() == null)
                    return;
                LogUtil.logError(TAG, e);
            }
        });
        addRequest(request);
    }

    /**
     * Forces the grouped layout: assists and division become true, and a DivisionRankingAdapter is
     * built on rankingList. With type 0, refresh(true) then reaches requestDivisionLeagueInfo,
     * which builds its URL from mZhongYiSeasonNum.
     */
    private void requestZhongYiIntegral(){
        assists = true;
        division = true;
        switchSecondTitle(-1);
        divisionRankingAdapter = new DivisionRankingAdapter(getActivity(), rankingList);
        roundList.setAdapter(divisionRankingAdapter);
        roundList.setRecyclerListener(divisionRankingAdapter);
        roundList.setOnScrollListener(divisionRankingAdapter.mScrollListener);
        refresh(true);
    }

    /**
     * Fetches one round's matches by season number and round id. On success it rebinds the
     * navigator text and listeners; those listeners change mZhongYiIndex and call this method
     * again.
     */
    private void requestZhongYiSingleSchedule(int roundId) {
        mEmptyView.show(true);
        GsonRequest<ZhongYiSchedulesEntity> request = new GsonRequest<ZhongYiSchedulesEntity>(ApiUrls.lotteryBaseUrl + "/data/team/schedule/zhongyi/" + mZhongYiSeasonNum + "?rid=" + roundId,
                ZhongYiSchedulesEntity.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<ZhongYiSchedulesEntity>() {
            @Override
            public void onResponse(ZhongYiSchedulesEntity response) {
                if (getActivity() == null)
                    return;
                if (response != null && response.getMatches() != null && response.getMatches().size() > 0) {
                    mEmptyView.show(false);
                    swipeRefreshLayout.setRefreshing(false);
                    // The old list is cleared, then the field is pointed at the response list,
                    // which the adapter receives through setRoundList.
                    mZhongYiScheduleList.clear();
                    mZhongYiScheduleList = response.getMatches();
                    roundList.setAdapter(mZhongYiScheduleAdapter);
                    roundList.setRecyclerListener(mZhongYiScheduleAdapter);
                    mZhongYiScheduleAdapter.setRoundList(mZhongYiScheduleList);
                    mZhongYiScheduleAdapter.notifyDataSetChanged();
                    // Navigator text and listeners are set only if the header has been inflated
                    // and the info list has an entry at mZhongYiIndex.
                    if (mRondOperaitleView == null || mZhongYiAllSchedulesModel == null
                            || mZhongYiAllSchedulesModel.getRound_list() == null
                            || mZhongYiAllSchedulesModel.getRound_list().get(mZhongYiIndex) == null) {
                        return;
                    }
                    // The middle button rebuilds the reversed round grid and shows the popup at
                    // the bottom of the button's parent.
                    mRondOperaitleView.setnowClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initPopWindowZhongYi(0, mZhongYiAllSchedulesModel);
                            addmPop.showAtLocation((View) v.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    });
                    mRondOperaitleView.setNowRoundText(mZhongYiAllSchedulesModel.getRound_list().get(mZhongYiIndex).getRound_name());
                    // Prefix moves to the next higher index in round_list. At the last index it
                    // shows round_start_message instead. Example: with 10 rounds, index 9 shows
                    // the toast, while index 4 moves to 5 and requests that entry's round_id.
                    mRondOperaitleView.setPrefixClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mZhongYiIndex >= mZhongYiAllSchedulesModel.getRound_list().size() - 1) {
                                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.round_start_message));
                            } else {
                                if (mZhongYiIndex < mZhongYiAllSchedulesModel.getRound_list()
                                        .size()) {
                                    mZhongYiIndex += 1;
                                }
                                mRondOperaitleView.setNowRoundText(mZhongYiAllSchedulesModel.getRound_list().get(mZhongYiIndex).getRound_name());
                                requestZhongYiSingleSchedule(mZhongYiAllSchedulesModel.getRound_list().get(mZhongYiIndex).getRound_id());
                            }
                        }
                    });
                    // Next moves to the next lower index. At index 0 it shows round_end_message.
                    mRondOperaitleView.setNextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mZhongYiIndex <= 0) {
                                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.round_end_message));
                            } else {
                                mZhongYiIndex -= 1;
                                mRondOperaitleView.setNowRoundText(mZhongYiAllSchedulesModel.getRound_list().get(mZhongYiIndex).getRound_name());
                                requestZhongYiSingleSchedule(mZhongYiAllSchedulesModel.getRound_list().get(mZhongYiIndex).getRound_id());
                            }
                        }
                    });
                } else {
                    // A null response or an empty matches list shows the empty state and leaves
                    // the list and listeners unchanged.
                    mEmptyView.onEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (getActivity() == null)
                    return;
                LogUtil.logError(TAG, e);
                mEmptyView.onEmpty();
            }
        });
        addRequest(request);
    }

    /**
     * Sets the three column titles of the shoot-score header for the active tab, then loads the
     * matching ranking. Type 2 does nothing here; setupViews hides the assist button for this
     * special.
     */
    private void requestFIFA(){
        switch (type){
            case 0:
                mShootScoreTitleView.setSecondTitle(getString(R.string.title_team_info),
                        getString(R.string.data_current_month_integral), getString(R.string.data_last_month_integral));
                requestFIFANation();
                break;
            case 1:
                mShootScoreTitleView.setSecondTitle(getString(R.string.title_team_info),
                        getString(R.string.data_current_year_integral), getString(R.string.data_last_year_integral));
                requestFIFAClub();
                break;
            case 3:
                mShootScoreTitleView.setSecondTitle(getString(R.string.top_toolbar_players),
                        getString(R.string.title_team_info), getString(R.string.data_players_value));
                requestFIFAPlayer();
                break;
        }
    }

    /**
     * Parses the raw body with fastjson into FifaRankingModel rows; a parse failure shows the
     * empty state. A new FifaCommonAdapter is created for each response. setList's second argument
     * is 1 here, 2 for the club endpoint and 3 for the person endpoint.
     */
    private void requestFIFANation() {
        mEmptyView.show(true);
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/data/fifa/nation_rank",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null)
                            return;
                        // An empty body counts as no data. The overlay is hidden before parsing,
                        // and onEmpty shows it again if parsing fails.
                        if (!TextUtils.isEmpty(response)) {
                            mEmptyView.show(false);
                            swipeRefreshLayout.setRefreshing(false);
                            List<FifaRankingModel> data;
                            try {
                                data = JSON.parseArray(response, FifaRankingModel.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mEmptyView.onEmpty();
                                return;
                            }
                            fifaAdapter = new FifaCommonAdapter(getActivity(), data);
                            roundList.setAdapter(fifaAdapter);
                            roundList.setRecyclerListener(fifaAdapter);
                            fifaAdapter.setList(data, 1);
                            fifaAdapter.notifyDataSetChanged();
                        } else {
                            mEmptyView.onEmpty();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
            }
        }
        );
        addRequest(request);
    }

    /**
     * Same flow as requestFIFANation, using the club_rank endpoint and list kind 2.
     */
    private void requestFIFAClub() {
        mEmptyView.show(true);
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/data/fifa/club_rank",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null)
                            return;
                        if (!TextUtils.isEmpty(response)) {
                            mEmptyView.show(false);
                            swipeRefreshLayout.setRefreshing(false);
                            List<FifaRankingModel> data;
                            try {
                                data = JSON.parseArray(response, FifaRankingModel.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mEmptyView.onEmpty();
                                return;
                            }
                            fifaAdapter = new FifaCommonAdapter(getActivity(), data);
                            roundList.setAdapter(fifaAdapter);
                            roundList.setRecyclerListener(fifaAdapter);
                            fifaAdapter.setList(data, 2);
                            fifaAdapter.notifyDataSetChanged();
                        } else {
                            mEmptyView.onEmpty();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
            }
        }
        );
        addRequest(request);
    }

    /**
     * Same flow as requestFIFANation, using the person_rank endpoint and list kind 3.
     */
    private void requestFIFAPlayer() {
        mEmptyView.show(true);
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/data/fifa/person_rank",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null)
                            return;
                        if (!TextUtils.isEmpty(response)) {
                            mEmptyView.show(false);
                            swipeRefreshLayout.setRefreshing(false);
                            List<FifaRankingModel> data;
                            try {
                                data = JSON.parseArray(response, FifaRankingModel.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mEmptyView.onEmpty();
                                return;
                            }
                            fifaAdapter = new FifaCommonAdapter(getActivity(), data);
                            roundList.setAdapter(fifaAdapter);
                            roundList.setRecyclerListener(fifaAdapter);
                            fifaAdapter.setList(data, 3);
                            fifaAdapter.notifyDataSetChanged();
                        } else {
                            mEmptyView.onEmpty();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
            }
        }
        );
        addRequest(request);
    }

    /**
     * This special has only the nation (type 0) and club (type 3) tabs; other types do nothing.
     */
    private void requestEuroScore(){
        switch (type){
            case 0:
                requestEuroNation();
                break;
            case 3:
                requestEuroClub();
                break;
        }
    }

    /**
     * Loads the nation list as an EuroScoreListModel, which holds meta header data plus a data row
     * list. An empty body, a parse failure or an empty data list shows the empty state.
     */
    private void requestEuroNation(){
        mEmptyView.show(true);
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/data/euro_score/nation",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null)
                            return;
                        if (!TextUtils.isEmpty(response)) {
                            swipeRefreshLayout.setRefreshing(false);
                            EuroScoreListModel data;
                            try {
                                data = JSON.parseObject(response, EuroScoreListModel.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mEmptyView.onEmpty();
                                return;
                            }
                            // The header is filled from meta, with the rule scheme and years,
                            // before the rows are checked. The title is therefore set even when
                            // data.data is empty.
                            mStandScoreEuroTitleView.setTitle(data.meta.ruleScheme,
                                    CommonStandingsFragment.this.getResources().getString(R.string.euro_nation),
                                    CommonStandingsFragment.this.getResources().getString(R.string.stand_integral_all),
                                    data.meta.years);
                            if (data.data != null && data.data.size() > 0){
                                mEmptyView.show(false);
                                euroAdapter = new EuroScoreCommonAdapter(getActivity(), data.data);
                                roundList.setAdapter(euroAdapter);
                                roundList.setRecyclerListener(euroAdapter);
                                euroAdapter.setList(data.data, 1);
                                euroAdapter.notifyDataSetChanged();
                            } else {
                                mEmptyView.onEmpty();
                            }
                        } else {
                            mEmptyView.onEmpty();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
            }
        }
        );
        addRequest(request);
    }

    /**
     * Same flow as requestEuroNation, using the club endpoint and list kind 2, but it leaves the
     * euro header text untouched.
     */
    private void requestEuroClub(){
        mEmptyView.show(true);
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/data/euro_score/club",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null)
                            return;
                        if (!TextUtils.isEmpty(response)) {
                            swipeRefreshLayout.setRefreshing(false);
                            EuroScoreListModel data;
                            try {
                                data = JSON.parseObject(response, EuroScoreListModel.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mEmptyView.onEmpty();
                                return;
                            }
                            if (data.data != null && data.data.size() > 0){
                                mEmptyView.show(false);
                                euroAdapter = new EuroScoreCommonAdapter(getActivity(), data.data);
                                roundList.setAdapter(euroAdapter);
                                roundList.setRecyclerListener(euroAdapter);
                                euroAdapter.setList(data.data, 2);
                                euroAdapter.notifyDataSetChanged();
                            } else {
                                mEmptyView.onEmpty();
                            }
                        } else {
                            mEmptyView.onEmpty();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
            }
        }
        );
        addRequest(request);
    }

    /**
     * Each header is a ViewStub that is inflated on first use and cached in its field, so later
     * calls only toggle visibility. Code 1 inflates the stand-score stub and hides all three
     * cached headers. Code 4 shows the round navigator. Codes 2 and 3 show the shoot-score header.
     * Code 5 inflates the euro header and hides the other three. Any other value, such as -1,
     * hides all three.
     */
    private void switchSecondTitle(int num) {
        if (num == 1) {
            if (mStandScoreTitleView == null)
                mStandScoreTitleView = (com.ralvador.lottery.view.StandScoreTitleView) ((ViewStub) getView().findViewById(R.id.stand_score)).inflate();
            if (mStandScoreTitleView.getVisibility() != View.GONE)
                mStandScoreTitleView.setVisibility(View.GONE);
            if (mShootScoreTitleView != null && mShootScoreTitleView.getVisibility() != View.GONE)
                mShootScoreTitleView.setVisibility(View.GONE);
            if (mRondOperaitleView != null && mRondOperaitleView.getVisibility() != View.GONE)
                mRondOperaitleView.setVisibility(View.GONE);
        } else if (num == 4) {
            if (mRondOperaitleView == null)
                mRondOperaitleView = (com.ralvador.lottery.view.RondOperaitleView) ((ViewStub) getView().findViewById(R.id.roundopera)).inflate();
            if (mRondOperaitleView.getVisibility() != View.VISIBLE)
                mRondOperaitleView.setVisibility(View.VISIBLE);
            if (mShootScoreTitleView != null && mShootScoreTitleView.getVisibility() != View.GONE)
                mShootScoreTitleView.setVisibility(View.GONE);
            if (mStandScoreTitleView != null && mStandScoreTitleView.getVisibility() != View.GONE)
                mStandScoreTitleView.setVisibility(View.GONE);
        } else if (num == 2 || num == 3) {
            if (mShootScoreTitleView == null)
                mShootScoreTitleView = (com.ralvador.lottery.view.ShootScoreTitleView) ((ViewStub) getView().findViewById(R.id.shoot_score)).inflate();
            if (mShootScoreTitleView.getVisibility() != View.VISIBLE)
                mShootScoreTitleView.setVisibility(View.VISIBLE);
            // Code 2 labels the count column with R.string.score and code 3 with
            // R.string.assist_num. For SPECIAL_FIFA, requestFIFA then overwrites the titles.
            mShootScoreTitleView.setCountTextView((num == 2) ? getString(R.string.score) : getString(R.string.assist_num));
            if (mStandScoreTitleView != null && mStandScoreTitleView.getVisibility() != View.GONE)
                mStandScoreTitleView.setVisibility(View.GONE);
            if (mRondOperaitleView != null && mRondOperaitleView.getVisibility() != View.GONE)
                mRondOperaitleView.setVisibility(View.GONE);
        } else if (num == 5){
            if (mStandScoreEuroTitleView == null)
                mStandScoreEuroTitleView = (com.ralvador.lottery.view.StandScoreEuroTitleView) ((ViewStub) getView().findViewById(R.id.stand_score_euro)).inflate();
            if (mShootScoreTitleView != null && mShootScoreTitleView.getVisibility() != View.GONE)
                mShootScoreTitleView.setVisibility(View.GONE);
            if (mStandScoreTitleView != null && mStandScoreTitleView.getVisibility() != View.GONE)
                mStandScoreTitleView.setVisibility(View.GONE);
            if (mRondOperaitleView != null && mRondOperaitleView.getVisibility() != View.GONE)
                mRondOperaitleView.setVisibility(View.GONE);
        } else {
            if (mShootScoreTitleView != null && mShootScoreTitleView.getVisibility() != View.GONE)
                mShootScoreTitleView.setVisibility(View.GONE);
            if (mStandScoreTitleView != null && mStandScoreTitleView.getVisibility() != View.GONE)
                mStandScoreTitleView.setVisibility(View.GONE);
            if (mRondOperaitleView != null && mRondOperaitleView.getVisibility() != View.GONE)
                mRondOperaitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        onSwitchNavigation(v.getId());
    }

    /**
     * Returns competition_id of the AppConfig.rankings entry at index num.
     */
    private int getColumnId(int num) {
        return AppConfig.rankings.get(num).competition_id;
    }

    /**
     * Swipe, list or event refresh. Special pages re-run their own loaders. SPECIAL_ZHONG_YI goes
     * back to the remembered current round on the rounds tab, reloads standings on tab 0, and
     * ignores other tabs. Generic pages call refresh(false), which keeps the current rows visible
     * while loading.
     */
    @Override
    public void onRefresh() {
        if (mSpecial.equals(SPECIAL_FIFA)){
            requestFIFA();
            return;
        }
        if (mSpecial.equals(SPECIAL_ZHONG_YI)){
            if (type == 3){
                mZhongYiIndex = mZhongYiIndexRecord;
                requestZhongYiSingleSchedule(mZhongYiColumnID);
            } else if (type == 0){
                refresh(false);
            }
            return;
        }
        if (mSpecial.equals(SPECIAL_EURO_SCORE)){
            requestEuroScore();
            return;
        }
        refresh(false);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Maps mNum, not type, to the key for the last-refresh label. 0 and any unlisted value give
     * standings_refresh_time, 1 gives playerrank_refresh_time, 2 gives assistrank_refresh_time.
     * Example: mNum 5 yields standings_refresh_time.
     */
    private String getRefreshTimeKey(int num) {
        String requestKey = "standings_refresh_time";
        switch (num) {
            case 0:
                requestKey = "standings_refresh_time";
                break;
            case 1:
                requestKey = "playerrank_refresh_time";
                break;
            case 2:
                requestKey = "assistrank_refresh_time";
                break;
        }
        return requestKey;
    }

    /**
     * With reload true it first empties the lists and shows loading. Then type and division pick
     * the request: standings use the grouped or flat ranking request, types 1 and 2 both use
     * requestRankingInfo, and type 3 uses the division or generic round-list request.
     */
    private void refresh(boolean reload) {
        if (type != 3) {
            parseText.setRefreshTime(roundList, getRefreshTimeKey(mNum));
        } else {
            parseText.setRefreshTime(roundList, getRefreshTimeKey(mNum));
        }
        if (reload) {
            startReload();
        }
        switch (type) {
            case 0:
                if (division) {
                    requestDivisionLeagueInfo(mColumnID);
                } else {
                    requestLeagueInfo(mColumnID);
                }
                break;
            case 1:
                requestRankingInfo(mColumnID, type);
                break;
            case 2:
                requestRankingInfo(mColumnID, type);
                break;
            case 3:
                if (division) {
                    requsetDivistionRoundInfo(mColumnID);
                } else {
                    requestRoundInfo(mColumnID);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        // Page analytics start and end are paired in onResume and onPause under the class's simple
        // name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        super.onPause();
    }

    /**
     * Base of the round-list endpoint; the competition id is appended directly.
     */
    private final String GET_ROUND_LIST = ApiUrls.lotteryBaseUrl + "/data/round_list/";


    /**
     * Builds num labels, one per gameweek. Numbers below 10 are zero-padded and each is wrapped in
     * R.string.di and R.string.round: i = 0 gives 01 and i = 9 gives 10. GridListOnitemCLick turns
     * grid position p into gameweek p + 1.
     */
    private void initPopWindow(int num, int roundId) {

        ArrayList<String> roundList = new ArrayList<String>();
        for (int i = 0; i < num; ++i) {
            roundList.add(getString(R.string.di)
                    + (i < 9 ? "0" : "") + (i + 1)
                    + getString(R.string.round));
        }

        RoundGridAdapter adapter = new RoundGridAdapter(roundList);

        // The popup is built only while addmPop is null. It gets focus, an outside-touch
        // background, and the grid's adapter and listener. If it is already showing it is
        // dismissed; the caller shows it afterwards.
        if (addmPop == null) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.select_round, null);
            GridView gridView = (GridView) view.findViewById(R.id.roundList);
            addmPop = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addmPop.setFocusable(true);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new GridListOnitemCLick(roundId));
            gridView.measure(0, 0);
            addmPop.setBackgroundDrawable(new BitmapDrawable());
            addmPop.setOutsideTouchable(true);
            addmPop.update();
        }
        if (addmPop.isShowing()) {
            addmPop.dismiss();
        }
    }

    /**
     * 分区联赛的轮次选择弹出框
     */
    private void initPopWindow(int roundId, RoundEntity round) {

        // Labels follow the same order as roundListEntity in handleDivistionRoundInfo, so a grid
        // position indexes that list directly. Example: a round with gameweekTotalsNum 3 adds
        // three labels, name plus 01 to 03; a round with 0 adds its bare name.
        ArrayList<String> roundList = new ArrayList<String>();

        if (round.getRoundList().size() != 0) {
            // 先从round的数组当中遍历所有的round（一个round中可能有多个子round）
            for (RoundListEntity roundTemp : round.getRoundList()) {
                //只有当轮次（gameweekTotalsNum）不为0的时候，显示轮次的数量
                if (roundTemp.getGameweekTotalsNum() != 0) {
                    //每个大round中还包含多个round，遍历.
                    for (int i = 0; i < roundTemp.getGameweekTotalsNum(); i++) {
                        roundList.add(roundTemp.getName() + getString(R.string.di)
                                + (i < 9 ? "0" : "") + (i + 1)
                                + getString(R.string.round));
                    }
                } else {
                    roundList.add(roundTemp.getName());
                }

            }

        }

        RoundGridAdapter adapter = new RoundGridAdapter(roundList);

        if (addmPop == null) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.select_round, null);
            GridView gridView = (GridView) view.findViewById(R.id.roundList);
            addmPop = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addmPop.setFocusable(true);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new GridListDivisionOnitemCLick(roundId));
            gridView.measure(0, 0);
            addmPop.setBackgroundDrawable(new BitmapDrawable());
            addmPop.setOutsideTouchable(true);
            addmPop.update();
        }
        if (addmPop.isShowing()) {
            addmPop.dismiss();
        }
    }

    /**
     * Inserts each round name at index 0, so the grid shows round_list in reverse.
     * GridListDivisionOnitemCLick maps a position back with size - position - 1.
     */
    private void initPopWindowZhongYi(int num, ZhongYiSchedulesEntity entity) {
        ArrayList<String> roundList = new ArrayList<String>();

        if (entity.getRound_list().size() != 0) {
            // 倒序添加所有轮次名称
            for (ZhongYiSchedulesEntity.RoundListEntity roundTemp : entity.getRound_list()) {
                roundList.add(0, roundTemp.getRound_name());
            }
        }

        RoundGridAdapter adapter = new RoundGridAdapter(roundList);

        if (addmPop == null) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.select_round, null);
            GridView gridView = (GridView) view.findViewById(R.id.roundList);
            addmPop = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addmPop.setFocusable(true);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new GridListDivisionOnitemCLick(num));
            gridView.measure(0, 0);
            addmPop.setBackgroundDrawable(new BitmapDrawable());
            addmPop.setOutsideTouchable(true);
            addmPop.update();
        }
        if (addmPop.isShowing()) {
            addmPop.dismiss();
        }
    }

    /**
     * Empties every backing list and, if the attached adapter is a BaseAdapter, notifies it so the
     * old rows disappear before the new request. It then switches the overlay to its loading
     * state.
     */
    private void startReload() {
        if (listStandingsDatas != null) {
            listStandingsDatas.clear();
        }
        if (playRoundList != null) {
            playRoundList.clear();
        }
        if (assOrGoalList != null) {
            assOrGoalList.clear();
        }
        if (roundListEntity != null) {
            roundListEntity.clear();
        }
        if (rankingList != null) {
            rankingList.clear();
        }
        if (roundList.getAdapter() != null && roundList.getAdapter() instanceof BaseAdapter)
            ((BaseAdapter) roundList.getAdapter()).notifyDataSetChanged();

        mEmptyView.show(true);
        mEmptyView.onLoading();
    }
    @Override
    public String initRequestTag() {
        return super.getUniqueRequestTag();
    }


    /**
     * 荣誉和淘汰赛联赛积分
     */
    private void requestDivisionLeagueInfo(int columnId) {
        // SPECIAL_ZHONG_YI rankings are addressed by season number; other pages by column id. The
        // anonymous subclass below overrides parseNetworkResponse so the nested JSON is flattened
        // into one list of header and row entities before any listener sees it.
        String ranking_url = mSpecial.equals(SPECIAL_ZHONG_YI)?ApiUrls.lotteryBaseUrl + "/data/team_ranking/zhongyi/" + mZhongYiSeasonNum:
                ApiUrls.lotteryBaseUrl + "/data/team_ranking/" + columnId;

        GsonRequest<List<EliminatedTotalEntity>> gameRequest = new GsonRequest<List<EliminatedTotalEntity>>(
                ranking_url, TypeReferences.eliminatedTotalListType(),
                CommonUtils.getRequestHeaders(getContext()),
                new Response.Listener<List<EliminatedTotalEntity>>() {

                    @Override
                    public void onResponse(List<EliminatedTotalEntity> response) {

                        if (getActivity() == null)
                            return;
                        handledivisionLeagueInfo(response, false);
                    }

                }, new Response.OnCacheListener<List<EliminatedTotalEntity>>() {

            @Override
            public void onResponse(List<EliminatedTotalEntity> response) {
                if (getActivity() == null)
                    return;
                handledivisionLeagueInfo(response, true);
            }
        }, new Response.OnNotModifyListener() {

            @Override
            public void onResponse() {
                if (getActivity() == null)
                    return;
                swipeRefreshLayout.setRefreshing(false);
                // Not-modified answer: nothing is rebound; the indicators stop and the current
                // rows stay.
                roundList.stopRefresh();
                mEmptyView.show(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                LogUtil.logError(TAG, error.getMessage());
                mEmptyView.onEmpty();
                // Errors always show the empty state, but the toast appears only on the page
                // matching mCurrentIndex.
                if (mNum == mCurrentIndex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_wrong));
                }
            }
        }

        ){
            @Override
            protected Response<List<EliminatedTotalEntity>> parseNetworkResponse(NetworkResponse response) {
                // If the fragment is detached, the response becomes a ParseError, so only the
                // error listener runs, and it returns early.
                if (getActivity() == null)
                    return Response.error(new ParseError("Fragment not attached"));

                try {
                    //获取原生的返回形式的数据
                    String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONArray jsonArray = new JSONArray(result);
                    java.util.List<EliminatedTotalEntity> eliminatedTotalList = new ArrayList<EliminatedTotalEntity>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A top-level entry with groups "0" adds a header whose groups value ends
                        // as "1", followed by every element of each inner array in rankings,
                        // parsed as a row. Example: rankings [[a, b], [c]] adds 4 entries.
                        if (jsonArray.getJSONObject(i).getString("groups").equals("0")) {
                            EliminatedTotalEntity sample = new EliminatedTotalEntity();
                            sample.setName(jsonArray.getJSONObject(i).getString("name"));
                            sample.setGroups(jsonArray.getJSONObject(i).getString("groups"));
                            sample.setGroups("1");
                            eliminatedTotalList.add(sample);
                            for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray(
                                    "rankings").length(); j++) {
                                for (int k = 0; k < jsonArray.getJSONObject(i).getJSONArray(
                                        "rankings").getJSONArray(j).length(); k++) {
                                    // A row that fastjson cannot parse is printed and skipped.
                                    // org.json errors in the outer structure fail the whole
                                    // response further down.
                                    try {
                                        EliminatedTotalEntity eliminatedTotal = JSON
                                                .parseObject(jsonArray.getJSONObject(i)
                                                        .getJSONArray("rankings").getJSONArray(j)
                                                        .getString(k), EliminatedTotalEntity.class);
                                        eliminatedTotalList.add(eliminatedTotal);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } else {
                            // Any other groups value adds a header with groups "2". Then, for each
                            // rankings object, it adds a sub-header with groups "0" and that
                            // object's rank_list rows. Example: two objects with 2 and 1 rows give
                            // 1 + 3 + 2 = 6 entries.
                            EliminatedTotalEntity sample = new EliminatedTotalEntity();
                            sample.setName(jsonArray.getJSONObject(i).getString("name"));
                            sample.setGroups("2");
                            eliminatedTotalList.add(sample);
                            /**
                             * 第二层轮次，然后第三层对战数据集合
                             */

                            for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("rankings").length(); j++) {
                                EliminatedTotalEntity tempSample = new EliminatedTotalEntity();
                                tempSample.setName(jsonArray.getJSONObject(i).getJSONArray("rankings").getJSONObject(j).getString("name"));
                                tempSample.setGroups("0");
                                eliminatedTotalList.add(tempSample);


                                for (int k = 0; k < jsonArray.getJSONObject(i)
                                        .getJSONArray("rankings")
                                        .getJSONObject(j)
                                        .getJSONArray("rank_list").length(); k++) {
                                    try {
                                        EliminatedTotalEntity eliminatedTotalNew = JSON
                                                .parseObject(jsonArray.getJSONObject(i)
                                                        .getJSONArray("rankings")
                                                        .getJSONObject(j)
                                                        .getJSONArray("rank_list")
                                                        .getString(k), EliminatedTotalEntity.class);
                                        eliminatedTotalList.add(eliminatedTotalNew);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                    // The flattened list is returned with cache headers parsed from the response,
                    // so the cacheable request can store it.
                    return Response.<List<EliminatedTotalEntity>>success(eliminatedTotalList, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        };
        // Pending requests are cancelled before queuing. The request is cacheable and cache-first:
        // the cache listener passes isCache true to the handler, and the network listener passes
        // false.
        cancelRequests();
        gameRequest.setShouldCache(true);
        gameRequest.setNeedCacheFirst(true);
        addRequest(gameRequest);

    }

    /**
     * rankingList is replaced by the response. With no list or no adapter, the empty state appears
     * only when the list widget has no rows; otherwise the old rows stay, and network results
     * toast no_data. Cached results leave the refresh indicators as they are.
     */
    private void handledivisionLeagueInfo(List<EliminatedTotalEntity> list, boolean isCache) {

        rankingList = list;
        if (rankingList == null || divisionRankingAdapter == null) {
            if (roundList.getAdapter() == null
                    || roundList.getAdapter().getCount() < 1) {
                mEmptyView.onEmpty();
            } else {
                mEmptyView.show(false);
                if (!isCache && getActivity() != null) {
                    CommonUtils.showToast(getActivity(),
                            getString(R.string.no_data));
                }
            }
        } else {
            roundList.setAdapter(divisionRankingAdapter);
            roundList.setRecyclerListener(divisionRankingAdapter);
            divisionRankingAdapter.setDataType(mSpecial);
            divisionRankingAdapter.setEliminatedList(rankingList);
            divisionRankingAdapter.notifyDataSetChanged();
            // Hiding the overlay is posted to mMainHandler, so it runs after the current callback
            // has finished.
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mEmptyView.show(false);
                }
            });
        }

        if (!isCache) {
            swipeRefreshLayout.setRefreshing(false);
            roundList.stopRefresh();

        }

    }

    /**
     * Same URL choice, listeners and caching as requestDivisionLeagueInfo. The flattening here
     * runs in an OnParseNetworkResponseListener and tags the entities with setType.
     */
    private void requestLeagueInfo(final int columnId) {
        String ranking_url = mSpecial.equals(SPECIAL_ZHONG_YI)?ApiUrls.lotteryBaseUrl + "/data/team_ranking/zhongyi/" + mZhongYiSeasonNum:
                ApiUrls.lotteryBaseUrl + "/data/team_ranking/" + columnId;
        GsonRequest<List<EliminatedTotalEntity>> gameRequest = new GsonRequest<List<EliminatedTotalEntity>>(
                ranking_url, TypeReferences.eliminatedTotalListType(),
                CommonUtils.getRequestHeaders(getContext()),
                new Response.Listener<List<EliminatedTotalEntity>>() {

                    @Override
                    public void onResponse(List<EliminatedTotalEntity> response) {

                        if (getActivity() == null)
                            return;
                        handleLeagueInfo(response, columnId, false);
                    }

                }, new Response.OnCacheListener<List<EliminatedTotalEntity>>() {

            @Override
            public void onResponse(List<EliminatedTotalEntity> response) {
                if (getActivity() == null)
                    return;
                handleLeagueInfo(response, columnId, true);
            }
        }, new Response.OnNotModifyListener() {

            @Override
            public void onResponse() {
                if (getActivity() == null)
                    return;
                swipeRefreshLayout.setRefreshing(false);
                roundList.stopRefresh();
                mEmptyView.show(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                LogUtil.logError(TAG, error.getMessage());
                mEmptyView.onEmpty();
                if (mNum == mCurrentIndex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_wrong));
                }
            }
        }, new GsonRequest.OnParseNetworkResponseListener() {
            @Override
            public Response onParse(NetworkResponse response) {
                if (getActivity() == null)
                    return Response.error(new ParseError("Fragment not attached"));

                try {
                    //获取原生的返回形式的数据
                    String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONArray jsonArray = new JSONArray(result);
                    java.util.List<EliminatedTotalEntity> eliminatedTotalList = new ArrayList<EliminatedTotalEntity>();
                    int jsonArrayLength = jsonArray.length();
                    for (int i = 0; i < jsonArrayLength; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // If rankingsCount is present and not "0", it adds a type 2 header, named
                        // only when the response holds more than one top-level object, followed by
                        // each rankings element as a row. Example: a single object with
                        // rankingsCount 20 gives a header with a null name plus 20 rows.
                        if (jsonObject.has("rankingsCount") && !jsonObject.getString("rankingsCount").equals("0")) {
                            JSONArray itemsJSONArray = jsonObject.getJSONArray("rankings");
                            if (jsonArray.length() > 1) {
                                EliminatedTotalEntity sample = new EliminatedTotalEntity();
                                sample.setType(2);
                                sample.setName(jsonObject.getString("name"));
                                eliminatedTotalList.add(sample);
                            } else {
                                EliminatedTotalEntity sample = new EliminatedTotalEntity();
                                sample.setType(2);
                                sample.setName(null);
                                eliminatedTotalList.add(sample);
                            }
                            int itemArrayLength = itemsJSONArray.length();
                            for (int j = 0; j < itemArrayLength; j++) {
                                try {
                                    EliminatedTotalEntity eliminatedTotal = JSON.parseObject(itemsJSONArray.getString(j), EliminatedTotalEntity.class);
                                    eliminatedTotalList.add(eliminatedTotal);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ((jsonObject.has("aggrCount") && !jsonObject.getString("aggrCount").equals("0")) || (jsonObject.has("matchCount") && !jsonObject.getString("matchCount").equals("0"))) {
                            EliminatedTotalEntity sample = new EliminatedTotalEntity();
                            sample.setType(1);
                            sample.setName(jsonObject.getString("name"));
                            eliminatedTotalList.add(sample);

                            JSONArray itemsJSONArray = jsonObject.getJSONArray("rankings");
                            int itemArrayLength = itemsJSONArray.length();
                            for (int j = 0; j < itemArrayLength; j++) {
                                JSONArray itemJSONArray = itemsJSONArray.getJSONArray(j);
                                int itemSubArrayLength = itemJSONArray.length();
                                for (int k = 0; k < itemSubArrayLength; k++) {
                                    try {
                                        EliminatedTotalEntity eliminatedTotal = JSON.parseObject(itemJSONArray.getString(k), EliminatedTotalEntity.class);
                                        eliminatedTotal.setType(3);
                                        eliminatedTotalList.add(eliminatedTotal);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // Anything else adds the nested rows without calling setType and adds
                            // no header.
                            JSONArray itemsJSONArray = jsonObject.getJSONArray("rankings");
                            int itemArrayLength = itemsJSONArray.length();
                            for (int j = 0; j < itemArrayLength; j++) {
                                JSONArray itemJSONArray = itemsJSONArray.getJSONArray(j);
                                int itemSubArrayLength = itemJSONArray.length();
                                for (int k = 0; k < itemSubArrayLength; k++) {
                                    try {
                                        EliminatedTotalEntity eliminatedTotal = JSON
                                                .parseObject(itemJSONArray.getString(k), EliminatedTotalEntity.class);
                                        eliminatedTotalList.add(eliminatedTotal);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                    // Rows that fastjson rejected were skipped above, so the list can be shorter
                    // than the JSON; only org.json failures turn into a ParseError.
                    return Response.success(eliminatedTotalList, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        });

        cancelRequests();
        gameRequest.setNeedCacheFirst(true);
        gameRequest.setShouldCache(true);
        addRequest(gameRequest);

    }

    /**
     * Binds the flat standings. The null and no-adapter cases behave as in
     * handledivisionLeagueInfo. The column id is passed on through setColumnDistinguish.
     */
    private void handleLeagueInfo(List<EliminatedTotalEntity> response, int columnId, boolean isCache) {

        rankingList = response;
        if (rankingList == null || adapter == null) {
            if (roundList.getAdapter() == null
                    || roundList.getAdapter().getCount() < 1) {
                mEmptyView.onEmpty();
            } else {
                mEmptyView.show(false);
                if (!isCache) {
                    CommonUtils.showToast(getActivity(), getString(R.string.no_data));
                }
            }
        } else {
            roundList.setAdapter(adapter);
            roundList.setRecyclerListener(adapter);
            adapter.setRankingList(rankingList);
            adapter.setColumnDistinguish(columnId);
            adapter.notifyDataSetChanged();
            // If the first entry's groups is "2", the headers are hidden with -1; otherwise header
            // code 1 is used. Example: an empty list also takes code 1.
            if (rankingList.size() > 0 && rankingList.get(0).getGroups() != null && rankingList.get(0).getGroups().equals("2")) {
                switchSecondTitle(-1);
            } else {
                switchSecondTitle(1);
            }
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mEmptyView.show(false);
                }
            });
        }

        if (!isCache) {
            swipeRefreshLayout.setRefreshing(false);
            roundList.stopRefresh();
        }
    }

    /**
     * 该方法中包含，射手榜和助攻榜的网络请求
     */
    private void requestRankingInfo(final int columnId, final int type) {
        // Type 1 requests goal_ranking; any other value requests assist_ranking. handleRankingInfo
        // picks the adapter from the field type, which matches because refresh passes that field
        // in.
        String ranking_url = ApiUrls.lotteryBaseUrl + (type == 1 ? "/data/goal_ranking/" : "/data/assist_ranking/") + columnId;
        GsonRequest<List<AssOrGoalEntity>> gameRequest = new GsonRequest<List<AssOrGoalEntity>>(
                ranking_url, TypeReferences.assOrGoalListType(),
                CommonUtils.getRequestHeaders(getContext()),
                new Response.Listener<List<AssOrGoalEntity>>() {

                    @Override
                    public void onResponse(List<AssOrGoalEntity> response) {

                        if (getActivity() == null)
                            return;
                        handleRankingInfo(response, columnId, false);
                    }

                }, new Response.OnCacheListener<List<AssOrGoalEntity>>() {

            @Override
            public void onResponse(List<AssOrGoalEntity> response) {
                if (getActivity() == null)
                    return;
                handleRankingInfo(response, columnId, true);
            }
        }, new Response.OnNotModifyListener() {

            @Override
            public void onResponse() {
                if (getActivity() == null)
                    return;
                swipeRefreshLayout.setRefreshing(false);
                roundList.stopRefresh();
                mEmptyView.show(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
                if (mNum == mCurrentIndex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_wrong));
                }
            }
        });
        cancelRequests();
        gameRequest.setNeedCacheFirst(true);
        gameRequest.setShouldCache(true);
        addRequest(gameRequest);

    }

    /**
     * For a null or empty response, the empty state appears if the list has no rows. If rows
     * exist, a network result toasts no_data and shows the empty state, while a cached result
     * changes nothing. Otherwise a new adapter for the current type is attached and receives the
     * rows through setList.
     */
    private void handleRankingInfo(List<AssOrGoalEntity> response, int columnId, boolean isCache) {

        if (response == null || response.isEmpty()) {
            if (roundList.getAdapter() == null
                    || roundList.getAdapter().getCount() < 1) {
                mEmptyView.onEmpty();
            } else {
                if (!isCache) {
                    CommonUtils.showToast(getActivity(), getString(R.string.no_data));
                    mEmptyView.onEmpty();
                }

            }

        } else {
            // Only types 2 and 1 build an adapter; any other type leaves the current adapter in
            // place, but the overlay is still hidden.
            if (type == 2) {
                assAdapter = new AssistrankCommonAdapter(getActivity(),
                        assOrGoalList, mColumnID);
                roundList.setAdapter(assAdapter);
                roundList.setRecyclerListener(assAdapter);
                assAdapter.setList(response);
                assAdapter.setColumnDistinguish(columnId);
                assAdapter.notifyDataSetChanged();
            } else if (type == 1) {
                goalAdapter = new PlayerrankCommonAdapter(getActivity(),
                        assOrGoalList, mColumnID);
                roundList.setAdapter(goalAdapter);
                roundList.setRecyclerListener(goalAdapter);
                goalAdapter.setList(response);
                goalAdapter.setColumnDistinguish(columnId);
                goalAdapter.notifyDataSetChanged();
            }

            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mEmptyView.show(false);
                }
            });

        }

        if (!isCache) {
            swipeRefreshLayout.setRefreshing(false);
            roundList.stopRefresh();
        }

    }

    /**
     * 请求轮次列表，再请求当前轮次的赛程
     */

    private void requsetDivistionRoundInfo(final int columnId) {

        // Fetches the division round list, then requests the schedule of the entry whose round id
        // equals getActiveRound, passing the whole RoundEntity along. No match shows the empty
        // state. This request is not cache-first, unlike the schedule request it triggers.
        GsonRequest<RoundEntity> rankRequest = new GsonRequest<RoundEntity>(
                GET_ROUND_LIST + columnId, RoundEntity.class,
                CommonUtils.getRequestHeaders(getContext()),
                new Response.Listener<RoundEntity>() {

                    @Override
                    public void onResponse(RoundEntity response) {
                        if (getActivity() == null)
                            return;

                        for (RoundListEntity tempRound : response.getRoundList()) {
                            if (tempRound.getRound_id() == response.getActiveRound()) {
                                requestDivistionRoundInfoSchedules(response,tempRound);
                                return;
                            }
                        }
                        mEmptyView.onEmpty();
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
                if (mNum == mCurrentIndex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_wrong));
                }
            }
        });

        cancelRequests();
        addRequest(rankRequest);
    }

    /**
     * 处理第一页的数据
     */
    private void handleDivistionRoundInfo(RoundEntity round, RoundListEntity roundEntity, DivistionRoundInfoSchedulesModel roundInfo, boolean isCache) {

        // First division schedule page. It stamps the matches, binds them, builds roundListEntity,
        // and points the navigator at the active gameweek. A null model returns without touching
        // the view.
        if (roundInfo == null)
            return;

        try {
            List<PlayRoundEntity> playRound = roundInfo.matches;
            int now_num = roundInfo.nownum;
            int end_num = roundInfo.endnum;
            // Every match is stamped with the round id and the model's nownum and endnum, so later
            // navigation can read the current position from the first row.
            for (PlayRoundEntity play : playRound) {
                play.setRoundid(roundEntity.getRound_id());
                play.setNownum(now_num);
                play.setEndnum(end_num);
            }
            if (playRound != null) {
                playRoundList.clear();
                playRoundList.addAll(playRound);

                if (!playRoundList.isEmpty()) {
                    roundList.setAdapter(gameAdapter);
                    roundList.setRecyclerListener(gameAdapter);
                    gameAdapter.setRoundList(playRoundList);
                }


                 /**
                  * 添加圆桌操作框中的数据
                  */

                roundListEntity = new ArrayList<RoundListEntity>();
                // Expands each round with gameweekTotalsNum n into n entries, with activeNums 1 to
                // n and an unpadded label. Rounds with 0 are appended as they are. Example: A with
                // 3 and B with 0 give A1, A2, A3, B, which is 4 entries.
                for (int i = 0; i < round.getRoundList().size(); i++) {
                    if (round.getRoundList().get(i).getGameweekTotalsNum() != 0) {
                        for (int j = 0; j < round.getRoundList().get(i).getGameweekTotalsNum(); j++) {
                            RoundListEntity tempRound = new RoundListEntity();
                            tempRound.setGameweekTotalsNum(round.getRoundList().get(i).getGameweekTotalsNum());
                            tempRound.setRound_id(round.getRoundList().get(i).getRound_id());
                            tempRound.setName(round.getRoundList().get(i).getName() + getString(R.string.di)
                                    + (j + 1)
                                    + getString(R.string.round));
                            tempRound.setActiveNums(j + 1);

                            roundListEntity.add(tempRound);
                        }
                    } else {
                        roundListEntity.add(round.getRoundList().get(i));
                    }
                }

                // The entry for the active round whose activeNums equals the first match's nownum
                // sets the navigator text. Its neighbours become the prefix and next targets; at
                // either end the old listener stays.
                for (int i = 0; i < roundListEntity.size(); i++) {
                    if (roundListEntity.get(i).getRound_id() == (round.getActiveRound())
                            && roundListEntity.get(i).getActiveNums() == playRound.get(0)
                            .getNownum()) {
                        mRondOperaitleView.setNowRoundText(roundListEntity.get(i).getName());
                       /*
                     * 获取到传递过来的round的数据整体，对应的轮次标签名称
                     */
                        if (i - 1 >= 0) {
                            mRondOperaitleView.setPrefixClickListener(new GetDivisionRoundClick(roundListEntity.get(i - 1), i - 1,roundListEntity.size()));
                        }

                        if (i + 1 < roundListEntity.size()) {
                            mRondOperaitleView.setNextClickListener(new GetDivisionRoundClick(roundListEntity.get(i + 1), i + 1,roundListEntity.size()));
                        }
                    }
                }

                /**
                 * 弹出框的时候，将总数据进行对应的传递
                 */

                mRondOperaitleView.setnowClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the grid built from the same RoundEntity, whose positions index
                        // roundListEntity.
                        initPopWindow(playRoundList.get(0).getRoundid(), round);
                        addmPop.showAtLocation((View) v.getParent(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    }
                });

                mMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mEmptyView.show(false);
                    }
                });

            }
            else {
                if (roundList.getAdapter() == null
                        || roundList.getAdapter().getCount() < 1) {
                    mEmptyView.onEmpty();
                } else {
                    mEmptyView.show(false);
                    if (!isCache) {
                        CommonUtils.showToast(getActivity(), getString(R.string.no_data));
                    }
                }

            }

            // Notified after every branch, including when playRound was null.
            gameAdapter.notifyDataSetChanged();

            if (!isCache) {
                swipeRefreshLayout.setRefreshing(false);
                roundList.stopRefresh();
            }

        } catch (Exception e) {
            mEmptyView.onEmpty();
        }

    }

    /**
     * Requests one gameweek (activeNums) of a round. Both cached and network results go to
     * handleDivistionRoundInfo, together with the RoundEntity needed to rebuild the navigator.
     */
    private void requestDivistionRoundInfoSchedules(final RoundEntity round, final RoundListEntity roundEntity) {
        GsonRequest<DivistionRoundInfoSchedulesModel> request = new GsonRequest<DivistionRoundInfoSchedulesModel>(ApiUrls.lotteryBaseUrl + "/data/schedule?round_id=" + roundEntity.getRound_id() +
                "&gameweek=" + roundEntity.getActiveNums(),
                DivistionRoundInfoSchedulesModel.class, CommonUtils.getRequestHeaders(getContext()), new Response.Listener<DivistionRoundInfoSchedulesModel>() {
            @Override
            public void onResponse(DivistionRoundInfoSchedulesModel response) {
                if (getActivity() == null)
                    return;
                handleDivistionRoundInfo(round, roundEntity, response, false);
            }
        }, new Response.OnCacheListener<DivistionRoundInfoSchedulesModel>() {
            @Override
            public void onResponse(DivistionRoundInfoSchedulesModel response) {
                if (getActivity() == null)
                    return;
                handleDivistionRoundInfo(round, roundEntity, response, true);
            }
        }, new Response.OnNotModifyListener() {
            @Override
            public void onResponse() {
                if (getActivity() == null)
                    return;
                swipeRefreshLayout.setRefreshing(false);
                roundList.stopRefresh();
                mEmptyView.show(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
                if (mNum == mCurrentIndex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_wrong));
                }
            }
        });

        request.setNeedCacheFirst(true);
        request.setShouldCache(true);
        addRequest(request);
    }

    /**
     * Generic rounds-tab schedule. If the matches list is empty, the navigator shows round 0, its
     * prev and next are cleared and the list background changes. Otherwise the rows are bound and
     * numeric prev, next and popup listeners are set from the first match.
     */
    private void handleRoundInfoSchedules(DivistionRoundInfoSchedulesModel roundInfo, RoundListEntity roundEntity, boolean isCache) {
        try {
            List<PlayRoundEntity> playRound = roundInfo.matches;
            int now_num = roundInfo.nownum;
            int end_num = roundInfo.endnum;
            for (PlayRoundEntity play : playRound) {
                play.setRoundid(roundEntity.getRound_id());
                play.setNownum(now_num);
                play.setEndnum(end_num);
            }
            if (playRound != null) {
                playRoundList.clear();
                playRoundList.addAll(playRound);

                if (playRoundList.isEmpty()) {
                    mRondOperaitleView.setNowRoundText(getString(R.string.at_round, "0"));
                    roundList.setBackgroundColor(getResources().getColor(R.color.user_info_message));
                    mRondOperaitleView.setPrefixClickListener(null);
                    mRondOperaitleView.setNextClickListener(null);
                } else {
                    roundList.setAdapter(gameAdapter);
                    roundList.setRecyclerListener(gameAdapter);
                    gameAdapter.setRoundList(playRoundList);
                    mRondOperaitleView.setNowRoundText(getString(R.string.di) + playRoundList.get(0).getNownum() + getString(R.string.round));
                    final int roundId = playRoundList.get(0).getRoundid();
                    // Prev and next carry nownum - 1 and nownum + 1, with endnum as the bound.
                    // GetRoundClick1 rejects values beyond either end. Example: nownum 1 of endnum
                    // 38 gives prev 0, which shows round_start_message.
                    mRondOperaitleView.setPrefixClickListener(new GetRoundClick1(playRoundList.get(0).getNownum() - 1, playRoundList.get(0).getEndnum(), roundId));
                    mRondOperaitleView.setNextClickListener(new GetRoundClick1(playRoundList.get(0).getNownum() + 1, playRoundList.get(0).getEndnum(), roundId));
                    mRondOperaitleView.setnowClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup lists endnum gameweeks, and its grid position p requests
                            // gameweek p + 1 of roundId.
                            initPopWindow(playRoundList.get(0).getEndnum(), roundId);
                            addmPop.showAtLocation((View) v.getParent(),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    });

                    mMainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mEmptyView.show(false);
                        }
                    });
                }
            } else {
                if (roundList.getAdapter() == null
                        || roundList.getAdapter().getCount() < 1) {
                    mEmptyView.onEmpty();
                } else {
                    mEmptyView.show(false);
                    if (!isCache) {
                        CommonUtils.showToast(getActivity(), getString(R.string.no_data));
                    }
                }
            }

            gameAdapter.notifyDataSetChanged();

            if (!isCache) {
                swipeRefreshLayout.setRefreshing(false);
                roundList.stopRefresh();
            }

        } catch (Exception e) {
            // Exceptions are logged; only network results then show the empty state, so a failed
            // cached update does not hide rows.
            LogUtil.logError(TAG, e);
            if (!isCache) {
                mEmptyView.onEmpty();
            }
        }
    }

    /**
     * Requests the active round's current gameweek on generic pages; results go to
     * handleRoundInfoSchedules.
     */
    private void requestRoundInfoSchedules(final RoundListEntity roundEntity) {
        GsonRequest<DivistionRoundInfoSchedulesModel> request = new GsonRequest<DivistionRoundInfoSchedulesModel>(ApiUrls.lotteryBaseUrl + "/data/schedule?round_id=" + roundEntity.getRound_id() +
                "&gameweek=" + roundEntity.getActiveNums(),
                DivistionRoundInfoSchedulesModel.class, CommonUtils.getRequestHeaders(getContext()), new Response.Listener<DivistionRoundInfoSchedulesModel>() {
            @Override
            public void onResponse(DivistionRoundInfoSchedulesModel response) {
                if (getActivity() == null)
                    return;
                handleRoundInfoSchedules(response, roundEntity, false);
            }
        }, new Response.OnCacheListener<DivistionRoundInfoSchedulesModel>() {
            @Override
            public void onResponse(DivistionRoundInfoSchedulesModel response) {
                if (getActivity() == null)
                    return;
                handleRoundInfoSchedules(response, roundEntity, true);
            }
        }, new Response.OnNotModifyListener() {
            @Override
            public void onResponse() {
                if (getActivity() == null)
                    return;
                swipeRefreshLayout.setRefreshing(false);
                roundList.stopRefresh();
                mEmptyView.show(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
                if (mNum == mCurrentIndex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_wrong));
                }
            }
        });

        request.setNeedCacheFirst(true);
        request.setShouldCache(true);
        addRequest(request);
    }

    /**
     * Handles a schedule chosen from the division navigator or popup. It looks up the chosen entry
     * in roundListEntity, built earlier by handleDivistionRoundInfo, by round id and nownum, and
     * moves the prev and next listeners around that entry.
     */
    private void handleDivisionRoundInfo(DivistionRoundInfoSchedulesModel round, int roundId, boolean isCache) {

        List<PlayRoundEntity> playRound = round.matches;
        int now_num = round.nownum;
        int end_num = round.endnum;
        if (playRound != null) for (PlayRoundEntity play : playRound) {
            play.setRoundid(roundId);
            play.setNownum(now_num);
            play.setEndnum(end_num);

        }

        if (playRound != null && playRound.size() > 0) {
            playRoundList.clear();
            // The field now refers to the response list itself, and gameAdapter receives that
            // list.
            playRoundList = playRound;

            if (!playRoundList.isEmpty()) {
                roundList.setAdapter(gameAdapter);
                roundList.setRecyclerListener(gameAdapter);
                gameAdapter.setRoundList(playRoundList);
            }

			/*
             * 获取到传递过来的round的数据整体，对应的轮次标签名称
			 */

            for (int i = 0; i < roundListEntity.size(); i++) {
                if (roundListEntity.get(i).getRound_id() == playRound.get(0).getRoundid()
                        && roundListEntity.get(i).getActiveNums() == playRound.get(0).getNownum()) {
                    if (i > 0) {
                        mRondOperaitleView.setPrefixClickListener(new GetDivisionRoundClick(roundListEntity.get(i - 1), i - 1, roundListEntity.size()));
                    }

                    if (i + 1 < roundListEntity.size()) {
                        mRondOperaitleView.setNextClickListener(new GetDivisionRoundClick(roundListEntity.get(i + 1), i + 1, roundListEntity.size()));
                    }

                    mRondOperaitleView.setNowRoundText(roundListEntity.get(i).getName());
                }
            }

            gameAdapter.notifyDataSetChanged();

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEmptyView.show(false);
                }
            });

        } else {

            if (roundList.getAdapter() == null
                    || roundList.getAdapter().getCount() < 1) {
                mEmptyView.onEmpty();
            } else {
                mEmptyView.show(false);
                if (!isCache) {
                    CommonUtils.showToast(getActivity(), getString(R.string.no_data));
                }
            }

        }
    }

    /**
     * 杯赛的轮次，一层第一页的数据请求
     */
    private void requestDivisionRoundInfo(final int gameweek, final int roundId) {
        // Shows the loading overlay and cancels pending requests before queuing the cache-first
        // schedule request for one gameweek.
        GsonRequest<DivistionRoundInfoSchedulesModel> divisionRoundRequest = new GsonRequest<DivistionRoundInfoSchedulesModel>(
                ApiUrls.lotteryBaseUrl + "/data/schedule?round_id=" + roundId +
                        "&gameweek=" + gameweek,
                DivistionRoundInfoSchedulesModel.class, CommonUtils.getRequestHeaders(getContext()),
                new Response.Listener<DivistionRoundInfoSchedulesModel>() {

                    @Override
                    public void onResponse(DivistionRoundInfoSchedulesModel response) {
                        if (getActivity() == null)
                            return;
                        handleDivisionRoundInfo(response, roundId, false);
                    }

                }, new Response.OnCacheListener<DivistionRoundInfoSchedulesModel>() {

            @Override
            public void onResponse(DivistionRoundInfoSchedulesModel response) {
                if (getActivity() == null)
                    return;
                handleDivisionRoundInfo(response, roundId, true);
            }
        }, new Response.OnNotModifyListener() {

            @Override
            public void onResponse() {
                if (getActivity() == null)
                    return;
                swipeRefreshLayout.setRefreshing(false);
                roundList.stopRefresh();
                mEmptyView.show(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
                if (mNum == mCurrentIndex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_wrong));
                }
            }
        });

        mEmptyView.show(true);
        mEmptyView.onLoading();

        cancelRequests();

        divisionRoundRequest.setNeedCacheFirst(true);
        divisionRoundRequest.setShouldCache(true);
        addRequest(divisionRoundRequest);
    }

    /**
     * Updates the generic round navigator after a numeric gameweek jump. The prev and next targets
     * are again nownum ∓ 1 bounded by endnum. The rows are given to gameAdapter without calling
     * setAdapter.
     */
    private void handleRoundInfo(DivistionRoundInfoSchedulesModel round, int roundId, boolean isCache) {
        List<PlayRoundEntity> playRound = round.matches;
        int now_num = round.nownum;
        int end_num = round.endnum;
        if (playRound != null) for (PlayRoundEntity play : playRound) {
            play.setRoundid(roundId);
            play.setNownum(now_num);
            play.setEndnum(end_num);

        }

        if (playRound != null && playRound.size() > 0) {
            playRoundList.clear();
            playRoundList = playRound;

            mRondOperaitleView.setNowRoundText(getString(R.string.di) + playRoundList.get(0).getNownum() + getString(R.string.round));
            mRondOperaitleView.setPrefixClickListener(new GetRoundClick(playRoundList.get(0).getNownum() - 1, playRoundList.get(0).getEndnum(), playRoundList.get(0).getRoundid()));
            mRondOperaitleView.setNextClickListener(new GetRoundClick(playRoundList.get(0).getNownum() + 1, playRoundList.get(0).getEndnum(), playRoundList.get(0).getRoundid()));

            gameAdapter.setRoundList(playRoundList);

            gameAdapter.notifyDataSetChanged();
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mEmptyView.show(false);
                }
            });

        } else {

            if (roundList.getAdapter() == null
                    || roundList.getAdapter().getCount() < 1) {
                mEmptyView.onEmpty();
            } else {
                mEmptyView.show(false);
                if (!isCache) {
                    CommonUtils.showToast(getActivity(), getString(R.string.no_data));
                }

            }

        }

    }

    /**
     * 请求单轮赛事
     */
    private void requestRoundInfo(final int gameweek, final int roundId) {
        // Used by the numeric popup grid and by GetRoundClick and GetRoundClick1, after
        // startReload has emptied the rows. It has no not-modified listener.
        GsonRequest<DivistionRoundInfoSchedulesModel> divisionRoundRequest = new GsonRequest<DivistionRoundInfoSchedulesModel>(
                ApiUrls.lotteryBaseUrl + "/data/schedule?round_id=" + roundId +
                        "&gameweek=" + gameweek,
                DivistionRoundInfoSchedulesModel.class, CommonUtils.getRequestHeaders(getContext()),
                new Response.Listener<DivistionRoundInfoSchedulesModel>() {

                    @Override
                    public void onResponse(DivistionRoundInfoSchedulesModel response) {
                        if (getActivity() == null)
                            return;
                        handleRoundInfo(response, roundId, false);

                    }

                }, new Response.OnCacheListener<DivistionRoundInfoSchedulesModel>() {
            @Override
            public void onResponse(DivistionRoundInfoSchedulesModel response) {
                if (getActivity() == null)
                    return;
                handleRoundInfo(response, roundId, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
                if (mNum == mCurrentIndex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_wrong));
                }
            }
        }
        );
        cancelRequests();
        divisionRoundRequest.setNeedCacheFirst(true);
        divisionRoundRequest.setShouldCache(true);
        addRequest(divisionRoundRequest);
    }

    /**
     * Picks the active round from the list and requests its schedule. If no entry matches, the
     * empty state appears only for a cached result.
     */
    private void handleRoundInfo(RoundEntity round, boolean isCache) {
        for (RoundListEntity roundEntity : round.getRoundList()) {
            if (roundEntity.getRound_id() == round.getActiveRound()) {
                requestRoundInfoSchedules(roundEntity);
                return;
            }
        }
        if (isCache) {
            mEmptyView.onEmpty();
        }

    }

    /**
     * 请求赛事轮次
     */
    private void requestRoundInfo(final int columnId) {
        // First step of the generic rounds tab: it loads the round list for the column, and
        // handleRoundInfo continues with the active round.
        GsonRequest<RoundEntity> rankRequest = new GsonRequest<RoundEntity>(
                GET_ROUND_LIST + columnId, RoundEntity.class,
                CommonUtils.getRequestHeaders(getContext()),
                new Response.Listener<RoundEntity>() {

                    @Override
                    public void onResponse(RoundEntity response) {
                        if (getActivity() == null)
                            return;
                        handleRoundInfo(response, false);
                    }

                }, new Response.OnCacheListener<RoundEntity>() {
            @Override
            public void onResponse(RoundEntity response) {
                if (getActivity() == null)
                    return;
                handleRoundInfo(response, true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                mEmptyView.onEmpty();
                if (mNum == mCurrentIndex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_wrong));
                }
            }
        });

        cancelRequests();
        rankRequest.setNeedCacheFirst(true);
        rankRequest.setShouldCache(true);
        addRequest(rankRequest);
    }

    /**
     * Maps grid position to gameweek by adding one. Example: position 0 requests gameweek 1 of
     * roundId.
     */
    class GridListOnitemCLick implements AdapterView.OnItemClickListener {
        int roundId;

        public GridListOnitemCLick(int roundId) {
            this.roundId = roundId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            startReload();
            requestRoundInfo(position + 1, roundId);
            addmPop.dismiss();
        }
    }

    /**
     * For SPECIAL_ZHONG_YI, it reverses the position to undo the reversed grid. Example: 10
     * rounds, position 0 gives index 9. Other pages index roundListEntity directly by position.
     */
    class GridListDivisionOnitemCLick implements AdapterView.OnItemClickListener {
        int roundId;

        public GridListDivisionOnitemCLick(int roundId) {
            this.roundId = roundId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mSpecial.equals(SPECIAL_ZHONG_YI)) {
                int reversePosition = mZhongYiAllSchedulesModel.getRound_list().size() - position - 1;
                mZhongYiIndex = reversePosition;
                int round_id = mZhongYiAllSchedulesModel.getRound_list().get(reversePosition).getRound_id();
                requestZhongYiSingleSchedule(round_id);
            } else {
                requestDivisionRoundInfo(roundListEntity.get(position).getActiveNums(), roundListEntity.get(position).getRound_id());
            }
            addmPop.dismiss();
        }
    }

    /**
     * Plain string adapter for the round grid. It inflates a fresh item_round_gridview view for
     * every position, so that layout's root must be a TextView.
     */
    class RoundGridAdapter extends BaseAdapter {
        ArrayList<String> roundList;

        public RoundGridAdapter(ArrayList<String> roundList) {
            super();
            this.roundList = roundList;
        }

        @Override
        public int getCount() {
            return roundList.size();
        }

        @Override
        public String getItem(int position) {
            return roundList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_round_gridview, null);
            textView.setText(roundList.get(position));

            return textView;
        }

    }

    /**
     * The target gameweek is fixed when the listener is built, so each response installs new
     * listeners. A value above endWeek shows round_end_message and one at or below 0 shows
     * round_start_message. Otherwise it empties the rows and loads that gameweek. Example: endWeek
     * 38 and gameWeek 39 shows the toast.
     */
    class GetRoundClick implements View.OnClickListener {
        int gameWeek;
        int endWeek;
        int roundId;

        public GetRoundClick(int gameWeek, int endWeek, int roundId) {
            this.gameWeek = gameWeek;
            this.endWeek = endWeek;
            this.roundId = roundId;
        }

        @Override
        public void onClick(View v) {

            if (gameWeek > endWeek) {
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.round_end_message));
            } else if (gameWeek <= 0) {
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.round_start_message));
            } else {
                startReload();
                requestRoundInfo(gameWeek, roundId);
            }

        }
    }

    /**
     * Same bounds and loading as GetRoundClick; handleRoundInfoSchedules installs this class.
     */
    class GetRoundClick1 implements View.OnClickListener {
        int gameWeek;
        int endWeek;
        int roundId;

        public GetRoundClick1(int gameWeek, int endWeek, int roundId) {
            this.gameWeek = gameWeek;
            this.endWeek = endWeek;
            this.roundId = roundId;
        }

        @Override
        public void onClick(View v) {

            if (gameWeek > endWeek) {
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.round_end_message));
            } else if (gameWeek <= 0) {
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.round_start_message));
            } else {
                startReload();
                requestRoundInfo(gameWeek, roundId);
            }

        }
    }

    /**
     * 淘汰赛界面里面上一轮和下一轮的切换点击事件
     */
    class GetDivisionRoundClick implements View.OnClickListener {

        /**
         * Holds the target entry, its index in roundListEntity, and that list's size as top.
         */
        RoundListEntity roundListEntity;
        private int index;
        private int top;

        public GetDivisionRoundClick(RoundListEntity roundListEntity, int index, int top) {
            super();
            this.roundListEntity = roundListEntity;
            this.index = index;
            this.top = top;
        }

        @Override
        public void onClick(View v) {

            LogUtil.logError(TAG, "GetDivisionRoundClick:" + index + "  " + top);
            // An index at or above top shows round_end_message, and one below 0 shows
            // round_start_message. Otherwise it loads the stored entry's activeNums gameweek of
            // its round id.
            if (index >= top) {
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.round_end_message));
            } else if (index < 0) {
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.round_start_message));
            } else {
                requestDivisionRoundInfo(roundListEntity.getActiveNums(), roundListEntity.getRound_id());

            }

        }
    }

}
