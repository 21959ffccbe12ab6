/*
 * Dialog fragment that lists the teams of one event and hands a chosen team to a booking dialog.
 * The caller's argument Bundle supplies the event id, activity, name, amount and a serializable
 * team list. onCreate copies these into fields, and onActivityCreated builds the list from them. A
 * tap either sends a user who must log in to the login screen, or opens LittleClassFragment with
 * the chosen team and closes this dialog. onStart sizes the window from the screen metrics each
 * time the dialog starts.
 */
package com.belbenor.aishang.mClassOrder.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mAppointLittleClass.model.entity.Match;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.fragment.LittleClassFragment;

import java.io.Serializable;
import java.util.ArrayList;

/* 显示小班队伍列表dialog */
public class EventFragment extends DialogFragment {
    private View root;
    private RecyclerView recyclerView;

    private String id;//赛事id
    private String act;
    private String name;

    private Activity activity;
    /**
     * The team list from the "match" argument, used both as the adapter's data and for the lookup
     * by tapped position, so the two always agree on order.
     */
    private ArrayList<Match> match;
    private String appointUrl = "http://203.0.113.10/zbhq/Home/Video/addOrder";

    /**
     * Stores the id under "id" and the type under "type". onCreate reads "id", "activity", "name"
     * and "match", and the click handler reads "amount", so any extra keys must be put into this
     * Bundle by the caller.
     */
    public static EventFragment newInstance(String id, String type) {
        EventFragment fragment = new EventFragment();
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    //绑定activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    //获得参数
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle, as newInstance does.
        id = getArguments().getString("id");
        act = getArguments().getString("activity");
        name = getArguments().getString("name");
        // An unchecked cast: the stored Serializable must really be an ArrayList of Match, or a
        // ClassCastException is thrown here.
        match = (ArrayList<Match>) getArguments().getSerializable("match");
        //对话框显示效果的设置
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Dialog);
    }

    //初始化根view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_events_dialog, container, false);
        return root;
    }

    //初始化列表
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    //设置dialog宽高
    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics merics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(merics);
        // The dialog takes three quarters of the screen width and a third of its height; on a 1080
        // by 1920 screen that is 810 by 640 pixels. Integer division drops any remainder.
        getDialog().getWindow().setLayout(merics.widthPixels * 3 / 4, merics.heightPixels / 3);
    }

    private void initView() {
        recyclerView = (RecyclerView) root.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        BaseQuickAdapter<Match, BaseViewHolder> adapter = new BaseQuickAdapter<Match, BaseViewHolder>(R.layout.team, match) {
            @Override
            protected void convert(BaseViewHolder helper, Match item) {
                // A team with no gcount is shown as having 0 sign-ups instead of printing null.
                helper.setText(R.id.team, item.getName()).setText(R.id.number, "报名：" + (item.getGcount() == null ? "0" : item.getGcount()) + "人");
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A user who must log in is only sent to LoginActivity; this dialog stays open and
                // no booking dialog is shown.
                if (SharedPreferencesUtils.shouldToLogin(activity)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    LittleClassFragment resultFragment = LittleClassFragment.newInstance(id, "1");
                    // The new Bundle passes on this dialog's id, activity, amount and name
                    // unchanged. It carries only the single tapped Match, not the whole list.
                    Bundle b = new Bundle();
                    b.putString("id", id);
                    b.putString("activity", act);
                    b.putString("amount", getArguments().getString("amount"));
                    // The position comes from the adapter that was built on the same match list,
                    // so it indexes the team that was tapped.
                    b.putSerializable("match", (Serializable) match.get(position));
                    b.putString("name", name);
                    resultFragment.setArguments(b);
                    resultFragment.show(getActivity().getSupportFragmentManager(), LittleClassFragment.class.getSimpleName());
                    // Closing this dialog after showing the booking dialog leaves only the booking
                    // dialog on screen.
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
