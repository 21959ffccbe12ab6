/*
 * Shows the detail page of one points-exchange item and lets the user redeem it. onCreate reads
 * the item id, style and title from the launching Intent and fills the title bar. It then fetches
 * the item with a GET whose parsing branch depends on whether style is "0" or "1"; until a reply
 * arrives, the scroll container stays hidden and the empty view shows a loading state. A
 * successful load fills the shared fields goodInFoVO or goodInFoVO1, and for style "0" also datas,
 * times and gountId. The redeem button sends the user to login if needed, otherwise opens a
 * date/time picker (style "0") or a confirm dialog (style "1"), and each dialog's callback posts
 * the exchange request and toasts the server's "data" string.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.IntegerGoodInFoVO;
import com.belbenor.aishang.old.bean.old.IntegerGoodInFoVO1;
import com.belbenor.aishang.old.fragment.DataTimeFragment;
import com.belbenor.aishang.old.fragment.PromptDialog;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the redeem button, which initView registers with this.
 */
public class LeftExGoodInforActivity extends BaseNoStateBarActivity implements View.OnClickListener {

    private ImageButton mTitleBack;
    private TextView mTitle;
    private TextView RightBtn;
    private String TitleName;
    private IntegerGoodInFoVO1 goodInFoVO1;
    private IntegerGoodInFoVO goodInFoVO;
    /**
     * Item style from the Intent extra "style"; "0" and "1" pick the response shape, the visible
     * fields and the exchange dialog, and any other value sends no request and leaves the loading
     * state on screen.
     */
    private String styles;
    private String id, uid;
    private ImageView imgs;
    private TextView GoodName, GoodQiang, GoodContent, GoodGZ, GoodNum, GoodMon, GoodMonOld, GoodVName, GoodV, integer_info_time;
    private Button button;
    private PromptDialog promptDialog;
    private DataTimeFragment dataTimeFragment;
    /**
     * For each date index d, the selectable time strings of that date; row d pairs with datas[d]
     * and gountId[d], since all three are built from the same list_time entry.
     */
    private String[][] times;
    private String[] datas;
    private String[] gountId;

