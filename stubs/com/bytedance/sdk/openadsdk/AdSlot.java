// Stand-in for the CSJ / Pangle ad SDK request description (com.bytedance.sdk.openadsdk.AdSlot); it only keeps its values.
package com.bytedance.sdk.openadsdk;

/**
 * Holds the settings of one ad request. Builder fills a private scratch slot, and build() copies
 * each field into a new AdSlot, so later builder calls leave slots already built unchanged.
 * adCount starts at 1.
 */
public final class AdSlot {
    private String codeId;
    private boolean supportDeepLink;
    private int adCount = 1;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private int orientation;
    private TTAdLoadType adLoadType;

    private AdSlot() {
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public int getAdCount() {
        return adCount;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public TTAdLoadType getAdLoadType() {
        return adLoadType;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.adLoadType = type;
            return this;
        }

        public AdSlot build() {
            AdSlot built = new AdSlot();
            built.codeId = slot.codeId;
            built.supportDeepLink = slot.supportDeepLink;
            built.adCount = slot.adCount;
            built.expressViewAcceptedWidth = slot.expressViewAcceptedWidth;
            built.expressViewAcceptedHeight = slot.expressViewAcceptedHeight;
            built.imgAcceptedWidth = slot.imgAcceptedWidth;
            built.imgAcceptedHeight = slot.imgAcceptedHeight;
            built.orientation = slot.orientation;
            built.adLoadType = slot.adLoadType;
            return built;
        }
    }
}
