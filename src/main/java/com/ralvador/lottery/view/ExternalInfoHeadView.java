/*
 * Shows the header of an external post by binding an ExternalInfoModel's author name, source,
 * avatar, relative time, linked text, attachment pictures and platform icon into child views.
 * setData stores the model and platform type, creates the image loader and avatar options, then
 * calls initView. It must therefore run after onFinishInflate has looked up the child views. Each
 * attachment becomes a ThreadHeadImageView sharing one listener, which opens the picture viewer on
 * tap and stops the other GIFs when one starts playing. recycle clears the backgrounds of image
 * children in the picture list.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ShowPicActivity;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.model.ExternalInfoModel;
import com.ralvador.lottery.model.ExtrenalAttachmentModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.TextLinkUtil;

public class ExternalInfoHeadView extends UnfocuseView{
	private static final String tag = "ThreadInfoHeadView";

	ImageView mHead,mIcon;
	TextView mNameTx,mSource,mTimeTx,mContentTx;
	/**
	 * Holds one inflated picture view per shown attachment; its child count is compared with the
	 * attachment count to decide whether to rebuild.
	 */
	LinearLayout mPicList;//gif 赋值
	private DisplayImageOptions headOptions;
	private ImageLoader mImageLoader;
	private ExternalInfoModel model;
	private String type;

	public ExternalInfoHeadView(Context context) {
		super(context);
	}

	public ExternalInfoHeadView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExternalInfoHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Looks up child views by id once the layout is inflated; initView relies on all of these
	 * being found before setData is called.
	 */
	protected void onFinishInflate() {
		mHead = (ImageView) findViewById(R.id.head);
		mIcon = (ImageView) findViewById(R.id.external_icon);
		mNameTx = (TextView) findViewById(R.id.title);
		mSource = (TextView) findViewById(R.id.type);
		mTimeTx = (TextView) findViewById(R.id.time);
		mContentTx = (TextView) findViewById(R.id.contentTx);
		mPicList = (LinearLayout) findViewById(R.id.picList);
		super.onFinishInflate();
	};
	/**
	 * Reads the stored model, so it runs only through setData. A missing author, name or source
	 * blanks that text and calls setMedalIcon with zeros on it. A missing avatar leaves mHead as
	 * it was rather than clearing it.
	 */
	private void initView() {
		if (model.getAuthor() != null) {
			if (!TextUtils.isEmpty(model.getAuthor().getUsername()))
				mNameTx.setText(model.getAuthor().getUsername());
			else {
				CommonUtils.setMedalIcon(getContext(), mNameTx, 0, 0);
				mNameTx.setText("");
			}

			if (!TextUtils.isEmpty(model.getAuthor().getSource()))
				mSource.setText(model.getAuthor().getSource());
			else {
				CommonUtils.setMedalIcon(getContext(), mSource, 0, 0);
				mSource.setText("");
			}

			if (model.getAuthor().getAvatar()!= null && model.getAuthor().getAvatar().length() != 0) {
				mImageLoader.displayImage(model.getAuthor().getAvatar(),
						mHead,headOptions,null);
			}
		} else {
			CommonUtils.setMedalIcon(getContext(), mNameTx, 0, 0);
			CommonUtils.setMedalIcon(getContext(), mSource, 0, 0);
			mNameTx.setText("");
			mSource.setText("");
		}
		
		// created_at is read as a field; null gives an empty time label.
		if (model.created_at != null) {
			mTimeTx.setText(DateUtil.formatRelativeTime(model.created_at));
		} else {
			mTimeTx.setText("");
		}

		// Empty or null content hides the text view entirely so it takes no space.
		if (!TextUtils.isEmpty(model.getContent())) {
			TextLinkUtil.setWebLinkedText(getContext(), mContentTx, model.content);
			mContentTx.setVisibility(View.VISIBLE);
		} else {
			mContentTx.setText("");
			mContentTx.setVisibility(View.GONE);
		}
		// Set whether or not content is shown, so links in the text respond to taps through the
		// local movement method.
		mContentTx.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

        if (model.getAttachments() != null
                && model.getAttachments().size() > 0) {
            if (mPicList.getVisibility() == View.GONE)
            	mPicList.setVisibility(View.VISIBLE);
            // Example: three attachments with three existing children returns here without
            // rebuilding; three attachments with two children clears the list and rebuilds it.
            if (mPicList.getChildCount() == model.getAttachments().size()) {
                // pictures already built for this data; nothing more to update
                return;
            } else {
            	mPicList.removeAllViews();
            	for (int i = 0; i < model.getAttachments().size(); i++) {
            		// Attachments with zero width are not added, but the loop index i is still
            		// passed, so each view carries its position in the full attachment list.
            		if(model.getAttachments().get(i).getWidth() != 0 ){
            			mPicList.addView(setAtta(model.getAttachments().get(i),i));
            			
            		}
				}
            }

        } else {
        	mPicList.removeAllViews();
        	mPicList.setVisibility(View.GONE);
        }
		// Weibo is the default icon; "twitter" and "instagram" select their own, and a null type
		// compares false against the literal without throwing.
		int type_id  = R.drawable.feed_external_weibo;
		if("twitter".equals(type)){
			type_id  = R.drawable.feed_external_twitter;
		}else if("instagram".equals(type)){
			type_id  = R.drawable.feed_external_ins;
		}
		mIcon.setBackgroundResource(type_id);
	
	
	}

	public void setData(ExternalInfoModel model, String type) {
		this.model = model;
		this.type = type;
		mImageLoader = BaseApplication.getImageLoader(getContext());
		// Avatar options show the default user head while loading, for an empty URI and on
		// failure, cache in memory and on disk, and downsample by a power of two.
		headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.lib_icon_default_user_head).showImageForEmptyUri(R.drawable.lib_icon_default_user_head).showImageOnFail(R.drawable.lib_icon_default_user_head).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		initView();
	}
	/**
	 * Copies one attachment into an AttachmentEntity, taking the large image from getThumb and the
	 * static URL from the thumb field, then inflates a ThreadHeadImageView for it. Inflating with
	 * a null root drops the layout's own root layout params, so addView applies the container's
	 * defaults.
	 */
	private View setAtta(ExtrenalAttachmentModel gifModel,final int index){
		AttachmentEntity entity = new AttachmentEntity();
		entity.setUrl(gifModel.url);
		entity.setWidth(gifModel.width);
		entity.setHeight(gifModel.height);
		entity.setLarge(gifModel.getThumb());
		entity.setStatic_url(gifModel.thumb);
		ThreadHeadImageView view = (ThreadHeadImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_thread_info_gif, null);
		view.setupView(entity,index);
		view.setListener(threadHeadImageViewListener);
	    return view;
	} 
	/**
	 * One listener is shared by every picture view; it reads the model at event time, so it
	 * reflects whatever setData last stored.
	 */
	private ThreadHeadImageView.ThreadHeadImageViewListener threadHeadImageViewListener = new ThreadHeadImageView.ThreadHeadImageViewListener() {
        @Override
        public void onViewClicked(AttachmentEntity entity, int index) {
            // Builds parallel full-size and thumbnail URL arrays over all attachments, so the
            // viewer can page through them starting at the tapped index.
            String[] urls = new String[model.getAttachments().size()];
            for(int i =0; i < urls.length; i++){
            	urls[i] =model.getAttachments().get(i).getUrl();
            }
            String[] thumb = new String[model.getAttachments().size()];
            for(int i =0; i < thumb.length; i++){
            	thumb[i] =model.getAttachments().get(i).getThumb();
            }
            ShowPicActivity.showPictures(getContext(), urls, thumb,index);
        }

        @Override
        public void onGifPlaying(AttachmentEntity entity, int index) {
            // With a single child there is nothing to stop. Example: with three children and index
            // 1 playing, children 0 and 2 are stopped.
            if (mPicList.getChildCount() >= 2) {
                int size = mPicList.getChildCount();
                for (int i = 0; i < size; i++) {
                    if (index != i) {
                        ThreadHeadImageView view = (ThreadHeadImageView) mPicList.getChildAt(i);
                        view.stopGifPlay();
                    }
                }
            }
        }
    };
    
    /**
     * Returns early when the list was never found, is hidden or has no children; otherwise it
     * clears the background of each child that is an ImageView.
     */
    public void recycle() {
        if (mPicList == null || mPicList.getVisibility() == View.GONE)
            return;
        if (mPicList.getChildCount() == 0)
            return;
        int childCount = mPicList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mPicList.getChildAt(i);
            if (childView instanceof ImageView) {
                childView.setBackgroundResource(0);
            }
        }
    }

}
