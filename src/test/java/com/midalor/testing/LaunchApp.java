package com.midalor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.LoginActivity;
import com.midalor.userappzhuazhua.wxapi.WXEntryActivity;
import com.midalor.stub.Backend;
import java.io.File;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a person would: the manifest's launcher activity (or -Dactivity=NAME), with
 * the stand-in backend running; follows the screens it opens for a few seconds, then prints the
 * texts on the last one and writes target/screenshots/NAME.png. On the login screen it logs in as a
 * new user would, playing WeChat's part (-Dlogin=false stays there).
 *
 *   mvn -q test -Dtest=LaunchApp [-Dactivity=.activity.SomeActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @BeforeClass public static void startBackend() throws Exception { Backend.start(); }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        } else {
            intent = new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        }
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        boolean loggedIn = !Boolean.parseBoolean(System.getProperty("login", "true"));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (!loggedIn && activity instanceof LoginActivity) {
                loggedIn = true;
                logInAsNewUser(activity);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            }
        }
        View root = activity.getWindow().getDecorView();
        File png = Screens.capture(root, activity.getClass().getSimpleName() + ".png");
        System.out.println("== " + activity.getClass().getName() + " ==");
        for (String text : Screens.visibleTexts(root)) System.out.println("  " + text);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /** What a new user does on the login screen: agrees to the notice, ticks the box, taps WeChat login and agrees in WeChat (played). */
    private static void logInAsNewUser(Activity login) {
        android.app.AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        if (notice != null && notice.isShowing()) notice.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ((CheckBox) login.findViewById(R.id.login_chackbox)).setChecked(true);
        login.findViewById(R.id.btn_login_by_wx).performClick();
        System.out.println("== " + login.getClass().getName() + ": logging in with WeChat (played)");
        Robolectric.buildActivity(WXEntryActivity.class, WeChat.loginAnswer(login, "launch" + System.currentTimeMillis())).setup();
    }
}
