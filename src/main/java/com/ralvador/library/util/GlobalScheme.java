/*
 * Groups the string constants for route patterns into nested interfaces, one per screen or
 * feature. Each interface extends BaseScheme, so it also carries the shared parameter keys. A
 * VALUE constant holds a slash-separated pattern whose colon-prefixed segments name parameters.
 * The PARAM or PARAMS constants beside it repeat those names, for example news/:NEWS_ID_KEY
 * alongside PARAMS NEWS_ID_KEY. Interface fields are implicitly public static final, so every
 * constant is a compile-time value read as GlobalScheme.NewsDetailScheme.VALUE1 and the like.
 */
package com.ralvador.library.util;

public class GlobalScheme {

    public interface MsgNotifyScheme extends BaseScheme{  //消息
        String VALUE = "message";
    }
    /**
     * Every scheme inherits these keys. BASE_PARAM_NEWS_ID has the same text as the NEWS_ID_KEY
     * placeholder used by the news, column, special, comment and feed patterns.
     */
    public interface BaseScheme{
        String BASE_PARAM_ID = "id";
        String BASE_PARAM_NEWS_ID = "NEWS_ID_KEY";
        String BASE_PARAM_TYPE = "type";
        String BASE_PARAM_READ_BOOL = "scheme_msg_read";
    }
    /**
     * The :type segment that ends each pattern matches BASE_PARAM_TYPE, which this interface
     * inherits from BaseScheme.
     */
    public interface NotifyScheme extends BaseScheme{  //提醒
        String VALUE1 = "atme/:type";
        String VALUE2 = "praiseme/:type";
        String VALUE3 = "replyme/:type";
    }

    public interface UserInfoThreadScheme extends BaseScheme{  //我的帖子
        String PARAM = "function";
        String VALUE = "mypost/:function";
    }

    public interface MyReplyScheme extends BaseScheme{  //我的回复
        String VALUE = "myreply";
    }


    public interface FavouriteListScheme extends BaseScheme{  //收藏夹
        String VALUE = "mycollection";

        /**
         * Unlike the other schemes, this one declares an abstract method, so any class
         * implementing it must supply open() as well as inherit the constants.
         */
        boolean open();
    }
    public interface NewsDetailScheme extends BaseScheme{  //新闻 视频
        String PARAMS = "NEWS_ID_KEY";
        String VALUE1 = "news/:NEWS_ID_KEY";
        String VALUE2 = "video/:NEWS_ID_KEY";
    }

    public interface ColumnScheme extends BaseScheme{  //专栏
        String VALUE = "columns/:NEWS_ID_KEY";
    }

    public interface SpecialScheme extends BaseScheme{  //专题
        String VALUE = "specials/:NEWS_ID_KEY";
    }

    /**
     * PARAMS and PARAM1 hold the same name, and all three patterns use it as their only
     * placeholder.
     */
    public interface TournamentDetailScheme extends BaseScheme{  //赛事

        String PARAMS = "TOURNAMENT_ID_KEY";
        String PARAM1 = "TOURNAMENT_ID_KEY";
        String VALUE1 = "match/:TOURNAMENT_ID_KEY";
        String VALUE2 = "game/:TOURNAMENT_ID_KEY";
        String VALUE3 = "program/:TOURNAMENT_ID_KEY";
    }

    public interface ThreadListScheme extends BaseScheme{  //圈子首页
        String PARAM = "groupId";
        String VALUE = "circle/:groupId";
    }

    /**
     * VALUE2 and VALUE3 take two placeholders, VALUE1 and VALUE4 only the first. PARAMS2 is the
     * shared tail of the two-placeholder forms, that is comment/:NEWS_ID_KEY/:relocate_comment_id
     * without its first segment.
     */
    public interface BaseCommentScheme extends BaseScheme{  //评论
        String VALUE1 = "comment/:NEWS_ID_KEY";
        String VALUE2 = "pushcomment/:NEWS_ID_KEY/:relocate_comment_id";
        String VALUE3 = "comment/:NEWS_ID_KEY/:relocate_comment_id";
        String VALUE4 = "pushcomment/:NEWS_ID_KEY";
        String PARAMS = "NEWS_ID_KEY";
        String PARAMS2 = "NEWS_ID_KEY/:relocate_comment_id";
        String PARAM1 = "relocate_comment_id";
    }

    public interface LoginScheme extends BaseScheme{  //原生登录
        String VALUE = "native/login";
    }

    public interface TeamInfoScheme extends BaseScheme{  //球队信息
        String PARAM = "teamId";
        String VALUE = "team/:teamId";
    }

    public interface CoterieChatScheme extends BaseScheme{  //圈子聊聊
        String PARAM1_INT = "coterieId";
        String PARAM2 = "coterieName";
        String PARAM3 = "followed";

        String VALUE = "circlechat/:coterieId/:coterieName/:followed";
    }

    public interface PlayerInfoScheme extends BaseScheme{  //球员信息
        String PARAM = "playerId";
        String VALUE = "player/:playerId";
    }

