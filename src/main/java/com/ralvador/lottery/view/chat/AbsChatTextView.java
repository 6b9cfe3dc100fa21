/*
 * Base for chat message bubbles built from a name label, an avatar image and a text view, found by
 * ids that subclasses provide. onFinishInflate triggers initView, so the views exist only after
 * inflation. setupView then binds a MessageModel through setupUserName, setupHead and setupContent
 * and applies the text colour and bubble background. Each helper stores the bound value as the
 * view's tag and skips the work when the same value arrives again. Clicks on the avatar, name or
 * text are forwarded to the registered IChatViewListener together with the last bound message.
 */
package com.ralvador.lottery.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.MessageModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.TextLinkUtil;

public abstract class AbsChatTextView extends RelativeLayout implements View.OnClickListener, IChatView {
    protected TextView mUserNameTextView;
    protected ImageView mHeadImageView;
    protected TextView mContentTextView;

    protected IChatViewListener mIChatViewListener;
    protected MessageModel mMessageModel;
    /**
     * 0 means no override, so setupView asks the subclass for a background based on the message.
     */
    private int mContentViewBackground;
    /**
     * 0 means no override, so a colour value of 0 cannot be forced through
     * setContentTextViewColor; the subclass colour is used instead.
     */
    private int mContentTextViewColor;

    public AbsChatTextView(Context context) {
        super(context);
    }

