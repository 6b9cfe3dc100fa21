package com.ralvador.lottery.api;

import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.FavModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.model.gson.RankingGsonModel;

import java.util.List;

/**
 * 应用运行时的全局配置.
 */
public class AppConfig {
    /** 版本号, 启动时取自安装包. */
    public static int currentIndex;
    public static final String platform = "android";
    public static final String wxAppId = "YOUR_WECHAT_APP_ID";
    public static boolean debugMode;

    /** 新闻频道, 排行榜, 联赛频道. */
    public static List<TabsDbModel> tabs;
    public static List<RankingGsonModel> rankings;
    public static List<TabsDbModel> savedTabs;
    public static List<FavModel> favorites;

    public static UserEntity currentUser;
    /** 当前主题页: 2 为夜间. */
    public static int currentPage;
    /** 当前聊天室. */
    public static String accessToken;
    /** 上传图片的张数上限, 0 为未读取. */
    public static int selectedTab;
    /** 默认字号: 75 小, 115 中, 150 大. */
    public static int pageSize = 115;
    /** 一次最多输入的表情数. */
    public static int refreshIntervalSec = 10;
}
