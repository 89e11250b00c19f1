/*
 * Shows a full-width share sheet with two targets and a close button. Each target reports a single
 * boolean to the listener set with setOnOkclickListener, and only the close button dismisses the
 * dialog. onCreate fixes the untitled style before the dialog exists, and onStart widens the shown
 * window.
 */
package com.midalor.userappzhuazhua.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.midalor.userappzhuazhua.R;

public class BottomShareDialogFragment extends DialogFragment implements View.OnClickListener {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_share, container, false);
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
     * Optional and read at click time, so it may be set before or after the dialog is shown; while
     * it is null, the share buttons do nothing.
     */
    private onOkclickListener onOkclickListener;

    private void initView(View view) {
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        // true stands for the friend button and false for the circle button, so the listener must
        // map the boolean back to a target. Neither click dismisses the dialog.
        view.findViewById(R.id.btn_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkclickListener != null) {
                    onOkclickListener.onClick(true);
                }            }
        });
        view.findViewById(R.id.btn_share_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkclickListener != null) {
                    onOkclickListener.onClick(false);
                }            }
        });


    }


    @Override
    public void onClick(View view) {
        // Only the close button is routed here; the two share buttons have their own listeners.
        if (view.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    public void setOnOkclickListener(BottomShareDialogFragment.onOkclickListener onOkclickListener) {
        this.onOkclickListener = onOkclickListener;
    }


}
