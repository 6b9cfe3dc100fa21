// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMMessage, written from this
// project's callers: a chat message; sender, id and time are set when it is sent.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    String content;
    String conversationId;
    String from;
    String messageId;
    long timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "AVIMMessage{" + messageId + " from " + from + " in " + conversationId + " at " + timestamp + ": " + content + "}";
    }
}
