/*
 * A dialog that shows a match's two team names and start time, and lets the user choose a reminder
 * lead of 30, 15 or 10 minutes, highlighting the selected radio button. onCreate sizes the window,
 * inflates the layout, wires the listeners and fills the id-to-minutes map. initViewDatas uses the
 * views found there, so it must be called only after onCreate has run. The start time string is
 * read as UTC and shown in the device's default time zone.
 */
package com.ralvador.lottery.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.MatchEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class SettingAlarmDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView mAlarmTitle;
    private TextView mStartTime;
    private RadioGroup mRadioGroup;
    private Button mCancelAlarm;
    private Button mAddAlarm;
    private MatchEntity entity;

    /**
     * Maps each radio button id to its lead time in minutes; it is filled in onCreate.
     */
    private final SparseIntArray mSelectedEndTimes = new SparseIntArray();
    /**
     * Lead time in minutes; it stays 15 until a radio button is checked.
     */
    private int selectedEndTime = 15;

    public SettingAlarmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        d.getMetrics(dm);

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog width is 80% of the screen width, truncated to int; for example, a 1080 px
        // wide screen gives 864 px.
        p.width = (int) (dm.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        setContentView(R.layout.dialog_tournament_calendar_layout);
        setupViews();

        mSelectedEndTimes.put(R.id.alarm_minutes_ago_30, 30);
        mSelectedEndTimes.put(R.id.alarm_minutes_ago_15, 15);
        mSelectedEndTimes.put(R.id.alarm_minutes_ago_10, 10);

    }

    private void setupViews() {
        mAlarmTitle = (TextView) findViewById(R.id.alarm_tournament_calendar_title);
        mStartTime = (TextView) findViewById(R.id.alarm_tournament_starttime);
        mRadioGroup = (RadioGroup) findViewById(R.id.alarm_minutes_ago_selector_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        mCancelAlarm = (Button) findViewById(R.id.alarm_cancel);
        mCancelAlarm.setOnClickListener(this);
        mAddAlarm = (Button) findViewById(R.id.alarm_add);
        mAddAlarm.setOnClickListener(this);
    }

    public void initViewDatas(MatchEntity entity) {
        this.entity = entity;
        String teamA = entity.getTeam_A_name();
        String teamB = entity.getTeam_B_name();
        mAlarmTitle.setText(teamA + " VS " + teamB);
        try {
            // If parsing fails, the exception is only printed: the title has already been set, but
            // the start-time text keeps its previous value.
            long dateGMT = parseUtcToGms(entity.getStart_play());
            // The start time is formatted as month, day and 24-hour time in the default time zone;
            // for example, 19:00 UTC shows as 03:00 the next day on a UTC+8 device.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm",
                    Locale.getDefault());
            String time = simpleDateFormat.format(dateGMT);
            mStartTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // SparseIntArray.get returns 0 for an id that is not in the map, for example the -1 passed
        // when the group's check is cleared.
        selectedEndTime = mSelectedEndTimes.get(checkedId);
        Resources resources = getContext().getResources();
        int children = group.getChildCount();
        // Every child of the group is cast to RadioButton. The checked button gets the highlight
        // colour and background, and all the others are reset to grey on a transparent background.
        for (int i = 0; i < children; i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getId() == checkedId) {
                button.setTextColor(resources.getColor(R.color.tournament));
                button.setBackgroundResource(R.drawable.icon_alarm_selected);
            } else {
                button.setTextColor(resources.getColor(R.color.grey41));
                button.setBackgroundResource(R.drawable.transparent);
            }
        }
    }

    /**
     * The text must begin with the form "yyyy-MM-dd HH:mm:ss" and is read in UTC; the result is
     * milliseconds since the epoch, or a ParseException if the text does not match.
     */
    private long parseUtcToGms(String dateUtc) throws ParseException {
        SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormatUTC.parse(dateUtc).getTime();
    }
}
