/*
 * Adapter for picking a bill category from a list of types. getView shows each type's name and an
 * icon that iconResource picks from the type name and kind, with kind 0 meaning expense and any
 * other kind meaning income. The highlighted icon variant is used only for the row at
 * selectedIndex. Every bind also plays a staggered scale-in animation. Callers change
 * selectedIndex and refresh the adapter to move the highlight, since nothing here updates it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;

import bill.keep.zero.model.BillTypeBean;

import java.util.List;

/**
 * 记一笔子项视图的适配器
 */
public class BillTypeAdapter extends BaseAdapter {
    /**
     * 类型集合
     */
    List<BillTypeBean> types;
    /**
     * Used to get a LayoutInflater each time a new row is created.
     */
    Context context;

    /**
     * 选中的项目位置
     */
    public int selectedIndex = 0;

    public BillTypeAdapter(Context context, List<BillTypeBean> types) {
        this.context = context;
        this.types = types;
    }

    /**
     * item 添加动画
     */
    private void animateItem(View view, int position) {
        // Does nothing when no view is given. The scale runs from 80% to full size around the
        // view's centre, in both axes.
        if (view == null) return;
        // 缩放动画
        ScaleAnimation sa = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(300);  // 设置动画时间
        // The delay grows by 30 ms per position, so position 5 waits 150 ms and items appear one
        // after another. Because getView calls this on every bind, rows animate again on each
        // refresh or when they scroll back into view.
        sa.setStartOffset(position * 30);

        view.startAnimation(sa);
    }

    /**
     * 类型图标资源,0 代表支出，1 代表收入
     */
    private int iconResource(String typeName, int kind, boolean selected) {
        // Only kind 0 uses the expense table; every other kind value falls through to the income
        // table below. Names that are not listed share the "其他" icon, so an unknown category still
        // gets an icon.
        if (kind == 0) {  // 支出
            switch (typeName) {
                case "住宅":
                    return selected ? DrawableIds.iconHousingSelected : DrawableIds.iconHousing;
                case "交通":
                    return selected ? DrawableIds.iconTrafficSelected : DrawableIds.iconTraffic;
                case "医疗":
                    return selected ? DrawableIds.iconMedicalSelected : DrawableIds.iconMedical;
                case "娱乐":
                    return selected ? DrawableIds.iconEntertainmentSelected : DrawableIds.iconEntertainment;
                case "学习":
                    return selected ? DrawableIds.iconStudySelected : DrawableIds.iconStudy;
                case "服饰":
                    return selected ? DrawableIds.iconClothingSelected : DrawableIds.iconClothing;
                case "购物":
                    return selected ? DrawableIds.iconShoppingSelected : DrawableIds.iconShopping;
                case "通讯":
                    return selected ? DrawableIds.iconCommunicationSelected : DrawableIds.iconCommunication;
                case "零食":
                    return selected ? DrawableIds.iconSnacksSelected : DrawableIds.iconSnacks;
                case "餐饮":
                    return selected ? DrawableIds.iconDiningSelected : DrawableIds.iconDining;
                case "日用品":
                    return selected ? DrawableIds.iconDailyGoodsSelected : DrawableIds.iconDailyGoods;
                case "水电煤":
                    return selected ? DrawableIds.iconUtilitiesSelected : DrawableIds.iconUtilities;
                case "烟酒茶":
                    return selected ? DrawableIds.iconTobaccoTeaSelected : DrawableIds.iconTobaccoTea;
                case "人情往来":
                    return selected ? DrawableIds.iconSocialSelected : DrawableIds.iconSocial;
                case "其他":
                default:
                    return selected ? DrawableIds.iconOtherExpenseSelected : DrawableIds.iconOtherExpense;
            }
        }
        // 收入
        switch (typeName) {
            case "借入":
                return selected ? DrawableIds.iconBorrowSelected : DrawableIds.iconBorrow;
            case "奖金":
                return selected ? DrawableIds.iconBonusSelected : DrawableIds.iconBonus;
            case "收债":
                return selected ? DrawableIds.iconDebtCollectionSelected : DrawableIds.iconDebtCollection;
            case "薪资":
                return selected ? DrawableIds.iconSalarySelected : DrawableIds.iconSalary;
            case "二手交易":
                return selected ? DrawableIds.iconSecondHandSelected : DrawableIds.iconSecondHand;
            case "利息收入":
                return selected ? DrawableIds.iconInterestSelected : DrawableIds.iconInterest;
            case "意外所得":
                return selected ? DrawableIds.iconWindfallSelected : DrawableIds.iconWindfall;
            case "投资回报":
                return selected ? DrawableIds.iconInvestmentSelected : DrawableIds.iconInvestment;
            case "其他":
            default:
                return selected ? DrawableIds.iconOtherIncomeSelected : DrawableIds.iconOtherIncome;
        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not tied to the type objects.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches both child views in a holder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(LayoutIds.billTypeItem, parent, false);
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(IdRes.typeItemIcon);
            holder.labelView = convertView.findViewById(IdRes.typeItemName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BillTypeBean type = types.get(position);
        holder.labelView.setText(type.getTypename());
        // Both branches set the icon, so a recycled view never keeps a previous row's highlight.
        // With the default selectedIndex of 0, the first type is highlighted until a caller
        // changes it.
        if (selectedIndex == position) {  // 选中的视图项
            holder.iconView.setImageResource(iconResource(type.getTypename(), type.getKind(), true));
        } else {
            holder.iconView.setImageResource(iconResource(type.getTypename(), type.getKind(), false));
        }

        // 加入动画
        animateItem(convertView, position);

        return convertView;
    }

    /**
     * ViewHolder
     */
    static class ViewHolder {
        /**
         * Static because it only holds the row's two views and needs nothing from the adapter.
         */
        ImageView iconView;
        TextView labelView;
    }
}
