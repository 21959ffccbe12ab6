/*
 * Lists the psychological tests in a vertical RecyclerView on top of BaseListActivity. The list is
 * loaded from the Gctest index URL built from the stored uid and the device key. Each row opens
 * ExpertTestStartActivity, sends the user to login, or offers VIP purchase, based on the login
 * state and the row's type and vip fields. A receiver registered in setRecycleView and removed in
 * onDestroy marks every row as VIP when a matching broadcast arrives and redraws the list.
 */
package com.belbenor.aishang.mMentalExpert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.recycleView.CommonAdapter;
import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;
import com.belbenor.aishang.common.baseMVP.view.impl.BaseListActivity;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMentalExpert.bean.ExpertTestMain;
import com.belbenor.aishang.old.fragment.PromptDialog;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.utils.RequestFlagUtil;

import java.util.ArrayList;

public class ExpertTestMainActivity extends BaseListActivity<ExpertTestMain> {

    /**
     * Created in setRecycleView; initEvent attaches its listener, so it needs setRecycleView to
     * have run first.
     */
    private PromptDialog promptDialog;
    private UpdateBroadcast updateBroadcast;

    @Override
    protected void initPreData() {
        setTitle("心理测试");
    }

    @Override
    protected Class<ExpertTestMain> getClazz() {
        return ExpertTestMain.class;
    }

    @Override
    protected String getTag() {
        return ExportVideoListActivity.class.getSimpleName();
    }

    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/index";

    @Override
    protected String getUrl() {
        // With no stored uid this yields ".../Gctest/index?uid=0&device=" followed by the device
        // key.
        return mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this,"uid","0") + "&device=" + DeviceUtil.getDeviceKey(this);
    }

    @Override
    protected void setRecycleView(XRecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        promptDialog = PromptDialog.newInstance("", "");
        updateBroadcast = new UpdateBroadcast();
        // The receiver only reacts to this exact action string, so any sender must broadcast the
        // same text.
        IntentFilter intentFilter = new IntentFilter("com.belbenor.aishang.activity.ExpertTestMainActivity_UpdateBroadcast");
        registerReceiver(updateBroadcast, intentFilter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Confirming the VIP prompt opens ExportBuyActivity and passes "fromWho" so that screen
        // can tell where it was opened from; cancelling does nothing.
        promptDialog.setOnSendResult(new PromptDialog.OnSendResult() {
            @Override
            public void sendOkResult() {
                Intent intent = new Intent(ExpertTestMainActivity.this, ExportBuyActivity.class);
                intent.putExtra("fromWho", "ExpertTestMainActivity");
                startActivity(intent);
            }

            @Override
            public void sendExitResult() {

            }
        });
    }

    @Override
    protected CommonAdapter<ExpertTestMain> getAdapter(CommonAdapter<ExpertTestMain> adapter) {
        // The adapter starts with an empty list; rows appear only once the base class supplies
        // data.
        adapter = new CommonAdapter<ExpertTestMain>(this, R.layout.item_expert_main, new ArrayList<ExpertTestMain>()) {
            @Override
            public void convert(ViewHolder holder, int position, final ExpertTestMain item) {
                holder.setText(R.id.addExpertTest, item.getName());
                // Both text views show the item's name.
                holder.setText(R.id.expertInfo, item.getName());
                ImageView img = holder.getView(R.id.expertBg);
                // Row backgrounds are loaded at screen width by a fixed 160dp height.
                Glide.with(ExpertTestMainActivity.this).load(item.getPic())
                        .override(DeviceUtil.getWidth(ExpertTestMainActivity.this), DeviceUtil.dp2px(ExpertTestMainActivity.this, 160))
                        .into(img);
                holder.getView(R.id.expertContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user who needs to log in is sent to LoginActivity with
                        // REQUEST_ATTENTION; the tapped test is not opened afterwards by this
                        // code.
                        if(SharedPreferencesUtils.shouldToLogin(ExpertTestMainActivity.this)){
                            Intent intent = new Intent(ExpertTestMainActivity.this, LoginActivity.class);
                            startActivityForResult(intent, RequestFlagUtil.REQUEST_ATTENTION);


                        }else {
                            // Type "0" always opens; type "1" opens only when vip is "1" and shows
                            // the VIP prompt when vip is "0". Any other type/vip pair does nothing
                            // on tap.
                            if (item.getType().equals("0")) {
                                Intent intent = new Intent(ExpertTestMainActivity.this, ExpertTestStartActivity.class);
                                intent.putExtra("id", item.getId());
                                intent.putExtra("img",item.getPic());
                                startActivity(intent);

                            } else if (item.getType().equals("1") && item.getVip().equals("1")) {
                                Intent intent = new Intent(ExpertTestMainActivity.this, ExpertTestStartActivity.class);
                                intent.putExtra("id", item.getId());
                                intent.putExtra("img",item.getPic());
                                startActivity(intent);

                            } else if (item.getType().equals("1") && item.getVip().equals("0")) {
                                promptDialog.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName(), "你还不是VIP会员哦", "进行此次心理测试需要购买VIP会员", "取消", "确定");
                            }

                        }

                    }
                });


            }
        };
        return adapter;
    }

    class UpdateBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every loaded item gets vip "1", so paid ("1"-type) tests then open directly instead
            // of showing the prompt.
            for (ExpertTestMain item : items) {
                item.setVip("1");
            }
            adapter.refreshData(items);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setRecycleView.
        unregisterReceiver(updateBroadcast);
    }
}
