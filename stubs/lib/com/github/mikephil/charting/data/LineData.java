// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet[] dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }
}
