/*
 * Holds one process-wide channel string set by init and answers yes/no questions about it. The is*
 * methods call equals on a fixed constant, so before init, or after init(null), they all return
 * false instead of throwing. Matching is exact and case-sensitive, so "Huawei" does not match
 * CHANNEL_HUAWEI.
 */
package application.base.common.util;

public class ChannelUtils {
    /**
     * It is static and null until init runs; each later init call overwrites it.
     */
    private static String channel;

    /** 华为 */
    public static final String CHANNEL_HUAWEI="huawei";
    /** 小米 */
    public static final String CHANNEL_XIAOMI="xiaomi";
    /** ViVO */
    public static final String CHANNEL_VIVO="vivo";
    /** 荣耀 */
    public static final String CHANNEL_HONOR="honor";
    /** OPPO */
    public static final String CHANNEL_OPPO="oppo";
    /** 360 */
    public static final String CHANNEL_360="qihu360";
    /** 腾讯 */
    public static final String CHANNEL_TECENT="tecent";
    /** 魅族 */
    public static final String CHANNEL_MEIZU="meizu";


    public static boolean isHuawei(){
        return CHANNEL_HUAWEI.equals(channel);
    }

    public static boolean isXiaomi(){
        return CHANNEL_XIAOMI.equals(channel);
    }

    public static boolean isVivo(){
        return CHANNEL_VIVO.equals(channel);
    }

    public static boolean isOppo(){
        return CHANNEL_OPPO.equals(channel);
    }
    public static boolean isHonor(){
        return CHANNEL_HONOR.equals(channel);
    }

    public static boolean is360(){
        return CHANNEL_360.equals(channel);
    }

    public static boolean isTecent(){
        return CHANNEL_TECENT.equals(channel);
    }

    public static boolean isMeizu(){
        return CHANNEL_MEIZU.equals(channel);
    }

    /**
     * The argument is the receiver here, so a null name throws NullPointerException, unlike the
     * fixed-constant checks.
     */
    public static boolean isChannel(String name){
        return name.equals(channel);
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * This must run before the checks can return true. The value is stored as given, including
     * strings that match no constant.
     */
    public static void init(String channel) {
        ChannelUtils.channel = channel;
    }
}
