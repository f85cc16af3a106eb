/*
 * Recording screen for income: fills the category grid with kind-1 types, shows the income default
 * label and icon, and saves the shared account as kind 1.
 */
package bill.keep.zero.fragment.bill;

import bill.keep.zero.model.BillTypeBean;
import bill.keep.zero.model.DBManager;

import app.res.DrawableIds;

import java.util.List;

/**
 * 收入的界面
 */

public class IncomeFragment extends BaseRecordFragment {


    /**
     * 加载收入类型列表
     */
    @Override
    public void initTypeList() {
        //初始化类型列表
        super.initTypeList();
        //查询数据库
        List<BillTypeBean> types = DBManager.getTypeList(1);
        //将类型放入列表
        typeList.addAll(types);
        typeAdapter.notifyDataSetChanged();

        typeName.setText("其他");
        typeIcon.setImageResource(DrawableIds.incomeOtherIcon);
    }

    /**
     * 保存数据
     */
    @Override
    public void saveRecord() {
        // Kind 1 marks the record as income, matching the types loaded above.
        account.setKind(1);
        DBManager.insertItemToAccounttb(account);
    }
}
