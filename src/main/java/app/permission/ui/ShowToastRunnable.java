package app.permission.ui;

import android.content.Context;
import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
    final Context context;
    final String message;

    ShowToastRunnable(Context context, String str) {
        this.context = context;
        this.message = str;
    }

    @Override
    public final void run() {
        // The toast uses the application context; 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(context.getApplicationContext(), message, 0).show();
    }
}
