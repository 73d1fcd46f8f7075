/*
 * Drives HotspotActivity through its login form against the local servers. Each test builds the
 * activity with the intent the splash would send, fills and clicks the hotspot fields, then lets
 * AppHost.run carry out the background login until the expected activity or dialog appears.
 * Servers start before and stop after every test, and startServers also resets any base URL a test
 * changed.
 */
package com.evsalio.apps.ultraiptv;

import static com.evsalio.apps.ultraiptv.AppHost.dialogTexts;
import static com.evsalio.apps.ultraiptv.AppHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import servers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HotspotActivityTest {
    private StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = AppHost.startServers();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /** The intent that the splash builds for the hotspot screen. */
    private static Intent fromSplash(boolean requireLogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotspotActivity.class);
        intent.putExtra("require_iptv_login", requireLogin);
        // The public account travels in the intent only when no IPTV login is required.
        if (!requireLogin) {
            intent.putExtra("iptv_username", "public");
            intent.putExtra("iptv_password", "public");
        }
        return intent;
    }

    /**
     * Sets both fields and clicks the button, so the login follows the same path as a user tap.
     */
    private void logIn(Activity activity, String username, String password) {
        ((TextView) activity.findViewById(R.id.txtUsername_hotspot)).setText(username);
        ((TextView) activity.findViewById(R.id.txtPassword_hotspot)).setText(password);
        activity.findViewById(R.id.btnLogin_hotspot).performClick();
    }

    @Test
    public void logsInAndOpensTheIptvLoginSavingTheFieldsWhenAsked() throws Exception {
        Activity hotspot = Robolectric.buildActivity(HotspotActivity.class, fromSplash(true)).setup().get();
        ((Switch) hotspot.findViewById(R.id.swcSavePassword_hotspot)).setChecked(true);
        // The save switch is turned on first, so the fields should be stored in the app's
        // preferences file under the Hotspot keys.
        logIn(hotspot, "guest", "guest");
        assertTrue(run(hotspot, () -> AppHost.top instanceof LoginActivity) instanceof LoginActivity);
        // Constants.SHARED_PREFERENCES is LoginTask2's file, the same one LoginActivity reads.
        SharedPreferences prefs = hotspot.getSharedPreferences(Constants.INSTANCE.getSHARED_PREFERENCES(), Context.MODE_PRIVATE);
        assertEquals("guest", prefs.getString("HotspotUserName", null));
        assertEquals("guest", prefs.getString("HotspotPass", null));
        assertTrue(NetworkUtils.INSTANCE.isSessionActive());
    }

    @Test
    public void keepsThePublicAccountWhenRecreatedAndLogsItInStraightOn() throws Exception {
        ActivityController<HotspotActivity> controller = Robolectric.buildActivity(HotspotActivity.class, fromSplash(false)).setup();
        // recreate runs the activity through a configuration change. The public account from the
        // intent must survive it for the login to reach MainActivity with public_account set,
        // instead of LoginActivity.
        controller.recreate();
        logIn(controller.get(), "guest", "guest");
        Intent main = run(controller.get(), () -> AppHost.top instanceof MainActivity).getIntent();
        assertEquals("public", main.getStringExtra("username"));
        assertTrue(main.getBooleanExtra("public_account", false));
    }

    @Test
    public void asksForBothFieldsAndLogsInOnOpenWithSavedFieldsAndAutoLogin() throws Exception {
        Activity hotspot = Robolectric.buildActivity(HotspotActivity.class, fromSplash(true)).setup().get();
        logIn(hotspot, "guest", "");
        // An empty password only shows the same input toast LoginActivity uses. No dialog opens,
        // which keeps getLatestDialog null for the check below.
        assertEquals("الرجاء التأكد من صحة المدخلات!", ShadowToast.getTextOfLatestToast());
        hotspot.getSharedPreferences(Constants.INSTANCE.getSHARED_PREFERENCES(), Context.MODE_PRIVATE).edit()
                .putString("HotspotUserName", "guest").putString("HotspotPass", "guest").commit();
        // The auto-login switch is in the default preferences, while the saved fields are in the
        // app's own file.
        PreferenceManager.getDefaultSharedPreferences(hotspot).edit().putBoolean("auto_login_switch_hotspot", false).commit();
        Robolectric.buildActivity(HotspotActivity.class, fromSplash(true)).setup().get();
        // With auto-login off, opening with saved fields starts no login, so no dialog appears at
        // all.
        assertNull(ShadowDialog.getLatestDialog());
        PreferenceManager.getDefaultSharedPreferences(hotspot).edit().putBoolean("auto_login_switch_hotspot", true).commit();
        Activity automatic = Robolectric.buildActivity(HotspotActivity.class, fromSplash(true)).setup().get();
        assertTrue(run(automatic, () -> AppHost.top instanceof LoginActivity) instanceof LoginActivity);
    }

    @Test
    public void mapsTheErrorLineOfTheSignInPageToItsMessage() throws Exception {
        Activity hotspot = Robolectric.buildActivity(HotspotActivity.class, fromSplash(true)).setup().get();
        // Each row holds a username, a password and the message expected in the dialog. The last
        // row expects the server's text unchanged.
        String[][] cases = {
                {"guest", "wrong", hotspot.getString(R.string.invalid_user_pass)},
                {"full", "full", hotspot.getString(R.string.limit_reached)},
                {"old", "old", hotspot.getString(R.string.expired_card)},
                {"busy", "busy", hotspot.getString(R.string.session_limit)},
                {"blocked", "blocked", "account blocked"},
        };
        for (String[] login : cases) {
            logIn(hotspot, login[0], login[1]);
            // run stops as soon as the expected message shows, or after about ten seconds.
            run(hotspot, () -> dialogTexts().contains(login[2]));
            assertEquals("فشل تسجيل الدخول", dialogTexts().get(0));
            assertEquals(login[2], dialogTexts().get(1));
            // Dismissing makes shownDialog skip this dialog, so the next row reads its own.
            AppHost.shownDialog().dismiss();
        }
    }

    @Test
    public void logsInWhenTheSignInPageHasNoErrorLine() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back when the URL is set
        // below.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", exchange -> {
            // A bare page with no error line, which the login is expected to treat as a success.
            byte[] page = "<html>\n<body>\n</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        plain.start();
        // Overrides the hotspot URL set by startServers. The next test's startServers sets it
        // back.
        LoginActivity.Companion.setRemoteUrl("http://127.0.0.1:" + plain.getAddress().getPort() + "/");
        try {
            Activity hotspot = Robolectric.buildActivity(HotspotActivity.class, fromSplash(true)).setup().get();
            logIn(hotspot, "guest", "guest");
            assertTrue(run(hotspot, () -> AppHost.top instanceof LoginActivity) instanceof LoginActivity);
        } finally {
            plain.stop(0);
        }
    }
}
