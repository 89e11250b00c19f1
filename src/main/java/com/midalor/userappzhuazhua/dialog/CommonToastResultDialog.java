/*
 * A plain Dialog that shows the constructor's message with a confirm button and a close view. Both
 * of them, like a tap outside, only dismiss the dialog. The message is applied in onCreate when
 * the dialog is first shown, so the text is fixed at construction.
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
public class CommonToastResultDialog extends Dialog {

    private Context context;
    private TextView dialogContent;
    private String mContentStr;

    public CommonToastResultDialog(Context context, String contentStr) {
        super(context, R.style.dialog_default_style);
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.mContentStr = contentStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_result);
        initEvent();
    }

    public interface onOkclickListener{
        void onClick(boolean isOk);
    }

    private onOkclickListener onOkclickListener;

    private void initEvent() {
        // These lookups use the ids of dialog_common_result; if an id is missing from that layout,
        // findViewById returns null and setText throws.
        dialogContent = findViewById(R.id.content);
        dialogContent.setText(mContentStr);
        // Confirm reports nothing back; like the close view below, it only closes the dialog.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonToastResultDialog.this.dismiss();

            }
        });
        //关闭
        findViewById(R.id.dialog_add_money_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonToastResultDialog.this.dismiss();
            }
        });

    }


    public void setOnOkclickListener(CommonToastResultDialog.onOkclickListener onOkclickListener) {
        this.onOkclickListener = onOkclickListener;
    }
}
