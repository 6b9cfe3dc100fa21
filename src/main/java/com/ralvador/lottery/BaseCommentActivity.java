/*
 * Shows one article's comments and lets the user reply to, upvote, report or share a single
 * comment. requestComments fetches a page and rebuilds the head of the list: a recommended block,
 * an "all comments" label and an optional placeholder for loading earlier comments, followed by
 * ordinary comments. It keeps the prev and next page URLs from each response for later refresh and
 * load-more calls. Releasing a touch on a row posts a message through handler to showPop, whose
 * menu dispatches through ActionItemClickListener. Login detours set jump, jumpMeed or
 * tempComment, which onResume reads once and then clears.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.request.GsonRequest;
import com.ralvador.library.ui.view.SimpleBackTitleView;
import com.ralvador.lottery.adapter.CommentListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.entity.CommentEntity;
import com.ralvador.lottery.entity.CommentListEntity;
import com.ralvador.lottery.entity.CommentReturnEntity;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.ui.base.create.AbsCreateActivity;
import com.ralvador.lottery.model.ArticleCommentModel;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;
import com.ralvador.lottery.ui.base.create.article.CreateCommentActivity;
import com.ralvador.lottery.util.ActionItem;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ImageUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.QuickAction;
import com.ralvador.lottery.util.TextLinkUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.ralvador.lottery.view.PinnedSectionListView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.XListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Router
public class BaseCommentActivity extends BaseActivity implements DialogInterface.OnDismissListener, TextWatcher, GestureDetector.OnGestureListener, View.OnClickListener, XListView.OnXListViewListener {
	/**
	 * Intent extra key. When it holds a non-empty comment id, onCreate loads the page containing
	 * that comment and scrolls to it instead of doing the normal first refresh.
	 */
	public static final String EXSTRA_RELOCATE_COMMENT_ID = "relocate_comment_id";
    private static final String tag = "BaseCommentActivity";
	/**
	 * Menu action ids. ID_AGREE (2) and ID_REPORT (3) are passed unchanged to requestCommentUp as
	 * its commentType, which tests for 2 to choose between the "up" and "report" URL.
	 */
	private static final int ID_REVIEW    = 1;
    private static final int ID_AGREE     = 2;
    private static final int ID_REPORT    = 3;
    private static final int ID_SHARE     = 4;
    private PinnedSectionListView mXListView;
    private TextView mEditComment;
    QuickAction quickAction;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyView mEmptyView;
    private GestureDetector mGestureDetector;
    private SimpleBackTitleView mSimpleTitleView;
    /**
     * Set when the login screen is opened from the compose box or from a reply. onResume then
     * opens the compose screen if the user is now logged in, and always resets the flag.
     */
    private boolean jump;
    /**
     * Set when login is opened from the favourite-team prompt. onResume continues with
     * setLoveTeamCommonCode if the login succeeded.
     */
    private boolean jumpMeed;
    /**
     * Comment to reply to once login finishes. When it is null, onResume opens a compose screen
     * for a new top-level comment instead.
     */
    private CommentEntity tempComment;
    /**
     * Progress dialog shown while a sort change reloads the list. Both listeners in
     * requestComments cancel it.
     */
    private ProgressDialog dialog;

    // 右滑关闭页面的最小距离和速度
    private static final int FLING_MIN_VELOCITY = 100;
	private final String SHARE = "http://www.footballapp.example/share/comment/";
	/**
	 * Separate dialog shown while a share image is being captured and saved.
	 */
	private ProgressDialog mDialog;
	/**
	 * Title from the latest comment response. When it is non-empty it is used as the share title
	 * instead of getTitle.
	 */
	private String mTitle;
	/**
	 * Page URLs taken from the most recent response, including null values. A null prev makes
	 * onRefresh fall back to getNormalPrev, and an empty next makes onLoadMore do nothing.
	 */
	private String next, prev;
	private LinearLayout linearLayout;
	/**
	 * Article data from the first response that carried one. Later responses do not replace it,
	 * and its thumbnail is passed to the share screen.
	 */
	private ArticleCommentModel commentModel;
	/**
	 * A non-empty value also stops onActivityResult from inserting a newly created comment into
	 * the list.
	 */
	private String relocateId;

    /**
     * 回复对象实体
     */
    CommentEntity reviewEntity;
    /**
     * 评论列表适配器
     */
    private CommentListAdapter adapter;

    /**
     * 评论列表数据实体
     */
    List<CommentEntity> commentList;

    InputMethodManager     imm;
    /**
     * Tracks whether the compose field has text: 2 when it does, 1 when it is empty. It is
     * separate from the requestCode parameter of requestComments, which has the same name.
     */
    private int            requestCode = 1;
    /**
     * Sort order: 0 requests sort=down, and any other value requests sort=up. Newly created
     * comments are inserted locally only while this is 0.
     */
    private int            mType       = 0;
    private final int      SINGLE_CLICK    = 1;
    /**
     * Label entry plus recommended comments from the last response that contained any. Sort
     * reloads (codes 3 and 5) reuse it when the new response has none.
     */
    private List<CommentEntity> recommendList;

    // 監聽控件點擊事件
    /**
     * 監聽控件點擊事件 ： back
     */
    private SimpleBackTitleView.BackTitleListenerAdapter mBaseOnSimpleTitleListener = new SimpleBackTitleView.BackTitleListenerAdapter() {
        @Override
        public void onBackClick() {
            finish();
        }
    };

    /**
     * 手指抬起时弹出评论操作菜单
     */
	private View.OnTouchListener mOntouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On every ACTION_UP the row position is read from the view tag, which must be an
			// Integer. It is posted with the raw Y so the menu opens after this touch dispatch
			// finishes. Every event is also passed to the gesture detector so a right fling can
			// close the screen, and the detector's result is returned.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				int position = (Integer) v.getTag();
				Message message = new Message();
				message.arg1 = position;
				message.arg2 = (int) event.getRawY();
				message.what = SINGLE_CLICK;
				handler.sendMessage(message);
				break;
			}
			default:
				break;
			}
			return mGestureDetector.onTouchEvent(event);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_comment_layout);

		commentList = new ArrayList<CommentEntity>();
		// The adapter calls back here for sort-tab changes and for loading earlier comments.
		adapter = new CommentListAdapter(this, commentList, mOntouchListener, mOnLoveTeamClickListener) {
			@Override
			public void onSort(int pos) {
				// mType is set before getNormalPrev runs so that the URL carries the new sort.
				// Code 5 keeps the scroll position when the list top is still inside the
				// recommended block. Otherwise code 3 scrolls to just past that block.
				mType = pos;
				if(dialog ==null){
					dialog = new ProgressDialog(BaseCommentActivity.this.context);
				}
				dialog.show();
				requestComments(getNormalPrev()+"&recommend=0", (recommendList != null && !recommendList.isEmpty() && mXListView.getFirstVisiblePosition() < recommendList.size()) ? 5 : 3, true);
			}

			@Override
			public void loadMoreFromTop() {
				// Code 4 prepends the earlier page, and the response handler then scrolls back to
				// where the user was reading.
				requestComments(prev == null ? getNormalPrev() : prev, 4, false);
			}
		};
		mGestureDetector = new GestureDetector(this, this);
		mEditComment = (TextView) findViewById(R.id.news_detail_edit_comment);
		mEditComment.addTextChangedListener(this);
        mEditComment.setOnClickListener(this);

        imm = (InputMethodManager) mEditComment.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

		// Must run before anything below that uses mXListView, mEmptyView or swipeRefreshLayout.
		setupViews();
		if (getIntent().getBooleanExtra("push_type",false)) {
			AppPreferences.setNotifyRefresh(getApplicationContext(),true);
		}
		mSimpleTitleView = (SimpleBackTitleView) findViewById(R.id.simple_title_view);
		mSimpleTitleView.setListener(mBaseOnSimpleTitleListener);
		EventBus.getDefault().register(this);
		if(getIntent().hasExtra(EXSTRA_RELOCATE_COMMENT_ID)){
            relocateId = getIntent().getStringExtra(EXSTRA_RELOCATE_COMMENT_ID);
            if(!TextUtils.isEmpty(relocateId)) {
                // prev keeps the relocate URL so later refreshes reload the same page. The early
                // return skips the listeners below; the success handler of requestComments
                // installs the refresh listener itself.
                prev = getNormalPrev() + "&comment_id=" + relocateId + (getIntent().getBooleanExtra("push_type", false) ? "&type=push" : "");
                requestComments(prev, relocateId, 2, true);
                return;
            }
		}
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				BaseCommentActivity.this.onRefresh();
			}
		});
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyView.show(false);
				mEmptyView.showNetworkNotGoodStatus(false);
				onRefresh();
			}
		});
		onRefresh();
	}

    /**
     * @return 现在应该对应的评论请求的url
     */
    private String getNormalPrev(){
        // Example: with mType 0 and NEWS_ID_KEY 42 this builds
        // ".../articles/comments/42?sort=down&version=" plus the app version. A missing extra
        // yields id 0.
        return ApiUrls.lotteryBaseUrl + "/articles/comments/" + getIntent().getLongExtra("NEWS_ID_KEY", 0) + "?sort="+(mType == 0?"down":"up")
                +"&version="+CommonUtils.getAppVersion(this);
    }

    /**
	 * 构成整体的ui
	 */
    private void setupViews(){
        mXListView = (PinnedSectionListView)findViewById(R.id.comment_listdata);
        mEmptyView = (EmptyView)findViewById(R.id.view_list_empty_layout);
        mXListView.setEmptyView(mEmptyView);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(2);
		mXListView.setFooterReady(true);
		mXListView.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }


	@Override
	protected void onResume() {
		super.onResume();
		// When the user comes back still logged out, nothing opens, but the flags and tempComment
		// are still cleared below.
		if (jump) {
			if (CommonUtils.isLogin(this)) {
				if(tempComment == null) {
					gotoCreateComment();
				}else {
					Intent intent = new Intent(this,CreateCommentActivity.class);
					intent.putExtra("reviewName", tempComment.getUser().getUsername());
					intent.putExtra("reviewId", tempComment.getId());
					intent.putExtra("NEWS_ID_KEY", getIntent().getLongExtra("NEWS_ID_KEY", 0));
					intent.putExtra("source", "comment");
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.activity_up, 0);
				}
			}
		}
		// Cleared on every resume so a reply target cannot carry over to a later login.
		tempComment = null;
		if (jumpMeed){
			if(CommonUtils.isLogin(this)){
				setLoveTeamCommonCode();
			}
		}
		jump = false;
		jumpMeed = false;
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
		if (swipeRefreshLayout !=null){
			swipeRefreshLayout.clearAnimation();
		}
		if(mXListView != null){
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
		}
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);

	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_send_comment:
            case R.id.news_detail_edit_comment:
                // A logged-out user goes to login, and jump makes onResume open the compose screen
                // afterwards. tempComment stays null, so that screen is for a new comment.
                if (CommonUtils.isLogin(context)) {
                    gotoCreateComment();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("jump_when_success", false);
                    jump = true;
                    context.startActivity(intent);
                }
                break;
			case R.id.refresh:
				mEmptyView.showNetworkNotGoodStatus(false);
				onRefresh();
				break;
        }
    }

    /**
     * Request code 1. The created comment comes back through onActivityResult.
     */
    private void gotoCreateComment(){
		Intent intent = new Intent(this, CreateCommentActivity.class);
		intent.putExtra("NEWS_ID_KEY", getIntent().getLongExtra("NEWS_ID_KEY", 0));
		intent.putExtra("source", "comment");
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_up, 0);
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
	public void onRefresh(){
		mXListView.setPullLoadEnable(2);
        // Without an article id the screen cannot load anything, so it shows an error and closes.
        if (getIntent().getLongExtra("NEWS_ID_KEY", 0) == 0) {
            swipeRefreshLayout.setRefreshing(false);
            CommonUtils.showToast(this, getResources().getString(R.string.unkonwnerror));
            finish();
        } else {
			// The list is cleared only when there is no prev page. Otherwise the prev page is
			// reloaded and its head items are rebuilt in place.
			boolean isFirstPage = TextUtils.isEmpty(prev);
            requestComments(prev == null ? getNormalPrev() : prev, 1, isFirstPage);
        }
	}

	@Override
	public void onLoadMore() {
		// Code 0 appends the next page without touching the head items. When next is empty the
		// footer state set by the last response stays as it is.
		if(!TextUtils.isEmpty(next)){
			requestComments(next,0,false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() >= 1) {
			requestCode = 2;
		}
		if (s.length() == 0) {
			requestCode = 1;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// 滑动太慢不处理
			if (e2 != null && e1 != null && e2.getX() - e1.getX() > FLING_MIN_VELOCITY && velocityX > FLING_MIN_VELOCITY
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logDebug(tag, "onActivityResult" + data);
		// Reads the created comment from the CREATE_RESPONSE JSON and adds the saved team icon and
		// the cached user's medal. If parsing or this decoration throws, the method returns
		// without changing the list.
		if (resultCode == AbsCreateActivity.RESULT_CODE_CREATE_SUCCESS) {
			if(data!=null){
				String commentJson = data.getStringExtra("CREATE_RESPONSE");
				if (!TextUtils.isEmpty(commentJson)) {
					CommentEntity commentEntity;
					try {
						commentEntity = JSON.parseObject(commentJson, CommentEntity.class);
						MajorTeamGsonModel model = AppPreferences.getMajorTeam(context);
						if (commentEntity != null && commentEntity.getUser() != null && model != null){
							commentEntity.getUser().setTeam_icon(model.getAvatar());
						}
						UserEntity userEntity = LotteryDbDao.getCachedUser(context);
						if(userEntity!=null){
							commentEntity.getUser().setMedal_id(userEntity.getMedal_id());
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// Only in newest-first order without relocation does the new comment belong
					// right under the "all comments" label.
					if(mType == 0 && TextUtils.isEmpty(relocateId)){
                        if(commentEntity==null || commentList == null || commentList.isEmpty()){
                            return;
                        }
						int i = 0;
						// Finds the first type-3 label and inserts after it. Example: for [label
						// 1, rec, rec, label 3, ...], i is 3 and the comment goes to index 4. The
						// selection is posted so it applies after the adapter refresh.
						for(CommentEntity entity : commentList){
							// 3: "全部评论"标签, 新评论插在它后面
							if(entity.type == 3) {
								commentList.add(i + 1, commentEntity);
								adapter.notifyDataSetChanged();
								final int position = i + 1;
								LogUtil.logDebug(tag,""+ position);
								mXListView.post(new Runnable() {
									@Override
									public void run() {
										mXListView.setSelection(position);
									}
								});
								break;
							}
							i++;
						}
					}
				}
			}
		}
	}

	@Override
	public void finish() {
		// The extra defaults to true. Only when it is explicitly false is MainActivity started
		// before this screen closes.
		if(!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
			Intent mIntent = new Intent(this, MainActivity.class);
			startActivity(mIntent);
		}
		super.finish();
		overridePendingTransition(0, R.anim.slide_right_out);
	}

    /**
     * 顶、举报评论
     *
     * @param commentId
     * @param commentType  操作类型: 2 顶, 3 举报
     */
	private void requestCommentUp(final String commentId, final int commentType) {
		// Example: commentType 2 with id "17" requests "/comments/up/17", and any other type
		// requests "/comments/report/17".
		addRequest(new GsonRequest<CommentReturnEntity>(ApiUrls.lotteryBaseUrl + "/comments/" + (commentType == 2 ? "up/" : "report/") + commentId, CommentReturnEntity.class,
                CommonUtils.getRequestHeaders(this),
                new Response.Listener<CommentReturnEntity>() {
                    @Override
                    public void onResponse(CommentReturnEntity response) {
						if(response!=null && response.getError()==null){
							// An upvote updates the count and the agreed flag on every adapter
							// entry whose id matches the returned id.
							if(commentType == 2) {
								List<CommentEntity> entities = adapter.getCommentList();
								for (int i = 0; i < entities.size(); i++) {
									if (entities.get(i).getId() != null && entities.get(i).getId().equals(response.getId())) {
										entities.get(i).setUp(response.getUp());
										entities.get(i).setAgreed(true);
									}
								}
								adapter.setCommentList(entities);
								CommonUtils.showToast(context, getResources().getString(R.string.commit_success));
							} else if(commentType == 3){
								CommonUtils.showToast(context, getResources().getString(R.string.commit_success));
							}

						}else if(response!=null && response.getError()!=null){
							CommonUtils.showToast(context, response.getError().getMessage());
						} else if (adapter.getCount() < 1) {
							mEmptyView.onEmpty();
						}
						adapter.notifyDataSetChanged();
					}
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Tries to read an ErrorEntity from the response body. Its message is shown only
                // when errCode is non-zero and the message is non-empty; in every other case,
                // including a parse failure, the generic failure toast is shown.
                if(error!=null && error.networkResponse!=null && error.networkResponse.data!=null){
                    try{
                        String errMessageJson = new String(error.networkResponse.data);
                        ErrorEntity errorEntity = JSON.parseObject(errMessageJson,ErrorEntity.class);
                        if(errorEntity!=null && errorEntity.getErrCode()!=0 && !TextUtils.isEmpty(errorEntity.getMessage())){
                            CommonUtils.showToast(context,errorEntity.getMessage());
                            return;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                CommonUtils.showToast(context, getString(R.string.request_fail));
            }
        }));
	}

    /**
     * 请求评论
     * @param url
     * @param requestCode
     * @param isFirstPage 是否是列表的第一页
     */
	private void requestComments(final String url, final int requestCode, final boolean isFirstPage) {
		// Uses a null commentId, so code 2 from this overload finds no relocation target.
		requestComments(url, null, requestCode, isFirstPage);
	}

    /**
     * 请求评论
     * @param url
     * @param commentId 评论ID(当requestCode为 2 的时候需要定位到这个评论,此时这个参数不能传null)
     * @param requestCode 请求类型
     * @param isFirstPage 是否是列表的第一页
     */
	private void requestComments(final String url, final String commentId, final int requestCode, final boolean isFirstPage){
		// requestCode values: 0 appends the next page, 1 refreshes, 2 relocates to commentId, 3
		// reloads after a sort change and scrolls past the recommended block, 4 loads earlier
		// comments, and 5 reloads after a sort change keeping the position. Every non-zero code
		// rebuilds the head items.
		addRequest(new GsonRequest<CommentListEntity>(url, CommentListEntity.class, CommonUtils.getRequestHeaders(this), new Response.Listener<CommentListEntity>() {
			@Override
			public void onResponse(CommentListEntity response) {
				    if(dialog!=null && dialog.isShowing()){
						dialog.cancel();
					}
					swipeRefreshLayout.setRefreshing(false);
					mEmptyView.show(false);
					if (response != null) {
						mTitle = response.title;
						if(response.article != null && commentModel == null){
							commentModel = response.article;
						}
						// Only a first-page load replaces the ordinary comments already in the
						// list.
						if (isFirstPage) {
							commentList.clear();
						}
						prev = response.prev;
						next = response.next;
						int relocatePosition = -1;
						if (requestCode != 0) {
							List<CommentEntity> list = new ArrayList<>();
							// Fresh recommendations replace recommendList: a type-1 label that
							// shows the count, then each recommended comment with its comment type
							// set to 2.
							if (response.getRecommends() != null && response.getRecommends().size() > 0) {
								if (recommendList != null) {
									recommendList.clear();
								}
								recommendList = new ArrayList<>();
                                String wonderfulComments = getResources().getString(R.string.wonderful_comments) + "(" + response.getRecommends().size() + ")";
                                // 1: 精彩评论标签
                                CommentEntity recommendLabel = new CommentEntity(1, wonderfulComments);
								recommendList.add(recommendLabel);
								for (CommentEntity entity : response.getRecommends()) {
									// 2: 精彩评论
									entity.setCommentType(2);
									recommendList.add(entity);
								}
								list.addAll(recommendList);
							} else if ((requestCode == 3 || requestCode == 5) && recommendList != null && !recommendList.isEmpty()) {
								list.addAll(recommendList);
								// Example: with three recommendations recommendList has four
								// entries, so the target is 5. Index 4 is the "all comments"
								// label, and index 5 is the first entry after it.
								if (requestCode == 3)
                                    relocatePosition = 1 + (recommendList.size());
							}
							String allComments = getResources().getString(R.string.all_comments) + "(" + response.getTotal() + ")";
                            // 3: 全部评论标签
                            list.add(new CommentEntity(3, allComments));
							// A type-4 placeholder marks that an earlier page exists.
							// Swipe-to-refresh is turned off while it is shown, and the earlier
							// page is reached through loadMoreFromTop instead.
							if(!TextUtils.isEmpty(prev)){
                                // 4: 加载前面评论的占位项
                                list.add(new CommentEntity(4,""));
								swipeRefreshLayout.setEnabled(false);
							}else {
								swipeRefreshLayout.setEnabled(true);
							}
                            // Marks where the fetched comments start, so the relocation search
                            // skips the head items.
                            int oldListSize = list.size();
                            list.addAll(response.getComments());
							if (requestCode == 2 && !TextUtils.isEmpty(commentId)) { //请求触发点评界面中点击回复的那个点评的那个页面.
								int count = list.size();
								// The first comment whose id matches is the target. If none
								// matches, relocatePosition stays -1 and no scroll happens.
								for (int i = oldListSize; i < count; i++) {
									if (commentId.equals(list.get(i).getId())) {
                                        LogUtil.logDebug(tag, "relocate:" + i);
										relocatePosition = i;
										break;
									}
								}
							}else if (requestCode == 4){
								// Points just past the newly prepended block, which is the first
								// comment that was already on screen, so the reading position is
								// kept.
								relocatePosition = list.size();
							}
							// 只保留类型为 0 的项, 其余的重新放到列表头部
							final Iterator<CommentEntity> iterator = commentList.iterator();
							while (iterator.hasNext()) {
								CommentEntity commentEntity = iterator.next();
								if (commentEntity.type != 0) {
									iterator.remove();
								}
							}
							commentList.addAll(0, list);
							mXListView.stopRefresh();
						}else {
							commentList.addAll(response.getComments());
							mXListView.stopLoadMore();
						}
						// Footer state: 5 when more pages exist but this page was empty, 1 when
						// more pages exist, and 3 when there is no next page.
						if(!TextUtils.isEmpty(next)){
							if (response.getComments() == null || response.getComments().isEmpty()){
								mXListView.setPullLoadEnable(5);
							}else {
								mXListView.setPullLoadEnable(1);
							}
						}else{
							mXListView.setPullLoadEnable(3);
						}
						// A total of zero or less shows the empty state and returns before the
						// refresh listener is reinstalled below.
						if(response.getTotal()<=0){
							adapter.notifyDataSetChanged();
							mEmptyView.showNothingData(getString(R.string.empty_comments_article),R.drawable.lib_icon_empty_comment);
							return;
						}else {
							adapter.setPendTant(response.pendant);
							adapter.notifyDataSetChanged();
							// The scroll is posted so it runs after the list lays out the new
							// data. The list's header views are added to the position, and the row
							// is placed 50 dp below the top.
							if (relocatePosition != -1) {
								final int target = relocatePosition;
								mXListView.post(new Runnable() {
									@Override
									public void run() {
										if(context != null){
											mXListView.setSelectionFromTop(target + mXListView.getHeaderViewsCount(), CommonUtils.dip2px(context, 50));
										}
									}
								});
							}
                            LogUtil.logError(tag, "prev:" + prev + "      next:" + next);
                        }
					} else {
						mEmptyView.onEmpty(getString(R.string.no_comment));
					}
				// Reinstalled after each successful response, which also covers the relocate path
				// in onCreate that returned before setting it.
				swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						BaseCommentActivity.this.onRefresh();
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog!=null && dialog.isShowing()){
					dialog.cancel();
				}
				swipeRefreshLayout.setRefreshing(false);
				// A 404 while nothing has been shown closes the screen. The server's message is
				// shown, or a generic failure message when there is none.
				if (adapter.getCount() == 0 && error.networkResponse !=null && error.networkResponse.statusCode == 404){
					finish();
					ErrorEntity entity = CommonUtils.parseError(error);
					if (entity !=null && !TextUtils.isEmpty(entity.getMessage())){
						CommonUtils.showToast(getApplicationContext(), entity.getMessage());
					}else {
						CommonUtils.showToast(getApplicationContext(),getString(R.string.request_fail));
					}
				}
				// On a network error the retry view is shown, and its button is routed to the
				// refresh case in onClick.
				if(CommonUtils.isNetworkError(BaseCommentActivity.this,error)){
					mEmptyView.showNetworkNotGoodStatus(true);
					findViewById(R.id.refresh).setOnClickListener(BaseCommentActivity.this);
				}
				LogUtil.logDebug(tag, VolleyErrorHelper.getMessage(error, context));
			}
		}));
	}

	@Override
	public String initRequestTag() {
		return this.getUniqueRequestTag();
	}
	/**
	 * Event carrying a list position. onEventMainThread applies it on the UI thread.
	 */
	public static class PositionEvent{
		int position;
		public PositionEvent(int position) {
			this.position = position;
		}
	}

	public void onEventMainThread(PositionEvent event){
		mXListView.setSelection(event.position);
	}
    /**
     * Does nothing while reviewEntity is set, for position 0, and for type-1 label rows. Each call
     * dismisses any open menu and builds a new one with reply, upvote, share and report, bound to
     * the entry at that position. Afterwards the list always takes focus, reviewEntity is cleared
     * and the keyboard is hidden.
     */
    private void showPop(int position, int rawY){
        if(reviewEntity == null){
            if(commentList.size() > 0 && position > 0){
                // 1: 精彩评论标签, 不弹菜单
                if(commentList.get(position).getType() != 1) {
                    if (quickAction == null) {
                        quickAction = new QuickAction(this, 0);
                    } else {
                        quickAction.dismiss();
                        quickAction = new QuickAction(this, 0);
                    }
                    ActionItem item1 = new ActionItem(ID_REVIEW, getResources().getString(R.string.reply), null);
                    ActionItem item2 = new ActionItem(ID_AGREE, getResources().getString(R.string.praise), null);
					ActionItem item3 = new ActionItem(ID_SHARE, getResources().getString(R.string.share), null);
                    ActionItem item4 = new ActionItem(ID_REPORT, getResources().getString(R.string.report), null);
                    quickAction.addActionItem(item1);
                    quickAction.addActionItem(item2);
					quickAction.addActionItem(item3);
                    quickAction.addActionItem(item4);
                    quickAction.setOnActionItemClickListener(new ActionItemClickListener(adapter.getItem(position)));
                    quickAction.show(mSimpleTitleView, rawY);
                    quickAction.setAnimStyle(4);
                }
            }
        }
        mXListView.setFocusable(true);
        mXListView.setFocusableInTouchMode(true);
        mXListView.requestFocus();
        reviewEntity = null;
        imm.hideSoftInputFromInputMethod( mEditComment.getWindowToken(), 0);
    }

	/**
	 * Shows mDialog unless it is already showing, creating it on first use.
	 */
	private void showDialog(){
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setCanceledOnTouchOutside(false);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void dissmisDialog(){
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

    /**
     * Compares the comment author's id with the cached logged-in user. The user's own comments get
     * one saved share title, and everyone else's get another.
     */
    private String getTitle(CommentEntity entity){
        String title = null;
        if (entity.getUser() != null && LotteryDbDao.getCachedUser(context) != null && entity.getUser().getId() == LotteryDbDao.getCachedUser(context).getId()){
            title = AppPreferences.getShareMine(context);
        }else {
            title = AppPreferences.getShareUser(context);
        }
        return title;
    }

	/**
	 * Fills the share layout that is captured to a bitmap: title, name, time and avatar, content
	 * with styled quote marks, and one image view per non-null attachment.
	 */
	private void initShareComment(String titleString, String contentString, String username, String time, String iconUrlString, List<AttachmentEntity> attachments
	) {

		TextView title = (TextView) findViewById(R.id.title);
		TextView content = (TextView) findViewById(R.id.content);
		TextView name = (TextView) findViewById(R.id.name);
		TextView timeTextView = (TextView) findViewById(R.id.time);
		SimpleDraweeView icon = (SimpleDraweeView) findViewById(R.id.image);
		linearLayout = (LinearLayout) findViewById(R.id.contentLayout);
        linearLayout.removeAllViews();

		title.setText(""+titleString);
		name.setText(""+username);
		timeTextView.setText(""+time);
		icon.setImageURI(CommonUtils.toUri(iconUrlString));

		// Callers wrap the content in quote characters, so the spans below enlarge and colour the
		// first and last characters.
		String string = ""+Html.fromHtml(TextLinkUtil.toDoubleBreakHtml(contentString));
		SpannableStringBuilder builder = new SpannableStringBuilder(string);
		builder.setSpan(new QuoteStyleSpan(0xFFB2A36C, (int) getResources().getDimension(R.dimen.quotes)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.setSpan(new QuoteStyleSpan(0xFFB2A36C, (int) getResources().getDimension(R.dimen.quotes)), string.length() - 1, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		content.setText(builder);
        BaseApplication.setEmojiText(content, content.getText());
		content.setMovementMethod(LinkMovementMethod.getInstance());
		if (attachments != null && attachments.size() > 0) {
			for (int i = 0; i < attachments.size(); i++) {
				if (attachments.get(i) != null) {
					final SimpleDraweeView shareImageView = (SimpleDraweeView) LayoutInflater.from(this).inflate(R.layout.share_image, null);
					linearLayout.addView(shareImageView);
					String url = attachments.get(i).getUrl();
					ImageRequest request = ImageRequestBuilder.newBuilderWithSource(CommonUtils.toUri(url)).build();
					ControllerListener listener = new BaseControllerListener(){
						@Override
						public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
							applyImageSize(id, (ImageInfo)imageInfo, anim);
						}
						public void applyImageSize(String id, ImageInfo imageInfo, Animatable anim){
							super.onFinalImageSet(id, imageInfo, anim);
							if (imageInfo != null) {
								// On load each image is resized to the screen width minus 31 dp,
								// keeping its aspect ratio. Example: 987 px available and an
								// 800x600 image give a height of 600*987/800 = 740 with integer
								// division.
								int width = getResources().getDisplayMetrics().widthPixels - CommonUtils.dip2px(BaseCommentActivity.this,31);
								float height = imageInfo.getHeight() * width / imageInfo.getWidth();
								LogUtil.logError(tag, "-==width:" + width + " height:" + height);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
								shareImageView.setLayoutParams(layoutParams);
							}
						}
					};
					DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setControllerListener(listener).build();
					shareImageView.setController(controller);
				}
			}
		}
	}

	/**
	 * Asks for confirmation before starting the favourite-team flow through setLoveTeam.
	 */
	private View.OnClickListener mOnLoveTeamClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view != null) {
				NewConfirmDialog confirmDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onConfirm(View view) {
						setLoveTeam();
					}

					@Override
					public void onCancel(View view) {

					}
				});
				confirmDialog.show();
				confirmDialog.setContentAndPadding(context.getString(R.string.set_love_team_title));
				confirmDialog.setCancleAndConfirmBtnStyle(context.getString(R.string.cacel), context.getString(R.string.setting), 0, 0);
			}
		}
	};

	private void setLoveTeam(){
		// A logged-out user goes to login first, and onResume resumes the flow through jumpMeed.
		if (!CommonUtils.isLogin(context)) {
			context.startActivity(LoginActivity.getIntent(context));
			jumpMeed = true;
		}else {
			setLoveTeamCommonCode();
		}
	}
	private void setLoveTeamCommonCode(){
		// When the follow flag is set the subscription editor opens. Otherwise MainActivity opens
		// with a flag and this screen closes.
		if(AppPreferences.getFollowFlag(context)){
			SubscriptionEditActivity.start(context);
		}else{
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("flag_from_comment_to_feed", true);
			context.startActivity(intent);
			finish();
		}
	}

    // 评论操作菜单(回复、顶、分享、举报)的点击处理
	class ActionItemClickListener implements  QuickAction.OnActionItemClickListener{
        CommentEntity comment;  // 当前引用的评论

        public ActionItemClickListener(CommentEntity commentEntity) {
            this.comment = commentEntity;
        }

        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            switch (actionId) {
                case ID_SHARE:
                    // Fills the share layout, then waits 1500 ms before capturing it on the main
                    // thread. Saving runs on a worker thread. With a saved image path the share
                    // includes the picture; otherwise the share is text-only.
                    initShareComment(TextUtils.isEmpty(mTitle)? getTitle(comment) : mTitle, "“ "+comment.getContent()+" ”", comment.getUser() == null?null:comment.getUser().getUsername(), comment.getCreated_at() + getString(R.string.reply_article), comment.getUser() != null ?comment.getUser().getAvatar():null, comment.getAttachments());
                    showDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = ImageUtils.captureView(BaseCommentActivity.this.findViewById(R.id.share_comment));
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    Looper.prepare();
                                    final String imgPath = ImageUtils.saveBitmap(getApplicationContext(), bitmap);
                                    dissmisDialog();
									if(!TextUtils.isEmpty(imgPath)){
										SocialShareActivity.startShare(BaseCommentActivity.this, TextUtils.isEmpty(mTitle)? getTitle(comment):mTitle, "“"+comment.getContent()+" ”", SHARE +comment.getId(), commentModel != null ?commentModel.getThumb():null, "comment", comment.getId(), getString(R.string.share_comment),imgPath);
									}else {
										SocialShareActivity.startShare(BaseCommentActivity.this, getTitle(comment), "“"+comment.getContent()+"”", SHARE + comment.getId(), commentModel != null ?commentModel.getThumb():null, "comment", comment.getId(), getString(R.string.share_comment));
									}
                                }
                            }.start();

                        }
                    },1500);
                    break;
                case ID_REVIEW:
                    // A logged-out user is sent to login, with tempComment and jump set so
                    // onResume opens the reply afterwards.
                    if(!CommonUtils.isLogin(context)){  //如果没有登录,得先登录
                        tempComment = comment;
                        Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("jump_when_success", false);
                        jump = true;
                        context.startActivity(intent);
                    }else {
                        // A comment whose id is "0" cannot be replied to, and a toast is shown
                        // instead.
                        if (!TextUtils.isEmpty(comment.getId()) && comment.getId().equals("0")) {
                            CommonUtils.showToast(context, getString(R.string.operate_after_refresh));
                        } else {

                            Intent intent = new Intent(BaseCommentActivity.this, CreateCommentActivity.class);
                            intent.putExtra("reviewName",comment.getUser().getUsername());
                            intent.putExtra("reviewId",comment.getId());
                            intent.putExtra("NEWS_ID_KEY",getIntent().getLongExtra("NEWS_ID_KEY",0));
                            intent.putExtra("source","comment");
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.activity_up, 0);

                        }
                    }
                    break;

                case ID_AGREE:
                    requestCommentUp(comment.getId(), ID_AGREE);
                    break;
                case ID_REPORT:
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "article_comment_report_click");
                    requestCommentUp(comment.getId(), ID_REPORT);
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Created while the activity is being constructed, so it handles messages on the main thread.
     * That is where the touch listener's SINGLE_CLICK messages open the menu.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.arg1;
            int rawY = msg.arg2;

            switch (msg.what) {
                case SINGLE_CLICK:
                    showPop(position, rawY);
                    break;

                default:
                    break;
            }
        }

    };

	/**
	 * Sets a fixed text size and colour on the characters it covers. initShareComment uses it for
	 * the quote marks.
	 */
	class QuoteStyleSpan extends CharacterStyle {

		public int color;
		public int textSize;

		public QuoteStyleSpan(int color, int textSize) {
			this.color = color;
			this.textSize = textSize;
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setTextSize(textSize);
			tp.setColor(color);
		}
	}

	/**
	 * A subscription change reloads the comments through onRefresh.
	 */
	public void onEvent(SubscriptionEditActivity.SubscriptionChangedEvent event) {
		onRefresh();
	}
}
