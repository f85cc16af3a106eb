/*
 * Bookkeeping screen with a feed ad, six buttons that open books numbered 1 to 6, a list of this
 * month's bills from all books, and a yearly balance. init finds the views and sets up the
 * adapter. onResume then reloads both the list and the total from DBManager, so the data is fresh
 * on every return to this screen. A long press deletes the pressed bill from the database and the
 * list, then recomputes the total.
 */
package bdi.kwif.zxolan.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BillAccountAdapter;

import application.base.common.ad.AdFragment;

import bill.keep.zero.activity.BillActivity;
import bill.keep.zero.model.BillAccountBean;
import bill.keep.zero.model.DBManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import yud.aksf.fhzhaoz.R;

public class RecordFragment extends AdFragment {

    private TextView tvTotal;
    private RecyclerView rvRecords;
    private FrameLayout feedContainer;

    private BillAccountAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void init() {
        feedContainer = find(R.id.fl_feed);
        showFeedAd(feedContainer);
        tvTotal = find(R.id.title4);
        rvRecords = find(R.id.rv);

        find(R.id.qib1).setOnClickListener(this::onDefaultBookClick);
        find(R.id.qib2).setOnClickListener(this::onWorkBookClick);
        find(R.id.qib3).setOnClickListener(this::onTravelBookClick);
        find(R.id.qib4).setOnClickListener(this::onBabyBookClick);
        find(R.id.qib5).setOnClickListener(this::onPetBookClick);
        find(R.id.qib6).setOnClickListener(this::onEntertainmentBookClick);

        rvRecords.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BillAccountAdapter();
        rvRecords.setAdapter(adapter);
        // The adapter shows empty_layout whenever its list is empty, for example in a month with
        // no bills.
        adapter.setEmptyView(R.layout.empty_layout);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    @Override
    protected void fragmentAdClose() {
        feedContainer.post(() -> {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTotalMoney();
        loadRecentBills();
    }

    // bills of the current month from all six books, newest first
    private void loadRecentBills() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added: January gives 0 + 1 = 1.
        int month = now.get(Calendar.MONTH) + 1;
        List<BillAccountBean> all = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            all.addAll(DBManager.getAccountListOneMonthFromAccounttb(i, year, month));
        }
        // Sorts by id, highest first, across all books. For example, ids 3, 7, 5 become 7, 5, 3.
        Collections.sort(all, (a, b) -> Integer.compare(b.getId(), a.getId()));
        // setNewInstance replaces the whole list, so repeated resumes do not append duplicates.
        adapter.setNewInstance(all);
    }

    private void openBook(int kind, String title) {
        BillActivity.start(mContext, kind, title);
    }

    private void onDefaultBookClick(View v) { openBook(1, "默认账本"); }
    private void onWorkBookClick(View v) { openBook(2, "工作账本"); }
    private void onTravelBookClick(View v) { openBook(3, "旅行账本"); }
    private void onBabyBookClick(View v) { openBook(4, "宝宝账本"); }
    private void onPetBookClick(View v) { openBook(5, "宠物账本"); }
    private void onEntertainmentBookClick(View v) { openBook(6, "娱乐账本"); }

    /**
     * Returns false, so the long press is not reported as consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        BillAccountBean item = this.adapter.getItem(position);
        if (item != null) {
            // Deletes from the database first, then from the adapter, then recomputes the total so
            // the header matches what remains.
            DBManager.deleteItemFromAccounttbById(item.getId());
            this.adapter.remove(item);
            updateTotalMoney();
        }
        return false;
    }

    private void updateTotalMoney() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        float sum = 0;
        // Adds the flag-1 sum minus the flag-0 sum of each book for the current year. For example,
        // book 1 with 500 and 200 plus book 2 with 0 and 50 gives 250.
        for (int i = 1; i <= 6; i++) {
            float in = DBManager.getSumMoneyOneYear(i, year, 1);
            float out = DBManager.getSumMoneyOneYear(i, year, 0);
            sum += in - out;
        }
        // The float is appended as is, so 250 prints as ￥250.0.
        tvTotal.setText("￥" + sum);
    }
}
