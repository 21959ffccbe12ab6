/*
 * Shows a pull-to-refresh scroll layout whose refresh loads nothing: each pull waits one second
 * and then tells the layout that the refresh is complete.
 */
package com.belbenor.aishang.old.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.refreshView.RefreshNestScrollView;

public class MutualHelpStarActivity extends AppCompatActivity {

    private RefreshNestScrollView layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutual_help_star);
        layout = (RefreshNestScrollView) findViewById(R.id.layout);
        layout.setLoadingListener(new RefreshNestScrollView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A Handler created here is tied to the main looper, so refreshComplete runs on
                // the UI thread once the 1000 ms delay has passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.refreshComplete();
                    }
                },1000);
            }

        });
    }
}
