/*
 * Shows soccer match change notifications as stacked container views. start launches the activity
 * with a first NotifySoccerChangeModel; onCreate adds an empty container at once and sets that
 * model on it half a second later. Later models arrive as ModelEvent posts on the default
 * EventBus, and each gets its own container, added after the same delay. Deleting all entries in
 * any container finishes the whole activity. The activity stays registered with EventBus from
 * onCreate until onDestroy.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.ralvador.lottery.model.NotifySoccerChangeModel;
import com.ralvador.lottery.view.CustomNotifyContainerView;

import de.greenrobot.event.EventBus;

public class CustomNotifyActivity extends Activity {
    /**
     * Posted on the default EventBus to add another notification to a screen that is already open;
     * a null event or null model is ignored.
     */
    public static class ModelEvent {
        public NotifySoccerChangeModel model;
    }

    /**
     * 自定义通知容器View
     */
    private LinearLayout mContainerView;

    /* 当前model */
    private NotifySoccerChangeModel mModel;

    private Handler mHandler = new Handler();

    public static void start(Context context, NotifySoccerChangeModel model) {
        Intent intent = new Intent(context, CustomNotifyActivity.class);
        // The new-task flag is required when startActivity is called from a non-Activity context,
        // such as a service or the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("NotifySoccerChangeModel", model);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_notify);
        EventBus.getDefault().register(this);

        mContainerView = (LinearLayout) findViewById(R.id.layout_container);
        final CustomNotifyContainerView containerView = new CustomNotifyContainerView(this, new CustomNotifyContainerView.OnDeleteAllCallBack() {

            @Override
            public void onDeleteAllCallBack() {
                CustomNotifyActivity.this.finish();
            }
        });
        mContainerView.addView(containerView);
        // Reads the extras bundle directly; start always supplies it.
        mModel = getIntent().getExtras().getParcelable("NotifySoccerChangeModel");

        /* 延迟展示数据 */
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                containerView.setData(mModel);
            }
        }, 500);
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so views can be
     * created here. Unlike in onCreate, the new container is added only when its data is set, 500
     * ms later.
     */
    public void onEventMainThread(ModelEvent event) {
        if (event != null && event.model != null) {
            final CustomNotifyContainerView containerView = new CustomNotifyContainerView(this, new CustomNotifyContainerView.OnDeleteAllCallBack() {

                @Override
                public void onDeleteAllCallBack() {
                    CustomNotifyActivity.this.finish();
                }
            });
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    containerView.setData(event.model);
                    mContainerView.addView(containerView);
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
