/*
 * A bottom-anchored, cancelable dialog where the user types a comment. Send checks the network and
 * that the text is not empty, gives the text to the SendRemark callback and dismisses. flag
 * records whether a send happened, so that onDestroyView calls endRemark only when the dialog
 * closed without sending. The callback has no null check, so setOnSendRemark must be called before
 * the user can send or close the dialog.
 */
package com.belbenor.aishang.mDynamic.fragment;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.NetUtils;

public class MakeRemarkFragment extends DialogFragment {
    /**
     * This is the default heading, used only when the fragment was built without arguments.
     */
    private String title = "写评论";
    private boolean flag;
    private SendRemark sendRemark;
    private View root;
    @BindView(R.id.remark)
    EditText remark;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.send)
    ImageView send;
    @BindView(R.id.close)
    ImageView close;
    public MakeRemarkFragment() {
        // Required empty public constructor
    }
    public static MakeRemarkFragment newInstance(String title) {
        MakeRemarkFragment fragment = new MakeRemarkFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "title" key leaves title null, so the heading shows empty.
            title = getArguments().getString("title");
        }
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The layout is inflated against the dialog's content view, so its layout params resolve
        // correctly, but it is not attached there.
        root = inflater.inflate(R.layout.fragment_make_remark,(ViewGroup)window.findViewById(android.R.id.content), false);
        ButterKnife.bind(this, root);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The flag is reset each time the view is created, because the same instance can be shown
        // again after an earlier send.
        flag = false;
        initView();
        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // The window is stretched to the full display width and pinned to the bottom of the
        // screen, while its current height is kept.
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
    private void initView(){
        info.setText(title);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the text is kept and the dialog stays open.
                if (!NetUtils.isConnected(getActivity())){
                    Toast.makeText(getActivity(),"请检查网络！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only an exactly empty string is rejected, so text made only of spaces is still
                // sent.
                if (!remark.getText().toString().equals("")){
                    sendRemark.sendRemark(remark.getText().toString());
                    // The flag must be set before dismiss, so that the destroy step sees the send
                    // and skips endRemark.
                    flag = true;
                    remark.setText("");
                    remark.setHint("说点什么...");
                    dismiss();
                }else{
                    Toast.makeText(getActivity(), "没有内容！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any close without a send reaches this line: the close button, the back key, or a touch
        // outside the dialog.
        if (!flag)sendRemark.endRemark();
    }

    public void setOnSendRemark(SendRemark sendRemark){
        this.sendRemark = sendRemark;
    }
    public interface SendRemark{
        void sendRemark(String conteng);
        void endRemark();
    }
}