    /**
     * Uses the same playerId key as PlayerInfoScheme; only the first segment, customtag versus
     * player, tells the two patterns apart.
     */
    public interface OtherInfoScheme extends BaseScheme{  //非球员信息

        String PARAM = "playerId";
        String VALUE= "customtag/:playerId";
    }

    public interface CoachInfoScheme extends BaseScheme{  //教练信息
        String PARAM ="coachId";
        String VALUE = "coach/:coachId";
    }

    public interface ThreadInfoScheme extends BaseScheme{  //帖子
        String VALUE1 = "circlecomment/:tid/:relocate_reply_id";
        String VALUE2 = "article/:tid/:relocate_reply_id";

        /**
         * PARAMS equals both patterns with their first segment removed. PARAM2_INT and PARAM3_BOOL
         * appear in neither pattern.
         */
        String PARAMS = "tid/:relocate_reply_id";
        String PARAM1 = "tid";
        String PARAM2 = "relocate_reply_id";
        String PARAM2_INT = "position";
        String PARAM3_BOOL = "headline";
    }

    public interface WebScheme extends BaseScheme{  //web页面

        /**
         * VALUE1, PARAM and PARAMS all share the text url, and neither VALUE contains a colon
         * placeholder.
         */
        String VALUE1 = "url";
        String VALUE2 = "assistantmessage";
        String PARAM = "url";
        String PARAMS = "url";
    }

    public interface VideoWebViewScheme extends BaseScheme{  //视频webView
        String PARAM = "vid";
        String VALUE = "youku/:vid";
    }

    public interface ChatStudioScheme extends BaseScheme{  //圈子游戏聊天界面

        String PARAM = "LIVE_ID";
        String VALUE = "living_chatroom/:LIVE_ID";
    }

    public interface BattleArrayMasterEditScheme extends BaseScheme{ //战术大师编辑界面

        String VALUE = "usertools/tacticsmanager";
    }

    public interface VideoScheme extends BaseScheme{  //视频

        String VALUE = "inappvideo/:url/:push_type";
        String PARAM1 = "url";
        String PARAM2 = "push_type";
    }

    public interface PersonalInfoCenterScheme extends BaseScheme{  //个人信息

        String VALUE = "user/:profile_user";
        String PARAM = "profile_user";
    }

    public interface FeedScheme extends BaseScheme{ //  feed 相关

        /**
         * VALUE4 uses :id, the key held by BASE_PARAM_ID, while VALUE1 uses the news id key.
         * VALUE2, VALUE3 and VALUE5 take no parameters.
         */
        String VALUE1 = "feed/:NEWS_ID_KEY";
        String VALUE2 = "feed/accounts";
        String VALUE3 = "feed/my_follow_account";
        String VALUE4 = "feed/column/:id";
        String VALUE5 = "feed/account_tab";

    }

    /**
     * Each PARAM_ constant equals the first segment of one of the three patterns, and PARAMS names
     * the id placeholder that all three share.
     */
    public interface ExternalInfoScheme extends BaseScheme{  //外显信息

        String VALUE1 = "weibo/:id";
        String VALUE2 = "twitter/:id";
        String VALUE3 = "instagram/:id";
        String PARAM_WEIBO = "weibo";
        String PARAM_TWITTER = "twitter";
        String PARAM_INSTAGRAM = "instagram";
        String PARAMS = "id";
    }

    public interface ChannelNewsScheme extends BaseScheme{  //频道新闻列表

        String VALUE = "news_tabs/:NEWS_ID";
        String PARAM = "NEWS_ID";
    }
    public interface ReportScheme extends BaseScheme{  //举报

        String VALUE = "report/:id";
        String PARAM = "id";

    }

    /**
     * VALUE has no placeholders. PARAMS joins the names PARAM1 to PARAM3 with /: in that same
     * order.
     */
    public interface MallSecondaryPageScheme extends BaseScheme{  //商品二级列表
        String VALUE = "mall/category";
        String PARAMS = "type_id/:category_id/:tag_id";
        String PARAM1 = "type_id";
        String PARAM2 = "category_id";
        String PARAM3 = "tag_id";
    }

    public interface AllCategoryScheme extends BaseScheme{  //全部分类

        String VALUE = "mall/all_categorys";
    }

    public interface MainScheme extends BaseScheme{  //商城首页

        String VALUE = "mall/index";
    }

    public interface MyCouponScheme extends BaseScheme{  //我的优惠券

        String VALUE = "mall/coupon";
    }

    public interface LandingScheme extends BaseScheme{  //活动落地页

        String VALUE = "mall/page/:page_id";
        String PARAM = "page_id";

    }

    public interface OrderDetailScheme extends BaseScheme{  //订单详情

        String VALUE = "mall/order/delivery/:orderId";
        String PARAM = "orderId";

    }

    public interface GoodsDetailScheme extends BaseScheme{  //商品详情

        String VALUE = "mall/product/:orderShopId";
        String PARAM = "orderShopId";
    }

    public interface CustomServerScheme extends BaseScheme{  //在线客服

        String VALUE = "mall/cserver";
    }

}
