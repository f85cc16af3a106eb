/*
 * Shows a consent dialog that cannot be cancelled, with agree and refuse buttons and a message
 * whose two bracketed titles open PrivacyActivity with type 1 or 0. The static showPrivacy reads
 * the boolean "first" from the "LuckyPrivacy" preferences, defaulting to true, and shows the
 * dialog only while that value is true. Agreeing writes false, so later calls skip the dialog;
 * refusing writes nothing. Each button reports to the OnClickBottomListener passed in and then
 * dismisses the dialog. initView finds the views and builds the message, and refreshView rebuilds
 * the message on every show.
 */
package app.privacy.module.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bdi.kwif.zxolan.activity.PrivacyActivity;

import app.core.main.R;

public class PrivacyDialog extends Dialog {

    private ImageView noBtn;
    private ImageView yesBtn;
    private TextView messageTv;
    /**
     * Must be non-null, because both button handlers call it without a check.
     */
    public OnClickBottomListener onClickBottomListener;

    public PrivacyDialog(Context context,  OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    private void agreePrivacy(View view) {
        // False is stored before the callback and dismiss run, so any later showPrivacy call
        // returns false without showing the dialog.
        getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
        onClickBottomListener.onYesClick();
        dismiss();
    }

    private void refusePrivacy(View view) {
        // The "first" flag is left untouched, so showPrivacy shows the dialog again on its next
        // call.
        onClickBottomListener.onNoClick();
        dismiss();
    }

    private void initEvent() {
        yesBtn.setOnClickListener(view -> agreePrivacy(view));
        noBtn.setOnClickListener(view -> refusePrivacy(view));
    }

    private void initView() {
        noBtn = findViewById(R.id.no);
        yesBtn = findViewById(R.id.yes);
        messageTv = findViewById(R.id.message);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Only the second paragraph puts the titles inside 《》 brackets; the first uses straight
        // quotes, so the indexOf lookups below match only in the second paragraph.
        spannableStringBuilder.append("    请您务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款。我们将按照隐私政策收集和使用您的个人信息。");
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append("    您可阅读完整的《用户协议》和《隐私政策》理解详细信息。点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");

        ClickableSpan userAgreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The span attached to the first bracketed title passes type 1; the span for the
                // second title passes 0.
                PrivacyActivity.start(getContext(), 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字颜色
                ds.setColor(Color.parseColor("#7FB6D5"));
                //设置无下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        ClickableSpan privacyPolicyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字颜色
                ds.setColor(Color.parseColor("#7FB6D5"));
                //设置无下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };


        // Spans are placed by searching the plain string. Each marker is six characters: a
        // four-character title plus its two brackets, so a title found at index i is covered by
        // [i, i + 6).
        String text = spannableStringBuilder.toString();
        int userAgreementStart = text.indexOf("《用户协议》");
        int privacyPolicyStart = text.indexOf("《隐私政策》");

        // indexOf gives -1 when a title is absent, and this check then skips the span instead of
        // handing setSpan a negative start, which it would reject.
        if (userAgreementStart != -1) {
            spannableStringBuilder.setSpan(userAgreementClickSpan, userAgreementStart, userAgreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (privacyPolicyStart != -1) {
            spannableStringBuilder.setSpan(privacyPolicyClickSpan, privacyPolicyStart, privacyPolicyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A plain color span is laid over the same ranges as the clickable spans, in the color
        // their updateDrawState also sets.
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#7FB6D5"));
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#7FB6D5"));

        if (userAgreementStart != -1) {
            spannableStringBuilder.setSpan(userColorSpan, userAgreementStart, userAgreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (privacyPolicyStart != -1) {
            spannableStringBuilder.setSpan(privacyColorSpan, privacyPolicyStart, privacyPolicyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick methods; without
        // it the titles would be colored but not clickable.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannableStringBuilder);
    }


    /**
     * Builds the same message as initView with new span objects and sets it again. It depends on
     * initView having already assigned messageTv.
     */
    private void refreshView() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("    请您务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款。我们将按照隐私政策收集和使用您的个人信息。");
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append("    您可阅读完整的《用户协议》和《隐私政策》理解详细信息。点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");

        ClickableSpan userAgreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字颜色
                ds.setColor(Color.parseColor("#7FB6D5"));
                //设置无下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        ClickableSpan privacyPolicyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字颜色
                ds.setColor(Color.parseColor("#7FB6D5"));
                //设置无下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };


        String text = spannableStringBuilder.toString();
        int userAgreementStart = text.indexOf("《用户协议》");
        int privacyPolicyStart = text.indexOf("《隐私政策》");

        if (userAgreementStart != -1) {
            spannableStringBuilder.setSpan(userAgreementClickSpan, userAgreementStart, userAgreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (privacyPolicyStart != -1) {
            spannableStringBuilder.setSpan(privacyPolicyClickSpan, privacyPolicyStart, privacyPolicyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#7FB6D5"));
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#7FB6D5"));

        if (userAgreementStart != -1) {
            spannableStringBuilder.setSpan(userColorSpan, userAgreementStart, userAgreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (privacyPolicyStart != -1) {
            spannableStringBuilder.setSpan(privacyColorSpan, privacyPolicyStart, privacyPolicyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannableStringBuilder);
    }


    /**
     * Returns true when the dialog was shown and false once the user has agreed; the listener is
     * used only in the first case.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        boolean isFirst = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);
        if (isFirst) {
            new PrivacyDialog(context, onClickBottomListener).show();
        }
        return isFirst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Together with setCancelable(false), this blocks outside taps and the back key, so the
        // two buttons are the only way to dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // initView must run before refreshView and initEvent, because both use the views it finds.
        initView();
        refreshView();
        initEvent();
    }

    @Override
    public void show() {
        // On the first call, super.show() triggers onCreate, which already builds the text, so
        // refreshView runs twice; on later calls only this refresh runs. Calling super.show()
        // first ensures messageTv is set before refreshView uses it.
        super.show();
        refreshView();
    }

    /**
     * onYesClick follows agreement and onNoClick follows refusal, and each is called before the
     * dialog is dismissed.
     */
    public interface OnClickBottomListener {
        void onNoClick();

        void onYesClick();
    }


}
