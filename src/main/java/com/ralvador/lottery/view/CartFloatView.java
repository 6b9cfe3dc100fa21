/*
 * Floating column with a cart button carrying a count badge and a back-to-top button; it slides
 * the whole view down to tuck the back-to-top button away and slides it back up to reveal it.
 * Clicks go to one listener, the badge follows mCartNum through setCartNum and the increment and
 * decrement methods, and mIsOut and mIsMoving keep slide calls from repeating or overlapping.
 */
package com.ralvador.lottery.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.util.CommonUtils;

public class CartFloatView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "CartFloatView";

    private Context mContext;

    private BadgeView mBadgeView;
    private int mCartNum = 0;
    private LinearLayout mLlCart, mLlBackTop;
    private OnCartFloatViewClickListener mOnCartFloatViewClickListener;
    /**
     * True while the view sits shifted down with the back-to-top button hidden; both show methods
     * read and flip it.
     */
    private boolean mIsOut = false;

    private ObjectAnimator mAnimationIn, mAnimationOut;
    /**
     * Set by both animators for the length of a slide; showBackTopButton ignores requests while it
     * is true.
     */
    private boolean mIsMoving = false;

    public CartFloatView(Context context) {
        this(context, null);
    }

    public CartFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View.inflate(mContext, R.layout.view_float_cart, this);
        mLlCart = (LinearLayout) findViewById(R.id.ll_cart);
        mLlBackTop = (LinearLayout) findViewById(R.id.ll_back_top);
        // The badge is attached to the cart row; position 2 and zero margin are passed to
        // BadgeView unchanged.
        mBadgeView = new BadgeView(mContext, mLlCart);
        mBadgeView.setBadgePosition(2);
        mBadgeView.setBadgeMargin(0, 0);
        // Applies the starting count of 0, so the badge begins hidden.
        setCartNum(mCartNum);
        mLlCart.setOnClickListener(this);
        mLlBackTop.setOnClickListener(this);

        ViewGroup.LayoutParams params = mLlBackTop.getLayoutParams();
        // The slide distance is the back-to-top row's layout height plus 10dp in pixels, e.g. 120
        // px + 30 px at 3x density = 150 px. This needs a fixed layout height, because
        // WRAP_CONTENT and MATCH_PARENT read as negative values.
        mAnimationOut = ObjectAnimator.ofFloat(this, "translationY", 0, params.height + CommonUtils.dip2px(mContext, 10.0f));
        mAnimationOut.setDuration(400);
        mAnimationOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsMoving = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsMoving = false;
                // The button is hidden only after the slide finishes, so it stays drawn while it
                // moves off.
                mLlBackTop.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAnimationIn = ObjectAnimator.ofFloat(this, "translationY", params.height + CommonUtils.dip2px(mContext, 10.0f), 0);
        mAnimationIn.setDuration(400);
        mAnimationIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsMoving = true;
                // The button is made visible at the start, so it is seen as it slides back in.
                mLlBackTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsMoving = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the cart click passes the current count, and nothing happens
        // without a listener.
        switch (v.getId()) {
            case R.id.ll_cart:
                if (mOnCartFloatViewClickListener != null) {
                    mOnCartFloatViewClickListener.onCartItemClick(mCartNum);
                }
                break;
            case R.id.ll_back_top:
                if (mOnCartFloatViewClickListener != null) {
                    mOnCartFloatViewClickListener.onBackTopBottomClick();
                }
                break;
        }
    }

    /**
     * Counts of 0 or less hide the badge, 1 to 99 show the number, and anything above 99 shows
     * 99+; e.g. 150 displays 99+.
     */
    public void setCartNum(int cartNum) {
        mCartNum = cartNum;
        if (cartNum <= 0) {
            mBadgeView.setText("");
            mBadgeView.hide();
        } else if (cartNum <= 99) {
            mBadgeView.setText(cartNum + "");
            mBadgeView.show();
        } else if (cartNum > 99) {
            mBadgeView.setText("99+");
            mBadgeView.show();
        }
    }

    public int getCartNum() {
        return mCartNum;
    }

    /**
     * Subtracts and redraws the badge: at 0 or below it hides, otherwise it shows mCartNum as
     * digits, e.g. 5 minus 2 shows 3.
     */
    public void decrementCartNum(int amount) {
        mCartNum -= amount;
        if (mCartNum <= 0) {
            mBadgeView.setText("");
            mBadgeView.hide();
        } else {
            mBadgeView.setText(mCartNum + "");
            mBadgeView.show();
        }
    }

    public void incrementCartNum(int amount) {
        // Adding is done by subtracting the negated amount: amount 3 makes mCartNum -= -3, a rise
        // of 3.
        decrementCartNum(-amount);
    }

    public void setOnCartFloatViewClickListener(OnCartFloatViewClickListener onCartFloatViewClickListener) {
        mOnCartFloatViewClickListener = onCartFloatViewClickListener;
    }

    /**
     * 显示回到页顶部按钮
     *
     * @param isShow 是否显示
     */
    public void showBackTopButton(boolean isShow) {
        // A request during a running slide is dropped, not queued, so mIsOut only flips when an
        // animation actually starts.
        if (mIsMoving) {
            return;
        }
        // Acts only on a change of state, so showing when already shown, or hiding when already
        // hidden, does nothing; the opposite animator is cancelled before the new one starts.
        if (isShow && mIsOut) {
            //显示回顶按钮
            mAnimationOut.cancel();
            mAnimationIn.start();
            mIsOut = false;
        } else if (!isShow && !mIsOut) {
            //隐藏回顶按钮
            mAnimationIn.cancel();
            mAnimationOut.start();
            mIsOut = true;
        }
    }

    /**
     * 没有动画显示回到顶部
     *
     * @param isShow 是否显示
     */
    public void showBackTopButtonNoAnimation(boolean isShow) {
        ViewGroup.LayoutParams params = mLlBackTop.getLayoutParams();
        // Moves by the same distance as the animators but at once through setY, and keeps mIsOut
        // in step so later animated calls start from the right state.
        if (isShow && mIsOut) {
            //显示回顶按钮
            setY(getY() - params.height - CommonUtils.dip2px(mContext, 10.0f));
            mLlBackTop.setVisibility(View.VISIBLE);
            mIsOut = false;
        } else if (!isShow && !mIsOut) {
            //隐藏回顶按钮
            setY(getY() + params.height + CommonUtils.dip2px(mContext, 10.0f));
            mLlBackTop.setVisibility(View.INVISIBLE);
            mIsOut = true;
        }
    }

    public interface OnCartFloatViewClickListener {

        void onCartItemClick(int cartNum);

        void onBackTopBottomClick();
    }

}
