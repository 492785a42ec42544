// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The view shown over a touched point; subclasses fill it in refreshContent.
 */
public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void refreshContent(Entry e, Highlight highlight) {
    }

    public void setChartView(LineChart chart) {
    }
}
