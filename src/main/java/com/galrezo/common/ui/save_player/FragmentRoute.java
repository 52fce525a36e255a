/*
 * Fragment that inflates the navigation_main layout as its view and, once the host activity is
 * created, marks itself as contributing items to the options menu.
 */
package com.galrezo.common.ui.save_player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrezo.common.R;

public class FragmentRoute extends Fragment {
    private TextView txtFragmentRoute;
    private boolean searchCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.navigation_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
