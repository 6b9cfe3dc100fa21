/*
 * Turns emoji aliases in text into inline images, using alias-to-file tables loaded from the
 * lottery database. loadEmojis fills two maps from the emoji list: type 0 entries go to the emoji
 * map and the rest go to the sticker map. It also compiles one regex over every alias in that
 * list. applyEmojiSpans and hasTooManyEmojis run that regex over text, and drawables are cached by
 * file path. release() drops the shared instance and its maps, and the next getInstance() call
 * builds and reloads a new one.
 */
package com.ralvador.lottery.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.EmojiCategoryModel;
import com.ralvador.lottery.model.EmojiModel;
import com.ralvador.lottery.view.VerticalCenterImageSpan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiCategoryLoader {
    /**
     * Keyed by file path. applyEmojiSpans clears it on every call, so entries are only reused
     * within one call.
     */
    private Map<String,Drawable> drawableCache;
    /**
     * Maps emoji alias to image file path for type 0 entries only. It stays null until a non-empty
     * list has been loaded.
     */
    private Map<String, String> emojiFileMap;
    private Map<String, String> stickerFileMap;
    private Context context;
    /**
     * Uses the application context for database reads and loads the tables straight away, so a new
     * instance is usable without a separate load call.
     */
    private EmojiCategoryLoader() {
        this.drawableCache = new HashMap<String,Drawable>();
        context = BaseApplication.getInstance();
        loadEmojis();
    }

    private Pattern emojiPattern;
    /**
     * Clears both maps first. If the database then yields no entries, fillMaps leaves them empty
     * rather than holding stale aliases, and the pattern becomes null.
     */
    public void loadEmojis() {
        if(emojiFileMap!=null) {
            emojiFileMap.clear();
        }
        if(stickerFileMap!=null) {
            stickerFileMap.clear();
        }
        List<EmojiModel> emojiList = LotteryDbDao.getAllEmojis(context);
        // When the full list is empty, it falls back to the entries of one fixed package id.
        if(emojiList==null || emojiList.isEmpty())
            emojiList = LotteryDbDao.getEmojisByPackage(context, -1000);
        fillMaps(emojiList);
        // The pattern is built from the whole list, so sticker aliases also match. applyEmojiSpans
        // skips them because they are absent from the emoji map.
        emojiPattern = buildPattern(emojiList);
    }

    public static class EmojiManagerHolder {
    }

    /** 表情分类有变化 */
    public static class CategoriesChangedEvent {
    }

    /**
     * Creates the instance lazily on first call, and again after release() has set it to null.
     */
    public static EmojiCategoryLoader getInstance() {
        if(instance == null) instance = new EmojiCategoryLoader();
        return instance;
    }
    private static EmojiCategoryLoader instance;

    public  Map<String,Drawable> getDrawableCache() {
        if(drawableCache == null) {
            drawableCache = new HashMap<String,Drawable>();
        }
        return drawableCache;
    }

    /**
     * Joins the quoted aliases into one alternation, so aliases "a" and "b" give "(\Qa\E|\Qb\E)".
     * Regex alternation takes the first alias in list order that matches at a position, so an
     * alias that prefixes a later one wins there. Returns null for an empty list or a failed
     * compile.
     */
    private Pattern buildPattern(List<EmojiModel> emojis) {
        Pattern pattern = null;
        if(emojis!=null && !emojis.isEmpty()) {
            StringBuilder patternString = new StringBuilder(emojis.size() * 3);
            patternString.append('(');
            for (int i = 0; i < emojis.size(); i++) {
                EmojiModel emoji = emojis.get(i);
                patternString.append(Pattern.quote(emoji.alias));
                patternString.append('|');
            }
            // Swaps the trailing '|' left by the loop for the closing parenthesis.
            patternString.replace(patternString.length() - 1,
                    patternString.length(), ")");

            try {
                pattern = Pattern.compile(patternString.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pattern;
    }

    /**
     * Returns true when there is no pattern or when the match count is below
     * AppConfig.refreshIntervalSec. With a limit of 3, two matches give true and three give false.
     * The loop stops one match past the limit.
     */
    public boolean hasTooManyEmojis(CharSequence text) {
        if(emojiPattern == null) {
            return true;
        }
        final Matcher matcher = emojiPattern.matcher(text);

        int index = 0;
        while(matcher.find()) {
            if(index++ >= AppConfig.refreshIntervalSec) {
                break;
            }
        }
        return index < AppConfig.refreshIntervalSec;
    }

    /**
     * Returns the input unchanged if it is null, if no pattern exists, or if any matched file
     * fails to load. Otherwise it returns a copy with image spans on at most refreshIntervalSec
     * matches. Matches with no emoji file are skipped and do not count toward that limit.
     */
    public CharSequence applyEmojiSpans(CharSequence text, float textSize) {
        if(text != null) {
            if(drawableCache == null) {
                drawableCache = new HashMap<String,Drawable>();
            }

            drawableCache.clear();

            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            if(emojiPattern != null) {
                // Reloads the maps when release() or an empty load left them null.
                if(emojiFileMap == null) {
                    List<EmojiModel> emojis = LotteryDbDao.getAllEmojis(context);
                    if(emojis==null || emojis.isEmpty())
                        emojis = LotteryDbDao.getEmojisByPackage(context, -1000);
                    fillMaps(emojis);
                }
                final Matcher matcher = emojiPattern.matcher(text);

                int index = 0;
                while(matcher.find() && index < AppConfig.refreshIntervalSec) {
                    String emojiFile = emojiFileMap.get(matcher.group());
                    if(emojiFile == null) {
                        continue;
                    }

                    Drawable drawable = loadDrawable(emojiFile);

                    if(drawable == null) {
                        spannable = null;
                        break;
                    }

                    // Images are sized at 1.5 times the text size, so a 20px text size gives a 30
                    // by 30 box.
                    drawable.setBounds(0, 0, (int)(textSize*1.5), (int)(textSize*1.5));
                    spannable.setSpan(new VerticalCenterImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index++;
                }

                text = spannable!=null?spannable:text;
            }
        }
        return text;
    }

    /**
     * Loads from the file system on a cache miss and caches only successful loads, so a bad path
     * is retried on each lookup.
     */
    private Drawable loadDrawable(String path) {
        Drawable drawable = getDrawableCache().get(path);
        if(drawable == null) {
            drawable = Drawable.createFromPath(path);
            if(drawable != null) {
                getDrawableCache().put(path, drawable);
            }
        }
        return drawable;
    }

    public void setEmojiText(TextView textView, CharSequence text) {
        text = applyEmojiSpans(text, textView.getTextSize());
        textView.setText(text);
    }



    /**
     * Returns null both for an unknown alias and when no list has been loaded.
     */
    public String getStickerFile(String alias) {
        return stickerFileMap==null?null:stickerFileMap.get(alias);
    }

    private void fillMaps(List<EmojiModel> emojis) {
        if(emojis!=null && !emojis.isEmpty()) {
            if(emojiFileMap == null) {
                emojiFileMap = new HashMap<String, String>();
            }else{
                emojiFileMap.clear();
            }
            if(stickerFileMap == null) {
                stickerFileMap = new HashMap<String, String>();
            }else{
                stickerFileMap.clear();
            }
            for(EmojiModel emoji : emojis) {
                if(emoji != null) {
                    // Any type other than 0 is filed as a sticker. A repeated alias keeps the last
                    // filename seen.
                    if(emoji.type == 0) {
                        emojiFileMap.put(emoji.alias, emoji.filename);
                    }else{
                        stickerFileMap.put(emoji.alias, emoji.filename);
                    }
                }
            }
        }
    }

    public static void release() {
        if(instance != null) {
            if(instance.emojiFileMap != null) {
                instance.emojiFileMap.clear();
            }
            if(instance.stickerFileMap != null) {
                instance.emojiFileMap.clear();
            }
            if(instance.drawableCache != null) {
                instance.drawableCache.clear();
            }
            // Nulling the fields, besides clearing them, makes a held reference to the old
            // instance reload its maps in applyEmojiSpans.
            instance.emojiFileMap = null;
            instance.stickerFileMap = null;
            instance.drawableCache = null;

            instance = null;
        }
    }

    public static List<EmojiCategoryModel> getEmojiCategories(Context context) {
        return LotteryDbDao.getEmojiCategories(context);
    }

    /**
     * Sticker categories come from the built-in category query, while emoji categories use the
     * general one.
     */
    public static List<EmojiCategoryModel> getStickerCategories(Context context) {
        return LotteryDbDao.getBuiltinEmojiCategories(context);
    }

}
