/*
 * Lists today's records for one account book, chosen by the "book_id" and "book_name" extras that
 * start puts on the intent, and shows this month's income, expense and balance. Tapping the add
 * button stores that target in pendingAdTarget and shows a video ad. When AdActivity reports the
 * ad closed, openRecordIfPending opens BillRecordActivity for the same book and clears the flag.
 * Each resume posts a BillFinishEvent and reloads the list and totals from DBManager, which picks
 * up records added in BillRecordActivity. A long press asks for confirmation, then deletes the
 * record from the database and the adapter.
 */
package bill.keep.zero.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.base.common.ad.AdActivity;

import app.res.IdRes;
import app.res.LayoutIds;
import app.adapter.BillAccountAdapter;

import bill.keep.zero.model.BillAccountBean;
import bill.keep.zero.model.BillFinishEvent;
import bill.keep.zero.model.DBManager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 能够展示每天记录的activity.
 */
public class BillActivity extends AdActivity {
    private RecyclerView recyclerView;
    private TextView balanceTv, expenseTv, incomeTv;
    private BillAccountAdapter adapter;
    private List<BillAccountBean> accountList;
    private int year, month, day;
    /**
     * -1 means nothing is waiting for the ad to close; otherwise it holds the id of the view that
     * requested the ad.
     */
    private int pendingAdTarget = -1;
    private int bookId = 1;
    private String bookName = "默认账本";

    //开始进入BillActivity
    public static void start(Context context, int bookId, String bookName) {
        Intent intent = new Intent(context, BillActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("book_name", bookName);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return LayoutIds.activity_bill;

    }

    @Override
    protected void init() {
        // Falls back to book 1 when the extra is missing.
        bookId = getIntent().getIntExtra("book_id", 1);
        bookName = getIntent().getStringExtra("book_name");
        Log.d("BillActivity", "接收到 bookId: " + bookId + ", bookName: " + bookName);
        // A null or empty name is replaced, so the top bar never shows a blank title.
        if (bookName == null || bookName.isEmpty()) bookName = "默认账本";

        QMUITopBarLayout topBar = findViewById(IdRes.bill_top_bar);
        topBar.setTitle(bookName);
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);

        bindViews();
        initDate();
        initRecycler();
        loadAccounts();
        bindAddButton();
    }



    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
        // Posting runs the navigation on a later pass of the main-thread queue, after this
        // ad-close callback has returned.
        recyclerView.post(this::openRecordIfPending);
    }

    //初始化控件：
    private void bindViews() {
        recyclerView = findViewById(IdRes.bill_recycler);
        balanceTv = findViewById(IdRes.bill_balance);
        expenseTv = findViewById(IdRes.bill_expense);
        incomeTv = findViewById(IdRes.bill_income);
    }
    //初始化时间
    private void initDate() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads 2 and is stored as 3, the form passed to
        // the DBManager queries.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
    }
    //初始化列表的操作，列表和适配器的关系，
    private void initRecycler() {
        accountList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillAccountAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemLongClickListener((baseAdapter, v, pos) -> handleItemLongClick(baseAdapter, v, pos));

        adapter.setEmptyView(LayoutIds.bill_empty);
    }

    //查看条目的内容，并展示
    private void loadAccounts() {
        // Only this book's records dated today are queried. The adapter receives this list, while
        // accountList keeps a separate copy.
        List<BillAccountBean> list = DBManager.getAccountListOneDayFromAccounttb(bookId, year, month, day);
        accountList.clear();
        accountList.addAll(list);
        adapter.setNewInstance(list);
        adapter.notifyDataSetChanged();
    }

    private void onBackClick(View view) {
        finish();
    }

    //查看每个月的余额、支出、收入
    private void refreshSummary() {
        // The code passes 1 for the income sum and 0 for expense. With income 500 and expense 120,
        // the balance label ends in 380.0, because float concatenation keeps the decimal part.
        float income = DBManager.getSumMoneyOneMonth(bookId, year, month, 1);
        float expense = DBManager.getSumMoneyOneMonth(bookId, year, month, 0);
        balanceTv.setText("结余: ￥" + (income - expense));
        expenseTv.setText("支出: ￥" + expense);
        incomeTv.setText("收入: ￥" + income);
    }

    //设置悬浮按钮的点击操作
    private void bindAddButton() {
        View addBtn = findViewById(IdRes.bill_add);
        addBtn.setOnClickListener(this::onClick);
    }

    //删除条目操作并刷新
    private void confirmDelete(BillAccountBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示信息")
                .setMessage("您确定要删除这条记录么？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is deleted from the database before the adapter and totals are
                        // updated, so refreshSummary reads sums that no longer include it.
                        DBManager.deleteItemFromAccounttbById(bean.getId());
                        adapter.remove(bean);
                        adapter.notifyDataSetChanged();
                        refreshSummary();
                    }
                });
        builder.create().show();
    }
    private boolean handleItemLongClick(BaseQuickAdapter<?, ?> adapter,View view,int position){
        // The adapter parameter shadows the field, so this.adapter is used to reach the typed
        // BillAccountAdapter, whose getItem returns a BillAccountBean.
        BillAccountBean bean = this.adapter.getItem(position);
        confirmDelete(bean);
        return false;
    }

    //设置添加记录的点击操作
    public void onClick(View view) {
        int id = view.getId();

        if (id == IdRes.bill_add) {
            // The target is remembered here because the navigation happens later, in
            // adCloseCallBack, not during this click.
            pendingAdTarget = IdRes.bill_add;
            //点击 悬浮按钮 之后，向BillRecordActivity里面跳转页面。
            showVideoAd();
        }
    }

    //广告关闭后跳转到记账页面
    private void openRecordIfPending() {
        if (pendingAdTarget != -1) {
            if (pendingAdTarget == IdRes.bill_add) {
                BillRecordActivity.start(this, bookId, bookName);
            }
        }
        // The flag is reset even when no target matched, so a later ad close without a new tap
        // opens nothing.
        pendingAdTarget = -1; // 清空状态标记位
    }

    //页面恢复后发送事件并刷新数据
    @Override
    protected void onResume() {
        super.onResume();
        // The event is posted on the default bus on every resume, including the first. The reloads
        // below need the views and adapter set up in init.
        EventBus.getDefault().post(new BillFinishEvent());

        //重新获取数据
        loadAccounts();
        refreshSummary();
    }
}
