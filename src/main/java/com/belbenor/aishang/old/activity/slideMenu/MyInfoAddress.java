/*
 * Shows and edits the buyer's delivery address. onCreate wires the views and buttons, then load
 * fetches the saved address with a GET and fills the fields and addressId. save posts the fields
 * with addressId and, on success, stores the returned id and closes the screen. addressId starts
 * as "0" and is the state shared by load and save, so a save made before load answers sends "0".
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.network.JavaBeanListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址：读取并保存商城下单用的地址
 */
public class MyInfoAddress extends BaseNoStateBarActivity {
    private EditText mName, mTel, mAddress;
    /**
     * Stays "0" until load succeeds or a save returns. save always sends its current value as the
     * id.
     */
    private String addressId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.left_myinfo_user_address);
        mName = (EditText) findViewById(R.id.address_name);
        mTel = (EditText) findViewById(R.id.address_tel);
        mAddress = (EditText) findViewById(R.id.address_detail);
        ((TextView) findViewById(R.id.title_title)).setText("收货地址");
        ImageButton back = (ImageButton) findViewById(R.id.title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Called last, after the views are found, because load's callback writes into mName, mTel
        // and mAddress.
        load();
    }

    private void load() {
        // uid falls back to "0" when none is stored; uid and the device key are sent as query
        // parameters.
        String url = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/buyer?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0")
                + "&device=" + DeviceUtil.getDeviceKey(this);
        VolleyRequestUtils.RequestGet(url, "MyInfoAddress", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // A missing key throws JSONException, which is only printed. Because addressId
                    // is set first, a missing name, tel or address leaves addressId already
                    // changed while some fields keep their old text.
                    JSONObject data = result.getJSONObject("data");
                    addressId = data.getString("id");
                    mName.setText(data.getString("name"));
                    mTel.setText(data.getString("tel"));
                    mAddress.setText(data.getString("address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // error.getMessage() can be null; appending "" turns that into the text "null"
                // instead of passing null to the toast.
                Toast.makeText(MyInfoAddress.this, error.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void save() {
        Map<String, String> map = new HashMap<>();
        // The uid and the stored password are sent with the fields, each falling back to "0". The
        // casts rely on getParam returning a String for these keys.
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("name", mName.getText().toString());
        map.put("tel", mTel.getText().toString());
        map.put("id", addressId);
        map.put("address", mAddress.getText().toString());
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        VolleyUtil.requestPost(this, VolleyUtil.BASE_URL + "/index.php/Home/Gmall/addBuyer", "MyInfoAddress",
                new JavaBeanListener<String>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MyInfoAddress.this, error.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The response text is stored as the new address id, then the toast shows
                        // and the screen closes.
                        addressId = response;
                        Toast.makeText(MyInfoAddress.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, map);
    }
}
