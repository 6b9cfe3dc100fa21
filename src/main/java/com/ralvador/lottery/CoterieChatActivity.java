/*
 * Runs the group chat screen for one coterie, whose id, name and follow flag come in through the
 * launch intent. onCreate builds the views and calls request(), which loads the room state.
 * dealChat and openChat then create a ChatConversationHelper that reports back through
 * clientCallback. After onInitSuccess, sending is enabled or disabled from that state, and
 * onRefresh/onQuery prepend older history to the shared data list that the ChatAdapter draws. Own
 * messages are appended before they go out and are later marked by onSendCallback. Incoming
 * messages arrive as EventBus events and are appended, with an unread counter shown when the list
 * is not at the bottom. Swipe gestures and the expression panel are handled on the side.
 */
package com.ralvador.lottery;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.StringRequest;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.ralvador.lottery.chat.ChatConversationHelper;
import com.ralvador.lottery.chat.ChatListener;
import com.ralvador.lottery.adapter.ChatAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.FollowEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.ChatRoomStateModel;
import com.ralvador.lottery.model.EmojiModel;
import com.ralvador.lottery.model.MessageModel;
import com.ralvador.lottery.util.AnimationUtil;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XLoadingHeadListView;
import com.ralvador.lottery.view.expression.ExpressionSelectView;
import com.ralvador.lottery.view.expression.SoftKeyBoardListener;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 群聊
 */
@Router
public class CoterieChatActivity extends BaseActivity implements View.OnClickListener, XLoadingHeadListView.OnXListViewListener, ExpressionSelectView.OnExpressionClickListener {

    /**
     * Log tag passed to LogUtil for the debug and error lines written by the request callbacks and
     * event handlers.
     */
    private static final String tag="CoterieChatActivity";

    /**
     * 数据
     */
    private ArrayList<MessageModel> data = new ArrayList<>();
    /**
     * View references filled by findViewById in onCreate; they are only set when the coterie id is
     * non-zero.
     */
    Button mSend;
    EditText mEditText;
    RecyclerView mListview;
    EmptyView mEmptyView;
    RelativeLayout sendLayout;
    Button loginBtn;
    View mContainer;
    ImageView expression;
    ExpressionSelectView mEvExpression;
    LinearLayout layout;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView unreadTextView;

    /**
     * Timestamps of incoming messages that arrived while the last row was not fully visible; its
     * size is the number shown in unreadTextView. Duplicates are kept, so two messages with equal
     * timestamps count twice.
     */
    private List<Long> unReadMessageTimestamps = new ArrayList<>();

    /**
     * Used by the scroll listeners and the PendingMessage handler to find which rows are visible.
     */
    private LinearLayoutManager layoutManager;
    private ChatAdapter adapter;

    /**
     * Timestamp of the last time-separator row added while prepending history; each history
     * message is compared with it through CommonUtils.shouldShowTime, and it only moves when a
     * separator is actually added.
     */
    private long earliestTimeStamp;
    /**
     * Same role as earliestTimeStamp but for rows appended by addData, which covers both sent and
     * received live messages.
     */
    private long latestTimeStamp;

    /**
     * Set when the list settles with its last row visible, so that onLoadMore is started from the
     * scroll listener only while it is false.
     */
    private boolean isLoading = false;
    /**
     * Read from CommonUtils.getUserInfo in openChat and null before that; a null user keeps
     * sending disabled and makes every live message count as someone else's.
     */
    private UserEntity user;

    /**
     * Created in openChat once the room state is known; onRefresh checks it for null because the
     * first history request in onCreate runs before it exists.
     */
    private ChatConversationHelper conversationHelper;
    /**
     * Room state from request(). Some handlers check it for null (onClick, GroupHolder, GroupRef),
     * while sendMessage, addData and OnExpressionClick assume it is already set.
     */
    private ChatRoomStateModel chatStateModel;

    /**
     * Follow state shown on the title's right button; flipped by requestFollow and overwritten by
     * requestChatInfo.
     */
    private boolean followed;
    /**
     * May be empty from the intent, in which case onResume asks requestChatInfo to fill it and
     * updateTitle falls back to the default title.
     */
    private String coterieName;
    private int coterieId;

    /**
     * Raw touch-down position plus the swipe limits, used by dispatchTouchEvent to turn horizontal
     * swipes into finishing the screen.
     */
    private float downX,downY;
    private int mOutLimitX, mOutLimitY;
    /**
     * True when the gesture began inside the expression panel, so paging that panel is not taken
     * as a swipe-out.
     */
    private boolean isTouchHeader;
    /**
     * Lets a left swipe consume at most one move event per gesture; it is reset on every
     * ACTION_DOWN.
     */
    private boolean canRightTrigger;
    /**
     * Only stored from TournamentDetailActivity.PageChangedEvent and logged.
     */
    private int tournamentPosition;
    /**
     * Filled by onMemberNumber, then raised or lowered by GroupState events and kept at zero or
     * above.
     */
    private int memberCount;

    /**外部启动*/
    public static Intent getIntent(Context context, String coterieName, int coterieId, boolean followed){
        // Packs the three extras that onCreate reads back; a coterieId of 0 makes the activity
        // show a parameter error and finish at once.
        Intent intent = new Intent(context, CoterieChatActivity.class);
        intent.putExtra("coterieId", coterieId);
        intent.putExtra("coterieName", coterieName);
        intent.putExtra("followed", followed);
        return intent;
    }

