/*
 * A feedback and debug screen with three buttons: one opens the network status screen, one
 * (visible only in debug mode) shows a toast and closes, and one uploads a log file. For an
 * upload, a progress dialog is shown and the log file at ActivityTracker.logFilePath is created if
 * missing and prepared. Every shared preference is then appended to it as a "key : value" line. An
 * UploadTask then posts the file as multipart to the /v2/uplog endpoint off the main thread and
 * hands the parsed ShopResultModel back to onUploadResult on the main thread, where success
 * deletes the log and closes the screen.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.DbPreferences;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.http.HttpClientFactory;
import com.ralvador.lottery.model.ShopResultModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.ActivityTracker;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class DebugActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the first upload tap and reused after that; the upload callback dismisses it.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.btn_send_message).setOnClickListener(this);
        findViewById(R.id.upload_log).setOnClickListener(this);
        // The send-message button is reachable only when BaseApplication.debugMode is set.
        if (!BaseApplication.debugMode) {
            findViewById(R.id.btn_send_message).setVisibility(View.GONE);
        }

    }

    /**
     * mTitleView is inherited from BaseActivity; it is set up on every resume, not only on
     * creation.
     */
    protected void onResume() {
        super.onResume();
        mTitleView.setTitle("用户反馈");
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                DebugActivity.this.finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                startActivity(new Intent(this, NetWorkStatusActivity.class));
                break;
            case R.id.btn_send_message:
                CommonUtils.showToast(getApplicationContext(), "感谢反馈");
                finish();
                break;
            case R.id.upload_log:
                if (dialog == null) {
                    dialog = new ProgressDialog(DebugActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                }
                // The isShowing check keeps a second tap during an upload from showing the same
                // dialog again.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // A failure to create or prepare the file is only logged, and the upload still
                // goes ahead with whatever is at that path.
                try {
                    File verFile = new File(ActivityTracker.logFilePath);
                    if (!verFile.exists()) {
                        verFile.createNewFile();
                    }
                    CommonUtils.prepareLogFile(verFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each entry becomes "key : value" followed by "\n\r", so key "a" with value "1"
                // is written as "a : 1\n\r"; values are cast to String.
                Map rs = DbPreferences.getSharedPreferences(getApplicationContext()).getAll();
                if (rs != null && rs.size() > 0) {
                    Iterator entries = rs.entrySet().iterator();
                    // The buffer is created on the first entry, and the loop runs only when the
                    // map is non-empty, so it is not null at the saveFile call.
                    StringBuffer stringBuffer = null;
                    while (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry) entries.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (stringBuffer == null) {
                            stringBuffer = new StringBuffer();
                        }
                        stringBuffer.append(key + " : " + value);
                        stringBuffer.append("\n\r");
                    }
                    // saveFile appends, so the preference dump goes after whatever prepareLogFile
                    // left in the file.
                    saveFile(ActivityTracker.logFilePath, stringBuffer.toString());
                }

                // The anonymous subclass supplies onUploadResult; the single empty-string argument
                // reaches upload as params, but upload reads logPath, not params.
                new UploadTask(DebugActivity.this, ActivityTracker.logFilePath) {
                    @Override
                    void onUploadResult(ShopResultModel shopResultModel) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A null result comes from a status other than 200, 400 or 500, and it
                        // takes the failure branch.
                        if (shopResultModel != null && shopResultModel.success) {
                            // The log is deleted through AppService only after a reported success,
                            // so a failed upload keeps it for a retry.
                            AppService.startDeleteLog(getApplicationContext(), true);
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.commit_success));
                            DebugActivity.this.finish();
                        } else {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.commit_fail));
                        }
                    }
                }.execute(new String[]{""});
                break;
        }
    }

    /**
     * Raw AsyncTask: doInBackground runs upload on a worker thread, and onPostExecute casts the
     * result back on the main thread before dispatching it.
     */
    abstract class UploadTask extends AsyncTask {
        /**
         * A SoftReference keeps the task from holding the activity strongly; once it is cleared,
         * dispatchResult skips the callback.
         */
        private SoftReference<Activity> activityRef;
        private String logPath;

        @Override
        protected Object doInBackground(Object[] objects) {
            return upload((String[]) objects);

        }

        @Override
        protected void onPostExecute(Object o) {
            ShopResultModel shopResultModel = (ShopResultModel) o;
            dispatchResult(shopResultModel);
        }

        public UploadTask(Activity activity, String path) {
            super();
            this.activityRef = new SoftReference<Activity>(activity);
            this.logPath = path;
        }

        protected void dispatchResult(ShopResultModel shopResultModel) {
            if (activityRef != null && activityRef.get() != null) {
                onUploadResult(shopResultModel);
            }
        }

        /**
         * The timeout depends on the network: 30 000 ms on Wi-Fi and 60 000 ms otherwise.
         */
        protected ShopResultModel upload(String... params) {
            DefaultHttpClient client = null;
            // request timeout depends on the current network state
            if (CommonUtils.isWifi(activityRef.get())) {
                client = HttpClientFactory.createClient(30 * 1000);
            } else {
                client = HttpClientFactory.createClient(60 * 1000);
            }
            ShopResultModel resultModel = null;
            HttpPost httpPost = null;
            try {
                BasicHttpContext context = new BasicHttpContext();
                // The multipart body has the file under "debug_log" and a UTF-8 text part "p" set
                // to "android". The headers are those from CommonUtils plus "lang" from the string
                // resource.
                httpPost = new HttpPost(ApiUrls.lotteryBaseUrl + "/v2/uplog");
                MultipartEntity entity = new MultipartEntity();
                File file = new File(logPath);
                FileBody fileBody = new FileBody(file);
                entity.addPart("debug_log", fileBody);
                StringBody platForm = new StringBody(
                        "android", Charset.forName("UTF-8"));
                entity.addPart("p", platForm);
                httpPost.setEntity(entity);
                httpPost.setHeaders(CommonUtils.getHttpHeaders(activityRef.get()));
                httpPost.addHeader("lang", activityRef.get().getString(R.string.lang));
                HttpResponse response = client.execute(httpPost, context);

                int statusCode = response.getStatusLine().getStatusCode();
                // On 200 the body is parsed by fastjson into ShopResultModel; on 400 and 500 the
                // body is read and a new ShopResultModel is returned; any other status leaves
                // resultModel null.
                if (statusCode == 200) {
                    String entityString = EntityUtils.toString(response.getEntity(),
                            "utf-8");
                    resultModel = JSON.parseObject(entityString, ShopResultModel.class);
                } else if (statusCode == 400) {
                    String entityString = EntityUtils.toString(response.getEntity(),
                            "utf-8");
                    ErrorEntity errorEntity = JSON.parseObject(entityString, ErrorEntity.class);
                    resultModel = new ShopResultModel();
                } else if (statusCode == 500) {
                    String entityString = EntityUtils.toString(response.getEntity(),
                            "utf-8");
                    ErrorEntity errorEntity = new ErrorEntity();
                    errorEntity.setMessage(getString(R.string.server_exception));
                    errorEntity.setErrCode(100);
                    resultModel = new ShopResultModel();
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                ErrorEntity errorEntity = new ErrorEntity();
                errorEntity.setMessage(getString(R.string.request_timeout));
                errorEntity.setErrCode(100);
                resultModel = new ShopResultModel();
            } catch (java.lang.OutOfMemoryError error) {
                error.printStackTrace();
                ErrorEntity errorEntity = new ErrorEntity();
                errorEntity.setMessage("文件太大");
                errorEntity.setErrCode(100);
                resultModel = new ShopResultModel();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorEntity errorEntity = new ErrorEntity();
                errorEntity.setMessage(getString(R.string.request_fail));
                errorEntity.setErrCode(100);
                resultModel = new ShopResultModel();
                e.printStackTrace();
            } finally {
                // Runs on every path, releasing the request's connection whether it succeeded or
                // threw.
                httpPost.abort();
            }
            return resultModel;
        }

        abstract void onUploadResult(ShopResultModel shopResultModel);


    }

    /**
     * Opens the file in append mode with the platform default charset. Write errors are only
     * logged, and the finally block closes the writer whenever it was opened.
     */
    public static void saveFile(String filename, String content) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(filename), true)));
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
