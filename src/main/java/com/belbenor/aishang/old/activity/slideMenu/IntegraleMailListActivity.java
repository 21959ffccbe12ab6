/*
 * Shows the list of items in the points mall, built on the BaseActivity and DetailPresenter
 * pattern. initPreData picks one of three endpoints from the "fromWho" intent extra, and initView
 * builds the list, its adapter and the presenter. initData asks the presenter to fetch an
 * IntegraleMail, which calls back onSuccess or onError. onSuccess passes the result's list to
 * updateListView, which either fills the list or shows the empty view. Pull to refresh repeats the
 * same request, and loading more is switched off.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.view.BaseActivity;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.bean.IntegraleMail;
import com.belbenor.aishang.old.bean.IntegraleMail.ListBean;
import com.belbenor.aishang.old.ui.HorizontalDecoration;

import java.util.ArrayList;

/**
 * 积分商城列表界面
 */
public class IntegraleMailListActivity extends BaseActivity implements DetailView<IntegraleMail> {

	/**
	 * Nothing in this class changes page, so every result takes the page-0 branch and replaces the
	 * whole list.
	 */
	protected int page = 0;
	protected CommonAdapter<ListBean> adapter;
	protected String mainUrl;
	protected XRecyclerView recyclerView;
	private ArrayList<ListBean> listBeen;
	private String fromWho;
	private DetailPresenter<IntegraleMail> presenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrale_mail_list);
	}

	@Override
	protected void initPreData(){
		// "goods" and "service" each choose their own endpoint, and any other value falls back to
		// the general goods endpoint.
		fromWho = getIntent().getStringExtra("fromWho");
		if (fromWho.equals("goods")) {
			mainUrl ="http://203.0.113.10/zbhq/index.php/Home/InteGoods/objectsGoods?uid="+SharedPreferencesUtils.getParam(this,"uid", "0")+"&device="+ DeviceUtil.getDeviceKey(this);
		}else if(fromWho.equals("service")){
			mainUrl ="http://203.0.113.10/zbhq/index.php/Home/InteGoods/gcontGoods/?uid="+SharedPreferencesUtils.getParam(this,"uid", "0")+"&device="+ DeviceUtil.getDeviceKey(this);
		}else{
			mainUrl ="http://203.0.113.10/zbhq/index.php/Home/InteGoods/goods?uid="+SharedPreferencesUtils.getParam(this,"uid", "0")+"&device="+ DeviceUtil.getDeviceKey(this);
		}
	}

	@Override
	protected void initData() {
		// Relies on mainUrl from initPreData and on the presenter that initView creates, so both
		// must have run first.
		presenter.loadDetail(mainUrl,"IntegraleMailListActivity",IntegraleMail.class);
	}

	@Override
	protected void initEvent() {
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// A refresh re-sends the same URL, and because page stays 0, the reply replaces
				// the current rows.
				initData();
			}

			@Override
			public void onLoadMore() {


			}
		});
	}

	@Override
	protected void initView() {
		recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(7);
		recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		recyclerView.addItemDecoration(new HorizontalDecoration(this));
		// The adapter starts empty and is filled only through updateListView.
		adapter = new CommonAdapter<ListBean>(this, R.layout.left_integer_good_item, new ArrayList<ListBean>()) {
			@Override
			public void convert(ViewHolder helper, int position, final ListBean item) {
				helper.setText(R.id.exchange_recode_name,item.getName());
				helper.setText(R.id.item_integer_num_good,item.getInte());
				// The image is requested at 60dp by 60dp, converted to pixels for this device.
				helper.setImageUrl(R.id.exre_img,item.getPic(),DeviceUtil.dp2px(IntegraleMailListActivity.this,60),DeviceUtil.dp2px(IntegraleMailListActivity.this,60));
				helper.setText(R.id.item_integer_rmb,item.getCmoney());
				// The exchange button opens the detail screen, passing the item's id, name and
				// style as extras.
				helper.getView(R.id.btn_exchang_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent(getApplication(),LeftExGoodInforActivity.class);
						intent.putExtra("id",item.getId());
						intent.putExtra("name",item.getName());
						intent.putExtra("style",item.getStyle());
						startActivity(intent);
					}
				});
			}
		};
		recyclerView.setAdapter(adapter);
		recyclerView.setPullRefreshEnabled(true);
		// Only pull to refresh is enabled, so this class loads at most one page.
		recyclerView.setLoadingMoreEnabled(false);

		// The presenter is created at the end of initView, and initData depends on it.
		presenter=new DetailPresenter<>(this);//实例化presenter
	}


	public void updateListView(ArrayList<ListBean> item) {
		// A null or empty list shows the empty view with status 1 in place of the content.
		if (item != null && item.size() > 0) {
			innerContentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if (page == 0) {
				// The refresh indicator is stopped only in this branch, so an empty reply does not
				// call refreshComplete here.
				adapter.refreshData(item);
				recyclerView.refreshComplete();

			} else {
				adapter.loadMoreData(item);
			}
		} else {
			innerContentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			resetEmptyViewStatus(1);
		}
	}

	@Override
	public void onSuccess(IntegraleMail result) {
		listBeen = result.getList();
		updateListView(listBeen);
	}

	@Override
	public void onError(String message) {
		// The error message goes to the empty view state, and the pull-to-refresh indicator is
		// stopped so the user can try again.
		resetEmptyViewStatus(message);
		recyclerView.refreshComplete();
	}
}
