/*
 * Shows a salary ledger screen with a swipeable Sunday-to-Saturday strip of day buttons, the
 * records for the selected day, this month's totals and a line chart of daily amounts for the
 * current week. All data come from LitePal queries on SalaryRecord, matched by a "yyyy-MM-dd" date
 * string and by the ledger type that LedgerUtil reports. When no ledger exists, the add and edit
 * actions open a slide-up panel of categories instead, and the tapped category's index is passed
 * as the type to the ledger setup screen. init binds the views and sets weekStartCalendar and
 * selectedDate, which every header refresh reads, and onResume recomputes the summary, the list
 * and the chart. A horizontal fling moves the shown week by seven days through a two-step slide
 * animation that isSliding keeps from overlapping.
 */
package quick.recall.hsx.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.base.common.ad.AdFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import salary.ledger.core.AppIds;
import salary.ledger.core.AppIcons;
import salary.ledger.core.AppLayouts;
import salary.ledger.core.adapter.RecordAdapter;
import record.app.core.data.LedgerUtil;

import org.litepal.LitePal;

import quick.recall.hsx.activity.LedgerConfigActivity;
import quick.recall.hsx.activity.SalaryAddActivity;
import quick.recall.hsx.model.SalaryRecord;
import quick.recall.hsx.view.InterceptLinearLayout;

public class SalaryFragment extends AdFragment {

    // ── 分类: 名称与图标 ──
    private static final String[] categoryNames = {
        "合同工", "小时工", "日结", "综合工", "计件"
    };
    /**
     * Parallel to categoryNames: the entry at index i is the icon for name i, and initCategoryGrid
     * loops over categoryNames.length, so this array must be at least as long.
     */
    private static final int[] categoryIcons = {
        AppIcons.iconContract, AppIcons.iconHourly, AppIcons.iconDaily,
        AppIcons.iconComprehensive, AppIcons.iconPiecework
    };

    // ───────────────── ad ─────────────────
    private FrameLayout adContainer;
    private InterceptLinearLayout interceptLayout;

    // ── header ──
    private TextView ledgerNameView, workHoursView, editButton;
    private LinearLayout weekdayRow;
    private LinearLayout dayRow;
    private TextView monthTitle, dateTitle;

    // ── summary ──
    private TextView  totalAmountView, overtimeView;

    // ── FAB ──
    private ImageView addButton;

    // ── list ──
    private RecyclerView   recordList;
    private RecordAdapter  recordAdapter;

    private LineChart trendChart;

    // ── date state ──
    private Calendar   weekStartCalendar;
    /**
     * Midnight of the day the user picked. It is replaced by the clicked day's own Calendar
     * instance, and formatDate turns it into the key for record queries and for the add screen.
     */
    private Calendar   selectedDate;
    private GestureDetector gestureDetector;

    // ── overlay panel ──
    private FrameLayout overlayLayout;
    private LinearLayout panelLayout;
    private GridLayout   categoryGrid;

    /**
     * True from the start of slideOut until slideIn ends. While it is set, further flings are
     * swallowed and slideWeek returns at once, so weekStartCalendar changes only once per
     * animation.
     */
    private boolean isSliding = false;

    // ─────────────────────────────────────────
    // 布局
    // ─────────────────────────────────────────
    @Override
    protected int getLayoutId() { return AppLayouts.fragmentSalary; }

    // ─────────────────────────────────────────
    // 广告
    // ─────────────────────────────────────────

    @Override
    protected void fragmentAdClose() {
        adContainer.post(() -> {});
    }

