/*
 * Walks the app from the manifest's launcher activity through at most four screens. For each
 * screen it prints the visible texts and saves a PNG of the screen and of any dialog that is
 * showing. After each screen it looks on the application's shadow for a newly started activity,
 * advancing simulated time while it waits, and builds that activity next. The walk ends when
 * nothing new starts, or at an unconfirmed consent dialog.
 */
package bdi.kwif.zxolan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host: the manifest's launcher activity with the real Application and the
 * stand-ins, then prints the texts on screen and saves a screenshot to target/launch/.
 * <pre>mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.agree=true]</pre>
 * With launch.agree the consent dialog's 同意 is tapped and the started screens are followed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        new File("/data/data/yud.aksf.fhzhaoz").mkdirs(); // SQLdm copies data.db under it
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(intent);
        File out = new File("target/launch");
        out.mkdirs();
        // The four-screen cap means the walk still ends if activities keep starting each other.
        for (int step = 0; screen != null && step < 4; step++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShown = dialog != null && dialog.isShowing();
            System.out.println("== " + screen.getClass().getName() + (dialogShown ? " + " + dialog.getClass().getSimpleName() : ""));
            printTexts(screen.getWindow().getDecorView());
            save(screen.getWindow().getDecorView(), new File(out, step + "-" + screen.getClass().getSimpleName() + ".png"));
            if (dialogShown) {
                printTexts(dialog.getWindow().getDecorView());
                save(dialog.getWindow().getDecorView(), new File(out, step + "-dialog.png"));
                if (!Boolean.getBoolean("launch.agree")) break;
                dialog.findViewById(yud.aksf.fhzhaoz.R.id.yes).performClick();
                // Resetting stops the next step from seeing this dialog as the latest one again.
                ShadowDialog.reset();
            }
            Intent next = null;
            // 100 rounds of idle(100) is about 10 s of simulated time and 1 s of real sleep.
            for (int i = 0; i < 100 && next == null; i++) { // the launcher waits for its server
                idle(100);
                next = shadowOf(app).getNextStartedActivity();
            }
            screen = next == null ? null : start(next);
        }
        System.out.println("screenshots in " + out.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws Exception {
        // The intent names its target class through its component. The class is loaded
        // reflectively, and asSubclass throws if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    private static void idle(long ms) throws InterruptedException {
        // A real sleep of one tenth lets background threads progress while the main looper's clock
        // advances by the full amount. For example, idle(100) sleeps 10 ms and runs 100 ms of
        // posted work.
        Thread.sleep(ms / 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void printTexts(View view) {
        // Hidden views and their subtrees are skipped, so only on-screen texts are printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that has not been laid out has zero size, which Bitmap.createBitmap rejects, so
        // nothing is saved for it.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first, so that transparent areas come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
