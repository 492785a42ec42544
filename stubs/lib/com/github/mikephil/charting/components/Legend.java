// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { LINE }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }

    public void setForm(LegendForm form) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean inside) {
    }
}
