package application.base.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * A negative value means no selection. The field default is 0.
     */
    public int baseCheckPosition;//当前选中位置

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public T checkData() {
        T data = null;
        // getDefItemCount counts data only, while getItemCount in BaseQuickAdapter also counts
        // headers and footers.
        if (baseCheckPosition >= 0 && baseCheckPosition < getDefItemCount()) {
            data = getItem(baseCheckPosition);
        }
        return data;
    }

    /**
     * 更新前通过{@link #updateCheckPosition(int)} 和 {@link #updateCheckPositionByData(Object)} 更新需要对象的位置
     *
     * @param object 更新成功后{@link #baseCheckPosition} 对应的新对象
     */
    public void updateCheckData(T object) {
        // A negative position makes this a no-op.
        if (baseCheckPosition >= 0) {
            setData(baseCheckPosition, object);
        }
    }

    /**
     * @return 返回和baseCheckPosition对应的对象 否则null
     */
    public T getBaseCheckData() {
        T data = null;
        if (baseCheckPosition >= 0 && baseCheckPosition < getDefItemCount()) {
            data = getItem(baseCheckPosition);
        }
        return data;
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }

    /**
     * 更新baseCheckPosition
     *
     * @return 是否更新对象
     */
    public boolean updateCheckPosition(int position) {
        if (baseCheckPosition == position) {
            return false;
        }

        // Only the upper bound, the data size, is checked. A negative position, such as -1 from
        // getItemPosition for absent data, is accepted.
        if (position > getDefItemCount() - 1) {
            return false;
        }

        int oldCheck = baseCheckPosition;
        baseCheckPosition = position;
        // Both rows redraw, so the old one loses its highlight.
        notifyItemChanged(oldCheck);
        notifyItemChanged(baseCheckPosition);
        return true;
    }

    /**
     * 通过对象更新{@link #baseCheckPosition}
     *
     * @return 是否更新对象
     */
    public boolean updateCheckPositionByData(T data) {
        return updateCheckPosition(getItemPosition(data));
    }
}
