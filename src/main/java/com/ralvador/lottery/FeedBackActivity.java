/*
 * Shows the Umeng feedback conversation screen embedded inside an ActivityGroup beneath the app's
 * own title bar, whose back button closes this activity.
 */
package com.ralvador.lottery;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ScrollView;

import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.umeng.fb.ConversationActivity;

public class FeedBackActivity extends ActivityGroup{

    private DeprecatedTitleView mTitle;
    private ScrollView container = null;

    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {

        @Override
        public void onLeftClicked() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feed_back);
        mTitle = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitle.setTitleViewListener(mTitleViewListener);
        mTitle.setLeftButton(R.drawable.return_btn_style);
        mTitle.setTitle(getString(R.string.menu_advise));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the title bar is pushed down by the status bar height.
            mTitle.setPadding(0, CommonUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
        }
        container = (ScrollView) findViewById(R.id.containerBody);
        // A ScrollView accepts only one direct child, so existing children are removed before the
        // embedded screen is added.
        container.removeAllViews();
        // Launches ConversationActivity under the id "Module1" with CLEAR_TOP, then inserts its
        // decor view as the scroll container's only child.
        container.addView(getLocalActivityManager().startActivity("Module1",new Intent(this, ConversationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
    }

}
