// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int dataSetIndex;

    public Highlight(int dataSetIndex) {
        this.dataSetIndex = dataSetIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
