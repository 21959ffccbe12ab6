/*
 * Builds a header bar in code: the constructor reads styled XML attributes into fields, then
 * initView creates five child views (title text, title image, left and right image buttons, right
 * text), places them with RelativeLayout rules, and applies the starting visibility and click
 * handlers. The public setters each change a field and its matching child together. Left and right
 * taps go to one OnItemClickListener. The listener may be set at any time, because each handler
 * checks it for null when the tap happens.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;

/**
 * 自定义Header
 */
public class HeaderView extends RelativeLayout {
    /**
     * Drawables used when the layout gives no resource for the left, right or title image.
     */
    private static final int DEFAULT_LEFT_IMG = R.drawable.ic_header_back;
    private static final int DEFAULT_RIGHT_IMG = R.drawable.ic_header_right;
    private static final int DEFAULT_TITLE_IMG = R.drawable.ic_header_title;
    private static final boolean DEFAULT_FLAG = true;
    /**
     * Visibility flags read from attributes; when the XML sets nothing, only the title image
     * starts visible.
     */
    private boolean titleIsVisible;
    private boolean titleImgIsVisible;
    private boolean leftImgIsVisible;
    private boolean rightImgIsVisible;
    /**
     * Current image resources: set from attributes first, then overwritten by the matching
     * setters.
     */
    private int mDefaultRightImgRes;
    private int mDefaultLeftImgRes;
    private int mDefaultTitleImgRes;

    private Context context;

    // 左右点击事件暴露接口
    public interface OnItemClickListener {
        void onRightClick(View view);

        void onLeftClick(View view);
    }

    private ImageView mLeftImgBtn;//左边按钮
    private ImageView mRightImgBth;//右边按钮
    private ImageView mTitleImg;//标题图标
    private TextView mTitleText;//标题文字
    private TextView rightText;//右边文字
    private String mDefaultTitleText;
    private String mDefaultRightText;
    private OnItemClickListener listener;
    /**
     * Sizes in pixels: start margin of the left button, end margin of the right-side views, and
     * the padding put on all four sides of each image and of the title text; each defaults to 2 dp
     * converted by DeviceUtil.dp2px.
     */
    private int mLeftMargin;
    private int mRightMargin;
    private int mPadding;
    private static final int DEFAULT_SIZE = 2;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        titleIsVisible = false;
        titleImgIsVisible = DEFAULT_FLAG;
        leftImgIsVisible = false;
        rightImgIsVisible = false;
        // Attributes are read by fixed index into the HeaderView styleable array, so these numbers
        // must follow that styleable's order; the array is recycled before initView uses the
        // fields.
        TypedArray typedArray_bf = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
        titleIsVisible = typedArray_bf.getBoolean(5, titleIsVisible);
        titleImgIsVisible = typedArray_bf.getBoolean(8, titleImgIsVisible);
        leftImgIsVisible = typedArray_bf.getBoolean(6, leftImgIsVisible);
        rightImgIsVisible = typedArray_bf.getBoolean(7, rightImgIsVisible);
        mDefaultTitleImgRes = typedArray_bf.getResourceId(4, DEFAULT_TITLE_IMG);
        mDefaultLeftImgRes = typedArray_bf.getResourceId(2, DEFAULT_LEFT_IMG);
        mDefaultRightImgRes = typedArray_bf.getResourceId(3, DEFAULT_RIGHT_IMG);
        // getString returns null for an unset attribute; a null right text leaves the right
        // TextView empty and without the accent colour.
        mDefaultTitleText = typedArray_bf.getString(0);
        mDefaultRightText = typedArray_bf.getString(1);
        mLeftMargin = typedArray_bf.getDimensionPixelSize(9, DeviceUtil.dp2px(context, 2));
        mRightMargin = typedArray_bf.getDimensionPixelSize(10, DeviceUtil.dp2px(context, DEFAULT_SIZE));
        mPadding = typedArray_bf.getDimensionPixelSize(11, DeviceUtil.dp2px(context, DEFAULT_SIZE));
        typedArray_bf.recycle();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mLeftImgBtn = new ImageView(context);
        mRightImgBth = new ImageView(context);
        mTitleImg = new ImageView(context);
        mTitleText = new TextView(context);
        rightText = new TextView(context);

        mTitleText.setText(mDefaultTitleText);
        mLeftImgBtn.setImageResource(mDefaultLeftImgRes);
        mRightImgBth.setImageResource(mDefaultRightImgRes);
        mTitleImg.setImageResource(mDefaultTitleImgRes);
        int padding = mPadding;

        // The title text and the title image are both centred in the parent and take the same
        // spot; their visibility flags decide which one shows.
        LayoutParams titleLogImgParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLogImgParams.addRule(CENTER_IN_PARENT);
        mTitleText.setPadding(padding, padding, padding, padding);
        addView(mTitleText, titleLogImgParams);

