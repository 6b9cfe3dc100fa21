/*
 * Turns a list of CommentEntity rows into four kinds of list rows for a PinnedSectionListView:
 * comment rows, pinned section titles, a top "load more" row and an info head row. getItemViewType
 * maps each entity's type field to one of these view types, and getView inflates or reuses the
 * matching layout and fills it. setModel stores the head data and resets the shared list to a
 * single head entity, so comments have to be added to the list after that call, not before. Avatar
 * taps and load-more taps go through two shared listeners: the first reads the row position from
 * the view tag, and the second calls the subclass's loadMoreFromTop.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.CommentEntity;
import com.ralvador.lottery.model.ExternalInfoModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.TextLinkUtil;
import com.ralvador.lottery.view.ExternalInfoHeadView;
import com.ralvador.lottery.view.PinnedSectionListView;

import java.util.List;

/**
 * 评论
 */
public abstract class ExternalInfoAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {


    /**
     * Taken from the first inflated comment row, and only while it is still below 1.
     */
    private int sectionHeight;
    Context context;
    /**
     * Held by reference, not copied. setUpNum and setModel change this same list in place, so
     * whoever passed it in sees those changes.
     */
    List<CommentEntity> commentList;
    /**
     * Passed through unchanged to ExternalInfoHeadView.setData together with model when the head
     * row is bound.
     */
    private String type;
    private ExternalInfoModel model;

