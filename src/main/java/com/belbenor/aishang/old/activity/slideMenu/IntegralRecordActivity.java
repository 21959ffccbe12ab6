/*
 * Loads the signed-in user's points records from the server and shows them in two stacked lists
 * with identical row layouts. onCreate sets up the title bar, builds both adapters and then calls
 * initData. initData sends one GET request with the stored uid and device key. The "list" field of
 * the reply is parsed as a list of lists: the first inner list fills the upper list and the second
 * fills the lower one. The right title button opens IntegralRule, and the back button closes this
 * screen.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.oldBase.BaseFragmentActivity;
import com.belbenor.aishang.old.bean.old.IntegralRecoder;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.ui.old.ExtendListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分记录界面
 * 
 */
public class IntegralRecordActivity extends BaseFragmentActivity {

	/**
	 * Two separate list views, each with its own adapter, so the two groups of records scroll
	 * together inside one layout.
	 */
	private ExtendListView recordMonth;
	private ExtendListView recordLastMonth;

	private QuickAdapter<IntegralRecoder> monthAdapter;
	private QuickAdapter<IntegralRecoder> lastMonthAdapter;

	/**
	 * Backing lists handed to the two adapters at construction and emptied at the start of
	 * initData.
	 */
	private ArrayList<IntegralRecoder> months = new ArrayList<IntegralRecoder>();
	private ArrayList<IntegralRecoder> laetMonths = new ArrayList<IntegralRecoder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_record);

		((TextView)findViewById(R.id.title_title)).setText("积分记录");
		final TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("积分规则");
		// The right title button only opens the rules screen; it does not change the records shown
		// here.
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntegralRecordActivity.this,IntegralRule.class);
				startActivity(intent);
			}
		});

		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntegralRecordActivity.this.finish();
			}
		});
		
		recordMonth = (ExtendListView) findViewById(R.id.recordMonth);
		recordLastMonth = (ExtendListView) findViewById(R.id.recordLastMonth);
		
		// Both adapters use the same item layout and bind the same four fields; only the list each
		// one is attached to differs.
		monthAdapter = new QuickAdapter<IntegralRecoder>(this, R.layout.item_integral_record,months) {
			@Override
			protected void convert(BaseAdapterHelper helper,IntegralRecoder item,int position) {
				helper.setText(R.id.week,item.getWeek());
				helper.setText(R.id.data,item.getCtime());
				helper.setText(R.id.name,item.getContent());
				helper.setText(R.id.num,item.getNum());
			}
		};
		lastMonthAdapter = new QuickAdapter<IntegralRecoder>(this, R.layout.item_integral_record,laetMonths) {
			@Override
			protected void convert(BaseAdapterHelper helper,IntegralRecoder item,int position) {
				helper.setText(R.id.week,item.getWeek());
				helper.setText(R.id.data,item.getCtime());
				helper.setText(R.id.name,item.getContent());
				helper.setText(R.id.num,item.getNum());
			}
		};
		
		recordMonth.setAdapter(monthAdapter);
		recordLastMonth.setAdapter(lastMonthAdapter);
		initData();
	}

	/**
	 * Everything is cleared before the request is sent, so calling this again replaces the rows
	 * instead of appending duplicates.
	 */
	protected void initData() {
		months.clear();
		laetMonths.clear();
		monthAdapter.clear();
		lastMonthAdapter.clear();

		// When no uid is stored, "0" is sent, together with the device key.
		String url="http://203.0.113.10/zbhq/index.php/Home/InteGoods/inteRecord?uid="+SharedPreferencesUtils.getParam(this,"uid", "0")+"&device="+ DeviceUtil.getDeviceKey(this);
		VolleyRequestUtils.RequestGet(url,"inteRecord",new VolleyInterface() {
			@Override
			public void onMySuccess(JSONObject response) {
				ArrayList<IntegralRecoder> getmonth=new ArrayList<>();
				try {
					JSONObject jsonObject = response.getJSONObject("data");
					if(jsonObject!=null){
						// getString returns the JSON text of the "list" value, and Gson parses
						// that text back into nested lists.
						String result= jsonObject.getString("list");
						if(!result.equals("")){
							// For example, [[a,b],[c]] parses to two inner lists, so a and b go to
							// the upper list and c goes to the lower one.
							ArrayList<ArrayList<IntegralRecoder>> lists = new Gson().fromJson(result,
		                            new TypeToken<List<List<IntegralRecoder>>>() {
		                            }.getType()
							);
							// Only sizes 1 and 2 are handled. An empty outer list adds nothing,
							// and with three or more inner lists every list is ignored.
							if(lists.size()==2){
								monthAdapter.addAll(lists.get(0));
								lastMonthAdapter.addAll(lists.get(1));
							}else if (lists.size()==1) {
								monthAdapter.addAll(lists.get(0));
							}
						}
					}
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
