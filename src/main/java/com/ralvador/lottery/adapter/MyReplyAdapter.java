/*
 * Adapts a list of the user's own timeline entries into ListView rows; each entry is either a
 * reply to a forum topic or a comment on an article or external post. getItemViewType splits rows
 * between two layouts, and getView inflates or reuses a row and its holder. updateView fills the
 * row from the entry and from the single UserEntity shown as author on every row. updateView also
 * stores the row position as a tag on two views, and the two shared click listeners read that tag
 * back to look the entry up in data and open the matching screen.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvador.lottery.BaseCommentActivity;
import com.ralvador.lottery.ExternalInfoActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.entity.TimeLineEntity;
import com.ralvador.lottery.entity.TimeLineGroupEntity;
import com.ralvador.lottery.entity.TimeLineListEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.TextLinkUtil;
import com.ralvador.lottery.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的回复List的Adater
 */
public class MyReplyAdapter extends BaseAdapter {

	/**
	 * Entries shown in order; each entry's type field decides both the row layout and which of its
	 * reply or comment objects is read.
	 */
	private List<TimeLineListEntity> data;
	/**
	 * Author shown on every row: its avatar and username are used instead of anything taken from
	 * the entry.
	 */
	private UserEntity user;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	/**
	 * Only the list reference is stored, so later changes to that list show only after
	 * notifyDataSetChanged.
	 */
	public MyReplyAdapter(Context context, List<TimeLineListEntity> data, UserEntity user) {
		this.data = data;
		this.user = user;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		ReplyViewHolder holder = null;
		// ListView only hands back a convertView of the same view type, so the tag cast below is
		// the holder setupViews built for that same layout.
		int type = getItemViewType(position);
		switch (type) {
			case TYPE_COMMENT:
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.item_my_comment, null);
					holder = setupViews(convertView);
				} else {
					holder = (ReplyViewHolder) convertView.getTag();
				}
				break;
			case TYPE_REPLY:
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.item_my_reply, null);
					holder = setupViews(convertView);
				} else {
					holder = (ReplyViewHolder) convertView.getTag();
				}
				break;
		}
		updateView(holder, data.get(position), position);
		return convertView;
	}

	/**
	 * Looks up every child once and stores the holder as the row's tag, so reused rows skip
	 * findViewById; getView depends on that tag being set here.
	 */
	private ReplyViewHolder setupViews(View convertView) {
		ReplyViewHolder holder = new ReplyViewHolder();
		holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.head);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
		holder.agree = (TextView) convertView.findViewById(R.id.agree);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.descLayout = convertView.findViewById(R.id.desc_layout);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.titleLayout = convertView.findViewById(R.id.title_layout);
		holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
		convertView.setTag(holder);
		return holder;
	}

	/**
	 * Fills a row in two steps: first the quoted text in replyContent, chosen by the entry's type,
	 * then the author, time, content and praise count from whichever TimeLineEntity was picked.
	 */
	private void updateView(ReplyViewHolder holder, TimeLineListEntity entity, int position) {
		TimeLineEntity timeLineEntity = null;
		// For a reply, the quoted text is the content of the topic replied to; with no reply or
		// topic it is cleared so a reused row keeps no old text.
		if ("reply".equals(entity.type)) {
			timeLineEntity = entity.reply;
			if (timeLineEntity != null && timeLineEntity.topic != null) {
				TextLinkUtil.setTextWithLinks(holder.replyContent, timeLineEntity.topic.content);
			} else {
				holder.replyContent.setText("");
			}
		} else if ("comment".equals(entity.type)) {
			timeLineEntity = entity.comment;
			TimeLineGroupEntity groupEntity = null;
			if (timeLineEntity == null) {
				holder.replyContent.setText("");
			} else if ("article".equals(timeLineEntity.type)) {
				groupEntity = timeLineEntity.article;
			} else if ("weibo".equals(timeLineEntity.type)) {
				groupEntity = timeLineEntity.weibo;
			} else if ("twitter".equals(timeLineEntity.type)) {
				groupEntity = timeLineEntity.twitter;
			} else if ("instagram".equals(timeLineEntity.type)) {
				groupEntity = timeLineEntity.instagram;
			}
			if (groupEntity != null) {
				TextLinkUtil.setTextWithLinks(holder.replyContent, groupEntity.title);
			}
		}
		// Tags and listeners are reset on every bind, so a reused row's clicks look up its current
		// position rather than the one it was first built for.
		holder.replyContent.setTag(position);
		holder.replyContent.setOnClickListener(mTitleOnClickListener);
		holder.avatar.setController(CommonUtils.buildImageController(user.getAvatar()));
		holder.name.setText(user.getUsername());
		if (timeLineEntity != null) {
			holder.createTime.setText(DateUtil.formatRelativeTime(timeLineEntity.created_at));
			TextLinkUtil.setTextWithLinks(holder.content, timeLineEntity.content);
			// The comment or reply's up count is formatted into the user_info_praise string
			// resource.
			holder.agree.setText(mContext.getResources().getString(R.string.user_info_praise, timeLineEntity.up));
		} else {
			// With neither a reply nor a comment object, every field is cleared so a recycled row
			// shows nothing stale.
			holder.createTime.setText("");
			holder.content.setText("");
			holder.agree.setText("");
		}
		holder.descLayout.setTag(position);
		holder.descLayout.setOnClickListener(mDescOnClickListener);
	}

	/**
	 * One row's child views; the same fields serve both layouts because setupViews looks up the
	 * same ids in each.
	 */
	public static final class ReplyViewHolder {
		SimpleDraweeView avatar;
		TextView name;
		TextView createTime;
		TextView agree;
		TextView content;
		View descLayout;
		TextView title;
		View titleLayout;
		TextView replyContent;
	}

	/**
	 * Click on the quoted text: a reply opens its topic thread by tid. A comment on an article
	 * follows the comment's scheme through SchemeRouter when one is set, and otherwise opens the
	 * article detail. A comment on a weibo, twitter or instagram post opens ExternalInfoActivity
	 * with that type and post id. Any other case starts nothing.
	 */
	private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be the Integer position set in updateView; anything else ends the click
			// quietly.
			if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
				return;
			}
			int position;
			try {
				position = (Integer) v.getTag();
			} catch (Exception e) {
				return;
			}
			TimeLineListEntity entity = data.get(position);
			Intent intent = null;
			if ("reply".equals(entity.type)) {
				if (entity.reply == null || entity.reply.topic == null) {
					return;
				}
				intent = new Intent(mContext, ThreadInfoActivity.class);
				intent.putExtra("tid", entity.reply.topic.id + "");
			} else if ("comment".equals(entity.type)) {
				if (entity.comment != null && entity.comment.article != null) {
					if (!TextUtils.isEmpty(entity.comment.scheme)) {
						intent = SchemeRouter.buildIntent(mContext, entity.comment.scheme, null, true);
					} else {
						intent = NewsDetailActivity.getIntent(mContext, entity.comment.article.id, null, entity
								.comment.article.title);
					}
				} else if (entity.comment != null) {
					// 外链
					TimeLineEntity commentEntity = entity.comment;
					TimeLineGroupEntity groupEntity = null;
					if ("weibo".equals(commentEntity.type)) {
						groupEntity = commentEntity.weibo;
					} else if ("twitter".equals(commentEntity.type)) {
						groupEntity = commentEntity.twitter;
					} else if ("instagram".equals(commentEntity.type)) {
						groupEntity = commentEntity.instagram;
					}
					if (groupEntity == null) {
						return;
					}
					intent = ExternalInfoActivity.getIntent(mContext, commentEntity.type, groupEntity.id + "");
				}
			}
			if (intent != null) {
				mContext.startActivity(intent);
			}
		}
	};

	/**
	 * Click on the description area: routes like the quoted-text click, but a reply also passes
	 * relocate_reply_id with the reply's own id. An article comment opens BaseCommentActivity with
	 * relocate_comment_id and the article id under NEWS_ID_KEY, instead of the article page.
	 */
	private View.OnClickListener mDescOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
				return;
			}
			int position;
			try {
				position = (Integer) v.getTag();
			} catch (Exception e) {
				return;
			}
			TimeLineListEntity entity = data.get(position);
			Intent intent = null;
			if ("reply".equals(entity.type)) {
				if (entity.reply == null || entity.reply.topic == null) {
					return;
				}
				intent = new Intent(mContext, ThreadInfoActivity.class);
				intent.putExtra("tid", entity.reply.topic.id + "");
				intent.putExtra("relocate_reply_id", entity.reply.id + "");
			} else if ("comment".equals(entity.type)) {
				if (entity.comment != null && entity.comment.article != null) {
					intent = new Intent(mContext, BaseCommentActivity.class);
					intent.putExtra("relocate_comment_id", entity.comment.id + "");
					intent.putExtra("NEWS_ID_KEY", entity.comment.article.id);
				} else if (entity.comment != null) {
					// 外链
					TimeLineEntity commentEntity = entity.comment;
					TimeLineGroupEntity groupEntity = null;
					if ("weibo".equals(commentEntity.type)) {
						groupEntity = commentEntity.weibo;
					} else if ("twitter".equals(commentEntity.type)) {
						groupEntity = commentEntity.twitter;
					} else if ("instagram".equals(commentEntity.type)) {
						groupEntity = commentEntity.instagram;
					}
					if (groupEntity == null) {
						return;
					}
					intent = ExternalInfoActivity.getIntent(mContext, commentEntity.type, groupEntity.id + "");
				}
			}
			if (intent != null) {
				mContext.startActivity(intent);
			}
		}
	};

	/**
	 * View type values must stay within 0 to getViewTypeCount() - 1, as ListView requires.
	 */
	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_REPLY = 1;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		String type = data.get(position).getType();
		// Only "comment" maps to TYPE_COMMENT; "reply" and any other type fall to TYPE_REPLY and
		// the reply layout.
		int typeValue = type.equals("comment") ? TYPE_COMMENT : TYPE_REPLY;
		return typeValue;
	}
}
