/*
 * Sets a new password. The two fields must match, then request posts the password with the verify
 * token from the launching intent. Any successful response opens LoginActivity with the
 * jump_when_success value passed through and closes this screen. Errors show the server message or
 * a generic failure, and requests still pending are cancelled when the activity is destroyed.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.VerifyCodeModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.StatusBarTextColorHelper;
import com.ralvador.lottery.view.DeprecatedTitleView;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private DeprecatedTitleView mTitleView;
    private EditText mRePassword;
    private EditText mPassword;
    private String token;
    /**
     * Read from the jump_when_success extra, default true, and forwarded unchanged to
     * LoginActivity.
     */
    private boolean jump = true;
    private Button mComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        StatusBarTextColorHelper.apply(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, so the extras are re-read and the views and listeners
        // re-bound each time.
        init();
    }

    public void init(){
        if (getIntent() != null){
            token = getIntent().getStringExtra("token");
            jump = getIntent().getBooleanExtra("jump_when_success",true);
        }
        // Looks up the title bar view and stores it in this class's own field.
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        mTitleView.setTitle(getString(R.string.set_new_password), R.dimen.lib_font_size2, R.color.lib_color_font2);
        mTitleView.setLoginStyle();
        mTitleView.setTitleViewListener(mTitleViewListener);
        mComplete = (Button) findViewById(R.id.registerBtn);
        mPassword = (EditText) findViewById(R.id.password);
        mRePassword = (EditText) findViewById(R.id.re_password);
        mComplete.setOnClickListener(this);

    }

    public void request(){
        Map<String,String> params = new HashMap<>();
        params.put("password",mPassword.getText().toString());
        // token is null if the launching intent had no token extra; no custom headers are sent.
        params.put("verify_token",token);
        // method 1 is POST
        GsonRequest<VerifyCodeModel> request = new GsonRequest<VerifyCodeModel>(Request.Method.POST,
                ApiUrls.lotteryBaseUrl + "/v2/user/password/reset",
                VerifyCodeModel.class, null, params,
                new Response.Listener<VerifyCodeModel>() {
                    @Override
                    public void onResponse(VerifyCodeModel response) {
                        // The response body is not inspected; reaching this listener alone counts
                        // as success.
                        Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                        intent.putExtra("jump_when_success",jump);
                        startActivity(intent);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorEntity errorEntity = CommonUtils.parseError(error);
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                            showError(errorEntity.getMessage());
                        } else {
                            showError(getString(R.string.request_fail));
                        }
                    }
                });
        addRequest(request);
    }

    public boolean check(){
        // True only when both fields are non-null and identical; two empty fields also pass, since
        // "" equals "".
        return mPassword.getText() != null && mRePassword.getText() != null && mPassword.getText().toString().equals(mRePassword.getText().toString());
    }

    private DeprecatedTitleView.BaseTitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {

        @Override
        public void onLeftClicked() {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels requests still queued by this activity before teardown.
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.registerBtn:
                if (check()){
                    request();
                }else{
                    // A mismatch shows a toast and sends nothing.
                    showError(getString(R.string.confirm_twice_pwd_sample));
                }
                break;
        }
    }

    public void showError(String message) {
        CommonUtils.showToast(this, message);
    }
}
