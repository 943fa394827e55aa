/*
 * Preview dialog that shows materials in a WebView placed in the base dialog's content area. The
 * view is built in initChildView during onCreate, so loadMaterials may only run after the dialog
 * has been created; the base class calls it from the show listener. Page progress is fed to the
 * shared progress bar. The bar is shown when a page starts; when the page finishes, the bar is
 * hidden and the WebView is made visible.
 */
package com.galrizo.materialspreview.preview

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

class OfficePreviewDialog : BasePreviewDialog {

    constructor(context: Context, l: OnLifeCycleListener, isEInk: Boolean? = false) : super(
        context,
        l,
        isEInk
    )

    private
    lateinit var webView: WebView

    override fun initChildView() {
        initWebView()
    }

    private fun initWebView() {
        webView = WebView(context)
        val params =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        webView.layoutParams = params
        initWebViewParams(webView)
        contentLayout.addView(webView)
    }

    override fun loadMaterials(url: String) {
        webView.loadUrl(url)
    }

    private fun initWebViewParams(wb: WebView) {
        wb.settings.apply {
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden, and wide
            // viewport plus overview mode fit the page to the screen width.
            javaScriptEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            allowFileAccessFromFileURLs = true
            displayZoomControls = false
        }
        // webview 设置 进度条监听
        wb.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // WebView reports progress from 0 to 100, and that value goes straight to the
                // overlay bar.
                onLoadProgress(newProgress)
            }
        }
        // 自定义WebViewClient
        wb.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressShow()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                wb.visibility = View.VISIBLE
                progressHide()
            }

            // Returning true stops the WebView from following any navigation the page starts.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return true
            }

        }
    }

    override fun dismiss() {
        super.dismiss()
        // This runs after the base dismiss, so onDismiss has already fired when the page is
        // cleared.
        webView.loadUrl("")
    }


}
