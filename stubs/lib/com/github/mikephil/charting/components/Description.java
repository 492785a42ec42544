// Stand-in for the chart renderer, which no reachable registry serves: it keeps what it is given.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
