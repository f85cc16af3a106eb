// Stand-in for the CSJ / Pangle ad SDK dislike type (com.bytedance.sdk.openadsdk.TTAdDislike); only its callback interface.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
