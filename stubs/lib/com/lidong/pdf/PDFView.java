// Stand-in for the PDF renderer, which no reachable registry serves: it keeps the document it is
// given and draws its title and address instead of its pages.
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String url;
    private String title;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(36);
    }

    public void fileFromLocalStorage(OnPageChangeListener onPageChangeListener, OnLoadCompleteListener onLoadCompleteListener,
                                     OnDrawListener onDrawListener, String url, String title) {
        this.url = url;
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(String.valueOf(title), 20, 60, paint);
        canvas.drawText(String.valueOf(url), 20, 110, paint);
    }
}
