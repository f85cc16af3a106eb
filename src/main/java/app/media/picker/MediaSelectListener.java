/*
 * Callbacks from MediaAdapter: selection changed, a row preview tapped, and the selection limit
 * hit.
 */
package app.media.picker;

import android.view.View;

import com.doris.media.picker.model.MediaModel;

public interface MediaSelectListener {
    void onSelectionChanged();

    void onPreview(View view, MediaModel item);

    void onMaxReached();
}
