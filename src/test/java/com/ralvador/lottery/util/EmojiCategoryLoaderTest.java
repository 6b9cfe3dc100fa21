package com.ralvador.lottery.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.EmojiModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/** Emoji in the texts of chats, threads and comments. */
@RunWith(RobolectricTestRunner.class)
public class EmojiCategoryLoaderTest {

    @Test
    public void aStickersNameInATextLeavesTheEmojiBesideItDrawn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "smile.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        LotteryDbDao.insertEmojis(app, Arrays.asList(emoji("[笑]", 0, png), emoji("[赞]", 1, png)));
        EmojiCategoryLoader.release();

        Spanned text = (Spanned) EmojiCategoryLoader.getInstance().applyEmojiSpans("[笑][赞]", 20);
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    private static EmojiModel emoji(String alias, int type, File file) {
        EmojiModel model = new EmojiModel();
        model.pkgId = -1000;
        model.alias = alias;
        model.type = type;
        model.filename = file.getPath();
        return model;
    }
}
