/*
 * Holds the filter state for five tabs: for each of tabs 0 to 4, a value list and a confirm flag,
 * plus shared label text, a reset flag and a last index, which starts at -1.
 */
package com.ralvador.lottery.model;

import java.util.List;

/**
 * 临时缓存进行中界面标签栏赛事的筛选值
 */
public class ScorePlayingCacheModel {
    public List<String> dataTab0;
    public boolean isClickConfirm0;
    public List<String> dataTab1;
    public boolean isClickConfirm1;
    public List<String> dataTab2;
    public boolean isClickConfirm2;
    public List<String> dataTab3;
    public boolean isClickConfirm3;
    public List<String> dataTab4;
    public boolean isClickConfirm4;
    public String cacheValue;//标签上显示的值
    public boolean isSelectedAll;//是否重置所有值

    //当前页面
    public int lastGoIndex = -1;//最后点的index为几
}
