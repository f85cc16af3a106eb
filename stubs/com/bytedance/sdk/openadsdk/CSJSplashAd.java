// Stand-in for the CSJ / Pangle ad SDK splash ad (com.bytedance.sdk.openadsdk.CSJSplashAd): shows a placeholder view and closes itself.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** How long the placeholder stays before closing by itself. */
    static final long AUTO_CLOSE_DELAY_MS = 1500;
    /** Close type reported when the placeholder closes by its own timer. */
    static final int CLOSE_TYPE_TIMER = 1;

    private SplashAdListener listener;

    CSJSplashAd() {
    }

    /** Read when the callbacks run, so it may be set after showSplashView. */
    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Adds a placeholder view to the container, reports show, then close after a short delay. */
    public void showSplashView(ViewGroup container) {
        if (container == null) {
            return;
        }
        TextView view = new TextView(container.getContext());
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> {
            SplashAdListener l = listener;
            if (l != null) {
                l.onSplashAdClick(CSJSplashAd.this);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            SplashAdListener l = listener;
            if (l != null) {
                l.onSplashAdShow(CSJSplashAd.this);
            }
        });
        // There is no countdown or skip button here, unlike the SDK's splash: the close always
        // comes from this 1500 ms timer, reported as CLOSE_TYPE_TIMER.
        handler.postDelayed(() -> {
            SplashAdListener l = listener;
            if (l != null) {
                l.onSplashAdClose(CSJSplashAd.this, CLOSE_TYPE_TIMER);
            }
        }, AUTO_CLOSE_DELAY_MS);
    }
}
