package com.ralvador.lottery;

import static org.junit.Assert.assertTrue;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.MessageModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Comments, reports, my comments, threads and groups, group chat, @ friends and rankings. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void aGroupChatMessageReachesASignedInMember() throws Exception {
        api.signIn(5, "alice");
        api.answer("chatroom/state/14", "{\"chatroom_id\": \"room14\", \"state\": true, \"logs\": true, \"speech\": true, \"peer_id\": \"peer-14\"}");
        CoterieChatActivity chat = Robolectric.buildActivity(CoterieChatActivity.class,
                SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://circlechat/14", null, true)).setup().get();
        StartApp.run(1500);

        AVIMClient bob = AVIMClient.getInstance("bob");
        bob.open(null);
        AVIMConversation room = bob.getConversation("room14");
        room.join(null);
        UserEntity sender = new UserEntity();
        sender.setUsername("bob");
        AVIMMessage message = new AVIMMessage();
        message.setContent(new MessageModel(sender, "今晚谁进球", "u6").generateMessage());
        room.sendMessage(message, null);
        StartApp.run(500);
        String shown = StartApp.texts(chat.findViewById(R.id.listview));
        assertTrue(shown, shown.contains("今晚谁进球"));
    }
}
