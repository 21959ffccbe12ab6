/*
 * Entry screen for starting a test, with one button and a full-screen background image. The host
 * activity must implement OnFragmentInteractionListener, which onAttach enforces by throwing. The
 * button routes through that listener to LoginActivity when the user must log in, or to
 * MakeTestActivity otherwise.
 */
package com.belbenor.aishang.old.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.MakeTestActivity;

/**
 * 测试入口页面
 */
public class NavTestFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private View root;
    public NavTestFragment() {
    }

    /**
     * Both parameters are ignored; the result matches the no-argument constructor.
     */
    public static NavTestFragment newInstance(String param1, String param2) {
        NavTestFragment fragment = new NavTestFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_nav_test, container, false);
        initView();
        return root;
    }

    private void initView() {
        root.findViewById(R.id.to_start_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener !=null){
                    // Casting the listener to Context works because onAttach only stores it when
                    // it is the attached context itself.
                    if(SharedPreferencesUtils.shouldToLogin((Context) mListener)){
                        mListener.onStartActivity(LoginActivity.class);
                    }else {
                        mListener.onStartActivity(MakeTestActivity.class,"");
                    }
                }
            }
        });
        ImageView imageView= (ImageView) root.findViewById(R.id.bg);
        // Decodes the background at screen width by screen height minus 100 dp, shows a thumbnail
        // at 1% size first, and keeps the image in neither the memory cache nor the disk cache.
        Glide.with(this)
                .load(R.drawable.test_bg)
                .override(DeviceUtil.getWidth(getActivity()),DeviceUtil.getHeight(getActivity())-DeviceUtil.dp2px(getActivity(),100))
                .thumbnail(0.01f)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);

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
        // Cleared so that clicks after detach fail the null check above instead of reaching a
        // detached activity.
        mListener = null;
    }

}
