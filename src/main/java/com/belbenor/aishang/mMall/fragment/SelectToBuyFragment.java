/*
 * Shows a product purchase dialog. The dialog fills the full screen width and sits at the bottom
 * of the screen. It shows the product, lets the user pick a quantity, loads the delivery address
 * from the server and passes the finished order to a SendOrder callback. The caller sets the
 * callback with setOnSendOrder and opens the dialog through the custom show(...), which stores the
 * product values. onCreateView binds the views, then initView wires the buttons and the quantity
 * picker, and initData computes the starting total, fills the labels and requests the address. The
 * picker callback and the submit handler share currentNum and sumPrice, so the last picked
 * quantity and its total are what get submitted.
 */
package com.belbenor.aishang.mMall.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.old.ui.NumberPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectToBuyFragment extends DialogFragment {

    /**
     * Set by setOnSendOrder. When it is null, submit still dismisses the dialog but sends nothing.
     */
    private SendOrder sendOrder;
    /**
     * initData appends the uid and device query parameters to this endpoint before the request.
     */
    private String addOrder = VolleyUtil.BASE_URL + "/index.php/Home/Gmall/buyer";
    /**
     * Tag passed to VolleyRequestUtils.RequestGet with the address request.
     */
    private String tag = "SelectToBuyFragment";

    /**
     * Reset to "0" in onCreateView and replaced by the server's id only on a successful parse, so
     * the order carries "0" if no address arrived.
     */
    private String addressId;
    private String name;
    private String tel;
    private String address;
    private String price;
    private String sumPrice;
    /**
     * Quantity as a string. initData resets it to "1", and the picker's numInfo callback
     * overwrites it.
     */
    private String currentNum = "1";
    private String quantity;
    /**
     * Read with Integer.valueOf in initView, so it must be an integer string. show(...) turns null
     * or empty into "0".
     */
    private String maxQuantity = "0";
    private String imgUrl;
    private String color;
    private String size;
    private String title;
    @BindView(R.id.submit) TextView submit;
    @BindView(R.id.receiver) TextView receiver;
    @BindView(R.id.mailTitle) TextView mailTitle;
    @BindView(R.id.mailColor) TextView mailColor;
    @BindView(R.id.mailSize) TextView mailSize;
    @BindView(R.id.mailPrice) TextView mailPrice;
    @BindView(R.id.mailImg) ImageView mailImg;
    @BindView(R.id.close) ImageView close;
    @BindView(R.id.receiverPhone) TextView receiverPhone;
    @BindView(R.id.receiverAddress) TextView receiverAddress;
    @BindView(R.id.price) TextView priceTextView;
    @BindView(R.id.numberPicker) NumberPicker numberPicker;
    private View root;

    /**
     * Both parameters are ignored. Product data reaches the instance only through show(...) or the
     * saved state.
     */
    public static SelectToBuyFragment newInstance(String param1, String param2) {
        SelectToBuyFragment fragment = new SelectToBuyFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what show(...) stored so a recreated dialog still has its product data. The "0"
        // default for price keeps Float.valueOf in initData from getting null.
        if (savedInstanceState != null) {
            maxQuantity = savedInstanceState.getString("maxQuantity", "0");
            price = savedInstanceState.getString("price", "0");
            imgUrl = savedInstanceState.getString("imgUrl");
            color = savedInstanceState.getString("color");
            size = savedInstanceState.getString("size");
            title = savedInstanceState.getString("title");
        }
        setCancelable(true);
        // The style must be set before the dialog is built, which is why it is set here and not in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("maxQuantity", maxQuantity);
        outState.putString("price", price);
        outState.putString("imgUrl", imgUrl);
        outState.putString("color", color);
        outState.putString("size", size);
        outState.putString("title", title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Starts each new view at "0", so a failed or unparsable address response still submits a
        // defined id.
        addressId = "0";
        Window window = getDialog().getWindow();
        // The window content view is passed only for layout parameters. attachToRoot is false
        // because the dialog attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_select_to_buy,
                (ViewGroup) window.findViewById(android.R.id.content), false);
        ButterKnife.bind(this, root);

        // The transparent background lets the layout's own background show. onStart later widens
        // the window to the full screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        initView();
        initData();



        return root;
    }

    private void initData() {
        // Starting total for one item. For example, price "19.9" becomes 1990 after multiplying by
        // 100, stays 1990 for a quantity of 1, and gives 19.9 after dividing by 100.
        currentNum = "1";
        //计算总价格
        float numFloat = Float.parseFloat(currentNum);
        // A non-numeric price throws NumberFormatException here, because show(...) only replaces
        // null or empty values.
        float priceFloat = Float.valueOf(price) * 100;
        float res = (float)numFloat * priceFloat;
        res = res / 100f;
        sumPrice = String.valueOf(res);

        VolleyUtil.requestImgWithImageLoader(getActivity(),mailImg, imgUrl, DeviceUtil.dp2px(getActivity(),100), DeviceUtil.dp2px(getActivity(),100));
        mailTitle.setText(title);
        mailColor.setText("颜色："+color);
        mailSize.setText("尺码："+size);
        mailPrice.setText("￥"+price);
        priceTextView.setText("￥" + sumPrice);


        // The uid comes from shared preferences and falls back to "0"; the device key is also
        // appended.
        String url = addOrder + "?uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0") + "&device=" + DeviceUtil.getDeviceKey(getActivity());

        // The request is asynchronous. The receiver views stay unchanged until a successful
        // response is parsed, and an error leaves them as they are.
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                //解析json并处理数据
                try {
                    // Each field needs a "data" object with name, tel, address and id. A missing
                    // key throws at that point, so the fields already assigned keep their new
                    // values while the views are not updated.
                    name = result.getJSONObject("data").getString("name");
                    tel = result.getJSONObject("data").getString("tel");
                    address = result.getJSONObject("data").getString("address");
                    addressId = result.getJSONObject("data").getString("id");

                    receiver.setText(name);
                    receiverPhone.setText(tel);
                    receiverAddress.setText(address);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onMyError(VolleyError error) {

            }
        });

    }
    @Override
    public void onStart() {
        super.onStart();

        // Widens the window to the screen width and anchors it to the bottom. The height is read
        // back from the current attributes, so it stays the same.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = getDialog().getWindow().getAttributes().height;
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }





    private void initView() {

        // Gives the picker focus when the dialog opens.
        numberPicker.setFocusable(true);

        numberPicker.requestFocus();

        numberPicker.setFocusableInTouchMode(true);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the displayed text rather than the fields, so an address must have been
                // shown before an order can go out.
                if (TextUtils.isEmpty(receiver.getText()) || TextUtils.isEmpty(receiverPhone.getText()) || TextUtils.isEmpty(receiverAddress.getText())) {
                    Toast.makeText(getActivity(), "收货信息不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The picker value is compared as the string "0", which is reachable only when
                    // stock is below 1 and the minimum was lowered in the code below.
                    if (TextUtils.equals(numberPicker.getValue(), String.valueOf(0))) {
                        Toast.makeText(getActivity(), "商品数量不足", Toast.LENGTH_SHORT).show();
                    } else {

                        if (sendOrder != null) {
                            // Sends currentNum and sumPrice as last set by numInfo, or by initData
                            // if the picker never changed. The callback runs before dismiss.
                            sendOrder.sendOrder(addressId, currentNum, receiver.getText().toString(), receiverPhone.getText().toString(), receiverAddress.getText().toString(), sumPrice);
                        }
                        dismiss();



                    }

                }
            }
        });


        //关闭弹窗
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        //自定义numberpicker
        int minNum = 1;
        //设置最小值
        if (Integer.valueOf(maxQuantity) < minNum){
            // With stock below 1, the minimum drops to the stock value and the picker minimum
            // becomes 0. For example, maxQuantity "0" gives a range of 0 to 0, and submit then
            // shows its stock toast.
            minNum = Integer.valueOf(maxQuantity);
            numberPicker.setMinValue(0);
        }
        // The two limit callbacks only show toasts. numInfo keeps the quantity and the total in
        // step.
        numberPicker.OnItemClickListener(Integer.valueOf(maxQuantity), minNum, new NumberPicker.OnItemClickListener() {
            @Override
            public void reduceInfo() {
                Toast.makeText(getActivity(), "不能再减了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void addInfo() {
                Toast.makeText(getActivity(),"不能再加了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void numInfo(String num) {
                currentNum = num;
                // StringUtils.getSumPrice recomputes the total from the unit price and the new
                // quantity.
                sumPrice = StringUtils.getSumPrice(price, currentNum);
                priceTextView.setText("￥" + sumPrice);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Implemented by the host to receive the order. quantity receives currentNum and price
     * receives the total, not the unit price.
     */
    public interface  SendOrder {
        void sendOrder(String addressId, String quantity, String receiver, String tel, String address, String price);
    }

    public void setOnSendOrder(SendOrder sendOrder){
        this.sendOrder = sendOrder;
    }

    public void show(FragmentManager manager, String tag, String maxQuantity, String price, String imgUrl, String color, String size, String title) {
        // Normalizes the arguments before storing them, because initView parses maxQuantity and
        // initData parses price. The plain inherited show would leave both unset for a fresh
        // instance.
        maxQuantity = maxQuantity == null || maxQuantity.equals("") ? "0" : maxQuantity;
        price = price == null || price.equals("")? "0" : price;
        this.maxQuantity = maxQuantity;
        this.imgUrl = imgUrl;
        this.color = color;
        this.size = size;
        this.title = title;
        this.price = price;
        super.show(manager, tag);
    }
}
