/*
 * Feedback form with two text fields and a submit button. Submitting checks only that at least one
 * field has non-blank text, then shows a confirmation and closes the screen.
 */
package bdi.kwif.zxolan.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import application.base.common.ad.AdActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yud.aksf.fhzhaoz.R;

public class AdviceActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.etContent2)
    EditText etContent2;

    /**
     * Handler for the top bar back button; it closes the screen.
     */
    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void init() {
        topBar.setTitle("意见反馈")
                .setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.icon_black_back, R.id.top_bar_left_image)
                .setOnClickListener(this::onBackClick);
    }

    /**
     * Reached through the listener that AdviceActivity_ViewBinding sets on btnSubmit; any other
     * view id falls through the switch and does nothing.
     */
    @OnClick
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                String text = etContent.getText().toString();
                String text2 = etContent2.getText().toString();
                // Trimming makes whitespace-only input count as empty: a field holding only spaces
                // and an empty field show the warning and keep the screen open, while "a" in
                // either field submits.
                if (text.trim().isEmpty()&&text2.trim().isEmpty())
                    Toast.makeText(mActivity, "未输入内容", Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
