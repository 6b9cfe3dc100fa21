/*
 * Lists photo albums, each a Bucket shown as a thumbnail, a title and an item count. Buckets are
 * appended one at a time through addItem and kept in insertion order. getView recycles rows
 * through a ViewHolder stored as the view's tag.
 */
package com.ralvador.lottery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.GalleryPickerActivity.Bucket;
import com.ralvador.lottery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Adapter for album list
 */
public class GalleryPickerAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ImageLoader mImageLoader;
    DisplayImageOptions albumOpts;

    /**
     * Backing list; positions index straight into it, and getItemId returns that same position.
     */
    ArrayList<Bucket> mItems = new ArrayList<>();

    public GalleryPickerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        mImageLoader = BaseApplication.getImageLoader(inflater.getContext());
        this.albumOpts = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_item_thumbnails_src_bg)
                .showImageForEmptyUri(R.drawable.icon_item_thumbnails_src_bg)
                .showImageOnFail(R.drawable.icon_item_thumbnails_src_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Bucket getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the tag set here
        // is reused, so every row from this adapter carries a ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gallery_pick, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Bucket bucket = mItems.get(position);
        // Without a bitmap, the thumb is cleared to transparent and only the name is set; the
        // count text is set only when a thumbnail exists.
        if (bucket.thumbnail != null) {
            holder.thumb.setImageBitmap(bucket.thumbnail);
            holder.title.setText(bucket.name);
            holder.thumbCount.setText(String.valueOf(bucket.count));
        } else {
            holder.thumb.setImageResource(android.R.color.transparent);
            holder.title.setText(bucket.name);
        }
        return convertView;
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must refresh the list after
     * adding.
     */
    public void addItem(Bucket bucket) {
        mItems.add(bucket);
    }

    static class ViewHolder {
        ImageView thumb;
        TextView title;
        TextView thumbCount;

        ViewHolder(View view) {
            thumb = (ImageView) view.findViewById(R.id.bucket_thumb);
            title = (TextView) view.findViewById(R.id.bucket_title);
            thumbCount = (TextView) view.findViewById(R.id.bucket_thumb_count);
        }
    }
}
