/*
 * Pull header that inflates its own layout and maps its visible height to a 0..1 progress for a
 * HaiGoPullView, which fades in as the header grows.
 */
package com.belbenor.aishang.old.ui.scrollView.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belbenor.aishang.R;

public class HaiGoPullHeader extends BasePullHeader {

    private HaiGoPullView firstStepView;

    public HaiGoPullHeader(Context context) {
        super(context);
    }

    public HaiGoPullHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // Runs from the superclass constructor; the field has no initializer, so this assignment
        // survives the subclass's own field initialization.
        firstStepView = (HaiGoPullView) mContainer.findViewById(R.id.first_step_view);
    }

    @Override
    protected LinearLayout getLayout(Context context) {
        return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.haigo_pull_header, null);
    }

    @Override
    public void onMove(float delta) {
        // Upward drags only shrink a header that is already visible; a hidden header ignores them.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // Full progress comes at twice the measured height: with 50 measured and 40 visible,
            // progress is 0.4.
            float currentProgress = getVisibleHeight() / (mMeasuredHeight * 2.0F);
            if (currentProgress >= 1) {
                currentProgress = 1;
            }

            firstStepView.setCurrentProgress(currentProgress);
            firstStepView.postInvalidate();

        }
    }

}
