/*
 * Shows the remarks of a mutual-help post in a nested list and lets the viewer mark one remark as
 * the solution. The arguments packed by newInstance are read in onCreate. onCreateView then builds
 * a Remark2Adapter over them, using the attached host as the Context. The host is kept in
 * mListener from onAttach to onDetach and serves both as the Context and as the way to open other
 * activities. Tapping a remark's price icon posts to the solve endpoint, and a success reply
 * updates the icon, the adapter and the host.
 */
package com.belbenor.aishang.mMutualHelp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;
import com.belbenor.aishang.mDynamic.fragment.MakeRemarkFragment;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.MutualHelpDetailActivity;
import com.belbenor.aishang.old.adapter.Remark2Adapter;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.NestListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RemarkList2Fragment extends Fragment {
    private static final String ARG_REMARKS = "remarkDetails";
    private static final String ARG_ARTICLE_ID = "articId";
    private String articId;
    private OnFragmentInteractionListener mListener;
    private static final String ARG_IS_MY = "isMy";
    /**
     * Endpoint posted to by doThumbUp; the server answers with a plain text message that is shown
     * as a toast unchanged.
     */
    private String priceUrl = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/solve";

    private Remark2Adapter remarkAdapter;
    private ArrayList<RemarkDetail> remarkDetails;
    @BindView(R.id.listView)
    NestListView listView;
    private View root;
    private Unbinder unbinder;

    private MakeRemarkFragment makeRemarkFragment;
    /**
     * Compared with "1" to decide whether price clicks do anything; onCreate overwrites it with
     * the value passed to newInstance.
     */
    private String isMy = "0";//是否是我的发贴

    /**
     * Packs the list as a parcelable array list, plus the two strings, into the arguments bundle
     * so they survive the fragment being recreated and are read back in onCreate.
     */
    public static RemarkList2Fragment newInstance(ArrayList<RemarkDetail> remarkDetails, String articId, String isMy) {
        RemarkList2Fragment fragment = new RemarkList2Fragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_REMARKS, remarkDetails);
        args.putString(ARG_ARTICLE_ID, articId);
        args.putString(ARG_IS_MY, isMy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            remarkDetails = getArguments().getParcelableArrayList(ARG_REMARKS);
            articId = getArguments().getString(ARG_ARTICLE_ID);
            isMy = getArguments().getString(ARG_IS_MY);
        }
    }

    /**
     * Needs onCreateView to have run, since remarkAdapter is created there; the new isMy is stored
     * here too so later price clicks use it.
     */
    public void updateRemarkList(ArrayList<RemarkDetail> remarkDetails, String isMy) {
        this.isMy = isMy;
        remarkAdapter.updateRemarkList(remarkDetails, isMy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_remark_list, container, false);
        unbinder = ButterKnife.bind(this, root);
        // mListener is cast to Context, which relies on onAttach having already set it to the host
        // activity.
        remarkAdapter = new Remark2Adapter((Context) mListener, remarkDetails, isMy);
        listView.setAdapter(remarkAdapter);

        makeRemarkFragment = new MakeRemarkFragment();
        remarkAdapter.setOnItemClickListener(new Remark2Adapter.OnItemClickListener() {
            @Override
            public void onPriceClick(ImageView view, int position, String id) {
                // Users who must log in first are sent to LoginActivity; otherwise the click acts
                // only on the viewer's own post, when isMy is "1".
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    mListener.onStartActivity(LoginActivity.class);
                } else {
                    if (isMy.equals("1")) {
                        doThumbUp(view, id, position);
                    }
                }
            }

            @Override
            public void onClickUserImg(String userId) {
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)) {
                    mListener.onStartActivity(LoginActivity.class);
                } else {
                    Intent intent = new Intent((Context) mListener, UserInfoActivity.class);
                    intent.putExtra("id", userId);
                    startActivity(intent);
                }
            }
        });
        return root;
    }

    private void doThumbUp(final ImageView view, String id, final int position) {
        String key = DeviceUtil.getDeviceKey(getActivity());
        L.e("DeviceKey", "onItemPriceClick---DeviceKey:" + key + ",----id:" + id);
        Map<String, String> map = new HashMap<>();
        // Credentials come from shared preferences, with "0" when no uid or password is stored;
        // the device key identifies the phone alongside them.
        map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        map.put("fid", id);
        map.put("id", articId);
        map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener, "upassword", "0"));

        VolleyUtil.requestPost((Context) mListener, priceUrl, "doThumbUp", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The reply can arrive after onDetach has cleared mListener, so both callbacks
                // stop here rather than use a null Context.
                if (mListener == null) {
                    return;
                }
                Toast.makeText((Context) mListener, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (mListener == null) {
                    return;
                }
                Toast.makeText((Context) mListener, "" + response, Toast.LENGTH_SHORT).show();
                // Only the exact success text changes state: the icon switches to the focused like
                // image, the adapter marks that position, and the host is asked to open
                // MutualHelpDetailActivity with "attention".
                if (response.equals("解决成功")) {
                    view.setImageResource(R.drawable.ic_like_focus);
                    remarkAdapter.doThumbUp(position);

                    if (mListener != null) {
                        mListener.onStartActivity(MutualHelpDetailActivity.class, "attention");
                    }
                }
            }

        }, map);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other host fails at
        // once with this exception.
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

    /**
     * Like updateRemarkList, this only works once the view, and so the adapter, exists.
     */
    public void addRemark(RemarkDetail remarkDetail) {
        remarkAdapter.addRemark(remarkDetail);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so listView is not held after the view is gone; the
        // adapter field itself is kept.
        unbinder.unbind();
    }
}
