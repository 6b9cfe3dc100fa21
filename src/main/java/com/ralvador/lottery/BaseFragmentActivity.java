/*
 * A FragmentActivity counterpart to BaseActivity that also carries BaseAnimActivity's fling
 * handling, because it extends FragmentActivity instead. It sets up the window in onCreate,
 * applies the navigation bar inset and title bar padding whenever content is set, and switches the
 * night overlay on every resume. In finish it cancels its tagged requests before playing the
 * slide-out animation. Unlike BaseActivity, the navigation bar inset has no opt-out hook, day
 * restores the status bar colour, and the fling directions can be changed after creation through
 * setLeftEnable and setRightEnable.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.ralvador.library.swipe.SwipeBackLayout;
import com.ralvador.library.swipe.SwipeHelper;
import com.ralvador.library.swipe.SwipeUtils;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.NavigationBarUtil;
import com.ralvador.lottery.util.SwipeFlingHelper;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseFragmentActivity extends FragmentActivity{


    /**
     * The same object as this, assigned in onCreate.
     */
    public Context context;

    public WindowManager mWindowManager;
    public View mNightView = null;
    protected DeprecatedTitleView mTitleView;

    /**
     * Set once in onCreate from initRequestTag; it tags queued requests and is used to cancel them
     * in finish.
     */
    private String  mRequestTag;
    SwipeHelper mHelper;


    @Override
    protected void onCreate(Bundle arg0) {
        // These steps run before super.onCreate because requestWindowFeature has to come before
        // any content is set, and the tag has to be ready before creation code can queue requests.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRequestTag = initRequestTag();
        super.onCreate(arg0);

        // Must exist before onPostCreate completes the swipe setup.
        mHelper = new SwipeHelper(this);
        mHelper.onActivityCreate();

        context = this;

        if (needTitleTransparent()) { CommonUtils.setTranslucentStatus(this); }

        // The fling helper exists only if isFlingEnable returns true here; otherwise
        // dispatchTouchEvent, setLeftEnable and setRightEnable skip it.
        if (isFlingEnable()) {
            mFlingLeftHelper = new SwipeFlingHelper(this, isFlingLeftEnable(), isFlingRightEnable());
            mFlingLeftHelper.setListener(mFlingLeftListener);
        }
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay is updated before the analytics resume call, the reverse of BaseActivity's
        // order.
        if (AppConfig.currentPage == 2) {
            night();
        } else {
            day();
        }
        MobclickAgent.onResume(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        try {
            // Inflates without a parent and hands the view to setContentView(View). If that
            // throws, the stack trace is printed, the resource id is set directly, and the first
            // child of the content frame gets the same inset and title handling.
            setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
        } catch (Exception e) {
            e.printStackTrace();
            super.setContentView(layoutResID);

            View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            // Always applied, with no hook to turn it off.
            NavigationBarUtil.applyBottomInset(contentView);

            View titleView = contentView.findViewById(R.id.titlebar_layout);
            if (titleView instanceof DeprecatedTitleView) {
                mTitleView = (DeprecatedTitleView) titleView;
                if (mTitleView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Replaces all four paddings: top becomes the status bar height and the
                        // others become 0.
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
        NavigationBarUtil.applyBottomInset(view);

        // mTitleView changes only when the new content contains a DeprecatedTitleView with this
        // id.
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

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    //----------------- fling left -----------------//

    protected boolean mSlideOut = true;

    private SwipeFlingHelper mFlingLeftHelper;

    private SwipeFlingHelper.FlingListener mFlingLeftListener = new SwipeFlingHelper.FlingListener() {
        @Override public void onLeftTrigger() {
            // A left fling finishes the activity unless onLeftTrigger returns true to mark it as
            // handled; the result of onRightTrigger is ignored.
            if (!BaseFragmentActivity.this.onLeftTrigger()) { finish(); }
        }

        @Override public void onRightTrigger() {
            BaseFragmentActivity.this.onRightTrigger();
        }
    };

    public boolean onRightTrigger() {
        return false;
    }

    public boolean onLeftTrigger() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fling the helper handles is consumed here and never reaches the views; setting
        // mSlideOut to false bypasses the helper.
        if (mSlideOut && mFlingLeftHelper != null && mFlingLeftHelper.onTouchEvent(ev)) { return true; }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Requests tagged with this activity's tag are cancelled first; an empty or null tag skips
        // this step.
        if(!TextUtils.isEmpty(mRequestTag)){
            BaseApplication.getInstance().cancelAll(mRequestTag);
        }
        super.finish();
        // Always plays slide_right_out with no enter animation; there is no switch like
        // BaseAnimActivity's mWithAnim.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Usable only after onCreate has created mHelper.
     */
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

    public Button getButton(int id) {
        return (Button) findViewById(id);
    }

    public ImageButton getImageButton(int id) {
        return (ImageButton) findViewById(id);
    }

    public EditText getEdit(int id) {
        return (EditText) findViewById(id);
    }

    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    public ListView getListView(int id) {
        return (ListView) findViewById(id);
    }

    protected ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    protected GridView getGridView(int id) {
        return (GridView) findViewById(id);
    }

    protected CheckBox getCheckBox(int id){
        return (CheckBox) findViewById(id);
    }

    protected RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) findViewById(id);
    }

    protected LinearLayout getLinearLayout(int id){
        return (LinearLayout) findViewById(id);
    }

    /**
     * The id must name a TextView in the current content; otherwise getTextView returns null and
     * the setText call throws.
     */
    protected void setTextViewText(int id, int stringResId) {
        getTextView(id).setText(getResources().getString(stringResId));
    }
    protected void setTextViewText(int id, String textStr) {
        getTextView(id).setText(textStr);
    }

    public void night() {
        // Posts theme event 1 on every call, then adds the overlay only if it has no parent, so
        // repeated resumes add it once.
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
            if (mNightView != null) {
                mWindowManager.removeView(mNightView);
                // The status bar colour is restored only after removeView returns. An exception,
                // such as for an overlay that was never added, skips the colour change and is
                // swallowed.
                if (needTitleTransparent()) { CommonUtils.setStatusBarColor(this, R.color.title); }
            }
        } catch (Exception e){}
    }

    public void addRequest(Request request) {
        // Queued under mRequestTag so finish can cancel these requests together.
        BaseApplication.getInstance().addToRequestQueue(request, mRequestTag);
    }

    public String initRequestTag() {
        return getRequestTag();
    }

    public String getRequestTag() {
        // The runtime class name, so each subclass gets its own tag by default.
        return getClass().getName();
    }

    public String getUniqueRequestTag(){

        // The class name followed by the current time in milliseconds.
        return getClass().getName() + System.currentTimeMillis();
    }
    /**
     * Hook read in onCreate, night and day; returning false skips the translucent status bar and
     * every status bar colour change.
     */
    public boolean needTitleTransparent() {
        return true;
    }

    public boolean isFlingLeftEnable() {
        return false;
    }

    public boolean isFlingRightEnable() {
        return false;
    }

    /**
     * Read only in onCreate, so it must already return true there for the fling helper to exist.
     */
    public boolean isFlingEnable() {
        return false;
    }

    protected void setSlideOut(boolean slideOut) {
        mSlideOut = slideOut;
    }

    /**
     * Changes the enabled fling directions on an existing helper; with no helper, this and
     * setRightEnable do nothing.
     */
    public void setLeftEnable(boolean enable) {
        if (mFlingLeftHelper != null) { mFlingLeftHelper.setLeftEnabled(enable); }
    }

    public void setRightEnable(boolean enable) {
        if (mFlingLeftHelper != null) { mFlingLeftHelper.setRightEnabled(enable); }
    }
}
