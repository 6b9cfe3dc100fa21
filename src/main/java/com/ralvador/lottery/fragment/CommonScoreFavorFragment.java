/*
 * Shows one tab's match scores as a paged list, with a date header row before each day's matches.
 * onCreateView reads the tab model, builds the adapter over mList and starts a refresh.
 * Pull-to-refresh, load-more, the EventBus refresh event and the runnable all call
 * requestByFilter, and its responses go to handleNewsRequest. A refresh replaces the contents of
 * mList, while load-more appends the page fetched from mNextUrl. After a refresh that returns
 * rows, the list scrolls to the last played match.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.CommonScoreFavorAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.ScoreDetailModel;
import com.ralvador.lottery.model.ScoreListModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MatchPinnedSectionListView;
import com.ralvador.lottery.view.MatchXListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonScoreFavorFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MatchXListView.OnMatchXListViewListener {
    private static final String TAG = CommonScoreFavorFragment.class.getSimpleName();
    private MatchPinnedSectionListView listview;
    private CommonScoreFavorAdapter mScoreAdapter;
    private EmptyView mEmptyView;
    /**
     * Holds the next-page URL from the last non-empty response. When it is null or empty,
     * load-more ends in place and sends no request.
     */
    private String mNextUrl;
    /**
     * The adapter is built with this list, so a refresh clears it and a load-more appends to it
     * rather than replacing it.
     */
    private List<ScoreDetailModel> mList;
    private TabsDbModel mTabModel;



    /**
     * Uses the "tab" key, the same key onSaveInstanceState writes, so onCreateView can read the
     * model from either bundle.
     */
    public static CommonScoreFavorFragment newInstance(TabsDbModel model) {
        CommonScoreFavorFragment fragment = new CommonScoreFavorFragment();
        Bundle args = new Bundle();
        args.putParcelable("tab", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_score_favor_list, container, false);
        // Registers each time a view is created and unregisters in onDestroyView, which keeps the
        // two calls paired when the view is recreated.
        EventBus.getDefault().register(this);
        // Saved state is preferred over the arguments. If no tab model is found, no adapter or
        // views are set up and no request is sent, so the inflated layout is returned without
        // data.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        mTabModel = args.getParcelable("tab");
        if (mTabModel != null) {
            if (mTabModel.type == null) mTabModel.type = "";
            mList = new ArrayList<>();
            mScoreAdapter = new CommonScoreFavorAdapter(getActivity(), mList);
            initViews(rootView);
            // The empty view is shown while the first request runs; the response and error paths
            // each call show(false) first.
            mEmptyView.show(true);
            requestByFilter(true);
        }
        return rootView;
    }

    @Override
    public String getRequestTag() {
        // Appends the current time, so calls made in different milliseconds return different tags.
        return TAG + System.currentTimeMillis();
    }

    private void initViews(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        listview = (MatchPinnedSectionListView) view.findViewById(R.id.new_tourname_list);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        // Attaching the empty view lets the list show it whenever the adapter has no rows.
        listview.setEmptyView(mEmptyView);
        listview.setXListViewListener(this);
        listview.setRecyclerListener(mScoreAdapter);
        listview.setOnItemClickListener(this);
        listview.setPullLoadEnable(2);
        listview.setFooterReady(true);
        listview.setAdapter(mScoreAdapter);
        listview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the tab model lets onCreateView restore it after the fragment is recreated.
        outState.putParcelable("tab", mTabModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestByFilter(final boolean isRefresh) {
        cancelRequests();
        // This first-page URL is used for a refresh; load-more replaces it with mNextUrl.
        String url = ApiUrls.lotteryBaseUrl + "/data/match/list/" + mTabModel.getType();
        if (!isRefresh) {
            // With no next URL the footer shows the no-data hint and switches to mode 3, and the
            // method returns without a network call.
            if (TextUtils.isEmpty(mNextUrl)) {
                listview.setMessage(getString(R.string.xlistview_footer_hint_notdata));
                listview.setPullLoadEnable(3);
                mEmptyView.show(false);
                mScoreAdapter.notifyDataSetChanged();
                return;
            }
            url = mNextUrl;
        }
        Map<String, String> map = new HashMap<>();
        // The request body carries only the device UUID; the headers come from CommonUtils.
        map.put("UUID", CommonUtils.getUuid(getContext()));
        GsonRequest<ScoreListModel> request = new GsonRequest<>(Request.Method.POST, url, ScoreListModel.class, CommonUtils.getRequestHeaders(getActivity()), map,
                new Response.Listener<ScoreListModel>() {
                    @Override
                    public void onResponse(final ScoreListModel response) {
                        handleNewsRequest(response, isRefresh);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message;
                mEmptyView.show(false);
                // A refresh error goes to EmptyViewErrorManager, whose onRefresh shows the empty
                // view and retries a full refresh. A load-more error only stops the footer and
                // shows a toast with the server message, or request_fail if none can be parsed.
                if (isRefresh) {
                    listview.stopRefresh();
                    CommonUtils.handleRequestError(
                            getActivity(),
                            error,
                            new EmptyViewErrorManager(mEmptyView) {

                                @Override
                                public void onRefresh() {
                                    mEmptyView.show(true);
                                    requestByFilter(true);
                                }
                            }
                    );
                } else {
                    listview.stopLoadMore();
                    ErrorEntity entity = CommonUtils.parseError(error);
                    if (entity == null || TextUtils.isEmpty(entity.getMessage())) {
                        message = getString(R.string.request_fail);
                    } else {
                        message = entity.getMessage();
                    }
                    CommonUtils.showToast(getActivity(), message);
                }
            }
        });
        addRequest(request);
    }

    private void handleNewsRequest(ScoreListModel model, boolean isRefresh) {
        mEmptyView.show(false);
        // A refresh with no rows clears the old rows and shows the empty state. A load-more with
        // no rows marks the end of the list. In both cases mNextUrl keeps its previous value.
        if (model == null || model.list == null || model.list.isEmpty()) {
            if (isRefresh) {
                listview.stopRefresh();
                mList.clear();
                mScoreAdapter.notifyDataSetChanged();
                mEmptyView.show(true);
                mEmptyView.onEmpty();
            } else {
                listview.stopLoadMore();
                listview.setMessage(getString(R.string.xlistview_footer_hint_notdata));
                listview.setPullLoadEnable(3);
                mScoreAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Stored before filtering so the next onLoadMore uses the URL the server returned for this
        // page.
        mNextUrl = model.next;
        // filterDate sees only this page, so a load-more page that has a start time begins with
        // its own header row.
        List<ScoreDetailModel> list = filterDate(model.list);
        if (isRefresh) {
            /** 下拉 */
            listview.stopRefresh();
            //请空集合
            mList.clear();
            mList.addAll(list);
            mScoreAdapter.bindData(mList);
        } else {
            /** 分页 */
            listview.stopLoadMore();
            if (!list.isEmpty()) {
                mList.addAll(list);
                mScoreAdapter.bindData(mList);
            }
        }

        // Both branches set mode 3; only the no-data hint depends on whether a next page exists.
        if (TextUtils.isEmpty(mNextUrl)) {
            listview.setMessage(getString(R.string.xlistview_footer_hint_notdata));
            listview.setPullLoadEnable(3);
        } else {
            listview.setPullLoadEnable(3);
        }
        mScoreAdapter.notifyDataSetChanged();
        location(isRefresh);
    }

    /**
     * Returns null for null input. Otherwise it puts a header (type 1) first, using the first
     * record that has a start_play, then copies each non-null record. A header is added after
     * record i when the next record's local date differs. For example, dates A, A, B give [header
     * A, r1, r2, header B, r3]. If either neighbour has an empty start_play, no header is added
     * between them.
     */
    private List<ScoreDetailModel> filterDate(List<ScoreDetailModel> list) {
        if (list == null) return null;
        List<ScoreDetailModel> newlist = new ArrayList<>();
        if (list.size() > 0) {
            String gmt = null;
            for (ScoreDetailModel model: list) {
                if (model != null && !TextUtils.isEmpty(model.start_play)) {
                    gmt = model.start_play;
                    break;
                }
            }
            if (!TextUtils.isEmpty(gmt)) {
                newlist.add(new ScoreDetailModel(1, DateUtil.formatDateWithRelativeDay(getContext(), DateUtil.convertGmtToLocalDateTime(gmt))));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            ScoreDetailModel record = list.get(i);
            if (record != null) {
                newlist.add(record);

                if (i != list.size() - 1){
                    ScoreDetailModel nextModel = list.get(i + 1);
                    if (nextModel != null && !TextUtils.isEmpty(record.start_play) && !TextUtils.isEmpty(nextModel.start_play)) {
                        // Keeps only the text before the first space of the local date-time, so
                        // two matches on the same day at different times share one header.
                        String timeCurrent = DateUtil.convertGmtToLocalDateTime(record.start_play).split(" ")[0];
                        String timeNext = DateUtil.convertGmtToLocalDateTime(nextModel.start_play).split(" ")[0];
                        if (!timeCurrent.equals(timeNext)) {
                            newlist.add(new ScoreDetailModel(1, DateUtil.formatDateWithRelativeDay(getContext(), DateUtil.convertGmtToLocalDateTime(nextModel.start_play))));
                        }
                    }
                }
            }
        }
        return newlist;
    }

    private void location(boolean isRefresh) {
        // Does nothing when the list is empty or the view is missing, and scrolls only after a
        // refresh.
        if (listview == null || mList.isEmpty()) return;
        if (isRefresh) {
            // Scanning from the end finds the last row with status "Played". Header rows have an
            // empty status and are skipped. If no row matches, the position is left unchanged.
            for (int i = mList.size() -1; i >= 0; i--) {
                ScoreDetailModel m = mList.get(i);
                if (!TextUtils.isEmpty(m.status) && m.status.equals("Played")) {
                    // Places that row 28dp below the top of the list.
                    listview.setSelectionFromTop(i, CommonUtils.dip2px(getActivity(), 28.0F));
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        requestByFilter(true);
    }

    @Override
    public void onLoadMore() {
        requestByFilter(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public static final String TYPE_MY_FAV = "favor";
    private Handler handler = new Handler();
    /**
     * Runs a full refresh. onDestroy removes it from the handler so a pending post cannot run
     * after the fragment is destroyed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            requestByFilter(true);
        }
    };

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the refresh can update
     * the views directly.
     */
    public void onEventMainThread(BaseApplication.RefreshEvent event) {
        requestByFilter(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register call in onCreateView, so events stop once the
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

}
