/*
 * Shows a small dialog with one tappable text; a tap posts a complaint about the item named by id
 * and state to the server's comp endpoint, then shows the reply or error in a toast and closes the
 * dialog. The id and state travel in the argument bundle filled by getInstance and read in
 * onCreate, so instances should come from getInstance. The request is tagged "compUrl", and
 * onDetach cancels that tag so a pending reply is dropped once the dialog leaves its activity.
 */
package com.belbenor.aishang.old.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class ComplainFragment  extends DialogFragment{
    protected String id;
    protected String state;
    private View root;
    private TextView complain_text;
    private String compUrl=VolleyUtil.BASE_URL + "/index.php/Home/Global/comp";

    /**
     * Keeps id and state in the arguments rather than fields so they survive the fragment being
     * re-created by the system.
     */
    public static ComplainFragment getInstance(String id,String state)
    {
        ComplainFragment complainFragment = new ComplainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("state", state);
        complainFragment.setArguments(bundle);
        return complainFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.id=getArguments().getString("id");
        this.state=getArguments().getString("state");
        setCancelable(true);
        setStyle(STYLE_NO_TITLE,0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Window window=getDialog().getWindow();
        // Passing the content view with false only gives the inflater layout parameters; the view
        // is attached when returned from this method.
        root = inflater.inflate(R.layout.fragment_complain,(ViewGroup) window.findViewById(android.R.id.content), false);
        //注意不是设置parent的背景颜色。是设置fragment布局外部的画面颜色
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        complain_text = (TextView)root.findViewById(R.id.complain_text);
        complain_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeComplain();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is the screen width minus DeviceUtil.dp2px for 60; if that returns 180 on a
        // 1080-pixel screen, the dialog is 900 pixels wide, centred.
        layoutParams.width=dm.widthPixels-DeviceUtil.dp2px(getActivity(),60.0F);
        // Reads the same attributes object, so the height stays at the wrap-content value set in
        // onCreateView.
        layoutParams.height= getDialog().getWindow().getAttributes().height;
        layoutParams.gravity= Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    private void makeComplain() {
        Map<String,String> map=new HashMap<>();
        // Uid and password fall back to "0" when nothing is stored under those keys.
        map.put("uid",(String)SharedPreferencesUtils.getParam(getActivity(),"uid","0"));
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        map.put("id",id);
        map.put("state",state);
        map.put("pass",(String) SharedPreferencesUtils.getParam(getActivity(),"upassword","0"));
        VolleyUtil.requestPost(getActivity(), compUrl, "compUrl", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError s) {
                // Concatenating with "" shows the text "null" when the error has no message
                // instead of failing.
                Toast.makeText(getActivity(),""+s.getMessage(),Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onResponse(String s) {
                Toast.makeText(getActivity(),""+s,Toast.LENGTH_SHORT).show();
                dismiss();
            }
        },map);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VolleyUtil.cancelRequest(getActivity(), "compUrl");
    }
}
