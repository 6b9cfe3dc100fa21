/*
 * Binds one ThreadEntity into the header row of a thread detail screen: author avatar and name,
 * time, title, the body and, below it, either a like summary (type 3) or a reply row with floor,
 * likes, an original-poster tag and a quoted excerpt of the post being answered. setData stores
 * the entity, position and type and then calls initView, which relies on the widget fields that
 * onFinishInflate looked up, so an instance must be inflated before it is bound. The body is built
 * by WordView, which calls back into mCallBack to inflate image, text and video views from the
 * entity's attachments and videos. Expand and collapse spans keep their open state on the entity
 * itself, so a rebind of the same entity keeps it.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.PlayerInfoActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ShowPicActivity;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.VideoActivity;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.model.ThreadVideoModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.TextLinkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * All widget fields below stay null until onFinishInflate runs, and every listener and span reads
 * the current model when it fires rather than a copy taken at bind time.
 */
public class ThreadInfoHeadView extends UnfocuseView {

	/**
	 * Shown only for type 3 with a non-empty title; every other type hides it in initView.
	 */
	TextViewFixTouchConsume mTitle;

	public ThreadInfoHeadView(Context context) {
		super(context);
	}

	public ThreadInfoHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ThreadInfoHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Shown together with mFlappendix only when the bound entity carries a product.
	 */
	Commodity4GroupItemView mCommodity4GroupItemView;
	TextView mCountMsg;
	FrameLayout mFlappendix;

	TextView re_name;
	SimpleDraweeView mHead;
	View divider;

	WordView mWordView;

	LinearLayout review_comment;
	RelativeLayout mCountlayout;
	TextView reply_num;
	TextView reply_agree_num;
	TextView re_comment_item_content;
	TextView mNameTx;
	TextView reply_tag;
	TextView mTimeTx;
	ImageView reply_agree;

	private final String TAG = "ThreadInfoHeadView";

	/**
	 * Entity from the last setData call; initView writes the stripped quote back into it, and the
	 * toggle spans flip its openStatus and contentOpenStatus fields.
	 */
	private ThreadEntity model;

	/**
	 * position becomes the view's tag and is read by video clicks from addVideoView; star only
	 * picks the branch in the head click listener; mType holds the bind type for addTextView.
	 */
	private int position, star, mType;

	/**
	 * 头像是否可点击
	 */
	private boolean clickable = true;

