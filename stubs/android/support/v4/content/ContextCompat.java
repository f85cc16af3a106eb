// Stand-in for the support library's android.support.v4.content.ContextCompat: material-dialogs
// 0.9.6.0 (served, built before AndroidX) calls it; hands on to androidx.core.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The members material-dialogs calls. */
public class ContextCompat {

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }
}
