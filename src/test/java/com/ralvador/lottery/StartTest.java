package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import apiserver.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The start: launcher, main screen, and the news tab filled from the API server's answers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;

    @After
    public void stopServer() {
        StartApp.leave();
        server.stop();
    }

    String newsTab(File api) throws Exception {
        server = new StandInServer(api);
        StartApp.pointAppAt(server.getUrl());
        MainActivity main = StartApp.start();
        main.findViewById(R.id.news).performClick();
        StartApp.run(1500);
        return StartApp.shows(main.findViewById(R.id.fragmentRoot));
    }

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void newsTabShowsTheServersArticles() throws Exception {
        File api = folder.newFolder("api");
        write(new File(api, "app/global/2/android.json"), "{\"menus\": {\"news\": [{\"id\": 7, \"label\": \"头条\","
                + " \"type\": \"news\", \"api\": \"{server}/news/7\"}]}}");
        write(new File(api, "news/7"), "{\"articles\": [{\"id\": 1, \"title\": \"德比战前瞻\"}]}");
        String shows = newsTab(api);
        assertTrue(shows, shows.startsWith("items [德比战前瞻"));
    }

    @Test
    public void newsTabShowsItsEmptyStateWhenTheServerHasNothing() throws Exception {
        assertEquals("empty view: ", newsTab(folder.newFolder("empty")).replaceAll(":.*", ": "));
    }
}
