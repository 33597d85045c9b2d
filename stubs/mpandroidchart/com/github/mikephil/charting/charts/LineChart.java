/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which the registry does not
 * serve: only the members that DataFragment calls, drawn plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A line chart that keeps its data and axis settings, draws the lines, grid and axis labels
 * (through the axes' formatters), and on a tap highlights the nearest entry and shows the marker.
 */
public class LineChart extends View {
    private static final float MARGIN = 48f;
    /** The space between the plot's bottom and the top of the x labels. */
    private static final float LABEL_GAP = 6f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    /** The largest x (at least 1) and y of the data, kept from setData. */
    private float dataMaxX = 1;
    private float dataMaxY = Float.NEGATIVE_INFINITY;
    /** The room below the plot and right of it that the x labels take, as rotated; set in onDraw. */
    private float roomBelow = MARGIN;
    private float roomRight = MARGIN;
    private MarkerView marker;
    private Highlight highlighted;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawMarkers = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlighted = null;
        dataMaxX = 1;
        dataMaxY = Float.NEGATIVE_INFINITY;
        for (int d = 0; data != null && d < data.getDataSetCount(); d++) {
            LineDataSet set = data.getDataSetByIndex(d);
            for (int e = 0; e < set.getEntryCount(); e++) {
                dataMaxX = Math.max(dataMaxX, set.getEntryForIndex(e).getX());
                dataMaxY = Math.max(dataMaxY, set.getEntryForIndex(e).getY());
            }
        }
    }

    public LineData getData() {
        return data;
    }

    /** Removes the data and any highlight. */
    public void clear() {
        setData(null);
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    /** The stand-in draws the final state at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * The drag, scale and pinch-zoom flags are stored but never read, so this stub neither scrolls
     * nor zooms, unlike MPAndroidChart, whose chart drags and zooms while they are on.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        this.drawMarkers = enabled;
    }

    /**
     * The minimum is whatever was set on the left axis, 0 by default, in this stub; MPAndroidChart
     * works it out from the data's smallest value when none is set.
     */
    private float minY() {
        return axisLeft.getAxisMinimum();
    }

    private float maxY() {
        float max = axisLeft.getAxisMaximum();
        if (Float.isNaN(max)) {
            max = Math.max(minY() + 1, dataMaxY);
        }
        return max > minY() ? max : minY() + 1;
    }

    private float pixelX(float x) {
        return MARGIN + x / dataMaxX * (getWidth() - MARGIN - roomRight);
    }

    private float pixelY(float y) {
        return getHeight() - roomBelow - (y - minY()) / (maxY() - minY()) * (getHeight() - MARGIN - roomBelow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highlightNearest(event.getX());
        }
        return true;
    }

    /** Highlights the entry whose pixel x is nearest the tap and fills the marker for it. */
    private void highlightNearest(float touchX) {
        Entry nearest = null;
        int nearestSet = -1;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (nearest == null || Math.abs(pixelX(e.getX()) - touchX) < Math.abs(pixelX(nearest.getX()) - touchX)) {
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        if (nearest == null) {
            return;
        }
        highlighted = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        if (marker != null && drawMarkers) {
            marker.refreshContent(nearest, highlighted);
        }
        invalidate();
    }

    /**
     * Works out the room that the bottom x labels need once rotated: a label w wide and h high,
     * turned by a about its top left corner, reaches w sin a + h cos a down and w cos a right.
     */
    private void measureLabels() {
        roomBelow = MARGIN;
        roomRight = MARGIN;
        if (data == null || !xAxis.isEnabled() || xAxis.getPosition() != XAxis.XAxisPosition.BOTTOM) {
            return;
        }
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float sin = (float) Math.abs(Math.sin(angle));
        float cos = (float) Math.abs(Math.cos(angle));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        float step = Math.max(xAxis.getGranularity(), 1f);
        for (float x = 0; x <= dataMaxX; x += step) {
            float width = paint.measureText(xAxis.getValueFormatter().getFormattedValue(x));
            roomBelow = Math.max(roomBelow, LABEL_GAP + width * sin + height * cos);
            roomRight = Math.max(roomRight, width * cos);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(drawGridBackground ? Color.rgb(240, 240, 240) : Color.WHITE);
        paint.setTextSize(22f);
        measureLabels();
        float bottom = getHeight() - roomBelow;
        // Only the left axis is drawn: the right axis keeps its settings but never shows, unlike
        // MPAndroidChart, which draws it unless it is disabled.
        if (axisLeft.isEnabled()) {
            int count = Math.max(2, axisLeft.getLabelCount());
            for (int i = 0; i < count; i++) {
                float value = minY() + (maxY() - minY()) * i / (count - 1);
                float y = pixelY(value);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getGridColor());
                    canvas.drawLine(MARGIN, y, getWidth() - MARGIN, y, paint);
                }
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(value), 2, y, paint);
            }
        }
        // With no data this stub draws the left axis and stops, where MPAndroidChart shows its
        // no-data text instead.
        if (data == null) {
            return;
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            float step = Math.max(xAxis.getGranularity(), 1f);
            // A bottom label's top left corner hangs at the tick and the label turns about it.
            float top = bottom + LABEL_GAP;
            float baseline = top - paint.getFontMetrics().ascent;
            for (float x = 0; x <= dataMaxX; x += step) {
                String label = xAxis.getValueFormatter().getFormattedValue(x);
                if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                    canvas.save();
                    canvas.rotate(xAxis.getLabelRotationAngle(), pixelX(x), top);
                    canvas.drawText(label, pixelX(x), baseline, paint);
                    canvas.restore();
                } else {
                    canvas.drawText(label, pixelX(x), MARGIN - 8, paint);
                }
            }
        }
        // No legend, circles or value labels are drawn, and each set is joined by straight
        // segments whatever its mode, where MPAndroidChart draws all of these by default.
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(pixelX(e.getX()), pixelY(e.getY()));
                } else {
                    line.lineTo(pixelX(e.getX()), pixelY(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(pixelX(set.getEntryForIndex(set.getEntryCount() - 1).getX()), bottom);
                fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (highlighted != null && marker != null && drawMarkers) {
            marker.draw(canvas, pixelX(highlighted.getX()), pixelY(highlighted.getY()));
        }
    }
}
