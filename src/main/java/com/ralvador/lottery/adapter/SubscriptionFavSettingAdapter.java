/*
 * Shows SubscriptionModel entries as round icons with a name, where position 0 is a fixed
 * placeholder entry and every other position shows its model's name and avatar. Icon sizes are
 * computed once in the constructor and applied only when a row is inflated. Selection styling
 * comes from isSelected, which this class answers with false. The data list arrives after
 * construction through setData, and mScrollListener ties the image loader's pause and resume to
 * the list's scroll state.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.gson.SubscriptionModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;

import java.util.List;

public class SubscriptionFavSettingAdapter extends BaseAdapter{

    private static final String tag = SubscriptionFavSettingAdapter.class.getSimpleName();
    private List<SubscriptionModel> data;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Options for the placeholder row: while loading, for an empty URI and on failure it shows
     * icon_null.
     */
    private DisplayImageOptions optionsNull;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Pixel sizes of the icon frame, the avatar inside it and the check mark; the constructor
     * derives all three from the screen width.
     */
    private int outerSize;
    private int innerSize;
    private int markSize;

    /**
     * The caller must attach this listener to the list. Touch scroll pauses image loading, idle
     * resumes it, and other states leave it unchanged.
     */
    public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mImageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mImageLoader.pause();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    public SubscriptionFavSettingAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.mImageLoader = BaseApplication.getImageLoader(context);
        // resume() is called so loading runs from the start, since a pause lasts until the next
        // resume.
        this.mImageLoader.resume();
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_ico).showImageForEmptyUri(R.drawable.empty_ico).showImageOnFail(R.drawable.empty_ico)
                .cacheInMemory(true).cacheOnDisk(true).build();
        this.optionsNull = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_null).showImageForEmptyUri(R.drawable.icon_null).showImageOnFail(R.drawable.icon_null)
                .cacheInMemory(true).cacheOnDisk(true).build();

        // The frame is the smaller of 100dp and a quarter of the screen width minus 30dp; the
        // avatar is 3/5 of it and the mark 1/3. If 100dp is 300px, 30dp is 90px and the screen is
        // 1080px wide, ext is 270 - 90 = 180, so the frame is 180, the avatar 108 and the mark 60.
        int inter = CommonUtils.dip2px(context, 100);
        int ext = context.getResources().getDisplayMetrics().widthPixels/4 - CommonUtils.dip2px(context, 30);
        outerSize  = inter>ext?ext:inter;
        innerSize = outerSize  * 3/5;
        markSize = outerSize  / 3;
    }

    public void setData(List<SubscriptionModel> data) {
        this.data = data;
    }
    /**
     * Returns false for a null or empty list; otherwise the list's contains decides, so a match
     * rests on SubscriptionModel equality.
     */
    public boolean contains(SubscriptionModel data) {
        if (this.data != null && !this.data.isEmpty()) {
            return this.data.contains(data);
        }
        return false;
    }

    @Override
    public int getCount() {
        return data ==null?0:data.size();
    }

    @Override
    public SubscriptionModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FavItemHolder mHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_sub_setting_fav, null);
            mHolder = new FavItemHolder(convertView);

            convertView.setTag(mHolder);
            // The casts assume icon_layout sits in a RelativeLayout and the avatar and mark sit in
            // a FrameLayout. Sizes are set only at inflation because every row uses the same
            // values.
            RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)mHolder.iconLayout.getLayoutParams();
            params.height = outerSize;
            params.width = outerSize;
            mHolder.iconLayout.setLayoutParams(params);
            FrameLayout.LayoutParams params2 =(FrameLayout.LayoutParams)mHolder.avatar.getLayoutParams();
            params2.height= innerSize;
            params2.width = innerSize;
            mHolder.avatar.setLayoutParams(params2);
            FrameLayout.LayoutParams params3 =(FrameLayout.LayoutParams)mHolder.mark.getLayoutParams();
            params3.height= markSize;
            params3.width = markSize;
            mHolder.mark.setLayoutParams(params3);
        } else {
            mHolder = (FavItemHolder) convertView.getTag();
        }

        SubscriptionModel mData = getItem(position);

        // Position 0 is a placeholder: its model is fetched above but not shown. It displays the
        // need_think string and an empty image URI, which optionsNull turns into icon_null.
        if(position == 0) {
            mHolder.iconLayout.setBackgroundResource(isSelected(position)?R.drawable.subscription_item_circle_bg1 :R.drawable.subscription_item_circle_bg);
            mHolder.mark.setVisibility(isSelected(position)?View.VISIBLE : View.GONE);
            mImageLoader.displayImage("", mHolder.avatar, optionsNull);
            mHolder.nameText.setText(R.string.need_think);
            mHolder.nameText.setTextColor(isSelected(position) ? 0xffe66666:0xff999999);
        } else {
            // Background, mark and name color are set in both branches, so a recycled row never
            // keeps the look of the row it last showed.
            if(isSelected(position)) {
                mHolder.iconLayout.setBackgroundResource(R.drawable.subscription_item_circle_bg1);
                mHolder.mark.setVisibility(View.VISIBLE);
                mHolder.nameText.setTextColor(0xffe66666);
            } else {
                mHolder.iconLayout.setBackgroundResource(R.drawable.subscription_item_circle_bg);
                mHolder.mark.setVisibility(View.GONE);
                mHolder.nameText.setTextColor(0xff999999);
            }
            mHolder.nameText.setText(mData.name);
            mImageLoader.displayImage(mData.avatar, mHolder.avatar, options);
        }
        return convertView;
    }

    /**
     * Reports every position as unselected here. getView uses it for the frame background, the
     * mark and the name color, so overriding it is how selection becomes visible.
     */
    public boolean isSelected(int position) {
        return false;
    }

    public static class FavItemHolder {
        public ImageView avatar;
        public ImageView mark;
        public FrameLayout iconLayout;
        public TextView nameText;
        FavItemHolder(View view) {
            this.avatar = (ImageView)view.findViewById(R.id.icon);
            this.mark = (ImageView)view.findViewById(R.id.mark);
            this.iconLayout = (FrameLayout) view.findViewById(R.id.icon_layout);
            this.nameText = (TextView)view.findViewById(R.id.name);
        }
    }

}
