package com.midalor.userappzhuazhua.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Shared steps of the wallet tests: a logged-in player, rows and texts on screen, WeChat's pay callback. */
final class WalletTesting {
    private WalletTesting() {
    }

    /** A fresh server with one logged-in player holding the given coins. */
    static Backend.User login(int money) {
        Backend.reset();
        ShadowLog.reset();
        Backend.User u = Backend.addUser("小明", money);
        Preferences.saveUserAccount(u.user_id);
        Preferences.saveUserCode(u.user_code);
        return u;
    }

    /** "empty", "error" or "content": what the screen's status view shows. */
    static String status(Activity a) {
        List<String> shown = texts(a.findViewById(R.id.multipleStatusView));
        return shown.contains(a.getString(R.string.status_empty)) ? "empty"
                : shown.contains(a.getString(R.string.status_no_network)) ? "error" : "content";
    }

    /** Pulls the list down. */
    static void pull(Activity a) {
        Ui.pull(a.findViewById(R.id.toDealRefreshLayout));
        Ui.settle(100);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen another one asked for (its next started intent). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        return open(expected, next);
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Waits until the list has n rows and they are laid out. */
    static RecyclerView rows(RecyclerView rv, int n) {
        Ui.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        rv.setItemAnimator(null); // a changed row keeps its holder
        return rv;
    }

    /** Row n, laid out on a tall list so that every row has a view. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) throw new AssertionError("no row " + position);
        return h.itemView;
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) throw new AssertionError("no view " + id);
        v.performClick();
        Ui.settle(100);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Every text of the shown views under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Whether the app handed a request to the WeChat SDK since login(). WeChat is absent here, so
     * the real SDK turns it down; its log line is the trace of the call.
     */
    static boolean sentToWeChat() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10"))
            if (item.msg.startsWith("sendReq")) return true;
        return false;
    }

    /**
     * Plays WeChat answering a pay request: WeChat starts the app's WXPayEntryActivity through the
     * SDK's message channel with the pay response; returns that activity after it has run.
     */
    static WXPayEntryActivity wechatPays(String prepayId, int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        if (!MMessageActV2.send(app, args)) throw new AssertionError("WeChat could not call back");
        Intent intent;
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(WXPayEntryActivity.class.getName()));
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, intent);
        Ui.settle(100);
        return entry;
    }
}
