/*
 * Shows a horizontal strip of picked thumbnails, capped at countLimit entries, with a finish
 * button whose label shows the picked count against the cap. Callers add, remove or replace
 * entries through the public methods, which change the shared models list and then refresh the
 * adapter; the adapter reads that same list to build each cell. The button and list views are only
 * bound in onFinishInflate, so methods that set the label need inflation to have finished. In edit
 * mode, tapping a cell removes it and runs the removal callback, and the finish button runs the
 * finish callback.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.ThumbModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralvador.lottery.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryPickSelectorView extends RelativeLayout implements View.OnClickListener {
    private static final String tag = GalleryPickSelectorView.class.getSimpleName();
    /**
     * Selected thumbnails in pick order. getThumbs hands out this very list, so changes made
     * through it skip the cap check and the label update.
     */
    private ArrayList<ThumbModel> models = new ArrayList<>();
    /**
     * Largest number of entries addThumb accepts; setThumbs copies its input without checking this
     * value.
     */
    private int countLimit = 6;
    /**
     * When true, each cell shows its delete marker and a tap on a cell removes that entry.
     */
    private boolean isEditMode = true;
    Button mFinish;
    HorizontalListView mGridView;
    private ImageLoader mImageLoader;
    private DisplayImageOptions albumOpts;

    public GalleryPickSelectorView(Context context) {
        super(context);
    }

    public GalleryPickSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryPickSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Runnable finishRunnable;
    private Runnable removeRunnable;

    @Override
    public void onClick(View view) {
        if (finishRunnable != null) {
            finishRunnable.run();
        }
    }

    /**
     * Binds the child views once the layout XML is inflated and wires click handling. It builds
     * image options that decode as RGB_565, cache in memory and on disk, and show the same
     * placeholder while loading, for an empty URI and on failure.
     */
    @Override
    protected void onFinishInflate() {
        mFinish = (Button) findViewById(R.id.finish);
        mGridView = (HorizontalListView) findViewById(R.id.horizontalListView);
        mFinish.setOnClickListener(this);

        mImageLoader = BaseApplication.getImageLoader(getContext());
        albumOpts = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.pic_empty)
                .showImageForEmptyUri(R.drawable.pic_empty).showImageOnFail(R.drawable.pic_empty)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(onItemClickListener);
        super.onFinishInflate();
    }

    /**
     * Adds each item through addThumb without a refresh per item, then refreshes the adapter once.
     * It returns how many were actually added, so nulls, duplicates and items past the cap are not
     * counted. Example: with cap 6 and 5 held, a list of 3 new items returns 1 and shows two
     * toasts. An empty or null list returns 0 without a refresh.
     */
    public int addThumbs(List<ThumbModel> list) {
        int num = 0;
        if (list == null || list.isEmpty()) {
            return num;
        }
        for (ThumbModel thumb : list) {
            if (addThumb(thumb, false)) {
                num++;
            }
        }
        adapter.notifyDataSetChanged();
        return num;
    }

    /**
     * Resets the label to show zero picked, whatever is held. The new cap only applies to later
     * addThumb calls and does not trim existing entries.
     */
    public void setCountLimit(int limit) {
        countLimit = limit;
        mFinish.setText(getContext().getString(R.string.gallery_count_limit, 0, countLimit));
    }

    public void clear() {
        models.clear();
        adapter.notifyDataSetChanged();
    }

    public boolean addThumb(ThumbModel model) {
        return addThumb(model, true);
    }

    /**
     * Returns true only when the model was appended. At the cap it shows a toast and returns
     * false, and a model already present (by equals) returns false without a toast. notifyAdapter
     * lets batch callers put off the refresh.
     */
    public boolean addThumb(ThumbModel model, boolean notifyAdapter) {
        boolean dispatched = false;
        if (model == null) {
            return dispatched;
        }
        if (countLimit <= models.size()) {
            CommonUtils.showToast(getContext(), String.format(getContext().getString(R.string.maxsupport_num), countLimit));
        } else {
            if (!models.contains(model)) {
                models.add(model);
                mFinish.setText(getContext().getString(R.string.gallery_count_limit, models.size(), countLimit));
                if (notifyAdapter) {
                    adapter.notifyDataSetChanged();
                }
                dispatched = true;
            }
        }
        return dispatched;
    }

    /**
     * Removes by equals and updates the label and the strip, returning false for null or an absent
     * model. It does not run the removal callback; only the tap handler does.
     */
    public boolean removeThumb(ThumbModel model) {
        boolean dispatched = false;
        if (model == null) {
            return dispatched;
        }
        if (models.contains(model)) {
            models.remove(model);
            mFinish.setText(getContext().getString(R.string.gallery_count_limit, models.size(), countLimit));
            adapter.notifyDataSetChanged();
            dispatched = true;
        }
        return dispatched;
    }

    public void setFinishListener(Runnable runnable) {
        finishRunnable = runnable;
    }

    public void setItemRemovedListener(Runnable runnable) {
        removeRunnable = runnable;
    }

    public boolean contains(ThumbModel model) {
        return models.contains(model);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void changeEditMode(boolean editMode) {
        isEditMode = editMode;

        adapter.notifyDataSetChanged();
    }

    /**
     * Removes by the tapped position i, which matches the index in models because getItem reads
     * models at that same index. Taps outside edit mode do nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {                            //点击事件
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (isEditMode) {
                models.remove(i);
                adapter.notifyDataSetChanged();
                mFinish.setText(getContext().getString(R.string.gallery_count_limit, models.size(), countLimit));
                if (removeRunnable != null) removeRunnable.run();
            }
        }
    };

    public int getCount() {
        return models.size();
    }

    public ArrayList<ThumbModel> getThumbs() {
        return models;
    }

    /**
     * Replaces the whole list; null or empty input leaves it empty. Entries are copied in without
     * the duplicate or cap checks that addThumb applies.
     */
    public void setThumbs(List<ThumbModel> thumbModels) {
        models.clear();
        if (thumbModels != null && !thumbModels.isEmpty()) models.addAll(thumbModels);
        adapter.notifyDataSetChanged();
        mFinish.setText(getContext().getString(R.string.gallery_count_limit, models.size(), countLimit));
    }

    /**
     * Public adapter backed directly by models. getItemId returns the position, so ids shift when
     * earlier entries are removed.
     */
    public BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public ThumbModel getItem(int i) {
            return models.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // Reuses a recycled cell's ViewHolder from its tag or inflates a new cell. It then toggles
        // the delete marker by edit mode and starts loading the thumbnail URI asynchronously.
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ThumbModel model = getItem(i);
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_gallery_bottom_selected, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.mDel.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            mImageLoader.displayImage(getItem(i).getUri(), holder.mThumb, albumOpts, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                // Rotates the loaded bitmap by the model's stored orientation when the helper
                // reports a fix is needed and the orientation is non-zero. It then sets the result
                // on the view the loader passes back.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (CommonUtils.isOrientationFixNeeded() && model.orientation != 0) {
                        final Bitmap rotate = CommonUtils.rotateBitmap(bitmap, model.orientation);
                        bitmap = rotate;
                    }
                    ((ImageView) view).setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            return view;
        }
    };

    /**
     * Caches the thumbnail and delete-marker image views of one inflated cell, so recycled cells
     * skip findViewById.
     */
    static class ViewHolder {
        ImageView mThumb;
        ImageView mDel;

        ViewHolder(View view) {
            mThumb = (ImageView) view.findViewById(R.id.thumb);
            mDel = (ImageView) view.findViewById(R.id.del);
        }
    }
}
