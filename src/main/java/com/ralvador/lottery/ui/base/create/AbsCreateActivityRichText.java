package com.ralvador.lottery.ui.base.create;

import android.content.Intent;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralvador.lottery.GalleryPickerActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.ThumbModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.PictureHorizontalView;
import com.ralvador.lottery.view.RichTextEditorView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Create screen whose text and media go into one {@link RichTextEditorView}: photos, chosen pictures
 * and a picked video are put into the editor instead of a picture row.
 */
public abstract class AbsCreateActivityRichText<K extends UploadPresenter> extends AbsCreateActivity<K> {

    /** Request codes of AbsCreateActivity's camera, picture pick and battle screens, and of the video pick. */
    private static final int RESULT_CODE_PHOTO = 4096, RESULT_CODE_PICK_PIC = 4097, RESULT_CODE_BATTLE = 4098,
            RESULT_CODE_VIDEO = 4100;

    private Uri mPhotoUri;

    public abstract RichTextEditorView getRichTextEditorView();

    @Override
    public PictureHorizontalView getPictureHorizontalView() {
        return null;
    }

    @Override
    public EditText getEnterEditTextView() {
        return getRichTextEditorView() == null ? null : getRichTextEditorView().getCurrentEditText();
    }

    @Override
    public void onEventMainThread(PictureSelectedEvent event) {
        if (event.pictures == null) return;
        List<ThumbModel> present = getRichTextEditorView().getPicData();
        for (int i = event.pictures.size() - 1; i >= 0; i--) {
            ThumbModel model = event.pictures.get(i);
            if (model != null && (present == null || !present.contains(model))) {
                getRichTextEditorView().insertImage4Cache(model);
            }
        }
    }

    @Override
    public void onEventMainThread(GalleryOpenEvent event) {
        List<ThumbModel> pictures = getRichTextEditorView().getPicData();
        if (pictures != null && !pictures.isEmpty()) {
            EventBus.getDefault().post(new GalleryPickerActivity.ThumbsEvent(pictures));
        }
    }

    /** Picks a video of the device. */
    public void startVideoActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, RESULT_CODE_VIDEO);
    }

    /** Keeps where the camera is to write its photo. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (requestCode == RESULT_CODE_PHOTO) {
            mPhotoUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", mPhotoUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPhotoUri = savedInstanceState.getParcelable("photo_uri");
    }

    /** A photo taken, a picture picked or a battle drawn goes into the editor; so does a picked video. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_CODE_PHOTO) {
            if (resultCode == RESULT_OK && mPhotoUri != null) insertPicture(mPhotoUri.getPath());
        } else if (requestCode == RESULT_CODE_BATTLE) {
            if (data != null) insertPicture(data.getStringExtra("path"));
        } else if (requestCode == RESULT_CODE_PICK_PIC) {
            Uri uri = data == null ? null : CommonUtils.getUriFromIntent(getApplicationContext(), data);
            if (uri != null) insertPicture(queryPath(uri, MediaStore.Images.Media.DATA));
        } else if (requestCode == RESULT_CODE_VIDEO) {
            if (data != null && data.getData() != null) insertVideo(data.getData());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void insertPicture(String path) {
        if (TextUtils.isEmpty(path)) return;
        if (CommonUtils.checkImage(path) != CommonUtils.PICTURE_OK) {
            CommonUtils.showToast(context, getString(R.string.useless_pic));
            return;
        }
        ThumbModel model = new ThumbModel();
        model.setPath(path);
        getRichTextEditorView().insertImage4Cache(model);
    }

    private String queryPath(Uri uri, String column) {
        Cursor cursor = getContentResolver().query(uri, new String[]{column}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private void insertVideo(Uri uri) {
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.MIME_TYPE};
        Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                ThumbModel model = new ThumbModel();
                model.isVideo = true;
                model.path = cursor.getString(0);
                model.videoSize = cursor.getLong(1);
                model.duration = cursor.getLong(2) / 1000.0;
                model.videoWidth = cursor.getInt(3);
                model.videoHeight = cursor.getInt(4);
                model.videoType = cursor.getString(5);
                getRichTextEditorView().insertVideoImage4Cache(model,
                        ThumbnailUtils.createVideoThumbnail(model.path, MediaStore.Video.Thumbnails.MINI_KIND));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** Pictures chosen in the gallery. */
    public static class PictureSelectedEvent {
        public List<ThumbModel> pictures;

        public PictureSelectedEvent(List<ThumbModel> pictures) {
            this.pictures = pictures;
        }
    }

    /** The gallery opened: the create screen hands it the pictures already chosen. */
    public static class GalleryOpenEvent {
    }
}
