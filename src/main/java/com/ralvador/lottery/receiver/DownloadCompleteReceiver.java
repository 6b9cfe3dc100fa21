package com.ralvador.lottery.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.PluginDownloadModel;
import com.ralvador.lottery.model.PluginModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;

import java.util.List;

/**
 * Routes a finished download by its id: ids saved in the APK list open the system installer, and
 * ids saved in the plugin list start a plugin install. Ids found in neither list are ignored.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    private final String tag = "DownloadCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logError(tag, "-==onreceive:" + intent.getAction());
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // The id falls back to -1 when the broadcast carries no download id.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            List<Long> apk = AppPreferences.getDownloadIds(context);
            List<String> plugin = AppPreferences.getPluginDownloadIds(context);
            // The APK list is checked first, so an id found there is never looked up in the plugin
            // list.
            if (apk != null && apk.contains(referenceId)) {
                // The id is removed before the query, so it is dropped even when no row or no
                // local URI comes back.
                AppPreferences.removeDownloadId(context, referenceId);
                // Obtain the DownloadManager instance
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Get the download URL (referred to as the "local URI")
                final DownloadManager.Query queryReferenceId = new DownloadManager.Query().setFilterById(referenceId);
                Cursor cursor = downloadManager.query(queryReferenceId);

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // An empty local URI means there is no file to install; the finally
                            // block still closes the cursor.
                            if(TextUtils.isEmpty(localUri)){
                                CommonUtils.showToast(context,context.getResources().getString(R.string.download_fail));
                                return;
                            }
                            LogUtil.logError(tag, "-==url:" + localUri);
                            Uri fileUri = Uri.parse(localUri);
                            // Instruct the device to use the default viewer for the file type
                            cursor.close();
                            Intent promptInstall = new Intent();
                            // Starting an activity from a receiver's context needs a new task.
                            promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            promptInstall.setAction(Intent.ACTION_VIEW);
                            promptInstall.addCategory(Intent.CATEGORY_DEFAULT);
                            promptInstall.setType("application/vnd.android.package-archive");
                            promptInstall.setData(fileUri);
                            // setData and setType each clear the other, so only this combined call
                            // leaves both the URI and the APK type set.
                            promptInstall.setDataAndType(fileUri,"application/vnd.android.package-archive");
                            context.startActivity(promptInstall);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } else if (plugin != null) {
                // Each entry is a string that is parsed into a PluginDownloadModel. Entries that
                // fail to parse, or that carry another id, are skipped.
                int length = plugin.size();
                for (int i = 0; i < length; i++) {
                    String pluginUrl = plugin.get(i);
                    PluginDownloadModel pluginModel = CommonUtils.parsePluginDownloadModel(pluginUrl);
                    if (pluginModel != null && pluginModel.getDownloadId() == referenceId) {
                        // Only the "plugin" type is acted on; other types leave the loop running.
                        switch (pluginModel.getType()) {
                            case "plugin":
                                // The entry is removed before the query, just as APK ids are.
                                AppPreferences.removePluginDownloadId(context, pluginUrl);
                                DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                                // Get the download URL (referred to as the "local URI")
                                Cursor c = dm.query(new DownloadManager.Query().setFilterById(referenceId));
                                if (c != null) {
                                    try {
                                        if (!c.moveToFirst()) {
                                            return;
                                        }
                                        String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                        if(TextUtils.isEmpty(localUri)){
                                            CommonUtils.showToast(context,context.getResources().getString(R.string.download_fail));
                                            return;
                                        }
                                        String filePath = localUri.replace("file:///", "");
                                        String pluginName = filePath.substring(filePath.lastIndexOf("/") + 1);
                                        PluginModel model = CommonUtils.getPluginModel(pluginName);
                                        // An unrecognised file name records nothing and installs
                                        // nothing.
                                        if (model == null) {
                                            return;
                                        }
                                        LogUtil.logError(tag, "-==url:" + localUri);
                                        // The version and the cleared download status are stored
                                        // before the install is started.
                                        AppPreferences.setIntValue(context, model.getPackagename(), model.getVersion());
                                        AppPreferences.setPluginDownloadStatus(context, model.getPackagename(), false);
                                        AppService.startInstallPlugin(context, filePath, model.getPackagename(), true);
                                    } finally {
                                        if (c != null) {
                                            c.close();
                                        }
                                    }
                                    // This leaves the switch only, so the loop goes on over the
                                    // remaining entries.
                                    break;
                                }
                                // Reached only when the query returned no cursor.
                                return;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
