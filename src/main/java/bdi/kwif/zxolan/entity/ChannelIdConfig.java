package bdi.kwif.zxolan.entity;

import bdi.kwif.zxolan.App;

import i.n;
import i.s.z;

import java.util.HashMap;

import yud.aksf.fhzhaoz.R;

public final class ChannelIdConfig {
    public  static final ChannelIdConfig INSTANCE;

    private static final HashMap values;

    static {
        INSTANCE = new ChannelIdConfig();
        values = z.e(n.a("huawei", 8), n.a("vivo", 9), n.a("xiaomi", 11), n.a("oppo", 12), n.a("tecent", 13), n.a("wandoujia", 14), n.a("three", 15), n.a("baidu", 16), n.a("meizu", 17));
    }

    private ChannelIdConfig() {}

    public static final Integer getValue() {
        // Returns null for any channel string not in the table, since keys must match exactly.
        // Unboxing the result to int would then throw.
        return (Integer)values.get(App.getInstance().getString(R.string.channel));
    }
}
