// Stand-in for QMUI arch (com.qmuiteam.qmui.arch.QMUIActivity): only what this project uses.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.skin.QMUISkinManager;

/**
 * AppCompatActivity whose back handling goes through the overridable doOnBackPressed(). While
 * started it is registered with QMUI's default skin manager, which tints the QMUI widgets (such as
 * the top bar's icons) from the activity's theme.
 */
public class QMUIActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        QMUISkinManager.defaultInstance(this).register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QMUISkinManager.defaultInstance(this).unRegister(this);
    }

    /** Back press; subclasses customise it through doOnBackPressed(). */
    @Override
    public final void onBackPressed() {
        // This stub has no swipe-back; QMUIActivity also lets the user close it with an edge
        // swipe.
        doOnBackPressed();
    }

    /** Default back handling of the activity (finishes it unless a back handler takes the press). */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
