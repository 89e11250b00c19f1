/*
 * Gives an image view press and disabled feedback without separate drawables. On each state
 * change, it tints the image and its background while pressed. setEnabled sets the alpha to full
 * or to a lower value.
 */
package com.game.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image button that darkens while pressed and fades while disabled. */
public class MaskImageView extends AppCompatImageView {
    /**
     * Black at alpha 90 of 255, which darkens by about a third.
     */
    private static final int PRESSED_MASK = Color.argb(90, 0, 0, 0);

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view clickable so that touches produce a pressed state even when no click
        // listener is set.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // SRC_ATOP tints only the drawn pixels, so transparent parts of the image stay
            // transparent.
            setColorFilter(PRESSED_MASK, PorterDuff.Mode.SRC_ATOP);
            if (getBackground() != null) getBackground().setColorFilter(PRESSED_MASK, PorterDuff.Mode.SRC_ATOP);
        } else {
            // Clearing removes any color filter on the image or its background, including one set
            // from outside, at every change out of the pressed state.
            clearColorFilter();
            if (getBackground() != null) getBackground().clearColorFilter();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled view is drawn at 60% opacity.
        setAlpha(enabled ? 1f : 0.6f);
    }
}
