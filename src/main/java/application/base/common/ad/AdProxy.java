/*
 * Static holder for the single AdDispatcher; get returns null until init runs, which the ad base
 * classes check before each call.
 */
package application.base.common.ad;

public class AdProxy {
    private static AdDispatcher adManager;
    public static AdDispatcher get() {
        return adManager;
    }

    public static void init(AdDispatcher adDispatcher) {
        adManager = adDispatcher;
    }

    public static boolean isAvailable() {
        return adManager != null;
    }
}
