/*
 * Lists the stored attendance records in a vertical RecyclerView bound to an AttendanceAdapter.
 * init opens an AttendanceDao, hands its records to the adapter in a single call and closes it.
 * The list is therefore read once per launch, with no refresh.
 */
package quick.recall.hsx.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.base.common.ad.AdActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import record.app.core.AppIds;
import record.app.core.AppLayouts;
import record.app.core.adapter.AttendanceAdapter;
import app.core.main.dao.AttendanceDao;

import quick.recall.hsx.model.AttendanceRecord;

public class AttendanceRecordActivity extends AdActivity {

    private QMUITopBarLayout topBar;
    private RecyclerView recyclerView;

    /**
     * Starts the screen from any Context; no extras are needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AttendanceRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return AppLayouts.activity_attendance_record;
    }

    @Override
    protected void init() {
        topBar = findViewById(AppIds.topbar);
        recyclerView = findViewById(AppIds.recycler_view);
        topBar.setTitle("打卡记录");
        topBar.addLeftBackImageButton().setOnClickListener(this::onTopBarBack);

        // The DAO is opened, read and closed synchronously on the UI thread; getRecords must run
        // between open and close, and its list reaches the adapter before close.
        AttendanceDao attendanceDao = new AttendanceDao(mContext);
        attendanceDao.open();
        BaseQuickAdapter<AttendanceRecord, BaseViewHolder> adapter = new AttendanceAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(attendanceDao.getRecords());
        attendanceDao.close();
    }

    private void onTopBarBack(View v) {
        finish();
    }
}
