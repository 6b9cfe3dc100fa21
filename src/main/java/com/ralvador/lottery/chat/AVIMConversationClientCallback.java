/*
 * Callback contract for the chat client, reporting success or failure of chat setup and of each
 * send, connection pause and resume, history query results with any exception, and a member count.
 */
package com.ralvador.lottery.chat;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

/**
 * 聊天回调接口
 */
public interface AVIMConversationClientCallback {

    /**
     * 初始化聊天成功
     */
    void onInitSuccess();

    /**
     * 初始化聊天失败
     */
    void onInitFailed();

    /**
     * 发送成功
     */
    void onSendSuccess(AVIMMessage message);

    /**
     * 发送失败
     */
    void onSendFailed(AVIMMessage message);

    /**
     * 聊天暂停
     */
    void onConnectionPaused(AVIMClient client);

    /**
     * 聊天继续
     */
    void onConnectionResume(AVIMClient client);

    /**
     * 获取历史消息
     */
    void onQuery(List<AVIMMessage> messages,AVIMException e);

    void onMemberNumber(int number);
}
