/*
 * A preference screen built from header resources. onBuildHeaders loads the header list,
 * isValidFragment admits only three fragment classes, and onIsMultiPane shows headers and content
 * side by side only on extra-large screens. The general fragment loads the settings XML, keeps the
 * summaries of its two list settings in step through the shared SummaryChangeListener, and
 * rebuilds the activity stack when the theme switch is tapped. The about fragment opens
 * AboutActivity at once and closes the settings screen.
 */
package com.evsalio.apps.ultraiptv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsActivity extends AppCompatPreferenceActivity {
    /**
     * A stateless helper instance, needed because the static isLargeScreen takes the helper as its
     * first argument.
     */
    public static final ScreenSizeHelper screenHelper = new ScreenSizeHelper(null);
    /**
     * One shared listener serves every list preference, since it keeps no state between calls.
     */
    private static final Preference.OnPreferenceChangeListener summaryListener = SummaryChangeListener.INSTANCE;

    // Shows the "up" button in the action bar
    private final void setupActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        Intrinsics.checkParameterIsNotNull(fragmentName, "fragmentName");
        // The platform calls this before building a fragment named in an intent, and any class
        // name other than these three is refused.
        return Intrinsics.areEqual(PreferenceFragment.class.getName(), fragmentName) || Intrinsics.areEqual(SettingsActivity.GeneralPreferenceFragment.class.getName(), fragmentName) || Intrinsics.areEqual(SettingsActivity.AboutPreferenceFragment.class.getName(), fragmentName);
    }

    @Override
    @TargetApi(11)
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        Intrinsics.checkParameterIsNotNull(target, "target");
        // Each fragment named in pref_headers must be one of the classes accepted by
        // isValidFragment, or opening that header fails.
        this.loadHeadersFromResource(com.evsalio.apps.ultraiptv.R.xml.pref_headers, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the support action bar exists; if there is none, the up
        // button is simply not enabled.
        this.setupActionBar();
    }

    @Override
    public boolean onIsMultiPane() {
        // Two panes are used only on extra-large screens.
        return SettingsActivity.ScreenSizeHelper.isLargeScreen(screenHelper, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            // A null item throws NullPointerException here instead of reaching the switch.
            Intrinsics.throwNpe();
        }

        switch (item.getItemId()) {
            // The action bar "up" button behaves like the back key.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @TargetApi(11)
    public static final class AboutPreferenceFragment extends PreferenceFragment {
        private HashMap viewCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Selecting this header never shows a preference list: AboutActivity starts and the
            // hosting settings activity finishes, so the back key skips the settings screen.
            this.startActivity(new Intent(this.getActivity(), AboutActivity.class));
            this.getActivity().finish();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this.clearCache();
        }

        /**
         * Clears the view cache only if one was created; onDestroyView calls this.
         */
        public void clearCache() {
            if (this.viewCache != null) {
                this.viewCache.clear();
            }

        }
    }

    @TargetApi(11)
    public static final class GeneralPreferenceFragment extends PreferenceFragment {
        private HashMap viewCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Both keys below must exist in pref_general as ListPreference entries. A missing key
            // returns null and the listener call throws, and a different preference type fails the
            // cast.
            this.addPreferencesFromResource(com.evsalio.apps.ultraiptv.R.xml.pref_general);
            // The list settings show their chosen entry, now and after each change.
            for (String key : new String[]{"player_list", "player_resolution_list"}) {
                ListPreference preference = (ListPreference) this.findPreference(key);
                preference.setOnPreferenceChangeListener(summaryListener);
                // Calling the listener directly with the stored value sets the first summary
                // without changing the saved setting.
                summaryListener.onPreferenceChange(preference, preference.getValue());
            }
            // Without this call, the fragment's onOptionsItemSelected would not receive the home
            // item.
            this.setHasOptionsMenu(true);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this.clearCache();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Up inside this fragment starts a fresh SettingsActivity that shows the
                    // header list, instead of going back.
                    Intent intent = new Intent(this.getActivity(), SettingsActivity.class);
                    this.startActivity(intent);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            if (preference == null) {
                // A null preference throws here before its key is read.
                Intrinsics.throwNpe();
            }

            // Changing the theme restarts the activity stack so the new theme is applied
            if (Intrinsics.areEqual(preference.getKey().toString(), "dark_theme_switch")) {
                // The stack holds MainActivity at the bottom and the current settings intent on
                // top, so after the restart the back key leads from settings to MainActivity.
                TaskStackBuilder ts = TaskStackBuilder.create(this.getActivity());
                ts.addNextIntent(new Intent(this.getActivity(), MainActivity.class));
                Activity activity = this.getActivity();
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
                Intent intent = activity.getIntent();
                ts.addNextIntent(intent).startActivities();
            }

            // The super result is returned for every preference, including the theme switch, so
            // the switch still toggles and saves normally.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        public void clearCache() {
            if (this.viewCache != null) {
                this.viewCache.clear();
            }

        }
    }

    public static final class ScreenSizeHelper {
        private ScreenSizeHelper() {
        }

        public ScreenSizeHelper(DefaultConstructorMarker marker) {
            this();
        }

        private final boolean isLargeScreen(Context context) {
            Resources resources = context.getResources();
            // Masking keeps only the size bits of screenLayout and drops the other flags packed
            // into the same field.
            Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
            // Only extra-large screens count as large; a LARGE layout size returns false.
            return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
        }

        /**
         * Static bridge to the private instance method, called as isLargeScreen(screenHelper,
         * this).
         */
        public static final boolean isLargeScreen(SettingsActivity.ScreenSizeHelper helper, Context context) {
            return helper.isLargeScreen(context);
        }
    }
}
