/*
 * Binds a cursor of friend rows into a list to choose from. Rows with a negative _id are section
 * rows, not friends: -1 is a title and -2 a no-recent notice, each shown as a single TextView
 * holding the cursor's username column. Every other row is read into a RelationshipModel and drawn
 * with an avatar, a name and a medal icon. getItemViewType, newView and bindView all switch on _id
 * the same way, so a layout inflated for one kind is only handed back for that kind. Once attached
 * to the list, the public scroll listener pauses image loading while the user drags.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.RelationshipModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;

public class FriendsChooseAdapter extends CursorAdapter {

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public FriendsChooseAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		imageLoader = BaseApplication.getImageLoader(context);
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lib_icon_default_user_head).showImageForEmptyUri(R.drawable.lib_icon_default_user_head).showImageOnFail(R.drawable.lib_icon_default_user_head)
		        .cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getItemViewType(int position) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		switch (_id) {
			case -1:
				return 1;
			case -2:
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public RelationshipModel getItem(int position) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		if (_id < 0) {
			return null;
		} else {
			RelationshipModel model = LotteryDbDao.readRelationshipModel(cursor);
			return model;
		}
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		if (count > 0 && this.getCursor().isClosed()) {
			count = 0;
		}
		return count;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = null;
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		switch (_id) {
			case -1:
				view = LayoutInflater.from(context).inflate(R.layout.item_friends_choose_title, null);
				break;
			case -2:
				view = LayoutInflater.from(context).inflate(R.layout.item_friends_no_recent, null);
				break;
			default:
				view = LayoutInflater.from(context).inflate(R.layout.item_friends_choose, null);
				ViewHolder holder = new ViewHolder(view);
				view.setTag(holder);
				break;
		}
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		switch (_id) {
			case -1:
				TextView tv = (TextView) view;
				tv.setText(cursor.getString(cursor.getColumnIndex("username")));
				break;
			case -2:
				tv = (TextView) view;
				tv.setText(cursor.getString(cursor.getColumnIndex("username")));
				break;
			default:
				// An avatar takes precedence over a relation. A non-empty avatar loads that URI, a
				// relation alone shows the default head, and with neither the head is hidden and
				// the name gets an @ prefix, so user amy becomes @amy.
				RelationshipModel model = LotteryDbDao.readRelationshipModel(cursor);
				ViewHolder holder = (ViewHolder) view.getTag();
				if (!TextUtils.isEmpty(model.avatar)) {
					holder.head.setVisibility(View.VISIBLE);
					holder.head.setImageURI(CommonUtils.toUri(model.avatar));
					holder.username.setText(model.username);
				} else if (!TextUtils.isEmpty(model.relation)) {
					holder.head.setVisibility(View.VISIBLE);
					holder.head.setImageResource(R.drawable.lib_icon_default_user_head);
					holder.username.setText(model.username);
				} else {
					holder.head.setVisibility(View.GONE);
					holder.username.setText("@" + model.username);
				}
				CommonUtils.setMedalIcon(context, holder.username, 1, model.medal_id);
				break;
		}
	}

	static class ViewHolder {
		ImageView head;
		TextView username;

		ViewHolder(View view) {
			head = (ImageView) view.findViewById(R.id.head);
			username = (TextView) view.findViewById(R.id.username);
		}
	}

	public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fling and other states leave the loader as it is: a touch drag pauses it and only a
			// return to idle resumes it.
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					imageLoader.resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					imageLoader.pause();
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
}
