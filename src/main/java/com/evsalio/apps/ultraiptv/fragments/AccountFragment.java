/*
 * Builds the account screen from the shared MainActivity.state. It inflates one layout that holds
 * two blocks. If the state reports a public account, it shows the public block. Otherwise it shows
 * a user block filled with the username, active connections, expiry and status. Each call to
 * onCreateView reads the state again, so the screen shows what the state holds when the view is
 * created.
 */
package com.evsalio.apps.ultraiptv.fragments;

import android.support.v4.app.Fragment;

public final class AccountFragment extends Fragment {
    private java.util.HashMap viewCache;

    public AccountFragment() {
        super();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Passing container still lets the layout's root take its layout parameters from
        // it.
        android.view.View accView = inflater.inflate(com.evsalio.apps.ultraiptv.R.layout.fragment_account, container, false);
        // When this flag is true, the user-account block is hidden and the public-account block
        // is shown.
        if (com.evsalio.apps.ultraiptv.MainActivity.state.getPublicAccount()) {
            accView.findViewById(com.evsalio.apps.ultraiptv.R.id.layoutUserAccount).setVisibility(android.view.View.GONE);
            accView.findViewById(com.evsalio.apps.ultraiptv.R.id.layPublicAccount).setVisibility(android.view.View.VISIBLE);
        }
        else {
            android.widget.TextView txtUsername = (android.widget.TextView)accView.findViewById(com.evsalio.apps.ultraiptv.R.id.txtUsername);
            txtUsername.setText(com.evsalio.apps.ultraiptv.MainActivity.state.getUsername());
            android.widget.TextView txtActiveCons = (android.widget.TextView)accView.findViewById(com.evsalio.apps.ultraiptv.R.id.txtActiveCons);
            txtActiveCons.setText(com.evsalio.apps.ultraiptv.MainActivity.state.getActiveCons());
            // Expiry is formatted only when getExpiryDate() holds real text; null, the empty string
            // and the literal "null" all take the fixed fallback text.
            if (com.evsalio.apps.ultraiptv.MainActivity.state.getExpiryDate() != null && !"".equals(com.evsalio.apps.ultraiptv.MainActivity.state.getExpiryDate()) && !"null".equals(com.evsalio.apps.ultraiptv.MainActivity.state.getExpiryDate())) {
                // A value that is not a plain integer, such as "12.5" or "abc", makes parseLong
                // throw NumberFormatException. That lands in the catch below, which shows a fixed
                // message in place of a date.
                try {
                    // the value is given in seconds since the epoch
                    java.util.Date date = new java.util.Date(java.lang.Long.parseLong(com.evsalio.apps.ultraiptv.MainActivity.state.getExpiryDate()) * 1000);
                    // The pattern uses a 12-hour clock (hh) with an AM/PM marker (aaa), in the
                    // device's default locale and time zone. For example, a stored value of 86400
                    // becomes 86,400,000 milliseconds before formatting.
                    java.lang.String formattedDate = new java.text.SimpleDateFormat("dd/MM/yyyy hh:mm aaa").format(date);
                    android.widget.TextView textView = (android.widget.TextView)accView.findViewById(com.evsalio.apps.ultraiptv.R.id.txtExpiry);
                    textView.setText(formattedDate);
                } catch (java.lang.Exception e) {
                    ((android.widget.TextView)accView.findViewById(com.evsalio.apps.ultraiptv.R.id.txtExpiry)).setText("\u0644\u0645 \u064a\u0646\u062c\u062d \u062c\u0644\u0628 \u0627\u0644\u0645\u0639\u0644\u0648\u0645\u0627\u062a");
                }
            }
            else {
                ((android.widget.TextView)accView.findViewById(com.evsalio.apps.ultraiptv.R.id.txtExpiry)).setText("غير محدد");
            }
            ((android.widget.TextView)accView.findViewById(com.evsalio.apps.ultraiptv.R.id.txtStatus)).setText(com.evsalio.apps.ultraiptv.MainActivity.state.getStatus());
            // Both branches set both blocks explicitly, so the result never depends on which block
            // the layout XML shows by default.
            accView.findViewById(com.evsalio.apps.ultraiptv.R.id.layPublicAccount).setVisibility(android.view.View.GONE);
            accView.findViewById(com.evsalio.apps.ultraiptv.R.id.layoutUserAccount).setVisibility(android.view.View.VISIBLE);
        }
        return accView;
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
