/*
 * A base Activity that sets up shared window behaviour for its subclasses: no title bar, a
 * translucent status bar, swipe-back through SwipeHelper, and a navigation bar inset plus status
 * bar padding for a DeprecatedTitleView found by the titlebar_layout id. It tags network requests
 * with a per-class tag so finish can cancel them. On every resume it adds or removes a dimming
 * overlay based on AppConfig.currentPage. Subclasses adjust this behaviour through the
 * needTitleTransparent, needPaddingNavigationBar and initRequestTag hooks, and touch handling and
 * the exit animation come from BaseAnimActivity.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.ralvador.library.swipe.SwipeBackLayout;
import com.ralvador.library.swipe.SwipeHelper;
import com.ralvador.library.swipe.SwipeUtils;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.NavigationBarUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseActivity extends BaseAnimActivity {

    /**
     * The same object as this, assigned in onCreate.
     */
    public Context context;

    private SwipeHelper mHelper;

    public WindowManager mWindowManager;
    /**
     * Dimming view shown over the window in night mode; it is created on first use and reused
     * afterwards.
     */
    public View mNightView = null;
    public String mRequestTag;

    protected DeprecatedTitleView mTitleView;

    @Override
    protected void onCreate(Bundle arg0) {
        // These steps run before super.onCreate because requestWindowFeature has to come before
        // any content is set; initRequestTag is an overridable hook, so an override cannot rely on
        // state set during creation.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRequestTag = initRequestTag();
        super.onCreate(arg0);

        // Must exist before onPostCreate and before any getSwipeBackLayout call.
        mHelper = new SwipeHelper(this);
        mHelper.onActivityCreate();

        context = this;

        if (needTitleTransparent()) { CommonUtils.setTranslucentStatus(this); }
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public void setContentView(int layoutResID) {
        try {
            // Inflates with no parent and routes the view through setContentView(View), so both
            // paths share the inset and title handling. If that throws, the resource id is set
            // directly and the same handling is applied to the first child of the content frame.
            setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
        } catch (Exception e) {
            super.setContentView(layoutResID);

            View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if(needPaddingNavigationBar()) {
                NavigationBarUtil.applyBottomInset(contentView);
            }

            View titleView = contentView.findViewById(R.id.titlebar_layout);
            if (titleView instanceof DeprecatedTitleView) {
                mTitleView = (DeprecatedTitleView) titleView;
                if (mTitleView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Replaces all four paddings: top becomes the status bar height, and left,
                        // right and bottom become 0.
                        mTitleView.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
                    }
                }
            }
        }
    }

    @Override public void setContentView(View layoutView) {
        // A null params value selects the one-argument super call below.
        setContentView(layoutView,null);
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        if(params == null){
            super.setContentView(view);
        }
        else {
            super.setContentView(view,params);
        }

        if(needPaddingNavigationBar()) {
            NavigationBarUtil.applyBottomInset(view);
        }

        // mTitleView is replaced only when the new content holds a DeprecatedTitleView with this
        // id; otherwise it keeps any earlier value.
        View titleView = view.findViewById(R.id.titlebar_layout);
        if (titleView instanceof DeprecatedTitleView) {
            mTitleView = (DeprecatedTitleView) titleView;
            if (mTitleView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mTitleView.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
                }
            }
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setSwipeBackEnable(enable);
    }

    public void scrollToFinishActivity() {
        SwipeUtils.makeTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so the overlay follows AppConfig.currentPage: the value 2 adds it
        // and any other value removes it.
        if(AppConfig.currentPage == 2){
            night();
        }else{
            day();
        }
    }

    @Override protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {

        // Passes straight to BaseAnimActivity, whose handler may consume the event as a fling.
        return super.dispatchTouchEvent(event);
    }

    public Button getButton(int id) {
        Button bt = (Button) findViewById(id);
        return bt;
    }

    public ImageButton getImageButton(int id) {
        ImageButton bt = (ImageButton) findViewById(id);
        return bt;
    }

    public EditText getEdit(int id) {
        EditText edit = (EditText) findViewById(id);
        return edit;
    }

    public TextView getTextView(int id) {
        TextView textv = (TextView) findViewById(id);
        return textv;
    }

    protected ImageView getImageView(int id) {
        ImageView imageview = (ImageView) findViewById(id);
        return imageview;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void finish() {
        // Tagged requests are cancelled before finishing; BaseAnimActivity's finish then plays the
        // exit animation.
        cancelRequest();
        super.finish();
    }

    public void cancelRequest(){
        // An empty or null tag skips the cancellation.
        if(!TextUtils.isEmpty(mRequestTag)){
            BaseApplication.getInstance().cancelAll(mRequestTag);
        }
    }

    public void night() {
        // Posts theme event 1 on every call, even when the overlay is already shown.
        EventBus.getDefault().post(new MainActivity.ThemeChangeEvent(1));
        // full-screen, non-interactive overlay that dims the window in night mode
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.BOTTOM;
        params.y = 10;
        if(mNightView == null) {
            mNightView = new TextView(this);
            // Half-transparent black: alpha 0x80, about 50%.
            mNightView.setBackgroundColor(0x80000000);
        }
        try {
            // Checking the parent keeps repeated resumes from adding the view twice; the status
            // bar colour changes only when the view is actually added.
            if(mNightView.getParent() == null){
                mWindowManager.addView(mNightView, params);
                if (needTitleTransparent()) {
                    CommonUtils.setStatusBarColor(this, R.color.night_status_bar_background);
                }
            }
        } catch (Exception e) {}
    }

    public void day() {
        EventBus.getDefault().post(new MainActivity.ThemeChangeEvent(0));
        try {
            if(mNightView != null) {
                // Any exception from removeView, such as for an overlay that is not attached, is
                // swallowed.
                mWindowManager.removeView(mNightView);
            }
        } catch (Exception e) {}
    }

    public void addRequest(Request request){
        // Requests are queued under this activity's tag so cancelRequest can cancel them together.
        BaseApplication.getInstance().addToRequestQueue(request, mRequestTag);
    }

    public String initRequestTag(){
       return getRequestTag();
    }


    /**
     * The default tag is the runtime class name, so each subclass gets its own tag without
     * overriding.
     */
    public String getRequestTag() {
        return getClass().getName();
    }

    public String getUniqueRequestTag(){

        // Appends the current time in milliseconds to the class name.
        return getClass().getName() + System.currentTimeMillis();
    }

    /**
     * Hook read in onCreate and night; returning false skips the translucent status bar and the
     * night status bar colour.
     */
    public boolean needTitleTransparent() {
        return true;
    }

    /**
     * Hook read by both setContentView paths; returning false skips the navigation bar bottom
     * inset.
     */
    public boolean needPaddingNavigationBar() {
        return true;
    }

}
