/*
 * A full-screen, transparent popup that shows a permission prompt with a title and two buttons.
 * The part of the title between the curly quotation marks is tinted with the request colour. The
 * set button dismisses the popup and then calls the listener. The cancel button only dismisses it.
 * PermissionRequester.onGoToSettings shows it from the bottom of the decor view, and its listener
 * opens the permission settings page.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.res2.AnimIds;
import app.res2.ColorIds;
import app.res2.LayoutResIds;
import app.res2.ViewIds;

public class BottomPopupWindow extends PopupWindow {

    private TextView titleView;

    @SuppressLint("ClickableViewAccessibility")
    public BottomPopupWindow(Context context, String title, BottomClickListener listener) {
        super(context);

        // Both sizes are MATCH_PARENT and the background is transparent, so the popup covers the
        // whole window and the inflated layout decides what is visible.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setAnimationStyle(AnimIds.animBottomIn);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutResIds.popupPermissionRequestWindow, null, false);
        setContentView(contentView);
        titleView = contentView.findViewById(ViewIds.descTv);
        ImageView helpView= contentView.findViewById(ViewIds.helpIv);

        // highlight the text between the quotation marks
        SpannableString msp = new SpannableString(title);
        // For a title such as `Allow “Camera” now`, index1 is 6 and index2 is 14, one past the
        // closing mark. The exclusive span therefore colours both quotation marks and the word
        // between them.
        int index1 = title.indexOf("“");
        int index2 = title.indexOf("”") + 1;
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorIds.colorRequest)), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(msp);

        contentView.findViewById(ViewIds.setTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so it is already gone when the
                // listener opens another screen.
                BottomPopupWindow.this.dismiss();
                listener.OnCustomPopupBottomWindowClick();
            }
        });

        contentView.findViewById(ViewIds.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopupWindow.this.dismiss();
            }
        });
    }

    /**
     * Called only from the set button, after the popup has been dismissed.
     */
    public interface BottomClickListener{
        void OnCustomPopupBottomWindowClick();
    }
}
