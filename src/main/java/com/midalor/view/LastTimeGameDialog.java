/*
 * Shows a titleless notice with one yes button. Its text comes from the optional "time" string
 * argument. The button closes the dialog and then calls the listener given to
 * setYesOnclickListener.
 */
package com.midalor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.midalor.live.qisheng.R;

/** "Last game" notice of a coin machine: the seconds left (argument "time") and a yes button. */
public class LastTimeGameDialog extends DialogFragment {
    private onYesOnclickListener yesOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        this.yesOnclickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_last_time_game, container, false);
        // With no arguments bundle or no "time" key, time stays null and the plain message without
        // seconds is shown. Otherwise the value fills the format argument of rooms_last_game_time.
        String time = getArguments() == null ? null : getArguments().getString("time");
        TextView tvTime = root.findViewById(R.id.last_time_tv_message);
        tvTime.setText(time == null ? getString(R.string.rooms_last_game) : getString(R.string.rooms_last_game_time, time));
        root.findViewById(R.id.last_time_btn_yes).setOnClickListener(v -> {
            // Dismisses before calling the listener. With no listener set, the tap only closes the
            // dialog.
            dismiss();
            if (yesOnclickListener != null) yesOnclickListener.onYesClick();
        });
        return root;
    }
}
