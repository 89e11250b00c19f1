/*
 * Draws dividers in the space it reserves. getItemOffsets adds dividerHeight px below every row
 * and, when hasHead is set, above adapter position 0. onDraw then fills exactly those strips
 * across the list's width minus its side padding.
 */
package com.midalor.userappzhuazhua.friendcircle.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin grey line under each row; with hasHead the first row gets one above it too, parting the
 * list from what is shown over it.
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerHeight;
    private final boolean hasHead;
    private final Paint paint = new Paint();

    public DivItemDecoration(int dividerHeight, boolean hasHead) {
        this.dividerHeight = dividerHeight;
        this.hasHead = hasHead;
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With dividerHeight 2 and hasHead true, row 0 gets 2 px above and 2 px below, and later
        // rows get 2 px below only.
        int top = hasHead && parent.getChildAdapterPosition(view) == 0 ? dividerHeight : 0;
        outRect.set(0, top, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Tests the adapter position, not the child index, so the top line is drawn only while
            // row 0 is laid out.
            if (hasHead && parent.getChildAdapterPosition(child) == 0) {
                c.drawRect(left, child.getTop() - dividerHeight, right, child.getTop(), paint);
            }
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, paint);
        }
    }
}
