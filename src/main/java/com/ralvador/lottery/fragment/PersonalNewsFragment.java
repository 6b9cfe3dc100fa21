/*
 * Shows one user's timeline of posts or replies in a paged RecyclerView, loaded from the
 * users/timeline endpoint with the event type given in the arguments. newInstance stores the user
 * and type, onCreate reads them back, and onCreateView builds the list and sends the first
 * request. request serves both the first page or refresh (type 0, which clears the shared data
 * list) and later pages (type 1, which appends using the next URL from the last response), then
 * updates the adapter's load-more footer and the empty view. A scroll listener calls onLoadMore at
 * the bottom and allows pull-to-refresh only when the list top sits at or below listRectTop, which
 * a global layout listener keeps at the largest top seen.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseCommentActivity;
import com.ralvador.lottery.ExternalInfoActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.adapter.PersonalInfoAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.PersonalTimeLineEntity;
import com.ralvador.lottery.entity.ProfileUser;
import com.ralvador.lottery.entity.TimeLineListEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * onRefresh and onLoadMore from XListView.OnXListViewListener are driven here by the swipe layout
 * and the RecyclerView scroll listener.
 */
public class PersonalNewsFragment extends BaseFragment implements XListView.OnXListViewListener {
    private ProfileUser mProfileUser;
    RecyclerView mListView;
    EmptyView mEmptyView;
    public static final String POST = "post";
    public static final String REPLY = "reply";

