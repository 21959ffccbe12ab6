/*
 * Shows the activity_my_replay layout and does nothing else: no data loading or other setup.
 */
package com.belbenor.aishang.mMutualHelp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belbenor.aishang.R;

public class MyReplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_replay);
    }
}