	/**
	 * 头像点击事件
	 */
	private OnClickListener mHeadClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With star equal to 1 the player page is opened only for an author whose player id is
			// positive, otherwise a toast; in every other case the clickable flag decides between
			// the anonymous toast and CommonUtils.openUserPage.
			if (star == 1) {
				if (model.getAuthor() != null && model.getAuthor().getPlayer_id() > 0) {
					Intent intent = new Intent(getContext(), PlayerInfoActivity.class);
					// Concatenating with an empty string sends the id as a String extra, e.g. 42
					// becomes "42", so the receiving screen has to read it as a String.
					intent.putExtra("playerId", model.getAuthor().getPlayer_id() + "");
					getContext().startActivity(intent);
				} else {
					CommonUtils.showToast(getContext(), getContext().getString(R.string.no_homepage));
				}
			} else {
				if (!clickable) {
					CommonUtils.showToast(getContext(), getResources().getString(R.string.user_info_anonymous));
				} else {
					CommonUtils.openUserPage(getContext(), model);
				}
			}
		}
	};

	@Override
	protected void onFinishInflate() {
		// Every lookup here has to finish before the first setData call, because initView
		// dereferences these fields without null checks.
		mCountMsg = (TextView) findViewById(R.id.count_msg);
		mTimeTx = (TextView) findViewById(R.id.timeTx);
		mFlappendix = (FrameLayout) findViewById(R.id.fl_appendix);
		re_comment_item_content = (TextView) findViewById(R.id.re_comment_item_content);
		reply_tag = (TextView) findViewById(R.id.reply_tag);
		reply_agree = (ImageView) findViewById(R.id.reply_agree);
		re_name = (TextView) findViewById(R.id.re_name);
		reply_num = (TextView) findViewById(R.id.reply_num);
		mTitle = (TextViewFixTouchConsume) findViewById(R.id.title);
		reply_agree_num = (TextView) findViewById(R.id.reply_agree_num);
		mHead = (SimpleDraweeView) findViewById(R.id.head);
		divider = findViewById(R.id.divider);
		mWordView = (WordView) findViewById(R.id.wordview);
		mCommodity4GroupItemView = (Commodity4GroupItemView) findViewById(R.id.commodity_view);
		review_comment = (LinearLayout) findViewById(R.id.review_comment);
		mCountlayout = (RelativeLayout) findViewById(R.id.countlayout);
		mNameTx = (TextView) findViewById(R.id.nameTx);
		super.onFinishInflate();
	}

	/**
	 * Expects model to be set; type 3 renders the like summary and anything else renders the reply
	 * row, and the product appendix at the end applies to both.
	 */
	private void initView(int type) {
		// Without an author the avatar falls back to the default drawable, the name and medal are
		// cleared, and no head click listener is attached in this call.
		if (model.getAuthor() != null) {
			if (!TextUtils.isEmpty(model.getAuthor().getUsername())) {
				mNameTx.setText(model.getAuthor().getUsername());
				// The medal helper is called with mode 0 for the author here and with mode 1 for
				// the quoted receiver further down.
				CommonUtils.setMedalIcon(getContext(), mNameTx, 0, model.getAuthor().getMedal_id());
			} else {
				CommonUtils.setMedalIcon(getContext(), mNameTx, 0, 0);
				mNameTx.setText("");
			}
			mHead.setController(CommonUtils.buildImageController(model.getAuthor().getAvatar()));
			mHead.setOnClickListener(mHeadClickListener);
			mNameTx.setOnClickListener(mHeadClickListener);
		} else {
			CommonUtils.setMedalIcon(getContext(), mNameTx, 0, 0);
			mHead.setImageResource(R.drawable.lib_icon_default_user_head);
			mNameTx.setText("");
		}

		if (model.getCreated_at() != null) {
			mTimeTx.setText(DateUtil.formatSmartDate(model.getCreated_at()));
		} else {
			mTimeTx.setText("");
		}

        // Re-applies the listener last passed to the overridden setOnClickListener together with
        // the new tag, so whoever handles the click can read the position back from getTag.
        setTag(position);
        setOnClickListener(mOnClickListener);
        // Attachments and videos with a non-empty name or id go into the id lists and the
        // positions of the rest into the index lists; for example attachment file names "a", "",
        // "b" give imageIds [a, b] and indexImage [1].
        List<String> imageIds = new ArrayList<String>();
        List<String> videoIds = new ArrayList<String>();
        List<Integer> indexImage = new ArrayList<Integer>();
        List<Integer> indexVideo = new ArrayList<Integer>();

        if (model.getAttachments() != null) {
            for (int i = 0; i < model.getAttachments().size(); i++) {
                String image_id = model.getAttachments().get(i).getFile_name();
                if (!TextUtils.isEmpty(image_id)) {
                    imageIds.add(image_id);
                } else {
                    indexImage.add(i);
                }
            }
        }
        if (model.getVideos() != null) {
            for (int i = 0; i < model.getVideos().size(); i++) {
                String video_id = model.getVideos().get(i).getId();
                if (!TextUtils.isEmpty(video_id)) {
                    videoIds.add(video_id);
                } else {
                    indexVideo.add(i);
                }
            }
        }

        // A missing title hides the view here; type 3 below shows it again when a title exists,
        // since an earlier bind of this view may have left it GONE.
        if (!TextUtils.isEmpty(model.getTitle())) {
			BaseApplication.setEmojiText(mTitle,model.getTitle());
        } else {
            mTitle.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
        }

        // WordView gets the text, both id lists, both index lists and mCallBack, and asks the
        // callback for each child view it needs.
        mWordView.setData(model.getContent(), imageIds, indexImage, videoIds, indexVideo, mCallBack);
        // Type 3 shows only the like summary and hides every reply-row control, which earlier
        // binds of another type may have made visible.
        if (type == 3) {
            if(!TextUtils.isEmpty(model.getTitle())){
                mTitle.setVisibility(View.VISIBLE);
            }
            mCountlayout.setVisibility(View.VISIBLE);
            reply_num.setVisibility(View.GONE);
            reply_agree.setVisibility(View.GONE);
            reply_agree_num.setVisibility(View.GONE);
            review_comment.setVisibility(View.GONE);
            reply_tag.setVisibility(View.GONE);
            // With a liker list, up to ten names are joined by a full-width comma and followed by
            // " ..." and the prised_count text built from getUp; for likers A, B and C this gives
            // "A，B，C ..." plus the count text.
            if (model.getLast_up_users() != null && model.getLast_up_users().size() > 0) {
                String text = "";
                // When head clicks are off, the names are left out and only the count text is
                // shown.
                if (clickable) {
                    // The cap keeps the summary to at most ten names however long the liker list
                    // is.
                    int count = model.getLast_up_users().size() > 10 ? 10 : model.getLast_up_users().size();
                    for (int i = 0; i < count; i++) {
                        text += model.getLast_up_users().get(i).getUsername();
                        if (i != model.getLast_up_users().size() - 1) {
                            text += "，";
                        }
                    }
                    text += " ..." + getContext().getString(R.string.prised_count, model.getUp());
                } else {
                    text += getContext().getString(R.string.prised_count, model.getUp());
                }
                mCountMsg.setText(text);
            } else if (model.getUp() != null && !model.getUp().equals("0")) {
                mCountMsg.setText(getContext().getString(R.string.prised_count, model.getUp()));
            } else {
                mCountMsg.setText(getContext().getString(R.string.no_prised));
            }

        } else {
            // The reply row forces the title and like summary away and shows floor, agree icon,
            // agree count and divider.
            mTitle.setVisibility(View.GONE);
            mCountlayout.setVisibility(View.GONE);
            reply_num.setVisibility(View.VISIBLE);
            reply_agree.setVisibility(View.VISIBLE);
            reply_agree_num.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // 楼层
            if (model.getFloor() != null) {
                // Floor number concatenated with the thread_numfloor string; a null floor clears
                // the text.
                reply_num.setText(model.getFloor() + getContext().getString(R.string.thread_numfloor));
            } else {
                reply_num.setText("");
            }
            //点赞
            if (model.isRecommend()) {
                reply_agree.setImageResource(R.drawable.agree);
            } else {
                reply_agree.setImageResource(R.drawable.agree_grey);
            }
            //点赞数
            if (model.getUp() != null) {
                // The like count is shown as the raw string from the entity; null clears it.
                reply_agree_num.setText(model.getUp());
            } else {
                reply_agree_num.setText("");
            }

            //判别楼主
            if (model.isOwner()) {
                reply_tag.setText(getContext().getString(R.string.thread_op));
                reply_tag.setVisibility(View.VISIBLE);
            } else {
                reply_tag.setText("");
                reply_tag.setVisibility(View.GONE);
            }
            // Hidden first and shown again only once a quote has been rendered, so a reused view
            // never keeps an older quote.
            review_comment.setVisibility(View.GONE);
            // 回复
            if (model.getTo_floor() != null && !model.getTo_floor().equals("") && !model.getTo_floor().equals("0") && model.getReceiver() != null && model.getReceiver().getUsername() != null) {
                if (model.getContent() != null) {
                    re_name.setText(model.getReceiver().getUsername());
                    // Three layouts follow: receiver videos whose first entry is non-null, with or
                    // without receiver attachments; receiver attachments only; and neither, which
                    // uses the plain text toggle.
                    if (model.getReceiver_videos() != null && model.getReceiver_videos().size() > 0 && model.getReceiver_videos().get(0) != null) {
                        // Collects the non-empty ids of all receiver videos, and in the next
                        // branch also the attachment file names, to pass with the quote to
                        // CommonUtils.stripAttachments.
                        List<String> videoId_add = new ArrayList<String>();
                        for (int i = 0; i < model.getReceiver_videos().size(); i++) {
                            if (model.getReceiver_videos().get(i) != null && !TextUtils.isEmpty(model.getReceiver_videos().get(i).getId()))
                                videoId_add.add(model.getReceiver_videos().get(i).getId());
                        }
                        // Only the first receiver video is linked; any others contribute their ids
                        // to the list but get no span.
                        ThreadVideoModel video = model.getReceiver_videos().get(0);
                        if (model.getReceiver_attachments() != null && model.getReceiver_attachments().size() > 0) {
                            // The reply_photo format is filled with the number of receiver
                            // attachments, e.g. three attachments put 3 into the label.
                            String images = String.format(getContext().getResources().getString(R.string.reply_photo), model.getReceiver_attachments().size());
                            for (int i = 0; i < model.getReceiver_attachments().size(); i++) {
                                if (!TextUtils.isEmpty(model.getReceiver_attachments().get(i).getFile_name())) {
                                    videoId_add.add(model.getReceiver_attachments().get(i).getFile_name());
                                }
                            }
                            // The result is written back into the entity, so a later bind or
                            // toggle works on the already processed quote.
                            String result = CommonUtils.stripAttachments(model.getQuota(), videoId_add);
                            model.setQuota(result);

                            // Labels and spans are paired by index, video at 0 and photos at 1,
                            // and OpenClickable keeps these same arrays so a toggle redraws
                            // identical links.
                            ClickableSpan[] clickableSpan = new ClickableSpan[2];
                            clickableSpan[0] = new VideoClickable(video);
                            clickableSpan[1] = new ImageClickable(model.getReceiver_attachments());
                            String[] imageText = new String[2];
                            imageText[0] = getContext().getString(R.string.reply_video);
                            imageText[1] = images;
                            // The limit 165 is repeated in the toggle spans below; all of these
                            // calls have to use the same value for the collapsed text to match
                            // after a toggle.
                            TextLinkUtil.setEllipsizedTextWithSpans(getContext(), re_comment_item_content, model.getQuota(), 165, new OpenClickable(getContext(), imageText, clickableSpan), model.openStatus, imageText, clickableSpan);
                        } else {
                            String result = CommonUtils.stripAttachments(model.getQuota(), videoId_add);
                            model.setQuota(result);

                            ClickableSpan[] clickableSpan = new ClickableSpan[1];
                            String[] imageText = new String[1];
                            clickableSpan[0] = new VideoClickable(video);
                            imageText[0] = getContext().getString(R.string.reply_video);
                            TextLinkUtil.setEllipsizedTextWithSpans(getContext(), re_comment_item_content, model.getQuota(), 165, new OpenClickable(getContext(), imageText, clickableSpan), model.openStatus, imageText, clickableSpan);
                        }
                    } else if (model.getReceiver_attachments() != null && model.getReceiver_attachments().size() > 0) {
                        // Attachments only: one photos label paired with one ImageClickable, after
                        // the file names have gone through stripAttachments like above.
                        String images = String.format(getContext().getResources().getString(R.string.reply_photo), model.getReceiver_attachments().size());
                        List<String> videoId_add = new ArrayList<String>();
                        for (int i = 0; i < model.getReceiver_attachments().size(); i++) {
                            if (!TextUtils.isEmpty(model.getReceiver_attachments().get(i).getFile_name())) {
                                videoId_add.add(model.getReceiver_attachments().get(i).getFile_name());
                            }
                        }
                        String result = CommonUtils.stripAttachments(model.getQuota(), videoId_add);
                        model.setQuota(result);

                        ClickableSpan[] clickableSpan = new ClickableSpan[1];
                        String[] imageText = new String[1];
                        clickableSpan[0] = new ImageClickable(model.getReceiver_attachments());
                        imageText[0] = images;
                        TextLinkUtil.setEllipsizedTextWithSpans(getContext(), re_comment_item_content, model.getQuota(), 165, new OpenClickable(getContext(), imageText, clickableSpan), model.openStatus, imageText, clickableSpan);
                    } else {
                        // No receiver media: the plain ellipsized form with OpenClickableNoImage,
                        // which toggles the same openStatus field.
                        TextLinkUtil.setEllipsizedText(getContext(), re_comment_item_content, model.getQuota(), 165, new OpenClickableNoImage(getContext(), ""), model.openStatus);
                    }
                    review_comment.setVisibility(View.VISIBLE);
                }
                CommonUtils.setMedalIcon(getContext(), re_name, 1, model.getReceiver().getMedal_id());
            }
        }

        // The product block and its frame are shown or hidden together for every type.
        if (model.getProduct() != null) {
            mCommodity4GroupItemView.setVisibility(View.VISIBLE);
            mCommodity4GroupItemView.setData(model.getProduct());
            mFlappendix.setVisibility(View.VISIBLE);
        } else {
            mFlappendix.setVisibility(View.GONE);
            mCommodity4GroupItemView.setVisibility(View.GONE);
        }
	}

	/**
	 * Last listener given to setOnClickListener, kept so initView can register it again on each
	 * bind.
	 */
	private OnClickListener mOnClickListener;

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		// Stored after the super call so initView can reuse it; the value stored is the same one
		// the view now holds.
		mOnClickListener = l;
	}

	public void setData(ThreadEntity model, int position, int threadOrReply) {
		// All three fields are assigned before initView because initView and the WordView
		// callbacks it triggers read them.
		this.model = model;
		this.position = position;
		this.mType = threadOrReply;
		initView(threadOrReply);
	}

	/**
	 * 头像是否可点击
	 */
	public void setHeadClickable(boolean b) {
		// Read by initView for the liker summary, so a change shows on the next setData, and read
		// by the head listener at click time.
		this.clickable = b;
	}

	public void setStar(int star) {
		// Read only when the head or name is clicked, so it may be set before or after setData.
		this.star = star;
	}

	/**
	 * Requires a non-null attachment list and an index within it; the view is set up the same way
	 * as in addImageView, with the attachment index it reports on click.
	 */
	private View setAttachment(int index) {
		AttachmentEntity attachmentEntity = model.getAttachments().get(index);
		ThreadHeadImageView view = (ThreadHeadImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_thread_info_gif, null);
		view.setupView(attachmentEntity, index);
		view.setListener(threadHeadImageViewListener);
		return view;
	}

	// 点击查看大图监听
	private ThreadHeadImageView.ThreadHeadImageViewListener threadHeadImageViewListener = new ThreadHeadImageView.ThreadHeadImageViewListener() {
		// Flattens the attachments of every entity in ThreadInfoActivity.threadInfoImageList in
		// list order and opens the viewer at model.imageIndex plus the clicked index; for example,
		// with imageIndex 2, a click on this entity's second image (index 1) starts the viewer at
		// item 3 of the flattened list.
		@Override
		public void onViewClicked(AttachmentEntity entity, int indexByAttachment) {
			// 点击显示大图
			List<AttachmentEntity> attachmentEntityList = new ArrayList<>();
			for (ThreadEntity threadEntity : ThreadInfoActivity.threadInfoImageList) {
				// Each listed entity must return a non-null attachment list, since the enhanced
				// for loop cannot iterate null.
				for (AttachmentEntity ae : threadEntity.getAttachments()) {
					attachmentEntityList.add(ae);
				}
			}

			String images[] =new String[attachmentEntityList.size()];
			for(int i=0;i<images.length;i++){
				images[i]=attachmentEntityList.get(i).getUrl();
			}
			String thumbs[] =new String[attachmentEntityList.size()];
			for(int i=0;i<thumbs.length;i++){
				// GIF URLs use the large image as thumbnail; others use the thumb, or the full URL
				// when the thumb is empty.
				thumbs[i]=CommonUtils.isGifUrl(attachmentEntityList.get(i).getUrl())?attachmentEntityList.get(i).getLarge():(TextUtils.isEmpty(attachmentEntityList.get(i).getThumb())?attachmentEntityList.get(i).getUrl():attachmentEntityList.get(i).getThumb());
			}
			int attachments_height[] = new int[attachmentEntityList.size()];
			int attachments_width[] = new int[attachmentEntityList.size()];
			for (int i = 0; i < attachmentEntityList.size(); i++) {
				attachments_height[i] = attachmentEntityList.get(i).getHeight();
				attachments_width[i] = attachmentEntityList.get(i).getWidth();
			}
			ShowPicActivity.showPictures(getContext(), images, thumbs, model.imageIndex+ indexByAttachment);
		}

		@Override
		public void onGifPlaying(AttachmentEntity attachmentEntity, int indexByAttachment) {
			// With at least two image children, stops GIF playback on every other
			// ThreadHeadImageView, compared by child index, so only the one just started keeps
			// playing.
			if (mWordView.getChildImageViewCount() >= 2) {
				int count = mWordView.getChildImageViewCount();
				for (int i = 0; i < count; i++) {
					if (indexByAttachment != i && mWordView.getChildImageView(i) != null && mWordView.getChildImageView(i) instanceof ThreadHeadImageView) {
						ThreadHeadImageView view = (ThreadHeadImageView) mWordView.getChildImageView(i);
						view.stopGifPlay();
					}
				}
			}
		}
	};

	/**
	 * 为正文中的文字、图片和视频生成视图
	 */
	private WordView.WordViewCallBack mCallBack = new WordView.WordViewCallBack() {

		// Inflates an image view for the first attachment whose file name equals the id and tells
		// it its attachment index; returns null when nothing matches or the id is empty.
		@Override
		public View addImageView(String img_id) {
			View view = null;
			List<AttachmentEntity> attachments = model.getAttachments();
			if (attachments != null && !TextUtils.isEmpty(img_id)) {
				for (int i = 0; i < attachments.size(); i++) {
					if (img_id.equals(attachments.get(i).getFile_name())) {
						AttachmentEntity attachmentEntity = attachments.get(i);
						view = (ThreadHeadImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_thread_info_gif, null);
						((ThreadHeadImageView) view).setupView(attachmentEntity, i);
						((ThreadHeadImageView) view).setListener(threadHeadImageViewListener);
						break;
					}
				}
			}
			return view;
		}

		@Override
		public View addImageViewInEnd(int index, int indexImage) {
			View view = null;
			List<AttachmentEntity> attachments = model.getAttachments();
			if (attachments != null && index < attachments.size()) {
				AttachmentEntity attachmentEntity = attachments.get(index);
				view = (ThreadHeadImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_thread_info_gif, null);
				((ThreadHeadImageView) view).setupView(attachmentEntity, indexImage);
				((ThreadHeadImageView) view).setListener(threadHeadImageViewListener);
			}
			return view;
		}

		// Text colour depends on whether the entity has a title; text is fully linkified when
		// there are attachments or the type is 3, and otherwise long mention lists may be
		// collapsed.
		@Override
		public View addTextView(String text) {
			TextViewFixTouchConsume tv = (TextViewFixTouchConsume) LayoutInflater.from(getContext()).inflate(R.layout.wordview_text, null);
			if (!TextUtils.isEmpty(model.getTitle())) {
				tv.setTextColor(getResources().getColor(R.color.thread_content));
			} else {
				tv.setTextColor(getResources().getColor(R.color.thread_title));
			}
			if ((model.getAttachments() != null && model.getAttachments().size() != 0) || mType == 3) {
				TextLinkUtil.setLinkedText(getContext(), tv, text);
			} else {
				List<String> list = new ArrayList<String>();
				list.add("@");
				// Counts every "@" match from the pattern CommonUtils builds, and records one
				// character before the eleventh match as the cut point.
				Matcher m = CommonUtils.compilePattern(list).matcher(text);
				int total = 0;
				int index = 0;
				while (m.find()) {
					total++;
					// Fewer than eleven matches leave index at 0, and an eleventh match at offset
					// 0 gives -1; both fall through to plain linked text. With twelve mentions,
					// total is 12 and the total_at text is formatted with 12.
					if (total == 11) {
						index = m.start() - 1;
					}
				}
				if (index > 0) {
					String extra = getContext().getString(R.string.total_at, total);
					TextLinkUtil.setEllipsizedTextWithMentions(getContext(), tv, text, index, new ContentOpenClickable(getContext(), text, tv, index, extra), model.contentOpenStatus, extra);
				} else {
					TextLinkUtil.setLinkedText(getContext(), tv, text);
				}
			}
			return tv;
		}

		// Inflates a video view for the video at this list position, or returns null when the list
		// is null or the position is out of range.
		@Override
		public View addVideoViewInEnd(int index) {
			FootballVideoView videoView = null;
			List<ThreadVideoModel> videos = model.getVideos();
			if (videos != null && index < videos.size()) {
				final ThreadVideoModel videoModel = videos.get(index);
				videoView = (FootballVideoView) LayoutInflater.from(getContext()).inflate(R.layout.football_videoview, null);
				final FootballVideoView video = videoView;
				video.setData(videoModel.getUrl(), videoModel.getThumb(), videoModel.getWidth(), videoModel
						.getHeight());
				final int position = index;
				video.setVideoClickListener(new FootballVideoView.OnVideoClickListener() {

					@Override
					public void onVideoClick() {
						// The click stamps the video's list index on the view before posting
						// VideoRegisterEvent, so the event subscriber gets a positioned view.
						video.setPosition(position);
						EventBus.getDefault().post(new ThreadInfoActivity.VideoRegisterEvent(video));
					}
				});
			}
			return videoView;
		}

		// Matches the first non-null video with this id; returns null when none matches or the id
		// is empty.
		@Override
		public View addVideoView(String id) {
			FootballVideoView videoView = null;
			List<ThreadVideoModel> videos = model.getVideos();
			if (videos != null && !TextUtils.isEmpty(id)) {
				int i = 0;
				for (i = 0; i < videos.size(); i++) {
					if (videos.get(i) != null && id.equals(videos.get(i).getId())) {
						videoView = (FootballVideoView) LayoutInflater.from(getContext()).inflate(R.layout.football_videoview, null);
						final FootballVideoView video = videoView;
						video.setData(videos.get(i).getUrl(), videos.get(i).getThumb(), videos.get(i).getWidth(),
								videos.get(i).getHeight());
						video.setVideoClickListener(new FootballVideoView.OnVideoClickListener() {

							@Override
							public void onVideoClick() {
								// Here position is the header's own position field, read when the
								// click happens, not the index of the matched video.
								video.setPosition(position);
								EventBus.getDefault().post(new ThreadInfoActivity.VideoRegisterEvent(video));
							}
						});
						break;
					}
				}
			}

			return videoView;
		}
	};

	/**
	 * Toggles the collapsed mention list: imageText holds the full body text and maxLength the cut
	 * index from addTextView.
	 */
	class ContentOpenClickable extends ClickableSpan implements OnClickListener {
		Context context;
		String imageText;
		int maxLength;
		TextView tv;
		String extra;

		public ContentOpenClickable(Context context, String imageText, TextView tv, int maxLength, String total_at) {
			super();
			this.context = context;
			this.imageText = imageText;
			this.tv = tv;
			this.maxLength = maxLength;
			this.extra = total_at;
		}

		@Override
		public void onClick(View v) {
			// Flips between 0 and 1 (any non-zero value becomes 0) and redraws with a fresh span
			// carrying the same text, cut and suffix.
			model.contentOpenStatus =  model.contentOpenStatus == 0 ?1:0;
			TextLinkUtil.setEllipsizedTextWithMentions(getContext(), tv, imageText, maxLength, new ContentOpenClickable(getContext(), imageText, tv, maxLength, extra), model.contentOpenStatus, extra);
		}
	}

	/**
	 * 没有图片的点击处理
	 */
	class OpenClickableNoImage extends ClickableSpan implements OnClickListener {
		Context context;
		String imageText;

		public OpenClickableNoImage(Context context, String imageText) {
			super();
			this.context = context;
			this.imageText = imageText;
		}

		@Override
		public void onClick(View v) {
			// Shares openStatus with OpenClickable; redraws the quote from the entity's current
			// quota with the same 165 limit.
			model.openStatus = model.openStatus == 0 ?1:0;
			TextLinkUtil.setEllipsizedText(getContext(), re_comment_item_content, model.getQuota(), 165, new OpenClickableNoImage(getContext(), ""), model.openStatus);
		}

	}

	/**
	 * 带有图片的点击处理
	 */
	class OpenClickable extends ClickableSpan implements OnClickListener {
		Context context;
		String[] imageText;
		ClickableSpan[] clickableSpan;

		public OpenClickable(Context context, String[] imageText, ClickableSpan[] span) {
			super();
			this.context = context;
			this.imageText = imageText;
			this.clickableSpan = span;
		}

		@Override
		public void onClick(View v) {
			// Flips openStatus and redraws with the same label and span arrays, so the video and
			// photo links survive each toggle.
			model.openStatus = model.openStatus == 0 ?1:0;
			TextLinkUtil.setEllipsizedTextWithSpans(getContext(), re_comment_item_content, model.getQuota(), 165, new OpenClickable(context, imageText, clickableSpan), model.openStatus, imageText, clickableSpan);
		}

	}

	class VideoClickable extends ClickableSpan implements OnClickListener {
		ThreadVideoModel video;

		public VideoClickable(ThreadVideoModel video) {
			super();
			this.video = video;
		}

		@Override
		public void onClick(View v) {
			// A null video makes the click do nothing; otherwise its URL is opened in
			// VideoActivity.
			if (video != null) {
				VideoActivity.newIntance(getContext(), video.getUrl(), null, null, null, true);
			}
		}

	}

	class ImageClickable extends ClickableSpan implements OnClickListener {
		List<AttachmentEntity> receiver_attachments;

		public ImageClickable(List<AttachmentEntity> receiver_attachments) {
			super();
			this.receiver_attachments = receiver_attachments;
		}

		/**
		 * Builds URL and thumbnail arrays from the receiver attachments, using the same
		 * GIF-then-thumb rule as the body images, and always opens the viewer at the first
		 * picture; the list is non-empty wherever initView creates this span.
		 */
		@Override
		public void onClick(View v) {
			// 查看大图
			String url[] = new String[receiver_attachments.size()];
			for (int j = 0; j < url.length; j++) {
				url[j] = receiver_attachments.get(j).getUrl();
			}
			String thumb[] = new String[receiver_attachments.size()];
			for (int j = 0; j < thumb.length; j++) {
				thumb[j] = CommonUtils.isGifUrl(receiver_attachments.get(j).getUrl())?receiver_attachments.get(j).getLarge():
						(TextUtils.isEmpty(receiver_attachments.get(j).getThumb())?receiver_attachments.get(j).getUrl():
								receiver_attachments.get(j).getThumb());
			}
			int width[] = new int[receiver_attachments.size()];
			int height[] = new int[receiver_attachments.size()];
			for (int j = 0; j < receiver_attachments.size(); j++) {
				width[j] = receiver_attachments.get(j).getWidth();
				height[j] = receiver_attachments.get(j).getHeight();
			}
			ShowPicActivity.showPictures(getContext(), url, thumb, 0);
		}
	}
}
