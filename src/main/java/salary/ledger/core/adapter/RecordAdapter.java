/*
 * Binds each SalaryRecord to an item_salary_record row, showing its detail, its amount after a
 * yuan sign, and its overtime pay.
 */
package salary.ledger.core.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import quick.recall.hsx.model.SalaryRecord;

import yud.aksf.fhzhaoz.R;

/** One row per salary record of the selected day: what was entered, the pay and its overtime part. */
public class RecordAdapter extends BaseQuickAdapter<SalaryRecord, BaseViewHolder> {

    public RecordAdapter() {
        super(R.layout.item_salary_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, SalaryRecord record) {
        holder.setText(R.id.recordDetail, record.getDetail());
        holder.setText(R.id.recordAmount, "￥" + record.getAmount());
        holder.setText(R.id.recordOvertime, "加班收入 ￥" + record.getOvertime());
        // Only an exact zero hides the overtime line. setGone collapses it, so the row shrinks
        // instead of leaving a gap.
        holder.setGone(R.id.recordOvertime, record.getOvertime() == 0f);
    }
}
