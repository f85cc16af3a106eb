/*
 * Drives the two storage-permission stacks, A through PermissionUtils and B through
 * PermissionHelper, from a Robolectric-built Host screen and checks each step the user sees. Each
 * scenario is a helper that takes a Flow, and a pair of @Test methods runs it once per stack, so
 * both stacks are held to the same expectations. The one-element counter array records how many
 * times the granted callback ran. answer() stands in for the system permission dialog, so a
 * scenario must trigger a request before answering it. Denials are checked through the
 * "permissions" shared preferences, where a remembered permission reads true.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.permission.ui.PermissionHelper;
import application.base.common.base.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import yud.aksf.fhzhaoz.R;

/**
 * The two storage-permission stacks, started through their public calls from a
 * screen. On API 35 they ask for the three READ_MEDIA_* permissions (HUAWEI/HONOR: all-files access).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowsTest {

    /**
     * The exact set and order both stacks must request; answer() compares the request against this
     * list, so reordering in either stack fails every scenario that reaches the system dialog.
     */
    static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

    /** A screen of the app. */
    public static class Host extends BaseActivity {
        /**
         * Left empty, so nothing but the flow under test shows a dialog, a popup or a request that
         * the latest-dialog and last-request checks could pick up.
         */
        @Override
        protected void init() {
        }

        @Override
        protected int getContentViewId() {
            return R.layout.popup_notify_tip;
        }
    }

    /** Starts one of the two stacks; each counts its havePermission calls in granted[0]. */
    interface Flow {
        /**
         * granted is a one-element array so the lambda callback can increment it; asserting its
         * exact count catches a missing callback and a repeated one.
         */
        void request(Activity activity, String label, int[] granted);
    }

    /**
     * A and B differ only in the entry class, so every scenario helper takes a Flow and runs
     * unchanged against either.
     */
    static final Flow A = (activity, label, granted) ->
            PermissionUtils.requestPermissionsIfNeeded(activity, label, () -> granted[0]++);
    static final Flow B = (activity, label, granted) ->
            PermissionHelper.requestPermissionsIfNeeded(activity, label, () -> granted[0]++);

    Application app;
    ShadowApplication shadowApp;

    /**
     * Robolectric gives each test a fresh Application, so the shadow is fetched again here and
     * granted permissions and preferences start empty.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /**
     * Runs only the tasks already due on the paused main looper without moving the clock, so posts
     * delayed by 300 ms stay pending until idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so dialogs and popups
     * can attach to its window.
     */
    Host start() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /** Answers the pending system permission dialog; permanent = "don't ask again". */
    void answer(Host host, boolean allow, boolean permanent) {
        // Lets a request that the flow posted reach the activity before it is read back.
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertNotNull("no system permission request", request);
        assertEquals(Arrays.asList(MEDIA), Arrays.asList(request.requestedPermissions));
        int[] results = new int[MEDIA.length];
        for (int i = 0; i < MEDIA.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // A false rationale flag after a denial is what the scenarios treat as "don't ask
            // again", so every permission gets the inverse of permanent.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA[i], !permanent);
        }
        if (allow) {
            // The results array alone does not change what checkSelfPermission reports, so a grant
            // is also recorded on the application for the stack's later checks.
            shadowApp.grantPermissions(MEDIA);
        }
        // delivered as the system does, which also ends the activity's pending request
        Intent data = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The original request code goes back unchanged so the stack can match the result to its
        // own request.
        ReflectionHelpers.callInstanceMethod(Activity.class, host, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        // Runs whatever the stack posts in reaction, such as the toast, the settings dialog or the
        // callback.
        idle();
    }

    /**
     * Reads the app's private "permissions" preferences; a missing key counts as not remembered.
     */
    boolean remembered(String permission) {
        return app.getSharedPreferences("permissions", Context.MODE_PRIVATE).getBoolean(permission, false);
    }

    void alreadyGranted(Flow flow) {
        shadowApp.grantPermissions(MEDIA);
        Host host = start();
        int[] granted = new int[1];
        flow.request(host, "保存图片", granted);
        // Checked before any idle(), so the callback must run synchronously inside request().
        assertEquals(1, granted[0]);
        idle();
        // Afterwards there must be no system request and no confirm dialog either.
        assertNull(shadowOf(host).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Portrait: the system dialog opens at once and the top banner follows 300 ms later. */
    void bannerThenGranted(Flow flow) {
        Host host = start();
        int[] granted = new int[1];
        flow.request(host, "保存图片", granted);
        // After the immediate tasks only, the system request has been made but no popup is up yet.
        idle();
        assertNotNull(shadowOf(host).getLastRequestedPermission());
        assertNull(shadowApp.getLatestPopupWindow());
        // Advancing exactly 300 ms releases the delayed banner post; a longer delay in the stack
        // would leave the popup null here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow banner = shadowApp.getLatestPopupWindow();
        assertTrue(banner instanceof TipPopupWindow);
        assertTrue(banner.isShowing());
        TextView tip = banner.getContentView().findViewById(R.id.tipTv);
        // The label passed to request() is appended after the fixed prefix and app name.
        assertEquals("记账工资本 需要获取相关权限，用于保存图片", tip.getText().toString());

        answer(host, true, false);
        assertEquals(1, granted[0]);
        // Answering the system dialog dismisses the banner.
        assertFalse(banner.isShowing());
        // A grant leaves nothing remembered; only the first of the three permissions is checked.
        assertFalse(remembered(MEDIA[0]));
    }

    /**
     * Landscape: a confirm dialog first; continue opens the system dialog. A denial gives a toast,
     * is remembered, and the next request goes straight to the system dialog with no rationale.
     */
    void dialogThenDeniedIsRemembered(Flow flow) {
        Host host = start();
        int[] granted = new int[1];
        flow.request(host, "保存图片", granted);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadowDialog = shadowOf(dialog);
        assertEquals("权限申请", shadowDialog.getTitle().toString());
        assertEquals("记账工资本 需要获取相关权限，用于保存图片", shadowDialog.getMessage().toString());
        assertEquals("继续", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Nothing is asked of the system until the user continues.
        assertNull(shadowOf(host).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // A plain denial, so the rationale flags stay true.
        answer(host, false, false);
        assertEquals("获取权限失败，请允许后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, granted[0]);
        // Every requested permission is remembered, not only the first.
        for (String permission : MEDIA) {
            assertTrue(remembered(permission));
        }

        // asked again: no dialog, no banner, straight to the system request
        ShadowAlertDialog.reset();
        // Same host and counter, so granted still reads 0 from the denial when this second request
        // starts.
        flow.request(host, "保存图片", granted);
        // The full 300 ms passes, so a banner, had one been scheduled, would be visible to the
        // next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowApp.getLatestPopupWindow());
        // Reading this as the last request also shows the first request was finished by the
        // earlier answer.
        answer(host, true, false);
        assertEquals(1, granted[0]);
    }

    /**
     * A "don't ask again" denial: the settings dialog, then the bottom popup, then the app's
     * settings page; coming back with the permissions on reports them granted.
     */
    void permanentDenialLeadsToSettings(Flow flow) {
        Host host = start();
        int[] granted = new int[1];
        flow.request(host, "保存图片", granted);
        answer(host, false, true);
        // A permanent denial gives no toast; the settings dialog appears instead.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(remembered(MEDIA[0]));

        // Read through ShadowDialog, since the cast shows it is a MaterialDialog rather than an
        // AlertDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("权限提示", dialog.getTitleView().getText().toString());
        String required = "权限已被拒绝，请前往“设置 - 应用 - 权限”中手动开启";
        assertEquals(required, dialog.getContentView().getText().toString());
        assertEquals("去设置", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        // The positive action closes the dialog and opens the bottom popup, which carries the same
        // message.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        PopupWindow popup = shadowApp.getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView message = popup.getContentView().findViewById(R.id.descTv);
        assertEquals(required, message.getText().toString());
        // Exactly one colored span is expected, and it must cover the quoted settings path
        // including its quote marks.
        ForegroundColorSpan[] spans = ((Spanned) message.getText()).getSpans(0, required.length(),
                ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("“设置 - 应用 - 权限”", required.substring(((Spanned) message.getText())
                .getSpanStart(spans[0]), ((Spanned) message.getText()).getSpanEnd(spans[0])));
        // The expected color is resolved from the app resource, so the test follows whatever
        // permission_highlight is set to.
        assertEquals(app.getColor(R.color.permission_highlight), spans[0].getForegroundColor());

        // Tapping setTv dismisses the popup at once, before any idle; the settings page is started
        // once the looper runs.
        popup.getContentView().findViewById(R.id.setTv).performClick();
        assertFalse(popup.isShowing());
        idle();
        ShadowActivity.IntentForResult page = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
        // The page is this app's own details screen, addressed by a package: URI.
        assertEquals("package:" + app.getPackageName(), page.intent.getDataString());

        // back from the settings page with the permissions switched on
        shadowApp.grantPermissions(MEDIA);
        // The page returns RESULT_CANCELED, yet granted must reach 1, so the stack has to recheck
        // the permissions rather than trust the result code.
        shadowOf(host).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, granted[0]);
    }

    @Test
    public void flowA_alreadyGrantedCallsBackAtOnce() {
        alreadyGranted(A);
    }

    @Test
    public void flowB_alreadyGrantedCallsBackAtOnce() {
        alreadyGranted(B);
    }

    @Test
    public void flowA_bannerThenSystemRequestGranted() {
        bannerThenGranted(A);
    }

    @Test
    public void flowB_bannerThenSystemRequestGranted() {
        bannerThenGranted(B);
    }

    /**
     * The land qualifier puts the screen in landscape, which is what makes the stacks show the
     * confirm dialog in place of the banner.
     */
    @Test
    @Config(qualifiers = "land")
    public void flowA_confirmDialogThenDeniedIsRemembered() {
        dialogThenDeniedIsRemembered(A);
    }

    @Test
    @Config(qualifiers = "land")
    public void flowB_confirmDialogThenDeniedIsRemembered() {
        dialogThenDeniedIsRemembered(B);
    }

    @Test
    public void flowA_permanentDenialLeadsToSettingsAndBack() {
        permanentDenialLeadsToSettings(A);
    }

    @Test
    public void flowB_permanentDenialLeadsToSettingsAndBack() {
        permanentDenialLeadsToSettings(B);
    }

    /** Cancel on the confirm dialog is a denial too: nothing is asked, and it is remembered. */
    @Test
    @Config(qualifiers = "land")
    public void flowB_cancelOnConfirmDialogIsRemembered() {
        Host host = start();
        int[] granted = new int[1];
        B.request(host, "保存图片", granted);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拒绝", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button is pressed instead of continue.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(host).getLastRequestedPermission());
        assertEquals(0, granted[0]);
        // Checked on the third permission, READ_MEDIA_AUDIO.
        assertTrue(remembered(MEDIA[2]));
    }

    /**
     * HUAWEI/HONOR on Android 11+: all-files access, a special permission, so the confirm dialog
     * names it; continue opens its settings page, and coming back without it names it in a toast.
     */
    @Test
    public void flowA_huaweiAsksForAllFilesAccessOnItsPage() {
        // Saved and restored in finally, so the manufacturer change ends with this test even when
        // an assertion fails.
        String manufacturer = Build.MANUFACTURER;
        ShadowBuild.setManufacturer("HUAWEI");
        try {
            // There is no land qualifier here, yet a confirm dialog is expected: this branch shows
            // the dialog in portrait too.
            Host host = start();
            int[] granted = new int[1];
            A.request(host, "保存文件", granted);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The label is passed through as given, and the message names storage rather than the
            // media permissions.
            assertEquals("记账工资本 需要获取存储权限，用于保存文件", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            ShadowActivity.IntentForResult page = shadowOf(host).getNextStartedActivityForResult();
            // A special permission cannot be asked through requestPermissions, so it is sent to
            // its own settings action instead.
            assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", page.intent.getAction());
            // Coming back without the permission turned on.
            shadowOf(host).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
            idle();
            assertEquals("获取存储权限失败，请允许后重试", ShadowToast.getTextOfLatestToast());
            assertEquals(0, granted[0]);
            // The denial is remembered under MANAGE_EXTERNAL_STORAGE rather than the media
            // permissions.
            assertTrue(remembered(Manifest.permission.MANAGE_EXTERNAL_STORAGE));
            // No runtime request for the media permissions is made at any point.
            assertNull(shadowOf(host).getLastRequestedPermission());
        } finally {
            ShadowBuild.setManufacturer(manufacturer);
        }
    }
}
