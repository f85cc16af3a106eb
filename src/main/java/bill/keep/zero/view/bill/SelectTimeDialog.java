/*
 * Collects a bill's date from a DatePicker and its hour and minute from two text fields. onCreate,
 * on the first show, prefills the fields with the current time. A click on the ensure button
 * checks the fields through number, builds the display text and passes it with the date parts to
 * the listener. Any other click, which can only be the cancel button, closes without reporting
 * anything.
 */
package bill.keep.zero.view.bill;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

import yud.aksf.fhzhaoz.R;

/**
 * Date and time of a bill. Opens on now; 确定 gives the "yyyy年MM月dd日 HH:mm" text with the
 * numeric year, month (1-12) and day, then closes. An hour outside 0-23 or a minute outside 0-59
 * is refused with a toast.
 */
public class SelectTimeDialog extends Dialog implements View.OnClickListener {

    public interface OnEnsureListener {
        void onEnsure(String time, int year, int month, int day);
    }

    private DatePicker datePicker;
    private EditText hourEdit;
    private EditText minuteEdit;
    private OnEnsureListener onEnsureListener;

    public SelectTimeDialog(Context context) {
        super(context);
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bill_time);
        datePicker = findViewById(R.id.bill_time_date);
        hourEdit = findViewById(R.id.bill_time_hour);
        minuteEdit = findViewById(R.id.bill_time_minute);
        Calendar now = Calendar.getInstance();
        // Prefilled without padding, e.g. 9 and 5; padding is added only to the output text. The
        // DatePicker starts on today's date by default.
        hourEdit.setText(String.valueOf(now.get(Calendar.HOUR_OF_DAY)));
        minuteEdit.setText(String.valueOf(now.get(Calendar.MINUTE)));
        findViewById(R.id.bill_time_cancel).setOnClickListener(this);
        findViewById(R.id.bill_time_ensure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bill_time_ensure) {
            cancel();
            return;
        }
        // number gives -1 for empty or non-numeric text, so such text fails the range check below
        // just as 24 or 60 does.
        int hour = number(hourEdit);
        int minute = number(minuteEdit);
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            Toast.makeText(getContext(), R.string.bill_time_invalid, Toast.LENGTH_SHORT).show();
            // The dialog stays open so the fields can be corrected.
            return;
        }
        int year = datePicker.getYear();
        // DatePicker months count from 0; adding 1 gives the 1-12 stored in accounttb.
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        // Zero-padded to the stored display form, e.g. hour 9 and minute 5 give 09:05;
        // Locale.CHINA keeps the digits ASCII whatever the device locale.
        String time = String.format(Locale.CHINA, "%04d年%02d月%02d日 %02d:%02d", year, month, day, hour, minute);
        if (onEnsureListener != null) {
            onEnsureListener.onEnsure(time, year, month, day);
        }
        cancel();
    }

    /** -1 when the field is empty or not a number. */
    private static int number(EditText edit) {
        try {
            // The text is trimmed first, so " 7 " reads as 7.
            return Integer.parseInt(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
