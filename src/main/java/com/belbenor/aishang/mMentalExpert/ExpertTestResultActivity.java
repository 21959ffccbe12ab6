/*
 * Shows the answer page of a finished test on top of BaseDetailNoScrollActivity. The base class
 * fetches the detail URL, which carries uid, device key, stored password and id, and passes the
 * parsed ExpertTestResult to updateView. updateView fills the answer text, the VIP notice and an
 * optional result box. A "留言板" right title is added for VIP users with a notice, and tapping it
 * opens ExpertMakeRemarkActivity.
 */
package com.belbenor.aishang.mMentalExpert;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mMentalExpert.bean.ExpertTestResult;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.BaseDetailNoScrollActivity;

public class ExpertTestResultActivity extends BaseDetailNoScrollActivity<ExpertTestResult> {

    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.vipInfo)
    TextView vipInfo;
    @BindView(R.id.result)
    TextView resultText;
    @BindView(R.id.resultMa)
    ImageView resultMa;
    @BindView(R.id.resultContainer)
    RelativeLayout resultContainer;
    @BindView(R.id.img2)
    ImageView img2;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/detail";

    @Override
    protected void updateView(ExpertTestResult result) {
        setTitle("测试答案");
        // The content lines are joined with newlines into one text block.
        content.setText(StringUtils.Join(result.getContent(), "\n"));
        // The VIP hint is shown only for vip "0"; any other value hides it.
        if(result.getVip().equals("0")){
            vipInfo.setVisibility(View.VISIBLE);
        }else {
            vipInfo.setVisibility(View.GONE);
        }
        // A non-empty result sets the text and the result3 image, but a non-empty notice below
        // overwrites both.
        if(result.getResult()!=null&&!result.getResult().equals("")){
            resultText.setText(result.getResult());
            img2.setImageResource(R.drawable.ic_expert_test_result3);

        }
        // For example, result "A" with notice "B" ends up showing "B" with the result2 image,
        // while result "A" with an empty notice shows "A" with result3.
        if(result.getNotice()!=null&&!result.getNotice().equals("")){
            // The message-board entry appears only when there is a notice and vip is "1".
            if(result.getVip().equals("1")){
                setRightTitle("留言板");
            }
            img2.setImageResource(R.drawable.ic_expert_test_result2);

            resultText.setText(result.getNotice());
            // The ma image is shown at 100dp square only when a notice exists and ma is non-empty;
            // otherwise resultMa keeps its layout visibility.
            if(result.getMa()!=null&&!result.getMa().equals("")){
                resultMa.setVisibility(View.VISIBLE);
                Glide.with(this).load(result.getMa())
                        .override(DeviceUtil.dp2px(this,100), DeviceUtil.dp2px(this,100))
                        .into(resultMa);
            }

        }
        // The box is hidden only when both result and notice are null or empty, and shown if
        // either has text.
        if((result.getResult()==null||result.getResult().equals(""))&&(result.getNotice()==null||result.getNotice().equals(""))){

            resultContainer.setVisibility(View.GONE);
        }else {

            resultContainer.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onRightTitleClick() {
        Intent intent = new Intent(this,ExpertMakeRemarkActivity.class);


        startActivity(intent);
    }

    @Override
    protected String getUrl() {
        // The id comes from the base class; ExpertTestStartActivity sends the ctest id as "id".
        // Missing uid or password fall back to "0".
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(this, "uid", "0") +
                "&device=" + DeviceUtil.getDeviceKey(this)+"&pass="+ SharedPreferencesUtils.getParam(this, "upassword", "0") + "&id=" + id;
        return url;
    }

    @Override
    public void onSuccess(String result) {

    }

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
}
