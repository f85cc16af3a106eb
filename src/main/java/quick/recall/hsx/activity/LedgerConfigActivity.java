/*
 * Edits the rate settings for one of five ledger types and can delete the current ledger. The
 * "type" extra indexes parallel tables of titles, ledger names and field labels, and the label
 * count decides how many of three fixed input rows are shown. Values are read and written through
 * LedgerUtil, keyed by type and field index. Saving also records the type and name as the current
 * book, which SalaryAddActivity reads back. Deleting clears the book and removes every
 * SalaryRecord row.
 */
package quick.recall.hsx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import record.app.core.AppIds;
import record.app.core.AppLayouts;
import record.app.core.data.LedgerUtil;

import org.litepal.LitePal;

import quick.recall.hsx.model.SalaryRecord;

public class LedgerConfigActivity extends AppCompatActivity {

    /**
     * bookTitles, bookNames and fieldLabels each have five entries, indexed by bookType 0 to 4.
     */
    private static final String[] bookTitles = {"合同工", "小时工", "日结", "综合工", "计件"};

    private static final String[] bookNames = {
            "合同工账本", "小时工账本", "日结账本", "综合工账本", "计件账本"
    };

    /**
     * Each row has one or two labels, never more than the three slots; a label's index is also its
     * LedgerUtil field index, the same index SalaryAddActivity uses for rates.
     */
    private static final String[][] fieldLabels = {
            {"日工资（元/天）", "加班时薪（元/小时）"},
            {"时薪（元/小时）"},
            {"日薪（元/天）"},
            {"正常工资（元/天）", "加班时薪（元/小时）"},
            {"件单价（元/件）"},
    };

    /**
     * Entry i of each of these three arrays belongs to the same layout row.
     */
    private static final int[] visibleFieldIds = {
            AppIds.layout_field1,
            AppIds.layout_field2,
            AppIds.layout_field3
    };
    private static final int[] labelIds = {
            AppIds.tv_label1,
            AppIds.tv_label2,
            AppIds.tv_label3
    };
    private static final int[] inputIds = {
            AppIds.et_value1,
            AppIds.et_value2,
            AppIds.et_value3
    };

    private int bookType = 0;

    private void showDeleteDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除当前账本吗？删除后可以重新创建。");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> deleteBook(dialog, which));
        builder.show();
    }

    private void deleteBook(DialogInterface dialog, int which) {
        LedgerUtil.clearBook(this);
        // Removes every salary record, not only those of the current book type.
        LitePal.deleteAll(SalaryRecord.class);
        Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_ledger_config);

        Intent intent = getIntent();
        bookType = intent.getIntExtra("type", 0);
        // Out-of-range values such as 7 or -1 fall back to 0, so the table lookups stay in bounds.
        if (bookType < 0 || bookType > 4) bookType = 0;

        QMUITopBarLayout topBar = findViewById(AppIds.topbar);
        topBar.setTitle(bookTitles[bookType]);
        topBar.addLeftBackImageButton().setOnClickListener(this::onTopBarBack);
        topBar.addRightTextButton("删除", View.generateViewId()).setOnClickListener(this::onDeleteClick);
        topBar.addRightTextButton("保存", View.generateViewId()).setOnClickListener(this::onSaveClick);

        String[] labels = fieldLabels[bookType];
        // Type 1 has one label, so slot 0 is shown and slots 1 and 2 are hidden.
        for (int i = 0; i < visibleFieldIds.length; i++) {
            View fieldContainer = findViewById(visibleFieldIds[i]);
            if (i < labels.length) {
                fieldContainer.setVisibility(View.VISIBLE);
                ((TextView) findViewById(labelIds[i])).setText(labels[i]);
            } else {
                fieldContainer.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < labels.length; i++) {
            EditText input = findViewById(inputIds[i]);
            String value = LedgerUtil.getValue(this, bookType, i);
            input.setText(value);
        }
    }

    private void onTopBarBack(View v) {
        finish();
    }

    private void onDeleteClick(View v) {
        showDeleteDialog();
    }

    private void onSaveClick(View v) {
        saveConfig();
    }

    private void saveConfig() {
        String[] labels = fieldLabels[bookType];
        // Saves exactly one value per label, for example two for type 0 or 3; an empty input is
        // stored as an empty string.
        for (int i = 0; i < labels.length; i++) {
            EditText input = findViewById(inputIds[i]);
            String value = input.getText().toString().trim();
            LedgerUtil.setValue(this, bookType, i, value);
        }
        // Makes this type the current book, which SalaryAddActivity reads through getBookType.
        LedgerUtil.setBookType(this, bookType);
        LedgerUtil.setBookName(this, bookNames[bookType]);
        Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show();
        finish();
    }
}
