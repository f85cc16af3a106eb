// Stand-in for the CSJ / Pangle ad SDK dislike list view (com.bytedance.sdk.openadsdk.TTDislikeListView): a plain ListView.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TTDislikeListView extends ListView {

    public TTDislikeListView(Context context) {
        super(context);
    }

    public TTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTDislikeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
