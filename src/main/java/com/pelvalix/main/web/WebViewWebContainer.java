/*
 * Wraps the platform WebView as a `WebContainer`. `init` enables script, DOM storage, zooming and
 * file access, then installs a WebViewClient and a WebChromeClient. These clients turn page events
 * into calls on one `LoadListener` and one `ClientListener`. Most `WebContainer` methods pass
 * straight to the matching WebView method. `loadUrl` first runs the URL through
 * `HttpUrlUtil.formatEncode`, and `cutBitmap` renders the view into a bitmap.
 */
package com.pelvalix.main.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.utils.HttpUrlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewWebContainer extends WebView implements WebContainer {

    public WebViewWebContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public WebViewWebContainer(Context context) {
        this(context, null);
    }

    /**
     * Field initializers run right after the superclass constructor returns and before `init`, so
     * the logger is ready when `init` runs.
     */
    private Logger logger = LoggerFactory.getLogger(LoggerConfig.WEB.getName());


    /**
     * Called from the two-argument constructor, which the one-argument constructor delegates to,
     * so every instance is configured before use.
     */
    public void init() {
        logger.info("WebViewWebContainer init");
        WebSettings webSettings = this.getSettings();
        webSettings.setSavePassword(false);

        // Mixed content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //加载js回调方法
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者配合使用
        //将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //缩放操作
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        //支持缓存,根据cache-control决定是否从网络上取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //可以访问文件
        webSettings.setAllowFileAccess(true);
        //支持js 弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // Lets pages use `localStorage` and `sessionStorage`.
        webSettings.setDomStorageEnabled(true);


        // Each event checks the listener when it fires, so listeners may be set after `init`. A
        // null listener leaves only the default WebView handling.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                if (mLoadListener != null) {
                    mLoadListener.onLoadStart(url);
                }
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (mLoadListener != null) {
                    mLoadListener.onLoadFinish(url);
                }
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, @Nullable WebResourceError error) {
                if(mLoadListener != null && error != null) {
                    // Before API 23 the error code is reported as 0 and the description as null,
                    // because those `WebResourceError` getters exist only from API 23.
                    mLoadListener.onLoadError(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? error.getErrorCode() : 0,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? error.getDescription().toString() : null,
                            request.getUrl().toString());
                }
                super.onReceivedError(webView, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if(mLoadListener != null) {
                    // The listener receives a null callback and can only observe the error. The
                    // decision on the connection is left to the default handler in `super`.
                    mLoadListener.onSslError(null, sslError);
                }
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if(mClientListener != null) {
                    mClientListener.onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                if(mClientListener != null) {
                    mClientListener.onJavascriptCloseWindow();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if(mClientListener != null) {
                    boolean handled = mClientListener.onJsAlert(url, message);
                    if (handled) {
                        result.confirm();
                    }
                    return handled;
                } else {
                    return super.onJsAlert(view, url, message, result);
                }
            }
        });
    }

    /**
     * Holds one listener; each `addLoadListener` call replaces the previous one, as
     * `addClientListener` does for its field.
     */
    private LoadListener mLoadListener;

    @Override
    public void addLoadListener(LoadListener l) {
        this.mLoadListener = l;
    }

    private ClientListener mClientListener;

    @Override
    public void addClientListener(@NonNull ClientListener l) {
        mClientListener = l;
    }

    @Override
    public void evaluateJavascript(@NonNull String script, ValueCallback<String> valueCallback) {
        super.evaluateJavascript(script, valueCallback);
    }

    @Override
    public void addJavascriptInterface(@NonNull Object object, @NonNull String name) {
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void clearHistory() {
        super.clearHistory();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        super.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        super.clearFormData();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    @Override
    public void onDestroy() {
        super.destroy();
    }

    @Override
    public void setCustomZOrderOnTop(boolean onTop) {

    }

    @Override
    public void saveStateData(Bundle state) {
            super.saveState(state);
    }

    @Override
    public void restoreStateData(Bundle state) {
            super.restoreState(state);
    }

    @Override
    public boolean isCanGoBack() {
        return super.canGoBack();
    }

    @Override
    public void fallback() {
        super.goBack();
    }

    @Override
    public void setCustomSurfaceViewVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Every URL is passed through `HttpUrlUtil.formatEncode`, including `about:blank` from the
     * fragment's cleanup.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(HttpUrlUtil.formatEncode(url));
    }

    @Override
    public void setCustomInitialScale(int scaleInPercent) {
        super.setInitialScale(scaleInPercent);
    }

    @Override
    public void cutBitmap(WebContainer.Callback<Bitmap> callback) {
        if (callback == null) {
            return;
        }
        float scale = getScale();
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), (int) (getHeight() * scale), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        callback.call(bitmap);
    }

    @Override
    public ViewGroup getContainerView() {
        return this;
    }
}
