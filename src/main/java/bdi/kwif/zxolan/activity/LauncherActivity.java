/*
 * Runs the splash screen: it fetches ad configuration from the server, stores it in static fields
 * of AdConfig and AdActivity, then either shows a splash ad or goes straight to MainActivity. init
 * picks one of two config requests, keyed by the stored ad app id or by the package name; each
 * allows up to three attempts through the shared retryCount and ends in checkAdAndProceed. That
 * method waits half a second, initialises analytics and the ad SDK only while ads are enabled, and
 * on success loads the splash ad. SDK or ad failures and closing the ad all lead to
 * gotoMainActivity, which starts MainActivity and finishes this screen.
 */
package bdi.kwif.zxolan.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import application.base.common.ad.AdActivity;
import application.base.common.ad.AdConfig;
import application.base.common.ad.UIUtils;
import application.base.common.base.BaseActivity;
import application.base.common.util.ChannelUtils;

import bdi.kwif.zxolan.MainActivity;
import bdi.kwif.zxolan.ad.AdSdkHelper;
import bdi.kwif.zxolan.entity.AdConfigModel;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DefaultObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import yud.aksf.fhzhaoz.R;

public class LauncherActivity extends BaseActivity {

    /**
     * Host for the splash ad view; bound by the generated view binding and made visible only once
     * an ad has rendered.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * Attempt counter shared by both config loaders; starting at 1, an error retries while it is 1
     * or 2, so at most three requests go out before proceeding with whatever AdConfig already
     * holds.
     */
    private int retryCount = 1;

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the close instant, so the splash does not visibly
        // animate out as MainActivity appears.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        // When the activity is merely brought to the front of an existing task, it closes at once
        // instead of rerunning the splash and config fetch.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets static ad pacing state in AdActivity so each cold start begins with no recorded
        // video or dialog time and the one-video flag set.
        AdActivity.lastWatchVideo = 0;
        AdActivity.lastShowDialog = 0;
        AdActivity.onlyOneVideo = true;
        // The app-id request is used only when a stored app id other than "1" and a non-blank
        // splash code id already exist; otherwise the whole config, code ids included, is fetched
        // by package name.
        if (!"1".equals(AdConfig.getAdAppId().trim()) && !android.text.TextUtils.isEmpty(AdConfig.getSplashCodeId().trim())) {
            Log.i("广告TAG", "开始InitAdConfig");
            loadConfigByAppId();
        } else {
            loadConfigByPackage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so both calls come before
        // super.onCreate, where the base class may set the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics SDK can track time spent on this
        // screen.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 使用包名请求广告配置
     */
    private void loadConfigByPackage() {
        // Posts the package name as key; a successful reply supplies the ad app id and each ad
        // code id, every one read from its own map key below.
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", getPackageName());
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Gives up after the third failed attempt, when retryCount has reached 3.
                        if (retryCount > 2) {
                            checkAdAndProceed();
                        } else {
                            retryCount += 1;
                            loadConfigByPackage();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel info) {
                        // Only a success code with a non-null obj map updates the stored config;
                        // any other reply just sets adDisable from closeAd.
                        if (info.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> config = info.getObj();
                            if (config != null) {
                                AdConfig.setAdAppId(config.get("appName"));
                                AdConfig.setSplashCodeId(config.get("huawei"));
                                AdConfig.setVideoCodeId(config.get("vivo"));
                                AdConfig.setDialogCodeId(config.get("xiaomi"));
                                AdConfig.setBannerCodeId(config.get("oppo"));
                                AdConfig.setFeedCodeId(config.get("three"));
                                // closeAd 1 disables ads; any other value leaves adDisable as it
                                // was rather than clearing it.
                                if (info.getCloseAd() == 1) {
                                    AdConfig.adDisable = true;
                                }
                                // The server vacation value is the default and a recognised adMode
                                // "1" to "5" overrides it: vacation 2 with adMode "4" ends as 4,
                                // while adMode "7" or no adMode keeps 2.
                                AdConfig.vacation = info.getVacation();
                                String adMode = config.get("adMode");
                                if ("1".equals(adMode)) {
                                    AdConfig.vacation = 1;
                                } else if ("2".equals(adMode)) {
                                    AdConfig.vacation = 2;
                                } else if ("3".equals(adMode)) {
                                    AdConfig.vacation = 3;
                                } else if ("4".equals(adMode)) {
                                    AdConfig.vacation = 4;
                                } else if ("5".equals(adMode)) {
                                    AdConfig.vacation = 5;
                                }

                                String adDelay = config.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        // adDelay arrives in minutes and is stored in
                                        // milliseconds: "5" gives 5 × 60 × 1000 = 300000; a
                                        // non-numeric value is logged and the previous delay kept.
                                        AdActivity.AdDelay = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // When ChannelUtils.isHuawei() is false the splash ad is always
                                // enabled; when true, only if the "zol" entry is blank and
                                // vacation is not 3. For example, with isHuawei() true, "zol"
                                // blank and vacation 3, the splash is skipped.
                                if ((android.text.TextUtils.isEmpty(config.get("zol")) && AdConfig.vacation != 3) || !ChannelUtils.isHuawei()) {
                                    AdConfig.isShowSplashAd = true;
                                } else {
                                    AdConfig.isShowSplashAd = false;
                                }
                            } else {
                                // Unlike the success branch, this assigns adDisable outright, so a
                                // closeAd other than 1 turns ads back on.
                                AdConfig.adDisable = info.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = info.getCloseAd() == 1;
                        }

                        checkAdAndProceed();
                    }
                });
    }

