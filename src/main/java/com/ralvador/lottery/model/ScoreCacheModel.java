/*
 * Plain holder, not Parcelable, for one page's filter values, label text, page index and confirm
 * flag.
 */
package com.ralvador.lottery.model;

import java.util.List;

/**
 * 临时缓存页面过滤数据实体类
 */
public class ScoreCacheModel {
    public List<String> dataList;//保存筛选值
    public String cacheValue;//标签上显示的值
    public int index;//当前页面index
    public boolean isClickConfirm;//是否是点击确认按钮得到的缓存数据值
}
