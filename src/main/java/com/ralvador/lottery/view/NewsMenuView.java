/*
 * Builds a row of menu entries over a background image from a NewsMenuModel. setupView clears the
 * row and, for a non-empty item list, adds an equal-width entry for each item with a divider
 * between neighbours; taps go to the listener passed in with the model. The row and the background
 * are looked up in onFinishInflate, so setupView must run after inflation.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.NewsMenuModel;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class NewsMenuView extends FrameLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private LinearLayout mContentLayout;
    private LayoutInflater mLayoutInflater;

    public NewsMenuView(Context context) {
        this(context, null);
    }

    public NewsMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.background);
        mContentLayout = (LinearLayout) findViewById(R.id.table_layout);
    }

    public void setupView(NewsMenuModel menuModel, final OnNewsMenuViewClickListener listener) {
        mContentLayout.removeAllViews();

        if(menuModel == null || menuModel.items == null || menuModel.items.isEmpty()) {
            return;
        }
        // Splits the screen width evenly after taking one pixel for each gap between items: 1080
        // pixels and four items give (1080 - 3) / 4 = 269 by integer division.
        int with = (getResources().getDisplayMetrics().widthPixels - (menuModel.items.size() - 1)) / menuModel.items.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSimpleDraweeView.setImageURI(CommonUtils.toUri(menuModel.background_image));
        // The first item is added alone so that each later item is preceded by a divider, giving n
        // items and n - 1 dividers.
        mContentLayout.addView(getModuleView(menuModel.items.get(0), listener), params);
        for(int i = 1, size = menuModel.items.size(); i < size; i++) {
            mContentLayout.addView(getDividerView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContentLayout.addView(getModuleView(menuModel.items.get(i), listener), params);
        }
    }

    private View getModuleView(final NewsMenuModel.NewsMenuItemModel item, final OnNewsMenuViewClickListener listener) {
        final View view = mLayoutInflater.inflate(R.layout.item_news_menu, null);
        final SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.icon);
        final TextView text = (TextView) view.findViewById(R.id.text);
        // A null item still yields an entry, but with no icon, text or click handler, so the
        // spacing of the row stays the same.
        if (item != null) {
            img.setImageURI(CommonUtils.toUri(item.icon));
            text.setText(item.title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps on the entry do nothing.
                    if (listener != null) {
                        listener.onClick(view, item);
                    }
                }
            });
        }
        return view;
    }

    private View getDividerView() {
        return mLayoutInflater.inflate(R.layout.item_news_menu_divider, null);
    }

    public interface OnNewsMenuViewClickListener {
        void onClick(View view, NewsMenuModel.NewsMenuItemModel item);
    }
}
