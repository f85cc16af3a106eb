// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): accepts its arguments, does nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
