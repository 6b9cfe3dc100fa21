/*
 * Feeds a RecyclerView with a mixed list of group rows, thread rows and title rows, each chosen by
 * the view_type carried on its BaseGroupModel. Positions past the end of the list have no model,
 * so both the type lookup and the binding hand them to LoadMoreRecyclerViewAdapter.
 * onCreateViewHolder inflates one layout and holder per type, and onBindViewHolder sends each
 * model to setGroupData or setThreadData. Click listeners read the item back from view tags set
 * during binding: an Integer list position for avatars and a CoterieModel for group halves. The
 * list is shared by reference with the caller, and bindData or addData change it in place.
 */
package com.ralvador.lottery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.PlayerInfoActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.ThreadListActivity;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.BaseGroupModel;
import com.ralvador.lottery.model.GroupModel;
import com.ralvador.lottery.model.gson.CoterieModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.TextViewFixTouchConsume;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The list is read directly, so mList must be non-null before the first layout pass.
 */
public class GroupAdapter extends LoadMoreRecyclerViewAdapter  {

    private static final String TAG = "CommonScoreAdapter";

    /**
     * These values are compared with BaseGroupModel.view_type, so they give 0 for a thread, 1 for
     * a group and 2 for a title.
     */
    public static final int TYPE_GROUP = 1;

    public static final int TYPE_TITLE = TYPE_GROUP + 1;

    public static final int TYPE_THREAD = 0;

    /**
     * Held by reference, not copied. Anything the caller does to this list after passing it in
     * shows up in the adapter, and the reverse is also true.
     */
    List<BaseGroupModel> mList;

    /**
     * Set to the same object as the inherited context field, and the code uses the two
     * interchangeably. setGroupData casts it to Activity, so the adapter must be built with an
     * Activity.
     */
    private Context mContext;
    /**
     * Read only by mHeadClickListener. A value of 1 sends avatar taps to the player page, and any
     * other value uses the anonymous and user-page branch.
     */
    private int star;
    /**
     * Checked by mHeadClickListener only when star is not 1. When true, an avatar tap shows a
     * toast instead of opening a page.
     */
    private boolean anonymous;

    /**
     * Stores the list reference itself, so a null groupList would fail later in getCount and
     * getItem.
     */
    public GroupAdapter(Context context, List<BaseGroupModel> groupList) {
        super(context);
        this.context = context;
        this.mContext = context;
        this.mList = groupList;
    }

    public List<BaseGroupModel> getList() {
        return mList;
    }

    /**
     * Swaps in a new list reference and does not notify the RecyclerView, so a redraw is left to
     * the caller.
     */
    public void bindData(List<BaseGroupModel> data) {
       this.mList = data;
    }

    /**
     * Appends to the current list object, so that list must be mutable. It also changes the
     * caller's own list, and no change notification is sent from here.
     */
    public void addData(List<BaseGroupModel> data) {
        this.mList.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null for any position at or beyond the list size, such as a trailing
        // load-more row, so the base class picks the type for those positions.
        return getItem(position) == null ? super.getItemViewType(position)
                : getItem(position).view_type;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 and any other list gives its size, so the result is always
        // mList.size().
        return mList.isEmpty() ? 0 : mList.size();
    }

