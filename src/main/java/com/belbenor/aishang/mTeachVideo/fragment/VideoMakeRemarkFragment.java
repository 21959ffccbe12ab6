/*
 * Bottom-anchored dialog for typing and sending one comment, reported back through the SendRemark
 * callback. The caller must register the listener with setOnSendRemark, then open the dialog with
 * show(manager, tag, title) so the heading is set before the view is built. A click on send with
 * text passes the text to sendRemark and closes the dialog. Any other way of closing it ends in
 * endRemark. The flag field decides which of the two callbacks runs.
 */
package com.belbenor.aishang.mTeachVideo.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;

public class VideoMakeRemarkFragment extends DialogFragment {

    /**
     * Key under which newInstance stores the image bytes in the fragment arguments.
     */
    private static final String ARG_BITMAP = "bitmap";
    /**
     * Set to true only after a remark has been sent; onDestroyView reads it to decide whether to
     * report endRemark.
     */
    private boolean flag;
    /**
     * Used without a null check in both the send handler and onDestroyView, so it must be set
     * before the dialog is shown.
     */
    private SendRemark sendRemark;
    /**
     * Default heading, replaced when the three-argument show is used; onCreateView copies it into
     * the info view.
     */
    private String title = "写评论";

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.send)
    ImageView send;
    @BindView(R.id.remark)
    EditText remark;
    @BindView(R.id.remarkContainer)
    RelativeLayout remarkContainer;
    @BindView(R.id.info)
    TextView info;

    private View root;

    public static VideoMakeRemarkFragment newInstance(String id, byte[] bytes) {
        VideoMakeRemarkFragment fragment = new VideoMakeRemarkFragment();
        Bundle args = new Bundle();
        args.putByteArray(ARG_BITMAP, bytes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = this.getDialog().getWindow();
        root = inflater.inflate(R.layout.fragment_video_make_remark, (ViewGroup) window.findViewById(android.R.id.content), false);
        ButterKnife.bind(this, root);
        info.setText(title);

        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reset every time the view is built, so a send in an earlier showing cannot suppress
        // endRemark now.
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

        // Runs on every start: it stretches the dialog to the full screen width, keeps its current
        // height and pins it to the bottom edge.
        layoutParams.width = dm.widthPixels;
        layoutParams.height = getDialog().getWindow().getAttributes().height;
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    private void initView() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; text made only of spaces is still
                // sent.
                if (!remark.getText().toString().equals("")) {
                    sendRemark.sendRemark(remark.getText().toString());
                    // Raised before dismiss so that the onDestroyView that follows skips
                    // endRemark.
                    flag = true;
                    remark.setText("");
                    remark.setHint("说点什么...");
                    dismiss();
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
        // Closing without sending, whether by the close button, back or a touch outside, ends here
        // and tells the listener the remark was abandoned.
        if (!flag)
            sendRemark.endRemark();
    }

    /**
     * The title must be stored before super.show, because onCreateView reads it when the dialog
     * builds its view.
     */
    public void show(FragmentManager manager, String tag, String title) {
        this.title = title;
        super.show(manager, tag);
    }

    public void setOnSendRemark(SendRemark sendRemark) {
        this.sendRemark = sendRemark;
    }

    public interface SendRemark {
        void endRemark();

        void sendRemark(String content);
    }
}
