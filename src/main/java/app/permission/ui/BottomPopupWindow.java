/*
 * Shows a popup with a transparent background whose message has its quoted part drawn in the theme
 * highlight color. The confirm button dismisses the popup and then calls the supplied listener,
 * while the cancel button only dismisses it. Callers create and place it themselves, as
 * PermissionRequestHandler does by showing it at the bottom of the decor view.
 */
package app.permission.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.LayoutIds;
import app.StyleIds;
import app.ThemeValues;
import app.ViewIds;

public class BottomPopupWindow extends PopupWindow {

    private TextView messageView;

    @SuppressLint("ClickableViewAccessibility")
    public BottomPopupWindow(Context context, String content, BottomPopupClickListener listener) {
        super(context);
        // Both dimensions match the parent and the background is fully transparent, so the popup
        // spans the window and only the inflated layout is visible.
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(StyleIds.popupAnimation);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutIds.bottomPopup, null, false);
        this.setContentView(contentView);
        messageView = contentView.findViewById(ViewIds.message);
        ImageView iconView = contentView.findViewById(ViewIds.icon);
        SpannableString spannableString = new SpannableString(content);
        // Highlight the part between the curly quotes, quotes included
        int start = content.indexOf("\u201c");
        int end = content.indexOf("\u201d") + 1;
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ThemeValues.highlightColor)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableString);
        contentView.findViewById(ViewIds.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopupWindow.this.dismiss();
                // Dismissing first means the popup is already closed when the listener starts its
                // next step.
                listener.OnCustomPopupBottomWindowClick();
            }
        });
        contentView.findViewById(ViewIds.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopupWindow.this.dismiss();
            }
        });
    }


    public interface BottomPopupClickListener {
        void OnCustomPopupBottomWindowClick();
    }

}
