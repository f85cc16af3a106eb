/*
 * Hosts expense and income entry pages as two tabs in a ViewPager, for the account book given by
 * the "book_id" and "book_name" extras that start sets. OutcomeFragment sits at position 0 and
 * IncomeFragment at position 1, and each receives the book id and name as fragment arguments.
 * Without extras, the book defaults to id 1 and the field's default name.
 */
package bill.keep.zero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.res.IdRes;
import app.res.LayoutIds;
import app.adapter.TabFragmentAdapter;

import bill.keep.zero.fragment.bill.IncomeFragment;
import bill.keep.zero.fragment.bill.OutcomeFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类的作用是设置支出、收入的分离。
 */
public class BillRecordActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    private int bookId = 1;
    private String bookName = "默认资金";

    //页面初始化操作
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_bill_record);

        bookId = getIntent().getIntExtra("book_id", 1);
        // Replaces the field default only when a name was passed.
        if (getIntent().hasExtra("book_name")) bookName = getIntent().getStringExtra("book_name");

        tabLayout = findViewById(IdRes.record_tabs);
        viewPager = findViewById(IdRes.record_pager);

        setupPager();

    }


    //ViewPager 这一切初始化
    private void setupPager() {

        List<Fragment> fragments = new ArrayList<>();

        Fragment outcomeFragment = new OutcomeFragment();
        Fragment incomeFragment = new IncomeFragment();

        // One Bundle object is set as the arguments of both fragments, so they read the same
        // values.
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", bookId);
        bundle.putString("book_name", bookName);
        outcomeFragment.setArguments(bundle);
        incomeFragment.setArguments(bundle);

        // The order of adding fixes the page order: expense first, then income.
        fragments.add(outcomeFragment);
        fragments.add(incomeFragment);

        TabFragmentAdapter adapter =
                new TabFragmentAdapter(
                        getSupportFragmentManager(),
                        fragments
                );

        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the TabLayout builds its tabs from the adapter's pages and
        // stays in step with swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    //    开始进入RecordActivity
    public static void start(Context context, int bookId, String bookName) {
        Intent intent = new Intent(context, BillRecordActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("book_name", bookName);
        context.startActivity(intent);
    }

    //点击操作
    public void onClick(View view){
        int viewId = view.getId();
        if (viewId== IdRes.record_back){
            finish();
        }
    }
}
