/*
 * Shows one item, loaded by type, id and channel, with its paged comment list, and lets the user
 * post comments, reply to a comment, upvote it or report it, and swipe right to close. onCreate
 * reads the intent extras, builds the adapter over the shared commentList and calls request() to
 * load the item. When that succeeds, a relocate id makes it call requestComments straight away;
 * otherwise it asks the list to refresh. requestComments rebuilds the section rows after the first
 * entry on refresh, or appends a page on load-more. The prev and next paging URLs and the jump
 * login flag are shared state read across these callbacks.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.adapter.ExternalInfoAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.CommentEntity;
import com.ralvador.lottery.entity.CommentListEntity;
import com.ralvador.lottery.entity.CommentReturnEntity;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.ExternalInfoModel;
import com.ralvador.lottery.api.MatchStatus;
import com.ralvador.lottery.util.ActionItem;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.QuickAction;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.InputMethodMeasurer;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.PinnedSectionListView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own listener for dialog dismissal, text changes, gestures, clicks, list
 * touches and list refresh and load-more; several of these callbacks are left empty.
 */
@Router
public class ExternalInfoActivity extends BaseActivity implements
        DialogInterface.OnDismissListener, TextWatcher, GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, XListView.OnXListViewListener {

    /**
     * When this extra holds a non-empty comment id, onCreate adds it to the first comment URL, and
     * the list then scrolls to that comment once it loads.
     */
    public static final String EXSTRA_RELOCATE_COMMENT_ID = "relocate_comment_id";
    private static final String tag = "ExternalInfoActivity";
    /**
     * The item id goes into the detail URL, the comment URLs and the post parameters; onRefresh
     * closes the screen if it is empty.
     */
    private String id;
    private PinnedSectionListView mXListView;
    /**
     * These are the paging URLs from the last comment response. A null prev falls back to
     * getNormalPrev(), and an empty next makes onLoadMore do nothing.
     */
    private String next, prev;
    private ExternalInfoAdapter adapter;
    /**
     * Set only by a successful request(). It is handed to ModelActionListener for the row at
     * position 1, and set on the adapter again whenever requestComments clears the list.
     */
    private ExternalInfoModel extrenalInfoModel;
    /**
     * Used as a path segment: the detail URL uses it as is, while the comment list and
     * create-comment URLs add an "s" after it.
     */
    private String type;
    /**
     * Read from the "channel_id" extra with a default of 0; the static getIntent factory never
     * sets it.
     */
    private int channel_id;
    private EditText mEditComment;
    /**
     * This is the comment being replied to, and its id is sent as quote_id. Null means a top-level
     * comment. CommentActionListener sets it, and the reply action on the item row clears it.
     */
    private CommentEntity sendCommentEntity;
    /**
     * Created only on API 19, and only when no relocate id is given, because the relocate branch
     * of onCreate returns first; onDestroy detaches it only if it exists.
     */
    private InputMethodMeasurer mMeasureInputMethod;


    /**
     * onFling uses this value both as the minimum rightward travel in pixels and as the minimum
     * horizontal velocity.
     */
    private static final int FLING_MIN_VELOCITY = 100;
    private GestureDetector mGestureDetector;
    private EmptyView mEmptyView;
    private Button sendButton;
    private ProgressDialog progressDialog;
    /**
     * The quick-action menu is offered only while this is null, and onItemClicked sets it back to
     * null after every click.
     */
    CommentEntity reviewEntity;
    // 数据源
    List<CommentEntity> commentList;
    /**
     * Rebuilt on every refresh-type response that carries recommendations: a type 1 header row,
     * then each recommended entry marked with comment type 2.
     */
    private List<CommentEntity> recommendList;
    /**
     * Used by onItemClicked to hide the soft keyboard after any list tap.
     */
    InputMethodManager imm;
    private View sendLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The key under which ParseText records the time of the last refresh on each onRefresh.
     */
    private final String REFRESH_TIME = "comment_refresh_time";
    private String relocateId;

    /**
     * Sort mode: 0 makes getNormalPrev ask for sort=down, any other value asks for sort=up. A
     * newly posted comment is inserted into the list locally only when this is 0.
     */
    private int mType = 0;
    /**
     * Set to true just before the login screen is started. onResume opens the comment editor if
     * the user is then logged in, and clears the flag on every resume so it fires at most once.
     */
    private boolean jump = false;

    /**
     * These three ids tag the quick-action items. requestCommentUp also uses them: ID_AGREE
     * selects the "up/" path and any other value selects "report/".
     */
    private static final int ID_REVIEW = 1;
    private static final int ID_AGREE = 2;
    private static final int ID_REPORT = 3;

    /**
     * Puts only id and type in the intent, so channel_id defaults to 0. IS_LOCAL_MESSAGE is absent
     * and reads as true, so finish() will not start MainActivity.
     */
    public static Intent getIntent(Context context, String type, String id) {
        Intent intent = new Intent(context, ExternalInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_externalinfo);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        channel_id = getIntent().getIntExtra("channel_id", 0);
        commentList = new ArrayList<CommentEntity>();
        // The adapter wraps the same commentList instance, so every change here must be followed
        // by notifyDataSetChanged.
        adapter = new ExternalInfoAdapter(this, commentList, type) {
            //评论更多按钮点击事件
            @Override
            public void loadMoreFromTop() {
                // Loads the page above the current one (type 4) without clearing the list.
                // requestComments then scrolls to just past the newly inserted section rows.
                requestComments(prev == null ? getNormalPrev() : prev, 4, false);
            }
        };
        mGestureDetector = new GestureDetector(this, this);
        mEditComment = (EditText) findViewById(R.id.news_detail_edit_comment);
        mEditComment.setOnFocusChangeListener(onFocusChangeListener);
        mEditComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_DOWN. It returns false so the EditText still handles the
                // touch itself and takes focus and the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // When the user is logged out, this opens login with jump_when_success set to
                    // false and sets jump, so onResume opens the editor after a successful login.
                    if (!CommonUtils.isLogin(context)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("jump_when_success", false);
                        jump = true;
                        context.startActivity(intent);
                    } else {
                        openCommentEdit();
                    }
                }
                return false;
            }
        });
        imm = (InputMethodManager) mEditComment.getContext().getSystemService(INPUT_METHOD_SERVICE);
        sendLayout = findViewById(R.id.news_detail_top_share_relative);
        setupViews();
        LogUtil.logDebug(tag, "EXSTRA_RELOCATE_COMMENT_ID:" + this.getIntent().getStringExtra(EXSTRA_RELOCATE_COMMENT_ID));
        // Relocate path: prev becomes the default comment URL plus comment_id, so the first
        // requestComments call, made from request(), fetches the page holding that comment. The
        // early return skips the KitKat measurer and the second request() call below.
        if (this.getIntent().hasExtra(EXSTRA_RELOCATE_COMMENT_ID)) {
            relocateId = this.getIntent().getStringExtra(EXSTRA_RELOCATE_COMMENT_ID);
            if (!TextUtils.isEmpty(relocateId)) {
                prev = getNormalPrev() + "&comment_id=" + relocateId;
                request();
                LogUtil.logDebug(tag, "EXSTRA_RELOCATE_COMMENT_ID:" + prev);
                return;
            }
        }
        // The input-method measurer is attached only on API 19 (KitKat); no other version gets
        // one.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            mMeasureInputMethod = new InputMethodMeasurer(this);
            mMeasureInputMethod.attach();
        }
        request();
    }

    private String getNormalPrev() {
        // Example: with type "article", id "42" and mType 0 this gives base +
        // "/articles/comments/42?sort=down"; a relocate id of "7" then adds "&comment_id=7".
        return ApiUrls.lotteryBaseUrl + "/" + type + "s/comments/" + id + "?sort=" + (mType == 0 ? "down" : "up");
    }

    private void setupViews() {
        mXListView = (PinnedSectionListView) findViewById(R.id.comment_listdata);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mXListView.setEmptyView(mEmptyView);
        mXListView.setXListViewListener(this);
        // The footer state codes passed to setPullLoadEnable here (2) are the same ones
        // requestComments sets (1, 2 and 5) after each page.
        mXListView.setPullLoadEnable(2);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(adapter);
        // List touches go to the gesture detector so a right swipe anywhere on the list can close
        // the screen.
        mXListView.setOnTouchListener(this);
        // The list's own pull-to-refresh is off; pulling down goes through the SwipeRefreshLayout,
        // which calls this activity's onRefresh.
        mXListView.setPullRefreshEnable(false);
        mXListView.setOnItemClickListener(new ItemClickListener());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ExternalInfoActivity.this.onRefresh();
            }
        });
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is allowed only while the first row is at the top, so a downward
                // drag in the middle of the list scrolls instead of reloading.
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.initTitleBar(null, R.drawable.return_btn_style, 0);
        mTitleView.setTitleViewListener(mTitleViewListener);
        // Finishes a reply or comment that was interrupted by the login screen, but only if the
        // login succeeded.
        if (jump) {
            if (CommonUtils.isLogin(this)) {
                openCommentEdit();
            }
        }
        jump = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending list refresh or load-more animations so they do not outlive the
        // activity.
        if (mXListView != null) {
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.clearAnimation();
        }
        if (mMeasureInputMethod != null) {
            mMeasureInputMethod.detach();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_send_comment: {
                // The text is trimmed, so input made only of spaces counts as empty, shows a toast
                // and sends nothing.
                String comment = mEditComment.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    CommonUtils.showToast(getApplicationContext(),
                            getResources().getString(R.string.unable_nocontent));
                    return;
                } else {
                    requestComment(comment);
                }

            }
            break;
            default:
                break;
        }
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    /**
     * Only moves focus and sets the hint; the hint is the "reply" string plus the target's
     * username plus the "discuss" string when a reply target with a username is set, and the
     * default hint otherwise.
     */
    private void openCommentEdit() {
        mEditComment.requestFocus();
        if (sendCommentEntity != null && sendCommentEntity.getUser() != null && !TextUtils.isEmpty(sendCommentEntity.getUser().getUsername())) {
            mEditComment.setHint(getResources().getString(R.string.reply) + sendCommentEntity.getUser().getUsername() + getResources().getString(R.string.discuss));
        } else {
            mEditComment.setHint(getString(R.string.hint_external_info));
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * 滑动关闭
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Closes the screen on a rightward fling. Example: moving 150 px right with 30 px
            // vertical drift at 500 px/s calls finish(); the same move with 90 px vertical drift
            // does not. The method always returns false, so the event is never consumed.
            if (e2 != null && e1 != null && e2.getX() - e1.getX() > FLING_MIN_VELOCITY
                    && velocityX > FLING_MIN_VELOCITY
                    && Math.abs(e2.getY() - e1.getY()) < 80) {
                finish();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // All the gesture callbacks here return false, so the list still receives touches for
        // scrolling and item clicks.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logDebug(tag, "onActivityResult" + data);
        // Accepts only result code 200 with a CommentEntity under "COMMENTS". The comment is
        // inserted only in sort mode 0, with no relocate id, and when the list already holds at
        // least one entry.
        if (resultCode == 200 && data != null) {
            CommentEntity comment = (CommentEntity) data.getSerializableExtra("COMMENTS");
            if (mType == 0 && TextUtils.isEmpty(relocateId)) {
                if (comment != null && commentList != null && !commentList.isEmpty()) {
                    // With only the first entry present, no section exists yet, so an "all
                    // comments (1)" header is added before the comment, and the list selects
                    // position 3.
                    if (commentList.size() == 1) {
                        commentList.add(new CommentEntity(3, getResources().getString(R.string.all_comments) + "(1)"));
                        commentList.add(comment);
                        adapter.notifyDataSetChanged();
                        // The selection is posted so it runs after the list has laid out the new
                        // data.
                        mXListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mXListView.setSelection(3);
                            }
                        });
                    } else {
                        int index = 0;
                        // Otherwise the method finds the first type 3 header, appends the comment
                        // at the end of the list and selects the position just after that header.
                        // For example, a header at index 4 selects 5. The method returns at once
                        // because continuing the for-each over the list it just changed would
                        // fail.
                        for (CommentEntity entity : commentList) {
                            if (entity.type == 3) {
                                commentList.add(comment);
                                adapter.notifyDataSetChanged();
                                final int position = index + 1;
                                mXListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mXListView.setSelection(position);
                                    }
                                });
                                return;
                            }
                            index++;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // MainActivity is started before closing only when IS_LOCAL_MESSAGE was explicitly set to
        // false; a missing extra counts as true.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    private DeprecatedTitleView.BaseTitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            finish();
        }

        @Override
        public void onTitleClicked() {

        }
    };

    private void requestCommentUp(int id, final int actionType) {
        // Example: actionType ID_AGREE with id 15 calls base + "/comments/up/15", and ID_REPORT
        // calls ".../comments/report/15".
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/comments/" + (actionType == ID_AGREE ? "up/" : "report/") + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.logError(tag, response);
                ErrorEntity error = null;
                try {
                    // The response is first read as an error object; a parse failure leaves error
                    // null and falls through to the success parse.
                    error = JSON.parseObject(response, ErrorEntity.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
                // A non-zero error code shows the server message, or the generic failure text, and
                // stops before any list change.
                if (error != null && error.getErrCode() != 0) {
                    String errorString = TextUtils.isEmpty(error.getMessage()) ? getString(R.string.comment_fail) : error.getMessage();
                    CommonUtils.showToast(context, errorString);
                    return;
                }
                CommentReturnEntity entity = null;
                try {
                    entity = JSON.parseObject(response, CommentReturnEntity.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    entity = null;
                }
                if (entity != null) {
                    if (actionType == ID_AGREE) {
                        // This local list is the adapter's list and hides the field of the same
                        // name. Every entry whose id matches the returned id gets the new up
                        // count.
                        List<CommentEntity> commentList = adapter.getCommentList();
                        for (int i = 0; i < commentList.size(); i++) {
                            if (commentList.get(i).getId() != null && commentList.get(i).getId().equals(entity.getId())) {
                                commentList.get(i).setUp(entity.getUp());
                            }
                        }
                        adapter.setCommentList(commentList);
                        CommonUtils.showToast(context, getResources().getString(R.string.commit_success));
                    } else if (actionType == ID_REPORT) {
                        CommonUtils.showToast(context, getResources().getString(R.string.commit_success));
                    }
                } else {
                    // A response that cannot be parsed shows the empty view only if the adapter
                    // has no rows at all.
                    if (adapter.getCount() < 1)
                        mEmptyView.onEmpty();
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(tag, error.getMessage());
                CommonUtils.showToast(getApplicationContext(), getResources().getString(R.string.comment_fail));
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(context));
        addRequest(request);
    }

    /**
     * Handles the quick actions for the item row at position 1. Its id is already an int, so it
     * goes to requestCommentUp unchanged.
     */
    class ModelActionListener implements QuickAction.OnActionItemClickListener {

        ExternalInfoModel model;

        public ModelActionListener(ExternalInfoModel model) {
            this.model = model;
        }

        @Override
        public void onItemClick(QuickAction quickAction, int pos, int actionId) {
            switch (actionId) {
                case ID_REVIEW:
                    // Replying to the item itself clears any earlier reply target, so the post
                    // carries no quote_id.
                    sendCommentEntity = null;
                    if (!CommonUtils.isLogin(context)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("jump_when_success", false);
                        jump = true;
                        context.startActivity(intent);
                    } else {
                        openCommentEdit();
                    }
                    break;
                case ID_AGREE:
                    requestCommentUp(model.getId(), ID_AGREE);
                    break;
                case ID_REPORT:
                    requestCommentUp(model.getId(), ID_REPORT);
                    break;
            }
        }
    }

    /**
     * Handles the quick actions for a comment row. Comment ids here must be decimal integer
     * strings, since Integer.parseInt throws on anything else.
     */
    class CommentActionListener implements QuickAction.OnActionItemClickListener {

        CommentEntity entity;

        public CommentActionListener(CommentEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onItemClick(QuickAction quickAction, int pos, int actionId) {
            switch (actionId) {
                case ID_REVIEW:
                    if (!CommonUtils.isLogin(context)) {
                        // The target is stored before login is opened, so after login
                        // openCommentEdit in onResume shows the reply hint for this comment.
                        sendCommentEntity = entity;
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("jump_when_success", false);
                        jump = true;
                        context.startActivity(intent);
                    } else {
                        sendCommentEntity = entity;
                        openCommentEdit();
                    }

                    break;
                case ID_AGREE:
                    requestCommentUp(Integer.parseInt(entity.getId()), ID_AGREE);
                    break;
                case ID_REPORT:
                    requestCommentUp(Integer.parseInt(entity.getId()), ID_REPORT);
                    break;
            }
        }
    }

    /**
     * item 的点击事件处理
     *
     * @param view
     * @param position
     */
    private void onItemClicked(View view, int position) {
        // The menu appears only for positions above 0 other than 2, and only when the entry before
        // that position is not a type 1 (recommended) header. Position 1 targets the item model;
        // any other position p targets adapter item p - 1, so tapping position 5 acts on item 4.
        if (reviewEntity == null && commentList.size() > 0 && position > 0
                && position != 2 && commentList.get(position - 1).getType() != 1) {
            LogUtil.logInfo("position", position + "...");
            QuickAction quickAction = new QuickAction(this, 0);
            ActionItem mItemReviewBtn = new ActionItem(ID_REVIEW, getResources().getString(R.string.reply), null);
            ActionItem mItemAgreeBtn = new ActionItem(ID_AGREE, getResources().getString(R.string.praise), null);
            ActionItem mItemReportBtn = new ActionItem(ID_REPORT, getResources().getString(R.string.report), null);
            quickAction.addActionItem(mItemReviewBtn);
            quickAction.addActionItem(mItemAgreeBtn);
            quickAction.addActionItem(mItemReportBtn);
            quickAction.setOnActionItemClickListener(position == 1 ? new ModelActionListener(extrenalInfoModel) : new CommentActionListener(adapter.getItem(position - 1)));
            quickAction.show(view);
            quickAction.setAnimStyle(4);

        }
        // These steps run on every tap, whether or not the menu was shown: focus moves to the
        // list, the review entity is cleared and the keyboard is hidden.
        mXListView.setFocusable(true);
        mXListView.setFocusableInTouchMode(true);
        mXListView.requestFocus();
        reviewEntity = null;
        imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
    }

    private void request() {
        // GETs base + "/" + type + "/" + id + "/" + channel_id. A null model or any error shows a
        // toast and closes the screen, so the comment list is never shown without its item.
        addRequest(new GsonRequest<ExternalInfoModel>(ApiUrls.lotteryBaseUrl + "/" + type + "/" + id + "/" + channel_id,
                ExternalInfoModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<ExternalInfoModel>() {
                    @Override
                    public void onResponse(ExternalInfoModel model) {
                        if (model != null) {
                            extrenalInfoModel = model;
                            adapter.setModel(model);
                            adapter.notifyDataSetChanged();
                            if (!TextUtils.isEmpty(relocateId)) {
                                // The relocate load clears the list (remove true) and uses type 2,
                                // so the response handler searches the new page for relocateId and
                                // scrolls to it.
                                requestComments(prev, relocateId, 2, true);
                            } else {
                                mXListView.refresh(ExternalInfoActivity.this);
                            }
                        } else {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_info_failed));
                            ExternalInfoActivity.this.finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.request_info_failed));
                        ExternalInfoActivity.this.finish();
                    }
                }));
    }

    @Override
    public void onRefresh() {
        // Resets the footer state and records the refresh time before the id check, so these steps
        // happen even when the screen then closes.
        mXListView.setPullLoadEnable(2);
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        if (TextUtils.isEmpty(id)) {
            CommonUtils.showToast(this, getResources().getString(R.string.unkonwnerror));
            finish();
            return;
        } else {
            // The list is cleared only when no prev URL is known. If a prev URL exists, it is
            // reused so the same page is reloaded in place.
            boolean getHot = TextUtils.isEmpty(prev);
            requestComments(prev == null ? getNormalPrev() : prev, 1, getHot);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more uses type 0 and never clears, so the next page is appended as is. Without a
        // next URL the call does nothing.
        if (!TextUtils.isEmpty(next)) {
            requestComments(next, 0, false);
        }
    }

    private void requestComments(String url, int type, boolean refresh) {
        // Delegates with no relocate id, so type 2 searching never happens through this overload.
        this.requestComments(url, null, type, refresh);
    }


    /**
     * @param url
     * @param type 0加载更多 1刷新 2定位到指定评论 4从顶部加载更多
     */
    private void requestComments(String url, final String relocate_comment_id, final int type, final boolean remove) {
        GsonRequest<CommentListEntity> req = new GsonRequest<CommentListEntity>(url, CommentListEntity.class,
                CommonUtils.getRequestHeaders(ExternalInfoActivity.this),
                new Response.Listener<CommentListEntity>() {
                    @Override
                    public void onResponse(CommentListEntity comments) {
                        if (comments != null) {
                            // After clear(), the rebuilt section is inserted further down only if
                            // adapter.setModel has left the list non-empty again.
                            if (remove) {
                                commentList.clear();
                                adapter.setModel(extrenalInfoModel);
                            }
                            // 下拉加载
                            prev = comments.prev;
                            // 上拉加载
                            next = comments.next;

                            // relocateIndex is an index into listModel, the new section, not into
                            // commentList; -1 means no scroll.
                            int relocateIndex = -1;
                            // Every type except 0 rebuilds the whole section: an optional
                            // recommended block, then an "all comments (total)" header, an
                            // optional load-from-top row and the sorted page.
                            if (type != 0) {
                                List<CommentEntity> listModel = new ArrayList<CommentEntity>();
                                if (comments.getRecommends() != null && comments.getRecommends().size() > 0) {
                                    if (recommendList != null) {
                                        recommendList.clear();
                                    }
                                    recommendList = new ArrayList<CommentEntity>();
                                    recommendList.add(new CommentEntity(1, getResources().getString(R.string.wonderful_comments) + "(" + comments.getRecommends().size() + ")"));
                                    for (CommentEntity entity : comments.getRecommends()) {
                                        entity.setCommentType(2);
                                        recommendList.add(entity);
                                    }
                                    listModel.addAll(recommendList);
                                }
                                if (comments.getComments() != null && !comments.getComments().isEmpty()) {
                                    listModel.add(new CommentEntity(3, getResources().getString(R.string.all_comments) + "(" + comments.getTotal() + ")"));
                                    //判断有无下拉加载更多按钮
                                    if (!TextUtils.isEmpty(prev)) {
                                        listModel.add(new CommentEntity(4, ""));
                                        mXListView.setPullRefreshEnable(false);
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                    swipeRefreshLayout.setRefreshing(false);
                                    mXListView.stopRefresh();
                                    // Rows from this index onward are real comments. Example: a
                                    // recommended header, 2 recommends, the all-comments header
                                    // and the load-from-top row put comments from index 5.
                                    int commentsStart = listModel.size();

                                    // Sorts the page in ascending order by comparing created_at
                                    // strings. This is chronological only if all timestamps share
                                    // one fixed-width format. A pair where either side is empty
                                    // counts as equal.
                                    Collections.sort(comments.getComments(), new Comparator<CommentEntity>() {
                                        @Override
                                        public int compare(CommentEntity lhs, CommentEntity rhs) {
                                            int result = compareByTime(lhs, rhs);
                                            return result;
                                        }


                                        private int compareByTime(CommentEntity lhs, CommentEntity rhs) {
                                            int result = 0;
                                            if (TextUtils.isEmpty(lhs.getCreated_at()) || TextUtils.isEmpty(rhs.getCreated_at())) {
                                                return result;
                                            }
                                            result = lhs.getCreated_at().compareTo(rhs.getCreated_at());
                                            return result;
                                        }
                                    });

                                    listModel.addAll(comments.getComments());

                                    // Type 2 searches only the comment rows for the first id equal
                                    // to the relocate id; no match leaves relocateIndex at -1.
                                    if (type == 2 && !TextUtils.isEmpty(relocate_comment_id)) {
                                        for (int i = commentsStart; i < listModel.size(); i++) {
                                            if (relocate_comment_id.equals(listModel.get(i).getId())) {
                                                relocateIndex = i;
                                                LogUtil.logDebug(tag, "relocate:" + relocateIndex);
                                                break;
                                            }
                                        }
                                    } else if (type == 4) {
                                        relocateIndex = listModel.size();
                                    }
                                }
                                // Removes every row except types 0 and 5 before inserting, so
                                // repeated refreshes do not duplicate headers or comments.
                                Iterator<CommentEntity> iterator = commentList.iterator();
                                while (iterator.hasNext()) {
                                    CommentEntity entity = iterator.next();
                                    if (entity.type != 0 && entity.type != 5) {
                                        iterator.remove();
                                    }
                                }
                                if (!commentList.isEmpty()) {
                                    // The new section always goes in after the first entry; if the
                                    // list is empty nothing is inserted.
                                    commentList.addAll(1, listModel);
                                }
                                mXListView.stopRefresh();
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                // Load-more pages are appended at the end with no header row and
                                // no sorting.
                                commentList.addAll(comments.getComments());
                                mXListView.stopLoadMore();
                            }
                            // Footer state: a next URL with a non-empty page gives 1, a next URL
                            // with an empty page gives 5, and no next URL gives 2.
                            if (!TextUtils.isEmpty(next)) {
                                if (comments.getComments() != null && !comments.getComments().isEmpty()) {
                                    mXListView.setPullLoadEnable(1);
                                } else {
                                    mXListView.setPullLoadEnable(5);
                                }
                            } else {
                                mXListView.setPullLoadEnable(2);
                            }
                            adapter.notifyDataSetChanged();
                            if (relocateIndex != -1) {
                                final int target = relocateIndex;
                                // The scroll is posted so it runs after layout. It adds the list's
                                // header view count and leaves 50 dp above the target row.
                                mXListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (context != null) {
                                            mXListView.setSelectionFromTop(target + mXListView.getHeaderViewsCount(), CommonUtils.dip2px(context, 50));
                                        }
                                    }
                                });

                            }
                            // 调试是否请求到数据.
                            LogUtil.logError(tag, "prev:" + prev + "      next:" + next);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the indicator that matches the request type is stopped; the list
                // and the paging URLs keep their current values.
                if (type != 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    mXListView.stopRefresh();
                } else {
                    mXListView.stopLoadMore();
                }
                LogUtil.logDebug("ExtrenalInfoActivity", VolleyErrorHelper.getMessage(error, context));
            }
        });
        // Caching is off so each page, including a reloaded prev page, is fetched from the server.
        req.setShouldCache(false);
        addRequest(req);
    }


    /**
     * 发表评论
     *
     * @param content 评论内容
     */
    private void requestComment(final String content) {
        // 新评论请求
        StringRequest commentRequest = new StringRequest(Request.Method.POST,
                ApiUrls.lotteryBaseUrl + "/" + type + "s/create_comment/" + id,
                new Response.Listener<String>() {
                    // POSTs to base + "/" + type + "s/create_comment/" + id. The progress dialog
                    // is cancelled first in both listeners, so it never stays on screen.
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        CommentEntity entity = null;
                        boolean isEmpty = TextUtils.isEmpty(response);
                        try {
                            // An empty response returns without a toast, and the earlier steps
                            // already dismissed the dialog.
                            if (isEmpty)
                                return;
                            entity = JSON.parseObject(response, CommentEntity.class);
                            ErrorEntity errorCheck = JSON.parseObject(response, ErrorEntity.class);
                            // The post counts as a success only when the body parses as a comment
                            // and carries no error message. Anything else, including a parse
                            // exception, falls through to the error toast below.
                            if (entity != null && (errorCheck == null || TextUtils.isEmpty(errorCheck.getMessage()))) {
                                mEditComment.setText("");
                                // Inserts the new comment locally with the same rules as
                                // onActivityResult: sort mode 0, no relocate id and a non-empty
                                // list.
                                if (mType == 0 && TextUtils.isEmpty(relocateId)) {
                                    if (entity != null && commentList != null && !commentList.isEmpty()) {
                                        if (commentList.size() == 1) {
                                            commentList.add(new CommentEntity(3, getResources().getString(R.string.all_comments) + "(1)"));
                                            commentList.add(entity);
                                            adapter.notifyDataSetChanged();
                                            mXListView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mXListView.setSelection(3);
                                                }
                                            });
                                        } else {
                                            int index = 0;
                                            for (CommentEntity entity1 : commentList) {
                                                if (entity1.type == 3) {
                                                    commentList.add(entity);
                                                    adapter.notifyDataSetChanged();
                                                    final int position = index + 1;
                                                    mXListView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mXListView.setSelection(position);
                                                        }
                                                    });
                                                    return;
                                                }
                                                index++;
                                            }
                                        }
                                    }
                                }
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ErrorEntity error = null;
                        String errorInfo = null;
                        try {
                            error = JSON.parseObject(response, ErrorEntity.class);
                            // The server's message is shown if present; otherwise the generic
                            // comment-failure text is used.
                            if (error != null)
                                errorInfo = error.getMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = null;
                        }

                        if (TextUtils.isEmpty(errorInfo))
                            errorInfo = getResources().getString(R.string.comment_fail);
                        CommonUtils.showToast(getApplicationContext(), errorInfo);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }

                        CommonUtils.showToast(getApplicationContext(),
                                getResources().getString(R.string.comment_fail));
                    }
                });
        commentRequest.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        commentRequest.setShouldCache(false);

        // The map's initializer runs here, so it reads sendCommentEntity at send time. quote_id is
        // included only when replying, while content and id are always sent.
        commentRequest.setParams(new HashMap<String, String>() {
            {
                put("content", content);
                if (sendCommentEntity != null) {
                    put("quote_id", sendCommentEntity.getId());
                }
                put("id", id);
            }
        });
        addRequest(commentRequest);
        // One dialog is created on first use and reused, and it is shown after the request is
        // queued.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Forwards every list tap, header rows included, to onItemClicked, which decides
            // whether to show the menu.
            onItemClicked(view, position);

        }
    }

}
