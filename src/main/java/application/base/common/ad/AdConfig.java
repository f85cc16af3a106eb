/*
 * Process-wide ad settings kept in mutable statics. They hold the adDisable and splash switches,
 * the vacation level that AdActivity and AdFragment read to suppress dialog, banner and feed ads,
 * and the placement ids with their getters and setters. Values set through the setters apply only
 * to ads requested afterwards. getSplashCodeId chooses the splash id by channel.
 */
package application.base.common.ad;

import android.text.TextUtils;

import application.base.common.util.ChannelUtils;

/**
 * Description: 广告id配置
 */
public class AdConfig {

    // 为true时禁用广告
    public static boolean adDisable = false;
    // app启动开屏广告是否显示开关
    public static boolean isShowSplashAd = true;

    // 休假状态开关
    public static final int VACATION_WORKING = 0;       // 上班
    public static final int VACATION_OFF_WORK = 1;      // 休息
    public static final int VACATION_HOLIDAY = 2;       // 放假
    public static final int VACATION_OFF_WORK_NOSPLASHAD = 3;       // 休息，无开屏广告
    public static final int VACATION_OFF_WORK_NOPOPAD = 4;          // 休息，无弹窗广告
    public static final int VACATION_OFF_WORK_NOBANNERAD = 5;       // 休息，无banner广告

    /**
     * Default level allows dialog ads and both banners in AdActivity; VACATION_WORKING blocks
     * dialogs, the second banner and AdFragment feed ads.
     */
    public static int vacation = VACATION_OFF_WORK;
    public static boolean isShowAd = true;


    //广告 app ID
    private static String AD_APP_ID = "YOUR_AD_APP_ID";

    //开屏广告id：华为渠道使用 SplashCodeId，其余渠道优先使用 SplashCodeId_other
    private static String SplashCodeId = "891947419";
    /**
     * Has no setter; getSplashCodeId falls back to SplashCodeId while this is empty.
     */
    private static String SplashCodeId_other = "";

    //信息流广告id
    private static String FeedCodeId = "967982284";

    //弹窗广告id
    private static String DialogCodeId = "967982287";

    //banner广告id
    private static String BannerCodeId = "967982285";

    /**
     * Has no fallback: getBannerCodeId_600x150 returns it as stored.
     */
    private static String BannerCodeId_600x150 = "";


    //视频广告id
    private static String VideoCodeId = "967982286";

    // umeng统计id
    public static String UmengId = "YOUR_UMENG_APP_KEY";

    public static final String AD_LOG_TAG = "广告TAG";


    /**
     * 获取开屏广告id。
     * 华为渠道使用 SplashCodeId，其余渠道在 SplashCodeId_other 非空时使用它，否则使用 SplashCodeId
     *
     * @return 开屏广告id
     */
    public static String getSplashCodeId() {

        // Huawei always gets SplashCodeId; other channels get SplashCodeId_other when
        // TextUtils.isEmpty is false for it, which treats null and "" alike, else SplashCodeId.
        if (ChannelUtils.isHuawei()) {
            return SplashCodeId;
        } else {
            if (!TextUtils.isEmpty(SplashCodeId_other)) {
                return SplashCodeId_other;
            } else {
                return SplashCodeId;
            }
        }
    }

    public static String getAdAppId() {

        return AD_APP_ID;
    }

    public static String getBannerCodeId() {

        return BannerCodeId;
    }

    public static String getBannerCodeId_600x150() {

        return BannerCodeId_600x150;
    }

    public static String getDialogCodeId() {

        return DialogCodeId;
    }

    public static String getFeedCodeId() {

        return FeedCodeId;
    }

    public static String getVideoCodeId() {

        return VideoCodeId;
    }

    /**
     * None of the setters validate, so null or empty ids are stored as given.
     */
    public static void setAdAppId(String adAppId) {

        AD_APP_ID = adAppId;
    }

    /**
     * Affects Huawei splash ads and the fallback for other channels.
     */
    public static void setSplashCodeId(String splashCodeId) {

        SplashCodeId = splashCodeId;
    }

    public static void setFeedCodeId(String feedCodeId) {

        FeedCodeId = feedCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {

        DialogCodeId = dialogCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {

        BannerCodeId = bannerCodeId;
    }

    public static void setBannerCodeId_600x150(String bannerCodeId_600x150) {

        BannerCodeId_600x150 = bannerCodeId_600x150;
    }

    public static void setVideoCodeId(String videoCodeId) {

        VideoCodeId = videoCodeId;
    }


}
