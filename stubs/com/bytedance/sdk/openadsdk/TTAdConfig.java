// Stand-in for the CSJ / Pangle ad SDK init config (com.bytedance.sdk.openadsdk.TTAdConfig); it only keeps its values.
package com.bytedance.sdk.openadsdk;

/**
 * Holds init settings. build() copies the builder's fields into a new config, but
 * directDownloadNetworkType keeps the caller's array itself, so changing that array later shows in
 * every built config.
 */
public final class TTAdConfig {
    private String appId;
    String data;
    private int[] directDownloadNetworkType;
    private boolean allowShowNotify;
    private boolean debug;
    private boolean supportMultiProcess;

    private TTAdConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;
    }

    public int[] getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public boolean isAllowShowNotify() {
        return allowShowNotify;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public TTAdConfig build() {
            TTAdConfig built = new TTAdConfig();
            built.appId = config.appId;
            built.data = config.data;
            built.directDownloadNetworkType = config.directDownloadNetworkType;
            built.allowShowNotify = config.allowShowNotify;
            built.debug = config.debug;
            built.supportMultiProcess = config.supportMultiProcess;
            return built;
        }
    }
}
