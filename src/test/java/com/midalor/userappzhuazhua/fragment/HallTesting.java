package com.midalor.userappzhuazhua.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.Preferences;
import org.robolectric.Robolectric;

/** Shared steps of the hall tests: a logged-in player, a plain host for a tab. */
final class HallTesting {
    private HallTesting() { }

    static Backend.User login(String name, int money) {
        Backend.User u = Backend.addUser(name, money);
        Preferences.saveUserAccount(u.user_id);
        Preferences.saveUserCode(u.user_code);
        return u;
    }

    /** Hosts a tab fragment in a plain activity (MainActivity's part) and brings it to resumed. */
    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The started activity's intent, waiting for the HTTP answer that starts it. */
    static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        Ui.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.view_rv);
    }

    /** The texts a MultipleStatusView shows now ("暂无数据", "网络异常，点击重试", or the content's). */
    static java.util.List<String> shown(View statusView) {
        return com.midalor.testing.Screens.visibleTexts(statusView);
    }

    static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

}
