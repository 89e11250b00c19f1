/*
 * Common base for the app's activities: onCreate locks portrait mode, stores the activity as
 * context and colours the status bar. Subclasses supply initView and initListener, and may
 * override postDataFromWeb, which the error view calls when tapped to retry. onResume rebinds the
 * back button each time. The keyboard helpers share one static handler on the main looper to show
 * the keyboard after a short delay.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.MainActivityStatusBarUtil;
import com.midalor.userappzhuazhua.view.MultipleStatusView;
import com.midalor.util.ToastHelper;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; it is null until then.
     */
    public Context context;

    /**
     * Static, so every activity shares one handler; getHandler creates it on first use.
     */
    private static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        MainActivityStatusBarUtil.setDarkMode(this);
        setTopActionBar(getResources().getColor(R.color.app_color));
    }

    public abstract void initView();

    public abstract void initListener();

    public void postDataFromWeb() {

    }

    /**
     * The status bar colour is set only on API 21 and up. The window background is cleared on
     * every version.
     */
    public void setTopActionBar(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
    }

    /**
     * Works only on layouts that contain multipleStatusView; the empty state does not respond to
     * taps.
     */
    public void showEmptyView() {
        MultipleStatusView multipleStatusView = findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showEmpty();
            multipleStatusView.setClickable(false);
        }
    }

    public void showErrorView() {
        MultipleStatusView multipleStatusView = findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showNoNetwork();
            multipleStatusView.setClickable(true);
            // A tap reloads through postDataFromWeb and shows the content at once, without waiting
            // for the new reply.
            multipleStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postDataFromWeb();
                    multipleStatusView.showContent();
                }
            });
        }
    }

    //返回键，通用
    @Override
    protected void onResume() {
        super.onResume();
        setTitleBack();

    }

    /**
     * A no-op on layouts without btn_back; otherwise the button closes the activity.
     */
    public void setTitleBack() {
        if (findViewById(R.id.btn_back) == null) {
            return;
        }
        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    /**
     * Overloads Activity.setTitle(CharSequence); a String argument picks this version, which
     * writes tv_title instead of the window title and does nothing if tv_title is absent.
     */
    public void setTitle(String title) {
        if (findViewById(R.id.tv_title) == null) {
            return;
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }


    public void showToast(String message) {
        ToastHelper.showToast(context, message);
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    /**
     * focusView获取焦点，显示键盘
     *
     * @param focusView focusView
     */
    protected void showKeyboardDelayed(final View focusView) {
        if (focusView != null) {
            focusView.requestFocus();
        }

        // After 200 ms the keyboard is shown only if focusView was null or still holds focus, so
        // focus that moved elsewhere does not get a keyboard.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focusView == null || focusView.isFocused()) {
                    showKeyboard(true);
                }
            }
        }, 200);
    }

    /**
     * 显示或隐藏键盘
     */
    protected void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            // With no focused view, showSoftInput has no target, so toggleSoftInput is used
            // instead.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            } else {
                imm.showSoftInput(this.getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


}