    // ─────────────────────────────────────────
    // init
    // ─────────────────────────────────────────
    @Override
    protected void init() {
        // The view lookups below must finish before any refresh method runs, because those methods
        // write to these fields directly.
        adContainer      = find(AppIds.adContainer);
        showFeedAd(adContainer);

        // ── bind ──
        interceptLayout   = find(AppIds.weekContainer);
        weekdayRow        = find(AppIds.weekdayRow);
        dayRow            = find(AppIds.dayRow);
        monthTitle        = find(AppIds.monthTitle);
        dateTitle  = find(AppIds.dateTitle);
        ledgerNameView    = find(AppIds.ledgerName);
        workHoursView   = find(AppIds.workHours);
        editButton        = find(AppIds.editButton);
        totalAmountView   = find(AppIds.totalAmount);
        overtimeView      = find(AppIds.overtimeIncome); // 加班收入
        addButton         = find(AppIds.addButton);
        recordList        = find(AppIds.recordList);
        trendChart        = find(AppIds.trendChart);
        overlayLayout     = find(AppIds.overlay);
        panelLayout       = find(AppIds.panel);
        categoryGrid      = find(AppIds.categoryGrid);

        // ── panel ──
        find(AppIds.panelClose).setOnClickListener(this::onPanelCloseClick);
        overlayLayout.setOnClickListener(this::onOverlayClick);
        // Builds the category tiles now, while the overlay is still hidden, so showOverlay only
        // has to make it visible and animate the panel.
        initCategoryGrid();

        // ── click ──
        editButton.setOnClickListener(this::onEditClick);
        addButton.setOnClickListener(this::onAddClick);

        // ── RecyclerView (纵向流水) ──
        recordList.setLayoutManager(new LinearLayoutManager(mContext));
        recordAdapter = new RecordAdapter();
        recordList.setAdapter(recordAdapter);

        // ── LineChart 初始化 ──
        setupChart();

        // ── date state ──
        selectedDate      = Calendar.getInstance();
        resetToMidnight(selectedDate);
        // Cloning selectedDate and then setting DAY_OF_WEEK to SUNDAY, with Sunday as the first
        // day of the week, moves back to this week's Sunday. For example, a Wednesday becomes the
        // Sunday three days earlier.
        weekStartCalendar = (Calendar) selectedDate.clone();
        weekStartCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        weekStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        resetToMidnight(weekStartCalendar);

        // ── 滑动手势: InterceptLinearLayout 拦截触摸事件 ──
        gestureDetector = new GestureDetector(mContext,
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) { return true; }
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    // Either event can be null if the detector did not see the matching down
                    // event, so no distance can be measured.
                    if (e1 == null || e2 == null) return false;
                    // During a running slide the fling is still reported as consumed, but it does
                    // not queue another week change.
                    if (isSliding) return true;
                    float dx = e2.getX() - e1.getX();
                    float dy = e2.getY() - e1.getY();
                    // A fling counts only when it is mostly horizontal and longer than 50 pixels.
                    // For example, dx = -120 with dy = 30 moves to the next week, while dx = 40 is
                    // ignored.
                    if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > 50) {
                        // A rightward fling (dx > 0) passes previous = true, which moves
                        // weekStartCalendar back 7 days, so it shows the previous week.
                        slideWeek(dx > 0);
                        return true;
                    }
                    return false;
                }
            });
        interceptLayout.setDetector(gestureDetector);

        // The weekday letters are fixed, so they are built once here, while refreshHeader rebuilds
        // the day numbers each time.
        initWeekdayHeader();
        refreshHeader();
    }

    // ─────────────────────────────────────────
    // onResume
    // ─────────────────────────────────────────
    @Override
    public void onResume() {
        super.onResume();
        // refreshSummary ends by calling loadRecords, so the day list is also reloaded whenever
        // the fragment resumes, for example after returning from the add or config screen.
        refreshSummary();
        refreshChart();
    }

    // ─────────────────────────────────────────
    // 点击
    // ─────────────────────────────────────────
    private void onPanelCloseClick(View view) {
        hidePanel();
    }

    private void onOverlayClick(View view) {
        hidePanel();
    }

    private void onEditClick(View view) {
        openLedgerConfig();
    }

    private void onAddClick(View view) {
        openAddRecord();
    }

    private void onDayClick(Calendar dayCal, View view) {
        // Stores the Calendar owned by the tapped button, then rebuilds the strip so the selected
        // background moves, and queries that day's records.
        selectedDate = dayCal;
        refreshHeader();
        loadRecords();
    }

    // ─────────────────────────────────────────
    // showPanel 动画
    // ─────────────────────────────────────────
    private void showPanel() {
        // Places the panel one full height below its resting position before animating it up to 0.
        // If the height is still 0, both ends are 0 and the panel simply appears.
        panelLayout.setTranslationY(panelLayout.getHeight());

        ObjectAnimator animator = ObjectAnimator.ofFloat(panelLayout, "translationY",
                panelLayout.getHeight(), 0f);
        animator.setDuration(220);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    // ─────────────────────────────────────────
    // loadRecords(无账本时清空)
    // ─────────────────────────────────────────
    private void loadRecords() {
        // Without a ledger, the list is given null and nothing is queried.
        if (!LedgerUtil.hasLedger(mContext)) {
            recordAdapter.setNewInstance(null);
            return;
        }
        int type = LedgerUtil.getLedgerType(mContext);
        String date = formatDate(selectedDate);

        // The date is matched as an exact string and the type as its string form. Stored dates
        // must therefore use the same zero-padded yyyy-MM-dd shape that formatDate produces.
        List<SalaryRecord> records = LitePal.where("date = ? and bookType = ?", date,
                        String.valueOf(type))
                .find(SalaryRecord.class);

        recordAdapter.setNewInstance(records);
    }

    // ─────────────────────────────────────────
    // openAddRecord
    // ─────────────────────────────────────────
    private void openAddRecord() {
        // Without a ledger, the category panel opens first, so a record can only be added once a
        // ledger exists.
        if (!LedgerUtil.hasLedger(mContext)) {
            showOverlay();
            return;
        }
        Intent i = new Intent(mContext, SalaryAddActivity.class);
        // The add screen receives the selected day as a yyyy-MM-dd string, not the week currently
        // on screen.
        i.putExtra("date", formatDate(selectedDate));
        startActivity(i);
    }

    // ─────────────────────────────────────────
    // openLedgerConfig
    // ─────────────────────────────────────────
    private void openLedgerConfig() {
        if (!LedgerUtil.hasLedger(mContext)) {
            showOverlay();
            return;
        }
        Intent i = new Intent(mContext, LedgerConfigActivity.class);
        // Editing reopens the config screen with the current ledger's type.
        // openLedgerConfigWithType does the same with a category index when a new ledger is
        // created.
        i.putExtra("type", LedgerUtil.getLedgerType(mContext));
        startActivity(i);
    }

    // ─────────────────────────────────────────
    // 工时解析
    // ─────────────────────────────────────────
    private float parseWorkHours(String detail) {
        if (detail == null) return 0f;
        int last = detail.lastIndexOf(' ');
        if (last <= 0) return 0f;
        try {
            return Float.parseFloat(detail.substring(last + 1));
        } catch (Exception e) {
            return 0f;
        }
    }

    // ─────────────────────────────────────────
    // refreshHeader
    // ─────────────────────────────────────────
    private void refreshHeader() {
        // The month title follows the week's Sunday, so a week running from one month into the
        // next shows the earlier month.
        monthTitle.setText(weekStartCalendar.get(Calendar.YEAR) + "年"
                + (weekStartCalendar.get(Calendar.MONTH) + 1) + "月");
        String[] dayNames = {"日","一","二","三","四","五","六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes dayNames
        // from 0 to 6. For example, a Thursday (5) gives index 4.
        int dow = selectedDate.get(Calendar.DAY_OF_WEEK) - 1;
        dateTitle.setText((selectedDate.get(Calendar.MONTH) + 1)
                + "-" + selectedDate.get(Calendar.DAY_OF_MONTH)
                + "  星期" + dayNames[dow]);

        refreshWeekDays();
    }

    // ─────────────────────────────────────────
    // refreshChart
    // ─────────────────────────────────────────
    private void refreshChart() {
        if (!LedgerUtil.hasLedger(mContext)) {
            trendChart.clear();
            return;
        }
        int type = LedgerUtil.getLedgerType(mContext);
        // The chart always covers the week that contains today, built the same way as in init,
        // independent of the week the strip is showing.
        Calendar weekStart = Calendar.getInstance();
        // 从周日开始(日,一,二,三,四,五,六 → index 0~6)
        weekStart.setFirstDayOfWeek(Calendar.SUNDAY);
        weekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        resetToMidnight(weekStart);
        SimpleDateFormat daySdf = new SimpleDateFormat("M-d", Locale.getDefault());
        // Uses the same yyyy-MM-dd pattern as formatDate so the per-day queries match the stored
        // date strings, while daySdf gives short labels such as 3-7.
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        List<Entry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        // Runs one query per day, in order from Sunday, and sums its amounts. A day with no
        // records still adds an entry with value 0, so the x index i always equals the day offset.
        for (int i = 0; i < 7; i++) {
            Calendar day = (Calendar) weekStart.clone();
            day.add(Calendar.DATE, i);
            String dateStr = dateSdf.format(day.getTime());

            List<SalaryRecord> records = LitePal
                    .where("date = ? and bookType = ?", dateStr, String.valueOf(type))
                    .find(SalaryRecord.class);
            float total = 0;
            for (SalaryRecord r : records) total += r.getAmount();

            entries.add(new Entry(i, total));
            labels.add(daySdf.format(day.getTime()));
        }

        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(Color.parseColor("#A4D75F"));
        dataSet.setLineWidth(2f);
        dataSet.setCircleColor(Color.parseColor("#A4D75F"));
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(9f);
        dataSet.setMode(LineDataSet.Mode.LINEAR);     // 折线模式
        // 0 值不显示数字
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Zero days show no number above the point, and whole numbers drop the decimal.
                // For example, 300.0 prints as "300" and 12.5 stays "12.5".
                if (value == 0f) return "";
                int v = (int) value;
                // 整数省略小数点
                return (value == v) ? String.valueOf(v) : String.valueOf(value);
            }
        });

        LineData lineData = new LineData(dataSet);
        trendChart.setData(lineData);
        // The label list is indexed by x value, so entry i is labelled with labels[i].
        // setGranularity(1f) in setupChart keeps the axis on those whole indices.
        trendChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        trendChart.invalidate();
    }

    // ─────────────────────────────────────────
    // refreshWeekDays — 7按钮 (无金额标签,由Chart显示)
    // ─────────────────────────────────────────
    private void refreshWeekDays() {
        // The seven buttons are rebuilt from scratch on every header refresh, which also drops the
        // click listeners that held the old week's calendars.
        dayRow.removeAllViews();

        for (int i = 0; i < 7; i++) {
            Calendar dayCal = (Calendar) weekStartCalendar.clone();
            dayCal.add(Calendar.DATE, i);
            // Each button gets its own copy, so the listener's Calendar is never shared with the
            // loop variable or with weekStartCalendar.
            final Calendar dayCalFinal = (Calendar) dayCal.clone();

            TextView tv = new TextView(mContext);
            // Width 0 with weight 1 splits the row evenly into seven columns, lining them up with
            // the weekday letters built the same way in initWeekdayHeader.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(dp(2), 0, dp(2), 0);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, dp(10), 0, dp(10));
            tv.setTextSize(12);

            // Only the day equal to selectedDate gets the selected background, so after swiping to
            // another week none of the buttons may be marked.
            boolean isSelected = isSameDay(dayCal, selectedDate);

            tv.setText(String.valueOf(dayCal.get(Calendar.DAY_OF_MONTH)));

            if (isSelected) {
                tv.setBackgroundResource(AppIcons.bgDaySelected);
            } else {
                tv.setBackgroundResource(AppIcons.bgDayNormal);
            }
            tv.setTextColor(Color.parseColor("#333333"));

            tv.setOnClickListener(v -> onDayClick(dayCalFinal, v));
            dayRow.addView(tv);
        }
    }

    // ─────────────────────────────────────────
    // setupChart — LineChart初始化
    // ─────────────────────────────────────────
    private void setupChart() {
        trendChart.getDescription().setEnabled(false);

        trendChart.getLegend().setEnabled(false);
        // The chart is display only: touch, drag and zoom are all turned off.
        trendChart.setTouchEnabled(false);
        trendChart.setDragEnabled(false);
        trendChart.setScaleEnabled(false);
        trendChart.setPinchZoom(false);
        trendChart.setExtraOffsets(10, 10, 10, 10);

        XAxis x = trendChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(false);
        x.setGranularity(1f);
        x.setTextSize(9f);
        x.setYOffset(6f);

        YAxis left = trendChart.getAxisLeft();
        left.setDrawGridLines(true);
        // The y axis starts at 0 so days with no income sit on the baseline.
        left.setAxisMinimum(0f);
        left.setTextSize(9f);

        trendChart.getAxisRight().setEnabled(false);
    }

    // ─────────────────────────────────────────
    // openLedgerConfigWithType(点击分类按钮)
    // ─────────────────────────────────────────
    private void openLedgerConfigWithType(int type, View view) {
        // The panel closes with its animation while the config screen starts, and the category
        // index is passed as the ledger type.
        hidePanel();
        Intent i = new Intent(mContext, LedgerConfigActivity.class);
        i.putExtra("type", type);
        startActivity(i);
    }

    // ─────────────────────────────────────────
    // showOverlay
    // ─────────────────────────────────────────
    private void showOverlay() {
        overlayLayout.setVisibility(View.VISIBLE);
        // Posting the animation to a later pass of the UI thread gives the newly visible panel a
        // chance to be laid out, so getHeight has a real value when showPanel reads it.
        panelLayout.post(() -> showPanel());
    }

    // ─────────────────────────────────────────
    // slideWeek 左右滑动切换周
    // 当前周 → slideOut(方向) → 换周 → 新周 slideIn(另方向)
    // ─────────────────────────────────────────
    private void slideWeek(boolean previous) {
        if (isSliding) return;
        isSliding = true;

        int slideW = dayRow.getWidth();
        // A width of 0 means the row has no size to slide across yet, so the week is changed at
        // once without animation and the flag is cleared right away.
        if (slideW == 0) {
            weekStartCalendar.add(Calendar.DATE, previous ? -7 : 7);
            refreshHeader();
            isSliding = false;
            return;
        }

        // For previous = true the old week leaves to the right and the new one enters from the left,
        // which matches the direction of a rightward fling.
        float outDir = previous ?  slideW : -slideW;   // slideOut
        float inDir  = previous ? -slideW :  slideW;   // 新周从另一侧滑入

        // 当前周滑出
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(
                dayRow, "translationX", 0f, outDir);
        slideOut.setDuration(180);
        slideOut.setInterpolator(new DecelerateInterpolator());
        slideOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // 换周数据
                weekStartCalendar.add(Calendar.DATE, previous ? -7 : 7);
                refreshHeader();

                // 新周从另一侧滑入
                dayRow.setTranslationX(inDir);
                ObjectAnimator slideIn = ObjectAnimator.ofFloat(
                        dayRow, "translationX", inDir, 0f);
                slideIn.setDuration(180);
                slideIn.setInterpolator(new DecelerateInterpolator());
                slideIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator anim2) {
                        isSliding = false;
                    }
                });
                slideIn.start();
            }
        });
        slideOut.start();
    }

    // ─────────────────────────────────────────
    // refreshSummary
    // ─────────────────────────────────────────
    private void refreshSummary() {
        if (!LedgerUtil.hasLedger(mContext)) {
            // Without a ledger, the header becomes a create prompt, the totals are zeroed and the
            // list is emptied, so no query runs.
            ledgerNameView.setText("点击创建账本");
            workHoursView.setText("");
            editButton.setText("创建账本");
            totalAmountView.setText("￥ 0");
            overtimeView.setVisibility(View.GONE);
            recordAdapter.setNewInstance(null);
            return;
        }

        int type = LedgerUtil.getLedgerType(mContext);

        ledgerNameView.setText(LedgerUtil.getLedgerName(mContext));
        editButton.setText("编辑账本");

        // Only types 0 and 3 show the overtime line, though the overtime total is computed for
        // every type.
        boolean dayMode  = type == 0;
        boolean hourMode = type == 3;
        boolean showOT   = dayMode || hourMode;

        overtimeView.setVisibility(showOT ? View.VISIBLE : View.GONE);

        float total = 0, ot = 0, hours = 0;

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        // Dates are compared as yyyy-MM-dd strings, so an upper bound of day 31 includes the last
        // day of any month. For example, "2-29" and "4-30" both sort below "-31".
        String startDate = String.format(Locale.getDefault(), "%04d-%02d-01", year, month);
        String endDate = String.format(Locale.getDefault(), "%04d-%02d-31", year, month);

        List<SalaryRecord> monthRecords = LitePal
                .where("date between ? and ? and bookType = ?", startDate, endDate, String.valueOf(type))
                .order("id desc")
                .find(SalaryRecord.class);

        // The sums cover the current calendar month, not the shown week. Hours come from the
        // detail text through parseWorkHours, so records without a trailing number add 0.
        for (SalaryRecord r : monthRecords) {
            total += r.getAmount();
            ot += r.getOvertime();
            hours += parseWorkHours(r.getDetail());
        }

        // Total and overtime are printed as plain floats (1200.0 shows as "1200.0"), while hours
        // go through formatFloat and drop a zero fraction.
        totalAmountView.setText("￥ " + total);
        workHoursView.setText("工时 " + formatFloat(hours) + "h");
        overtimeView.setText("加班收入 ￥" + ot);

        // The day list is refreshed here as well, so the summary and the list are always updated
        // together.
        loadRecords();
    }

    // ─────────────────────────────────────────
    // initCategoryGrid
    // ─────────────────────────────────────────
    private void initCategoryGrid() {
        categoryGrid.removeAllViews();

        for (int i = 0; i < categoryNames.length; i++) {
            final int index = i;
            LinearLayout item = new LinearLayout(mContext);
            // Both row and column specs use weight 1 and the width is 0, so the grid shares free
            // space evenly among the tiles.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.setMargins(0, 0, 0, dp(20));
            item.setLayoutParams(lp);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);

            ImageView iconView = new ImageView(mContext);
            LinearLayout.LayoutParams iconLp =
                    new LinearLayout.LayoutParams(dp(54), dp(54));
            iconView.setLayoutParams(iconLp);
            iconView.setImageResource(categoryIcons[i]);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView nameView = new TextView(mContext);
            LinearLayout.LayoutParams nameLp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLp.topMargin = dp(8);
            nameView.setLayoutParams(nameLp);
            nameView.setText(categoryNames[i]);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(14);

            item.addView(iconView);
            item.addView(nameView);

            // The loop index doubles as the ledger type sent to LedgerConfigActivity, so the order
            // of categoryNames fixes which type each tile creates.
            item.setOnClickListener(v -> openLedgerConfigWithType(index, v));
            categoryGrid.addView(item);
        }
    }

    // ─────────────────────────────────────────
    // initWeekdayHeader — 固定 日 一 二 三 四 五 六
    // ─────────────────────────────────────────
    private void initWeekdayHeader() {
        weekdayRow.removeAllViews();
        String[] days = {"日","一","二","三","四","五","六"};
        for (String d : days) {
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tv.setText(d);
            tv.setTextSize(11);
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setGravity(Gravity.CENTER);
            weekdayRow.addView(tv);
        }
    }

    // ─────────────────────────────────────────
    // helpers
    // ─────────────────────────────────────────
    private void resetToMidnight(Calendar cal) {
        // Clears every time field below the day, so clones that differ only by added days compare
        // and format as whole dates.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    private int dp(int dp) {
        // Converts dp to pixels and rounds to the nearest integer. For example, with a density of
        // 2.75, dp(54) = 148.5 + 0.5 = 149.
        return (int)(dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private boolean isSameDay(Calendar a, Calendar b) {
        // Comparing YEAR with DAY_OF_YEAR identifies a calendar day regardless of the time fields.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private String formatDate(Calendar cal) {
        // Zero-pads to yyyy-MM-dd, for example 2024-03-07, which is the key used for record
        // lookups and passed to the add screen.
        return String.format(Locale.getDefault(), "%04d-%02d-%02d",
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
    }

    // 整数不带小数点
    private String formatFloat(float v) {
        // For example, 8.0 gives "8" and 7.5 gives "7.5". Values beyond the int range fall back to
        // the float text.
        int i = (int) v;
        return (v == i) ? String.valueOf(i) : String.valueOf(v);
    }

    private void hidePanel() {
        // Slides the panel down by its own height, then hides the whole overlay when the animation
        // ends. The panel stays offset, and showPanel resets it before the next show.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panelLayout, "translationY",
                0f, panelLayout.getHeight());
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlayLayout.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
