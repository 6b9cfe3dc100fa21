package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;

/**
 * 通知范围设置
 */
public class NotifyScopeSettingActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox mCheckAll;
    private CheckBox mCheckFollow;
    private LinearLayout mCheckAllLayut;
    private LinearLayout mCheckFollowLayout;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifyScopeSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nofity_scope_setting);

        initView();
    }

    private void initView() {
        mTitleView.setTitle(getString(R.string.notify_scope_setting));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setRightButton(getString(R.string.ok));
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                NotifyScopeSettingActivity.this.finish();
            }

            @Override
            public void onRightClicked() {
                CommonUtils.showToast(context, "111");
            }
        });

        mCheckAll = (CheckBox) findViewById(R.id.check_all);
        mCheckFollow = (CheckBox) findViewById(R.id.check_follow);
        mCheckAllLayut = (LinearLayout) findViewById(R.id.layout_check_all);
        mCheckFollowLayout = (LinearLayout) findViewById(R.id.layout_check_follow);

        mCheckAllLayut.setOnClickListener(this);
        mCheckFollowLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_check_all:
                if(!mCheckAll.isChecked()){
                    mCheckAll.setChecked(true);
                    mCheckFollow.setChecked(false);
                }
                break;
            case R.id.layout_check_follow:
                if(!mCheckFollow.isChecked()){
                    mCheckFollow.setChecked(true);
                    mCheckAll.setChecked(false);
                }
                break;
        }
    }
}
