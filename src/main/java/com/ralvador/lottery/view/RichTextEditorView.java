package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.model.ThumbModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a post made of text blocks and pictures (and at most one video) one under the other.
 * Its content goes out as one string where each picture stands as {{pN}} (N counting from 1 in
 * the order of getPicData) and the video as {{v1}}; it also saves to and rebuilds from a list of
 * ThumbModel (text blocks carry their text in content).
 */
public class RichTextEditorView extends ScrollView {

    public interface OnRichTextClickListener {
        void onEditClickListener();

        void onEditLongClickListener();
    }

    private final LinearLayout mContainer;
    private EditText mCurrentEditText;
    private OnRichTextClickListener mListener;

    public RichTextEditorView(Context context) {
        this(context, null);
    }

    public RichTextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCurrentEditText = newEditText("");
        mContainer.addView(mCurrentEditText);
    }

    public void setOnRichTextClickListener(OnRichTextClickListener listener) {
        mListener = listener;
    }

    private EditText newEditText(String text) {
        final EditText edit = new EditText(getContext());
        edit.setBackground(null);
        edit.setGravity(Gravity.TOP | Gravity.LEFT);
        edit.setText(text);
        edit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) mCurrentEditText = edit;
            }
        });
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onEditClickListener();
            }
        });
        edit.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) mListener.onEditLongClickListener();
                return false;
            }
        });
        return edit;
    }

    private View newMediaView(final ThumbModel model, Bitmap bitmap) {
        final FrameLayout frame = new FrameLayout(getContext());
        float density = getResources().getDisplayMetrics().density;
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) image.setImageBitmap(bitmap);
        else if (model.path != null && ImageLoader.getInstance().isInited()) ImageLoader.getInstance().displayImage("file://" + model.path, image);
        frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (200 * density)));
        TextView delete = new TextView(getContext());
        delete.setText("\u00D7");
        delete.setTextSize(20);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0x80000000);
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainer.removeView(frame);
            }
        });
        int size = (int) (32 * density);
        frame.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        frame.setTag(model);
        frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    /** The text block being edited (the last one that had focus). */
    public EditText getCurrentEditText() {
        return mCurrentEditText;
    }

    public void setHint(String hint) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i) instanceof EditText) {
                ((EditText) mContainer.getChildAt(i)).setHint(hint);
                return;
            }
        }
    }

    /** Puts a text block at the top (rebuilding from the cache goes from the last block up). */
    public void insertEditText4Cache(String content) {
        mContainer.addView(newEditText(content), 0);
    }

    public void insertImage4Cache(ThumbModel model) {
        mContainer.addView(newMediaView(model, null), 0);
    }

    public void insertVideoImage4Cache(ThumbModel model, Bitmap bitmap) {
        mContainer.addView(newMediaView(model, bitmap), 0);
    }

    /**
     * After a rebuild from the cache: takes away the empty text block left at the bottom when a
     * text block stands right above it, and edits the last text block.
     */
    public void removeViewAt() {
        int count = mContainer.getChildCount();
        if (count >= 2 && mContainer.getChildAt(count - 1) instanceof EditText
                && mContainer.getChildAt(count - 2) instanceof EditText
                && ((EditText) mContainer.getChildAt(count - 1)).length() == 0) {
            mContainer.removeViewAt(count - 1);
        }
        for (int i = mContainer.getChildCount() - 1; i >= 0; i--) {
            if (mContainer.getChildAt(i) instanceof EditText) {
                mCurrentEditText = (EditText) mContainer.getChildAt(i);
                mCurrentEditText.setSelection(mCurrentEditText.length());
                break;
            }
        }
    }

    /** Every block in order: text blocks as a ThumbModel with their content, media as their own model. */
    public List<ThumbModel> saveDataStrForCache() {
        List<ThumbModel> list = new ArrayList<>();
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            if (child instanceof EditText) {
                ThumbModel text = new ThumbModel();
                text.content = ((EditText) child).getText().toString();
                list.add(text);
            } else if (child.getTag() instanceof ThumbModel) {
                list.add((ThumbModel) child.getTag());
            }
        }
        return list;
    }

    /** The content to send: text blocks and placeholders of the pictures and video in order. */
    public String getDataStr() {
        StringBuilder sb = new StringBuilder();
        int picture = 0;
        for (ThumbModel model : saveDataStrForCache()) {
            if (model.isVideo) sb.append("{{v1}}");
            else if (model.path != null) sb.append("{{p").append(++picture).append("}}");
            else if (!TextUtils.isEmpty(model.content)) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') sb.append('\n');
                sb.append(model.content);
            }
        }
        return sb.toString().trim();
    }

    /** The pictures (not the video) in order. */
    public List<ThumbModel> getPicData() {
        List<ThumbModel> pictures = new ArrayList<>();
        for (ThumbModel model : saveDataStrForCache()) {
            if (!model.isVideo && model.path != null) pictures.add(model);
        }
        return pictures;
    }

    public int getPicDataSize() {
        return getPicData().size();
    }

    /** The video put in, or null. */
    public ThumbModel getVideoCache() {
        for (ThumbModel model : saveDataStrForCache()) {
            if (model.isVideo) return model;
        }
        return null;
    }

    /** Whether a video may still be put in (only one is allowed). */
    public boolean isOneVideo() {
        return getVideoCache() == null;
    }

    /** Empties the editor down to one empty text block. */
    public void clearData() {
        mContainer.removeAllViews();
        mCurrentEditText = newEditText("");
        mContainer.addView(mCurrentEditText);
    }
}
