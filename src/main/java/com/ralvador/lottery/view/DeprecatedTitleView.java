/*
 * A title bar that looks up its own child views once XML inflation finishes, then fills its left
 * and right LinearLayout slots with inflated image buttons, text buttons, a follow button or a
 * main-page tab strip. Some setters clear a slot before adding one view, while others append or
 * insert next to what is already there, so the order of calls decides what ends up on screen.
 * Clicks wired by these methods go through five shared listener objects to a single
 * TitleViewListener, and the main-page avatar and tabs report to a MainTitleListener. The selected
 * tab index is kept in mPosition and reapplied by updateTabUI each time the tab strip is rebuilt.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class DeprecatedTitleView extends FrameLayout {
	/**
	 * The view fields here are filled only in onFinishInflate, so the title bar must come from an
	 * XML layout that holds these ids before any setter is called.
	 */
	TextView mTitle;
	TextView mSubTitle;
	ImageView mTitleImage;
	LinearLayout mLeftLayout;
	LinearLayout mRightLayout;
	View mBottomLine;
	/**
	 * Selected tab index shared by both tab-strip builders, their click handlers, updateTabUI and
	 * setMainRightTabSelected; it outlives rebuilds of the strip, so a rebuilt strip shows the
	 * last selection.
	 */
	private int mPosition = 0;//0:头条，1：彩票商城

	/**
	 * Created in onFinishInflate; every setter that inflates a button depends on it, so none of
	 * them work on an instance that was never inflated from XML.
	 */
	private LayoutInflater layoutInflater;
	private TitleViewListener mTitleViewListener;
	private MainTitleListener mMainTitleListener;
	/**
	 * These tab views stay null until setMainTitleView or initMainTitleView inflates the
	 * right-hand tab strip, which is why updateTabUI null-checks each one.
	 */
	private Button btnNews, btnMall, btnGame;
	private ImageView ivMall, ivNews, ivGame, ivSearch;

	public DeprecatedTitleView(Context context) {
		super(context);
	}

	public DeprecatedTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public DeprecatedTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Runs after the XML children exist, which is the earliest point at which findViewById can
		// locate them.
		mTitle = (TextView) findViewById(R.id.view_titlebar_title);
		mSubTitle = (TextView) findViewById(R.id.view_titlebar_sub_title);
		mTitleImage = (ImageView) findViewById(R.id.view_titlebar_title_img);
		mLeftLayout = (LinearLayout) findViewById(R.id.view_titlebar_left_layout);
		mRightLayout = (LinearLayout) findViewById(R.id.view_titlebar_right_layout);
		mBottomLine = findViewById(R.id.bottom_line);

		layoutInflater = LayoutInflater.from(getContext());
		super.onFinishInflate();
	}

	/**
	 * 初始化，设置左右图标
	 * 
	 * @param title
	 * @param leftDrawable
	 * @param rightDrawable
	 */
	public void initTitleBar(String title, int leftDrawable, int rightDrawable) {
		// Delegates with hasRightMenu false, so only the icon slots are considered.
		initTitleBar(title, leftDrawable, rightDrawable, false);
	}

	/**
	 * 初始化，设置左右图标
	 * 
	 * @param title
	 * @param leftDrawable
	 * @param rightDrawable
	 * @param hasRightMenu
	 */
	public void initTitleBar(String title, int leftDrawable, int rightDrawable, boolean hasRightMenu) {
		setTitle(title);
		ImageView imageView;
		LinearLayout.LayoutParams params;
		// The drawable arguments only decide whether a button is added; the images used are always
		// return_btn_style on the left and btn_menu_normal on the right, whatever non-zero id is
		// passed.
		if (leftDrawable != 0) {
			mLeftLayout.removeAllViews();
			// Inflating with a null parent drops the root layout params from the XML, so explicit
			// WRAP_CONTENT by MATCH_PARENT params are passed to addView, making the button as tall
			// as the bar.
			imageView = (ImageView) layoutInflater.inflate(R.layout.view_titlebar_right_img_btn, null);
			imageView.setImageResource(R.drawable.return_btn_style);
			imageView.setOnClickListener(leftOnClickListener);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLeftLayout.addView(imageView, params);
		}

		if (rightDrawable != 0) {
			mRightLayout.removeAllViews();
			imageView = (ImageView) layoutInflater.inflate(R.layout.view_titlebar_right_img_btn, null);
			imageView.setImageResource(R.drawable.btn_menu_normal);
			imageView.setOnClickListener(rightOnClickListener);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mRightLayout.addView(imageView, params);
		}

		// The right slot is not cleared here, so with a non-zero rightDrawable the menu view is
		// added after the menu icon and both show.
		if (hasRightMenu) {
			View menuImageView = layoutInflater.inflate(R.layout.view_titlebar_right_menu, null);
			menuImageView.setOnClickListener(rightOnClickListener);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mRightLayout.addView(menuImageView, params);
		}
	}

	/**
	 * 初始化，设置左右文字
	 * 
	 * @param title
	 * @param leftText
	 * @param rightText
	 */
	public void initTitleBar(String title, String leftText, String rightText) {
		setTitle(title);
		TextView textView;
		LinearLayout.LayoutParams params;
		// Neither slot is cleared in this overload, so calling it twice leaves two text buttons on
		// each side.
		if (!TextUtils.isEmpty(leftText)) {
			textView = (TextView) layoutInflater.inflate(R.layout.view_titlebar_right_text_btn, null);
			textView.setText(leftText);
			textView.setOnClickListener(leftOnClickListener);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLeftLayout.addView(textView, params);
		}

		if (!TextUtils.isEmpty(rightText)) {
			textView = (TextView) layoutInflater.inflate(R.layout.view_titlebar_right_text_btn, null);
			textView.setText(rightText);
			textView.setOnClickListener(rightOnClickListener);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mRightLayout.addView(textView, params);
		}
	}

	/**
	 * Sets only the text and leaves visibility, the title image and the click listener as they
	 * were.
	 */
	public void initTitleBar(String title) {
		mTitle.setText(title);
	}

	/**
	 * A non-empty title shows the text and makes it clickable; null or empty hides the text and
	 * shows the title image instead. The subtitle is hidden in both cases.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setOnClickListener(titleOnClickListener);
			mTitleImage.setVisibility(View.INVISIBLE);

		} else {
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);
		}
		mSubTitle.setVisibility(View.GONE);
	}

	public void setTitle(String title, int size) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setOnClickListener(titleOnClickListener);
			mTitleImage.setVisibility(View.INVISIBLE);
			// size is read as scaled pixels, so 18 gives 18sp, which follows the user's font
			// scale.
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		} else {
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);
		}
		mSubTitle.setVisibility(View.GONE);
	}

	/**
	 * 设置标题文字并设制颜色和大小
	 * 
	 * @param title
	 * @param size
	 * @param color
	 */
	public void setTitle(String title, int size, int color) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setOnClickListener(titleOnClickListener);
			mTitleImage.setVisibility(View.INVISIBLE);
			// size and color are resource ids here, not values; getDimension already returns
			// pixels, which is why the unit is COMPLEX_UNIT_PX rather than SP.
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
			mTitle.setTextColor(getResources().getColor(color));
		} else {
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);
		}
		mSubTitle.setVisibility(View.GONE);
	}

	/**
	 * 设置主副标题
	 */
	public void setTitle(String title, String subTitle) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
			if (!TextUtils.isEmpty(subTitle)) {
				mSubTitle.setText(subTitle);
				mSubTitle.setVisibility(View.VISIBLE);
			}else{
				mSubTitle.setVisibility(View.GONE);
			}
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setOnClickListener(titleOnClickListener);
			mTitleImage.setVisibility(View.INVISIBLE);
		} else {
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置Html
	 */
	public void setHtmlTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			// The title goes through Html.fromHtml so markup in the string is shown as styled
			// text, and the subtitle is left as it was.
			mTitle.setText(Html.fromHtml(title));
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setOnClickListener(titleOnClickListener);
			mTitleImage.setVisibility(View.INVISIBLE);
		} else {
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 标题的默认图片
	 * 
	 * @param show
	 */
	public void showTitleImage(boolean show) {
		mTitleImage.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 左边设置图片
	 * 
	 * @param resId
	 */
	public void setLeftButton(int resId) {
		// The slot is cleared even when resId is 0, so setLeftButton(0) is how a caller removes
		// the left button.
		mLeftLayout.removeAllViews();
		if (resId != 0) {
			ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.view_titlebar_right_img_btn, null);
			imageView.setImageResource(resId);
			imageView.setOnClickListener(leftOnClickListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLeftLayout.addView(imageView, params);
		}
	}

	/**
	 * 左边设置文字
	 * @param text
	 */
	public void setLeftButton(String text) {
		mLeftLayout.removeAllViews();
		if (!TextUtils.isEmpty(text)) {
			TextView textView = (TextView) layoutInflater.inflate(R.layout.view_titlebar_right_text_btn, null);
			textView.setText(text);
			textView.setOnClickListener(leftOnClickListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLeftLayout.addView(textView, params);
		}
	}

	/**
	 * 左边紧邻旁边再设置图片
	 * 
	 * @param resId
	 */
	public void setLeft1Button(int resId) {
		// Keeps at most one extra view after the first: with [back] a call gives [back, icon], and
		// a second call sees two children, removes index 1 and gives [back, newIcon]. If the slot
		// is empty the icon lands at index 0, and with resId 0 the call only removes.
		if (mLeftLayout.getChildCount() == 2)
			mLeftLayout.removeViewAt(1);

		if (resId != 0) {
			ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.view_titlebar_left1_text_btn, null);
			imageView.setImageResource(resId);
			imageView.setOnClickListener(left1OnClickListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLeftLayout.addView(imageView, params);
		}
	}

	/**
	 * 左边设置带文字的按钮
	 * 
	 * @param text
	 */
	public void setLeftButtonForThreadInfo(String text) {
		// The wrapper layout is added even when text is empty; the inner button then keeps its XML
		// text and has no click listener.
		mLeftLayout.removeAllViews();

		// 加载父容器布局
		LinearLayout parentLayout = (LinearLayout) layoutInflater.inflate(R.layout.thread_info_left_button, null);

		if (!TextUtils.isEmpty(text)) {
			Button left_button = (Button) parentLayout.findViewById(R.id.button);
			left_button.setText(text);
			left_button.setOnClickListener(leftOnClickListener);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mLeftLayout.addView(parentLayout, params);
	}

	/**
	 * 设置右边菜单按钮
	 */
	public void setRightMenuButton() {
		// Appends without clearing, so repeated calls stack more menu buttons.
		View imageView = layoutInflater.inflate(R.layout.view_titlebar_right_menu, null);
		imageView.setOnClickListener(rightOnClickListener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRightLayout.addView(imageView, params);
	}

	/**
	 * 右边设置图片
	 * 
	 * @param resId
	 */
	public void setRightButton(int resId) {
		mRightLayout.removeAllViews();
		if (resId != 0) {
			ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.view_titlebar_right_img_btn, null);
			imageView.setImageResource(resId);
			imageView.setOnClickListener(rightOnClickListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mRightLayout.addView(imageView, params);
		}
	}

	/**
	 * 右边最前面再设置图片
	 * 
	 * @param resId
	 */
	public void setRight1Button(int resId) {
		// Mirror of setLeft1Button on the leading end: with [menu] a call gives [icon, menu], and
		// once there are two children the old index-0 view is replaced.
		if (mRightLayout.getChildCount() == 2)
			mRightLayout.removeViewAt(0);

		if (resId != 0) {
			ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.view_titlebar_right_img_btn, null);
			imageView.setImageResource(resId);
			imageView.setOnClickListener(right1OnClickListener);
			// addView(view, index) takes its params from the view itself, so they are set on the
			// view here rather than passed to addView.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			mRightLayout.addView(imageView, 0);
		}
	}

	/**
	 * 获取title
	 * 
	 * @return
	 */
	public TextView getTitle() {
		return mTitle;
	}

	/**
	 * 忽略 stringId，只显示标题图片
	 */
	public void setTitle(int stringId) {
		// stringId is not read; the text is hidden and the title image is shown.
		mTitle.setVisibility(View.GONE);
		mTitleImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the String overloads, this one neither sets the title click listener nor touches the
	 * subtitle.
	 */
	public void setTitle(CharSequence str) {
		if (!TextUtils.isEmpty(str)) {
			mTitle.setText(str);
			mTitle.setVisibility(View.VISIBLE);
			mTitleImage.setVisibility(View.INVISIBLE);
		} else {
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);
		}
	}

	public void setRightButton(String text, int drawableId) {
		mRightLayout.removeAllViews();

		// When drawableId is 0 the slot is still cleared but the text is dropped and nothing is
		// added.
		if (drawableId != 0) {
			TextView textView = (TextView) layoutInflater.inflate(R.layout.view_titlebar_comments_btn, null);
			textView.setText(text);
			textView.setVisibility(VISIBLE);
			textView.setBackgroundResource(drawableId);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int padding = CommonUtils.dip2px(getContext(), 5);
			// With p = dip2px(5), horizontal padding is 2p and vertical padding is p/2 using
			// integer division; for example p = 10 gives 20 and 5.
			textView.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
			textView.setLayoutParams(params);
			textView.setOnClickListener(rightOnClickListener);
			params.rightMargin = CommonUtils.dip2px(getContext(), 10);
			params.gravity = Gravity.CENTER_VERTICAL;
			mRightLayout.addView(textView, params);
		}
	}

	/**
	 * 需要获取关注情况，来显示内容
	 * 
	 * @param isFollow
	 */
	public void setFollowRightButton(boolean isFollow) {
		// A Button already at index 0 is reused and only restyled for the new follow state, so
		// toggling does not rebuild the view or lose its click listener; any other content is
		// cleared and a new follow button is inflated.
		if (mRightLayout.getChildCount() > 0 && mRightLayout.getChildAt(0) instanceof Button) {
			Button textView = (Button) mRightLayout.getChildAt(0);
			CommonUtils.updateFollowButton(getContext(), textView, isFollow);
		} else {
			mRightLayout.removeAllViews();

			Button textView = (Button) layoutInflater.inflate(R.layout.view_follow_btn, null);

			CommonUtils.updateFollowButton(getContext(), textView, isFollow);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = CommonUtils.dip2px(getContext(), 10);
			params.gravity = Gravity.CENTER_VERTICAL;
			textView.setOnClickListener(rightOnClickListener);
			mRightLayout.addView(textView, params);
		}

	}

	/**
	 * 右边设置文字
	 * 
	 * @param text
	 */
	public void setRightButton(String text) {
		mRightLayout.removeAllViews();

		if (!TextUtils.isEmpty(text)) {
			TextView textView = (TextView) layoutInflater.inflate(R.layout.view_titlebar_right_text_btn, null);
			textView.setText(text);
			textView.setOnClickListener(rightOnClickListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mRightLayout.addView(textView, params);
		}
	}

	/**
	 * 显示小红点
	 * 
	 * @param isShow
	 */
	public void showMark(boolean isShow) {
		// Searches the whole bar, and the null check turns the call into a no-op when no view with
		// this id is present.
		View rightMark = findViewById(R.id.view_titlebar_right_mark);
		if (rightMark != null)
			rightMark.setVisibility(isShow ? VISIBLE : GONE);
	}

	/**
	 * These listener fields are initialised before any constructor body runs, so they are already
	 * set when a setter attaches them. Each one forwards to mTitleViewListener and ignores the
	 * click while no listener is set.
	 */
	private OnClickListener titleOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTitleViewListener != null)
				mTitleViewListener.onTitleClicked();
		}
	};

	private OnClickListener left1OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTitleViewListener != null)
				mTitleViewListener.onLeft1Clicked();
		}
	};

	private OnClickListener leftOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTitleViewListener != null)
				mTitleViewListener.onLeftClicked();
		}
	};

	private OnClickListener rightOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTitleViewListener != null)
				mTitleViewListener.onRightClicked();
		}
	};

	private OnClickListener right1OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTitleViewListener != null)
				mTitleViewListener.onRight1Clicked();
		}
	};

	/**
	 * Receives clicks from the avatar area built by initMainTitleView and tab indexes 0 to 3 from
	 * the tab strip.
	 */
	public interface MainTitleListener {

		/**
		 * 头部图标点击
		 */
		public void onHeadImageClick();

		/**
		 * 头部导航
		 */
		public void onTabChecked(int position);
	}

	public interface TitleViewListener {
		public void onTitleClicked();

		public void onLeftClicked();

		public void onLeft1Clicked();

		public void onRightClicked();

		public void onRight1Clicked();
	}

	/**
	 * Empty implementation, so callers can override only the click callbacks they need.
	 */
	public static class BaseTitleViewListener implements TitleViewListener {

		@Override
		public void onTitleClicked() {

		}

		@Override
		public void onLeftClicked() {

		}

		@Override
		public void onLeft1Clicked() {

		}

		@Override
		public void onRightClicked() {

		}

		@Override
		public void onRight1Clicked() {

		}

	}

	/**
	 * Replacing the listener takes effect for views that already exist, because they call the
	 * shared listener fields, which read mTitleViewListener at click time.
	 */
	public void setTitleViewListener(TitleViewListener listener) {
		mTitleViewListener = listener;
	}

	public void setMainTitleListener(MainTitleListener listener) {
		mMainTitleListener = listener;
	}

	/**
	 * Expects a view with id iv_logo to already be inside the left slot, since this method does
	 * not inflate the left side.
	 */
	public void setMainTitleView(boolean showLeftView, boolean showRightView) {
		mTitleImage.setVisibility(INVISIBLE);

		View leftView = mLeftLayout.findViewById(R.id.iv_logo);
		leftView.setVisibility(showLeftView ? VISIBLE : GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRightLayout.removeAllViews();
		if (showRightView) {
			LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_main_title_right, null);

			btnNews = (Button) linearLayout.findViewById(R.id.btn_news);
			btnMall = (Button) linearLayout.findViewById(R.id.btn_mall);
			btnGame = (Button) linearLayout.findViewById(R.id.btn_game);
			ivNews = (ImageView) linearLayout.findViewById(R.id.iv_news);
			ivMall = (ImageView) linearLayout.findViewById(R.id.iv_mall);
			ivGame = (ImageView) linearLayout.findViewById(R.id.iv_game);
			ivSearch = (ImageView) linearLayout.findViewById(R.id.iv_search);
			FrameLayout rlNews = (FrameLayout) linearLayout.findViewById(R.id.rl_news);
			FrameLayout rlMall = (FrameLayout) linearLayout.findViewById(R.id.rl_mall);
			RelativeLayout rlGame = (RelativeLayout) linearLayout.findViewById(R.id.rl_game);
			RelativeLayout rlSearch = (RelativeLayout) linearLayout.findViewById(R.id.rl_search);
			// Applies the stored mPosition before the handlers are attached, so the rebuilt strip
			// shows the earlier selection instead of the XML default.
			updateTabUI(mPosition);
			rlNews.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the index, restyles the tabs and only then notifies the listener, so
					// the listener sees the new selection already drawn.
					mPosition = 0;
					updateTabUI(mPosition);
					if (mMainTitleListener != null)
						mMainTitleListener.onTabChecked(0);
				}
			});

			rlMall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPosition = 1;
					updateTabUI(mPosition);
					if (mMainTitleListener != null)
						mMainTitleListener.onTabChecked(1);
				}
			});
			rlGame.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPosition = 2;
					updateTabUI(mPosition);
					if (mMainTitleListener != null)
						mMainTitleListener.onTabChecked(2);
				}
			});

			rlSearch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPosition = 3;
					updateTabUI(mPosition);
					if (mMainTitleListener != null)
						mMainTitleListener.onTabChecked(3);
				}
			});
			mRightLayout.addView(linearLayout, params);
		}
	}

	/**
	 * Highlights one of four tabs: the chosen button text turns white and its indicator becomes
	 * visible, while the rest use title_right_normal and GONE. The search tab has only an
	 * indicator. An index outside 0 to 3 is stored but changes no view.
	 */
	public void updateTabUI(int position) {
		mPosition = position;
		if (position == 0) {
			// 选中头条
			if (btnNews != null)
				btnNews.setTextColor(getResources().getColor(R.color.white));
			if (btnMall != null)
				btnMall.setTextColor(getResources().getColor(R.color.title_right_normal));
			if (btnGame != null)
				btnGame.setTextColor(getResources().getColor(R.color.title_right_normal));
			if (ivNews != null)
				ivNews.setVisibility(VISIBLE);
			if (ivMall != null)
				ivMall.setVisibility(GONE);
			if (ivGame != null)
				ivGame.setVisibility(GONE);
			if (ivSearch != null)
				ivSearch.setVisibility(GONE);
		} else if (position == 1) {
			// 选中商城
			if (btnMall != null)
				btnMall.setTextColor(getResources().getColor(R.color.white));
			if (btnNews != null)
				btnNews.setTextColor(getResources().getColor(R.color.title_right_normal));
			if (btnGame != null)
				btnGame.setTextColor(getResources().getColor(R.color.title_right_normal));
			if (ivMall != null)
				ivMall.setVisibility(VISIBLE);
			if (ivNews != null)
				ivNews.setVisibility(GONE);
			if (ivGame != null)
				ivGame.setVisibility(GONE);
			if (ivSearch != null)
				ivSearch.setVisibility(GONE);
		} else if (position == 2) {
			// 选中游戏
			if (btnMall != null)
				btnMall.setTextColor(getResources().getColor(R.color.title_right_normal));
			if (btnNews != null)
				btnNews.setTextColor(getResources().getColor(R.color.title_right_normal));
			if (btnGame != null)
				btnGame.setTextColor(getResources().getColor(R.color.white));
			if (ivMall != null)
				ivMall.setVisibility(GONE);
			if (ivNews != null)
				ivNews.setVisibility(GONE);
			if (ivGame != null)
				ivGame.setVisibility(VISIBLE);
			if (ivSearch != null)
				ivSearch.setVisibility(GONE);
		} else if (position == 3) {
			// 选中搜索
			if (btnMall != null)
				btnMall.setTextColor(getResources().getColor(R.color.title_right_normal));
			if (btnNews != null)
				btnNews.setTextColor(getResources().getColor(R.color.title_right_normal));
			if (btnGame != null)
				btnGame.setTextColor(getResources().getColor(R.color.title_right_normal));
			if (ivMall != null)
				ivMall.setVisibility(GONE);
			if (ivNews != null)
				ivNews.setVisibility(GONE);
			if (ivGame != null)
				ivGame.setVisibility(GONE);
			if (ivSearch != null)
				ivSearch.setVisibility(VISIBLE);
		}
	}

	/**
	 * 初始化主页标题栏
	 * 
	 */
	public void initMainTitleView() {
		// Rebuilds both slots: the left holds the avatar area that reports onHeadImageClick, and
		// the right holds the four-tab strip.
		showTitleImage(false);
		mTitleImage.setVisibility(INVISIBLE);

		mLeftLayout.removeAllViews();
		LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_main_title_left, null);
		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mMainTitleListener != null)
					mMainTitleListener.onHeadImageClick();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mLeftLayout.addView(linearLayout, params);

		mRightLayout.removeAllViews();
		LinearLayout rightLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_main_title_right, null);

		btnNews = (Button) rightLayout.findViewById(R.id.btn_news);
		btnMall = (Button) rightLayout.findViewById(R.id.btn_mall);
		btnGame = (Button) rightLayout.findViewById(R.id.btn_game);
		ivNews = (ImageView) rightLayout.findViewById(R.id.iv_news);
		ivMall = (ImageView) rightLayout.findViewById(R.id.iv_mall);
		ivGame = (ImageView) rightLayout.findViewById(R.id.iv_game);
		ivSearch = (ImageView) rightLayout.findViewById(R.id.iv_search);
		FrameLayout rlNews = (FrameLayout) rightLayout.findViewById(R.id.rl_news);
		FrameLayout rlMall = (FrameLayout) rightLayout.findViewById(R.id.rl_mall);
		RelativeLayout rlGame = (RelativeLayout) rightLayout.findViewById(R.id.rl_game);
		RelativeLayout rlSearch = (RelativeLayout) rightLayout.findViewById(R.id.rl_search);
		updateTabUI(mPosition);
		rlNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPosition = 0;
				updateTabUI(mPosition);
				if (mMainTitleListener != null)
					mMainTitleListener.onTabChecked(0);
			}
		});

		rlMall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPosition = 1;
				updateTabUI(mPosition);
				if (mMainTitleListener != null)
					mMainTitleListener.onTabChecked(1);
			}
		});
		rlGame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPosition = 2;
				updateTabUI(mPosition);
				if (mMainTitleListener != null)
					mMainTitleListener.onTabChecked(2);
			}
		});
		rlSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPosition = 3;
				updateTabUI(mPosition);
				if (mMainTitleListener != null)
					mMainTitleListener.onTabChecked(3);
			}
		});
		mRightLayout.addView(rightLayout, params);

		// Runs last because it looks up iv_header inside the left layout that was just added.
		setHeaderImage();
	}

	public void setHeaderImage() {
		UserEntity userEntity = LotteryDbDao.getCachedUser(getContext());
		SimpleDraweeView imageView = (SimpleDraweeView) mLeftLayout.findViewById(R.id.iv_header);
		// The cached user's avatar is used only when CommonUtils.isUserValid accepts the entry;
		// otherwise null is passed to the controller builder.
		imageView.setController(CommonUtils.buildImageController(CommonUtils.isUserValid(userEntity) ? userEntity.getAvatar() : null));
	}

	/**
	 * Acts only when the news and mall buttons exist and position is 0 or 1. It uses white_50 for
	 * the unselected tab instead of title_right_normal, leaves the game and search tabs alone, and
	 * only position 0 calls onTabChecked.
	 */
	public void setMainRightTabSelected(int position) {
		if (mRightLayout.findViewById(R.id.btn_news) != null
				&& mRightLayout.findViewById(R.id.btn_mall) != null
				&& (position == 0 || position == 1)) {
			mPosition = position;
			Button news = (Button) mRightLayout.findViewById(R.id.btn_news);
			Button mall = (Button) mRightLayout.findViewById(R.id.btn_mall);
			ImageView newsBottom = (ImageView) mRightLayout.findViewById(R.id.iv_news);
			ImageView mallBottom = (ImageView) mRightLayout.findViewById(R.id.iv_mall);
			if (position == 0) {
				// 选中头条
				news.setTextColor(getResources().getColor(R.color.white));
				mall.setTextColor(getResources().getColor(R.color.white_50));
				newsBottom.setVisibility(VISIBLE);
				mallBottom.setVisibility(GONE);
				if (mMainTitleListener != null)
					mMainTitleListener.onTabChecked(0);
			} else if (position == 1) {
				// 选中商城
				mall.setTextColor(getResources().getColor(R.color.white));
				news.setTextColor(getResources().getColor(R.color.white_50));
				newsBottom.setVisibility(GONE);
				mallBottom.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * 设置底部线的显示与隐藏
	 * 
	 * @param isShow
	 */
	public void showLine(boolean isShow) {
		mBottomLine.setVisibility(isShow ? VISIBLE : GONE);
	}

	public void setLoginStyle() {
		// Makes the bar transparent and hides the bottom divider, so whatever lies beneath the bar
		// shows through.
		setBackgroundColor(getResources().getColor(R.color.lib_transparent));
		showLine(false);
	}

	public void setNewsDetailStyle(String title) {
		// Sets the title before applying the transparent style, and the style does not change the
		// title views.
		setTitle(title);
		setLoginStyle();
	}

	public void setNewsDetailRightButton(String text) {
		mRightLayout.removeAllViews();

		// Unlike setRightButton, the button is added even for empty text and has no padding
		// adjustment; it is vertically centred and sits 10dp from the right edge.
		TextView textView = (TextView) layoutInflater.inflate(R.layout.view_news_titlebar_comments_btn, null);
		textView.setText(text);
		textView.setVisibility(VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setOnClickListener(rightOnClickListener);
		params.rightMargin = CommonUtils.dip2px(getContext(), 10);
		params.gravity = Gravity.CENTER_VERTICAL;
		mRightLayout.addView(textView, params);
	}

}
