/*
 * Runs an Alipay payment behind a progress dialog that can't be dismissed by the user, then passes
 * the outcome on and closes itself. Creating the dialog with a non-empty order string starts the
 * blocking pay call on a background AsyncTask. The result string is split on ";", and the segment
 * starting with "resultStatus" is checked for status codes. What happens next depends on the type:
 * type 1 either opens the result URL in WebActivity or posts a PayHelper.PayResultEvent over
 * EventBus, and any other type opens PayResultActivity.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.android.volley.misc.AsyncTask;
import com.ralvador.lottery.ui.mall.PayResultActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.PayHelper;
import com.ralvador.lottery.view.ProgressImageView;

import de.greenrobot.event.EventBus;

public class PayAliDialog extends Dialog implements DialogInterface.OnCancelListener{

    private final String tag = "PayAliActivity";

    private Activity mActivity;

    private String mOrderNo;

    private String mResultUrl;

    /**
     * Order string passed unchanged to PayTask.pay; if it is empty, onCreate starts no payment.
     */
    private String ret;

    /**
     * Picks how the result is reported: 1 uses the result URL or an EventBus event, and any other
     * value opens PayResultActivity; the two-argument constructor uses 0.
     */
    private int mType;

    private AsyncTask<String, String, String> task;

    ProgressImageView mProgressView;

    public PayAliDialog(Activity activity, String ret){
        this(activity, ret, 0);
    }

    /**
     * setCancelable(false) stops the back key from closing the dialog while the payment is
     * running; the dialog only closes through cancel() calls in the task callbacks.
     */
    public PayAliDialog(Activity activity, String ret, int type){
        super(activity, R.style.DialogStyle);
        setCancelable(false);
        this.mActivity = activity;
        this.ret = ret;
        this.mType = type;
    }

    public PayAliDialog(Activity activity, String ret, String orderNo, int type){
        super(activity, R.style.DialogStyle);
        setCancelable(false);
        this.mActivity = activity;
        this.ret = ret;
        this.mType = type;
        this.mOrderNo = orderNo;
    }

    /**
     * mOrderNo goes into the EventBus event; mResultUrl, when non-empty, replaces the event with a
     * web page on success for type 1.
     */
    public PayAliDialog(Activity activity, String ret, String orderNo, String resultUrl, int type){
        super(activity, R.style.DialogStyle);
        setCancelable(false);
        this.mActivity = activity;
        this.ret = ret;
        this.mType = type;
        this.mOrderNo = orderNo;
        this.mResultUrl = resultUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        mProgressView  = (ProgressImageView) findViewById(R.id.view_list_empty_progress);
        if(!TextUtils.isEmpty(ret)){
            payWithAli(ret);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Stops the background payment task if this dialog is cancelled while it is still running.
        if(task != null && !task.isCancelled()){
            task.cancel(true);
        }
    }

    /**
     * The spinner is visible only while the dialog is attached to a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mProgressView != null){
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mProgressView != null){
            mProgressView.setVisibility(View.GONE);
        }
    }

    private void payWithAli(final String orderInfo) {
        task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                com.ralvador.lottery.util.LogUtil.logDebug(tag, result);

                return result;
            }

            @Override
            protected void onCancelled(String result) {
                super.onCancelled(result);
                PayAliDialog.this.cancel();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!TextUtils.isEmpty(result)) {
                    // Only segments that start with "resultStatus" are checked; the others in the
                    // ";"-separated result are ignored.
                    String[] rets = result.split(";");

                    if (rets != null && rets.length > 0) {
                        for (String str : rets) {
                            if (!TextUtils.isEmpty(str) && str.startsWith("resultStatus")) {

                                if(mType == 1){

                                    // For type 1, a "9000" status with a result URL opens that
                                    // page and ends here, without a toast or an event.
                                    if(! TextUtils.isEmpty(mResultUrl) && str.contains("9000")){
                                        WebActivity.start(mActivity, mResultUrl, null);
                                        PayAliDialog.this.cancel();
                                        return;
                                    }

                                    // Only the "9000" branch reports success in the event; every
                                    // other status posts false, with "8000" getting its own toast
                                    // text.
                                    if(str.contains("9000")){
                                        CommonUtils.showToast(BaseApplication.getInstance(), mActivity.getString(R.string.order_pay_success));
                                        EventBus.getDefault().post(new PayHelper.PayResultEvent(mOrderNo, true));
                                    } else if(str.contains("8000")){
                                        CommonUtils.showToast(BaseApplication.getInstance(), mActivity.getString(R.string.order_handle));
                                        EventBus.getDefault().post(new PayHelper.PayResultEvent(mOrderNo, false));
                                    } else if(str.contains("4000")){
                                        CommonUtils.showToast(BaseApplication.getInstance(), mActivity.getString(R.string.order_pay_fail));
                                        EventBus.getDefault().post(new PayHelper.PayResultEvent(mOrderNo, false));
                                    } else{
                                        CommonUtils.showToast(BaseApplication.getInstance(), mActivity.getString(R.string.order_pay_fail));
                                        EventBus.getDefault().post(new PayHelper.PayResultEvent(mOrderNo, false));
                                    }

                                    PayAliDialog.this.cancel();
                                    return;
                                } else {
                                    // For other types the outcome goes to PayResultActivity
                                    // through the "success" extra; the "8000" branch adds no
                                    // extra, so that activity gets no value for it.
                                    Intent intent = new Intent(mActivity, PayResultActivity.class);
                                    if (str.contains("9000")) {
                                        CommonUtils.showToast(BaseApplication.getInstance(), mActivity.getString(R.string.order_pay_success));
                                        intent.putExtra("success", true);
                                    } else if(str.contains("8000")){
                                        CommonUtils.showToast(BaseApplication.getInstance(), mActivity.getString(R.string.order_handle));
                                    } else if(str.contains("4000")){
                                        CommonUtils.showToast(BaseApplication.getInstance(), mActivity.getString(R.string.order_pay_fail));
                                        intent.putExtra("success", false);
                                    } else{
                                        CommonUtils.showToast(BaseApplication.getInstance(), mActivity.getString(R.string.order_pay_fail));
                                        intent.putExtra("success", false);
                                    }

                                    mActivity.startActivity(intent);
                                }
                            }
                        }
                    }
                }

                // Reached when the result is empty, has no resultStatus segment, or the type is
                // not 1; in each case the dialog closes after any result activity has started.
                PayAliDialog.this.cancel();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                PayAliDialog.this.cancel();
            }
        };

        task.execute();
    }

}
