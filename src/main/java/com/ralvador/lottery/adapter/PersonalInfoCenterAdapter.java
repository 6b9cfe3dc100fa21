/*
 * Displays a user's personal timeline in a RecyclerView, picking one of four row layouts from each
 * entry's type string ("topic", "article", "reply", "comment"), with a footer type handed to the
 * superclass. getItemViewType maps an entry to a view-type number. onCreateViewHolder inflates the
 * matching layout and caches its child views in a ViewHolder, and onBindViewHolder passes rows to
 * updateView, which fills the type-specific fields and then the author header from mUserEntity.
 * Reply and comment rows store their adapter position as the tag of the quoted-content view, and
 * two click listeners read it back to open the linked thread, article or external post. The data
 * list is kept by reference, so whoever changes it must notify the adapter.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.ExternalInfoActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.router.SchemeRouter2;
import com.ralvador.lottery.entity.ProfileUser;
import com.ralvador.lottery.entity.TimeLineEntity;
import com.ralvador.lottery.entity.TimeLineGroupEntity;
import com.ralvador.lottery.entity.TimeLineListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.TextLinkUtil;
import com.ralvador.lottery.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PersonalInfoCenterAdapter extends LoadMoreRecyclerViewAdapter {

    private ImageLoader mImageLoader;
    private Context context;
    private List<TimeLineListEntity> data;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions thumbOtions;
    private ProfileUser mUserEntity;
    private View.OnClickListener listener;

    /**
     * Pauses image loading while the user drags and resumes it once scrolling goes idle. A fling
     * matches neither case, so the loader keeps whatever state the drag left it in. It is an
     * AbsListView listener, so it only acts on a ListView or GridView it is attached to.
     */
    public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    mImageLoader.resume();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    mImageLoader.pause();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    public PersonalInfoCenterAdapter(Context context, List<TimeLineListEntity> data, ProfileUser userEntity, View.OnClickListener listener) {
        super(context);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mUserEntity = userEntity;
        this.data = data;
        mImageLoader = BaseApplication.getImageLoader(context);
        // One placeholder drawable covers loading, an empty URI and failure. RGB_565 uses half the
        // bitmap memory of ARGB_8888 but drops transparency.
        thumbOtions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.noimg)
                .showImageForEmptyUri(R.drawable.noimg)
                .showImageOnFail(R.drawable.noimg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // This listener is set on the root view of every content row in onCreateViewHolder, so it
        // receives taps anywhere on a row except the quoted-content view.
        this.listener = listener;
    }

    public void updateProfileUser(ProfileUser user) {
        this.mUserEntity = user;
        // A full refresh is needed because every row's header (name, medal, avatar) is drawn from
        // mUserEntity, not from the entry.
        notifyDataSetChanged();
    }

    public TimeLineListEntity getItem(int i) {
        // Out-of-range positions return null instead of throwing. getItemViewType relies on this
        // to recognise a position beyond the data as the footer.
        return (i >= 0 && i < data.size()) ? data.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever entries are inserted or removed.
        return i;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView headImageView;
        TextView nameTextView;
        TextView createtimeTextView;
        TextView agreeTextView;
        TextView replyTextview;
        TextView typeTextView;
        TextView contentTextView;
        TextView titleTextView;
        TextView replyContentTextView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * All four row layouts go through the same lookups. An id missing from a given layout leaves
     * that field null, and updateView only touches the type-specific fields its own branch sets.
     */
    private ViewHolder setupViews(View convertView) {
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.agreeTextView = (TextView) convertView.findViewById(R.id.agree);
        viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.content);
        viewHolder.createtimeTextView = (TextView) convertView.findViewById(R.id.create_time);
        viewHolder.headImageView = (SimpleDraweeView) convertView.findViewById(R.id.head);
        viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
        viewHolder.replyTextview = (TextView) convertView.findViewById(R.id.reply);
        viewHolder.typeTextView = (TextView) convertView.findViewById(R.id.type);
        viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title);
        viewHolder.replyContentTextView = (TextView) convertView.findViewById(R.id.reply_content);

        // The holder is also stored as the root view's tag, so code that only has the row view can
        // get its holder back.
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    private void updateView(ViewHolder viewHolder, int position) {
        TimeLineListEntity entity = data.get(position);
        // Each branch dereferences the nested object for its type (topic, article, reply, comment)
        // without a null check, so the server data must fill the field that matches type.
        if ("topic".equals(entity.type)) {
            // 话题
            TimeLineEntity topic = entity.topic;
            // A topic whose group is missing still shows, labelled with the article_non_exist
            // string instead of a group title.
            if (topic.group == null) {
                viewHolder.typeTextView.setText(context.getString(R.string.article_non_exist));
            } else {
                viewHolder.typeTextView.setText(topic.group.title);
            }
            TextLinkUtil.setLinkedText(context, viewHolder.contentTextView, topic.content);
            // The count is concatenated in front of the resource text, e.g. up = 12 gives "12"
            // followed by the numprise string.
            viewHolder.agreeTextView.setText(topic.up + context.getResources().getString(R.string.numprise));
            viewHolder.replyTextview.setText(context.getResources().getString(R.string.news_comment_count, topic.total_replies));
        } else if ("article".equals(entity.type)) {
            // 资讯
            TimeLineEntity report = entity.article;
            viewHolder.titleTextView.setText(report.title);
            viewHolder.replyTextview.setText(context.getResources().getString(R.string.news_comment_count, report.total_replies));
            viewHolder.typeTextView.setText(report.channel);
        } else if ("reply".equals(entity.type)) {

            TimeLineEntity reply = entity.reply;
            // A reply quotes its parent topic; without one, the quoted view is blanked and made
            // inert.
            if (reply.topic != null) {
                if (reply.topic.group == null) {
                    // Clearing the tag makes mReplyOnClickListener return early, so a reply whose
                    // topic has lost its group cannot be opened. Clearing also wipes a position
                    // left by an earlier binding of this recycled holder.
                    viewHolder.replyContentTextView.setTag(null);
                    viewHolder.typeTextView.setText(context.getString(R.string.article_non_exist));
                } else {
                    viewHolder.typeTextView.setText(reply.topic.group.title);
                    viewHolder.replyContentTextView.setTag(position);
                }
                viewHolder.replyContentTextView.setText(reply.topic.content);
                viewHolder.replyContentTextView.setOnClickListener(mReplyOnClickListener);

            } else {
                // Text, tag and listener are all reset because the holder may be recycled from a
                // reply that did have a topic.
                viewHolder.replyContentTextView.setTag(null);
                viewHolder.replyContentTextView.setText(null);
                viewHolder.replyContentTextView.setOnClickListener(null);
            }
            TextLinkUtil.setLinkedText(context, viewHolder.contentTextView, reply.content);
            viewHolder.agreeTextView.setText(reply.up + context.getResources().getString(R.string.numprise));
        } else if ("comment".equals(entity.type)) {
            TimeLineEntity comment = entity.comment;
            TimeLineGroupEntity group = null;
            // Picks the commented object from comment.type. Any other type leaves group null, and
            // the header fields set below are then left as they were.
            if ("article".equals(comment.type)) {
                group = comment.article;
            } else if ("weibo".equals(comment.type)) {
                group = comment.weibo;
            } else if ("twitter".equals(comment.type)) {
                group = comment.twitter;
            } else if ("instagram".equals(comment.type)) {
                group = comment.instagram;
            }
            TextLinkUtil.setLinkedText(context, viewHolder.contentTextView, comment.content);
            viewHolder.agreeTextView.setText(comment.up + context.getResources().getString(R.string.numprise));

            if (group != null) {
                viewHolder.typeTextView.setText(group.channel);
                viewHolder.replyContentTextView.setText(group.title);
            }
            // The tag is set even when group is null. mCommentOnClickListener then finds no target
            // and starts nothing.
            viewHolder.replyContentTextView.setTag(position);
            viewHolder.replyContentTextView.setOnClickListener(mCommentOnClickListener);
        }
        // Shared footer line for all four types: relative creation time and the event text joined
        // by " • ".
        viewHolder.createtimeTextView.setText(DateUtil.formatRelativeTime(entity.created_at) + " • " + entity.event);
        viewHolder.nameTextView.setText(mUserEntity.username);
        CommonUtils.setMedalIcon(context, viewHolder.nameTextView, 1, mUserEntity.getMedal_id());
        viewHolder.headImageView.setController(CommonUtils.buildImageController(mUserEntity.avatar));

    }


    @Override
    public int getItemViewType(int position) {
        // Unknown entry types keep -1, which onCreateViewHolder turns into an empty placeholder
        // row.
        int type = -1;
        TimeLineListEntity listEntity = getItem(position);
        if (listEntity == null) {
            // A null entry counts as the footer (100) only at the last adapter position. Any other
            // position beyond the data stays -1.
            if (position == getItemCount() - 1) {
                type = 100;
            }
        } else {
            String entityType = listEntity.type;
            if ("topic".equals(entityType)) {
                type = 0;
            } else if ("article".equals(entityType)) {
                type = 1;
            } else if ("reply".equals(entityType)) {
                type = 2;
            } else if ("comment".equals(entityType)) {
                type = 3;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView = null;
        switch (viewType) {
            case 100:
                // The footer holder comes from the superclass, and onBindViewHolder sends it back
                // there by checking for LoadMoreViewHolder.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
            case 0:
                // Inflating with a null root attaches nothing at this point; RecyclerView adds the
                // view itself.
                convertView = mLayoutInflater.inflate(R.layout.item_personal_info_center_topic, null);
                convertView.setOnClickListener(listener);
                holder = setupViews(convertView);
                break;
            case 1:
                convertView = mLayoutInflater.inflate(R.layout.item_personal_info_center_report, null);
                convertView.setOnClickListener(listener);
                holder = setupViews(convertView);
                break;
            case 2:
                convertView = mLayoutInflater.inflate(R.layout.item_personal_info_center_reply, null);
                convertView.setOnClickListener(listener);
                holder = setupViews(convertView);
                break;
            case 3:
                convertView = mLayoutInflater.inflate(R.layout.item_personal_info_center_comment, null);
                convertView.setOnClickListener(listener);
                holder = setupViews(convertView);
                break;
            default:
                // A bare View in an anonymous holder keeps RecyclerView from receiving null.
                // onBindViewHolder matches neither instanceof branch for it, so it stays empty.
                holder = new RecyclerView.ViewHolder(new View(context)) {
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreRecyclerViewAdapter.LoadMoreViewHolder) {
            super.onBindViewHolder(holder, position);
        } else if (holder instanceof ViewHolder) {
            updateView((ViewHolder) holder, position);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    private View.OnClickListener mCommentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only rows bound with an Integer position tag respond.
            if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
                return;
            }
            Intent intent = null;
            // The position was captured when the row was bound and is looked up in the current
            // data list.
            TimeLineListEntity listEntity = data.get((Integer) v.getTag());
            if (listEntity.comment == null) {
                return;
            }
            TimeLineEntity entity = listEntity.comment;
            if ("article".equals(entity.type) && null != entity.article) {
                TimeLineGroupEntity group = entity.article;
                if (group != null) {
                    // A non-empty scheme takes precedence and is resolved by SchemeRouter2;
                    // otherwise the article id opens NewsDetailActivity.
                    if (!TextUtils.isEmpty(entity.scheme)) {
                        intent = SchemeRouter2.resolveIntent(context, entity.scheme, null, true);
                    } else {
                        intent = NewsDetailActivity.getIntent(context, group.id);
                    }
                }
            } else {
                TimeLineGroupEntity group = null;
                if ("weibo".equals(entity.type)) {
                    group = entity.weibo;
                } else if ("twitter".equals(entity.type)) {
                    group = entity.twitter;
                } else if ("instagram".equals(entity.type)) {
                    group = entity.instagram;
                }
                if (group != null) {
                    // Weibo, twitter and instagram comments open ExternalInfoActivity with the
                    // comment type and the group id as a string. Any other type leaves intent
                    // null, so nothing starts.
                    intent = ExternalInfoActivity.getIntent(context, entity.type, String.valueOf(group.id));
                }
            }
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    };

    private View.OnClickListener mReplyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
                return;
            }
            TimeLineListEntity listEntity = data.get((Integer) v.getTag());
            // Both the reply and its topic are needed because the thread id comes from the topic.
            if (listEntity.reply == null || listEntity.reply.topic == null) {
                return;
            }
            Intent intent = new Intent(context, ThreadInfoActivity.class);
            // ThreadInfoActivity receives the topic id as a String under "tid".
            intent.putExtra("tid", String.valueOf(listEntity.reply.topic.id));
            context.startActivity(intent);
        }
    };
}
