package com.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line text that scrolls sideways without end (the room's announcement bar). */
public class CustomScrollBar extends AppCompatTextView {

    public CustomScrollBar(Context context) {
        this(context, null);
    }

    public CustomScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    public void setText(String text) {
        super.setText(text);
        setSelected(true);
    }

    /** Always focused as far as the marquee is concerned, so it scrolls without focus. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
