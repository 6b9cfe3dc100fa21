package com.ralvador.lottery.model;

import java.util.List;

/**
 * 临时缓存未开赛界面的筛选值
 */
public class ScoreFutureCacheModel {
    /**
     * Five tabs, numbered 0 to 4. Each tab's list pairs with the confirm flag of the same number.
     */
    public List<String> dataTab0;//保存筛选值
    public boolean isClickConfirm0;//是否是点击确认按钮得到的缓存数据值
    public List<String> dataTab1;//保存筛选值
    public boolean isClickConfirm1;//是否是点击确认按钮得到的缓存数据值
    public List<String> dataTab2;//保存筛选值
    public boolean isClickConfirm2;//是否是点击确认按钮得到的缓存数据值
    public List<String> dataTab3;//保存筛选值
    public boolean isClickConfirm3;//是否是点击确认按钮得到的缓存数据值
    public List<String> dataTab4;//保存筛选值
    public boolean isClickConfirm4;//是否是点击确认按钮得到的缓存数据值
    public String cacheValue;//标签上显示的值
    public boolean isSelectedAll;//是否重置所有值
    /**
     * Starts at -1, which matches no tab number, until a tab is recorded.
     */
    public int lastGoIndex = -1;//最后点的index为几
}
