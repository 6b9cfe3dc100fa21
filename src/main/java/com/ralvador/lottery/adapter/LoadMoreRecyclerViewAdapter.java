package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralvador.lottery.view.XListViewFooter;

/**
 * RecyclerView adapter whose list may end with a load-more footer (view type 100, see
 * {@link #setLoadMoreEnable}). Subclasses give their item count through {@link #getCount()} and
 * hand the footer's positions and view type to the super methods.
 * Footer states ({@link #setLoadMoreState}): 2 loading, 3 nothing more to load, 0 and others hidden.
 */
public abstract class LoadMoreRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LOAD_MORE = 100;

    protected Context context;
    protected boolean loadMoreEnable;
    private int mLoadMoreState;
    private XListViewFooter mFooter;

    public LoadMoreRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /** Number of items, the footer left out. */
    abstract int getCount();

    @Override
    public int getItemCount() {
        return getCount() + (loadMoreEnable ? 1 : 0);
    }

    public boolean isLoadMoreItemView(int position) {
        return loadMoreEnable && position == getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMoreItemView(position) ? TYPE_LOAD_MORE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_LOAD_MORE) {
            return null;
        }
        XListViewFooter footer = getFooterView();
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LoadMoreViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreHolder) {
            mFooter = ((LoadMoreHolder) holder).footer;
            mFooter.setState(footerState());
        }
    }

    /** A new footer view; subclasses may restyle it. */
    XListViewFooter getFooterView() {
        return new XListViewFooter(context);
    }

    public void setLoadMoreEnable(boolean enable) {
        if (loadMoreEnable != enable) {
            loadMoreEnable = enable;
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreState(int state) {
        mLoadMoreState = state;
        if (mFooter != null) {
            mFooter.setState(footerState());
        }
    }

    private int footerState() {
        switch (mLoadMoreState) {
            case 2:
                return XListViewFooter.STATE_LOADING;
            case 3:
                return XListViewFooter.STATE_NO_MORE;
            default:
                return XListViewFooter.STATE_HIDDEN;
        }
    }

    public static class LoadMoreViewHolder extends LoadMoreHolder {
        public LoadMoreViewHolder(XListViewFooter footer) {
            super(footer);
        }
    }
}
