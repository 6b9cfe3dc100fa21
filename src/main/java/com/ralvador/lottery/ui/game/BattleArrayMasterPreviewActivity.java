/*
 * Shows a battle-array picture read from a temporary file, framed with the user's avatar, name and
 * the current time, and lets the user save or share that whole framed layout as a JPEG. Saving and
 * sharing follow the same pattern. The drawing cache of mRlBattle is grabbed on the UI thread,
 * saveBitmap compresses it in the background, and the result is shown on the UI thread. saveBitmap
 * records the written file in mPictureSavePath and sets it to null on failure. That path,
 * mHasSaved and isFromCircle together decide what the title bar's right button does. Every exit
 * through that button returns RESULT_CANCELED, with the outcome carried in the "path" and
 * "isFinish" extras.
 */
package com.ralvador.lottery.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.misc.AsyncTask;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SocialShareActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.ralvador.lottery.view.ProgressContentDialog;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BattleArrayMasterPreviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MasterPreviewActivity";
    private Bitmap mBitmapBattle;
    private NewConfirmDialog mConfirmDialog;
    private ProgressContentDialog mProgressDialog;
    private Handler mHandler;
    /**
     * Set from the "isFromCircle" intent extra. When true, the action bar and the lower strip are
     * hidden, and the right button saves silently and then finishes.
     */
    private boolean isFromCircle;
    /**
     * Becomes true after a successful save or a completed share, which lets the right button
     * finish without asking for confirmation.
     */
    private boolean mHasSaved = false;
    /**
     * Absolute path of the most recent JPEG written by saveBitmap. It is null when the bitmap was
     * null or writing failed, so an empty value means nothing is on disk yet.
     */
    private String mPictureSavePath;

    RelativeLayout mRlBattle;
    SimpleDraweeView mIvHeaderImage;
    TextView mTvTime;
    ImageView mIv_battle;
    TextView mTvName;
    LinearLayout mLlSave;
    LinearLayout mLlShare;
    SimpleDraweeView mIvHeaderImageUp;
    TextView mTvTimeUp;
    TextView mTvNameUp;
    RelativeLayout mRlBottomUp;
    RelativeLayout mRlActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battle_array_preview);
        mRlBottomUp = (RelativeLayout) findViewById(R.id.rl_bottom_up);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTimeUp = (TextView) findViewById(R.id.tv_time_up);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mIvHeaderImage = (SimpleDraweeView) findViewById(R.id.iv_header_image);
        mLlShare = (LinearLayout) findViewById(R.id.ll_share);
        mTvNameUp = (TextView) findViewById(R.id.tv_name_up);
        mRlBattle = (RelativeLayout) findViewById(R.id.rl_battle);
        mLlSave = (LinearLayout) findViewById(R.id.ll_save);
        mIvHeaderImageUp = (SimpleDraweeView) findViewById(R.id.iv_header_image_up);
        mIv_battle = (ImageView) findViewById(R.id.battle_edit_view);
        mRlActionBar = (RelativeLayout) findViewById(R.id.rl_action_bar);
        CommonUtils.setupActivity(this);
        init();
    }

    private void init() {
        mHandler = new Handler();
        // Drawing cache must be enabled before getDrawingCache can return a snapshot of the
        // composed layout, including header, name and time.
        mRlBattle.setDrawingCacheEnabled(true);
        isFromCircle = getIntent().getBooleanExtra("isFromCircle", false);
        String battleUrl = getIntent().getStringExtra("battle");
        // The "battle" extra is required, because new File(null) throws NullPointerException.
        File battleFile = new File(battleUrl);
        if (battleFile.exists()) {
            mBitmapBattle = BitmapFactory.decodeFile(battleUrl);
            // The source file is removed once decoded. If it did not exist, mBitmapBattle stays
            // null and the image view keeps its layout default.
            battleFile.delete();
        }
        if (isFromCircle) {
            mRlActionBar.setVisibility(View.GONE);
            mRlBottomUp.setVisibility(View.GONE);
        } else {
            mRlActionBar.setVisibility(View.VISIBLE);
        }
        if (mBitmapBattle != null) {
            mIv_battle.setImageBitmap(mBitmapBattle);
        }
        mLlSave.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        if (CommonUtils.isLogin(this)) {
            mIvHeaderImageUp.setImageURI(CommonUtils.toUri(CommonUtils.getUserInfo(context).getAvatar()));
            mIvHeaderImage.setImageURI(CommonUtils.toUri(CommonUtils.getUserInfo(context).getAvatar()));
            mTvNameUp.setText(CommonUtils.getUserInfo(context).getUsername());
            mTvName.setText(CommonUtils.getUserInfo(context).getUsername());
        } else {
            RoundingParams roundingParamsUp = mIvHeaderImageUp.getHierarchy().getRoundingParams();
            roundingParamsUp.setRoundAsCircle(false);
            mIvHeaderImageUp.getHierarchy().setRoundingParams(roundingParamsUp);
            mIvHeaderImageUp.setImageURI(CommonUtils.toUri("res://" + getPackageName() + "/2130837795"));
            RoundingParams roundingParams = mIvHeaderImage.getHierarchy().getRoundingParams();
            roundingParams.setRoundAsCircle(false);
            mIvHeaderImage.getHierarchy().setRoundingParams(roundingParams);
            mIvHeaderImage.setImageURI(CommonUtils.toUri("res://" + getPackageName() + "/2130837795"));
        }
        // Both time labels get the time at which the screen was opened, and that time is baked
        // into any saved snapshot.
        mTvTimeUp.setText(CommonUtils.getCurrentTime());
        mTvTime.setText(CommonUtils.getCurrentTime());
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitleView.showTitleImage(true);
        mTitleView.setLeftButton(getString(R.string.previous));
        mTitleView.setRightButton(getString(R.string.finish));
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
                super.onRightClicked();
                // The right button has three cases. If nothing is saved and the screen was not
                // opened from the circle, a confirm dialog is shown. If it was opened from the
                // circle, the picture is saved without a toast and the screen finishes. If it is
                // already saved, the screen finishes and returns the saved path.
                if (!mHasSaved && !isFromCircle) {
                    showSaveConfirmDialog();
                } else {
                    if (isFromCircle) {
                        savePicture(true, false);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("path", mPictureSavePath);
                        intent.putExtra("isFinish", true);
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_share) {
            // With no file on disk yet, the layout is rendered and saved before sharing. Otherwise
            // the existing file is shared as is.
            if (TextUtils.isEmpty(mPictureSavePath)) {
                new AsyncTask<Void, Void, Void>() {
                    private Bitmap mCache;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showProgressDialog();
                        // The snapshot is taken in onPreExecute because reading the view's drawing
                        // cache is UI-thread work. Only the compression runs in doInBackground.
                        mCache = mRlBattle.getDrawingCache();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        saveBitmap(mCache, false);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        dismissDialog();
                        // Sharing starts only if saveBitmap produced a path. A failed save just
                        // closes the progress dialog.
                        if (!TextUtils.isEmpty(mPictureSavePath)) {
                            SocialShareActivity.startShare(BattleArrayMasterPreviewActivity.this, getString(R.string.battle_share_title), "", null, null, "coach", "0", getString(R.string.battle_share_title), mPictureSavePath);
                            mHasSaved = true;
                        }
                    }
                }.execute();
            } else {
                SocialShareActivity.startShare(this, getString(R.string.battle_share_title), "", null, null, "coach", "0", getString(R.string.battle_share_title), mPictureSavePath);
            }
        } else if (v.getId() == R.id.ll_save) {
            // Every press writes another timestamped JPEG and shows a success toast, even if the
            // picture was saved before.
            savePicture(false, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * isFinish makes the task end the activity with the saved path once done, and needToast
     * controls the success toast. Circle exits pass (true, false) and the Save button passes
     * (false, true).
     */
    private void savePicture(final boolean isFinish, final boolean needToast) {
        new AsyncTask<Void, Void, Void>() {
            private Bitmap mCache;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
                mCache = mRlBattle.getDrawingCache();
            }

            @Override
            protected Void doInBackground(Void... params) {
                saveBitmap(mCache, needToast);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dismissDialog();
                // Derived from this save's own result, so a failed save resets the flag to false
                // even if an earlier save succeeded.
                mHasSaved = !TextUtils.isEmpty(mPictureSavePath);
                if (isFinish) {
                    Intent intent = new Intent();
                    intent.putExtra("path", mPictureSavePath);
                    intent.putExtra("isFinish", true);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            }
        }.execute();
    }


    /**
     * Runs on a background thread, so every toast is posted through mHandler, which init created
     * on the main thread.
     */
    private void saveBitmap(Bitmap bitmap, boolean needToast) {
        Log.e(TAG, "保存图片");
        if (bitmap == null) {
            mPictureSavePath = null;
            return;
        }
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/ralvador/";
        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        }
        // The file name is the current time in milliseconds plus ".jpg", which gives each save its
        // own file in Pictures/ralvador.
        File file = new File(folder + System.currentTimeMillis() + ".jpg");
        // The path is recorded before writing and cleared in the catch block if writing fails.
        mPictureSavePath = file.getAbsolutePath();
        if (file.exists()) {
            file.delete();
        }
        // The size is read before the try block so the catch block can compare it with free
        // storage. For example, a 1080×1920 ARGB_8888 snapshot is 1080*1920*4 = 8,294,400 bytes.
        // The "not enough space" toast appears only if available storage is below that, and any
        // other failure is silent.
        int bitmapSize = bitmap.getByteCount();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // save the Bitmap to a file as a JPEG with quality 70
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut)) {
                throw new IOException("compress failed");
            }
            fOut.flush();
            if (needToast) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast(getString(R.string.battle_save_picture_success));
                    }
                });
            }
            // The media scanner broadcast makes the new JPEG visible to gallery apps.
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            media.setData(contentUri);
            context.sendBroadcast(media);
        } catch (IOException e) {
            e.printStackTrace();
            mPictureSavePath = null;
            if (CommonUtils.getAvailableStorageSize() < bitmapSize) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast(getString(R.string.no_enough_space));
                    }
                });
            }
        } finally {
            // The stream is closed whether compression succeeded or threw.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showProgressDialog() {
        // Created once and reused across saves. Touching outside the dialog does not dismiss it,
        // so the user waits for the task to finish.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressContentDialog(this, getString(R.string.save_battle_prompt));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void showSaveConfirmDialog() {
        // A dialog that is already showing is cancelled before the field is replaced, so no
        // earlier dialog stays on screen.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.cancel();
        }
        mConfirmDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view) {
                // Confirming leaves without saving, so the returned path is an empty string rather
                // than a file.
                Intent intent = new Intent();
                intent.putExtra("path", "");
                intent.putExtra("isFinish", true);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void onCancel(View view) {
                mConfirmDialog.cancel();
            }
        });
        mConfirmDialog.show();
        mConfirmDialog.setContentAndPadding(getString(R.string.battle_save_picture_confirm));
        mConfirmDialog.setCancel(getString(R.string.cancel));
        mConfirmDialog.setConfirm(getString(R.string.confirm));
    }

    private void toast(String s) {
        CommonUtils.showToast(s, true);
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }
}
