/*
 * Hosts a match's live stream inside a detail screen and switches between three lazily inflated
 * players: a native video layout, a web player and an animation view. The stream list arrives
 * through arguments, saved state or setUrls, and `position` selects the current entry. play()
 * routes that entry by its android_play_by value to a player, an external app, the browser or a
 * web activity. The player listeners report back into this fragment, which then toggles
 * fullscreen, orientation, title-bar visibility and the screen wake lock. exit() releases every
 * player, hides the fragment and notifies both the EventBus and the host listener.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.helper.OtherAppPlayHelper;
import com.ralvador.lottery.model.MatchLiveModel;
import com.ralvador.lottery.model.MatchModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.AnimLivingPlayView;
import com.ralvador.lottery.view.LiveVideoLayout;
import com.ralvador.lottery.view.LiveVideoListDialog;
import com.ralvador.lottery.view.LiveWebView;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Owns the player views, the title bar and a screen-bright wake lock. The host should call
 * setMatchModel before a "resource" entry is picked from the title dialog, because isVideoReady
 * returns false while matchModel is null.
 */
public class LiveVideoFragment extends BaseFragment implements View.OnClickListener {
    private static final String tag = "LiveVideoFragment";
    private View containerView;
    /**
     * Stream entries shown in the title dialog; `position` indexes into this list, so it must be
     * non-empty before play() or the dialog runs.
     */
    private ArrayList<MatchLiveModel> urls;
    ViewStub videoLayout;
    ViewStub webLayout;
    ViewStub anim_layout;
    LiveVideoLayout mLiveVideoView;
    LiveWebView mLiveWebView;
    AnimLivingPlayView mAnimLivingPlayView;
    TextView titleTextView;
    View titleView;
    Button videoButton;

    /**
     * Pixel size of the title arrow icon; setTitle recomputes it from 12dp on every call.
     */
    private int size;
    /**
     * Index of the entry now playing; play() sets it, and onTitleOnclick compares against it to
     * skip re-selecting the same stream.
     */
    private int position;
    /**
     * Handler on the main thread, used to defer the external-app launch and the delayed replay in
     * checkRtmpPlayState.
     */
    private Handler mHandler = new Handler();

    /**
     * Match data read by isVideoReady to decide whether a stream may start yet.
     */
    private MatchModel matchModel;

