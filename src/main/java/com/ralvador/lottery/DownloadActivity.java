/*
 * Shows a download prompt built from a DownloadModel passed in the launching intent. When the
 * ACTION_OPEN_BROWSER extra is true, confirming opens the model's URL in a browser; otherwise it
 * starts a download through CommonUtils.startDownload. Any click closes the activity.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvador.lottery.model.DownloadModel;
import com.ralvador.lottery.util.CommonUtils;

public class DownloadActivity extends Activity implements View.OnClickListener {

    public static final String ACTION_OPEN_BROWSER="action_open_browser";
    public static final String PARAMS_DOWNLORD_MODEL="download_model";

    private DownloadModel mModel;

    private boolean openBrowser=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the model extra it shows a toast and finishes; the return stops the rest of
        // onCreate from using a null mModel.
        if(!getIntent().hasExtra(PARAMS_DOWNLORD_MODEL)){
            CommonUtils.showToast(this,getResources().getString(R.string.download_fail)+"！");
            finish();
            return;
        }else{
            mModel=getIntent().getParcelableExtra(PARAMS_DOWNLORD_MODEL);
        }
        // The model's upgrade flag chooses between the two layouts; both must contain the ids used
        // below.
        setContentView(mModel.upgrade?R.layout.activity_download:R.layout.dialog_download);
        ((TextView)findViewById(R.id.download_content)).setText(mModel.desc);
        ((TextView)findViewById(R.id.download_title)).setText(mModel.title);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        openBrowser=getIntent().getBooleanExtra(ACTION_OPEN_BROWSER,false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is 7/9 of screen width, so 1080 px gives 1080*7/9 = 840 px.
        params.width=getResources().getDisplayMetrics().widthPixels*7/9;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.confirm){
            // With an empty URL nothing is launched, but the activity still finishes.
            if(!TextUtils.isEmpty(mModel.url)) {
                if(openBrowser){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(CommonUtils.toUri(mModel.url));
                    startActivity(intent);
                }else {
                    CommonUtils.startDownload(this, mModel.url, mModel.notificationTitle, mModel.notificationDesc, mModel.filename);
                }
            }
        }else if(view.getId()==R.id.cancel){

        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
