package application.base.common.adapter;

import application.base.common.R;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CheckAdapter extends BaseCheckPositionAdapter<String, BaseViewHolder> {
    public CheckAdapter(List<String> dataList) {
        super(R.layout.item_check, dataList);
        // The first item starts selected.
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.title, s);
        // Position is the holder's own data position, so each copy of a duplicate title is told
        // apart.
        holder.getView(R.id.title).setSelected(baseCheckPosition == holder.getLayoutPosition() - getHeaderLayoutCount());
    }
}
