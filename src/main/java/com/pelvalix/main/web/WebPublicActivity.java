/*
 * Hosts a WebViewFragment for a page named by Intent extras that WebConfig builds. onCreate binds
 * the title bar, validates the extras, then adds the fragment with this activity as its
 * WebCallBack. The fragment reports page commands through onWebClick, where the close code
 * finishes the activity. Finished loads come through onPaperLoadFinish, which copies the page
 * title into a visible title bar. Back presses go to the fragment first.
 */
package com.pelvalix.main.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.main.R;

import org.json.JSONObject;

public class WebPublicActivity extends CommBaseActivity implements WebCallBack {

    private WebViewFragment mWebViewFragment;
    private ImageView backIv;
    private TextView titleTv;
    private LinearLayout titleLl;
    private String mUrl;
    private String mInterfaceName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_web_public);

        // initView must run before initIntentData, because initIntentData sets the visibility of
        // titleLl.
        initView();
        initIntentData();

        initClassTestFragment(mInterfaceName, mUrl);
    }

    private void initView() {
        titleLl = findViewById(R.id.ll_title);
        backIv = findViewById(R.id.iv_back);
        titleTv = findViewById(R.id.tv_title);
        backIv.setOnClickListener(v -> onBackPressed());
    }

    private void initIntentData() {
        // A missing or empty interface name or URL throws NullPointerException, so callers must
        // supply both extras non-empty.
        if (!getIntent().hasExtra(WebConfig.INTERFACE_NAME)) {
            throw new NullPointerException("the mInterfaceName is null");
        }
        mInterfaceName = getIntent().getStringExtra(WebConfig.INTERFACE_NAME);
        if (TextUtils.isEmpty(mInterfaceName)) {
            throw new NullPointerException("the url is null");
        }

        if (!getIntent().hasExtra(WebConfig.WEB_URL)) {
            throw new NullPointerException("the url is null");
        }
        mUrl = getIntent().getStringExtra(WebConfig.WEB_URL);
        if (TextUtils.isEmpty(mUrl)) {
            throw new NullPointerException("the url is null");
        }

        // The title bar stays hidden when SHOW_TITLE is absent.
        if (getIntent().getBooleanExtra(WebConfig.SHOW_TITLE, false)) {
            titleLl.setVisibility(View.VISIBLE);
        } else {
            titleLl.setVisibility(View.GONE);
        }
    }

    public void initClassTestFragment(String interfaceName, String url) {

        mWebViewFragment = WebViewFragment.newInstance(interfaceName, url)
                .webCallBack(WebPublicActivity.this);
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a second call swaps out any fragment already in the
        // container.
        fragmentTransaction.replace(R.id.frame_layout_container, mWebViewFragment);
        fragmentTransaction.commit();


    }

    @Override
    public void onWebClick(String commandCode, JSONObject jsonParam) {
        int index = -1;
        // Codes map first to an index, then the index to an action; unknown codes stay at -1 and
        // are ignored. A null code throws, as any String switch does on null.
        switch (commandCode) {
            case WebCommand.CommandCode.CLOSE:
                index = 0;
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                if (!WebPublicActivity.this.isFinishing()) {
                    WebPublicActivity.this.finish();
                }
                break;
            default:
        }
    }


    @Override
    public void onPaperLoadFinish(WebView view, String url) {
        if (titleTv != null && titleLl.getVisibility() == View.VISIBLE) {
            titleTv.setText(view.getTitle());
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from the fragment consumes the press; otherwise, or before the fragment
        // exists, the default back handling runs.
        if (mWebViewFragment == null || !mWebViewFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
