/*
 * Receives the result of a Weibo share: the SDK parses each delivered intent, whether from launch
 * or from onNewIntent, and calls back onResponse. onResponse pairs the result with the share
 * record stored under the weibo platform and shows a toast for the outcome. It then reports the
 * result through AppService when a record exists and closes the activity.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvador.lottery.model.ShareFeedbackModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

public class WbShareResponseActivity extends Activity implements IWeiboHandler.Response {
    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        Intent intent = getIntent();
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Needed when the activity is already running and a new result arrives as a fresh intent.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        LogUtil.logError("weibo", baseResponse.toString());

        ShareFeedbackModel shareFeedbackModel = new ShareFeedbackModel();
        shareFeedbackModel.setApi(1);
        shareFeedbackModel.setPlatform("weibo");
        String[] sp = AppPreferences.getSharePlatform(WbShareResponseActivity.this, shareFeedbackModel.platform);
        // The record is read as type, id and timestamp in that order and is deleted once read, so
        // it is consumed by this one response.
        if (sp != null && sp.length >= 3) {
            AppPreferences.deleteSharePlatform(getApplicationContext(), shareFeedbackModel.platform);
            shareFeedbackModel.setType(sp[0]);
            shareFeedbackModel.setId(sp[1]);
            shareFeedbackModel.setTimestamp(sp[2]);
        }

        // Only ERR_OK counts as success. Cancel, failure and any other code all report "fail" and
        // differ only in the toast shown.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                CommonUtils.showToast(WbShareResponseActivity.this, getString(R.string.share_success));
                shareFeedbackModel.setStatus("succ");
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                CommonUtils.showToast(WbShareResponseActivity.this, getString(R.string.share_cancel));
                shareFeedbackModel.setStatus("fail");
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                CommonUtils.showToast(WbShareResponseActivity.this, getString(R.string.share_reject));
                shareFeedbackModel.setStatus("fail");
                break;
            default:
                CommonUtils.showToast(WbShareResponseActivity.this, getString(R.string.share_exception));
                shareFeedbackModel.setStatus("fail");
                break;
        }

        // Without a stored record the user still sees the toast, but nothing is reported.
        if (sp != null && sp.length >= 2) {
            AppService.startShareFeedback(getApplicationContext(), shareFeedbackModel);
        }

        finish();
    }
}
