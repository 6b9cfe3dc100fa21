/*
 * Binds a list of CommentEntity rows to a PinnedSectionListView, using the entity's type field to
 * pick one of three row kinds: section titles, a "load more" row at the top, or full comment rows.
 * Comment rows are filled through a recycled ViewHolder. They show the author, the content with
 * links, an optional quoted reply that can expand and collapse, and up to three attachment
 * thumbnails. Clicks open user pages, the picture viewer or the pendant link. Subclasses supply
 * loadMoreFromTop and onSort, which the adapter calls when the top row or the sort button is
 * tapped.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseCommentActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ShowPicActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.entity.CommentEntity;
import com.ralvador.lottery.entity.PendantEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.TextLinkUtil;
import com.ralvador.lottery.view.PinnedSectionListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Abstract because paging and sorting are left to the subclass; the list is held by reference, so
 * changes made through getCommentList or setUpNum show up on the next getView.
 */
public abstract class CommentListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    Context context;
    /**
     * One pendant shared by every comment row that has a user; null or a false status hides the
     * ornament view.
     */
    private PendantEntity mPendantEntity;

    List<CommentEntity> commentList;

    private View.OnClickListener mOnItemClickListener;
    private View.OnClickListener mOnLoveTeamClickListener;
    private View.OnTouchListener mOnTouchListener;

    private View.OnClickListener mHeadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the row position set in setChildViewData; a view without an Integer
            // tag is ignored rather than causing a cast failure.
            if (null == v.getTag() || !(v.getTag() instanceof Integer)) {
                return;
            }
            CommentEntity entity = commentList.get((Integer) v.getTag());
            CommonUtils.openUserPage(context, entity);
        }
    };

    private View.OnClickListener mSortOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // sort is a two-state toggle, 0 or 1; 0 shows sort_up and 1 shows sort_down, and
            // getView reads the same field so a rebuilt title row shows the current arrow.
            sort = sort == 0 ? 1 : 0;
            Drawable drawable = context.getResources().getDrawable(sort == 0 ? R.drawable.sort_up : R.drawable.sort_down);
            // The arrow is sized to 6 by 12 dp through CommonUtils.dip2px, because
            // setCompoundDrawables needs explicit bounds.
            drawable.setBounds(0, 0, CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 12));
            ((Button) v).setCompoundDrawables(null, null, drawable, null);
            ((Button) v).setCompoundDrawablePadding(10);
            // The subclass gets the new value after the icon is swapped, so the header already
            // reflects the order it is asked to load.
            onSort(sort);
        }
    };

    private View.OnClickListener mLoadMoreFromTop = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Attached to the row whose entity type is 4, so tapping that row asks the subclass
            // for older items.
            loadMoreFromTop();
        }
    };

    /**
     * Filled once from the first inflated comment row; a value below 1 means it has not been set
     * yet.
     */
    private int sectionHeight;
    private int sort;

    /**
     * The touch listener is attached to every comment body in setChildViewData; the list reference
     * is kept as given, not copied.
     */
    public CommentListAdapter(Context _context, List<CommentEntity> _commentList, View.OnTouchListener onTouchListener, View.OnClickListener onLoveTeamClickListener) {
        context = _context;
        commentList = _commentList;
        mOnTouchListener = onTouchListener;
        mOnLoveTeamClickListener = onLoveTeamClickListener;
    }

    public List<CommentEntity> getCommentList() {
        return commentList;
    }

    public void setPendTant(PendantEntity pendTant) {
        mPendantEntity = pendTant;
    }

    public void setCommentList(List<CommentEntity> commentList) {
        this.commentList = commentList;
    }

    /**
     * Matches by id string and updates every entry with that id, skipping entries with a null id;
     * it does not refresh the list, so the caller must trigger a redraw.
     */
    public void setUpNum(String id, String up) {
        for (int i = 0; i < commentList.size(); i++) {
            if ((null != commentList.get(i).getId()) && commentList.get(i).getId().equals(id)) {
                commentList.get(i).setUp(up);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be bound before data arrives.
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public CommentEntity getItem(int position) {
        // Out-of-range positions are clamped, so -1 returns the first item and size returns the
        // last; this assumes the list holds at least one item.
        return position < 0 ? commentList.get(0) : position > (getCount() - 1) ? commentList.get(getCount() - 1) : commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).type;
        // Maps entity type to view type: 0 becomes 0, 4 becomes 2 (the top load-more row), and any
        // other type becomes 1, which matches the three view types declared above.
        return type == 0 ? 0 : type == 4 ? 2 : 1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Tells PinnedSectionListView which view types stick to the top while scrolling.
        return viewType == 1 || viewType == 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        ViewHolder viewHolder;
        // The entity's raw type is passed in here, so entities of type 1 or 3 take the
        // section-title branch.
        if (isItemViewTypePinned(getItem(position).type)) {
            // Title rows are inflated fresh on every call and never reuse convertView, so they
            // carry no ViewHolder tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_title, null);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(getItem(position).getContent());
            Button sort = (Button) convertView.findViewById(R.id.sort);
            // A type 1 title hides the sort button, while a type 3 title shows it and wires it to
            // the shared sort toggle.
            sort.setVisibility(getItem(position).type == 1 ? View.GONE : View.VISIBLE);
            if (getItem(position).type == 3) {
                Drawable drawable = context.getResources().getDrawable(this.sort == 0 ? R.drawable.sort_up : R.drawable.sort_down);
                drawable.setBounds(0, 0, CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 12));
                sort.setCompoundDrawablePadding(10);
                sort.setCompoundDrawables(null, null, drawable, null);
                sort.setOnClickListener(mSortOnClickListener);
            }
        } else if (getItemViewType(position) == 2) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_top_load_more, null);
            }
            convertView.setOnClickListener(mLoadMoreFromTop);
        } else {
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
                setupChildViews(convertView, viewHolder, position);
                // The height is read right after inflation, only while sectionHeight is still
                // unset.
                if (sectionHeight < 1) {
                    sectionHeight = convertView.getHeight();
                }
                // The holder rides on the view tag, so a recycled convertView skips the
                // findViewById calls.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Binds from commentList directly, not through getItem, so position must already be in
            // range.
            setChildViewData(viewHolder, commentList.get(position), position);
        }
        return convertView;
    }

    /**
     * Called when the top load-more row is tapped; the subclass fetches earlier comments and
     * updates the list.
     */
    public abstract void loadMoreFromTop();

    /**
     * Caches the child views of one comment_list_item layout; one holder is created per inflated
     * row and reused with it.
     */
    private final class ViewHolder {

        private SimpleDraweeView thumbnailView;
        private TextView nameView;
        private TextView authorView;
        private SimpleDraweeView ornamentsView;
        private SimpleDraweeView loveTeamView;
        private TextView createdAtView;
        private TextView contentView;
        private TextView agreeNumView;

        private TextView replyContentView;


        private TextView replyNameView;
        private TextView replyAuthorView;

        private RelativeLayout replyLayout;
        private RelativeLayout commentLayout;
        private ImageView agreeView;
        private LinearLayout imageListLayout;
        private LinearLayout imageContainerLayout;

        private ViewGroup userInfoLayout;
        private ViewGroup replyNameLayout;

    }

    /**
     * Looks up each child once per inflated row; position is not used here because binding happens
     * later in setChildViewData.
     */
    private void setupChildViews(View convertView, ViewHolder viewHolder, int position) {
        viewHolder.thumbnailView = (SimpleDraweeView) convertView.findViewById(R.id.comment_item_thumbnails);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
        viewHolder.authorView = (TextView) convertView.findViewById(R.id.author);
        viewHolder.ornamentsView = (SimpleDraweeView) convertView.findViewById(R.id.ornaments);
        viewHolder.loveTeamView = (SimpleDraweeView) convertView.findViewById(R.id.iv_love_team);

        viewHolder.createdAtView = (TextView) convertView.findViewById(R.id.comment_item_createAt);
        viewHolder.contentView = (TextView) convertView.findViewById(R.id.comment_item_content);
        viewHolder.agreeNumView = (TextView) convertView.findViewById(R.id.agree_num);

        viewHolder.replyContentView = (TextView) convertView.findViewById(R.id.re_comment_item_content);
        viewHolder.replyNameView = (TextView) convertView.findViewById(R.id.re_name);
        viewHolder.replyAuthorView = (TextView) convertView.findViewById(R.id.re_author);


        viewHolder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.review_comment);
        viewHolder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.commentRelative);
        viewHolder.agreeView = (ImageView) convertView.findViewById(R.id.agree);
        viewHolder.imageListLayout = (LinearLayout) convertView.findViewById(R.id.imageList);
        viewHolder.imageContainerLayout = (LinearLayout) convertView.findViewById(R.id.imageLayout);

        viewHolder.userInfoLayout = (ViewGroup) convertView.findViewById(R.id.userinfo);

        viewHolder.replyNameLayout = (ViewGroup) convertView.findViewById(R.id.re_name_layout);
    }

    /**
     * Fills one recycled comment row; every branch sets visibility both ways, so leftover state
     * from the previous item does not show.
     */
    private void setChildViewData(final ViewHolder holder, CommentEntity entity, int position) {
        // The row index is stored on the entity so that QuoteExpandSpan can post it in a
        // PositionEvent later.
        entity.position = position;
        if (null != entity.getUser()) {
            holder.userInfoLayout.setVisibility(View.VISIBLE);
            // Avatar and name both carry the position as their tag, which mHeadClickListener uses
            // to find the entity.
            holder.thumbnailView.setController(CommonUtils.buildImageController(entity.getUser().getAvatar()));
            holder.thumbnailView.setTag(position);
            holder.thumbnailView.setOnClickListener(mHeadClickListener);
            holder.nameView.setTag(position);
            holder.nameView.setOnClickListener(mHeadClickListener);


            holder.nameView.setText(entity.getUser().getUsername());

            CommonUtils.setMedalIcon(context, holder.nameView, 1, entity.getUser().getMedal_id());
            // Only timestamps longer than 16 characters are passed to DateUtil.formatSmartDate;
            // shorter strings leave the text untouched.
            if (entity.getCreated_at().length() > 16) {
                holder.createdAtView.setText(DateUtil.formatSmartDate(entity.getCreated_at()));
            }
            if (entity.isRecommend()) {
                holder.agreeView.setBackgroundResource(R.drawable.agree);
                if (entity.isAgreed()) {
                }
            } else {
                holder.agreeView.setBackgroundResource(R.drawable.agree_grey);
                if (entity.isAgreed()) {
                }
            }


            // A null up count shows as "0" so the field is never blank.
            if (null != entity.getUp()) {
                holder.agreeNumView.setText(entity.getUp());
            } else {
                holder.agreeNumView.setText("0");
            }

            // The love-team badge is always hidden for comment rows.
            holder.loveTeamView.setVisibility(View.GONE);

            // 显示挂件逻辑
            if (null != mPendantEntity) {
                // With status true the pendant icon is loaded, and a click handler is added only
                // when the pendant has a non-empty url.
                if (mPendantEntity.status) {
                    holder.ornamentsView.setImageURI(CommonUtils.toUri(mPendantEntity.icon));
                    if (!TextUtils.isEmpty(mPendantEntity.url)) {
                        holder.ornamentsView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                    // SchemeRouter is tried first; when it cannot build an intent,
                                    // the url opens in WebActivity under the "url" extra.
                                    Intent intent = SchemeRouter.buildIntent(context, mPendantEntity.url, null, true);
                                    if (intent != null) {
                                        context.startActivity(intent);
                                    } else {
                                        Intent activityIntent = new Intent(context, WebActivity.class);
                                        activityIntent.putExtra("url", mPendantEntity.url);
                                        context.startActivity(activityIntent);
                                    }

                            }
                        });
                    }
                } else {
                    holder.ornamentsView.setVisibility(View.GONE);
                }
            } else {
                holder.ornamentsView.setVisibility(View.GONE);
            }

            // The author badge appears only for users whose is_root flag is set.
            if (entity.getUser().is_root()) {
                holder.authorView.setVisibility(View.VISIBLE);
            } else {
                holder.authorView.setVisibility(View.GONE);
            }
        } else {
            holder.userInfoLayout.setVisibility(View.GONE);
        }


        // TextLinkUtil turns links in the content into clickable text; null content clears any
        // text left by the recycled view.
        if (null != entity.getContent()) {
            TextLinkUtil.setLinkedText(context, holder.contentView, entity.getContent());
        } else {
            holder.contentView.setText("");
        }

        if (null != entity.getQuote()) {
            holder.replyLayout.setVisibility(View.VISIBLE);

            if (null != entity.getQuote().getUser()) {
                holder.replyNameLayout.setVisibility(View.VISIBLE);
                holder.replyNameView.setText(entity.getQuote().getUser().getUsername());

                CommonUtils.setMedalIcon(context, holder.replyNameView, 1, entity.getQuote().getUser().getMedal_id());

                if (entity.getQuote().is_root) {
                    holder.replyAuthorView.setVisibility(View.VISIBLE);
                } else {
                    holder.replyAuthorView.setVisibility(View.GONE);
                }
            } else {
                holder.replyNameLayout.setVisibility(View.GONE);
            }

            String string = context.getResources().getString(R.string.reply_photo);

            // Label for the quote's attachments: exactly one attachment uses reply_picture, and
            // any other count, including a null list, formats reply_photo with
            // getAttachments_total.
            String[] strs = new String[]{entity.getQuote().getAttachments() != null && entity.getQuote().getAttachments().size() == 1 ? context.getString(R.string.reply_picture) : String.format(string, entity.getQuote().getAttachments_total())};

            // The label and span arrays line up by index, so the label text opens the quoted
            // attachments through AttachmentSpan.
            ClickableSpan[] spans = new ClickableSpan[]{new AttachmentSpan(entity.getQuote().getAttachments())};

            // A quote without attachments is cut to 165 characters with a plain expand span, and
            // any exception from that call is only printed so the row still renders.
            if (null == entity.getQuote().getAttachments() || entity.getQuote().getAttachments().size() <= 0) {
                try {
                    int maxLength = 165;
                    TextLinkUtil.setEllipsizedText(context, holder.replyContentView, entity.getQuote().getContent(), maxLength, new QuoteExpandSpan(context, holder.replyContentView, entity), entity.openStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                int maxLength = 165;
                // With attachments, the same 165 character cut is used, but the attachment label
                // and its span are added after the text.
                TextLinkUtil.setEllipsizedTextWithSpans(context, holder.replyContentView, entity.getQuote().getContent(), maxLength, new ExpandableQuoteSpan(context, entity, holder.replyContentView, strs, spans), entity.openStatus, strs, spans);
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
        // The position tag lets click and touch handlers on the comment body identify the row.
        holder.commentLayout.setTag(position);
        // 事件监听
        holder.commentLayout.setOnClickListener(mOnItemClickListener);
        holder.commentLayout.setOnTouchListener(mOnTouchListener);

        if (null != entity.getAttachments() && entity.getAttachments().size() > 0) {
            // Full-size urls and thumbs are collected for every attachment, even beyond the three
            // shown, so the picture viewer can page through all of them; null entries become empty
            // strings to keep indexes aligned.
            final String[] thumbs = new String[entity.getAttachments().size()];
            final String[] pics = new String[entity.getAttachments().size()];
            for (int i = 0; i < entity.getAttachments().size(); i++) {
                if (null != entity.getAttachments().get(i)) {
                    thumbs[i] = entity.getAttachments().get(i).getThumb();
                    pics[i] = entity.getAttachments().get(i).getUrl();
                } else {
                    thumbs[i] = "";
                    pics[i] = "";
                }
            }
            // Thumbnails are rebuilt on each bind because a recycled row may hold views for a
            // different comment.
            holder.imageListLayout.removeAllViews();

            // The available width is the screen width minus 94 dp. For example, at 3 px per dp on
            // a 1080 px screen this gives 1080 - 282 = 798 px.
            int width = context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dip2px(context, 94);
            boolean isLongPic = false;
            for (int i = 0; i < entity.getAttachments().size() && i < 3; i++) {
                // Each tile gets an equal share after 2 dp per image. With 798 px, 3 attachments
                // and 6 px per dp-gap, this is (798 - 18) / 3 = 260 px square. The divisor is the
                // full attachment count, even when more than three exist.
                int image_width = (width - entity.getAttachments().size() * CommonUtils.dip2px(context, 2)) / entity.getAttachments().size();
                int image_height = image_width;
                // Only a single attachment with a known width uses its aspect ratio. For example,
                // a 400x1000 image at 792 px wide gives a height of 792 * 1000 / 400 = 1980.
                if (entity.getAttachments().size() == 1 && entity.getAttachments().get(i).getWidth() > 0) {
                    image_height = image_width * entity.getAttachments().get(i).getHeight() / entity.getAttachments().get(i).getWidth();
                    // Anything taller than 1.9 times its width is flagged as a long picture. In
                    // the example, 1980 > 1504.8, so the long-pic marker shows.
                    if (image_height > image_width * 1.9) {
                        isLongPic = true;
                    } else {
                        isLongPic = false;
                    }
                    // The height is then capped at 1.35 times the width. In the example, 1980
                    // becomes round(1069.2) = 1069 px, so long images are cropped in the list.
                    if (image_height > image_width * 1.35) {
                        image_height = (int) Math.round(image_width * 1.35);
                    }
                }
                final AttachmentEntity entity1 = entity.getAttachments().get(i);
                if (null != entity1) {
                    View view1 = LayoutInflater.from(context).inflate(R.layout.comslist_image, null);
                    final SimpleDraweeView imageView = (SimpleDraweeView) view1.findViewById(R.id.img1);
                    ImageView maskView = (ImageView) view1.findViewById(R.id.img_mark1);
                    final ImageView playView = (ImageView) view1.findViewById(R.id.img_play);
                    final ImageView longPicView = (ImageView) view1.findViewById(R.id.long_pic);


                    // Normal tiles load the thumb directly, while long pictures go through
                    // drawFixedImage so the decode matches the capped tile size.
                    if (!isLongPic) {
                        imageView.setImageURI(Uri.parse("" + entity1.getThumb()));
                    } else {
                        drawFixedImage(imageView, entity1, image_width, image_height, position);
                    }


                    FrameLayout playLayout = (FrameLayout) view1.findViewById(R.id.img1_layout);
                    // The tile frame gets the computed size, which overrides whatever the inflated
                    // layout specifies.
                    playLayout.setLayoutParams(new LinearLayout.LayoutParams(image_width, image_height));

                    // Every GIF tile gets the mask overlay, but the play button is offered only
                    // when the comment has a single attachment.
                    if (isGif(entity1)) {
                        maskView.setVisibility(View.VISIBLE);
                        if (entity.getAttachments().size() == 1) {
                            playView.setVisibility(View.VISIBLE);
                            playView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The animation starts only once the controller has an
                                    // Animatable, which means the GIF has loaded; the play button
                                    // hides either way.
                                    if (imageView != null && imageView.getController() != null && imageView.getController().getAnimatable() != null) {
                                        imageView.getController().getAnimatable().start();
                                    }
                                    playView.setVisibility(View.GONE);
                                }
                            });

                        } else {
                            playView.setVisibility(View.GONE);
                        }
                    } else {
                        maskView.setVisibility(View.GONE);
                        playView.setVisibility(View.GONE);
                    }

                    // isLongPic keeps its value across iterations, and it only becomes true in the
                    // single-attachment case.
                    if (isLongPic) {
                        longPicView.setVisibility(View.VISIBLE);
                    } else {
                        longPicView.setVisibility(View.GONE);
                    }

                    holder.imageListLayout.addView(view1);
                    // i is the index into the full pics array, so the viewer opens at the tapped
                    // image.
                    view1.setOnClickListener(new PictureClickListener(context, pics, thumbs, i));
                }
            }

            holder.imageContainerLayout.setVisibility(View.VISIBLE);

        } else {
            holder.imageContainerLayout.setVisibility(View.GONE);
        }

    }

    // Loads the thumbnail resized to the given bounds, without auto-playing animations
    private void drawFixedImage(final SimpleDraweeView imageView, final AttachmentEntity entity, final int fixedWidth, final int fixedHeight, final int position) {
        // setOldController lets Fresco reuse the view's existing controller, and ResizeOptions
        // asks the pipeline to decode close to the tile size instead of at full resolution.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(CommonUtils.toUri(entity.getThumb()))
                        .setAutoRotateEnabled(false)
                        .setResizeOptions(new ResizeOptions(fixedWidth, fixedHeight)).build())
                .setAutoPlayAnimations(false)
                .build());
    }

    /**
     * A mime of image/gif decides directly; otherwise CommonUtils.isGifUrl checks the url. A null
     * attachment counts as not a GIF.
     */
    private boolean isGif(AttachmentEntity entity) {
        if (entity == null) return false;
        return !TextUtils.isEmpty(entity.getMime()) && entity.getMime().equals("image/gif") ? true : CommonUtils.isGifUrl(entity.getUrl());
    }


    /**
     * Expand/collapse toggle for a quote without attachments; it reads and flips
     * entity.openStatus, which is stored on the entity so the state survives row recycling.
     */
    class QuoteExpandSpan extends ClickableSpan implements View.OnClickListener {
        CommentEntity entity;
        Context context;
        TextView textView;

        public QuoteExpandSpan(Context context, TextView textView, CommentEntity entity) {
            super();
            this.entity = entity;
            this.context = context;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            // The quote is redrawn with the opposite of the current status, while the stored value
            // is still the old one.
            TextLinkUtil.setEllipsizedText(context, textView, entity.getQuote().getContent(), 165, this, entity.openStatus == 0 ? 1 : 0);

            // Status 1 means the quote was open and is now collapsing, so a PositionEvent with the
            // row index is posted before the flip.
            switch (entity.openStatus) {
                case 1:
                    EventBus.getDefault().post(new BaseCommentActivity.PositionEvent(entity.position));
                    break;
            }

            // The flip happens last, because the redraw and the event check above both depend on
            // the old value.
            entity.openStatus = entity.openStatus == 0 ? 1 : 0;
        }
    }


    /**
     * Expand/collapse toggle for a quote with attachments; it carries the label and span arrays so
     * the attachment link survives each redraw.
     */
    class ExpandableQuoteSpan extends ClickableSpan implements View.OnClickListener {
        Context context;
        String[] urls;
        ClickableSpan[] spans;
        CommentEntity entity;
        TextView textView;

        public ExpandableQuoteSpan(Context context, CommentEntity entity, TextView textView, String[] strs, ClickableSpan[] clickableSpan) {
            super();
            this.context = context;
            this.urls = strs;
            this.spans = clickableSpan;
            this.entity = entity;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            // Here the status flips first, so the redraw below uses the new value.
            entity.openStatus = entity.openStatus == 0 ? 1 : 0;
            // A new span instance is built for each redraw, with the same entity, labels and
            // attachment spans.
            TextLinkUtil.setEllipsizedTextWithSpans(context, textView, entity.getQuote().getContent(), 165, new ExpandableQuoteSpan(context, entity, textView, urls, spans), entity.openStatus, urls, spans);
        }
    }


    /**
     * Opens the picture viewer with every url and thumb of the comment, starting at the index of
     * the tapped tile.
     */
    class PictureClickListener implements View.OnClickListener {
        String[] urls;
        String[] thumbs;
        int index;
        Context context;

        public PictureClickListener(Context context, String[] urls, String[] thumbs, int index) {
            super();
            this.urls = urls;
            this.thumbs = thumbs;
            this.index = index;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            ShowPicActivity.showPictures(context, urls, thumbs, index);
        }

    }

    /**
     * Click target for the quote's attachment label; it opens all quoted attachments in the
     * picture viewer.
     */
    class AttachmentSpan extends ClickableSpan implements View.OnClickListener {
        List<AttachmentEntity> attachments;

        public AttachmentSpan(List<AttachmentEntity> attachments) {
            super();
            this.attachments = attachments;
        }

        @Override
        public void onClick(View v) {
            // Full urls come straight from each attachment, in list order.
            String[] urls = new String[attachments.size()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = attachments.get(i).getUrl();
            }

            String[] displayUrls = new String[attachments.size()];
            for (int i = 0; i < displayUrls.length; i++) {
                // Preview urls: a GIF url uses its large version, and otherwise the thumb is used,
                // falling back to the url when the thumb is empty.
                displayUrls[i] = CommonUtils.isGifUrl(attachments.get(i).getUrl()) ? attachments.get(i).getLarge() : (TextUtils.isEmpty(attachments.get(i).getThumb()) ? attachments.get(i).getUrl() : attachments.get(i).getThumb());
            }

            int[] heights = new int[attachments.size()];
            int[] weights = new int[attachments.size()];
            for (int i = 0; i < attachments.size(); i++) {
                heights[i] = attachments.get(i).getHeight();
                weights[i] = attachments.get(i).getWidth();
            }
            // The viewer always opens at the first quoted attachment.
            ShowPicActivity.showPictures(context, urls, displayUrls, 0);
        }
    }

    /**
     * Called by the sort button with the new order, 0 or 1; the subclass reloads or reorders the
     * list.
     */
    public abstract void onSort(int sort);

    private String filterIp(String c_ip) {
        return TextUtils.isEmpty(c_ip) ? "" : (c_ip.substring(0, c_ip.lastIndexOf(".") + 1) + "*");
    }



}
