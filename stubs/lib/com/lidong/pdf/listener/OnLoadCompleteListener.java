// Stand-in for the PDF renderer's load listener.
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
