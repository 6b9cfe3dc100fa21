/*
 * Splits a post's text at image and video placeholders and rebuilds it as a vertical stack of
 * child views, each made by a WordViewCallBack. setData stores the content, placeholder lists and
 * position lists, merges both placeholder lists into one, and runs addViewForThreadInfo. That
 * method walks the regex matches in order, adding a text view for the text before each match and
 * an image or video view for the match itself. Trailing images and videos from the position lists
 * are appended after the last text, and the image and video views added are kept in lists for
 * lookup by index. The callback must be set before setData runs, since every child comes from it.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function :解析文本
 */

public class WordView extends LinearLayout {


    /**
     * A match whose text contains this letter is built as an image; any other match is built as a
     * video.
     */
    public static final String PICTURE = "p";
    public static final String VIDEO = "v";
    private final String TAG = "WordView";
    private WordViewCallBack callBack;
    private String mContent;
    /**
     * Source positions of images to append after the text; null turns off every trailing image.
     */
    private List<Integer> mImageListPosition;
    private List<Integer> mVideoListPosition;
    private List<String> mImagePlaceholder;//解析出的image
    private List<String> mVideoPlaceholder;//解析出的video
    private List<View> mListImageView;//解析出的image view
    private List<View> mListVideoView;//解析出的video view
    private List<String> mPlaceholder;//图片或者视频引用的标志
    /**
     * Placeholders that already produced a view; a later match with the same text is skipped.
     */
    private Map<String,String> map;//用于去除重复的数据

    public WordView(Context context) {
        super(context);
        init();
    }

    public WordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(String content, List<String> imagePlaceholder, List<Integer> imgListPosition, List<String> videoPlaceholder, List<Integer> videoListPosition, WordViewCallBack callBack) {
        mContent = content;
        mImageListPosition = imgListPosition;
        mVideoListPosition = videoListPosition;
        this.callBack = callBack;
        mImagePlaceholder = imagePlaceholder;
        mVideoPlaceholder = videoPlaceholder;
        mListImageView = new ArrayList<>();
        mListVideoView = new ArrayList<>();
        // Image placeholders come first and video ones after, in the list handed to the pattern
        // builder.
        mPlaceholder = new ArrayList<>();
        // A fresh map per setData means duplicates are detected only within one content string.
        map = new HashMap<>();
        if (mImagePlaceholder != null && mImagePlaceholder.size() > 0) {
            mPlaceholder.addAll(mImagePlaceholder);
        }
        if (mVideoPlaceholder != null && mVideoPlaceholder.size() > 0) {
            mPlaceholder.addAll(mVideoPlaceholder);
        }
        addViewForThreadInfo();
    }


