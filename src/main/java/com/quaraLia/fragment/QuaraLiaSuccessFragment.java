/*
 * Result dialog shown after a successful grab, which reports the user's choice through
 * OnDownMachineListener. The OK button passes true and the close button passes false, and both
 * then dismiss the dialog.
 */
package com.quaraLia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.midalor.live.qisheng.R;
import com.interfaces.OnDownMachineListener;

public class QuaraLiaSuccessFragment extends DialogFragment {
    private View btnContinue;
    private OnDownMachineListener listener;

    public void setListener(OnDownMachineListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the look comes from the red_package_dialog style.
        setStyle(STYLE_NO_TITLE,R.style.red_package_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.doll_machine_success_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnContinue =  view.findViewById(R.id.dialog_normal_ok);
        view.findViewById(R.id.dialog_normal_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onIsDownMachine(false);
            }
            dismiss();
        });
        btnContinue.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIsDownMachine(true);
            }
            dismiss();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
