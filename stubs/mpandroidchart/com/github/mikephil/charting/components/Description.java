/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which the registry does not
 * serve: only the members that DataFragment calls, drawn plainly.
 */
package com.github.mikephil.charting.components;

/** The chart's description text; the stand-in draws none. */
public class Description extends ComponentBase {
}
