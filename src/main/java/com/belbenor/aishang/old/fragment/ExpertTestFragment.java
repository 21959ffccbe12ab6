/*
 * Runs a paged two-choice questionnaire. Each page index is sent as a GET request to the title
 * endpoint through DetailPresenter, and onSuccess(ExpertTestItem) fills in the question and its
 * two answers. The radio listener records answers per page in selectedItem, using the shared page
 * field as the index. On the last page the submit button joins the answers with commas and posts
 * them through ResultPresenter; on success it opens ExpertTestResultActivity. When hasChild is
 * "1", the questions are split across the first two entries of module, and after the first module
 * ends an info0 screen appears before the next page loads.
 */
package com.belbenor.aishang.old.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.common.baseMVP.presenter.ResultPresenter;
import com.belbenor.aishang.common.baseMVP.view.DetailView;
import com.belbenor.aishang.common.baseMVP.view.ResultView;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.mMentalExpert.ExpertTestResultActivity;
import com.belbenor.aishang.mMentalExpert.bean.ExpertStartCtest;
import com.belbenor.aishang.mMentalExpert.bean.ExpertStartModle;
import com.belbenor.aishang.mMentalExpert.bean.ExpertTestItem;
import com.belbenor.aishang.mMentalExpert.bean.ExpertTextSelectItem;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 心理测试详情
 */

public class ExpertTestFragment extends Fragment implements DetailView<ExpertTestItem>, ResultView{

    private String id;
    private String img;
    private View root;
    private String hasChild;//是否是模块，0不是，1是模块
    private ArrayList<ExpertStartModle> module;
    private ExpertStartCtest ctest;
    private KProgressHUD hud;
    /**
     * Zero-based index of the question on screen, used as the selectedItem index and as the page
     * query value. The next button raises it before requesting, and onError lowers it again if
     * that load fails.
     */
    private int page;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/title";
    private String submitUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/Cresult";
    /**
     * Total question count parsed from ctest; it stays 0 when ctest is null, which makes
     * selectedItem empty.
     */
    private int sumPageNum;
    /**
     * One entry per question, "a" or "b", written at the current page by the radio listener; a
     * slot holds null until that question is answered.
     */
    private String[] selectedItem;
    private DetailPresenter<ExpertTestItem> mDetailPresenter;
    private ResultPresenter mResultPresenter;
    /**
     * Set by onSuccess while the last question of the first module is shown, so the next tap shows
     * the info0 screen instead of loading a page.
     */
    private boolean isModeLastItem = false;
    /**
     * Marks that the pending request is the submission, so onError does not treat the failure as a
     * failed page load.
     */
    private boolean isSubmitting = false;

    @BindView(R.id.expertTestInfo)
    TextView expertTestInfo;
    @BindView(R.id.expertTestModelTitle)
    TextView expertTestModelTitle;
    @BindView(R.id.expertTestTitle)
    TextView expertTestTitle;
    @BindView(R.id.nextItem)
    ImageView nextItem;
    @BindView(R.id.expertTestA)
    RadioButton expertTestA;
    @BindView(R.id.expertTestB)
    RadioButton expertTestB;
    @BindView(R.id.expertTestGroup)
    RadioGroup expertTestGroup;
    @BindView(R.id.pageNum)
    TextView pageNum;
    @BindView(R.id.submitTest)
    TextView submitTest;
    @BindView(R.id.info0)
    TextView info0;

