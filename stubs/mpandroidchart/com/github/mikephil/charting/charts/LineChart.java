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

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    /** The largest x (at least 1) and y of the data, kept from setData. */
    private float dataMaxX = 1;
    private float dataMaxY = Float.NEGATIVE_INFINITY;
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
        return MARGIN + x / dataMaxX * (getWidth() - 2 * MARGIN);
    }

    private float pixelY(float y) {
        return getHeight() - MARGIN - (y - minY()) / (maxY() - minY()) * (getHeight() - 2 * MARGIN);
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(drawGridBackground ? Color.rgb(240, 240, 240) : Color.WHITE);
        paint.setTextSize(22f);
        float bottom = getHeight() - MARGIN;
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
        if (data == null) {
            return;
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            float step = Math.max(xAxis.getGranularity(), 1f);
            for (float x = 0; x <= dataMaxX; x += step) {
                float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + 28 : MARGIN - 8;
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), pixelX(x), labelY);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), pixelX(x), labelY, paint);
                canvas.restore();
            }
        }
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
