/*
 * Shows one tab of a match filter as a grid of options, keeps the set of selected option ids, and
 * shows the summed "num" of the selected options as a count. The tab index comes from the "ID"
 * argument. The tab type ("playing", "finished" or "futured") comes from AppPreferences, and
 * together they pick which cached id list and isClickConfirm flag from ScoreCacheUtils apply.
 * setTabModel must be called after the view exists: it starts request(), whose response fills
 * mData, merges selections into mFilterMap through handlerData, and then binds both to
 * FilterAdapter. After that, grid clicks and the check-all row change mFilterMap, mCheckCount and
 * isCheckAll, and the host reads the result through getFilterIds and getIsSelectedAll.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.FilterAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.FilterDataModel;
import com.ralvador.lottery.model.FilterTabModel;
import com.ralvador.lottery.model.ScoreFinichedCacheModel;
import com.ralvador.lottery.model.ScoreFutureCacheModel;
import com.ralvador.lottery.model.ScorePlayingCacheModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ScoreCacheUtils;
import com.ralvador.lottery.view.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选-全部
 */
public class FilterAllFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FilterAllFragment";
    private LinearLayout mCheckAllLayout;//全选布局
    private TextView mCheckCountTv;//选择比赛数量
    private GridView mGridView;//筛选内容
    private EmptyView mEmptyView;//空布局
    private FilterAdapter adapter;
    /**
     * Tab index kept as the string from the "ID" argument and parsed with Integer.valueOf at each
     * use, so a null or non-numeric value throws NumberFormatException; it is given to the adapter
     * and picks which dataTabN list and isClickConfirmN flag of a cache are read.
     */
    private String mIndexTab;//当期选择的tab
    /**
     * Copy of the data list from the last non-empty response, so mData.get(i) is the same entry as
     * response.data.get(i) inside handlerData; the same list is handed to the adapter through
     * bindData.
     */
    private List<FilterTabModel.DataEntity> mData = new ArrayList<>();
    /**
     * Holds the selected option ids as a set: every put in this class uses the id as both key and
     * value, so adding an id twice keeps one entry. The same map instance is passed to the adapter
     * in bindData and notifyState, so the adapter works on the live selection.
     */
    private Map<String, String> mFilterMap = new HashMap<>();
    /**
     * Running sum of the num values of selected options, changed step by step by handlerData,
     * onCheck and onUnCheck; onClick is the only place that sets it back to 0 before recounting.
     */
    private int mCheckCount;//已经选择的比赛的总数

    private ImageView mCheckAllIv;
    /**
     * Mirrors the selected state of mCheckAllIv; every place that sets one of them also sets the
     * other, and the host reads it through getIsSelectedAll.
     */
    private boolean isCheckAll;//是否全选，默认为否
    /**
     * Optional date filter; when null, request() leaves out the start parameter.
     */
    private FilterDataModel mFilterDataModel;
    /**
     * mTabModel and mTabsEntity must be non-null before request() runs, because their type and id
     * are read into the URL without checks.
     */
    private TabsDbModel mTabModel;
    private FilterTabModel.TabsEntity mTabsEntity;
    /**
     * Preference value read in initFilterMap; handlerData and bindData use it to choose between
     * the "playing", "finished" and "futured" caches, and any other value makes both methods leave
     * the map and count unchanged.
     */
    private String mTabType;

    /**
     * Factory that stores the tab index under the "ID" argument key; onCreateView reads it back
     * with that key, so a fragment built without this factory has no arguments and fails there.
     */
    public static FilterAllFragment newInstance(String mIndexTab) {
        FilterAllFragment fragment = new FilterAllFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ID",mIndexTab);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching to the container, since the fragment system attaches the
        // returned view itself.
        View viewFragment = inflater.inflate(R.layout.fragment_filter_all, container, false);
        getActivity().getIntent().getBundleExtra("");

        mEmptyView = (EmptyView) viewFragment.findViewById(R.id.view_list_empty_layout);
        mCheckAllLayout = (LinearLayout) viewFragment.findViewById(R.id.layout_check_all);
        mCheckAllIv = (ImageView) viewFragment.findViewById(R.id.iv_check_all);
        mCheckCountTv = (TextView) viewFragment.findViewById(R.id.tv_check_count);
        mGridView = (GridView) viewFragment.findViewById(R.id.grid);

        // Read the index only after all views are found, because initData uses mGridView,
        // mEmptyView, mCheckAllLayout and mCheckCountTv right away.
        mIndexTab = getArguments().getString("ID");
        initData();
        return viewFragment;
    }

    private void initData() {
        // The adapter receives the tab index as an int, so the argument must be a numeric string.
        adapter = new FilterAdapter(getActivity(), Integer.valueOf(mIndexTab));
        mGridView.setAdapter(adapter);
        // Shows the empty view in its show(true) state before any data arrives; both request
        // callbacks call show(false) when the request finishes.
        mEmptyView.show(true);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        //初始化比赛的数量
        setCheckCount();

        mCheckAllLayout.setOnClickListener(this);
        // Seeds mFilterMap with the ids cached for this tab type and index, so selections stored
        // earlier are present before the first response reaches handlerData.
        initFilterMap();

    }

    private void initFilterMap() {

        // The tab type is read once here and kept in mTabType, so handlerData and bindData later
        // use the same cache family as this method.
        mTabType = AppPreferences.getFilterTab(getContext());


        // Only "playing", "finished" and "futured" are handled; for any other type the map stays
        // empty.
        if (mTabType.equals("playing")) {

            ScorePlayingCacheModel playingCacheModel = ScoreCacheUtils.getPlayingCache(getContext());

            // Only the playing branch checks for an empty index string; the finished and futured
            // branches parse mIndexTab directly.
            if (!TextUtils.isEmpty(mIndexTab)) {

                // Indexes 0 to 3 are matched here; any other index adds no cached ids, even though
                // handlerData also handles index 4.
                if (Integer.valueOf(mIndexTab) == 0) {

                    // A null or empty cached list adds nothing, and the map keeps whatever it
                    // already held.
                    if (playingCacheModel.dataTab0 != null && !playingCacheModel.dataTab0.isEmpty()) {

                        for (int i = 0; i < playingCacheModel.dataTab0.size(); i++) {


                            String filterId = playingCacheModel.dataTab0.get(i);
                            // Each cached id goes in as both key and value, so repeated ids in the
                            // list become one map entry.
                            mFilterMap.put(filterId, filterId);

                        }


                    }

                } else if (Integer.valueOf(mIndexTab) == 1) {

                    if (playingCacheModel.dataTab1 != null && !playingCacheModel.dataTab1.isEmpty()) {
                        for (int i = 0; i < playingCacheModel.dataTab1.size(); i++) {


                            String filterId = playingCacheModel.dataTab1.get(i);
                            mFilterMap.put(filterId, filterId);

                        }
                    }

                } else if (Integer.valueOf(mIndexTab) == 2) {

                    if (playingCacheModel.dataTab2 != null && !playingCacheModel.dataTab2.isEmpty()) {
                        for (int i = 0; i < playingCacheModel.dataTab2.size(); i++) {


                            String filterId = playingCacheModel.dataTab2.get(i);
                            mFilterMap.put(filterId, filterId);

                        }
                    }

                } else if (Integer.valueOf(mIndexTab) == 3) {

                    if (playingCacheModel.dataTab3 != null && !playingCacheModel.dataTab3.isEmpty()) {
                        for (int i = 0; i < playingCacheModel.dataTab3.size(); i++) {


                            String filterId = playingCacheModel.dataTab3.get(i);
                            mFilterMap.put(filterId, filterId);

                        }
                    }

                }

            }

        } else if (mTabType.equals("finished")) {

            // Same copy as the playing branch, but from the finished cache and without the
            // empty-index check.
            ScoreFinichedCacheModel finichedCacheModel = ScoreCacheUtils.getFinishedCache(getContext());


            if (Integer.valueOf(mIndexTab) == 0) {

                if (finichedCacheModel.dataTab0 != null && !finichedCacheModel.dataTab0.isEmpty()) {
                    for (int i = 0; i < finichedCacheModel.dataTab0.size(); i++) {


                        String filterId = finichedCacheModel.dataTab0.get(i);
                        mFilterMap.put(filterId, filterId);

                    }

                }

            } else if (Integer.valueOf(mIndexTab) == 1) {

                if (finichedCacheModel.dataTab1 != null && !finichedCacheModel.dataTab1.isEmpty()) {
                    for (int i = 0; i < finichedCacheModel.dataTab1.size(); i++) {


                        String filterId = finichedCacheModel.dataTab1.get(i);
                        mFilterMap.put(filterId, filterId);

                    }
                }

            } else if (Integer.valueOf(mIndexTab) == 2) {

                if (finichedCacheModel.dataTab2 != null && !finichedCacheModel.dataTab2.isEmpty()) {
                    for (int i = 0; i < finichedCacheModel.dataTab2.size(); i++) {


                        String filterId = finichedCacheModel.dataTab2.get(i);
                        mFilterMap.put(filterId, filterId);

                    }
                }

            } else if (Integer.valueOf(mIndexTab) == 3) {

                if (finichedCacheModel.dataTab3 != null && !finichedCacheModel.dataTab3.isEmpty()) {
                    for (int i = 0; i < finichedCacheModel.dataTab3.size(); i++) {


                        String filterId = finichedCacheModel.dataTab3.get(i);
                        mFilterMap.put(filterId, filterId);

                    }
                }

            }


        } else if (mTabType.equals("futured")) {

            // Same copy again, from the future cache, for indexes 0 to 3.
            ScoreFutureCacheModel futureCacheModel = ScoreCacheUtils.getFutureCache(getContext());

            if (Integer.valueOf(mIndexTab) == 0) {

                if (futureCacheModel.dataTab0 != null && !futureCacheModel.dataTab0.isEmpty()) {
                    for (int i = 0; i < futureCacheModel.dataTab0.size(); i++) {


                        String filterId = futureCacheModel.dataTab0.get(i);
                        mFilterMap.put(filterId, filterId);
                    }

                }

            } else if (Integer.valueOf(mIndexTab) == 1) {

                if (futureCacheModel.dataTab1 != null && !futureCacheModel.dataTab1.isEmpty()) {
                    for (int i = 0; i < futureCacheModel.dataTab1.size(); i++) {

                        String filterId = futureCacheModel.dataTab1.get(i);
                        mFilterMap.put(filterId, filterId);
                    }
                }

            } else if (Integer.valueOf(mIndexTab) == 2) {

                if (futureCacheModel.dataTab2 != null && !futureCacheModel.dataTab2.isEmpty()) {
                    for (int i = 0; i < futureCacheModel.dataTab2.size(); i++) {


                        String filterId = futureCacheModel.dataTab2.get(i);
                        mFilterMap.put(filterId, filterId);

                    }
                }

            } else if (Integer.valueOf(mIndexTab) == 3) {

                // Last index handled for futured; nothing here clears mFilterMap, so the copies
                // add to any ids already present.
                if (futureCacheModel.dataTab3 != null && !futureCacheModel.dataTab3.isEmpty()) {
                    for (int i = 0; i < futureCacheModel.dataTab3.size(); i++) {


                        String filterId = futureCacheModel.dataTab3.get(i);
                        mFilterMap.put(filterId, filterId);

                    }
                }

            }
        }
    }

    /**
     * Builds the filter URL from the tab type and tab id set by setTabModel and queues a Gson
     * request through the base fragment's addRequest; the callbacks update the views and the
     * adapter.
     */
    private void request() {

        String url;
        if (mFilterDataModel != null) {

            // With a date model present the query gets start from its date and id from the tab
            // entity, e.g. ".../data/match/filters/{type}?start={date}&id={id}".
            url = ApiUrls.lotteryBaseUrl + "/data/match/filters/" + mTabModel.type + "?start=" + mFilterDataModel.date + "&id=" + mTabsEntity.id;

        } else {

            // Without a date model only the id parameter is sent.
            url = ApiUrls.lotteryBaseUrl + "/data/match/filters/" + mTabModel.type + "?id=" + mTabsEntity.id;

        }
        // The response body is parsed into FilterTabModel, and the headers come from CommonUtils
        // for the current activity.
        addRequest(new GsonRequest<FilterTabModel>(url, FilterTabModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<FilterTabModel>() {
            @Override
            public void onResponse(FilterTabModel response) {
                // The loading state is cleared whether or not data came back.
                mEmptyView.show(false);
                // An empty list skips handlerData and bindData, so mData, mFilterMap and the count
                // keep their earlier values and the empty view shows its empty state.
                if (response != null && !response.data.isEmpty()) {
                    // Clear before addAll so mData matches response.data index by index;
                    // handlerData depends on this when it calls mData.get(i).
                    mData.clear();
                    mData.addAll(response.data);

                    // Selections and the count are settled before bindData, so the adapter first
                    // draws the grid with the final mFilterMap.
                    handlerData(response);

                    adapter.bindData(mData, mFilterMap, mTabType);
                } else {
                    mEmptyView.onEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the empty view shows its empty state in place of the loading
                // state.
                mEmptyView.show(false);
                mEmptyView.onEmpty();
            }
        }));

    }





    /**
     * Parses an option's num only when it is non-empty and all digits, so "12" gives 12 while "",
     * null, "-3" and "1a" give 0; a digit string above Integer.MAX_VALUE still throws
     * NumberFormatException.
     */
    private static int countOf(String num) {
        return !TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num) ? Integer.valueOf(num) : 0;
    }

    /**
     * Merges a response into the selection for this tab type and index. If the cache's
     * isClickConfirmN flag is false, every returned id is selected. Otherwise the cached ids are
     * selected and only returned items whose id is in the map are counted. mCheckCount is added to
     * here and never reset, so it keeps any total it already held.
     */
    private void handlerData(FilterTabModel response) {

        if (mTabType.equals("playing")) {

            // Reads the cache again rather than reusing initFilterMap's copy, so it uses the flag
            // and list stored at the time of the response.
            ScorePlayingCacheModel playingCacheModel = ScoreCacheUtils.getPlayingCache(getContext());

            // The playing type handles indexes 0 to 4; any other index leaves the selection and
            // count untouched.
            if (Integer.valueOf(mIndexTab) == 0) {



                // A false flag selects everything: for items A(num "3"), B("5") and C("") the map
                // gains A, B and C, and the count grows by 3 + 5 + 0 = 8.
                if (!playingCacheModel.isClickConfirm0) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            // countOf keeps a missing or non-numeric num from throwing; such an
                            // item is still selected but adds 0.
                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    // Check-all is set without comparing sizes, because this branch has just put
                    // every returned id into the map.
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < playingCacheModel.dataTab0.size(); k++) {


                        // With the flag true, the cached ids for tab 0 are added first so the
                        // membership test below can match them; this loop reads dataTab0 without a
                        // null check.
                        String filterId = playingCacheModel.dataTab0.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        // Only returned items already in the map are counted; with cached ids [A,
                        // C] and items A("3"), B("5"), C("") the count grows by 3.
                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }


                        }

                    }


                    // Check-all compares list sizes only: in the example, 3 returned items against
                    // 2 cached ids leaves it off, and two lists of equal length with different ids
                    // would turn it on.
                    if (response.data.size() == playingCacheModel.dataTab0.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }




            } else if (Integer.valueOf(mIndexTab) == 1) {


                // Index 1 repeats the index 0 logic using isClickConfirm1 and dataTab1.
                if (!playingCacheModel.isClickConfirm1) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < playingCacheModel.dataTab1.size(); k++) {


                        String filterId = playingCacheModel.dataTab1.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }


                    if (response.data.size() == playingCacheModel.dataTab1.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();

                }




            } else if (Integer.valueOf(mIndexTab) == 2) {

                // Index 2 uses isClickConfirm2 and dataTab2 with the same two branches.
                if (!playingCacheModel.isClickConfirm2) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < playingCacheModel.dataTab2.size(); k++) {


                        String filterId = playingCacheModel.dataTab2.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }


                        }

                    }


                    if (response.data.size() == playingCacheModel.dataTab2.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }



            } else if (Integer.valueOf(mIndexTab) == 3) {


                // Index 3 uses isClickConfirm3 and dataTab3.
                if (!playingCacheModel.isClickConfirm3) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < playingCacheModel.dataTab3.size(); k++) {


                        String filterId = playingCacheModel.dataTab3.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }


                    if (response.data.size() == playingCacheModel.dataTab3.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }

            } else if (Integer.valueOf(mIndexTab) == 4){

                // Index 4 is handled here, though initFilterMap seeds nothing for it, so in the
                // confirmed branch only the ids copied just below are matched.
                if (!playingCacheModel.isClickConfirm4) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < playingCacheModel.dataTab4.size(); k++) {


                        String filterId = playingCacheModel.dataTab4.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }


                    if (response.data.size() == playingCacheModel.dataTab4.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }

            }




        } else if (mTabType.equals("finished")) {

            // The finished cache follows the same rules for indexes 0 to 4, with its own
            // isClickConfirm flags and dataTab lists.
            ScoreFinichedCacheModel finichedCacheModel = ScoreCacheUtils.getFinishedCache(getContext());

            if (Integer.valueOf(mIndexTab) == 0) {

                // A false flag again selects every returned item and adds up all of their nums.
                if (!finichedCacheModel.isClickConfirm0) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < finichedCacheModel.dataTab0.size(); k++) {


                        String filterId = finichedCacheModel.dataTab0.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }


                    // Same size-only test for check-all, against the finished cache's dataTab0.
                    if (response.data.size() == finichedCacheModel.dataTab0.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }



            } else if (Integer.valueOf(mIndexTab) == 1) {

                if (!finichedCacheModel.isClickConfirm1) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < finichedCacheModel.dataTab1.size(); k++) {


                        String filterId = finichedCacheModel.dataTab1.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }


                    if (response.data.size() == finichedCacheModel.dataTab1.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();

                }




            } else if (Integer.valueOf(mIndexTab) == 2) {

                if (!finichedCacheModel.isClickConfirm2) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < finichedCacheModel.dataTab2.size(); k++) {


                        String filterId = finichedCacheModel.dataTab2.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }


                        }

                    }


                    if (response.data.size() == finichedCacheModel.dataTab2.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }


            } else if (Integer.valueOf(mIndexTab) == 3) {

                if (!finichedCacheModel.isClickConfirm3) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < finichedCacheModel.dataTab3.size(); k++) {


                        String filterId = finichedCacheModel.dataTab3.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }


                    if (response.data.size() == finichedCacheModel.dataTab3.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }

            } else if (Integer.valueOf(mIndexTab) == 4) {

                // Index 4 of the finished cache reads isClickConfirm4 and dataTab4.
                if (!finichedCacheModel.isClickConfirm4) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < finichedCacheModel.dataTab4.size(); k++) {


                        String filterId = finichedCacheModel.dataTab4.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }


                    if (response.data.size() == finichedCacheModel.dataTab4.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }

            }




        } else if (mTabType.equals("futured")) {

            // The future cache repeats the same pattern for indexes 0 to 4.
            ScoreFutureCacheModel futureCacheModel = ScoreCacheUtils.getFutureCache(getContext());

            if (Integer.valueOf(mIndexTab) == 0) {

                // Select-all path for the future cache, index 0.
                if (!futureCacheModel.isClickConfirm0) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < futureCacheModel.dataTab0.size(); k++) {


                        String filterId = futureCacheModel.dataTab0.get(k);
                        mFilterMap.put(filterId, filterId);

                    }

                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }


                    // Check-all turns on only when the response has as many items as the cached
                    // list for this index.
                    if (response.data.size() == futureCacheModel.dataTab0.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }



            } else if (Integer.valueOf(mIndexTab) == 1) {

                if (!futureCacheModel.isClickConfirm1) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < futureCacheModel.dataTab1.size(); k++) {


                        String filterId = futureCacheModel.dataTab1.get(k);
                        mFilterMap.put(filterId, filterId);

                    }

                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }


                    if (response.data.size() == futureCacheModel.dataTab1.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();

                }



            } else if (Integer.valueOf(mIndexTab) == 2) {

                if (!futureCacheModel.isClickConfirm2) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);

                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < futureCacheModel.dataTab2.size(); k++) {


                        String filterId = futureCacheModel.dataTab2.get(k);
                        mFilterMap.put(filterId, filterId);

                    }

                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }


                        }

                    }


                    if (response.data.size() == futureCacheModel.dataTab2.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }


            } else if (Integer.valueOf(mIndexTab) == 3) {

                if (!futureCacheModel.isClickConfirm3) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < futureCacheModel.dataTab3.size(); k++) {


                        String filterId = futureCacheModel.dataTab3.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }

                    if (response.data.size() == futureCacheModel.dataTab3.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }

            } else if (Integer.valueOf(mIndexTab) == 4) {

                // Last case: future cache, index 4.
                if (!futureCacheModel.isClickConfirm4) {

                    for (int i = 0; i < response.data.size(); i++) {

                        String filterId = response.data.get(i).id;

                        mFilterMap.put(filterId, filterId);

                        if (mData.get(i) != null) {

                            mCheckCount += countOf(response.data.get(i).num);
                        }


                    }

                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);

                    setCheckCount();

                } else {
                    //现将缓存中的filterId放入到mFilter

                    for (int k = 0; k < futureCacheModel.dataTab4.size(); k++) {


                        String filterId = futureCacheModel.dataTab4.get(k);
                        mFilterMap.put(filterId, filterId);

                    }


                    //然后判断数量
                    for (int i = 0; i < response.data.size(); i++) {

                        if (mFilterMap.containsKey(response.data.get(i).id)) {

                            if (mData.get(i) != null) {

                                mCheckCount += countOf(response.data.get(i).num);
                            }

                        }

                    }

                    // A response with more or fewer items than the cached list leaves check-all
                    // off, even when every returned id is selected.
                    if (response.data.size() == futureCacheModel.dataTab4.size()) {

                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    } else {

                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }


                    setCheckCount();

                }

            }



        }


    }

    /**
     * Stores the tab and date context and starts the request at once; call it after onCreateView,
     * because the callbacks use mEmptyView and adapter, which are only set there.
     */
    public void setTabModel(FilterTabModel.TabsEntity filterTabModel, TabsDbModel tabModel, FilterDataModel filterDataModel) {
        mTabsEntity = filterTabModel;
        mTabModel = tabModel;
        mFilterDataModel = filterDataModel;
        request();
    }

    /**
     * Returns the selected ids as a new list; the values equal the keys, and the order follows
     * HashMap iteration, not the grid order.
     */
    public List<String> getFilterIds() {
        List<String> filterIds = new ArrayList<>();
        for (String key : mFilterMap.keySet()) {
            filterIds.add(mFilterMap.get(key));
        }
        return filterIds;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setCheckCount() {

        // Puts the current count into the lib_filter_check_count format string, passing it as a
        // String, so the format must take a string argument.
        mCheckCountTv.setText(String.format(BaseApplication.appInstance.getResources().getString(R.string.lib_filter_check_count), mCheckCount + ""));
    }

    /**
     * Returns the flag kept in step with mCheckAllIv, which onClick, the check callbacks and
     * handlerData update.
     */
    public boolean getIsSelectedAll() {


        return isCheckAll;
    }

    @Override
    public void onClick(View v) {
        // Only the check-all row is handled; clicks on other views do nothing.
        switch (v.getId()) {


            case R.id.layout_check_all:

                mCheckCount = 0;//每次全选按钮点击，都初始化mCheckCount的数量，如先点击全选，后点击gridview的item,此时不为0

                // Toggles the check-all state; this method itself never adds to or removes from
                // mFilterMap and leaves that to the adapter call.
                if (isCheckAll) {

                    isCheckAll = false;
                    // The adapter is told to clear all item states, and the count stays at the 0
                    // set above.
                    adapter.notifyCheckAllState(isCheckAll);
                    mCheckAllIv.setSelected(false);
                    setCheckCount();

                } else {

                    try {
                        isCheckAll = true;
                        // The adapter is told to select every item before the count is rebuilt
                        // from mData.
                        adapter.notifyCheckAllState(isCheckAll);
                        mCheckAllIv.setSelected(true);

                        // Recounts from scratch over all loaded items, skipping null items and
                        // empty nums; e.g. nums "3", "5" and "" give 8.
                        for (int i = 0; i < mData.size(); i++) {

                            if (mData.get(i) != null && !TextUtils.isEmpty(mData.get(i).num)) {
                                // Uses Integer.valueOf rather than countOf, so a non-numeric num
                                // throws and jumps to the catch below.
                                mCheckCount += Integer.valueOf(mData.get(i).num);
                            }
                        }


                        setCheckCount();
                    } catch (Exception e) {
                        // After an exception the count keeps only the nums summed so far, and the
                        // label is not refreshed, although the check-all flag and icon are already
                        // on.
                        e.printStackTrace();

                    }

                }




                break;
        }
    }

    /**
     * Each grid click installs a fresh check listener on the adapter and then passes the position
     * and the shared map to notifyState; the listener's onCheck and onUnCheck are where the count
     * and map change.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A new OnCheckListener replaces the earlier one on every click, and each one writes
            // to the same fields of this fragment.
            adapter.setOnCheckListener(new FilterAdapter.OnCheckListener() {
                @Override
                public void onCheck(FilterTabModel.DataEntity model) {
                    try {

                        // An option with an empty num is never added to the map by this callback.
                        if (!TextUtils.isEmpty(model.num)) {

                            // Guards against counting an id twice if it is already selected, for
                            // example from the cache or a check-all pass.
                            if (!mFilterMap.containsKey(model.id)) {

                                // The num is parsed before the put, so a non-numeric value throws
                                // here and leaves both the map and the count unchanged.
                                mCheckCount += Integer.valueOf(model.num);
                                mFilterMap.put(model.id, model.id);
                                setCheckCount();

                            }

                            //监听是否gridView里的item是否全选，每个item选择之后都监听此状态
                            if (mFilterMap.size() == mData.size()) {

                                // Check-all turns on when the map has as many entries as mData has
                                // items; this compares sizes only, so cached ids not in mData also
                                // count toward the match.
                                isCheckAll = true;
                                mCheckAllIv.setSelected(true);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUnCheck(FilterTabModel.DataEntity model) {
                    try {
                        // An id that is not in the map changes neither the count nor the map, but
                        // check-all is still cleared below.
                        if (mFilterMap.containsKey(model.id)) {
                            // Nothing is subtracted when the count is already 0 or num is empty;
                            // e.g. a count of 8 with num "5" drops to 3.
                            if (mCheckCount > 0) {
                                if (!TextUtils.isEmpty(model.num)) {
                                    mCheckCount -= Integer.valueOf(model.num);
                                }
                            }
                            // Removed after the subtraction, so if the parse above throws, the id
                            // stays selected.
                            mFilterMap.remove(model.id);
                            setCheckCount();

                        }

                        // Any uncheck clears check-all, even if the unchecked item was not in the
                        // map.
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Lets the adapter update the clicked position against the current selection map; the
            // listener installed just above is the one in place for that call.
            adapter.notifyState(position, mFilterMap);
        }
    };


}
