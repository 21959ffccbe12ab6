/*
 * Shows a bottom-anchored, screen-wide dialog with a date picker limited to the coming seven days,
 * or to days three through seven in STATE_3_DAY mode, and a label of weekday name plus
 * year年month月day日. The caller sets a listener and then calls one of the show overloads, which
 * store the earlier label and range mode before the view exists. onCreateView then sizes the
 * window, binds the buttons in initView and fills the picker in initPicker. Each date change
 * rewrites the label, and sure hands year, zero-based month, day and label to OnSendResult before
 * dismissing.
 */
package com.belbenor.aishang.old.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mAppointVenueCoach.AutoDatePicker;
import com.belbenor.aishang.old.utils.old.DateUtils;

import java.util.Calendar;
import java.util.Locale;

public class AppointDataFragment extends DialogFragment{
    private View root;
    private AutoDatePicker datePicker;
    private TextView sure;
    private TextView cancel;
    private TextView info;
    /**
     * Label shown in info and sent on sure; when it is already non-empty as the view is built, it
     * is treated as the earlier choice.
     */
    private String result;

    private OnSendResult onSendResult;
    private Calendar calendar;
    /**
     * Selected date; the month is zero-based as DatePicker reports it, so March is 2.
     */
    private int resultYear,resultMonth,resultDay;
    private String resultWeek;

    public static final int STATE_7_DAY=1;
    public static final int STATE_3_DAY=2;

    /**
     * Range mode, read once in initPicker; defaults to the seven-day window.
     */
    private int stateDate=STATE_7_DAY;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        Configuration config = getResources().getConfiguration(); // 获取语言设置
        Locale locale = config.locale;
        // This sets the process-wide default Locale, so every later default-locale formatting call
        // in the app is affected, not only this dialog.
        Locale.setDefault(locale);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        root = inflater.inflate(R.layout.fragment_appoint_data,(ViewGroup) window.findViewById(android.R.id.content), false);

        window.setBackgroundDrawable(new ColorDrawable(0));//返回透明背景
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);//宽高可设置具体大小
        window.setWindowAnimations(R.style.dialogWindowAnim);//动画效果
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Setting lp.width to the display width replaces the WRAP_CONTENT width above, so the
        // sheet spans the screen at the bottom.
        lp.width = dm.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // initView must run first because initPicker writes into info and datePicker, which
        // initView looks up.
        initView();
        initPicker();
        return root;
    }


    private void initPicker() {
        datePicker.updateView();
        calendar = Calendar.getInstance(Locale.CHINA);
        long mindate = calendar.getTimeInMillis();
        int  year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH); // 小1 月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        // The listener keeps the fields and label in step with each change; monthOfYear is
        // zero-based, so a March choice arrives as 2 and is shown as 3月.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                resultYear=year;
                resultMonth=monthOfYear;
                resultDay=dayOfMonth;
                resultWeek= DateUtils.getWeekDayName(resultYear,resultMonth,resultDay);
                result=resultWeek+" "+resultYear+"年"+(resultMonth+1)+"月"+resultDay+"日";
                info.setText(result);
            }
        });

        // One second is taken off the current moment so that today stays at or above the minimum
        // when the picker compares it.
        mindate-=1000L;
        if (stateDate==STATE_7_DAY) {
            datePicker.setMinDate(mindate);
            // 604800000 ms is seven days, so the last selectable day is one week after today.
            datePicker.setMaxDate(mindate + 604800000L);
        }else if(stateDate==STATE_3_DAY) {
            // 259200000 ms is 3 days, so in STATE_3_DAY mode the first selectable day is three days
            // out while the maximum stays at one week.
            datePicker.setMinDate(mindate + 259200000L);
            datePicker.setMaxDate(mindate + 604800000L);
        }else {
            datePicker.setMinDate(mindate);
            datePicker.setMaxDate(mindate +604800000L);
        }
        // A label passed through show() is the date picked last time, so the picker turns back to it.
        if (result!=null&&!result.equals(""))
        {
            datePicker.updateDate(resultYear,resultMonth,resultDay);
        }

        // Reading the date back from the picker rather than from calendar picks up any clamping
        // done by setMinDate; in STATE_3_DAY today lies below the minimum, so the picker moves to
        // the first allowed day.
        resultYear=datePicker.getYear();
        resultMonth=datePicker.getMonth();
        resultDay=datePicker.getDayOfMonth();
        calendar.set(resultYear,resultMonth,resultDay);
        week=calendar.get(Calendar.DAY_OF_WEEK);
        // A non-empty result passed through show() is kept as the label; the picker already shows
        // that date, so pressing sure without moving it sends the same date as numbers and text.
        if (result==null||result.equals(""))
        {
            // The weekday name is built here from Calendar.DAY_OF_WEEK rather than DateUtils,
            // giving the names 星期日 to 星期六.
            if (week==Calendar.SUNDAY)
            {
                resultWeek="星期日";
            }else if (week==Calendar.MONDAY)
            {
                resultWeek="星期一";
            }else if (week==Calendar.TUESDAY)
            {
                resultWeek="星期二";
            }else if (week==Calendar.WEDNESDAY)
            {
                resultWeek="星期三";
            }else if (week==Calendar.THURSDAY)
            {
                resultWeek="星期四";
            }else if (week==Calendar.FRIDAY)
            {
                resultWeek="星期五";
            }else if (week==Calendar.SATURDAY)
            {
                resultWeek="星期六";
            }
            result=resultWeek+" "+resultYear+"年"+(resultMonth+1)+"月"+resultDay+"日";
        }
        info.setText(result);
        // Blocking descendant focus keeps the picker's inner text fields from taking focus, so the
        // date changes only by scrolling.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    }


    private void initView() {
        datePicker = (AutoDatePicker) root.findViewById(R.id.myDatePicker);
        sure = (TextView) root.findViewById(R.id.sure);
        cancel = (TextView) root.findViewById(R.id.cancel);
        info = (TextView) root.findViewById(R.id.info);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, sure just closes the dialog.
                if (onSendResult!=null)
                {
                    onSendResult.sendResult(resultYear,resultMonth,resultDay,result);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Stores the earlier label before the dialog creates its view and keeps the current range
     * mode.
     */
    public void show(FragmentManager fm, String tag,String result) {
        this.result=result;
        super.show(fm, tag);
    }

    /**
     * stateDate must be STATE_7_DAY or STATE_3_DAY to select a range; it is read only when the view
     * is created.
     */
    public void show(FragmentManager fm, String tag,String result,int stateDate) {
        this.stateDate=stateDate;
        this.result=result;
        super.show(fm, tag);
    }
    public void setOnSendResult(OnSendResult sendRemark)
    {
        this.onSendResult=sendRemark;
    }

    /**
     * Receives the year, zero-based month, day and the label text.
     */
    public interface OnSendResult{
        void sendResult(int y, int m, int d, String date);
    }

}
