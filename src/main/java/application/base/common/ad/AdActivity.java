/*
 * Base activity that gates feed, banner, dialog and video ads behind the AdConfig switches and the
 * app channel. The ad work itself goes to the AdDispatcher held by AdProxy. Each instance
 * registers with EventBus from onCreate to onDestroy, so close events reach it on the main thread.
 * The static lastShowDialog and curVideoClass are shared by every activity, and curVideoClass also
 * by AdFragment. As a result, second-page ad rounds run at most once per AdDelay across all
 * screens, and only the class that started a video gets adCloseCallBack. Delayed loads are posted
 * on a per-instance Handler that onDestroy empties.
 */
package application.base.common.ad;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Toast;

import application.base.common.base.BaseActivity;
import application.base.common.util.ChannelUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {

    public static long lastWatchVideo = 0;
    /**
     * Time in ms of the last second-page ad round, shared by all activities; starting at 0 lets
     * the first round pass the AdDelay check.
     */
    public static long lastShowDialog = 0;
    /**
     * Class name of whichever activity or fragment last started a video ad; null once that class
     * has handled its ADCloseEvent.
     */
    public static String curVideoClass = null;

    public static boolean onlyOneVideo = true;

    // 两个广告的情况之间最少间隔时间 单位毫秒
    public static long AdDelay = 1 * 60 * 60 * 1000;  // 1小时

    /**
     * Set only when loadDialogAd actually requests a dialog, and cleared by ADDialogCloseEvent.
     */
    protected boolean isShowDialog = false;  //是否已请求弹窗广告
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is required for the @Subscribe methods below to receive events; onDestroy
        // undoes it so a destroyed activity is not kept as a subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 清理所有延迟任务，避免Activity销毁后继续加载广告
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)/* Main线程调用 */
    public void adClose(ADCloseEvent e) {

        // ADCloseEvent reaches every registered activity, so the name check makes only the starter
        // react; clearing curVideoClass first means a repeated event does not call back twice.
        if (this.getClass().getName().equals(curVideoClass)) {
            curVideoClass = null;
            adCloseCallBack();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent e){
        if(isShowDialog){
            isShowDialog = false;
        }
    }

    protected void adCloseCallBack() {

    }

    //展示feed广告
    protected void showFeedAd(final ViewGroup adContainer) {
        // 广告已禁用时不显示任何广告
        if (AdConfig.adDisable) {
            return;
        }

        // 1.5秒后开始加载信息流广告
        handler.postDelayed(() -> loadFeedAd(adContainer), 1500);
    }

    /**
     * With no dispatcher installed through AdProxy the delayed feed load does nothing.
     */
    private void loadFeedAd(ViewGroup adContainer) {
        AdDispatcher adManager = AdProxy.get();
        if (adManager != null) {
            adManager.loadExpressAd(this, adContainer);
        }
    }

    protected void showSecondPage_OneBanner(ViewGroup cpAdContainer) {
        if(AdConfig.adDisable) return;

        // With AdDelay of 3,600,000 ms, a round at time t blocks calls at t+1,800,000 and allows
        // one at t+3,600,000; the timestamp is set before posting, so a second call inside the
        // hour is refused even before the first round's tasks run.
        if (System.currentTimeMillis() - lastShowDialog >= AdDelay) {
            lastShowDialog = System.currentTimeMillis();

            // 500毫秒后加载弹窗广告
            handler.postDelayed(() -> loadDialogAdOnce(), 500);

            // 1秒后显示Banner广告
            handler.postDelayed(() -> showOneBanner(cpAdContainer), 1000);
        }
    }

    protected void showSecondPage_TwoBanner(ViewGroup topAdContainer, ViewGroup cpAdContainer) {
        if(AdConfig.adDisable) return;

        if (System.currentTimeMillis() - lastShowDialog >= AdDelay) {
            // 更新最后显示时间
            lastShowDialog = System.currentTimeMillis();

            // 500毫秒后加载弹窗广告
            handler.postDelayed(() -> loadDialogAdDelayed(), 500);

            // 1.5秒后显示第二个Banner
            if(AdConfig.vacation != AdConfig.VACATION_WORKING) {
                // While working, only the top banner is shown.
                handler.postDelayed(() -> showSecondBannerAd(cpAdContainer), 1500);
            }

            // 1秒后显示第一个Banner
            handler.postDelayed(() -> showFirstBannerAd(topAdContainer), 1000);
        }
    }

    // 显示一个 banner
    private void showOneBanner(ViewGroup cpAdContainer) {
        showBannerAd(cpAdContainer);
    }

    // 显示第二个 banner
    private void showSecondBannerAd(ViewGroup cpAdContainer) {
        showBannerAd(cpAdContainer);
    }

    // 显示第一个 banner
    private void showFirstBannerAd(ViewGroup topAdContainer) {
        showBannerAd(topAdContainer);
    }

    // 统一显示 banner 广告逻辑
    private void showBannerAd(ViewGroup adContainer) {
        // Huawei in VACATION_OFF_WORK_NOBANNERAD gets no banners on either page type.
        if (ChannelUtils.isHuawei() && AdConfig.vacation == AdConfig.VACATION_OFF_WORK_NOBANNERAD) {
            return;
        }
        AdDispatcher adManager = AdProxy.get();
        if (adManager != null) {
            adManager.showBanner(this, adContainer);
        }
    }

    // 一次性加载弹窗广告
    private void loadDialogAdOnce() {
        loadDialogAd();
    }

    // 延迟加载弹窗广告
    private void loadDialogAdDelayed() {
        loadDialogAd();
    }

    // 统一加载弹窗广告
    private void loadDialogAd() {
        // && binds tighter than ||, so this returns while working, on any Xiaomi channel, or on
        // Huawei with VACATION_OFF_WORK_NOPOPAD; isShowDialog stays unchanged then.
        if(AdConfig.vacation == AdConfig.VACATION_WORKING || ChannelUtils.isXiaomi() || ChannelUtils.isHuawei() && AdConfig.vacation == AdConfig.VACATION_OFF_WORK_NOPOPAD) {
            return;
        }
        isShowDialog = true;
        AdDispatcher adManager = AdProxy.get();
        if (adManager != null) {
            adManager.showDialogAd(this);
        }
    }

    /**
     *  展示视频广告，结束后回调 adCloseCallBack
     */
    protected void showVideoAd() {
        // Calling adCloseCallBack at once lets callers continue their flow as if the video had
        // closed; curVideoClass is left untouched here.
        if (AdConfig.adDisable) {
            adCloseCallBack();
            return;
        }
        // Must be set before the dispatcher call so an ADCloseEvent arriving afterwards matches
        // this class in adClose.
        curVideoClass = this.getClass().getName();
        AdDispatcher adManager = AdProxy.get();
        if (adManager != null) {
            adManager.showVideoAd(this, this::adCloseCallBack);
        } else {
            // Without a dispatcher the flow still completes through the callback.
            adCloseCallBack();
        }
    }
}
