/*
 * Sets a preference's summary from its new value and returns true in every case, so every change
 * is accepted. A list preference shows the entry label matching the value, or no summary when none
 * matches. A ringtone preference shows the ringtone title. Any other preference shows the value
 * text.
 */
package com.evsalio.apps.ultraiptv;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {
    public static final SummaryChangeListener INSTANCE = new SummaryChangeListener();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        // A null value throws here, so callers must pass a non-null value.
        String stringValue = value.toString();
        boolean isList = preference instanceof ListPreference;
        CharSequence summary = null;
        if (!isList) {
            if (!(preference instanceof RingtonePreference)) {
                Intrinsics.checkExpressionValueIsNotNull(preference, "preference");
                preference.setSummary(stringValue);
                return true;
            }
            // An empty ringtone value returns without touching the summary, so the previous
            // summary stays.
            if (TextUtils.isEmpty(stringValue)) {
                return true;
            }
            Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
            // When no ringtone resolves from the URI, control falls through to the end, and the
            // summary is cleared to null.
            if (ringtone != null) {
                stringValue = ringtone.getTitle(preference.getContext());
                preference.setSummary(stringValue);
                return true;
            }
        } else {
            ListPreference listPreference = (ListPreference) preference;
            // With entry values ["sd","hd"], a value of "hd" gives index 1, and the summary
            // becomes entries[1]. A value not in the list gives -1, so the summary stays null.
            int index = listPreference.findIndexOfValue(stringValue);
            if (index >= 0) {
                summary = listPreference.getEntries()[index];
            }
        }
        preference.setSummary(summary);
        return true;
    }

}
