/*
 * A counter with minus and plus buttons around a text value, inflated from `layout_number_picker`.
 * Each click reads the current number back from the text, steps it, and keeps it within `minValue`
 * and `maxValue`. Each click also switches the button backgrounds to show when a limit is reached.
 * Valid changes go to `numInfo`, and attempts to step past a limit go to `reduceInfo` or
 * `addInfo`. The limits and the listener are supplied together through the method named
 * `OnItemClickListener`.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenor.aishang.R;

public class NumberPicker extends LinearLayout {

    private Context context;
    private TextView reduceBtn, addBtn, valueTextView;
    /**
     * The limits apply only when a button is clicked. Values set directly on the text are not
     * checked.
     */
    private int minValue = 1;
    private int maxValue = 100;
    private OnItemClickListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Stores the new minimum but always shows "0", whatever the minimum is.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        valueTextView.setText("0");
    }


    /**
     * 初始化视图
     */
    private void initView() {
        // Children exist right after construction, and click listeners are attached here so an
        // instance built in code gets them too.
        LayoutInflater.from(context).inflate(R.layout.layout_number_picker, this);
        reduceBtn = (TextView) findViewById(R.id.reduceBtn);
        addBtn = (TextView) findViewById(R.id.addBtn);
        valueTextView = (TextView) findViewById(R.id.value);
        addListener();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adds the listeners again after XML inflation. `setOnClickListener` replaces the earlier
        // ones, so each button keeps a single handler.
        addListener();
    }

    private void addListener() {
        reduceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addBtn.setBackgroundResource(R.drawable.shape_picker_normal);
                // The displayed text has to parse as an integer. Otherwise `Integer.valueOf`
                // throws `NumberFormatException`.
                int num = Integer.valueOf(valueTextView.getText().toString());
                num--;
                // Example with minimum 1 and value 2: the click shows 1, gives the minus button
                // its disabled look and sends `numInfo("1")`. A second click computes 0, which is
                // below the minimum, so the value stays at 1 and `reduceInfo` is called.
                if (num >= minValue) {
                    valueTextView.setText(String.valueOf(num));
                    if (num == minValue) {
                        reduceBtn.setBackgroundResource(R.drawable.shape_picker_disable);
                    } else {
                        reduceBtn.setBackgroundResource(R.drawable.shape_picker_normal);
                    }
                    if (listener != null) {
                        listener.numInfo(String.valueOf(num));
                    }
                } else {
                    if (listener != null) {
                        listener.reduceInfo();
                    }
                }
            }
        });

        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reduceBtn.setBackgroundResource(R.drawable.shape_picker_normal);
                int num = Integer.valueOf(valueTextView.getText().toString());
                num++;
                // Example with maximum 100 and value 99: the click shows 100 and disables the plus
                // button's look. The next click computes 101, so the value stays at 100 and
                // `addInfo` is called.
                if (num <= maxValue) {
                    valueTextView.setText(String.valueOf(num));
                    if (num == maxValue) {
                        addBtn.setBackgroundResource(R.drawable.shape_picker_disable);
                    } else {
                        addBtn.setBackgroundResource(R.drawable.shape_picker_normal);
                    }
                    if (listener != null) {
                        listener.numInfo(String.valueOf(num));
                    }
                } else {
                    if (listener != null) {
                        listener.addInfo();
                    }
                }
            }
        });

    }

    public String getValue() {
        return valueTextView.getText().toString();
    }


    /**
     * 接口
     */
    public interface OnItemClickListener {
        void numInfo(String info);

        void addInfo();

        void reduceInfo();
    }

    /**
     * Sets both limits and the listener in one call. It does not change the current value or the
     * button backgrounds.
     */
    public void OnItemClickListener(int maxValue, int minValue, OnItemClickListener listener) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.listener = listener;

    }
}