    public BaseGroupModel getItem(int position) {
        // Gives null rather than throwing for positions past the end. getItemViewType and
        // onBindViewHolder rely on that null to hand such rows to the base class.
        return position >= mList.size() ? null : mList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_GROUP:
                // Inflated with a null root, so the layout's own root layout params are not
                // applied.
                View groupView = LayoutInflater.from(context).inflate(R.layout.item_coteries, null);
                holder = new GroupViewHolder(groupView);
                // The holder is also stored as the view's tag, and the same is done for the other
                // two types.
                groupView.setTag(holder);
                break;
            case TYPE_THREAD:
                // Inflating with a null root drops the XML layout params, so the thread row gets
                // explicit full-width, wrap-height params. This lets it span the list instead of
                // shrinking to its content.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                View threadView = LayoutInflater.from(context).inflate(R.layout.item_thread, null);
                holder = new ThreadViewHolder(threadView);
                threadView.setLayoutParams(params);
                threadView.setTag(holder);
                break;
            case TYPE_TITLE:
                View titleView = LayoutInflater.from(context).inflate(R.layout.item_group_title, null);
                holder = new GroupTitleHolder(titleView);
                titleView.setTag(holder);
                break;
            default:
                // Any view type not handled here, including the load-more row, is created by
                // LoadMoreRecyclerViewAdapter.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseGroupModel model = getItem(position);
        // A null model means the position is past the data, so the base class binds it and nothing
        // below runs.
        if (model == null) {
            super.onBindViewHolder(holder, position);
            return;
        }

        // The cast in each case depends on onCreateViewHolder having built the matching holder
        // class for the same view type value.
        switch (getItemViewType(position)) {
            case TYPE_GROUP:
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                setGroupData(groupHolder, model);
                break;
            case TYPE_THREAD:
                ThreadViewHolder threadHolder = (ThreadViewHolder) holder;
                // getItem is called again here and returns the same model as above. A TYPE_THREAD
                // model is expected to carry a non-null threadEntity, because setThreadData reads
                // it without checking.
                ThreadEntity threadEntity = getItem(position).threadEntity;
                setThreadData(threadHolder, threadEntity, position);
                break;
            case TYPE_TITLE:
                // Title rows get their holder but no data is bound to mTitle in this method.
                GroupTitleHolder titleHolder = (GroupTitleHolder) holder;

                break;
        }
    }

