/*
 * Shows a bottom-anchored, screen-wide dialog with a NumberPicker of whole-hour labels between a
 * start and an end hour, and a date line above it. The caller passes the hours, the date text and
 * the preselected index through show(), which must come before the view is created because
 * initView and initPicker read them then. The value-change callback keeps the chosen index and
 * label current, and sure passes both to OnSendResult.
 */
package com.belbenor.aishang.old.fragment;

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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.utils.old.DateUtils;

public class AppointTimeFragment extends DialogFragment implements NumberPicker.OnValueChangeListener {
    private View root;
    private TextView sure, cancel,info;
    private NumberPicker numberPicker;
    /**
     * Hour bounds used to build the labels; 8 and 20 apply only if show() never sets others.
     */
    private int startTime = 8, endTime = 20, preId;
    private String resultDateInfo;

    private String result;
    private int resultId;

    /**
     * Difference between the end and start hours; times holds length + 1 labels.
     */
    private int length;
    private String times[];

    private OnSendResult onSendResult;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        root = inflater.inflate(R.layout.fragment_appoint_time, (ViewGroup) window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(0));//返回透明背景
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);//宽高可设置具体大小
        window.setWindowAnimations(R.style.dialogWindowAnim);//动画效果
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        initView();
        initPicker();
        return root;
    }


    private void initPicker() {
        // Labels are zero-padded to two digits: start 8 and end 20 give 08:00 through 20:00, 13
        // labels.
        length = endTime - startTime;
        times = new String[length + 1];
        for (int i = 0; i <= length; i++) {
            if (startTime + i < 10) {
                times[i] = "0" + String.valueOf(startTime + i) + ":00";
            } else {
                times[i] = String.valueOf(startTime + i) + ":00";
            }
        }
        numberPicker.setDisplayedValues(times);
        numberPicker.setMinValue(0);
        // The picker's values run from 0 to length - 1, so with 8 and 20 the indices are 0 to 11
        // and the last reachable label is 19:00.
        numberPicker.setMaxValue(length-1);

        // preId indexes times directly, so it must lie between 0 and length or the array read
        // throws.
        numberPicker.setValue(preId);
        result=times[preId];
        resultId=preId;
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }


    private void initView() {
        sure = (TextView) root.findViewById(R.id.sure);
        cancel = (TextView) root.findViewById(R.id.cancel);
        info = (TextView) root.findViewById(R.id.info);
        // A null or empty date text falls back to DateUtils.getCurrentDateInfo().
        if (resultDateInfo==null||resultDateInfo.equals(""))
        {
            info.setText(DateUtils.getCurrentDateInfo());
        }else {
            info.setText(resultDateInfo);
        }

        numberPicker = (NumberPicker) root.findViewById(R.id.numberPicker);
        numberPicker.setOnValueChangedListener(this);


        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendResult!=null)
                {
                    // id is the offset from the start hour, so id 2 with start 8 means 10:00.
                    onSendResult.sendResult(resultId,result);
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

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The guard skips changes that arrive before initPicker has built the label array.
        if (times!=null) {
            result = times[newVal];
            resultId=newVal;
        }
    }

    /**
     * The values stored here are read when the view is built, so they are set before super.show().
     */
    public void show(FragmentManager fm, String tag,int start,int end,String info,int preId) {
        this.preId=preId;
        this.endTime=end;
        this.startTime=start;
        this.resultDateInfo=info;
        super.show(fm, tag);
    }

    public void setOnSendResult(OnSendResult sendRemark)
    {
        this.onSendResult=sendRemark;
    }

    public interface OnSendResult{
        void sendResult(int id, String time);
    }
}
