/*
 * Shows a game detail screen with an image gallery, a preview of at most four posts from a group,
 * and a swipe-right gesture that closes the screen. onCreate binds the views in initViews first,
 * because initView uses them. initView then sizes the gallery and attaches its adapter, starts the
 * post request for threadId, and finally calls bindData to fill imgList and refresh the pager. The
 * network reply arrives later through the Volley listener and is passed to threadAdapter. Touch
 * handling runs in dispatchTouchEvent before any child view, so the back swipe works over the list
 * and the gallery alike.
 */
package com.ralvador.lottery.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.ThreadListActivity;
import com.ralvador.lottery.adapter.ThreadListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.ThreadListEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ListViewForScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SoyoGameDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {


    /**
     * Log tag; no logging in this class reads it.
     */
    private static final String TAG = "SoyoGameDetailActivity";

    DeprecatedTitleView mTitleView;

    private int mOutLimitX;
    private int mOutLimitY;
    /**
     * 1 sends order=create and 2 sends order=recommend in requestThreadList; any other value
     * leaves the order parameter out.
     */
    private int orderType = 1; //默认按时间顺序
    private ThreadListAdapter threadAdapter;
    /**
     * Group id sent in the post request and passed as "groupId" when tv_more opens
     * ThreadListActivity.
     */
    private String threadId = "59";
    /**
     * Passed as the "anonymous" extra to every post screen opened from the list; nothing here
     * changes it from false.
     */
    private boolean anonymous = false;
    private List<ThreadEntity> msgList;

    //标题
    TextView mMoreTv;
    //下载部分
    SimpleDraweeView imgGame;
    Button mDownLoadBtn;
    //圈子部分
    LinearLayout layoutThead;
    TextView mThreadName;
    TextView mGameType;
    TextView mThreadTotal;
    SimpleDraweeView imgThread;
    TextView mStartPlayer;
    TextView mThreadDescription;
    ListViewForScrollView mListviewThread;
    //热门部分
    TextView mGameName;
    TextView mStartPlayerNum;
    TextView mContent;
    LinearLayout layoutDownLoad;
    ViewPager mGalleryViewPager;
    LinearLayout mViewPagerContainer;


    // viewpager中的图片数据列表
    private List<String> imgList;
    private GalleryPagerAdapter adapterGallery;

    /**
     * Launches this screen, with gameId stored under the "game_id" extra.
     */
    public static void start(Context context, String gameId) {

        Intent intent = new Intent(context, SoyoGameDetailActivity.class);
        intent.putExtra("game_id", gameId);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soyou_game_detail);
        initViews();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initViews() {
        mMoreTv=(TextView) findViewById(R.id.tv_more);
        imgGame=(SimpleDraweeView) findViewById(R.id.icon_game);
        mDownLoadBtn=(Button)findViewById(R.id.bt_download);
        layoutThead=(LinearLayout)findViewById(R.id.layout_thread);
        mThreadName=(TextView)findViewById(R.id.tv_thread_name);
        mGameType=(TextView)findViewById(R.id.tv_game_type);
        mViewPagerContainer=(LinearLayout) findViewById(R.id.gallery_viewpager_layout);
        mThreadTotal=(TextView)findViewById(R.id.tv_thread_total);
        mGalleryViewPager=(ViewPager) findViewById(R.id.viewpager);
        mTitleView=(DeprecatedTitleView)findViewById(R.id.titlebar_layout);
        mStartPlayer=(TextView)findViewById(R.id.tv_start_player);
        mContent=(TextView)findViewById(R.id.tv_content);
        layoutDownLoad=(LinearLayout)findViewById(R.id.layout_download);
        imgThread=(SimpleDraweeView) findViewById(R.id.icon_thread);
        mThreadDescription=(TextView)findViewById(R.id.tv_thread_description);
        mListviewThread=(ListViewForScrollView) findViewById(R.id.listview_thread);
        mGameName=(TextView)findViewById(R.id.tv_game_name);
        mStartPlayerNum=(TextView)findViewById(R.id.tv_start_player_num);

    }

    private void initView() {

        mTitleView.setTitle("游戏详情");
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                SoyoGameDetailActivity.this.finish();
            }

            @Override
            public void onRightClicked() {

            }
        });
        mDownLoadBtn.setOnClickListener(this);
        layoutThead.setOnClickListener(this);
        mMoreTv.setOnClickListener(this);
        layoutDownLoad.setOnClickListener(this);

        //设置画廊展示的参数
        imgList = new ArrayList<>();
        // The gallery takes three fifths of the screen width, so a 1080 px screen gives 648 px.
        int galleryWidth = (int) (getResources().getDisplayMetrics().widthPixels * 3.0f / 5.0f);
        // Measures with unspecified width and height specs before the layout params are read.
        mGalleryViewPager.measure(0, 0);
        LinearLayout.LayoutParams mImgparam = (LinearLayout.LayoutParams) mGalleryViewPager.getLayoutParams();
        // If the pager has no layout params yet, new ones are made with the computed width and
        // full parent height; otherwise only the width is changed.
        if (mImgparam == null) {
            mImgparam = new LinearLayout.LayoutParams(galleryWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            mImgparam.width = galleryWidth;
        }
        mGalleryViewPager.setLayoutParams(mImgparam);
        // Keeps up to four pages on each side of the current one attached, so they are not rebuilt
        // while scrolling nearby pages.
        mGalleryViewPager.setOffscreenPageLimit(4);
        mGalleryViewPager.setPageMargin(50);
        adapterGallery = new GalleryPagerAdapter();
        mGalleryViewPager.setAdapter(adapterGallery);
        mGalleryViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (mViewPagerContainer != null) {
                    mViewPagerContainer.invalidate(); // 当子View移动时，强制让父ViewGroup重绘子View，这样不会出现残影
                }
            }
        });

        // 滑动返回手势的参数
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // On a 1080 px wide screen, this makes 360 px of rightward travel trigger the close, and
        // vertical drift must stay under 270 px.
        mOutLimitX = screenWidth / 3; // x轴的移动大于此值才会触发回退
        mOutLimitY = screenWidth / 4; // y轴的移动不小于此值就不触发回退

        initLisView();
        // The request is asynchronous, so the list stays empty until the Volley response arrives.
        requestThreadList(threadId);

        // The adapter is already attached to the pager, so notifyDataSetChanged inside bindData
        // redraws it with the new image list.
        bindData();

    }

    private void initLisView() {
        msgList = new ArrayList<ThreadEntity>();
        mListviewThread.setOnItemClickListener(this);
    }

    private void requestThreadList(String groupId) {

        String threadOder = null;
        if (orderType == 1) {
            threadOder = "create";
        } else if (orderType == 2) {
            threadOder = "recommend";
        }
        // With the defaults this builds lotteryBaseUrl + "/groups/59?page=1&order=create"; only
        // the first page is requested.
        String url = ApiUrls.lotteryBaseUrl + "/groups/" + groupId + "?page=" + 1 + (TextUtils.isEmpty(threadOder) ? "" : ("&order=" + threadOder));
        GsonRequest<ThreadListEntity> request = new GsonRequest<ThreadListEntity>(url, ThreadListEntity.class, CommonUtils.getRequestHeaders(this), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                showTopThreads((ThreadListEntity)response);
            }

            // 最多显示前4条帖子
            public void showTopThreads(ThreadListEntity response) {
                // Takes min(size, 4) items, so 10 posts show 4 and 3 posts show 3; a null or empty
                // response leaves the adapter untouched.
                int requestItem= 0;
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    requestItem =(response.getData().size() >4?4:response.getData().size());
                    List<ThreadEntity> resampList=new ArrayList<>();
                    for(int i=0;i<requestItem;i++){
                        resampList.add(response.getData().get(i));
                    }
                    // Posts are only shown if threadAdapter has been assigned; with a null adapter
                    // the response is dropped.
                    if (threadAdapter != null) {
                        threadAdapter.setThreadsAndFooter(resampList, false);
                        threadAdapter.notifyDataSetChanged();
                    }
                }
            }

        } ,new Response.ErrorListener() {
                // Failures are ignored, so the list keeps whatever it showed before.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
        });

        addRequest(request);
    }


    private void bindData() {

        imgList.add("http://img.gamecdn.example//uploads9/allimg/160121/599-160121112P4927.jpg");
        imgList.add("http://img.gamecdn.example//uploads9/allimg/160121/599-160121112Q3220.jpg");
        imgList.add("http://img.gamecdn.example//uploads9/allimg/160121/599-160121112R1533.jpg");
        imgList.add("http://img.gamecdn.example//uploads9/allimg/160121/599-160121112T6363.jpg");
        imgList.add("http://img.gamecdn.example//uploads9/allimg/160121/599-160121112U53I.jpg");
        imgList.add("http://img.gamecdn.example//uploads9/allimg/160121/599-160121112ZG03.jpg");
        imgList.add("http://img.gamecdn.example//uploads9/allimg/160121/599-160121140RG05.jpg");
        imgList.add("http://img.gamecdn.example//uploads9/allimg/160120/599-16012015415b96.jpg");
        adapterGallery.notifyDataSetChanged();

    }


    @Override
    public void onClick(View v) {
        // Only tv_more navigates; the three download and group targets only show a toast.
        switch (v.getId()){
            case R.id.tv_more:

                Intent intent=new Intent(this, ThreadListActivity.class);
                 intent.putExtra("groupId",threadId);
                 startActivity(intent);
                break;
            case R.id.layout_download:
                CommonUtils.showToast(this,"立即下载");
                break;
            case R.id.layout_thread:
                CommonUtils.showToast(this,"跳转圈子");
                break;
            case R.id.bt_download:
                CommonUtils.showToast(this,"顶部下载");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped post in the adapter's current list, indexed by the list position.
        if (position <= threadAdapter.getThreads().size()) {
            ThreadEntity entity = threadAdapter.getThreads().get(position);
            // When the post has a URL and SchemeRouter builds an intent, that route is used and
            // the ThreadInfoActivity fallback below is skipped.
            if (!TextUtils.isEmpty(entity.getUrl())) {
                Intent intent = SchemeRouter.buildIntent(getApplication(), entity.getUrl(), null, true);
                if (intent != null) {
                    // The position, anonymous and no-jump extras are only added for URLs
                    // containing "article"; other routed URLs start without them.
                    if (entity.getUrl().contains("article")) {
                        intent.putExtra("position", position);
                        intent.putExtra("anonymous", anonymous);
                        intent.putExtra("need_jump_to_thread_list", false);
                    }
                    startActivity(intent);
                    return;
                }
            }
            // Fallback for posts with no URL or an unroutable one: opens the post detail by its
            // id.
            Intent intent = new Intent(this, ThreadInfoActivity.class);
            intent.putExtra("tid", threadAdapter.getThreads().get(position).getId());
            intent.putExtra("position", position);
            intent.putExtra("anonymous", anonymous);
            intent.putExtra("need_jump_to_thread_list", false);
            startActivity(intent);
        }
    }

    /**
     * Returns false; this screen's swipe-back gesture is handled in dispatchTouchEvent below.
     */
    @Override
    public boolean isFlingEnable() {
        return false;
    }

    /**
     * Raw screen coordinates captured at ACTION_DOWN; each move is measured against them.
     */
    private float downX, downY;
    /**
     * True when the gesture began inside the gallery pager, where a rightward swipe normally pages
     * back instead of closing.
     */
    private boolean isTouchHeader;
    private boolean canRightTrigger;


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                isTouchHeader = CommonUtils.isTouchInView(mGalleryViewPager, event);
                canRightTrigger = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any vertical drift of mOutLimitY or more disables the close for that move, so
                // vertical list scrolling never finishes the screen.
                if (Math.abs(event.getRawY() - downY) < mOutLimitY) {
                    if (isTouchHeader) {
                        /* On the gallery, only go back when it shows its first page */
                        if (event.getRawX() - downX > mOutLimitX && mGalleryViewPager.getCurrentItem() == 0) {
                            finish();
                            // Returning false without calling super stops the event here, so child
                            // views never receive the move that closed the screen.
                            return false;
                        }
                    } else {
                        if (event.getRawX() - downX > mOutLimitX) {
                            finish();
                            return false;
                        }
                    }
                }
                break;
        }
        // Every event that did not close the screen reaches the views normally.
        return super.dispatchTouchEvent(event);
    }


    // 游戏介绍轮播图片适配器
    private class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows imgList directly, so the list must only change before a
            // notifyDataSetChanged call.
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((SimpleDraweeView)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            getResources().getIdentifier("img0" + position, "drawable",
                    getPackageName());
            // Each page is a new view that loads its image from imgList[position] and is 230 dp
            // wide within the pager's full height.
            SimpleDraweeView img = new SimpleDraweeView(SoyoGameDetailActivity.this);
            img.setImageURI(CommonUtils.toUri(imgList.get(position)));
            img.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(SoyoGameDetailActivity.this,230.0f), LinearLayout.LayoutParams.MATCH_PARENT));

            ((ViewPager) container).addView(img, position);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a page shows its index, for example "img2" for the third image.
                    CommonUtils.showToast(SoyoGameDetailActivity.this,"img" + position);
                }
            });
            return img;
        }

    }

}
