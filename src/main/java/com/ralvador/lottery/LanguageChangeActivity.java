/*
 * Lets the user choose among simplified Chinese, traditional Chinese and Hong Kong traditional
 * Chinese, with one check image marking the current choice. onResume reads the saved choice from
 * LotteryDbDao and, when it is not one of the three codes, derives it from the default locale.
 * Clicking an unselected option shows a progress dialog, saves the code, updates the marks and the
 * app locale, and starts AppService's menu update. The EventBus registration made in onCreate lets
 * the resulting MenusUpdatedEvent close the dialog and finish with LANGUAGE_CHANGE_RESULT_CODE;
 * onDestroy unregisters it.
 */
package com.ralvador.lottery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class LanguageChangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stored language codes; 1 to 3 are the only stored values onResume accepts as a choice.
     */
    public static int LANGUAGE_CN = 1;
    public static int LANGUAGE_TW = 2;
    public static int LANGUAGE_HK = 3;
    /**
     * Result code set once the menus have been updated after a switch.
     */
    public static int LANGUAGE_CHANGE_RESULT_CODE = 4097;
    public static int LANGUAGE_CHANGE_REQUEST_CODE = 4098;
    ImageView mTraditionalSelect, mTraditionalHkSelect;
    ImageView mSimplifiedSelect;
    DeprecatedTitleView mTitleView;
    /**
     * Language in effect when the screen resumed; clicks compare against it so choosing that same
     * option does nothing.
     */
    int language;
	private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_change);
        mTraditionalSelect = (ImageView) findViewById(R.id.traditional_select);
        mSimplifiedSelect = (ImageView) findViewById(R.id.simplified_select);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTraditionalHkSelect = (ImageView) findViewById(R.id.traditional_tw_select);
        findViewById(R.id.traditional_layout).setOnClickListener(this);
        findViewById(R.id.simplified_layout).setOnClickListener(this);
        findViewById(R.id.traditional_hk_layout).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.setTitle(getString(R.string.language));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        language = LotteryDbDao.getLanguage(getApplicationContext());
        if(language==LANGUAGE_CN||language==LANGUAGE_TW||language==LANGUAGE_HK){
            changeLanguage(language);
        }else{
            // Fallback when nothing valid is stored: zh-HK maps to HK, Locale.TRADITIONAL_CHINESE
            // (zh-TW) to TW, and any other locale to CN, so a device set to zh-CN shows the
            // simplified mark.
            if (Locale.getDefault().equals(new Locale("zh", "HK"))) {
                changeLanguage(LANGUAGE_HK);
            }else if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)){
                changeLanguage(LANGUAGE_TW);
            } else {
                changeLanguage(LANGUAGE_CN);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Shows exactly one of the three marks for codes 1 to 3; any other code hides all of them.
     */
    public void changeLanguage(int language){
        mSimplifiedSelect.setVisibility(language==LANGUAGE_CN?View.VISIBLE:View.INVISIBLE);
        mTraditionalSelect.setVisibility(language==LANGUAGE_TW?View.VISIBLE:View.INVISIBLE);
        mTraditionalHkSelect.setVisibility(language==LANGUAGE_HK?View.VISIBLE:View.INVISIBLE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.simplified_layout:
            if(language!=LANGUAGE_CN){
            	show();
                LotteryDbDao.saveLanguage(getApplicationContext(), LANGUAGE_CN);
                changeLanguage(LANGUAGE_CN);
                CommonUtils.changeLocale(getApplicationContext(), Locale.SIMPLIFIED_CHINESE);
            	// The menu update completes asynchronously; the screen stays open behind the
            	// dialog until MenusUpdatedEvent arrives.
            	AppService.startUpdateMenus(this);
            }
            
            break;
        case R.id.traditional_layout:
            if(language!=LANGUAGE_TW){
            	show();
                LotteryDbDao.saveLanguage(getApplicationContext(), LANGUAGE_TW);
                changeLanguage(LANGUAGE_TW);
                CommonUtils.changeLocale(getApplicationContext(), Locale.TRADITIONAL_CHINESE);
            	AppService.startUpdateMenus(this);
            }
            break;
        case R.id.traditional_hk_layout:
            if(language!=LANGUAGE_HK){
            	show();
                LotteryDbDao.saveLanguage(getApplicationContext(), LANGUAGE_HK);
                changeLanguage(LANGUAGE_HK);
                // Both traditional options apply Locale.TRADITIONAL_CHINESE; only the saved code
                // tells HK apart from TW.
                CommonUtils.changeLocale(getApplicationContext(), Locale.TRADITIONAL_CHINESE);
                AppService.startUpdateMenus(this);
            }
            break;
        }
    }
    
    /**
     * The dialog is created once and shown only when not already showing, so repeated clicks do
     * not stack dialogs.
     */
    private void show(){
    	if(dialog==null){
    		dialog = new ProgressDialog(this);
    		dialog.setCanceledOnTouchOutside(false);
    	}
    	if(!dialog.isShowing()){
    		dialog.show();
    	}
    }
    
    private void dismiss(){
    	if(dialog!=null&&dialog.isShowing()){
    		dialog.dismiss();
    	}
    }
    
	/**
	 * EventBus calls this on the main thread by its onEventMainThread name; it ends the flow
	 * started by a language click.
	 */
	public void onEventMainThread(AppService.MenusUpdatedEvent event) {
		dismiss();
		setResult(LANGUAGE_CHANGE_RESULT_CODE);
		finish();
	}
}