    public void setWordViewCallBack(WordViewCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Fallback for no placeholders or no pattern: the whole content as one text view, then the
     * trailing images and videos.
     */
    private void defaultHandle(){
        addText(mContent);
        addImageViewInEnd();
        addVideoInEnd();
    }


    /**
     * 解析文本,并根据引用标志,解析出视频或图片
     */
    private void addViewForThreadInfo() {
        removeAllViews();
        mListImageView.clear();
        if (mPlaceholder != null && mPlaceholder.size() != 0) {
            Pattern pattern = CommonUtils.buildPlaceholderPattern(mPlaceholder);
            if (pattern == null) {
                defaultHandle();
            }else{
                Matcher matcher = pattern.matcher(mContent);
                int start = 0;
                String s = "";
                while (matcher.find()) {
                    // A repeated placeholder does not advance start, so its characters end up as
                    // plain text inside the next text segment or the trailing text.
                    if (!map.containsKey(matcher.group())) {
                        String temp = mContent.substring(start, matcher.start());
                        if (matcher.group().contains(PICTURE)) {
                            // start equal to the match start means the content begins with a
                            // placeholder or two placeholders touch, so no text segment precedes
                            // it.
                            if (start == matcher.start()) {
                                s += "[图片]";
                                addImage(matcher.group());
                            } else {
                                s += temp + "[图片]";
                                addText(temp);
                                addImage(matcher.group());
                            }
                        } else {
                            if (start == matcher.start()) {
                                s += "[视频]";
                                addVideo(matcher.group());
                            } else {
                                s += temp + "[视频]";
                                addText(temp);
                                addVideo(matcher.group());
                            }
                        }
                        // Moving start past the match makes the next segment begin right after
                        // this placeholder.
                        start = matcher.end();
                    }
                }
                // Text after the last handled match: with content of length 10 and a last match
                // ending at 7, characters 7 to 9 become the final text view.
                if (start < mContent.length()) {
                    String temp = mContent.substring(start, mContent.length());
                    s += temp;
                    addText(temp);
                }
                addImageViewInEnd();
                addVideoInEnd();
            }
        } else {
            defaultHandle();
        }
    }


    private void addText(@NonNull String text) {
        // Empty or null text and a missing callback add nothing, so callers need not filter
        // segments.
        if (callBack != null && !TextUtils.isEmpty(text)) {
            View textView = callBack.addTextView(text);
            if (textView != null) {
                addView(textView);
            }
        }
    }

    private void addImage(String text) {
        if (callBack != null) {
            View imageView = callBack.addImageView(text);
            if (imageView != null) {
                addView(imageView);
                // Only a placeholder that actually produced a view is recorded, so one whose
                // callback returned null is tried again at a later match.
                map.put(text,text);
                mListImageView.add(imageView);
            }
        }
    }

    /**
     * 在文本尾部插入引用的图片
     */
    private void addImageViewInEnd() {
        if (mImageListPosition != null) {
            if (mImageListPosition.size() > 0) {
                for (int i = 0, size = mImageListPosition.size(); i < size; i++) {
                    if (callBack != null) {
                        // The second argument numbers trailing images after the image
                        // placeholders: with 2 placeholders and positions [5, 7], the callback
                        // gets (5, 2) and then (7, 3).
                        View imageView = callBack.addImageViewInEnd(mImageListPosition.get(i), i + (mImagePlaceholder == null ? 0 : mImagePlaceholder.size()));
                        if (imageView != null) {
                            addView(imageView);
                            mListImageView.add(imageView);
                        }
                    }
                }
            } else if (mImageListPosition.size() == 0 && mImagePlaceholder != null && mImagePlaceholder.size() > 0&&mListImageView.size() == 0) {
                // With an empty position list, one image per image placeholder is appended as (i,
                // i), but only when no image view was placed inline, e.g. when no pattern could be
                // built.
                for (int i = 0,size = mImagePlaceholder.size(); i < size; i++) {
                    if (callBack != null) {
                        View imageView = callBack.addImageViewInEnd(i,i);
                        if (imageView != null) {
                            addView(imageView);
                            mListImageView.add(imageView);
                        }
                    }
                }
            }
        }
    }

    private void addVideo(String text) {
        if (callBack != null) {
            View video = callBack.addVideoView(text);
            if (video != null) {
                addView(video);
                map.put(text,text);
                mListVideoView.add(video);
            }
        }
        LogUtil.logError(TAG,"-==wordview child count:"+getChildCount());
    }

    private void removeVideoView(){
        LogUtil.logError("android","-==count"+getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null) {
                LogUtil.logError("android", "-==" + getChildAt(i).getClass());
            }
        }
        // Walks from the end so that removing a child does not shift the indexes still to visit;
        // the first index equals the child count, where getChildAt returns null and is skipped.
        for (int i = getChildCount(); i >=0 ; i--) {
            if (getChildAt(i) != null && getChildAt(i)instanceof FootballVideoView) {
                LogUtil.logError("android", "-==" + getChildAt(i).getClass());
                removeViewAt(i);
            }
        }
    }

    /**
     * 在文本尾部插入引用的视频
     */
    private void addVideoInEnd() {
        if (mVideoListPosition != null) {
            if (mVideoListPosition.size() > 0) {
                for (int i = 0,size = mVideoListPosition.size(); i < size; i++) {
                    if (callBack != null) {
                        // Unlike images, trailing videos are built from the position alone.
                        View video = callBack.addVideoViewInEnd(mVideoListPosition.get(i));
                        if (video != null) {
                            addView(video);
                            mListVideoView.add(video);
                        }
                    }
                }
            } else if (mVideoListPosition.size() == 0 && mVideoPlaceholder != null && mVideoPlaceholder.size() > 0&&mListVideoView.size() == 0) {
                // Mirrors the image fallback: one video per video placeholder, indexed 0 upward,
                // only when no video view was placed inline.
                for (int i = 0,size = mVideoPlaceholder.size(); i < size; i++) {
                    if (callBack != null) {
                        View video = callBack.addVideoViewInEnd(i);
                        if (video != null) {
                            addView(video);
                            mListVideoView.add(video);
                        }
                    }
                }
            }
        }
    }

    /**
     * Image views in the order added, inline first and trailing after; an index past the end gives
     * null, and the list exists only after setData.
     */
    public View getChildImageView(int index){
        if(index>=mListImageView.size()){
            return null;
        }else {
            return mListImageView.get(index);
        }
    }

    public int getChildImageViewCount(){
        return mListImageView.size();
    }

    /**
     * Video views in the order added; an index past the end gives null, and the list exists only
     * after setData.
     */
    public View getChildVideoView(int index){
        if(index>=mListVideoView.size()){
            return null;
        }else {
            return mListVideoView.get(index);
        }
    }


    /**
     * Factory the host supplies to build each child; any method may return null to add nothing for
     * that piece.
     */
    interface WordViewCallBack {

        View addTextView(String content);

        View addVideoViewInEnd(int index);

        View addVideoView(String content);

        View addImageView(String content);

        View addImageViewInEnd(int source,int position);
    }
}
