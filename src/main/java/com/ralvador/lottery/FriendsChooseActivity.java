/*
 * Shows the user's relationship rows in a list so one username can be picked and returned to the
 * caller as an activity result. Startup first loads up to ten rows with a positive weight into
 * data, then mQueryRunnable queries all rows with a relation. onQueryComplete joins section rows,
 * the weighted rows and the query cursor into one MergeCursor for the adapter. The first list
 * result starts a single server sync that rewrites the table, and RelationshipObserver re-runs the
 * query after each change. Typing switches isSearchMode on and filters with LIKE, and the header
 * row echoes the typed text so it can be chosen too.
 */
package com.ralvador.lottery;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.FriendsChooseAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.AppContentProvider;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.AtListModel;
import com.ralvador.lottery.model.RelationshipModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FriendsChooseActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = FriendsChooseActivity.class.getSimpleName();
    /**
     * Token for the list query, whose result builds the adapter cursor.
     */
    private static final int TOKEN_RELATIONSHIP = 100;

    /**
     * Token for the startup query that fills data with the highest-weighted rows.
     */
    private static final int TOKEN_RELATIONSHIP_WEIGHT = 101;
    /**
     * Passed to setResult by choose; callers compare against this code.
     */
    public static final int RESULT_CODE_FRIENDS_CHOOSE = 0x123;
    /**
     * Intent extra key holding the chosen username.
     */
    public static final String RESULT_DATA_FRIENDS_CHOOSE = "friends_choose_data";
    ListView listview;

    /**
     * Filled only when the weighted query completes, and never cleared here; its rows are shown
     * above the followed section when not searching.
     */
    private List<RelationshipModel> data;
    private FriendsChooseAdapter adapter;

    private Handler mHandler;
    private ChooseQueryHandler asyncQueryHandler;
    private RelationshipObserver contentObserver;

    private TextView mHeaderTextView;
    Button mCancel;
    EditText mEditText;
    EmptyView mEmptyView;
    private View mHeaderLayout;
    /**
     * True while the trimmed search text is non-empty; set by SearchTextWatcher and read when
     * queries are started and completed.
     */
    private AtomicBoolean isSearchMode = new AtomicBoolean(false);
    /**
     * Makes request() run at most once per activity instance, on the first list result.
     */
    private boolean mListRequested = false;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so runnables posted by
     * the observer run on the UI thread.
     */
    public FriendsChooseActivity() {
        data = new ArrayList<>();
        mHandler = new Handler();
        contentObserver = new RelationshipObserver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_choose);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        listview = (ListView) findViewById(R.id.listview);
        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.news_detail_edit_comment);
        // Starts with no cursor; rows arrive only through changeCursor in onQueryComplete.
        adapter = new FriendsChooseAdapter(getApplicationContext(), null);
        mHeaderLayout = LayoutInflater.from(FriendsChooseActivity.this).inflate(R.layout.item_friends_choose_head, null);
        mHeaderTextView = (TextView) mHeaderLayout.findViewById(R.id.text);
        // Added before setAdapter, so the header takes list position 0, which is why item clicks
        // subtract one.
        listview.addHeaderView(mHeaderLayout);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(onItemClickListener);
        // Posted so focus moves to the list once the view is attached, leaving the EditText
        // unfocused at start.
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.requestFocus();
            }
        });

        asyncQueryHandler = new ChooseQueryHandler(getContentResolver());

        // The weighted query runs first and its completion starts the list query, so data is
        // filled before the first list cursor is built. The sort string carries LIMIT 0,10, so at
        // most ten rows are read.
        asyncQueryHandler.startQuery(TOKEN_RELATIONSHIP_WEIGHT, null, AppContentProvider.RelationshipUris.contentUri,
                null, "weight > 0 ", null, "weight DESC LIMIT 0,10 ");
        /** 启动监听数据库变化*/
        getContentResolver().registerContentObserver(AppContentProvider.RelationshipUris.contentUri, false, contentObserver);
        mEditText.addTextChangedListener(new SearchTextWatcher());
        mEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The left title button closes the screen without setting a result.
        mTitleView.setTitle(getString(R.string.title_my_followed));
        mTitleView.setLeftButton(getResources().getString(R.string.cacel));
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation on every finish path, including choose().
        overridePendingTransition(0, R.anim.activity_down);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no further change callbacks start queries once the activity
        // is destroyed.
        getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Clearing the text fires afterTextChanged, which leaves search mode and reloads
                // the full list; moving focus to the list then hides the cancel button and
                // keyboard through the focus listener.
                String trim = mEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(trim))
                    mEditText.setText("");
                listview.requestFocus();
                break;
        }
    }

    /**
     * AsyncQueryHandler delivers completions on the thread that created it, here the UI thread, so
     * adapter and views can be touched directly.
     */
    private class ChooseQueryHandler extends AsyncQueryHandler {

        private ChooseQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            switch (token) {
                case TOKEN_RELATIONSHIP:
                    showHeader(mEditText.getText().toString().trim());
                    // Picks one of four layouts. With weighted rows outside search, the cursor
                    // array holds a section row, one cursor per weighted model, a second section
                    // row, then the result. With two models: length 5, slot 0 section, slots 1 and
                    // 2 models, slot 3 section, slot 4 result.
                    if (data != null && !data.isEmpty() && !isSearchMode.get()) {
                        if (cursor != null && cursor.getCount() > 0) {
                            Cursor[] cursors = new Cursor[data.size() + 3];
                            MatrixCursor matrixCursor1 = new MatrixCursor(new String[]{BaseColumns._ID, "username"});
                            matrixCursor1.addRow(new Object[]{-1, getString(R.string.current_contact)});
                            cursors[0] = matrixCursor1;
                            int index = 1;
                            for (RelationshipModel model : data) {
                                cursors[index] = getCursor(model);
                                index++;
                            }
                            MatrixCursor matrixCursor2 = new MatrixCursor(new String[]{BaseColumns._ID, "username"});
                            matrixCursor2.addRow(new Object[]{-1, getString(R.string.my_focus)});
                            cursors[index ++] = matrixCursor2; // 我关注的联系人
                            cursors[index ++] = cursor;
                            MergeCursor mergeCursor = new MergeCursor(cursors);
                            adapter.changeCursor(mergeCursor);
                        } else {
                            // With no result rows the second section gets an extra row with id -2
                            // and the last slot stays null, which MergeCursor skips. With two
                            // models, slots 0 to 3 are filled out of 5.
                            Cursor[] cursors = new Cursor[data.size() + 3];
                            MatrixCursor matrixCursor1 = new MatrixCursor(new String[]{BaseColumns._ID, "username"});
                            matrixCursor1.addRow(new Object[]{-1, getString(R.string.current_contact)});
                            cursors[0] = matrixCursor1;
                            cursors[0] = matrixCursor1;
                            int index = 1;
                            for (RelationshipModel model : data) {
                                cursors[index] = getCursor(model);
                                index++;
                            }
                            MatrixCursor matrixCursor2 = new MatrixCursor(new String[]{BaseColumns._ID, "username"});
                            matrixCursor2.addRow(new Object[]{-1, getString(R.string.my_focus)});
                            matrixCursor2.addRow(new Object[]{-2, getString(R.string.no_contacter)});
                            cursors[index ++]= matrixCursor2;
                            MergeCursor mergeCursor = new MergeCursor(cursors);
                            adapter.changeCursor(mergeCursor);
                        }
                    } else {
                        // Reached when data is empty or in search mode; a single MatrixCursor of
                        // three fixed rows is put before the query result.
                        if (cursor != null && cursor.getCount() > 0) {
                            Cursor[] cursors = new Cursor[2];
                            MatrixCursor matrixCursor = new MatrixCursor(new String[]{BaseColumns._ID, "username"});

                            matrixCursor.addRow(new Object[]{-1, getString(R.string.current_contact)});
                            matrixCursor.addRow(new Object[]{-2, "暂无最近联系人"});
                            matrixCursor.addRow(new Object[]{-1, getString(R.string.my_focus)});
                            cursors[0] = matrixCursor;
                            cursors[1] = cursor;
                            MergeCursor mergeCursor = new MergeCursor(cursors);
                            adapter.changeCursor(mergeCursor);
                        } else {
                            /** 没有关注任何人,也没有近期聊天对象*/
                            if (isSearchMode.get()) {
                                MatrixCursor m = new MatrixCursor(new String[]{BaseColumns._ID, "username"});
                                m.addRow(new Object[]{-2, null});
                                adapter.changeCursor(m);
                            } else {
                                Cursor[] m = new Cursor[1];
                                MatrixCursor matrixCursor1 = new MatrixCursor(new String[]{BaseColumns._ID, "username"});
                                matrixCursor1.addRow(new Object[]{-1, getString(R.string.current_contact)});
                                matrixCursor1.addRow(new Object[]{-2, "暂无最近联系人"});
                                matrixCursor1.addRow(new Object[]{-1, getString(R.string.my_focus)});
                                matrixCursor1.addRow(new Object[]{-2, getString(R.string.no_contacter)});
                                m[0] = matrixCursor1;
                                MergeCursor mergeCursor = new MergeCursor(m);
                                adapter.changeCursor(mergeCursor);

                            }
                        }
                    }
                    // An empty adapter shows the loading state outside search and hides the empty
                    // view during search.
                    if (adapter.getCount() <= 0) {
                        if (!isSearchMode.get()) {
                            mEmptyView.show(true);
                            mEmptyView.onLoading();
                        } else {
                            mEmptyView.show(false);
                        }
                    } else {
                        mEmptyView.show(false);
                    }
                    // Only the first list result triggers the server sync; later results come from
                    // the observer and do not request again.
                    if (!mListRequested) {
                        mListRequested = true;
                        request();
                    }
                    break;
                case TOKEN_RELATIONSHIP_WEIGHT:

                    // Converts each weighted row into a model and appends it to data before the
                    // list query starts.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            data.add(LotteryDbDao.readRelationshipModel(cursor));
                        } while (cursor.moveToNext());
                    }
                    // Run directly, not through mHandler, so the list query starts at once.
                    mQueryRunnable.run();
                    break;
            }
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            super.onInsertComplete(token, cookie, uri);
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            super.onUpdateComplete(token, cookie, result);
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            super.onDeleteComplete(token, cookie, result);
        }
    }

    private class RelationshipObserver extends ContentObserver {

        private RelationshipObserver() {
            // With a null Handler, onChange runs on whichever thread sends the notification;
            // posting to mHandler moves the query to the UI thread.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Debounces: changes within 20 ms replace the pending runnable, so a burst of
            // notifications during a bulk insert leads to one query.
            mHandler.removeCallbacks(mQueryRunnable);
            mHandler.postDelayed(mQueryRunnable,20);
        }
    }



    private Runnable mQueryRunnable = new Runnable() {
        @Override
        public void run() {
            // Repeats the search query while searching with text, so observer reloads keep the
            // filter; otherwise every row with a non-null relation is listed by username.
            String trim = mEditText.getText().toString().trim();
            if (isSearchMode.get() && !TextUtils.isEmpty(trim)) {
                asyncQueryHandler.startQuery(TOKEN_RELATIONSHIP, null, AppContentProvider.RelationshipUris.contentUri, null,
                        "relation IS NOT NULL AND " +
                                "LOWER(search) LIKE ? ",
                        new String[]{"%" + trim + "%"}, "username ASC");
                return;
            }
            asyncQueryHandler.startQuery(TOKEN_RELATIONSHIP, null, AppContentProvider.RelationshipUris.contentUri, null,
                    "relation IS NOT NULL",
                    null, "username ASC");
        }
    };
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cancel button shows only while the search box has focus, and the keyboard is
            // hidden when focus leaves it.
            mCancel.setVisibility(hasFocus ? View.VISIBLE :View.GONE);
            if (!hasFocus)
                CommonUtils.hideKeyboard(context, mEditText);
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // Position 0 is the header showing the typed text, so the raw text can be returned
            // even if no row matches; empty text is ignored.
            if (position == 0) {
                final String s = mEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    choose(s);
                }
            } else {
                // Shifting by one maps the list position past the header to the adapter index; a
                // null item is ignored.
                RelationshipModel model = adapter.getItem(position - 1);
                if (model != null) {
                    choose(model.username);
                }
            }
        }
    };

    /**
     * Records a weight for the name so it can appear among the weighted rows next time, then
     * returns it and closes the screen.
     */
    private void choose(String username) {
        LotteryDbDao.upsertRelationWeight(getApplicationContext(), username);
        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA_FRIENDS_CHOOSE, username);
        setResult(RESULT_CODE_FRIENDS_CHOOSE, intent);
        finish();
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text leaves search mode and reloads the full list at once. Otherwise the text
            // is wrapped in % for a substring match against LOWER(search), ordered by username.
            String trim = s.toString().trim();
            if (TextUtils.isEmpty(trim)) {
                isSearchMode.set(false);
                mQueryRunnable.run();
            } else {
                isSearchMode.set(true);
                // the search text is bound as an argument rather than spliced into the SQL
                asyncQueryHandler.startQuery(TOKEN_RELATIONSHIP, null, AppContentProvider.RelationshipUris.contentUri, null,
                        "relation IS NOT NULL AND " +
                                "LOWER(search) LIKE ? ",
                        new String[]{"%" + trim + "%"}, "username ASC");
                // The header shows the typed text at once, before the search result arrives.
                showHeader(trim);
            }
        }
    }

    /**
     * Empty text collapses the header through a negative top padding equal to its height. This is
     * posted so the height is measured first, and skipped while the height is 0. For a 48 px
     * header the top padding becomes -48. Non-empty text shows it with 10 dp padding on every
     * side.
     */
    private void showHeader(final String s) {
        if (TextUtils.isEmpty(s)) {
            mHeaderLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mHeaderLayout.getHeight() != 0) {
                        mHeaderLayout.setVisibility(View.GONE);
                        mHeaderLayout.setPadding(0, -mHeaderLayout.getHeight(), 0, 0);
                        mHeaderTextView.setText("");
                    }
                }
            });
        } else {
            mHeaderLayout.setVisibility(View.VISIBLE);
            int padding = CommonUtils.dip2px(FriendsChooseActivity.this, 10f);
            mHeaderLayout.setPadding(padding, padding, padding, padding);
            mHeaderTextView.setText(s);
        }
    }

    /**
     * Sends the stored last_modified value, URL-encoded as UTF-8, falling back to the raw value if
     * encoding throws. A non-cached response with data replaces the table, and the observer then
     * reloads the list. A non-empty last_modified from the response is saved for the next call.
     */
    private void request() {
        String lastModified;
        try {
            lastModified = URLEncoder.encode(AppPreferences.getAtLatestModify(getApplicationContext()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            lastModified = AppPreferences.getAtLatestModify(getApplicationContext());
        }
        GsonRequest request = new GsonRequest<>(ApiUrls.lotteryBaseUrl + "/user/list/at?last_modified=" + lastModified,
                AtListModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleAtList((AtListModel) o);
            }

            public void handleAtList(AtListModel atListModel) {
                if (atListModel != null && atListModel.data != null && !atListModel.isCache()) {
                    // All rows are deleted before inserting so the table matches the server list;
                    // when that list is empty, notifyChange is called explicitly so the observer
                    // still reloads.
                    getContentResolver().delete(AppContentProvider.RelationshipUris.contentUri, null, null);

                    if (!atListModel.data.isEmpty()) {
                        LotteryDbDao.insertRelationships(getApplicationContext(), atListModel.data);
                    } else {
                        getContentResolver().notifyChange(AppContentProvider.RelationshipUris.contentUri, null);
                    }
                }
                if (atListModel != null && !TextUtils.isEmpty(atListModel.last_modified))
                    AppPreferences.setAtLatestModify(getApplicationContext(), atListModel.last_modified);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure message is shown only when nothing is listed, so an existing list
                // stays visible.
                if (adapter.getCount() <= 0)
                    mEmptyView.onFailed(getString(R.string.load_failed));
            }
        });
        addRequest(request);
    }

    /**
     * Builds a one-row cursor from a model with nine columns in a fixed order; region is always
     * null.
     */
    private Cursor getCursor(RelationshipModel model) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "username", "avatar", "followers",
                "relation", "gender", "region", "medal", "search"});
        matrixCursor.addRow(new Object[]{model.id, model.username, model.avatar, model.followers_total,
                model.relation, model.gender, null, model.medal_id, model.search});
        return matrixCursor;
    }
}
