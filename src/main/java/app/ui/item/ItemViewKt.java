/*
 * Inflates a layout with the parent's context and parent params, but does not attach it. The
 * caller adds the returned view.
 */
package app.ui.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ItemViewKt {
    public static final View inflateItemView(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
