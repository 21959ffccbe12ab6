/*
 * Fetches the current user's remaining-count record with a GET whose query string carries the uid,
 * device key and password, then shows it as the name, the number and a unit label. The request
 * starts in onCreate. Any network error closes the screen with the same transition that back uses.
 */
package com.belbenor.aishang.mHome;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mHome.bean.XinXiInfo;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XinXiActivity extends BaseActivity {

    private TextView mText, mNameText, mNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xin_xi,"");

        // Gives the app bar the whiteTM colour instead of its default background.
        findViewById(R.id.appBarLayout).setBackgroundColor(getResources().getColor(R.color.whiteTM));
        mText = ((TextView) findViewById(R.id.text));
        mNameText = ((TextView) findViewById(R.id.text2));
        mNumText = ((TextView) findViewById(R.id.text3));

        initData();
    }

    @Override
    protected void onLeftClick() {
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }

    private void initData() {
        // A missing preference falls back to "0", so a signed-out user sends uid=0 and pass=0. The
        // password travels in the query string.
        final String url = "http://203.0.113.10/zbhq/index.php/Home/Evip/showList/?uid="
                + (String) SharedPreferencesUtils.getParam(XinXiActivity.this, "uid", "0") + "&device="
                + DeviceUtil.getDeviceKey(XinXiActivity.this) + "&pass="
                + SharedPreferencesUtils.getParam(XinXiActivity.this, "upassword", "0");
        VolleyRequestUtils.RequestGet(url, "1",
                new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            // The data field is parsed into XinXiInfo for its name and num. If the
                            // reply has no data key, JSONException is caught and the three texts
                            // stay as the layout set them.
                            String data = result.getString("data");
                            XinXiInfo info = new Gson().fromJson(data, XinXiInfo.class);
                            String name = info.getName();
                            int num = info.getNum();
                            mText.setText(name + "剩余");
                            mNameText.setText(num + "");
                            mNumText.setText("次");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Any request error closes the screen rather than showing a message.
                        XinXiActivity.this.finish();
                        XinXiActivity.this.overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
                    }

                    ;
                });
    }
}
