/*
 * Bottom dialog that lists the comments on one video, fetched over HTTP, and lets the user like a
 * comment or ask to write one. newInstance packs the video id, heading and optional background
 * image bytes into the arguments. onCreate unpacks them, onCreateView binds the views and builds
 * the adapter before starting the load, and onStart sizes the window and applies the image.
 * Writing a comment is handed to the OpenSendRemark listener, which can push the new comment back
 * with addRemark. Pending comment-list requests are cancelled by tag when the view is destroyed.
 */
package com.belbenor.aishang.mTeachVideo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mTeachVideo.bean.VideoRemark;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRemarkListFragment extends DialogFragment {

    private static final String ARG_ID = "id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_BITMAP = "bitmap";

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.titleNav)
    TextView titleNav;
    @BindView(R.id.remarkNav)
    TextView remarkNav;
    @BindView(R.id.backNav)
    ImageView backNav;

    /**
     * Shown by the ListView in place of rows when the adapter is empty, and given the same
     * background image as the list.
     */
    View listViewEmpty;

    private String title;
    private View root;
    private QuickAdapter<VideoRemark> adapter;
    private String id;
    /**
     * The adapter is built on this list. initData later points the field at the parsed list and
     * passes that list to replaceAll, so rows change only through the adapter.
     */
    private ArrayList<VideoRemark> remarkDetails = new ArrayList<>();
    /**
     * Tag put on the comment-list request, so onDestroyView can cancel it if the dialog goes away
     * before the response.
     */
    private String tag = "VideoRemarkListFragment";

    private OpenSendRemark openSendRemark;
    /**
     * Null when no bytes were given or they could not be decoded, and then onStart leaves the
     * default backgrounds.
     */
    private Bitmap bitmap;

    public static VideoRemarkListFragment newInstance(String id, String title, byte[] bytes) {
        VideoRemarkListFragment fragment = new VideoRemarkListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_TITLE, title);
        args.putByteArray(ARG_BITMAP, bytes);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoRemarkListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString(ARG_ID);
            title = getArguments().getString(ARG_TITLE);
            byte[] bytes = getArguments().getByteArray(ARG_BITMAP);
            // BitmapFactory returns null for bytes it cannot decode, so bad image data also leaves
            // bitmap null rather than throwing.
            if (bytes != null)
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = this.getDialog().getWindow();
        root = inflater.inflate(R.layout.fragment_video_remark_two, (ViewGroup) window.findViewById(android.R.id.content), false);
        ButterKnife.bind(this, root);
        titleNav.setText(title);

        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog uses the DialogAnim style for its enter and exit animations.
        window.setWindowAnimations(R.style.DialogAnim);

        // initView must come first, because the load's success callback calls adapter.replaceAll
        // and the adapter is created in initView.
        initView();
        initData();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only requests carrying this fragment's tag are cancelled; like requests are sent under
        // the separate tag "pra".
        VolleyUtil.cancelRequest(getActivity(), tag);
    }

    private void initData() {
        // A visitor who is not logged in has no stored uid and is sent with uid 0.
        String url = "http://203.0.113.1/zbhq/Home/Video/newVideoCom?vid=" + id + "&uid=" + SharedPreferencesUtils.getParam(getActivity(), "uid", "0");
        VolleyRequestUtils.RequestGet(url, tag, new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    // Expects a body of the form {"data":{"comList":[...]}}, where comList is a
                    // JSON array that Gson maps onto VideoRemark objects.
                    String result = response.getJSONObject("data").getString("comList");
                    remarkDetails = new Gson().fromJson(result, new TypeToken<List<VideoRemark>>() {
                    }.getType());
                    adapter.replaceAll(remarkDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Any load error closes the dialog. If the message says the account is logged in
                // elsewhere, the login screen is also opened.
                if (error.getMessage() != null) {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    if (error.getMessage().equals("账号在别处登录")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
                VideoRemarkListFragment.this.dismiss();
            }
        });
    }

    private void initView() {
        remarkNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored uid of "0", or no uid at all, counts as logged out and leads to the
                // login screen instead of the comment editor.
                if (SharedPreferencesUtils.getParam(getActivity(), "uid", "0").equals("0")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (openSendRemark != null)
                        openSendRemark.onOpenSendRemark();
                }
            }
        });
        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoRemarkListFragment.this.dismiss();
            }
        });
        adapter = new QuickAdapter<VideoRemark>(getActivity(), R.layout.item_video_remark, remarkDetails) {
            @Override
            protected void convert(BaseAdapterHelper helper, final VideoRemark item, final int position) {
                helper.setText(R.id.mv_remark_title, item.getName());
                helper.setText(R.id.mv_remark_time, item.getCtime());
                helper.setText(R.id.mv_remark_content, item.getContent());

                final TextView num = helper.getView(R.id.num);
                // The row value is the like count shown as text; a like success parses and
                // increments it.
                num.setText(item.getRow());

                helper.setImageUrl(R.id.mv_remark_img, item.getImg());

                final ImageButton priceBtn = helper.getView(R.id.imgPrice);

                // A state of 1 means the current user already liked this comment, shown by the
                // filled icon.
                if (item.getState() == 1) {
                    priceBtn.setImageResource(R.drawable.ic_praise_white);
                } else {
                    priceBtn.setImageResource(R.drawable.ic_praise_white_normal);
                }
                helper.getView(R.id.imgPriceContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        L.e("imgPriceContainer", "imgPriceContainer");
                        if (SharedPreferencesUtils.getParam(getActivity(), "uid", "0").equals("0")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // An already liked comment ignores the click, since there is no way
                            // here to take a like back.
                            if (item.getState() != 1) {
                                String url = "http://203.0.113.1/zbhq/Home/Video/pra";
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("id", item.getId());
                                param.put("uid", (String) SharedPreferencesUtils.getParam(getActivity(), "uid", "0"));
                                // Each like request carries the comment id, the user id and a key
                                // for the device.
                                param.put("device", DeviceUtil.getDeviceKey(getActivity()));
                                VolleyRequestUtils.RequestPost(getActivity(), url, "pra", new VolleyInterface() {
                                    @Override
                                    public void onMySuccess(JSONObject response) {
                                        item.setState(1);
                                        priceBtn.setImageResource(R.drawable.ic_praise_white);
                                        // Adds one to the number currently shown, so a row showing
                                        // "12" becomes "13". The text must be an integer or
                                        // parseInt throws.
                                        String row = "" + (Integer.parseInt(num.getText().toString()) + 1);
                                        num.setText(row);
                                        item.setRow(row);
                                        // Writes the changed item back into the adapter, so a
                                        // recycled row still shows the liked state and the new
                                        // count.
                                        adapter.set(position, item);
                                    }

                                    @Override
                                    public void onMyError(VolleyError error) {
                                        if (error.getMessage() != null) {
                                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                                            if (error.getMessage().equals("账号在别处登录")) {
                                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                        // As with the list load, a failed like closes the whole
                                        // dialog.
                                        VideoRemarkListFragment.this.dismiss();
                                    }
                                }, param);
                            }
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);

        listViewEmpty = root.findViewById(R.id.listViewEmpty);
        listView.setEmptyView(listViewEmpty);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // A dimAmount of 0 leaves the screen behind the dialog undimmed.
        layoutParams.dimAmount = 0f;

        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = getDialog().getWindow().getAttributes().height;
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);

        // Each start wraps the same bitmap in new drawables for both the list and its empty view,
        // so the image shows whether or not there are comments.
        if (bitmap != null) {
            listView.setBackground(new BitmapDrawable(getResources(), bitmap));
            listViewEmpty.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * Puts the new comment at the top. It needs the adapter, so it works only after onCreateView
     * has run.
     */
    public void addRemark(VideoRemark videoRemark) {
        adapter.add(0, videoRemark);
    }

    public void setOpenSendRemark(OpenSendRemark openSendRemark) {
        this.openSendRemark = openSendRemark;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells the listener the list closed, whether through the back arrow, an error or a
        // cancel.
        if (openSendRemark != null)
            openSendRemark.onDismiss();
    }

    public interface OpenSendRemark {
        void onOpenSendRemark();

        void onDismiss();
    }
}
