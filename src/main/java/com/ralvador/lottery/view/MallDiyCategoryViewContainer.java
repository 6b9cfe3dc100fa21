/*
 * Stacks one category item view per entry in a vertical column, rebuilding all children on each
 * call to setCategoriesEntities.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvador.lottery.entity.MallHomeIndexEntity;

import java.util.ArrayList;
import java.util.List;

public class MallDiyCategoryViewContainer extends LinearLayout{

	private List<MallHomeIndexEntity.CategoriesEntity> mCategoriesEntities = new ArrayList<>();
	private Context mContext;

	public MallDiyCategoryViewContainer(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		init();
	}

	public MallDiyCategoryViewContainer(Context context){
		this(context, null);
	}

	private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

	}

	/**
	 * Replaces all previous children and keeps the list by reference. Each item gets its 0-based
	 * position, so the first entry is 0. A null list leaves the container empty and skips the
	 * explicit layout request.
	 */
	public void setCategoriesEntities(List<MallHomeIndexEntity.CategoriesEntity> list){
		removeAllViews();
		mCategoriesEntities = list;
		if(mCategoriesEntities !=null){
			for(int i = 0; i<mCategoriesEntities.size(); i++){
				MallHomeDiyCategoryItemView vi = new MallHomeDiyCategoryItemView(mContext);
				vi.setCategoriesEntity(mCategoriesEntities.get(i));
				vi.setCategoryPosition(i);
				addView(vi);
			}
			requestLayout();
		}
	}
}
