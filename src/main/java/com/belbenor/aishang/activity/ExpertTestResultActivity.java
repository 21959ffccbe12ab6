/*
 * Shows the answer page of an expert test through BaseDetailNoScrollActivity. The subclass
 * supplies the layout, bean class and URL, and receives the parsed ExpertTestResult in updateView.
 * The request sends the uid, the device key, the stored password and the id field inherited from
 * the base activity, with "0" as the fallback for both uid and password.
 */
package com.belbenor.aishang.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.bean.ExpertTestResult;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.newBase.baseMVP.view.impl.BaseDetailNoScrollActivity;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.belbenor.aishang.utils.old.StringUtils;

//专家心理测试结果
public class ExpertTestResultActivity extends BaseDetailNoScrollActivity<ExpertTestResult> {
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/detail";

    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.vipInfo)
    TextView vipInfo;
    @BindView(R.id.result)
    TextView resultText;
    @BindView(R.id.resultMa)
    ImageView resultMa;
    @BindView(R.id.img2)
    ImageView img2;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_expert_test_result;
    }

    @Override
    protected String getTag() {
        return "mainUrl";
    }

    @Override
    protected Class<ExpertTestResult> getClazz() {
        return ExpertTestResult.class;
    }

    @Override
    public void onSuccess(String url) {

    }

    @Override
    protected void updateView(ExpertTestResult item) {
        setTitle("测试答案");
        content.setText(StringUtils.Join(item.getContent(), "\n"));
        // vipInfo is shown only when vip is exactly "0"; any other value hides it.
        if (item.getVip().equals("0")) {
            vipInfo.setVisibility(View.VISIBLE);
        } else {
            vipInfo.setVisibility(View.GONE);
        }
        // The result block and the notice block run in this order and both write resultText and
        // img2, so the notice block wins. With a result and a notice both non-empty, the notice
        // text and the result2 image appear. With only a result, its text and the result3 image
        // appear. With neither, the layout defaults stay.
        if (item.getResult() != null && !item.getResult().equals("")) {
            resultText.setText(item.getResult());
            img2.setImageResource(R.drawable.ic_expert_test_result3);
        }
        if (item.getNotice() != null && !item.getNotice().equals("")) {
            img2.setImageResource(R.drawable.ic_expert_test_result2);
            resultText.setText(item.getNotice());
            // The ma image is loaded only inside the notice branch, so an ma URL with no notice is
            // never shown. It is requested at 100 by 100 passed through dp2px.
            if (item.getMa() != null && !item.getMa().equals("")) {
                resultMa.setVisibility(View.VISIBLE);
                Glide.with(this).load(item.getMa()).override(DeviceUtil.dp2px(this, 100), DeviceUtil.dp2px(this, 100)).into(resultMa);
            }
        }
    }

    @Override
    protected String getUrl() {
        final String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(ExpertTestResultActivity.this, "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(ExpertTestResultActivity.this) + "&pass=" + SharedPreferencesUtils.getParam(ExpertTestResultActivity.this, "upassword", "0") + "&id=" + id;
        return url;
    }
}
