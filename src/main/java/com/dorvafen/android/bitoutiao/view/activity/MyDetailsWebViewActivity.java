/*
 * Shows a page in a WebView under a title bar, taking the address and title from the launching
 * intent. initWeb configures the WebView and starts the load. It installs a WebViewClient whose
 * page callbacks switch the ContainerLayout between loading, content and error, and the
 * container's retry listener reloads the address. Links stay inside the WebView, except one custom
 * scheme that is handed to the system.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;
import com.dorvafen.lib.view.ContainerLayout;

public class MyDetailsWebViewActivity extends BaseActivity {

    @BindView(R.id.webDetails)
    WebView webDetails;
    /**
     * Read again by the retry listener, so it must hold the page address once initViewAndData has
     * run.
     */
    private String url = "";
    private String titleStr;
    @BindView(R.id.container)
    ContainerLayout container;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_web_details;
    }

    @Override
    public void initViewAndData() {
        webDetails.setVisibility(View.VISIBLE);
        url = getIntent().getStringExtra(MyType.WEBURL);
        titleStr = getIntent().getStringExtra(MyType.WEBTITLE);
        // A missing or empty title extra falls back to a fixed default label.
        if (TextUtils.isEmpty(titleStr)) titleStr = "详情";
        showTitle(titleStr);
        initWeb();
    }

    private void initWeb() {
        WebSettings webSettings = webDetails.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //启用javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(false);
        //自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webDetails.loadUrl(this.url);
        webDetails.setWebViewClient(new webViewClient());
        // Retry reloads the url field, not the last page navigated to, so a retry after following
        // links returns to the starting page.
        container.setOnRetryListener(new ContainerLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                webDetails.loadUrl(url);
            }
        });
    }

    @Override
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing history each time the activity stops means that after it resumes, the WebView
        // holds no earlier pages to go back to.
        webDetails.clearHistory();
    }

    /**
     * The url parameter of shouldOverrideUrlLoading shadows the activity's field, so nothing here
     * changes what retry reloads.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Addresses with this scheme go to a system VIEW intent. If startActivity throws,
                // for example when no app handles the scheme, returning false lets the WebView
                // attempt the load itself.
                if (url.startsWith("mqqopensdkapi://")) {

                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            // All other addresses load in this same WebView rather than being handed to another
            // app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling rejects the page on any certificate error, so such a page fails to load
            // instead of showing.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The container shows ERROR on error, CONTENT and LOADING when a page starts, and
            // CONTENT when it finishes.
            container.show(ContainerLayout.ERROR);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            container.show(ContainerLayout.CONTENT);
        }
    }
}
