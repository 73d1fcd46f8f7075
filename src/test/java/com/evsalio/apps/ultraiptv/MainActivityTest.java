/*
 * Tests MainActivity as LoginTask2 would open it. open() puts the account and a channel JSON in
 * the intent, builds the activity and idles the main looper. Tests then read the category and
 * channel grids, click cards, and pop started intents with nextStarted. They cover the menus,
 * logout, playback intents, the account tab and the shared MainActivity.state. Only the icon test
 * needs the local servers.
 */
package com.evsalio.apps.ultraiptv;

import static com.evsalio.apps.ultraiptv.AppHost.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import servers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Three channels plus a count entry. Category 1 is named twice, and category 2 has the string
     * null as its name. News is live, with the token ICON that some tests replace. Film is not
     * live and has extension mp4.
     */
    private static final String CHANNELS = "{\"101\":{\"name\":\"News\",\"stream_id\":\"101\",\"stream_icon\":\"ICON\",\"category_id\":\"1\",\"category_name\":\"Main\",\"live\":\"1\",\"container_extension\":\"mkv\"},"
            + "\"301\":{\"name\":\"Film\",\"stream_id\":\"301\",\"stream_icon\":\"\",\"category_id\":\"1\",\"category_name\":\"Other name\",\"live\":\"0\",\"container_extension\":\"mp4\"},"
            + "\"201\":{\"name\":\"Sport\",\"stream_id\":\"201\",\"stream_icon\":\"\",\"category_id\":\"2\",\"category_name\":\"null\",\"live\":\"1\"},"
            + "\"count\":3}";

    /** MainActivity as LoginTask2 starts it. */
    private static ActivityController<MainActivity> open(String channels, String expiry, boolean isPublic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("username", "user");
        intent.putExtra("password", "pass");
        intent.putExtra("status", "Active");
        intent.putExtra("expiry_date", expiry);
        intent.putExtra("active_cons", "2");
        intent.putExtra("channels_array", channels);
        intent.putExtra("public_account", isPublic);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling runs the work the activity posted during setup, such as fragment transactions,
        // before any grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<String> cardNames(MainActivity activity, int gridId) {
        List<String> names = new ArrayList<>();
        GridView grid = activity.findViewById(gridId);
        // Reads only the cards the grid has laid out as child views.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    private static void clickCard(MainActivity activity, int gridId, int position) {
        ((GridView) activity.findViewById(gridId)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the oldest intent started since the last call, or null when there is none.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheToolbarTheTwoTabsAndTheMenu() {
        MainActivity activity = open(CHANNELS, "0", false).get();
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_account), tabs.getTabAt(1).getText());
        // Each menu click should start one activity, checked by popping its intent right after the
        // click.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_contact);
        assertEquals(ContactActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutMarksTheAccountLoggedOutAndTheLoginScreenThenWaits() {
        MainActivity activity = open(CHANNELS, "0", false).get();
        activity.getSharedPreferences(LoginTask2.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putString("UserName", "user").putString("Pass", "pass").commit();
        // Logout should set Loggedout, start LoginActivity and finish this activity.
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertTrue(activity.getSharedPreferences(LoginTask2.getPrefsName(), Context.MODE_PRIVATE).getBoolean("Loggedout", false));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Opening the login screen from that intent fills in the saved username. Because Loggedout
        // is set, onCreate starts no LoginTask2, so no dialog appears.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("user", ((TextView) loginActivity.findViewById(R.id.txtUsername)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCategoryCardOpensItsChannelsWithTheirIconsAndBackReturnsToTheCategories() throws Exception {
        StubServers servers = AppHost.startServers();
        // The icon URL now points at the local panel, so the image load needs the servers running.
        MainActivity activity = open(CHANNELS.replace("ICON", servers.baseUrl() + "panel/icons/news.png"), "0", false).get();
        // Category 1 shows its first name, Main, and category 2, named null, shows a fixed label.
        assertEquals(List.of("Main", "عام"), cardNames(activity, R.id.grdCats));
        clickCard(activity, R.id.grdCats, 0);
        assertEquals(List.of("News", "Film"), cardNames(activity, R.id.grdChannels));
        GridView channels = activity.findViewById(R.id.grdChannels);
        ImageView icon = channels.getChildAt(0).findViewById(R.id.imgLogo);
        // The icon loads in the background, so AppHost.run keeps going until the ImageView has a
        // drawable.
        AppHost.run(activity, () -> icon.getDrawable() != null);
        assertEquals(48, icon.getDrawable().getIntrinsicWidth());
        servers.stop();
        // Back pops the entry that CategoryClickListener put on the back stack, which removes the
        // channels grid.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.grdChannels));
    }

    @Test
    public void aSingleCategoryOpensItsChannelsDirectly() {
        // With a single category, the channels grid is expected straight away, with no category
        // click.
        MainActivity activity = open("{\"201\":{\"name\":\"Sport\",\"stream_id\":\"201\",\"stream_icon\":\"\",\"category_id\":\"2\",\"category_name\":\"null\",\"live\":\"1\"}}", "0", false).get();
        assertEquals(List.of("Sport"), cardNames(activity, R.id.grdChannels));
    }

    @Test
    public void categoriesKeepTheFirstNameOfEachIdNameNullAndSkipOtherEntries() {
        open(CHANNELS, "0", false);
        List<String> categories = new ArrayList<>();
        for (Categories category : MainActivity.state.getCategories()) {
            categories.add(category.getName() + "=" + category.getValue());
        }
        // Category 1 keeps Main rather than Other name from its second channel, and the count
        // entry adds no category.
        assertEquals(List.of("1=Main", "2=عام"), categories);
    }

    @Test
    public void loadChannelsTakesTheCategorysChannelsWithCleanIconsAndTheirExtensions() {
        MainActivity activity = open(CHANNELS.replace("ICON", "http:\\\\/\\\\/icons\\\\/a.png"), "0", false).get();
        MainActivity.state.loadChannels("1", activity);
        List<String> channels = new ArrayList<>();
        for (ChannelItem channel : MainActivity.state.getChannels()) {
            channels.add(channel.getName() + " " + channel.getImg() + " " + channel.getCid() + "." + channel.getExtens() + " " + channel.getCtype());
        }
        // Live News gets the extension ts even though its container says mkv, while Film keeps
        // mp4. An empty icon stays empty, and Ctype is the live value.
        assertEquals(List.of("News http://icons/a.png 101.ts 1", "Film  301.mp4 0"), channels);
    }

    @Test
    public void aChannelCardHandsItsStreamToTheBuiltInPlayer() {
        MainActivity activity = open(CHANNELS, "0", false).get();
        clickCard(activity, R.id.grdCats, 0);
        clickCard(activity, R.id.grdChannels, 0);
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // A live channel plays from serverUrl followed by live, user, pass and 101.ts as path
        // segments.
        assertEquals(Uri.parse(LoginActivity.Companion.getServerUrl() + "live/user/pass/101.ts"), play.getData());
        // With default settings, the view intent carries aspect_ratio 0 and looping false.
        assertEquals(0, play.getIntExtra("aspect_ratio", -1));
        assertFalse(play.getBooleanExtra("looping", true));
    }

    private static Intent play(ActivityController<MainActivity> controller, String player, String resolution, int card) {
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("player_list", player)
                .putString("player_resolution_list", resolution).putBoolean("auto_replay_switch", true).commit();
        // The pause and resume come after the settings are written, so any settings read on resume
        // are current before the card is clicked.
        controller.pause().resume();
        clickCard(controller.get(), R.id.grdChannels, card);
        return nextStarted();
    }

    @Test
    public void playingFollowsTheRatioLoopingAndPlayerSettings() {
        ActivityController<MainActivity> controller = open(CHANNELS, "0", false);
        clickCard(controller.get(), R.id.grdCats, 0);
        // Paired by index: resolution settings 0, 1, 2, 3, 4 and 9 should give aspect_ratio 0, 1,
        // 2, 4, 5 and 3, so 3 and 9 do not map to themselves.
        String[] resolutions = {"0", "1", "2", "3", "4", "9"};
        int[] ratios = {0, 1, 2, 4, 5, 3};
        for (int i = 0; i < resolutions.length; i++) {
            Intent intent = play(controller, "0", resolutions[i], 0);
            assertEquals(ratios[i], intent.getIntExtra("aspect_ratio", -1));
            assertTrue(intent.getBooleanExtra("looping", false));
        }
        // Card 1 is Film, which is not live, so it plays from movie with its own extension, mp4.
        assertEquals(Uri.parse(LoginActivity.Companion.getServerUrl() + "movie/user/pass/301.mp4"), play(controller, "0", "0", 1).getData());

        // Each row holds a player setting, a package, the expected MIME type and a name the error
        // dialog should mention.
        String[][] players = {{"1", "com.mxtech.videoplayer.ad", "application/x-mpegURL", "MX player"}, {"2", "org.videolan.vlc", "application/mp4", "VLC"}};
        for (String[] player : players) {
            // Before the package is installed, no intent is started, and a dialog naming the
            // player appears instead.
            assertNull(play(controller, player[0], "0", 0));
            assertEquals("فشل التشغيل", dialogTexts().get(0));
            assertTrue(dialogTexts().get(1).contains(player[3]));
            AppHost.shownDialog().dismiss();
            PackageInfo installed = new PackageInfo();
            installed.packageName = player[1];
            // Once the package manager reports the package, the intent should target it, with its
            // type and the live URL.
            shadowOf(controller.get().getPackageManager()).installPackage(installed);
            Intent intent = play(controller, player[0], "0", 0);
            assertEquals(player[1], intent.getPackage());
            assertEquals(player[2], intent.getType());
            assertEquals(Uri.parse(LoginActivity.Companion.getServerUrl() + "live/user/pass/101.ts"), intent.getData());
        }
    }

    private static String account(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also checks the parent views, so a view inside a hidden block reads as null.
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void theAccountTabShowsTheAccount() {
        // Fixes the time zone so the time text is predictable. 1798761600 s is 20819 days of 86400
        // s after the epoch, which is midnight of 1 January 2027 in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        MainActivity activity = open(CHANNELS, "1798761600", false).get();
        assertEquals("user", account(activity, R.id.txtUsername));
        assertEquals("Active", account(activity, R.id.txtStatus));
        assertEquals("01/01/2027 12:00 AM", account(activity, R.id.txtExpiry));
        assertEquals("2", account(activity, R.id.txtActiveCons));
        // A user account leaves the public block hidden.
        assertNull(account(activity, R.id.txtPublicAccount));
    }

    @Test
    public void theAccountTabFallsBackForMissingOrBadExpiryAndShowsThePublicBlock() {
        // Each row holds an expiry extra and the expected text. Empty and the string null share
        // one fallback, and a non-numeric value gets another.
        String[][] cases = {{"", "غير محدد"}, {"null", "غير محدد"}, {"soon", "لم ينجح جلب المعلومات"}};
        for (String[] expiry : cases) {
            assertEquals(expiry[1], account(open(CHANNELS, expiry[0], false).get(), R.id.txtExpiry));
        }
        MainActivity publicAccount = open(CHANNELS, "0", true).get();
        // For a public account, the public block shows and the username field is hidden.
        assertNotNull(account(publicAccount, R.id.txtPublicAccount));
        assertNull(account(publicAccount, R.id.txtUsername));
    }
}
