/*
 * Stacks text lines in a white, scrolling vertical column. setTexts replaces the container's
 * children with one TextView per string. Each TextView shows its text after a leading space at 12
 * sp, with 16 dp margins on the left and right.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belbenor.aishang.common.utils.DeviceUtil;

import java.util.ArrayList;

public class VerticalTextScrollView extends ScrollView {

    private LinearLayout container;
    /**
     * The field initialiser runs after the super constructor, so getResources is available at this
     * point.
     */
    private int deviceWidth = getResources().getDisplayMetrics().widthPixels;
    private int size;
    private ArrayList<String> texts;
    private int padding;
    private Context context;

    public VerticalTextScrollView(Context context) {
        this(context, null);
    }

    public VerticalTextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = DeviceUtil.dp2px(context, 16);
        this.context = context;
        init();
    }

    private void init() {
        container = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, layoutParams);

        setSmoothScrollingEnabled(true);
        setBackgroundColor(Color.WHITE);
    }

    public void setTexts(ArrayList<String> texts) {
        // A null or empty list only resets size and leaves the current views on screen.
        if (texts == null || texts.size() == 0) size = 0;
        else {
            container.removeAllViews();
            size = texts.size();
            this.texts = texts;
            for (int i = 0; i < size; i++) {
                container.addView(getTextView(texts.get(i)));
            }
        }
    }


    private View getTextView(String text) {
        TextView textView = new TextView(context);

        textView.setGravity(Gravity.CENTER_VERTICAL);
        Rect rect = new Rect();
        // The bounds are computed but never used; a null text still throws here.
        textView.getPaint().getTextBounds(text, 0, text.length(), rect);
        // Each line is displayed with one leading space.
        String str = " " + text;
        textView.setText(str);
        // The single-argument setTextSize takes scaled pixels, so this is 12 sp.
        textView.setTextSize(12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, 0, padding, 0);
        textView.setLayoutParams(params);
        // This replaces the CENTER_VERTICAL gravity set earlier.
        textView.setGravity(4);
        return textView;
    }
}
