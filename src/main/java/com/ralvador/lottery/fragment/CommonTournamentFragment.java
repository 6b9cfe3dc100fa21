/*
 * Shows one tab of a match schedule as a pinned-section list and pages it in both directions
 * through Volley requests. requestNewGameList builds the URL. Its parse callback turns the JSON
 * "list" into match entities with date header rows from filterList, keeps the ad list on backward
 * loads, and fills a MatchListEntity with either date cursors (ordinary tabs) or prev/next URLs
 * (the favourites tab). The success and cache callbacks pass that model to handleNewsGameList or
 * handleFavGameList, which merge it into the adapter's list, splice in ads, choose a row to scroll
 * to and set the pull states. The fields preDate, nextDate, newest, mCanLoaction and
 * mMatchListModel carry the paging position from one call to the next, and EventBus events about
 * favourites edit the list and clear cached favourites pages.
 */
package com.ralvador.lottery.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.adapter.TournameNewAdapter;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.MatchEntity;
import com.ralvador.lottery.entity.MatchListEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.AdModel;
import com.ralvador.lottery.model.FavModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.TypeReferences;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MatchPinnedSectionListView;
import com.ralvador.lottery.view.MatchXListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonTournamentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,MatchXListView.OnMatchXListViewListener {

    public static final String CHAT_ROOM_STATE_MODEL = "chat_room_state_model";
    public static final String TAG = "CommonTournamentFragment";
    /**
     * Set true each time the view is created. While true, a favourites backward load uses the
     * fav_new URL, and the first network success clears the list before handling it.
     */
    private boolean isFirst;
    private MatchPinnedSectionListView listview;
    private EmptyView mEmptyView;
    private TournameNewAdapter newAdapter;
    /**
     * Read from saved state or arguments. Its type selects the loading path and labels, and its
     * api is the base request URL.
     */
    private TabsDbModel mTab;
    /**
     * Passed to the adapter when it is built. onClick looks entries up here by the clicked view's
     * tag.
     */
    List<MatchEntity> matchList;
    /**
     * onRefresh and onLoadMore send a request only while this is false. Non-cached response
     * handlers and the not-modified callback set it back to false.
     */
    boolean requestFlag = false;

    /**
     * Date cursors for non-favourites tabs, copied from the prevDate of responses. An empty value
     * makes the request fall back to DateUtil.getDayStartString(-1), and an empty preDate makes
     * handleNewsGameList clear the list before merging.
     */
    private String preDate;
    /**
     * Forward cursor, copied from the nextDate of responses. When empty, forward requests use
     * DateUtil.getDayStartString(1).
     */
    private String nextDate;
    private ImageView refreshMatch;
    private int refreshPosition;
    /**
     * True means the next backward load starts from the beginning and replaces the list. The
     * handlers set it false after the first non-empty backward page. The refresh button and the
     * favourite events set it true again.
     */
    private boolean newest = true;
    /**
     * While true, a response overwrites both cursors. After the first non-empty page it is false,
     * so only the cursor for the loaded direction changes. initDate sets it true again.
     */
    private boolean mCanLoaction = true;

    /**
     * These constants are compared with mTab.type to pick URLs, handlers, analytics labels and
     * messages.
     */
    public static final String TYPE_FAV = "favor";//关注
    public static final String TYPE_FINISHED = "finished";//完成赛程
    public static final String TYPE_PLAYING = "playing";//进行中赛程
    public static final String TYPE_FUTURED = "futured";//未来赛程
    public static final String TYPE_LEAGUE = "league";//联赛赛程
    public static final String TYPE_IMPORTANT = "important";//重要赛事
    public static final String TYPE_PROGRAM = "program";//节目预告
    public static final String TYPE_LOTTERY = "lottery";//彩票赛事
    /**
     * Paging state for the favourites tab: has_prev/prev and has_next/next, where prev and next
     * are full request URLs taken from responses.
     */
    private MatchListEntity mMatchListModel = new MatchListEntity();
    /**
     * Static, so every instance shares one value, set through setCurrentItem.
     */
    private static int currentItem = 0;
    private boolean mIsShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because this is reset for every new view, the first response after recreation clears any
        // rows left from before.
        isFirst = true;
        return inflater.inflate(R.layout.tournament_common_list_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state wins when present; onSaveInstanceState stores only the tab under the same
        // key.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        mTab = bundle.getParcelable("tab");
        if (mTab != null) {
            // Replacing a null type with "" lets the many mTab.type.equals checks below run
            // without a null receiver.
            if (mTab.type == null) {
                mTab.type = "";
            }
            // The matchId is always read from the arguments, not from saved state. The
            // one-argument newInstance never puts it, so getLong yields 0, which the handlers
            // treat as "no jump target".
            jumpMatchId = getArguments().getLong("matchId");
            matchList = new ArrayList<>();

            // The adapter gets false for its boolean only when the "read" preference (default
            // true) is on and the device is not on Wi‑Fi. In every other case it gets true.
            if (AppPreferences.getAppPreferences(getActivity()).getBoolean("read",true) && !CommonUtils.isWifi(getActivity())) {
                newAdapter = new TournameNewAdapter(getActivity(), this, matchList, this, mTab.type, false, mTab.getLeague_id());
            } else {
                newAdapter = new TournameNewAdapter(getActivity(), this, matchList, this, mTab.type, true, mTab.getLeague_id());
            }

            // setupViews calls getView, which is available by onActivityCreated. Registering with
            // EventBus lets the onEventMainThread methods below receive events until onDestroyView
            // unregisters.
            setupViews();
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resetDate runs on every resume, so the favourites tab reloads while newest is set, and
        // other tabs redraw.
        resetDate();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the adapter's rows when the view goes away, so a recreated view starts blank
        // until its first response arrives.
        if (newAdapter != null) {
            newAdapter.getMatchList().clear();
            newAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The matchId becomes jumpMatchId, the match the first backward load scrolls to.
     */
    public static CommonTournamentFragment newInstance(TabsDbModel tab, long matchId) {
        CommonTournamentFragment instance = new CommonTournamentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tab", tab);
        bundle.putLong("matchId", matchId);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * No matchId is stored, so jumpMatchId reads 0 and the first load scrolls to the first match
     * that is not finished.
     */
    public static CommonTournamentFragment newInstance(TabsDbModel tab){
        CommonTournamentFragment instance = new CommonTournamentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tab", tab);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Writes the static currentItem shared by all instances.
     */
    public static void setCurrentItem(int item) {
        currentItem = item;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the tab is saved. jumpMatchId is read from the arguments again on restore.
        outState.putParcelable("tab", mTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Match to scroll to on the first backward page. When it is 0, the handlers scroll to the
     * first row whose status is not Played, Postponed, Cancelled or Suspended.
     */
    private long jumpMatchId;

    /**
     * Wires the list view to the adapter, to this fragment as item-click and pull listener, and to
     * its empty view. The footer modes 1, 2 and 3 passed to setPullLoadEnable across this class
     * are defined by MatchPinnedSectionListView.
     */
    private void setupViews() {
        View contentView = getView();
        listview = (MatchPinnedSectionListView) contentView.findViewById(R.id.new_tourname_list);
        mEmptyView = (EmptyView) contentView.findViewById(R.id.view_list_empty_layout);
        listview.setEmptyView(mEmptyView);
        listview.setXListViewListener(this);
        listview.setRecyclerListener(newAdapter);
        listview.setOnItemClickListener(this);
        listview.setPullLoadEnable(2);
        listview.setFooterReady(true);
        listview.setAdapter(newAdapter);
        listview.setVisibility(View.VISIBLE);

        refreshMatch = (ImageView) contentView.findViewById(R.id.refreshMatch);
        // The refresh button spins, sets newest and clears both cursors through initDate, so the
        // onRefresh that follows fetches from the start and replaces the list.
        refreshMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_route);
                LinearInterpolator mLin = new LinearInterpolator();
                animation.setInterpolator(mLin);

                if (animation != null) {
                    v.startAnimation(animation);
                }
                newest = true;
                initDate();
                onRefresh();//刷新
                MobclickAgent.onEvent(BaseApplication.getInstance(), "live_important_refresh_click");
            }
        });

        listview.refresh(this);

        // The program tab sets a fixed footer message right after setup.
        if(mTab.type.equals(TYPE_PROGRAM)){
            listview.setMessage(getString(R.string.xlistview_footer_hint_notdata));
        }
    }

    /**
     * With both cursors empty, the next requests fall back to the default dates, and
     * handleNewsGameList clears the list. mCanLoaction is set back to true so the next response
     * sets both cursors.
     */
    public void initDate() {
        preDate = "";
        nextDate = "";
        mCanLoaction = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            resetDate();
        } else if (!isVisibleToUser && getView() != null) {
            resetDate();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is moved to 1, and then position - 1 indexes the adapter list. For example,
        // position 3 opens entry 2, and positions 0 and 1 both open entry 0. Header rows and
        // entries without relate_type are ignored.
        if (newAdapter.getCount() > 0) {
            if (position == 0) {
                position = 1;
            }
            MatchEntity entity = newAdapter.getMatchList().get(position -1);
            if(entity != null && !TextUtils.isEmpty(entity.relate_type) && !entity.relate_type.equals("head")) {
                if (entity.relate_type.equals("ad")) {
                    if (!TextUtils.isEmpty(entity.url)) {
                        // For an ad, the router's intent is tried first. A URL starting with
                        // "http" in any case falls back to WebActivity. When neither gives an
                        // intent, nothing is reported or opened.
                        Intent intent = SchemeRouter.buildIntent(getContext(), entity.url, null, true);
                        if(intent == null && entity.url.toLowerCase().startsWith("http")) {
                            intent = WebActivity.getIntent(getContext(), entity.url, null);
                        }
                        if(intent != null){
                            // Labels the ad report by tab: follow, lottey or program, and
                            // important for every other type.
                            String location = "";
                            if(mTab.type.equals(TYPE_FAV)){
                                location = "follow";
                            } else if(mTab.type.equals(TYPE_LOTTERY)){
                                location = "lottey";
                            } else if(mTab.type.equals(TYPE_PROGRAM)){
                                location = "program";
                            } else {
                                location = "important";
                            }
                            // The click is reported with the ad's id and stored position. Then the
                            // optional third-party click URL is requested.
                            AppService.startAdsReport(getContext(), String.valueOf(entity.getMatch_id()), "match", String.valueOf(entity.getPosition()), location, "click");
                            if (!TextUtils.isEmpty(entity.adClickUrl)) {
                                AppService.startRequestUrl(getContext(), entity.adClickUrl);
                            }
                            // When the intent targets MainActivity and the host already is
                            // MainActivity, the host switches to its mall page instead of starting
                            // a second activity.
                            if (null != intent.getComponent()
                                    && intent.getComponent().compareTo(new ComponentName(getContext(), MainActivity.class)) == 0
                                    && getActivity() != null && getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).jumpMallHomePage();
                            } else {
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    // Ordinary rows open the detail screen. The analytics event depends on the
                    // tab, and other tab types send none.
                    startActivity(TournamentDetailActivity.getIntent(getActivity(), entity));

                    if(mTab.type.equals(TYPE_IMPORTANT)){
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "live_important_allmatch_click");
                    } else if(mTab.type.equals(TYPE_PROGRAM)){
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "live_program_allprogram_click");
                    } else if(mTab.type.equals(TYPE_FAV)){
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "live_important_favorites_click");
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is a backward load (isPrev true), and newest decides whether it starts over.
        if (!requestFlag) {
            requestNewGameList(getActivity(), true);
            MobclickAgent.onEvent(BaseApplication.getInstance(), "live_important_loadmore");
        }
    }

    @Override
    public void onLoadMore() {
        if (!requestFlag) {
            // While newest is still true, load-more also does a backward load, so the list is
            // first filled from the start.
            if(newest){
                requestNewGameList(getActivity(), true);
            } else {
                requestNewGameList(getActivity(), false);
            }
            MobclickAgent.onEvent(BaseApplication.getInstance(), "live_important_loadmore");
        }
    }

    public void resetDate() {
        // The favourites tab reloads while newest is set. Other tabs just redraw, or build an
        // adapter (flag true) and rewire the views when none exists.
        if (mTab.type.equals(TYPE_FAV) && newest) {
            requestNewGameList(getActivity(), true);
        } else {
            if(newAdapter!=null){
                newAdapter.notifyDataSetChanged();
            } else {
                newAdapter = new TournameNewAdapter(getActivity(), this, matchList, this, mTab.type, true, mTab.getLeague_id());
                setupViews();
            }
        }
    }

    /**
     * Maps 0 to today's key, 1 to the attention key, and any other value to the lottery key.
     */
    private String getRefreshTimeKey(int type) {
        String key = "";
        switch (type) {
            case 0:
                key = "today_refresh_time";
                break;
            case 1:
                key = "attention_refresh_time";
                break;
            default:
                key = "lottery_refresh_time";
                break;
        }

        return key;
    }

    @Override
    public void onClick(View v) {
        // The handler goes on only when the view's id is non-negative and passes the size check,
        // and its tag is an Integer. The tag, not the id, indexes matchList.
        if (matchList.size() <= v.getId() + 1 && v.getId() >= 0 && v.getTag() != null && v.getTag() instanceof Integer) {
            MatchEntity entity = matchList.get((Integer) v.getTag());
            if (entity != null) {
                // Without a network it shows a toast and leaves the favourite state untouched.
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    CommonUtils.showToast(getActivity(), getString(R.string.please_connect_network));
                    return;
                }
                // relate_id is the favourite key. An existing favourite is unsubscribed and
                // deleted from the local database.
                if (BaseApplication.isFavourite(entity.relate_id)) {
                    CommonUtils.unsubscribe(getActivity(),entity.relate_id, entity.relate_type);
                    //取消关注
                    LotteryDbDao.deleteFav(getActivity(), entity.relate_id);
                } else {
                    // A new favourite stores relate_id as a string with relate_type, subscribes it
                    // and inserts it into the database. The confirmation text differs for the
                    // program tab.
                    FavModel model = new FavModel();
                    model.id = "" + entity.relate_id;
                    model.type = entity.relate_type;
                    CommonUtils.subscribe(getActivity(), entity.relate_id, entity.relate_type);
                    LotteryDbDao.insertFav(getActivity(), model);

                    if(mTab.type.equals(TYPE_PROGRAM)){
                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.push_program));
                    } else {
                        CommonUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.match_push));
                    }

                }


            }
        }
    }

    /**
     * Ads parsed from the latest backward response. joinAd removes each ad it places, so an ad is
     * inserted once, while ads that do not fit stay for a later merge.
     */
    private List<AdModel> mAdModels;
    /**
     * Id of the match that ads are positioned after. Zero means joinAd inserts nothing.
     */
    private long mAdInsertListMatchId ;
    /**
     * Places each ad a given number of non-header rows after the anchor match. For example, with
     * the anchor at index 5 and ad.position 2, rows 5 and 6 are counted, and the ad goes in at
     * index 7. If row 6 is a date header, the ad goes at index 6, above that header, so a header
     * stays directly above its first match.
     */
    private void joinAd(List<MatchEntity> matchEntityList) {
        if(matchEntityList == null || matchEntityList.isEmpty()) {
            return;
        }
        if(mAdModels == null || mAdModels.isEmpty()) {
            return;
        }
        if(mAdInsertListMatchId == 0) {
            return;
        }

        int position = 0;
        final int matchEntityListSize = matchEntityList.size();

        for(int i = 0; i < matchEntityListSize; i++) {

            MatchEntity match = matchEntityList.get(i);

            if(match == null) {
                continue;
            }

            // The loop does not break, so the last row carrying the anchor id is used. If none
            // matches, position stays 0.
            if(match.getMatch_id() != 0 && match.getMatch_id() == mAdInsertListMatchId) {
                position = i;
            }
        }

        Iterator<AdModel> iterator = mAdModels.iterator();
        while (iterator.hasNext()) {
            AdModel adModel  = iterator.next();
            // Null ads are dropped from the shared list as they are met.
            if(adModel == null) {
                iterator.remove();
                continue;
            }
            // Ads whose target index is beyond the list size are skipped and kept.
            if(adModel.position + position <= matchEntityList.size()) {
                int matchWithoutHeadIndex = position;
                boolean inserted = false;
                // Headers and null rows are passed without advancing the counter. Earlier
                // insertions in this loop are non-header rows, so later ads count them.
                for(int i = position; i < matchEntityList.size(); i++) {
                    MatchEntity matchEntity = matchEntityList.get(i);

                    if(matchEntity == null) {
                        continue;
                    }

                    if(!TextUtils.isEmpty(matchEntity.relate_type) && "head".equals(matchEntity.relate_type)) {
                        continue;
                    }

                    // The counter started at the anchor index, so equality means ad.position
                    // non-header rows have been passed since the anchor.
                    if(matchWithoutHeadIndex == adModel.position + position) {

                        // If the row just before the target is a date header, the ad goes above
                        // that header instead.
                        if(i-1 >= 0) {
                            MatchEntity lastMatchEntity = matchEntityList.get(i-1);
                            if(lastMatchEntity != null && !TextUtils.isEmpty(lastMatchEntity.relate_type) && "head".equals(lastMatchEntity.relate_type)) {
                                matchEntityList.add(i-1, parseAdModel(adModel));
                                iterator.remove();
                                inserted = true;
                                break;
                            }
                        }
                        matchEntityList.add(i, parseAdModel(adModel));
                        iterator.remove();
                        inserted = true;
                        break;
                    }
                    matchWithoutHeadIndex++;
                }


                // When the list ran out exactly one row short of the target, the ad is appended at
                // the end.
                if(!inserted) {
                    if(matchWithoutHeadIndex + 1 == adModel.position + position) {
                        matchEntityList.add(parseAdModel(adModel));
                        iterator.remove();
                    }

                }
            }
        }
    }


    /**
     * Builds a row that onItemClick treats as an ad because relate_type is "ad". A non-numeric id
     * prints a stack trace and leaves the entity's default match id.
     */
    private MatchEntity parseAdModel(AdModel adModel) {
        MatchEntity matchEntity = new MatchEntity();
        try {
            matchEntity.setMatch_id(Long.parseLong(adModel.id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        matchEntity.adClickUrl = adModel.third_stat_url;
        // Keeping the ad's position lets the click report send it.
        matchEntity.setPosition(adModel.position);
        matchEntity.relate_type = "ad";
        matchEntity.url = adModel.redirect_url;
        matchEntity.img_url = adModel.img;
        return matchEntity;
    }


    /**
     * 处理近期赛程列表数据
     *
     * @param data    赛程数据
     * @param isPrev  是否上一页
     * @param isCache 是否为缓存
     */
    private void handleNewsGameList(MatchListEntity data, boolean isPrev, boolean isCache) {

        // Cached data is ignored once the adapter has rows, so cache can only fill an empty list.
        // Nothing runs after the fragment has detached.
        if (getActivity() == null || (newAdapter != null && newAdapter.getCount() > 0 && isCache)) {
            return;
        }

        int selectionPosition = 0;
        // An empty preDate marks a fresh start (first load or after initDate), so existing rows
        // are dropped before merging.
        if (newAdapter.getMatchList() != null && newAdapter.getMatchList().size() > 0 && TextUtils.isEmpty(preDate)) {
            newAdapter.getMatchList().clear();
        }

        List<MatchEntity> tmpList = null;
        if (data != null) {
            tmpList = data.matchList;
            // The first non-empty page sets both cursors. Later pages move only the cursor for
            // their own direction.
            if (mCanLoaction) {
                preDate = data.prevDate;
                nextDate = data.nextDate;
            } else {
                if (isPrev) {
                    preDate = data.prevDate;
                } else {
                    nextDate = data.nextDate;
                }
            }
        }

        if (tmpList != null && !tmpList.isEmpty()) {

            // On a backward page the anchor defaults to the last row with a non-zero id. The
            // default scroll target is the page size, the first old row after the prepend; for
            // example, 12 new rows give row 12.
            if(isPrev) {
                for (int i = tmpList.size() - 1; i >= 0; i--) {
                    if(tmpList.get(i) != null && tmpList.get(i).getMatch_id() != 0) {
                        mAdInsertListMatchId = tmpList.get(i).getMatch_id();
                        break;
                    }
                }
                selectionPosition = tmpList.size();
            }

            if (listview != null) {
                listview.setVisibility(View.VISIBLE);

                if (isPrev) {
                    // Without a jump target, the first row whose status is non-empty and not
                    // Played, Postponed, Cancelled or Suspended becomes the anchor and the scroll
                    // target. The target steps back one row when the previous row has no status.
                    if(jumpMatchId == 0){
                        for (int i = 0; i < tmpList.size(); i++) {
                            MatchEntity matchEntity = tmpList.get(i);

                            if (matchEntity != null &&
                                    !TextUtils.isEmpty(matchEntity.getStatus()) &&
                                    !matchEntity.getStatus().equals("Played") &&
                                    !matchEntity.getStatus().equals("Postponed") &&
                                    !matchEntity.getStatus().equals("Cancelled") &&
                                    !matchEntity.getStatus().equals("Suspended")) {

                                mAdInsertListMatchId = matchEntity.getMatch_id();

                                if(tmpList.get(i-1).getStatus() == null){
                                    selectionPosition = i -1;
                                }else {
                                    selectionPosition = i;
                                }
                                break;
                            }
                        }
                    }else{
                        // With a jump target, the matching row becomes the anchor. The scroll goes
                        // to the row after it unless it is first, last, or followed by a null row.
                        for (int i = 0; i < tmpList.size(); i++) {
                            MatchEntity matchEntity = tmpList.get(i);
                            if (matchEntity != null && matchEntity.getMatch_id() == jumpMatchId) {
                                mAdInsertListMatchId = matchEntity.getMatch_id();

                                if (i == 0){
                                    selectionPosition = i;
                                    break;
                                }

                                if(i+1 >= tmpList.size() || tmpList.get(i+1) == null){
                                    selectionPosition = i;
                                }else{
                                    selectionPosition = i +1;
                                }
                                break;
                            }
                        }
                    }
                }
            }

            if (isPrev) {
                // The favourites tab, or a fresh load while newest is set, replaces the list.
                // Otherwise the page is prepended above the older rows.
                if (mTab.type.equals(TYPE_FAV) || newest) {
                    newAdapter.getMatchList().clear();
                    refreshMatch.clearAnimation();
                    newest = false;
                }
                newAdapter.getMatchList().addAll(0, tmpList);
            } else {
                newAdapter.getMatchList().addAll(tmpList);
            }

            // Ads are spliced in only after the merge, because joinAd searches the whole adapter
            // list for the anchor id.
            joinAd(newAdapter.getMatchList());
            newAdapter.setCacheShowing(isCache);
            newAdapter.notifyDataSetChanged();

            // A selection of 0 means no scroll. Lists over 100 rows post the scroll to
            // mMainHandler, and the runnable checks attachment again because it runs later.
            if(selectionPosition != 0 && getActivity() != null){
                if (newAdapter.getCount() > 100) {
                    final int position = selectionPosition;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && listview != null) {
                                listview.setSelectionFromTop(position, CommonUtils.dip2px(getActivity(), 28));
                            }
                        }
                    });
                } else {
                    // The selected row is kept 28dp below the top of the list.
                    listview.setSelectionFromTop(selectionPosition, CommonUtils.dip2px(getActivity(), 28));   //跳到选中位置
                }
            }

            if(listview != null && !isCache){
                if (isPrev) {
                    listview.stopRefresh();
                } else {
                    listview.stopLoadMore();
                }
            }

            // After the first non-empty page, responses update only the cursor for their own
            // direction.
            mCanLoaction = false;

        } else {

            // An empty favourites page clears the list, shows the attention message and hides the
            // list.
            if(mTab.type.equals(TYPE_FAV)){
                newAdapter.getMatchList().clear();
                newAdapter.setCacheShowing(isCache);
                newAdapter.notifyDataSetChanged();
                mEmptyView.onEmpty(getString(R.string.attent_emptyview));
                listview.setVisibility(View.INVISIBLE);
            }

            if(listview != null && !isCache){
                // For a network result with no rows at all, the empty view shows the no-data text.
                // Otherwise the pull indicator is stopped.
                if(newAdapter.getMatchList() == null || newAdapter.getMatchList().isEmpty()){
                    mEmptyView.onEmpty(getResources().getString(R.string.no_data));
                } else {
                    if (isPrev) {
                        listview.stopRefresh();
                    } else {
                        listview.stopLoadMore();
                    }
                }
            }
        }

        // Only network results reset requestFlag and the footer. Forward pages give footer 1 when
        // finishFlag is set, and 3 when it is not. Backward pages give footer 1, and pull-refresh
        // stays enabled only when finishFlag is set. The favourites tab gets footer 2.
        if (!isCache) {
            requestFlag = false;
            if (!mTab.type.equals(TYPE_FAV)) {
                if(!isPrev && data.isFinishFlag()){
                    listview.setPullLoadEnable(1);
                }else if(!isPrev && !data.isFinishFlag()){
                    listview.setPullLoadEnable(3);
                }else if(isPrev && data.isFinishFlag()){
                    listview.setPullRefreshEnable(true);
                    listview.setPullLoadEnable(1);
                }else if(isPrev && !data.isFinishFlag()){
                    listview.setPullRefreshEnable(false);
                    listview.setPullLoadEnable(1);
                }
            } else {
                listview.setPullLoadEnable(2);
            }
            refreshMatch.clearAnimation();
        }
    }

    /**
     * Merges a favourites page, paging by the prev/next URLs in mMatchListModel instead of by
     * dates. Cached data is ignored once rows exist, and nothing runs after detach.
     */
    private void handleFavGameList(MatchListEntity data, boolean isPrev, boolean isCache) {

        if (getActivity() == null || (newAdapter != null && newAdapter.getCount() > 0 && isCache)) {
            return;
        }

        List<MatchEntity> tmpList = null;
        if (data != null) {
            tmpList = data.matchList;
            // The first page, or any page while newest is set, copies all four paging fields.
            // Later pages update only the fields for their own direction.
            if (mCanLoaction || newest) {
                mMatchListModel.has_prev = data.has_prev;
                mMatchListModel.prev = data.prev;
                mMatchListModel.has_next = data.has_next;
                mMatchListModel.next = data.next;
            } else {
                if (isPrev) {
                    mMatchListModel.has_prev = data.has_prev;
                    mMatchListModel.prev = data.prev;
                } else {
                    mMatchListModel.has_next = data.has_next;
                    mMatchListModel.next = data.next;
                }
            }
        }

        if (tmpList != null && !tmpList.isEmpty()) {
            if (isPrev) {
                // The first backward page after newest replaces the list. Later backward pages are
                // prepended.
                if (newest) {
                    newAdapter.getMatchList().clear();
                    refreshMatch.clearAnimation();
                    newest = false;
                }
                newAdapter.getMatchList().addAll(0, tmpList);
            } else {
                newAdapter.getMatchList().addAll(tmpList);
            }

            newAdapter.setCacheShowing(isCache);
            newAdapter.notifyDataSetChanged();

            if (isPrev) {
                // Keeps the previously first row in view after a prepend. The searches below may
                // override this position.
                listview.setSelectionFromTop(tmpList.size(), CommonUtils.dip2px(getActivity(), 28));
            }

            if (listview != null) {
                listview.setVisibility(View.VISIBLE);

                if (isPrev) {
                    // Without a jump target, the scroll goes to the first row whose status is not
                    // finished. It steps back one when the previous row has no status.
                    if(jumpMatchId == 0){
                        for (int i = 0; i < tmpList.size(); i++) {
                            MatchEntity matchEntity = tmpList.get(i);

                            if (!TextUtils.isEmpty(matchEntity.getStatus()) && !matchEntity.getStatus().equals("Played")
                                    && !matchEntity.getStatus().equals("Postponed")
                                    && !matchEntity.getStatus().equals("Cancelled")
                                    && !matchEntity.getStatus().equals("Suspended")) {
                                if(tmpList.get(i-1).getStatus() == null){
                                    listview.setSelectionFromTop(i -1, CommonUtils.dip2px(getActivity(), 28));
                                }else {
                                    listview.setSelectionFromTop(i, CommonUtils.dip2px(getActivity(), 28));
                                }
                                break;
                            }
                        }
                    }else{
                        // With a jump target, the scroll goes to the row after the match unless
                        // the match is first.
                        for (int i = 0; i < tmpList.size(); i++) {
                            if (tmpList.get(i) != null && tmpList.get(i).getMatch_id() == jumpMatchId) {
                                if(i>0){
                                    listview.setSelectionFromTop(i + 1, CommonUtils.dip2px(getActivity(), 28));
                                } else {
                                    listview.setSelectionFromTop(i, CommonUtils.dip2px(getActivity(), 28));
                                }

                                break;
                            }
                        }
                    }
                } else if (DateUtil.getDayStartString(0).equals(preDate) && isPrev && !mTab.type.equals(TYPE_FAV)) {
                    listview.setSelectionFromTop(tmpList.size(), CommonUtils.dip2px(getActivity(), 28));
                }

                if(!isCache){
                    if (isPrev) {
                        listview.stopRefresh();
                    } else {
                        listview.stopLoadMore();
                    }
                }
            }

            // Once one page has arrived, paging updates only the cursor for its own direction.
            mCanLoaction = false;

        } else {
            // An empty favourites page clears the list, shows the attention message and hides the
            // list.
            if(mTab.type.equals(TYPE_FAV)){
                newAdapter.getMatchList().clear();
                newAdapter.setCacheShowing(isCache);
                newAdapter.notifyDataSetChanged();
                mEmptyView.onEmpty(getString(R.string.attent_emptyview));
                listview.setVisibility(View.INVISIBLE);
            }

            if(listview != null && !isCache){
                if (isPrev) {
                    listview.stopRefresh();
                } else {
                    listview.stopLoadMore();
                }
            }
        }

        // Network results reset requestFlag, set footer 1 and stop the refresh-button spin.
        if (!isCache) {
            requestFlag = false;
            listview.setPullLoadEnable(1);
            refreshMatch.clearAnimation();
        }
    }

    /**
     * Builds and sends the Volley request for one page; isPrev chooses the backward or forward
     * cursor. The four callbacks pass results to the matching handler, and the favourites tab
     * returns early, with no request, when the user has no favourites.
     */
    private void requestNewGameList(final Context context, final boolean isPrev) {

        String date = "";
        // A backward load uses preDate or, when empty, DateUtil.getDayStartString(-1). A forward
        // load uses nextDate or getDayStartString(1). The value is URL-encoded because it goes
        // into the query string.
        if (isPrev) {
            date = TextUtils.isEmpty(preDate) ? DateUtil.getDayStartString(-1) : preDate;
        } else {
            date = TextUtils.isEmpty(nextDate) ? DateUtil.getDayStartString(1) : nextDate;
        }
        try {
            date = URLEncoder.encode(date, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String api = mTab.api;

        // Non-favourites tabs page by date, with the tab's api plus "?start=".
        if (!mTab.type.equals(TYPE_FAV)) {

            api = mTab.api;
            api = api + "?start=" + date;

        } else if (isPrev) {
            // A favourites backward load starts at fav_new when newest or isFirst is set.
            // Otherwise it follows the stored prev URL, or stops the refresh and sends nothing
            // when there is none.
            if (newest || isFirst) {
                api = mTab.api;//获取最新比赛列表
                api = ApiUrls.lotteryBaseUrl + "/data/tab/fav_new";//获取最新比赛列表
            } else {
                if (mMatchListModel.has_prev && !TextUtils.isEmpty(mMatchListModel.prev)) {
                    api = mMatchListModel.prev;
                } else {
                    listview.stopRefresh();
                    return;
                }
            }
        } else {
            // A favourites forward load uses the tab api while newest is set. Otherwise it follows
            // the stored next URL, or shows the end-of-data footer (mode 3) and returns.
            if (newest) {
                api = mTab.api;//获取最新比赛列表
            } else {
                if (mMatchListModel.has_next && !TextUtils.isEmpty(mMatchListModel.next)) {
                    api = mMatchListModel.next;
                } else {
                    listview.setMessage(getString(R.string.xlistview_footer_hint_notdata));
                    listview.setPullLoadEnable(3);
                    return;
                }
            }
        }

        // The first backward load of a date tab adds "&init=1". The "?start=" added above gives it
        // a query string to extend.
        if (isPrev && newest && !mTab.type.equals(TYPE_FAV)) {
            api = api + "&init=1";
        }

        cancelRequests();
        GsonRequest<MatchListEntity> request = new GsonRequest<>(Request.Method.GET, api, MatchListEntity.class, CommonUtils.getRequestHeaders(getContext()), null, new Response.Listener<MatchListEntity>() {
            @Override
            public void onResponse(MatchListEntity response) {

                // Responses that arrive after detach are ignored. The first network response for a
                // new view clears its rows.
                if(getActivity() == null){
                    return;
                }

                if(isFirst){
                    isFirst = false;
                    if(newAdapter.getMatchList()!=null){
                        newAdapter.getMatchList().clear();
                    }
                }

                if (mTab.type.equals(TYPE_FAV)) {
                    handleFavGameList(response, isPrev, false);
                } else {
                    handleNewsGameList(response, isPrev, false);
                }

            }
        }, new Response.OnCacheListener<MatchListEntity>() {
            // Cache hits go through the same handlers with isCache true. The handlers drop them
            // once the adapter has rows.
            @Override
            public void onResponse(MatchListEntity response) {
                if(getActivity() == null){
                    return;
                }
                if (mTab.type.equals(TYPE_FAV)) {
                    handleFavGameList(response, isPrev, true);
                } else {
                    handleNewsGameList(response, isPrev, true);
                }
            }
        }, new Response.OnNotModifyListener() {
            // A not-modified reply changes no rows. It only resets the request flag, the footer
            // and the spin.
            @Override
            public void onResponse() {
                if(getActivity() == null){
                    return;
                }
                requestFlag = false;
                listview.setPullLoadEnable(1);
                refreshMatch.clearAnimation();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error, the favourites tab shows its attention message. Other tabs show the
                // empty view when the list has no rows, and otherwise stop the refresh and set
                // footer 1.
                if (getActivity() == null) {
                    return;
                }
                refreshMatch.clearAnimation();

                if(mTab.type.equals(TYPE_FAV)){
                    mEmptyView.onEmpty(getString(R.string.attent_emptyview));
                }else {
                    if (newAdapter.getCount() <= 0) {
                        mEmptyView.onEmpty();
                    } else {
                        listview.stopRefresh();
                        listview.setPullLoadEnable(1);
                    }
                }
            }
        }, new GsonRequest.OnParseNetworkResponseListener<MatchListEntity>() {
            @Override
            public Response<MatchListEntity> onParse(NetworkResponse response) {
                if(getActivity() == null){
                    return Response.error(new ParseError(new Exception("Fragment not attached"))) ;
                }
                try {
                    JSONObject json = JSON.parseObject(new String(response.data));
                    if (null != json && json.containsKey("list")) {
                        List list = JSON.parseObject(json.getString("list"), TypeReferences.matchListType());
                        // 按日期插入分组头
                        final List<MatchEntity> filterList = filterList(context, list);
                        // Ads are replaced only by backward loads. A backward response without
                        // "ad" clears them.
                        if (isPrev) {
                            if (json.containsKey("ad")) {
                                mAdModels = JSON.parseObject(json.getString("ad"), TypeReferences.adListType());
                            } else {
                                mAdModels = null;
                            }
                        }
                        MatchListEntity model = new MatchListEntity();
                        model.matchList = filterList;
                        // Favourites responses carry prev/next URLs. The first page, or a page
                        // while newest is set, reads all four fields, and later pages read only
                        // their own direction.
                        if (mTab.type.equals(TYPE_FAV)) {
                            if (isFirst || newest) {
                                model.has_prev = json.getBoolean("has_prev");
                                model.prev = json.getString("prev");
                                model.has_next = json.getBoolean("has_next");
                                model.next = json.getString("next");
                            } else {
                                if (isPrev) {
                                    model.has_prev = json.getBoolean("has_prev");
                                    model.prev = json.getString("prev");
                                } else {
                                    model.has_next = json.getBoolean("has_next");
                                    model.next = json.getString("next");
                                }
                            }
                        } else {
                            // Date tabs read finishFlag and both date cursors from each response.
                            model.setFinishFlag(json.getBoolean("finishFlag"));
                            model.prevDate = json.getString("prevDate");
                            model.nextDate = json.getString("nextDate");
                        }
                        // Cache headers parsed from the response decide how Volley stores the
                        // result for later cache-first requests.
                        return Response.success(model,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } else {
                        return Response.error(new ParseError(new Exception("")));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    return Response.error(new ParseError(je));
                }
            }
        });

        // With no favourites the request is never queued. Only the spin stops and the attention
        // message shows.
        if (mTab.type.equals(TYPE_FAV)) {
            final List<FavModel> favModels = AppConfig.favorites;
            if (null == favModels || favModels.isEmpty()) {
                refreshMatch.clearAnimation();
                mEmptyView.onEmpty(getString(R.string.attent_emptyview));
                return;
            }
            request.setHeaders(CommonUtils.getRequestHeaders(context));
        }

        initRequestTag();
        // Only the first backward load of a date tab asks for a cached result first, so stored
        // data can appear through the cache listener before the network reply.
        if(isPrev && newest && !mTab.type.equals(TYPE_FAV)){
            request.setNeedCacheFirst(true);
            request.setShouldCache(true);
        }

        addRequest(request);
    }


    /**
     * Copies the list, skipping nulls, and adds "head" rows with the relative local date wherever
     * the day changes. For days A, A, B it gives head A, m1, m2, head B, m3. A null input returns
     * null, and an empty input returns an empty list.
     */
    public List<MatchEntity> filterList(Context context, List<MatchEntity> list) {
        List<MatchEntity> tempList = null;
        if (null != list) {
            tempList = new ArrayList<>();


            if (list.size() > 0) {
                String startPlay = null;
                for (MatchEntity matchEntity : list) {
                    // The leading header uses the first entry with a start time, even when earlier
                    // entries have none.
                    if (matchEntity != null && !TextUtils.isEmpty(matchEntity.getStart_play())) {
                        startPlay = matchEntity.getStart_play();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(startPlay)) {
                    MatchEntity head = new MatchEntity("head", DateUtil.formatDateWithRelativeDay(context, DateUtil.convertGmtToLocalDateTime(startPlay)));
                    tempList.add(head);
                }
            }

            String srcStartPlay = null, dstStartPlay = null;//原开始比赛时间，目标赛事开始当前比赛时间
            for (int i = 0; i < list.size(); i++) {
                MatchEntity gameEntity = list.get(i);
                if (gameEntity == null) {
                    continue;
                }
                tempList.add(gameEntity);
                // The day is the part before the first space of the local date-time. A null or
                // timeless neighbour adds no header.
                if (i != list.size() - 1) {
                    MatchEntity dstGameEntity = list.get(i + 1);
                    if (null != dstGameEntity && !TextUtils.isEmpty(gameEntity.getStart_play()) && !TextUtils.isEmpty(dstGameEntity.getStart_play())) {
                        srcStartPlay = DateUtil.convertGmtToLocalDateTime(gameEntity.getStart_play()).split(" ")[0];//原开始比赛时间
                        dstStartPlay = DateUtil.convertGmtToLocalDateTime(dstGameEntity.getStart_play()).split(" ")[0];//目标赛事开始当前比赛时间
                        if (!srcStartPlay.equals(dstStartPlay)) {
                            MatchEntity headSrc = new MatchEntity("head", DateUtil.formatDateWithRelativeDay(context, DateUtil.convertGmtToLocalDateTime(dstGameEntity.getStart_play())));
                            tempList.add(headSrc);
                        }
                    }
                }


            }
        }
        return tempList;
    }

    /**
     * Merges live score data into rows already shown. Rows are found with indexOf, so matching
     * follows MatchEntity.equals.
     */
    public void updateMatchInfo(List<MatchEntity> infoEntityList) {
        if (infoEntityList == null || infoEntityList.isEmpty() || newAdapter == null) {
            return;
        }
        List<MatchEntity> matchBaseInfoEntityList = newAdapter.getMatchList();
        if (matchBaseInfoEntityList != null && !matchBaseInfoEntityList.isEmpty()) {
            boolean update = false;
            final int size = infoEntityList.size();
            final int firstPos = listview.getFirstVisiblePosition();
            final int lastPos = listview.getLastVisiblePosition();
            for (int i = 0; i < size; i++) {
                MatchEntity infoEntity = infoEntityList.get(i);
                if (infoEntity == null) {
                    continue;
                }
                int pos = matchBaseInfoEntityList.indexOf(infoEntity);
                if (pos != -1) {
                    MatchEntity baseInfoEntity = matchBaseInfoEntityList.get(pos);
                    if (baseInfoEntity == null) {
                        continue;
                    }
                    boolean updateScore = false;
                    // A field counts as unchanged when both values are empty or the stored one
                    // equals the new one. An empty new value over a non-empty stored value is
                    // copied.
                    if ((TextUtils.isEmpty(infoEntity.getFs_A())
                            && TextUtils.isEmpty(baseInfoEntity.getFs_A()))
                            || (!TextUtils.isEmpty(baseInfoEntity.getFs_A()) && baseInfoEntity.getFs_A().equals(infoEntity.getFs_A()))) {
                    } else {
                        updateScore = true;
                        baseInfoEntity.setFs_A(infoEntity.getFs_A());
                    }

                    if ((TextUtils.isEmpty(infoEntity.getFs_B())
                            && TextUtils.isEmpty(baseInfoEntity.getFs_B()))
                            || (!TextUtils.isEmpty(baseInfoEntity.getFs_B()) && baseInfoEntity.getFs_B().equals(infoEntity.getFs_B()))) {
                    } else {
                        updateScore = true;
                        baseInfoEntity.setFs_B(infoEntity.getFs_B());
                    }

                    if ((TextUtils.isEmpty(infoEntity.getPlaying_time())
                            && TextUtils.isEmpty(baseInfoEntity.getPlaying_time()))
                            || (!TextUtils.isEmpty(baseInfoEntity.getPlaying_time()) && baseInfoEntity.getPlaying_time().equals(infoEntity.getPlaying_time()))) {
                    } else {
                        updateScore = true;
                        baseInfoEntity.setPlaying_time(infoEntity.getPlaying_time());
                    }
                    // The adapter is redrawn only when a changed row lies between the first and
                    // last visible positions. Changes to off-screen rows are stored without a
                    // redraw.
                    if (updateScore && pos >= firstPos && pos <= lastPos) {
                        update = true;
                    }
                }
            }

            if (update) {
                newAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the cached fav_new response and any cached pages under the stored prev/next URLs, so
     * the next favourites load cannot be served from cache.
     */
    private void clearFavCache() {
        BaseApplication.getInstance().getRequestQueue().getCache().remove(ApiUrls.lotteryBaseUrl + "/data/tab/fav_new");
        //清空关注页面数据缓存
        if (!TextUtils.isEmpty(mMatchListModel.prev)) {
            BaseApplication.getInstance().getRequestQueue().getCache().remove(mMatchListModel.prev);
        }

        if (!TextUtils.isEmpty(mMatchListModel.next)) {
            BaseApplication.getInstance().getRequestQueue().getCache().remove(mMatchListModel.next);
        }
    }

    public void onEventMainThread(BaseApplication.MatchInsertEvent event) {
        // After detach, the event is skipped entirely, including the cache clearing.
        if (isDetached()) {
            return;
        }
        // Other tabs just redraw, so favourite marks reflect the change.
        if (!mTab.type.equals(TYPE_FAV)) {
            if (newAdapter != null && newAdapter.getMatchList() != null && !newAdapter.getMatchList().isEmpty()) {
                newAdapter.notifyDataSetChanged();
            }
        } else {
            if (newAdapter != null && newAdapter.getMatchList() != null && !newAdapter.getMatchList().isEmpty()) {
                // Removes the first row whose match_id equals the event id. The break ends the
                // for-each right after remove, which would otherwise throw
                // ConcurrentModificationException.
                for (MatchEntity matchEntity : newAdapter.getMatchList()) {
                    if (matchEntity.getMatch_id() == event.matchId) {
                        newAdapter.getMatchList().remove(matchEntity);
                        newAdapter.notifyDataSetChanged();

                        break;
                    }
                }
            }
        }

        //清空关注页面数据缓存
        if (mTab.type.equals(TYPE_FAV)) {

            // Setting newest makes the next favourites load start over instead of paging.
            clearFavCache();
            newest = true;
        }
    }

    public void onEventMainThread(BaseApplication.MatchDeleteEvent event) {
        // The favourites cache is cleared even when the fragment has detached.
        if (mTab.type.equals(TYPE_FAV)) {

            clearFavCache();
        }
        if (isDetached()) {
            return;
        }
        if (!mTab.type.equals(TYPE_FAV)) {
            if (newAdapter != null && newAdapter.getMatchList() != null && !newAdapter.getMatchList().isEmpty()) {
                newAdapter.notifyDataSetChanged();
            }
        } else {

            if (newAdapter != null && newAdapter.getMatchList() != null && newAdapter.getMatchList().size() > 0) {

                //找到被删除的条目并移除多余的日期头
                for (int i = 0; i < newAdapter.getMatchList().size(); i++) {
                    // Rows are matched by relate_id here, not by match_id as in the insert event.
                    if (newAdapter.getMatchList().get(i).relate_id == event.matchId) {
                        newAdapter.getMatchList().remove(i);

                        // If removal leaves two headers next to each other, the upper one is
                        // dropped. For example, head A, m1, head B, m2 without m1 becomes head B,
                        // m2.
                        if (i - 1 >= 0 && i < newAdapter.getMatchList().size()) {

                            if (newAdapter.getMatchList().get(i - 1).relate_type.equals("head") && newAdapter.getMatchList().get(i).relate_type.equals("head")) {
                                //上下都为日期头，则删除第一个
                                newAdapter.getMatchList().remove(i - 1);
                            }
                        }

                        // If the removed row was the last one and a header is left at the end,
                        // that header goes too. For example, head A, m1, head B, m2 without m2
                        // becomes head A, m1.
                        if (i - 1 == newAdapter.getMatchList().size() - 1 && newAdapter.getMatchList().get(i - 1).relate_type.equals("head")) {
                            //当前删除的是最后一个
                            newAdapter.getMatchList().remove(i - 1);
                        }
                        newest = true;
                        // A single remaining row is cleared, so an empty list triggers the reload
                        // below.
                        if (newAdapter.getMatchList().size() == 1) {//只剩一个条目时全部清空

                            newAdapter.getMatchList().remove(0);
                        }
                        newAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // An emptied list reloads from the start, since newest is set.
                if (newAdapter.getMatchList().size() == 0) {
                    newest = true;
                    onRefresh();//全部删除请求默认数据在最前
                }
            }
        }
    }

    /**
     * Returns the leading run of header or Played rows and stops at the first other row. A null
     * list gives an empty result.
     */
    private List<MatchEntity> getTopPlayedItemList(List<MatchEntity> matchList) {
        List<MatchEntity> resultList = new ArrayList<>();
        if (matchList != null) {
            for (int i = 0; i < matchList.size(); i++) {
                MatchEntity matchEntity = matchList.get(i);
                if ((matchEntity.relate_type != null && matchEntity.relate_type.equals("head")) || "Played".equals(matchEntity.getStatus())) {
                    resultList.add(matchEntity);
                } else {
                    break;
                }
            }
        }
        return resultList;
    }

    /**
     * Keeps every non-Played row, then removes from the front one fewer item than the length of
     * the leading header/Played run. For head, P, m, the run is 2, the filtered list is head, m,
     * and one removal leaves m.
     */
    private List<MatchEntity> removePlayedItemList(List<MatchEntity> matchList) {
        List<MatchEntity> resultList = new ArrayList<>();
        List<MatchEntity> topPlayedItemList = getTopPlayedItemList(matchList);
        if (matchList != null) {
            for (int i = 0; i < matchList.size(); i++) {
                MatchEntity matchEntity = matchList.get(i);
                if (!"Played".equals(matchEntity.getStatus())) {
                    resultList.add(matchEntity);
                }
            }
        }

        for (int i = 0; i < topPlayedItemList.size() - 1; i++) {
            resultList.remove(0);
        }

        return resultList;
    }

    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }

    /**
     * Stores the flag in mIsShowing.
     */
    public void setIsShowing(boolean isShowing){
        mIsShowing = isShowing;
    }
}
