// Stand-in for the PDF renderer's draw listener.
package com.lidong.pdf.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
