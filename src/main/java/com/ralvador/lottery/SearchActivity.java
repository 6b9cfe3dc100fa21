/*
 * Runs the search screen: before a query it shows recent search history from a content provider
 * and hot keywords from the server, and after a query it shows grouped results from the search
 * endpoint. Typing, the keyboard search action, the search button, a hot-word tag or a history row
 * all lead to startSearch, which resets paging, calls requestSearch and records the keyword in
 * history. requestSearch builds the flat row list the adapter renders, while ItemClickListener
 * maps a row's view type back to a destination screen. Clearing the text field returns to the
 * history view via queryHistory. The row lists, page counter and current keyword are fields shared
 * by the request callbacks and the click handlers.
 */
package com.ralvador.lottery;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.SearchAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.AppContentProvider;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.fragment.BaseNewsFragment;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.HotWordModel;
import com.ralvador.lottery.model.SearchModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.ralvador.lottery.view.flowlayout.FlowLayout;
import com.ralvador.lottery.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, XListView.OnXListViewListener {

    public static final String TAG = SearchActivity.class.getSimpleName();

    private XListView lv;

    /**
     * One-based results page. A value of 1 marks a fresh search, so requestSearch clears the row
     * lists and asks for every result type.
     */
    private int page = 1;

    /**
     * Rows built from search responses and handed to the adapter. Click handlers index into it
     * with the adapter position, so it must stay in the same order as the rendered list.
     */
    private ArrayList<SearchModel> list;

    /**
     * The team and player rows shown inline under the team title, at most three. The same list is
     * sent to the result screen when the team title's "more" is tapped.
     */
    private ArrayList<SearchModel> listTeamAndPlayer;

    private EditText search;

    private SearchAdapter adapter;

    private AsyncQueryHandler mQueryHandler;

    /**
     * Tokens that tell apart the operations started on mQueryHandler. Only query completions are
     * acted on in HistoryQueryHandler.
     */
    private static final int TOKEN_QUERY_HISTORY = 1044481;

    private static final int TOKEN_DELETE_HISTORY = 1044482;

    private static final int TOKEN_INSERT_HISTORY = 1044483;

    private boolean isSport;

    private EmptyView emptyView;
    private RelativeLayout mTitle;
    /**
     * Keyword of the current search. requestSearch replaces an empty value with mKeywordHint.
     */
    private String mKeyword;

    private View clear;
    private String mKeywordHint;
    /**
     * Hot keywords from the server, kept in the order the tags are laid out so a tag's position
     * indexes into this list.
     */
    private List<String> mHotWords;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The hint passed here is read back in init under the same "hint_keyword" key and is searched
     * when the user submits an empty field.
     */
    public static void start(Context context, String keywordHint) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("hint_keyword", keywordHint);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    /**
     * Wires the views and listeners, starts the history query and hot-word request through
     * queryHistory, then picks the hint. The hint comes from the launch extra if present,
     * otherwise from stored preferences. A null hint becomes an empty one so setHint always gets a
     * string.
     */
    public void init() {
        mTitle = (RelativeLayout) findViewById(R.id.title);
        // From KitKat on, the title bar gets top padding equal to the status bar height so its
        // content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitle.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
        }
        adapter = new SearchAdapter(this, null);
        adapter.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The empty view is switched to its loading state before the bounds check, so a
                // tap at a position beyond mHotWords still shows it.
                initSearch();
                if (mHotWords == null || mHotWords.isEmpty() || mHotWords.size() <= position) return false;
                // setText fires SearchTextWatcher, which shows the clear button for non-empty text
                // before the search starts.
                search.setText(mHotWords.get(position));
                mKeyword = mHotWords.get(position);
                startSearch();
                return false;
            }
        });
        emptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        emptyView.show(false);
        findViewById(R.id.back).setOnClickListener(this);
        search = (EditText) findViewById(R.id.search_edit);
        search.setOnEditorActionListener(new EditorActionListener());
        search.addTextChangedListener(new SearchTextWatcher());
        // The soft keyboard is requested 100 ms after setup rather than at once.
        search.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showKeyboard(SearchActivity.this, search);
            }
        }, 100);
        clear = findViewById(R.id.clear);
        clear.setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);

        lv = (XListView) findViewById(R.id.listview);
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        // Pull-load state 2 is the one used while history is shown and after a failed request.
        // requestSearch later switches to 1 or 3 depending on whether news arrived.
        lv.setPullLoadEnable(2);
        lv.setFooterReady(true);
        lv.setAdapter(adapter);
        lv.setXListViewListener(this);
        lv.setOnTouchListener(this);
        lv.setOnItemClickListener(new ItemClickListener());
        // History reads and inserts go through an AsyncQueryHandler so the content provider work
        // runs off the UI thread and the query result comes back in onQueryComplete.
        mQueryHandler = new HistoryQueryHandler(this.getContentResolver());
        queryHistory();
        list = new ArrayList<>();
        listTeamAndPlayer = new ArrayList<>();

        Intent intent = getIntent();
        if (intent.hasExtra("hint_keyword")) {
            mKeywordHint = intent.getStringExtra("hint_keyword");
        } else {
            mKeywordHint = AppPreferences.getSearchHintText(this);
        }

        search.setHint(mKeywordHint != null ? mKeywordHint : "");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lv.requestFocus();
        return super.onTouchEvent(event);
    }

    /**
     * Returns the screen to its pre-search state. It empties the adapter, then asks for
     * non-product history rows newest first with a sort clause limiting them to five, and fetches
     * hot words. Both results are added to the adapter separately when they arrive.
     */
    public void queryHistory() {
        adapter.setList(null);
        mQueryHandler.startQuery(TOKEN_QUERY_HISTORY, null, AppContentProvider.SearchHistory.contentUri, null, "is_product=?", new String[]{"0"}, " order by time desc limit 5");
        lv.setPullLoadEnable(2);
        emptyView.show(false);

        getHotWords();
    }

    /**
     * Fetches the hot keyword list and appends it to the adapter as one "hot_search" row holding
     * all words. Failures are ignored, so the screen simply shows no hot words.
     */
    private void getHotWords() {
        cancelRequest();
        String url = ApiUrls.lotteryBaseUrl + "/search/hot_keywords";

        addRequest(new GsonRequest<>(url, HotWordModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response
                .Listener<HotWordModel>() {
            @Override
            public void onResponse(HotWordModel object) {
                handleHotWords(object);
            }

            public void handleHotWords(HotWordModel response) {
                // mHotWords is replaced only when a keyword list is present, so a null response
                // leaves earlier words and tag indexes unchanged.
                if (response != null && response.getKeywords() != null) {
                    mHotWords = response.getKeywords();
                    SearchModel model = new SearchModel();
                    model.itemType = "hot_search";
                    model.word = mHotWords;
                    adapter.addHotData(model);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Entry point for every search trigger. A toast is shown only when both the field and the hint
     * are empty. With whitespace-only text, the raw field is non-empty but mKeyword trims to "",
     * so requestSearch searches the hint and the history row stores the hint.
     */
    public void startSearch() {
        mKeyword = search.getText().toString().trim();
        if (TextUtils.isEmpty(search.getText()) && TextUtils.isEmpty(mKeywordHint)) {
            CommonUtils.showToast(this.getApplicationContext(), getString(R.string.please_input_search_keyword));
        } else {

            lv.requestFocus();
            cancelRequest();
            // initSearch must run before requestSearch: it sets page back to 1, which makes
            // requestSearch clear the old rows instead of appending to them.
            initSearch();
            requestSearch();
            ContentValues cv = new ContentValues();
            cv.put("time", System.currentTimeMillis());
            cv.put("keyword", TextUtils.isEmpty(mKeyword) ? mKeywordHint : mKeyword);
            cv.put("is_product", false);
            // Stores the searched word with the current time and is_product false, the same filter
            // queryHistory reads with, so it shows up in the history list next time.
            mQueryHandler.startInsert(TOKEN_INSERT_HISTORY, null, AppContentProvider.SearchHistory.contentUri, cv);
            hideKeyBoardAndclearFocus();
        }
    }

    /**
     * Resets paging and puts the empty view into its visible, non-network-error state while the
     * request is in flight. handleSearchResult hides it again.
     */
    public void initSearch() {
        page = 1;
        emptyView.showNetworkNotGoodStatus(false);
        emptyView.show(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // Retry after a network error reuses the current page and keyword. The refresh
                // view gets this listener only in the network-error branch of requestSearch.
                emptyView.showNetworkNotGoodStatus(false);
                requestSearch();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search_btn:
                startSearch();
                break;
            case R.id.clear:
                search.setText("");
                search.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtils.hideKeyboard(this, search);
    }

    /**
     * Sends one page of the search and turns the response into rows. Page 1 asks for type "all"
     * and clears previous rows; later pages ask for "news" only and append to the same lists. The
     * callbacks read page and mKeyword from the fields when they run.
     */
    public void requestSearch() {
        cancelRequest();
        if (page == 1) {
            list.clear();
            listTeamAndPlayer.clear();
            adapter.setList(null);
        }
        if (TextUtils.isEmpty(mKeyword)) {
            mKeyword = mKeywordHint;
        }
        String type = page == 1 ? "all" : "news";
        Map<String, String> map = new HashMap<>();
        map.put("keywords", mKeyword);
        map.put("type", type);
        map.put("page", page + "");
        String url = ApiUrls.lotteryBaseUrl + "/search";
        GsonRequest request = new GsonRequest<>(url, SearchModel.class, CommonUtils.getRequestHeaders(SearchActivity.this.getApplicationContext()), new Response.Listener<SearchModel>() {
            @Override
            public void onResponse(SearchModel object) {
                handleSearchResult(object);
            }

            public void handleSearchResult(SearchModel response) {
                emptyView.show(false);
                if (response != null) {
                    // "No results" is shown only when nothing is listed yet and teams, players,
                    // users and news are all present and empty. A null group or non-empty products
                    // or topics skip this branch.
                    if (list.size() == 0 && response.teams != null && response.teams.size() == 0 && response.players != null && response.players.size() == 0 && response.users != null && response.users.size() == 0 && response.news != null && response.news.size() == 0) {
                        emptyView.show(true);
                        emptyView.showNothingData(getResources().getString(R.string.notfound_searchresult), R.drawable.mall_search_no_data_icon);
                    }
                    //头部title
                    int headTitleNum = 0;
                    // With players present, at most two teams are kept so a player slot remains.
                    // Without players, up to three teams are kept. Example: 5 teams and 4 players
                    // keeps 2 teams, then one player fills the third slot.
                    if (response.teams != null && response.teams.size() > 0) {
                        isSport = true;
                        if (response.players != null && response.players.size() > 0) {
                            if (response.teams.size() <= 2) {
                                listTeamAndPlayer.addAll(response.teams);
                            } else {
                                for (int i = 0; i < 2; i++) {
                                    listTeamAndPlayer.add(response.teams.get(i));
                                }
                            }
                        } else {
                            for (int i = 0; i < 3; i++) {
                                if (i < response.teams.size()) {
                                    listTeamAndPlayer.add(response.teams.get(i));
                                }
                            }
                        }
                        // headTitleNum counts every team and player returned, not just the kept
                        // ones. It decides whether the title offers "more".
                        headTitleNum += response.teams.size();
                    }

                    if (response.players != null && response.players.size() > 0) {
                        isSport = true;
                        // Players fill whatever is left of three slots. Example: 1 team kept
                        // leaves 2 player slots; 0 teams with 4 players keeps 3 players,
                        // headTitleNum is 4 and hasMore becomes true.
                        int teamPlayer = listTeamAndPlayer.size();
                        for (int i = 0; i < 3 - teamPlayer; i++) {
                            if (i < response.players.size()) {
                                listTeamAndPlayer.add(response.players.get(i));
                            }
                        }
                        headTitleNum += response.players.size();
                    }

                    if (headTitleNum > 0) {
                        SearchModel teamTitle = new SearchModel();
                        teamTitle.itemType = "title";
                        teamTitle.person_name = mKeyword;
                        teamTitle.type = "team";
                        if (headTitleNum > 3)
                            teamTitle.hasMore = true;
                        // The team title is inserted at index 0, so it heads the list even after
                        // rows from earlier pages.
                        list.add(0, teamTitle);
                        list.addAll(listTeamAndPlayer);
                    }

                    if (response.users != null && response.users.size() > 0) {
                        SearchModel userTitle = new SearchModel();
                        userTitle.itemType = "title";
                        userTitle.person_name = mKeyword;
                        userTitle.type = "user";
                        userTitle.users = response.users;
                        // Users are shown as one title row plus one row carrying the whole user
                        // list. The title is marked hasMore above five users, and a divider is
                        // requested only in that case and when rows already precede it.
                        if (response.users.size() > 5) {
                            userTitle.hasMore = true;
                            if (list.size() > 0) userTitle.showDivider = true;
                        }
                        list.add(userTitle);

                        SearchModel users = new SearchModel();
                        users.itemType = "user";
                        users.users = response.users;
                        list.add(users);
                    }

                    if (response.products != null && response.products.size() > 0) {
                        SearchModel productTitle = new SearchModel();
                        productTitle.itemType = "title";
                        productTitle.person_name = mKeyword;
                        productTitle.type = "product";
                        productTitle.products = response.products;
                        // Products follow the same title-plus-one-row shape, with hasMore above
                        // two products.
                        if (response.products.size() > 2) {
                            productTitle.hasMore = true;
                            if (list.size() > 0) productTitle.showDivider = true;
                        }
                        list.add(productTitle);

                        SearchModel products = new SearchModel();
                        products.itemType = "product";
                        products.products = response.products;
                        list.add(products);
                    }
                    if (response.topics != null && response.topics.size() > 0) {
                        SearchModel topicTitle = new SearchModel();
                        topicTitle.itemType = "title";
                        topicTitle.person_name = mKeyword;
                        topicTitle.type = "topic";
                        topicTitle.topics = response.topics;
                        // Topics show at most three rows under their title. Example: 5 topics sets
                        // hasMore and adds only the first 3. Exactly 3 adds all three without
                        // hasMore.
                        if (response.topics.size() > 3) {
                            topicTitle.hasMore = true;
                            if (list.size() > 0) topicTitle.showDivider = true;
                        }
                        list.add(topicTitle);
                        if (response.topics.size() >= 3)
                            list.addAll(response.topics.subList(0, 3));
                        else
                            list.addAll(response.topics);
                    }
                    if (response.news != null && response.news.size() > 0)
                        list.addAll(response.news);
                    // Pull-load state 1 is set when this page returned news, and 3 when it
                    // returned none. A null response also gets 3.
                    if (response.news == null || response.news.size() == 0) {
                        lv.setPullLoadEnable(3);
                    } else {
                        lv.setPullLoadEnable(1);
                    }
                    adapter.setList(list);
                } else {
                    lv.stopLoadMore();
                    lv.setPullLoadEnable(3);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page is stepped back after a failed load-more so the next onLoadMore asks
                // for the same page again. Example: page 3 fails, page becomes 2, and the next
                // load-more requests 3 again.
                if (page > 1) page--;
                lv.stopLoadMore();
                lv.setPullLoadEnable(2);
                if (CommonUtils.isNetworkError(SearchActivity.this, error)) {
                    emptyView.showNetworkNotGoodStatus(true);
                    findViewById(R.id.refresh).setOnClickListener(SearchActivity.this);
                } else {
                    // For non-network errors, the server's error message is shown when one can be
                    // parsed, else a generic failure string.
                    emptyView.show(false);
                    ErrorEntity entity = CommonUtils.parseError(error);
                    String toastMsg = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.
                            getMessage() : getString(R.string.request_message_fail);
                    CommonUtils.showToast(SearchActivity.this.getApplicationContext(), toastMsg);

                }
            }
        });
        request.setParams(map);
        addRequest(request);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Each load-more advances the page before requesting. A page above 1 makes requestSearch
        // append news without clearing.
        page++;
        requestSearch();
    }

    /**
     * Hides the soft keyboard using the edit field's window token. It is called after a search
     * starts and whenever the activity pauses.
     */
    private void hideKeyBoardAndclearFocus() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyBoardAndclearFocus();
    }

    /**
     * Routes a tapped row by its adapter view type. History taps (type 0) read the adapter's own
     * list, because while history is shown the activity's list does not hold those rows. All other
     * types index into list, which is what the adapter shows after a search.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list has a header row, so adapter positions are shifted by one
            int realPosition = position - 1;
            switch (adapter.getItemViewType(realPosition)) {
                case 0:
                    // Re-runs a search for the tapped history keyword. Setting the text first
                    // makes startSearch read the same word back from the field.
                    mKeyword = adapter.getList().get(realPosition).keyword;
                    search.setText(mKeyword);
                    startSearch();
                    break;
                case 1:
                    // The "clear" row added by HistoryQueryHandler deletes all stored search
                    // history with no selection, then removes the history rows from the adapter.
                    LotteryDbDao.deleteSearch(getApplicationContext(), null, null);
                    adapter.removeHistoryData();
                    break;
                case 2:
                    Intent intent = null;
                    String type = list.get(realPosition).type;
                    // Person rows open a coach screen for "coach", another profile screen for
                    // "customtag", and a player screen for any other type. All three pass
                    // person_id.
                    switch (type) {
                        case "coach":
                            intent = new Intent(getApplicationContext(), CoachInfoActivity.class);
                            intent.putExtra("coachId", list.get(realPosition).person_id);
                            break;
                        case "customtag":
                            intent = new Intent(getApplicationContext(), OtherInfoActivity.class);
                            intent.putExtra("playerId", list.get(realPosition).person_id);
                            break;
                        default:
                            intent = new Intent(getApplicationContext(), PlayerInfoActivity.class);
                            intent.putExtra("playerId", list.get(realPosition).person_id);
                            break;
                    }
                    startActivity(intent);
                    break;
                case 3:
                    Intent intentTeam = new Intent(getApplicationContext(), TeamInfoActivity.class);
                    intentTeam.putExtra("teamId", list.get(realPosition).team_id);
                    startActivity(intentTeam);
                    break;
                case 5:
                    // News routing tries, in order: an http or https scheme opens the news detail
                    // screen; any other scheme goes through SchemeRouter; with no scheme, the
                    // channel picks the special or column screen. ColumnActivity receives the id
                    // as a string.
                    if (!TextUtils.isEmpty(list.get(realPosition).scheme)) {
                        if (list.get(realPosition).scheme.startsWith("http://") || list.get(realPosition).scheme.startsWith("https://")) {
                            intent = NewsDetailActivity.getIntent(SearchActivity.this, list.get(realPosition).id, list.get(realPosition).scheme, list.get(realPosition).title);
                        } else {
                            intent = SchemeRouter.buildIntent(getApplicationContext(), list.get(realPosition).scheme, list.get(realPosition).title, true);
                        }

                    } else {
                        if ("special".equals(list.get(realPosition).channel) || "scover".equals(list.get(realPosition).channel)) {
                            intent = new Intent(getApplicationContext(), SpecialActivity.class);
                            intent.putExtra("NEWS_ID_KEY", list.get(realPosition).id);
                        } else if ("ccover".equalsIgnoreCase(list.get(realPosition).channel)) {
                            intent = new Intent(getApplicationContext(), ColumnActivity.class);
                            intent.putExtra("NEWS_ID_KEY", String.valueOf(list.get(realPosition).id));
                        } else {
                            intent = null;
                        }
                    }
                    // When nothing above produced an intent, the default scheme from preferences
                    // is tried. If SchemeRouter still returns null, the news detail screen is the
                    // final fallback, so intent is non-null before the extras below.
                    if (intent == null) {
                        intent = SchemeRouter.buildIntent(SearchActivity.this, AppPreferences.getDefaultScheme(getApplicationContext()), list.get(realPosition).title, true);
                    }
                    if (intent == null) {
                        intent = NewsDetailActivity.getIntent(SearchActivity.this, list.get(realPosition).id, list.get(realPosition).scheme, list.get(realPosition).title);
                    }
                    if (BaseNewsFragment.pagePosition == 0) {
                        intent.putExtra("headline", true);
                    }
                    intent.putExtra("IS_LOCAL_MESSAGE", true);
                    intent.putExtra("NEWSDATA_TITLE_KEY", list.get(realPosition).title);
                    startActivity(intent);
                    break;
                case 6:
                    Intent more = null;
                    switch (list.get(realPosition).type) {
                        // The team title opens the full result screen only when hasMore was set.
                        // It passes the trimmed team and player rows and whether any team or
                        // player result was seen.
                        case "team":
                            if (list.get(realPosition).hasMore) {
                                more = new Intent(getApplicationContext(), SearchResultActivity.class);
                                more.putExtra("result", listTeamAndPlayer);
                                more.putExtra("keyword", mKeyword);
                                more.putExtra("sport", isSport);
                                startActivity(more);
                            }
                            break;
                        case "user":
                            if (list.get(position).users != null && list.get(position).users.size() > 5) {
                                more = new Intent(getApplicationContext(), SearchResultActivity.class);
                                more.putExtra("result", list.get(realPosition).users);
                                more.putExtra("keyword", mKeyword);
                                startActivity(more);
                            }
                            break;
                        case "product":
                            // The product title opens the full result screen only when it carries
                            // products and was marked hasMore, i.e. more than two products.
                            if (list.get(realPosition).products != null && list.get(realPosition).hasMore) {
                                more = new Intent(getApplicationContext(), SearchResultActivity.class);
                                more.putExtra("result", list.get(realPosition).products);
                                more.putExtra("keyword", mKeyword);
                                startActivity(more);
                            }
                            break;
                        case "topic":
                            // Topic titles open the result screen whatever their topic count.
                            more = new Intent(getApplicationContext(), SearchResultActivity.class);
                            more.putExtra("result", list.get(realPosition).topics);
                            more.putExtra("keyword", mKeyword);
                            startActivity(more);
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    // Thread rows open the thread detail screen with the row id and a position of
                    // -1.
                    Intent detail = new Intent(context, ThreadInfoActivity.class);
                    detail.putExtra("tid", list.get(realPosition).id);
                    detail.putExtra("position", -1);
                    startActivity(detail);
                    break;
                default:
                    break;
            }
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Non-empty text only shows the clear button. Emptying the field returns to the history
         * and hot-word view and re-shows the keyboard 100 ms later, so clearing the field works as
         * a reset.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                clear.setVisibility(View.VISIBLE);
            } else {
                cancelRequest();
                clear.setVisibility(View.GONE);
                queryHistory();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showKeyboard(SearchActivity.this, search);
                    }
                }, 100);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Receives results of the queries started on mQueryHandler. Only TOKEN_QUERY_HISTORY is
     * handled. Inserts started by startSearch are not overridden here and complete without any
     * handling.
     */
    class HistoryQueryHandler extends AsyncQueryHandler {

        public HistoryQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            switch (token) {
                case TOKEN_QUERY_HISTORY:
                    // When history exists, a "clear" row is appended after the entries.
                    // ItemClickListener treats it as the delete-all action. An empty or null
                    // result adds nothing, so no clear row appears.
                    List<SearchModel> historyList = LotteryDbDao.readSearches(cursor);
                    if (historyList != null && historyList.size() != 0) {
                        SearchModel close = new SearchModel();
                        close.itemType = "clear";
                        historyList.add(close);
                        adapter.addHistoryData(historyList);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Only the IME search action starts a search. Returning false leaves the event to the
            // default editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch();
            }
            return false;
        }
    }
}
