/*
 * Checks the consent gate of StartActivity: a PrivacyDialog on first launch, the links to the two
 * policy pages, and the yes and no buttons. Consent is read from the "first" flag in the
 * LuckyPrivacy preferences. Agreeing clears the flag and forwards to LauncherActivity, while
 * refusing only finishes. Preferences persist within a test, so a second start in the same test
 * sees the first start's choice. ShadowDialog.reset clears the latest-dialog record between
 * starts.
 */
package bdi.kwif.zxolan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.privacy.module.view.PrivacyDialog;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The consent gate, as the manifest's launcher activity runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean consentMissing() {
        // The default is true, so a fresh install with no stored flag reads as consent missing.
        return app.getSharedPreferences("LuckyPrivacy", 0).getBoolean("first", true);
    }

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void agreeStoresConsentAndOpensLauncherOnce() {
        StartActivity a = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        assertFalse(a.isFinishing());
        assertNull(nextStarted());

        // the two links in the text, in reading order: 《用户协议》 then 《隐私政策》
        TextView message = dialog.findViewById(yud.aksf.fhzhaoz.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // getSpans promises no reading order, so the links are sorted by start offset before being
        // matched to their text.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[0].onClick(message);
        Intent page = nextStarted();
        assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
        // Type 1 is the user agreement and type 0 the privacy policy, the same extras MineFragment
        // sends.
        assertEquals(1, page.getIntExtra("type", -1));
        links[1].onClick(message);
        assertEquals(0, nextStarted().getIntExtra("type", -1));
        // Opening a policy page leaves the dialog up, so the user comes back to the same choice.
        assertTrue(dialog.isShowing());

        dialog.findViewById(yud.aksf.fhzhaoz.R.id.yes).performClick();
        assertFalse(consentMissing());
        assertFalse(dialog.isShowing());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // a second start skips the dialog
        ShadowDialog.reset();
        StartActivity again = start();
        // Null here proves that no dialog was shown, because reset cleared the earlier one.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void refuseClosesAndAsksAgainNextTime() {
        StartActivity a = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.setCancelable(false);
        dialog.findViewById(yud.aksf.fhzhaoz.R.id.no).performClick();
        assertTrue(a.isFinishing());
        assertFalse(dialog.isShowing());
        // Refusing starts nothing, not even the launcher.
        assertNull(nextStarted());
        assertTrue(consentMissing());

        ShadowDialog.reset();
        start();
        // The flag was never cleared, so the next launch asks again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
    }
}
