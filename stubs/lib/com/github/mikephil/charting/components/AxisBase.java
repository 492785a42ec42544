// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stores only the value formatter; the other setters ignore their arguments, which the library's
 * axis applies.
 */
public class AxisBase {
    private IAxisValueFormatter valueFormatter;

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setLabelCount(int count) {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setEnabled(boolean enabled) {
    }
}
