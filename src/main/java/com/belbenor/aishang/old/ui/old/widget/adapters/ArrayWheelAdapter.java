/*
 * WheelViewAdapter over a fixed array that renders each element as a centered single-line TextView
 * of 18sp dark text. It reuses the passed view when that is already a TextView. Registered
 * observers are kept in a list.
 */
package com.belbenor.aishang.old.ui.old.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组滚轮适配器：每一项是显示 toString() 的 TextView
 *
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private Context context;
    private T[] items;
    private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Out-of-range indexes give null, which WheelView skips when drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = getTextView(cachedView);
        T item = items[index];
        // A null element shows as empty text, and others are trimmed, so " 12 " shows as "12".
        view.setText(item == null ? "" : item.toString().trim());
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = getTextView(cachedView);
        view.setText("");
        return view;
    }

    private TextView getTextView(View cachedView) {
        // WheelView hands back its one cached view, so a single TextView is rebound for every row.
        // A view that is not a TextView is ignored and a new one is built.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Color.parseColor("#333333"));
        view.setSingleLine(true);
        // 8dp of padding above and below the text sets the natural height WheelView measures,
        // which it raises to at least 40dp.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
