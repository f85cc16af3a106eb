// Stand-in for the CSJ / Pangle ad SDK load-type constants (com.bytedance.sdk.openadsdk.TTAdLoadType).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    /**
     * Only LOAD is defined here, unlike the SDK's enum, which has more values.
     */
    LOAD
}
