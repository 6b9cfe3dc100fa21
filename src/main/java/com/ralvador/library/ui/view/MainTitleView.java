/*
 * Home-screen title bar built on the three-part title, switching which parts are shown for each
 * section. ComplexTitleView's constructor first inflates the left, center and right layouts. This
 * class then finds the title text, logo, head image, mark and right icon by id inside them, so
 * those layouts must contain these ids. Head and right-icon clicks go to a MainTitleListener, and
 * the show methods change only visibility and text.
 */
package com.ralvador.library.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.library.R;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 首页的标题（带有左中右）
 * 各自会切换显示
 */
public class MainTitleView extends ComplexTitleView {

    private TextView mTitleTextView;
    private ImageView mLogoView;
    private SimpleDraweeView mHeadView;
    private ImageView mMarkView;
    private ImageView mRightIcon;

    public MainTitleView(Context context) {
        super(context);
        init();
    }

    public MainTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MainTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * findViewById searches the children that ComplexTitleView just added. A layout missing one of
     * the ids leaves that field null, and the setOnClickListener calls below need the head view
     * and the right icon to be present.
     */
    private void init() {
        mTitleTextView = (TextView) findViewById(R.id.lib_title_text);
        mLogoView = (ImageView) findViewById(R.id.lib_title_logo);
        mRightIcon = (ImageView) findViewById(R.id.lib_title_right_icon);
        mHeadView = (SimpleDraweeView) findViewById(R.id.lib_main_title_head);
        OnClickListener headListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onHeadClick();
                }
            }
        };
        mHeadView.setOnClickListener(headListener);
        mMarkView = (ImageView) findViewById(R.id.lib_main_title_head_mark);
        // Right clicks come from the icon inside the right layout, not from mRightView itself.
        mRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRightClick();
                }
            }
        });
    }

    /**
     * 设置头像切入点
     *
     * @param path 地址
     */
    public void setHeadView(String path) {
        // TextUtils.isEmpty is also true for null, so a null path becomes an empty string before
        // it reaches Uri.parse.
        mHeadView.setImageURI(Uri.parse(TextUtils.isEmpty(path) ? "" : path));
    }

    public void setHeadView(DraweeController controller) {
        mHeadView.setController(controller);
    }

    public void showMark(boolean isShow) {
        mMarkView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showLogo(boolean isShow) {
        // The text and the logo swap: showing the logo hides the text with GONE, and hiding the
        // logo shows the text.
        mTitleTextView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mLogoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showNews() {
        mCenterView.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.VISIBLE);
        mLogoView.setVisibility(View.VISIBLE);
    }

    public void showMatch(String text) {
        mCenterView.setVisibility(View.VISIBLE);
        mLogoView.setVisibility(View.GONE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(text);
    }

    public void showFeed(boolean isShowSearch) {
        mCenterView.setVisibility(View.VISIBLE);
        mLogoView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the text's space while only the logo shows; showNews, by contrast,
        // leaves the text's visibility as it was.
        mTitleTextView.setVisibility(View.INVISIBLE);
        mRightView.setVisibility(View.VISIBLE);
    }

    public void showGroup(String text) {
        showMatch(text);
    }

    public void showData(String text) {
        showMatch(text);
    }

    public void showMall() {
        // INVISIBLE keeps the center's space, so the right part stays where it was.
        mCenterView.setVisibility(View.INVISIBLE);
        mRightView.setVisibility(View.VISIBLE);
    }

    public void setListener(MainTitleListener listener) {
        super.setListener(listener);
        this.mListener = listener;
    }

    public void setRightIsShow(boolean isShow) {
        if (isShow) {
            mRightView.setVisibility(View.VISIBLE);
        } else {
            mRightView.setVisibility(View.GONE);
        }
    }

    public void setRightImgSelected(boolean isShow) {
        if (isShow) {
            // setSelected on the right view group also passes the selected state to its children,
            // so selector drawables inside it switch too.
            mRightView.setSelected(true);
        } else {
            mRightView.setSelected(false);
        }
    }

    public interface MainTitleListener extends TitleListener {

        void onHeadClick();

        void onRightClick();
    }

    private MainTitleListener mListener;
}
