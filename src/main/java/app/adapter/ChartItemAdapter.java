/*
 * List adapter for chart breakdown rows. Each row shows a category icon, its name, its share
 * formatted by PercentFormatter, and its total amount prefixed with "￥ ". Rows are recycled
 * through a ViewHolder kept in the view tag, so child lookups happen only when a row is first
 * inflated.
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
import app.format.PercentFormatter;

import bill.keep.zero.model.ChartItemBean;

import java.util.List;

/**
 * List 数据构造器
 */
public class ChartItemAdapter extends BaseAdapter {
    /**
     * 数据集合
     */
    List<ChartItemBean> items;
    /**
     * Created once from the constructor's context and reused for every new row.
     */
    LayoutInflater inflater;

    public ChartItemAdapter(Context context, List<ChartItemBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and given a holder; a recycled row returns its holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.chartItem, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChartItemBean item = items.get(position);
        holder.iconView.setImageResource(item.getsImageId());
        holder.typeView.setText(item.getType());
        // The ratio's text form comes entirely from PercentFormatter; this adapter does no
        // rounding or scaling of its own.
        String p = PercentFormatter.format(item.getRatio());
        holder.percentView.setText(p);
        // The amount is joined by string concatenation, so it appears in the value's default
        // string form after "￥ ".
        holder.moneyView.setText("￥ " + item.getTotalMoney());

        return convertView;
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        TextView typeView, percentView, moneyView;
        ImageView iconView;

        /**
         * Finds the four child views once per inflated row.
         */
        public ViewHolder(View convertView) {
            typeView = convertView.findViewById(IdRes.chartItemType);
            percentView = convertView.findViewById(IdRes.chartItemRatio);
            moneyView = convertView.findViewById(IdRes.chartItemMoney);
            iconView = convertView.findViewById(IdRes.chartItemIcon);
        }
    }
}
