/*
 * Provides one lazily created ToastHelper through a holder class and a companion object. It shows
 * toasts by posting them to a shared main-looper handler, so showToast can be called from any
 * thread. getInstance on the outer class, on the companion and on the holder all return the same
 * instance.
 */
package app.permission.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ToastHelper {
    private static final Handler mainHandler;

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ToastHelper getInstance() {
            return SingletonHolder.INSTANCE.getInstance();
        }
    }

    private static final class SingletonHolder {
        private static final ToastHelper instance;

        public static final SingletonHolder INSTANCE = new SingletonHolder();

        static {
            // Created when SingletonHolder is first used, and class initialization makes this
            // happen only once.
            instance = new ToastHelper();
        }

        private SingletonHolder() {
        }

        public final ToastHelper getInstance() {
            return instance;
        }
    }

    public static final ToastHelper getInstance() {
        return companion.getInstance();
    }

    public final void showToast(Context context, String message) {
        mainHandler.post(new ShowToastRunnable(context, message));
    }

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
