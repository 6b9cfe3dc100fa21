/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the item's pageView to the
 * container and returns that same view as the page key. isViewFromObject is therefore an identity
 * check, and destroyItem removes the view found by position.
 */
package com.ralvador.lottery.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 图片翻页Adapter
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Held by reference; a null list counts as zero pages.
     */
    private final List<PageItem> items;

    public ImagePagerAdapter(List<PageItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public List<PageItem> getItems() {
        return items;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(items.get(position).pageView);
        return items.get(position).pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(items.get(position).pageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static final class PageItem {
        /**
         * title feeds getPageTitle and pageView is the page shown, so both must be set before
         * paging.
         */
        public String title;
        public View pageView;
        public SimpleDraweeView image;
    }
}
