// Stand-in for the support library's android.support.v4.graphics.drawable.DrawableCompat:
// material-dialogs 0.9.6.0 (served, built before AndroidX) calls it; hands on to androidx.core.
package android.support.v4.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** The members material-dialogs calls. */
public final class DrawableCompat {

    public static Drawable wrap(Drawable drawable) {
        return androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, tint);
    }
}
