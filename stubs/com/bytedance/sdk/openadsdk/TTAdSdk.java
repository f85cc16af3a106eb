// Stand-in for the CSJ / Pangle ad SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk); nothing is sent anywhere.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;
    private static volatile boolean ready;

    private TTAdSdk() {
    }

    /** Keeps the config; the stand-in needs nothing else to be initialised. */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Always succeeds: marks the SDK ready and reports success on the main looper. */
    public static void start(final Callback callback) {
        // Nothing checks the app id or config, unlike the SDK, whose start can call fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (callback != null) {
                    callback.success();
                }
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    /** Usable before init, as the project creates its TTAdNative early. */
    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** Accepts the update; a given data string replaces the kept one. */
    public static void updateAdConfig(TTAdConfig update) {
        if (update == null) {
            return;
        }
        TTAdConfig current = config;
        if (current == null) {
            config = update;
        } else if (update.getData() != null) {
            current.data = update.getData();
        }
    }
}
