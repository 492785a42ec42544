/*
 * Chart marker that, on each highlight, writes the touched entry's x value through the given axis
 * formatter and its y value after a dollar sign into the text view of the marker layout.
 */
package com.dorvafen.android.bitoutiao.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.dorvafen.android.bitoutiao.R;

/**
 * Shows the touched point's time, through the formatter, and its price.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;
    private final IAxisValueFormatter xAxisValueFormatter;

    public MyMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The formatter is called with a null axis, so it must not read its axis argument; a y of
        // 44700 gives the second line "$44700.0", since y is a float.
        tvContent.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + "\n$" + e.getY());
        // The superclass measures and lays out the marker, so the text has to be set before this
        // call or the old size would be used.
        super.refreshContent(e, highlight);
    }
}
