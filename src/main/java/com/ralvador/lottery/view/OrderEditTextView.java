package com.ralvador.lottery.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvador.lottery.R;

/**
 * Quantity picker of the shop, "- n +": the count stays between 1 and the maximum set (the stock,
 * or for a return the count bought, which says so when the user asks for more), and each change
 * goes to the callback.
 */
public class OrderEditTextView extends LinearLayout {

    public interface OnOrderEditCallBack {
        void OnCallBack(int num);
    }

    /** Whether going over the maximum says so in a toast. */
    public boolean canToast = true;

    private final EditText mEditText;
    private int mMax = Integer.MAX_VALUE;
    private int mNum = 1;
    private boolean mReturnGoodsToast;
    private OnOrderEditCallBack mCallBack;
    private boolean mUpdating;

    public OrderEditTextView(Context context) {
        this(context, null);
    }

    public OrderEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(button("-", -1), new LayoutParams(size, size));
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setMinWidth(size * 3 / 2);
        mEditText.setSingleLine();
        mEditText.setText("1");
        addView(mEditText, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(button("+", 1), new LayoutParams(size, size));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mUpdating || TextUtils.isEmpty(s)) return;
                int num;
                try {
                    num = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    num = mMax;
                }
                setNum(num);
            }
        });
    }

    private TextView button(String text, final int step) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(18);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum(mNum + step);
            }
        });
        return button;
    }

    private void setNum(int num) {
        if (num > mMax) {
            if (canToast) {
                String message = mReturnGoodsToast ? getContext().getString(R.string.total_count, String.valueOf(mMax))
                        : getContext().getString(R.string.surplus_stock, String.valueOf(mMax));
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
            num = mMax;
        }
        num = Math.max(1, num);
        boolean changed = num != mNum;
        mNum = num;
        if (!String.valueOf(num).equals(mEditText.getText().toString())) {
            mUpdating = true;
            mEditText.setText(String.valueOf(num));
            mEditText.setSelection(mEditText.length());
            mUpdating = false;
        }
        if (changed && mCallBack != null) mCallBack.OnCallBack(num);
    }

    /** The largest count allowed (at least 1). */
    public void setMax(int max) {
        mMax = Math.max(1, max);
        if (mNum > mMax) setNum(mMax);
    }

    public void setText(String text) {
        int num;
        try {
            num = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            num = 1;
        }
        mNum = Math.max(1, Math.min(num, mMax));
        mUpdating = true;
        mEditText.setText(String.valueOf(mNum));
        mUpdating = false;
    }

    /** The count shown. */
    public int getText() {
        return mNum;
    }

    public void setOnOrderEditCallBack(OnOrderEditCallBack callBack) {
        mCallBack = callBack;
    }

    /** Whether going over the maximum says the count bought (a return) rather than the stock left. */
    public void setRetrunGoodsToast(boolean returnGoods) {
        mReturnGoodsToast = returnGoods;
    }
}
