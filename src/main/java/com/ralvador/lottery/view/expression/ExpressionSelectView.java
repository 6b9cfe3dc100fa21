package com.ralvador.lottery.view.expression;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.model.EmojiCategoryModel;
import com.ralvador.lottery.model.EmojiModel;
import com.ralvador.lottery.util.EmojiCategoryLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择面板：各表情包按页排在 ViewPager 中，下方一排表情包名可跳到该包；
 * 小表情每页最后一格为删除。点选回调 OnExpressionClickListener
 */
public class ExpressionSelectView extends LinearLayout {

    private static final int EMOJI_COLUMNS = 7, EMOJI_PER_PAGE = 20;
    private static final int STICKER_COLUMNS = 4, STICKER_PER_PAGE = 8;

    /** ViewPager 当前页 */
    public int mCurrentItem;

    private final ViewPager mViewPager;
    private final LinearLayout mTabs;
    private final List<Page> mPages = new ArrayList<>();
    private OnExpressionClickListener mListener;

    private static class Page {
        final boolean sticker;
        final List<EmojiModel> items;

        Page(boolean sticker, List<EmojiModel> items) {
            this.sticker = sticker;
            this.items = items;
        }
    }

    public ExpressionSelectView(Context context) {
        this(context, null);
    }

    public ExpressionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * density)));
        mTabs = new LinearLayout(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(mTabs);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentItem = position;
            }
        });
    }

    public void setOnExpressionClickListener(OnExpressionClickListener listener) {
        mListener = listener;
    }

    public int getViewPagerCount() {
        return mPages.size();
    }

    /**
     * 读取表情包并分页；withStickers 为 true 时也加入内置的大表情。返回是否有表情可选
     */
    public boolean initExpressionPackages(boolean withStickers) {
        List<EmojiCategoryModel> categories = new ArrayList<>();
        List<EmojiCategoryModel> emojis = EmojiCategoryLoader.getEmojiCategories(getContext());
        if (emojis != null) categories.addAll(emojis);
        if (withStickers) {
            List<EmojiCategoryModel> stickers = EmojiCategoryLoader.getStickerCategories(getContext());
            if (stickers != null) categories.addAll(stickers);
        }
        mPages.clear();
        mTabs.removeAllViews();
        for (EmojiCategoryModel category : categories) {
            if (category == null || category.data == null || category.data.isEmpty()) continue;
            boolean sticker = category.type > 0;
            int perPage = sticker ? STICKER_PER_PAGE : EMOJI_PER_PAGE;
            final int firstPage = mPages.size();
            for (int i = 0; i < category.data.size(); i += perPage) {
                mPages.add(new Page(sticker, category.data.subList(i, Math.min(i + perPage, category.data.size()))));
            }
            TextView tab = new TextView(getContext());
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setText(category.name);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(firstPage);
                }
            });
            mTabs.addView(tab);
        }
        mCurrentItem = 0;
        mViewPager.setAdapter(mPagerAdapter);
        return !mPages.isEmpty();
    }

    private final PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = createPage(mPages.get(position));
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private GridView createPage(final Page page) {
        final float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        GridView grid = new GridView(getContext());
        grid.setNumColumns(page.sticker ? STICKER_COLUMNS : EMOJI_COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return page.items.size() + (page.sticker ? 0 : 1);
            }

            @Override
            public Object getItem(int position) {
                return position < page.items.size() ? page.items.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                int pad = (int) (textSize / 2);
                cell.setPadding(0, pad, 0, pad);
                EmojiModel emoji = (EmojiModel) getItem(position);
                if (emoji == null) {
                    cell.setText("⌫");
                } else if (page.sticker) {
                    cell.setText(emoji.name != null ? emoji.name : emoji.alias);
                } else {
                    cell.setText(EmojiCategoryLoader.getInstance().applyEmojiSpans(emoji.alias, textSize));
                }
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) return;
                if (position < page.items.size()) {
                    mListener.OnExpressionClick(page.items.get(position));
                } else {
                    mListener.OnExpressionClickDelete();
                }
            }
        });
        return grid;
    }

    public interface OnExpressionClickListener {
        void OnExpressionClick(EmojiModel emoji);

        void OnExpressionClickDelete();
    }
}
