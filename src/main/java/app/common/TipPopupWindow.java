/*
 * A full-width, content-height popup with a transparent background and a top-in animation that
 * shows one message. PermissionRequester keeps one instance, shows it at the top of the decor
 * view, and updates its text with setMessage before each show.
 */
package app.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.res2.AnimIds;
import app.res2.LayoutResIds;
import app.res2.ViewIds;

public class TipPopupWindow extends PopupWindow {

    private TextView messageView;

    public TipPopupWindow(Context context, String message) {
        super(context);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setAnimationStyle(AnimIds.animTopIn);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutResIds.popupNotifyTip, null, false);
        setContentView(contentView);
        messageView = contentView.findViewById(ViewIds.tipTv);
        messageView.setText(message);
    }

    public void setMessage(String message) {
        // Updates the text in place so a reused popup needs no new inflation. If the layout lookup
        // found no text view, nothing happens.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
