// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager, named by
// material-dialogs 0.9.6.0 (served) for list dialogs; see RecyclerView.java here.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
