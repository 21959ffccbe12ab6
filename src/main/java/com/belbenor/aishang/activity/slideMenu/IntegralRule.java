/*
 * Shows the points rules. One GET for the stored uid and device key returns a data array, which
 * Gson turns into IntegerRuleVO items shown as a content label and a number in a ListView.
 * onCreate must call initView before setWrit and initData, because both use the views and adapter
 * it creates.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.adapter.base.QuickAdapter;
import com.belbenor.aishang.bean.old.IntegerRuleVO;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralRule extends BaseNoStateBarActivity {
	private ImageButton LeftBack;
	private TextView Title;
	/**
	 * Holds the last parsed response and is replaced by the Gson result; the adapter shows listvo,
	 * not this list.
	 */
	private List<IntegerRuleVO> list = new ArrayList<>();
	private QuickAdapter adapter;
	private ListView lsitview;
	private List<IntegerRuleVO>listvo = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integralrule_activity);
		initView();
		setWrit();
		initData();

	}

	private void setWrit() {
		Title.setText("积分规则");
		LeftBack.setVisibility(ImageButton.VISIBLE);
		LeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initView() {
		LeftBack= (ImageButton) findViewById(R.id.title_back);
		Title= (TextView) findViewById(R.id.title_title);
		lsitview= (ListView) findViewById(R.id.integer_listview);
		// Each row shows the rule's content text and its point value.
		adapter = new QuickAdapter<IntegerRuleVO>(IntegralRule.this,R.layout.integeter_rule_item,listvo) {
			@Override
			protected void convert(BaseAdapterHelper helper, IntegerRuleVO item, int position) {
				helper.setText(R.id.integer_item_name,item.getContent());
				helper.setText(R.id.integer_item_num,item.getNum());
			}
		};
		lsitview.setAdapter(adapter);
	}

	private void initData() {
		list.clear();
		// The stored uid is cast to String, with "0" as the fallback; the device key comes from
		// DeviceUtil.
		VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/index.php/Home/Numerical/numerical?uid="+(String) SharedPreferencesUtils.getParam(this, "uid", "0")+ "&device=" + DeviceUtil.getDeviceKey(this), "1", new VolleyInterface() {
			@Override
			public void onMySuccess(JSONObject result) {

				try {
					String data = result.getString("data");

					// Parsed items are appended to what the adapter already holds; initData runs
					// only from onCreate, so the adapter starts empty.
					list=new Gson().fromJson(data,new TypeToken<List<IntegerRuleVO>>(){}.getType());
					adapter.addAll(list);
					Log.i("aa",data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {

			}
		});
	}


}
