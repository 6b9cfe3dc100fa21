/*
 * Launches video links in other installed players and, when the player is missing, offers to
 * download it. playOtherAppVideo maps a substring of the link to a package name, opens the link
 * with an ACTION_VIEW intent when that package is installed, and otherwise shows a confirm dialog.
 * Confirming calls openOrInstallDownload, which looks up the download ids kept in AppPreferences
 * in the system DownloadManager. A running download only shows a toast, and a finished one whose
 * file still exists opens the package installer. Anything else starts a new download.
 */
package com.ralvador.lottery.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ralvador.lottery.R;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.NewConfirmDialog;

import java.io.File;
import java.util.List;

public final class OtherAppPlayHelper {

    /**
     * 播放其他app视频
     */
    public static void playOtherAppVideo(final Context context, String scheme, final String downloadUrl) {
        // An empty or null link is only logged, and the method returns.
        if (TextUtils.isEmpty(scheme)) {
            LogUtil.logInfo("OtherAppPlayVideoHelper", "other app play video error,scheme is null");
            return;
        }

        // Checks run in order and the first substring found wins, so a link containing two of them
        // goes to the earlier branch. The intent carries no FLAG_ACTIVITY_NEW_TASK and a dialog
        // may be shown, so context needs to be an Activity.
        if (scheme.contains("letvclient")) {//乐视视频
            if (CommonUtils.isAppInstalled(context, "com.letv.android.client")) {
                context.startActivity(createViewIntent(scheme));
            } else {
                showInstallPrompt(context, context.getString(R.string.load_apk_prompt_letv), downloadUrl);
            }
        } else if (scheme.contains("youku")) {
            if (CommonUtils.isAppInstalled(context, "com.youku.phone")) {
                context.startActivity(createViewIntent(scheme));
            } else {
                showInstallPrompt(context, context.getString(R.string.load_apk_prompt_youku), downloadUrl);
            }
        } else if (scheme.contains("pptv")) {
            if (CommonUtils.isAppInstalled(context, "com.pplive.androidphone")) {
                context.startActivity(createViewIntent(scheme));
            } else {
                showInstallPrompt(context, context.getString(R.string.load_apk_prompt_pptv), downloadUrl);
            }
        } else if (scheme.contains("tenvideo2")) {//腾讯视频
            if (CommonUtils.isAppInstalled(context, "com.tencent.qqlive")) {
                context.startActivity(createViewIntent(scheme));
            } else {
                showInstallPrompt(context, context.getString(R.string.load_apk_prompt_tencent), downloadUrl);
            }
        } else {
            // A link matching none of the substrings is only logged; no download prompt is shown.
            LogUtil.logInfo("OtherAppPlayVideoHelper", "other app play video error,scheme is unsupported");
        }
    }

    /**
     * Confirming with an empty downloadUrl does nothing, and cancel only closes the dialog.
     */
    private static void showInstallPrompt(final Context context, String prompt, final String downloadUrl) {
        NewConfirmDialog dialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view) {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    openOrInstallDownload(context, downloadUrl);
                }
            }

            @Override
            public void onCancel(View view) {
            }
        });
        dialog.show();
        dialog.setContentAndPadding(prompt);
        dialog.setCancel(context.getString(R.string.cancel));
        dialog.setConfirm(context.getString(R.string.confirm));
    }


    /**
     * 返回请求第三方app的intent
     */
    public static Intent createViewIntent(String deepUrl) {
        // The whole link becomes the intent data and no package is set, so the system picks the
        // handling app from the URI.
        Uri uri = Uri.parse(deepUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    /**
     * 浏览器中打开
     */
    public static void openInBrowser(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets this run from a non-Activity context. If nothing handles the
        // URI, startActivity throws ActivityNotFoundException to the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 打开或安装
     */
    public static void openOrInstallDownload(Context context, String url) {
        // Set when an existing download was handled, either a running one or an installable file.
        // If it is still false at the end, a new download is started.
        boolean hasDownload = false;
        List<Long> downloadIds = AppPreferences.getDownloadIds(context);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // url must be non-null here, because it is compared with equals against each stored
        // record's URI.
        if (downloadIds != null && dm != null) {
            // Only the first stored id whose record has the same URI is examined; the loop breaks
            // after it. Example: with ids 7 and 9, where only 9 has this URI and is running, the
            // toast shows and no new download starts.
            for (int i = 0; i < downloadIds.size(); i++) {
                Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadIds.get(i)));
                if (cursor != null && cursor.moveToFirst()) {
                    String downloadUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    if (url.equals(downloadUrl)) {//该url在下载记录中
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            // Pending, paused and failed downloads leave hasDownload false, so a
                            // fresh download of the same URL follows.
                            case DownloadManager.STATUS_PENDING:
                                break;

                            case DownloadManager.STATUS_PAUSED:
                                break;

                            case DownloadManager.STATUS_RUNNING:
                                hasDownload = true;
                                CommonUtils.showToast(context, context.getString(R.string.plugin_download_prompt));
                                break;

                            case DownloadManager.STATUS_SUCCESSFUL:
                                String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    File f = new File(uri.replace("file://", ""));
                                    boolean isExist = f.exists();
                                    if (!isExist) {
                                        // A finished record whose file was deleted is dropped from
                                        // the stored ids, and a new download follows.
                                        AppPreferences.removeDownloadId(context, downloadIds.get(i));
                                    } else {
                                        hasDownload = true;
                                        Uri uriDown = Uri.parse(uri);
                                        Intent _Intent = new Intent();
                                        _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        _Intent.setAction(Intent.ACTION_VIEW);
                                        _Intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // setData clears the type and setType clears the data, so
                                        // the later setDataAndType is the call that leaves both
                                        // set for the installer.
                                        _Intent.setType("application/vnd.android.package-archive");
                                        _Intent.setData(uriDown);
                                        _Intent.setDataAndType(uriDown, "application/vnd.android.package-archive");
                                        context.startActivity(_Intent);
                                    }
                                }
                                break;

                            case DownloadManager.STATUS_FAILED:
                                break;

                            default:
                                break;
                        }
                        cursor.close();
                        break;
                    } else {
                        cursor.close();
                    }
                }
            }
        }

        if (!hasDownload) {
            CommonUtils.downloadApk(context, url);
        }
    }
}
