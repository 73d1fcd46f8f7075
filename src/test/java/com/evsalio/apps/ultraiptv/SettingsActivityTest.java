/*
 * Drives SettingsActivity under Robolectric and checks the header list, one or two panes by screen
 * size, the summaries of list settings, the dark theme switch restarting the stack, the About
 * header handing off to AboutActivity, and ContactActivity's link text. The helper open starts the
 * settings straight on one fragment and drains the main looper. nextStarted reads back the starts
 * that the application recorded.
 */
package com.evsalio.apps.ultraiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Naming the fragment class in EXTRA_SHOW_FRAGMENT makes PreferenceActivity show that fragment
     * instead of the header list. setup() takes the activity through create, start and resume.
     */
    private static Activity open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        Activity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs the work that setup posted to the main looper, so the fragment and any activity it
        // starts exist before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Each call takes the oldest recorded start off the queue, or gives null when nothing was
     * started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheHeadersInOnePaneWithAnUpButtonThatGoesBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Exactly two headers are expected, and the first carries the general title.
        assertEquals(2, settings.getListAdapter().getCount());
        assertEquals(settings.getString(R.string.pref_header_general),
                ((PreferenceActivity.Header) settings.getListAdapter().getItem(0)).getTitle(settings.getResources()));
        // Without the xlarge qualifier the default screen is too small for two panes.
        assertFalse(settings.onIsMultiPane());
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // A click on the home item must finish the activity, which is how the up button goes back.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void showsTwoPanesOnExtraLargeScreens() {
        assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().onIsMultiPane());
    }

    @Test
    public void theListSettingsShowTheirChosenEntryOnOpenAndAfterAChange() {
        // commit() writes synchronously, so the stored "3" is in place before the fragment binds
        // its summaries on open; "3" must show as the "16:9" entry.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("player_resolution_list", "3").commit();
        PreferenceFragment general = (PreferenceFragment) open(SettingsActivity.GeneralPreferenceFragment.class).getFragmentManager().getFragments().get(0);
        ListPreference player = (ListPreference) general.findPreference("player_list");
        assertEquals("المشغل المدمج", player.getSummary());
        assertEquals("16:9", general.findPreference("player_resolution_list").getSummary());
        // The listener is called directly with "2", in place of a pick in the dialog. It must
        // accept the value and set the summary to that value's entry.
        assertTrue(player.getOnPreferenceChangeListener().onPreferenceChange(player, "2"));
        assertEquals("VLC", player.getSummary());
    }

    @Test
    public void theDarkThemeSwitchRestartsTheStackWithTheDarkTheme() {
        Activity settings = open(SettingsActivity.GeneralPreferenceFragment.class);
        PreferenceFragment general = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        // The host records a restarted stack only through a monitor on its first activity.
        Instrumentation.ActivityMonitor restart = InstrumentationRegistry.getInstrumentation()
                .addMonitor(MainActivity.class.getName(), null, true);
        // A click at position 0 toggles the screen's first preference. The next lines show that
        // this is the dark theme switch.
        general.getPreferenceScreen().onItemClick(null, null, 0, 0);
        // The monitor blocks the start of MainActivity and counts it, so exactly one restart must
        // have been asked for.
        assertEquals(1, restart.getHits());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("dark_theme_switch", false));
        // A fresh MainActivity reads the stored switch. The attribute defaults to true, so the
        // check fails unless the applied theme sets isLightTheme to false.
        Activity dark = Robolectric.buildActivity(MainActivity.class).setup().get();
        TypedArray light = dark.getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.isLightTheme});
        assertFalse(light.getBoolean(0, true));
    }

    @Test
    public void theAboutHeaderOpensTheAboutScreen() {
        // Opening the About fragment must at once start AboutActivity and finish the settings.
        Activity settings = open(SettingsActivity.AboutPreferenceFragment.class);
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        Activity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The texts that AppHost.texts gathers from the window's views must include both About
        // strings.
        List<String> texts = AppHost.texts(activity.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.contains(activity.getString(R.string.iptv_tenno_net_about)));
        assertTrue(texts.contains(activity.getString(R.string.developed_evsalio)));
    }

    @Test
    public void theContactScreenShowsTheDevelopersAddress() {
        Activity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The link view's text must contain the developer's address.
        assertTrue(((TextView) contact.findViewById(R.id.txtEvsalioLink)).getText().toString().contains("info@developer.example"));
    }
}
