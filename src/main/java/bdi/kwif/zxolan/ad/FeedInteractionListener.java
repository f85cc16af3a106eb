/*
 * Render listener for feed ads. Once the SDK reports a rendered view, it rechecks the Activity and
 * container held by its FeedLoadListener and swaps the container's contents for that view. Clicks,
 * shows and render failures are ignored.
 */
package bdi.kwif.zxolan.ad;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class FeedInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final FeedLoadListener loadListener;

    FeedInteractionListener(FeedLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
    }

    @Override
    public void onAdShow(View view, int type) {
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
if(!this.loadListener.adManager.isActivityValid())return;
  if(!this.loadListener.adManager.isContainerValid(this.loadListener.container))return;
        Log.d("广告TAG", "信息流广告展示成功--");

if(this.loadListener.container!=null){
   // Old views are removed first, so only the newly rendered feed ad remains in the container.
   this.loadListener.container.removeAllViews();
    this.loadListener.container.addView(view);
}

    }
}
