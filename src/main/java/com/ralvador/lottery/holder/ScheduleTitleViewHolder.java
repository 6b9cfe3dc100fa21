/*
 * Shows a round selector with previous, current and next controls above a schedule list. setupView
 * stores the round list and the listener and finds the round flagged current. The shared click
 * handler uses that index to report the neighbouring round's url through
 * OnScheduleTitleClickListener, or hands over the whole list when the centre label is tapped.
 * Clicks do nothing until setupView has supplied a listener and a non-empty list.
 */
package com.ralvador.lottery.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.data.DataScheduleModel;

import java.util.List;

public class ScheduleTitleViewHolder extends RecyclerView.ViewHolder {

    public TextView mLeftTextView;

    public TextView mCenterTextView;

    public TextView mRightTextView;
    private OnScheduleTitleClickListener mListener;
    private int mCurrentIndex;
    private List<DataScheduleModel.ScheduleRoundsModel> mList;
    /**
     * One handler serves all three labels and tells them apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored when there is no listener, the list is missing or empty, or the
            // index falls outside the list.
            if (mListener == null || mList == null || mList.isEmpty() || mCurrentIndex >= mList.size() || mCurrentIndex < 0)
                return;

            if (view.getId() == R.id.schedule_rounds_title_left) {
                // There is no round before the first one. A neighbour that is null or has an empty
                // url is ignored as well.
                if (mCurrentIndex == 0) {
                    return;
                }
                DataScheduleModel.ScheduleRoundsModel item = mList.get(mCurrentIndex - 1);
                if (item != null && !TextUtils.isEmpty(item.url))
                    mListener.onClicked(view, item.url);
            } else if (view.getId() == R.id.schedule_rounds_title_center) {
                mListener.onChooseClicked(view, mList);
            } else if (view.getId() == R.id.schedule_rounds_title_right) {
                if (mCurrentIndex == mList.size() - 1) {
                    return;
                }
                DataScheduleModel.ScheduleRoundsModel item = mList.get(mCurrentIndex + 1);
                if (item != null && !TextUtils.isEmpty(item.url))
                    mListener.onClicked(view, item.url);
            }
        }
    };

    public ScheduleTitleViewHolder(View view) {
        super(view);
        mLeftTextView = (TextView) view.findViewById(R.id.schedule_rounds_title_left);
        mLeftTextView.setOnClickListener(mOnClickListener);
        mCenterTextView = (TextView) view.findViewById(R.id.schedule_rounds_title_center);
        mCenterTextView.setOnClickListener(mOnClickListener);
        mRightTextView = (TextView) view.findViewById(R.id.schedule_rounds_title_right);
        mRightTextView.setOnClickListener(mOnClickListener);
    }

    public void setupView(List<DataScheduleModel.ScheduleRoundsModel> list, OnScheduleTitleClickListener listener) {
        mListener = listener;
        mList = list;

        // A null or empty list hides the whole row, but the listener and the list are still
        // stored.
        if (list == null || list.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }

        int count = list.size();
        // Only the first round flagged current is used. If none is flagged, the index, the texts
        // and the visibility keep their earlier values.
        for (int i = 0; i < count; i++) {
            DataScheduleModel.ScheduleRoundsModel item = list.get(i);
            if (item != null && item.current) {
                mCurrentIndex = i;
                mCenterTextView.setText(item.name);
                itemView.setVisibility(View.VISIBLE);
                mLeftTextView.setVisibility(View.VISIBLE);
                mRightTextView.setVisibility(View.VISIBLE);
                // The arrow at an end of the list becomes INVISIBLE so the centre label keeps its
                // place. With a single round only the left arrow is hidden, and a click on the
                // right one is dropped by the handler's last-index check.
                if (i == 0) {
                    mLeftTextView.setVisibility(View.INVISIBLE);
                } else if (i == count - 1) {
                    mRightTextView.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Replaces the listener without rebinding the list.
     */
    public void setListener(OnScheduleTitleClickListener listener) {
        mListener = listener;
    }

    public interface OnScheduleTitleClickListener {
        void onClicked(View view, String url);

        void onChooseClicked(View v, List<DataScheduleModel.ScheduleRoundsModel> list);
    }
}
