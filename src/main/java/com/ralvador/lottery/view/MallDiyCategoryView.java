/*
 * Shows mall category entries in a five-column grid and routes a tap on an entry to the screen its
 * scheme resolves to. setCategoriesEntities numbers the entries and builds a new adapter on each
 * call. onClick looks up the tapped child in that adapter, so setCategoriesEntities must have run
 * first.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.MallHomeDiyAdapter;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.entity.MallHomePageEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import ly.count.android.sdk.Countly;

public class MallDiyCategoryView extends RecyclerView implements View.OnClickListener{

	private Context mContext;
	private MallHomeDiyAdapter mAdapter;
	
	public MallDiyCategoryView(Context context){
		this(context, null);
	}
	
	public MallDiyCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setLayoutManager(new GridLayoutManager(mContext, 5));
	}
	/**
	 * Each non-null entry gets a 1-based index, so the third entry gets 3, and that index later
	 * names the analytics event. The list is numbered in place, and a null list still builds an
	 * adapter. This view is handed to the adapter together with both widths.
	 */
	public void setCategoriesEntities(@Nullable List<MallHomePageEntity.Categories> list , int containerWidth, int categoryViewWidht){
		if (list != null){
			int size = list.size();
			for (int i=0;list!=null && i<size;i++){
				if(list.get(i) != null){
					list.get(i).setIndex(i+1);
				}
			}
		}
		mAdapter = new MallHomeDiyAdapter(mContext, list,this, containerWidth,categoryViewWidht);
		setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		// Maps the tapped child to its adapter position, which works only for direct children of
		// this grid.
		MallHomePageEntity.Categories diyEntity = mAdapter.getItem(getChildAdapterPosition(v));
		if (diyEntity != null){

			String scheme = diyEntity.getScheme();
			Intent resultIntent =  SchemeRouter.resolveIntent(mContext,scheme);
			// When the scheme resolves to no intent, a toast shows the entry's title, or the
			// generic jump error text if the title is empty. The event is recorded either way, for
			// example mall_main_classification_click_3 for the third entry.
			if(null!=resultIntent){
				mContext.startActivity(resultIntent);
			}else{
				CommonUtils.showToast(mContext,(TextUtils.isEmpty(diyEntity.getTitle()) ? getResources().getString(R.string.jump_error) : diyEntity.getTitle()));
			}

			MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_main_classification_click_"+diyEntity.getIndex());
			Countly.sharedInstance().recordEvent("mall_main_classification_click_"+diyEntity.getIndex());
		}
	}
}
