/*
 * Builds the personal tab: a header background, the user's avatar and name read from shared
 * preferences, and a set of rows that open account pages. The host context must implement
 * OnFragmentInteractionListener. onAttach stores it in mListener, which also serves as the Context
 * for pixel sizing and login checks, and onDetach clears it. Each tap passes a network check and a
 * stored-uid check before its row's own routing, and all navigation goes through the host's
 * onStartActivity. updateView and updateByNotification redraw the header from preferences, and
 * onResume and onPause bracket a Baidu page-statistics session.
 */
package com.belbenor.aishang.fragment.nav;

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
import com.belbenor.aishang.MainActivity;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.HotPeopleListActivity;
import com.belbenor.aishang.activity.LoginActivity;
import com.belbenor.aishang.activity.MailOrderListActivity;
import com.belbenor.aishang.activity.NormalHtmlActivity;
import com.belbenor.aishang.activity.UserInfoActivity;
import com.belbenor.aishang.activity.slideMenu.LeftExchangeRecodeActivity;
import com.belbenor.aishang.activity.slideMenu.MyCollectionActivity;
import com.belbenor.aishang.activity.slideMenu.MyInforActivity;
import com.belbenor.aishang.activity.slideMenu.MyNotificationActivity;
import com.belbenor.aishang.activity.slideMenu.MySetActivity;
import com.belbenor.aishang.appoint.view.MyAppointsActivity;
import com.belbenor.aishang.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.NetUtils;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的页面
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, set in onAttach and nulled in onDetach. onClick does nothing while it is
     * null, and updateView and updateByNotification cast it to Context, so they need the fragment
     * to be attached.
     */
    private OnFragmentInteractionListener mListener;
    private CircleImageView imgUser;
    private TextView userName;
    private View root;
    private boolean isPreConnected = false;

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        root = inflater.inflate(R.layout.fragment_mine, container, false);
        PercentRelativeLayout topCenter = (PercentRelativeLayout) root.findViewById(R.id.topCenter);
        // Loads the header image asynchronously and shows a 1% thumbnail first. Neither the memory
        // cache nor the disk cache keeps it, so each new view decodes it again.
        Glide.with(this).load(R.drawable.mine_bg)
                .thumbnail(0.01f)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE) //不缓存图片到硬盘
                .into(new ViewTarget<PercentRelativeLayout, GlideDrawable>(topCenter) { //图片作为布局背景
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The image becomes the layout's background rather than an ImageView's
                        // content, so a custom ViewTarget is used; getCurrent() hands over the
                        // drawable's current state instead of the wrapper.
                        view.setBackground(resource.getCurrent());
                    }
                });

        // All ten rows and the avatar share onClick, which tells them apart by view id. The
        // avatar's id has no case, so once the checks pass it falls to default and does nothing.
        root.findViewById(R.id.PersonInfo).setOnClickListener(this);
        root.findViewById(R.id.Notification).setOnClickListener(this);
        root.findViewById(R.id.Collection).setOnClickListener(this);
        root.findViewById(R.id.Setting).setOnClickListener(this);
        root.findViewById(R.id.appointInfo).setOnClickListener(this);
        root.findViewById(R.id.myDynamic).setOnClickListener(this);
        root.findViewById(R.id.myFocus).setOnClickListener(this);
        root.findViewById(R.id.mailOrder).setOnClickListener(this);//邮递订单
        root.findViewById(R.id.integralOrder).setOnClickListener(this); //积分兑换
        root.findViewById(R.id.game).setOnClickListener(this);

        imgUser = (CircleImageView) root.findViewById(R.id.left_baby_img);
        userName = (TextView) root.findViewById(R.id.left_baby_name);
        imgUser.setOnClickListener(this);
        //让头像默认获取焦点
        imgUser.setFocusable(true);
        // setFocusableInTouchMode is needed as well, since in touch mode requestFocus only
        // succeeds on views focusable in that mode.
        imgUser.setFocusableInTouchMode(true);
        imgUser.requestFocus();
        // Fills the avatar and name at once. This runs after onAttach, so mListener is already set
        // for the casts in updateView.
        updateView();
        return root;
    }

    /**
     * An empty "uimg" shows the bundled default image. Otherwise a stored value u loads u +
     * "-thumbnail". Both are sized to 96 dp square, converted to pixels through the host context.
     */
    public void updateView() {
        if (((String) SharedPreferencesUtils.getParam(getActivity(), "uimg", "")).equals("")) {
            Glide.with(this).load(R.drawable.ic_default_user_img)
                    .override(DeviceUtil.dp2px((Context) mListener, 96), DeviceUtil.dp2px((Context) mListener, 96))
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //不缓存图片到硬盘
                    .skipMemoryCache(true)
                    .into(imgUser);
        } else {
            // RESULT keeps the resized 96 dp image on disk, so a later load of the same URL skips
            // the download; the memory cache is still bypassed.
            Glide.with(this).load(SharedPreferencesUtils.getParam(getActivity(), "uimg", "") + "-thumbnail")
                    .override(DeviceUtil.dp2px((Context) mListener, 96), DeviceUtil.dp2px((Context) mListener, 96))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(true)
                    .into(imgUser);
        }
        // Without a stored "uname" the label shows the login prompt given as the default.
        userName.setText((String) SharedPreferencesUtils.getParam(getActivity(), "uname", "请登录"));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast if the host cannot receive navigation requests, so later code can cast
        // mListener without checking its type.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onClick(View v) {
        // After onDetach mListener is null and taps are ignored.
        if (mListener != null) {
            // Offline, a tap only shows a toast and opens nothing, not even the login page.
            if (!NetUtils.isConnected(getActivity())) {
                Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
                return;
            }
            // uid defaults to "0" when never stored, so a signed-out user tapping any row,
            // including the avatar, is sent to LoginActivity with argument "4" before the switch
            // runs.
            if (SharedPreferencesUtils.getParam(getActivity(), "uid", "0") == null || SharedPreferencesUtils.getParam(getActivity(), "uid", "0").equals("0")) {
                mListener.onStartActivity(LoginActivity.class, "4");
                return;
            }
            switch (v.getId()) {
                case R.id.PersonInfo:
                {
                    // A second check through shouldToLogin; when it is true the login page opens
                    // without the "4" argument.
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                        return;
                    }
                    mListener.onStartActivity(MyInforActivity.class, "0");
                    break;
                }
                case R.id.Notification:
                {
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                        return;
                    }
                    mListener.onStartActivity(MyNotificationActivity.class);
                    break;
                }
                case R.id.Collection:
                {
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                        return;
                    }
                    mListener.onStartActivity(MyCollectionActivity.class);
                    break;
                }
                case R.id.Setting:
                {
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                        return;
                    }
                    mListener.onStartActivity(MySetActivity.class);
                    break;
                }
                // This row, integralOrder and game skip the shouldToLogin check and cast the host
                // to MainActivity, so they need MainActivity as the host.
                case R.id.appointInfo:
                {
                    if (mListener != null) {
                        ((MainActivity) mListener).onStartActivity(MyAppointsActivity.class);
                    }
                    break;
                }
                case R.id.myDynamic:
                {
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                        return;
                    }
                    // Passes the stored uid as the argument; it is not "0" here, because the
                    // earlier check would have returned.
                    if (mListener != null) {
                        ((MainActivity) mListener).onStartActivity(UserInfoActivity.class, (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0"));
                    }
                    break;
                }
                case R.id.myFocus:
                {
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                        return;
                    }
                    // Passes "3" and then the same stored uid.
                    mListener.onStartActivity(HotPeopleListActivity.class, "3", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0"));
                    break;
                }
                case R.id.mailOrder: //邮递单
                {
                    if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                        mListener.onStartActivity(LoginActivity.class);
                        return;
                    }
                    mListener.onStartActivity(MailOrderListActivity.class);
                    break;
                }
                case R.id.integralOrder:
                {
                    if (mListener != null) {
                        ((MainActivity) mListener).onStartActivity(LeftExchangeRecodeActivity.class);
                    }
                    break;
                }
                case R.id.game:
                {
                    if (mListener != null) {
                        ((MainActivity) mListener).onStartActivity(NormalHtmlActivity.class);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onClick stays a no-op from here until the next onAttach.
        mListener = null;
    }

    /**
     * Redraws the header like updateView with three differences. It chooses by shouldToLogin
     * rather than by an empty "uimg", shows ic_default_img instead of ic_default_user_img, and
     * loads the full "uimg" URL through VolleyUtil without the thumbnail suffix. It needs the view
     * created and the fragment attached.
     */
    public void updateByNotification() {
        if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
            imgUser.setImageResource(R.drawable.ic_default_img);
        } else {
            VolleyUtil.requestImgWithImageLoader((Context) mListener, imgUser, (String) SharedPreferencesUtils.getParam(getActivity(), "uimg", ""),  0, 0);
        }
        userName.setText((String) SharedPreferencesUtils.getParam(getActivity(), "uname", "请登录"));
    }

    public void onResume() {
        super.onResume();
        // Opens a Baidu statistics page session under "MineFragment". onPause ends it under the
        // same name, so the two strings must match.
        StatService.onPageStart(getActivity(), "MineFragment");
    }

    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "MineFragment");
    }
}
