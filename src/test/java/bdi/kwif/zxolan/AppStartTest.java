/*
 * Checks what App.onCreate leaves behind in the Robolectric host. This covers the application
 * singletons, the channel, the ad proxy and the HTTP client settings. It also covers the database,
 * which a background thread copies and seeds, and the image and cache directories. The class-level
 * setup creates the app data directory and deletes any data.db left by an earlier run, so that the
 * copy happens again.
 */
package bdi.kwif.zxolan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import application.base.common.ad.AdProxy;
import application.base.common.util.ChannelUtils;
import application.base.common.util.SQLdm;

import app.res.DrawableIds;

import bdi.kwif.zxolan.ad.AdManager;

import bill.keep.zero.model.BillTypeBean;
import bill.keep.zero.model.DBManager;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cookie.CookieStore;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** SQLdm copies data.db under /data/data/<package>, which a device has and this host lacks. */
    static final File DATA_DIR = new File("/data/data/yud.aksf.fhzhaoz");

    @BeforeClass
    public static void appDataDir() {
        DATA_DIR.mkdirs();
        // Deleting the file first means that its appearance below proves this run made the copy.
        new File(DATA_DIR, "databases/data.db").delete();
    }

    @Test
    public void onCreateSetsUpEverything() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getApp());
        assertSame(app, application.base.common.app.App.getContext());

        assertEquals("huawei", ChannelUtils.getChannel());
        assertTrue(AdProxy.get() instanceof AdManager);

        OkHttpClient client = RxHttpPlugins.getOkHttpClient();
        assertTrue(client.cookieJar() instanceof CookieStore);
        assertEquals(10_000, client.connectTimeoutMillis());

        // the database thread copies data.db and seeds the bill types
        File dataDb = new File(DATA_DIR, "databases/data.db");
        // Waits up to 100 × 50 ms, about 5 s, for the database thread. The loop itself asserts
        // nothing, so if the file never appears the queries below are what fail.
        for (int i = 0; i < 100 && !dataDb.exists(); i++) {
            Thread.sleep(50);
        }
        SQLiteDatabase films = new SQLdm().openDatabase(app);
        // Querying both tables by the named columns checks the copied schema, and each cursor is
        // closed right away.
        films.rawQuery("select title, videoUrl from filmnew", null).close();
        films.rawQuery("select name, locationName from moviemodel", null).close();
        films.close();

        // Type 0 gives the expense types and type 1 the income types. There are 15 and 9 seeded
        // rows, with housing first among expenses and the other-income entry last, at index 8.
        List<BillTypeBean> expense = DBManager.getTypeList(0);
        List<BillTypeBean> income = DBManager.getTypeList(1);
        assertEquals(15, expense.size());
        assertEquals(9, income.size());
        assertEquals("住宅", expense.get(0).getTypename());
        assertEquals(DrawableIds.iconHousingSelected, expense.get(0).getSimageId());
        assertEquals(DrawableIds.iconOtherIncomeSelected, income.get(8).getSimageId());

        String img = app.getImgPath();
        assertTrue(img.endsWith("/记账工资本"));
        assertTrue(new File(img).isDirectory());
        assertTrue(new File(app.getCacheTempPath()).isDirectory());
    }
}
