/*
 * Keeps the stored language setting in step with the device's default locale when a broadcast
 * arrives. Locale zh_TW maps to LANGUAGE_TW, zh_HK to LANGUAGE_HK, and any other locale to
 * LANGUAGE_CN. In each branch saveLanguage runs only when the stored value differs.
 */
package com.ralvador.lottery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvador.lottery.LanguageChangeActivity;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.util.LogUtil;

import java.util.Locale;

public class LocaleChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.logError("LocaleChangeReceiver",intent.getAction());
		int language = LotteryDbDao.getLanguage(context);
		if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)){
			if(language != LanguageChangeActivity.LANGUAGE_TW) LotteryDbDao.saveLanguage(context, LanguageChangeActivity.LANGUAGE_TW);
		}else if(Locale.getDefault().equals(new Locale("zh","HK"))){
			if(language != LanguageChangeActivity.LANGUAGE_HK) LotteryDbDao.saveLanguage(context, LanguageChangeActivity.LANGUAGE_HK);
		}else if(language != LanguageChangeActivity.LANGUAGE_CN){
			LotteryDbDao.saveLanguage(context, LanguageChangeActivity.LANGUAGE_CN);
		}
	}
}
