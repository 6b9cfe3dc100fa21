package com.ralvador.lottery.openim;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.UserEntity;

/**
 * 客服聊天中显示登录用户的昵称.
 */
public class UserProfileSampleHelper {

    public static void initProfile() {
        UserEntity user = LotteryDbDao.getCachedUser(BaseApplication.getInstance());
        if (user != null) {
            OpenIMManager.getInstance().getIMKit().setShowName(user.getUsername());
        }
    }
}
