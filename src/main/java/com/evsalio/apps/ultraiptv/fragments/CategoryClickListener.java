/*
 * Click handler for one category card. It fills MainActivity.state with that category's channels,
 * using the card's getName as the category id, then swaps a new ChannelsFragment into
 * categories_frame. The swap goes on the back stack, so Back restores the categories grid, as
 * MainActivityTest checks.
 */
package com.evsalio.apps.ultraiptv.fragments;

final class CategoryClickListener implements android.view.View.OnClickListener {
    final com.evsalio.apps.ultraiptv.fragments.CategoriesFragment.CategoryAdapter adapter;
    final com.evsalio.apps.ultraiptv.Categories item;

    CategoryClickListener(com.evsalio.apps.ultraiptv.fragments.CategoriesFragment.CategoryAdapter adapter, com.evsalio.apps.ultraiptv.Categories item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(android.view.View clickedView) {
        // Loading comes first so the channel list is already filled when the new fragment is
        // attached.
        com.evsalio.apps.ultraiptv.MainActivity.state.loadChannels(this.item.getName(), this.adapter.getContext());
        com.evsalio.apps.ultraiptv.fragments.ChannelsFragment newChannelsFragment = new com.evsalio.apps.ultraiptv.fragments.ChannelsFragment();
        android.support.v4.app.FragmentTransaction transaction = this.adapter.categoriesFragment.getFragmentManager().beginTransaction();
        transaction.replace(com.evsalio.apps.ultraiptv.R.id.categories_frame, newChannelsFragment);
        transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
