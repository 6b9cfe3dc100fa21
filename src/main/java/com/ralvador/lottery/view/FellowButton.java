package com.ralvador.lottery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.util.CommonUtils;

public class FellowButton extends RelativeLayout {
	public static final int MODE_GREEN_GRAY = 1;
	public static final int MODE_THITE = 2;
	
	public static final int STATUS_FELLOW = 1;
	public static final int STATUS_FELLOWED = 2;
	public static final int STATUS_FELLOW_EACH = 3;
	private TextView mFellowTextWhite;
	private TextView mFellowTextGrey;
	private Context mContext;
	
	private int mMode;

	public FellowButton(Context context) {
		this(context, null);
	}
	
	public FellowButton(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mMode = MODE_GREEN_GRAY;
		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FellowButton);
		mMode = a.getInt(R.styleable.FellowButton_fellowMode, MODE_GREEN_GRAY);
		a.recycle();
	}

	public FellowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		mMode = MODE_GREEN_GRAY;
		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FellowButton);
		mMode = a.getInt(R.styleable.FellowButton_fellowMode, MODE_GREEN_GRAY);
		a.recycle();
	}
	
	public void setMode(int mode) {
		setBackgroundResource(mode == MODE_THITE ? R.drawable.lib_selector_btn5_bg : R.drawable.lib_selector_fellow_bg);
		this.mMode = mode;
	}
	
	public void setStatus(int status) {
		if (mMode == MODE_THITE)
			setWhite(status);
		else if (mMode == MODE_GREEN_GRAY)
			setGrey(status);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFellowTextWhite = (TextView) findViewById(R.id.fellow_text_white);
		mFellowTextGrey = (TextView) findViewById(R.id.fellow_text_grey);
		setMode(mMode);
	}
	
	private void setWhite(int status) {
		mFellowTextWhite.setVisibility(View.VISIBLE);
		mFellowTextGrey.setVisibility(View.INVISIBLE);
		
		Drawable drawable;
		int px = CommonUtils.dip2px(mContext, 15f);
		switch (status) {
		case STATUS_FELLOW:
			mFellowTextWhite.setText(R.string.btn_follow);
			drawable= mContext.getResources().getDrawable(R.drawable.icon_fellow_white);
			drawable.setBounds(new Rect(0, 0, px, px));
			mFellowTextWhite.setCompoundDrawables(drawable, null, null, null);
			break;
		case STATUS_FELLOWED:
			mFellowTextWhite.setText(R.string.btn_followed);
			drawable = mContext.getResources().getDrawable(R.drawable.icon_fellowed_white);
			drawable.setBounds(new Rect(0, 0, px, px));
			mFellowTextWhite.setCompoundDrawables(drawable, null, null, null);
			break;
		case STATUS_FELLOW_EACH:
			mFellowTextWhite.setText(R.string.btn_follow_both);
			drawable = mContext.getResources().getDrawable(R.drawable.icon_fellow_each_white);
			drawable.setBounds(new Rect(0, 0, px, px));
			mFellowTextWhite.setCompoundDrawables(drawable, null, null, null);
			break;
		}
	}
	
	private void setGrey(int status) {
		mFellowTextWhite.setVisibility(View.INVISIBLE);
		mFellowTextGrey.setVisibility(View.VISIBLE);
		
		Drawable drawable;
		int px = CommonUtils.dip2px(mContext, 15f);
		switch (status) {
		case STATUS_FELLOW:
			mFellowTextGrey.setText(R.string.btn_follow);
			drawable= mContext.getResources().getDrawable(R.drawable.icon_fellow_green);
			drawable.setBounds(new Rect(0, 0, px, px));
			mFellowTextGrey.setCompoundDrawables(drawable, null, null, null);
			mFellowTextGrey.setSelected(false);
			setSelected(false);
			break;
		case STATUS_FELLOWED:
			mFellowTextGrey.setText(R.string.btn_followed);
			drawable = mContext.getResources().getDrawable(R.drawable.icon_fellowed_gray);
			drawable.setBounds(new Rect(0, 0, px, px));
			mFellowTextGrey.setCompoundDrawables(drawable, null, null, null);
			mFellowTextGrey.setSelected(true);
			setSelected(true);
			break;
		case STATUS_FELLOW_EACH:
			mFellowTextGrey.setText(R.string.btn_follow_both);
			drawable = mContext.getResources().getDrawable(R.drawable.icon_fellow_each_gray);
			drawable.setBounds(new Rect(0, 0, px, px));
			mFellowTextGrey.setCompoundDrawables(drawable, null, null, null);
			mFellowTextGrey.setSelected(true);
			setSelected(true);
			break;
		}
	}
}
