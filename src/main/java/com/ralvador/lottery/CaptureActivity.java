package com.ralvador.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.view.DeprecatedTitleView;

/**
 * Code scanning screen. This build has no camera decoder: the screen shows the preview area and its
 * viewfinder, and acts only on a result handed to {@link #handleDecode(String)}: an app scheme or a
 * web address opens its page, and the text goes back to the caller under "result".
 */
public class CaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
    }

    /** A decoded code. */
    public void handleDecode(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Intent target = null;
        if (result.startsWith("http://") || result.startsWith("https://")) {
            target = WebActivity.getIntent(this, result, null);
        } else if (result.contains("://")) {
            target = SchemeRouter.buildIntent(this, result, null, true);
        }
        if (target != null) {
            startActivity(target);
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
