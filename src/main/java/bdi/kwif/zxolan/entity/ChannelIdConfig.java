/*
 * Maps the build's channel name, read from the string resource R.string.channel, to an integer id
 * through a fixed table built once in the static initializer.
 */
package bdi.kwif.zxolan.entity;

import bdi.kwif.zxolan.App;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

import yud.aksf.fhzhaoz.R;

public final class ChannelIdConfig {
    public  static final ChannelIdConfig INSTANCE;

    private static final HashMap values;

    static {
        INSTANCE = new ChannelIdConfig();
        values = MapsKt.hashMapOf(TuplesKt.to("huawei", 8), TuplesKt.to("vivo", 9), TuplesKt.to("xiaomi", 11), TuplesKt.to("oppo", 12), TuplesKt.to("tecent", 13), TuplesKt.to("wandoujia", 14), TuplesKt.to("three", 15), TuplesKt.to("baidu", 16), TuplesKt.to("meizu", 17));
    }

    private ChannelIdConfig() {}

    /**
     * Returns null when the channel string is not one of the nine keys. For example, "xiaomi"
     * gives 11.
     */
    public static final Integer getValue() {
        return (Integer)values.get(App.getInstance().getString(R.string.channel));
    }
}
