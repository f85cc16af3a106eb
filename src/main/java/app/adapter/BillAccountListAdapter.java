/*
 * ListView adapter that shows the same bill fields as the recycler adapter. getView reuses
 * recycled rows through a ViewHolder stored as the view tag. A row is labelled "今天" when its date
 * equals the date read once in the constructor. The list is kept by reference, so the caller's
 * later changes appear after the adapter is refreshed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutIds;

import bill.keep.zero.model.BillAccountBean;

import java.util.Calendar;
import java.util.List;

/**
 * 账单列表的适配器
 */
public class BillAccountListAdapter extends BaseAdapter {
    List<BillAccountBean> bills;
    LayoutInflater inflater;
    /**
     * These are captured once at construction and never refreshed, so an adapter kept past
     * midnight still treats the earlier day as today.
     */
    int currentYear, currentMonth, currentDay;

    public BillAccountListAdapter(Context context, List<BillAccountBean> bills) {
        this.bills = bills;
        this.inflater = LayoutInflater.from(context);
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id follows the slot, not the bill, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for a new row; a recycled row already carries its
        // holder in the tag, which avoids findViewById on every scroll.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.billListItem, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillAccountBean item = bills.get(position);
        holder.iconView.setImageResource(item.getsImageId());
        holder.typeView.setText(item.getTypename());
        holder.remarkView.setText(item.getBeizhu());
        holder.moneyView.setText("￥ " + item.getMoney());
        // All three date fields must equal the constructor's date; on a match only the second
        // space-separated piece of the time text is kept after "今天".
        if (item.getYear() == currentYear && item.getMonth() == currentMonth && item.getDay() == currentDay)
            holder.timeView.setText("今天" + " " + item.getTime().split(" ")[1]);
        else
            holder.timeView.setText(item.getTime());

        return convertView;
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        ImageView iconView;
        TextView typeView, timeView;
        TextView remarkView, moneyView;

        /**
         * Looks up the five child views once per inflated row.
         */
        public ViewHolder(View convertView) {
            iconView = convertView.findViewById(IdRes.billItemIcon);
            typeView = convertView.findViewById(IdRes.billItemType);
            timeView = convertView.findViewById(IdRes.billItemTime);
            remarkView = convertView.findViewById(IdRes.billItemRemark);
            moneyView = convertView.findViewById(IdRes.billItemMoney);
        }
    }
}
