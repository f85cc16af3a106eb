// Stand-in for the CSJ / Pangle ad SDK full-screen video ad (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd): no video, only show/close callbacks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Reports onAdShow, then onAdClose, each posted on the main looper. */
    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
            }
        });
        // Close is posted right behind show, so the ad closes at once; onVideoComplete,
        // onSkippedVideo and onAdVideoBarClick never fire, unlike a played video.
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onAdClose();
            }
        });
    }
}
