/*
 * Application entry point. In onCreate it stores itself as the static instance, sets up HTTP, the
 * channel and the ad proxy, opens the databases on a separate thread, and pre-initialises
 * analytics. Most path getters build an app-named folder under a public external storage
 * directory, create it through FileUtils and log the path together with the createFolder result.
 * getCachePath and getCacheTempPath read the static instance, so they need onCreate to have run
 * first.
 */
package bdi.kwif.zxolan;

import android.os.Environment;
import android.util.Log;

import application.base.common.ad.AdConfig;
import application.base.common.ad.AdProxy;
import application.base.common.app.BaseApplication;
import application.base.common.util.ChannelUtils;
import application.base.common.util.FileUtils;
import application.base.common.util.SQLdm;

import bdi.kwif.zxolan.ad.AdManager;
import bdi.kwif.zxolan.net.HttpInitializer;

import bill.keep.zero.model.DBManager;

import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import org.litepal.R;

public class App extends BaseApplication {

    /**
     * Set in onCreate and read by getApp and the cache path getters; it is null until onCreate
     * runs.
     */
    private static App instance;

    public static App getApp() {
        return instance;
    }


    /**
     * 初始化数据库
     */
    private void initDatabase() {
        // Runs on the thread started in onCreate, so database users cannot assume either step has
        // finished when onCreate returns; SQLdm opens its database before DBManager.initDB is
        // called.
        SQLdm dm = new SQLdm();
        dm.openDatabase(this);
        DBManager.initDB(this);
    }


    private static final String TAG = App.class.getSimpleName();

    /**
     * Joins the parts with no separator, so the getters log the label, path and createFolder
     * result run together; null or no arguments log an empty message.
     */
    private void logAll(String... args) {
        StringBuilder sb = new StringBuilder();
        if (args != null && args.length > 0) {
            for (String s : args) {
                sb.append(s);
            }
        }
        Log.d(TAG, sb.toString());
    }


    /**
     * 获取画册文件夹
     */
    @Override
    public String getAlbumDir() {
        // Lives under the app's internal files directory, not external storage, and keeps a
        // trailing slash, as in filesDir/album/; the mkdirs result is ignored.
        String photoDir = getFilesDir().getAbsolutePath() + "/album/";

        File dir = new File(photoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return photoDir;
    }

    @Override
    public String getAudioPath() {
        String result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        logAll("getAudioPath(): ", result, FileUtils.createFolder(result));
        return result;
    }

    @Override
    public String getCachePath() {
        // Built from the package name, so package a.b gives /data/data/a.b/cache; throws if
        // instance is still null.
        String result = "/data/data/" + instance.getPackageName() + "/cache";
        logAll("getCachePath(): ", result, FileUtils.createFolder(result));
        return result;
    }

    @Override
    public String getCacheTempPath() {
        String result = "/data/data/" + instance.getPackageName() + "/cache/temp";
        logAll("getCacheTempPath(): ", result, FileUtils.createFolder(result));
        return result;
    }

    @Override
    public String getDocumentsPath() {
        String result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getText(R.string.app_name);
        logAll("getDocumentsPath(): ", result, FileUtils.createFolder(result));
        return result;
    }

    @Override
    public String getDownloadPath() {
        //Environment类中给我们提供的常用的路径
        String result = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)//下载
                .getAbsolutePath()
                + "/" + getString(R.string.app_name);

        // Creates the folder like the other getters but does not log it.
        FileUtils.createFolder(result);
        return result;
    }

    @Override
    public String getImgPath() {
        String result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        logAll("getImgPath(): ", result, FileUtils.createFolder(result));
        return result;
    }

    @Override
    public String getSystemScreenshotPath(int sdk) {
        // An sdk of 1 selects DCIM and any other value selects Pictures, so 1 gives
        // DCIM/Screenshots; unlike the other getters, no app-name folder is added.
        String result = Environment.getExternalStoragePublicDirectory(sdk == 1 ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots";
        logAll("getSystemScreenshotPath(): ", result, FileUtils.createFolder(result));
        return result;
    }

    @Override
    public String getVideoPath() {
        String result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        logAll("getVideoPath(): ", result, FileUtils.createFolder(result));
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set straight after super.onCreate, before any step below that may reach getApp or
        // the path getters.
        instance = this;
        HttpInitializer.initHttp(this);

        // The same channel resource is read again for UMConfigure.preInit below, so both get one
        // value.
        ChannelUtils.init(getString(yud.aksf.fhzhaoz.R.string.channel));

        // 广告代理类
        AdProxy.init(AdManager.getInstance());



        // Started without waiting, so the rest of onCreate does not block on opening the
        // databases.
        new Thread(this::initDatabase).start();

        UMConfigure.preInit(this, AdConfig.UmengId, getString(yud.aksf.fhzhaoz.R.string.channel));


    }
}
