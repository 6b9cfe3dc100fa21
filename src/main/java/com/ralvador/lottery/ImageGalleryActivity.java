/*
 * Shows the JPEG, PNG and GIF images of one media-store bucket in a grid and lets the user pick
 * some of them, keeping the picks in a bottom selector view. onCreate wires the grid, the
 * selector's count limit and an adapter whose selected marks are read from the selector. onResume
 * restores picks passed in by the caller and, while no cursor is loaded, queries the media store
 * on a worker thread, handing the cursor to the adapter on the main thread through a Handler. Back
 * or a title button returns the picks with result code 200, while the selector's finish action
 * posts them as an event and returns 100.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvador.lottery.adapter.ImageAdapter;
import com.ralvador.lottery.model.ThumbModel;
import com.ralvador.lottery.ui.base.create.AbsCreateActivityRichText;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.GalleryPickSelectorView;
import com.ralvador.lottery.view.RemindDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ImageGalleryActivity extends BaseActivity {
    /**
     * Key of the bucket id extra; without it bucketId stays null and onResume shows an error toast
     * and closes the screen.
     */
    public static final String EXTRA_BUCKET_ID = "bucket_id";
    public static final String EXTRA_SELECTED_MODELS = "selected_models";
    /**
     * Key of the maximum pick count; onCreate falls back to 6 when the extra is absent.
     */
    public static final String EXTRA_COUNT_LIMIT = "count_limit";
    /**
     * Columns read for each image row; ImageAdapter.getThumbModel turns a row of this cursor into
     * a ThumbModel.
     */
    static final String[] IMAGE_PROJECTION = {
            Media._ID, Media.DATA, Media.DATE_TAKEN,
            Media.MINI_THUMB_MAGIC, Media.ORIENTATION,
            Media.TITLE, Media.MIME_TYPE, Media.DATE_MODIFIED,
            Thumbnails.DATA
    };

    private final String TAG = "ImageGalleryActivity";
    GridView pics_gridview;
    ImageAdapter imageAdapter;
    Context ct = this;
    private GalleryPickSelectorView selectorView;
    /**
     * Both title buttons act like the back key: they return the current picks under
     * EXTRA_SELECTED_MODELS with result code 200 and close the screen.
     */
    private DeprecatedTitleView.TitleViewListener titleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_MODELS, selectorView.getThumbs());
            setResult(200, intent);
            finish();
            super.onLeftClicked();
        }

        @Override
        public void onRightClicked() {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_MODELS, selectorView.getThumbs());
            setResult(200, intent);
            finish();
            super.onRightClicked();
        }
    };
    private int limit;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cells without an ItemHolder tag are ignored; the cursor is moved to the tapped
            // position so the model read next matches that cell.
            if (view.getTag() != null && view.getTag() instanceof ImageAdapter.ItemHolder) {
                final ImageAdapter.ItemHolder holder = (ImageAdapter.ItemHolder) view.getTag();
                final Cursor cs = imageAdapter.getCursor();
                cs.moveToPosition(position);
                final ThumbModel thumb = ImageAdapter.getThumbModel(cs);
                  if (thumb != null) {
                    // Only pictures that CommonUtils.checkImage reports as PICTURE_OK can be
                    // toggled; any other result opens a dialog explaining the rejection.
                    int type = CommonUtils.checkImage(thumb.path);
                    if (type == CommonUtils.PICTURE_OK) {
                        if (selectorView.contains(thumb)) {
                            // The icon changes only when the selector reports success, so a
                            // refused remove or add leaves the cell as it was.
                            if (selectorView.removeThumb(thumb)) {
                                holder.selectedView.setImageResource(R.drawable.pictures_unselected);
                            }
                        } else {
                            if (selectorView.addThumb(thumb)) {
                                holder.selectedView.setImageResource(R.drawable.pictures_selected);
                            }
                        }
                    } else {
                        String str = "";
                        if (type == CommonUtils.PICTURE_GIF_TOO_LARGE) {
                            // The oversized-GIF message includes the size limit from CommonUtils;
                            // too-small pictures and every other failure get fixed messages.
                            str = getString(R.string.not_supportupload) + CommonUtils.getGifMaxSize(getApplicationContext()) + getString(R.string.mb_gifpic);
                        } else if (type == CommonUtils.PICTURE_TOO_SMALL) {
                            str = getString(R.string.not_supportupload1280);
                        } else {
                            str = getString(R.string.useless_pic);
                        }
                        new RemindDialog(context, str).show();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagegrid);
        if (getIntent().hasExtra(EXTRA_BUCKET_ID)) {
            bucketId = getIntent().getStringExtra(EXTRA_BUCKET_ID);
        }
        pics_gridview = (GridView) findViewById(R.id.pics_gridview);
        pics_gridview.setOnItemClickListener(onItemClickListener);
        selectorView = (GalleryPickSelectorView) findViewById(R.id.selected_bottom_layout);
        limit = getIntent().getIntExtra(EXTRA_COUNT_LIMIT, 6);
        selectorView.setCountLimit(limit);
        // The finish action delivers the picks through EventBus rather than the result intent, and
        // sets result 100 with no data.
        selectorView.setFinishListener(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AbsCreateActivityRichText.PictureSelectedEvent(selectorView.getThumbs()));
                setResult(100);
                finish();
            }
        });
        // When a pick is removed in the selector itself, the grid is redrawn so the cell's mark,
        // read through isSelected, clears.
        selectorView.setItemRemovedListener(new Runnable() {
            @Override
            public void run() {
                imageAdapter.notifyDataSetChanged();
            }
        });
        // The adapter starts without a cursor and receives one from the background query; its
        // selected state comes from the selector, so the selector is the single record of picks.
        imageAdapter = new ImageAdapter(ct, null) {
            @Override
            public boolean isSelected(ThumbModel thumb) {
                return selectorView.contains(thumb);
            }
        };
        pics_gridview.setAdapter(imageAdapter);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there.
     */
    private Handler mHander = new Handler();
    private String bucketId = null;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the worker thread started from onResume; selects images of the three MIME
            // types in the chosen bucket, highest id first. The four arguments fill the three MIME
            // placeholders and then the bucket placeholder, in that order.
            final Cursor cursor = Media.query(
                    getContentResolver(),
                    Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    "(" + MediaStore.Images.Media.MIME_TYPE + " in (?, ?, ?))" + " AND "
                            + MediaStore.Images.Media.BUCKET_ID + " = ?",
                    new String[]{"image/jpeg", "image/png", "image/gif", bucketId},
                    " " + Media._ID + " DESC");
            // The cursor is handed over on the main thread because the adapter is bound to the
            // grid view.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    imageAdapter.changeCursor(cursor);
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.setHtmlTitle(getString(R.string.local_pic));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(titleViewListener);
        // Picks passed in by the caller are restored only while the selector is empty, so resuming
        // the screen again does not add them twice.
        if (selectorView.getCount() == 0 && getIntent().hasExtra(EXTRA_SELECTED_MODELS)) {
            //回显
            ArrayList<ThumbModel> thumbs = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_MODELS);
            if (thumbs != null && !thumbs.isEmpty()) {
                selectorView.addThumbs(thumbs);
            }
  	    }

  	    // The query is started only while the adapter has no cursor; later resumes reuse the
  	    // loaded one.
  	    if (imageAdapter.getCursor() == null) {
  	        if (TextUtils.isEmpty(bucketId)) { //传值不对，无法获取图库
          		CommonUtils.showToast(this, getString(R.string.parameter_error) + "！");
          		finish();
          	} else  {
          		new Thread(runnable).start();
          	}
  	    }
    }

    @Override
    public boolean onLeftTrigger() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter's cursor, if it has one that is still open, when the screen is
        // destroyed.
        if (imageAdapter != null && imageAdapter.getCursor() != null) {
            if (!imageAdapter.getCursor().isClosed())
                imageAdapter.getCursor().close();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current picks with result code 200 before the default back handling
        // closes the screen.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_MODELS, selectorView.getThumbs());
        setResult(200, intent);
        super.onBackPressed();
    }
}
