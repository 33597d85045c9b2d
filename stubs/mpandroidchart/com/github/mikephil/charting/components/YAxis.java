/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which the registry does not
 * serve: only the members that DataFragment calls, drawn plainly.
 */
package com.github.mikephil.charting.components;

/** A vertical axis; its labels are spread evenly from the minimum to the maximum. */
public class YAxis extends AxisBase {
}
