/*
 * Robolectric tests of the base activity and fragment. Screen and Page are minimal subclasses that
 * count calls to turnSystemPermissionBack. They are used to check the storage-based permission
 * helpers and that only the settings request code reaches that hook. The second test checks that
 * toast helpers called off the main thread post to the main looper, and that ToastUtil drops a
 * repeat of the same text within 500 ms. idle drains the main looper so posted work runs before
 * the assertions.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import app.permission.ui.ToastHelper;
import application.base.common.base.BaseActivity;
import application.base.common.base.BaseFragment;
import application.base.common.util.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import yud.aksf.fhzhaoz.R;

/** The base screens' permission checks and the toast helpers. */
@RunWith(RobolectricTestRunner.class)
public class PermissionChecksAndToastsTest {

    public static class Screen extends BaseActivity {
        /**
         * Counts how often the base class forwarded a return from system settings.
         */
        int backFromSettings;

        @Override
        protected void init() {
        }

        @Override
        protected int getContentViewId() {
            // Any existing layout will do; the tests only need the screen to be created.
            return R.layout.popup_notify_tip;
        }

        @Override
        protected void turnSystemPermissionBack() {
            backFromSettings++;
        }
    }

    public static class Page extends BaseFragment {
        int backFromSettings;

        @Override
        protected int getLayoutId() {
            return R.layout.popup_notify_tip;
        }

        @Override
        protected void turnSystemPermissionBack() {
            backFromSettings++;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void baseScreensCheckPermissionsAndHearTheSettingsReturn() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // setup drives the activity through create, start and resume.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Page page = new Page();
        // commitNow attaches the fragment at once, so its permission helpers can use the host
        // straight away.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertFalse(screen.hasStoragePermission());
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // camera and microphone alone are not enough: storage is always required
        assertFalse(screen.hasStorageCameraPermission());
        assertFalse(page.hasStorageCameraRecordPermission());
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(screen.hasStoragePermission());
        assertTrue(page.hasStorageCameraPermission());
        assertTrue(screen.hasStorageRecordPermission());
        assertTrue(screen.hasStorageCameraRecordPermission());
        // Revoking only the microphone breaks just the combinations that include recording.
        app.denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(page.hasStorageRecordPermission());
        assertTrue(page.hasStorageCameraPermission());

        // only the settings request code (1025) reaches the hook
        Intent other = new Intent("android.intent.action.PICK");
        Intent settings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Intent pageSettings = new Intent("android.settings.APPLICATION_SETTINGS");
        // Request code 7 must leave both counters unchanged.
        screen.startActivityForResult(other, 7);
        shadowOf(screen).receiveResult(other, 0, null);
        screen.startActivityForResult(settings, 1025);
        shadowOf(screen).receiveResult(settings, 0, null);
        // The fragment's request goes through its host activity, so its result is delivered on the
        // activity's shadow.
        page.startActivityForResult(pageSettings, 1025);
        shadowOf(screen).receiveResult(pageSettings, 0, null);
        // Each screen counted one return: its own settings result, and neither the other's nor
        // code 7.
        assertEquals(1, screen.backFromSettings);
        assertEquals(1, page.backFromSettings);
    }

    @Test
    public void toastHelpersShowOnTheMainThread() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Thread worker = new Thread(() -> {
            // Called on a worker thread, so the helpers must post to the main looper rather than
            // show the toast directly.
            ToastUtils.getInstance().show(screen, "已保存");
            ToastHelper.getInstance().showToast(screen, "已删除");
        });
        worker.start();
        worker.join();
        // Nothing shows until the main looper runs the posted toasts.
        assertEquals(0, ShadowToast.shownToastCount());
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        // The latest toast is from the second call, shown with the short duration.
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // ToastUtil drops the same text again within 500 ms, finding the app by itself
        ToastUtil.showLong("复制成功");
        ToastUtil.showLong("复制成功");
        idle();
        // The second identical call fell within the window and was dropped, so only one toast was
        // added.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // Waits past the 500 ms window so the same text shows again, this time short.
        Thread.sleep(550);
        ToastUtil.showShort("复制成功");
        idle();
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
