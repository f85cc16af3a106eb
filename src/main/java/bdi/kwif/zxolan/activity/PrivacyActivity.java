/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the int extra that
 * start() puts on the intent: 0 for the policy, anything else for the agreement. Each loader asks
 * the server for a page path, opening the remote page when the reply code is 200 and a bundled
 * HTML asset otherwise, including on a request error. After any page finishes loading, the company
 * and app names are passed into it by calling two JavaScript functions in the page.
 */
package bdi.kwif.zxolan.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import application.base.common.base.BaseActivity;

import bdi.kwif.zxolan.App;
import bdi.kwif.zxolan.entity.ChannelIdConfig;
import bdi.kwif.zxolan.entity.PolicyInfoModel;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.observers.DefaultObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import yud.aksf.fhzhaoz.R;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    /**
     * Top-level asset listing cached statically, so it is read once per process and shared by all
     * instances; an I/O error caches an empty list that is not retried.
     */
    private static List<String> assetNames;

    private List<String> getAssetNames() {
        if (assetNames == null) {
            try {
                // An empty path lists the top level of the assets folder.
                String[] names = getAssets().list("");
                if (names == null) {
                    names = new String[0];
                }
                assetNames = Arrays.asList(names);
            } catch (IOException e) {
                e.printStackTrace();
                assetNames = new ArrayList<>();
            }
        }
        return assetNames;
    }

    private void loadPrivacyPolicy() {
        showLoading("加载中...");

        RxHttpFormParam request = RxHttp.postForm("api/getPolicyInfo");
        // The package name is the lookup key for the policy; the agreement uses the same key with
        // a suffix.
        request.add("umengid", getPackageName());
        request.add("channelId", ChannelIdConfig.getValue());

        request.asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable error) {
                        hideLoading();
                        System.out.println("onError: " + error.getMessage());
                        // On a request or parse failure the bundled policy is shown instead.
                        webView.loadUrl(getPolicyUrl());
                    }

                    @Override
                    public void onNext(PolicyInfoModel value) {
                        System.out.println("onNext: " + value);
                        hideLoading();
                        // Only code 200 uses the server page, whose path is appended to a fixed
                        // remote base URL.
                        if (value.getCode() == 200) {
                            webView.loadUrl("https://ads.example/m/" + value.getObj().getPageUrl());
                        } else {
                            webView.loadUrl(getPolicyUrl());
                        }
                    }
                });
    }

    private String getPolicyUrl() {
        // When the channel string equals this constant and privacy_policy_<channel>.html is
        // bundled, that file is used; if the file is absent the default privacy_policy.html loads.
        final String oppo = "oppo";
        String channel = App.getApp().getString(R.string.channel);
        String fileName = "privacy_policy.html";
        if (oppo.equals(channel)) {
            String oppoFileName = "privacy_policy_" + oppo + ".html";
            if (hasAssetFile(oppoFileName)) {
                fileName = oppoFileName;
            }
        }
        return "file:///android_asset/" + fileName;
    }

    private void loadUserAgreement() {
        showLoading("加载中...");

        RxHttpFormParam request = RxHttp.postForm("api/getPolicyInfo");
        // The ".UserRule" suffix on the package name selects the agreement rather than the policy
        // from the same endpoint.
        request.add("umengid", getPackageName() + ".UserRule");
        request.add("channelId", ChannelIdConfig.getValue());

        request.asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable error) {
                        hideLoading();
                        System.out.println("onError: " + error.getMessage());
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                    }

                    @Override
                    public void onNext(PolicyInfoModel value) {
                        System.out.println("onNext: " + value);
                        hideLoading();
                        if (value.getCode() == 200) {
                            webView.loadUrl("https://ads.example/m/" + value.getObj().getPageUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }
                    }
                });
    }

    private boolean hasAssetFile(String fileName) {
        // Only the top-level asset listing is searched, so files in subfolders are not found.
        return getAssetNames().contains(fileName);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Entry point for other screens; type 0 opens the privacy policy, any other value the user
     * agreement.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, PrivacyActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void init() {
        // A missing extra defaults to 0, the privacy policy.
        int type = getIntent().getIntExtra("type", 0);
        // JavaScript is enabled because onPageFinished calls functions defined in the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The names are placed inside single quotes in the script text, and the script
                // results are ignored.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        // The top bar's back button closes this screen.
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }
}
