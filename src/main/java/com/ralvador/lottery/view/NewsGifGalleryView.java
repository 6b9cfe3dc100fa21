/*
 * News row with a title, an optional top tag and a horizontal `RecyclerView` of gif archive
 * entries. `setData` rebuilds one reused list from the model's archives, appends the chatroom
 * entry last with `isLast` set, hands the list to the adapter and scrolls back to the start.
 * Tapping the title opens the detail screen for whichever entry is first in that list.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.NewsGifAdapter;
import com.ralvador.lottery.model.NewsGifModel;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsGifGalleryView extends LinearLayout {
	private NewsGsonModel mModel;
	/**
	 * The same list instance is cleared and refilled on every `setData` call and passed to the
	 * adapter each time.
	 */
	private List<NewsGifModel.ArchivesEntity> list;
	private RecyclerView mRecyclerView;
	private TextView mNewsItemTitle;
	private NewsGifAdapter adapter;

	private Context mContext;
	private TextView mNewsTop;

	public NewsGifGalleryView(Context context) {
		this(context,null);
	}
	public NewsGifGalleryView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public NewsGifGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		init();
	}
	private void init(){
		View.inflate(mContext, R.layout.item_news_gif_gallery_view, this);
		mRecyclerView=(RecyclerView)findViewById(R.id.recyclerView);
		mNewsItemTitle = (TextView) findViewById(R.id.tv_title);
		mNewsItemTitle.setOnClickListener(mOnTitleClickListener);
		mNewsTop = (TextView) findViewById(R.id.news_top);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		list=new ArrayList<>();
		adapter=new NewsGifAdapter(mContext);
		mRecyclerView.setAdapter(adapter);
	}

	private View.OnClickListener mOnTitleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing until data has loaded a first entry with a non-empty id.
			if(!list.isEmpty()&&list.get(0)!=null&&!TextUtils.isEmpty(list.get(0).id)) {
				BaseApplication.removeNewsRead(mContext, list.get(0).id);
				// The first item view exists only while it is laid out, so after scrolling away it
				// may be null and the selection step is skipped.
				View view = mRecyclerView.getLayoutManager().findViewByPosition(0);
				if (view != null) {
					TextView describe = (TextView) view.findViewById(R.id.tv_describe);
					if(describe!=null)describe.setSelected(true);
				}
				Intent intent = NewsDetailActivity.getIntent(mContext, list.get(0).id + "");
				mContext.startActivity(intent);
			}
		}
	};

	public void setData(NewsGsonModel model){
		mModel=model;
		list.clear();
		// A null model empties the gallery but leaves the previous title and top-tag state on
		// screen.
		if(mModel==null){
			adapter.setArchives(list);
			return;
		}
		if (mModel.isTop()) {
			mNewsTop.setVisibility(View.VISIBLE);
			CommonUtils.applyTagStyle(mContext, mNewsTop, mModel.top_color, false);
		} else {
			mNewsTop.setVisibility(View.GONE);
		}
		mNewsItemTitle.setText(TextUtils.isEmpty(mModel.title)?"":mModel.title);
		if(mModel.sub_items!=null){
			if(mModel.sub_items.archives!=null&&!mModel.sub_items.archives.isEmpty()){
				for(int i=0;i<mModel.sub_items.archives.size();i++){
					list.add(mModel.sub_items.archives.get(i));
				}
			}
			// The chatroom entry always goes after the archives; for example, 3 archives plus a
			// chatroom give 4 entries, with the chatroom at index 3 and flagged `isLast`.
			if(mModel.sub_items.chatroom!=null){
				mModel.sub_items.chatroom.isLast=true;
				list.add(mModel.sub_items.chatroom);
			}
		}
		adapter.setArchives(list);
		// Resets the horizontal scroll, so a reused row does not keep the offset of the data it
		// showed before.
		mRecyclerView.scrollToPosition(0);
	}
}
