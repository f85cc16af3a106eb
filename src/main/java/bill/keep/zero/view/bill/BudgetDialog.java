/*
 * Bottom sheet asking for a monthly budget amount. onCreate binds the input and the buttons on the
 * first show. A click on the ensure button checks the text and, only for a positive number, passes
 * it to the listener before closing; any other click closes at once. setDialogSize widens the
 * window to the display and pins it to the bottom.
 */
package bill.keep.zero.view.bill;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import yud.aksf.fhzhaoz.R;

/**
 * Monthly budget input. 确定 parses the amount, hands it to the listener and closes; an empty or
 * unreadable amount is refused with a toast and the dialog stays open.
 */
public class BudgetDialog extends Dialog implements View.OnClickListener {

    public interface OnEnsureListener {
        void onEnsure(float budget);
    }

    private EditText moneyEdit;
    private OnEnsureListener onEnsureListener;

    public BudgetDialog(Context context) {
        super(context);
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bill_budget);
        moneyEdit = findViewById(R.id.bill_budget_input);
        findViewById(R.id.bill_budget_cancel).setOnClickListener(this);
        findViewById(R.id.bill_budget_ensure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is also wired to this listener, so a non-ensure click closes
        // without reporting anything.
        if (v.getId() != R.id.bill_budget_ensure) {
            cancel();
            return;
        }
        String text = moneyEdit.getText().toString().trim();
        float budget;
        try {
            // Empty and unparsable input both become 0, so one check below refuses them; e.g.
            // "abc" gives 0 and "12.5" gives 12.5.
            budget = TextUtils.isEmpty(text) ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            budget = 0;
        }
        // Zero and negative amounts such as "-5" are refused as well, and the dialog stays open
        // for another try.
        if (budget <= 0) {
            Toast.makeText(getContext(), R.string.bill_budget_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (onEnsureListener != null) {
            onEnsureListener.onEnsure(budget);
        }
        // Closes even when no listener is set; the amount is then dropped.
        cancel();
    }

    /**
     * Full display width, at the bottom.
     */
    public void setDialogSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Display width in pixels; the height is left unchanged.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM;
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
    }
}
