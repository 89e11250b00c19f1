/*
 * Presents a full-width payment dialog with a recharge amount, a WeChat row and an Alipay row.
 * Each row is shown only when its argument flag is the string "1". Tapping a visible row checks
 * its box and unchecks the other, so the rows keep at most one choice. The pay button reports that
 * choice to the listener set with setOnOkclickListener, and the close button dismisses. Arguments
 * must be attached before the view is created.
 */
package com.midalor.userappzhuazhua.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.midalor.userappzhuazhua.R;

public class BottomRechargeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Both boxes are read back when pay is pressed, so the row handlers have to keep them mutually
     * exclusive.
     */
    private CheckBox mWechatRechargeChackbox;
    private CheckBox mAlipayRechargeChackbox;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_recharge, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // 获取window的LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 一定要重新设置, 才能生效
        window.setAttributes(attributes);
    }

    public interface onOkclickListener {
        void onClick(boolean isOk);
    }

    /**
     * Optional and read at click time; when it is null, pressing pay does nothing.
     */
    private onOkclickListener onOkclickListener;

    private void initView(View view) {
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        mWechatRechargeChackbox = view.findViewById(R.id.wechat_recharge_chackbox);
        mAlipayRechargeChackbox = view.findViewById(R.id.alipay_recharge_chackbox);
        String wx_isOpen = getArguments().getString("wx_isOpen");
        String aliPay_isOpen = getArguments().getString("aliPay_isOpen");
        String recharge_money = getArguments().getString("recharge_money");

        TextView tvMoney = view.findViewById(R.id.tv_money);
        // An empty or missing amount leaves the layout's own text; otherwise an amount of "30"
        // shows as "￥30".
        if (!TextUtils.isEmpty(recharge_money)) {
            tvMoney.setText("￥" + recharge_money);

        }
        //isOpen为1表示第三方支付开启
        if (wx_isOpen != null && wx_isOpen.equals("1")) {
            view.findViewById(R.id.pay_wx).setVisibility(View.VISIBLE);
            view.findViewById(R.id.pay_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWechatRechargeChackbox.setChecked(true);
                    mAlipayRechargeChackbox.setChecked(false);
                }
            });
        } else {
            // Any flag value other than "1", null included, lands here: the row is hidden and gets
            // no tap handler.
            view.findViewById(R.id.pay_wx).setVisibility(View.GONE);
            mWechatRechargeChackbox.setChecked(false); // a hidden, pre-checked WeChat box must not choose WeChat
        }
        // Unlike the WeChat branch, hiding the Alipay row leaves its box as the layout set it.
        // This cannot change the result, which reads only the WeChat box.
        if (aliPay_isOpen != null && aliPay_isOpen.equals("1")) {
            view.findViewById(R.id.pay_ali).setVisibility(View.VISIBLE);
            view.findViewById(R.id.pay_ali).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlipayRechargeChackbox.setChecked(true);
                    mWechatRechargeChackbox.setChecked(false);
                }
            });
        } else {
            view.findViewById(R.id.pay_ali).setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets only whether the WeChat box is checked: true means WeChat, and
                // false covers both Alipay and no selection. The dialog stays open afterwards;
                // closing it is left to the caller or the close button.
                if (onOkclickListener != null) {
                    onOkclickListener.onClick(mWechatRechargeChackbox.isChecked());
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    public void setOnOkclickListener(BottomRechargeDialogFragment.onOkclickListener onOkclickListener) {
        this.onOkclickListener = onOkclickListener;
    }


}
