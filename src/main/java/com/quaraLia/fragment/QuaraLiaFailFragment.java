/*
 * Shows the doll_machine_fail_fragment layout as a title-less dialog with a close button and an ok
 * button. Each button reports through the listener's onIsDownMachine, with false for close and
 * true for ok, and then dismisses. setListener should be called before the dialog is shown;
 * without a listener the buttons only dismiss.
 */
package com.quaraLia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.midalor.live.qisheng.R;
import com.interfaces.OnDownMachineListener;

public class QuaraLiaFailFragment extends DialogFragment {
    private View btnContinue ;
    private OnDownMachineListener listener;

    public  void setListener(OnDownMachineListener listener){
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes this fragment in its own transaction before showing, so it is not added twice.
        // Any exception, such as a commit after state is saved, is printed and the dialog is not
        // shown.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the red_package_dialog theme with no title bar. It must be set in onCreate,
        // before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.red_package_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.doll_machine_fail_fragment, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        btnContinue = root.findViewById(R.id.dialog_normal_ok);
        // Close reports false, and the ok button reports true.
        root.findViewById(R.id.dialog_normal_close).setOnClickListener(view -> {
            if(null != listener)
                listener.onIsDownMachine(false);
            dismiss();
        });
        btnContinue.setOnClickListener(view -> {
            if(null != listener)
                listener.onIsDownMachine(true);
            dismiss();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
