/*
 * Wraps one chat client and one conversation for the UI behind a ChatListener. The constructor
 * opens the client, and the open callback calls loadConversation. If clientId is already a member,
 * loadConversation reports onInitSuccess directly; otherwise it joins first and reports the join
 * result. queryHistory, sendMessage and queryMemberCount use the conversation loaded there, so
 * they belong after init succeeds, and only queryHistory checks for null. Every callback is
 * dropped while the listener is null, which detachListener and closeClient arrange.
 */
package com.ralvador.lottery.chat;

import com.avos.avoscloud.Group;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationMemberCountCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.ralvador.lottery.util.LogUtil;

import java.util.List;

/**
 * 实现 AVIMClient，AVIMConversation 的创建
 */
public class ChatConversationHelper {

    private AVIMClient client;
    private String conversationId;
    private String clientId;
    private AVIMConversation conversation;
    private ChatListener listener;

    /**
     * Forwards connection pause and resume to the listener; offline notices are ignored.
     */
    private AVIMClientEventHandler eventHandler = new AVIMClientEventHandler() {
        @Override
        public void onConnectionPaused(AVIMClient avimClient) {
            if (listener != null) {
                listener.onConnectionPaused(avimClient);
            }
        }

        @Override
        public void onConnectionResume(AVIMClient avimClient) {
            if (listener != null) {
                listener.onConnectionResume(avimClient);
            }
        }

        @Override
        public void onClientOffline(AVIMClient avimClient, int i) {
        }
    };

    public ChatConversationHelper(ChatListener listener, String conversationId, String clientId) {
        this.listener = listener;
        client = AVIMClient.getInstance(clientId);
        // The handler is registered through a static call, so it is not tied to this client
        // instance.
        AVIMClient.setClientEventHandler(eventHandler);
        this.conversationId = conversationId;
        this.clientId = clientId;
        // 连接
        openClient();
    }

    public void detachListener() {
        this.listener = null;
    }

    public void loadConversation() {
        conversation = client.getConversation(conversationId);
        // Membership is judged from the member list held by the local conversation object. If that
        // list lacks clientId, even because it is empty, a join is attempted.
        LogUtil.logError("AVIMConversationHelper", conversation.getMembers().toString());
        if (conversation.getMembers().contains(clientId)) {
            // isReady always returns true, so only the listener check can stop the success call.
            if (isReady() && listener != null) {
                listener.onInitSuccess();
            }
        } else {
            joinConversation();
        }
    }

    private void joinConversation() {
        conversation.join(new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                LogUtil.logError("AVIMConversationHelper", ("join:" + e));
                if (listener != null) {
                    if (e == null) {
                        listener.onInitSuccess();
                    } else {
                        listener.onInitFailed();
                    }
                }
            }
        });
    }

    public static class Counter {
        public int count = 0;
    }

    /**
     * Asks for at most 20 messages anchored at timeStamp, with no message id. The call is skipped,
     * and no onQuery follows, until loadConversation has run or while no listener is attached.
     */
    public void queryHistory(long timeStamp) {
        LogUtil.logError("AVIMConversationHelper", ("queryHistory:" + timeStamp));
        if (conversation != null && listener != null) {
            conversation.queryMessages(null, timeStamp, 20, queryCallback);
        }
    }

    private AVIMMessagesQueryCallback queryCallback = new AVIMMessagesQueryCallback() {
        @Override
        public void done(List<AVIMMessage> list, AVIMException e) {
            if (listener != null) {
                LogUtil.logError("AVIMConversationHelper", ("AVIMMessagesQueryCallback:" + list + "  " + e));
                listener.onQuery(list, e);
            }
        }
    };

    /**
     * Holds a message together with the conversation and client it was meant for.
     */
    public static class PendingMessage {
        public AVIMMessage message;
        public String conversationId;
        public String clientId;

        public PendingMessage(AVIMMessage message, String conversationId, String clientId) {
            this.message = message;
            this.conversationId = conversationId;
            this.clientId = clientId;
        }
    }

    public void sendMessage(AVIMMessage message) {
        // The same message object is handed back to onSendSuccess or onSendFailed, letting the UI
        // match each result to the message it sent.
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (listener != null) {
                    if (e == null) {
                        listener.onSendSuccess(message);
                    } else {
                        if (e.getAppCode() == 1000) {
                            // 错误码 1000 也按发送成功处理
                            listener.onSendSuccess(message);
                        } else {
                            listener.onSendFailed(message);
                        }
                    }
                }
            }
        });
    }


    public void openClient() {
        client.open(clientCallback);
    }

    private AVIMClientCallback clientCallback = new AVIMClientCallback() {
        @Override
        public void done(AVIMClient client, AVIMException e) {
            if (listener != null) {
                // Shared by open and close. On close the listener has already been nulled, so a
                // close result never triggers loadConversation or onInitFailed.
                if (e != null) {
                    e.printStackTrace();
                    listener.onInitFailed();
                } else {
                    if (isReady()) {
                        loadConversation();
                    }
                }
            }
        }
    };

    public void queryMemberCount() {
        conversation.getMemberCount(new AVIMConversationMemberCountCallback() {
            @Override
            public void done(Integer count, AVIMException e) {
                // A null count, with or without an error, is silently dropped.
                if (listener != null && count != null) {
                    listener.onMemberNumber(count);
                }
            }
        });
    }

    public void closeClient() {
        // Clearing the listener first is what keeps the shared clientCallback from reloading the
        // conversation when the close completes.
        listener = null;
        if (client != null) {
            client.close(clientCallback);
        }
    }

    public boolean isReady() {
        return true;
    }

    public static class GroupState {
        public boolean joined;
        public List<String> members;
        public Group group;
    }

    public static class GroupHolder {
        public Group group;
    }

    public static class GroupRef {
        public String groupId;
        public Group group;
    }

}
