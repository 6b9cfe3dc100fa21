/*
 * Shows a grid of filter entries for one tab (index 0 to 4) of the match list type stored in
 * AppPreferences ("playing", "finished" or "futured") and tracks which entry ids are selected.
 * Cached ids are seeded into mFilterOddsList when the view is built. Once setTabModel supplies tab
 * details, a GsonRequest fetches the entries, handlerData rebuilds the selection and the summed
 * `num` count, and the adapter is bound. Item checks, unchecks and the check-all toggle keep
 * mFilterOddsList, mCheckCount, isCheckAll and the check-all icon in step, and getFilterIds hands
 * out that same list. The response callbacks use views, mIndexTab and mTabType set in
 * onCreateView, so the view must exist before a response arrives.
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
import com.ralvador.lottery.adapter.FilterOddsAdapter;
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
import java.util.List;

/**
 * Fragment holding the selection state for one filter tab; every selection change goes through
 * mFilterOddsList, mCheckCount and isCheckAll, which must agree with the adapter's own check
 * marks.
 */
public class FilterOddsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FilterOddsFragment";
    /**
     * Entries from the latest successful response; replaced as a whole, so index i here matches
     * index i of that response's data list.
     */
    private List<FilterTabModel.DataEntity> mData = new ArrayList<>();
    private EmptyView mEmptyView;
    private FilterOddsAdapter adapter;
    private LinearLayout mCheckAllLayout;
    private ImageView mCheckAllIv;
    private TextView mCheckCountTv;
    private GridView mGridView;
    /**
     * Running sum of the `num` values of selected entries, shown through setCheckCount; it is set
     * back to zero only by the check-all click, and elsewhere it is only added to or subtracted
     * from.
     */
    private int mCheckCount;
    /**
     * Mirrors the selected state of mCheckAllIv; onClick reads it to decide whether the next tap
     * selects or clears everything.
     */
    private boolean isCheckAll;
    /**
     * Ids of the selected entries; getFilterIds returns this very instance, so callers see every
     * later add, remove or clear.
     */
    private List<String> mFilterOddsList = new ArrayList<>();
    /**
     * mTabsEntity, mTabModel and mFilterDataModel are all set by setTabModel and feed the request
     * URL; mFilterDataModel may be null, which drops the start parameter.
     */
    private FilterTabModel.TabsEntity mTabsEntity;
    private TabsDbModel mTabModel;
    private FilterDataModel mFilterDataModel;
    /**
     * Tab index as passed under the "ID" argument; each use parses it with Integer.valueOf, so a
     * non-numeric value throws NumberFormatException.
     */
    private String mIndexTab;
    /**
     * Read from AppPreferences in intiFilterList; a value other than the three compared strings
     * leaves the selection untouched in both intiFilterList and handlerData.
     */
    private String mTabType;

    /**
     * Stores the tab index under the "ID" key, which onCreateView reads back into mIndexTab.
     */
    public static FilterOddsFragment newInstance(String tabIndex) {
        FilterOddsFragment f = new FilterOddsFragment();
        Bundle b = new Bundle();
        b.putString("ID", tabIndex);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout supplies the empty view, the check-all row, the count label and the
        // grid looked up below.
        View view = inflater.inflate(R.layout.fragment_filter_all, container, false);
        getActivity().getIntent().getBundleExtra("");
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mCheckAllLayout = (LinearLayout) view.findViewById(R.id.layout_check_all);
        mCheckAllIv = (ImageView) view.findViewById(R.id.iv_check_all);
        mCheckCountTv = (TextView) view.findViewById(R.id.tv_check_count);
        mGridView = (GridView) view.findViewById(R.id.grid);
        // Must be read before initData, because the adapter constructor and intiFilterList both
        // parse this index.
        mIndexTab  = getArguments().getString("ID");
        // Runs after every view field is assigned, since initData wires listeners and writes the
        // count label.
        initData();
        return view;
    }

    /**
     * Sets up the grid, its listeners and the initial label, then seeds the selection from cache;
     * no network data exists yet at this point.
     */
    private void initData() {
        // The adapter receives the parsed tab index; "2" becomes 2.
        adapter = new FilterOddsAdapter(getActivity(),Integer.valueOf(mIndexTab));
        mGridView.setAdapter(adapter);
        // The empty view stays in this state until the request's success or error callback calls
        // show(false).
        mEmptyView.show(true);
        // Clicks go to mOnItemClickListener, which installs the check callbacks and then tells the
        // adapter which position changed.
        mGridView.setOnItemClickListener(mOnItemClickListener);
        // mCheckCount is still 0 here, so the label first shows a count of 0.
        setCheckCount();
        mCheckAllLayout.setOnClickListener(this);
        // Seeding from cache lets getFilterIds return the saved selection before any response has
        // arrived.
        intiFilterList();
    }


    /**
     * Appends the cached id list that matches the stored list type and mIndexTab to
     * mFilterOddsList, without clearing it first. A null or empty cached list adds nothing, and an
     * index outside 0 to 4 matches no branch. Example: type "finished", index "2", cached dataTab2
     * ["a","b"] gives mFilterOddsList ["a","b"].
     */
    private void intiFilterList() {
        // The chosen type picks which cache model is read here and again in handlerData.
        mTabType = AppPreferences.getFilterTab(getContext());
        if(mTabType.equals("playing")) {
            ScorePlayingCacheModel data = ScoreCacheUtils.getPlayingCache(getContext());
            // Only the "playing" branch checks for an empty index; the other two branches parse it
            // directly.
            if (!TextUtils.isEmpty(mIndexTab)) {
                // Each index selects the field with the same digit: 0 reads dataTab0, 4 reads
                // dataTab4.
                if (Integer.valueOf(mIndexTab) == 0) {
                    if (data.dataTab0 != null && !data.dataTab0.isEmpty()) {
                        for (int i = 0; i < data.dataTab0.size(); i++) {
                            String id = data.dataTab0.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 1){
                    if (data.dataTab1 != null && !data.dataTab1.isEmpty()) {
                        for (int i = 0; i < data.dataTab1.size(); i++) {
                            String id = data.dataTab1.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 2){
                    if (data.dataTab2 != null && !data.dataTab2.isEmpty()) {
                        for (int i = 0; i < data.dataTab2.size(); i++) {
                            String id = data.dataTab2.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 3){
                    if (data.dataTab3 != null && !data.dataTab3.isEmpty()) {
                        for (int i = 0; i < data.dataTab3.size(); i++) {
                            String id = data.dataTab3.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 4){
                    if (data.dataTab4 != null && !data.dataTab4.isEmpty()) {
                        for (int i = 0; i < data.dataTab4.size(); i++) {
                            String id = data.dataTab4.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }
              }
            }else if(mTabType.equals("finished")){
                // Same per-index copying as above, read from the finished cache.
                ScoreFinichedCacheModel data = ScoreCacheUtils.getFinishedCache(getContext());
                if (Integer.valueOf(mIndexTab) == 0) {
                    if (data.dataTab0 != null && !data.dataTab0.isEmpty()) {
                        for (int i = 0; i < data.dataTab0.size(); i++) {
                            String id = data.dataTab0.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 1){
                    if (data.dataTab1 != null && !data.dataTab1.isEmpty()) {
                        for (int i = 0; i < data.dataTab1.size(); i++) {
                            String id = data.dataTab1.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 2){
                    if (data.dataTab2 != null && !data.dataTab2.isEmpty()) {
                        for (int i = 0; i < data.dataTab2.size(); i++) {
                            String id = data.dataTab2.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 3){
                    if (data.dataTab3 != null && !data.dataTab3.isEmpty()) {
                        for (int i = 0; i < data.dataTab3.size(); i++) {
                            String id = data.dataTab3.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 4){
                    if (data.dataTab4 != null && !data.dataTab4.isEmpty()) {
                        for (int i = 0; i < data.dataTab4.size(); i++) {
                            String id = data.dataTab4.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }
            }else if(mTabType.equals("futured")){
                // Same per-index copying again, read from the future cache.
                ScoreFutureCacheModel data = ScoreCacheUtils.getFutureCache(getContext());
                if (Integer.valueOf(mIndexTab) == 0) {
                    if (data.dataTab0 != null && !data.dataTab0.isEmpty()) {
                        for (int i = 0; i < data.dataTab0.size(); i++) {
                            String id = data.dataTab0.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 1){
                    if (data.dataTab1 != null && !data.dataTab1.isEmpty()) {
                        for (int i = 0; i < data.dataTab1.size(); i++) {
                            String id = data.dataTab1.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 2){
                    if (data.dataTab2 != null && !data.dataTab2.isEmpty()) {
                        for (int i = 0; i < data.dataTab2.size(); i++) {
                            String id = data.dataTab2.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 3){
                    if (data.dataTab3 != null && !data.dataTab3.isEmpty()) {
                        for (int i = 0; i < data.dataTab3.size(); i++) {
                            String id = data.dataTab3.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }else if(Integer.valueOf(mIndexTab) == 4){
                    if (data.dataTab4 != null && !data.dataTab4.isEmpty()) {
                        for (int i = 0; i < data.dataTab4.size(); i++) {
                            String id = data.dataTab4.get(i);
                            mFilterOddsList.add(id);
                        }
                    }
                }
            }

      }


    /**
     * Builds the filters URL from mTabModel.type and mTabsEntity.id, and adds start from
     * mFilterDataModel.date when that model is present. Example: type "t", id "7", no date model
     * gives base + "/data/match/filters/t?id=7". Values are concatenated without URL encoding.
     * Only setTabModel calls this, after storing the fields used here.
     */
    private void request() {
        String url ;
        if (mFilterDataModel != null){
            url = ApiUrls.lotteryBaseUrl + "/data/match/filters/" +mTabModel.type+"?start="+mFilterDataModel.date+"&id="+mTabsEntity.id;
        }else{
            url = ApiUrls.lotteryBaseUrl + "/data/match/filters/" +mTabModel.type+"?id="+mTabsEntity.id;
        }
        // The response body is parsed into FilterTabModel, and the request carries the headers
        // built by CommonUtils for this activity.
        addRequest(new GsonRequest<FilterTabModel>(url, FilterTabModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<FilterTabModel>() {
            @Override
            public void onResponse(FilterTabModel filterTabModel) {
                // Both callbacks first switch the empty view out of the state set in initData,
                // then decide whether to show the empty result.
                mEmptyView.show(false);
                // A null model or an empty data list shows the empty state and leaves mData, the
                // selection and the adapter as they were.
                if (filterTabModel != null && !filterTabModel.data.isEmpty()) {
                    // mData must be refilled before handlerData, which indexes mData with the same
                    // positions as the response list.
                    mData.clear();
                    mData.addAll(filterTabModel.data);
                    // Rebuilds mFilterOddsList and adds to mCheckCount from the fresh entries and
                    // the cache.
                    handlerData(filterTabModel);
                    // Binding after handlerData gives the adapter the recomputed selection and the
                    // type string used to pick its cache.
                    adapter.bindData(mData,mFilterOddsList,mTabType);
                } else {
                    mEmptyView.onEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On any request error the empty state is shown, and the earlier data and
                // selection are kept.
                mEmptyView.show(false);
                mEmptyView.onEmpty();
            }
        }));
    }

    /**
     * Turns a `num` string into an int, returning 0 for null, empty or non-digit text. Examples:
     * "12" gives 12, "" gives 0, "1a" gives 0. A digit string too large for an int still makes
     * Integer.valueOf throw.
     */
    private static int countOf(String num) {
        return !TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num) ? Integer.valueOf(num) : 0;
    }

    /**
     * Recomputes the selection for the stored type and tab index. If the matching isClickConfirm
     * flag is false, every returned id is selected, their `num` values are added to mCheckCount,
     * and check-all is turned on. Otherwise the cached dataTabN ids are restored, only returned
     * entries whose id is in that list add their `num`, and check-all is turned on only when the
     * response size equals the cached list size. Example: entries A(3), B(5), C(2) with cached
     * [A,C] give [A,C], +5, check-all off; unconfirmed they give [A,B,C], +10, check-all on.
     */
    private void handlerData(FilterTabModel filterTabModel) {
        // Clearing drops the ids seeded by intiFilterList, so restoring from cache here does not
        // add them twice.
        mFilterOddsList.clear();
        // The three type branches differ only in which cache model they load; within each, the
        // five index branches differ only in the digit of the flag and list they read.
        if(mTabType.equals("playing")){
            ScorePlayingCacheModel data = ScoreCacheUtils.getPlayingCache(getContext());
            // Index 0 reads isClickConfirm0 and dataTab0; the branches for 1 to 4 below follow the
            // same pattern.
            if (Integer.valueOf(mIndexTab) == 0){
                // The flag is false when no choice has been confirmed for this tab, in which case
                // everything the server returned counts as selected.
                if (!data.isClickConfirm0){
                    // mData was just filled from this same list, so mData.get(i) and
                    // filterTabModel.data.get(i) refer to the same entry.
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        // A null entry is skipped for the count, but its id has already been read
                        // one line earlier.
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    // Each path ends by syncing isCheckAll with the icon and refreshing the label,
                    // since onClick relies on isCheckAll matching what is shown.
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    // The cached ids go into the list first, because the loop below uses isContain
                    // to test membership in that list.
                    for (int i = 0; i < data.dataTab0.size(); i++) {
                        String id = data.dataTab0.get(i);
                        mFilterOddsList.add(id);
                    }
                    // Only returned entries whose id appears in the restored list add their `num`;
                    // cached ids that the response lacks add nothing.
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                              if (mData.get(i) != null)
                                  mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    // The check-all state comes from comparing the two list sizes alone. Example:
                    // 4 entries returned and 4 cached ids turn it on; 4 and 3 turn it off.
                    if (filterTabModel.data.size() == data.dataTab0.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 1){
                if (!data.isClickConfirm1){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab1.size(); i++) {
                        String id = data.dataTab1.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab1.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 2){
                if (!data.isClickConfirm2){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab2.size(); i++) {
                        String id = data.dataTab2.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab2.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 3){
                if (!data.isClickConfirm3){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab3.size(); i++) {
                        String id = data.dataTab3.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab3.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 4){
                if (!data.isClickConfirm4){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab4.size(); i++) {
                        String id = data.dataTab4.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab4.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }
        }else if(mTabType.equals("finished")){
            // Finished list type: the same flag-based restore as the "playing" branch, reading the
            // finished cache model.
            ScoreFinichedCacheModel data = ScoreCacheUtils.getFinishedCache(getContext());
            if (Integer.valueOf(mIndexTab) == 0){
                if (!data.isClickConfirm0){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab0.size(); i++) {
                        String id = data.dataTab0.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab0.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 1){
                if (!data.isClickConfirm1){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab1.size(); i++) {
                        String id = data.dataTab1.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab1.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 2){
                if (!data.isClickConfirm2){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab2.size(); i++) {
                        String id = data.dataTab2.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab2.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 3){
                if (!data.isClickConfirm3){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab3.size(); i++) {
                        String id = data.dataTab3.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab3.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 4){
                if (!data.isClickConfirm4){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab4.size(); i++) {
                        String id = data.dataTab4.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab4.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }
        }else if(mTabType.equals("futured")){
            // Future list type: the same flag-based restore, reading the future cache model.
            ScoreFutureCacheModel data = ScoreCacheUtils.getFutureCache(getContext());
            if (Integer.valueOf(mIndexTab) == 0){
                if (!data.isClickConfirm0){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab0.size(); i++) {
                        String id = data.dataTab0.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab0.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 1){
                if (!data.isClickConfirm1){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab1.size(); i++) {
                        String id = data.dataTab1.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab1.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 2){
                if (!data.isClickConfirm2){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab2.size(); i++) {
                        String id = data.dataTab2.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab2.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 3){
                if (!data.isClickConfirm3){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab3.size(); i++) {
                        String id = data.dataTab3.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab3.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }else if(Integer.valueOf(mIndexTab) == 4){
                if (!data.isClickConfirm4){
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        String id = filterTabModel.data.get(i).id;
                        mFilterOddsList.add(id);
                        if (mData.get(i) != null)
                            mCheckCount += countOf(filterTabModel.data.get(i).num);
                    }
                    isCheckAll = true;
                    mCheckAllIv.setSelected(true);
                    setCheckCount();
                }else{
                    for (int i = 0; i < data.dataTab4.size(); i++) {
                        String id = data.dataTab4.get(i);
                        mFilterOddsList.add(id);
                    }
                    for (int i = 0; i < filterTabModel.data.size(); i++) {
                        if (isContain(filterTabModel.data.get(i).id)){
                            if (mData.get(i) != null)
                                mCheckCount += countOf(filterTabModel.data.get(i).num);
                        }
                    }

                    if (filterTabModel.data.size() == data.dataTab4.size()){
                        isCheckAll = true;
                        mCheckAllIv.setSelected(true);
                    }else{
                        isCheckAll = false;
                        mCheckAllIv.setSelected(false);
                    }

                    setCheckCount();
                }
            }
        }
    }

    /***  是否包含在里面*/
    private boolean isContain(String id){
        // Linear search of mFilterOddsList by String.equals; an empty list returns false at once,
        // and a null id throws when the list is not empty.
        boolean result = false;
        // The scan stops at the first match, so duplicate ids in the list do not change the
        // result.
        if (!mFilterOddsList.isEmpty()){
            for (int i = 0; i < mFilterOddsList.size(); i++) {
                if (id.equals(mFilterOddsList.get(i))){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Stores the tab details and starts a request right away, so each call issues a new request
     * and its callbacks later overwrite mData and the selection.
     */
    public void setTabModel(FilterTabModel.TabsEntity tabModel, TabsDbModel tabsDb,FilterDataModel filterDataModel) {
        mTabsEntity = tabModel;
        mTabModel = tabsDb;
        mFilterDataModel = filterDataModel;
        request();
    }



    /**
     * Returns the live selection list itself, not a copy, so callers that change it also change
     * the fragment's state.
     */
    public List<String> getFilterIds(){
        return mFilterOddsList;
    }



    /**
     * Runs on each grid tap: it installs a fresh OnCheckListener on the adapter, then passes the
     * tapped position and the current selection to notifyState.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The listener is replaced on every tap, before notifyState, so any callback the
            // adapter makes during that call reaches these handlers.
            adapter.setOnCheckListener(new FilterOddsAdapter.OnCheckListener() {
                @Override
                public void onCheck(FilterTabModel.DataEntity tabsEntity) {
                    try {
                        // Entries with a null or empty `num` are ignored entirely when checked:
                        // they are neither added to the list nor counted.
                        if (!TextUtils.isEmpty(tabsEntity.num)) {
                            // The membership test keeps ids unique in the list and stops a
                            // repeated check from counting the same `num` twice.
                            if (!isContain(tabsEntity.id)) {
                                mFilterOddsList.add(tabsEntity.id);
                                // A `num` that is not an int makes Integer.valueOf throw after the
                                // id has been added; the catch below prints the stack trace and
                                // the label is not refreshed.
                                mCheckCount += Integer.valueOf(tabsEntity.num);
                                setCheckCount();
                            }

                            // Check-all turns on once the selection size reaches the entry count.
                            // Example: with 3 entries, checking the third one brings the size to 3
                            // and selects the icon.
                            if (mFilterOddsList.size() == mData.size()) {
                                isCheckAll = true;
                                mCheckAllIv.setSelected(true);
                            }
                        }
                    }catch (Exception e){
                        // Parse failures are only printed; the state changes made before the throw
                        // are kept.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUnCheck(FilterTabModel.DataEntity tabsEntity) {
                        try{
                            // Only an id that is present is removed and has its `num` subtracted;
                            // List.remove(Object) removes the first equal id.
                            if (isContain(tabsEntity.id)) {
                                mFilterOddsList.remove(tabsEntity.id);
                                // The subtraction needs a positive count and a non-empty `num`.
                                // Example: count 5, num "2" leaves 3.
                                if (mCheckCount > 0 && !TextUtils.isEmpty(tabsEntity.num))
                                    mCheckCount -= Integer.valueOf(tabsEntity.num);

                                setCheckCount();
                            }

                            // Any uncheck clears check-all, even when the id was not in the list.
                            isCheckAll = false;
                            mCheckAllIv.setSelected(false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                }
            });
            // The adapter receives the same list instance the fragment keeps changing, not a
            // snapshot.
            adapter.notifyState(position,mFilterOddsList);
        }
    };



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the lib_filter_check_count format string with mCheckCount converted to a String, using
     * the application's resources rather than this fragment's context.
     */
    private void setCheckCount(){
        mCheckCountTv.setText(String.format(BaseApplication.appInstance.getResources().getString(R.string.lib_filter_check_count), "" + mCheckCount));
    }

    @Override
    public void onClick(View v) {
        // Only the check-all row is registered with this listener, so any other id falls through
        // unchanged.
        switch (v.getId()){
            case R.id.layout_check_all:
                // The count restarts at 0 on both toggle paths: clearing leaves it at 0, and
                // selecting everything recomputes it from mData.
                mCheckCount = 0;
                // Turning check-all off tells the adapter to clear its marks and shows a count of
                // 0.
                if (isCheckAll){
                    isCheckAll = false;
                    adapter.notifyCheckAllState(isCheckAll);
                    mCheckAllIv.setSelected(false);
                    setCheckCount();
                }else{
                    try {
                        // The flag and icon are set before the summing loop, so a parse failure
                        // there still leaves check-all on.
                        isCheckAll = true;
                        adapter.notifyCheckAllState(isCheckAll);
                        mCheckAllIv.setSelected(true);

                        // Sums every non-null entry with a non-empty `num`. Example: nums "3", "5"
                        // and null give 8.
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i) != null && !TextUtils.isEmpty(mData.get(i).num))
                                mCheckCount += Integer.valueOf(mData.get(i).num);
                        }

                        setCheckCount();
                    }catch (Exception e){
                        // A non-integer `num` stops the sum here; the partial count is kept but
                        // the label is not refreshed.
                        e.printStackTrace();
                    }
                }
                // The id list itself is not changed on either path of this toggle.
                break;
        }
    }
}
