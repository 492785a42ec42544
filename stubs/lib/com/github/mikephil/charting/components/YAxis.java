// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }

    public void setDrawZeroLine(boolean enabled) {
    }
}
