/*
 * A plain Dialog that shows the message passed to the constructor with OK and cancel buttons. The
 * text is applied in onCreate, which runs when the dialog is first shown. Each button tells the
 * optional listener true or false and then dismisses.
 */
package com.midalor.userappzhuazhua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midalor.userappzhuazhua.R;

/**
 * @description: 通用弹窗
 */
public class CommonToastDialog extends Dialog{

    private Context context;
    private TextView dialogContent;
    private String mContentStr;

    public CommonToastDialog(Context context, String contentStr) {
        super(context, R.style.dialog_default_style);
        // A tap outside closes the dialog without calling the listener, so callers do not get
        // false for every close.
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.mContentStr = contentStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_toast);
        initEvent();
    }

    public interface onOkclickListener{
        void onClick(boolean isOk);
    }

    private onOkclickListener onOkclickListener;

    private void initEvent() {
        dialogContent = findViewById(R.id.dialog_content);
        dialogContent.setText(mContentStr);
        findViewById(R.id.dialog_normal_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing. With no
                // listener set, the button just closes the dialog.
                if (onOkclickListener != null){
                    onOkclickListener.onClick(true);
                }
                CommonToastDialog.this.dismiss();

            }
        });
        findViewById(R.id.dialog_normal_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkclickListener != null){
                    onOkclickListener.onClick(false);
                }

                CommonToastDialog.this.dismiss();
            }
        });

    }


    public void setOnOkclickListener(CommonToastDialog.onOkclickListener onOkclickListener) {
        this.onOkclickListener = onOkclickListener;
    }
    
}
