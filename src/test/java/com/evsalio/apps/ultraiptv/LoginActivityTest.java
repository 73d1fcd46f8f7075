/*
 * Tests LoginActivity with LoginTask2 against the local servers: the button path, auto-login from
 * stored fields, and the toasts or dialog for refused and unreachable logins. stopServers stops
 * whichever servers the field holds, so a test that restarts them must store the new ones there.
 */
package com.evsalio.apps.ultraiptv;

import static com.evsalio.apps.ultraiptv.AppHost.dialogTexts;
import static com.evsalio.apps.ultraiptv.AppHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = AppHost.startServers();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void logIn(Activity activity, String username, String password) {
        ((TextView) activity.findViewById(R.id.txtUsername)).setText(username);
        ((TextView) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * The same preferences file that LoginActivity reads and writes.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(LoginTask2.getPrefsName(), Context.MODE_PRIVATE);
    }

    @Test
    public void logsInSavesTheAccountAndOpensMainWithTheAccountAndChannels() throws Exception {
        Activity login = open();
        ((Switch) login.findViewById(R.id.swcSavePassword)).setChecked(true);
        // With the save switch on, a successful login should leave UserName stored and Loggedout
        // false.
        logIn(login, "demo", "demo");
        Intent main = run(login, () -> AppHost.top instanceof MainActivity).getIntent();
        assertEquals("demo", main.getStringExtra("username"));
        assertEquals("Active", main.getStringExtra("status"));
        assertEquals("1798761600", main.getStringExtra("expiry_date"));
        assertEquals("1", main.getStringExtra("active_cons"));
        // JSONObject.length counts the top-level keys of the channel object the server returns.
        assertEquals(4, new JSONObject(main.getStringExtra("channels_array")).length());
        assertFalse(main.getBooleanExtra("public_account", true));
        // LoginActivity is expected to finish once MainActivity starts.
        assertTrue(login.isFinishing());
        assertEquals("demo", prefs().getString("UserName", null));
        assertFalse(prefs().getBoolean("Loggedout", true));
    }

    @Test
    public void asksForBothFieldsAndLogsInOnOpenWithTheSavedAccount() throws Exception {
        // An empty username is rejected with the input toast, and nothing is started.
        logIn(open(), "", "demo");
        assertEquals("الرجاء التأكد من صحة المدخلات!", ShadowToast.getTextOfLatestToast());
        // Stored fields with Loggedout false meet every condition in LoginActivity.onCreate, so
        // opening the screen is enough to log in.
        prefs().edit().putString("UserName", "demo").putString("Pass", "demo").putBoolean("Loggedout", false).commit();
        assertTrue(run(open(), () -> AppHost.top instanceof MainActivity) instanceof MainActivity);
    }

    @Test
    public void failedLoginsToastForAUserAccountAndExitForThePublicOne() throws Exception {
        Activity login = open();
        logIn(login, "demo", "wrong");
        // The toast expected for a login the server refuses, written with escapes.
        String refused = "\u0641\u0634\u0644 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644! \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u062a\u0623\u0643\u062f \u0645\u0646 \u0635\u062d\u0629 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a!";
        // run returns once the toast text matches. If it timed out instead, the assert below
        // fails.
        run(login, () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // With no server answering, the task should end in a different toast, close its progress
        // dialog and leave LoginActivity on top.
        servers.stop();
        logIn(login, "demo", "demo");
        run(login, () -> "فشلت العملية!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("فشلت العملية!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(login, AppHost.top);

        // Reassigned so that stopServers stops these new servers.
        servers = AppHost.startServers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotspotActivity.class);
        intent.putExtra("require_iptv_login", false);
        intent.putExtra("iptv_username", "public");
        // A public account with a wrong password, passed as the splash would pass it. It reaches
        // the IPTV login once the hotspot login succeeds, and this failure shows as a dialog, not
        // a toast.
        intent.putExtra("iptv_password", "wrong");
        Activity hotspot = Robolectric.buildActivity(HotspotActivity.class, intent).setup().get();
        ((TextView) hotspot.findViewById(R.id.txtUsername_hotspot)).setText("guest");
        ((TextView) hotspot.findViewById(R.id.txtPassword_hotspot)).setText("guest");
        hotspot.findViewById(R.id.btnLogin_hotspot).performClick();
        run(hotspot, () -> !dialogTexts().isEmpty());
        assertEquals("فشل", dialogTexts().get(0));
        assertTrue(dialogTexts().get(1).startsWith("فشل الاتصال بخادم Ultra IPTV"));
    }
}
