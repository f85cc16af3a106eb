/*
 * Lets the user pick a month in one of the last five years. The constructor builds the year list
 * and checks the previous pick. onCreate, which runs on the first show, adds one tappable label
 * per year and a MonthAdapter grid for the selected year. Tapping a year switches the grid and
 * moves the highlight; tapping a month reports the pick through OnRefreshListener and closes the
 * dialog. selectedYearPos is the year being browsed, while chosenYearPos and chosenMonth hold the
 * earlier pick, which decides which month is marked.
 */
package bill.keep.zero.view.bill;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.MonthAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import yud.aksf.fhzhaoz.R;

/**
 * Year and month picker: a row of the last five years and the 12-month grid of MonthAdapter.
 * yearPos is the position of the chosen year in that row and month is 1-12; -1 means nothing was chosen
 * yet, which opens on the current year with no month marked. Picking a month reports
 * (yearPos, year, month) and closes.
 */
public class CalendarDialog extends Dialog implements View.OnClickListener {

    public interface OnRefreshListener {
        void onRefresh(int yearPos, int selectedYear, int selectedMonth);
    }

    /**
     * Length of the year row: positions run from 0 to YEARS-1, and the last one is always the
     * current year.
     */
    private static final int YEARS = 5;

    private final List<Integer> years = new ArrayList<>();
    private final List<TextView> yearViews = new ArrayList<>();
    /**
     * The year the grid currently shows; it changes with every year tap.
     */
    private int selectedYearPos;
    /**
     * The pick passed in, fixed for the life of the dialog; chosenMonth is then 1-12, or -1 when
     * there was no pick.
     */
    private final int chosenYearPos;
    private final int chosenMonth;
    private MonthAdapter adapter;
    private OnRefreshListener onRefreshListener;

    public CalendarDialog(Context context, int yearPos, int month) {
        super(context);
        int current = Calendar.getInstance().get(Calendar.YEAR);
        // For current year Y this gives Y-4 through Y, oldest first, so position 4 is the current
        // year.
        for (int y = current - YEARS + 1; y <= current; y++) {
            years.add(y);
        }
        // A position outside 0-4, such as 7 or -1, means there was no earlier pick. The month is
        // then ignored too, and browsing starts at position 4.
        chosenYearPos = yearPos >= 0 && yearPos < YEARS ? yearPos : -1;
        chosenMonth = chosenYearPos == -1 ? -1 : month;
        selectedYearPos = chosenYearPos == -1 ? YEARS - 1 : chosenYearPos;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bill_calendar);
        findViewById(R.id.bill_calendar_close).setOnClickListener(this);
        LinearLayout yearRow = findViewById(R.id.bill_calendar_years);
        for (int i = 0; i < years.size(); i++) {
            TextView yearView = (TextView) getLayoutInflater().inflate(R.layout.bill_calendar_year, yearRow, false);
            yearView.setText(String.valueOf(years.get(i)));
            // Copied to a final local so each label's listener keeps its own position.
            final int pos = i;
            yearView.setOnClickListener(v -> selectYear(pos));
            yearRow.addView(yearView);
            yearViews.add(yearView);
        }

        GridView grid = findViewById(R.id.bill_calendar_months);
        adapter = new MonthAdapter(getContext(), years.get(selectedYearPos));
        // Marks the earlier month: grid position is month - 1, so month 3 marks position 2.
        if (chosenMonth >= 1 && chosenMonth <= 12) {
            adapter.selectedPosition = chosenMonth - 1;
        }
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            if (onRefreshListener != null) {
                // Grid positions 0-11 are reported as months 1-12, with the year taken from the
                // browsed position.
                onRefreshListener.onRefresh(selectedYearPos, years.get(selectedYearPos), position + 1);
            }
            cancel();
        });
        // Highlights the starting year, since no year tap has happened yet.
        markYears();
    }

    private void selectYear(int pos) {
        selectedYearPos = pos;
        // the month stays marked only in the year it was chosen in
        adapter.selectedPosition = pos == chosenYearPos ? chosenMonth - 1 : -1;
        // The mark is set before the adapter switches to the tapped year.
        adapter.setYear(years.get(pos));
        markYears();
    }

    /**
     * Exactly one label, the one at selectedYearPos, gets the highlight colour and white text;
     * every other label is cleared.
     */
    private void markYears() {
        for (int i = 0; i < yearViews.size(); i++) {
            boolean selected = i == selectedYearPos;
            yearViews.get(i).setBackgroundColor(selected ? Color.parseColor("#F57C00") : Color.TRANSPARENT);
            yearViews.get(i).setTextColor(selected ? Color.WHITE : Color.BLACK);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener; the year labels and the grid items have their
        // own.
        cancel();
    }

    /**
     * Full display width, at the bottom.
     */
    public void setDialogSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Display width in pixels with bottom gravity; the height is unchanged.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
    }
}
