/*
 * Opens a single news channel. The two getIntent builders put a numeric id under "NEWS_ID", and
 * onCreate looks that id up in AppConfig.tabs, filling the list from the database and then from
 * defaults when it is empty. A matching tab is handed to CommonNewsFragment in the content area.
 * If nothing matches, a no-data toast is shown and the activity finishes before any layout is set.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ralvador.library.ui.view.SimpleBackTitleView;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.fragment.CommonNewsFragment;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.util.CommonUtils;

public class ChannelNewsActivity extends BaseFragmentActivity {

    private SimpleBackTitleView mSimpleBackTitleView;

    /**
     * Returns null for an empty or non-numeric id. For example, "12a" throws
     * NumberFormatException, which is caught here, so callers must handle a null intent.
     */
    public static Intent getIntent(Context context, String intNewsId) {
        if (!TextUtils.isEmpty(intNewsId)) {
            try {
                Intent intent = new Intent(context, ChannelNewsActivity.class);
                intent.putExtra("NEWS_ID", Integer.parseInt(intNewsId));
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Intent getIntent(Context context, int newsId) {
        Intent intent = new Intent(context, ChannelNewsActivity.class);
        intent.putExtra("NEWS_ID", newsId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.tabs == null || AppConfig.tabs.isEmpty()) {
            AppConfig.tabs = LotteryDbDao.getTabs(getApplicationContext());
        }
        if (AppConfig.tabs == null || AppConfig.tabs.isEmpty()) {
            AppConfig.tabs = CommonUtils.getDefaultTabs(getApplicationContext());
        }

        int id = getIntent().getIntExtra("NEWS_ID", 0);
        TabsDbModel model = null;
        // The default id 0 skips the search, so a missing extra always ends in the no-data path.
        if (id != 0 && AppConfig.tabs != null && !AppConfig.tabs.isEmpty()) {
            for (TabsDbModel tabsDbModel : AppConfig.tabs) {
                if (tabsDbModel != null && tabsDbModel.id == id) {
                    model = tabsDbModel;
                    break;
                }
            }
        }
        if (model == null) {
            CommonUtils.showToast(this, getResources().getString(R.string.no_data));
            finish();
            return;
        }
        setContentView(R.layout.activity_channel_news);
        mSimpleBackTitleView = (SimpleBackTitleView) findViewById(R.id.simple_title_view);
        mSimpleBackTitleView.setListener(new SimpleBackTitleView.BackTitleListenerAdapter() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // Optional; neither builder sets "TITLE", so the title view keeps its default text unless
        // the caller adds it.
        String title = getIntent().getStringExtra("TITLE");
        if(!TextUtils.isEmpty(title)){
            mSimpleBackTitleView.setText(title);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_content, CommonNewsFragment.newInstance(model, -1));
        // Allows the commit even if the activity's state has already been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * The null check covers calls after onCreate ended early without inflating the layout.
     */
    public void setTitleText(String title) {
        if (mSimpleBackTitleView != null) {
            mSimpleBackTitleView.setText(title);
        }
    }
}
