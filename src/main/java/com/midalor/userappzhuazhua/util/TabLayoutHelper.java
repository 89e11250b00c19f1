/*
 * Narrows each tab of a TabLayout once the layout has built its tabs.
 */
package com.midalor.userappzhuazhua.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/** Narrows each tab (and so its indicator) to its text width plus a small margin. */
public class TabLayoutHelper {

    public static void setUpIndicatorWidth(final TabLayout tabLayout) {
        // Posting waits until the TabLayout has built its tab views. Run earlier, the tab strip
        // (its first child) could still be empty and nothing would change.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                    return;
                }
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                // The margin is ten density-independent pixels on each side. At density 3.0 that
                // is 30 px left and right of every tab, after the tab's own padding has been
                // zeroed.
                int margin = (int) (10 * tabLayout.getResources().getDisplayMetrics().density);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    tab.setPadding(0, 0, 0, 0);
                    if (tab.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
                        lp.leftMargin = margin;
                        lp.rightMargin = margin;
                        tab.setLayoutParams(lp);
                    }
                    tab.invalidate();
                }
            }
        });
    }
}
