/*
 * Displays a PDF whose location and title come from the launching intent. The activity itself is
 * registered as the PDFView's page-change, load-complete and draw listener. The container switches
 * straight to content with no loading state, and all three listener callbacks leave the screen
 * unchanged.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.graphics.Canvas;

import butterknife.BindView;

import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;
import com.dorvafen.lib.view.ContainerLayout;

public class PdfViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.container)
    ContainerLayout container;

    private String url, title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @Override
    public void initViewAndData() {
        container.show(ContainerLayout.CONTENT);
        url = getIntent().getStringExtra(MyType.WEBURL);
        title = getIntent().getStringExtra(MyType.WEBTITLE);
        showTitle(title);
        // The activity is passed three times, once per listener role, and the title travels along
        // with the address.
        pdfView.fileFromLocalStorage(this, this, this, url, title);

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
    }
}
