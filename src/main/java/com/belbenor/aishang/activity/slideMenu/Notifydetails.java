/*
 * Shows one notification's details. The id from the "notify" extra is sent in a GET request
 * together with the stored uid and device key. The returned data is parsed by Gson into
 * LeftNotifytailsVO, which fills the title, content and time views. onCreate must call initView
 * before setWri and initData, because both write to the views it looks up.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.bean.old.LeftNotifytailsVO;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifydetails extends BaseNoStateBarActivity {
	private TextView mTitle;
    private ImageButton mTitleBack;
    private TextView mNotifyTitle;
    private TextView mNotifyContent;
    private TextView mNotifyTime;
    private String notifytitle;
    private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifydetails);
		initView();
		// This is read before initData builds the query; if the extra is missing, string
		// concatenation puts the text "null" into the inid parameter.
		notifytitle = getIntent().getStringExtra("notify");
		setWri();
		initData();
	}

	private void initData() {
		uid = (String) SharedPreferencesUtils.getParam(this,"uid","0");
		VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/Infor/inforDet/?uid="+ uid +"&inid="+notifytitle+"&device="+ DeviceUtil.getDeviceKey(this),"1", new VolleyInterface() {
			@Override
			public void onMySuccess(JSONObject result) {
				try {
					// The data field is taken as a string and parsed again by Gson, so the details
					// object must arrive as JSON under data. A JSONException leaves the views
					// empty.
					String data =result.getString("data");
					Gson gson = new Gson();
					LeftNotifytailsVO notify = gson.fromJson(data, LeftNotifytailsVO.class);
					mNotifyTitle.setText(notify.getTitle());
					mNotifyContent.setText(notify.getContent());
					mNotifyTime.setText(notify.getCtime());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, so the detail views keep whatever the layout shows by default.
			@Override
			public void onMyError(VolleyError error) {

			}
		});

	}

	public void setWri(){
		mTitle.setText("消息详情");
		mTitleBack.setVisibility(View.VISIBLE);
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
