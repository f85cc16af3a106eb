/*
 * Shows one month of records in a ListView, starting with the current month, and lets the user
 * pick another month through CalendarDialog. The records list is shared with
 * BillAccountListAdapter, so loading and deleting change it in place and then notify the adapter.
 * The last pick is kept in filterYearPos and filterMonth, both -1 until the first pick, and passed
 * to the next dialog. A long press deletes a record after confirmation.
 */
package bill.keep.zero.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.IdRes;
import app.res.LayoutIds;
import app.adapter.BillAccountListAdapter;

import bill.keep.zero.model.BillAccountBean;
import bill.keep.zero.model.DBManager;
import bill.keep.zero.view.bill.CalendarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BillHistoryActivity extends AppCompatActivity {

    int year;
    int month;
    /**
     * -1 means no month has been picked yet.
     */
    int filterYearPos = -1;
    int filterMonth = -1;
    ListView listView;
    TextView monthTv;
    BillAccountListAdapter adapter;
    List<BillAccountBean> records;
    //进来就显示本月的数据，也就是初始化显示
    private void initCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
    }

    //按照年月加载所有当月数据
    private void loadMonth(int year, int month) {
        // 读取当月数据
        List<BillAccountBean> monthList =
                DBManager.getAccountListOneMonthFromAccounttb(year, month);

        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same list object. The query uses the parameters, not the year and month fields, which
        // keep the month shown at launch.
        records.clear();
        records.addAll(monthList);

        adapter.notifyDataSetChanged();
    }

    //长按删除item
    private void bindItemLongClick() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                // position indexes records directly, because the adapter is built on that list.
                BillAccountBean bean = records.get(position);
                confirmDelete(bean);
                // For AdapterView, returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    //删除这一项
    private void confirmDelete(final BillAccountBean bean) {
        int id = bean.getId(); // 把 id 先存下来

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示信息")
                .setMessage("您确定要删除这条记录么？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // 调用数据库方法删除
                        DBManager.deleteItemFromAccounttbById(id);

                        // 更新数据和 UI
                        records.remove(bean);
                        // Only the list and the view are updated; the month label and filter state
                        // stay as they were.
                        adapter.notifyDataSetChanged();
                    }
                });

        builder.create().show();
    }

    //初始化操作
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_bill_history);

        listView = findViewById(IdRes.history_list);
        monthTv = findViewById(IdRes.history_month);

        // Created before the adapter and never reassigned, because the adapter keeps a reference
        // to this list.
        records = new ArrayList<>();
        adapter = new BillAccountListAdapter(this, records);
        listView.setAdapter(adapter);

        initCurrentMonth();
        monthTv.setText(year + "年" + month + "月");

        loadMonth(year, month);
        bindItemLongClick();
    }


    public void onClick(View view) {
        int id = view.getId();

        if (id == IdRes.history_back) {
            finish();
        } else if (id == IdRes.history_calendar) {
            // 弹出日历
            CalendarDialog dialog =
                    new CalendarDialog(this, filterYearPos,filterMonth);
            dialog.show();
            dialog.setDialogSize();

            dialog.setOnRefreshListener(new CalendarDialog.OnRefreshListener() {
                @Override
                public void onRefresh(int yearPos,int selectedYear, int selectedMonth) {
                    monthTv.setText(
                            selectedYear + "年" + selectedMonth + "月");
                    loadMonth(selectedYear, selectedMonth);
                    // Stored so the next calendar dialog opens on the last choice. The year comes
                    // from yearPos, not selectedYear.
                    filterYearPos = yearPos;
                    filterMonth = selectedMonth;
                }
            });
        }
    }

}
