/*
 * A FragmentActivity base that adds nothing to onCreate and so skips the relaunch check of
 * BaseFlagActivity.
 */
package com.belbenor.aishang.old.activity.oldBase;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseNoStateBarActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
