/*
 * Checks the official activities list and its detail page under Robolectric, with rows taken from
 * Backend.activities, newest first. Backend.route swaps the list endpoint's handler so a call can
 * throw or be refused, and Backend.reset before each test, and near the end of the second, brings
 * back two activities. open() must run first, since row() and statusText() read the views it
 * stores. Every load is waited for with Ui.waitFor, because answers come back after the call that
 * asked for them.
 */
package com.midalor.userappzhuazhua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.Map;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Official activities: the list, pull to refresh, the empty and error views, and the detail page. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceListActivityTest {
    /**
     * Set by open() and reused by the helpers below.
     */
    private AnnounceListActivity list;
    private RecyclerView rows;
    private SmartRefreshLayout refresh;
    private ViewGroup status;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void reset() {
        Backend.reset();
    }

    private void open() {
        list = Robolectric.buildActivity(AnnounceListActivity.class).setup().get();
        rows = list.findViewById(R.id.announce_rv);
        refresh = list.findViewById(R.id.toDealRefreshLayout);
        status = list.findViewById(R.id.multipleStatusView);
    }

    /**
     * Reads by child index, so it relies on all rows being laid out from the top with no
     * scrolling.
     */
    private String row(int i, int id) {
        return ((TextView) rows.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** The visible status text ("暂无数据", "网络异常，点击重试"), or "" while the list shows. */
    private String statusText() {
        for (int i = 0; i < status.getChildCount(); i++) {
            View v = status.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && v instanceof TextView) return ((TextView) v).getText().toString();
        }
        return "";
    }

    @Test
    public void listsActivitiesRefreshesAndOpensTheDetail() {
        open();
        assertEquals("官方活动", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // Row 0 must match Backend.activities.get(0), the newest entry.
        Ui.waitFor(() -> rows.getChildCount() == 2);
        Map<String, Object> newest = Backend.activities.get(0);
        assertEquals(newest.get("activity_title"), row(0, R.id.tv_item_title));
        assertEquals(newest.get("gxsj"), row(0, R.id.item_time));

        // The new activity is expected at the top after a pull, showing that it sorts as the
        // newest.
        Map<String, Object> added = Backend.addActivity("元旦抓娃娃大赛", "1月1日全天抓中即送限定公仔。");
        Ui.pull(refresh);
        Ui.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("元旦抓娃娃大赛", row(0, R.id.tv_item_title));

        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        AnnounceDetailActivity detail = Robolectric.buildActivity(AnnounceDetailActivity.class, intent).setup().get();
        assertEquals("元旦抓娃娃大赛", ((TextView) detail.findViewById(R.id.announce_title)).getText().toString());
        // The detail shows only the first ten characters of gxsj, after the label and two spaces.
        String day = ((String) added.get("gxsj")).substring(0, 10);
        assertEquals("发布时间  " + day, ((TextView) detail.findViewById(R.id.announce_time)).getText().toString());
        assertEquals("1月1日全天抓中即送限定公仔。", ((TextView) detail.findViewById(R.id.announce_content)).getText().toString());
        detail.findViewById(R.id.btn_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void emptyAndErrorViewsAndTapToRetry() {
        // With no activities the empty status text shows instead of rows.
        Backend.activities.clear();
        open();
        Ui.waitFor(() -> "暂无数据".equals(statusText()));

        // A pull after the empty view brings the new activity into sight.
        Backend.addActivity("签到送币", "连续签到7天送50币。");
        Ui.pull(refresh);
        Ui.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("", statusText());

        // The server fails: the error view shows and the spinner stops, so the user can pull again.
        Backend.route("find_getUtil_activity_list.do", call -> {
            throw new IllegalStateException("server down");
        });
        Ui.pull(refresh);
        Ui.waitFor(() -> "网络异常，点击重试".equals(statusText()));
        // A hidden material_header means the refresh spinner has stopped, so another pull can
        // start.
        assertEquals(View.GONE, list.findViewById(R.id.material_header).getVisibility());

        // A refused answer carries no list, so it also ends in the error view.
        Backend.route("find_getUtil_activity_list.do", call -> Backend.fail("系统维护中")); // a refusal has no list
        // Tapping the status view retries the load without a pull.
        status.performClick();
        Ui.waitFor(() -> "网络异常，点击重试".equals(statusText()));

        Backend.reset(); // the server is back, with its two activities
        status.performClick();
        Ui.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("", statusText());
    }
}
