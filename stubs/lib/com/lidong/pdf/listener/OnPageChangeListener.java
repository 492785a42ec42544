// Stand-in for the PDF renderer's page listener.
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
