/*
 * Stand-in for the HighLight guide library (zhy.com.highlight.HighLight): a guide overlay laid
 * over the anchor (a ViewGroup, usually the content view). It dims everything but a rectangle
 * around each highlighted view and shows that step's tip layout beside it. With enableNext() the
 * steps are shown one at a time (next() moves on, and removes the guide after the last);
 * otherwise all at once. A tap on the overlay goes to the click callback, and removes the guide
 * when autoRemove is on.
 */
package zhy.com.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.RectLightShape;

public class HighLight {
    private static final int PADDING_DP = 4;

    private final Context context;
    private View anchor;
    private boolean autoRemove = true;
    private boolean next;
    private int current;
    private final List<Step> steps = new ArrayList<>();
    private HighLightInterface.OnClickCallback clickCallback;
    private Overlay overlay;

    private static class Step {
        int viewId;
        int decorLayoutId;
        OnBaseCallback posCallback;
        RectLightShape shape;
        RectF rect;
    }

    public HighLight(Context context) {
        this.context = context;
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnBaseCallback posCallback, RectLightShape shape) {
        Step step = new Step();
        step.viewId = viewId;
        step.decorLayoutId = decorLayoutId;
        step.posCallback = posCallback;
        step.shape = shape;
        steps.add(step);
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /** Shows the guide once the anchor has been laid out. */
    public HighLight show() {
        // Without an anchor() call, or with an anchor that is not a ViewGroup, this stub never
        // shows the guide. The library's constructor instead uses the Activity's content view as
        // the default anchor.
        if (overlay != null || !(anchor instanceof ViewGroup)) {
            return this;
        }
        overlay = new Overlay(context);
        ((ViewGroup) anchor).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = 0;
        anchor.post(new Runnable() {
            @Override
            public void run() {
                showSteps();
            }
        });
        return this;
    }

    public boolean isShowing() {
        return overlay != null;
    }

    /** Whether another step follows the one shown. */
    public boolean isNext() {
        return next && current < steps.size() - 1;
    }

    public HighLight next() {
        if (overlay == null) {
            return this;
        }
        if (isNext()) {
            current++;
            showSteps();
        } else {
            remove();
        }
        return this;
    }

    public HighLight remove() {
        if (overlay != null) {
            ((ViewGroup) anchor).removeView(overlay);
            overlay = null;
        }
        return this;
    }

    private void showSteps() {
        if (overlay == null) {
            return;
        }
        overlay.removeAllViews();
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        float pad = PADDING_DP * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);
            step.rect = null;
            if (next && i != current) {
                continue;
            }
            View target = anchor.findViewById(step.viewId);
            if (target == null) {
                continue;
            }
            int[] location = new int[2];
            target.getLocationInWindow(location);
            float left = location[0] - anchorLocation[0];
            float top = location[1] - anchorLocation[1];
            step.rect = new RectF(left - pad, top - pad, left + target.getWidth() + pad, top + target.getHeight() + pad);
            View decor = LayoutInflater.from(context).inflate(step.decorLayoutId, overlay, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            step.posCallback.getPosInfo(step.rect, anchor.getWidth(), anchor.getHeight(), lp);
            overlay.addView(decor, lp);
        }
        overlay.invalidate();
    }

    private class Overlay extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.onClick();
                    }
                    if (autoRemove) {
                        remove();
                    }
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xcc000000);
            for (Step step : steps) {
                if (step.rect != null) {
                    step.shape.shape(canvas, clearPaint, step.rect);
                }
            }
            canvas.restoreToCount(layer);
        }
    }
}
