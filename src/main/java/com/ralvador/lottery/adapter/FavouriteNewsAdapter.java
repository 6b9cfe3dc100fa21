package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.entity.FavouriteEntity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.util.CommonUtils;

import java.util.List;

/**
 * The user's favourites of one channel, each its title; in delete mode
 * each row has a delete button that asks {@link #requestDeleteFavourite} to remove it.
 */
public abstract class FavouriteNewsAdapter extends BaseAdapter {

    private final Context context;
    private final boolean deletable;
    private List<FavouriteEntity> objs;
    private boolean deleteFlag;

    /** Image loading waits while the list is dragged. */
    public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                BaseApplication.getImageLoader(context).pause();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                BaseApplication.getImageLoader(context).resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /** deletable: whether delete mode may show delete buttons at all. */
    public FavouriteNewsAdapter(Context context, List<FavouriteEntity> objs, int channelType, boolean deletable) {
        this.context = context;
        this.objs = objs;
        this.deletable = deletable;
    }

    /** Removes the favourite of this id, shown at this position. */
    public abstract void requestDeleteFavourite(String id, int position);

    public void setDeleteFalg(boolean flag) {
        deleteFlag = flag;
        notifyDataSetChanged();
    }

    public void setObjs(List<FavouriteEntity> objs) {
        this.objs = objs;
        notifyDataSetChanged();
    }

    public void cleanMemory() {
        BaseApplication.getImageLoader(context).clearMemoryCache();
    }

    @Override
    public int getCount() {
        return objs == null ? 0 : objs.size();
    }

    @Override
    public FavouriteEntity getItem(int position) {
        return objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favourite_news, parent, false);
        }
        final FavouriteEntity entity = getItem(position);
        final String id = entity.getArticle() != null ? entity.getArticle().getId() : null;
        String title = entity.getArticle() != null ? entity.getArticle().getTitle() : entity.getCollection();
        ((TextView) convertView.findViewById(R.id.news_item_title)).setText(CommonUtils.toSafeText(title));
        View delete = convertView.findViewById(R.id.delete);
        delete.setVisibility(deletable && deleteFlag && id != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeleteFavourite(id, position);
            }
        });
        return convertView;
    }
}
