/*
 * Bottom sheet for typing a bill remark. Its layout is bound in onCreate, which runs on the first
 * show, so the input and the buttons exist only after show. setDialogSize then stretches the
 * window across the bottom of the screen.
 */
package bill.keep.zero.view.bill;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import yud.aksf.fhzhaoz.R;

/**
 * Remark (备注) input. 确定 hands over to the listener, which reads getEditText and closes the
 * dialog; 取消 closes it.
 */
public class BeiZhuDialog extends Dialog implements View.OnClickListener {

    public interface OnEnsureListener {
        void onEnsure();
    }

    private EditText remarkEdit;
    private OnEnsureListener onEnsureListener;

    public BeiZhuDialog(Context context) {
        super(context);
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bill_remark);
        remarkEdit = findViewById(R.id.bill_remark_input);
        findViewById(R.id.bill_remark_cancel).setOnClickListener(this);
        findViewById(R.id.bill_remark_ensure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the ensure button does nothing and the dialog stays open.
        if (v.getId() == R.id.bill_remark_ensure) {
            if (onEnsureListener != null) {
                onEnsureListener.onEnsure();
            }
        } else {
            // Only the cancel button also uses this listener, so every other click closes the
            // dialog.
            cancel();
        }
    }

    /**
     * Trimmed, so input that is only whitespace gives an empty string; remarkEdit is null until
     * the first show.
     */
    public String getEditText() {
        return remarkEdit.getText().toString().trim();
    }

    /**
     * Full display width, at the bottom.
     */
    public void setDialogSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the display width in pixels; the window keeps the height it already has.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM;
        // Replaces the window's default background so only the layout's own background shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
    }
}
