/*
 * Renders a user's profile timeline in a RecyclerView, one row per TimeLineListEntity whose type
 * is topic, article, reply or comment. getItemViewType maps the entity's type string to a row
 * layout, and onCreateViewHolder inflates that layout and attaches the caller's row click
 * listener. bindEntity then fills the row from the entity together with the shared ProfileUser,
 * whose name, medal and avatar appear on every row. Reply and comment rows store their list
 * position as a tag on the quoted text, and the two inner click listeners use it to open the
 * thread, article or external post.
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
import com.ralvador.lottery.entity.ProfileUser;
import com.ralvador.lottery.entity.TimeLineEntity;
import com.ralvador.lottery.entity.TimeLineGroupEntity;
import com.ralvador.lottery.entity.TimeLineListEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.TextLinkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PersonalInfoAdapter extends BaseRecyclerAdapter {

    /**
     * Row view types chosen by getItemViewType from the entity's type string; TYPE_EMPTY marks the
     * last position beyond the entity list, and -1 stands for any type not listed here.
     */
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_REPORT = 1;
    public static final int TYPE_REPLY = 2;
    public static final int TYPE_COMMENT = 3;
    public static final int TYPE_EMPTY = 100;

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Owner of the profile, shown on every row and replaced through updateUser.
     */
    private ProfileUser user;
    private List<TimeLineListEntity> entities;
    private DisplayImageOptions displayOptions;
    private View.OnClickListener itemClickListener;

    public PersonalInfoAdapter(Context context, List<TimeLineListEntity> entities, ProfileUser user,View.OnClickListener itemClickListener) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.user = user;
        this.entities = entities;
        this.imageLoader = BaseApplication.getImageLoader(context);
        this.displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.noimg)
                .showImageForEmptyUri(R.drawable.noimg)
                .showImageOnFail(R.drawable.noimg)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
        this.itemClickListener = itemClickListener;
    }

    public void updateUser(ProfileUser user) {
        this.user = user;
        // Redraws every row, since each one shows the user's name, medal and avatar.
        notifyDataSetChanged();
    }

    public TimeLineListEntity getTimeLineEntity(int position) {
        // Returns null for positions beyond the entity list, which getItemViewType uses to
        // recognise the trailing row.
        return position >= 0 && position < entities.size() ? entities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One holder class serves all four row layouts; createHolder looks up every id, so a view
     * absent from a given layout stays null, and bindEntity touches only the views its type branch
     * needs.
     */
    public static final class PersonalInfoHolder extends RecyclerView.ViewHolder {
        TextView agree;
        TextView content;
        TextView createTime;
        SimpleDraweeView avatar;
        TextView name;
        TextView reply;
        TextView replyContent;
        TextView title;
        TextView type;

        public PersonalInfoHolder(View itemView) {
            super(itemView);
        }
    }

    private PersonalInfoHolder createHolder(View view) {
        PersonalInfoHolder holder = new PersonalInfoHolder(view);
        holder.agree = (TextView) view.findViewById(R.id.agree);
        holder.content = (TextView) view.findViewById(R.id.content);
        holder.createTime = (TextView) view.findViewById(R.id.create_time);
        holder.avatar = (SimpleDraweeView) view.findViewById(R.id.head);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.reply = (TextView) view.findViewById(R.id.reply);
        holder.type = (TextView) view.findViewById(R.id.type);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.replyContent = (TextView) view.findViewById(R.id.reply_content);
        // The holder is also kept as the view's tag.
        view.setTag(holder);
        return holder;
    }

    /**
     * Listener for an AbsListView that pauses the image loader while the finger drags the list and
     * resumes it once scrolling stops; during a fling the loader is left as it was.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                    imageLoader.resume();
                    break;
                }
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                    imageLoader.pause();
                    break;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void bindEntity(PersonalInfoHolder holder, int position) {
        TimeLineListEntity entity = entities.get(position);
        // Putting the constant first keeps a null entity type from throwing; such an entity
        // matches no branch, and only the shared fields at the end are set.
        if ("topic".equals(entity.type)) {
            TimeLineEntity timeLineEntity = entity.topic;
            // A topic whose group is missing shows the article_non_exist text in place of the
            // group title.
            if (timeLineEntity.group == null) {
                holder.type.setText(context.getString(R.string.article_non_exist));
            }else {
                holder.type.setText(timeLineEntity.group.title);
            }
            TextLinkUtil.setLinkedText(context, holder.content, timeLineEntity.content);
            // The like count is joined to the numprise suffix, so up = 12 shows 12 followed by
            // that string.
            holder.agree.setText(String.valueOf(timeLineEntity.up) + context.getResources().getString(R.string.numprise));
            holder.reply.setText(context.getResources().getString(R.string.news_comment_count, timeLineEntity.total_replies));
        }else if ("article".equals(entity.type)) {
            TimeLineEntity timeLineEntity = entity.article;
            holder.title.setText(timeLineEntity.title);
            holder.reply.setText(context.getResources().getString(R.string.news_comment_count, timeLineEntity.total_replies));
            holder.type.setText(timeLineEntity.channel);
        } else if ("reply".equals(entity.type)) {
            TimeLineEntity timeLineEntity = entity.reply;
            // The position tag is set only when the topic's group exists; with a null tag
            // replyClickListener returns at once, so a reply to a topic in a missing group cannot
            // be opened.
            if (timeLineEntity.topic != null) {
                if (null == timeLineEntity.topic.group) {
                    holder.replyContent.setTag(null);
                    holder.type.setText(context.getString(R.string.article_non_exist));
                } else {
                    holder.type.setText(timeLineEntity.topic.group.title);
                    holder.replyContent.setTag(Integer.valueOf(position));
                }
                holder.replyContent.setText(timeLineEntity.topic.content);
                holder.replyContent.setOnClickListener(replyClickListener);
            }
            TextLinkUtil.setLinkedText(context, holder.content, timeLineEntity.content);
            holder.agree.setText(String.valueOf(timeLineEntity.up) + context.getResources().getString(R.string.numprise));
        } else if ("comment".equals(entity.type)) {
            TimeLineEntity timeLineEntity = entity.comment;
            TimeLineGroupEntity temp = null;
            // The commented item sits in one of four fields, chosen by the comment's own type; for
            // any other type temp stays null and the channel and quoted title are not set.
            if ("article".equals(timeLineEntity.type)) {
                temp = timeLineEntity.article;
            } else if ("weibo".equals(timeLineEntity.type)) {
                temp = timeLineEntity.weibo;
            }else if ("twitter".equals(timeLineEntity.type)) {
                temp = timeLineEntity.twitter;
            }else if ("instagram".equals(timeLineEntity.type)) {
                temp = timeLineEntity.instagram;
            }

            TextLinkUtil.setLinkedText(context, holder.content, timeLineEntity.content);
            holder.agree.setText(String.valueOf(timeLineEntity.up) + context.getResources().getString(R.string.numprise));
            if (temp != null) {
                holder.type.setText(temp.channel);
                holder.replyContent.setText(temp.title);
            }
            // The tag is set whatever the comment type, because commentClickListener reads the
            // entity and its type again at click time.
            holder.replyContent.setTag(Integer.valueOf(position));
            holder.replyContent.setOnClickListener(commentClickListener);
        }
        // Relative creation time and the event text, joined by a bullet separator.
        holder.createTime.setText(DateUtil.formatRelativeTime(entity.created_at) + " \u2022 " + entity.event);
        holder.name.setText(user.username);
        CommonUtils.setMedalIcon(context, holder.name, 1, user.getMedal_id());
        holder.avatar.setController(CommonUtils.buildImageController(user.avatar));
    }

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the adapter position from the last bind; a null or non-Integer tag is
            // ignored.
            if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
                return;
            }

            // Indexes entities at click time, so the list must still hold the position that was
            // tagged at bind time.
            TimeLineListEntity listEntity = entities.get((Integer) v.getTag());
            if (listEntity.comment == null) {
                return;
            }
            TimeLineEntity timeLineEntity = listEntity.comment;

            if ("article".equals(timeLineEntity.type)) {
                if (timeLineEntity.article == null) {
                    return;
                }
                TimeLineGroupEntity article = timeLineEntity.article;
                if (article != null) {
                    Intent intent;
                    // A non-empty scheme takes precedence and goes through SchemeRouter; otherwise
                    // the article id opens NewsDetailActivity, and a null intent from either path
                    // starts nothing.
                    if (!TextUtils.isEmpty(timeLineEntity.scheme))
                        intent = SchemeRouter.buildIntent(context, timeLineEntity.scheme, null, true);
                    else
                        intent = NewsDetailActivity.getIntent(context, article.id);
                    if (null != intent) {
                        context.startActivity(intent);
                    }
                }
            } else {
                // Weibo, twitter and instagram comments open ExternalInfoActivity with the comment
                // type and the post id as a string; type twitter with id 42 passes "twitter" and
                // "42".
                TimeLineGroupEntity weibo = null;
                if ("weibo".equals(timeLineEntity.type)) {
                    weibo = timeLineEntity.weibo;
                }else if ("twitter".equals(timeLineEntity.type)) {
                    weibo = timeLineEntity.twitter;
                }else if ("instagram".equals(timeLineEntity.type)) {
                    weibo = timeLineEntity.instagram;
                }
                if (weibo != null) {
                    Intent i = ExternalInfoActivity.getIntent(context,timeLineEntity.type, String.valueOf(weibo.id));
                    context.startActivity(i);
                }
            }
        }
    };

    private View.OnClickListener replyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
                return;
            }

            TimeLineListEntity listEntity = entities.get((Integer) v.getTag());
            // Needs both the reply and its topic; the topic id, turned into a string, is passed to
            // ThreadInfoActivity as the tid extra.
            if (listEntity.reply == null || listEntity.reply.topic == null) {
                return;
            }
            Intent intent = new Intent(context, ThreadInfoActivity.class);
            intent.putExtra("tid", String.valueOf(listEntity.reply.topic.id));
            context.startActivity(intent);
        }
    };

    @Override
    public int getItemViewType(int position) {
        TimeLineListEntity entity = getTimeLineEntity(position);
        int type = -1;
        if (entity == null) {
            // For a position beyond the entities, only the very last adapter position is
            // TYPE_EMPTY; any other such position gives -1.
            if (position == getItemCount() - 1) {
                type = TYPE_EMPTY;
            }
            return type;
        }
        if ("topic".equals(entity.type)) {
            type = TYPE_TOPIC;
        } else if ("article".equals(entity.type)) {
            type = TYPE_REPORT;
        } else if ("reply".equals(entity.type)) {
            type = TYPE_REPLY;
        } else if ("comment".equals(entity.type)) {
            type = TYPE_COMMENT;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Each known type inflates its own layout without a parent and shares itemClickListener;
        // TYPE_EMPTY holders are created by the base class instead.
        switch (viewType) {
            case TYPE_TOPIC:
                View topicView = inflater.inflate(R.layout.item_personal_info_center_topic, null);
                topicView.setOnClickListener(itemClickListener);
                holder = createHolder(topicView);
                break;
            case TYPE_REPORT:
                View reportView = inflater.inflate(R.layout.item_personal_info_center_report, null);
                reportView.setOnClickListener(itemClickListener);
                holder = createHolder(reportView);
                break;
            case TYPE_REPLY:
                View replyView = inflater.inflate(R.layout.item_personal_info_center_reply, null);
                replyView.setOnClickListener(itemClickListener);
                holder = createHolder(replyView);
                break;
            case TYPE_COMMENT:
                View commentView = inflater.inflate(R.layout.item_personal_info_center_comment, null);
                commentView.setOnClickListener(itemClickListener);
                holder = createHolder(commentView);
                break;
            case TYPE_EMPTY:
                holder = super.onCreateViewHolder(parent,viewType);
                break;
            default:
                // Unknown types get a holder on a bare View, and onBindViewHolder skips it because
                // its view type is -1.
                holder = new PersonalInfoHolder(new View(context));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // LoadMoreHolder is checked first, so those rows go to the base class before the view type
        // test.
        if (viewHolder instanceof LoadMoreHolder) {
            super.onBindViewHolder(viewHolder,position);
        }else if (viewHolder.getItemViewType() != -1) {
            bindEntity((PersonalInfoHolder) viewHolder, position);
        }
    }

    @Override
    public int getCount() {
        // Counts entities only and treats a null list as empty.
        return entities == null ? 0 : entities.size();
    }
}
