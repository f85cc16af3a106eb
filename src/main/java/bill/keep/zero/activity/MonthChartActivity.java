/*
 * Shows one month's expense and income charts as two ViewPager pages, with two buttons that switch
 * pages and mirror which page is shown. onCreate sets year and month to today's before it builds
 * the pages, because each chart page receives them as fragment arguments when it is created. The
 * calendar button opens CalendarDialog seeded with the last pick. Its callback rewrites year,
 * month, the date text and every page's arguments, and pushes the new month into pages whose views
 * already exist.
 */
package bill.keep.zero.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.PagerFragmentAdapter;

import bill.keep.zero.fragment.bill.BaseChartFragment;
import bill.keep.zero.fragment.bill.IncomChartFragment;
import bill.keep.zero.fragment.bill.OutcomChartFragment;
import bill.keep.zero.view.bill.CalendarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import yud.aksf.fhzhaoz.R;

/**
 * Month chart: the expense (支出) and income (收入) charts of one month, opening on the current
 * month; the calendar button picks another month for both.
 */
public class MonthChartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page 0 is the expense chart and page 1 the income chart; markButtons and onClick both rely
     * on this order.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private Button outButton, inButton;
    private TextView dateText;
    private int year, month;
    /**
     * The last pick from CalendarDialog, -1 until the first one; it is handed back to the dialog
     * so the dialog reopens on that year and month.
     */
    private int selectedYearPos = -1, selectedMonth = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_chart);
        viewPager = findViewById(R.id.bill_chart_pager);
        outButton = findViewById(R.id.bill_chart_out);
        inButton = findViewById(R.id.bill_chart_in);
        dateText = findViewById(R.id.bill_chart_date);
        outButton.setOnClickListener(this);
        inButton.setOnClickListener(this);
        findViewById(R.id.bill_chart_back).setOnClickListener(this);
        findViewById(R.id.bill_chart_calendar).setOnClickListener(this);

        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-12 months used by the database and
        // the dialog.
        month = now.get(Calendar.MONTH) + 1;
        showDate();

        // Must run after year and month are set, since chart copies them into the arguments at
        // this point.
        fragments.add(chart(new OutcomChartFragment()));
        fragments.add(chart(new IncomChartFragment()));
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markButtons(position);
            }
        });
        // onPageSelected does not fire for the page shown first, so the buttons are marked for
        // page 0 by hand.
        markButtons(0);
    }

    /**
     * Stores the current year and month under the keys year and month as the fragment's arguments
     * and returns the same fragment.
     */
    private Fragment chart(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showDate() {
        dateText.setText(getString(R.string.bill_year_month, year, month));
    }

    private void markButtons(int position) {
        // The shown page's button gets its own colour with white text and the other gets light
        // grey with black text.
        outButton.setBackgroundColor(position == 0 ? Color.parseColor("#D32F2F") : Color.LTGRAY);
        outButton.setTextColor(position == 0 ? Color.WHITE : Color.BLACK);
        inButton.setBackgroundColor(position == 1 ? Color.parseColor("#2E7D32") : Color.LTGRAY);
        inButton.setTextColor(position == 1 ? Color.WHITE : Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bill_chart_out) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.bill_chart_in) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.bill_chart_back) {
            finish();
        } else if (id == R.id.bill_chart_calendar) {
            // Passing the last pick reopens the dialog on it; the initial -1 values open it on the
            // current year.
            CalendarDialog dialog = new CalendarDialog(this, selectedYearPos, selectedMonth);
            dialog.show();
            dialog.setDialogSize();
            // Fires when a month is tapped: pickedMonth is 1-12 and selectedYear is the calendar
            // year, while yearPos is only kept for the next dialog.
            dialog.setOnRefreshListener((yearPos, selectedYear, pickedMonth) -> {
                selectedYearPos = yearPos;
                selectedMonth = pickedMonth;
                year = selectedYear;
                month = pickedMonth;
                showDate();
                for (Fragment fragment : fragments) {
                    // a page built later reads its arguments
                    fragment.getArguments().putInt("year", year);
                    fragment.getArguments().putInt("month", month);
                    // A page that already has a view is showing its chart and must be told
                    // directly; the cast requires both pages to extend BaseChartFragment.
                    if (fragment.getView() != null) {
                        ((BaseChartFragment) fragment).setYearMonth(year, month);
                    }
                }
            });
        }
    }
}
