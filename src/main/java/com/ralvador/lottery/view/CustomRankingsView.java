/*
 * Shows ranking entries read from LotteryDbDao in a four-column grid that the user can click or
 * drag to reorder. The view keeps the id of the entry at the chosen index, so after reordering it
 * can ask the database where that entry now sits. Expected order: inflation from XML (which sets
 * up the RecyclerView), setData, loadDragAdapter, and setOnRankSortListener before any click or
 * dealWithRankings call. Each drag that ends in a new slot is passed to AppService.startRankings
 * with the start and end positions. Results, an index plus a changed flag, go to
 * OnRankingsListener.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.gson.RankingGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.view.draggridview.BaseViewHolder;
import com.ralvador.lottery.view.draggridview.ItemDragAdapter;
import com.ralvador.lottery.view.draggridview.ItemDragCallback;
import com.ralvador.lottery.view.draggridview.OnItemClickAndDragListener;
import com.ralvador.lottery.view.recyclerview.SpaceItemDecoration;

import java.util.List;

public class CustomRankingsView extends LinearLayout implements OnItemClickAndDragListener {

    private final static String TAG = CustomRankingsView.class.getSimpleName();
    private Context mContext;
    private RecyclerView mRecyclerView;
    private List<RankingGsonModel> mData;
    private ItemDragAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private ItemDragCallback mItemDragCallback;

    /**
     * Adapter position captured when a drag starts and compared with the end position in
     * onItemDragEnd.
     */
    private int mItemStartPos;
    /**
     * Set after any drag ends in a different slot; it is cleared only when loadDragAdapter reuses
     * an existing adapter.
     */
    private boolean mItemPosChanged;
    private final float ZOOM_IN_F = 1.2f;
    private final float ZOOM_RESTORE_F = 1.0f;
    private OnRankingsListener mRankingsListener;
    private int mIndex;
    /**
     * Captured in setData so the same entry can be found again by id after drags change its index.
     */
    private long mCurrentId;

    public CustomRankingsView(Context context) {
        super(context);
    }

    public CustomRankingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets mContext, which onFinishInflate and the DAO calls depend on.
        this.mContext = context.getApplicationContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (RecyclerView) findViewById(R.id.drag_grid_view);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 10, 4));
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
    }

    public void setData(int pos) {
        mData = LotteryDbDao.getRankings(mContext);
        mIndex = pos;
        // Throws if pos is outside the list read from the database.
        mCurrentId = mData.get(mIndex).getId();
    }

    public void loadDragAdapter() {
        // The first call builds the chain adapter, drag callback, touch helper attached to the
        // grid, then registers this view for clicks and drags; later calls only swap in the new
        // list.
        if (mAdapter == null) {
            mAdapter = new ItemDragAdapter(mData);
            mItemDragCallback = new ItemDragCallback(mAdapter);
            mItemTouchHelper = new ItemTouchHelper(mItemDragCallback);
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);
            mAdapter.enableClickAndDragItem(mItemTouchHelper);
            mAdapter.setOnItemDragListener(this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mItemPosChanged = false;
            mAdapter.setNewData(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    private int getNewPosition() {
        // Reads the entry's current index from the database, which reflects reorders sent through
        // AppService.startRankings.
        return LotteryDbDao.getRankingIndex(mContext, mCurrentId);
    }

    public void dealWithRankings() {
        dealWithRankings(mIndex, false);
    }

    /**
     * After a drag, a non-click call re-resolves the index by id: if the tracked entry at index 2
     * was pushed to 3, newIndex becomes whatever the database reports for it. A click keeps the
     * tapped position. mRankingsListener must already be set.
     */
    public void dealWithRankings(int pos, boolean isItemClick) {
        int newIndex = pos;
        if (mItemPosChanged && !isItemClick) {
            newIndex = getNewPosition();
        }
        mRankingsListener.onRankingsResult(newIndex, mItemPosChanged);
    }

    public boolean getItemPosChanged() {
        return mItemPosChanged;
    }


    public void setOnRankSortListener(OnRankingsListener listener) {
        this.mRankingsListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        // Passing true keeps the tapped position from being replaced by the database lookup.
        dealWithRankings(viewHolder.getAdapterPosition(), true);
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        mItemStartPos = viewHolder.getAdapterPosition();
        viewHolder.itemView.setScaleX(ZOOM_IN_F);
        viewHolder.itemView.setScaleY(ZOOM_IN_F);
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        holder.setBackgroundRes(R.id.text_item, R.drawable.custom_standings_item_selected_bg);
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int pos1, RecyclerView.ViewHolder target, int pos2) {

    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        int itemEndPos = viewHolder.getAdapterPosition();
        viewHolder.itemView.setScaleX(ZOOM_RESTORE_F);
        viewHolder.itemView.setScaleY(ZOOM_RESTORE_F);
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        holder.setBackgroundRes(R.id.text_item, R.drawable.custom_standings_item_bg);
        // Dropping an item back where it started only restores its look; no change flag is set and
        // no service call is made.
        if (mItemStartPos != itemEndPos) {
            mItemPosChanged = true;
            AppService.startRankings(mContext, mItemStartPos, itemEndPos);
        }
    }

    public interface OnRankingsListener {
        void onRankingsResult(int newIndex, boolean hasChanged);
    }

}
