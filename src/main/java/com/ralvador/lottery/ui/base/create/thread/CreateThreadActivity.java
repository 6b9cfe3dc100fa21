package com.ralvador.lottery.ui.base.create.thread;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.GoodsDetailModel;
import com.ralvador.lottery.model.ThumbModel;
import com.ralvador.lottery.ui.base.create.AbsCreateActivity;
import com.ralvador.lottery.ui.base.create.UploadPresenter;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EnterControlView;
import com.ralvador.lottery.view.PictureHorizontalView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * New thread in a coterie: text and up to six pictures, posted to /topics/create/{group id}. The
 * coterie comes as "groupId", or as "groupsEntity" (with the good of "goodsDetailModel" when shared
 * from the mall). The server's answer (the new thread) goes back under CREATE_RESPONSE.
 */
public class CreateThreadActivity extends AbsCreateActivity<UploadPresenter> implements View.OnClickListener, ICreateThreadUI {

    private String mGroupId;
    private EditText mContentEditText;
    private EnterControlView mEnterToolsView;
    private PictureHorizontalView mPicturesView;

    @Override
    public void setupView() {
        setContentView(R.layout.activity_create_comment);
        mContentEditText = (EditText) findViewById(R.id.comment_content);
        mEnterToolsView = (EnterControlView) findViewById(R.id.tools);
        mPicturesView = (PictureHorizontalView) findViewById(R.id.horizontalListView);
        mGroupId = getIntent().getStringExtra("groupId");
        GoodsDetailModel.GroupsEntity groupsEntity = getIntent().getParcelableExtra("groupsEntity");
        if (TextUtils.isEmpty(mGroupId) && groupsEntity != null) {
            mGroupId = String.valueOf(groupsEntity.getId());
        }
        if (TextUtils.isEmpty(mGroupId)) {
            CommonUtils.showToast(context, getString(R.string.news_inexistence));
            finish();
            return;
        }
        mContentEditText.setHint(getString(R.string.write_something));
        mContentEditText.setOnClickListener(this);
        mEnterToolsView.addAtToolType().setOnClickListener(this);
        mEnterToolsView.addPhotoToolType().setOnClickListener(this);
        mEnterToolsView.addCameraToolType().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_content:
                mEnterToolsView.hideExpressionSelect();
                break;
            case R.id.item_enter_tool_at:
                startAtActivity();
                break;
            case R.id.item_enter_tool_camera:
            case R.id.item_enter_tool_photo:
                if (mPicturesView.getDataSize() >= getUploadPictureLimit()) {
                    CommonUtils.showToast(context, getString(R.string.atlast_sixpic));
                } else if (view.getId() == R.id.item_enter_tool_camera) {
                    startPhotoActivity();
                } else {
                    startPickActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public UploadPresenter getPresenter() {
        return new UploadPresenter(getApplicationContext(), this);
    }

    @Override
    public boolean isCreateReady() {
        return !TextUtils.isEmpty(mContentEditText.getText().toString().trim()) || mPicturesView.getDataSize() > 0;
    }

    @Override
    public PictureHorizontalView getPictureHorizontalView() {
        return mPicturesView;
    }

    @Override
    public EditText getInsertAtUserNameEditText() {
        return mContentEditText;
    }

    @Override
    public EnterControlView getEnterToolsView() {
        return mEnterToolsView;
    }

    @Override
    public EditText getEnterEditTextView() {
        return mContentEditText;
    }

    @Override
    public void clearViewsContent() {
        mContentEditText.setText("");
        mPicturesView.clearData();
    }

    @Override
    public String getUrl() {
        return ApiUrls.lotteryBaseUrl + "/topics/create/" + mGroupId;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("content", mContentEditText.getText().toString().trim());
        return params;
    }

    @Override
    public List<String> getPicturePaths() {
        List<String> paths = new ArrayList<>();
        if (mPicturesView.getData() != null) {
            for (ThumbModel model : mPicturesView.getData()) {
                if (model != null && !TextUtils.isEmpty(model.path)) {
                    paths.add(model.path);
                }
            }
        }
        return paths;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_down);
    }
}
