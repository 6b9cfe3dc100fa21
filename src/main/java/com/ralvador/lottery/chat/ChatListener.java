/*
 * Implemented by the UI. ChatConversationHelper calls these methods only while a listener is
 * attached, and onInitSuccess or onInitFailed ends setup.
 */
package com.ralvador.lottery.chat;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

/**
 * 给 ui 层提供的回调接口
 * <p/>
 * 包含：查询聊天记录、消息发送结果、连接状态、成员数量、初始化结果
 */
public interface ChatListener {
    /**
     * Gets the list and the error exactly as the query returned them, unchecked.
     */
    public void onQuery(List<AVIMMessage> messages, AVIMException e);

    public void onSendSuccess(AVIMMessage msg);


    public void onSendFailed(AVIMMessage msg);

    public void onConnectionPaused(AVIMClient client);

    public void onConnectionResume(AVIMClient client);

    public void onMemberNumber(int number);

    public void onInitSuccess();

    public void onInitFailed();
}