    /**
     * Packs all inputs into the argument Bundle so that onCreate can read them back whenever the
     * fragment is created.
     */
    public static ExpertTestFragment getInastance(String id, String hasChild, String img, ExpertStartCtest ctest, ArrayList<ExpertStartModle> module) {
        ExpertTestFragment asFragment1 = new ExpertTestFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ctest", ctest);
        bundle.putParcelableArrayList("module",module);
        bundle.putString("img", img);
        bundle.putString("id", id);
        bundle.putString("hasChild", hasChild);
        asFragment1.setArguments(bundle);
        return asFragment1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        img = args.getString("img");
        id = args.getString("id");
        hasChild = args.getString("hasChild");
        ctest = args.getParcelable("ctest");
        module = args.getParcelableArrayList("module");
        if(ctest != null){
            // parseInt throws NumberFormatException if the count is not a plain integer.
            sumPageNum = Integer.parseInt(ctest.getNum());
        }
        // The array length is fixed here, so every page index from 0 to sumPageNum - 1 has a slot.
        selectedItem = new String[sumPageNum];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_expert_test, container, false);
        ButterKnife.bind(this, root);
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);

        // If any of these is missing, initView never runs, no presenter exists and no page is
        // requested.
        if(ctest!= null && hasChild != null && img != null) {
            initView();
            page = 0;
            updatePageData(page);
        }

        return root;
    }

    private void updatePageData(int page) {
        hud.show();
        // Page 0 is checked first, so a one-question test (sumPageNum 1) never reaches the
        // last-page branch and never shows the submit button.
        if(page == 0){
            expertTestInfo.setVisibility(View.VISIBLE);
            String s = "Acme";
            // 计算这个关键字在整个字符串中出现的开始位置
            int start = ctest.getContent().indexOf(s);
            // 计算这个关键字在整个字符串中出现的结束位置
            int end = start + s.length();
            // The span runs from start to start + 4. If the keyword is found at index 10, it
            // covers 10 to 14; if it is absent, indexOf gives -1 and the range is -1 to 3.
            expertTestInfo.setText(StringUtils.getRichStyleSpanText(DeviceUtil.sp2px(getActivity(),15),start,end,ctest.getContent()));
        }else if(page == sumPageNum - 1){
            expertTestInfo.setVisibility(View.GONE);
            nextItem.setVisibility(View.GONE);
            submitTest.setVisibility(View.VISIBLE);
        }else{
            expertTestInfo.setVisibility(View.GONE);
        }

        if(hasChild.equals("0")){
            expertTestModelTitle.setVisibility(View.GONE);
        }else if(hasChild.equals("1") && module != null){
            if(page == 0){
                expertTestModelTitle.setVisibility(View.VISIBLE);
                expertTestModelTitle.setText(module.get(0).getName());
            }else if(page == Integer.parseInt(module.get(0).getNum())){
                updateModeLastItem2();
                expertTestModelTitle.setVisibility(View.VISIBLE);
                expertTestModelTitle.setText(module.get(1).getName());
            }else{
                expertTestModelTitle.setVisibility(View.GONE);
            }
        }

        // The request carries the stored uid and password (default "0"), the device key, the test
        // id and the zero-based page.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") +
                "&pass=" + SharedPreferencesUtils.getParam(getActivity(), "upassword", "0") +
                "&device=" + DeviceUtil.getDeviceKey(getActivity()) +
                "&id=" + id +
                "&page=" +page;

        mDetailPresenter.loadDetail(url,"title",ExpertTestItem.class);
    }

    private void updateModeLastItem2() {

        // Weight 0 stops info0 from taking the leftover space, reversing updateModeLastItem.
        LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) info0.getLayoutParams();
        lp0.weight = 0;
        info0.setLayoutParams(lp0);

        info0.setVisibility(View.GONE);
        expertTestModelTitle.setVisibility(View.VISIBLE);
        expertTestTitle.setVisibility(View.VISIBLE);
        expertTestGroup.setVisibility(View.VISIBLE);
        pageNum.setVisibility(View.VISIBLE);
    }

    private void updateModeLastItem() {

        LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) info0.getLayoutParams();
        // Weight 1 lets info0 fill the space that the hidden question views leave.
        lp0.weight = 1;
        info0.setLayoutParams(lp0);

        info0.setVisibility(View.VISIBLE);
        expertTestModelTitle.setVisibility(View.GONE);
        expertTestTitle.setVisibility(View.GONE);
        expertTestGroup.setVisibility(View.GONE);
        pageNum.setVisibility(View.GONE);
    }

    private void initView() {
        mDetailPresenter = new DetailPresenter<>(this);
        mResultPresenter = new ResultPresenter(this);
        nextItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast fires only when the group is shown, nothing is checked, and this is
                // not the first module's last question. While info0 is shown the group is GONE, so
                // the tap passes through.
                if(expertTestGroup.getVisibility() == View.VISIBLE && expertTestGroup.getCheckedRadioButtonId() == -1 && !isModeLastItem){
                    Toast.makeText(getActivity(), "请选择", Toast.LENGTH_SHORT).show();
                }else{
                    // clearCheck calls the change listener with -1, which matches neither button,
                    // so the stored answer for this page stays.
                    expertTestGroup.clearCheck();
                    if(!isModeLastItem){
                        // The index is raised before the request; onError undoes it if the load
                        // fails.
                        page++;
                        updatePageData(page);
                    }else{
                        // Instead of loading a page, the first tap on a module's last question
                        // swaps to info0; the next tap loads page m, where updateModeLastItem2
                        // restores the views.
                        updateModeLastItem();
                        isModeLastItem = false;
                    }
                }
            }
        });

        submitTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expertTestGroup.getCheckedRadioButtonId() == -1){
                    Toast.makeText(getActivity(), "请选择", Toast.LENGTH_SHORT).show();
                }else{
                    // Submission only happens on the last page; on any other page a checked answer
                    // does nothing here.
                    if(page == sumPageNum - 1){
                        hud.show();
                        String all = StringUtils.Join(selectedItem,",");
                        L.e("all",all);
                        Map<String ,String>map = new HashMap<String, String>();
                        map.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0"));
                        map.put("device",DeviceUtil.getDeviceKey(getActivity()));
                        map.put("id", id);
                        map.put("all",all);
                        map.put("pass", (String) SharedPreferencesUtils.getParam(getActivity(), "upassword", "0"));
                        // Set before the call so that a failure keeps page where it is.
                        isSubmitting = true;
                        mResultPresenter.loadResult(submitUrl,"submitUrl",map);
                    }
                }
            }
        });

        expertTestGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writes to the slot for the page on screen; a -1 from clearCheck is ignored.
                if(checkedId == R.id.expertTestA){
                    selectedItem[page] = "a";
                }else if(checkedId == R.id.expertTestB){
                    selectedItem[page] = "b";
                }
            }
        });
    }

    @Override
    public void onSuccess(ExpertTestItem result) {
        hud.dismiss();
        // Reset on every load, so the flag holds only for the page just received.
        isModeLastItem = false;
            // The response must have at least two answers, mapped to buttons A and B in order.
            ExpertTextSelectItem daan = result.getDaan().get(0);
            ExpertTextSelectItem daanB = result.getDaan().get(1);
            expertTestA.setText(daan.getAnswer() + " " + daan.getTitle());
            expertTestB.setText(daanB.getAnswer() + " " + daanB.getTitle());
            if (hasChild.equals("1") && module != null ){
                if(page < (Integer.parseInt(module.get(0).getNum()))){
                    expertTestTitle.setText(page + 1 + "." + result.getContent());
                    pageNum.setText(page + 1 + "/" + module.get(0).getNum());
                }else if(page < (Integer.parseInt(ctest.getNum()))){
                    // Numbering restarts for the second module. With 10 and 5 questions, page 12
                    // shows "3/5" and "3.".
                    pageNum.setText(page + 1 - Integer.parseInt(module.get(0).getNum()) + "/" + module.get(1).getNum());
                    expertTestTitle.setText(page + 1 - Integer.parseInt(module.get(0).getNum()) + "." +result.getContent());
                }

                // Page m - 1 is the first module's last question, so the next tap goes to info0.
                if(page == (Integer.parseInt(module.get(0).getNum())-1)){
                    isModeLastItem = true;
                }
            }else{
                pageNum.setText(page + 1 + "/" + ctest.getNum());
                expertTestTitle.setText(page + 1 +"."+ result.getContent());
            }
    }

    @Override
    public void onSuccess(String result) {
        hud.dismiss();
        Intent i = new Intent(getActivity(), ExpertTestResultActivity.class);
        i.putExtra("id",id);
        startActivity(i);
        // Finishes the host activity, so back navigation does not return to the finished test.
        getActivity().finish();
    }

    @Override
    public void onError(String message) {
        hud.dismiss();
        // A submit failure only clears the flag; page and buttons stay, so the user can submit
        // again.
        if(isSubmitting){
            isSubmitting = false;
        }else if(page > 0){
            // Undoes the increment from the next button. Returning to the second-to-last page
            // brings back the next button that the last-page branch hid.
            page--;
            if(page == sumPageNum - 2){
                nextItem.setVisibility(View.VISIBLE);
                submitTest.setVisibility(View.GONE);
            }
        }
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
    }
}
