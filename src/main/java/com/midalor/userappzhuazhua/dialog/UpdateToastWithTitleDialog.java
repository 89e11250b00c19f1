/*
 * A plain Dialog that shows the constructor's message with a single OK button, whose click only
 * reports true to the optional listener. The message is applied in onCreate when the dialog is
 * first shown.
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
public class UpdateToastWithTitleDialog extends Dialog {

    private Context context;
    private TextView dialogContent;
    private String mContentStr;

    public UpdateToastWithTitleDialog(Context context, String contentStr) {
        super(context, R.style.dialog_default_style);
        // Touching outside closes the dialog without any listener call.
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.mContentStr = contentStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_whit_title_toast);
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
                // The dialog is not dismissed here. With no listener set, an OK tap has no effect,
                // and any closing after OK is up to the listener.
                if (onOkclickListener != null){
                    onOkclickListener.onClick(true);
                }

            }
        });


    }



    public void setOnOkclickListener(UpdateToastWithTitleDialog.onOkclickListener onOkclickListener) {
        this.onOkclickListener = onOkclickListener;
    }

}
