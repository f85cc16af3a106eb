/*
 * Butter Knife binding for AdviceActivity. The constructor assigns the top bar and both text
 * fields by id and attaches a click listener to btnSubmit that forwards to onViewClick. unbind
 * clears the three fields and the target, and a second call returns early.
 */
package bdi.kwif.zxolan.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yud.aksf.fhzhaoz.R;

public class AdviceActivity_ViewBinding implements Unbinder {
    private AdviceActivity target;

    public AdviceActivity_ViewBinding(AdviceActivity mainActivity, View view) {
        target = mainActivity;
        mainActivity.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        mainActivity.etContent = Utils.findRequiredViewAsType(view, R.id.etContent, "field 'etContent'", EditText.class);
        mainActivity.etContent2 =  Utils.findRequiredViewAsType(view, R.id.etContent2, "field 'etContent2'", EditText.class);
        // btnSubmit is looked up but not stored in a field. DebouncingOnClickListener drops clicks
        // that arrive before it re-enables itself after the previous one, so a quick double tap
        // reaches onViewClick once.
        Utils.findRequiredView(view, R.id.btnSubmit, "method 'onViewClick'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View clicked) {
                        mainActivity.onViewClick(clicked);
                    }
                });
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.topBar = null;
        target.etContent = null;
        target.etContent2 = null;
        target = null;
    }
}
