/*
 * Serves a fixed list of prebuilt pages to a pager. Each PageItem carries a title, an image view
 * and the page view. Pages are added to and removed from the container when the pager asks, and
 * each page's view is also the key object the pager uses to identify it.
 */
package com.ralvador.lottery.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {

    /**
     * The caller's list is kept by reference. getCount treats null as zero pages, but the other
     * methods index into the list directly.
     */
    private final List<PageItem> childViews;

    public BasePagerAdapter(List<PageItem> childViews) {
        this.childViews = childViews;
    }

    @Override
    public int getCount() {
        return null == childViews ? 0 : childViews.size();
    }

    public List<PageItem> getChildViews() {
        return childViews;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A plain identity check is enough because instantiateItem returns the page view itself as
        // the key.
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return childViews.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(childViews.get(position).view);
        return childViews.get(position).view;
    }

    public View getChildAt(int position) {
        return childViews.get(position).view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view to remove is looked up by position rather than taken from the object argument.
        container.removeView(childViews.get(position).view);
    }

    public static final class PageItem {

        public String title;

        public SimpleDraweeView image;

        public View view;


    }


}
