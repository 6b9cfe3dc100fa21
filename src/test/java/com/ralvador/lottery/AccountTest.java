package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.QQReturnEntity;
import com.ralvador.lottery.fragment.MainFeedFragment;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.gson.SubscriptionModel;
import com.ralvador.lottery.router.SchemeRouter2;
import com.ralvador.lottery.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Login and sign-up, the 'me' drawer, profile, follows, posts and messages, favourites, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule public StartApp.Api api = new StartApp.Api();

    @Test
    public void myFollowedAccountsWithNoneShowTheEmptyText() throws Exception {
        api.answer("feed/account/my_follow", "{\"data\": {\"list\": []}}");
        Intent link = SchemeRouter2.resolveIntent(RuntimeEnvironment.getApplication(), "xiaohongdan:///feed/my_follow_account", null, false);
        Activity screen = Robolectric.buildActivity(FeedNewsMyFollowActivity.class, link).setup().get();
        StartApp.run(1500);
        assertEquals("empty view: " + screen.getString(R.string.no_data), StartApp.shows(screen.findViewById(android.R.id.content)));
    }

    @Test
    public void myPostsShowEachPostsTitleAndAuthor() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("users/topics", "{\"current_page\": \"1\", \"last_page\": \"1\", \"data\": [{\"id\": \"31\","
                + " \"title\": \"今晚谁能进球\", \"content\": \"猜猜看\", \"total_replies\": \"4\","
                + " \"created_at\": \"2016-05-01 20:00:00\", \"author\": {\"id\": 7, \"username\": \"球迷小王\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoThreadActivity.class);
        intent.putExtra("function", "topics");
        UserInfoThreadActivity screen = Robolectric.buildActivity(UserInfoThreadActivity.class, intent).setup().get();
        StartApp.run(1500);

        String shows = StartApp.shows(screen.findViewById(R.id.comment_listdata));
        assertTrue(shows, shows.contains("今晚谁能进球") && shows.contains("球迷小王"));
    }

    @Test
    public void myPostsAskForPage2AgainAfterAPullDown() throws Exception {
        api.signIn(7, "球迷小王");
        StringBuilder posts = new StringBuilder();
        for (int i = 1; i <= 20; i++) posts.append(i > 1 ? "," : "").append("{\"id\": \"").append(i).append("\", \"title\": \"帖子").append(i).append("\"}");
        api.answer("users/topics", "{\"current_page\": \"1\", \"last_page\": \"2\", \"data\": [" + posts + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoThreadActivity.class).putExtra("function", "topics");
        UserInfoThreadActivity screen = Robolectric.buildActivity(UserInfoThreadActivity.class, intent).setup().get();
        StartApp.run(1500);
        ListView list = screen.findViewById(R.id.comment_listdata);
        list.setSelection(list.getCount() - 2);
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /users/topics?page=2").size());

        list.setSelection(0);
        StartApp.run(500);
        list.scrollListBy(-list.getHeight());
        StartApp.run(500);
        NewsTest.pullDown(screen.findViewById(R.id.background));
        list.setSelection(list.getCount() - 2);
        StartApp.run(1500);
        assertEquals(2, api.sent("GET /users/topics?page=2").size());
    }

    @Test
    public void myMessagesShowEachMessagesTitle() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("users/messages", "{\"next\": \"\", \"data\": [{\"title\": \"你的帖子被设为精华\","
                + " \"url\": \"xiaohongdan://v1/thread/31\"}]}");
        UserInfoMsgNotifyActvity screen = Robolectric.buildActivity(UserInfoMsgNotifyActvity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoMsgNotifyActvity.class)).setup().get();
        StartApp.run(1500);

        String shows = StartApp.shows(screen.findViewById(R.id.listView));
        assertTrue(shows, shows.contains("你的帖子被设为精华"));
    }

    @Test
    public void signInLeavesNoLoginScreenOpen() throws Exception {
        api.answer("v2/user/login", "{\"user\": {\"id\": 7, \"username\": \"球迷\", \"access_token\": \"tok-7\"}}");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.loginBtn).performClick();
        LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup().get();
        ((EditText) info.findViewById(R.id.nick_name)).setText("球迷");
        ((EditText) info.findViewById(R.id.password)).setText("secret1");
        info.findViewById(R.id.loginBtn).performClick();
        StartApp.run(1500);

        Intent back = shadowOf(info).getNextStartedActivity();
        ActivityInfo target = info.getPackageManager().resolveActivity(back, 0).activityInfo;
        assertEquals(LoginActivity.class.getName(), target.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        login.newIntent(back);
        assertTrue(info.isFinishing());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void socialSignUpIsKeptAfterRestart() throws Exception {
        api.answer("v2/user/social_login", "{\"user\": {\"id\": 8, \"username\": \"新球迷\", \"access_token\": \"tok-8\"}}");
        Context app = RuntimeEnvironment.getApplication();
        QQReturnEntity qq = new QQReturnEntity();
        qq.setName("新球迷");
        qq.setPlatform("qq");
        Bundle social = new Bundle();
        social.putSerializable("social", qq);
        ChangeNickNameActivity screen = Robolectric.buildActivity(ChangeNickNameActivity.class,
                new Intent(app, ChangeNickNameActivity.class).putExtra("token", "sms-token").putExtra("social", social))
                .setup().get();
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        ((EditText) screen.findViewById(R.id.re_password)).setText("secret1");
        screen.findViewById(R.id.loginBtn).performClick();
        StartApp.run(1500);

        AppConfig.currentUser = null;
        assertEquals("tok-8", LotteryDbDao.getCachedUser(app).getAccess_token());
        assertEquals("新球迷", LotteryDbDao.getCachedUser(app).getUsername());
    }

    @Test
    public void loginRefusesAnEmptyPasswordAndToastsTheServersMessageForAWrongOne() throws Exception {
        api.answer("v2/user/login", "{\"user\": {\"error\": {\"message\": \"密码错误\"}}}");
        LoginInfoActivity screen = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.nick_name)).setText("球迷");
        screen.findViewById(R.id.loginBtn).performClick();
        assertEquals(screen.getString(R.string.pwd_no_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(api.sent("POST /v2/user/login").isEmpty());

        ((EditText) screen.findViewById(R.id.password)).setText("wrong1");
        screen.findViewById(R.id.loginBtn).performClick();
        StartApp.run(1500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(LotteryDbDao.getCachedUser(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void weChatQqAndWeiboSignInEndAtTheStandInsWithTheirToasts() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int button : new int[] {R.id.weichat_login, R.id.qq_login, R.id.sina_login}) {
            screen.findViewById(button).performClick();
            StartApp.run(300);
        }
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.weichat_uninstall)));
        assertEquals(screen.getString(R.string.login_exception), ShadowToast.getTextOfLatestToast());
        assertTrue(api.sent("POST").isEmpty());
        assertNull(LotteryDbDao.getCachedUser(screen));
    }

    @Test
    public void smsVerifyOfARegistrationSendsTheCodeAndOpensRegisterWithTheToken() throws Exception {
        api.answer("v2/sms/send", "{\"success\": true}").answer("v2/sms/verify", "{\"verify_token\": \"sms-token\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerBtn).performClick();
        SmsVerifyActivity sms = Robolectric.buildActivity(SmsVerifyActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) sms.findViewById(R.id.phone)).setText("13800000000");
        sms.findViewById(R.id.verify).performClick();
        StartApp.run(1500);
        assertEquals(sms.getString(R.string.verify_code_send), ShadowToast.getTextOfLatestToast());
        assertTrue(api.sent("POST /v2/sms/send").get(0), api.sent("POST /v2/sms/send").get(0).contains("phone_number=13800000000"));

        ((EditText) sms.findViewById(R.id.verifyCode)).setText("1234");
        sms.findViewById(R.id.next).performClick();
        StartApp.run(1500);
        Intent next = shadowOf(sms).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sms-token", next.getStringExtra("token"));
    }

    @Test
    public void registerSavesTheNewUser() throws Exception {
        api.answer("v2/user/register", "{\"user\": {\"id\": 9, \"username\": \"新人\", \"access_token\": \"tok-9\"}}");
        Context app = RuntimeEnvironment.getApplication();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("jump_when_success", true).putExtra("token", "sms-token")).setup().get();
        ((EditText) screen.findViewById(R.id.nick_name)).setText("新人");
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        ((EditText) screen.findViewById(R.id.re_password)).setText("secret1");
        screen.findViewById(R.id.registerBtn).performClick();
        StartApp.run(1500);

        assertTrue(api.sent("POST /v2/user/register").get(0).contains("verify_token=sms-token"));
        assertEquals("新人", LotteryDbDao.loadUserFromDb(app).getUsername());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetPasswordSendsTheNewPasswordAndOpensLogin() throws Exception {
        api.answer("v2/user/password/reset", "{\"success\": true}");
        Context app = RuntimeEnvironment.getApplication();
        ResetPasswordActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(app, ResetPasswordActivity.class).putExtra("jump_when_success", true).putExtra("token", "sms-token")).setup().get();
        ((EditText) screen.findViewById(R.id.password)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.re_password)).setText("newpass1");
        screen.findViewById(R.id.registerBtn).performClick();
        StartApp.run(1500);

        String sent = api.sent("POST /v2/user/password/reset").get(0);
        assertTrue(sent, sent.contains("password=newpass1") && sent.contains("verify_token=sms-token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindPhoneFromTheProfileEditorSavesTheVerifiedNumber() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("v2/sms/send", "{\"success\": true}").answer("v2/sms/verify", "{\"verify_token\": \"sms-token\"}");
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        edit.findViewById(R.id.phonelayout).performClick();
        SmsVerifyActivity sms = Robolectric.buildActivity(SmsVerifyActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) sms.findViewById(R.id.phone)).setText("13900000000");
        sms.findViewById(R.id.verify).performClick();
        ((EditText) sms.findViewById(R.id.verifyCode)).setText("1234");
        sms.findViewById(R.id.next).performClick();
        StartApp.run(1500);

        assertTrue(api.sent("POST /v2/sms/send").get(0).contains("type=bind"));
        assertEquals("13900000000", LotteryDbDao.loadUserFromDb(sms).getPhone_number());
        assertEquals(88, shadowOf(sms).getResultCode());
        assertTrue(sms.isFinishing());
    }

    @Test
    public void theMeDrawerShowsTheSignedInUserAndOpensHisFollows() throws Exception {
        api.signIn(7, "球迷小王");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.lib_main_title_head).performClick();
        StartApp.run(1000);
        View drawer = main.findViewById(R.id.slide_frame);
        assertEquals("球迷小王", ((TextView) drawer.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, drawer.findViewById(R.id.rl_head_not_logged_in).getVisibility());
        assertFalse(api.sent("GET /users/notify").isEmpty());

        drawer.findViewById(R.id.ll_follow).performClick();
        Intent follows = shadowOf(main).getNextStartedActivity();
        assertEquals(UserFollowActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals(0, follows.getIntExtra("TYPE", -1));
    }

    @Test
    public void myFollowsListTheFollowedUsersAndUnfollowOne() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("user/following", "{\"next\": \"\", \"data\": [{\"id\": 21, \"username\": \"老球迷\", \"relation\": \"following\"}]}");
        api.answer("user/unfollow/21", "{\"relation\": \"none\"}");
        UserFollowActivity screen = Robolectric.buildActivity(UserFollowActivity.class,
                UserFollowActivity.getIntent(RuntimeEnvironment.getApplication(), 0, 0)).setup().get();
        StartApp.run(1500);
        View list = screen.findViewById(R.id.latest_news_listdata);
        String shows = StartApp.shows(list);
        assertTrue(shows, shows.contains("老球迷"));

        list.findViewById(R.id.follow_btn).performClick();
        StartApp.run(1500);
        assertEquals(1, api.sent("POST /user/unfollow/21").size());
    }

    @Test
    public void aUsersProfileShowsHimAndFollowsHim() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("users/profile/21", "{\"user\": {\"id\": \"21\", \"username\": \"老球迷\", \"created_at\": \"2015-01-01\","
                + " \"introduction\": \"二十年曼联球迷\", \"post_total\": 5, \"relation\": \"none\"}}");
        api.answer("user/follow/21", "{\"relation\": \"following\"}");
        Intent link = SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://user/21", null, true);
        PersonalInfoCenterActivity screen = Robolectric.buildActivity(PersonalInfoCenterActivity.class, link).setup().get();
        StartApp.run(1500);
        assertEquals("老球迷", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        assertEquals("二十年曼联球迷", ((TextView) screen.findViewById(R.id.introduction)).getText().toString());

        screen.findViewById(R.id.follow_btn).performClick();
        StartApp.run(1500);
        assertEquals(1, api.sent("POST /user/follow/21").size());
    }

    @Test
    public void aCustomTagPageShowsItsNameAndFollowsIt() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("customtag/5", "{\"name\": \"梅西\", \"en_name\": \"Lionel Messi\", \"info\": \"阿根廷球员\"}");
        api.answer("customtag/followed/5", "{\"followed\": false}");
        api.answer("customtag/follow/5", "{}");
        Intent link = SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://customtag/5", null, true);
        OtherInfoActivity screen = Robolectric.buildActivity(OtherInfoActivity.class, link).setup().get();
        StartApp.run(1500);
        assertEquals("梅西", ((TextView) screen.findViewById(R.id.player_name)).getText().toString());
        assertEquals("Lionel Messi", ((TextView) screen.findViewById(R.id.player_desc)).getText().toString());

        screen.findViewById(R.id.follow_btn).performClick();
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /customtag/follow/5").size());
    }

    @Test
    public void myFavouritesListTheSavedArticles() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("favourites/exist", "{\"exist\": true}");
        api.answer("favourites/news", "{\"current_page\": 1, \"last_page\": 1, \"data\": [{\"article\": {\"id\": \"3\", \"title\": \"欧冠决赛前瞻\"}}]}");
        Intent link = SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://mycollection", null, true);
        FavouriteListActivity screen = Robolectric.buildActivity(FavouriteListActivity.class, link).setup().get();
        StartApp.run(1500);
        String shows = StartApp.shows(screen.findViewById(R.id.base_tournament_container));
        assertTrue(shows, shows.contains("欧冠决赛前瞻"));
    }

    @Test
    public void editingTheProfileSendsTheGenderAndKeepsIt() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("users/update", "{\"id\": 7, \"username\": \"球迷小王\", \"access_token\": \"tok-7\", \"gender\": \"female\"}");
        UserInfoEditActivity screen = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        assertEquals("球迷小王", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        ((RadioButton) screen.findViewById(R.id.gender_radio).findViewById(1)).performClick();
        StartApp.run(1500);

        assertTrue(api.sent("POST /users/update").get(0).contains("gender=female"));
        assertEquals("female", LotteryDbDao.loadUserFromDb(screen).getGender());
        assertEquals(screen.getString(R.string.gender) + screen.getString(R.string.user_info_change_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("v2/user/logout", "{}");
        UserInfoEditActivity screen = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        screen.findViewById(R.id.bt_logout).performClick();
        StartApp.run(1500);

        assertEquals(1, api.sent("GET /v2/user/logout").size());
        assertNull(LotteryDbDao.getCachedUser(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSubscriptionTabOpensTheChoiceOfSubscriptionsForASignedInUser() throws Exception {
        api.signIn(7, "球迷小王");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.subscription).performClick();
        StartApp.run(1000);
        main.findViewById(R.id.fragmentRoot).findViewById(R.id.setting).performClick();

        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionAddActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra(MainFeedFragment.EXTRA_SUBSCRIPTION_SETTING, false));
    }

    @Test
    public void addingASubscribedTeamSendsItAndGoesOnToTheFavouriteTeam() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("catalogs", "[{\"id\": 1, \"title\": \"球队\", \"total\": 1}]").answer("user/followed_channels", "[]");
        api.answer("catalog/channels/1", "{\"id\": 1, \"title\": \"球队\", \"data\": [{\"id\": 11, \"name\": \"曼联\", \"type\": \"team\"}]}");
        api.answer("channel/refresh_follow", "{}");
        Context app = RuntimeEnvironment.getApplication();
        SubscriptionAddActivity screen = Robolectric.buildActivity(SubscriptionAddActivity.class,
                new Intent(app, SubscriptionAddActivity.class).putExtra(MainFeedFragment.EXTRA_SUBSCRIPTION_SETTING, true)).setup().get();
        StartApp.run(1500);
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals("曼联", StartApp.texts(grid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        screen.findViewById(R.id.next_btn).performClick();
        StartApp.run(1500);

        assertTrue(api.sent("POST /channel/refresh_follow").get(0).endsWith("channel_ids=11"));
        assertTrue(AppPreferences.getFollowFlag(app));
        Intent favourite = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionFavSettingActivity.class.getName(), favourite.getComponent().getClassName());
        assertEquals("曼联", favourite.<SubscriptionModel>getParcelableArrayListExtra(SubscriptionFavSettingActivity.EXTRA_SUBSCRIPTIOIN_MODEL).get(0).name);
    }

    @Test
    public void editingSubscriptionsShowsTheFollowedOnesAndOffersTheTeamsAsFavourite() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("user/followed_channels", "[{\"id\": 11, \"name\": \"曼联\", \"type\": \"team\"}, {\"id\": 12, \"name\": \"老球迷\", \"type\": \"user\"}]");
        Context app = RuntimeEnvironment.getApplication();
        SubscriptionEditActivity screen = Robolectric.buildActivity(SubscriptionEditActivity.class,
                new Intent(app, SubscriptionEditActivity.class)).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(screen.findViewById(R.id.view_pager));
        assertTrue(shows, shows.contains("曼联") && shows.contains("老球迷"));

        screen.findViewById(R.id.edit).performClick();
        Intent favourite = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionFavSettingActivity.class.getName(), favourite.getComponent().getClassName());
        List<SubscriptionModel> teams = favourite.getParcelableArrayListExtra(SubscriptionFavSettingActivity.EXTRA_SUBSCRIPTIOIN_MODEL);
        assertEquals(1, teams.size());
        assertEquals(11, teams.get(0).id);
    }

    @Test
    public void editingSubscriptionsShowsThemAgainWhenTheScreenIsMadeAgain() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("user/followed_channels", "[{\"id\": 11, \"name\": \"曼联\", \"type\": \"team\"}]");
        ActivityController<SubscriptionEditActivity> edit = Robolectric.buildActivity(SubscriptionEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscriptionEditActivity.class)).setup();
        StartApp.run(1500);
        edit.recreate();
        StartApp.run(1500);
        String shows = StartApp.texts(edit.get().findViewById(R.id.view_pager));
        assertTrue(shows, shows.contains("曼联"));
    }

    @Test
    public void choosingTheFavouriteTeamSendsAndKeepsIt() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("user/hometeam", "{\"team_id\": 3, \"channel_id\": 11, \"name\": \"曼联\"}");
        Context app = RuntimeEnvironment.getApplication();
        SubscriptionModel team = new SubscriptionModel();
        team.id = 11;
        team.name = "曼联";
        team.type = "team";
        SubscriptionFavSettingActivity screen = Robolectric.buildActivity(SubscriptionFavSettingActivity.class,
                new Intent(app, SubscriptionFavSettingActivity.class).putExtra(SubscriptionFavSettingActivity.EXTRA_SUBSCRIPTIOIN_MODEL,
                        new ArrayList<>(List.of(team)))).setup().get();
        GridView grid = screen.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        screen.findViewById(R.id.next_btn).performClick();
        StartApp.run(1500);

        assertTrue(api.sent("POST /user/hometeam").get(0).endsWith("channel_id=11"));
        assertEquals(11, AppPreferences.getMajorTeam(app).channel_id);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSubscriptionListShowsTheRecommendedAccountsAndOpensOne() throws Exception {
        api.answer("feed/account/recommend", "{\"data\": {\"next\": \"\", \"list\": [{\"user_id\": \"31\", \"name\": \"曼联官方\"}]}}");
        Intent link = SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://feed/accounts", null, true);
        SubscriptionListActivity screen = Robolectric.buildActivity(SubscriptionListActivity.class, link).setup().get();
        StartApp.run(1500);
        ListView list = screen.findViewById(R.id.listview);
        String shows = StartApp.shows(list);
        assertTrue(shows, shows.contains("曼联官方"));

        list.performItemClick(null, 1, 0);
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("31", info.getStringExtra("id"));
    }

    @Test
    public void subscriptionSearchRefusesAnEmptyKeywordAndListsTheAccountsFound() throws Exception {
        api.answer("feed/account/search", "{\"data\": {\"next\": \"\", \"list\": [{\"user_id\": \"31\", \"name\": \"曼联官方\"}]}}");
        Context app = RuntimeEnvironment.getApplication();
        SubscriptionSearchActivity screen = Robolectric.buildActivity(SubscriptionSearchActivity.class,
                new Intent(app, SubscriptionSearchActivity.class)).setup().get();
        screen.findViewById(R.id.search_btn).performClick();
        assertEquals(screen.getString(R.string.please_input_search_keyword), ShadowToast.getTextOfLatestToast());
        assertTrue(api.sent("GET /feed/account/search").isEmpty());

        ((EditText) screen.findViewById(R.id.search_edit)).setText("曼联");
        screen.findViewById(R.id.search_btn).performClick();
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /feed/account/search?keyword=%E6%9B%BC%E8%81%94").size());
        String shows = StartApp.shows(screen.findViewById(R.id.listview));
        assertTrue(shows, shows.contains("曼联官方"));
    }

    @Test
    public void anAccountsPageShowsItAndItsFeedsAndOpensOne() throws Exception {
        api.answer("feed/feed/column", "{\"data\": {\"account\": {\"user_id\": \"31\", \"name\": \"曼联官方\", \"intro\": \"红魔资讯\"},"
                + " \"feeds\": [{\"id\": 501, \"title\": \"赛前发布会\", \"user_id\": \"31\"}]}}");
        SubscriptionInfoActivity screen = Robolectric.buildActivity(SubscriptionInfoActivity.class,
                SubscriptionInfoActivity.getIntent(RuntimeEnvironment.getApplication(), "31")).setup().get();
        StartApp.run(1500);
        RecyclerView list = screen.findViewById(R.id.list);
        String shows = StartApp.shows(list);
        assertTrue(shows, shows.contains("曼联官方") && shows.contains("赛前发布会"));
        assertEquals(1, api.sent("GET /feed/feed/column?account_id=31").size());

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("NEWS_ID_KEY"));
    }

    @Test
    public void aSubscriptionArticleShowsItsAccountAndCanBeSaved() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("articles/info/501", "{\"title\": \"赛前发布会\", \"account_name\": \"曼联官方\", \"comments_total\": 3,"
                + " \"url\": \"{server}/article/501.html\"}");
        api.answer("favourites/create/501", "{\"collection\": \"true\"}");
        Intent link = SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://feed/501", null, true);
        SubscriptionDetailActivity screen = Robolectric.buildActivity(SubscriptionDetailActivity.class, link).setup().get();
        StartApp.run(1500);
        assertEquals("曼联官方", ((TextView) screen.findViewById(R.id.tv_toolbar_title_normal)).getText().toString());

        screen.findViewById(R.id.news_detail_fav).performClick();
        StartApp.run(1500);
        assertEquals(screen.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.news_detail_fav).isSelected());
    }
}