    private void checkAdAndProceed() {

        Log.i("广告TAG", "showMain--" + AdConfig.adDisable);
        //AD_ID如果为空的时候，就不显示广告
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adDisable = true;
        }

        //再延迟0.5秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // adDisable is read when the delayed task runs, so a change made during the
                // half-second wait still takes effect.
                if (!AdConfig.adDisable) {
                    initUmeng();  //友盟统计初始化

                    Log.i("广告TAG", "开始初始化");

                    AdSdkHelper.initIfPrivacyAccepted(new TTAdSdk.Callback() {
                        @Override
                        public void fail(int code, String msg) {
                            Log.i("广告TAG", "初始化失败");
                            // A failed SDK init switches ads off in the shared config, so other
                            // screens reading AdConfig.adDisable see them off too.
                            AdConfig.adDisable = true;
                            // Navigation is posted to the UI thread so starting MainActivity does
                            // not depend on which thread the SDK calls back on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gotoMainActivity();
                                }
                            });
                        }

                        @Override
                        public void success() {
                            Log.i("广告TAG", "初始化成功");
                            // With the SDK ready, the splash is requested only when the config
                            // allowed it; otherwise the app goes straight to the main screen.
                            if (AdConfig.isShowSplashAd) {
                                loadSplashAd();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoMainActivity();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Ads switched off by config, by closeAd or by a blank splash code id: no SDK
                    // work is done at all.
                    gotoMainActivity();
                }
            }
        }, 500);
    }

    /**
     * Returns the installed version name, or "" if the package lookup fails, so the version check
     * in loadConfigByAppId always has a non-null value to call equalsIgnoreCase on.
     */
    private String getAppVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Detaches any splash ad views before finishing; the null check covers a call made while
        // the field is not bound.
        if (mSplashContainer != null) mSplashContainer.removeAllViews();
        finish();
    }

    /**
     * 使用AppId请求广告配置
     */
    private void loadConfigByAppId() {
        // Same endpoint as loadConfigByPackage but keyed by the stored app id; the reply here sets
        // only switches and timing and leaves the ad code ids untouched.
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAdAppId());

        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Same three-attempt limit as the package-name path, using the same
                        // counter.
                        if (retryCount > 2) {
                            checkAdAndProceed();
                        } else {
                            retryCount += 1;
                            loadConfigByAppId();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel info) {
                        Log.i("广告TAG", "http--" + info.toString());
                        if (info.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> config = info.getObj();
                            if (config != null) {
                                // Ads are switched off when status is "0" and the config entry
                                // keyed by this build's channel string equals the installed
                                // version name, case ignored; with status "0" but a different
                                // version in that entry, ads stay on.
                                if ("0".equals(config.get("status")) && getAppVersionName().equalsIgnoreCase(config.get(getString(R.string.channel)))) {//0为关闭广告
                                    AdConfig.adDisable = true;
                                }
                                if (info.getCloseAd() == 1) {//为1的时候，才是关闭广告
                                    AdConfig.adDisable = true;
                                }
                                AdConfig.vacation = info.getVacation();
                                String adMode = config.get("adMode");
                                if ("1".equals(adMode)) {
                                    AdConfig.vacation = 1;
                                } else if ("2".equals(adMode)) {
                                    AdConfig.vacation = 2;
                                } else if ("3".equals(adMode)) {
                                    AdConfig.vacation = 3;
                                } else if ("4".equals(adMode)) {
                                    AdConfig.vacation = 4;
                                } else if ("5".equals(adMode)) {
                                    AdConfig.vacation = 5;
                                }

                                String adDelay = config.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Same splash rule as the package-name path.
                                if ((TextUtils.isEmpty(config.get("zol")) && AdConfig.vacation != 3) || !ChannelUtils.isHuawei()) {
                                    AdConfig.isShowSplashAd = true;
                                } else {
                                    AdConfig.isShowSplashAd = false;
                                }
                            } else {
                                AdConfig.adDisable = info.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = info.getCloseAd() == 1;
                        }

                        checkAdAndProceed();
                    }
                });
    }

    private void initUmeng() {
        // Starts analytics with the configured id and the channel string as a phone device; it
        // runs only when ads are enabled, just before ad SDK init.
        UMConfigure.init(this, AdConfig.UmengId.trim(), getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * 开屏广告加载SDK2
     */
    private void loadSplashAd() {
        // Without an initialised SDK nothing is requested and this method triggers no navigation.
        if (!AdSdkHelper.isSdkInitialized()) return;
        int ScreenW = 0;
        int ScreenH = 0;

        DisplayMetrics realMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);

        // Image size is passed in pixels and express size in dp, both from the full screen
        // dimensions so the ad can fill the display.
        ScreenW = UIUtils.getScreenWidthInPx(this);
        ScreenH = UIUtils.getScreenHeight(this);
        float dip_width = UIUtils.getScreenWidthDp(this);
        float dip_height = UIUtils.px2dip(this, ScreenH);
        //step3:创建开屏广告请求参数AdSlot
        AdSlot adSlot = null;
        adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId().trim()) //广告代码位ID
                .setExpressViewAcceptedSize(dip_width, dip_height)
                .setImageAcceptedSize(ScreenW, ScreenH)//传入的是设备宽高
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        AdSdkHelper.getAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError adError) {
                Log.d("广告TAG", "开屏广告加载失败--" + adError.getCode() + "--" + adError.getMsg());
                gotoMainActivity();
            }


            @Override
            public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                if (splashAd == null) return;
                // The container becomes visible only now, so no empty ad area shows before an ad
                // is ready.
                mSplashContainer.setVisibility(View.VISIBLE);
                //step6:在获取到广告后展示
                splashAd.showSplashView(mSplashContainer);
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "开屏广告展示成功--");

                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");

                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        // Whatever closeType reports, closing the ad leads to the main screen.
                        gotoMainActivity();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.d("广告TAG", "csjAdError-:" + csjAdError.getCode() + "---" + csjAdError.getMsg());
                // A render failure is handled like a load failure.
                gotoMainActivity();
            }
        }, 5000);

    }
}
