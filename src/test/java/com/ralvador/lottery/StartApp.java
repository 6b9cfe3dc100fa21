package com.ralvador.lottery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.view.EmptyView;

import apiserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host: the stand-in API server over a folder of JSON files
 * (-Dapi=FOLDER, default src/test/resources/api), the app's server settings pointed at it, then the
 * launcher activity from the manifest, the main screen and each of its tabs.
 * Run: mvn test -Dtest=StartApp [-Dapi=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * A test's own API server: a folder the test writes answers into, served by the stand-in server
     * with the app's server settings pointed at it; after the test the user leaves and the settings go back.
     */
    public static class Api extends TemporaryFolder {
        public StandInServer server;
        File folder;

        @Override
        protected void before() throws Throwable {
            super.before();
            folder = newFolder("api");
            server = new StandInServer(folder);
            pointAppAt(server.getUrl());
        }

        @Override
        protected void after() {
            leave();
            AppConfig.currentUser = null;
            server.stop();
            super.after();
        }

        /** The server answers the path (query aside) with this text; a path with answers below it keeps its own as its 'index'. */
        public Api answer(String path, String text) throws Exception {
            File file = new File(folder, path);
            for (File above = file.getParentFile(); !above.equals(folder); above = above.getParentFile()) {
                if (above.isFile()) {
                    File own = new File(above.getPath() + ".index");
                    above.renameTo(own);
                    above.mkdirs();
                    own.renameTo(new File(above, "index"));
                }
            }
            StartTest.write(file.isDirectory() ? new File(file, "index") : file, text);
            return this;
        }

        /** The requests the app sent whose "METHOD /path?query" starts with this. */
        public List<String> sent(String start) {
            List<String> found = new ArrayList<>();
            synchronized (server.requests) {
                for (String request : server.requests) if (request.startsWith(start)) found.add(request);
            }
            return found;
        }

        /** A signed-in user, as the sign-in screens save one. */
        public UserEntity signIn(int id, String name) {
            UserEntity user = new UserEntity();
            user.setId(id);
            user.setUsername(name);
            user.setAccess_token("tok-" + id);
            LotteryDbDao.insertUser(RuntimeEnvironment.getApplication(), user);
            AppConfig.currentUser = null;
            return user;
        }
    }

    static final int[] TABS = {R.id.game, R.id.news, R.id.subscription, R.id.thread, R.id.data};

    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(new File(System.getProperty("api", "src/test/resources/api")));
        pointAppAt(server.getUrl());
    }

    @After
    public void stopServer() {
        leave();
        server.stop();
    }

    /** The settings SettingActivity saves and the app reads at start. */
    public static void pointAppAt(String url) {
        defaults = NewsDetailActivityTest.serverUrls();
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences.setServerPath(app, url);
        AppPreferences.setMallUrlPath(app, url + "/mall/");
        AppPreferences.setFeedUrlPath(app, url + "/feed/");
        AppPreferences.setStatUrlPath(app, url + "/stat/");
        AppPreferences.setDapUrlPath(app, url + "/dap/");
        AppPreferences.setLotteryUrlPath(app, url + "/n");
        ApiUrls.init(app);
    }

    /** Runs the main looper and the started services while the worker threads answer, for about the given time. */
    public static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildIntentService(AppService.class, service).create().handleIntent().destroy();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Starts the launcher activity as the launcher does and follows it to the main screen. */
    public static MainActivity start() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(BaseSplashActivity.class, launch).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            run(200);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("screen: " + next.getComponent().getShortClassName());
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        run(1500);
        return mainScreen.get();
    }

    public static ActivityController<MainActivity> mainScreen;
    static String[] defaults;

    /** The user leaves the app; the next start is a new process, whose main screen is not open yet. */
    public static void leave() {
        if (mainScreen != null) mainScreen.pause().stop();
        mainScreen = null;
        BaseApplication.setPendingCount(0);
        NewsDetailActivityTest.restore(defaults);
    }

    /** What a tab shows: its list's first items, or its empty or error state. */
    public static String shows(View root) {
        List<String> items = new ArrayList<>();
        View list = find(root, AdapterView.class);
        if (list == null) list = find(root, RecyclerView.class);
        if (list instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) list;
            for (int i = 0; i < group.getChildCount() && items.size() < 3; i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) items.add(text);
            }
        }
        if (!items.isEmpty()) return "items " + items;
        EmptyView empty = find(root, EmptyView.class);
        return empty != null && empty.getVisibility() == View.VISIBLE ? "empty view: " + texts(empty) : "nothing";
    }

    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString().trim();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) out.append(out.length() > 0 ? " | " : "").append(text);
            }
        }
        return out.toString();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startsAndShowsEachTab() throws Exception {
        MainActivity main = start();
        for (int tab : TABS) {
            main.findViewById(tab).performClick();
            run(1500);
            System.out.println("tab " + main.getResources().getResourceEntryName(tab) + ": "
                    + shows(main.findViewById(R.id.fragmentRoot)));
        }
        main.findViewById(R.id.lib_main_title_head).performClick();
        run(500);
        String me = texts(main.findViewById(R.id.slide_frame));
        System.out.println("me (drawer): " + me.substring(0, Math.min(120, me.length())));
    }
}
