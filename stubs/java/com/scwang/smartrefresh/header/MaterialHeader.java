// Stand-in for SmartRefreshLayout 1.x's header com.scwang.smartrefresh.header.MaterialHeader: a
// plain round spinner view that SmartRefreshLayout shows at its top while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MaterialHeader extends View {
    private int[] colors = {0xFF2196F3};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) this.colors = colors.clone();
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.15f);
        // Only the first colour is drawn and the arc does not spin, whereas the library's
        // MaterialHeader animates and cycles through all the scheme colours.
        paint.setColor(colors[0]);
        arc.set(getWidth() / 2f - r * 0.5f, getHeight() / 2f - r * 0.5f, getWidth() / 2f + r * 0.5f, getHeight() / 2f + r * 0.5f);
        canvas.drawArc(arc, -90, 270, false, paint);
    }
}
