/*
 * Dialog that lets the user pick a color and a size for one goods item and hands the choice back
 * through OnSendFeature. show stores the goods id, image url and preset color and size before the
 * dialog is added; onCreateView binds the views, sizes the window, builds both adapters in
 * initView and only then runs initData. initData loads the image and requests the color list,
 * whose response fills featureColors, loads the sizes of the preset or first color and passes the
 * list to the color tag adapter. Color clicks swap the size list, size clicks record specId,
 * quantity and size, and submit sends them.
 */
package com.belbenor.aishang.mMall.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mMall.adapter.TagBaseAdapter;
import com.belbenor.aishang.mMall.bean.FeatureColor;
import com.belbenor.aishang.mMall.bean.FeatureSize;
import com.belbenor.aishang.mMall.ui.TagCloudLayout;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectFeatureFragment extends DialogFragment {
    private OnFragmentInteractionListener mListener;
    private View root;
    private TagBaseAdapter tagBaseAdapter;
    @BindView(R.id.mailImg)
    ImageView mailImg;
    @BindView(R.id.tagCloudLayout)
    TagCloudLayout tagCloudLayout;
    @BindView(R.id.sizeListView)
    ListView sizeListView;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.close)
    ImageView close;
    /**
     * Called only from submit and only when color, size and specId are all set.
     */
    private OnSendFeature onSendFeature;//选中后的尺码，颜色信息传递给详情
    /**
     * color, size, specId and quantity are shared by show, the network callback and every click
     * listener.
     */
    private String color;
    private String size;
    private String imgUrl;
    private String quantity;
    private String specId;
    /**
     * initData appends uid, id and device query parameters to this address.
     */
    private String mainUrl = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/choice";//颜色规格接口
    /**
     * Passed with each request to VolleyRequestUtils as its request tag.
     */
    private String tag = "SelectFeatureFragment";
    private QuickAdapter<FeatureSize> sizeAdapter;
    /**
     * Stays "0" until show passes the real id.
     */
    private String id = "0";//详情商品id
    private ArrayList<FeatureColor> featureColors;//规格信息
    /**
     * Initial backing list for sizeAdapter; replaceAll later changes its contents.
     */
    private ArrayList<FeatureSize> sizeLists = new ArrayList<>(2);//尺码实体bean的列表数据
    /**
     * Empty list given to TagBaseAdapter at creation; updateData later swaps in featureColors.
     */
    private ArrayList<FeatureColor> tagLists = new ArrayList<>(2);//颜色实体bean的列表数据

    public SelectFeatureFragment() {
        featureColors = new ArrayList<>(2);
    }

    /**
     * Returns a fragment with an empty argument bundle; its data comes from show.
     */
    public static SelectFeatureFragment newInstance(String param1, String param2) {
        SelectFeatureFragment fragment = new SelectFeatureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set this dialog Cancelable
        this.setCancelable(true);
        // set the custom dialog style
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog window's content view is given only as the parent for layout params;
        // attachToRoot is false.
        root = inflater.inflate(R.layout.fragment_select_feature, (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);
        ButterKnife.bind(this, root);
        // initView must run before initData because the response callback uses sizeAdapter and
        // tagBaseAdapter.
        resetWindowAttr();
        initView();
        initData();
        return root;
    }


    /**
     * reset the window attributes
     */

    private void resetWindowAttr() {

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Width is the screen width from DeviceUtil minus 32 dp; height is fixed at 320 dp.
            wlp.width = DeviceUtil.getWidth(getActivity()) - DeviceUtil.dp2px(getActivity(), 32);
            wlp.height = DeviceUtil.dp2px(getActivity(), 320);
            window.setAttributes(wlp);
            window.setWindowAnimations(R.style.Top_Center_Anim);
        }
    }

    private void initData() {
        VolleyUtil.requestImgWithImageLoader(getActivity(), mailImg, imgUrl, DeviceUtil.dp2px(getActivity(), 100), DeviceUtil.dp2px(getActivity(), 100));
        // uid comes from shared preferences, falling back to "0" when none is stored.
        String url = mainUrl + "?uid=" + (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&id=" + id + "&device=" + DeviceUtil.getDeviceKey(getActivity());
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // A missing "data" key throws JSONException, caught below, which leaves both
                    // lists unchanged.
                    String data = result.getString("data");
                    // Gson maps each array element to FeatureColor by field names spec, quantity
                    // and name.
                    featureColors = new Gson().fromJson(data, new TypeToken<ArrayList<FeatureColor>>() {
                    }.getType());
                    if (featureColors != null) {
                        // With a preset color, each entry whose spec matches replaces the sizes,
                        // so if several share the spec the last one wins; no match leaves the size
                        // list empty.
                        if (color != null && !color.equals("")) {
                            for (int i = 0; i < featureColors.size(); i++) {
                                if (featureColors.get(i).getSpec().equals(color)) {

                                    List<FeatureSize> name = featureColors.get(i).getName();
                                    sizeAdapter.replaceAll(name);
                                }
                            }
                        } else if (!featureColors.isEmpty()) {
                            // With no preset color the first entry is taken; an empty array from
                            // the server leaves the size list empty.
                            color = featureColors.get(0).getSpec();
                            List<FeatureSize> name = featureColors.get(0).getName();
                            sizeAdapter.replaceAll(name);
                        }
                        // Passing color makes the matching tag draw as selected, including the
                        // first color chosen above.
                        tagBaseAdapter.updateData(featureColors, color);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    @SuppressWarnings("all")
    private void initView() {
        sizeAdapter = new QuickAdapter<FeatureSize>(getActivity(), R.layout.item_feature_size, sizeLists) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FeatureSize item, int position) {
                TextView textView = helper.getView(R.id.sizeTextView);
                textView.setText(item.getSpec_name());
                // The row whose spec_name equals size is highlighted, so a preset size from show
                // is marked once its color's sizes load.
                if (size != null && size.equals(item.getSpec_name())) {
                    textView.setBackgroundResource(R.drawable.shape_mail_circler_btn);
                } else {
                    textView.setBackgroundResource(R.drawable.shape_mail_circle_normal_btn);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = helper.getView(R.id.sizeTextView);
                        // Resets the laid out children of the list view by index.
                        for (int i = 0; i < sizeListView.getChildCount(); i++) {
                            sizeListView.getChildAt(i).setBackgroundResource(R.drawable.shape_mail_circle_normal_btn);
                        }
                        textView.setBackgroundResource(R.drawable.shape_mail_circler_btn);
                        // These three values are what submit sends.
                        specId = item.getId();
                        quantity = item.getQuantity();
                        size = item.getSpec_name();
                    }
                });
            }
        };
        sizeListView.setAdapter(sizeAdapter);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when a color and a size with a known spec id are set, but the dialog
                // closes either way.
                if (specId == null && size != null) {
                    // Example: preset size "M", then a color click clears specId; if the new
                    // color's sizes include "M", its id and quantity are taken here, otherwise
                    // specId stays null and nothing is sent.
                    for (int i = 0; i < sizeAdapter.getCount(); i++) {
                        FeatureSize item = sizeAdapter.getItem(i);
                        if (size.equals(item.getSpec_name())) {
                            specId = item.getId();
                            quantity = item.getQuantity();
                        }
                    }
                }
                if (onSendFeature != null && color != null && size != null && specId != null) {
                    onSendFeature.sendFeature(specId, quantity, color, size);
                }
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // color here is the preset from show; tagLists is still empty until the response arrives.
        tagBaseAdapter = new TagBaseAdapter(getActivity(), tagLists, color);
        tagCloudLayout.setAdapter(tagBaseAdapter);
        tagBaseAdapter.setOnItemClickListener(new TagBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int tag) {
                if (featureColors != null) {
                    // The color changes and specId and quantity are cleared; size keeps its value
                    // and is looked up in the new color's sizes on submit.
                    color = featureColors.get(tag).getSpec();
                    specId = null;
                    quantity = null;
                    List<FeatureSize> name = featureColors.get(tag).getName();
                    // replaceAll reruns convert, so the highlight follows size within the new
                    // color's sizes.
                    sizeAdapter.replaceAll(name);
                }
            }
        });
    }


    /**
     * Must be set before submit for the choice to be delivered.
     */
    public void setOnSendFeature(OnSendFeature sendOrder) {
        this.onSendFeature = sendOrder;
    }

    public interface OnSendFeature {
        /**
         * Arguments arrive in the order specId, quantity, color, size.
         */
        void sendFeature(String specId, String qunaity, String color, String size);
    }


    /**
     * Fields are set before the transaction so onCreateView and initData can read them; if the
     * fragment is already added, only the fields change and no new request is made.
     */
    public void show(android.support.v4.app.FragmentManager manager, String tag, String id, String imgUrl, String specColor, String specSize) {
        this.color = specColor;
        this.size = specSize;
        this.id = id;
        this.imgUrl = imgUrl;
        // The isAdded check keeps the same fragment from being added twice.
        if (!this.isAdded()) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            super.show(fragmentTransaction, tag);
        }
    }


}
