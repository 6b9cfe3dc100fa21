/*
 * Shows one sub-category slot whose look depends on which of image URL and title its CustomsEntity
 * has. With both, it shows the titled icon and the text; with only an image, the plain icon; with
 * only a title, the text; with neither, nothing. It tags itself with the entity so that a parent
 * click handler can read it back.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.MallHomeIndexEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MallHomeSubCategoryItemView extends RelativeLayout {
    private Context mContext;
    /**
     * Icon variant used when a title is shown next to it.
     */
    private SimpleDraweeView mIvIconHasTitle;
    /**
     * Icon variant used when there is an image but no title.
     */
    private SimpleDraweeView mIvIconNormal;
    private TextView mTvTitle;
    private MallHomeIndexEntity.CategoriesEntity.CustomsEntity mCustomsEntity;

    public MallHomeSubCategoryItemView(Context context) {
        this(context,null);
    }

    public MallHomeSubCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext,R.layout.item_mall_sub_category_view,this);
        mIvIconHasTitle = (SimpleDraweeView) findViewById(R.id.iv_icon_has_title);
        mIvIconNormal = (SimpleDraweeView) findViewById(R.id.iv_icon_normal);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Both checks treat null and empty the same way; the title is converted with toString before
     * it is shown.
     */
    public void setCustomsEntity(MallHomeIndexEntity.CategoriesEntity.CustomsEntity customsEntity) {
        this.mCustomsEntity = customsEntity;
        if(mCustomsEntity.getImg_url() != null && !TextUtils.isEmpty(mCustomsEntity.getImg_url())){
            if(mCustomsEntity.getTitle() != null && !TextUtils.isEmpty(mCustomsEntity.getTitle().toString())){
                mIvIconHasTitle.setVisibility(VISIBLE);
                mIvIconHasTitle.setImageURI(CommonUtils.toUri(mCustomsEntity.getImg_url()));
                mIvIconNormal.setVisibility(GONE);
                mTvTitle.setVisibility(VISIBLE);
                mTvTitle.setText(mCustomsEntity.getTitle().toString());
            }else{
                mIvIconNormal.setVisibility(VISIBLE);
                mIvIconHasTitle.setVisibility(GONE);
                mIvIconNormal.setImageURI(CommonUtils.toUri(mCustomsEntity.getImg_url()));
                mTvTitle.setVisibility(GONE);
            }
        }else{
            mIvIconNormal.setVisibility(GONE);
            mIvIconHasTitle.setVisibility(GONE);
            if(mCustomsEntity.getTitle() != null && !TextUtils.isEmpty(mCustomsEntity.getTitle().toString())){
                mTvTitle.setVisibility(VISIBLE);
                mTvTitle.setText(mCustomsEntity.getTitle().toString());
            }else {
                mTvTitle.setVisibility(GONE);
            }
        }

        setTag(mCustomsEntity);
    }

    public MallHomeIndexEntity.CategoriesEntity.CustomsEntity getCustomsEntity() {
        return mCustomsEntity;
    }
}
