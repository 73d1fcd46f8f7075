/*
 * Checks HttpFetcher and NetworkUtils against the local servers from AppHost.startServers,
 * including what each returns once the servers stop.
 */
package com.evsalio.apps.ultraiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void httpFetcherPostsTheQueryAsItsBodyAndGivesNullForAnError() throws Exception {
        StubServers servers = AppHost.startServers();
        String hotspot = servers.baseUrl() + "hotspot/";
        // The order matters: alogin contains doLogin before the guest login and no longer does
        // after it, so the server keeps the login between calls.
        assertTrue(new HttpFetcher(hotspot + "alogin", false).fetch().contains("doLogin"));
        assertTrue(new HttpFetcher(hotspot + "login?username=guest&password=guest", true).fetch().contains("var error = '';"));
        assertFalse(new HttpFetcher(hotspot + "alogin", false).fetch().contains("doLogin"));
        // fetch gives null both for a path the server does not serve and, after stop, when nothing
        // answers.
        assertNull(new HttpFetcher(hotspot + "missing", false).fetch());
        servers.stop();
        assertNull(new HttpFetcher(hotspot + "alogin", false).fetch());
    }

    @Test
    public void networkUtilsTellTheHotspotStateTheWifiTheNameAndTheLogo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is checked before startServers, because startServers is what puts the device on
        // Wi-Fi.
        assertFalse(NetworkUtils.INSTANCE.isWifiConnected(app));
        StubServers servers = AppHost.startServers();
        assertTrue(NetworkUtils.INSTANCE.isWifiConnected(app));
        assertTrue(NetworkUtils.INSTANCE.isLoginRedirected());
        assertFalse(NetworkUtils.INSTANCE.isSessionActive());
        // Logging in through the hotspot is what turns isSessionActive from false to true.
        new HttpFetcher(LoginActivity.Companion.getRemoteUrl() + "login?username=guest&password=guest", true).fetch();
        assertTrue(NetworkUtils.INSTANCE.isSessionActive());
        servers.stop();
        assertFalse(NetworkUtils.INSTANCE.isLoginRedirected());
        assertEquals(app.getString(R.string.app_name), NetworkUtils.INSTANCE.getAppName(app));
        BitmapFactory.Options unscaled = new BitmapFactory.Options();
        // inScaled false decodes the resource at its stored pixel size instead of scaling it to
        // the screen density.
        unscaled.inScaled = false;
        assertFalse(NetworkUtils.INSTANCE.isIconMatching(app, BitmapFactory.decodeResource(app.getResources(), R.drawable.ultra_splash_logo, unscaled), R.drawable.ultra_splash_logo));
    }
}
