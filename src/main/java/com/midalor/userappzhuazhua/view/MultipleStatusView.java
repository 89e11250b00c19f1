package com.midalor.userappzhuazhua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midalor.userappzhuazhua.R;

/**
 * Wraps a screen's content (its children in the layout) and can swap it for a network-error view
 * ("网络异常，点击重试") or lay an empty view ("暂无数据") over it. The status views do not take
 * taps, so a tap on them reaches what lies under them: the content, or this view's own click
 * listener (the screens' retry).
 */
public class MultipleStatusView extends FrameLayout {
    private TextView mEmptyView;
    private TextView mNoNetworkView;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows "暂无数据" over the content, which stays: an empty list can still be pulled to refresh. */
    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = makeStatusView(R.string.status_empty, R.drawable.ic_status_empty);
        }
        showOnly(null);
        mEmptyView.setVisibility(VISIBLE);
    }

    public void showNoNetwork() {
        if (mNoNetworkView == null) {
            mNoNetworkView = makeStatusView(R.string.status_no_network, R.drawable.ic_status_no_network);
        }
        showOnly(mNoNetworkView);
    }

    public void showContent() {
        showOnly(null);
    }

    /** Shows the given status view alone, or (null) the content children alone. */
    private void showOnly(View status) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatus = child == mEmptyView || child == mNoNetworkView;
            if (status == null) {
                child.setVisibility(isStatus ? GONE : VISIBLE);
            } else {
                child.setVisibility(child == status ? VISIBLE : GONE);
            }
        }
    }

    private TextView makeStatusView(int textRes, int iconRes) {
        TextView view = new TextView(getContext());
        view.setText(textRes);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        view.setCompoundDrawablePadding((int) (12 * getResources().getDisplayMetrics().density));
        view.setClickable(false);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }
}
