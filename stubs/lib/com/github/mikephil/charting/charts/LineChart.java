// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the first data set as a plain line, or the no-data text while it has no data.
 */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener listener;
    private MarkerView marker;
    private LineData data;
    /**
     * This text starts empty here, so with no data nothing readable is drawn until setNoDataText
     * is called; the library shows its own default message instead.
     */
    private String noDataText = "";

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(36);
        paint.setStrokeWidth(3);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * This setter and the other empty setters below ignore their argument, while the library
     * applies them to touching, dragging, scaling and drawing.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void animateX(int durationMillis) {
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Legend getLegend() {
        return legend;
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

    public void clear() {
        data = null;
        invalidate();
    }

    /**
     * This only redraws; the library also recalculates the data's bounds here.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void centerViewToAnimated(float x, float y, YAxis.AxisDependency axis, long duration) {
    }

    private List<Entry> entries() {
        return data == null ? null : data.getDataSetByIndex(0).getValues();
    }

    /**
     * A touch selects the nearest point: the marker shows it and the listener hears of it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Entry> entries = entries();
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        // This picks an entry by the touch's share of the width, so x 150 of width 400 with 5
        // entries gives round(1.5) = 2, with no dragging or zooming as in the library.
        int index = Math.round(event.getX() / getWidth() * (entries.size() - 1));
        Entry entry = entries.get(Math.max(0, Math.min(entries.size() - 1, index)));
        Highlight highlight = new Highlight(0);
        if (marker != null) {
            marker.refreshContent(entry, highlight);
        }
        if (listener != null) {
            listener.onValueSelected(entry, highlight);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Entry> entries = entries();
        if (entries == null || entries.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(noDataText, getWidth() / 2f - paint.measureText(noDataText) / 2, getHeight() / 2f, paint);
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getY());
            max = Math.max(max, e.getY());
        }
        paint.setColor(data.getDataSetByIndex(0).getColor());
        float stepX = getWidth() / (float) Math.max(1, entries.size() - 1);
        float range = max > min ? max - min : 1;
        for (int i = 1; i < entries.size(); i++) {
            canvas.drawLine((i - 1) * stepX, getHeight() * (1 - (entries.get(i - 1).getY() - min) / range),
                    i * stepX, getHeight() * (1 - (entries.get(i).getY() - min) / range), paint);
        }
    }
}
