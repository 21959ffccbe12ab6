/*
 * General prompt dialog with a title, a message and two buttons. Callers set the texts through one
 * of the show overloads, which store them in fields before showing. initView reads those fields
 * when the view is created. Each button dismisses the dialog and then reports the choice through
 * the optional OnSendResult callback.
 */
package com.belbenor.aishang.old.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenor.aishang.R;

/**
 * 通用的提示dialog弹窗
 */
public class PromptDialog extends DialogFragment {

    private String title;
    private String content;
    private String btnLeft;
    private String btnRight;
    private View root;
    private TextView titleTextView;
    private TextView contentTextView;
    private TextView submit;
    private TextView cancle;
    private OnSendResult onSendResult;

    public PromptDialog() {
    }

    /**
     * Both parameters are ignored.
     */
    public static PromptDialog newInstance(String param1, String param2) {
        PromptDialog fragment = new PromptDialog();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // No title bar; the look comes from the Custom_Dialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Custom_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_prompt_dialog, container, false);
        initView();
        return root;
    }

    private void initView() {
        titleTextView= (TextView) root.findViewById(R.id.title);
        contentTextView= (TextView) root.findViewById(R.id.content);
        submit= (TextView) root.findViewById(R.id.submit);
        cancle= (TextView) root.findViewById(R.id.cancle);

        titleTextView.setText(title);
        contentTextView.setText(content);
        // Custom button labels apply only when both are given; if either is null, the layout's own
        // texts stay.
        if(btnLeft!=null&&btnRight!=null){
            cancle.setText(btnLeft);
            submit.setText(btnRight);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and it is dismissed whether or
                // not a callback is set.
                dismiss();
                if(onSendResult!=null){
                    onSendResult.sendOkResult();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onSendResult!=null){
                    onSendResult.sendExitResult();
                }
            }
        });


    }

    /**
     * Leaves btnLeft and btnRight unchanged, so the layout's button texts appear unless an earlier
     * six-argument call set them on this same instance.
     */
    public void show(FragmentManager fragmentManager, String tag, String title, String content) {
        this.title=title;
        this.content=content;
        show(fragmentManager,tag);
    }

    public void show(FragmentManager fragmentManager, String tag, String title, String content,String btnLeft,String btnRight) {
        this.btnLeft=btnLeft;
        this.btnRight=btnRight;
        this.title=title;
        this.content=content;
        show(fragmentManager,tag);
    }

    /**
     * sendOkResult follows the submit button, and sendExitResult follows the cancle button.
     */
    public interface OnSendResult{
        void sendOkResult();
        void sendExitResult();
    }

    public void setOnSendResult(OnSendResult sendRemark) {
        this.onSendResult=sendRemark;
    }

}
