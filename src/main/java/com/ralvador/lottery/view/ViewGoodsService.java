/*
 * Shows one goods service entry, an icon loaded from a URI plus a title, and opens the entry's
 * scheme when the row is tapped. The data constructor inflates and binds at once. The XML
 * constructor only inflates, so bindData must be called before taps do anything. On a click, the
 * scheme goes to SchemeRouter first; only when that yields no Intent is the scheme opened as a URL
 * in WebActivity.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.GoodsDetailModel;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 商品服务子控件
 */
public class ViewGoodsService extends LinearLayout implements View.OnClickListener {

    SimpleDraweeView mServiceIcon;
    TextView mServiceTitle;
    LinearLayout layoutService;
    private GoodsDetailModel.ServiceEntity mData;
    private Context mContext;

    public ViewGoodsService(Context context, GoodsDetailModel.ServiceEntity data) {
        super(context);
        mContext = context;
        initView();
        bindData(data);
    }

    public ViewGoodsService(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, the returned view is this view, so the lookups below search its
        // own children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_goods_service, this, true);
        layoutService = (LinearLayout) view.findViewById(R.id.layout_service);
        mServiceIcon = (SimpleDraweeView) view.findViewById(R.id.iv_service_icon);
        mServiceTitle = (TextView) view.findViewById(R.id.tv_service);
        layoutService.setOnClickListener(this);
    }

    /**
     * Null data is stored but leaves the previous icon and title in place; a null title is shown
     * as an empty string.
     */
    public void bindData(GoodsDetailModel.ServiceEntity data) {
        mData = data;
        if (null != mData) {
            mServiceIcon.setImageURI(CommonUtils.toUri(mData.getImg_url()));
            mServiceTitle.setText(mData.getTitle() == null ? "" : mData.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_service:
                // Taps with no bound data or with an empty scheme do nothing.
                if (mData != null && !TextUtils.isEmpty(mData.getScheme())) {
                    toGoCommon(mData.getScheme());
                }
                break;
        }
    }

    private void toGoCommon(String goScheme) {
        Intent intent = SchemeRouter.buildIntent(mContext, goScheme, null, true);
        if (intent != null) {
            mContext.startActivity(intent);
        } else if(!TextUtils.isEmpty(goScheme)){
            Intent intentWeb = new Intent(mContext, WebActivity.class);
            // The scheme string is passed unchanged under the "url" extra for the web page to
            // load.
            intentWeb.putExtra("url", goScheme);
            mContext.startActivity(intentWeb);
        }
    }
}
