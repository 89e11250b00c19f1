/*
 * Base activity that sets up shared references and defines the required order of subclass setup:
 * findView, then setView. It provides helpers for adding, showing and hiding fragments, reading
 * EditText content, formatting string resources and showing toasts. It registers the activity with
 * NotificationCenter only while the activity is started.
 */
package com.game.base.act;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Utilities.ToastUtils;
import com.game.base.frt.BaseFragment;
import com.notificationframe.notificationframe.NotificationCenter;

public abstract class BaseActivity extends FragmentActivity {

    public Activity activity;
    private BaseFragment curFragment;

    public Context mContext;

    public FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are assigned before findView and setView, so subclass code in those methods
        // can use them.
        fragmentManager = getSupportFragmentManager();
        activity = this;
        mContext = this;
        findView();
        setView();
    }

    public abstract void findView();

    public abstract void setView();

    /**
     * 隐藏输入键盘
     *
     * @param v
     */
    protected void closeInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is only attempted while the input method is active, using the given view's window
        // token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 添加Fragment到页面
     *
     * @param frg         BaseFragment
     * @param containerId 容器id
     */
    public void addFragment(BaseFragment frg, int containerId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first call adds the fragment to the container. Later calls only show the existing
        // instance, so state is kept across calls.
        if (!frg.isAdded()) {
            ft.add(containerId, frg).commit();
        } else {
            ft.show(frg).commit();
        }

    }

    /**
     * 隐藏fragment
     *
     * @param frg
     */
    public void hideFragment(BaseFragment frg) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A null or already-hidden fragment leaves the begun transaction uncommitted, so nothing
        // changes.
        if (frg != null && frg.isVisible()) {
            ft.hide(frg).commit();
        }
    }

    /**
     * 显示fragment
     *
     * @param frg
     */
    public void showFragment(BaseFragment frg) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A null or already-visible fragment commits nothing.
        if (frg != null && !frg.isVisible()) {
            ft.show(frg).commit();
        }
    }


    /**
     * @param et EditText
     * @return 获取EditText中的文字
     */
    public String getText(EditText et) {
        return et.getText().toString().trim();
    }


    /**
     * @param et EditText
     * @return 如果EditText是空的返回true，否则返回false
     */
    public boolean isEmpty(EditText et) {
        // The text is trimmed first, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(getText(et))) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Notifications reach this activity only between onStart and onStop.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NotificationCenter.INSTANCE.removeObserver(this);
    }


    /**
     * 获取string.xml里的字符并格式化
     */
    public String fromString(int stringResId, String value) {
        // The resource string is expected to hold one format placeholder for value, for example
        // "%s coins" with "5" becomes "5 coins".
        return String.format(getString(stringResId), value);
    }

    /**
     * 展示Toast
     *
     * @param msg
     */
    public void shwoToast(String msg) {
        ToastUtils.showToast(this, msg);
    }


    /**
     * 初始化透明栏
     */
    private void initWindow() {
        // Both translucent window flags are added only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }
}
