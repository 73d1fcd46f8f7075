/*
 * Displays channels in a grid whose adapter comes from the shared MainActivity.state. The fragment
 * holds no channel data of its own, so the grid shows whatever the state supplies when the view is
 * created. CategoriesFragment opens it after loading the channels of a lone category.
 */
package com.evsalio.apps.ultraiptv.fragments;

import android.support.v4.app.Fragment;

public final class ChannelsFragment extends Fragment {
    private java.util.HashMap viewCache;

    public ChannelsFragment() {
        super();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View chView = inflater.inflate(com.evsalio.apps.ultraiptv.R.layout.fragment_main, container, false);
        android.widget.GridView grid = (android.widget.GridView)chView.findViewById(com.evsalio.apps.ultraiptv.R.id.grdChannels);
        grid.setAdapter(com.evsalio.apps.ultraiptv.MainActivity.state.getChannelAdapter());
        return chView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
