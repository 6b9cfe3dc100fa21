/*
 * Shows a live chat room tied to an article. On start it fetches the room's details using the
 * LIVE_ID extra, puts a banner item at the top of the list, opens a chat conversation and loads
 * the article's comment count and favourite state. Older messages arrive through
 * ChatListener.onQuery and go to the end of mList, while live messages arrive as EventBus events
 * and go just below the banner; both paths share mList with the adapter and call
 * notifyDataSetChanged after changing it. Comment and favourite taps need a login; when one is
 * missing the tap is saved in mJump and replayed by onResume. onDestroy unregisters from EventBus,
 * closes the chat client and clears the global access token that openChat set.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.ralvador.lottery.chat.ChatListener;
import com.ralvador.lottery.chat.ChatConversationHelper;
import com.ralvador.lottery.adapter.ChatRoomAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.FavouriteEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.ChatStudioMessageModel;
import com.ralvador.lottery.model.ChatStudioModel;
import com.ralvador.lottery.model.NewsDescModel;
import com.ralvador.lottery.ui.base.create.article.CreateCommentActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Can be opened through the activityrouter Router annotation or through getIntent, which puts the
 * live id under the LIVE_ID extra that onCreate reads.
 */
@Router
public class ChatStudioActivity extends BaseActivity {

    private static final String tag = "ChatStudioActivity";

    TextView mEditTextView;
    ImageView mShareImageView;
    ImageView mFavouriteView;
    private String mNewsId;
    private NewsDescModel mNewsDescModel;
    private String mSharePath;
    private String mNewsTitle;
    /**
     * Pending action to replay after login: -1 for none, 0 to open the comment composer, 1 to
     * toggle the favourite; onResume resets it to -1 every time.
     */
    private int mJump = -1;
    private ChatRoomAdapter mAdapter;
    /**
     * Backs the adapter directly. Index 0 holds the type-2 banner once the room loads, live
     * messages go in at index 1, and history batches plus a type-1 load-end item are appended at
     * the end.
     */
    private List<ChatStudioMessageModel> mList = new ArrayList();
    private String mLiveId;
    XListView mListView;
    EmptyView mEmptyView;

    /**
     * Peer id used to open the conversation: the logged-in user's username, or the server's
     * peer_id when there is none.
     */
    private String mPearId;
    /**
     * Conversation id from the room data; onEventMainThread ignores messages for any other
     * conversation.
     */
    private String mChatRoomId;
    private ChatConversationHelper conversationHelper;