    /**
     * The Integer tag is the row position set in setChildViewData. A view without such a tag is
     * ignored, so a bad tag cannot cause a wrong lookup.
     */
    private View.OnClickListener mHeadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //点击头像, 进入个人中心
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                CommentEntity entity = commentList.get((Integer) v.getTag());
                CommonUtils.openUserPage(context, entity);
            }
        }
    };
    /**
     * Shared by every load-more row. The subclass decides how older items are fetched and
     * inserted.
     */
    private View.OnClickListener mLoadMoreFromTop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMoreFromTop();
        }
    };

    public abstract void loadMoreFromTop();

    public ExternalInfoAdapter(Context context, List<CommentEntity> commentList, String type) {
        this.context = context;
        this.commentList = commentList;
        this.type = type;
    }

    public List<CommentEntity> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentEntity> commentList) {
        this.commentList = commentList;
    }

    /**
     * Sets the up count on every entity whose id equals commentId, so duplicate ids all change.
     * Entities with a null id are skipped before equals is called. This method does not redraw the
     * list, so callers still need notifyDataSetChanged.
     */
    public void setUpNum(String commentId, String up) {
        for (int i = 0; i < commentList.size(); i++) {
            if (commentList.get(i).getId() == null) continue;
            if (commentList.get(i).getId().equals(commentId)) {
                commentList.get(i).setUp(up);
            }
        }
    }

    @Override
    public int getCount() {
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public CommentEntity getItem(int position) {
        // Clamps the position instead of throwing. With 3 items, -1 returns item 0 and 5 returns
        // item 2. With an empty list, get(-1) is reached and throws.
        return position < 0 ? commentList.get(0) : position > getCount() - 1 ? commentList.get(getCount() - 1) : commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // The switch values must match what getItemViewType returns (0 to 3), because ListView
        // only recycles views within the same type.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    holder = new CommentViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
                    setupChildViews(convertView, holder, position);
                    if (sectionHeight < 1) {
                        sectionHeight = convertView.getHeight();
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (CommentViewHolder) convertView.getTag();
                }
                // Runs for both new and recycled rows, so every comment field is rebound each
                // time.
                setChildViewData(holder, commentList.get(position), position);
                break;

            case 1:
                // Title rows inflate a fresh layout on each call and draw their text with fake
                // bold paint.
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_title, null);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                tv.setText(getItem(position).getContent());
                tv.getPaint().setFakeBoldText(true);
                break;
            case 2:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_top_load_more, null);
                }
                // Set again on every bind, so a reused view always calls loadMoreFromTop.
                convertView.setOnClickListener(mLoadMoreFromTop);
                break;
            case 3:
                // A recycled view is kept only if it really is an ExternalInfoHeadView. Otherwise
                // the head layout is inflated.
                if (convertView != null && convertView instanceof ExternalInfoHeadView) {
                    convertView = (ExternalInfoHeadView) convertView;
                } else {
                    convertView = (ExternalInfoHeadView) LayoutInflater.from(context).inflate(R.layout.item_extrenal_info_head, null);
                }
                // The head stays unfilled until setModel has supplied a model.
                if (model != null) {
                    ((ExternalInfoHeadView) convertView).setData(model, type);
                }
                break;
            default:
                break;
        }
        return convertView;
    }


    /**
     * 视图类型总数: 评论, 标题, 顶部加载更多, 头部
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Entity type 1 or 3 becomes a title row (1), 4 the load-more row (2), and 5 the head (3).
        // Any other value, for example 2, is drawn as a comment (0).
        int t = getItem(position).type;
        if (t == 1 || t == 3)
            return 1;
        else if (t == 4)
            return 2;
        else if (t == 5)
            return 3;
        return 0;
    }

    /**
     * Only title rows stick to the top while the list scrolls.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * Replaces everything in the list with one entity of type 5, which getItemViewType maps to the
     * head row. The caller must notify the list to redraw.
     */
    public void setModel(ExternalInfoModel model) {
        this.model = model;
        commentList.clear();
        commentList.add(new CommentEntity(5, null));
    }

    /**
     * Caches the child lookups of one comment row so recycled rows skip findViewById.
     */
    private final class CommentViewHolder {
        private ImageView thumbnailView;
        private TextView nameView;
        private TextView createdAtView;
        private TextView contentView;
        private TextView agreeNumView;

        private TextView replyNameView;
        private TextView replyContentView;
        private RelativeLayout replyLayout;
        private RelativeLayout commentLayout;

        private ImageView agreeIcon;
    }


    private void setupChildViews(View convertView, CommentViewHolder holder, int position) {
        holder.thumbnailView = (ImageView) convertView.findViewById(R.id.comment_item_thumbnails);
        holder.nameView = (TextView) convertView.findViewById(R.id.name);
        holder.createdAtView = (TextView) convertView.findViewById(R.id.comment_item_createAt);
        holder.contentView = (TextView) convertView.findViewById(R.id.comment_item_content);
        holder.agreeNumView = (TextView) convertView.findViewById(R.id.agree_num);
        holder.replyContentView = (TextView) convertView.findViewById(R.id.re_comment_item_content);
        holder.replyNameView = (TextView) convertView.findViewById(R.id.re_name);
        holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.review_comment);
        holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.commentRelative);
        holder.agreeIcon = (ImageView) convertView.findViewById(R.id.agree);
    }

    /**
     * An entity without a user returns before any view is touched.
     */
    private void setChildViewData(CommentViewHolder holder, CommentEntity itemData, int position) {
        if (itemData.getUser() == null)
            return;

        if (itemData.isRecommend())
            holder.agreeIcon.setBackgroundResource(R.drawable.agree);
        else
            holder.agreeIcon.setBackgroundResource(R.drawable.agree_grey);

        holder.thumbnailView.setImageURI(CommonUtils.toUri(itemData.getUser().getAvatar()));
        // The tag lets mHeadClickListener find this row's entity when the avatar is tapped.
        holder.thumbnailView.setTag(position);
        holder.thumbnailView.setOnClickListener(mHeadClickListener);

        holder.nameView.setText(itemData.getUser().getUsername());
        CommonUtils.setMedalIcon(context, holder.nameView, 0, itemData.getUser().getMedal_id());

        if (itemData.getContent() != null)
            TextLinkUtil.setLinkedText(context, holder.contentView, itemData.getContent());
        else
            holder.contentView.setText("");

        // For a "yyyy-MM-dd HH:mm:ss" string, characters 5 to 15 keep "MM-dd HH:mm". Strings of 16
        // characters or fewer leave the view as it was.
        if (itemData.getCreated_at().length() > 16)
            holder.createdAtView.setText(itemData.getCreated_at().substring(5, 16));
        // A missing up count is shown as "0".
        if (itemData.getUp() != null)
            holder.agreeNumView.setText(itemData.getUp());
        else
            holder.agreeNumView.setText("0");
        // The quoted reply block is shown only when there is a quote, and is hidden otherwise so a
        // recycled row drops the old reply.
        if (itemData.getQuote() != null) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyNameView.setText(itemData.getQuote().getUser().getUsername() + ":");
            TextLinkUtil.setLinkedText(context, holder.replyContentView, itemData.getQuote().getContent());
            CommonUtils.setMedalIcon(context, holder.replyNameView, 0, itemData.getQuote().getUser().getMedal_id());
            holder.replyContentView.setText(itemData.getQuote().getContent());
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the part after the last dot with "*", so "a.b.c.d" becomes "a.b.c.*". Null or empty
     * input gives "". Input without a dot gives just "*", since lastIndexOf returns -1.
     */
    private String filterIp(String ip) {
        return TextUtils.isEmpty(ip) ? "" : ip.substring(0, ip.lastIndexOf(".") + 1) + "*";
    }

}
