/*
 * Shows a bottom confirmation dialog for joining either a small class or a match event, then posts
 * an order request for it. onCreate reads every argument once; an "activity" argument equal to "1"
 * selects event mode, which needs a serialized Match, and any other value selects small-class
 * mode, which uses a type string. The submit button calls sendOkResult, which posts through
 * VolleyUtil to one of two endpoints. On success, event mode parses the reply and opens
 * PayActivity, while small-class mode opens ClassAppointDetailActivity. Both screens are started
 * from the activity saved in onAttach.
 */
package com.belbenor.aishang.old.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointLittleClass.model.entity.Match;
import com.belbenor.aishang.mClassOrder.ClassAppointDetailActivity;
import com.belbenor.aishang.mClassOrder.bean.event.EventPayBean;
import com.belbenor.aishang.mMentalExpert.PayActivity;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class LittleClassFragment extends DialogFragment {

    /**
     * Order endpoint used in small-class mode, when act is not "1".
     */
    private String appointUrl = "http://203.0.113.1/zbhq/Home/Video/addOrder";

    /**
     * Order endpoint used in event mode, when act is "1".
     */
    private String eventUrl = "http://203.0.113.1/zbhq/Home/Video/addGOrder";

    private TextView submit;
    private TextView cancle;
    private TextView title;
    private TextView titleLittleClass;
    private TextView contentLittleClass;
    private View root;
    /**
     * The response callbacks start the next screen through this activity, so the payment result
     * goes to the activity's onActivityResult, not to this fragment.
     */
    private Activity activity;

    private String id;
    private String type;
    private String amount;
    /**
     * Mode flag from the "activity" argument: "1" is event mode, and anything else, null included,
     * is small-class mode.
     */
    private String act;

    private Match match;

    private String name;

    private EventPayBean eventPayBean;

    //加入小班和赛事
    public static LittleClassFragment newInstance(String id, String type ) {

        // Only id and type are stored, so a dialog built here has no "activity" key and runs in
        // small-class mode.
        LittleClassFragment fragment = new LittleClassFragment();
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);

        amount = getArguments().getString("amount");
        act = getArguments().getString("activity");
        id = getArguments().getString("id");

        name = getArguments().getString("name");


        // In event mode type stays null; otherwise match stays null, and every later use of match
        // sits behind the same act test.
        if (TextUtils.equals(getArguments().getString("activity"),"1") ){
            match = (Match) getArguments().getSerializable("match");
        }else {
            type = getArguments().getString("type");
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so initView, which runs later from onActivityCreated, can find the child views.
        root = inflater.inflate(R.layout.fragment_little_class_dialog, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    private void resetWindowAttr() {
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Width is the screen width minus the pixel size of 100 dp, which leaves a margin on
            // the dialog's sides.
            wlp.width = DeviceUtil.getWidth(getActivity()) - DeviceUtil.dp2px(getActivity(), 100);
            window.setAttributes(wlp);
            window.setWindowAnimations(R.style.Top_Center_Anim);
        }
    }

    private void initView() {
        submit = (TextView) root.findViewById(R.id.submit);
        cancle = (TextView) root.findViewById(R.id.cancle);
        title = (TextView) root.findViewById(R.id.title);
        titleLittleClass = (TextView) root.findViewById(R.id.titleLittleClass);
        contentLittleClass = (TextView) root.findViewById(R.id.contentLittleClass);

        // Only event mode replaces the texts; small-class mode keeps the layout's own texts.
        if (TextUtils.equals("1",act)) {
            title.setText(match.getName());
            titleLittleClass.setText("报名须知");
            contentLittleClass.setText("您是否确定参赛队伍？");
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOkResult(type);
                // The dialog closes right after the request is queued, so the callbacks run after
                // the dismissal and rely on the saved activity field.
                dismiss();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * 提交预约
     */
    public void sendOkResult(final String type) {

        // Sized for the six keys sent at most: id, uid, pass, device, amount, and either mid or
        // type.
        Map<String, String> map = new HashMap<>(6);
        //小班id
        map.put("id", id);
        //用户id
        map.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0"));
        //用户密码
        map.put("pass", (String) SharedPreferencesUtils.getParam(getActivity(), "upassword", "0"));
        //设备号
        map.put("device", DeviceUtil.getDeviceKey(getActivity()));
        //赛事
        map.put("amount",amount);
        if (TextUtils.equals(act,"1")){
            map.put("mid", match.getId());
            Log.e("bosss", amount + "##" + match.getId());
        }else {
            //小班
            map.put("type", type);
        }
        // Picks the endpoint with the same act test used when filling the map, so the parameters
        // always match the endpoint.
        VolleyUtil.requestPost(getActivity(), (TextUtils.equals(act,"1")) ? eventUrl : appointUrl, "", new JavaBeanListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error with no message shows no toast.
                if (null != error.getMessage()) {
                    Toast.makeText(AppContext.getInstance(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                // The amount and order number shown for payment come from the parsed server reply,
                // not from the amount argument.
                if (TextUtils.equals(act,"1")){
                    //解析
                    eventPayBean = new Gson().fromJson(response,EventPayBean.class);
                    //启动支付页面
                    Intent intent = new Intent(activity, PayActivity.class);
                    //来自小班的支付
                    intent.putExtra("fromWho", "LittleClassFragment");
                    // For a name "A" and a match named "B" the order name is "A(B)"; a null name
                    // gives "null(B)".
                    intent.putExtra("orderName", name+"("+match.getName() +")");
                    intent.putExtra("orderAmount", eventPayBean.getAmount());
                    intent.putExtra("orderNum", eventPayBean.getOnumber());
                    //支付信息
                    intent.putExtra("notifyZhiFuBaoUrl", VolleyUtil.BASE_URL + "/index.php/Home/GroupNotifyURL");
                    intent.putExtra("notifyWeiXinUrl", VolleyUtil.BASE_URL + "/index.php/Home/Wechartgroup/appPay");
                    // Request code 10000 identifies this payment when the host activity's
                    // onActivityResult handles it.
                    activity.startActivityForResult(intent, 10000);
                }else {
                    // 跳转详情页面
                    Intent intent = new Intent(activity, ClassAppointDetailActivity.class);
                    // The raw response body is passed on as the detail page's id, together with
                    // the small-class type and state "0".
                    intent.putExtra("id", response);
                    intent.putExtra("type", type);
                    intent.putExtra("state", "0");
                    activity.startActivity(intent);
                }
            }
        }, map);
    }

}
