// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the entries, axis dependency and color; the label and styling setters are ignored, though
 * the library uses them for drawing and the legend.
 */
public class LineDataSet {
    public enum Mode { HORIZONTAL_BEZIER }

    private final List<Entry> values;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int color;

    public LineDataSet(List<Entry> values, String label) {
        this.values = new ArrayList<>(values);
    }

    public List<Entry> getValues() {
        return values;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setCircleColor(int color) {
    }

    public void setLineWidth(float width) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setFillColor(int color) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawFilled(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setMode(Mode mode) {
    }
}
