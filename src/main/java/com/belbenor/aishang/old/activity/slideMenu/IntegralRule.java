/*
 * Shows the points rules as a list of content and number pairs fetched from the server. onCreate
 * finds the views and builds the adapter (initView), then sets the title and back button
 * (setWrit), and only then requests the data (initData). On success, the "data" array is parsed by
 * Gson and appended to the adapter.
 */
package com.belbenor.aishang.old.activity.slideMenu;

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
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.IntegerRuleVO;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分规则界面
 */
public class IntegralRule extends BaseNoStateBarActivity {
	private ImageButton  LeftBack;
	private TextView     Title;
	private ListView    lsitview;
	/**
	 * list holds the latest parsed reply, while listvo is the list the adapter was built on.
	 */
	private List<IntegerRuleVO> list =new ArrayList<IntegerRuleVO>();
	private List<IntegerRuleVO> listvo =new ArrayList<IntegerRuleVO>();
	private QuickAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integralrule_activity);
		// initView must run first, because setWrit uses the Title and LeftBack views that it looks
		// up.
		initView();
		setWrit();
		initData();
	}

	private void setWrit() {
		Title.setText("积分规则");
		LeftBack.setVisibility(View.VISIBLE);
		LeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


	}

	private void initView() {
		LeftBack = (ImageButton) findViewById(R.id.title_back);
		Title = (TextView) findViewById(R.id.title_title);
		lsitview = (ListView) findViewById(R.id.integer_listview);
		// Each row shows a rule's content and its number.
		adapter = new QuickAdapter<IntegerRuleVO>(IntegralRule.this, R.layout.integeter_rule_item,listvo) {
			@Override
			protected void convert(BaseAdapterHelper helper,IntegerRuleVO item,int position) {
				helper.setText(R.id.integer_item_name,item.getContent());
				helper.setText(R.id.integer_item_num,item.getNum());
			}
		};
		lsitview.setAdapter(adapter);
	}


	private  void   initData() {
		// list is replaced by a new object on success, so clearing it here never touches the rows
		// already in the adapter.
		list.clear();
		// The stored uid (default "0") and the device key are sent as query parameters.
		String url="http://203.0.113.10/zbhq/index.php/Home/Numerical/numerical?uid="+(String) SharedPreferencesUtils.getParam(this,"uid", "0")+"&device="+DeviceUtil.getDeviceKey(this);
		VolleyRequestUtils.RequestGet(url,"1",new VolleyInterface() {
			@Override
			public void onMyError(VolleyError error) {
			}
			@Override
			public void onMySuccess(JSONObject response) {
				try {
					// "data" is read as JSON text and then parsed as an array of IntegerRuleVO.
					String data = response.getString("data");
					list= new Gson().fromJson(data, new TypeToken<List<IntegerRuleVO>>() {}.getType());
					// addAll appends to the existing rows; this is safe only because initData runs
					// once, from onCreate.
					adapter.addAll(list);
					Log.i("aa",data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
