/*
 * Shows a short Toast with the message through the application context, so it must run on a thread
 * with a looper, such as the main thread.
 */
package app.common;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {
    final Context context;
    final String message;

    ToastTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.context.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
    }
}
