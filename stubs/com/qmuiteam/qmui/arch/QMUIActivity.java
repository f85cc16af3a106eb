// Stand-in for QMUI arch (com.qmuiteam.qmui.arch.QMUIActivity): only what this project uses.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompatActivity whose back handling goes through the overridable doOnBackPressed().
 */
public class QMUIActivity extends AppCompatActivity {

    /** Back press; subclasses customise it through doOnBackPressed(). */
    @Override
    public final void onBackPressed() {
        doOnBackPressed();
    }

    /** Default back handling of the activity (finishes it unless a back handler takes the press). */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
