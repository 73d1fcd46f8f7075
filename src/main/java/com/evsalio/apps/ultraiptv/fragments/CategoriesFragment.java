/*
 * Shows a list of categories passed in through the fragment arguments. With exactly one category,
 * it skips the grid and replaces the categories frame with a ChannelsFragment; otherwise it shows
 * a grid of tappable cards. Companion.newInstance builds the fragment, and onCreateView reads the
 * list back from the arguments bundle under the key catArray. In the grid case, CategoryAdapter
 * turns each Categories item into a card showing its value. It hands the item, together with the
 * adapter, to a CategoryClickListener.
 */
package com.evsalio.apps.ultraiptv.fragments;

import android.support.v4.app.Fragment;

public final class CategoriesFragment extends Fragment {
    private java.util.HashMap viewCache;
    public static final com.evsalio.apps.ultraiptv.fragments.CategoriesFragment.Companion Companion;

    public CategoriesFragment() {
        super();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View catView = inflater.inflate(com.evsalio.apps.ultraiptv.R.layout.fragment_categories, container, false);
        // getArguments() returns null unless setArguments was called, so a fragment made with the
        // plain constructor instead of newInstance fails here. An empty list takes the grid branch
        // and shows an empty grid.
        java.util.ArrayList<com.evsalio.apps.ultraiptv.Categories> categories = getArguments().getParcelableArrayList("catArray");
        // a single category opens its channels directly
        if (categories.size() == 1) {
            // Channels are loaded into the shared state by the category's name before the
            // ChannelsFragment is created. That fragment then takes its grid adapter from the same
            // state.
            com.evsalio.apps.ultraiptv.MainActivity.state.loadChannels(categories.get(0).getName(), getContext());
            com.evsalio.apps.ultraiptv.fragments.ChannelsFragment newChannelsFragment = new com.evsalio.apps.ultraiptv.fragments.ChannelsFragment();
            android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(com.evsalio.apps.ultraiptv.R.id.categories_frame, newChannelsFragment);
            transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // commit() only schedules the replacement, and this method still returns the inflated
            // categories view below.
            transaction.commit();
        }
        else {
            com.evsalio.apps.ultraiptv.fragments.CategoriesFragment.CategoryAdapter adapter = new com.evsalio.apps.ultraiptv.fragments.CategoriesFragment.CategoryAdapter(this, getContext(), categories);
            ((android.widget.GridView)catView.findViewById(com.evsalio.apps.ultraiptv.R.id.grdCats)).setAdapter(adapter);
        }
        return catView;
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

    static {
        Companion = new com.evsalio.apps.ultraiptv.fragments.CategoriesFragment.Companion(null);
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final com.evsalio.apps.ultraiptv.fragments.CategoriesFragment newInstance(int position, java.util.ArrayList<com.evsalio.apps.ultraiptv.Categories> categories) {
            com.evsalio.apps.ultraiptv.fragments.CategoriesFragment fragment = new com.evsalio.apps.ultraiptv.fragments.CategoriesFragment();
            android.os.Bundle args = new android.os.Bundle();
            args.putInt("cat_position", position);
            // The fragment manager keeps these arguments and hands them back when the fragment is
            // recreated. That is why onCreateView reads the list from the bundle and not from a
            // field.
            args.putParcelableArrayList("catArray", categories);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static final class CategoryAdapter extends android.widget.BaseAdapter {
        final com.evsalio.apps.ultraiptv.fragments.CategoriesFragment categoriesFragment;
        private java.util.ArrayList<com.evsalio.apps.ultraiptv.Categories> categories;
        private android.content.Context context;

        public CategoryAdapter(com.evsalio.apps.ultraiptv.fragments.CategoriesFragment fragment, android.content.Context context, java.util.ArrayList<com.evsalio.apps.ultraiptv.Categories> categories) {
            super();
            this.categoriesFragment = fragment;
            this.categories = categories;
            this.context = context;
        }

        public final android.content.Context getContext() {
            return this.context;
        }

        @Override
        public int getCount() {
            return this.categories.size();
        }

        @Override
        public java.lang.Object getItem(int position) {
            return this.categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the list positions, so the third card has id 2.
            return position;
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
            android.view.View catView;
            com.evsalio.apps.ultraiptv.Categories item = this.categories.get(position);
            // convertView is ignored, and a fresh card is inflated from channel_card on every call
            // using the fragment's inflater.
            catView = this.categoriesFragment.getLayoutInflater().inflate(com.evsalio.apps.ultraiptv.R.layout.channel_card, parent, false);
            android.widget.TextView txtName = (android.widget.TextView)catView.findViewById(com.evsalio.apps.ultraiptv.R.id.txtName);
            // The card shows getValue(), while the single-category path in onCreateView uses
            // getName() to load channels.
            txtName.setText(item.getValue());
            catView.setOnClickListener(new com.evsalio.apps.ultraiptv.fragments.CategoryClickListener(this, item));
            return catView;
        }
    }

}
