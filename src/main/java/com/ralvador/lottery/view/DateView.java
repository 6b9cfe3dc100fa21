/*
 * Shows a date label between left and right arrows, keeping a list of day filters from DateUtil
 * and an index into that list. Tapping an arrow moves the index by one and passes the new entry to
 * the registered listener. Each arrow image is put in its selected state when the index sits at
 * that end of the list. Clicks never change the label; only setData and setDataList do. Call
 * setDataList (or setDateList4PlayingFav) before using the arrows, setData(int) or getData.
 * Schedule mode starts at the first entry, the other mode at the last.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.FilterDataModel;
import com.ralvador.lottery.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DateView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "CartFloatView";
    private Context mContext;
    private TextView mDateTv;
    private LinearLayout mLeftBtnLayout;
    private LinearLayout mRightBtnLayout;
    private ImageView mLeftIv;
    private ImageView mRightIv;
    private ImageView mRightDateIv;
    /**
     * Position in mDateList; arrow clicks keep it between 0 and size - 1, and getData and
     * setData(int) also accept a value equal to size, reading it as the last entry.
     */
    private int index;
    private boolean mIsSchedule;
    /**
     * The type is the nested DateView.OnClickListener, which hides View.OnClickListener inside
     * this class, so this field holds the date callbacks and not a plain view click listener.
     */
    private OnClickListener mOnClickListener;
    private List<FilterDataModel> mDateList = new ArrayList<FilterDataModel>();

    public DateView(Context context) {
        this(context, null);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View.inflate(mContext, R.layout.view_date, this);
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.layout_btn_left);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.layout_btn_right);
        mLeftIv = (ImageView) findViewById(R.id.iv_left);
        mRightIv = (ImageView) findViewById(R.id.iv_right);
        mRightDateIv = (ImageView) findViewById(R.id.iv_right_date);

        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mLeftBtnLayout.setOnClickListener(this);
        mRightBtnLayout.setOnClickListener(this);
        mRightDateIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each arrow image and the layout around it share one case, so a tap on either moves the
        // date.
        switch (view.getId()) {
            case R.id.layout_btn_right:
            case R.id.iv_right:
                // With no listener the tap is dropped before index changes, so index only advances
                // when someone is told about it.
                if (mOnClickListener == null) {
                    return;
                }
                if (mIsSchedule) {
                    // At the last entry the index stays and the right arrow is only marked;
                    // otherwise it moves, e.g. size 7 and index 5 becomes 6 and onRightClick gets
                    // entry 6. In this branch the right arrow is not marked on reaching the end,
                    // only on a further tap there.
                    if (index == mDateList.size() - 1) {
                        mRightIv.setSelected(true);
                    } else {
                        index++;
                        mRightIv.setSelected(false);

                        mOnClickListener.onRightClick(mDateList.get(index));
                    }
                    if (index > 0) {
                        mLeftIv.setSelected(false);
                    }
                } else {
                    if (index == mDateList.size() - 1) {
                        mRightIv.setSelected(true);
                    } else {
                        index++;
                        // Moving right means the index can no longer be 0, so the left arrow's
                        // selected state is cleared.
                        mLeftIv.setSelected(false);
                        mOnClickListener.onRightClick(mDateList.get(index));
                    }
                    // Re-checked after the move so the right arrow is marked as soon as the last
                    // entry is reached, e.g. index 5 to 6 in a list of 7.
                    if (index == mDateList.size() - 1) {
                        mRightIv.setSelected(true);
                    }
                }
                break;
            case R.id.layout_btn_left:
            case R.id.iv_left:
                if (mOnClickListener == null) {
                    return;
                }
                if (mIsSchedule) {
                    // Mirror of the right case: index 1 becomes 0, onLeftClick gets entry 0, and
                    // the check below marks the left arrow at once.
                    if (index == 0) {
                        mLeftIv.setSelected(true);
                    } else {
                        index--;
                        mOnClickListener.onLeftClick(mDateList.get(index));
                    }

                    if (index == 0) {
                        mLeftIv.setSelected(true);
                    }

                    // After any left move the index is below the end, so the right arrow's
                    // selected state is cleared.
                    if (index < mDateList.size() - 1) {
                        mRightIv.setSelected(false);
                    }
                } else {
                    if (index == 0) {
                        mLeftIv.setSelected(true);
                    } else {
                        index--;
                        mLeftIv.setSelected(false);
                        mOnClickListener.onLeftClick(mDateList.get(index));
                    }
                    if (index == 0) {
                        mLeftIv.setSelected(true);
                    }
                    if (index < mDateList.size() - 1) {
                        mRightIv.setSelected(false);
                    }
                }
                break;
            case R.id.iv_right_date:
                if (mOnClickListener == null) {
                    return;
                }
                mOnClickListener.onDateClick();
                break;
        }
    }

    public void setData(String data) {
        // A null or empty string leaves the previous label showing.
        if (mDateTv == null || TextUtils.isEmpty(data)) {
            return;
        }

        mDateTv.setText(data);
    }

    /**
     * A negative position shows the first entry, and a position equal to size shows the last (size
     * 7, position 7 gives entry 6). A larger position, or any call on an empty list, throws from
     * List.get.
     */
    public void setData(int position) {
        if (position < 0) {
            mDateTv.setText(mDateList.get(0).name);
        } else if (mDateList.size() == position) {
            mDateTv.setText(mDateList.get(position - 1).name);
        } else {
            mDateTv.setText(mDateList.get(position).name);
        }
    }

    /**
     * 设置选中日期的索引
     */
    public void setIndex(int index) {
        if (this.index == 0) {
            mLeftIv.setSelected(true);
            mRightIv.setSelected(false);
        }
        if (mIsSchedule) {
            // In schedule mode the argument is one above the stored index and is clamped at 0, so
            // setIndex(3) stores 2 and setIndex(0) stores 0.
            if (index - 1 < 0) {
                this.index = 0;
            } else {
                this.index = index - 1;
            }
            if (this.index == 0) {
                mLeftIv.setSelected(true);
            } else {
                mLeftIv.setSelected(false);
            }
            if (this.index == mDateList.size() - 1) {
                mRightIv.setSelected(true);
            } else {
                mRightIv.setSelected(false);
            }
        } else {
            // In the other mode the argument is stored unchanged, and each arrow is marked only
            // when the index sits at its end.
            this.index = index;
            if (this.index > 0) {
                mLeftIv.setSelected(false);
            } else {
                mLeftIv.setSelected(true);
            }

            if (this.index == mDateList.size() - 1) {
                mRightIv.setSelected(true);
            } else {
                mRightIv.setSelected(false);
            }
        }
    }

    public void setDateList4PlayingFav() {
        // Replaces only the list; index and mIsSchedule keep their earlier values.
        mDateList = DateUtil.buildUpcomingDayFilters(getContext());
    }

    public void setDataList(boolean showSchedule) {
        mIsSchedule = showSchedule;
        mDateList = DateUtil.buildDayFilters(getContext(), showSchedule);

        // Schedule mode starts at entry 0 with the left arrow marked. The other mode starts at
        // size - 1 (6 for a list of 7) with the right arrow marked.
        if (mIsSchedule) {
            index = 0;
            if (!mDateList.isEmpty() && !TextUtils.isEmpty(mDateList.get(index).name)) {
                mDateTv.setText(mDateList.get(index).name);
            }
            mLeftIv.setSelected(true);
            mRightIv.setSelected(false);
        } else {
            index = mDateList.size() - 1;
            if (!mDateList.isEmpty() && !TextUtils.isEmpty(mDateList.get(index).name)) {
                mDateTv.setText(mDateList.get(index).name);
            }
            mLeftIv.setSelected(false);
            mRightIv.setSelected(true);
        }
    }

    public FilterDataModel getData() {
        // Returns null for an empty list, and maps an index equal to size to the last entry, as
        // setData(int) does.
        return mDateList.isEmpty() ? null : (mDateList.size() == index ? mDateList.get(index - 1) : mDateList.get(index));
    }

    public int getCount() {
        // Falls back to 7 when the list is empty.
        return mDateList.isEmpty() ? 7 : mDateList.size();
    }

    /**
     * Overloads View.setOnClickListener with the nested type, so the view's own click listener is
     * left alone. Passing null makes the arrow and date taps do nothing.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * onLeftClick and onRightClick receive the entry the index has just moved to. onDateClick
     * fires for the separate date icon.
     */
    public interface OnClickListener {
        void onLeftClick(FilterDataModel model);

        void onRightClick(FilterDataModel model);

        void onDateClick();
    }
}
