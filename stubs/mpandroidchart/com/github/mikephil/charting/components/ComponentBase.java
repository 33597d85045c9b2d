/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which the registry does not
 * serve: only the members that DataFragment calls, drawn plainly.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What every chart part has: whether it shows, and its text colour. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
