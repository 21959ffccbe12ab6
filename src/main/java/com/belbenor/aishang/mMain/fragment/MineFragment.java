/*
 * Fragment for the user's own page: it shows an avatar and name read from shared preferences and
 * routes taps on menu entries to other screens. The host activity, captured in onAttach as the
 * interaction listener, is the only way it starts screens, and it also serves as the Context for
 * pixel conversions. Every tap first needs a network connection and a stored user id, and goes to
 * the login screen if the id is missing. Page-view statistics are reported between onResume and
 * onPause under a fixed page name.
 */
package com.belbenor.aishang.mMain.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointVenueCoach.view.MyAppointsActivity;
import com.belbenor.aishang.mClassOrder.ClassOrderActivity;
import com.belbenor.aishang.mDynamic.HotPeopleListActivity;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMall.MailOrderListActivity;
import com.belbenor.aishang.old.activity.NormalHtmlActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftExchangeRecodeActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyCollectionActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyInforActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyNotificationActivity;
import com.belbenor.aishang.old.activity.slideMenu.MySetActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的fragment
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView; updateView loads into it, so updateView must not run before the
     * view is created.
     */
    private CircleImageView imgUser;
    private TextView userName;

    /**
     * Set only in onAttach and cleared in onDetach, so it is non-null exactly while the fragment
     * is attached; updateView and onClick cast it to Context.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why newInstance takes no arguments either.
     */
    public MineFragment() {
        // Required empty public constructor
    }


    public static MineFragment newInstance() {
        return new MineFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        PercentRelativeLayout topCenter = (PercentRelativeLayout) rootView.findViewById(R.id.topCenter);
        // Loads the large background image into the top area with no memory or disk caching;
        // thumbnail(0.01f) first shows the same image at 1% of its size while the full one
        // decodes.
        Glide.with(this)
                .load(R.drawable.mine_bg)
                .thumbnail(0.01f)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new ViewTarget<PercentRelativeLayout, GlideDrawable>(topCenter) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // A ViewTarget is used because the image becomes the layout's background
                        // instead of an ImageView source; getCurrent() gives the drawable's
                        // current frame.
                        this.view.setBackground(resource.getCurrent());
                    }
                });
        // All menu entries share this fragment as their click listener, and onClick tells them
        // apart by view id.
        rootView.findViewById(R.id.PersonInfo).setOnClickListener(this);
        rootView.findViewById(R.id.Notification).setOnClickListener(this);
        rootView.findViewById(R.id.Collection).setOnClickListener(this);
        rootView.findViewById(R.id.Setting).setOnClickListener(this);
        rootView.findViewById(R.id.appointInfo).setOnClickListener(this);
        rootView.findViewById(R.id.myDynamic).setOnClickListener(this);
        rootView.findViewById(R.id.myFocus).setOnClickListener(this);
        rootView.findViewById(R.id.mailOrder).setOnClickListener(this);
        rootView.findViewById(R.id.classOrder).setOnClickListener(this);
        rootView.findViewById(R.id.integralOrder).setOnClickListener(this);
        rootView.findViewById(R.id.game).setOnClickListener(this);
        imgUser = (CircleImageView) rootView.findViewById(R.id.left_baby_img);
        userName = (TextView) rootView.findViewById(R.id.left_baby_name);
        imgUser.setOnClickListener(this);

        // Making the avatar focusable in touch mode and requesting focus gives it the initial
        // focus when the page opens.
        imgUser.setFocusable(true);
        imgUser.setFocusableInTouchMode(true);
        imgUser.requestFocus();
        // Called last because it needs both imgUser and userName to be assigned.
        updateView();


        return rootView;
    }

    /**
     * Public so the host can refresh the avatar and name after login data changes. The host must
     * still be attached, since mListener is cast to Context for the 96dp size.
     */
    public void updateView() {
        // An empty or missing "uimg" preference shows the bundled default avatar without any
        // caching.
        if (SharedPreferencesUtils.getParam(getActivity(), "uimg", "").equals("")) {
            Glide.with(this)
                    .load(R.drawable.ic_default_user_img)
                    .override(DeviceUtil.dp2px((Context) mListener, 96), DeviceUtil.dp2px((Context) mListener, 96))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imgUser);
        } else {
            // Otherwise the stored image address gets "-thumbnail" appended, for example a value
            // "u/a.jpg" loads "u/a.jpg-thumbnail"; that result is cached on disk but not in
            // memory.
            Glide.with(this)
                    .load(SharedPreferencesUtils.getParam(getActivity(), "uimg", "") + "-thumbnail")
                    .override(DeviceUtil.dp2px((Context) mListener, 96), DeviceUtil.dp2px((Context) mListener, 96))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(true)
                    .into(imgUser);
        }
        // Falls back to the login prompt text when no "uname" is stored.
        userName.setText((String) SharedPreferencesUtils.getParam(getActivity(), "uname", "请登录"));

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time with a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }



    /**
     * Checks run in a fixed order: nothing happens while detached, then a missing connection shows
     * a toast and stops, then a missing user id opens login, and only after that does the switch
     * run.
     */
    @Override
    public void onClick(View v) {
        if(mListener != null) {
            if(!NetUtils.isConnected(getActivity())) {
                Toast.makeText(getActivity(),"请检查网络！",Toast.LENGTH_SHORT).show();
                return;
            }
            // A stored uid equal to "0", the default when none is saved, counts as logged out;
            // this login start passes "4" as its extra argument.
            if(SharedPreferencesUtils.getParam(getActivity(),"uid","0") == null ||
                    SharedPreferencesUtils.getParam(getActivity(),"uid","0").equals("0")) {
                mListener.onStartActivity(LoginActivity.class, "4");
                return;
            }
            switch(v.getId()) {
                case R.id.PersonInfo:
                    // After the uid check, each protected entry also asks shouldToLogin and opens
                    // login without extras when it returns true.
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                    } else {
                        mListener.onStartActivity(MyInforActivity.class, "0");
                    }
                    break;
                case R.id.Notification:
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                    } else {
                        mListener.onStartActivity(MyNotificationActivity.class);
                    }
                    break;
                case R.id.Collection:
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                    } else {
                        mListener.onStartActivity(MyCollectionActivity.class);
                    }
                    break;
                case R.id.Setting:
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                    } else {
                        mListener.onStartActivity(MySetActivity.class);
                    }
                    break;
                case R.id.appointInfo:
                    // These entries call through a cast to MainActivity, so they throw
                    // ClassCastException if the host is another activity implementing the
                    // listener.
                    if (mListener != null) {
                        ((MainActivity) mListener).onStartActivity(MyAppointsActivity.class);
                    }
                    break;
                case R.id.myDynamic:
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                    } else if (mListener != null) {
                        ((MainActivity) mListener).onStartActivity(UserInfoActivity.class, (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0"));
                    }
                    break;
                case R.id.myFocus:
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                    } else {
                        // Passes "3" and the user's uid to the people list.
                        mListener.onStartActivity(HotPeopleListActivity.class, "3", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0"));
                    }
                    break;
                case R.id.mailOrder:
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                    } else {
                        mListener.onStartActivity(MailOrderListActivity.class);
                    }
                    break;
                case R.id.integralOrder:
                    if (mListener != null) {
                        ((MainActivity) mListener).onStartActivity(LeftExchangeRecodeActivity.class);
                    }
                    break;
                case R.id.classOrder:
                    if (mListener != null) {
                        ((MainActivity) mListener).onStartActivity(ClassOrderActivity.class);
                    }
                    break;
                case R.id.game:
                    if (mListener != null) {
                        ((MainActivity) mListener).onStartActivity(NormalHtmlActivity.class);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here keeps onClick from starting screens through an activity that
        // has gone away.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end calls use the same page name so the statistics service can pair them into
        // one visit.
        StatService.onPageStart(getActivity(), "MineFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "MineFragment");
    }


}
