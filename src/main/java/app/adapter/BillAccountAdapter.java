/*
 * Binds each bill record to a recycler row. convert picks one of three rotating backgrounds by
 * position, then fills the icon, type, remark, amount and time. When the record's date equals the
 * device's current date, it shows "今天" plus the clock part instead of the full time.
 */
package app.adapter;

import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;

import bill.keep.zero.model.BillAccountBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Calendar;

/**
 * 账单列表的适配器
 */
public class BillAccountAdapter extends BaseQuickAdapter<BillAccountBean, BaseViewHolder> {
    /**
     * Today's date is read again on every convert call, so rows bound after midnight compare
     * against the new day.
     */
    int currentYear, currentMonth, currentDay;

    public BillAccountAdapter() {
        super(LayoutIds.billRecyclerItem);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillAccountBean item) {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        //  Calendar.JANUARY 值是 0，所以需要加一
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 位置 % 3，可得 0,1,2，分别对应三种背景
        switch (helper.getAdapterPosition() % 3) {
            case 0:
                helper.setBackgroundResource(IdRes.billItemLayout,  DrawableRes.itemBackgroundFirst);
                break;
            case 1:
                helper.setBackgroundResource(IdRes.billItemLayout,  DrawableRes.itemBackgroundSecond);
                break;
            default:
                helper.setBackgroundResource(IdRes.billItemLayout,  DrawableRes.itemBackgroundThird);
                break;
        }

        helper.setImageResource(IdRes.billItemIcon, item.getsImageId());
        helper.setText(IdRes.billItemType, item.getTypename());
        helper.setText(IdRes.billItemRemark, item.getBeizhu());
        helper.setText(IdRes.billItemMoney, "￥ " + item.getMoney());
        // Year, month and day must all match, and the month is 1-based like currentMonth. On a
        // match the time text is split on spaces and its second piece kept, so "X 14:30" shows as
        // "今天 14:30".
        if (item.getYear() == currentYear && item.getMonth() == currentMonth && item.getDay() == currentDay)
            helper.setText(IdRes.billItemTime, "今天" + " " + item.getTime().split(" ")[1]);
        else
            helper.setText(IdRes.billItemTime, item.getTime());
    }
}
