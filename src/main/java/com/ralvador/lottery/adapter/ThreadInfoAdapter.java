/*
 * Abstract adapter for a thread detail list that works with PinnedSectionListView. Each
 * ThreadEntity's type is mapped to one of four view types: ordinary posts (0 and 3) are drawn by
 * ThreadInfoHeadView, comment section titles (1) are pinned and may carry a sort button, and every
 * other entity type becomes a load-more row (2). Subclasses supply onSort and loadMoreFromTop,
 * which the sort button and the load-more row call. The sort field is shared between the button
 * listener and getView so redrawn titles keep the current sort state.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.PinnedSectionListView;
import com.ralvador.lottery.view.ThreadInfoHeadView;

import java.util.List;

public abstract class ThreadInfoAdapter extends BaseAdapter implements AbsListView.RecyclerListener, PinnedSectionListView.PinnedSectionListAdapter {
	LayoutInflater flater;
	List<ThreadEntity> list;
	Context context;
	private boolean anonymous;
	private static final String tag = "ThreadInfoAdapter";
	private View.OnTouchListener onTouchListener;

	/**
	 * A click flips sort between 0 and 1, sets the button's right-hand arrow to a 6 by 12 dp icon
	 * for the new state with 10 px padding, and then passes the new value to onSort.
	 */
	private View.OnClickListener mSortOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sort = sort == 0 ? 1 : 0;
			Drawable d = context.getResources().getDrawable((sort == 0 ? R.drawable.sort_up : R.drawable.sort_down));
			d.setBounds(0, 0, CommonUtils.dip2px(context, 6.0F), CommonUtils.dip2px(context, 12.0F));
			((Button) v).setCompoundDrawables(null, null, d, null);
			((Button) v).setCompoundDrawablePadding(10);
			onSort(sort);

		}
	};
	boolean refresh = false;
	boolean hasNet = false;
	private int sort;
	private int star;

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public List<ThreadEntity> getList() {
		return list;
	}

	public void setList(List<ThreadEntity> list) {
		this.list = list;
		refresh = false;
	}

	public ThreadInfoAdapter(Context context, List<ThreadEntity> list, boolean anonymous, int star, View.OnTouchListener onTouchListener) {
		this.list = list;
		this.context = context;
		this.anonymous = anonymous;
		flater = LayoutInflater.from(context);
		this.star = star;
		// hasNet is true only when the "read" preference is set and the device is not on Wi-Fi.
		hasNet = AppPreferences.getAppPreferences(context).getBoolean("read", false) && !CommonUtils.isWifi(context);
        this.onTouchListener = onTouchListener;
	}

	public void cleanMemory() {
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only comment section titles (view type 1, from entity types 1 and 2) stick to the top
		// while scrolling.
		return viewType == 1;
	}


	@Override
	public int getItemViewType(int position) {

		// Maps entity type to view type: 0 stays 0, 4 becomes 3, 1 and 2 become 1, and anything
		// else, e.g. 7, becomes 2.
		int value = getItem(position).type;
		if (value == 0) {
			return 0;
		} else if (value == 4) {
			return 3;
		} else if (value == 2 || value == 1) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public ThreadEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	abstract public void onSort(int sort);

	@Override
	public void onMovedToScrapHeap(View view) {
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ThreadInfoHeadView head;
		int type = getItemViewType(position);
		View v = convertView;
		if (type == 2) {// 显示加载更多头条帖子标题
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.item_top_load_more, null);
			}
			v.setOnClickListener(mLoadMoreFromTop);
		} else if (type == 1) {// 显示评论标题
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.comment_title, null);
			}
			((TextView) v.findViewById(R.id.text)).setText(getItem(position).getContent());
			Button b = (Button) v.findViewById(R.id.sort);
			// Entity type 1 titles hide the sort button; type 2 titles show it, draw the arrow for
			// the current sort and attach the shared sort listener.
			b.setVisibility(getItem(position).type == 1 ? View.GONE : View.VISIBLE);
			if (getItem(position).type == 2) {
				Drawable d = context.getResources().getDrawable((sort == 0 ? R.drawable.sort_down : R.drawable.sort_up));
				d.setBounds(0, 0, CommonUtils.dip2px(context, 6.0F), CommonUtils.dip2px(context, 12.0F));
				b.setCompoundDrawablePadding(10);
				b.setCompoundDrawables(null, null, d, null);
				b.setOnClickListener(mSortOnClickListener);
			}
		} else {// 显示正常帖子
			// The instanceof check keeps a recycled view of another class from being cast to
			// ThreadInfoHeadView.
			if (v == null || !(v instanceof ThreadInfoHeadView)) {
				head = (ThreadInfoHeadView) flater.inflate(R.layout.item_thread_info_head, null);
			} else {
				head = (ThreadInfoHeadView) v;
			}
			// The view type is passed on so the head view can tell type 0 and type 3 rows apart.
			head.setData(getItem(position), position, type);
			head.setHeadClickable(!anonymous);
            head.setStar(star);
			head.setOnTouchListener(onTouchListener);
			return head;
		}
		return v;
	}

	public abstract void loadMoreFromTop();

	private View.OnClickListener mLoadMoreFromTop = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadMoreFromTop();

		}
	};
}
