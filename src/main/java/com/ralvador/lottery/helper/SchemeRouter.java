package com.ralvador.lottery.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvador.lottery.BaseCommentActivity;
import com.ralvador.lottery.ChannelNewsActivity;
import com.ralvador.lottery.ChatStudioActivity;
import com.ralvador.lottery.CoachInfoActivity;
import com.ralvador.lottery.ColumnActivity;
import com.ralvador.lottery.CoterieChatActivity;
import com.ralvador.lottery.ExternalInfoActivity;
import com.ralvador.lottery.FavouriteListActivity;
import com.ralvador.lottery.FeedNewsMoreActivity;
import com.ralvador.lottery.FeedNewsMyFollowActivity;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.MyReplyActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.NotifyActivity;
import com.ralvador.lottery.OtherInfoActivity;
import com.ralvador.lottery.PersonalInfoCenterActivity;
import com.ralvador.lottery.PlayerInfoActivity;
import com.ralvador.lottery.ReportActivity;
import com.ralvador.lottery.SpecialActivity;
import com.ralvador.lottery.SubscriptionDetailActivity;
import com.ralvador.lottery.SubscriptionInfoActivity;
import com.ralvador.lottery.SubscriptionListActivity;
import com.ralvador.lottery.TeamInfoActivity;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.ThreadListActivity;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.UserInfoMsgNotifyActvity;
import com.ralvador.lottery.UserInfoThreadActivity;
import com.ralvador.lottery.VideoActivity;
import com.ralvador.lottery.VideoWebViewActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ProfileUser;
import com.ralvador.lottery.ui.game.BattleArrayMasterEditActivity;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.github.mzule.activityrouter.router.Routers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SchemeRouter {


    /**
     * Returns only the first element that CommonUtils.splitSchemeArgs gives for the text after the
     * prefix. Returns null when the scheme is null, empty or lacks the prefix.
     */
    public static String extractSchemePath(String scheme) {
        String path = null;

        if (!TextUtils.isEmpty(scheme)) {
            String pureUrl = scheme.trim();
            String flag = "xiaohongdan://";
            if (pureUrl.toLowerCase().startsWith(flag)) {
                String path_args = pureUrl.substring(flag.length()).trim();
                path = CommonUtils.splitSchemeArgs(path_args)[0];

            }
        }
        return path;
    }

    /**
     * Entry point for a full scheme string. No comment id is known yet, and the stored default
     * scheme may serve as a fallback. Returns null for empty or foreign schemes.
     */
    public static Intent buildIntent(Context context, String scheme, String message, boolean isLocalMessage) {
        Intent intent = null;
        LogUtil.logDebug("dealScheme", scheme);
        if (!TextUtils.isEmpty(scheme)) {
            String pureUrl = scheme.trim();
            String flag = "xiaohongdan://";
            if (pureUrl.toLowerCase().startsWith(flag)) {
                String path_args = pureUrl.substring(flag.length()).trim();
                String[] path_item = CommonUtils.splitSchemeArgs(path_args);
                // Both indexes 0 and 1 are read, so this relies on splitSchemeArgs returning at
                // least two elements; the second becomes the key passed to buildIntentFull.
                intent = buildIntentWithExtras(context, path_item[0], path_item[1], null, message, isLocalMessage);
            }
        }
        return intent;
    }

    /**
     * Same as buildIntentFull with the fallback enabled, for callers that already hold a type, key
     * and optional comment id instead of a scheme string.
     */
    public static Intent buildIntentWithExtras(Context context, String type, String keyId, String commentId, String message, boolean isLocalMessage) {
        return buildIntentFull(context, type, keyId, commentId, message, isLocalMessage, true);
    }

    /**
     * Maps a route type to an Intent, returning null when no screen applies. Some types launch a
     * screen themselves and still return null, so null does not always mean nothing happened. The
     * fallback flag is true for outside callers and false when called from buildIntentFromPending.
     */
    public static Intent buildIntentFull(Context context, String type, String keyId, String commentId, String message, boolean isLocalMessage, boolean canUseDefaultScheme) {
        Intent intent = null;
        if (!TextUtils.isEmpty(type)) {
            // The three external-account types pass the raw key to ExternalInfoActivity. They skip
            // the .html trimming that later branches apply and accept an empty key.
            if (type.equals("weibo") || type.equals("instagram") || type.equals("twitter")) {
                intent = ExternalInfoActivity.getIntent(context, type, keyId);
            } else if (type.equals("atme")) {
                if (LotteryDbDao.getCachedUser(context) != null) {
                    NotifyActivity.start(context, NotifyActivity.TYPE_AT);
                }
            } else if (type.equals("praiseme")) {
                if (LotteryDbDao.getCachedUser(context) != null) {
                    NotifyActivity.start(context, NotifyActivity.TYPE_UP);
                }
            } else if (type.equals("replyme")) {
                if (LotteryDbDao.getCachedUser(context) != null) {
                    NotifyActivity.start(context, NotifyActivity.TYPE_REPLY);
                }
            } else if (type.equals("message")) {
                // These personal-list types build an intent only when a user is cached locally.
                // Otherwise null is returned and no fallback is tried.
                if (LotteryDbDao.getCachedUser(context) != null) {
                    intent = new Intent(context, UserInfoMsgNotifyActvity.class);
                }
            } else if (type.equals("mypost")) {
                if (LotteryDbDao.getCachedUser(context) != null) {
                    intent = new Intent(context, UserInfoThreadActivity.class);
                    intent.putExtra("function", "topics");
                }
            } else if (type.equals("myreply")) {
                if (LotteryDbDao.getCachedUser(context) != null) {
                    intent = new Intent(context, MyReplyActivity.class);
                }
            } else if (type.equals("mycollection")) {
                if (LotteryDbDao.getCachedUser(context) != null) {
                    intent = new Intent(context, FavouriteListActivity.class);
                }
            } else {
                if (!TextUtils.isEmpty(keyId)) {
                    // A trailing .html, matched in any case, is cut from the key for every type
                    // except the two URL-like ones, whose key is a full address. For example,
                    // "123.html" and "123.HTML" both become "123".
                    if (!type.equals("url") && !type.equals("assistantmessage")) {
                        if (keyId.toLowerCase().endsWith(".html")) {
                            keyId = keyId.substring(0, keyId.length() - 5);
                        }
                    }
                    if (type.equals("video") || type.equals("news")) {
                        intent = NewsDetailActivity.getIntent(context, keyId);
                        intent.putExtra("scheme_msg_read", true);
                    } else if (type.equals("columns")) {
                        intent = new Intent(context, ColumnActivity.class);
                        intent.putExtra("NEWS_ID_KEY", keyId);
                    } else if (type.equals("specials")) {
                        // The key must parse as a long. A key such as "abc" throws, and the early
                        // return hands back the still-null intent, skipping the closing extras.
                        Intent specialIntent = new Intent(context, SpecialActivity.class);
                        try {
                            specialIntent.putExtra("NEWS_ID_KEY", Long.parseLong(keyId));
                            intent = specialIntent;
                        } catch (Exception e) {
                            return intent;
                        }
                    } else if (type.equals("match") || type.equals("game")) {
                        // Unlike specials, a parse failure here is only printed; the method runs
                        // on to the end with intent still null.
                        try {
                            long id = Long.valueOf(keyId);
                            intent = TournamentDetailActivity.getIntent(context, id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("program")) {
                        // Opens the same screen as match and game, with the extra argument 3. A
                        // non-numeric key returns null early.
                        long id;
                        try {
                            id = Long.parseLong(keyId);
                        } catch (Exception e) {
                            return intent;
                        }
                        intent = TournamentDetailActivity.getIntent(context, id, 3);
                    } else if (type.equals("circle")) {
                        intent = new Intent(context, ThreadListActivity.class);
                        intent.putExtra("groupId", keyId);
                    } else if (type.equals("comment") || ( type.equals( "pushcomment"))) {
                        Intent commentIntent = new Intent(context, BaseCommentActivity.class);
                        try {
                            if (TextUtils.isEmpty(commentId)) {
                                String path_args = keyId;
                                String[] path_item = CommonUtils.splitSchemeArgs(path_args);
                                keyId = path_item[0];
                                commentId = path_item[1];
                            }
                            //评论
                            commentIntent.putExtra("NEWS_ID_KEY", Long.parseLong(keyId));
                            commentIntent.putExtra("push_type", (type.equals("pushcomment")));
                            LogUtil.logError("dealScheme", type);
                            //添加评论跳转定位
                            if (!TextUtils.isEmpty(commentId)) {
                                commentIntent.putExtra("relocate_comment_id", commentId);
                            }
                            intent = commentIntent;
                        } catch (Exception e) {
                            return intent;
                        }
                    } else if (type.equals("user")) {
                        intent = new Intent(context, PersonalInfoCenterActivity.class);
                        ProfileUser profileUser = new ProfileUser();
                        profileUser.setId(keyId);
                        intent.putExtra("profile_user", profileUser);
                    } else if (type.equals("native")) {
                        // Only the key login is handled, and only while CommonUtils.isLogin
                        // reports no session; a user who is already signed in gets null.
                        if (keyId.equals("login")) {
                            if (!CommonUtils.isLogin(context)) {
                                intent = LoginActivity.getIntent(context);
                            }
                        }
                    } else if (type.equals("team")) {
                        intent = new Intent(context, TeamInfoActivity.class);
                        intent.putExtra("teamId", keyId);
                    }
                    //chat
                    else if (type.equals("circlechat")) {
                        // Chat circle ids are parsed as ints here, so a non-numeric key or one
                        // beyond int range returns null early.
                        try {
                            intent = CoterieChatActivity.getIntent(context, null, Integer.parseInt(keyId), false);
                        } catch (Exception e) {
                            return intent;
                        }
                    } else if (type.equals("player")) {
                        intent = new Intent(context, PlayerInfoActivity.class);
                        intent.putExtra("playerId", keyId);
                    } else if (type.equals("customtag")) {
                        intent = new Intent(context, OtherInfoActivity.class);
                        intent.putExtra("playerId", keyId);
                    } else if (type.equals("coach")) {
                        intent = new Intent(context, CoachInfoActivity.class);
                        intent.putExtra("coachId", keyId);
                    } else if (type.equals("article") || type.equals("circlecomment")) {
                        //article & circlecomment
                        intent = new Intent(context, ThreadInfoActivity.class);
                        // Same re-split as the comment branch, but the key stays a string, so
                        // nothing here can fail to parse. The thread screen gets position -1 and,
                        // when present, the reply id to relocate to.
                        if (TextUtils.isEmpty(commentId)) {
                            String path_args = keyId;
                            String[] path_item = CommonUtils.splitSchemeArgs(path_args);
                            keyId = path_item[0];
                            commentId = path_item[1];
                        }
                        intent.putExtra("tid", keyId);
                        intent.putExtra("position", -1);
                        intent.putExtra("scheme_msg_read", true);
                        if (!TextUtils.isEmpty(commentId))
                            intent.putExtra("relocate_reply_id", commentId);
                        intent.putExtra("push_type", type.equals("circlecomment"));
                    } else if (type.equals("url") || type.equals("assistantmessage")) {
                        intent = new Intent(context, WebActivity.class);
                        intent.putExtra("scheme_msg_read", true);
                        intent.putExtra("type", type);
                        intent.putExtra("url", keyId);
                    } else if (type.equals("youku")) {
                        intent = VideoWebViewActivity.getIntent(context, keyId);
                    } else if (type.equals("letv")) {
                        CommonUtils.openLetvVideo(context, keyId);
                    } else if (type.equals("inappvideo")) {
                        intent = new Intent(context, VideoActivity.class);
                        // The replace call drops every occurrence of "url=", not only the leading
                        // one.
                        String videoInfo = keyId.startsWith("url=") ? keyId.replace("url=", "") : keyId;
                        // Worked case: "url=a%2Fb.mp4&title=Goal" becomes "a%2Fb.mp4&title=Goal"
                        // and splits into "a%2Fb.mp4&" and "Goal". The first part decodes to
                        // "a/b.mp4&" and then loses its trailing ampersand. A key with no title, a
                        // key where title= appears twice, or a key ending in "title=" (its
                        // trailing empty part is dropped by split) gives a length other than 2 and
                        // a null intent.
                        String[] infos = videoInfo.split("title=");
                        if (infos.length == 2) {
                            try {
                                String url = URLDecoder.decode(infos[0], "UTF-8");
                                if (url.endsWith("&")) {
                                    url = url.substring(0, url.length() - 1);
                                }
                                intent.putExtra("url", url);
                                intent.putExtra("title", infos[1]);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }
                    } else if (type.equals("living_chatroom")) {
                        if (!TextUtils.isEmpty(keyId)) {
                            intent = ChatStudioActivity.getIntent(context, keyId);
                        }
                    } else if (type.equals("usertools")) {
                        if (!TextUtils.isEmpty(keyId)) {
                            // Only the tacticsmanager key opens a screen; any other usertools key
                            // returns null without falling back.
                            if (keyId.equals("tacticsmanager")) {
                                intent = new Intent(context, BattleArrayMasterEditActivity.class);
                            }
                        }
                    } else if (type.equals("feed")) {
                        // The feed key is re-split like the comment branch. Its first part chooses
                        // the screen, and the second part is used only by column.
                        if (TextUtils.isEmpty(commentId)) {
                            String path_args = keyId;
                            String[] path_item = CommonUtils.splitSchemeArgs(path_args);
                            keyId = path_item[0];
                            commentId = path_item[1];
                        }
                        if (keyId.equals("accounts")) {
                            intent = new Intent(context, SubscriptionListActivity.class);
                        } else if (keyId.contains("account_tab")) {
                            intent = new Intent(context, FeedNewsMoreActivity.class);
                            if (keyId.contains("=")) {
                                String[] split = keyId.split("=");
                                intent.putExtra("jump_position", Integer.parseInt(split[1]));
                            }
                        } else if (keyId.equals("my_follow_account")) {
                            intent = new Intent(context, FeedNewsMyFollowActivity.class);
                        } else if (keyId.equals("column")) {
                            // column needs the second part as its subscription id; without one,
                            // the intent stays null.
                            if (!TextUtils.isEmpty(commentId)) {
                                intent = SubscriptionInfoActivity.getIntent(context, commentId);
                            }
                        } else {
                            // Any other feed key is treated as a subscription detail id.
                            intent = SubscriptionDetailActivity.getIntent(context, keyId);
                        }
                    } else if (type.equals("news_tabs")) {
                        intent = ChannelNewsActivity.getIntent(context, keyId);
                    } else if (type.equals("report")) {
                        intent = ReportActivity.getIntent(context, keyId);
                    }else {
                        // Unknown types that do have a key fall back to the stored default scheme,
                        // but only on the first, outside call.
                        if ( canUseDefaultScheme ) {
                            intent = buildIntentFromPending(context, message, isLocalMessage);
                        }
                    }
                }
                else {
                    if ( canUseDefaultScheme ) {
                        intent = buildIntentFromPending(context, message, isLocalMessage);
                    }
                }
            }
        }

        // Extras are added in one place so that every branch that builds an intent carries the
        // local-message flag and the title. The early returns skip this step, but their intent is
        // always null.
        if(intent != null) {
            intent.putExtra("IS_LOCAL_MESSAGE", isLocalMessage);
            intent.putExtra("msg_title", message);
        }
        return intent;
    }


    /**
     * 兜底：解析保存的默认 scheme
     */
    public static Intent buildIntentFromPending(Context context, String message, boolean isLocalMessage) {
        Intent intent = null;
        // The saved default scheme is read on every call; an empty or foreign value yields null.
        String scheme = AppPreferences.getDefaultScheme(context);
        LogUtil.logDebug("dealScheme", scheme);

        if (!TextUtils.isEmpty(scheme)) {
            String pureUrl = scheme.trim();
            String flag = "xiaohongdan://";
            if (pureUrl.toLowerCase().startsWith(flag)) {
                String path_args = pureUrl.substring(flag.length()).trim();
                String[] path_item = CommonUtils.splitSchemeArgs(path_args);
                // Passing false disables the fallback, so a stored scheme whose own type is
                // unknown yields null instead of re-entering this method without end.
                intent = buildIntentFull(context, path_item[0], path_item[1], null, message, isLocalMessage, false);
            }
        }
        return intent;
    }

    /**
     * Entry point for raw scheme strings; returns null for a null context, an empty scheme or an
     * unrecognised prefix. Unlike buildIntent, these prefix checks are case-sensitive.
     */
    public static Intent resolveIntent(Context context, String scheme) {
        Intent intent = null;

        if ( context != null && !TextUtils.isEmpty(scheme) ) {

            // The triple-slash form goes to buildIntent, which cuts the first 14 characters, so
            // the text it splits begins with a slash.
            if ( scheme.startsWith("xiaohongdan:///") ) {
                intent = buildIntent(context, scheme, null, false);
            } else if ( scheme.startsWith("xiaohongdan://v1/other/url/") ) {
                intent = buildWebIntent(context, scheme.substring("xiaohongdan://v1/other/url/".length()));
            } else if ( scheme.startsWith("xiaohongdan://v1/") ) {
                // Other v1 routes are resolved by the activityrouter library's Routers.resolve
                // rather than by buildIntentFull.
                intent = Routers.resolve(context, scheme);
            }

        }

        return intent;
    }


    private static Intent buildWebIntent(Context context, String url) {
        Intent intent = null;
        if ( !TextUtils.isEmpty(url) ) {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("scheme_msg_read", true);
            intent.putExtra("type", "url");
            intent.putExtra("url", url);
        }
        return intent;
    }


    /**
     * A null intent is ignored, so any builder's result above can be passed straight in; the
     * referrer extra is set only when it is non-empty.
     */
    public static void startWithReferrer(Context context, Intent intent, String referrer) {
        if ( intent != null ) {
            if ( !TextUtils.isEmpty(referrer) ) {
                intent.putExtra("msg_refer", referrer);
            }
            context.startActivity(intent);
        }
    }

}
