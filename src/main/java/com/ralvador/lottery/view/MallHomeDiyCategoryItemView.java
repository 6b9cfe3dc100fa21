/*
 * Shows one mall category block: a main tile with an icon and a title, plus six sub-category
 * slots, all filled from a CategoriesEntity. setCategoriesEntity binds the main tile, tags it with
 * the entity and fills one slot per custom entry. A single click handler serves the main tile and
 * every slot and tells them apart by the type of the clicked view's tag. It opens the resolved
 * scheme or shows a toast, then logs an event keyed by categoryPosition, which setCategoryPosition
 * should set before any click.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.entity.MallHomeIndexEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MallHomeDiyCategoryItemView extends FrameLayout implements View.OnClickListener{
    private Context mContext;
    private MallHomeIndexEntity.CategoriesEntity mCategoriesEntity;
    private SimpleDraweeView mIvType;
    private TextView mTvType;
    private MallHomeSubCategoryItemView mSubItem0;
    private MallHomeSubCategoryItemView mSubItem1;
    private MallHomeSubCategoryItemView mSubItem2;
    private MallHomeSubCategoryItemView mSubItem3;
    private MallHomeSubCategoryItemView mSubItem4;
    private MallHomeSubCategoryItemView mSubItem5;
    private List<MallHomeSubCategoryItemView> mSubItemList;
    private RelativeLayout mRlMainCategory;
    /**
     * Index of this block on the mall home page; only 0, 1 and 2 map to an analytics prefix in
     * onClick.
     */
    private int categoryPosition;

    public MallHomeDiyCategoryItemView(Context context) {
        this(context,null);
    }

    public MallHomeDiyCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setCategoryPosition(int position){
        this.categoryPosition = position;
    }

    /**
     * The six slots are collected in order so that sub_item0 matches custom entry 0; the main tile
     * and every slot send their clicks back to this view.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.item_mall_brand_type, this);
        mRlMainCategory = (RelativeLayout) findViewById(R.id.rl_main_category);
        mRlMainCategory.setOnClickListener(this);
        mIvType = (SimpleDraweeView) findViewById(R.id.iv_type);
        mTvType = (TextView) findViewById(R.id.tv_type);

        mSubItem0 = (MallHomeSubCategoryItemView) findViewById(R.id.sub_item0);
        mSubItem1 = (MallHomeSubCategoryItemView) findViewById(R.id.sub_item1);
        mSubItem2 = (MallHomeSubCategoryItemView) findViewById(R.id.sub_item2);
        mSubItem3 = (MallHomeSubCategoryItemView) findViewById(R.id.sub_item3);
        mSubItem4 = (MallHomeSubCategoryItemView) findViewById(R.id.sub_item4);
        mSubItem5 = (MallHomeSubCategoryItemView) findViewById(R.id.sub_item5);
        mSubItemList = new ArrayList<>();
        mSubItemList.add(mSubItem0);
        mSubItemList.add(mSubItem1);
        mSubItemList.add(mSubItem2);
        mSubItemList.add(mSubItem3);
        mSubItemList.add(mSubItem4);
        mSubItemList.add(mSubItem5);
        for (int i = 0; i < mSubItemList.size(); i++) {
            mSubItemList.get(i).setOnClickListener(this);
        }

    }

    /**
     * The entity must not be null, because its image and title are read at once.
     */
    public void setCategoriesEntity(MallHomeIndexEntity.CategoriesEntity categoriesEntity) {
        this.mCategoriesEntity = categoriesEntity;
        mIvType.setImageURI(CommonUtils.toUri(mCategoriesEntity.getImg_url()));
        mTvType.setText(mCategoriesEntity.getTitle());
        mRlMainCategory.setTag(categoriesEntity);
        setupSubItemView();
    }

    /**
     * Fills slots in order, up to the smaller of the custom count and six; slots past the custom
     * count are left as they were. Each custom entry is stamped with its slot index, which onClick
     * uses in the event key.
     */
    private void setupSubItemView() {
        if(null != mCategoriesEntity.getCustoms()){
            for (int i = 0; i < mCategoriesEntity.getCustoms().size() &&i < mSubItemList.size(); i++) {
                mSubItemList.get(i).setVisibility(VISIBLE);
                mSubItemList.get(i).setCustomsEntity(mCategoriesEntity.getCustoms().get(i));
                mCategoriesEntity.getCustoms().get(i).setPosition(i);
                mSubItemList.get(i).setTag(mCategoriesEntity.getCustoms().get(i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // A view with no tag, such as a slot that was never bound, does nothing.
        if(null == tag){
            return;
        }
        if (tag instanceof MallHomeIndexEntity.CategoriesEntity) { // 点击大类目的统计
            MallHomeIndexEntity.CategoriesEntity entity = (MallHomeIndexEntity.CategoriesEntity) tag;
            String scheme = entity.getScheme();
            final Intent intent = SchemeRouter.resolveIntent(mContext, scheme);
            if (null != intent) {
                mContext.startActivity(intent);
            } else {
                // When the scheme does not resolve, the toast shows the entity's title, or the
                // jump_error string when the title is empty.
                String content = TextUtils.isEmpty(entity.getTitle()) ? getResources().getString(R.string.jump_error) : entity.getTitle();
                CommonUtils.showToast(mContext, content);
            }
            String categoryTxt = null;
            switch (categoryPosition) {
                case 0:
                    categoryTxt="mall_first_";
                    break;
                case 1:
                    categoryTxt = "mall_second_";
                    break;
                case 2:
                    categoryTxt = "mall_third_";
                    break;
            }
            // Main tile key, for example categoryPosition 1 gives mall_second_2_big_area_click.
            String key = categoryTxt +
                    (categoryPosition + 1) + "_big_area_click";
            MobclickAgent.onEvent(BaseApplication.getInstance(), key);
        } else if (tag instanceof MallHomeIndexEntity.CategoriesEntity.CustomsEntity) { // 自定义小类目的统计
            MallHomeIndexEntity.CategoriesEntity.CustomsEntity entity = (MallHomeIndexEntity.CategoriesEntity.CustomsEntity) tag;
            String scheme = entity.getScheme();
            final Intent intent = SchemeRouter.resolveIntent(mContext, scheme);
            if (null != intent) {
                mContext.startActivity(intent);
            } else {
                String content = TextUtils.isEmpty(entity.getTitle()) ? getResources().getString(R.string.jump_error) : entity.getTitle();
                CommonUtils.showToast(mContext, content);
            }
            String categoryTxt = null;
            switch (categoryPosition) {
                case 0:
                    categoryTxt="mall_first_";
                    break;
                case 1:
                    categoryTxt = "mall_second_";
                    break;
                case 2:
                    categoryTxt = "mall_third_";
                    break;
            }
            // Slot key uses the custom entry's own index: block 0 with slot index 3 gives
            // mall_first_4_click.
            String key = categoryTxt +
                    (entity.getPosition()+1) + "_click";
            MobclickAgent.onEvent(BaseApplication.getInstance(), key);
        }
    }
}
