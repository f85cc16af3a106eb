// Stand-in for the CSJ / Pangle ad SDK express ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd): renders a plain placeholder view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** Interaction type passed to onAdClicked / onAdShow by this stand-in. */
    static final int INTERACTION_TYPE = 0;

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;
    private int slideIntervalTime;
    private View adView;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Kept but never read: a single view is shown and never rotates, unlike the SDK's carousel
     * banner.
     */
    public void setSlideIntervalTime(int intervalMs) {
        this.slideIntervalTime = intervalMs;
    }

    /**
     * The activity and callback are not used to show anything, so onShow, onSelected and onCancel
     * never fire here.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    /** No dislike words are offered. */
    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(new ArrayList<FilterWord>());
    }

    /** The placeholder view once render() has run, otherwise null. */
    public View getExpressAdView() {
        return adView;
    }

    /** Builds the placeholder view and reports onRenderSuccess on the main looper. */
    public void render() {
        if (adView == null) {
            adView = buildView();
        }
        final View view = adView;
        // Rendering never fails here, so onRenderFail is never called, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ExpressAdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
                }
            }
        });
    }

    private View buildView() {
        final TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        float density = context.getResources().getDisplayMetrics().density;
        float h = slot.getExpressViewAcceptedHeight();
        // Accepted height is in dp, so 150 at density 2.0 gives 300 px; 0 or less falls back to
        // WRAP_CONTENT, and the accepted width is ignored in favour of the parent's.
        int heightPx = h > 0 ? Math.round(h * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpressAdInteractionListener l = interactionListener;
                if (l != null) {
                    l.onAdClicked(v, INTERACTION_TYPE);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                ExpressAdInteractionListener l = interactionListener;
                if (!shown && l != null) {
                    shown = true;
                    l.onAdShow(v, INTERACTION_TYPE);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
