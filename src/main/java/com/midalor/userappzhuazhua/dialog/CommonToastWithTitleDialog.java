/*
 * A plain Dialog that shows the constructor's message in a titled layout with OK and cancel
 * buttons. Each button tells the optional listener true or false and then dismisses. setNoCancel
 * hides the cancel button and its divider, leaving OK as the only button.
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
public class CommonToastWithTitleDialog extends Dialog {

    private Context context;
    private TextView dialogContent;
    private String mContentStr;

    public CommonToastWithTitleDialog(Context context, String contentStr) {
        super(context, R.style.dialog_default_style);
        // Touching outside closes the dialog without a listener call, even after setNoCancel, so
        // it can still be closed without pressing OK.
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.mContentStr = contentStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_whit_title_toast);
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
                if (onOkclickListener != null){
                    onOkclickListener.onClick(true);
                }
                CommonToastWithTitleDialog.this.dismiss();

            }
        });
        findViewById(R.id.dialog_normal_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkclickListener != null){
                    onOkclickListener.onClick(false);
                }

                CommonToastWithTitleDialog.this.dismiss();
            }
        });

    }

    /**
     * These views exist only once onCreate has set the layout, which happens on the first show()
     * or create(). If this is called earlier, findViewById finds nothing and setVisibility throws.
     */
    public void setNoCancel(){
        findViewById(R.id.dialog_normal_cancel).setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);

    }


    public void setOnOkclickListener(CommonToastWithTitleDialog.onOkclickListener onOkclickListener) {
        this.onOkclickListener = onOkclickListener;
    }

}
