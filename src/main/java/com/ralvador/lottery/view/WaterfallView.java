/*
 * Builds a thread's media preview as inflated image layouts added to this LinearLayout, all in one
 * call to setData. When the thread has a non-null first video, only that video's thumbnail is
 * shown, as a full-width square with a play icon, and attachments are ignored. Otherwise one
 * attachment fills a full-width square. An odd count puts the first attachment in a full-width,
 * half-height banner, and an even count starts with a row of two. Later attachments fill rows of
 * two, but no more than three attachments are ever placed, each with a marker when its URL is a
 * GIF.
 */
package com.ralvador.lottery.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.model.ThreadVideoModel;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class WaterfallView extends LinearLayout {

    /**
     * Gap in pixels between the two images of a row and above the first row the loop creates; it
     * is set from 8 dp on each attachment pass and read only inside setData.
     */
    private int margin;

    public WaterfallView(Context context) {
        super(context);
    }

    public WaterfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public WaterfallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(ThreadEntity thread) {
        // Clearing first lets the same view be bound again, for example in a reused list row,
        // without stacking old rows under new ones.
        removeAllViews();
        // Reported attachment total, which need not match the list size; it only drives the album
        // count label below.
        int total = thread.getAttachments_total();

        List<ThreadVideoModel> videos = thread.getVideos();
        if (videos != null && videos.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Full content width is the screen width minus 12 dp on each side, e.g. 1080 px minus
            // 2 × 36 px gives 1008 px if 12 dp converts to 36 px.
            int size = getResources().getDisplayMetrics().widthPixels - (CommonUtils.dip2px(getContext(), 12.0F) * 2);
            View itemView = inflater.inflate(R.layout.item_waterfall_single_pic, null);
            SimpleDraweeView imageView1 = (SimpleDraweeView) itemView.findViewById(R.id.img);
            itemView.findViewById(R.id.play).setVisibility(View.VISIBLE);
            // A null first video falls through to the attachment layout instead of producing a
            // video tile.
            if (videos.get(0) != null) {
                if (CommonUtils.isGifUrl(videos.get(0).getUrl())) {
                    itemView.findViewById(R.id.mark).setVisibility(VISIBLE);
                } else {
                    itemView.findViewById(R.id.mark).setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(videos.get(0).getThumb())) {
                    imageView1.setImageURI(CommonUtils.toUri(videos.get(0).getThumb()));
                }
                imageView1.setLayoutParams(new FrameLayout.LayoutParams(size, size));
                addView(itemView);
                // Returning here means attachments are never laid out once a video tile was shown.
                return;
            }
        }

        List<AttachmentEntity> attachments = thread.getAttachments();
        if (attachments == null || attachments.isEmpty()) {
            return;
        }

        margin = CommonUtils.dip2px(getContext(), 8.0F);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int size = getResources().getDisplayMetrics().widthPixels - (CommonUtils.dip2px(getContext(), 12.0F) * 2);
        // A single attachment gets the same full-width square as the video case, but with the play
        // icon hidden.
        if (attachments.size() == 1) {
            View itemView = inflater.inflate(R.layout.item_waterfall_single_pic, null);
            SimpleDraweeView imageView1 = (SimpleDraweeView) itemView.findViewById(R.id.img);
            itemView.findViewById(R.id.play).setVisibility(View.GONE);
            if (CommonUtils.isGifUrl(attachments.get(0).getUrl())) {
                itemView.findViewById(R.id.mark).setVisibility(VISIBLE);
            } else {
                itemView.findViewById(R.id.mark).setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(attachments.get(0).getThumb())) {
                imageView1.setImageURI(CommonUtils.toUri(attachments.get(0).getThumb()));
            }
            imageView1.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            addView(itemView);

        } else {
            // 奇数张：首张单独占一行
            int index;
            // Odd counts (3, 5, ...) take the banner path and even counts the two-in-a-row path; a
            // count of 1 was handled above.
            if (attachments.size() % 2 == 1) {
                index = 1;
                AttachmentEntity attachmentEntity = attachments.get(0);
                View itemView = inflater.inflate(R.layout.item_waterfall_single_pic, null);
                SimpleDraweeView imageView1 = (SimpleDraweeView) itemView.findViewById(R.id.img);
                if (CommonUtils.isGifUrl(attachmentEntity.getUrl())) {
                    itemView.findViewById(R.id.mark).setVisibility(VISIBLE);
                } else {
                    itemView.findViewById(R.id.mark).setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(attachmentEntity.getThumb())) {
                    imageView1.setImageURI(CommonUtils.toUri(attachmentEntity.getThumb()));
                }
                // The banner is full width and half as tall, e.g. 1008 × 504 px.
                imageView1.setLayoutParams(new FrameLayout.LayoutParams(size, size / 2));
                addView(itemView);

                // From here size is the side of one square in a row of two: with 1008 px and an 8
                // dp margin of 24 px, (1008 - 24) / 2 = 492 px each.
                size = (size - margin ) / 2;
            }else {
                size = (size - margin ) / 2;

                // 第一行
                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.item_waterfall_double_pic, null);
                AttachmentEntity entity = attachments.get(0);
                SimpleDraweeView imageView1 = (SimpleDraweeView) item.findViewById(R.id.img1);
                if (!TextUtils.isEmpty(entity.getThumb())) {
                    imageView1.setImageURI(CommonUtils.toUri(entity.getThumb()));
                }
                // Reuses the layout params inflated from XML, so the cast requires the image's
                // parent in that layout to be a FrameLayout.
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) imageView1.getLayoutParams();
                p.width = size;
                p.height = size;
                imageView1.setLayoutParams(p);
                if (CommonUtils.isGifUrl(entity.getUrl())) {
                    item.findViewById(R.id.mark1).setVisibility(VISIBLE);
                } else {
                    item.findViewById(R.id.mark1).setVisibility(GONE);
                }

                entity = attachments.get(1);
                SimpleDraweeView imageView2 = (SimpleDraweeView) item.findViewById(R.id.img2);
                if (!TextUtils.isEmpty(entity.getThumb())) {
                    imageView2.setImageURI(CommonUtils.toUri(entity.getThumb()));
                }
                p = (FrameLayout.LayoutParams) imageView2.getLayoutParams();
                p.width = size;
                p.height = size;
                imageView2.setLayoutParams(p);
                if (CommonUtils.isGifUrl(entity.getUrl())) {
                    item.findViewById(R.id.mark2).setVisibility(VISIBLE);
                } else {
                    item.findViewById(R.id.mark2).setVisibility(GONE);
                }

                addView(item);
                // Attachments 0 and 1 are now placed, so the loop below starts at the third.
                index = 2;
            }

            // 后续图片，最多显示到第三张
            LinearLayout item = null;
            // Caps placement at index 2. With 5 attachments on the odd path only indexes 1 and 2
            // are placed, in one row. With 4 on the even path only index 2 is placed, alone in a
            // new row.
            int count = attachments.size() > 3 ? 3 : attachments.size();
            for (; index < count; index++) {
                AttachmentEntity entity = attachments.get(index);
                // A null row means this attachment opens a new row in its left slot; the next
                // attachment fills the right slot.
                if (item == null) {
                    item = (LinearLayout) inflater.inflate(R.layout.item_waterfall_double_pic, null);
                    SimpleDraweeView imageView1 = (SimpleDraweeView) item.findViewById(R.id.img1);
                    imageView1.setLayoutParams(new FrameLayout.LayoutParams(size, size));
                    if (!TextUtils.isEmpty(entity.getThumb())) {
                        imageView1.setImageURI(CommonUtils.toUri(entity.getThumb()));
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The top margin separates this loop-created row from the banner or first row
                    // above it.
                    lp.topMargin = margin;
                    if (CommonUtils.isGifUrl(entity.getUrl())) {
                        item.findViewById(R.id.mark1).setVisibility(VISIBLE);
                    } else {
                        item.findViewById(R.id.mark1).setVisibility(GONE);
                    }

                    TextView tv = ((TextView) item.findViewById(R.id.album_count));
                    tv.setText(getContext().getString(R.string.album_count, total));
                    // The count label carries the reported total and is visible only when that
                    // total exceeds three.
                    tv.setVisibility(total > 3 ? VISIBLE : GONE);

                    addView(item, lp);
                } else {
                    SimpleDraweeView imageView2 = (SimpleDraweeView) item.findViewById(R.id.img2);
                    imageView2.setLayoutParams(new FrameLayout.LayoutParams(size, size));
                    if (!TextUtils.isEmpty(entity.getThumb())) {
                        imageView2.setImageURI(CommonUtils.toUri(entity.getThumb()));
                    }
                    if (CommonUtils.isGifUrl(entity.getUrl())) {
                        item.findViewById(R.id.mark2).setVisibility(VISIBLE);
                    } else {
                        item.findViewById(R.id.mark2).setVisibility(GONE);
                    }
                    // Resetting the row makes the following attachment, if any, start another row.
                    item = null;
                }
            }
        }
    }

}