    private String mType;
    private PersonalInfoAdapter mAdapter;
    private PersonalTimeLineEntity mPersonalTimeLineEntity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Maps the clicked row's adapter position to a timeline item and picks the screen from
     * item.type: "topic" opens the thread, "article" follows its scheme if it has one and
     * otherwise opens news detail, "reply" opens the thread scrolled to that reply, and "comment"
     * branches on comment.type, compared ignoring case. An unknown type or a missing nested object
     * leaves i null, so nothing is started.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mListView.getChildAdapterPosition(v);
            Intent i = null;
            TimeLineListEntity item = mAdapter.getTimeLineEntity(position);
            if (item != null) {
                if ("topic".equals(item.type)) {
                    if (item.topic != null) {
                        i = new Intent(getActivity(), ThreadInfoActivity.class);
                        i.putExtra("tid", String.valueOf(item.topic.id));

                    }
                } else if ("article".equals(item.type)) {
                    if (item.article != null) {
                        if (!TextUtils.isEmpty(item.article.scheme)) {
                            i = SchemeRouter.buildIntent(getActivity(), item.article.scheme, null, true);
                        } else {
                            i = NewsDetailActivity.getIntent(getActivity(), item.article.id);
                        }
                    }
                } else if (REPLY.equals(item.type)) {
                    if (item.reply != null && item.reply.topic != null) {
                        i = new Intent(getActivity(), ThreadInfoActivity.class);
                        i.putExtra("relocate_reply_id", String.valueOf(item.reply.id));
                        i.putExtra("tid", String.valueOf(item.reply.topic.id));
                    }
                } else if ("comment".equals(item.type)) {
                    if (item.comment != null) {
                        if ("article".equalsIgnoreCase(item.comment.type) && item.comment.article != null) {
                            i = new Intent(getActivity(), BaseCommentActivity.class);
                            i.putExtra("relocate_comment_id", String.valueOf(item.comment.id));
                            i.putExtra("NEWS_ID_KEY", item.comment.article.id);
                        } else if ("weibo".equalsIgnoreCase(item.comment.type) && item.comment.weibo != null) {
                            i = ExternalInfoActivity.getIntent(getActivity(), item.comment.type, String.valueOf(item.comment.weibo.id));
                        } else if ("twitter".equalsIgnoreCase(item.comment.type) && item.comment.twitter != null) {
                            i = ExternalInfoActivity.getIntent(getActivity(), item.comment.type, String.valueOf(item.comment.twitter.id));
                        } else if ("instagram".equalsIgnoreCase(item.comment.type) && item.comment.instagram != null) {
                            i = ExternalInfoActivity.getIntent(getActivity(), item.comment.type, String.valueOf(item.comment.instagram.id));
                        }
                    }
                }
                if (i != null) {
                    startActivity(i);
                }

            }
        }
    };
    /**
     * Holds the fragment only through a WeakReference, so the view tree observer's registration
     * does not keep the fragment strongly reachable.
     */
    private MyOnGlobalLayoutListener mOnGlobalLayoutListener = new MyOnGlobalLayoutListener(this);

    /**
     * The type becomes the event query parameter of every request, and onCreate reads the same two
     * argument keys back.
     */
    public static PersonalNewsFragment newInstance(ProfileUser profileUser, String type) {
        PersonalNewsFragment fragment = new PersonalNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("ProfileUser", profileUser);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProfileUser = (ProfileUser) getArguments().getSerializable("ProfileUser");
            mType = getArguments().getString("type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_news, container, false);

        mListView = (RecyclerView) view.findViewById(R.id.personal_info_list);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        // The adapter gets the same data list that request clears and fills, so the list is
        // changed in place and never replaced.
        mAdapter = new PersonalInfoAdapter(getActivity(), data, mProfileUser, listener);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the first page with type 0, and the type-0 response or error handler
                // stops the spinner.
                PersonalNewsFragment.this.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
                Rect rect = new Rect();
                mListView.getGlobalVisibleRect(rect);
            }
        });

        // Records the swipe layout's top after each layout pass for the scroll check; onDestroy
        // removes this listener.
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The last visible position plus one equals the item count only when the final
                // item is on screen: with 20 items the last index is 19, and 19 + 1 = 20.
                // isLoading blocks repeat requests until a response, an error or a missing next
                // link clears it.
                if (!isLoading && mAdapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    PersonalNewsFragment.this.onLoadMore();
                } else {
                    // When the first item is fully visible, refresh is allowed only if the list's
                    // global top has not moved above the resting top.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        mListView.getGlobalVisibleRect(mRect);
                        // pull-to-refresh only when the list top is at its resting position
                        if (mRect.top >= listRectTop) {
                            swipeRefreshLayout.setEnabled(true);
                            return;
                        }
                    }
                }
                // Every other idle state disables pull-to-refresh, and onScrolled turns it off
                // again during any movement.
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                swipeRefreshLayout.setEnabled(false);
            }
        });

        // For user id 42 and type "post", this yields the base URL +
        // "/users/timeline/42?event=post".
        String url = ApiUrls.lotteryBaseUrl + "/users/timeline/" + mProfileUser.getId() + "?event=" + mType;


        request(url, 0);
        mEmptyView.showBottom(true);
        // The empty view gets bottom padding of a third of the display height: for a 1920-pixel
        // display, 640 pixels.
        int height = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        mEmptyView.setPadding(0, 0, 0, height / 3);
        return view;
    }

    /**
     * Largest global top of the swipe layout that the layout listener has seen, unless
     * setListRectTop overrides it. The scroll listener compares against it.
     */
    private int listRectTop;
    private Rect mRect = new Rect();

    @Override
    public void onDestroy() {
        //noinspection deprecation
        if (swipeRefreshLayout.getViewTreeObserver().isAlive()) {
            //noinspection deprecation
            swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        super.onDestroy();
    }

    /**
     * The layout listener only raises this value, so a later layout pass can move it above what is
     * set here.
     */
    public void setListRectTop(int listRectTop) {
        this.listRectTop = listRectTop;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onRefresh() {
        // Builds the same URL as onCreateView with type 0, so the response replaces the list
        // instead of appending.
        String url = ApiUrls.lotteryBaseUrl + "/users/timeline/" + mProfileUser.getId() + "?event=" + mType;
        request(url, 0);
    }

    /**
     * mAdapter is null before onCreateView; the stored user still feeds later URL builds.
     */
    public void updateProfileUser(ProfileUser user) {
        mProfileUser = user;
        if (mAdapter != null) {
            mAdapter.updateUser(user);
        }
    }

    @Override
    public void onLoadMore() {
        // next holds a full URL taken from the last response. Without one, no request is sent and
        // isLoading is cleared so a later scroll can try again.
        if (mPersonalTimeLineEntity != null && !TextUtils.isEmpty(mPersonalTimeLineEntity.getNext())) {
            request(mPersonalTimeLineEntity.getNext(), 1);
        } else {
            isLoading = false;
        }
    }

    private List<TimeLineListEntity> data = new ArrayList<>();

    // type 0: first page / refresh, 1: load more
    private void request(String url, final int type) {
        GsonRequest<PersonalTimeLineEntity> request = new GsonRequest<>(url, PersonalTimeLineEntity.class, CommonUtils.getRequestHeaders(getContext()), new Response.Listener<PersonalTimeLineEntity>() {
            @Override
            public void onResponse(PersonalTimeLineEntity response) {
                mPersonalTimeLineEntity = response;
                // The list is cleared only for a non-null first-page response, so a null response
                // leaves the old items shown.
                if (mPersonalTimeLineEntity != null && type == 0) {
                    data.clear();
                }
                if (mPersonalTimeLineEntity != null && mPersonalTimeLineEntity.timeline != null && !mPersonalTimeLineEntity.timeline.isEmpty()) {

                    data.addAll(mPersonalTimeLineEntity.timeline);
                    // Copies the id and username from the response into mProfileUser, which later
                    // refresh URLs use.
                    mProfileUser.setId(String.valueOf(mPersonalTimeLineEntity.id));
                    mProfileUser.setUsername(mPersonalTimeLineEntity.username);
                    mAdapter.updateUser(mProfileUser);

                } else {
                    // On a load-more page with no items, older pages are still in data, so the
                    // item-count check below can hide this empty view again.
                    mEmptyView.show(true);
                }


                // The footer stays enabled either way; state 2 is used when a next link exists and
                // state 3 when it does not.
                if (mPersonalTimeLineEntity != null && !TextUtils.isEmpty(mPersonalTimeLineEntity.next)) {
                    mAdapter.setLoadMoreEnable(true);
                    mAdapter.setLoadMoreState(2);
                } else {
                    mAdapter.setLoadMoreEnable(true);
                    mAdapter.setLoadMoreState(3);
                }
                mAdapter.notifyDataSetChanged();
                if (type == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    isLoading = false;
                }
                if (mAdapter.getItemCount() > 0) {
                    mEmptyView.show(false);
                } else {
                    // Any type other than POST gets the reply wording.
                    mEmptyView.onEmpty(mType.equals(POST) ? getString(R.string.user_post) : getString(R.string.user_reply));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logDebug(TAG, error.getMessage());
                // Failure text is shown on the empty view for both request types.
                mEmptyView.onFailed(getString(R.string.request_fail));
                if (type == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    isLoading = false;
                    // mPersonalTimeLineEntity still holds the last successful response, so the
                    // footer state matches the pages already shown.
                    if (mPersonalTimeLineEntity != null && !TextUtils.isEmpty(mPersonalTimeLineEntity.next)) {
                        mAdapter.setLoadMoreEnable(true);
                        mAdapter.setLoadMoreState(2);
                    } else {
                        mAdapter.setLoadMoreEnable(true);
                        mAdapter.setLoadMoreState(3);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        addRequest(request);
    }

    /**
     * Static, so it carries no implicit reference to the outer fragment, only the weak one.
     */
    private static class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<PersonalNewsFragment> mRef;


        public MyOnGlobalLayoutListener(PersonalNewsFragment fragment) {
            this.mRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            if (mRef != null && mRef.get() != null) {
                Rect rect = new Rect();
                mRef.get().swipeRefreshLayout.getGlobalVisibleRect(rect);
                // Keeps the largest top value: tops of 0 and then 210 give 210, and a later 150 is
                // ignored.
                if (mRef.get().listRectTop < rect.top) {
                    mRef.get().listRectTop = rect.top;
                }
            }
        }
    }

    /**
     * Set when the scroll listener starts a load-more request; cleared by its response or error,
     * or by onLoadMore when there is no next page.
     */
    private boolean isLoading = false;

}
