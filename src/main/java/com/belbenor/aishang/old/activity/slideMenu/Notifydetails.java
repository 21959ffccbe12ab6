/*
 * Shows one notification's title, content and time. The notification id arrives as the "notify"
 * intent extra. Each time the screen starts, it either redirects to LoginActivity when a login is
 * needed, or requests the detail from the server with the uid, id and device key. It then parses
 * the "data" field with Gson into LeftNotifytailsVO and fills the three text views.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.LeftNotifytailsVO;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifydetails extends BaseNoStateBarActivity {

    private String uid;

    /**
     * Holds the notification id from the "notify" extra, sent to the server as the inid query
     * parameter.
     */
    private String notifytitle; //传如的数据
    private TextView mNotifyTitle, mNotifyContent, mNotifyTime;


    //自定义标题
    private TextView mTitle;
    private ImageButton mTitleBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifydetails);
        // initView must come before setWri, which uses mTitle and mTitleBack and would hit null
        // fields otherwise.
        initView();
        notifytitle = getIntent().getStringExtra("notify");
        setWri();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this check runs in onStart, the detail is requested again every time the
        // activity returns to the foreground, not only once after creation.
        if ((boolean) SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(Notifydetails.this,LoginActivity.class);
            // Copies this intent's extras, including "notify", onto the login intent.
            intent.putExtras(getIntent());
            startActivity(intent);
        } else {
            initData();
        }
    }

    private void initData() {
        // "0" is used when no uid has been saved.
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "0");
        //请求接口，获取通知消息内容
        VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/Infor/inforDet/?" + "uid=" + uid + "&inid=" + notifytitle + "&device=" + DeviceUtil
                .getDeviceKey(Notifydetails.this), "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    String data = result.getString("data");
                    Gson gson = new Gson();
                    // The "data" value is read as a string holding JSON, then parsed a second time
                    // by Gson into the detail object.
                    LeftNotifytailsVO detail = gson.fromJson(data, LeftNotifytailsVO.class);
                    //消息标题
                    mNotifyTitle.setText(detail.getTitle());
                    //消息内容
                    mNotifyContent.setText(detail.getContent());
                    //消息时间
                    mNotifyTime.setText(detail.getCtime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures change nothing, so the text views keep whatever the layout or an earlier
            // load put there.
            @Override
            public void onMyError(VolleyError error) {
            }
        });

    }


    /*
    自定义标题
     */
    public void setWri() {
        mTitle.setText("消息详情");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button only closes this activity.
                finish();
            }
        });

    }


    private void initView() {
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        mNotifyTitle = (TextView) findViewById(R.id.notify_title);
        mNotifyContent = (TextView) findViewById(R.id.notify_content);
        mNotifyTime = (TextView) findViewById(R.id.notify_time);
    }

}
