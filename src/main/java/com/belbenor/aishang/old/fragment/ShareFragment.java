/*
 * Bottom share sheet with four buttons that hand the shared page's details to another screen. The
 * factory methods put the details into the arguments Bundle, and onCreate copies them into fields.
 * onCreateView and onStart shape the dialog window into a transparent, full-width strip at the
 * bottom, and onActivityCreated wires the buttons. wxShare and wxCircle start WXEntryActivity
 * directly, while qqShare and qqCircle go through the host's OnFragmentInteractionListener, which
 * onAttach requires. The sheet dismisses itself in onPause, so it is gone once the started screen
 * covers it.
 */
package com.belbenor.aishang.old.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.wxapi.WXEntryActivity;

/**
 * 底层分享弹窗
 */
public class ShareFragment extends DialogFragment {

    private View root;
    private ImageView wxShare;
    private ImageView qqShare;
    private ImageView wxCircle;
    private ImageView qqCircle;
    private OnFragmentInteractionListener mListener;
    private String webpageUrl;
    private String title;
    private String description;
    private String thumbData;
    private String url;
    private String id;

    public static ShareFragment newInstance(String webpageUrl, String title, String description, String thumbData) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("webpageUrl", webpageUrl);
        args.putString("title", title);
        args.putString("description", description);
        args.putString("thumbData", thumbData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance plus id and url; only this variant can make those two fields non-empty.
     */
    public static ShareFragment newInstance2(String webpageUrl, String title, String description, String thumbData,String id,String url) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("webpageUrl", webpageUrl);
        args.putString("title", title);
        args.putString("description", description);
        args.putString("thumbData", thumbData);
        args.putString("id",id);
        args.putString("url",url);
        fragment.setArguments(args);
        return fragment;
    }


    public ShareFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            webpageUrl = getArguments().getString("webpageUrl");
            title = getArguments().getString("title");
            description = getArguments().getString("description");
            thumbData = getArguments().getString("thumbData");
            // id and url are read only when both keys exist; otherwise both become empty strings,
            // which is the case for newInstance. With no arguments at all, every field stays null.
            if(getArguments().containsKey("id")&&getArguments().containsKey("url")){
                id=getArguments().getString("id");
                url=getArguments().getString("url");
            }else {
                id="";
                url="";
            }
        }
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The dialog's content view is passed only to supply layout parameters; attachToRoot is
        // false, so the DialogFragment adds the view itself.
        root = inflater.inflate(R.layout.fragment_share2, (ViewGroup) window.findViewById(android.R.id.content), false);

        //透明背景,宽高自适应内容
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The wrap-content width here is replaced in onStart with the screen width.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogAnim);
        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕宽、高用
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params =
                getDialog().getWindow().getAttributes();
        // No dimming behind the sheet. The width becomes the screen's pixel width, the height
        // keeps its current value, and bottom gravity pins the sheet to the lower screen edge.
        params.dimAmount=0f;
        params.width = dm.widthPixels;//宽度设置为屏幕
        params.height = getDialog().getWindow().getAttributes().height;
        //设置对话框置底显示
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here from the root stored in onCreateView.
        wxShare= (ImageView) root.findViewById(R.id.wxShare);
        wxShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxShare();
            }
        });
        wxCircle= (ImageView) root.findViewById(R.id.wxCircle);
        wxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxCircle();
            }
        });
        qqShare= (ImageView) root.findViewById(R.id.qqShare);
        qqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqShare();
            }
        });
        qqCircle= (ImageView) root.findViewById(R.id.qqCircle);
        qqCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qzoneShare();
            }
        });
    }

    private void qzoneShare() {

        // The host receives the values by position in this order: channel name, webpageUrl, title,
        // description, thumbData, id, url.
        mListener.onStartActivity(VideoDetailActivity.class,"qqCircle",webpageUrl,title,description,thumbData,id,url);
    }

    private void qqShare() {
        // Same order as qzoneShare, with "qqShare" as the channel name.
        mListener.onStartActivity(VideoDetailActivity.class,"qqShare",webpageUrl,title,description,thumbData,id,url);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void wxCircle() {
        // The channel is marked by an extra whose key and value are both "wxCircle", next to the
        // same page fields that the QQ buttons pass.
        Intent intent=new Intent(getActivity(), WXEntryActivity.class);
        intent.putExtra("wxCircle", "wxCircle");
        intent.putExtra("webpageUrl", webpageUrl);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("thumbData",thumbData);
        intent.putExtra("id",id);
        intent.putExtra("url",url);
        // NO_ANIMATION starts WXEntryActivity without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        onDestroy();
    }
    private void wxShare() {
        Intent intent=new Intent(getActivity(), WXEntryActivity.class);
        intent.putExtra("wxShare", "wxShare");
        intent.putExtra("webpageUrl", webpageUrl);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("thumbData",thumbData);
        intent.putExtra("id",id);
        intent.putExtra("url",url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        onDestroy();
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, or uses the time alone for a null
        // type; for example, "webpage" at 1000 ms gives "webpage1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause closes the sheet, including the one caused by starting a share screen.
        dismiss();
    }
}
