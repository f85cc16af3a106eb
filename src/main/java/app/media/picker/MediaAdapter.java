/*
 * An abstract picker adapter base that keeps an ordered selection, seeded from the parameter's
 * picker data, and separately one "current" row position. toggleSelect adds or removes an item,
 * applies the maximum count from the parameter, redraws the affected rows, and tells the listener.
 * A row's number badge is its index in selectedList plus one, so a removal redraws every later
 * selected row. Subclasses bind rows in convert and use the protected getters.
 */
package app.media.picker;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    private final MediaPickerParameter parameter;
    private final MediaSelectListener listener;
    private final ArrayList<MediaModel> selectedList;
    /**
     * -1 means no current row. setSelectedPosition changes it and redraws both the old and the new
     * row.
     */
    private int selectedPosition = -1;

    public MediaAdapter(MediaPickerParameter parameter, MediaSelectListener listener, int layoutId) {
        super(layoutId, null);
        this.parameter = parameter;
        this.listener = listener;
        selectedList = new ArrayList<>();
        // Order in this list gives the selection numbers. Earlier picks come first.
        selectedList.addAll(parameter.getPickerData());
    }

    private boolean addSelected(MediaModel data, int position) {
        if (selectedList.size() >= parameter.getMax()) {
            // Single-select replaces the item. For example, with max 1 and A selected, tapping B
            // leaves [B] and redraws the rows of A and B. With max 3 and three items selected,
            // onMaxReached fires and nothing changes.
            if (parameter.getMax() == 1 && !selectedList.isEmpty()) {
                // single selection: replace the current item
                int pos = getItemPosition(selectedList.get(0));
                selectedList.clear();
                selectedList.add(data);
                notifyItemChanged(pos);
            } else {
                listener.onMaxReached();
                return false;
            }
        } else {
            selectedList.add(data);
        }
        // The tapped row is redrawn before the listener hears of the change.
        notifyItemChanged(position);
        notifySelectionChanged();
        return true;
    }

    private void removeSelected(MediaModel data, int position) {
        // Lookup uses equals. An item that is not in the selection does nothing.
        int index = selectedList.indexOf(data);
        if (index < 0) {
            return;
        }
        selectedList.remove(index);
        notifyItemChanged(position);
        // refresh the numbers of the items selected after the removed one
        for (int size = selectedList.size(); index < size; ++index) {
            // For example, removing A from [A, B, C] leaves index 0. The loop then redraws B and C
            // so that their badges read 1 and 2.
            notifyItemChanged(getItemPosition(selectedList.get(index)));
        }
        notifySelectionChanged();
    }


    public final void appendData(List<? extends MediaModel> appendData) {
        // The start is read before the rows are added, and the insert is reported once, here. For
        // example, 20 rows plus 5 new ones gives an inserted range of 20..24.
        int insert = getItemCount();
        getData().addAll(appendData);
        notifyItemRangeInserted(insert, appendData.size());
    }

    /**
     * Shrinks the view to 95% on both axes and back, over 200 ms, as click feedback.
     */
    protected final void animateScale(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.95f, 1f);
        animator.setDuration(200L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.95f, 1f);
        animator2.setDuration(200L);
        animator2.setInterpolator(new AccelerateDecelerateInterpolator());
        animator2.start();
    }

    protected final MediaSelectListener getListener() {
        return this.listener;
    }

    protected final ArrayList<MediaModel> getSelectedList() {
        return selectedList;
    }

    protected final int getSelectedPosition() {
        return this.selectedPosition;
    }

    protected final MediaPickerParameter getParameter() {
        return this.parameter;
    }

    /**
     * Returns the same list the adapter changes, so later toggles show up in it.
     */
    public final ArrayList<MediaModel> getSelectedItems() {
        return this.selectedList;
    }

    public final int getSelectedCount() {
        return this.selectedList.size();
    }

    public final int getCurrentPosition() {
        return this.selectedPosition;
    }

    public final void notifySelectionChanged() {
        // The field's type already matches, so only a null listener is filtered out.
        MediaSelectListener it = this.listener;
        if (!(it instanceof MediaSelectListener)) {
            it = null;
        }
        MediaSelectListener listener = it;
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    public final void setCheckable(boolean value) {
    }

    public final void setSingleSelect(boolean onSelect) {
    }

    /**
     * Returns true only when the item is selected afterwards. It is false after a removal, or when
     * the maximum blocked the add.
     */
    public final boolean toggleSelect(MediaModel data, int position) {
        boolean contains = selectedList.contains(data);
        if (contains) {
            removeSelected(data, position);
            return false;
        }
        return this.addSelected(data, position);
    }

    public final void setSelectedPosition(int position) {
        // Setting the same position again causes no redraw. A negative position clears the current
        // row without redrawing a new one.
        if (position == this.selectedPosition) {
            return;
        }
        int last = this.selectedPosition;
        this.selectedPosition = position;
        if (last >= 0) {
            this.notifyItemChanged(last);
        }
        if (this.selectedPosition >= 0) {
            this.notifyItemChanged(this.selectedPosition);
        }
    }
}
