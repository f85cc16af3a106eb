// Stand-in for the support library's android.support.v4.content.res.ResourcesCompat:
// material-dialogs 0.9.6.0 (served, built before AndroidX) calls it; hands on to androidx.core.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** The member material-dialogs calls. */
public final class ResourcesCompat {

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
