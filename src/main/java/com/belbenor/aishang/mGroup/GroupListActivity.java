/*
 * Hosts two list fragments, the full list ("全部") and the user's own ("我的"), in a ViewPager under a
 * tab indicator. It also serves as the HandleGroupStatusListener that both fragments call back
 * into. The fragments ask it to open the group detail screen or the login screen. A successful
 * login returns through onActivityResult and reloads both lists. A join or leave done in one
 * fragment is forwarded to the other, so both lists show the same state. On destroy it empties
 * Glide's memory cache and BigImgMap.
 */
package com.belbenor.aishang.mGroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.mGroup.fragment.GroupAllFragment;
import com.belbenor.aishang.mGroup.fragment.GroupMineFragment;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.adapter.ViewPagerAdapter;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.mClassOrder.bean.littleclass.Group;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.ui.TabLayoutIndicator;

import java.util.ArrayList;

/**
 * 小组列表
 */
public class GroupListActivity extends BaseActivity implements GroupAllFragment.HandleGroupStatusListener{

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.myTabLayout)
    TabLayoutIndicator tabLayout;

    private GroupAllFragment groupAllFragment;
    private GroupMineFragment groupMineFragment;
    /**
     * Request code for the login screen. Only a RESULT_OK coming back with this code triggers a
     * reload.
     */
    private int REQUEST_GROUP_JOIN = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list, "小组");
        // Binding must follow setContentView so the views exist; initView uses viewPager and
        // tabLayout right after.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Both fragments are kept in fields because onChangeJoinStatu and onActivityResult call
        // them directly.
        groupAllFragment = GroupAllFragment.newInstance("", "");
        groupMineFragment = GroupMineFragment.newInstance("", "");

        ArrayList<Fragment> fragments = new ArrayList<>(2);
        // List order must match the titles array: index 0 is the full list, index 1 the user's
        // own.
        fragments.add(groupAllFragment);
        fragments.add(groupMineFragment);

        String[] title = {"全部", "我的"};

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout.setTitles(title);
        tabLayout.setViewPager(viewPager, 0);

    }


    /*
     处理两个fragment开启其他activity的回调
     * */
    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... params) {
        // Classes are compared by identity. The detail case reads params[0] as the group id and
        // params[1] as the url, so it needs at least two params. Any class other than the two
        // handled here is ignored.
        if (mainClass == GroupDetailActivity.class) {
            Intent intent = new Intent(this, GroupDetailActivity.class);
            intent.putExtra("id", params[0]);
            intent.putExtra("url", params[1]);
            startActivity(intent);

        } else if (mainClass == LoginActivity.class) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Started for a result so that onActivityResult can refresh both lists after login.
            startActivityForResult(intent, REQUEST_GROUP_JOIN);
        }
    }

    /*
    * 两个fragment分别处理点击加入按钮，来回调改变两边的显示状态
    * */
    @Override
    public void onChangeJoinStatu(String fromWho, Group group) {
        // The sender's sibling is the one updated: "all" updates the mine list and "mine" updates
        // the full list. Any other string does nothing. GroupAllFragment always passes "all".
        if (fromWho.equals("all")) {
            groupMineFragment.changeGroupStatue(group);
        } else if (fromWho.equals("mine")) {
            groupAllFragment.changeGroupStatue(group);
        }

    }

    /*
    * 登陆后回调，刷新数据
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or any other request code leaves both lists unchanged.
        if (requestCode == REQUEST_GROUP_JOIN && resultCode == RESULT_OK) {
            groupAllFragment.reloadData();
            groupMineFragment.reloadData();
        }
    }


    @Override
    protected void onDestroy() {
        // Caches are cleared before super.onDestroy, while the activity is still a valid context
        // for Glide.get.
        Glide.get(this).clearMemory();
        BigImgMap.clear();
        super.onDestroy();
    }

}
