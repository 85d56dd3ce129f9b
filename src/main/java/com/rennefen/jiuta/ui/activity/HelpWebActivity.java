/*
 * Shows either the user agreement or the help page in a WebView, chosen by the "input" string
 * extra: "1" selects the agreement, and any other value selects the help list. initVariable reads
 * the extra and sets the title, then toLoad reuses the stored choice to build the URL, so
 * initVariable must run first.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.util.ConstantsUtil;

/**
 * 帮助和用户协议
 */

public class HelpWebActivity extends BaseActivity {

    private WebView mHelpWb;
    /**
     * Both paths are relative to ConstantsUtil.BASE_URL, which toLoad prefixes when loading.
     */
    private String HELP_ACTION = "css/help_list.php";
    private String AGREENMENT_ACTION = "css/agreement.php";
    private String inputState;

    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        // The extra is required, because equals is called on it directly here and again in toLoad.
        inputState = getIntent().getStringExtra("input");
        if (inputState.equals("1")) {
            tool_title.setText("用户协议");
        } else {
            tool_title.setText("帮助");
        }
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help_layout);

        mHelpWb = (WebView) findViewById(R.id.helpWb);

        WebSettings mWebSetting = mHelpWb.getSettings();
        mWebSetting.setSupportZoom(true);
        mWebSetting.setLoadWithOverviewMode(true);
        mWebSetting.setDefaultTextEncodingName("utf-8");
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than passing it
        // to another app.
        mHelpWb.setWebViewClient(new WebViewClient());
        if (inputState.equals("1")) {
            mHelpWb.loadUrl(ConstantsUtil.BASE_URL + AGREENMENT_ACTION);
        } else {
            mHelpWb.loadUrl(ConstantsUtil.BASE_URL + HELP_ACTION);
        }

    }

    @Override
    public void onClick(View v) {

    }
}
