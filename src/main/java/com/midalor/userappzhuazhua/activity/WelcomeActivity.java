/*
 * Splash screen that shows a translucent status bar over the splash background. On every resume it
 * waits one second and then routes the user. If a stored account exists it opens the main screen,
 * otherwise it opens login and closes itself.
 */
package com.midalor.userappzhuazhua.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.MainActivityStatusBarUtil;
import com.midalor.userappzhuazhua.util.Preferences;

public class WelcomeActivity extends BaseActivity {

    private static final String TAG = "WelcomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        MainActivityStatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        getWindow().setBackgroundDrawableResource(R.drawable.splash_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // The main-screen branch does not call finish, so this screen stays in the back
                // stack and reschedules the routing when it resumes again.
                if (canAutoLogin()) {
                    MainActivity.start(context, null);
                } else {
                    LoginActivity.start(context);
                    finish();
                }
            }
        };

        new Handler().postDelayed(runnable, 1000);
    }

    /**
     * Auto-login only tests that the stored account string is non-empty; nothing checks it with a
     * server.
     */
    private boolean canAutoLogin() {
        String token = Preferences.getUserAccount();
        Log.i(TAG, "get local sdk token =" + token);
        return !TextUtils.isEmpty(token);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

}
