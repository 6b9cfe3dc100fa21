/*
 * Shows a list of ranking type labels and tracks one selected index, which is drawn as the
 * activated row. Each bind tags the row view with its position and attaches one shared click
 * listener. Clicking a row that is not activated stores that row's position as selected, reports
 * the type's url to OnTypeClickListener, and rebinds all rows so the highlight moves.
 * containsAllTypes and isSameFirstType compare a candidate list with the held one.
 */
package com.ralvador.lottery.adapter.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.CommonDataFragment;
import com.ralvador.lottery.model.data.RankingTypeModel;

import java.util.List;

public class RankingTypeAdapter extends RecyclerView.Adapter implements CommonDataFragment.DataListener {

    private List<RankingTypeModel> types;
    private LayoutInflater inflater;
    private int selectedIndex;
    private OnTypeClickListener listener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An activated row is already selected, so clicking it again does nothing. Views
            // without an Integer tag from onBindViewHolder are skipped.
            if (!v.isActivated() && v.getTag() instanceof Integer) {
                // Without a listener the selection never changes, so the two-argument constructor
                // gives a display-only list.
                if (listener != null) {
                    selectedIndex = (int) v.getTag();
                    RankingTypeModel type = types.get(selectedIndex);
                    listener.onClick(v, type.url);

                    // Rebinding every row updates setActivated on both the old and the new
                    // selection.
                    notifyDataSetChanged();
                }
            }
        }
    };

    public RankingTypeAdapter(Context context, List<RankingTypeModel> types) {
        this.inflater = LayoutInflater.from(context);
        this.types = types;
    }

    public RankingTypeAdapter(Context context, List<RankingTypeModel> types, OnTypeClickListener listener) {
        this(context, types);
        this.listener = listener;
    }

    public void setTypes(List<RankingTypeModel> types) {
        this.types = types;
        // Selection returns to the first row, but nothing is notified here.
        this.selectedIndex = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(inflater.inflate(R.layout.item_data_ranking_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeHolder typeHolder = (TypeHolder) holder;
        typeHolder.nameView.setText(types.get(position).name);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setActivated(selectedIndex == position);
    }

    /**
     * Passes when the sizes match and each given type is found in the held list by equals, in any
     * order. With duplicates, [a, a] against [a, b] also passes, because only membership is
     * checked.
     */
    public boolean containsAllTypes(List<RankingTypeModel> types) {
        if (types == null || this.types == null)
            return false;
        if (types.size() != this.types.size())
            return false;
        for (RankingTypeModel temp : types) {
            if (!this.types.contains(temp))
                return false;
        }
        return true;
    }

    public boolean isSameFirstType(List<RankingTypeModel> types) {
        if (types == null || this.types == null)
            return false;
        if (types.isEmpty() || this.types.isEmpty())
            return false;
        RankingTypeModel first = types.get(0);
        RankingTypeModel first2 = this.types.get(0);
        // Both first entries must be non-null and have a non-empty url and name, and both fields
        // must match. Two empty names therefore never count as the same.
        return first != null && first2 != null && !TextUtils.isEmpty(first.url) && !TextUtils.isEmpty(first2.url)
                && !TextUtils.isEmpty(first.name) && !TextUtils.isEmpty(first2.name)
                && first.url.equals(first2.url) && first.name.equals(first2.name);
    }

    @Override
    public int getItemCount() {
        return null == types ? 0 : types.size();
    }

    @Override
    public void clearData() {
        if (null != types) {
            types.clear();
        }
    }

    static final class TypeHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public TypeHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView;
        }
    }

    public interface OnTypeClickListener {

        void onClick(View view, String Url);
    }
}
