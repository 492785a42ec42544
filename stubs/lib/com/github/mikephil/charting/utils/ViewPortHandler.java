// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    private float maxScaleX = Float.MAX_VALUE;

    public void setMaximumScaleX(float maxScaleX) {
        this.maxScaleX = maxScaleX;
    }
}
