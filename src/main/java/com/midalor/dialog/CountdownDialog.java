/*
 * Asks whether to keep playing, with a countdown line and two buttons. The seconds are kept in a
 * field and written to the text view whenever the view exists, so they can be set before or after
 * the dialog is shown. The view reference is dropped when the view is destroyed.
 */
package com.midalor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.midalor.live.qisheng.R;

/**
 * "You will leave the machine in N s, keep playing?": the positive button runs the listener, the
 * other one only closes. The seconds may be set before the dialog's view exists.
 */
public class CountdownDialog extends DialogFragment {
    private OnPositiveClickListener positiveClickListener;
    private TextView tvCountdown;
    /**
     * -1 means no value has been set yet, so the text keeps the layout's own value.
     */
    private long countdown = -1;

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.positiveClickListener = listener;
    }

    public void setCountdownText(long time) {
        countdown = time;
        // The view is null before onCreateView and after onDestroyView; the value is still stored
        // so that the next view can show it.
        if (tvCountdown != null) tvCountdown.setText(getString(R.string.rooms_countdown, time));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_countdown, container, false);
        tvCountdown = root.findViewById(R.id.countdown_tv_time);
        // This applies a value set before the view existed; a value of 0 is shown too.
        if (countdown >= 0) tvCountdown.setText(getString(R.string.rooms_countdown, countdown));
        root.findViewById(R.id.countdown_btn_positive).setOnClickListener(v -> {
            // The dialog closes before the listener runs, so the listener can show other UI
            // without this dialog on top.
            dismiss();
            if (positiveClickListener != null) positiveClickListener.onPositiveClick();
        });
        root.findViewById(R.id.countdown_btn_negative).setOnClickListener(v -> dismiss());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference stops later setCountdownText calls from writing to a destroyed
        // view.
        tvCountdown = null;
    }
}
