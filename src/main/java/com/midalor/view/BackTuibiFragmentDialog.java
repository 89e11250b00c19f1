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

/**
 * Asked before leaving a room: "继续游戏" keeps playing, "结算退出" settles and leaves (the
 * clearing listener runs). setMark() says that a game is running, which the message tells.
 */
public class BackTuibiFragmentDialog extends DialogFragment {
    private boolean mark = false;
    private OnClearingClickListener clearingClickListener;

    public interface OnClearingClickListener {
        void onClearing();
    }

    /** Marks that the user is playing: leaving ends the game. */
    public void setMark() {
        mark = true;
    }

    public void setOnClearingClickListener(OnClearingClickListener listener) {
        this.clearingClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_back_tuibi, container, false);
        TextView message = root.findViewById(R.id.back_tuibi_tv_message);
        message.setText(mark ? R.string.rooms_back_in_game : R.string.rooms_back_leave);
        root.findViewById(R.id.back_tuibi_btn_continue).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.back_tuibi_btn_clearing).setOnClickListener(v -> {
            dismiss();
            if (clearingClickListener != null) clearingClickListener.onClearing();
        });
        return root;
    }
}
