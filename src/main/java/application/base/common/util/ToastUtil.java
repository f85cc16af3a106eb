/*
 * Shows toasts from any thread by posting all Toast work to the main looper and keeping at most
 * one toast referenced at a time. The context comes from init, which stores the application
 * context weakly. When no context is held, the static initializer and getContext both try
 * reflective lookups of the running Application. show drops a repeat of the same text within 500
 * ms, cancels the previous toast before creating a new one, and schedules its own cancel after the
 * display time. Calling init makes the reflective lookup unnecessary, because the lookup returns
 * early while a live context is held.
 */
package application.base.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class ToastUtil {
    /**
     * The last accepted text and time are written on the caller's thread, before the post, and
     * drive repeat suppression.
     */
    private static long lastShowTime;
    private static String lastText;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static WeakReference<Context> contextRef;
    /**
     * Read and written only inside runnables on the main looper.
     */
    private static Toast currentToast;

    static {
        // 初始化时尝试获取 Context
        tryGetContext();
    }

    private ToastUtil() {
    }

    /**
     * Posting keeps the cancel in order behind any show posted before it.
     */
    public static void cancel() {
        HANDLER.post(() -> {
            if (currentToast != null) {
                currentToast.cancel();
                currentToast = null;
            }
        });
    }


    /**
     * Only logs; the duration is not used.
     */
    private static void fallbackShow(String text, int duration) {
        Log.w("ToastUtil", "Toast 显示失败: " + text);
    }

    /**
     * Returns the held context if it is still alive, otherwise retries the lookup, and may still
     * return null.
     */
    private static Context getContext() {
        if (contextRef != null) {
            Context ctx = contextRef.get();
            if (ctx != null) return ctx;
        }

        // 尝试重新获取
        tryGetContext();
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * Storing the application context rather than the argument means a passed activity is not
     * retained; null is ignored.
     */
    public static void init(Context context) {
        if (context != null) {
            contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    public static void show(String text, int duration) {
        if (text == null || text.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        // "Saved" at 1000 ms, again at 1300 ms, is dropped; again at 1600 ms (600 ms later), it is
        // shown. A different text is always shown.
        if (text.equals(lastText) && now - lastShowTime < 500) {
            return;
        }
        lastText = text;
        lastShowTime = now;

        HANDLER.post(() -> {
            // The context is resolved on the main thread when the runnable runs, not when show is
            // called.
            Context context = getContext();
            if (context == null) {
                tryGetContext();
                context = getContext();
                if (context == null) {
                    fallbackShow(text, duration);
                    return;
                }
            }

            try {
                // The old toast is cancelled so that successive messages replace each other
                // instead of queueing.
                if (currentToast != null) {
                    currentToast.cancel();
                    currentToast = null;
                }

                currentToast = Toast.makeText(context, text, duration);
                currentToast.show();

                // Any duration other than LENGTH_SHORT is treated as long: 2000 ms versus 3500 ms.
                // Only this toast is cancelled; a newer one keeps its own time.
                Toast shown = currentToast;
                HANDLER.postDelayed(() -> {
                    if (currentToast == shown) {
                        currentToast.cancel();
                        currentToast = null;
                    }
                }, duration == Toast.LENGTH_SHORT ? 2000 : 3500);

            } catch (Exception e) {
                e.printStackTrace();
                fallbackShow(text, duration);
            }
        });
    }

    /**
     * The string is resolved on the caller's thread; without a context only a log line is written.
     * showShort(int) works the same way.
     */
    public static void showLong(int resId) {
        Context context = getContext();
        if (context == null) {
            fallbackShow("获取 Context 失败", Toast.LENGTH_LONG);
            return;
        }
        show(context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShort(int resId) {
        Context context = getContext();
        if (context == null) {
            fallbackShow("获取 Context 失败", Toast.LENGTH_SHORT);
            return;
        }
        show(context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * A finishing or destroyed activity falls back to the application context. This path has no
     * repeat check and no timed cancel, only a timed release of the reference.
     */
    public static void showWithActivity(Activity activity, String text, int duration) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            show(text, duration);
            return;
        }

        HANDLER.post(() -> {
            try {
                // As in show, a previous toast is cancelled before the new one is made.
                if (currentToast != null) {
                    currentToast.cancel();
                    currentToast = null;
                }

                currentToast = Toast.makeText(activity, text, duration);
                currentToast.show();
                // The reference is dropped after the toast's time, so the activity is not kept.
                Toast shown = currentToast;
                HANDLER.postDelayed(() -> {
                    if (currentToast == shown) currentToast = null;
                }, duration == Toast.LENGTH_SHORT ? 2000 : 3500);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Tries each lookup in turn until one yields an Application, and swallows exceptions so that a
     * failed lookup falls through to the next. The held reference is replaced only when a context
     * is found.
     */
    private static void tryGetContext() {
        if (contextRef != null && contextRef.get() != null) {
            return; // 已有可用 Context
        }

        Context app = null;

        // 方法1: ActivityThread.currentApplication()
        try {
            // ActivityThread is a hidden framework class reached by reflection; currentApplication
            // is static, so it is invoked with a null receiver.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            Object result = method.invoke(null);
            if (result instanceof Application) {
                app = ((Application) result).getApplicationContext();
            }
        } catch (Exception e) {
            // 忽略
        }

        // 方法2: ActivityThread.currentActivityThread().getApplication()
        if (app == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentMethod = activityThread.getMethod("currentActivityThread");
                Object thread = currentMethod.invoke(null);

                Method appMethod = activityThread.getMethod("getApplication");
                Object result = appMethod.invoke(thread);
                if (result instanceof Application) {
                    app = ((Application) result).getApplicationContext();
                }
            } catch (Exception e) {
                // 忽略
            }
        }

        // 方法3: ActivityManager.getInstance()
        if (app == null) {
            try {
                Class<?> activityManager = Class.forName("android.app.ActivityManager");
                Method method = activityManager.getMethod("getInstance");
                method.invoke(null);
            } catch (Exception e) {
                // 忽略
            }
        }

        // 方法4: 使用反射调用 ContextImpl.getApplication()
        if (app == null) {
            try {
                Class<?> contextImpl = Class.forName("android.app.ContextImpl");
                Method method = contextImpl.getMethod("getApplication");
                Object result = method.invoke(null);
                if (result instanceof Application) {
                    app = ((Application) result).getApplicationContext();
                }
            } catch (Exception e) {
                // 忽略
            }
        }

        // The application context is stored weakly, matching init.
        if (app != null) {
            contextRef = new WeakReference<>(app);
        }
    }

}
