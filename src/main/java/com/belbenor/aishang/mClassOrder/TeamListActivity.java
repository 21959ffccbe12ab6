/*
 * Lists the teams of one contest with how many signed up for each. onCreate builds the request URL
 * from the intent's "id" extra and asks a DetailPresenter to load a LittleClass. The presenter
 * answers through onSuccess or onError. onSuccess sets the title, decides whether the empty view
 * shows and installs a list adapter. onError shows the empty view and a toast.
 */
package com.belbenor.aishang.mClassOrder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.mAppointLittleClass.model.entity.LittleClass;
import com.belbenor.aishang.mAppointLittleClass.model.entity.Match;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

/**
 * 参赛列表：一场赛事（intent "id"）的各支队伍及报名人数，取自 Video/groupClass 的 match
 */
public class TeamListActivity extends BaseActivity implements DetailView<LittleClass> {
    /**
     * Base endpoint; onCreate appends the contest id as its only query parameter.
     */
    private static final String url = "http://203.0.113.10/zbhq/Home/Video/groupClass";
    private RecyclerView recyclerView;
    private TextView emptyView;
    private DetailPresenter<LittleClass> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list, "参赛列表");
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter = new DetailPresenter<>(this);
        // If the intent has no "id" extra, string concatenation sends the text "null" as the id.
        presenter.loadDetail(url + "?id=" + getIntent().getStringExtra("id"), "groupClass", LittleClass.class);
    }

    @Override
    public void onSuccess(LittleClass result) {
        // With no result nothing changes: the title, list and empty view stay as the layout left
        // them.
        if (result == null) {
            return;
        }
        if (result.getName() != null) {
            setTitle(result.getName());
        }
        // A missing list becomes empty, so the adapter never gets null. For example, 0 teams shows
        // the empty view and 3 teams hides it.
        ArrayList<Match> match = result.getMatch() == null ? new ArrayList<Match>() : result.getMatch();
        emptyView.setVisibility(match.size() == 0 ? View.VISIBLE : View.GONE);
        // Each success builds a new adapter, which replaces any earlier list rather than adding to
        // it.
        recyclerView.setAdapter(new BaseQuickAdapter<Match, BaseViewHolder>(R.layout.team, match) {
            @Override
            protected void convert(BaseViewHolder helper, Match item) {
                // A null gcount is shown as "0". For example, gcount "12" shows 12 in the sign-up
                // text and null shows 0.
                helper.setText(R.id.team, item.getName()).setText(R.id.number, "报名：" + (item.getGcount() == null ? "0" : item.getGcount()) + "人");
            }
        });
    }

    @Override
    public void onError(String msg) {
        // Errors leave any list already shown in place. String.valueOf turns a null message into
        // "null" for the toast.
        emptyView.setVisibility(View.VISIBLE);
        Toast.makeText(this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }
}
