/*
 * Shows a reward-result dialog whose message comes from the "text" argument. The OK button and the
 * back layout both route to onClick, which calls the optional listener and then dismisses.
 * onCreate sets the untitled style before the dialog is created.
 */
package com.midalor.userappzhuazhua.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.midalor.userappzhuazhua.R;

/**
 * 领取奖励结果提示框
 */
public class GetAwardResultDialog extends DialogFragment implements View.OnClickListener {


    private OnClearingClickListener onClearingClickListener;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_get_award_result, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_default_style); // dialog样式
    }


    private void initView(View view) {
        // Arguments must be attached before showing. A null text leaves whatever the layout puts
        // in tv_award_num.
        String text = getArguments().getString("text");
        if (text != null) {
            ((TextView)view.findViewById(R.id.tv_award_num)).setText(text);
        }
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_back_layout).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        view.getId();
        // Every click registered here takes this path whatever its id. The listener, if set, runs
        // before dismiss, so it fires for the back layout as well as for OK.
        if (onClearingClickListener != null) {
            onClearingClickListener.click();
        }
        dismiss();
    }


    public void setOnClearingClickListener(OnClearingClickListener onClearingClickListener) {
        this.onClearingClickListener = onClearingClickListener;
    }

    public interface OnClearingClickListener {
        void click();
    }
}
