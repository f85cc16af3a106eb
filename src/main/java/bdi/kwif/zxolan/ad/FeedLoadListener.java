/*
 * Receives feed ad load results for the container given to loadFeedAd. On success the first ad
 * gets a FeedInteractionListener and the SDK dislike callback, then it is rendered. On a load
 * error the container is emptied.
 */
package bdi.kwif.zxolan.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

class FeedLoadListener implements TTAdNative.NativeExpressAdListener {

    final AdManager adManager;

    final ViewGroup container;
    FeedLoadListener(AdManager adManager, ViewGroup container) {
        this.adManager = adManager;
        this.container = container;

    }

    @Override
    public void onError(int code, String msg) {
        Log.d("广告TAG", "信息流广告展示失败--" + code + ", message = " + msg);

 // Emptying the container on error leaves no stale ad in place.
 if(this.container!=null){
   this.container.removeAllViews();
    }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // The load finishes asynchronously, so the Activity and container are checked again before
        // using the result.
        if (!this.adManager.isActivityValid())
            return;
        if (!this.adManager.isContainerValid(this.container))
            return;
        // An empty result shows nothing and leaves the container as loadFeedAd left it, which is
        // empty.
        if (ads == null || ads.size() == 0)
            return;
        TTNativeExpressAd expressAd = ads.get(0);
        expressAd.setExpressInteractionListener(new FeedInteractionListener(this));
        this.adManager.setupDislike(expressAd, false, this.container);
        expressAd.render();
    }
}
