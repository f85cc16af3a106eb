/*
 * Records or edits one day's pay in the current ledger. The book type comes from LedgerUtil and
 * the day from the "date" extra. If a SalaryRecord already exists for that date and type, the
 * screen switches to edit mode, with a delete button and a prefilled quantity. The single quantity
 * input drives a live income preview. Saving stores the computed income, its overtime part and a
 * detail string built from the prompt and the quantity, all from the rates saved by
 * LedgerConfigActivity.
 */
package quick.recall.hsx.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import record.app.core.AppIds;
import record.app.core.AppLayouts;
import record.app.core.data.LedgerUtil;

import org.litepal.LitePal;

import quick.recall.hsx.model.SalaryRecord;

public class SalaryAddActivity extends AppCompatActivity {

    /**
     * One prompt per book type; it labels the input and also begins the stored detail string.
     */
    private static final String[][] detailPrompts = {
            {"今天加班几小时"},
            {"今天干了几小时"},
            {"今天出勤几天"},
            {"今天加班几小时"},
            {"今天做了几件"},
    };

    private QMUITopBarLayout topBar;
    private TextView incomeText;
    private EditText amountInput;

    /**
     * A missing extra becomes an empty string, which is used as is in the query and for new
     * records.
     */
    private String recordDate;
    private int bookType = 0;
    private SalaryRecord salaryRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_salary_add);

        bookType = LedgerUtil.getBookType(this);
        // Finishes and returns before any view work, because a type outside 0 to 4 would index
        // past detailPrompts.
        if (bookType < 0 || bookType > 4) {
            finish();
            return;
        }

        recordDate = getIntent().getStringExtra("date");
        if (recordDate == null) {
            recordDate = "";
        }

        topBar = findViewById(AppIds.topbar);
        topBar.addLeftBackImageButton().setOnClickListener(this::onTopBarBack);

        incomeText = findViewById(AppIds.tv_income);
        amountInput = findViewById(AppIds.et_value1);

        TextView dateLabel = findViewById(AppIds.tv_date);
        dateLabel.setText(recordDate);

        TextView inputLabel = findViewById(AppIds.tv_label1);
        inputLabel.setText(detailPrompts[bookType][0]);

        // The type is passed as a string query argument; if several rows match, only the first one
        // is edited.
        List<SalaryRecord> existingRecords = LitePal.where("date = ? and bookType = ?", recordDate, String.valueOf(bookType)).find(SalaryRecord.class);
        if (!existingRecords.isEmpty()) {
            salaryRecord = existingRecords.get(0);
            topBar.setTitle("编辑记录");
            topBar.addRightTextButton("删除", View.generateViewId()).setOnClickListener(this::onDeleteClick);
            topBar.addRightTextButton("保存", View.generateViewId()).setOnClickListener(this::onEditSaveClick);

            // The detail ends with the entered quantity after the last space
            String detail = salaryRecord.getDetail();
            if (detail != null) {
                int lastSpace = detail.lastIndexOf(' ');
                // A detail saved below, such as 今天做了几件 12.0, yields 12.0; a detail with no space,
                // or with only a leading one, leaves the input empty.
                if (lastSpace > 0) {
                    amountInput.setText(detail.substring(lastSpace + 1));
                    // Moves the cursor to the end of the prefilled text.
                    amountInput.setSelection(amountInput.getText().length());
                }
            }
        } else {
            topBar.setTitle("添加记录");
            topBar.addRightTextButton("保存", View.generateViewId()).setOnClickListener(this::onNewSaveClick);
        }

        // Attached after the prefill, so the setText above triggers no preview; the explicit call
        // below covers the first display.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });

        updatePreview();
    }

    private void onTopBarBack(View v) { finish(); }

    private void onDeleteClick(View v) { confirmDelete(); }
    private void onEditSaveClick(View v) { saveRecord(); }
    private void onNewSaveClick(View v) { saveRecord(); }

    /**
     * Empty or non-numeric text yields 0, which the preview shows and saveRecord rejects.
     */
    private float parseAmount(EditText input) {
        try {
            return Float.parseFloat(input.getText().toString().trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    private void updatePreview() {
        float amount = parseAmount(amountInput);
        float income = calcIncome(amount);
        incomeText.setText("今日工资：￥" + income);
    }

    /**
     * Types 0 and 3 add the fixed daily amount in field 0 to the field-1 hourly rate times the
     * entered hours; the other types multiply their single rate by the quantity. With field 0 at
     * 200 and field 1 at 30, type 0 with 2 hours gives 200 + 30 × 2 = 260.
     */
    private float calcIncome(float amount) {
        switch (bookType) {
            case 0:
                return LedgerUtil.getFloatValue(this, 0, 0) + LedgerUtil.getFloatValue(this, 0, 1) * amount;
            case 1:
                return LedgerUtil.getFloatValue(this, 1, 0) * amount;
            case 2:
                return LedgerUtil.getFloatValue(this, 2, 0) * amount;
            case 3:
                return LedgerUtil.getFloatValue(this, 3, 0) + LedgerUtil.getFloatValue(this, 3, 1) * amount;
            case 4:
                return LedgerUtil.getFloatValue(this, 4, 0) * amount;
            default:
                return 0f;
        }
    }

    /**
     * Gives the hourly part of calcIncome, only for types 0 and 3 (60 in the example above); every
     * other type stores 0.
     */
    private float calcOvertime(float amount) {
        switch (bookType) {
            case 0:
                return LedgerUtil.getFloatValue(this, 0, 1) * amount;
            case 3:
                return LedgerUtil.getFloatValue(this, 3, 1) * amount;
            default:
                return 0f;
        }
    }

    private void saveRecord() {
        float amount = parseAmount(amountInput);
        // Rejects zero, negative and unparseable input.
        if (amount <= 0) {
            Toast.makeText(this, "请输入有效数值", Toast.LENGTH_SHORT).show();
            return;
        }

        float income = calcIncome(amount);
        float overtime = calcOvertime(amount);

        // Edit mode keeps the row's date and type, rewrites amount, overtime and detail, and
        // updates by id; a new row also gets the type and date. The quantity is written with
        // Float's text form, so 2 becomes 2.0.
        if (salaryRecord != null) {
            salaryRecord.setAmount(income);
            salaryRecord.setOvertime(overtime);
            salaryRecord.setDetail(detailPrompts[bookType][0] + " " + amount);
            salaryRecord.update(salaryRecord.getId());
        } else {
            SalaryRecord record = new SalaryRecord();
            record.setBookType(bookType);
            record.setDate(recordDate);
            record.setAmount(income);
            record.setOvertime(overtime);
            record.setDetail(detailPrompts[bookType][0] + " " + amount);
            record.save();
        }

        Toast.makeText(this, "已记录 ￥" + income, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void confirmDelete() {
        // Does nothing without a loaded record; the delete button exists only in edit mode.
        if (salaryRecord == null) return;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除这条记录吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> deleteRecord(dialog, which));
        builder.show();
    }

    private void deleteRecord(DialogInterface dialog, int which) {
        salaryRecord.delete();
        Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
        finish();
    }
}