    /**
     * Retry used after chat init fails; it reloads the whole room, which runs openChat again and
     * creates a new helper.
     */
    private View.OnClickListener onChatRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mEmptyView.onLoading();
            request(mLiveId);
        }
    };

    /** Chat client callback listener. */
    private ChatListener clientCallback = new ChatListener() {

        @Override
        public void onInitSuccess() {
            mEmptyView.show(false);
            // History is loaded only while the list is empty or holds just the banner, so an init
            // after messages are already shown doesn't start another first-page load.
            if (!mList.isEmpty() && mList.size() != 1) {
                return;
            }

            mOnXListViewListener.onLoadMore();
        }

        @Override
        public void onInitFailed() {
            mEmptyView.onFailed(getString(R.string.chat_load_failed));
            mEmptyView.setOnClickListener(onChatRefreshClickListener);
        }

        @Override
        public void onConnectionPaused(AVIMClient client) {
            // The toast appears only when the device has no network; other pauses show nothing.
            if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.chat_unconnected));
            }
        }

        @Override
        public void onConnectionResume(AVIMClient client) {
            if (mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        }

        @Override
        public void onSendSuccess(AVIMMessage message) {
        }

        @Override
        public void onSendFailed(AVIMMessage message) {
        }

        @Override
        public void onQuery(List<AVIMMessage> messages, AVIMException e) {
            if (messages != null && !messages.isEmpty()) {
                List<ChatStudioMessageModel> list = new ArrayList();
                int i = 0;
                int j = messages.size();
                while (i < j) {
                    // Messages that parseHistory turns into null are skipped, so list can be
                    // shorter than messages or even empty.
                    ChatStudioMessageModel messageModel =
                            ChatStudioMessageModel.parseHistory(messages.get(i));
                    if (messageModel != null) {
                        list.add(messageModel);
                    }
                    i += 1;
                }
                // Loading stays enabled whenever a non-empty batch arrives, even if nothing in it
                // parsed; the load-end path below then switches it to state 2.
                mListView.setPullLoadEnable(1);
                if (!list.isEmpty()) {
                    if (!mList.isEmpty()) {
                        int size = mList.size();
                        // A previous load-end item (type 1) at the bottom is removed so the new
                        // history follows the last real message.
                        if (mList.get(size - 1) != null
                                && mList.get(size - 1).type == 1) {
                            mList.remove(size - 1);
                        }
                    }
                    // The batch is reversed before appending, so it enters the list in the
                    // opposite order from the one the helper returned.
                    Collections.reverse(list);
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }

            // Nothing more to load: append the load-end item
            mList.add(new ChatStudioMessageModel(1));
            // Reached for a null or empty result, for any query error since e is not checked, and
            // when no message in the batch parsed.
            mListView.setPullLoadEnable(2);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMemberNumber(int number) {

        }

    };

    private XListView.OnXListViewListener mOnXListViewListener = new XListView.OnXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // The cutoff is one millisecond before the bottom item's timestamp, or before now when
            // the list is empty; for example, a bottom item at 5000 queries with 4999.
            // conversationHelper exists only after openChat, so this relies on the room having
            // loaded.
            long time;
            if (mList.isEmpty()) {
                time = System.currentTimeMillis() - 1;
            } else {
                time = mList.get(mList.size() - 1).timestamp - 1;
            }
            conversationHelper.queryHistory(time);
        }
    };

    /**
     * Builds the launch intent; liveId is stored under LIVE_ID, the key onCreate reads back.
     */
    public static Intent getIntent(Context context, String liveId) {
        Intent intent = new Intent(context, ChatStudioActivity.class);
        intent.putExtra("LIVE_ID", liveId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        this.mEmptyView = ((EmptyView) findViewById(R.id.view_list_empty_layout));
        this.mListView = ((XListView) findViewById(R.id.list));
        this.mEditTextView = ((TextView) findViewById(R.id.news_detail_edit_comment));
        this.mShareImageView = ((ImageView) findViewById(R.id.news_detail_top_share));
        this.mFavouriteView = ((ImageView) findViewById(R.id.news_detail_fav));
        // Registered here and unregistered in onDestroy; the onEventMainThread methods receive
        // chat messages and connection counters.
        EventBus.getDefault().register(this);
        this.mAdapter = new ChatRoomAdapter(this, this.mList);
        this.mListView.setXListViewListener(this.mOnXListViewListener);
        this.mListView.setPullRefreshEnable(false);
        // Pull-to-refresh is off; only footer loading of older history is used, handled by
        // mOnXListViewListener.
        this.mListView.setPullLoadEnable(1);
        this.mListView.setFooterReady(true);
        this.mListView.setAdapter(this.mAdapter);
        this.mShareImageView.setOnClickListener(this.mOnClickListener);
        this.mEditTextView.setOnClickListener(this.mOnClickListener);
        this.mFavouriteView.setOnClickListener(this.mOnClickListener);
        if (getIntent().hasExtra("LIVE_ID")) {
            mLiveId = getIntent().getStringExtra("LIVE_ID");
        }

        // A missing or empty LIVE_ID shows a failure in the empty view and makes no request.
        if (TextUtils.isEmpty(mLiveId)) {
            mEmptyView.onFailed("参数错误");
        } else {
            request(mLiveId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mTitleView.setLeftButton(R.drawable.return_btn_style);
        this.mTitleView.setTitle(null);
        this.mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
                gotoComment();
            }
        });

        // Resume the action that was pending on login
        if ((this.mJump != -1) && (CommonUtils.isLogin(this))) {
            // Runs only when the user is logged in by now. parseLong throws NumberFormatException
            // for a null or non-numeric mNewsId; that exception is caught, so the composer simply
            // isn't opened.
            if (this.mJump == 0) {
                try {
                    Intent intent = new Intent(this, CreateCommentActivity.class);
                    intent.putExtra("NEWS_ID_KEY", Long.parseLong(this.mNewsId));
                    intent.putExtra("source", "news");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_up, 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if ((this.mJump == 1) && (this.mNewsDescModel != null)) {
                // The favourite replay also needs the article details to have loaded; otherwise
                // the pending tap is dropped.
                requestFavourite(this.mNewsId, this.mNewsDescModel.collected);
            }
        }
        // Cleared whether or not the action ran, so a pending tap is replayed at most on the first
        // resume after it.
        this.mJump = -1;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (conversationHelper != null) {
            // AppConfig.accessToken is static and was set in openChat; clearing it keeps the
            // room's id from outliving this screen.
            conversationHelper.closeClient();
        }
        AppConfig.accessToken = null;
        super.onDestroy();
    }

    /**
     * Loads the room for liveId; success needs a non-null chatroom, otherwise the empty view shows
     * a failure. Errors go to handleRequestError, whose refresh calls request again with mLiveId.
     */
    private void request(String liveId) {
        GsonRequest<ChatStudioModel> request = new GsonRequest<ChatStudioModel>(
                ApiUrls.lotteryBaseUrl + "/v2/chatroom/live/" + liveId, ChatStudioModel.class,
                CommonUtils.getRequestHeaders(this), new Response.Listener<ChatStudioModel>() {
            @Override
            public void onResponse(ChatStudioModel chatStudioModel) {
                handleChatStudio(chatStudioModel);
            }

            private void handleChatStudio(ChatStudioModel model) {
                if (model != null && model.chatroom != null) {
                    // relate_id becomes the article id used for comments, favourites, sharing and
                    // the article info request.
                    mNewsId = model.relate_id;
                    mNewsTitle = model.title;
                    if (TextUtils.isEmpty(mNewsTitle)) {
                        mNewsTitle = getString(R.string.app_share);
                    }
                    // The banner item goes in at index 0 ahead of any history; later type-2 chat
                    // messages only change its state.
                    ChatStudioMessageModel chatBannerModel = new ChatStudioMessageModel(2);
                    chatBannerModel.setState(model.state);
                    chatBannerModel.setUrl(model.banner);
                    mList.add(0, chatBannerModel);
                    // requestNewsDesc must run after mNewsId is set above, since its URL is built
                    // from it; history starts only when the chat client reports init success.
                    openChat(model);
                    requestNewsDesc();
                    if (!TextUtils.isEmpty(mNewsId)) {
                        BaseApplication.removeNewsRead(getApplicationContext(), mNewsId);
                    }
                } else {
                    mEmptyView.onFailed("数据错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUtils.handleRequestError(ChatStudioActivity.this, volleyError,
                        new EmptyViewErrorManager(mEmptyView) {
                            @Override
                            public void onRefresh() {
                                request(mLiveId);
                            }
                        });
            }
        });
        addRequest(request);
    }

    /**
     * Fetches article info for mNewsId to fill the comment count on the title bar's right button,
     * the favourite star and the share path; on a null body or an error the label falls back to 0
     * comments.
     */
    private void requestNewsDesc() {
        GsonRequest request = new GsonRequest(ApiUrls.lotteryBaseUrl + "/articles/info/" + mNewsId, NewsDescModel.class,
                CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<NewsDescModel>() {
            @Override
            public void onResponse(NewsDescModel newsDescModel) {
                handleNewsDesc(newsDescModel);
            }

            private void handleNewsDesc(NewsDescModel model) {
                mNewsDescModel = model;
                if (mNewsDescModel != null) {
                    mTitleView.setRightButton(mNewsDescModel.comments_total
                            + getString(R.string.number_comment),
                            R.drawable.lib_selector_btn5_bg);
                    mFavouriteView.setSelected(mNewsDescModel.collected);
                    mSharePath = mNewsDescModel.share;
                } else {
                    mTitleView.setRightButton("0" + getString(R.string.number_comment),
                            R.drawable.lib_selector_btn5_bg);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mTitleView.setRightButton("0" + getString(R.string.number_comment),
                        R.drawable.lib_selector_btn5_bg);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        // Caching is off, so every call goes to the network instead of reusing a stored response,
        // which keeps the count and favourite state current.
        request.setShouldCache(false);
        addRequest(request);
    }

    /**
     * Handles the comment, favourite and share buttons; the first two need article data, an id and
     * a login, and sharing needs only article data and an id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.news_detail_edit_comment:
                    // Without article data, an id or a login, the tap is saved as pending action 0
                    // instead of opening the composer; in the no-login case needLogin has already
                    // started the login screen.
                    if ((ChatStudioActivity.this.mNewsDescModel == null) || (TextUtils
                            .isEmpty(ChatStudioActivity.this.mNewsId))
                            || (ChatStudioActivity.this.needLogin())) {
                        ChatStudioActivity.this.mJump = 0;
                        return;
                    }
                    if (!CommonUtils.isLogin(ChatStudioActivity.this.getApplicationContext())) {
                        Intent intent =
                                new Intent(ChatStudioActivity.this, LoginActivity.class);
                        intent.putExtra("jump_when_success", false);
                        ChatStudioActivity.this.mJump = 0;
                        ChatStudioActivity.this.startActivity(intent);
                        return;
                    }
                    ChatStudioActivity.this.gotoComment();
                    break;
                case R.id.news_detail_fav:
                    if ((ChatStudioActivity.this.mNewsDescModel == null) || (TextUtils
                            .isEmpty(ChatStudioActivity.this.mNewsId))
                            || (ChatStudioActivity.this.needLogin())) {
                        // needLogin stores 0 in mJump, so this assignment has to come after it to
                        // record the favourite action instead.
                        ChatStudioActivity.this.mJump = 1;
                        return;
                    }
                    if (!CommonUtils.isLogin(ChatStudioActivity.this.getApplicationContext())) {
                        Intent intent =
                                new Intent(ChatStudioActivity.this, LoginActivity.class);
                        intent.putExtra("jump_when_success", false);
                        ChatStudioActivity.this.mJump = 1;
                        ChatStudioActivity.this.startActivity(intent);
                        return;
                    }
                    ChatStudioActivity.this.requestFavourite(ChatStudioActivity.this.mNewsId,
                            ChatStudioActivity.this.mNewsDescModel.collected);
                    break;
                case R.id.news_detail_top_share:
                    if ((ChatStudioActivity.this.mNewsDescModel == null) || TextUtils
                            .isEmpty(ChatStudioActivity.this.mNewsId)) {
                        return;
                    }
                    // Falls back to a URL built from the article id when the article info had no
                    // share path.
                    String shareUrl = ChatStudioActivity.this.mSharePath;
                    if (TextUtils.isEmpty(shareUrl)) {
                        shareUrl = "http://www.newsapp.example/share/article/" + ChatStudioActivity.this.mNewsId;
                    }
                    // Content is the article description, or the room title when that is empty;
                    // the title is the article title, or the id; the thumb is null when missing.
                    StringBuffer content = new StringBuffer();
                    if (ChatStudioActivity.this.mNewsDescModel != null) {
                        if (!TextUtils.isEmpty(ChatStudioActivity.this.mNewsDescModel.description)) {
                            content.append(ChatStudioActivity.this.mNewsDescModel.description);
                        } else {
                            content.append(ChatStudioActivity.this.mNewsTitle);
                        }
                    }
                    if (ChatStudioActivity.this.mNewsDescModel != null) {
                        String title;
                        if ((ChatStudioActivity.this.mNewsDescModel != null)
                                && (!TextUtils.isEmpty(ChatStudioActivity.this.mNewsDescModel.title))) {
                            title = ChatStudioActivity.this.mNewsDescModel.title;
                        } else {
                            title = ChatStudioActivity.this.mNewsId;
                        }
                        String thumb;
                        if ((ChatStudioActivity.this.mNewsDescModel != null)
                                && (!TextUtils.isEmpty(ChatStudioActivity.this.mNewsDescModel.thumb))) {
                            thumb = ChatStudioActivity.this.mNewsDescModel.thumb;
                        } else {
                            thumb = null;
                        }
                        SocialShareActivity.startShare(ChatStudioActivity.this, title,
                                content.toString(), shareUrl,
                                thumb, "article", ChatStudioActivity.this.mNewsId, null);
                    }
                    break;
            }
        }
    };

    /**
     * Sets up the chat for the loaded room; the room id serves as the global access token, the
     * conversation id and the helper's target.
     */
    private void openChat(ChatStudioModel model) {
        ChatStudioModel.ChatRoomEntity chatroom = model.chatroom;
        // Global state outside this class; onDestroy sets it back to null.
        AppConfig.accessToken = chatroom.leancloud_id;
        UserEntity user = CommonUtils.getUserInfo(this);
        mPearId = ((user != null) && (!TextUtils.isEmpty(user.getUsername())) ?
                user.getUsername() :
                model.peer_id);
        mChatRoomId = model.chatroom.leancloud_id;
        // The helper reports through clientCallback, so onInitSuccess there starts the first
        // history load.
        conversationHelper = new ChatConversationHelper(clientCallback, chatroom.leancloud_id, mPearId);
    }

    /**
     * Messages for other conversations, or with null content, are dropped. A parsed type-2 message
     * only updates the banner's state; any other type is inserted at index 1, just below the
     * banner, so the newest message sits on top.
     */
    public void onEventMainThread(ChatConversationHelper.PendingMessage pendingMessage) {
        LogUtil.logError(tag, "AVIMMessagesEvent:" + pendingMessage);
        if (TextUtils.isEmpty(pendingMessage.conversationId)
                || !pendingMessage.conversationId.equals(mChatRoomId)) {
            return;
        }
        if ((pendingMessage != null) && (pendingMessage.message != null) && (
                pendingMessage.message.getContent() != null)) {
            ChatStudioMessageModel chatStudioMessageModel =
                    ChatStudioMessageModel.parse(pendingMessage.message);
            if (chatStudioMessageModel != null) {
                // A banner message only updates the state of the banner item at the top
                if (chatStudioMessageModel.type == 2) {
                    if (!mList.isEmpty() && mList.get(0) != null) {
                        mList.get(0).setState(chatStudioMessageModel.state);
                    }
                } else {
                    mList.add(1, chatStudioMessageModel);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(ChatConversationHelper.Counter counter) {
        // A count of 0 hides a showing empty view; any other count shows the not-connected toast.
        if (counter.count == 0) {
            if (mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        } else {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.chat_unconnected));
        }
    }

    /**
     * Opens the comment list only when article info and an id are present; an id that isn't a
     * number throws inside the try, and nothing opens.
     */
    private void gotoComment() {
        if ((this.mNewsDescModel == null) || (TextUtils.isEmpty(this.mNewsId))) {
            return;
        }
        Intent intent = new Intent(this, BaseCommentActivity.class);
        try {
            intent.putExtra("NEWS_ID_KEY", Long.parseLong(this.mNewsId));
            intent.putExtra("DETAIL_MODEL", mNewsDescModel);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRightTrigger() {
        gotoComment();
        return true;
    }

    /**
     * Returns true after starting the login screen with jump_when_success false and pending action
     * 0; callers then stop without acting.
     */
    private boolean needLogin() {
        if (!CommonUtils.isLogin(context)) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("jump_when_success", false);
            this.mJump = 0;
            startActivity(intent);
            return true;
        }
        return false;
    }

    private void requestFavourite(String newsId, boolean isCollected) {
        // Chooses destroy when the article is already collected and create otherwise; the reply
        // then updates mNewsDescModel and the star.
        final String action = isCollected ? "destroy" : "create";
        GsonRequest request = new GsonRequest<FavouriteEntity>(ApiUrls.lotteryBaseUrl + "/favourites/" + action + "/"
                + newsId, FavouriteEntity.class, CommonUtils.getRequestHeaders(context),
                new Response.Listener<FavouriteEntity>() {
                    @Override
                    public void onResponse(FavouriteEntity favouriteEntity) {
                        handleFavourite(favouriteEntity);
                    }

                    private void handleFavourite(FavouriteEntity entity) {
                        if (entity != null) {
                            if (action.equals("create")) {
                                mNewsDescModel.setCollected(true);
                                mFavouriteView.setSelected(true);
                                CommonUtils.showToast(getApplicationContext(),
                                        getString(R.string.fav_success));
                            } else if (entity.getDestroy().equals("true")) {
                                mNewsDescModel.setCollected(false);
                                CommonUtils.showToast(getApplicationContext(),
                                        getString(R.string.cancel_success));
                                mFavouriteView.setSelected(false);
                            } else {
                                mNewsDescModel.setCollected(true);
                            }
                        } else {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ErrorEntity error = CommonUtils.parseError(volleyError);
                // 41201: the article is already in the favourites
                if ((error != null) && (error.getErrCode() == 41201)) {
                    // The create is treated as done: the model and the star are both set to
                    // collected, as on a successful create.
                    mNewsDescModel.setCollected(true);
                    mFavouriteView.setSelected(true);
                    CommonUtils
                            .showToast(getApplicationContext(), getString(R.string.fav_success));
                } else {
                    // Other errors show the server's message when it has one, otherwise the
                    // generic failure text.
                    if ((error != null) && (!TextUtils.isEmpty(error.getMessage()))) {
                        CommonUtils.showToast(getApplicationContext(), error.getMessage());
                    } else {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
                    }
                }
            }
        });
        addRequest(request);
    }

}
