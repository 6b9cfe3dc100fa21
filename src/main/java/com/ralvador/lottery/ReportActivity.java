/*
 * Lets the user report an article. The launching intent carries the article id, a radio group maps
 * the chosen reason to a numeric reason id, and submit posts both to the report endpoint. A
 * progress dialog shows while the call is pending. A JSON reply with success true shows a toast
 * and closes the screen, while failures show an error toast and keep it open.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.ProgressDialog;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Router
public class ReportActivity extends BaseActivity{
    /**
     * Reason id from the radio group, 1 to 4; stays 0 until a choice is made, and submit rejects
     * 0.
     */
    private int mType;
    private ProgressDialog mDialog;
    private String mArticleId;

    /**
     * Builds the intent that onCreate expects, with the article id under the id extra.
     */
    public static Intent getIntent(Context context, String id) {

        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("id", id);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        mArticleId = this.getIntent().getStringExtra("id");
        RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps radio ids to reason ids: eroticism 1, rumour 2, tort 3, other 4. The other
                // case falls into default, which only breaks.
                switch (checkedId) {
                    case R.id.radio_eroticism:
                        mType = 1;
                        break;
                    case R.id.radio_tort:
                        mType = 3;
                        break;
                    case R.id.radio_rumour:
                        mType = 2;
                        break;
                    case R.id.radio__other:
                        mType = 4;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title bar is set up on each resume with only a back button.
        mTitleView.initTitleBar(null, R.drawable.return_btn_style, 0);
        mTitleView.setTitleViewListener(mTitleViewListener);
        mTitleView.setTitle(this.getResources().getString(R.string.report));
    }

    private DeprecatedTitleView.BaseTitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            finish();
        }

        @Override
        public void onTitleClicked() {
        }
    };

    private void submit(int reason_id, String id) {
        // Requires a positive reason and a non-empty article id; otherwise a toast reports the
        // missing choice and nothing is sent.
        if(reason_id>0&&!TextUtils.isEmpty(id)){
            String url = ApiUrls.lotteryBaseUrl+"/v2/dqh/report/archive/"+id;
            // method 1 is POST
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.logDebug("TAG", "response1 =&& " + response);
                    cancelDialog();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Success needs a success key that is true; a missing key or false shows
                        // the error toast. Unparseable JSON only prints the stack trace, after the
                        // dialog is already cancelled.
                        if(json.has("success")&&json.getBoolean("success")){
                            CommonUtils.showToast(ReportActivity.this,getString(R.string.report_success));
                            ReportActivity.this.finish();
                        }else{
                            CommonUtils.showToast(ReportActivity.this,getString(R.string.report_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancelDialog();
                    CommonUtils.showToast(ReportActivity.this,getString(R.string.report_error));
                }
            });
            request.setHeaders(CommonUtils.getRequestHeaders(this));
            // Final copies let the anonymous map subclass read the values; the reason id is sent
            // as its decimal string, so 3 becomes "3".
            final int finalReason_id = reason_id;
            final String finalId = id;
            request.setParams(new HashMap<String, String>() {
                {
                    put("id", finalId);
                    put("reason_id",""+ finalReason_id);
                }
            });
            // The dialog is shown after the request is queued and is reused across submits; both
            // callbacks cancel it.
            addRequest(request);
            if (mDialog == null) {
                mDialog = new ProgressDialog(this);
            }
            mDialog.show();
        }else{
            cancelDialog();
            CommonUtils.showToast(this,getString(R.string.report_error_null));
        }

    }

    /**
     * Submits the current selection with the article id from the intent.
     */
    public void submit(View view) {
        submit(mType,mArticleId);
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void cancelDialog(){
        if(mDialog!=null){
            mDialog.cancel();
        }
    }
}
