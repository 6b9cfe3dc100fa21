/*
 * Adapts filter entries into selectable rows, each showing a name and a count, and tracks checked
 * entries in a map keyed by entry id. How a row's selection is drawn depends on three things: the
 * tab type read from preferences, the cache model the constructor loaded for that type, and which
 * of five tab indexes this adapter serves. If the cache marks that index confirmed, rows follow
 * the map; if not, every row shows selected until a check click happens. Callers supply data
 * through bindData, report taps through notifyState or notifyCheckAllState, and hear of check
 * changes through OnCheckListener.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.FilterTabModel;
import com.ralvador.lottery.model.ScoreFinichedCacheModel;
import com.ralvador.lottery.model.ScoreFutureCacheModel;
import com.ralvador.lottery.model.ScorePlayingCacheModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ScoreCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterAdapter extends BaseAdapter
{
    private Context                        context;
    private OnCheckListener                mOnCheckListener;
    /**
     * False until a checkbox tap or a select-all; while false, rows for an unconfirmed tab all
     * draw as selected.
     */
    private boolean                        mIsCheckClick;
    private List<FilterTabModel.DataEntity> mList            = new ArrayList<FilterTabModel.DataEntity>();
    /**
     * Used as a set in which each checked id maps to itself. bindData and notifyState replace it
     * with the caller's map, so later puts and removes here change that same map.
     */
    private Map<String, String>            mFilterMap       = new HashMap<String, String>();
    private ScorePlayingCacheModel         mPlayingCacheModel;
    private ScoreFinichedCacheModel        mFinichedCacheModel;
    private ScoreFutureCacheModel          mFutureCacheModel;
    /**
     * Expected to be "playing", "finished" or "futured"; any other value skips selection drawing
     * in getView.
     */
    private String                         mTabType;
    /**
     * Picks which of the cache model's flags, isClickConfirm0 to isClickConfirm4, applies; values
     * outside 0 to 4 skip selection drawing.
     */
    private int                            mIndexTab;

    public FilterAdapter(Context context, int indexTab){
        this.context = context;
        this.mIndexTab = indexTab;
        // equals is called on the preference value, so it must be non-null; only the cache model
        // matching it is loaded, and the other two stay null.
        mTabType = AppPreferences.getFilterTab(context);
        if (mTabType.equals("playing")) {
            mPlayingCacheModel = ScoreCacheUtils.getPlayingCache(context);
        } else if (mTabType.equals("finished")) {
            mFinichedCacheModel = ScoreCacheUtils.getFinishedCache(context);
        } else if (mTabType.equals("futured")) {
            mFutureCacheModel = ScoreCacheUtils.getFutureCache(context);
        }
    }

    @Override public int getCount()
    {
        // Equivalent to mList.size(); mList must be non-null.
        return mList.isEmpty() ? 0 : mList.size();
    }

    @Override public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override public long getItemId(int position)
    {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            // Inflate once per new row and keep its three views in the tag for reuse.
            holder      = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter, null);
            holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.layout_match);
            holder.matchName   = (TextView)       convertView.findViewById(R.id.tv_match_name);
            holder.matchCount  = (TextView)       convertView.findViewById(R.id.tv_match_count);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Selection state is set first, then the text. With an empty list or no tab type, the row
        // comes back as inflated or as last used.
        if (!mList.isEmpty() && !TextUtils.isEmpty(mTabType))
        {
            if (mTabType.equals("playing")) {
                // A missing cache model skips selection drawing, but the name and count below are
                // still filled in.
                if (mPlayingCacheModel != null) commonCode4Playing(holder, position);
            } else if (mTabType.equals("finished")) {
                if (mFinichedCacheModel != null) commonCode4Finiched(holder, position);
            } else if (mTabType.equals("futured")) {
                if (mFutureCacheModel != null) commonCode4Future(holder, position);
            }

            holder.matchName.setText(CommonUtils.toSafeText(mList.get(position).name));
            holder.matchCount.setText(CommonUtils.toSafeText(mList.get(position).num));
        }

        return convertView;
    }

    /**
     * Selects the playing cache's confirm flag for mIndexTab. A confirmed flag draws from the
     * saved map; an unconfirmed one uses the pre-confirm rule. For example, index 2 with
     * isClickConfirm2 false goes to commonCode4Nothing.
     */
    private void commonCode4Playing(ViewHolder holder, int position)
    {
        if(mIndexTab == 0)
        {
            if (!mPlayingCacheModel.isClickConfirm0)
            {
                commonCode4Nothing(holder, position);
            }
            else
            {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 1)
        {
            if(!mPlayingCacheModel.isClickConfirm1)
            {
                commonCode4Nothing(holder, position);
            }
            else
            {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 2)
        {
            if(!mPlayingCacheModel.isClickConfirm2)
            {
                commonCode4Nothing(holder, position);
            }
            else
            {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 3)
        {
            if(!mPlayingCacheModel.isClickConfirm3)
            {
                commonCode4Nothing(holder, position);
            } else {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 4)
        {
            if(!mPlayingCacheModel.isClickConfirm4) {
                commonCode4Nothing(holder, position);
            } else {
                commonCode4Saved(holder, position);
            }
        }
    }

    /**
     * Same dispatch as commonCode4Playing, reading the finished cache's flags.
     */
    private void commonCode4Finiched(ViewHolder holder, int position)
    {
        if(mIndexTab == 0)
        {
            if(!mFinichedCacheModel.isClickConfirm0)
            {
                commonCode4Nothing(holder, position);
            }
            else
            {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 1)
        {
            if(!mFinichedCacheModel.isClickConfirm1)
            {
                commonCode4Nothing(holder, position);
            }
            else
            {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 2)
        {
            if(!mFinichedCacheModel.isClickConfirm2)
            {
                commonCode4Nothing(holder, position);
            }
            else
            {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 3)
        {
            if(!mFinichedCacheModel.isClickConfirm3)
            {
                commonCode4Nothing(holder, position);
            } else {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 4)
        {
            if(!mFinichedCacheModel.isClickConfirm4) {
                commonCode4Nothing(holder, position);
            } else {
                commonCode4Saved(holder, position);
            }
        }
    }

    /**
     * Same dispatch again, reading the future cache's flags.
     */
    private void commonCode4Future(ViewHolder holder, int position)
    {
        if(mIndexTab == 0)
        {
            if(!mFutureCacheModel.isClickConfirm0)
            {
                commonCode4Nothing(holder, position);
            }
            else
            {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 1)
        {
            if(!mFutureCacheModel.isClickConfirm1)
            {
                commonCode4Nothing(holder, position);
            }
            else
            {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 2)
        {
            if(!mFutureCacheModel.isClickConfirm2)
            {
                commonCode4Nothing(holder, position);
            }
            else
            {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 3)
        {
            if(!mFutureCacheModel.isClickConfirm3)
            {
                commonCode4Nothing(holder, position);
            } else {
                commonCode4Saved(holder, position);
            }
        }
        else if(mIndexTab == 4)
        {
            if(!mFutureCacheModel.isClickConfirm4) {
                commonCode4Nothing(holder, position);
            } else {
                commonCode4Saved(holder, position);
            }
        }
    }

    /**
     * Rule for a tab whose choice is not confirmed: before any check click every row shows
     * selected. After a click, a row is selected only if its id is a key in mFilterMap.
     */
    private void commonCode4Nothing(ViewHolder holder, int position)
    {
        if(mIsCheckClick)
        {
            if(mFilterMap.containsKey(mList.get(position).id))
            {
                // Puts the id under itself again, which leaves the map's contents unchanged.
                mFilterMap.put(mList.get(position).id, mList.get(position).id);
                holder.matchLayout.setActivated(true);
                holder.matchName  .setSelected(true);
                holder.matchCount .setSelected(true);
            }
            else
            {
                holder.matchLayout.setActivated(false);
                holder.matchName  .setSelected(false);
                holder.matchCount .setSelected(false);
            }
        }
        else
        {
            // A selected row always gets this pair: layout activated and both texts selected.
            holder.matchLayout.setActivated(true);
            holder.matchName  .setSelected(true);
            holder.matchCount .setSelected(true);
        }
    }

    /**
     * Rule for a confirmed tab: selection always follows whether the id is a key in mFilterMap,
     * whatever mIsCheckClick says.
     */
    private void commonCode4Saved(ViewHolder holder, int position)
    {
        if(mFilterMap.containsKey(mList.get(position).id))
        {
            mFilterMap.put(mList.get(position).id, mList.get(position).id);
            holder.matchLayout.setActivated(true);
            holder.matchName  .setSelected(true);
            holder.matchCount .setSelected(true);
        }
        else
        {
            holder.matchLayout.setActivated(false);
            holder.matchName  .setSelected(false);
            holder.matchCount .setSelected(false);
        }
    }

    /**
     * 绑定数据
     * @param list
     * @param map
     * @param tabType
     */
    public void bindData(List<FilterTabModel.DataEntity> list,Map<String,String> map,String tabType)
    {
        // Cache models are not reloaded, so getView matches the new tabType against whichever
        // model the constructor loaded. The map is kept by reference and the rows are redrawn.
        this.mTabType   = tabType;
        this.mFilterMap = map;
        this.mList      = list;
        notifyDataSetChanged();
    }

    /**
     * mIsCheckClick判断checkBox是否被点击了
     * @param checkClick
     */
    public void notifyCheckClick(boolean checkClick)
    {
        this.mIsCheckClick = checkClick;
    }

    /**
     * Handles a tap at position against the caller's map as it stands. An id already present fires
     * onUnCheck and an absent one fires onCheck; this method does not add or remove the id. An
     * empty list skips both the callback and the redraw.
     */
    public void notifyState(int position, Map<String, String> map)
    {
        // Records that a click happened, so unconfirmed tabs start drawing from the map.
        this.mIsCheckClick = true;
        this.mFilterMap    = map;

        if(!mList.isEmpty())
        {
            if (mFilterMap.containsKey(mList.get(position).id))
            {
                if (mOnCheckListener != null)
                {
                    mOnCheckListener.onUnCheck(mList.get(position));
                }
            }
            else
            {
                if (mOnCheckListener != null)
                {
                    mOnCheckListener.onCheck(mList.get(position));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 点击全选、全清的时候调用
     * @param checkAll
     */
    public void notifyCheckAllState(boolean checkAll)
    {
        // Select-all adds every listed id to the map. Clear-all removes only the listed ids and
        // keeps any others in the map. Neither case notifies OnCheckListener.
        this.mIsCheckClick = true;
        if(checkAll)
        {
            for(int i = 0; i < mList.size(); i ++)
            {
                mFilterMap.put(mList.get(i).id, mList.get(i).id);
            }
        }
        else
        {
            for(int i = 0; i < mList.size(); i ++)
            {
                mFilterMap.remove(mList.get(i).id);
            }
        }

        notifyDataSetChanged();
    }

    public void setOnCheckListener(OnCheckListener onCheckListener)
    {
        this.mOnCheckListener = onCheckListener;
    }

    static class ViewHolder
    {
        RelativeLayout matchLayout;
        TextView                             matchName;
        TextView                             matchCount;
    }

    /**
     * Receives the entry a tap is checking or unchecking; notifyState picks the method from the
     * id's current map membership.
     */
    public interface OnCheckListener
    {
        void onCheck(FilterTabModel.DataEntity data);

        void onUnCheck(FilterTabModel.DataEntity data);
    }
}
