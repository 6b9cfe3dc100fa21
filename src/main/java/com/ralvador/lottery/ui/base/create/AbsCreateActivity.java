/*
 * Base screen for composing and uploading a post, where subclasses supply the views, a readiness
 * check and an upload presenter. Pictures arrive from a camera capture, a gallery pick, a battle
 * editor or EventBus events and are added to the subclass's picture strip on the main thread. A
 * user name returned by the friend chooser is inserted into a text field as an @mention. create()
 * checks readiness, shows a progress dialog and calls the presenter's upload; the presenter's
 * response or error callbacks post back through mHandler, then finish the screen with a result or
 * a toast.
 */
package com.ralvador.lottery.ui.base.create;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvador.library.ui.view.LRTTitleView;
import com.ralvador.library.ui.view.TTTTitleView;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.FriendsChooseActivity;
import com.ralvador.lottery.GalleryPickerActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.ThumbModel;
import com.ralvador.lottery.ui.game.BattleArrayMasterEditActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.InputMethodMeasurer;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.CreateThreadDialog;
import com.ralvador.lottery.view.EnterControlView;
import com.ralvador.lottery.view.PictureHorizontalView;
import com.ralvador.lottery.view.RemindDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsCreateActivity<K extends UploadPresenter> extends BaseActivity implements UploadView {

    /**
     * Result-intent key; its value is the Parcelable from getExtraResponse, or the raw response
     * string when that returns null.
     */
    public static final String EXTRA_RESPONSE = "CREATE_RESPONSE";
    public static final int RESULT_CODE_CREATE_SUCCESS = 1;

    /**
     * Created in onCreate on the main thread; thumbnail additions and upload callbacks are posted
     * through it so UI work runs there.
     */
    protected Handler mHandler;
    /**
     * Recreated on every create() call, cancelled when a response arrives and dismissed in
     * onDestroy if still showing.
     */
    protected CreateThreadDialog mDialog;
    private K mPresenter;
    /**
     * Request codes sent with startActivityForResult and compared in onActivityResult; the friend
     * chooser's reply is matched by its result code rather than RESULT_CODE_AT.
     */
    private final int RESULT_CODE_PHOTO = 4096,
            RESULT_CODE_PICK_PIC = 4097,
            RESULT_CODE_BATTLE = 4098,
            RESULT_CODE_AT = 4099;
    /**
     * Absolute path the camera writes to; kept in the instance state so a recreated activity can
     * still scan the file when the result comes back.
     */
    private String mFileName;
    private TTTTitleView mTTTTitleView;
    /**
     * Created only on API 19 and detached in onDestroy.
     */
    private InputMethodMeasurer mMeasureInputMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the onEventMainThread handlers below; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        mPresenter = getPresenter();
        // The subclass must set a layout containing R.id.simple_title_view here, because it is
        // looked up and used right afterwards without a null check.
        setupView();
        // Posting defers initExpression until after onCreate has returned, instead of running it
        // inline.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initExpression();
            }
        });

        mTTTTitleView = (TTTTitleView) findViewById(R.id.simple_title_view);
        mTTTTitleView.setListener(mTitleListener);
        // Equality check, so this applies to API 19 exactly and not to later versions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            mMeasureInputMethod = new InputMethodMeasurer(this);
            mMeasureInputMethod.attach();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_file_name", mFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mFileName = savedInstanceState.getString("photo_file_name");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.hideKeyboard(this, getEnterEditTextView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mMeasureInputMethod != null) {
            mMeasureInputMethod.detach();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch does not look at resultCode; a thumbnail is added only when getBucketId
        // gives something other than -1.
        if (requestCode == RESULT_CODE_PHOTO) {
            // Scanning first registers the new file with the media store so its bucket can be
            // looked up; the callback may arrive off the main thread, which addThumbModel handles
            // by posting to mHandler.
            MediaScannerConnection.scanFile(context, new String[]{mFileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    int id = CommonUtils.getBucketId(context, mFileName);
                    if (id != -1) {
                        LogUtil.logError("getPhotos", "id:" + id);
                        ThumbModel thumbModel = new ThumbModel();
                        thumbModel.setBucketId(id);
                        thumbModel.setPath(mFileName);
                        addThumbModel(thumbModel);
                    }
                }
            });
        } else if (requestCode == RESULT_CODE_PICK_PIC) {
            if (data != null) {
                Uri uri = CommonUtils.getUriFromIntent(getApplicationContext(), data);
                if (uri != null) {
                    // Column order matters: _ID is read with getInt(0) and DATA with getString(1),
                    // and the row's _ID is what gets stored through setBucketId.
                    String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            ThumbModel thumbModel = new ThumbModel();
                            thumbModel.setBucketId(cursor.getInt(0));
                            thumbModel.setPath(cursor.getString(1));
                            // Only PICTURE_OK adds the picture; every other code shows a reminder
                            // dialog whose message depends on the code.
                            int errorCode = CommonUtils.checkImage(thumbModel.path);
                            if (errorCode == CommonUtils.PICTURE_OK) {
                                addThumbModel(thumbModel);
                            } else {
                                String msg;
                                if (errorCode == CommonUtils.PICTURE_GIF_TOO_LARGE) {
                                    msg = getResources().getString(R.string.not_supportupload) + CommonUtils.getGifMaxSize(getApplicationContext()) + getResources().getString(R.string.mb_gifpic);
                                } else if (errorCode == CommonUtils.PICTURE_TOO_SMALL) {
                                    msg = getResources().getString(R.string.not_supportupload1280);
                                } else {
                                    msg = getResources().getString(R.string.useless_pic);
                                }
                                RemindDialog dlg = new RemindDialog(context, msg, getString(R.string.reminder));
                                dlg.show();
                            }
                        }
                    } finally {
                        // Runs even if checkImage or the dialog throws, so the cursor is always
                        // released.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        } else if (resultCode == FriendsChooseActivity.RESULT_CODE_FRIENDS_CHOOSE) {
            if (data != null && data.hasExtra("friends_choose_data")) {
                String userName = data.getStringExtra("friends_choose_data");
                if (!TextUtils.isEmpty(userName)) {
                    insertAtUserName(userName);
                }
            }
        } else if (requestCode == RESULT_CODE_BATTLE) {
            if (data != null) {
                // Path of the image the battle editor produced; it then goes through the same
                // scan-then-add flow as a camera capture.
                final String path = data.getStringExtra("path");
                MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        int id = CommonUtils.getBucketId(context, path);
                        if (id != -1) {
                            LogUtil.logError("getPhotos", "id:" + id);
                            ThumbModel thumbModel = new ThumbModel();
                            thumbModel.setBucketId(id);
                            thumbModel.setPath(path);
                            addThumbModel(thumbModel);
                        }
                    }
                });
            }
        }
    }

    private void initExpression() {
        // Skipped entirely when the subclass has no tools view; the listener is set before
        // initExpression is called.
        if (getEnterToolsView() != null) {
            getEnterToolsView().
                    setEnterToolsViewListener(mEnterToolsViewListener);
            getEnterToolsView().initExpression();
        }
    }

    /**
     * When the screen is not ready and getNotReadyToast is empty, nothing at all happens.
     */
    public void create() {
        if (isCreateReady()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
            // Cancelling the dialog calls presenter.cancel(), which aborts the upload started
            // below.
            mDialog = new CreateThreadDialog(this, new CreateThreadDialog.DialogListener() {
                @Override
                public void onCancel(View view) {
                    mPresenter.cancel();
                }
            });
            mDialog.show();
            if (mDialog != null) {
                mDialog.setContent(getResources().getString(R.string.sending));
                mDialog.showProgress(true);
            }
            // Called after the dialog is showing, so the progress is already visible before any
            // callback can arrive.
            mPresenter.upload();
        } else if (!TextUtils.isEmpty(getNotReadyToast())) {
            CommonUtils.showToast(context, getNotReadyToast());
        }
    }

    @Override
    public void onUploadProgress(int progress) {

    }

    @Override
    public void onUploadError(final ErrorEntity errorEntity) {
        // Prefers the server message and falls back to a generic failure text; the screen closes
        // on every error.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showToast(getApplicationContext(), (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage()))? errorEntity.getMessage() : getString(R.string.publish_comment_failure));
                finish();
            }
        });
    }

    @Override
    public void onUploadResponse(final String response) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.hideKeyboard(getApplicationContext(), getEnterEditTextView());
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                // An empty response counts as failure: only a toast is shown, and the screen stays
                // open with its content.
                if (TextUtils.isEmpty(response)) {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.publish_comment_failure));
                } else {
                    Intent intent = new Intent();
                    Parcelable extra = getExtraResponse(response);
                    if (extra != null) {
                        intent.putExtra(EXTRA_RESPONSE, extra);
                    } else {
                        intent.putExtra(EXTRA_RESPONSE, response);
                    }
                    // clearViewsContent runs before finish, so the subclass empties its fields
                    // only after the result is set.
                    setResult(RESULT_CODE_CREATE_SUCCESS, intent);
                    clearViewsContent();
                    finish();
                }

            }
        });


    }

    /**
     * Posted because callers include media-scanner callbacks; nothing happens when the subclass
     * has no picture view.
     */
    private void addThumbModel(final ThumbModel model) {
        if (getPictureHorizontalView() != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getPictureHorizontalView().addDataWithNotify(model);
                    checkPicturesSize();
                }
            });
        }
    }

    public void addThumbModels(final List<ThumbModel> models) {
        if (getPictureHorizontalView() != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getPictureHorizontalView().addDataWithNotify(models);
                    checkPicturesSize();
                }
            });
        }
    }

    /**
     * Gathers the non-empty paths of the current thumbnails, and only when the view exists and
     * holds at least one entry.
     */
    protected void checkPicturesSize() {
        if (getPictureHorizontalView() != null
                && getPictureHorizontalView().getData() != null
                && getPictureHorizontalView().getDataSize() >= 1) {
            List<String> files = new ArrayList<>();
            for (ThumbModel thumbModel : getPictureHorizontalView().getData()) {
                if (thumbModel != null && !TextUtils.isEmpty(thumbModel.path)) {
                    files.add(thumbModel.path);
                }
            }
        }
    }

    public void insertAtUserName(String userName) {
        EditText et = getInsertAtUserNameEditText();
        if (et != null) {
            Editable editable = et.getEditableText();
            // getSelectionStart returns -1 when there is no cursor; the index > 0 guard keeps
            // charAt in range.
            int index = et.getSelectionStart();
            // drop an '@' typed right before the cursor, the inserted name brings its own
            if (index > 0 && editable.charAt(index - 1) == '@') {
                editable.delete(index - 1, index);
                // Read again after the delete because the earlier index is now one past the
                // cursor.
                index = et.getSelectionStart();
            }

            if (!TextUtils.isEmpty(userName)) {
                String value = "@" + userName + " ";
                // An index of -1 or at the end of the text falls to append; in both cases the text
                // goes at the end.
                if (index >= 0 && index < editable.length()) {
                    editable.insert(index, value);
                } else {
                    editable.append(value);
                }
            }
        }
    }

    /**
     * Title bar: left closes the screen, right hides the keyboard and submits.
     */
    private LRTTitleView.LRTTitleListenerAdapter mTitleListener = new LRTTitleView.LRTTitleListenerAdapter() {
        @Override
        public void onTitleClick() {
            super.onTitleClick();
        }

        @Override
        public void onLeftClick() {
            finish();
        }

        @Override
        public void onRightClick() {
            CommonUtils.hideKeyboard(getApplicationContext(), getEnterEditTextView());
            create();
        }
    };

    /**
     * Bridges the tools view to this activity: slide changes go to setSlideOut and the edit text
     * comes from the subclass.
     */
    private EnterControlView.EnterToolsViewListener mEnterToolsViewListener = new EnterControlView.EnterToolsViewListener() {
        @Override
        public void onSlide(boolean up) {
            AbsCreateActivity.this.setSlideOut(up);
        }

        @Override
        public EditText getEnterEditTextView() {
            return AbsCreateActivity.this.getEnterEditTextView();
        }

        @Override
        public boolean getExpressiongTotal() {
            return true;
        }
    };


    //--------------------------- 需要继承的方法 ---------------------------------

    public abstract K getPresenter();

    public abstract void setupView();

    /**
     * May return null for most callers, but both event handlers below use it without a check, so
     * it must be non-null when those events arrive.
     */
    public abstract PictureHorizontalView getPictureHorizontalView();

    public abstract EditText getInsertAtUserNameEditText();

    public abstract EnterControlView getEnterToolsView();

    public abstract EditText getEnterEditTextView();

    /**
     * The default of null makes onUploadResponse put the raw response string into the result.
     */
    public Parcelable getExtraResponse(String response) {
        return null;
    }

    public abstract void clearViewsContent();

    //check
    public abstract boolean isCreateReady();

    //event
    public void onEventMainThread(AbsCreateActivityRichText.PictureSelectedEvent event) {
        // Replaces the whole thumbnail list, whereas the addThumbModel paths append to it.
        getPictureHorizontalView().setDataWithNotify(event.pictures);
        checkPicturesSize();
    }

    public void onEventMainThread(AbsCreateActivityRichText.GalleryOpenEvent event) {
        // Hands the current thumbnails to the gallery picker, and only when at least one exists.
        if (getPictureHorizontalView().getDataSize() > 0) {
            EventBus.getDefault().post(new GalleryPickerActivity.ThumbsEvent(getPictureHorizontalView().getData()));
        }
    }

    //service
    public int getUploadPictureLimit() {
        // Passed to the gallery pick intent as "pic_total".
        return 6;
    }

    /**
     * Builds a path of the form <public Pictures dir>/ralvador/<current millis>.jpg, creates the
     * folder if needed and stores the path in mFileName before launching, so onActivityResult can
     * scan the file.
     */
    public void startPhotoActivity() {
        String photoPath;
        String timeStamp = Long.toString(System.currentTimeMillis());
        File mCurrentPhotoFile;
        photoPath = "/ralvador/";
        String fileName = timeStamp + ".jpg";
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + photoPath;
        mFileName = dir + fileName;
        if (!new File(dir).exists()) {
            new File(dir).mkdirs();
        }
        mCurrentPhotoFile = new File(mFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full image to this file instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(intent, RESULT_CODE_PHOTO);
    }

    public void startPickActivity() {
        //打开系统图库
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra("pic_total", getUploadPictureLimit());
        // Restricts the pick to the external image store with a PNG type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/PNG");
        startActivityForResult(intent, RESULT_CODE_PICK_PIC);
    }

    public void startAtActivity() {
        Intent intent = new Intent(context, FriendsChooseActivity.class);
        startActivityForResult(intent, RESULT_CODE_AT);
    }

    public void startBattleActivity() {
        BattleArrayMasterEditActivity.startForResult(this, true, RESULT_CODE_BATTLE);
    }

    //resource
    public String getNotReadyToast() {
        // Returning an empty string from an override stops create() from showing any message.
        return getResources().getString(R.string.uncomment_nocontent);
    }
}
