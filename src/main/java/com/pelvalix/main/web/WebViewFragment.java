/*
 * Shows a web page inside a fragment and relays what the page asks for to the hosting code.
 * `newInstance` stores the URL and the script bridge name in the arguments. Each `onViewCreated`
 * builds a fresh `WebViewWebContainer` in `frame_root` and registers a `CallBack` under that name.
 * It then loads the URL. Page calls arrive on `CallBack`, become `processMessage` calls and end at
 * the `WebCallBack` set through `webCallBack`; without one they are only logged. Native code calls
 * back into the page through `executeJavascript`, and back presses go through `onBackPressed`.
 */
package com.pelvalix.main.web;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.utils.StringUtils;
import com.pelvalix.main.R;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewFragment extends Fragment implements IWebViewFragmentView{

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.WEB.getName());

    private WebViewWebContainer mBoard;
    private View mRootView;
    private static final String INTERFACE_NAME = "interface_name";
    private static final String URL = "WebViewFragment-url";
    private Context mContext;
    private WebCallBack mWebCallBack;

    /**
     * The name is stored with `putSerializable` but read back with `getString`, which works
     * because the stored object is a String.
     */
    public static WebViewFragment newInstance(String interfaceName, String url) {
        logger.info("interfaceName:" + interfaceName + " url:" + url);
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        bundle.putSerializable(INTERFACE_NAME, interfaceName);
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Returns this so it can be chained after `newInstance`. The callback lives only in this
     * field, not in the arguments bundle, and is read when each message or page finish arrives.
     */
    public WebViewFragment webCallBack(WebCallBack webCallBack) {
        mWebCallBack = webCallBack;
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view kept from an earlier view creation is reused, but it must first be detached
        // from its old parent, because a View can have only one parent and the fragment manager
        // attaches the returned view again.
        if(mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if(parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(R.layout.m_fragment_web_view, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout frameRoot = mRootView.findViewById(R.id.frame_root);
        // Any container from an earlier view is removed and destroyed, so only the freshly created
        // container below is ever attached and loaded.
        if(mBoard != null) {
            frameRoot.removeView(mBoard.getContainerView());
            cleanHistory(mBoard);
        }
        mBoard = new WebViewWebContainer(mContext);
        frameRoot.addView(mBoard.getContainerView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without arguments there is no URL or bridge name, so the activity is finished and
        // nothing is registered or loaded; the empty container stays attached.
        if(getArguments() == null) {
            if(getActivity() != null) {
                getActivity().finish();
            }
            logger.info("getArguments() is null");
            return;
        }
        String interfaceName = getArguments().getString(INTERFACE_NAME);
        // The bridge is registered before `loadUrl` because an object added with
        // `addJavascriptInterface` only becomes visible to script from the next page load.
        initWebView(interfaceName, new CallBack(this));
        String url = getArguments().getString(URL);
        mBoard.loadUrl(url);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mBoard != null) {
            mBoard.onResume();
        }
    }

    @Override
    public void processMessage(String type, @Nullable JSONObject obj) {
        if(mWebCallBack != null) {
            mWebCallBack.onWebClick(type, obj);
        } else {
            logger.info("mWebCallBack is null");
        }
    }

    public static class CallBack {
        private final SoftReference<IWebViewFragmentView> softReference;

        CallBack(IWebViewFragmentView webViewFragmentView) {
            softReference = new SoftReference<>(webViewFragmentView);
        }

        /**
         * Bound to the main looper so the delayed message from `goBack` runs on the UI thread.
         */
        private Handler mMainHandler = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void goBack(int mDelayed) {
            logger.info("goBack");
            IWebViewFragmentView webViewFragmentView = softReference.get();
            if(webViewFragmentView == null) {
                logger.info("webViewFragmentView is null");
                return;
            }
            mMainHandler.postDelayed(
                    () -> webViewFragmentView.processMessage("finish_activity", null)
                    , mDelayed
            );
        }

        @JavascriptInterface
        public void close(String msg) {
            logger.info("close msg:" + msg);
            IWebViewFragmentView webViewFragmentView = softReference.get();
            if(webViewFragmentView == null) {
                logger.info("webViewFragmentView is null");
                return;
            }
            webViewFragmentView.processMessage("finish_activity", null);
        }

        @JavascriptInterface
        public void onClickWebListener(String data) {
            logger.info("onClickWebListener data:" + data);
            IWebViewFragmentView webViewFragmentView = softReference.get();
            if (StringUtils.isNullOrEmpty(data)) {
                return;
            }
            JSONObject jsonObject = null;
            String type = null;
            try {
                jsonObject = new JSONObject(data);
                if (jsonObject.has("commandCode")) {
                    type = jsonObject.getString("commandCode");
                }
            } catch (JSONException e) {
                logger.info(Log.getStackTraceString(e));
            }
            if(webViewFragmentView == null || StringUtils.isNullOrEmpty(type)) {
                logger.info("webViewFragmentView："+webViewFragmentView+" ,type："+type);
                return;
            }
            webViewFragmentView.processMessage(type, jsonObject);
        }
    }

    /**
     * Nothing is registered when the name is null or empty. In that case the page has no bridge
     * and neither listener is set, so a finished load is never reported to `mWebCallBack` either.
     */
    private void initWebView(String interfaceName, CallBack callBack) {
        logger.info("interfaceName:" + interfaceName + " board:" + mBoard + " callBack:" + callBack);
        if (mBoard != null && !StringUtils.isNullOrEmpty(interfaceName)) {
            mBoard.addJavascriptInterface(callBack, interfaceName);
            mBoard.addClientListener(new AbstractClientListener() {
                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    super.onConsoleMessage(message, lineNumber, sourceID);
                    logger.info(" onConsoleMessage: message " + message + " lineNumber: " + lineNumber + " sourceId " + sourceID);
                }

                @Override
                public void onPageLoadStopped(String url) {
                    super.onPageLoadStopped(url);
                    logger.info("onPageLoadStopped  url：" + url);
                }

                @Override
                public boolean onJsAlert(String url, String message) {
                    return super.onJsAlert(url, message);
                }

                @Override
                public void onJavascriptCloseWindow() {
                    super.onJavascriptCloseWindow();
                    processMessage("finish_activity", null);
                }
            });
            mBoard.addLoadListener(new LoadListener() {
                @Override
                public void onLoadError(int errorCode, String description, String failingUrl) {
                    logger.info(" initView onReceivedLoadError errorCode: " + errorCode + " description: " + description + " errorUrl: " + failingUrl);
                }

                @Override
                public void onLoadStart(String url) {
                }

                @Override
                public void onSslError(ValueCallback<Boolean> valueCallback, SslError error) {
                    logger.info(" initView onReceivedSslError callback: " + valueCallback + " error: " + error);
                }

                @Override
                public void onLoadFinish(String url) {
                    logger.info(" initView onReceivedSslError url: " + url);
                    if (mWebCallBack != null) {
                        mWebCallBack.onPaperLoadFinish(mBoard, url);
                    }
                }
            });
        }
    }

    private void cleanHistory(WebViewWebContainer webView) {
        // `about:blank` replaces the current page before the caches, form data and child views are
        // cleared. `onDestroy` comes last because the container cannot be used after it.
        if(webView != null) {
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.clearFormData();
            webView.removeAllViews();
            webView.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        cleanHistory(mBoard);
        // Clearing the field makes `executeJavascript` and `onBackPressed` return early once the
        // fragment is destroyed.
        mBoard = null;
        super.onDestroy();
    }

    public void executeJavascript(String jsName) {
        executeJavascript(jsName, null);
    }

    /**
     * A null param produces a call with no arguments. Otherwise `executeJavascript("setName",
     * "a\"b")` builds `javascript:setName("a\"b")`. `jsName` is inserted as given, and the
     * script's result is only logged.
     */
    public void executeJavascript(String jsName, String param) {
        if(mBoard == null) {
            return;
        }
        String script;
        if(param == null) {
            script = "javascript:"+jsName+"()";
        } else {
            // quote the argument as a JS string literal so it cannot break out of the call
            script = "javascript:"+jsName+"("+JSONObject.quote(param)+")";
        }
        logger.info("CallToJs:"+script);
        mBoard.evaluateJavascript(script, value -> logger.info("CallToJs js:"+script+"\ncallback->"+value));
    }

    /**
     * Returns true when the press was handled, either by stepping back in the page history or by
     * finishing an activity not already finishing. Returns false with no container, no activity,
     * or an activity already finishing.
     */
    public boolean onBackPressed() {
        if(mBoard == null) {
            return false;
        } else if(mBoard.canGoBack()) {
            mBoard.goBack();
            return true;
        } else if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
            return true;
        } else {
            return false;
        }
    }
}
