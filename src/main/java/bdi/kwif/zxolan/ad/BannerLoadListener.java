/*
 * Receives banner load results together with the target container. On success it takes the first
 * ad, sets a 3000 ms slide interval, wires the render and dislike listeners and starts rendering.
 * Errors are only logged.
 */
package bdi.kwif.zxolan.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

class BannerLoadListener implements TTAdNative.NativeExpressAdListener {
    final AdManager adManager;

    final ViewGroup container;

    BannerLoadListener(AdManager adManager, ViewGroup container) {
        this.adManager = adManager;
        this.container = container;
    }

    @Override
    public void onError(int code, String msg) {

Log.i("广告TAG", "Banner广告展示失败--" + code + ", message = " + msg);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // The load finishes asynchronously, so the Activity and container are checked again before
        // using the result.
        if (!this.adManager.isActivityValid())
            return;
        if (!this.adManager.isContainerValid(this.container))
            return;
        // An empty list or a null first entry ends the call with nothing shown and nothing logged.
        if (ads == null || ads.isEmpty() || ads.get(0) == null)
            return;
        TTNativeExpressAd expressAd = ads.get(0);
        expressAd.setSlideIntervalTime(3000);
        expressAd.setExpressInteractionListener(new BannerInteractionListener(this));
        this.adManager.setupDislike(expressAd, false, this.container);
        expressAd.render();
    }
}