    public AbsChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView runs here rather than in the constructors because the child views exist only
        // once inflation finishes.
        initView();
    }

    protected void initView() {
        mUserNameTextView = (TextView) findViewById(getUserNameTextViewResId());
        mHeadImageView = (ImageView) findViewById(getHeadImageViewResId());
        mContentTextView = (TextView) findViewById(getContentTextViewResId());

        mUserNameTextView.setOnClickListener(this);
        mHeadImageView.setOnClickListener(this);
        mContentTextView.setOnClickListener(this);
    }

    @Override
    public void setupView(MessageModel messageModel) {
        // A null model leaves the view unchanged, including the earlier mMessageModel that click
        // callbacks report.
        if (messageModel != null) {
            this.mMessageModel = messageModel;
            setupUserName(messageModel);
            setupHead(messageModel.avatar);
            setupContent(messageModel.message);
            // Explicit overrides set through setContentTextViewColor or setContentViewBackground
            // win; otherwise the per-message subclass value is used.
            mContentTextView.setTextColor(mContentTextViewColor == 0 ? getContentTextViewColor(messageModel) : mContentTextViewColor);
            // getContentLayout may be overridden; by default it returns the text view.
            if (getContentLayout() != null) {
                getContentLayout().setBackgroundResource(mContentViewBackground == 0 ? getContentViewBackground(messageModel) : mContentViewBackground);
            }
        }
    }

    /**
     * Maps a medal level to the receiver bubble drawable. Any level other than 1 to 5 gets the
     * same drawable as 0: medal 3 gives chat_v3_other_btn, and medal 9 gives chat_other_btn.
     */
    public int getReceiverContentViewBackground(int medal) {
        int resId;
        switch (medal) {
            case 0:
            default:
                resId = R.drawable.chat_other_btn;
                break;
            case 1:
                resId = R.drawable.chat_v_btn;
                break;
            case 2:
                resId = R.drawable.chat_v2_other_btn;
                break;
            case 3:
                resId = R.drawable.chat_v3_other_btn;
                break;
            case 4:
                resId = R.drawable.chat_v4_other_btn;
                break;
            case 5:
                resId = R.drawable.chat_v5_other_btn;
                break;
        }
        return resId;
    }

    /**
     * Levels 0 and 1 and any unknown level use 0xFF555555; levels 2 to 5 use 0xFF333333.
     */
    public int getReceiverContentTextViewColor(int medal) {
        int color;
        switch (medal) {
            case 0:
            default:
                color = 0xFF555555;
                break;
            case 1:
                color = 0xFF555555;
                break;
            case 2:
                color = 0xFF333333;
                break;
            case 3:
                color = 0xFF333333;
                break;
            case 4:
                color = 0xFF333333;
                break;
            case 5:
                color = 0xFF333333;
                break;
        }
        return color;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the avatar and the name report onHeadClicked, and only the text view reports
        // onContentClicked. The listener may be unset, so each branch checks it.
        if (id == getHeadImageViewResId()) {
            if (mIChatViewListener != null) {
                mIChatViewListener.onHeadClicked(v, mMessageModel);
            }
        } else if (id == getUserNameTextViewResId()) {
            if (mIChatViewListener != null) {
                mIChatViewListener.onHeadClicked(v, mMessageModel);
            }
        } else if (id == getContentTextViewResId()) {
            if (mIChatViewListener != null) {
                mIChatViewListener.onContentClicked(v, mMessageModel);
            }
        }
    }

    public void setupUserName(MessageModel messageModel) {
        if (mUserNameTextView != null) {
            String tag = (String) mUserNameTextView.getTag();
            // Rebinds only when the cached tag differs from the user name; an empty tag always
            // forces a rebind.
            if (TextUtils.isEmpty(tag) || !tag.equals(messageModel.userName)) {
                // A medal icon takes priority, and the gender decoration is applied only when
                // setMedalIcon reports that nothing was set.
                boolean isMedalSet = CommonUtils.setMedalIcon(getContext(), mUserNameTextView, 0, messageModel.medal);
                if (!isMedalSet) {
                    CommonUtils.setGender(getContext(), mUserNameTextView, messageModel.gender);
                }
                mUserNameTextView.setText(messageModel.userName);
                mUserNameTextView.setTag(messageModel.userName);
            }
        }
    }

    public void setupHead(String avatar) {
        if (mHeadImageView != null) {
            String tag = (String) mHeadImageView.getTag();
            // Skips the reload when the tag matches a non-empty avatar or when both are null; an
            // empty avatar against an empty tag still reloads.
            if ((!TextUtils.isEmpty(tag) && tag.equals(avatar)) || (tag == null && avatar == null)) {
                return;
            }
            mHeadImageView.setImageURI(CommonUtils.toUri(avatar));
            mHeadImageView.setTag(avatar);
        }
    }

    public void setupContent(String text) {
        if (mContentTextView != null) {
            // Null is turned into an empty string so that it compares equal to an empty tag and is
            // stored as empty.
            if (text == null) {
                text = "";
            }
            String tag = (String) mContentTextView.getTag();
            // Empty and empty count as the same content, so binding "" after null does nothing;
            // otherwise only an exact match skips the work.
            if (((TextUtils.isEmpty(tag) && TextUtils.isEmpty(text)) || (!TextUtils.isEmpty(tag) && tag.equals(text)))) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                mContentTextView.setText("");
                mContentTextView.setVisibility(GONE);
            } else {
                // Non-empty text goes through TextLinkUtil, which formats it with links, instead
                // of a plain setText.
                TextLinkUtil.setLinkedTextWithScheme(getContext(), mContentTextView, text);
                mContentTextView.setVisibility(VISIBLE);
            }
            mContentTextView.setTag(text);
        }
    }

    /**
     * Replaces this view as the avatar's click listener, so the avatar no longer forwards
     * onHeadClicked for this instance.
     */
    public void setHeadImageViewClickListener(View.OnClickListener clickListener) {
        if (mHeadImageView != null) {
            mHeadImageView.setOnClickListener(clickListener);
        }
    }

    public TextView getContentView() {
        return mContentTextView;
    }

    /**
     * Default target for the bubble background; subclasses with a wider content area override it.
     */
    public View getContentLayout() {
        return mContentTextView;
    }

    @Override
    public void setChatViewListener(IChatViewListener listener) {
        this.mIChatViewListener = listener;
    }

    public void setContentTextViewColor(int color) {
        this.mContentTextViewColor = color;
    }

    public void setContentViewBackground(int resId) {
        this.mContentViewBackground = resId;
    }

    public abstract int getUserNameTextViewResId();

    public abstract int getHeadImageViewResId();

    public abstract int getContentTextViewResId();

    public abstract int getContentTextViewColor(MessageModel mMessageModel);

    public abstract int getContentViewBackground(MessageModel messageModel);

}
