/*
 * Runs a paged two-choice questionnaire. The factory packs the test header, an optional module
 * list and the ids into the arguments, and onCreate unpacks them and creates one answer slot per
 * question. onCreateView wires the listeners and loads page 0. Each page is fetched through the
 * detail presenter and drawn in onSuccess(ExpertTestItem), while the radio group writes "a" or "b"
 * into the slot at the shared page counter. On the last page the submit button posts every answer
 * through the result presenter, success opens the result screen, and onError serves both
 * presenters.
 */
package com.belbenor.aishang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.ExpertTestResultActivity;
import com.belbenor.aishang.bean.ExpertStartCtest;
import com.belbenor.aishang.bean.ExpertStartModle;
import com.belbenor.aishang.bean.ExpertTestItem;
import com.belbenor.aishang.bean.ExpertTextSelectItem;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.newBase.baseMVP.presenter.DetailPresenter;
import com.belbenor.aishang.newBase.baseMVP.presenter.ResultPresenter;
import com.belbenor.aishang.newBase.baseMVP.view.DetailView;
import com.belbenor.aishang.newBase.baseMVP.view.ResultView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.belbenor.aishang.utils.old.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpertTestFragment extends Fragment implements DetailView<ExpertTestItem>, ResultView {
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
    /**
     * Test header: its num is the total question count and its content is the intro shown on page
     * 0.
     */
    private ExpertStartCtest ctest;
    /**
     * When hasChild is "1", entries 0 and 1 split the questions into two modules, and each entry's
     * num is that module's question count.
     */
    private ArrayList<ExpertStartModle> module;
    private View root;
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/title";
    private String submitUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gctest/Cresult";
    private String id;
    private String img;
    private String hasChild;
    private DetailPresenter<ExpertTestItem> mDetailPresenter;
    private ResultPresenter mResultPresenter;
    /**
     * Zero-based index of the question on screen, shared by the listeners and both success
     * callbacks; it is advanced before each load and stepped back in onError.
     */
    private int page;
    private int sumPageNum;
    /**
     * Holds one answer per question, indexed by page; a slot stays null until a radio button is
     * checked on that page.
     */
    private String[] selectedItem;

    /**
     * All values travel in the argument bundle, so onCreate can read them again when the fragment
     * is recreated.
     */
    public static ExpertTestFragment getInastance(String id, String hasChild, String img, ExpertStartCtest ctest, ArrayList<ExpertStartModle> module) {
        ExpertTestFragment fragment = new ExpertTestFragment();
        Bundle args = new Bundle();
        args.putParcelable("ctest", ctest);
        args.putParcelableArrayList("module", module);
        args.putString("img", img);
        args.putString("id", id);
        args.putString("hasChild", hasChild);
        fragment.setArguments(args);
        return fragment;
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
        // Without a header the count stays 0, which gives an empty answer array, and onCreateView
        // then skips all setup.
        if (ctest != null) {
            sumPageNum = Integer.parseInt(ctest.getNum());
        }
        selectedItem = new String[sumPageNum];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_expert_test, container, false);
        ButterKnife.bind(this, root);
        // Presenters and listeners are created only on this path, so every later callback assumes
        // these three arguments were present.
        if (ctest != null && hasChild != null && img != null) {
            initView();
            page = 0;
            updatePageData(page);
        }
        return root;
    }


    /**
     * Sets visibility for the given page before requesting it: the intro shows only on page 0, and
     * on the last page (sumPageNum - 1) the next arrow is swapped for the submit button.
     */
    private void updatePageData(int page) {
        if (page == 0) {
            expertTestInfo.setVisibility(View.VISIBLE);
            expertTestInfo.setText(ctest.getContent());
        } else {
            if (page == sumPageNum - 1) {
                expertTestInfo.setVisibility(View.GONE);
                nextItem.setVisibility(View.GONE);
                submitTest.setVisibility(View.VISIBLE);
            } else {
                expertTestInfo.setVisibility(View.GONE);
            }
        }
        if (hasChild.equals("0")) {
            expertTestModelTitle.setVisibility(View.GONE);
        } else {
            // A module heading shows only on the first page of each module. For example, with
            // module 0 num "10", page 0 shows module 0's name, page 10 shows module 1's name, and
            // every other page hides the heading.
            if (hasChild.equals("1") && module != null) {
                if (page == 0) {
                    expertTestModelTitle.setVisibility(View.VISIBLE);
                    expertTestModelTitle.setText(module.get(0).getName());
                } else if (page == Integer.parseInt(module.get(0).getNum())) {
                    expertTestModelTitle.setVisibility(View.VISIBLE);
                    expertTestModelTitle.setText(module.get(1).getName());
                } else {
                    expertTestModelTitle.setVisibility(View.GONE);
                }
            }
        }
        // Requests the question by page index together with the stored uid and password (each "0"
        // when absent) and the device key; the reply goes to onSuccess or onError.
        String url = mainUrl + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&pass=" + SharedPreferencesUtils.getParam(getActivity(), "upassword", "0") + "&device=" + DeviceUtil.getDeviceKey(getActivity()) + "&id=" + id + "&page=" + page;
        mDetailPresenter.loadDetail(url, "title", ExpertTestItem.class);
    }

    private void initView() {
        mDetailPresenter = new DetailPresenter<>(this);
        mResultPresenter = new ResultPresenter(this);
        nextItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked id of -1 means no option is chosen on this page, so the user cannot
                // advance.
                if (expertTestGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getActivity(), "请选择", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing first leaves the next question unchecked; the change event this
                    // fires carries id -1, which matches neither branch, so the answer already
                    // stored for this page is kept.
                    expertTestGroup.clearCheck();
                    page++;
                    updatePageData(page);
                }
            }
        });
        submitTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission happens only from the final question, where the button is visible.
                if (page == sumPageNum - 1) {
                    // Answers go out as one comma-joined string in question order, e.g. "a,b,a"
                    // for three questions.
                    String all = StringUtils.Join(selectedItem, ",");
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0"));
                    map.put("device", DeviceUtil.getDeviceKey(getActivity()));
                    map.put("id", id);
                    map.put("all", all);
                    map.put("pass", (String) SharedPreferencesUtils.getParam(getActivity(), "upassword", "0"));
                    mResultPresenter.loadResult(submitUrl, "submitUrl", map);
                }
            }
        });
        expertTestGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two option ids are recorded; any other id, including -1 from
                // clearCheck, leaves the slot unchanged.
                if (checkedId == R.id.expertTestA) {
                    selectedItem[page] = "a";
                } else if (checkedId == R.id.expertTestB) {
                    selectedItem[page] = "b";
                }
            }
        });

    }


    @Override
    public void onSuccess(ExpertTestItem result) {
        expertTestTitle.setText(result.getContent());
        ExpertTextSelectItem daan = result.getDaan().get(0);
        ExpertTextSelectItem daanB = result.getDaan().get(1);
        expertTestA.setText(daan.getAnswer() + " " + daan.getTitle());
        expertTestB.setText(daanB.getAnswer() + " " + daanB.getTitle());
        // The counter runs per module. With module 0 num "10" and module 1 num "8", page 3 shows
        // "4/10" and page 12 shows "3/8"; without modules it is page + 1 over the total.
        if (hasChild.equals("1") && module != null) {
            if (page < Integer.parseInt(module.get(0).getNum())) {
                pageNum.setText((page + 1) + "/" + module.get(0).getNum());
            } else {
                if (page < Integer.parseInt(ctest.getNum())) {
                    pageNum.setText((page + 1 - Integer.parseInt(module.get(0).getNum())) + "/" + module.get(1).getNum());
                }
            }
        } else {
            pageNum.setText((page + 1) + "/" + ctest.getNum());
        }

    }

    @Override
    public void onSuccess(String result) {
        Intent i = new Intent(getActivity(), ExpertTestResultActivity.class);
        i.putExtra("id", id);
        startActivity(i);
        getActivity().finish();
    }

    @Override
    public void onError(String message) {
        if (page > 0) {
            page--;
            nextItem.setVisibility(View.VISIBLE);
            submitTest.setVisibility(View.GONE);
        }
        Toast.makeText(getActivity(), message + "", Toast.LENGTH_SHORT).show();
    }


}
