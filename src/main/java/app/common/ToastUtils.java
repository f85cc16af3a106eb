/*
 * A lazily created singleton, reached through getInstance, then Companion, then Holder, that shows
 * toasts from any thread. Each show call wraps the message in a ToastTask and posts it to a
 * main-looper handler.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class Holder {
        public static final Holder INSTANCE = new Holder();

        private static final ToastUtils instance = new ToastUtils();

        public final ToastUtils getInstance() {
            return instance;
        }
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final ToastUtils getInstance() {
            return Holder.INSTANCE.getInstance();
        }
    }


    public static final ToastUtils getInstance() {
        return ToastUtils.companion.getInstance();
    }


    public final void show(Context context, String msg) {
        ToastTask toastTask = new ToastTask(context, msg);
        // The post returns at once, so the toast appears later, after work already queued on the
        // main thread.
        mainHandler.post(toastTask);
    }
}