    /**
     * Binds one thread row. Every view whose visibility can change is set on every call, because
     * recycled holders keep whatever state the previous row left behind.
     */
    private void setThreadData(ThreadViewHolder holder, final ThreadEntity threadEntity, int position) {

        // A new listener is made per bind so it captures this row's threadEntity. The thread id
        // goes to ThreadInfoActivity under the "tid" key.
        holder.mThreadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ThreadInfoActivity.class);
                intent.putExtra("tid", threadEntity.getId());
                context.startActivity(intent);
            }
        });
        // user info
        UserEntity user = threadEntity.getAuthor();
        // With no author, the avatar falls back to the default head drawable and the name is
        // cleared. This stops a recycled row from showing the previous author.
        if (user != null) {
            holder.mHead.setController(CommonUtils.buildImageController(user.getAvatar()));
            holder.mUsername.setText(user.getUsername());
            CommonUtils.setMedalIcon(context, holder.mUsername, 0, user.getMedal_id());
        } else {
            holder.mHead.setImageResource(R.drawable.lib_icon_default_user_head);
            CommonUtils.setMedalIcon(context, holder.mUsername, 1, 0);
            holder.mUsername.setText("");
        }

        //分割线
        if (position == mList.size() - 1) {
            holder.mDiver.setVisibility(View.GONE);
        } else {
            holder.mDiver.setVisibility(View.VISIBLE);
        }
        // title & content

        if (!TextUtils.isEmpty(threadEntity.getTitle())) {
            BaseApplication.setEmojiText(holder.mTitle, threadEntity.getTitle().trim());
            holder.mTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(threadEntity.getContent())) {
                BaseApplication.setEmojiText(
                    holder.mContent,
                    threadEntity.getContent().trim());
                holder.mContent.setVisibility(View.VISIBLE);
            } else {
                holder.mContent.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(threadEntity.getContent())) {
                BaseApplication.setEmojiText(
                    holder.mTitle,
                    threadEntity.getContent().trim());
                holder.mTitle.setVisibility(View.VISIBLE);
            } else {
                holder.mTitle.setVisibility(View.GONE);
            }
            holder.mContent.setVisibility(View.GONE);
        }

        // essence
        holder.mJing.setVisibility(threadEntity.isElite() ? View.VISIBLE : View.GONE);

        // The avatar's tag holds this row's list position at bind time, and mHeadClickListener
        // uses it to index mList. It is reset on every bind so recycled avatars point at their
        // current row.
        holder.mHead.setTag(position);
        holder.mHead.setOnClickListener(mHeadClickListener);

        // Shows the thread's creation time as relative text produced by DateUtil.
        holder.mThreadData.setText(DateUtil.formatRelativeTime(threadEntity.getCreated_at()));

        // Attachments are bound before the reply count is written into mReport.
        if (holder instanceof ThreadViewHolder) {
            // attachments
            addNormalAttachments(holder, threadEntity);
            holder.mReport.setText(threadEntity.getTotal_replies());
        }
    }

    /**
     * One shared listener for all avatars, which finds its thread through the Integer tag set in
     * setThreadData. With star equal to 1, it opens PlayerInfoActivity when the author's player id
     * is above 0 and shows a no-homepage toast otherwise. With any other star value, it shows a
     * toast if anonymous is true, or else opens the user page through CommonUtils.
     */
    private View.OnClickListener mHeadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (star == 1) {
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    int tag = (Integer) v.getTag();
                    // The tag is read as an index into the current mList, so it assumes the list
                    // has not shrunk since this row was bound.
                    ThreadEntity thread = mList.get(tag).threadEntity;
                    if (thread.getAuthor() != null && thread.getAuthor().getPlayer_id() > 0) {
                        Intent intent = new Intent(context, PlayerInfoActivity.class);
                        // The player id is sent as a String extra, built by concatenating it onto
                        // "", not as a number.
                        intent.putExtra("playerId", "" + thread.getAuthor().getPlayer_id());
                        context.startActivity(intent);
                    } else {
                        CommonUtils.showToast(context, context.getString(R.string.no_homepage));
                    }
                }
            } else {
                if (anonymous) {
                    CommonUtils.showToast(context, context.getString(R.string.user_info_anonymous));
                } else {
                    if (v.getTag() != null && v.getTag() instanceof Integer) {
                        int tag = (Integer) v.getTag();
                        ThreadEntity thread = mList.get(tag).threadEntity;
                        CommonUtils.openUserPage(context, thread);
                    }
                }
            }
        }
    };

    /**
     * Shared by both halves of every group row. The tag is null for a missing half, and the
     * instanceof check makes a tap on it do nothing.
     */
    private View.OnClickListener mOnGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof CoterieModel) {
                CoterieModel coterie = (CoterieModel) v.getTag();
                Intent intent = new Intent(mContext, ThreadListActivity.class);
                intent.putExtra("group", coterie);
                // The group id is sent as a String, next to the whole CoterieModel under "group".
                // The waterfall flag is only added when the type equals "waterfall" ignoring case,
                // so otherwise the extra is absent rather than false.
                intent.putExtra("groupId", String.valueOf(coterie.id));
                if ("waterfall".equalsIgnoreCase(coterie.type)) {
                    intent.putExtra("waterfall", true);
                }
                mContext.startActivity(intent);
            }
        }
    };

    private void setGroupData(GroupViewHolder holder, BaseGroupModel model) {
        // Returns quietly for a model with no groupModel, leaving the holder as the previous bind
        // left it.
        if (model == null || model.groupModel == null) {
            return;
        }
        GroupModel groupModel = model.groupModel;
        // A missing half is made INVISIBLE, not GONE, so it still takes its half of the width and
        // a lone left item stays on the left.
        holder.mGroupLeftLayout.setVisibility(groupModel.groupInfoModelLeft == null
            ? View.INVISIBLE : View.VISIBLE);
        holder.mGroupRightLayout.setVisibility(groupModel.groupInfoModelRight == null
            ? View.INVISIBLE : View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each half is set to half the screen width, found by integer division. On a
        // 1080-pixel-wide screen, both halves become 540 pixels, and an odd width such as 1081
        // also gives 540.
        int[] size = CommonUtils.getScreenSize((Activity) mContext);
        params.width = size[0] / 2;

        holder.mGroupLeftLayout.setLayoutParams(params);
        holder.mGroupRightLayout.setLayoutParams(params);

        // The tags carry the CoterieModel for mOnGroupClickListener. A null tag on a missing half
        // turns its clicks into no-ops.
        holder.mGroupLeftLayout.setTag(groupModel.groupInfoModelLeft);
        holder.mGroupRightLayout.setTag(groupModel.groupInfoModelRight);

        holder.mGroupLeftLayout.setOnClickListener(mOnGroupClickListener);
        holder.mGroupRightLayout.setOnClickListener(mOnGroupClickListener);

        // Data is bound only for halves that exist, so a hidden half keeps its old text and icon.
        if (model.groupModel.groupInfoModelLeft != null) {
            setGroupItemData(holder.mHolderLeft, model.groupModel.groupInfoModelLeft);
        }

         if (model.groupModel.groupInfoModelRight != null) {
             setGroupItemData(holder.mHolderRight, model.groupModel.groupInfoModelRight);
         }
    }

    /**
     * Fills one half of a group row. The "chat" comparison is exact and case-sensitive, unlike the
     * waterfall check in mOnGroupClickListener.
     */
    private void setGroupItemData(GroupItemHolder holder, CoterieModel model) {
        holder.groupIcon.setImageURI(CommonUtils.toUri(model.thumb));
        holder.titleView.setText(CommonUtils.toSafeText(model.title));

        // For chat groups, the three count views are made INVISIBLE so the row keeps its height
        // and alignment.
        if ("chat".equals(model.type)) {
            holder.joinUserTotalView.setVisibility(View.INVISIBLE);
            holder.topicTotalView.setVisibility(View.INVISIBLE);
            holder.todayTopicView.setVisibility(View.INVISIBLE);
        } else {
            holder.joinUserTotalView.setVisibility(View.VISIBLE);
            holder.topicTotalView.setVisibility(View.VISIBLE);
            holder.todayTopicView.setVisibility(View.VISIBLE);

            // Each count is turned into a String by concatenation before formatting. For example,
            // a join_user_total of 12 is passed to the group_follow_count resource as "12".
            holder.joinUserTotalView.setText(
                    String.format(mContext.getResources().getString(R.string.group_follow_count), model.join_user_total + ""));
            holder.topicTotalView.setText(
                    String.format(mContext.getResources().getString(R.string.group_topic_count), model.topic_total + ""));
            // The today count is shown as a bare number with no resource text around it.
            holder.todayTopicView.setText(model.today_topic_num + "");
        }
    }

    /**
     * Shows up to three thumbnails for a thread. Videos take priority over attachments, so a
     * thread with both shows only its videos. Each slot is a frame holding the image, a play icon
     * and a GIF mark, and each one is sized to pic_width on both sides.
     */
    private void addNormalAttachments(final ThreadViewHolder holder, final ThreadEntity data) {
        // The album count is hidden up front, so only the three-or-more attachment branch can show
        // it again.
        holder.mAlbumCount.setVisibility(View.GONE);
        // The switch uses the list size: 1 and 2 fill that many slots, and any larger size goes to
        // default, which reads only indices 0 to 2. Five videos therefore show the first three,
        // each with a play icon.
        if (data.getVideos() != null && data.getVideos().size() > 0) {
            holder.mImageLayout.setVisibility(View.VISIBLE);
            switch (data.getVideos().size()) {
                case 1:
                    // The image URI is only set when the thumb string is non-empty.
                    if (!TextUtils.isEmpty(data.getVideos().get(0).getThumb())) {
                        holder.mImg1.setImageURI(CommonUtils.toUri(data.getVideos().get(0).getThumb()));
                    }
                    // A pixel dimension is cast to int, which drops any fraction. It is used for
                    // both width and height, so every slot is square.
                    ViewGroup.LayoutParams layoutParams = holder.mImg1Layout.getLayoutParams();
                    layoutParams.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg1Layout.setLayoutParams(layoutParams);
                    holder.mImg1Layout.setVisibility(View.VISIBLE);
                    // Video slots show the play icon and always hide the GIF mark, whatever the
                    // file type.
                    holder.mplay1.setVisibility(View.VISIBLE);
                    holder.mImg2Layout.setVisibility(View.GONE);
                    holder.mImg3Layout.setVisibility(View.GONE);
                    holder.mImgMark1.setVisibility(View.GONE);
                    break;
                case 2:
                    if (!TextUtils.isEmpty(data.getVideos().get(0).getThumb())) {
                        holder.mImg1.setImageURI(CommonUtils.toUri(data.getVideos().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams2 = holder.mImg1Layout.getLayoutParams();
                    layoutParams2.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams2.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg1Layout.setLayoutParams(layoutParams2);
                    if (!TextUtils.isEmpty(data.getVideos().get(1).getThumb())) {
                        holder.mImg2.setImageURI(CommonUtils.toUri(data.getVideos().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams3 = holder.mImg2Layout.getLayoutParams();
                    layoutParams3.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams3.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg2Layout.setLayoutParams(layoutParams3);
                    holder.mImg1Layout.setVisibility(View.VISIBLE);
                    holder.mImg2Layout.setVisibility(View.VISIBLE);
                    holder.mImg3Layout.setVisibility(View.GONE);
                    holder.mplay1.setVisibility(View.VISIBLE);
                    holder.mplay2.setVisibility(View.VISIBLE);
                    holder.mImgMark1.setVisibility(View.GONE);
                    holder.mImgMark2.setVisibility(View.GONE);
                    break;
                default:
                    if (!TextUtils.isEmpty(data.getVideos().get(0).getThumb())) {
                        holder.mImg1.setImageURI(CommonUtils.toUri(data.getVideos().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams7 = holder.mImg1Layout.getLayoutParams();
                    layoutParams7.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams7.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg1Layout.setLayoutParams(layoutParams7);
                    if (!TextUtils.isEmpty(data.getVideos().get(1).getThumb())) {
                        holder.mImg2.setImageURI(CommonUtils.toUri(data.getVideos().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams8 = holder.mImg2Layout.getLayoutParams();
                    layoutParams8.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams8.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg2Layout.setLayoutParams(layoutParams8);
                    if (!TextUtils.isEmpty(data.getVideos().get(2).getThumb())) {
                        holder.mImg3.setImageURI(CommonUtils.toUri(data.getVideos().get(2).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams9 = holder.mImg3Layout.getLayoutParams();
                    layoutParams9.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams9.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg3Layout.setLayoutParams(layoutParams9);
                    holder.mImg1Layout.setVisibility(View.VISIBLE);
                    holder.mImg2Layout.setVisibility(View.VISIBLE);
                    holder.mImg3Layout.setVisibility(View.VISIBLE);
                    holder.mplay1.setVisibility(View.VISIBLE);
                    holder.mplay2.setVisibility(View.VISIBLE);
                    holder.mplay3.setVisibility(View.VISIBLE);
                    holder.mAlbumCount.setVisibility(View.GONE);
                    holder.mImgMark1.setVisibility(View.GONE);
                    holder.mImgMark2.setVisibility(View.GONE);
                    holder.mImgMark3.setVisibility(View.GONE);
                    break;
            }
        } else if (data.getAttachments() != null && !data.getAttachments().isEmpty()) {
            holder.mImageLayout.setVisibility(View.VISIBLE);
            switch (data.getAttachments().size()) {
                case 1:
                    if (!TextUtils.isEmpty(data.getAttachments().get(0).getThumb())) {
                        holder.mImg1.setImageURI(CommonUtils.toUri(data.getAttachments().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams = holder.mImg1Layout.getLayoutParams();
                    layoutParams.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg1Layout.setLayoutParams(layoutParams);
                    holder.mImg1Layout.setVisibility(View.VISIBLE);
                    holder.mImg2Layout.setVisibility(View.GONE);
                    holder.mImg3Layout.setVisibility(View.GONE);
                    // Image slots hide all three play icons, so icons left by a previous video row
                    // do not stay visible.
                    holder.mplay1.setVisibility(View.GONE);
                    holder.mplay2.setVisibility(View.GONE);
                    holder.mplay3.setVisibility(View.GONE);
                    // Each shown slot gets a GIF mark based on its own attachment through isGif.
                    if(isGif(data.getAttachments().get(0))) {
                        holder.mImgMark1.setVisibility(View.VISIBLE);
                    } else {
                        holder.mImgMark1.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(data.getAttachments().get(0).getThumb())) {
                        holder.mImg1.setImageURI(CommonUtils.toUri(data.getAttachments().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams2 = holder.mImg1Layout.getLayoutParams();
                    layoutParams2.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams2.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg1Layout.setLayoutParams(layoutParams2);
                    if (!TextUtils.isEmpty(data.getAttachments().get(1).getThumb())) {
                        holder.mImg2.setImageURI(CommonUtils.toUri(data.getAttachments().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams3 = holder.mImg2Layout.getLayoutParams();
                    layoutParams3.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams3.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg2Layout.setLayoutParams(layoutParams3);
                    holder.mImg1Layout.setVisibility(View.VISIBLE);
                    holder.mImg2Layout.setVisibility(View.VISIBLE);
                    holder.mImg3Layout.setVisibility(View.GONE);
                    holder.mplay1.setVisibility(View.GONE);
                    holder.mplay2.setVisibility(View.GONE);
                    holder.mplay3.setVisibility(View.GONE);

                    if(isGif(data.getAttachments().get(0))) {
                        holder.mImgMark1.setVisibility(View.VISIBLE);
                    } else {
                        holder.mImgMark1.setVisibility(View.GONE);
                    }
                    if(isGif(data.getAttachments().get(1))) {
                        holder.mImgMark2.setVisibility(View.VISIBLE);
                    } else {
                        holder.mImgMark2.setVisibility(View.GONE);
                    }
                    break;
                default:
                    if (!TextUtils.isEmpty(data.getAttachments().get(0).getThumb())) {
                        holder.mImg1.setImageURI(CommonUtils.toUri(data.getAttachments().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams7 = holder.mImg1Layout.getLayoutParams();
                    layoutParams7.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams7.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg1Layout.setLayoutParams(layoutParams7);
                    if (!TextUtils.isEmpty(data.getAttachments().get(1).getThumb())) {
                        holder.mImg2.setImageURI(CommonUtils.toUri(data.getAttachments().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams8 = holder.mImg2Layout.getLayoutParams();
                    layoutParams8.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams8.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg2Layout.setLayoutParams(layoutParams8);
                    if (!TextUtils.isEmpty(data.getAttachments().get(2).getThumb())) {
                        holder.mImg3.setImageURI(CommonUtils.toUri(data.getAttachments().get(2).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams9 = holder.mImg3Layout.getLayoutParams();
                    layoutParams9.width = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    layoutParams9.height = (int) context.getResources().getDimension(
                            R.dimen.pic_width);
                    holder.mImg3Layout.setLayoutParams(layoutParams9);
                    holder.mImg1Layout.setVisibility(View.VISIBLE);
                    holder.mImg2Layout.setVisibility(View.VISIBLE);
                    holder.mImg3Layout.setVisibility(View.VISIBLE);
                    holder.mplay1.setVisibility(View.GONE);
                    holder.mplay2.setVisibility(View.GONE);
                    holder.mplay3.setVisibility(View.GONE);
                    // The count comes from getAttachments_total, not from the list size, so a
                    // thread can send three thumbnails and still report more. For example, a total
                    // of 7 shows the album_count text formatted with 7, while a total of 3 keeps
                    // it hidden.
                    if (data.getAttachments_total() > 3) {
                        holder.mAlbumCount.setVisibility(View.VISIBLE);
                        holder.mAlbumCount.setText(context.getString(
                            R.string.album_count,
                            data.getAttachments_total()));
                    } else {
                        holder.mAlbumCount.setVisibility(View.GONE);
                    }
                    if(isGif(data.getAttachments().get(0))) {
                        holder.mImgMark1.setVisibility(View.VISIBLE);
                    } else {
                        holder.mImgMark1.setVisibility(View.GONE);
                    }
                    if(isGif(data.getAttachments().get(1))) {
                        holder.mImgMark2.setVisibility(View.VISIBLE);
                    } else {
                        holder.mImgMark2.setVisibility(View.GONE);
                    }
                    if(isGif(data.getAttachments().get(2))) {
                        holder.mImgMark3.setVisibility(View.VISIBLE);
                    } else {
                        holder.mImgMark3.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            // With no videos and no attachments, the whole image row is collapsed.
            holder.mImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null attachment is never treated as a GIF. A mime of exactly "image/gif" (case-sensitive)
     * counts as a GIF, and otherwise the URL is checked through CommonUtils.isGifUrl.
     */
    private boolean isGif(AttachmentEntity attachmentEntity) {
        if (attachmentEntity == null) return false;
        if (!TextUtils.isEmpty(attachmentEntity.getMime()) && attachmentEntity.getMime().equals("image/gif")) {
            return true;
        } else {
            return CommonUtils.isGifUrl(attachmentEntity.getUrl());
        }
    }



    /**
     * Holds the two halves of a group row, looked up by coteries1 and coteries2. Each half is
     * wrapped in a GroupItemHolder that looks up the same child ids inside that half only.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mGroupLeftLayout;
        LinearLayout mGroupRightLayout;
        GroupItemHolder mHolderLeft;
        GroupItemHolder mHolderRight;
        GroupViewHolder(View item) {
            super(item);
            mGroupLeftLayout = (LinearLayout) item.findViewById(R.id.coteries1);
            mGroupRightLayout = (LinearLayout) item.findViewById(R.id.coteries2);
            mHolderLeft = new GroupItemHolder(mGroupLeftLayout);
            mHolderRight = new GroupItemHolder(mGroupRightLayout);
        }
    }

    /**
     * Only mTitle is looked up, and onBindViewHolder does not set it.
     */
    static class GroupTitleHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        GroupTitleHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holds the views shared by thread rows: avatar, name, title, content, time, the elite mark
     * (mJing) and the divider. They are looked up once here so binding does not search the tree
     * again.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mHead;
        TextView mDate;
        TextView mUsername;
        /**
         * Title and content use TextViewFixTouchConsume and are filled through
         * BaseApplication.setEmojiText.
         */
        TextViewFixTouchConsume mTitle;
        TextViewFixTouchConsume mContent;
        TextView mThreadData;
        ImageView mJing;
        View mDiver;

        BaseViewHolder(View itemView) {
            super(itemView);
            mHead = (SimpleDraweeView) itemView.findViewById(R.id.head);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mUsername = (TextView) itemView.findViewById(R.id.username);
            mTitle = (TextViewFixTouchConsume) itemView.findViewById(R.id.title);
            mContent = (TextViewFixTouchConsume) itemView.findViewById(R.id.content);
            mThreadData = (TextView) itemView.findViewById(R.id.thread_data);
            mJing = (ImageView) itemView.findViewById(R.id.jing);
            mDiver = itemView.findViewById(R.id.diver_layout);
        }
    }

    /**
     * Adds three image slots to the shared thread views, each with its frame, image, play icon and
     * GIF mark, plus the image row, album count, reply count and whole-row layout.
     * addNormalAttachments toggles these by index, so slot n's fields must stay together.
     */
    static class ThreadViewHolder extends BaseViewHolder {
        SimpleDraweeView mImg1;
        ImageView mplay1;
        ImageView mImgMark1;
        FrameLayout mImg1Layout;
        SimpleDraweeView mImg2;
        ImageView mplay2;
        ImageView mImgMark2;
        FrameLayout mImg2Layout;
        SimpleDraweeView mImg3;
        ImageView mplay3;
        ImageView mImgMark3;
        FrameLayout mImg3Layout;
        LinearLayout mImageLayout;
        TextView mAlbumCount; //多图显示图片数目
        TextView mReport; //回复数
        ImageView mResolved;
        RelativeLayout mThreadLayout;

        ThreadViewHolder(View itemView) {
            super(itemView);
            mImg1 = (SimpleDraweeView) itemView.findViewById(R.id.img1);
            mplay1 = (ImageView) itemView.findViewById(R.id.play1);
            mImgMark1 = (ImageView) itemView.findViewById(R.id.img_mark1);
            mImg1Layout = (FrameLayout) itemView.findViewById(R.id.img1_layout);
            mImg2 = (SimpleDraweeView) itemView.findViewById(R.id.img2);
            mplay2 = (ImageView) itemView.findViewById(R.id.play2);
            mImgMark2 = (ImageView) itemView.findViewById(R.id.img_mark2);
            mImg2Layout = (FrameLayout) itemView.findViewById(R.id.img2_layout);
            mImg3 = (SimpleDraweeView) itemView.findViewById(R.id.img3);
            mplay3 = (ImageView) itemView.findViewById(R.id.play3);
            mImgMark3 = (ImageView) itemView.findViewById(R.id.img_mark3);
            mImg3Layout = (FrameLayout) itemView.findViewById(R.id.img3_layout);
            mImageLayout = (LinearLayout) itemView.findViewById(R.id.image_layout);
            mAlbumCount = (TextView) itemView.findViewById(R.id.album_count);
            mReport = (TextView) itemView.findViewById(R.id.report);
            mResolved = (ImageView) itemView.findViewById(R.id.resolved);
            // mThreadLayout is the view that receives the whole-row click opening
            // ThreadInfoActivity.
            mThreadLayout = (RelativeLayout) itemView.findViewById(R.id.layout_thread);
        }
    }

    /**
     * A plain lookup cache for one half of a group row, not a RecyclerView holder. Because its ids
     * are searched within the given half, the left and right halves can reuse the same layout ids.
     */
    static class GroupItemHolder {
        SimpleDraweeView groupIcon;
        TextView titleView;
        TextView topicTotalView; //话题
        TextView joinUserTotalView; //关注
        TextView todayTopicView; //今日话题

        /**
         * The view passed in must contain every one of these ids, or the matching field stays null
         * and setGroupItemData will fail when it touches it.
         */
        GroupItemHolder(View view) {
            groupIcon = (SimpleDraweeView) view.findViewById(R.id.iv_group_icon);
            titleView = (TextView) view.findViewById(R.id.title);
            topicTotalView = (TextView) view.findViewById(R.id.topic_total);
            joinUserTotalView = (TextView) view.findViewById(R.id.join_user_total);
            todayTopicView = (TextView) view.findViewById(R.id.tv_today);
        }
    }
}
