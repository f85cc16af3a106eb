/*
 * Carries a context and a message so that a short toast can be shown later by whatever thread runs
 * it; ToastHelper posts it to the main looper.
 */
package app.permission.ui;

import android.content.Context;
import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
    final Context context;
    final String message;

    ShowToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        // The toast uses the application context.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
