/*
 * Runs the app's entry screens under Robolectric against the stub backend: splash routing by saved
 * account, the first-run agreement notice, WeChat login through the WXEntryActivity callback, the
 * agreement pages, the update dialog, main tab switching, publishing a post, logging out and
 * permission answers. login() seeds one player and saves the account, code and first-run flag in
 * Preferences, so screens open as they would for a returning user. The MainActivity controller and
 * every opened LoginActivity controller are kept in fields so that @After can take them through
 * pause, stop and destroy. next() and target() read what a screen asked to start.
 */
package com.midalor.userappzhuazhua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midalor.stub.AccountApi;
import com.midalor.stub.Backend;
import com.midalor.testing.Ui;
import com.midalor.testing.WeChat;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, first-run notice, WeChat login, agreement pages, update check, main tabs, publish and log out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ActivityController<MainActivity> main;
    private final java.util.List<ActivityController<LoginActivity>> logins = new java.util.ArrayList<>();

    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    /**
     * JUnit runs this after every test, failed ones included, so no screen is left listening into
     * the next test.
     */
    @After public void closeMain() {
        if (main != null) main.pause().stop().destroy(); // its tab fragments are kept in a static enum
        for (ActivityController<LoginActivity> login : logins) login.pause().stop().destroy(); // stop listening for WeChat's broadcast
    }

    private ActivityController<LoginActivity> openLogin() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        logins.add(login);
        return login;
    }

    private static Backend.User login() {
        Backend.reset();
        Backend.User u = Backend.addUser("小明", 80);
        Preferences.saveUserAccount(u.user_id);
        Preferences.saveUserCode(u.user_code);
        // The flag is stored as "1", which is the same value accepting the notice stores, so the
        // login screens in these tests open without the notice.
        Preferences.saveIsFirst("1");
        return u;
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity consumes the intent, so a second call returns the one after it;
        // null fails with a message.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    private static String target(Intent i) {
        // Explicit intents give the short class name, such as ".activity.LoginActivity"; implicit
        // ones, like the download's ACTION_VIEW, give their action.
        return i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName();
    }

    /** The texts in a view tree (pages the pager has not scrolled to included). */
    private static List<String> texts(View v) {
        // Unlike the wallet tests' texts(), this keeps hidden views and empty texts.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void splashOpensLoginWithoutAccountAndMainWithOne() {
        Backend.reset();
        // With no saved account the splash goes to login; with login()'s account it goes to the
        // main screen.
        Preferences.saveUserAccount("");
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The settle gives the splash time to start the next screen and finish.
        Ui.settle(1200);
        assertEquals(".activity.LoginActivity", target(next(w)));
        assertTrue(w.isFinishing());

        login();
        WelcomeActivity w2 = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Ui.settle(1200);
        assertEquals(".activity.MainActivity", target(next(w2)));
    }

    @Test
    public void firstRunNoticeShowsOnce() {
        Backend.reset();
        LoginActivity refused = openLogin().get();
        // The negative button refuses the notice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.settle(100);
        assertTrue(refused.isFinishing()); // refusing leaves, and the notice comes again
        // Refusing leaves the first-run flag unset.
        assertNull(Preferences.getKeyIsFirst());
        openLogin();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("用户协议与隐私条款", shadowOf(notice).getTitle().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle(100);
        assertFalse(notice.isShowing());
        assertEquals("1", Preferences.getKeyIsFirst());
        openLogin();
        // The latest dialog is still the accepted notice, which shows that the third login screen
        // opened no new one.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wechatLoginNeedsAgreement_savesAccountAndOpensMain_refusalToasts() {
        login();
        // The first-run flag from login() stays set but the account is cleared, so nobody is
        // logged in.
        Preferences.saveUserAccount("");
        // The test expects WeChat's code "c1" to end up as openid "o_c1", whose profile the stub
        // holds here.
        AccountApi.WX_PROFILES.put("o_c1", new String[]{"微信小红", "http://img.server.example/wx/red.png"});
        LoginActivity a = openLogin().get();
        a.findViewById(R.id.btn_login_by_wx).performClick();
        // With the agreement box unticked, the WeChat button only toasts.
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((CheckBox) a.findViewById(R.id.login_chackbox)).setChecked(true);
        a.findViewById(R.id.btn_login_by_wx).performClick(); // the SDK is asked; WeChat answers:
        // No toast this time means the request went to the SDK instead of being refused.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Building WXEntryActivity with the login answer plays WeChat calling the app back.
        Robolectric.buildActivity(WXEntryActivity.class, WeChat.loginAnswer(a, "c1")).setup();
        Ui.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(".activity.MainActivity", target(next(a)));
        Backend.User u = AccountApi.byOpenId("o_c1");
        assertEquals("微信小红", u.user_nickname);
        assertEquals("http://img.server.example/wx/red.png", u.user_img);
        assertEquals(u.user_id, Preferences.getUserAccount());
        assertEquals(u.user_code, Preferences.getUserCode());
        // The token stays empty after a WeChat login.
        assertEquals("", Preferences.getUserToken());

        AccountApi.BLOCKED.add("o_c2");
        // A blocked openid gives a toast, starts no screen and creates no user.
        Robolectric.buildActivity(WXEntryActivity.class, WeChat.loginAnswer(a, "c2")).setup();
        Ui.waitFor(() -> "该账号已被封禁".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(AccountApi.byOpenId("o_c2"));
    }

    @Test
    public void agreementAndPrivacyOpenInTheWebViewer() {
        login();
        LoginActivity a = openLogin().get();
        a.findViewById(R.id.btn_see_user_agreement).performClick();
        Ui.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = next(a);
        assertEquals(".activity.MineWebViewActivity", target(page));
        assertEquals("用户协议", page.getStringExtra("title"));
        // The agreement page's content is the second element of the stub's init entry "100".
        assertEquals(AccountApi.INIT.get("100")[1], page.getStringExtra("mine"));
        a.findViewById(R.id.btn_see_user_privacy).performClick();
        Ui.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        page = next(a);
        assertEquals("隐私协议", page.getStringExtra("title"));
        // The privacy page is only checked for containing its own title.
        assertTrue(page.getStringExtra("mine").contains("隐私协议"));
    }

    @Test
    public void updateDialogOnlyWithANewerVersion_okOpensTheDownload() {
        login();
        // With the stub's default version, 500 ms pass without any dialog.
        openLogin();
        Ui.settle(500);
        assertNull(ShadowDialog.getLatestDialog());

        // The test expects version 1.0.1 to be newer than the app's.
        AccountApi.latestVersion = new String[]{"1.0.1", "http://www.app-server.example/download/zhuazhua.apk", "发现新版本，请更新"};
        LoginActivity a = openLogin().get();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，请更新", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        d.findViewById(R.id.dialog_normal_ok).performClick();
        // The OK button opens the download URL with ACTION_VIEW and closes the dialog.
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.app-server.example/download/zhuazhua.apk", view.getDataString());
        assertFalse(d.isShowing());
    }

    @Test
    public void mainTabsSwitch_publishReloadsFeed_settingsLogOut() {
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        // On start the main screen asks for permissions, which Robolectric records as a
        // started-for-result ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(m).getNextStartedActivityForResult().intent.getAction());
        // One started intent is dropped here, so the later next(m) reads the intent that logging
        // out starts.
        shadowOf(m).getNextStartedActivity();
        ViewPager pager = m.findViewById(R.id.content);
        int[] tabs = {R.id.navigation_hall, R.id.navigation_online_store, R.id.navigation_activity, R.id.navigation_mine};
        // The tabs map to pager pages 0 to 3 and are clicked last to first, so each click moves to
        // a page other than the current one.
        for (int i = tabs.length - 1; i >= 0; i--) {
            m.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }

        // Publishing starts AddCircleActivity for a result; the test builds that screen from the
        // recorded intent.
        m.findViewById(R.id.btn_add_release).performClick();
        ShadowActivity.IntentForResult add = shadowOf(m).getNextStartedActivityForResult();
        ActivityController<AddCircleActivity> adding = Robolectric.buildActivity(AddCircleActivity.class, add.intent).setup();
        AddCircleActivity post = adding.get();
        ((EditText) post.findViewById(R.id.idea_content)).setText("今天抓到了大熊");
        post.findViewById(R.id.btn_confirm).performClick();
        Ui.waitFor(post::isFinishing);
        // Page 1 is the feed that should show the new post once the publish result comes back.
        m.findViewById(R.id.navigation_online_store).performClick();
        shadowOf(m).receiveResult(add.intent, shadowOf(post).getResultCode(), null);
        adding.pause().stop().destroy();
        Ui.waitFor(() -> texts(m.getSupportFragmentManager().getFragments().get(1).getView()).contains("今天抓到了大熊"));

        MySettingActivity.start(m, null);
        ShadowActivity.IntentForResult settings = shadowOf(m).getNextStartedActivityForResult();
        // A RESULT_OK from settings stands for logging out, which clears the account and code,
        // starts login and finishes the main screen.
        shadowOf(m).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("", Preferences.getUserAccount());
        assertEquals("", Preferences.getUserCode());
        assertEquals(".activity.LoginActivity", target(next(m)));
        assertTrue(m.isFinishing());

        login(); // back in before the old screen is destroyed: the new one gets its own tabs
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four tab fragments, and the first one belongs to the new screen rather than to the
        // finishing one.
        assertEquals(4, again.getSupportFragmentManager().getFragments().size());
        assertSame(again, again.getSupportFragmentManager().getFragments().get(0).getActivity());
    }

    @Test
    public void refusedPermissionsTellTheUser_grantedOnesDoNot() {
        // Two rounds, granting and then denying; each round closes the previous main screen before
        // opening a new one.
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            login();
            if (main != null) main.pause().stop().destroy();
            ShadowToast.reset();
            main = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity m = main.get();
            Intent ask = shadowOf(m).getNextStartedActivityForResult().intent; // the system's dialog answers:
            // The answer uses the same permission names that were asked for, each given the
            // round's result.
            String[] asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] answers = new int[asked.length];
            java.util.Arrays.fill(answers, answer);
            shadowOf(m).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers));
            Ui.settle(100);
            // Only a denial shows the toast; granting shows none.
            assertEquals(answer == PackageManager.PERMISSION_DENIED ? "未全部授权，部分功能可能无法正常运行！" : null,
                    ShadowToast.getTextOfLatestToast());
        }
    }
}
