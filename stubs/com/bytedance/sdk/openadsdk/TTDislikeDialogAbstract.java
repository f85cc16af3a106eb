// Stand-in for the CSJ / Pangle ad SDK custom dislike dialog base (com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract).
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    /**
     * Never called in this stub, so no dislike words are bound to these list views, unlike the
     * SDK, which fills them.
     */
    public abstract int[] getTTDislikeListViewIds();

    /** Sets the subclass layout as content, so findViewById works after super.onCreate. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setContentView(getLayoutId());
        } else {
            View content = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            setContentView(content, params);
        }
    }
}
