/*
 * Base Application that installs MultiDex as soon as its base context is attached, then in
 * onCreate stores itself in a static field, initializes LitePal and QMUI swipe-back tracking, and
 * passes itself to App.init. Subclasses supply the storage paths through the abstract getters.
 */
package application.base.common.app;

import android.app.Application;
import android.content.Context;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import androidx.multidex.MultiDex;

import org.litepal.LitePal;

public abstract class BaseApplication extends Application {

    private static BaseApplication context;

    /**
     * 对外提供获取 Application 的方法
     */
    public static BaseApplication getInstance() {
        // Returns null until onCreate has run.
        return context;
    }

    public abstract String getCachePath();

    public abstract String getSystemScreenshotPath(int type);

    public abstract String getImgPath();

    public abstract String getAudioPath();

    public abstract String getVideoPath();

    public abstract String getCacheTempPath();

    public abstract String getDownloadPath();

    public abstract String getDocumentsPath();

    public abstract String getAlbumDir();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LitePal.initialize(this);
        QMUISwipeBackActivityManager.init(this);
        // After this, App.getContext and getInstance return the same object.
        App.init(this);
    }
}
