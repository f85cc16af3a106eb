/*
 * Recording screen for expenses: loads kind-0 categories into the grid, shows "其他" with the
 * expense default icon, and saves the record with kind 0.
 */
package bill.keep.zero.fragment.bill;

import bill.keep.zero.model.BillTypeBean;
import bill.keep.zero.model.DBManager;

import app.res.DrawableIds;

import java.util.List;

/**
 * 支出的界面
 */
public class OutcomeFragment extends BaseRecordFragment {

    @Override
    public void initTypeList() {
        //初始化类型列表
        super.initTypeList();
        //查询数据库
        List<BillTypeBean> types = DBManager.getTypeList(0);
        //将类型放入列表
        typeList.addAll(types);
        // The adapter wraps typeList, so notifying it after addAll makes the new categories
        // appear.
        typeAdapter.notifyDataSetChanged();

        //默认显示“其他”
        typeName.setText("其他");
        typeIcon.setImageResource(DrawableIds.outcomeOtherIcon);

    }

    @Override
    public void saveRecord() {
        // Kind 0 marks an expense, the same kind used to load the categories.
        account.setKind(0);
        DBManager.insertItemToAccounttb(account);
    }
}
