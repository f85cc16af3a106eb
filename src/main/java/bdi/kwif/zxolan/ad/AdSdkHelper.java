/*
 * Wraps the ad SDK's setup. initIfPrivacyAccepted reads a stored privacy flag and, once that flag
 * allows it, calls TTAdSdk.init at most once per process with a config built from AdConfig and the
 * stored personalised-ads choice, then calls start. The sdkStarted flag guards init, and
 * isSdkInitialized combines it with the SDK's ready state, so later calls skip start and report
 * success right away. The personalised-ads choice lives in the ADNotice preferences and becomes
 * the SDK's data JSON both at init and whenever setPersonalAds changes it.
 */
package bdi.kwif.zxolan.ad;

import android.content.Context;

import application.base.common.ad.AdConfig;

import bdi.kwif.zxolan.App;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 穿山甲 SDK 初始化纯工具类
 * <p>
 * 全程静态方法，不维护任何 Activity / Context 状态。
 */
public class AdSdkHelper {

    /**
     * SDK 是否已调用 init()
     */
    private static boolean sdkStarted;

    /**
     * ------------------------------------------------------------------------
     * 私有：构建 TTAdSdk 配置
     * ------------------------------------------------------------------------
     */
    private static TTAdConfig buildConfig() {
        // The personalised-ads data comes from the stored choice at the moment the config is
        // built, and it defaults to on when nothing has been saved.
        TTAdConfig.Builder builder = new TTAdConfig.Builder().
                appId(AdConfig.getAdAppId().
                        trim()).
                directDownloadNetworkType().
                data(buildPersonalAdsData(isAdNoticeOpen())).
                allowShowNotify(true).
                debug(false).
                supportMultiProcess(false);

        return builder.build();
    }

    /**
     * ------------------------------------------------------------------------
     * 私有：完整初始化流程 — init() 仅执行一次，随后 start()
     * ------------------------------------------------------------------------
     */
    private static void initSdk(TTAdSdk.Callback callback) {
        // sdkStarted is set right after init rather than after start succeeds. A failed start is
        // therefore retried on the next call without running init again.
        if (!sdkStarted) {
            TTAdSdk.init(App.getApp(), buildConfig());
            sdkStarted = true;
        }
        startSdk(callback);
    }

    /**
     * ------------------------------------------------------------------------
     * 启动 SDK — init() 已被调用
     * ------------------------------------------------------------------------
     */
    private static void startSdk(final TTAdSdk.Callback callback) {
        // If the SDK is already ready, success is reported at once and start is not called.
        if (isSdkInitialized()) {
            if (callback != null) callback.success();
            return;
        }

        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                if (callback != null) callback.success();
            }

            @Override
            public void fail(int code, String msg) {
                if (callback != null) callback.fail(code, msg);
            }
        });
    }

    /**
     * ------------------------------------------------------------------------
     * 获取穿山甲广告管理实例
     */
    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    // =========================================================================
    //                              个人广告屏蔽
    // =========================================================================

    /**
     * 构建个人广告屏蔽的 JSON 数据
     * <p>
     * 参数为 1 时展示个性化广告
     * 参数为 0 时不展示个性化广告（屏蔽个人广告）
     */
    private static String buildPersonalAdsData(boolean isOpen) {
        // For isOpen false the result is [{"name":"personal_ads_type","value":"0"}]. If building
        // the JSON throws, the initial empty string is returned.
        String data = "";
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("name", "personal_ads_type");
            jsonObject.put("value", isOpen ? "1" : "0");

            jsonArray.put(jsonObject);
            data = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * ------------------------------------------------------------------------
     * 读取个人广告设置状态
     * ------------------------------------------------------------------------
     */
    public static boolean isAdNoticeOpen() {
        // Defaults to true, so personalised ads stay on until setPersonalAds stores false.
        return App.getApp().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", true);
    }

    // =========================================================================
    //                              公开 API
    // =========================================================================

    /**
     * 根据隐私政策状态决定是否初始化 SDK
     * <p>
     * - 如果用户尚未同意隐私政策，直接 fail(-1, "用户未同意隐私政策")
     * - 如果已同意，执行完整初始化流程 init() → start()
     */
    public static void initIfPrivacyAccepted(TTAdSdk.Callback callback) {
        // "first" defaults to true, so the SDK is never initialized until something stores
        // first=false.
        boolean firstLaunch = App.getApp().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);

        // The callback gets fail code -1 at once and the SDK is left uninitialised.
        if (firstLaunch) {
            if (callback != null) callback.fail(-1, "用户未同意隐私政策");
            return;
        }

        initSdk(callback);
    }

    /**
     * SDK 是否已完成初始化（init + start 均成功）
     */
    public static boolean isSdkInitialized() {
        return sdkStarted && TTAdSdk.isSdkReady();
    }

    /**
     * 切换个人广告屏蔽开关
     *
     * @param personalAds true 表示展示个性化广告
     */
    public static void setPersonalAds(boolean personalAds) {
        // The preference is saved first, so any later buildConfig also picks up the new value, and
        // the same choice is then pushed to the SDK.
        App.getApp().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).edit().putBoolean("isOpen", personalAds).apply();

        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(buildPersonalAdsData(personalAds)).build());
    }
}
