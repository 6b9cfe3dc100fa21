/*
 * Draws a formation of eleven player slots, lets the user pick and drag one, and lets the host
 * give it a head image, name and player record. On the first draw the slots are laid out in rows
 * of 2, 4 and 4 plus one centred slot, scaled to the view's size at that moment. The top sixth of
 * the height is a header band that dragging never lets a slot enter. Touching a slot selects it
 * and touching empty space clears the selection. When locked, the view swallows all touches.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.TeamAndPlayerListModel;
import com.ralvador.lottery.util.CommonUtils;

import java.util.LinkedList;

public class BattleArrayEditView extends View {

    private static final String TAG = "BattleArrayEditView";
    private Paint mPaintName;//名字画笔
    private Paint mPaintImg;//头像画笔
    private int mTextHeight;//名字文字的高
    private int mHeadNameGap;//头像与名字的距离  px值
    private int mHeadImageWidth;//头像宽
    private int mHeadImageHeight;//头像高
    private int mWidth;
    private int mHeight;
    /**
     * Placeholder until the first layout sets it to one sixth of the height; dragging keeps every
     * slot's top at or below it.
     */
    private int mHeaderHeight = 250;
    private boolean isLock = false;
    private PlayerElement mCurrentElement;
    /**
     * Drawn in list order, so later slots paint over earlier ones; hit testing walks the list in
     * reverse to match.
     */
    private LinkedList<PlayerElement> mPlayerElements = new LinkedList<>();

    private Bitmap mBitmapElementNormalBg;//普通球员背景
    private Bitmap mBitmapElementCheckedBg;//球员点下后的背景

    public BattleArrayEditView(Context context) {
        this(context, null);
    }


    public BattleArrayEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BattleArrayEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaintName = new Paint();
        mPaintName.setAntiAlias(true);
        mPaintName.setColor(Color.WHITE);
        mPaintName.setTextAlign(Paint.Align.CENTER);
        mPaintName.setTextSize(getResources().getDimension(R.dimen.battle_text_size));

        Rect bounds = new Rect();
        String tmpStr = "G";
        mPaintName.getTextBounds(tmpStr, 0, tmpStr.length(), bounds);
        // Height of a capital letter at the name text size, used to place the name's baseline
        // below the slot.
        mTextHeight = bounds.height();

        mPaintImg = new Paint();
        mPaintImg.setAntiAlias(true);

        mBitmapElementNormalBg = BitmapFactory.decodeResource(getResources(), R.drawable.battle_element_normal);
        mBitmapElementCheckedBg = BitmapFactory.decodeResource(getResources(), R.drawable.battle_element_checked);

        // Slot size comes from the checked background bitmap; head images are drawn unscaled at
        // the slot's corner.
        mHeadImageWidth = mBitmapElementCheckedBg.getWidth();
        mHeadImageHeight = mBitmapElementCheckedBg.getHeight();
        mHeadNameGap = CommonUtils.dip2px(getContext(), 5);

    }

    private void setupElements() {
        // Lays out only while the list is empty, which means the first draw, so later size changes
        // don't move slots and dragged positions survive redraws.
        if (mPlayerElements.size() <= 0) {
            mWidth = getWidth();
            mHeight = getHeight();

            Log.d(TAG, " mHeight=" + mHeight);

            //标题栏高度
            mHeaderHeight = mHeight / 6;

            // Four columns: distanceX / 2 + k * distanceX is the centre of column k, and
            // subtracting half the image width centres the slot there.
            int distanceX = mWidth / 4;
            int distanceY = (mHeight) / 9;

            // 2 + 4 + 4 名球员，最后一名居中
            for (int index = 0; index < 11; index++) {
                PlayerElement element = new PlayerElement();

                if (index >= 0 && index < 2) {
                    // Multiplying before dividing keeps the fraction from truncating to zero in
                    // integer math; with height 814 the row tops are 204, 364, 524 and 674.
                    element.top = mHeight * 204 / 814;
                    // The first row uses the two middle columns: width 800 and image width 100
                    // give distanceX 200, so slot 0 has left 100 + 200 - 50 = 250 and slot 1 has
                    // 450.
                    element.left = distanceX / 2 + (index + 1) * distanceX - mHeadImageWidth / 2;

                } else if (index >= 2 && index < 6) {

                    element.top = mHeight * 364 / 814;
                    element.left = distanceX / 2 + (index - 2) * distanceX - mHeadImageWidth / 2;

                } else if (index >= 6 && index < 10) {

                    element.top = mHeight * 524 / 814;
                    element.left = distanceX / 2 + (index - 6) * distanceX - mHeadImageWidth / 2;

                } else if (index == 10) {
                    element.top = mHeight * 674 / 814;
                    element.left = mWidth / 2 - mHeadImageWidth / 2;
                }


                mPlayerElements.add(element);

            }

        }


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setupElements();
        drawElements(canvas);
    }

    private void drawElements(Canvas canvas) {
        int x = 0, y = 0;
        for (int index = 0; index < mPlayerElements.size(); index++) {
            PlayerElement element = mPlayerElements.get(index);

            // The checked background needs both the flag and identity with the current selection;
            // any other slot draws with the normal background.
            if (element.isChecked && mCurrentElement != null && mCurrentElement == element) {//背景不同
                canvas.drawBitmap(mBitmapElementCheckedBg, element.left, element.top, mPaintImg);
            } else {
                canvas.drawBitmap(mBitmapElementNormalBg, element.left, element.top, mPaintImg);
            }

            x = element.left;
            y = element.top;

            if (element.headImg != null) {
                canvas.drawBitmap(element.headImg, element.left, element.top, mPaintImg);
            }
            // The name is centred on the slot's horizontal middle, with its baseline the gap plus
            // half a letter height below the image.
            if (!TextUtils.isEmpty(element.name)) {
                //绘制名字，横向居中
                canvas.drawText(element.name, x + mHeadImageWidth / 2, y + mHeadImageHeight + mHeadNameGap + mTextHeight / 2, mPaintName);
            }
        }


    }

    int mLastX, mLastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLock) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断点击在哪个元素上 或者 没有元素上
                if (!checkElementClick(event)) {
                    // A miss deselects the previous slot and returns false, so the rest of this
                    // gesture's events don't reach this view.
                    if (mCurrentElement != null) {
                        mCurrentElement.isChecked = false;
                        mCurrentElement = null;
                        invalidate();
                    }
                    return false;
                } else {
                    // Records the touch point before falling through, so the shared drag code
                    // computes a zero offset on this event but still returns true to keep getting
                    // moves.
                    mLastX = (int) event.getX();
                    mLastY = (int) event.getY();
                }
                // fall through

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int offsetX = (int) (event.getX() - mLastX);
                int offsetY = (int) (event.getY() - mLastY);

                if (mCurrentElement == null) {
                    return false;
                }

                // Moves the slot by the finger's change since the last event, then clamps it
                // inside the view and below the header; width 800 with image width 100 keeps left
                // within 0..700.
                mCurrentElement.left += offsetX;
                if (mCurrentElement.left < 0) {
                    mCurrentElement.left = 0;
                } else if (mCurrentElement.left > mWidth - mHeadImageWidth) {
                    mCurrentElement.left = mWidth - mHeadImageWidth;
                }
                mCurrentElement.top += offsetY;
                if (mCurrentElement.top < mHeaderHeight) {
                    mCurrentElement.top = mHeaderHeight;
                } else if (mCurrentElement.top > mHeight - mHeadImageHeight) {
                    mCurrentElement.top = mHeight - mHeadImageHeight;
                }

                mLastX = (int) event.getX();
                mLastY = (int) event.getY();
                invalidate();

                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 判断点击在哪个元素上 或者 没有元素上
     *
     * @param event
     * @return 点击的元素
     */
    private boolean checkElementClick(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        boolean isFind = false;
        // Tests from the last slot down, so the topmost drawn slot wins on overlap; only the first
        // hit becomes current, and slots not under the point are unchecked.
        for (int i = mPlayerElements.size() - 1; i >= 0; i--) {
            PlayerElement element = mPlayerElements.get(i);
            if (x > element.left && x < element.left + mHeadImageWidth
                    && y > element.top && y < element.top + mHeadImageHeight) {//判断点击在元素上
                if (!isFind) {
                    element.isChecked = true;
                    mCurrentElement = element;
                    isFind = true;
                }
                invalidate();
            } else {
                element.isChecked = false;
            }
        }

        return isFind;
    }

    /**
     * 设置队员的头像
     *
     * @param headImg
     */
    public void setPlayerHeadImageAndName(Bitmap headImg, String name, TeamAndPlayerListModel.PlayersEntity playersEntity) {
        // Does nothing when no slot is selected.
        if (mCurrentElement != null) {
            mCurrentElement.headImg = Bitmap.createBitmap(headImg);
            mCurrentElement.name = name;
            mCurrentElement.playersEntity = playersEntity;
            invalidate();
        }
    }

    /**
     * 判断是否有点击某个球员
     */
    public boolean isCheckElement() {
        return mCurrentElement != null;
    }

    /**
     * Only clears the flag: the slot stays current, so isCheckElement still returns true and
     * setPlayerHeadImageAndName still fills it.
     */
    public void clearCheckedState() {
        if (mCurrentElement != null) {
            mCurrentElement.isChecked = false;
            invalidate();
        }
    }

    public TeamAndPlayerListModel.PlayersEntity getCurrentElementPlayerEntity() {
        return mCurrentElement != null ? mCurrentElement.playersEntity : null;
    }

    /*
    * 获取当前点下的元素
    * */
    public PlayerElement getCurrentElement() {
        return mCurrentElement;
    }

    /*锁定布阵*/
    public void lockCurrentElement(boolean b) {
        // While locked, onTouchEvent consumes every event without selecting or moving.
        this.isLock = b;
    }


    /*球员布阵单个元素*/
    public static class PlayerElement {
        /*
        * 是否选中编辑中已选中的球员，目前单击就算选中
        * */
        boolean isChecked = false;
        //偏离左，上边的距离
        int left;
        int top;
        //上面球员的信息
        TeamAndPlayerListModel.PlayersEntity playersEntity;
        //球员头像
        Bitmap headImg;
        //球员名字
        String name;

        /**
         * Returns the slot's top-left corner in view pixels, set by the first layout and changed
         * by dragging.
         */
        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }
    }


}
