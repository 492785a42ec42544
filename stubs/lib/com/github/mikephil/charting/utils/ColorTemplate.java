// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
