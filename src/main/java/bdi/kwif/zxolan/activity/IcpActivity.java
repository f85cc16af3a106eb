/*
 * Loads a public ICP filing site in a web view under a titled top bar. init caches the view's
 * settings, applies configWebSettings, sets a plain WebChromeClient and loads the page. Both the
 * system back key and the top bar arrow go through doOnBackPressed, which steps back through web
 * history before closing.
 */
package bdi.kwif.zxolan.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import application.base.common.ad.AdActivity;
import application.base.common.view.ProgressWebView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yud.aksf.fhzhaoz.R;

public class IcpActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;
    /**
     * Cached from webView in init; configWebSettings needs it set first or it throws.
     */
    private WebSettings webSettings;


    /**
     * Enables JavaScript, DOM storage and zoom, turns off the cache, and uses the wide viewport
     * with overview mode so the page fits the screen width. Focus is requested so that page inputs
     * can take typing.
     */
    private void configWebSettings() {
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUserAgentString("User-Agent:Android");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);// 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.requestFocus();
        webView.setFocusable(true);
        //支持获取手势焦点，输入用户名、密码或其他，触屏事件
        webView.setFocusableInTouchMode(true);
    }

    //重写回退按钮时间
    @Override
    protected void doOnBackPressed() {
        // Goes back one page while web history remains: after following two links, it takes three
        // presses to close.
        if (webView != null && webView.canGoBack()) {  // 表示按返回键时 
            // 后退
            webView.goBack();

        } else {
            finish();
        }
    }


    private void onBackClick(View v) {
        doOnBackPressed();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void init() {
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        // Guarded because this method exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) WebView.enableSlowWholeDocumentDraw();
        topBar.setTitle("ICP/IP地址/域名信息备案管理系统")
                .setTextColor(Color.BLACK);
        webSettings = webView.getSettings();
        configWebSettings();
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://beian.miit.gov.cn/#/home");
    }


}
