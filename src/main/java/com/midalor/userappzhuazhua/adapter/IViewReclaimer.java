/*
 * Single-method callback that is handed a View through reclaimView.
 */
package com.midalor.userappzhuazhua.adapter;

import android.view.View;

public interface IViewReclaimer {
    void reclaimView(View view);
}