    /**
     * Scrolls to adapter.getItemCount(), one past the last row, so the list lands on the newest
     * message, then clears the whole unread list rather than one entry.
     */
    private View.OnClickListener onUnreadMsgCountClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListview.smoothScrollToPosition(adapter.getItemCount());
            hideUnreadMessageCount();
        }
    };

    /**
     * Opens login only when input is disabled and the stored user is not valid;
     * "jump_when_success" false is passed so the login screen can tell it was opened from here.
     */
    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!mEditText.isEnabled() && !CommonUtils.isUserValid(user)){
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("jump_when_success", false);
                startActivity(intent);
            }
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A null event comes from the soft keyboard's send action, while a hardware key gives
            // both a down and an up event; accepting only ACTION_UP sends once per key press.
            if(actionId == EditorInfo.IME_ACTION_SEND && (event == null || event.getAction() == KeyEvent.ACTION_UP)) {
                // The network is checked before emptiness, so offline users see the connection
                // toast even when the box is empty; the box is cleared only when a message is
                // actually sent.
                String text = CommonUtils.filterText(mEditText.getText().toString());
                if (!CommonUtils.isNetworkAvailable(context)) {
                    CommonUtils.showToast(context, getString(R.string.communicating_failed));
                }else if (TextUtils.isEmpty(text)){
                    CommonUtils.showToast(context, getString(R.string.chat_send_message_empty));
                } else {
                    mEditText.setText("");
                    sendMessage(text, false);
                }
                // Returning true consumes the send action, so the IME does not also run its
                // default handling.
                return true;
            }
            return false;
        }
    };

    /**
     * Button counterpart of the editor send action, with the same order of checks: network, then
     * filtered text, then clear the box and send as plain text.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!CommonUtils.isNetworkAvailable(context)){
                CommonUtils.showToast(context, getString(R.string.communicating_failed));
            }else {
                String text = CommonUtils.filterText(mEditText.getText().toString());
                if (TextUtils.isEmpty(text)){
                    CommonUtils.showToast(context, getString(R.string.chat_send_message_empty));
                }else {
                    mEditText.setText("");
                    sendMessage(text, false);
                }
            }
        }
    };

    private float listEventX;
    private float listEventY;
    /**
     * Detects a tap on the message list, meaning a press and release less than 10 raw pixels apart
     * on both axes, so that scrolls and drags are not treated as taps.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                listEventX = motionEvent.getRawX();
                listEventY = motionEvent.getRawY();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (!mListview.isFocused() && Math.abs(listEventX - motionEvent.getRawX()) < 10 && Math.abs(listEventY - motionEvent.getRawY()) < 10) {
                    // Moving focus to the list takes it from the edit text, whose
                    // onFocusChangeListener then hides the soft keyboard; the expression panel is
                    // closed as well.
                    mListview.requestFocus();
                    if (mEvExpression.getVisibility() == View.VISIBLE) {
                        mEvExpression.setVisibility(View.GONE);
                        expression.setImageResource(R.drawable.icon_expression);
                    }
                }
            }
            // Returns false so the RecyclerView still gets the event and scrolling keeps working.
            return false;
        }
    };

    private View.OnTouchListener onEditTextTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the input while the expression panel is open collapses the panel and
            // restores the expression icon; returning false lets the edit text still place the
            // cursor and raise the keyboard.
            if (mEvExpression.getVisibility() == View.VISIBLE) {
                hideExpression(null);
                mEvExpression.setVisibility(View.GONE);
                expression.setImageResource(R.drawable.icon_expression);
            }
            return false;
        }
    };

    private View.OnClickListener onChatRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retry handler attached to the empty view after a failure; it shows the loading state
            // again and repeats the room-state request.
            mEmptyView.onLoading();
            request();
        }
    };

    /**
     * Receives the ChatConversationHelper's results on the client's init, history queries, sends,
     * connection changes and member count, and drives the screen from them.
     */
    private ChatListener clientCallback = new ChatListener() {
        @Override
        public void onInitSuccess() {
            MobclickAgent.onEvent(getApplicationContext(), "chat_load_out_server_success");
            // Picks the hint: if the room is closed, the server message or chat_disable_now; if
            // open but speech is denied to a known user, chat_rejected; otherwise the normal edit
            // hint. A null user with speech false gets the normal hint, but sending stays disabled
            // below.
            mEditText.setHint(!chatStateModel.state ? (!TextUtils.isEmpty(chatStateModel.message) ? chatStateModel.message : getString(R.string.chat_disable_now)) : (!chatStateModel.speech && user!=null) ? getString(R.string.chat_rejected) : getString(R.string.chat_edit_hint));
            // Sending needs all three: a user, an open room and speech permission.
            if (user == null || !chatStateModel.state || !chatStateModel.speech){
                setSendEnable(false);
            }else {
                setSendEnable(true);
            }
            // History is loaded here only when nothing is shown yet, so a later init of the same
            // screen does not prepend the newest messages a second time.
            if (data.isEmpty()) onRefresh();
            conversationHelper.queryMemberCount();
        }

        @Override
        public void onInitFailed() {
            MobclickAgent.onEvent(getApplicationContext(), "chat_load_in_server_failed");
            mEmptyView.onFailed(getString(R.string.chat_load_failed));
            mEmptyView.setOnClickListener(onChatRefreshClickListener);
        }

        @Override
        public void onQuery(final List<AVIMMessage> messages,  AVIMException e) {
            // Stops the pull-to-refresh spinner on every outcome, success or failure.
            swipeRefreshLayout.setRefreshing(false);
            if (e != null){
                e.printStackTrace();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.chat_get_history_failed));
            } else {
                // The empty view is hidden once a query succeeds, even if it returned no messages.
                mEmptyView.show(false);
                if (messages == null || messages.isEmpty()){
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.chat_no_more_message));
                } else {
                    // Builds the batch in the order the query returned it. Before a message, a
                    // type-2 time row is added when shouldShowTime accepts the gap from
                    // earliestTimeStamp. Each message becomes type 0 when its userName equals the
                    // valid user's name exactly, otherwise type 1. Null entries are skipped.
                    final ArrayList<MessageModel> models = new ArrayList<>();
                    for (int i=0;i<messages.size();i++){
                        if (messages.get(i)!=null){
                            AVIMMessage message = messages.get(i);
                            if (CommonUtils.shouldShowTime(earliestTimeStamp, message.getTimestamp())){
                                models.add(new MessageModel(message.getTimestamp(), 2, CommonUtils.getUserAvatar(getApplicationContext())));
                                earliestTimeStamp = message.getTimestamp();
                            }
                            MessageModel model = MessageModel.parse(message);
                            model.setType((CommonUtils.isUserValid(user) && user.getUsername().equals(model.userName)) ? 0 : 1);
                            models.add(model);
                        }
                    }
                    // Prepending at index 0 keeps older history above what is already shown; for
                    // example, with 5 rows loaded and a batch of 3, the old first row moves to
                    // position 3.
                    data.addAll(0, models);
                    adapter.notifyDataSetChanged();
                    mListview.post(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolling to models.size() puts the row that was on top before the
                            // load back in view, so the reader keeps their place instead of
                            // jumping to the oldest message.
                            mListview.scrollToPosition(models.size());
                            hideUnreadMessageCount();
                        }
                    });
                }
            }
        }

        @Override
        public void onSendSuccess(AVIMMessage message) {
            // Both send outcomes go through onSendCallback, which finds the local row and sets its
            // status.
            onSendCallback(message, true);
        }

        @Override
        public void onSendFailed(AVIMMessage message) {
            onSendCallback(message, false);
        }

        @Override
        public void onConnectionPaused(AVIMClient avimClient) {
            // The paused-connection toast is shown only when the device really has no network.
            if (!CommonUtils.isNetworkAvailable(getApplicationContext()))
                CommonUtils.showToast(getApplicationContext(), getString(R.string.chat_unconnected));
        }

        @Override
        public void onConnectionResume(AVIMClient avimClient) {
            // Once the connection resumes, any failure or loading overlay still shown is removed.
            if (mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        }

        @Override
        public void onMemberNumber(int member) {
            // The count is ignored once onDestroy has nulled mTitleView, since updateTitle writes
            // to it.
            if (mTitleView!=null) {
                memberCount = member;
                updateTitle();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // coterieId stays 0 when the extra is missing, and that sends the activity down the error
        // path below.
        if (getIntent()!=null&&getIntent().hasExtra("coterieId")) coterieId = getIntent().getIntExtra("coterieId", 0);
        coterieName = getIntent().getStringExtra("coterieName");
        followed = getIntent().getBooleanExtra("followed", false);
        // With a zero id the activity still calls super.onCreate, which Android requires, then
        // finishes without building views or registering with EventBus.
        if (coterieId == 0){
            super.onCreate(savedInstanceState);
            CommonUtils.showToast(this, getString(R.string.parameter_error));
            finish();
        }
        else {
            // Registration is paired with the unregister in onDestroy; the onEventMainThread
            // methods below only receive events while registered.
            EventBus.getDefault().register(this);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_coterie_chat);
            mSend = (Button) findViewById(R.id.send);
            unreadTextView = (TextView) findViewById(R.id.unread_msg_count);
            layout = (LinearLayout) findViewById(R.id.layout);
            mEditText = (EditText) findViewById(R.id.edittext);
            mListview = (RecyclerView) findViewById(R.id.listview);
            mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
            loginBtn = (Button) findViewById(R.id.login_btn);
            mContainer = findViewById(R.id.container);
            expression = (ImageView) findViewById(R.id.expression);
            mEvExpression = (ExpressionSelectView) findViewById(R.id.expression_view);
            sendLayout = (RelativeLayout) findViewById(R.id.send_layout);
            CommonUtils.setTranslucentStatus(this);
            mEvExpression.setOnExpressionClickListener(this);
            expression.setOnClickListener(this);
            mEditText.setOnClickListener(this);
            initExpression();
            mEditText.setOnFocusChangeListener(onFocusChangeListener);
            mEditText.setOnEditorActionListener(onEditorActionListener);
            mEditText.setOnTouchListener(onEditTextTouchListener);
            loginBtn.setOnClickListener(onLoginClickListener);
            // Input starts disabled and the login button visible until onInitSuccess decides, so
            // nothing can be sent before a conversation exists.
            setSendEnable(false);
            // The adapter subclass sends report taps to requestReport, and onRefreshUnread removes
            // one timestamp from the unread list when that row becomes visible.
            adapter = new ChatAdapter(context, data, ChatAdapter.TYPE_COTERIE){
                @Override
                public void report(final MessageModel model) {
                    requestReport(model);
                }

                @Override
                public void onRefreshUnread(long timestamp) {
                    updateUnreadMessageCount(false, timestamp);
                }
            };
            mListview.setOnTouchListener(onTouchListener);
            mSend.setOnClickListener(onClickListener);
            unreadTextView.setOnClickListener(onUnreadMsgCountClicked);
            mEmptyView.setEmptyBackground(R.drawable.coterie_chat_bg);
            mEmptyView.setBackgroundResource(R.drawable.coterie_chat_bg);
            // Starts the room-state request, which leads through dealChat and openChat to the chat
            // client.
            request();
            mEmptyView.onLoading();
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mListview.setLayoutManager(layoutManager);
            mListview.setAdapter(adapter);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            // Pull-to-refresh loads the page of history older than the first row.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    CoterieChatActivity.this.onRefresh();
                    swipeRefreshLayout.setRefreshing(true);
                }
            });

            mListview.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops with the last row visible and no load running,
                    // onLoadMore is started once. Otherwise pull-to-refresh is allowed only when
                    // the first row is fully visible and the list's on-screen top has not moved
                    // above the reference rect; every other path falls through and disables it.
                    if (!isLoading && adapter.getItemCount()  == layoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isLoading = true;
                        onLoadMore();
                    } else {
                        // 顶部不能加载，禁用下拉刷新
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            Rect rect = new Rect();
                            mListview.getGlobalVisibleRect(rect);

                            // A missing reference rect, or one whose top is still 0, is replaced
                            // by the current rect, and that first sighting enables refresh.
                            if (mRect== null ||mRect.top == 0) {
                                mRect = rect;
                                swipeRefreshLayout.setEnabled(true);
                                return ;
                            }

                            if (mRect.top <= rect.top) {
                                swipeRefreshLayout.setEnabled(true);
                                return ;
                            }
                        }
                    }
                    swipeRefreshLayout.setEnabled(false);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Applies the same top-of-list test on every scroll step, so that
                    // pull-to-refresh turns off as soon as the first row leaves full view.
                    super.onScrolled(recyclerView, dx, dy);
                    // 顶部不能加载，禁用下拉刷新
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        Rect rect = new Rect();
                        mListview.getGlobalVisibleRect(rect);

                        if (mRect== null ||mRect.top == 0) {
                            mRect = rect;
                            swipeRefreshLayout.setEnabled(true);
                            return ;
                        }

                        if (mRect.top <= rect.top) {
                            swipeRefreshLayout.setEnabled(true);
                            return ;
                        }
                    }
                    swipeRefreshLayout.setEnabled(false);
                }
            });
            // Runs before conversationHelper exists, so at this point it only stops the spinner;
            // the real first load comes from onInitSuccess.
            onRefresh();
            // After one second the list's on-screen rect is saved into mRect as the reference top
            // used by the scroll listeners, once the layout and status bar have settled.
            mListview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListview.getGlobalVisibleRect(mRect);
                }
            }, 1000);

            // Swipe limits come from the screen width: on a 1080-pixel screen a swipe must travel
            // more than 360 pixels sideways and stay within 270 pixels vertically.
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            mOutLimitX = screenWidth/3;
            mOutLimitY = screenWidth/4;

            // Tracks whether the soft keyboard is up, so that the expression button can wait for
            // it to close before opening the panel.
            softKeyBoardListener = new SoftKeyBoardListener(this);
            softKeyBoardListener.setListener(onSoftKeyBoardChangeListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and listener are set again on every resume. The right button follows or
        // unfollows the group when the user is logged in, and otherwise opens login.
        mTitleView.setTitle(getString(R.string.title_coterie_chat));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
                if (CommonUtils.isLogin(getApplicationContext())) {
                    requestFollow();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("jump_when_success", false);
                    startActivity(intent);
                }
            }
        });
        mTitleView.setFollowRightButton(followed);
        // Group info is requested only when the intent carried no name; its response also
        // refreshes the follow button.
        if (TextUtils.isEmpty(coterieName)) {
            requestChatInfo();
        }
    }

    private void updateTitle() {
        // With no known member count, only the name (or the default title) is shown; otherwise the
        // count string becomes the second title argument.
        if (memberCount == 0) {
            mTitleView.setTitle(TextUtils.isEmpty(coterieName) ? getString(R.string.title_coterie_chat) : coterieName);
        } else mTitleView.setTitle(TextUtils.isEmpty(coterieName) ? getString(R.string.title_coterie_chat) : coterieName,getString(R.string.chat_members_count, memberCount));
    }

    @Override
    // 解除观察者  
    public void onDestroy() {
        // Stops EventBus delivery, closes the chat client, and clears the room id that openChat
        // placed in AppConfig.accessToken.
        EventBus.getDefault().unregister(this);
        if (conversationHelper!=null) conversationHelper.closeClient();
        // Nulling the title view makes onMemberNumber ignore any late callback.
        mTitleView = null;
        AppConfig.accessToken = null;
        if (swipeRefreshLayout!=null)swipeRefreshLayout.clearAnimation();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (conversationHelper == null){
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // Asks for messages strictly older than the first row by subtracting 1 from its
            // timestamp, so that row is not fetched again; for example, a first row at 1000
            // queries from 999. With an empty list it starts just before now.
            long fetchFrom = data.isEmpty() ? System.currentTimeMillis() - 1 : data.get(0).timestamp - 1;
            conversationHelper.queryHistory(fetchFrom);
        }
    }

    @Override
    public void finish()
    {
        // Unless the launch intent set IS_LOCAL_MESSAGE to false, no MainActivity is started; the
        // default of true covers normal launches.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true))
            startActivity(new Intent(this, MainActivity.class));
        // Hides the keyboard before the window goes and plays the slide-right exit animation
        // instead of the default one.
        CommonUtils.hideKeyboard(this, mEmptyView);
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    /**
     * 加载更学内容
     */
    public void onLoadMore()
    {

    }

    /**
     * 设置发送群消息是否可用
     * @param enable
     */
    private void setSendEnable(boolean enable){
        // The login button is shown exactly when input is disabled, covering both logged-out users
        // and rooms where speech is denied.
        loginBtn.setVisibility(enable ? View.GONE : View.VISIBLE);
        mEditText.setEnabled(enable);
        mSend.setEnabled(enable);
    }

    /**
     * 请求聊天室状态
     */
    private void request() {
        // The retry click is removed while a request is in flight, so a tap cannot start a second
        // request; failure paths attach it again.
        mEmptyView.setOnClickListener(null);
        GsonRequest request= new GsonRequest<>(ApiUrls.lotteryBaseUrl + "/chatroom/state/" + coterieId + "?type=group", ChatRoomStateModel.class,CommonUtils.getRequestHeaders(context), new Response.Listener<ChatRoomStateModel>() {
            @Override
            public void onResponse(ChatRoomStateModel model) {
               if (model != null) {
                   chatStateModel = model;

                   // If the room id is set and no room list came back, the state is used as is. If
                   // a room list is present, the first entry is merged in through fill before use.
                   // Otherwise the server message, if any, is shown as a failure, with no retry
                   // handler in that case.
                   if (!TextUtils.isEmpty(chatStateModel.chatroom_id) && (chatStateModel.rooms == null || chatStateModel.rooms.list == null || chatStateModel.rooms.list.isEmpty())) {
                       dealChat(chatStateModel);
                   } else if (chatStateModel.rooms != null && chatStateModel.rooms.list != null && !chatStateModel.rooms.list.isEmpty()) {
                       chatStateModel.fill(chatStateModel.rooms.list.get(0));
                       dealChat(chatStateModel);
                   } else if (model!=null && !TextUtils.isEmpty(model.message)) {
                       mEmptyView.onFailed(model.message);
                   } else {
                       mEmptyView.onFailed(getString(R.string.chat_load_failed));
                       mEmptyView.setOnClickListener(onChatRefreshClickListener);
                       MobclickAgent.onEvent(getApplicationContext(), "chat_load_failed_for_server");
                   }
               } else if (model!=null && !TextUtils.isEmpty(model.message)) {
                   mEmptyView.onFailed(model.message);
               } else {
                   mEmptyView.onFailed(getString(R.string.chat_load_failed));
                   mEmptyView.setOnClickListener(onChatRefreshClickListener);
                   MobclickAgent.onEvent(getApplicationContext(), "chat_load_failed_for_server");
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyView.onFailed(getString(R.string.chat_load_failed));
                mEmptyView.setOnClickListener(onChatRefreshClickListener);
            }
        });
        // Caching is off so every attempt reads the current room state.
        request.setShouldCache(false);
        addRequest(request);
    }

    private void requestFollow() {
        // The endpoint follows the current state: follow_group when not followed, unfollow_group
        // when followed.
        String url = ApiUrls.lotteryBaseUrl + "/users/" + (!followed ? "follow_group/" : "unfollow_group/") + coterieId;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject model) {
                FollowEntity followEntity = null;
                try {
                    // A body that fastjson cannot parse leaves followEntity null, so the state
                    // stays unchanged.
                    followEntity = JSON.parseObject(model.toString(), FollowEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (followEntity!=null&&(followEntity.getError()== null || followEntity.getError().getErrCode() == 0)) {
                    // The flag flips only when the server confirms the action that was asked for:
                    // isUnfollow after an unfollow, or isFollow after a follow.
                    if (followed&&followEntity.isUnfollow()||!followed&&followEntity.isFollow()) {
                        followed = !followed;
                        mTitleView.setFollowRightButton(followed);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the server's ErrorEntity message when the error body parses and has one,
                // and otherwise the generic failure text.
                String msg = context.getString(R.string.threadl_failed);
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try
                    {
                        ErrorEntity errorEntity = JSON.parseObject(new String(error.networkResponse.data), ErrorEntity.class);
                        msg = errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage()) ? errorEntity.getMessage() : msg;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                CommonUtils.showToast(context, msg);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(context));
        request.setShouldCache(false);
        addRequest(request);
    }

    /**
     * 处理返回的聊天的数据
     *
     * @param room
     */
    private void dealChat(ChatRoomStateModel room) {
        // A closed room without logs only shows the empty message. A closed room with logs still
        // opens, so history can be read; sending then stays disabled in onInitSuccess.
        if (!room.state && !room.logs) {
            mEmptyView.onEmpty(TextUtils.isEmpty(room.message) ? getResources().getString(R.string.chat_disable_now) : room.message);
        } else {
            openChat();
        }
    }

    /**
     * 加入到聊天室
     */
    private void openChat() {
        // The room id is kept in AppConfig.accessToken while this screen lives, and onDestroy
        // clears it.
        AppConfig.accessToken = chatStateModel.chatroom_id;
        user = CommonUtils.getUserInfo(CoterieChatActivity.this);
        // A logged-in user with speech rights connects as their own username. Anyone else uses the
        // server's peer_id, or the fixed fallback id when that is empty.
        final String peerId = user != null && chatStateModel.speech ?
                (user.getUsername()) :
                (!TextUtils.isEmpty(chatStateModel.peer_id) ? chatStateModel.peer_id : "SAMPLEAPP_ANDROID_PEER");
        // Stored back because the PendingMessage handler accepts only events whose clientId equals
        // this peer id.
        chatStateModel.peer_id = peerId;
        conversationHelper = new ChatConversationHelper(clientCallback, chatStateModel.chatroom_id, peerId);
        mEditText.setHint(getString(R.string.chat_connecting));
    }

    /**
     * 请求举报
     */
    private void requestReport(final MessageModel model){
        // Reports one message. A "reported" flag of true shows the success toast. An errCode above
        // 0 with a "message" replaces the default failure text. A body that is empty or cannot be
        // parsed keeps the default failure toast naming the user.
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl + "/chatroom/report", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.logDebug(tag,"requestReport:" + response);
                String value = getString(R.string.chat_report_failed, model.userName);
                boolean success = false;
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("reported") && json.getBoolean("reported")){
                            CommonUtils.showToast(context, getString(R.string.chat_report_success, model.userName));
                            success = true;
                        } else if (json.has("errCode") && json.getInt("errCode") > 0 && json.has("message")){
                            value = json.getString("message");
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (!success){
                    CommonUtils.showToast(context, value);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(tag, error.getMessage());
                CommonUtils.showToast(context, getString(R.string.chat_report_failed, model.userName));
            }
        });
        // The parameters identify the reported message by its text, sender, room id and timestamp.
        request.setParams(new HashMap<String, String> (){{
            put("message", model.message);
            put("username", model.userName);
            put("toPeerId", chatStateModel.chatroom_id);
            put("timestamp", String.valueOf(model.timestamp));
        }});
        request.setHeaders(CommonUtils.getRequestHeaders(context));
        request.setShouldCache(false);
        addRequest(request);
    }

    /**
     * 请求群信息
     */
    private void requestChatInfo() {
        // Fetches group details and applies "title" and "following" when present; each key is
        // optional and handled on its own.
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl + "/groups/show/" + coterieId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.logDebug(tag, "requestReport:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("title")) {
                            coterieName = json.getString("title");
                            updateTitle();
                        }

                        if (json.has("following")) {
                            followed = json.getBoolean("following");
                            mTitleView.setFollowRightButton(followed);
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(tag, error.getMessage());
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(context));
        request.setShouldCache(false);
        addRequest(request);
    }

    /**
     * 发送聊天消息
     *
     * @param text
     * @param isEmoji
     */
    public void sendMessage(final String text, boolean isEmoji){
        // Adds the message before it is sent: a local row stamped with the current time, type 0
        // (own), and send status 0, which onSendCallback later sets to 1 or 2.
        final MessageModel message = new MessageModel(user, new String(text), CommonUtils.getUserAvatar(context));
        message.setTimestamp(System.currentTimeMillis());
        message.setType(0);
        message.setSendStatus(0);
        // isEmoji is true only for big emoji sent from the expression panel; emoji type 1 marks
        // such a row for the adapter.
        if (isEmoji) {
            message.setEmojiType(1);
        }
        addData(message);
        adapter.notifyDataSetChanged();
        // Scrolls after layout so the new row exists, then clears the unread counter, since the
        // reader is now at the bottom.
        mListview.post(new Runnable() {
            @Override
            public void run() {
                mListview.smoothScrollToPosition(adapter.getItemCount() - 1);
                hideUnreadMessageCount();
            }
        });
        AVIMMessage avimMessage = new AVIMMessage();
        avimMessage.setContent(message.generateMessage());
        avimMessage.setConversationId(chatStateModel.chatroom_id);
        // Requires conversationHelper and chatStateModel; both exist by the time sending is
        // enabled in onInitSuccess.
        conversationHelper.sendMessage(avimMessage);
        LogUtil.logDebug(tag, message.generateMessage());
    }

    private void onSendCallback(AVIMMessage avimMessage, boolean result){
        // The returned message is matched back to its local row by timestamp; a timestamp of 0, or
        // an empty list, means there is nothing to mark.
        final long timestamp = MessageModel.getLocalTimestamp(avimMessage);
        if (timestamp == 0 || data == null || data.isEmpty()) return;

        if (!result){
            MobclickAgent.onEvent(getApplicationContext(), "publish_comment_failure");
        }

        // Searches from the newest row, since the matching message is almost always near the end,
        // and stops at the first own row (type 0) with that timestamp.
        for (int i=data.size()-1;i>=0;i--){
            MessageModel message = data.get(i);
            if (message.type == 0 && message.timestamp == timestamp){
                // Status 1 marks delivery and 2 marks failure.
                message.setSendStatus(result ? 1 : 2);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 添加消息到列表
     *
     * @param message
     */
    private void addData(MessageModel message) {
        // A type-2 time row goes before the message when shouldShowTime accepts the gap from the
        // last separator; it carries the message's timestamp, which onRefresh may later use as the
        // first row's time.
        if (CommonUtils.shouldShowTime(latestTimeStamp, message.timestamp)){
            latestTimeStamp = message.timestamp;
            MessageModel model = new MessageModel();
            model.setTimestamp(message.timestamp);
            model.setType(2);
            data.add(model);
        }
        // Here ownership also needs speech rights and compares names ignoring case, unlike the
        // exact-match test used for history in onQuery.
        message.setType(user != null && chatStateModel.speech && user.getUsername().equalsIgnoreCase(message.userName) ? 0 : 1);
        data.add(message);
    }

    @Override
    public String initRequestTag() {
        // Each screen instance gets its own tag for the requests it adds through addRequest.
        return getUniqueRequestTag();
    }

    public void onEventMainThread(final ChatConversationHelper.GroupState groupEvent) {
        // Only join or leave events for this room with a non-empty member list change the count;
        // for example, 3 members minus 5 leavers is held at 0.
        if ((groupEvent.group != null && !TextUtils.isEmpty(groupEvent.group.getGroupId()) && groupEvent.group.getGroupId().equals(chatStateModel.chatroom_id)) && groupEvent.members!=null&&!groupEvent.members.isEmpty()) {
            if (groupEvent.joined) memberCount += groupEvent.members.size();
            else {
                memberCount -=  groupEvent.members.size();
                if (memberCount < 0) memberCount = 0;
            }
            updateTitle();
        }
    }

    /**
     * Adding appends a timestamp and shows the updated count. Removing happens only for a
     * timestamp still in the list; the long argument boxes to Long, so it removes one entry by
     * value, not by index, and the label hides when none are left.
     */
    private void updateUnreadMessageCount(boolean add, long timestamp)
    {
        if (add)
        {
            unReadMessageTimestamps.add(timestamp);
            unreadTextView.setText(getString(R.string.unread_msg_count, String.valueOf(unReadMessageTimestamps.size())));
            if (unreadTextView.getVisibility() == View.GONE)
                unreadTextView.setVisibility(View.VISIBLE);
        }
        else if (unReadMessageTimestamps.contains(timestamp))
        {
            unReadMessageTimestamps.remove(timestamp);
            if (unReadMessageTimestamps.isEmpty())
                unreadTextView.setVisibility(View.GONE);
            else
                unreadTextView.setText(getString(R.string.unread_msg_count, String.valueOf(unReadMessageTimestamps.size())));
        }
    }

    /**
     * Drops all pending unread timestamps at once, used whenever the list is scrolled to the
     * newest row.
     */
    private void hideUnreadMessageCount()
    {
        unReadMessageTimestamps.clear();
        unreadTextView.setVisibility(View.GONE);
    }

    public void onEventMainThread(ChatConversationHelper.GroupHolder holder) {
        // A GroupHolder for this room revokes speech on the spot: input is disabled and the hint
        // says the user is rejected.
        if (chatStateModel != null && !TextUtils.isEmpty(chatStateModel.chatroom_id) && chatStateModel.chatroom_id.equals(holder.group.getGroupId())) {
            setSendEnable(false);
            mEditText.setHint(getString(R.string.chat_rejected));
        }
    }

    public void onEventMainThread(final ChatConversationHelper.Counter counter) {
        // A zero count removes any overlay; any other count is reported as a lost connection.
        if (counter.count == 0) {
            if (mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        } else {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.chat_unconnected));
        }
    }

    public void onEventMainThread(TournamentDetailActivity.PageChangedEvent tournamentPositionEvent) {
        LogUtil.logDebug(tag, "TournamentPositionEvent:" + tournamentPositionEvent.position);
        tournamentPosition = tournamentPositionEvent.position;
    }

    public void onEventMainThread(BaseApplication.RefreshEvent refreshEvent) {
        // A refresh event with refresh set shows the connecting overlay and runs the whole
        // room-state flow again.
        if (refreshEvent.refresh) {
            mEmptyView.show(true);
            mEmptyView.onLoading(getString(R.string.chat_connecting));
            request();
        }
    }

    public void onEventMainThread(ChatConversationHelper.GroupRef ref) {
        // Only a "join" result for this room counts as a failed load; it offers retry through the
        // empty view.
        if ("join".equalsIgnoreCase(ref.groupId) && ref.group != null && !TextUtils.isEmpty(ref.group.getGroupId()) && chatStateModel != null && ref.group.getGroupId().equals(chatStateModel.chatroom_id)) {
            mEmptyView.onFailed(getString(R.string.chat_load_failed));
            mEmptyView.setOnClickListener(onChatRefreshClickListener);
        }
    }

    public void onEventMainThread(final ChatConversationHelper.PendingMessage event) {
        LogUtil.logError(tag, "AVIMMessagesEvent:" + event);
        // Accepts only messages for this room that were delivered to this screen's peer id and
        // have content; anything else is ignored.
        if (!TextUtils.isEmpty(event.conversationId) && chatStateModel != null && event.conversationId.equals(chatStateModel.chatroom_id) && event != null && chatStateModel.peer_id.equals(event.clientId)
                && event.message!=null&&event.message.getContent() != null) {
            // Measured before the new row is added: if the last row is not fully visible, the
            // reader has scrolled up, so the message is counted as unread instead of scrolling
            // down.
            boolean showUnreadCount = layoutManager.findLastCompletelyVisibleItemPosition() != adapter.getItemCount() - 1;
            // Parsed as type 1, but addData sets the type again from the user and speech state.
            MessageModel message = MessageModel.parse(event.message, 1);
            addData(message);
            adapter.notifyDataSetChanged();
            if (!showUnreadCount)
                mListview.post(new Runnable() {
                    @Override
                    public void run() {
                        mListview.smoothScrollToPosition(adapter.getItemCount());
                        hideUnreadMessageCount();
                    }
                });
            else
                updateUnreadMessageCount(true, message.timestamp);
        }
    }

    // 以下为聊天扩展内容

    private Rect mRect = new Rect();

    /**
     * Kept up to date by the default keyboard listener below; the expression button reads it to
     * decide whether to wait for the keyboard to close.
     */
    private boolean mIsSoftShowing;
    private SoftKeyBoardListener softKeyBoardListener;

    /**
     * Default keyboard listener that only records whether the keyboard is showing.
     */
    private SoftKeyBoardListener.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

        @Override
        public void keyBoardShow(int height) {
            mIsSoftShowing = true;
        }

        @Override
        public void keyBoardHide(int height) {
            mIsSoftShowing = false;
        }
    };

    @Override
    public boolean needTitleTransparent(){
        // Returns false to the base activity, so the title bar is not drawn transparent on this
        // screen.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Expression button, active only while the room is open. With the panel open, it collapses
        // it and then gives focus and the keyboard back to the input. With the panel closed and
        // the keyboard up, it waits for the keyboard to hide before expanding the panel, so the
        // two do not overlap.
        switch (view.getId()) {
            case R.id.expression:
                if (chatStateModel != null && chatStateModel.state) {
                    if (mEvExpression.getVisibility() == View.VISIBLE) {
                        hideExpression(new Runnable() {
                            @Override
                            public void run() {
                                mEditText.setFocusable(true);
                                mEditText.requestFocus();
                                mEvExpression.setVisibility(View.GONE);
                                expression.setImageResource(R.drawable.icon_expression);
                                CommonUtils.showKeyboard(context, mEditText);
                            }
                        });
                    } else {
                        if (mIsSoftShowing) {
                            // A one-time listener is installed; it removes itself once the
                            // keyboard has hidden and the panel is shown.
                            softKeyBoardListener.setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                                @Override
                                public void keyBoardShow(int height) {   }
                                @Override
                                public void keyBoardHide(int height) {
                                    showExpression(null);
                                    mEvExpression.setVisibility(View.VISIBLE);
                                    expression.setImageResource(R.drawable.icon_keyboard);
                                    softKeyBoardListener.deleteListener(this);
                                }
                            });
                            CommonUtils.hideKeyboard(context, mEditText);
                        } else {
                            showExpression(null);
                            mEvExpression.setVisibility(View.VISIBLE);
                            expression.setImageResource(R.drawable.icon_keyboard);
                        }
                    }
                }
                break;
            // Tapping the input always ends with the panel gone, the expression icon restored, and
            // the keyboard shown, whether or not the panel was open.
            case R.id.edittext:
                if (mEvExpression.getVisibility() == View.VISIBLE) {
                    hideExpression(null);
                }
                mEditText.setFocusable(true);
                mEditText.requestFocus();
                mEvExpression.setVisibility(View.GONE);
                expression.setImageResource(R.drawable.icon_expression);
                CommonUtils.showKeyboard(context, mEditText);
                break;
        }
    }

    private void initExpression() {
        // The expression button is shown only if the packages load. Any existing text is passed
        // through setEmojiCommonCode with type "1", which builds from an empty buffer and
        // re-renders the code with emoji images.
        if (mEvExpression.initExpressionPackages(true)) {
            expression.setVisibility(View.VISIBLE);
            if (!"".equals(mEditText.getText().toString())) {
                String temp = mEditText.getText().toString();
                setEmojiCommonCode(temp, "1");
            }
        } else {
            expression.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnExpressionClick(EmojiModel emoji) {
        // A type above 0 is a big emoji, sent at once as its own message when the room is open and
        // speech allowed; otherwise input is disabled. Other emoji insert their alias into the
        // text.
        if (emoji.type > 0) {
            if (chatStateModel.state && chatStateModel.speech) {
                sendMessageByBigEmoji(emoji.alias);
            } else {
                setSendEnable(false);
            }
        } else {
            setEmojiCommonCode(emoji.alias, "0");
        }
    }

    @Override
    public void OnExpressionClickDelete() {
        // Deletes backward from the cursor, treating a trailing "[...]" code as one unit. For
        // "ab[smile]" with the cursor at 9, "]" is the last character, so the range 2..9 is
        // removed; for "ab[smile]c" with the cursor at 10, only "c" goes.
        int maxLength = mEditText.getSelectionStart();
        if (maxLength > 0) {
            String input = mEditText.getText().toString();
            if (!TextUtils.isEmpty(input)) {
                String temp = input.substring(0, maxLength);
                int start = temp.lastIndexOf("[");
                int end = temp.lastIndexOf("]");
                if (start != -1) {
                    if (end < temp.length() - 1) {
                        mEditText.getEditableText().delete(temp.length() - 1, maxLength);
                    } else {
                        mEditText.getEditableText().delete(start, maxLength);
                    }
                } else {
                    // Without any "[" before the cursor, a single character is deleted.
                    mEditText.getEditableText().delete(temp.length() - 1, maxLength);
                }
            }
        }
    }

    /**
     * 发送大表情
     */
    private void sendMessageByBigEmoji(String alias) {
        // Uses the same network and empty checks as typed text, then sends the alias as an emoji
        // message and logs an analytics event.
        if (!CommonUtils.isNetworkAvailable(context)) {
            CommonUtils.showToast(context, getString(R.string.communicating_failed));
        } else if (TextUtils.isEmpty(alias)) {
            CommonUtils.showToast(context, getString(R.string.chat_send_message_empty));
        } else {
            sendMessage(alias, true);

            MobclickAgent.onEvent(BaseApplication.getInstance(), "match_chatroom_send_click");
        }
    }

    /**
     * With type "0" the code is inserted at the cursor into the current text; any other type
     * starts from an empty buffer. A cursor of -1, meaning no selection, becomes 0.
     */
    private void setEmojiCommonCode(String code, String type) {
        String temp = mEditText.getText().toString();
        // 取当前光标位置
        int n = mEditText.getSelectionStart();
        int start = Math.max(n, 0);
        StringBuilder input;
        if ("0".equals(type)) {
            // 转换普通表情code
            input = new StringBuilder(temp);
        } else {
            input = new StringBuilder();
        }
        input.insert(start, code);
        // The text is re-rendered with emoji images at the input's font size, then the cursor is
        // placed after the inserted code; for example, "hi" with the cursor at 2 plus "[a]" gives
        // "hi[a]" with the cursor at 5.
        mEditText.setText(BaseApplication.getEmojiText(input.toString(), (int) mEditText.getTextSize()));
        /** 设置mEditText光标位置 */
        mEditText.setSelection(start + code.length());
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void showExpression(final Runnable runnable) {
        // Expands the panel with an animation and runs the optional callback when it ends; the
        // other listener methods do nothing.
        AnimationUtil.expandView(mEvExpression, mEvExpression.getHeight(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void hideExpression(final Runnable runnable) {
        // Collapses the panel with an animation; callers that need work done after the panel is
        // gone pass it as the runnable.
        AnimationUtil.collapseView(mEvExpression, mEvExpression.getHeight(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any loss of focus on the input, such as a tap on the list, hides the soft keyboard.
            if (!hasFocus) {
                CommonUtils.hideKeyboard(context, v);
            }
        }
    };

    @Override
    public boolean isFlingEnable() {
        // Returns false so the base activity's fling handling stays off, leaving swipe-to-close to
        // dispatchTouchEvent.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture records where it started and whether it began on the expression
                // panel, and re-allows one left-swipe capture.
                downX = event.getRawX();
                downY = event.getRawY();
                isTouchHeader = CommonUtils.isTouchInView(mEvExpression, event);
                canRightTrigger = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves that stay within the vertical limit count as swipes; steeper drags
                // pass straight to the views.
                if(Math.abs(event.getRawY()-downY) < mOutLimitY) {
                    if(isTouchHeader) {
                        // Inside the panel, a right swipe closes the screen only on the first page
                        // and a left swipe is captured only on the last page, so the pages in
                        // between can still be swiped through.
                        if(event.getRawX()-downX > mOutLimitX && mEvExpression.mCurrentItem == 0) {
                            finish();
                            return ret;
                        }
                        if(downX-event.getRawX() > mOutLimitX && mEvExpression.mCurrentItem == mEvExpression.getViewPagerCount()-1 && canRightTrigger) {
                            ret = true;
                            canRightTrigger = false;
                            break;
                        }
                    } else {
                        // Outside the panel, a right swipe beyond the limit closes the screen and
                        // a left swipe beyond it is captured once.
                        if (event.getRawX() - downX > mOutLimitX) {
                            finish();
                            return ret;
                        }
                        if (downX - event.getRawX() > mOutLimitX && canRightTrigger) {
                            ret = true;
                            canRightTrigger = false;
                            break;
                        }
                    }
                }
                break;
        }
        // A captured move returns true without calling super, so child views never see that event;
        // all other events are dispatched normally.
        return ret?ret:super.dispatchTouchEvent(event);
    }
}
