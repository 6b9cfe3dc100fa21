/*
 * Shows a category chooser as a dialog pinned to the top of the screen and reports the chosen
 * category to a listener. newInstance packs the category data, UI type and top offset into the
 * arguments. onCreate unpacks them into fields, and onCreateDialog builds the list from those
 * fields, so instances must come from newInstance. Row clicks come back through onClick because
 * this fragment is passed to the adapter as its click listener. Cancelling reports null instead of
 * a category.
 */
package com.ralvador.lottery.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.MallCategoryAdapter;
import com.ralvador.lottery.entity.MallMainCategoryEntity;

public class PopMallDialog extends DialogFragment implements View.OnClickListener {

    private MallMainCategoryEntity mMallMainCategoryEntity;

    private MallCategoryAdapter mPopMallAdapter;

    private String mUIType;

    private RecyclerView mPopRecyclerView;

    private int mHeight;


    /**
     * height becomes the top margin, in pixels, above the chooser panel, so the panel opens below
     * that offset.
     */
    public static PopMallDialog newInstance(MallMainCategoryEntity mall, String uiType, int height) {
        PopMallDialog popMallDialog = new PopMallDialog();
        Bundle args = new Bundle();
        args.putString("ui_type", uiType);
        args.putParcelable("category", mall);
        args.putInt("height", height);
        popMallDialog.setArguments(args);
        return popMallDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUIType = getArguments().getString("ui_type");
            mMallMainCategoryEntity = getArguments().getParcelable("category");
            mHeight = getArguments().getInt("height");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(R.layout.view_group_mall_type_choose);
        dialog.setCanceledOnTouchOutside(true);

        mPopRecyclerView = (RecyclerView) dialog.findViewById(R.id.pop_recyclerView);
        mPopRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing this as the listener routes row clicks to onClick. The category entity must be
        // non-null here, which holds only when it was supplied through newInstance.
        mPopMallAdapter = new MallCategoryAdapter(getActivity(), mMallMainCategoryEntity.getMain_categories(), mUIType, this);
        mPopRecyclerView.setAdapter(mPopMallAdapter);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.y = FrameLayout.LayoutParams.WRAP_CONTENT;

        LinearLayout popLayout = ((LinearLayout)dialog.findViewById(R.id.rl_choose));
        FrameLayout.LayoutParams params  = (FrameLayout.LayoutParams) popLayout.getLayoutParams();
        // The offset is applied as a margin on the inner panel, not as a window position.
        params.topMargin = mHeight;
        popLayout.setLayoutParams(params);
        window.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // The clicked row view is mapped back to its adapter position so its category can be
        // looked up.
        int position = mPopRecyclerView.getChildAdapterPosition(view);
        MallMainCategoryEntity.MainCategoriesEntity entity = mPopMallAdapter.getCategory(position);
        if (null != mCategoryChooseListener) {
            mCategoryChooseListener.onCategoryResult(entity);
        }
    }

    public void setCategoryChooseListener(OnCategoryChooseListener categoryChooseListener) {
        this.mCategoryChooseListener = categoryChooseListener;
    }

    private OnCategoryChooseListener mCategoryChooseListener;

    public interface OnCategoryChooseListener {
        void onCategoryResult(MallMainCategoryEntity.MainCategoriesEntity entity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel by outside touch or the back key reports null, so the listener can tell a
        // dismissal from a choice.
        super.onCancel(dialog);
        if (null != mCategoryChooseListener) {
            mCategoryChooseListener.onCategoryResult(null);
        }
    }
}
