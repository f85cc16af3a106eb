// Stand-in for QMUI arch (com.qmuiteam.qmui.arch.QMUIFragment): only what this project uses.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * androidx Fragment whose view comes from the no-argument onCreateView() hook; once the view is
 * created the onViewCreated(View) hook runs.
 */
public abstract class QMUIFragment extends Fragment {

    /** Builds this fragment's view. */
    protected abstract View onCreateView();

    /** Called after the view from onCreateView() has been created. */
    protected void onViewCreated(View rootView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // Returned as is here; QMUIFragment places the view inside its swipe-back layout.
        return onCreateView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }
}
