/*
 * Shows a list of growth records for the stored uid, each with text, time, place and up to nine
 * pictures. onCreateView builds the list adapter first, then onActivityCreated sets the request
 * URL and calls initData, which clears the list and fills it from the "data" array of the
 * response. updateData lets a caller point the fragment at another URL and reload. Tapping a row
 * opens its detail screen with the record id. Tapping a picture opens a full-screen pager at that
 * picture. Each row sizes its picture grid by the number of pictures.
 */
package com.belbenor.aishang.fragment.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.ImagePagerActivity;
import com.belbenor.aishang.old.activity.slideMenu.BabyDepthInFo;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.old.bean.old.GrowRecoder;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.ui.old.NoScrollGridView;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.myvideo.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长记录子Fragment
 */
public class GrowthRecordFragment extends Fragment {
    private View root;
    private ListView listView;

    /**
     * Backing list for the row adapter. initData clears it and then replaces the reference with
     * the parsed list.
     */
    private ArrayList<GrowRecoder> growRecoders = new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * 接口地址
     */
    private String url;
    private String mParam2;
    private QuickAdapter<GrowRecoder> adapter;


    /**
     * Stores param1 as the initial URL and param2 in mParam2. onActivityCreated then overwrites
     * the URL with the uid-based one.
     */
    public static GrowthRecordFragment newInstance(String param1, String param2) {
        GrowthRecordFragment fragment = new GrowthRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_growth_record, container, false);
        initView();
        return root;
    }

    /**
     * 设置接口地址并获取数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The uid falls back to "0" when none is stored. This value replaces any URL passed
        // through newInstance.
        url = "http://203.0.113.1/zbhq/Home/Grow/latBabyGrow?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0");
        initData();
    }

    /**
     * initData uses adapter, so this must only be called after onCreateView has run initView.
     */
    public void updateData(String url) {
        this.url = url;
        initData();
    }

    private void initData() {

        // Clearing both the list and the adapter before the request means a reload shows no old
        // rows while waiting or after a failed request.
        growRecoders.clear();
        adapter.clear();
        // "latBabyGrow" is the tag passed to the request helper with this GET.
        VolleyRequestUtils.RequestGet(url, "latBabyGrow", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    String get = result.getString("data");
                    growRecoders = new Gson().fromJson(get, new TypeToken<List<GrowRecoder>>() {
                    }.getType());

                    // A JSONException from a missing "data" field is only printed, so the list
                    // stays empty.
                    adapter.addAll(growRecoders);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    private void initView() {
        listView = (ListView) root.findViewById(R.id.listView);
        adapter = new QuickAdapter<GrowRecoder>(getActivity(), R.layout.item_grow_recoder, growRecoders) {
            @Override
            protected void convert(BaseAdapterHelper helper, final GrowRecoder item, int position) {

                helper.setText(R.id.textContent, item.getTest());
                helper.setText(R.id.time, item.getCtime());
                helper.setText(R.id.position, item.getAddr());
                helper.getView(R.id.growthRecodeItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //成长记录的详情点击事件；
                        Intent intent = new Intent(getActivity(), BabyDepthInFo.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                });

                final ArrayList<String> imageUrls = item.getPics();

                NoScrollGridView gridview = (NoScrollGridView) helper.getView(R.id.gridView);

                // Chooses columns and grid width (dp) by picture count: 1 picture gives 1 column
                // at 150dp; 2 to 4 give 2 columns at 202.5dp, so 4 pictures form a 2×2 grid; 5 to
                // 9 give 3 columns at 320dp, so 7 pictures fill rows of 3, 3 and 1. No branch here
                // handles more than 9.
                if (imageUrls == null || imageUrls.size() == 0) {
                    gridview.setVisibility(View.GONE);
                } else if (imageUrls.size() == 1) {
                    setGridViewLayout(helper, gridview, imageUrls, 1, 150, 300, R.layout.item_gridview_single_img);
                } else if (imageUrls.size() == 2 || imageUrls.size() == 3 || imageUrls.size() == 4) {
                    setGridViewLayout(helper, gridview, imageUrls, 2, 202.5f, 220, R.layout.item_gridview_two_img);
                } else if (imageUrls.size() == 5 || imageUrls.size() == 6 || imageUrls.size() == 7 || imageUrls.size() == 8 || imageUrls.size() == 9) {
                    setGridViewLayout(helper, gridview, imageUrls, 3, 320, 340, R.layout.item_gridview);
                }

                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position within the grid becomes the start index of the pager.
                        imageBrower(position, imageUrls);
                    }

                });
                gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Returning true consumes the long press, so no item click follows it.
                        return true;
                    }
                });

                // pause image loading while scrolling
                gridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
            }
        };
        listView.setAdapter(adapter);
        // pause image loading while scrolling
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * Sets the grid VISIBLE again because the zero-picture case sets it GONE. The layout params
     * are cast to RelativeLayout.LayoutParams, so the grid's parent in item_grow_recoder must be a
     * RelativeLayout. Only the width is applied, converted from dp to px. Each cell loads one URL
     * into iv_image using the given cell layout res.
     */
    private void setGridViewLayout(BaseAdapterHelper helper, NoScrollGridView gridview, ArrayList<String> imageUrls, int numColumnsValue, float width, float height, int res) {
        gridview.setVisibility(View.VISIBLE);
        gridview.setNumColumns(numColumnsValue);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridview.getLayoutParams();
        params.width = DensityUtils.dp2px(getActivity(), width);
        gridview.setLayoutParams(params);
        gridview.setAdapter(new QuickAdapter<String>(getActivity(), res, imageUrls) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item, int position) {
                helper.setImageUrl(R.id.iv_image, item, true);
            }
        });
    }

    /**
     * Passes the full URL list and the tapped index so ImagePagerActivity can page through every
     * picture of the record.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);

        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);

        getActivity().startActivity(intent);
    }

}
