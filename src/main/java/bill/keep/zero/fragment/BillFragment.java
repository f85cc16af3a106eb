/*
 * Shows one day's bill records in a list under a header with month income, month expense, today's
 * totals and the remaining budget, all read from DBManager and the "budget" preferences. Every
 * tracked click (add, more, query, budget, eye and the header itself) first stores its id in
 * pendingClickId and plays a video ad; the matching action runs only when fragmentAdClose fires.
 * init must run before onResume's refreshes, because initList creates the adapter, the list, the
 * preferences and the header views that both refresh methods write to. Long-pressing a row asks
 * for confirmation, then deletes it from the database and the list.
 */
package bill.keep.zero.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.base.common.ad.AdFragment;

import app.R;
import app.adapter.BillAccountAdapter;

import bill.keep.zero.activity.BillHistoryActivity;
import bill.keep.zero.activity.BillRecordActivity;
import bill.keep.zero.activity.MonthChartActivity;
import bill.keep.zero.model.BillAccountBean;
import bill.keep.zero.model.BillFinishEvent;
import bill.keep.zero.model.DBManager;
import bill.keep.zero.view.bill.BudgetDialog;
import bill.keep.zero.view.bill.MoreDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BillFragment extends AdFragment implements View.OnClickListener {
    //看完广告后要处理的点击，-1 表示没有
    private int pendingClickId = -1;

    private RecyclerView recyclerView;
    private FrameLayout adContainer;
    /**
     * Today's date from initDate; month is 1-based, and every DBManager query uses these values.
     */
    private int year, month, day;
    private BillAccountAdapter adapter;
    /**
     * Filled by refreshDayRecords with the same rows that are handed to the adapter.
     */
    private List<BillAccountBean> accounts;
    //头布局中的条目信息
    private TextView monthIncomeText, monthExpenseText, dayTotalText, budgetText;  //分别对应的是 月收入 月支出 今日支出/今日收入 剩余预算
    private View headerView;//头布局对象
    private ImageView eyeIcon;   //显示/隐藏的睁眼效果
    private boolean isOpen = true;   //记录眼睛睁眼闭眼的变量
    private SharedPreferences pref;  //读取sp中的预算值

    @Override
    //控件的点击事件
    public void onClick(View v) {
        // Only the five listed ids start an ad; any other view id is ignored, and pendingClickId
        // keeps its old value.
        int id = v.getId();
        if (id == R.id.iv_new_add || id == R.id.iv_bill_more || id == R.id.iv_query
                || id == R.id.tv_budget || id == R.id.iv_eye) {
            pendingClickId = id;
            //开启视频广告
            showVideoAd();
        }
    }

    @Override
    //resume的时候调用这个刷新集合中的数据
    public void onResume() {
        super.onResume();
        // Posts a BillFinishEvent to the default EventBus on every resume, before the data is
        // reloaded.
        EventBus.getDefault().post(new BillFinishEvent());
        // Both refreshes run on each resume so that records added or deleted in other screens show
        // up on return.
        refreshDayRecords();
        refreshSummary();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill;
    }

    @Override
    protected void init() {
        // Order matters: the views must exist before the ad and list set-up, and initDate must set
        // year/month/day before refreshDayRecords queries them.
        findViews();
        //在主界面展示信息流广告
        showFeedAd(adContainer);
        //初始化时间
        initDate();
        //初始化RecyclerView列表
        initList();
        //加载列表数据（从数据库表）
        refreshDayRecords();
        //设置点击事件
        setClickListeners();
    }

    //查找控件对象
    private void findViews() {
        recyclerView = find(R.id.recycler_view);
        adContainer = find(R.id.ad_container);
    }
    //加载列表数据（从数据库表）
    private void refreshDayRecords() {
        // The query asks for today's date, so the list only ever shows today's records.
        List<BillAccountBean> records = DBManager.getAccountListOneDayFromAccounttb(year, month, day);
        accounts.clear();
        accounts.addAll(records);
        // The adapter gets the records list itself, not the accounts copy.
        adapter.setNewInstance(records);
        adapter.notifyDataSetChanged();
    }

    //加载头部数据（从数据库表）
    private void refreshSummary() {
        //今日总收入
        float dayIncome = DBManager.getSumMoneyOneDay(year, month, day, 1);
        //今日总支出
        float dayExpense = DBManager.getSumMoneyOneDay(year, month, day, 0);
        //显示
        String daySumMoney = "今日支出 ￥" + dayExpense + "  收入 ￥" + dayIncome;
        // The last argument selects income (1) or expense (0), matching the labels; floats are
        // joined as-is, so 12.5 and 0 give "今日支出 ￥12.5  收入 ￥0.0".
        dayTotalText.setText(daySumMoney);
        //月 总收入 总支出
        float monthMoneyIncome = DBManager.getSumMoneyOneMonth(year, month, 1);  //月收入
        float monthExpense = DBManager.getSumMoneyOneMonth(year, month, 0);
        monthIncomeText.setText("￥" + monthMoneyIncome);
        monthExpenseText.setText("￥" + monthExpense);

        //通过sp，获取数据写入，预算界面
        float bmoney = pref.getFloat("bmoney", 0);
        // A stored budget of 0 (also the default when none is saved) shows "￥ 0" instead of a
        // negative remainder.
        if (bmoney == 0) {
            budgetText.setText("￥ 0");
        } else {
            // Example: a budget of 1000 and a month expense of 250.5 gives "￥749.5".
            float syMoney = bmoney - monthExpense;
            budgetText.setText("￥" + syMoney);
        }
    }

    //设置事件监听
    private void setClickListeners() {
        //开启监听
        //加号
        find(R.id.iv_new_add).setOnClickListener(this);
        //更多界面
        find(R.id.iv_bill_more).setOnClickListener(this);
        //查询
        find(R.id.iv_query).setOnClickListener(this);
        //输入预算
        budgetText.setOnClickListener(this);
        //显示/隐藏 事件监听
        eyeIcon.setOnClickListener(this);

    }

    //初始化RecyclerView列表
    private void initList() {
        //获取sp
        pref = getActivity().getSharedPreferences("budget", Context.MODE_PRIVATE);
        //得到账单的实体的集合
        accounts = new ArrayList<>();
        //设置布局管理器
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // The header views are found through headerView, not find(), because they live in the
        // inflated header layout rather than the fragment layout.
        recyclerView.setLayoutManager(llm);
        //设置头部 item  头布局
        headerView = getLayoutInflater().inflate(R.layout.item_bill_header, null);
        //头部 支出
        monthExpenseText = headerView.findViewById(R.id.tv_month_expense);
        //头部 显示隐藏 睁眼图标
        eyeIcon = headerView.findViewById(R.id.iv_eye);

        //头部  收入
        monthIncomeText = headerView.findViewById(R.id.tv_month_income);
        //头部 预算
        budgetText = headerView.findViewById(R.id.tv_budget);
        //头部  每日情况
        dayTotalText = headerView.findViewById(R.id.tv_day);

        //添加监听事件（headerView）    看完广告后打开月度图表
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //显示视频广告
                pendingClickId = 5;
                // 5 is the pending id for a header click; fragmentAdClose maps it to the month
                // chart.
                showVideoAd();
            }
        });


        //创建适配器对象
        adapter = new BillAccountAdapter();
        //给条目添加头布局
        adapter.setHeaderView(headerView);
        //给recyclerView添加适配器
        recyclerView.setAdapter(adapter);
        //添加长按事件


        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));

        //设置空布局
        adapter.setEmptyView(R.layout.bill_list_empty);
    }

    // 初始化日期
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private boolean onItemLongClick(Object adapter, View view, int position) {
        //删除item信息
        //获取条目对象
        BillAccountBean clickBean = this.adapter.getItem(position);
        // The delete only happens after the dialog is confirmed; the long press itself changes
        // nothing.
        confirmDelete(clickBean);
        // This value is passed back as the long-click listener's result.
        return false;
    }

    // 点击删除后的弹窗
    private void confirmDelete(BillAccountBean clickBean) {
        //对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // "取消" has no listener, so cancelling only closes the dialog.
        builder.setTitle("提示信息")
                .setMessage("您确定要删除这条记录么？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //根据账单id删除数据表中的条目信息
                        DBManager.deleteItemFromAccounttbById(clickBean.getId());
                        //在集合中，删除已删除的item条目信息
                        adapter.remove(clickBean);
                        //刷新适配器
                        adapter.notifyDataSetChanged();
                        //更新总收入和总支出
                        refreshSummary();
                    }
                });
        builder.create().show();
    }

    /**
     * 隐藏和显示金钱
     */
    private void toggleAmountVisibility() {
        // Each call flips isOpen, so the eye icon alternates between masked and shown.
        if (isOpen == true) {
            // The password method draws month income, month expense and budget as dots; the day
            // line keeps its plain text.
            PasswordTransformationMethod passwordMethod = PasswordTransformationMethod.getInstance();
            monthIncomeText.setTransformationMethod(passwordMethod);
            monthExpenseText.setTransformationMethod(passwordMethod);
            budgetText.setTransformationMethod(passwordMethod);
            eyeIcon.setImageResource(R.mipmap.mj_bjlc_yanjing_bi);
            isOpen = false;
        } else {
            // HideReturnsTransformationMethod draws the same text plainly again, undoing the mask.
            HideReturnsTransformationMethod hideMethod = HideReturnsTransformationMethod.getInstance();
            monthIncomeText.setTransformationMethod(hideMethod);
            monthExpenseText.setTransformationMethod(hideMethod);
            budgetText.setTransformationMethod(hideMethod);
            eyeIcon.setImageResource(R.mipmap.mj_bjlc_bt_yj);
            isOpen = true;
        }
    }

    @Override
    protected void fragmentAdClose() {
        // Posting to the list's queue delays the action until the current message finishes, so it
        // runs on the main thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // -1 means no tracked click is waiting, so nothing opens.
                if (pendingClickId != -1){
                    if (pendingClickId == R.id.iv_new_add) {
                        //添加记录，跳转到记账界面
                        Intent intent = new Intent(getActivity(), BillRecordActivity.class);

                        startActivity(intent);
                    } else if (pendingClickId == R.id.iv_bill_more) {
                        //弹出对话框
                        MoreDialog moreDialog = new MoreDialog(getActivity());
                        moreDialog.show();
                        // setDialogSize is called after show, the same order showBudgetDialog
                        // uses.
                        moreDialog.setDialogSize();
                    } else if (pendingClickId == R.id.tv_budget) {
                        //设置预算 弹出对话框
                        showBudgetDialog();
                    } else if (pendingClickId == R.id.iv_eye) {
                        //切换显示/隐藏金钱
                        toggleAmountVisibility();
                    } else if (pendingClickId == R.id.iv_query) {
                        //查询：按月份查看账单
                        startActivity(new Intent(getActivity(), BillHistoryActivity.class));
                    } else if (pendingClickId == 5) {
                        //跳转到月度图表界面
                        Intent intent = new Intent(getActivity(), MonthChartActivity.class);

                        // The header click (pending id 5) opens the month chart screen.
                        startActivity(intent);
                    }

                }
                //重置待处理的点击
                pendingClickId = -1;

            }
        });

    }

    /**
     * 弹出预算
     */
    private void showBudgetDialog() {
        // The budget entered here is saved under the same "bmoney" key that refreshSummary reads.
        BudgetDialog budgetDialog = new BudgetDialog(getActivity());
        budgetDialog.show();
        budgetDialog.setDialogSize();
        //设置监听，监听确定按钮，获取输入的预算金额
        budgetDialog.setOnEnsureListener(new BudgetDialog.OnEnsureListener() {
            @Override
            public void onEnsure(float budget) {
                //获取sp的编辑器
                SharedPreferences.Editor editor = pref.edit();
                //存储个人设置的预算数
                editor.putFloat("bmoney", budget);
                //提交
                editor.apply();

                //计算剩余金额
                //查询当月支出
                float monthExpense = DBManager.getSumMoneyOneMonth(year, month, 0);
                // Computed from the entered budget directly, without the zero check in
                // refreshSummary: a budget of 0 with an expense of 80 shows "￥-80.0" until the
                // next refresh.
                float syMoney = budget - monthExpense;
                budgetText.setText("￥" + syMoney);

            }
        });

    }






}
