/*
 * Draws a horizontal bar split into three equal bands, with a label under each band, the two
 * boundary values under the dividers, a circular marker for a value, and a bubble bitmap with text
 * above the marker. The constructor reads sizes and colours from styled attributes, builds the
 * paints in init and computes the marker x (deviceValue) from max, min and value. refresh and
 * refreshAll recompute deviceValue and call invalidate, and onDraw then paints every element from
 * those fields. All horizontal positions come from the display width, not the measured width of
 * the view.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;

public class TestReportLineView extends View {
    private Paint defaultPaint;
    private Paint deviderPaint;
    private Paint colorPointPaint;
    private Paint textPaint;
    private Paint textTitlePaint;
    private LinearGradient linearGradient;

    //点的颜色
    private int defaultCircleColor = 0xFFFF0000;
    //文字的颜色
    private int defaultTextColor = 0xFF888888;
    //间隔线的颜色
    private int defaultLineColor = 0xFF000000;
    /**
     * These pixel defaults are replaced in the constructor by attribute values that fall back to
     * 8, 2 and 5 dp.
     */
    private int lineHeight = 8;
    private int addline = 2;
    private int pointRadius = 5;
    private int textPaddingTop, linePaddingTop;

    /**
     * deviceValue is the marker x in pixels from the left edge; it must be recomputed whenever
     * maxValue, minValue or value changes.
     */
    private float maxValue, minValue, value, deviceValue;
    private String value1, value2;
    private Context context;
    private int deviceWidth;
    /**
     * trueValue is the text drawn inside the bubble, and status picks the marker colour in onDraw;
     * both change only through refreshAll.
     */
    private String trueValue = "";
    private String status = "";

    public TestReportLineView(Context context) {
        this(context, null);
    }

    public TestReportLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestReportLineView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        //values styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TestReportLineView, style, 0);
        // The indices are positions within R.styleable.TestReportLineView, so they depend on the
        // order in which its attributes are declared.
        addline = typedArray.getDimensionPixelSize(0, DeviceUtil.dp2px(context, 2));
        lineHeight = typedArray.getDimensionPixelSize(1, DeviceUtil.dp2px(context, 8));
        pointRadius = typedArray.getDimensionPixelSize(2, DeviceUtil.dp2px(context, 5));
        textPaddingTop = typedArray.getDimensionPixelSize(3, DeviceUtil.dp2px(context, 24));

        linePaddingTop = typedArray.getDimensionPixelSize(4, DeviceUtil.dp2px(context, 46));
        defaultCircleColor = typedArray.getColor(5, 0xffff0000);
        defaultTextColor = typedArray.getColor(6, 0xff888888);

        // recycle comes after the last read, since a recycled TypedArray may not be read again.
        typedArray.recycle();
        this.context = context;

        // Every x coordinate in onDraw and the gradient width use this screen width.
        deviceWidth = context.getResources().getDisplayMetrics().widthPixels;

        // init runs after the context field is set because it passes that field to dp2px for the
        // text sizes.
        init();

        //test data
        value1 = "18.5";
        value2 = "24";
        maxValue = 100;
        minValue = 1;
        value = 40;

        // Marker x is width / (max - min) * (value - min); with the defaults on a 1080 px screen
        // that is 1080 / 99 * 39, about 425 px. max equal to min divides by zero.
        deviceValue = deviceWidth / (maxValue - minValue) * (value - minValue);
    }


    private void init() {

        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint.setStyle(Paint.Style.FILL);

        deviderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deviderPaint.setColor(defaultLineColor);
        deviderPaint.setStyle(Paint.Style.FILL);

        colorPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPointPaint.setColor(defaultCircleColor);
        colorPointPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setColor(defaultTextColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(DeviceUtil.dp2px(context, 12));

        textTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textTitlePaint.setColor(Color.BLACK);
        textTitlePaint.setTextAlign(Paint.Align.LEFT);
        textTitlePaint.setTextSize(DeviceUtil.dp2px(context, 12));

        // The gradient runs from white at the edges to light grey across the middle half of the
        // display width, and MIRROR repeats it past the width.
        int[] colors = {Color.parseColor("#ffffff"), Color.parseColor("#ededed"), Color.parseColor("#ededed"), Color.parseColor("#ededed"), Color.parseColor("#ffffff")};
        float[] positions = {0.0f, 0.25f, 0.5f, 0.75f, 1.0f};
        linearGradient = new LinearGradient(0, 0, deviceWidth, 0, colors, positions, Shader.TileMode.MIRROR);

        defaultPaint.setShader(linearGradient);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Statuses "1" and "3" keep the attribute colour; every other status, including the empty
        // default, ends with colorAccent.
        if (status.equals("1")) {
            colorPointPaint.setColor(defaultCircleColor);
        } else if (status.equals("3")) {
            colorPointPaint.setColor(defaultCircleColor);
        } else {
            colorPointPaint.setColor(defaultCircleColor);
            colorPointPaint.setColor(getResources().getColor(R.color.colorAccent));
        }

        // The bar spans the full display width and is lineHeight tall, starting linePaddingTop
        // from the top of the view.
        canvas.drawRect(0, linePaddingTop, deviceWidth, linePaddingTop + lineHeight, defaultPaint);
        // Each divider is 1 px wide and extends addline above and below the bar; on a 1080 px
        // screen the first one covers x 359 to 360.
        canvas.drawRect(deviceWidth / 3 - 1, linePaddingTop - addline, deviceWidth / 3, linePaddingTop + lineHeight + addline, deviderPaint);
        canvas.drawRect(deviceWidth * 2 / 3 - 1, linePaddingTop - addline, deviceWidth * 2 / 3, linePaddingTop + lineHeight + addline, deviderPaint);


        // The three band labels are centred at 1/6, 1/2 and 5/6 of the width; the baseline is
        // textPaddingTop plus half the text height below the bar bottom.
        Rect text = new Rect();
        String value_piangao = "偏低";
        textPaint.getTextBounds(value_piangao, 0, value_piangao.length(), text);
        canvas.drawText("" + value_piangao, deviceWidth / 6 - textPaint.measureText(value_piangao) / 2, textPaddingTop + text.height() / 2 + lineHeight + linePaddingTop, textPaint);

        Rect biaozhun = new Rect();
        String value_biaozhun = "标准";
        textPaint.getTextBounds(value_biaozhun, 0, value_biaozhun.length(), biaozhun);
        canvas.drawText("" + value_biaozhun, deviceWidth / 2 - textPaint.measureText(value_biaozhun) / 2, textPaddingTop + biaozhun.height() / 2 + lineHeight + linePaddingTop, textPaint);

        Rect value_gao = new Rect();
        String value_pianggao = "偏高";
        textPaint.getTextBounds(value_pianggao, 0, value_pianggao.length(), value_gao);
        canvas.drawText("" + value_pianggao, deviceWidth * 5 / 6 - textPaint.measureText(value_pianggao) / 2, textPaddingTop + value_gao.height() / 2 + lineHeight + linePaddingTop, textPaint);

        // value1 and value2 are centred under the dividers at one third and two thirds of the
        // width, on the same baseline as the band labels.
        Rect textRectName1 = new Rect();
        textPaint.getTextBounds(value1, 0, value1.length(), textRectName1);
        canvas.drawText("" + value1, deviceWidth / 3 - textPaint.measureText(value1) / 2, textPaddingTop + textRectName1.height() / 2 + lineHeight + linePaddingTop, textPaint);

        Rect textRectName2 = new Rect();
        textPaint.getTextBounds(value2, 0, value2.length(), textRectName2);
        canvas.drawText("" + value2, deviceWidth * 2 / 3 - textPaint.measureText(value2) / 2, textPaddingTop + textRectName2.height() / 2 + lineHeight + linePaddingTop, textPaint);
        //value marker on the line
        canvas.drawCircle(deviceValue + pointRadius / 2, lineHeight / 2 + linePaddingTop, pointRadius, colorPointPaint);

        // The bounds of the bubble text set its vertical centring inside the bitmap below.
        Rect TitlesBackView = new Rect();
        String value_text = "" + trueValue;
        textTitlePaint.getTextBounds(value_text, 0, value_text.length(), TitlesBackView);

        // RGB_565 stores two bytes per pixel instead of four but has no alpha channel.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                R.drawable.report_detail_item_bg, options);
        int bw = b.getWidth();
        int bh = b.getHeight();
        int padding = (bh - DeviceUtil.dp2px(context, 6)) / 2 - TitlesBackView.height() / 2;
        // The bitmap is centred on the marker, using the same half-radius shift as the circle, and
        // its bottom edge sits on the top of the bar.
        canvas.drawBitmap(b, deviceValue - bw / 2 + pointRadius / 2, linePaddingTop - bh, null);
        // The text starts a third of its width left of the marker. Its baseline centres it in the
        // upper bh minus 12 dp of the bitmap, because linePaddingTop - 12dp - (bh - 12dp)/2 equals
        // linePaddingTop - bh + (bh - 12dp)/2.
        canvas.drawText("" + value_text, deviceValue - textPaint.measureText(value_text) / 3, linePaddingTop - DeviceUtil.dp2px(context, 12) - (bh - DeviceUtil.dp2px(context, 12)) / 2 + TitlesBackView.height() / 2, textTitlePaint);
    }

    /**
     * Unlike refreshAll, this does not clamp value and keeps the current status and trueValue. The
     * int width divided by a float difference gives float division.
     */
    public void refresh(float maxValue, float minValue, float value, String value1, String value2) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.value = value;
        this.value1 = value1;
        this.value2 = value2;
        deviceValue = deviceWidth / (maxValue - minValue) * (value - minValue);
        invalidate();
    }

    /**
     * Sets every drawn field at once and clamps value before the marker x is computed.
     */
    public void refreshAll(float maxValue, float minValue, float value, String value1, String value2, String trueValue, String status) {
        this.status = status;
        this.trueValue = trueValue;
        this.maxValue = maxValue;
        this.minValue = minValue;

        // Value is clamped to 90 at most, and a negative value becomes 0.1; the value goes into
        // the pixel formula unchanged, so the 90 cap only keeps the marker on screen while max is
        // at least 90.
        if (value >= 90) {
            value = 90;
        } else if (value < 0) {
            value = 0.1f;
        }

        this.value = value;
        this.value1 = value1;
        this.value2 = value2;
        // Example: max 100, min 0 and value 120 give value 90 and a marker at 0.9 of the width; on
        // 1080 px that is 972 px.
        deviceValue = deviceWidth * 1.0f / (maxValue - minValue) * (value - minValue);
        invalidate();
    }


    /**
     * Moves only the marker; the boundary labels, status and bubble text stay as they are.
     */
    public void refresh(float maxValue, float minValue, float value) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.value = value;
        deviceValue = deviceWidth / (maxValue - minValue) * (value - minValue);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions go through the same helper, so an UNSPECIFIED height also becomes 1500
        // px.
        int measureWidth = measureWeightAndHeight(widthMeasureSpec);
        int measureHight = measureWeightAndHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHight);
    }

    private int measureWeightAndHeight(int widthMeasureSpec) {
        int measureMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureSize = MeasureSpec.getSize(widthMeasureSpec);
        // 150 is returned only for a mode outside the three handled cases.
        int size = 150;//default size

        switch (measureMode) {
            case MeasureSpec.EXACTLY:
                size = measureSize;
                break;
            case MeasureSpec.AT_MOST:
                size = measureSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                size = 1500;
                break;
        }
        return size;
    }

}