    /**
     * Creates the fragment with empty arguments, so onCreateView finds neither "URLS" nor "HASAD"
     * and keeps the field defaults.
     */
    public static LiveVideoFragment newInstance() {
        LiveVideoFragment fragment = new LiveVideoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the "HASAD" flag; the stream list must then come from setUrls.
     */
    public static LiveVideoFragment newInstance(boolean hasAda) {
        LiveVideoFragment fragment = new LiveVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("HASAD", hasAda);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores both the stream list and the "HASAD" flag under the same keys that onCreateView reads
     * back.
     */
    public static LiveVideoFragment newInstance(ArrayList<MatchLiveModel> model,boolean hasAda) {
        LiveVideoFragment fragment = new LiveVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("URLS", model);
        bundle.putBoolean("HASAD", hasAda);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the title text with a down-arrow icon at its right, 12dp square with 10px padding,
     * marking the stream dialog as closed.
     */
    private void setTitle(String title) {
        Drawable drawable = getResources().getDrawable(R.drawable.top_title_arrow_down);
        size = CommonUtils.dip2px(getActivity(), 12);
        drawable.setBounds(0, 0, size, size);
        titleTextView.setCompoundDrawables(null, null, drawable, null);
        titleTextView.setCompoundDrawablePadding(10);
        titleTextView.setText(title);
    }

    /**
     * Title click: swaps in the up-arrow icon, then opens the stream list dialog with the current
     * position highlighted.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            titleTextView.requestFocus();
            Drawable drawable = getResources().getDrawable(R.drawable.top_title_arrow_up);
            int iconSize = CommonUtils.dip2px(getActivity(), 12);
            drawable.setBounds(0, 0, iconSize, iconSize);
            titleTextView.setCompoundDrawables(null, null, drawable, null);
            titleTextView.setCompoundDrawablePadding(10);
            LiveVideoListDialog liveVideoDiaglog = new LiveVideoListDialog(getActivity(), urls, position) {
                // An entry with an empty getNoZhiboSource value goes through the network
                // confirmation. For other entries this override does nothing.
                @Override
                public void onItemClicked(View view, MatchLiveModel matchLiveModel, int position) {
                    /** 第三方播放不需要显示二次确认框*/
                    if (TextUtils.isEmpty(matchLiveModel.getNoZhiboSource())) {
                        // isTitleClick true makes the dialog's Continue button go on to
                        // onTitleOnclick and switch streams.
                        showConfirmDialog(true, position);
                    }
                }

                // On cancel the down arrow is restored by re-applying the current entry's title,
                // because the click handler swapped it for an up arrow.
                @Override
                public void onCancel(DialogInterface dialog) {
                    LiveVideoFragment.this.setTitle(LiveVideoFragment.this.urls.get(LiveVideoFragment.this.position).getTitle());
                }
            };
            liveVideoDiaglog.show();
        }
    };

    /**
     * Ties the wake lock to visibility: it is released while hidden and re-acquired when shown.
     * Failures are only logged.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            try {
                if (mWakeLock.isHeld())
                    mWakeLock.release();
            } catch (Exception e) {
                LogUtil.logDebug("LiveVideoFragment", e.getMessage());
            }
        } else {
            try {
                if (!mWakeLock.isHeld())
                    mWakeLock.acquire();
            } catch (Exception e) {
                LogUtil.logDebug("LiveVideoFragment", e.getMessage());
            }
        }
    }

    /**
     * Looks up the title bar, the three ViewStubs and the buttons, restores urls and hasAda,
     * acquires the wake lock and caches the AudioManager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_live_video, container, false);

        titleView = containerView.findViewById(R.id.titlebar_layout);
        videoLayout = (ViewStub) containerView.findViewById(R.id.video_layout);
        videoButton = (Button) containerView.findViewById(R.id.right);
        webLayout = (ViewStub) containerView.findViewById(R.id.web_layout);
        anim_layout = (ViewStub) containerView.findViewById(R.id.anim_layout);
        titleTextView = (TextView) containerView.findViewById(R.id.view_titlebar_title);
        containerView.findViewById(R.id.back).setOnClickListener(this);
        containerView.findViewById(R.id.right).setOnClickListener(this);
        containerView.findViewById(R.id.titlebar_layout).setOnClickListener(this);

        // Saved state wins over arguments; each key is read only if present, so a bundle without
        // "URLS" leaves urls as set by setUrls.
        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }
        if (bundle != null) {
            if (bundle.containsKey("URLS")) {
                urls = bundle.getParcelableArrayList("URLS");
            }
            if (bundle.containsKey("HASAD")) {
                hasAda = bundle.getBoolean("HASAD");
            }
        }
        titleTextView.setOnClickListener(onClickListener);

        // The wake lock is created here and acquired at once, keeping the screen bright while the
        // fragment's view exists.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getSimpleName());
        try {
            if (!mWakeLock.isHeld())
                mWakeLock.acquire();
        } catch (Exception e) {
            LogUtil.logDebug("LiveVideoFragment", e.getMessage());
        }
        // From KitKat on, the title bar's top padding grows by the status-bar height so the title
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            int padding = CommonUtils.getStatusBarHeight(getActivity());
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + padding,
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
        // Cached for requestAudioFocus and abandonAudioFocus, which both check it for null.
        mAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        return containerView;
    }

    /**
     * The right button closes the player. Back leaves landscape fullscreen if active; otherwise it
     * finishes the host activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                exit();
                break;
            case R.id.back:
                // Leaving landscape: tell the host, unlock the screen lock, clear FLAG_FULLSCREEN,
                // force portrait and restore the status-bar padding.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if(listener != null)
                        listener.onFullScreen(false);
                    if (mLiveVideoView != null)
                        mLiveVideoView.setScreanLocked(false);
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    updateTitleMargin(true);
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Tears down playback and hides this fragment. It is reached from the close button, user
     * cancel, errors, completion, onPause and the external routes in play and onTitleOnclick.
     */
    public void exit() {
        /** 如果为全屏时，退出时返回到竖屏 */
        if(listener != null) {
            // Restoring portrait here only runs when a host listener is set, since
            // onFullScreen(false) must reach it too.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (listener != null)
                    listener.onFullScreen(false);
                if (mLiveVideoView != null)
                    mLiveVideoView.setScreanLocked(false);
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Each player is released if it was ever inflated. The animation flag is cleared so
        // isAnimPlaying() reports false afterwards.
        if (mLiveVideoView != null)
            mLiveVideoView.release();
        if (mLiveWebView != null)
            mLiveWebView.release();
        if (mAnimLivingPlayView != null){
            mAnimLivingPlayView.release();
            isAnimPlaying = false;
        }
        // commitAllowingStateLoss lets this run from onPause or error callbacks, after the
        // activity may have saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        // Tells subscribers the video is gone. The host listener's onExit runs after this.
        EventBus.getDefault().post(new TournamentDetailActivity.VideoStateEvent(false));
        if (listener != null)
            listener.onExit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.logError("LiveVideoFragment", "setUserVisibleHint:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setUrls(ArrayList<MatchLiveModel> urls) {
        this.urls = urls;
    }

    public void setMatchModel(MatchModel matchModel) {
        this.matchModel = matchModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    /**
     * The branches are ordered: a visible native player is paused, a visible web player is left
     * running, and a shown fragment is closed. The animation pause is reached only when
     * TournamentDetailActivity.isShowing is false and the fragment is already hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logError(tag, "onPause");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        // The native player is paused only when TournamentDetailActivity.isShowing is false.
        if (!TournamentDetailActivity.isShowing && mLiveVideoView != null && mLiveVideoView.getVisibility() == View.VISIBLE) {
            mLiveVideoView.onPause();
        } else if (mLiveWebView != null && mLiveWebView.getVisibility() == View.VISIBLE) {
            // the web player is left as it is
        } else if (!TournamentDetailActivity.isShowing && !isHidden()) {
            // A visible fragment whose view is neither the native nor the web player is closed
            // outright instead of paused.
            exit();
        } else if (!TournamentDetailActivity.isShowing && mAnimLivingPlayView != null && mAnimLivingPlayView.getVisibility() == View.VISIBLE) {
            mAnimLivingPlayView.onPause();
            isAnimPlaying = false;
        }
    }

    /**
     * Releases the native player and destroys the web and animation views. It also releases the
     * wake lock, so it is not held past the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logError(TAG, "onDestroyView");
        if (mLiveVideoView != null) {
            mLiveVideoView.release();
        }
        if (mLiveWebView != null) {
            mLiveWebView.destroy();
        }
        if (mAnimLivingPlayView != null) {
            isAnimPlaying = false;
            mAnimLivingPlayView.destroy();
        }
        try {
            if (mWakeLock != null && mWakeLock.isHeld())
                mWakeLock.release();
        } catch (Exception e) {
            LogUtil.logDebug("LiveVideoFragment", e.getMessage());
        }
    }

    /**
     * Repositions the title bar for player overlays. With show true the title is hidden and the
     * right button is shown. Requires mLiveVideoView to be inflated, since both branches call it
     * without a null check.
     */
    public void showViews(boolean show) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(show ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleView.setLayoutParams(params);
        videoButton.setVisibility(show ? View.VISIBLE : View.GONE);
        titleView.setVisibility(show ? View.GONE : View.VISIBLE);
        // Hiding the views stops the player's refresh of its control UI, and showing them brings
        // the controls back.
        if (!show) {
            mLiveVideoView.cancelRefreshUI();
        } else {
            mLiveVideoView.showControl();
        }
    }

    public boolean isScreanLocked() {
        return mLiveVideoView != null && mLiveVideoView.isScreanLocked();
    }

    private NewConfirmDialog mDialog;

    /**
     * On a mobile network, a non-animation entry first asks the user to continue or exit. On any
     * other network, or for animation, it goes straight to onTitleOnclick whatever isTitleClick
     * is.
     */
    private void showConfirmDialog(final boolean isTitleClick, final int position) {
        MatchLiveModel model = urls.get(position);
        int netType = CommonUtils.getNetworkType(getActivity());
        // Example: netType equal to NETWORK_MOBILE with play_by "resource" shows the dialog; the
        // same entry on any other network type skips it.
        if (netType == CommonUtils.NETWORK_MOBILE && !"animation".equals(model.getAndroid_play_by())) {
            String content = getString(R.string.network_notify_live_video);
            // Only one confirmation dialog is kept; a showing one is cancelled before mDialog is
            // replaced.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
            // Continue closes the dialog and switches streams only for title clicks. Exit closes
            // the dialog and the whole player.
            mDialog = new NewConfirmDialog(getActivity(), new NewConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View view) {
                    mDialog.cancel();
                    // When opened from play(..., true), isTitleClick is false, so Continue only
                    // dismisses the dialog.
                    if (isTitleClick) {
                        onTitleOnclick(position);
                    }
                }

                @Override
                public void onCancel(View view) {
                    mDialog.cancel();
                    exit();
                }
            });
            mDialog.show();
            mDialog.setConfirm(getString(R.string.live_video_continue));
            mDialog.setCancel(getString(R.string.live_video_exit));
            mDialog.setContent(content);
        } else {
            onTitleOnclick(position);
        }
    }

    /**
     * Routes a chosen entry: "plugin" and "browser" leave the fragment for another app. Any other
     * play_by value must pass isVideoReady before play is called.
     */
    private void onTitleOnclick(int position) {
        final MatchLiveModel model = urls.get(position);
        if ("plugin".equals(model.getAndroid_play_by())) {//视频第三方app
            exit();
            // exit() runs first. The app launch is posted so it runs after the current message,
            // once the hide has been queued.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    OtherAppPlayHelper.playOtherAppVideo(getContext(), model.getAndroid_scheme(), model.getAndroid_plugin());
                }
            });
        } else if ("browser".equals(model.getAndroid_play_by())) {//外部浏览器打开
            exit();
            OtherAppPlayHelper.openInBrowser(getContext(), model.getUrl());
        } else {
            // A stream not yet allowed for this match shows a toast and keeps the current stream
            // playing.
            if (!isVideoReady(urls.get(position))) {
                CommonUtils.showToast(getContext(), getString(R.string.live_video_not_ready));
            } else {
                // Choosing the entry already at `position` does nothing, so the current stream is
                // not restarted.
                if (LiveVideoFragment.this.position != position) {//position不同才切换
                    play(position, false);
                }
            }
        }
    }

    /**
     * Records the position, updates the title and starts playback by play_by. "resource" uses the
     * native or web player, "webview" opens WebActivity, "animation" uses the animation view, and
     * any other value is only logged. With isShowConfirm true, the confirmation dialog opens and
     * playback still proceeds in this call.
     */
    public void play(int position, boolean isShowConfirm) {
        if (isShowConfirm) {
            showConfirmDialog(false, position);
        }

        MobclickAgent.onEvent(BaseApplication.getInstance(), "match_video_click");
        // `position` is set before any branch, so listener callbacks such as onUrlReady and
        // onError act on this entry.
        this.position = position;
        final MatchLiveModel model = urls.get(position);
        setTitle(model.getTitle());
        boolean is_H5Url = false;
        // The four flags come from one play_by string, so at most one of is_rtmpUrl, is_Action and
        // is_Anim is true.
        boolean is_rtmpUrl = "resource".equals(model.getAndroid_play_by());
        boolean is_Action = "webview".equals(model.getAndroid_play_by());
        boolean is_Anim = "animation".equals(model.getAndroid_play_by());
        if (is_rtmpUrl) {
            /** 是否加载过Web播放器 或 Rtmp播放器*/
            if (mLiveWebView == null) {
                // Each ViewStub can be inflated only once; the null checks make the first
                // "resource" entry inflate both players and later ones reuse them.
                mLiveWebView = (LiveWebView) webLayout.inflate();
                mLiveWebView.setLiveWebViewListener(liveWebViewListener);
            }
            if (mLiveVideoView == null) {
                mLiveVideoView = (LiveVideoLayout) videoLayout.inflate();
                mLiveVideoView.setLiveVideoViewListener(liveVideoViewListener);
            }
            if (mAnimLivingPlayView != null) {
                mAnimLivingPlayView.release();
                mAnimLivingPlayView.setVisibility(View.GONE);
                isAnimPlaying = false;
            }
            // The URL is handed to the player before release(), which resets any stream still
            // running.
            mLiveVideoView.showUrl(model.getUrl());
            /** 重置Rtmp播放器*/
            mLiveVideoView.release();

            // An entry without a resolved resource loads its URL in the web player. onUrlReady
            // later stores the resolved URL and calls readyPlay; an entry that already has one
            // goes straight to readyPlay.
            if (TextUtils.isEmpty(model.getResource()) || !is_rtmpUrl) {
                /** 重置web播放器*/
                mLiveWebView.setVisibility(View.VISIBLE);
                mLiveWebView.release();
                // The expression parses as (pre-KitKat && click) || h5. For example, h5 true on
                // any SDK gives true, while click true with h5 false gives true only below KitKat.
                is_H5Url = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && model.click || model.h5;
                mLiveWebView.loadUrl(model.getUrl(), true);
                // For an H5 entry the web page stays as the player, so the native view is hidden
                // and the title stays shown. hasAda carries this state to onLoading and readyPlay.
                if (is_H5Url) {
                    hasAda = true;
                    mLiveVideoView.setVisibility(View.GONE);
                    mLiveVideoView.cancelRefreshUI();
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    hasAda = false;
                    mLiveVideoView.setVisibility(View.VISIBLE);
                }
                mLiveVideoView.setScreanLocked(false);
                if (listener != null)
                    listener.onLoading(hasAda);
            } else {
                readyPlay(model);
            }
        } else if (is_Action) {
            // "webview" entries close the player and open the URL in WebActivity, passing it as
            // both arguments.
            exit();
            startActivity(WebActivity.getIntent(getContext(), model.getUrl(), model.getUrl()));
        } else if (is_Anim) {
            playAnim(model);
        } else {
            LogUtil.logError(TAG, "Play way error!!!!!");
        }
    }

    /**
     * Switches to the animation player: leaves landscape like exit(), releases the web and native
     * players, and lazily inflates the animation view before playing the URL.
     */
    private void playAnim(MatchLiveModel model) {
        /** 如果为全屏时，退出时返回到竖屏 */
        if(listener != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (listener != null)
                    listener.onFullScreen(false);
                if (mLiveVideoView != null)
                    mLiveVideoView.setScreanLocked(false);
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        /** 释放web播放器*/
        if (mLiveWebView != null) {
            mLiveWebView.release();
            mLiveWebView.setVisibility(View.GONE);
        }
        /** release视频播放控件*/
        if (mLiveVideoView != null) {
            mLiveVideoView.release();
            mLiveVideoView.cancelRefreshUI();
        }
        // The animation stub is inflated only on the first animation entry and its listener
        // attached once.
        if (mAnimLivingPlayView == null) {
            mAnimLivingPlayView = (AnimLivingPlayView) anim_layout.inflate();
            mAnimLivingPlayView.setLiveAnimViewListener(liveAnimViewListener);
        }
        // onReady always reports true for animation, whatever the current hasAda value.
        if (listener != null)
            listener.onReady(true);
        mAnimLivingPlayView.setVisibility(View.VISIBLE);
        mAnimLivingPlayView.play(model.getUrl());
        isAnimPlaying = true;
    }

    /**
     * Any entry is allowed while matchModel.status is "Playing". Otherwise an entry with
     * before_start false is allowed, and one with before_start true is allowed only when
     * getTimeBeforeStart is at most 300000. A null matchModel returns false.
     */
    private boolean isVideoReady(MatchLiveModel model) {
        if (matchModel != null) {
            String status = matchModel.status;
            if ("Playing".equals(status)) {
                return true;
            } else {
                /** 是否只能播放比赛中的视频*/
                if (model.before_start) {
                    try {
                        long startTime = CommonUtils
                                .getTimeBeforeStart(matchModel.getStart_play());
                        // Example: a value of 120000 passes and 400000 fails. A start time that
                        // fails to parse is logged and also returns false.
                        if (startTime <= 300000L) {
                            return true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Shows the native player over the hidden web view and starts the entry. It expects both views
     * inflated, which play's "resource" branch guarantees before any call.
     */
    private void readyPlay(MatchLiveModel model) {
        mLiveWebView.setVisibility(View.GONE);
        if (mLiveVideoView.getVisibility() != View.VISIBLE)
            mLiveVideoView.setVisibility(View.VISIBLE);
        mLiveVideoView.startPlay(model);
        if (listener != null)
            listener.onReady(hasAda);
    }

    /**
     * Host callbacks; each use is null-checked, so the fragment works without one but then skips
     * the fullscreen and portrait restore in exit and playAnim.
     */
    private LiveVideoFragmentListener listener;

    public void setLiveVideoFragmentListener(LiveVideoFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * @return 视频是否显示
     */
    public boolean isLiveVideoVisible() {
        // False until the native player is first inflated.
        return mLiveVideoView != null && mLiveVideoView.getVisibility() == View.VISIBLE;
    }

    /**
     * Leaving web fullscreen: shows the title, re-adds the status-bar padding, stops the native
     * control refresh and forwards back to the web player.
     */
    public void onBackWebFullscreen() {
        titleView.setVisibility(View.VISIBLE);
        updateTitleMargin(true);
        if (mLiveVideoView != null) {
            mLiveVideoView.cancelRefreshUI();
        }
        if (mLiveWebView != null) {
            mLiveWebView.backPressed();
        }
    }

    public boolean isAnimPlaying() {
        return isAnimPlaying;
    }

    /**
     * 檢查當前是否Wifi能夠連接
     */
    public void checkRtmpPlayState() {
        // Acts only when mobile data is disconnected, Wi-Fi is connected and the fragment is
        // visible and attached. The native player's checkoutPlayState must also return true; then
        // the stream restarts on Wi-Fi.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobNetInfo != null && !mobNetInfo.isConnected() && wifiNetInfo != null && wifiNetInfo.isConnected() &&
                isVisible() && !isDetached() && isAdded() && mLiveVideoView != null && mLiveVideoView.checkoutPlayState()) {
            if (mLiveVideoView != null)
                mLiveVideoView.release();
            // After 1000 ms the current position is replayed with the confirmation check. isAdded
            // and getView are re-checked because the fragment may have left in the meantime.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && getView() != null)
                        play(position, true);
                }
            }, 1000);
        }
    }

    /**
     * True adds the status-bar height on top of the current top padding, so each true call stacks
     * one more height; false clears all four paddings to zero. Only runs from KitKat on.
     */
    private void updateTitleMargin(boolean porTrail){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (porTrail) {
                titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + CommonUtils.getStatusBarHeight(getActivity()),
                        titleView.getPaddingRight(), titleView.getPaddingBottom());
            } else {
                titleView.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Requests transient focus on the music stream; focus changes arrive at mAudioFocusListener.
     */
    private void requestAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Native player callbacks: orientation requests drive fullscreen, error codes lead to retry or
     * exit, and control visibility is mirrored on the title bar.
     */
    private LiveVideoLayout.LiveVideoViewListener liveVideoViewListener = new LiveVideoLayout.LiveVideoViewListener() {

        // Landscape sets FLAG_FULLSCREEN and drops the title padding; any other orientation clears
        // the flag, unlocks the screen and restores the padding. The requested orientation is
        // applied last.
        @Override
        public void onRequestedOrientation(int requestedOrientation) {
            if (listener != null)
                listener.onFullScreen(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                updateTitleMargin(false);
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                if (mLiveVideoView != null)
                    mLiveVideoView.setScreanLocked(false);
                updateTitleMargin(true);
            }
            getActivity().setRequestedOrientation(requestedOrientation);
        }

        // Only the error codes 1, 100 and -1010 are handled; other codes are ignored. Code 1 with
        // a visible, attached fragment and a server-provided resource retries once.
        @Override
        public void onError(int errorCode) {
            switch (errorCode) {
                case 1:
                    if (!isDetached() && isVisible()) {
                        // Clearing the resource makes play() reload the URL in the web player. The
                        // break leaves the switch so exit() is skipped. onUrlReady then sets
                        // fromServer false, so a second code 1 closes the player.
                        if (urls.get(position).fromServer) {
                            // retry once without the cached resource
                            urls.get(position).setResource(null);
                            play(LiveVideoFragment.this.position, true);
                            break;
                        } else {
                            CommonUtils.showToast(getActivity(), getActivity().getString(R.string.unkow_err));
                        }
                    }
                    exit();
                    break;

                // Code 100 shows the media-end toast while visible, and always closes the player.
                case 100:
                    if (!isDetached() && isVisible()) {
                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.media_end));
                    }
                    exit();
                    break;

                // Code -1010 always toasts and exits, even when the fragment is hidden.
                case -1010:
                    //播放RTMP出错，退出界面
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.play_rtmp_error_prompt));
                    exit();
            }
        }

        // The title follows the player's controls only while the fragment is shown, not being
        // removed, and the native view is not GONE.
        @Override
        public void onShow(boolean isShow) {
            if (titleView != null) {
                if (!isHidden() && !isRemoving()) {
                    if (mLiveVideoView == null || mLiveVideoView.getVisibility() != View.GONE) {
                        titleView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }

        // The fragment closes before the finished toast is shown.
        @Override
        public void onCompletion() {
            exit();
            CommonUtils.showToast(getActivity(), getActivity().getString(R.string.live_video_finished));
        }
    };
    private AudioManager mAudioManager;
    /**
     * Only logs each focus change; playback is not paused or resumed here.
     */
    public AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int code) {
            LogUtil.logDebug("Test", "AudioFocus: code:" + code);
            switch (code) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtil.logError(tag, "AudioFocus: received AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtil.logError(tag, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.logError(tag, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtil.logError(tag, "AudioFocus: received AUDIOFOCUS_LOSS");
                    break;
                default:
                    LogUtil.logError(tag, "AudioFocus: Unknown audio focus change code");
            }
        }
    };
    /**
     * Web player callbacks: fullscreen toggles window flags, wake lock, orientation and title. A
     * resolved stream URL switches playback to the native player.
     */
    private LiveWebView.LiveWebViewListener liveWebViewListener = new LiveWebView.LiveWebViewListener() {
        @Override
        public void onFullScreen(boolean isFullScreen) {
            if (isFullScreen) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The wake lock is recreated if missing before being acquired for fullscreen;
                // leaving fullscreen releases it.
                if (mWakeLock == null) {
                    PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                    mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getSimpleName());
                }
                try {
                    if (!mWakeLock.isHeld())
                        mWakeLock.acquire();
                } catch (Exception e) {
                    LogUtil.logDebug(tag, e.getMessage());
                }
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                if (mWakeLock != null) {
                    try {
                        if (mWakeLock.isHeld())
                            mWakeLock.release();
                    } catch (Exception e) {
                        LogUtil.logDebug(tag, e.getMessage());
                    }
                }
            }
            getActivity().setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }

        // Stores the resolved URL on the current entry and marks it not from the server, then
        // starts native playback through readyPlay.
        @Override
        public void onUrlReady(String url) {
            LogUtil.logError(tag, "onUrlReady:" + url);
            urls.get(position).setResource(url);
            urls.get(position).setFromServer(false);
            readyPlay(urls.get(position));
        }

    };

    /**
     * Screen-bright wake lock created in onCreateView; held while the fragment is shown and
     * released when hidden, on leaving web fullscreen and in onDestroyView.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Restored from "HASAD", overwritten by play() for web-loaded entries and reported to the host
     * through onLoading and onReady.
     */
    private boolean hasAda;

    /**
     * Animation callbacks: only onShow and onAutoClose act, both on the title bar.
     */
    private AnimLivingPlayView.OnAnimLivingPlayListener liveAnimViewListener = new AnimLivingPlayView.OnAnimLivingPlayListener() {
        @Override
        public void onCompletion() {

        }

        // Each call flips the title's visibility rather than setting it from isShow, only while
        // the fragment is shown and the animation view is not GONE.
        @Override
        public void onShow(boolean isShow) {
            if (titleView != null) {
                if (!isHidden() && !isRemoving()) {
                    if (mAnimLivingPlayView == null || mAnimLivingPlayView.getVisibility() != View.GONE) {
                        int visibility = titleView.getVisibility();
                        titleView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onRequestedOrientation(int requestedOrientation) {

        }

        // Auto-close always hides the title bar.
        @Override
        public void onAutoClose() {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Set true by playAnim and false whenever the animation view is released, paused or destroyed;
     * read by isAnimPlaying().
     */
    private boolean isAnimPlaying = false;

    /**
     * Callbacks to the host screen about the player's life: exit, fullscreen changes, loading and
     * ready.
     */
    public interface LiveVideoFragmentListener {
        public void onExit();

        public void onFullScreen(boolean isFullScreen);

        /**
         * Called when play loads a URL in the web player, with true for an H5 entry.
         */
        public void onLoading(boolean isAd);

        /**
         * Called when native or animation playback starts; animation always passes true.
         */
        public void onReady(boolean isAd);
    }

}
