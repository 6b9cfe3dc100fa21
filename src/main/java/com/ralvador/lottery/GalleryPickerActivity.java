package com.ralvador.lottery;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvador.lottery.adapter.GalleryPickerAdapter;
import com.ralvador.lottery.model.ThumbModel;
import com.ralvador.lottery.ui.base.create.AbsCreateActivityRichText;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures by album (MediaStore bucket), newest first. An album opens its pictures in
 * {@link ImageGalleryActivity}; the pictures chosen there come back to the create screen (through
 * {@link AbsCreateActivityRichText.PictureSelectedEvent}) and to the caller under
 * {@link ImageGalleryActivity#EXTRA_SELECTED_MODELS}. The pictures chosen before come in by
 * {@link ThumbsEvent} when the screen opens.
 */
public class GalleryPickerActivity extends BaseActivity {

    private static final int REQUEST_BUCKET = 1;

    private GalleryPickerAdapter mAdapter;
    private EmptyView mEmptyView;
    private ArrayList<ThumbModel> mSelected = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_picker);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setHtmlTitle(getString(R.string.local_pic));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        ListView listView = (ListView) findViewById(R.id.listview);
        mAdapter = new GalleryPickerAdapter(getLayoutInflater());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryPickerActivity.this, ImageGalleryActivity.class);
                intent.putExtra(ImageGalleryActivity.EXTRA_BUCKET_ID, mAdapter.getItem(position).id);
                intent.putExtra(ImageGalleryActivity.EXTRA_COUNT_LIMIT, getIntent().getIntExtra("pic_total", 6));
                intent.putParcelableArrayListExtra(ImageGalleryActivity.EXTRA_SELECTED_MODELS, mSelected);
                startActivityForResult(intent, REQUEST_BUCKET);
            }
        });
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AbsCreateActivityRichText.GalleryOpenEvent());
        mEmptyView.show(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bucket> buckets = queryBuckets();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Bucket bucket : buckets) {
                            mAdapter.addItem(bucket);
                        }
                        mAdapter.notifyDataSetChanged();
                        if (buckets.isEmpty()) {
                            mEmptyView.onEmpty();
                        } else {
                            mEmptyView.show(false);
                        }
                    }
                });
            }
        }).start();
    }

    /** The albums holding pictures, each with its newest picture as thumbnail. */
    private List<Bucket> queryBuckets() {
        Map<String, Bucket> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    Bucket bucket = buckets.get(id);
                    if (bucket == null) {
                        bucket = new Bucket();
                        bucket.id = id;
                        bucket.name = cursor.getString(1);
                        bucket.path = cursor.getString(2);
                        buckets.put(id, bucket);
                    }
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        for (Bucket bucket : buckets.values()) {
            bucket.thumbnail = decodeThumbnail(bucket.path);
        }
        return new ArrayList<>(buckets.values());
    }

    private static Bitmap decodeThumbnail(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_BUCKET) return;
        if (data != null && data.hasExtra(ImageGalleryActivity.EXTRA_SELECTED_MODELS)) {
            ArrayList<ThumbModel> thumbs = data.getParcelableArrayListExtra(ImageGalleryActivity.EXTRA_SELECTED_MODELS);
            mSelected = thumbs == null ? new ArrayList<ThumbModel>() : thumbs;
        }
        if (resultCode == 100) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImageGalleryActivity.EXTRA_SELECTED_MODELS, mSelected));
            finish();
        }
    }

    public void onEventMainThread(ThumbsEvent event) {
        if (event.thumbs != null) {
            mSelected = new ArrayList<>(event.thumbs);
        }
    }

    public void onEventMainThread(AbsCreateActivityRichText.PictureSelectedEvent event) {
        if (event.pictures != null) {
            mSelected = new ArrayList<>(event.pictures);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** An album of the device. */
    public static class Bucket {
        public String id;
        public String name;
        public String path;
        public int count;
        public Bitmap thumbnail;
    }

    /** The pictures chosen already. */
    public static class ThumbsEvent {
        public List<ThumbModel> thumbs;

        public ThumbsEvent(List<ThumbModel> thumbs) {
            this.thumbs = thumbs;
        }
    }
}
