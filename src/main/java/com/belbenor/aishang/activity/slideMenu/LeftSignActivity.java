/*
 * Sign-in page with a month calendar. onCreate reads the reveal centre (cx, cy) from the intent,
 * fetches the user's sign-in record and, on API levels above 21, plays a circular reveal from that
 * centre. The fetch sets hasSign and the button label from the returned state and marks the
 * returned dates on the MonthDateView. Tapping the button or any date calls sign(), which posts
 * only while hasSign is false. Pressing back, tapping the left title button or a failed fetch
 * closes the page, either with a reverse reveal or with a plain finish and transition.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.bean.old.SignVO;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.ui.old.MonthDateView;
import com.belbenor.aishang.ui.old.WeekDayView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到页面
 */

public class LeftSignActivity extends BaseActivity {
    private MonthDateView monthDateView;
    private TextView signbtn;
    private boolean initIsNull;
    /**
     * Becomes true when the fetch reports state 1 or a sign-in post succeeds. While it is true,
     * sign() shows a toast and sends no request.
     */
    private boolean hasSign;
    private int state;
    /**
     * Centre of both reveals in container coordinates. If the extras are missing, both default to
     * 0, which is the top-left corner.
     */
    private int cx;
    private int cy;
    private View container;
    /**
     * Set on the first reverse reveal, so repeated back presses neither start a second animation
     * nor finish twice.
     */
    private boolean hasDetatch = false;
    private TextView mTitle;//标题
    private ImageButton mTitleBack;//back键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leftsign,"签到");
        container=findViewById(R.id.container);
        hasDetatch=false;

        cx=getIntent().getIntExtra("cx",0);
        cy=getIntent().getIntExtra("cy",0);
        container.setBackgroundColor(Color.parseColor("#A9A9A9"));
        initView();
        // initData's callback uses signbtn and monthDateView, so both must be assigned before a
        // response can arrive.
        initData();
        WeekDayView weekDayView = (WeekDayView) findViewById(R.id.weekDayView);
        weekDayView.setVisibility(View.VISIBLE);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        monthDateView.setVisibility(View.VISIBLE);
        // The callback gets no date, so tapping any day signs in for the current request exactly
        // as the button does.
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                sign();
            }
        });
        // The test is strictly greater than 21, so API 21 itself takes the path without the
        // reveal.
        if (Build.VERSION.SDK_INT>21){
        // The reveal is started in a pre-draw listener because the container must be attached and
        // laid out before a circular reveal can run on it.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onPreDraw() {
                // The radius is the screen diagonal, so the circle covers the whole screen from
                // any centre. For example, 1080x1920 gives sqrt(1166400+3686400) ≈ 2202.9, which
                // becomes 2202.
                int finalRadius = (int) Math.sqrt(Math.pow(DeviceUtil.getWidth(LeftSignActivity.this), 2) + Math.pow(
                    DeviceUtil.getHeight(LeftSignActivity.this), 2));
                // The listener is removed first so the reveal plays once, not before every frame.
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                Animator anim = ViewAnimationUtils.createCircularReveal(container, cx, cy, 0, finalRadius);
                anim.setDuration(500);
                anim.start();
                // Returning true lets this first frame draw while the animation starts.
                return true;
            }
        });
        }
    }

    @Override
    protected void onLeftClick() {
        // Uses the same closing path as onBackPressed and the failed fetch.
        if(Build.VERSION.SDK_INT>21){
            backCircularReveal();
        }else {
            finish();
            overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
        }
    }

    @Override
    public void onBackPressed() {
        if(Build.VERSION.SDK_INT>21){
            backCircularReveal();
        }else {
            finish();
            overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void backCircularReveal() {
        if (!hasDetatch) {
            hasDetatch = true;
            int finalRadius = (int) Math.sqrt(Math.pow(DeviceUtil.getWidth(this), 2) + Math.pow(DeviceUtil.getHeight(
                this), 2));
            // Shrinks from the screen diagonal to 0 at the same centre the opening reveal used.
            Animator anim = ViewAnimationUtils.createCircularReveal(container, cx, cy, finalRadius, 0);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(500);
            anim.start();
            // The listener is added after start, which still works because the end event fires
            // only when the 500 ms have passed. At the end the container is hidden and the
            // activity finishes with only an enter fade.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    container.setVisibility(View.INVISIBLE);
                    finish();
                    overridePendingTransition(R.anim.alpha_show,0);
                }
            });
        }
    }

    private void initData() {
        String uid = (String) SharedPreferencesUtils.getParam(this, "uid", "0");
        String url= "http://203.0.113.10/zbhq/Home/Sign/signList/?uid="+uid+"&device="+DeviceUtil.getDeviceKey(this);
        L.e("url",url);
        VolleyRequestUtils.RequestGet(url, "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    List<String>time=new ArrayList<>();
                    // A code of "10000" skips parsing: time stays an empty list, hasSign stays
                    // false and the button label is left unchanged.
                    String codLong=result.getString("code");
                    if(!codLong.equals("10000")){
                        String a = result.getString("data");
                        SignVO s = new Gson().fromJson(a, SignVO.class);
                        state=s.getState();
                        if(s.getState()==1){
                            signbtn.setText("已签到");
                            hasSign=true;
                        }else{
                            hasSign=false;
                            signbtn.setText("未签到");
                        }
                        // If stime is null, time stays the empty list, so setDaysHasThingList
                        // always receives a list.
                        if (s.getStime()!=null){
                            time = s.getStime();
                        }
                    }
                    // This runs whatever the code is, so the calendar always gets a list after a
                    // successful response.
                    monthDateView.setDaysHasThingList(time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed fetch closes the page the same way back does.
                if(Build.VERSION.SDK_INT>21){
                    backCircularReveal();
                }else {
                    finish();
                    overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
                }
            }
        });
    }

    private void initView() {
        signbtn = (TextView) findViewById(R.id.sign_btn);
        signbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
    }

    private void sign() {
        if (hasSign){
            Toast.makeText(this, "今天，已經签過到了", Toast.LENGTH_SHORT).show();
        }else {
            // The post body carries uid (which falls back to "0") and the device key.
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
            map.put("device",DeviceUtil.getDeviceKey(this));
            VolleyRequestUtils.RequestPost(this, "http://203.0.113.10/zbhq/Home/Sign/sign", "1", new VolleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    // "10000" means failure here, as in the fetch. optString returns "" when
                    // "code" is absent, so a response with no code counts as success.
                    if ("10000".equals(result.optString("code"))) {
                        Toast.makeText(LeftSignActivity.this,"签到失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    hasSign=true;
                    monthDateView.updateDaysHasThingList();
                    Toast.makeText(LeftSignActivity.this,"签到成功",Toast.LENGTH_SHORT).show();
                    signbtn.setText("已签到");
                    // The post succeeded, so the local state is updated to match without sending a
                    // new fetch.
                    initIsNull=false;
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Errors without a message are dropped silently, and hasSign stays false so
                    // the user can try again.
                    if(error.getMessage()!=null){
                        Toast.makeText(LeftSignActivity.this,""+error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            }, map);
        }

    }
}
