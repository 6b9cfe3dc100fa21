package com.ralvador.lottery;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.util.CommonUtils;

class UserInfoEditActivityClosure10 extends UserInfoEditActivity.AvatarUploadTask {
    final UserInfoEditActivity editActivity;

    UserInfoEditActivityClosure10(UserInfoEditActivity editActivity, Activity activity, String s)
    {
        editActivity.super(activity, s);
        this.editActivity = editActivity;
    }

    @Override
    void onUploadResult(UserEntity entity)
    {
        if (entity != null)
        {
            if (entity.getError() == null)
            {
                LotteryDbDao.updateUser(this.editActivity.getApplicationContext(), entity);
                this.editActivity.mHeadImg.setImageURI(CommonUtils.toUri(entity.getAvatar()));
            }
            else
            {
                Context errorContext = this.editActivity.context;
                String message = TextUtils.isEmpty(entity.getError().getMessage())
                        ? this.editActivity.getString(R.string.request_fail) : entity.getError().getMessage();
                CommonUtils.showToast(errorContext, message);
            }
        }
        else
        {
            Context failContext = this.editActivity.context;
            String failMessage = this.editActivity.getString(R.string.request_fail);
            CommonUtils.showToast(failContext, failMessage);
        }
    }
}
