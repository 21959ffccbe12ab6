/*
 * Shows the comments of one article in a NestListView through a RemarkAdapter and handles replying
 * to them. fromWho picks which server endpoints are used for likes and comments. Tapping reply
 * checks login, opens a MakeRemarkFragment and posts the reply. A successful post is then added to
 * the list as a RemarkDetail built on the device from the user's stored profile. The host activity
 * must implement OnFragmentInteractionListener. It doubles as the Context for every request, toast
 * and preference read, and is cleared on detach, so response callbacks check it before touching
 * the UI.
 */
package com.belbenor.aishang.mDynamic.fragment;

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

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mDynamic.UserInfoActivity;
import com.belbenor.aishang.mDynamic.adapter.RemarkAdapter;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.bean.Recover;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.NestListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RemarkListFragment extends Fragment{
    private static final String ARG_REMARKS = "remarkDetails";
    private static final String ARG_ARTICLE_ID = "articId";
    private ArrayList<RemarkDetail> remarkDetails;
    @BindView(R.id.listView)
    NestListView listView;
    private OnFragmentInteractionListener mListener;
    private RemarkAdapter remarkAdapter;
    private MakeRemarkFragment makeRemarkFragment;
    private String articId;//文章id
    private String fromWho;
    private View root;
    private static final String ARG_FROM = "fromWho";
    private static final String ARG_BID = "bid";
    /**
     * These are the default endpoints. onCreate replaces both of them when fromWho names a known
     * screen.
     */
    private String priceUrl = VolleyUtil.BASE_URL+"/index.php/Home/Global/pra";
    private String remarkUrl = VolleyUtil.BASE_URL+"/index.php/Home/Global/addCom";
    private String bid;
    View listViewEmpty;

    /**
     * This variant stores no bid, so bid reads back as null in onCreate.
     */
    public static RemarkListFragment newInstance(ArrayList<RemarkDetail> remarkDetails, String articId, String fromWho) {
        RemarkListFragment fragment = new RemarkListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_REMARKS, remarkDetails);
        args.putString(ARG_ARTICLE_ID, articId);
        args.putString(ARG_FROM, fromWho);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bid is only sent with a reply when fromWho is "GroupDetailActivity".
     */
    public static RemarkListFragment newInstance(ArrayList<RemarkDetail> remarkDetails, String articId, String fromWho, String bid) {
        RemarkListFragment fragment = new RemarkListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_REMARKS, remarkDetails);
        args.putString(ARG_ARTICLE_ID, articId);
        args.putString(ARG_FROM, fromWho);
        args.putString(ARG_BID, bid);
        fragment.setArguments(args);
        return fragment;
    }

    public RemarkListFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            remarkDetails = getArguments().getParcelableArrayList(ARG_REMARKS);
            articId = getArguments().getString(ARG_ARTICLE_ID);
            fromWho = getArguments().getString(ARG_FROM);
            bid = getArguments().getString(ARG_BID);
        }
        // "TopicActivity" maps to the Gtheme endpoints and "GroupDetailActivity" to the Gteam
        // ones. "MutualHelp" uses the Gteam like URL with an empty comment URL. Any other value,
        // or null, keeps the Global defaults.
        if (fromWho != null && fromWho.equals("TopicActivity")){
            priceUrl = VolleyUtil.BASE_URL+"/index.php/Home/Gtheme/pra";
            remarkUrl = VolleyUtil.BASE_URL+"/index.php/Home/Gtheme/addCom";
        }else if (fromWho != null && fromWho.equals("GroupDetailActivity")){
            priceUrl = VolleyUtil.BASE_URL+"/index.php/Home/Gteam/pra";
            remarkUrl = VolleyUtil.BASE_URL+"/index.php/Home/Gteam/addCom";
        }else if (fromWho != null && fromWho.equals("MutualHelp")){
            priceUrl = VolleyUtil.BASE_URL+"/index.php/Home/Gteam/pra";
            remarkUrl = "";
        }
    }

    /**
     * remarkAdapter is created in onCreateView, so this must not be called before the view exists.
     */
    public void updateRemarkList(ArrayList<RemarkDetail> remarkDetails){
        remarkAdapter.updateRemarkList(remarkDetails);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root =  inflater.inflate(R.layout.fragment_remark_list, container, false);
        ButterKnife.bind(this, root);
        // The cast holds because onAttach has already thrown for any host that is not an
        // OnFragmentInteractionListener.
        remarkAdapter = new RemarkAdapter((Context) mListener,remarkDetails);
        listView.setAdapter(remarkAdapter);
        // A single dialog instance is reused for every reply in this view.
        makeRemarkFragment = new MakeRemarkFragment();
        remarkAdapter.setOnItemClickListener(new RemarkAdapter.OnItemClickListener() {
            @Override
            public void onPriceClick(ImageView view , int position,String id) {
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)){
                    mListener.onStartActivity(LoginActivity.class);
                }else{
                    Intent intent =new Intent((Context) mListener,UserInfoActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }

            @Override
            public void onMarkRemark(int position,final String id,final String originalName,final String originalContent) {
                if (SharedPreferencesUtils.shouldToLogin((Context) mListener)){
                    mListener.onStartActivity(LoginActivity.class);
                }else{
                    makeRemarkFragment.show(getChildFragmentManager(),"makeRemarkFragment");
                    // The callback is replaced on each reply, so it captures the id, name and
                    // content of the comment that is being answered.
                    makeRemarkFragment.setOnSendRemark(new MakeRemarkFragment.SendRemark() {
                        @Override
                        public void sendRemark(final String conteng) {
                            Map<String, String> map = new HashMap<String, String>(3);
                            // The stored uid and password are read with a default of "0" when they
                            // are missing.
                            map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener,"uid","0"));
                            map.put("device", DeviceUtil.getDeviceKey(getActivity()));
                            map.put("id", articId);
                            map.put("fid",id);
                            map.put("content", conteng);
                            map.put("pass", (String)SharedPreferencesUtils.getParam((Context) mListener,"upassword","0"));
                            if (fromWho != null && fromWho.equals("GroupDetailActivity")){
                                map.put("bid", bid);//话题所属圈子id(社区动态不用传)
                            }
                            // Any successful response counts as success; its body is not checked
                            // before the reply is added to the list.
                            VolleyUtil.requestPost((Context) mListener, remarkUrl, "", new JavaBeanListener<String>() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (mListener != null) {
                                        Toast.makeText((Context) mListener, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onResponse(String response) {
                                    // mListener is null after onDetach, so a response that arrives
                                    // once the fragment has left its host is dropped.
                                    if (mListener == null) {
                                        return;
                                    }
                                    updateRemark(id,conteng,originalName,originalContent);
                                }
                            }, map);
                        }

                        @Override

                        public void endRemark() {
                        }
                    });
                }
            }
        });
        return root;
    }

    /**
     * The entry is built on the device so it can show at once. It takes the replying user's uid,
     * avatar and name from preferences, has state 1 and a fixed relative-time label, and quotes
     * the original comment through Recover.
     */
    private void updateRemark(String id, String conteng, String originalName, String originalContent) {
        RemarkDetail remarkDetail = new RemarkDetail();
        remarkDetail.setId(id);
        remarkDetail.setUid((String) SharedPreferencesUtils.getParam((Context) mListener,"uid","0"));
        remarkDetail.setContent(conteng);
        remarkDetail.setState(1);
        Recover r = new Recover();
        r.setName(originalName);
        r.setContent(originalContent);
        remarkDetail.setRecover(r);
        remarkDetail.setCtime("刚刚");
        remarkDetail.setImg((String) SharedPreferencesUtils.getParam((Context) mListener,"uimg","0"));
        remarkDetail.setName((String) SharedPreferencesUtils.getParam((Context) mListener,"uname","0"));
        addRemark(remarkDetail);
    }

    /**
     * Posts a like for comment id under the current article. The UI changes only when the server's
     * reply confirms it.
     */
    private void doThumbUp(final ImageView view ,String id, final int position) {
        String DeviceKey = DeviceUtil.getDeviceKey(getActivity());
        L.e("DeviceKey","onItemPriceClick---DeviceKey:"+DeviceKey+",----id:"+id);
        Map<String,String > map = new HashMap<>();
        map.put("uid", (String) SharedPreferencesUtils.getParam((Context) mListener,"uid","0"));
        map.put("device",DeviceUtil.getDeviceKey(getActivity()));
        map.put("fid",id);//评论的id
        map.put("id",articId);
        map.put("pass", (String) SharedPreferencesUtils.getParam((Context) mListener,"upassword","0"));
        VolleyUtil.requestPost((Context) mListener, priceUrl, "doThumbUp", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText((Context) mListener, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText((Context) mListener, ""+response, Toast.LENGTH_SHORT).show();
                // Every response is shown as a toast, but the icon and the adapter count change
                // only when the text matches this exact string.
                if (response.equals("点赞成功")){
                    view.setImageResource(R.drawable.ic_price_focus);
                    remarkAdapter.doThumbUp(position);
                }
            }
        },map);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails at once, rather than
        // later at the first cast.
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
        // Clearing the reference here is what the null checks in the network callbacks rely on.
        mListener = null;
    }
    /**
     * New entries are handed straight to the adapter, so this must run after onCreateView.
     */
    public void addRemark(RemarkDetail remarkDetail){
        remarkAdapter.addRemark(remarkDetail);
    }
}
