/*
 * Shows one goods comment row: avatar, name, time, an optional quoted reply, emoji-rendered
 * content, a picture grid and the first two item properties. The constructors inflate the row
 * layout and bind the child views, and setData fills them from a CommentEntity. The quoted reply
 * is cut to 165 characters by TextLinkUtil with a toggle span. Each tap flips the entity's
 * openStatus and redraws the text, so the expanded state lives on the entity and survives a
 * rebind. When the quote has pictures, a suffix span opens them in ShowPicActivity, and grid items
 * and avatar or name taps open the pictures or the user page.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ShowPicActivity;
import com.ralvador.lottery.adapter.MyGridAdapter;
import com.ralvador.lottery.model.GoodsCommentListModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.TextLinkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GoodsCommentItemView extends LinearLayout implements View.OnClickListener {

    private GoodsCommentListModel.CommentEntity mCommentEntity;
    SimpleDraweeView mViewHead;
    TextView mTvUsername;
    TextView mTvTime;
    TextViewFixTouchConsume mTvReContent;
    LinearLayout mLlQuote;
    TextView mTvContent;
    TextView mTvColor;
    TextView mTvSize;
    GridView mGridView;
    TextView mTvReName;

    public GoodsCommentItemView(Context context) {
        // Delegating to the two-argument constructor means init runs exactly once.
        this(context, null);
    }

    public GoodsCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        inflate(getContext(), R.layout.item_order_goods_return_commentlist, this);
        mViewHead = (SimpleDraweeView) findViewById(R.id.view_head);
        mTvUsername = (TextView) findViewById(R.id.tv_username);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvReContent = (TextViewFixTouchConsume) findViewById(R.id.tv_re_content);
        mLlQuote = (LinearLayout) findViewById(R.id.ll_quote);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mGridView = (GridView) findViewById(R.id.gridView);
        mTvColor = (TextView) findViewById(R.id.tv_color);
        mTvSize = (TextView) findViewById(R.id.tv_size);
        mTvReName = (TextView) findViewById(R.id.tv_re_name);
        mViewHead.setOnClickListener(this);
        mTvUsername.setOnClickListener(this);
    }

    public GoodsCommentListModel.CommentEntity getData(){
        return mCommentEntity;
    }

    /**
     * The entity and its getItem_info().getProperty() list are dereferenced without checks, and
     * when a quote exists, its user is dereferenced as well.
     */
    public void setData(GoodsCommentListModel.CommentEntity entity){

        mCommentEntity = entity;

        if(mCommentEntity.getUser() != null){
            // The avatar is loaded only for a non-empty URL; otherwise the view keeps whatever
            // image it already shows.
            if (mCommentEntity.getUser() != null && mCommentEntity.getUser().getAvatar() != null && !mCommentEntity.getUser().getAvatar().isEmpty()){
                mViewHead.setImageURI(CommonUtils.toUri(entity.getUser().getAvatar()));
            }
            mTvUsername.setText(mCommentEntity.getUser().getUser_name());
            mTvTime.setText(mCommentEntity.getCreated_at());
        }else{
            // With no user, the avatar, name and time are all cleared.
            mViewHead.setImageURI(Uri.parse(""));
            mTvUsername.setText("");
            mTvTime.setText("");
        }

        if(mCommentEntity.getQuote() == null){
            mLlQuote.setVisibility(GONE);
        }else{
            mLlQuote.setVisibility(VISIBLE);

            mTvReName.setText(mCommentEntity.getQuote().getUser().getUser_name());

            if(mCommentEntity.getQuote().getPictures() == null || mCommentEntity.getQuote().getPictures().size() <= 0){
                // Without quoted pictures, the plain ellipsized form is used; the current
                // openStatus picks the collapsed or expanded form.
                TextLinkUtil.setEllipsizedText(getContext(), mTvReContent, mCommentEntity.getQuote().getContent(), 165, new OpenClickableNoImage(getContext(), ""), mCommentEntity.openStatus);
            }else{
                // The reply_photo string is formatted with the picture count, for example 3 for a
                // quote with three pictures, and becomes the clickable suffix.
                String imageText = String.format(getContext().getResources().getString(R.string.reply_photo), mCommentEntity.getQuote().getPictures().size());
                TextLinkUtil.setEllipsizedTextWithSuffix(getContext(), mTvReContent, mCommentEntity.getQuote().getContent(), 165, new OpenClickable(getContext(), imageText), mCommentEntity.openStatus, imageText, new ImageClickable(mCommentEntity.getQuote().getPictures()));
            }
        }
        BaseApplication.setEmojiText(mTvContent, mCommentEntity.getContent());

        // The grid is hidden for a null or empty picture list; otherwise a new adapter is set on
        // every bind, and a tap passes its position to showPic.
        if(mCommentEntity.getPictures() == null || mCommentEntity.getPictures().size() <= 0){
            mGridView.setVisibility(View.GONE);
        }else{
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setAdapter(new MyGridAdapter(mCommentEntity.getPictures(), getContext()));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showPic(position);
                }
            });
        }

        // The first property goes to the color view and the second to the size view. Example:
        // [Color=Red, Size=L] gives "Color: Red" and "Size: L". With fewer entries, those views
        // keep their previous text.
        if(mCommentEntity.getItem_info().getProperty().size() > 0){
            mTvColor.setText(mCommentEntity.getItem_info().getProperty().get(0).getKey() + ": " + mCommentEntity.getItem_info().getProperty().get(0).getValue());
        }
        if(mCommentEntity.getItem_info().getProperty().size() > 1){
            mTvSize.setText(mCommentEntity.getItem_info().getProperty().get(1).getKey() + ": " + mCommentEntity.getItem_info().getProperty().get(1).getValue());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_head:
            case R.id.tv_username:
                if(mCommentEntity.getUser() != null){
                    CommonUtils.openUserPage(getContext(), mCommentEntity.getUser().getUser_name(), "" + mCommentEntity.getUser().getUser_id(), mCommentEntity.getUser().getAvatar());
                }
                break;
        }
    }

    /**
     * Opens this comment's own pictures at the tapped position; the originals double as thumbnails
     * because each thumbnail entry is copied from originImageUrls.
     */
    private void showPic(int position){
        String[] originImageUrls = new String[mCommentEntity.getPictures().size()];
        for(int i = 0; i < originImageUrls.length; i++){
            originImageUrls[i] = mCommentEntity.getPictures().get(i).getUrl();
        }
        String[] thumbImageUrls = new String[mCommentEntity.getPictures().size()];
        for(int i = 0; i < thumbImageUrls.length; i++){
            thumbImageUrls[i] = originImageUrls[i];
        }
        int[] imageWidth = new int[mCommentEntity.getPictures().size()];
        int[] imageHeight = new int[mCommentEntity.getPictures().size()];
        for(int i = 0; i < mCommentEntity.getPictures().size(); i++){
            imageWidth[i] = 200;
            imageHeight[i] = 100;
        }
        ShowPicActivity.showPictures(getContext(), originImageUrls, thumbImageUrls, position);
    }

    /**
     * Click span for the quote's picture suffix; it always opens the quoted pictures starting at
     * the first one.
     */
    class ImageClickable extends ClickableSpan implements View.OnClickListener {
        List<GoodsCommentListModel.PicturesEntity> mPicturesEntityList;

        public ImageClickable(List<GoodsCommentListModel.PicturesEntity> list) {
            mPicturesEntityList = list;
        }

        @Override
        public void onClick(View widget) {

            String[] originImageUrls = new String[mPicturesEntityList.size()];
            for(int i = 0; i < originImageUrls.length; i++){
                originImageUrls[i] = mPicturesEntityList.get(i).getUrl();
            }
            String[] thumbImageUrls = new String[mPicturesEntityList.size()];
            for(int i = 0; i < thumbImageUrls.length; i++){
                // Thumbnail choice: GIF URLs use the full URL, otherwise thumb_url is used when
                // non-empty, else the full URL. Example: a.jpg with thumb a_s.jpg gives a_s.jpg,
                // and b.gif gives b.gif.
                thumbImageUrls[i] = CommonUtils.isGifUrl(mPicturesEntityList.get(i).getUrl())?mPicturesEntityList.get(i).getUrl() :
                        TextUtils.isEmpty(mPicturesEntityList.get(i).getThumb_url()) ? mPicturesEntityList.get(i).getUrl() : mPicturesEntityList.get(i).getThumb_url();
            }
            ShowPicActivity.showPictures(getContext(), originImageUrls, thumbImageUrls, 0);
        }
    }


    /**
     * Toggle span for quoted text that has a picture suffix; it redraws with a fresh toggle and a
     * fresh ImageClickable so that the next tap works the same way.
     */
    class OpenClickable extends ClickableSpan implements View.OnClickListener {

        Context context;
        String imageText;

        public OpenClickable(Context context, String imageText){
            this.context=context;
            this.imageText = imageText;
        }

        @Override
        public void onClick(View widget) {

            // 0 becomes 1 and any other value becomes 0, and the result is written back to the
            // entity.
            mCommentEntity.openStatus = mCommentEntity.openStatus == 0?1:0;
            TextLinkUtil.setEllipsizedTextWithSuffix(getContext(), mTvReContent, mCommentEntity.getQuote().getContent(), 165, new OpenClickable(context, imageText), mCommentEntity.openStatus, imageText, new ImageClickable(mCommentEntity.getQuote().getPictures()));
        }

    }

    /**
     * Same toggle for quoted text without pictures; it redraws through the plain ellipsized form.
     */
    class OpenClickableNoImage extends ClickableSpan implements View.OnClickListener {

        Context context;
        String imageText;

        public OpenClickableNoImage(Context context, String imageText){
            this.context=context;
            this.imageText = imageText;
        }

        @Override
        public void onClick(View widget) {

            mCommentEntity.openStatus = mCommentEntity.openStatus == 0?1:0;
            TextLinkUtil.setEllipsizedText(getContext(), mTvReContent, mCommentEntity.getQuote().getContent(), 165, new OpenClickableNoImage(getContext(), ""), mCommentEntity.openStatus);
        }

    }
}
