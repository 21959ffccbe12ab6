/*
 * Reads common launch extras into fields during onCreate and replaces each missing extra with a
 * fixed default, so subclasses never see null there. The defaults are "0" for id, url and
 * shouCangState, "titleError" for title, and "2" for ageId and type.
 */
package com.belbenor.aishang.old.activity.oldBase;

import android.os.Bundle;
import android.util.Log;

import com.belbenor.aishang.old.activity.base.BaseFlagActivity;

public class BaseFragmentActivity extends BaseFlagActivity {
    protected String id;
    protected String title;
    protected String ageId;
    protected String url;
    protected String type;
    protected String shouCangState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default for id also keeps Log.i below from receiving a null message, which Android's
        // Log rejects.
        id = (getIntent().getStringExtra("id") == null ? "0" : getIntent().getStringExtra("id"));
        url = (getIntent().getStringExtra("url") == null ? "0" : getIntent().getStringExtra("url"));
        title = getIntent().getStringExtra("title") == null ? "titleError" : getIntent().getStringExtra("title");
        ageId = getIntent().getStringExtra("ageId") == null ? "2" : getIntent().getStringExtra("ageId");
        type = getIntent().getStringExtra("type") == null ? "2" : getIntent().getStringExtra("type");
        shouCangState = getIntent().getStringExtra("shouCangState") == null ? "0" : getIntent().getStringExtra("shouCangState");
        Log.i("MyID", id);
    }

    private void setTitleBar() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
