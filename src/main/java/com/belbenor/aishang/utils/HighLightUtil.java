/*
 * Shows a step-by-step highlight overlay over several views, with one step per HighLightBean, as
 * soon as an instance is built. Each bean's position code and offset decide where the tip layout
 * sits next to its view. Every step uses the same default tip layout and a rectangular cut-out.
 * Steps advance when the overlay is clicked or through click(), which otherwise removes the
 * overlay.
 */
package com.belbenor.aishang.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.bean.HighLightBean;

import java.util.ArrayList;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.position.OnLeftTopPosCallBack;
import zhy.com.highlight.position.OnRightPosCallback;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.RectLightShape;

public class HighLightUtil{
    private Context context;
    private HighLight highLight;
    private ArrayList<HighLightBean> highLights;
    private View mAnchor;

    public HighLightUtil(Context context, ArrayList<HighLightBean> highLights) {
        this.context = context;
        this.highLights = highLights;
        // The anchor defaults to the activity's content view, so context must be an Activity or
        // this cast throws ClassCastException.
        mAnchor=((Activity)context).findViewById(android.R.id.content);
        show();
    }
    public HighLightUtil(Context context, View mAnchor, ArrayList<HighLightBean> highLights) {
        this.context = context;
        this.mAnchor = mAnchor;
        this.highLights = highLights;
        show();
    }

    private void show(){
        OnBaseCallback callBack = null;
        // autoRemove(false) keeps the overlay up after a click, so the click callback below can
        // step it forward with next().
        highLight=new HighLight(context)
                .autoRemove(false)
                .enableNext()
                .anchor(mAnchor);
        for(HighLightBean h:highLights){
            // 0左 1右 2上 3下 4左上
            switch (h.getPosition()){
                case 0:
                    callBack = new OnLeftPosCallback(h.getOffset());
                    break;
                case 1:
                    callBack = new OnRightPosCallback(h.getOffset());
                    break;
                case 2:
                    callBack = new OnTopPosCallback(h.getOffset());
                    break;
                case 3:
                    callBack = new OnBottomPosCallback(h.getOffset());
                    break;
                case 4:
                    callBack = new OnLeftTopPosCallBack(h.getOffset());
                    break;
                // Unknown position codes fall back to left placement, so a code of 7 behaves like
                // 0.
                default:
                    callBack = new OnLeftPosCallback(h.getOffset());
                    break;
            }
            highLight.addHighLight(h.getViewId(),R.layout.layout_high_light__default, callBack, new RectLightShape());
        }
        highLight.setClickCallback(new HighLightInterface.OnClickCallback() {
            @Override
            public void onClick() {
                highLight.next();
            }
        });
        highLight.show();
    }

    /**
     * Steps forward while the overlay is showing in next mode, and removes it in every other case.
     */
    public  void click(){
        if(highLight.isShowing()&&highLight.isNext())
              highLight.next();
        else
            highLight.remove();
    }

}