    /**
     * Style "1" only: parsed vname entries and their vname strings, which are appended to
     * vnamelist and then joined for display.
     */
    private List<IntegerGoodInFoVO1.VnameBean> list = new ArrayList<>();
    private List<String> vnamelist = new ArrayList<>();
    /**
     * Style "0" only: parsed list_time entries, and the ctime values collected from them that
     * become datas.
     */
    private List<IntegerGoodInFoVO.ListTimeBean> timelist = new ArrayList<>();
    private List<String> timedatalist = new ArrayList<>();
    private ArrayList<ArrayList<String>> stimelist = new ArrayList<>();
    /**
     * The container and emptyView swap visibility; progressBar, textView and imageView are
     * children of emptyView that are looked up lazily by tag.
     */
    private View emptyView;
    private ScrollView container;
    private View progressBar;
    private TextView textView;
    private ImageView imageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leftexgoodinfor);
        // Both dialogs are created once here so that initEvent can attach their callbacks before
        // any click can show them.
        promptDialog = PromptDialog.newInstance("", "");
        dataTimeFragment = DataTimeFragment.newInstance("", "");
        // initView must come first, because setWri uses mTitle and TitleName and initData needs
        // id, styles and the content views; initEvent only sets callbacks, which fire later.
        initView();
        setWri();
        initData();
        initEvent();
    }

    private void initEvent() {
        // Callback of the confirm dialog, which onClick shows for style "1"; only the OK action
        // sends a request, and exit does nothing.
        promptDialog.setOnSendResult(new PromptDialog.OnSendResult() {
            @Override
            public void sendOkResult() {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("style", styles);
                // The uid is read from preferences at send time, defaulting to "0", so a login
                // that happened after this screen opened is still picked up.
                map.put("uid", (String) SharedPreferencesUtils.getParam(LeftExGoodInforActivity.this, "uid", "0"));
                Log.i("aa", map.toString());
                VolleyRequestUtils.RequestPost(LeftExGoodInforActivity.this, "http://203.0.113.10/zbhq/index.php/Home/InteGoods/exchangeGoods", "exchangeGoods", new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            // If the reply has no "data" key, getString throws, the exception is
                            // printed and no toast appears.
                            Toast.makeText(LeftExGoodInforActivity.this, result.getString("data"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("aa", result.toString());

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Volley errors without a message give no feedback at all.
                        if (error.getMessage() != null) {
                            Toast.makeText(LeftExGoodInforActivity.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, map);
            }

            @Override
            public void sendExitResult() {

            }
        });
        // Callback of the date/time picker used for style "0"; the two positions returned by the
        // picker index the arrays that initData built.
        dataTimeFragment.setOnSendResult(new DataTimeFragment.OnSendResult() {
            @Override
            public void sendResult(int datePosition, int timePosition) {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("style", styles);
                map.put("uid", (String) SharedPreferencesUtils.getParam(LeftExGoodInforActivity.this, "uid", "0"));
                // Example: datePosition 1 and timePosition 0 send times[1][0] as stime and
                // gountId[1] as gcont_id, so both indexes must fall inside the arrays built from
                // list_time.
                map.put("stime", times[datePosition][timePosition]);
                map.put("gcont_id", gountId[datePosition]);
                // Unlike the confirm path, this request also sends the device key.
                map.put("device", DeviceUtil.getDeviceKey(LeftExGoodInforActivity.this));
                VolleyRequestUtils.RequestPost(LeftExGoodInforActivity.this, "http://203.0.113.10/zbhq/index.php/Home/InteGoods/exchangeGoods", "1", new VolleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {

                        try {
                            Toast.makeText(LeftExGoodInforActivity.this, result.getString("data"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {

                        if (error.getMessage() != null)
                            Toast.makeText(LeftExGoodInforActivity.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }, map);
            }
        });
    }

    /**
     * Copies the list into an array of exactly its size, so toArray fills that array in place; an
     * empty list gives a zero-length array.
     */
    public static String[] toStringArray(List<String> strList) {
        String[] str = new String[strList.size()];
        strList.toArray(str);
        return str;
    }

    private void initData() {

        // This string is only logged; each branch below builds the same URL again for its request.
        String url = "http://203.0.113.10/zbhq/index.php/Home/InteGoods/goodsDet/?id=" + id + "&style=" + styles;
        L.e("url", url);
        // Style "0" parses into IntegerGoodInFoVO and builds the date and time arrays; style "1"
        // parses into IntegerGoodInFoVO1 and shows the vname list and validity period.
        if (styles.equals("0")) {
            VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/index.php/Home/InteGoods/goodsDet/?id=" + id + "&style=" + styles, "1", new VolleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        String listobject = result.getJSONObject("data").getString("list");
                        Gson gson = new Gson();
                        goodInFoVO = gson.fromJson(listobject, IntegerGoodInFoVO.class);
                        // Gson returns null when the list string is empty or "null", which is
                        // shown as the "nothing here" state.
                        if (goodInFoVO == null) {
                            resetEmptyViewStatus(1);
                        } else {

                            container.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);


                            // The image is loaded at full screen width and 200dp high, bypassing
                            // both the disk and memory caches.
                            Glide.with(LeftExGoodInforActivity.this).load(goodInFoVO.getPic())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(DeviceUtil.getWidth(LeftExGoodInforActivity.this), DeviceUtil.dp2px(LeftExGoodInforActivity.this, 200)).into(imgs);
                            GoodName.setText(goodInFoVO.getName());
                            // State 0 shows the redeem button and state 1 hides it and greys the
                            // label; any other state leaves the layout defaults.
                            if (goodInFoVO.getState() == 0) {
                                GoodQiang.setText("抢兑中");
                                button.setVisibility(View.VISIBLE);
                            } else if (goodInFoVO.getState() == 1) {
                                GoodQiang.setText("兑换结束");
                                GoodQiang.setTextColor(getResources().getColor(R.color.colorGray1));
                                button.setVisibility(View.GONE);
                            }
                            GoodContent.setText(goodInFoVO.getContent());
                            GoodGZ.setText(goodInFoVO.getGze());
                            GoodNum.setText(goodInFoVO.getInte() + "积分 + ");
                            GoodMon.setText(goodInFoVO.getCmoney() + "元");
                            GoodMonOld.setText("原价：" + goodInFoVO.getMoney());
                            // list_time is read again from the raw JSON and parsed on its own as a
                            // typed list.
                            String listtime = result.getJSONObject("data").getJSONObject("list").getString("list_time");
                            timelist = gson.fromJson(listtime, new TypeToken<List<IntegerGoodInFoVO.ListTimeBean>>() {
                            }.getType());
                            // Example: two entries with stime ["09:00","14:00"] and ["10:00"] give
                            // times = [["09:00","14:00"],["10:00"]], with datas taken from each
                            // ctime and gountId from each gcont_id in the same order.
                            times = new String[timelist.size()][];
                            ArrayList<String> g = new ArrayList<>();
                            for (int i = 0; i < timelist.size(); i++) {
                                IntegerGoodInFoVO.ListTimeBean user = timelist.get(i);
                                timedatalist.add(user.getCtime());
                                g.add(user.getGcont_id());
                                ArrayList<String> t = user.getStime();

                                times[i] = toStringArray(t);
                            }
                            datas = toStringArray(timedatalist);
                            gountId = toStringArray(g);

                        }
                    } catch (JSONException e) {
                        // A parse error after the container was shown leaves the partly filled
                        // page visible; one before that point leaves the loading state.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Network failure shows the error state; tapping the empty view calls initData
                    // again.
                    resetEmptyViewStatus(2);

                }
            });
        } else if (styles.equals("1")) {
            VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/index.php/Home/InteGoods/goodsDet/?id=" + id + "&style=" + styles, "1", new VolleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        String listobject = result.getJSONObject("data").getString("list");
                        Gson gson = new Gson();
                        goodInFoVO1 = gson.fromJson(listobject, IntegerGoodInFoVO1.class);
                        if (goodInFoVO1 == null) {
                            resetEmptyViewStatus(1);
                        } else {
                            container.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            Glide.with(LeftExGoodInforActivity.this).load(goodInFoVO1.getPic())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(DeviceUtil.getWidth(LeftExGoodInforActivity.this) / 2, DeviceUtil.dp2px(LeftExGoodInforActivity.this, 100)).into(imgs);
                            GoodName.setText(goodInFoVO1.getName());
                            if (goodInFoVO1.getState() == 0) {
                                GoodQiang.setText("兑换中");
                                button.setVisibility(View.VISIBLE);
                            } else if (goodInFoVO1.getState() == 1) {
                                GoodQiang.setText("兑换结束");
                                GoodQiang.setTextColor(getResources().getColor(R.color.colorGray1));
                                button.setVisibility(View.GONE);
                            }
                            GoodContent.setText(goodInFoVO1.getContent());
                            GoodGZ.setText(goodInFoVO1.getGze());
                            GoodNum.setText(goodInFoVO1.getInte() + "积分 + ");
                            GoodMon.setText(goodInFoVO1.getCmoney() + "元");
                            GoodMonOld.setText("原价：" + goodInFoVO1.getMoney());

                            // vname is parsed from the raw JSON, and each name is passed, in
                            // order, to StringUtils.Join with a "," separator.
                            String vnames = result.getJSONObject("data").getJSONObject("list").getString("vname");
                            list = gson.fromJson(vnames, new TypeToken<List<IntegerGoodInFoVO1.VnameBean>>() {
                            }.getType());
                            for (IntegerGoodInFoVO1.VnameBean user : list) {
                                Log.i("aa", user.getVname());
                                vnamelist.add(user.getVname());
                            }
                            String vanmeTo = StringUtils.Join(vnamelist, ",");
                            Log.i("aa", vanmeTo);
                            // The vname rows and the validity period are made visible only on this
                            // branch, so style "0" pages keep their layout defaults.
                            GoodV.setVisibility(View.VISIBLE);
                            GoodVName.setVisibility(View.VISIBLE);
                            GoodVName.setText(vanmeTo);
                            integer_info_time.setVisibility(View.VISIBLE);
                            // Shows the validity period from getBetime to getEntime.
                            integer_info_time.setText("有效期：" + goodInFoVO1.getBetime() + "至" + goodInFoVO1.getEntime());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    resetEmptyViewStatus(2);
                }
            });
        }
        // Runs right after the request is queued, before any reply arrives.
        Log.i("aa", id + "----" + styles);


    }

    public void setWri() {
        // TitleName comes from the Intent extra "name", which initView reads.
        mTitle.setText(TitleName);
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title button opens IntegralRule.
        RightBtn.setVisibility(View.VISIBLE);
        RightBtn.setText("积分规则");
        RightBtn.setTextSize(12);
        RightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeftExGoodInforActivity.this, IntegralRule.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        RightBtn = (TextView) findViewById(R.id.title_right);
        // The Intent extras are read here, so initData and the click handlers rely on initView
        // having run.
        TitleName = getIntent().getStringExtra("name");
        styles = getIntent().getStringExtra("style");
        id = getIntent().getStringExtra("id");
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "0");
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        button = (Button) findViewById(R.id.integer_info_btn);
        button.setOnClickListener(this);
        imgs = (ImageView) findViewById(R.id.integer_info_img);
        GoodName = (TextView) findViewById(R.id.integer_goodinfo_name);
        GoodQiang = (TextView) findViewById(R.id.integer_goodinfo_qiang);
        GoodContent = (TextView) findViewById(R.id.integer_info_content);
        GoodGZ = (TextView) findViewById(R.id.integer_info_gz);
        GoodV = (TextView) findViewById(R.id.integer_info_v);
        GoodVName = (TextView) findViewById(R.id.integer_goodinfo_vuename);
        GoodNum = (TextView) findViewById(R.id.integer_goodinfo_num);
        GoodMon = (TextView) findViewById(R.id.integer_goodinfo_mon);
        GoodMonOld = (TextView) findViewById(R.id.integer_goodinfo_mon_old);
        // setFlags replaces the paint's existing flags with strike-through alone, which marks the
        // original price as crossed out.
        GoodMonOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        emptyView = findViewById(R.id.emptyView);
        container = (ScrollView) findViewById(R.id.container);
        // Content stays hidden and the empty view shows loading until one of the responses
        // switches it.
        container.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        resetEmptyViewStatus(0);

        integer_info_time = (TextView) findViewById(R.id.integer_info_time);

        // The empty view is also the retry control and reloads the data with the same id and
        // style.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * 设置空布局状态
     */
    private void resetEmptyViewStatus(int emptyStatus) {
        // The three children are found by tag on first use and cached in fields, so the emptyView
        // layout must carry the tags "progressBar", "textView" and "imageView".
        if (progressBar == null) {
            progressBar = emptyView.findViewWithTag("progressBar");
        }

        if (textView == null) {
            textView = (TextView) emptyView.findViewWithTag("textView");
        }

        if (imageView == null) {
            imageView = (ImageView) emptyView.findViewWithTag("imageView");
        }

        // 0 means loading, 1 means no data and 2 means request error; any other value changes
        // nothing.
        if (emptyStatus == 0) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("正在加载中...");
            imageView.setVisibility(View.GONE);
        } else if (emptyStatus == 1) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("什么也没有...");

        } else if (emptyStatus == 2) {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("异常...");
        }
    }


    @Override
    public void onClick(View v) {
        // The login check runs before the view id is examined, so a logged-out user never sees
        // either dialog.
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.integer_info_btn:
                // The title prefers goodInFoVO1's points and falls back to goodInFoVO; if neither
                // has loaded, the dialog is shown with an empty title.
                if (styles.equals("1")) {
                    String title = "";
                    if (goodInFoVO1 != null) {
                        title = "确定使用" + goodInFoVO1.getInte() + "积分兑换？";
                    } else if (goodInFoVO != null) {
                        title = "确定使用" + goodInFoVO.getInte() + "积分兑换？";
                    }

                    promptDialog.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName(), title, "兑换码将在兑换成功之后发送给您\n              兑换记录中查看", "取消", "确定");
                } else if (styles.equals("0")) {
                    // The picker receives the date labels and the per-date time rows, and reports
                    // the chosen indexes back through sendResult.
                    dataTimeFragment.show(getSupportFragmentManager(), DataTimeFragment.class.getSimpleName(), datas, times);
                }

                break;
            default:
                break;
        }


    }

}
