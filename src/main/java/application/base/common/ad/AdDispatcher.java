/*
 * Ad operations that AdActivity and AdFragment invoke through AdProxy to show video, feed
 * (express), banner and dialog ads.
 */
package application.base.common.ad;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdDispatcher {
    void init(Activity activity);
    void loadFullVideoAd(Activity activity, boolean needDispatchCallback);
    /**
     * Callers pass their own close hook here and also match ADCloseEvent against
     * AdActivity.curVideoClass.
     */
    void showVideoAd(Activity activity, Runnable onCloseCallback);

    void loadExpressAd(Activity activity, ViewGroup container);

    void showBanner(Activity activity, ViewGroup container);
    void showDialogAd(Activity activity);
}
