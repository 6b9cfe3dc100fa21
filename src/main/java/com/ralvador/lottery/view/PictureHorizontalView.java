/*
 * Shows a horizontal strip of picked pictures held in a list of ThumbModel, where tapping an item
 * removes it. The adapter's notifyDataSetChanged hides the whole strip when the list is empty and
 * shows it again once items exist. For each item it loads the URI through ImageLoader, rotates a
 * successful result by the angle read from the item's file path, and on a failed load or a null
 * URI falls back to a 120x120 thumbnail decoded from that path, or to a placeholder. The add
 * methods without "WithNotify" change the list only, so callers must notify the adapter themselves
 * before the strip reflects the change.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.ThumbModel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralvador.lottery.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureHorizontalView extends HorizontalListView implements AdapterView.OnItemClickListener {

    /**
     * The adapter reads this list directly, so any change must be followed by
     * adapter.notifyDataSetChanged() to keep the rows and the strip's visibility in step.
     */
    private List<ThumbModel> models = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public ThumbModel getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gallery_bottom_selected, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The delete marker is made visible on every row, including recycled ones.
            holder.mDel.setVisibility(View.VISIBLE);
            holder.mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String url = getItem(position).getUri();
            if(url != null) {
                mImageLoader.displayImage(url, holder.mThumb, albumOpts, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        // On a failed load, the image is decoded from the item's local path
                        // instead.
                        Bitmap originBm = getThumb(getItem(position).path);
                        if(originBm != null){
                            holder.mThumb.setImageBitmap(originBm);
                        }else{
                            holder.mThumb.setImageResource(R.drawable.pic_empty);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // The rotated bitmap is set only when CommonUtils reports the SD card as
                        // available; otherwise nothing is replaced in this callback.
                        if(CommonUtils.isSdCardAvailable()){
                            Bitmap originBm = CommonUtils.rotateBitmap(loadedImage, CommonUtils.readPictureDegree(getItem(position).path));
                            if(originBm != null){
                                holder.mThumb.setImageBitmap(originBm);
                            }else{
                                holder.mThumb.setImageResource(R.drawable.pic_empty);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }else {
                Bitmap originBm = getThumb(getItem(position).path);
                if(originBm != null){
                    holder.mThumb.setImageBitmap(originBm);
                }else{
                    holder.mThumb.setImageResource(R.drawable.pic_empty);
                }
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Visibility is set before the base notify, so an empty list makes the strip GONE; for
            // example, removing the last item hides it.
            if (models != null && !models.isEmpty()) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
            super.notifyDataSetChanged();
        }
    };

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * view's context here.
     */
    private ImageLoader mImageLoader = BaseApplication.getImageLoader(getContext());
    private DisplayImageOptions albumOpts = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.pic_empty)
            .showImageForEmptyUri(R.drawable.pic_empty)
            .showImageOnFail(R.drawable.pic_empty).cacheInMemory(true).cacheOnDisk(true)
            .build();

    /**
     * Only the XML-inflation constructor exists, and it attaches the adapter and click handling on
     * every instance.
     */
    public PictureHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes the tapped item by its adapter position, then notifies so the strip hides itself
        // if that item was the last one.
        models.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void addData(ThumbModel data) {
        models.add(data);
    }

    public void addDataWithNotify(ThumbModel data) {
        addData(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends without notifying; for example, loading several batches and then calling notify once
     * refreshes the strip a single time.
     */
    public void addData(List<ThumbModel> datas) {
        models.addAll(datas);
    }

    public void addDataWithNotify(List<ThumbModel> datas) {
        addData(datas);
        adapter.notifyDataSetChanged();
    }

    public void setDataWithNotify(List<ThumbModel> datas) {
        models.clear();
        // A null or empty list leaves the list cleared, and the notify that follows hides the
        // strip.
        if(datas != null && !datas.isEmpty()) {
            addData(datas);
        }
        adapter.notifyDataSetChanged();
    }

    public List<ThumbModel> getData() {
        // Returns the live list rather than a copy, so changes through it bypass notification.
        return models;
    }

    /**
     * 清空选中图片
     */
    public void clearData() {

        models.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取选中图片的个数
     *
     * @return
     */
    public int getDataSize() {

        return models == null ? 0 : models.size();
    }

    private Bitmap getThumb(String path) {
        // Decodes the full file and then scales it to 120x120; the callers fall back to the
        // placeholder when this yields null.
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 120, 120);
    }

    /**
     * Cached in each row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder{
        public ImageView mThumb;
        public ImageView mDel;
        public ViewHolder(View view){
            mThumb = (ImageView) view.findViewById(R.id.thumb);
            mDel = (ImageView) view.findViewById(R.id.del);
        }
    }
}
