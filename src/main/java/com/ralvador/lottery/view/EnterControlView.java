package com.ralvador.lottery.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

/**
 * Tool bar under the editors of posts and comments: a button that swaps the keyboard for a panel
 * of emoji (inserted into the listener's edit text), and the tool buttons the screen adds (photo,
 * camera, @, line-up), whose clicks the screen handles by their ids.
 */
public class EnterControlView extends LinearLayout {

    public interface EnterToolsViewListener {
        /** The emoji panel slid up (true) or down (false). */
        void onSlide(boolean up);

        EditText getEnterEditTextView();

        /** Whether one more emoji may be put in. */
        boolean getExpressiongTotal();
    }

    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE04", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C",
            "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31",
            "\uD83D\uDE33", "\uD83D\uDE34", "\uD83D\uDE37", "\uD83E\uDD14", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F",
            "\uD83D\uDCAA", "\u270C\uFE0F", "\u2764\uFE0F", "\uD83D\uDC94", "\u26BD", "\uD83C\uDFC6", "\uD83D\uDD25", "\uD83C\uDF89"};

    private final LinearLayout mToolBar;
    private final ImageView mExpressionButton;
    private GridView mExpressionPanel;
    private EnterToolsViewListener mListener;

    public EnterControlView(Context context) {
        this(context, null);
    }

    public EnterControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        mToolBar = new LinearLayout(context);
        mToolBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(mToolBar, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        mExpressionButton = new ImageView(context);
        mExpressionButton.setId(R.id.expression);
        mExpressionButton.setScaleType(ImageView.ScaleType.CENTER);
        mExpressionButton.setImageResource(R.drawable.icon_expression);
        mExpressionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = mExpressionPanel == null || mExpressionPanel.getVisibility() != VISIBLE;
                showExpressionSelectView(show);
                EditText edit = mListener == null ? null : mListener.getEnterEditTextView();
                if (!show && edit != null) {
                    edit.requestFocus();
                    keyboard().showSoftInput(edit, 0);
                }
            }
        });
        mToolBar.addView(mExpressionButton, new LayoutParams(size, size));
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setEnterToolsViewListener(EnterToolsViewListener listener) {
        mListener = listener;
    }

    private View addTool(int id, String label) {
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        TextView tool = new TextView(getContext());
        tool.setId(id);
        tool.setText(label);
        tool.setTextSize(20);
        tool.setGravity(Gravity.CENTER);
        mToolBar.addView(tool, new LayoutParams(size, size));
        return tool;
    }

    public View addPhotoToolType() {
        return addTool(R.id.item_enter_tool_photo, "\uD83D\uDDBC");
    }

    public View addCameraToolType() {
        return addTool(R.id.item_enter_tool_camera, "\uD83D\uDCF7");
    }

    public View addAtToolType() {
        return addTool(R.id.item_enter_tool_at, "@");
    }

    public View addBattleToolType() {
        return addTool(R.id.item_enter_tool_battle, "\u26BD");
    }

    /** Builds the emoji panel (hidden until asked for). */
    public void initExpression() {
        if (mExpressionPanel != null) return;
        mExpressionPanel = new GridView(getContext());
        mExpressionPanel.setNumColumns(8);
        mExpressionPanel.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, EMOJI));
        mExpressionPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditText edit = mListener == null ? null : mListener.getEnterEditTextView();
                if (edit == null || !mListener.getExpressiongTotal()) return;
                Editable text = edit.getText();
                int start = Math.max(0, edit.getSelectionStart());
                int end = Math.max(0, edit.getSelectionEnd());
                text.replace(Math.min(start, end), Math.max(start, end), EMOJI[position]);
            }
        });
        mExpressionPanel.setVisibility(GONE);
        addView(mExpressionPanel, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * getResources().getDisplayMetrics().density)));
    }

    /** Shows the emoji panel (in place of the keyboard) or hides it. */
    public void showExpressionSelectView(boolean show) {
        if (show) initExpression();
        if (mExpressionPanel == null) return;
        boolean shown = mExpressionPanel.getVisibility() == VISIBLE;
        if (show) {
            EditText edit = mListener == null ? null : mListener.getEnterEditTextView();
            if (edit != null) keyboard().hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
        mExpressionPanel.setVisibility(show ? VISIBLE : GONE);
        showExpressionImageView(!show);
        if (shown != show && mListener != null) mListener.onSlide(show);
    }

    /** The switch shows the emoji icon (true) or the keyboard icon (false). */
    public void showExpressionImageView(boolean expression) {
        mExpressionButton.setImageResource(expression ? R.drawable.icon_expression : R.drawable.icon_keyboard);
    }

    public void hideExpressionSelect() {
        showExpressionSelectView(false);
    }
}