        LayoutParams headerTitleImgParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerTitleImgParams.addRule(CENTER_IN_PARENT);
        mTitleImg.setPadding(padding, padding, padding, padding);
        addView(mTitleImg, headerTitleImgParams);

        // The left button has no horizontal rule, so it sits at the start edge, offset by
        // mLeftMargin.
        LayoutParams headerLeftImgParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLeftImgParams.addRule(CENTER_VERTICAL);
        headerLeftImgParams.setMarginStart(mLeftMargin);
        mLeftImgBtn.setPadding(padding, padding, padding, padding);
        addView(mLeftImgBtn, headerLeftImgParams);

        LayoutParams headerImgRightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerImgRightParams.addRule(CENTER_VERTICAL);
        headerImgRightParams.addRule(ALIGN_PARENT_END);
        headerImgRightParams.setMarginEnd(mRightMargin);
        mRightImgBth.setPadding(padding, padding, padding, padding);
        addView(mRightImgBth, headerImgRightParams);
        // rightText reuses the right image's params object, so both sit at the end edge,
        // vertically centred, with the same end margin; rightText has no visibility flag of its
        // own.
        addView(rightText, headerImgRightParams);

        if (mDefaultRightText != null) {
            rightText.setText(mDefaultRightText);
            rightText.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        // New views start VISIBLE, so each flag is applied explicitly here; GONE also removes the
        // view from layout rather than just hiding it.
        if (titleIsVisible) {
            mTitleText.setVisibility(View.VISIBLE);
        } else {
            mTitleText.setVisibility(View.GONE);
        }

        if (titleImgIsVisible) {
            mTitleImg.setVisibility(View.VISIBLE);
        } else {
            mTitleImg.setVisibility(View.GONE);
        }
        /*判断是否开启左侧ImageView按钮*/
        if (leftImgIsVisible) {
            mLeftImgBtn.setVisibility(View.VISIBLE);
        } else {
            mLeftImgBtn.setVisibility(View.GONE);
        }
        /*判断是否开启右侧图片按钮*/
        if (rightImgIsVisible) {
            mRightImgBth.setVisibility(View.VISIBLE);
        } else {
            mRightImgBth.setVisibility(View.GONE);
        }
        // Both right-side views call onRightClick through NoDoubleClickListener, while the left
        // button uses a plain OnClickListener.
        rightText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v);
                }
            }
        });
        mRightImgBth.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v);
                }
            }
        });
        mLeftImgBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v);
                }
            }
        });
    }

    /**
     * Stores the flag and updates the title text at once; the other three visibility setters
     * follow the same pattern for their own view.
     */
    public void setTitleIsVisible(boolean titleIsVisible) {
        this.titleIsVisible = titleIsVisible;
        if (titleIsVisible) {
            mTitleText.setVisibility(View.VISIBLE);
        } else {
            mTitleText.setVisibility(View.GONE);
        }
    }

    public void setTitleImgIsVisible(boolean titleImgIsVisible) {
        this.titleImgIsVisible = titleImgIsVisible;
        if (titleImgIsVisible) {
            mTitleImg.setVisibility(View.VISIBLE);
        } else {
            mTitleImg.setVisibility(View.GONE);
        }
    }

    public void setLeftImgIsVisible(boolean leftImgIsVisible) {
        this.leftImgIsVisible = leftImgIsVisible;
        if (leftImgIsVisible) {
            mLeftImgBtn.setVisibility(View.VISIBLE);
        } else {
            mLeftImgBtn.setVisibility(View.GONE);
        }
    }

    public void setRightImgIsVisible(boolean rightImgIsVisible) {
        this.rightImgIsVisible = rightImgIsVisible;
        if (rightImgIsVisible) {
            mRightImgBth.setVisibility(View.VISIBLE);
        } else {
            mRightImgBth.setVisibility(View.GONE);
        }
    }


    //设置标题文字
    public void setTitleText(String text) {
        // Keeps the field in step with what is shown; passing null empties the title.
        mDefaultTitleText = text;
        mTitleText.setText(text);
    }

    //设置左侧按钮的显示图片
    public void setLeftImg(@DrawableRes int resId) {
        mDefaultLeftImgRes = resId;
        mLeftImgBtn.setImageResource(resId);
    }

    //设置右侧按钮的显示图片
    public void setRightImg(@DrawableRes int resId) {
        mDefaultRightImgRes = resId;
        mRightImgBth.setImageResource(resId);
    }
    public void setTitleImg(@DrawableRes int resId) {
        mDefaultTitleImgRes = resId;
        mTitleImg.setImageResource(resId);
    }

    /**
     * 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; passing null turns off both the left and the right
        // callbacks.
        this.listener = listener;
    }
}
