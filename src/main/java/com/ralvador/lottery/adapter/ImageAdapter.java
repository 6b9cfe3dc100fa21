/*
 * Abstract CursorAdapter that shows each row of an image cursor as a square grid cell with a
 * thumbnail and a selected or unselected marker. newView inflates item_image_grid and sizes the
 * thumbnail; bindView turns the current row into a ThumbModel through getThumbModel, asks the
 * subclass through isSelected which marker to show, and loads the thumbnail through the image
 * loader, rotating the bitmap when required.
 */
package com.ralvador.lottery.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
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
import com.ralvador.lottery.util.LogUtil;

public abstract class ImageAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    private static final String tag = "ImageAdapter";
    private LayoutInflater inflater;
    private Context ct;
    /**
     * Side length in pixels of each square thumbnail, computed once in the constructor.
     */
    private int size;
    private ImageLoader mImageLoader;
    private DisplayImageOptions albumOpts;

    public ImageAdapter(Context c, Cursor cursor) {
        // Passing false disables automatic requery, so the adapter shows new data only when a new
        // cursor is supplied.
        super(c, cursor, false);
        this.ct = c;
        inflater = LayoutInflater.from(ct);
        mImageLoader = BaseApplication.getImageLoader(c);
        // RGB_565 uses two bytes per pixel instead of four, and both caches are off, so the grid
        // keeps no thumbnail copies in memory or on disk.
        albumOpts = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.pic_empty).showImageForEmptyUri(R.drawable.pic_empty).showImageOnFail(R.drawable.pic_empty).cacheInMemory(false).cacheOnDisk(false).build();

        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();

        // A quarter of the screen width after removing 3dp; e.g. a width of 1080 and dip2px
        // returning 9 give 1071 / 4 = 267 by integer division.
        size = (displayMetrics.widthPixels - CommonUtils.dip2px(c, 3.0F)) / 4;


    }

    /**
     * No per-view cleanup runs on recycling; bindView resets the marker and thumbnail on each
     * rebind.
     */
    @Override
    public void onMovedToScrapHeap(View view) {

    }

    /**
     * Subclasses decide selection, usually against their own picked set; bindView calls this for
     * every bound row.
     */
    public abstract boolean isSelected(ThumbModel model);

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_image_grid, null);
        ItemHolder holder = new ItemHolder(view);
        holder.thumbView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View parent, final Context context, Cursor cursor) {
        final ThumbModel model = getThumbModel(cursor);
        ItemHolder holder = (ItemHolder) parent.getTag();

        // Set on every bind so a recycled cell never keeps the marker of an earlier image.
        int resId = isSelected(model) ? R.drawable.pictures_selected : R.drawable.pictures_unselected;
        holder.selectedView.setImageResource(resId);
        // The thumbnail URI is the external thumbnails content URI with the model's bucket id,
        // column 0 of the row, appended as its id.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, model.getBucketId());
        LogUtil.logDebug(tag, uri.toString());
        mImageLoader.displayImage(uri.toString(), holder.thumbView, albumOpts, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Bitmap newBitmap = bitmap;
                // Rotation applies only when CommonUtils reports a fix is needed and the row has a
                // non-zero orientation; the possibly rotated bitmap then replaces what the loader
                // displayed.
                if (CommonUtils.isOrientationFixNeeded() && model.getOrientation() != 0) {
                    newBitmap = CommonUtils.rotateBitmap(bitmap, model.getOrientation());
                }
                ((ImageView) view).setImageBitmap(newBitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Returns the position instead of the _id column CursorAdapter would supply, so ids change
     * whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ItemHolder {

        public ImageView thumbView;
        public ImageView selectedView;

        ItemHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.image);
            selectedView = (ImageView) view.findViewById(R.id.isselected);
        }
    }

    /**
     * Reads the current row as is, so the cursor must already be positioned and have at least six
     * columns.
     */
    public static ThumbModel getThumbModel(Cursor cursor) {
        ThumbModel model = new ThumbModel();
        // column indices of the thumbnail query projection
        model.setBucketId(cursor.getInt(0));

        model.setPath(cursor.getString(1));
        model.setFileName(cursor.getString(5));
        model.setOrientation(cursor.getInt(4));
        return model;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
