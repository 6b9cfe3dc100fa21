package com.ralvador.lottery.openim;

import com.alibaba.mobileim.YWIMKit;
import com.ralvador.lottery.BaseApplication;

/**
 * 商城客服聊天.
 */
public class OpenIMManager {
    private static OpenIMManager instance;
    private YWIMKit mIMKit;

    public static synchronized OpenIMManager getInstance() {
        if (instance == null) {
            instance = new OpenIMManager();
        }
        return instance;
    }

    public YWIMKit getIMKit() {
        if (mIMKit == null) {
            mIMKit = new YWIMKit(BaseApplication.getInstance());
        }
        return mIMKit;
    }
}
