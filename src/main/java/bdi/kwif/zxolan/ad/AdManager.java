/*
 * Singleton that loads and shows banner, feed, interstitial-style and full-screen video ads
 * through the SDK's TTAdNative, and reports closures to the rest of the app by posting EventBus
 * events. Callers first give it an Activity through init, withActivity or any entry point that
 * takes one. Every path checks that this Activity is still alive and uses it for network checks
 * and for showing ads. A full-screen video can be preloaded into fullVideoAd and shown later, and
 * a Runnable passed to showVideoAd waits in pendingCallback until dispatchAdClosed runs it. Banner
 * and feed loads hand off to listener classes that render into a container and call back into the
 * validity and dislike helpers here.
 */
package bdi.kwif.zxolan.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import application.base.common.ad.ADCloseEvent;
import application.base.common.ad.ADDialogCloseEvent;
import application.base.common.ad.AdActivity;
import application.base.common.ad.AdConfig;
import application.base.common.ad.AdDispatcher;
import application.base.common.ad.UIUtils;

import bdi.kwif.zxolan.App;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.greenrobot.eventbus.EventBus;

public class AdManager implements AdDispatcher {
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance call
     * builds a fresh manager.
     */
    private static AdManager instance;
    /**
     * Built from the SDK's TTAdManager with the application context. release sets it to null and
     * getInstance re-creates it when it is missing.
     */
    private TTAdNative adNative;
    /**
     * Preloaded video kept between a loadFullVideo(false) call and the next showFullVideo. It is
     * set to null when that shown ad closes.
     */
    private TTFullScreenVideoAd fullVideoAd;
    /**
     * Last Activity handed in. Each entry point that takes an Activity overwrites it, so the most
     * recent caller's Activity is the one checked and used for display.
     */
    private Activity activity;
    /**
     * Run once by dispatchAdClosed and then cleared, so a second close dispatch does not repeat
     * it.
     */
    private Runnable pendingCallback;

    private AdManager() {
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getApp());
    }

    /**
     * Returns false for a null or finishing Activity, and on API 17 and later, where isDestroyed
     * exists, also for a destroyed one. It is package-private so the listener classes can recheck
     * the Activity after their asynchronous loads finish.
     */
    final boolean isActivityValid() {
        if (activity == null) {
            Log.w("广告TAG", "Activity 为 null");
            return false;
        }
        if (activity.isFinishing()) {
            Log.w("广告TAG", "Activity 正在销毁");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            Log.w("广告TAG", "Activity 已销毁");
            return false;
        }
        return true;
    }

    final boolean isContainerValid(ViewGroup container) {
        if (container == null) {
            Log.w("广告TAG", "容器为 null");
            return false;
        }
        return true;
    }

    /**
     * Reports false when there is no Activity or no ConnectivityManager. If the lookup throws, it
     * reports true, so the ad request still goes ahead.
     */
    private boolean isNetworkAvailable() {
        if (activity == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            Log.e("广告TAG", "检查网络状态异常", e);
            return true;
        }
    }

    /**
     * Posts ADCloseEvent on every call, then runs and clears any pending callback. Subscribers
     * therefore see the event before the callback runs.
     */
    private void dispatchAdClosed() {
        EventBus.getDefault().post(new ADCloseEvent());
        if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
        }
    }

    /**
     * The interstitial path only posts an event and never touches pendingCallback.
     */
    private void dispatchDialogClosed() {
        EventBus.getDefault().post(new ADDialogCloseEvent());
    }

    /**
     * Shows the preloaded video if one is stored. Otherwise it loads one with needDispatchCallback
     * true, which shows the ad as soon as it arrives and reports its close or any failure.
     */
    private void showFullVideo() {
        if (!isActivityValid()) {
            dispatchAdClosed();
            return;
        }
        if (fullVideoAd == null) {
            loadFullVideo(true);
        } else {
            fullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // The field is cleared before dispatching so the used ad is not shown again. A
                    // fresh ad is then preloaded silently for the next request.
                    fullVideoAd = null;
                    dispatchAdClosed();
                    loadFullVideo(false);
                }

                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            fullVideoAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Drops every reference, including the singleton itself, so a loaded but unshown video and any
     * pending callback are discarded without running.
     */
    public void release() {
        pendingCallback = null;
        if (fullVideoAd != null) {
            fullVideoAd = null;
        }
        adNative = null;
        activity = null;
        instance = null;
    }

    @Override
    public void loadExpressAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        if (!isActivityValid()) return;
        if (!isContainerValid(container)) return;
        loadFeedAd(container);
    }

    @Override
    public void loadFullVideoAd(Activity activity, boolean needDispatchCallback) {
        this.activity = activity;
        if (!isActivityValid()) {
            if (needDispatchCallback) {
                dispatchAdClosed();
            }
            return;
        }
        loadFullVideo(needDispatchCallback);
    }

    /**
     * Also re-creates adNative when the existing instance has none.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        if (instance.adNative == null) {
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getApp());
        }
        return instance;
    }

    /**
     * Fluent setter used before loadBannerAd, loadFeedAd or loadDialogAd, which take no Activity
     * of their own.
     */
    public AdManager withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void loadBannerAd(ViewGroup adContainer) {
        if (!isActivityValid()) return;
        if (!isContainerValid(adContainer)) return;
        if (!isNetworkAvailable()) {
            Log.w("广告TAG", "网络不可用，跳过Banner广告");
            return;
        }
        // Banners are skipped silently when AdConfig switches ads off; no event is posted on any
        // banner path.
        if (AdConfig.isShowAd && !AdConfig.adDisable) {
            float screenWidthDp = UIUtils.getScreenWidthDp(activity);
            // The height is 15% of the width in dp: a 360 dp wide screen gives a 54 dp banner
            // slot.
            float bannerHeight = (float) (screenWidthDp * 0.15d);
            // Asks for up to three ads, but BannerLoadListener renders only the first entry of the
            // returned list.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getBannerCodeId().trim()).setSupportDeepLink(true).setAdCount(3).setExpressViewAcceptedSize(screenWidthDp, bannerHeight).build();
            adNative.loadBannerExpressAd(adSlot, new BannerLoadListener(this, adContainer));
        }
    }

    /**
     * Each exit before a show posts ADDialogCloseEvent, and so do a load error and the ad's own
     * close. A subscriber therefore hears back whether the ad shows, fails or is skipped.
     */
    public void loadDialogAd() {
        if (!isActivityValid()) {
            dispatchDialogClosed();
            return;
        }
        if (!isNetworkAvailable()) {
            Log.w("广告TAG", "网络不可用，跳过插屏广告");
            dispatchDialogClosed();
            return;
        }
        if (adNative == null || !AdConfig.isShowAd || AdConfig.adDisable) {
            dispatchDialogClosed();
            return;
        }
        // Loads through the full-screen video API using the dialog code id, a 500 by 500 express
        // size and orientation value 1.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getDialogCodeId().trim()).setExpressViewAcceptedSize(500.0f, 500.0f).setSupportDeepLink(true).setOrientation(1).build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("广告TAG", "插屏广告展示失败--，" + code + " : " + msg);
                dispatchDialogClosed();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The Activity may have finished while the ad was loading, so it is checked again
                // before the ad is shown on it.
                if (!isActivityValid()) {
                    dispatchDialogClosed();
                    return;
                }
                Log.d("广告TAG", "插屏广告展示成功--");
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        dispatchDialogClosed();
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    @Override
    public void showBanner(Activity activity, ViewGroup container) {
        this.activity = activity;
        if (!isActivityValid()) return;
        if (!isContainerValid(container)) return;
        loadBannerAd(container);
    }

    public void loadFeedAd(ViewGroup adContainer) {
        if (!isActivityValid()) return;
        if (!isContainerValid(adContainer)) return;
        if (!isNetworkAvailable()) {
            Log.w("广告TAG", "网络不可用，跳过信息流广告");
            return;
        }
        if (AdConfig.isShowAd && !AdConfig.adDisable && adContainer != null) {
            // The container is emptied before the request, so an old feed ad disappears even if
            // the new load fails or returns nothing.
            adContainer.removeAllViews();
            float screenWidthDp = UIUtils.getScreenWidthDp(activity);
            AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getFeedCodeId().trim()).setAdCount(1).setExpressViewAcceptedSize(screenWidthDp, 0.0f).build();
            adNative.loadNativeExpressAd(adSlot, new FeedLoadListener(this, adContainer));
        }
    }

    @Override
    public void showDialogAd(Activity activity) {
        this.activity = activity;
        if (!isActivityValid()) return;
        loadDialogAd();
    }

    @Override
    public void showVideoAd(Activity activity, Runnable onCloseCallback) {
        this.activity = activity;
        // The callback is stored before the checks, so each exit in showFullVideoIfAllowed,
        // including its early returns, runs it through dispatchAdClosed. An earlier callback that
        // never ran is replaced.
        pendingCallback = onCloseCallback;
        showFullVideoIfAllowed();
    }

    /**
     * With needDispatchCallback true, the loaded ad is shown at once, and its close or any failure
     * posts the close event. With false, the ad is only stored in fullVideoAd for later display
     * and failures stay silent.
     */
    public void loadFullVideo(final boolean needDispatchCallback) {
        if (!isActivityValid()) {
            if (needDispatchCallback) {
                dispatchAdClosed();
            }
            return;
        }
        if (!isNetworkAvailable()) {
            Log.w("广告TAG", "网络不可用，跳过加载全屏视频广告");
            if (needDispatchCallback) {
                dispatchAdClosed();
            }
            return;
        }
        if (adNative == null) {
            if (needDispatchCallback) {
                dispatchAdClosed();
            }
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().
                setCodeId(AdConfig.getVideoCodeId().trim()).
                build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("广告TAG", "全屏视频广告，" + code + " : " + msg);
                if (needDispatchCallback) {
                    dispatchAdClosed();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!isActivityValid()) {
                    if (needDispatchCallback) {
                        dispatchAdClosed();
                    }
                    return;
                }
                // Preload path: the ad is kept without a listener. showFullVideo attaches one when
                // it later shows the ad.
                if (!needDispatchCallback) {
                    fullVideoAd = ad;
                    return;
                }
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> FullVideoAd close");
                        dispatchAdClosed();
                        // After an ad shown directly here closes, another one is preloaded quietly
                        // so the next showFullVideo can show it without waiting.
                        loadFullVideo(false);
                    }

                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    public void showFullVideoIfAllowed() {
        if (!isActivityValid()) {
            dispatchAdClosed();
            return;
        }
        if (!isNetworkAvailable()) {
            Log.w("广告TAG", "网络不可用，跳过视频广告");
            dispatchAdClosed();
            return;
        }
        // AdActivity.onlyOneVideo must be true to proceed. It is set false just below before
        // showing, so later calls get an immediate close until it is set true again.
        if (adNative == null || !AdConfig.isShowAd || AdConfig.adDisable || !AdActivity.onlyOneVideo) {
            dispatchAdClosed();
            return;
        }
        AdActivity.onlyOneVideo = false;
        showFullVideo();
    }

    /**
     * With showDislikeIcon true, a custom DislikeDialog is attached only when the ad has filter
     * words. With false, the SDK's own dislike flow is used instead. In both cases picking a
     * reason empties the container, which removes the ad view. Both listener classes shown pass
     * false.
     */
    final void setupDislike(TTNativeExpressAd ad, boolean showDislikeIcon, ViewGroup container) {
        if (!isActivityValid()) return;
        if (ad == null) return;
        if (showDislikeIcon) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                dislikeDialog.setFilterListener(new DislikeDialog.FilterListener() {
                    @Override
                    public void onFilterSelected(FilterWord t) {
                        if (container != null) {
                            container.removeAllViews();
                        }
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
        } else {
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(final int position, final String value, final boolean enforce) {
                    if (container != null) {
                        container.removeAllViews();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }
}
