/*
 * Runs SplashActivity and checks the failure dialog it shows in each case: the config is fetched
 * but the build is refused, there is no connection, the server is down, or the config is not JSON.
 * splashMessage builds the splash and waits for the dialog. It checks the title and that nothing
 * was started, then returns the message. The @After hook stops whatever servers a test left in the
 * field.
 */
package com.evsalio.apps.ultraiptv;

import static com.evsalio.apps.ultraiptv.AppHost.dialogTexts;
import static com.evsalio.apps.ultraiptv.AppHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import servers.StubServers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The whole refusal message, compared exactly against the dialog's second text.
     */
    private static final String REFUSAL = "حدث خطأ بالتطبيق. يبدو أن هذه النسخة غير رسمية من المطور، الرجاء التواصل مع مطور التطبيق: info@developer.example";
    private StubServers servers;

    @After
    public void stopServers() {
        // Stays null in tests that start no servers.
        if (servers != null) {
            servers.stop();
        }
    }

    private String splashMessage() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // AppHost.run waits until the dialog has three texts. Index 0 is the title checked next
        // and index 1 is the message returned.
        run(splash, () -> dialogTexts().size() == 3);
        assertEquals("فشل", dialogTexts().get(0));
        // No started activity means the splash stopped at the dialog and did not move on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return dialogTexts().get(1);
    }

    @Test
    public void fetchesTheConfigAndRefusesABuildThatFailsTheOfficialCopyCheck() throws Exception {
        servers = AppHost.startServers();
        assertEquals(REFUSAL, splashMessage());
    }

    @Test
    public void showsTheExitDialogWhenNotOnWifi() {
        // No stub servers are started here, so the splash shows its connection failure message.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("فشل الاتصال بخادم Ultra IPTV، الرجاء التأكد من أنك متصل على شبكة ألترا ومعاودة المحاولة مرة أخرى!", dialogTexts().get(1));
    }

    @Test
    public void showsTheConnectionDialogWhenTheServerIsDownOrItsConfigIsNotJson() throws Exception {
        // Builds a separate stub root that keeps the real logo but replaces the config text with
        // HTML.
        Path root = Files.createTempDirectory("stubs");
        Files.createDirectories(root.resolve("iptv-conf"));
        Files.copy(java.nio.file.Paths.get("stubs/iptv-conf/logo.png"), root.resolve("iptv-conf/logo.png"));
        Files.writeString(root.resolve("iptv-conf/iptvconf.txt"), "<html>not json</html>");
        // Servers are started and then stopped at once, so the first check meets a server that is
        // down.
        AppHost.startServers().stop();
        assertTrue(splashMessage().startsWith("فشل الاتصال بخادم Ultra IPTV"));
        servers = new StubServers(root);
        // Points the config address at the new servers. The config that comes back is then the
        // HTML file written above, and it must give the same dialog.
        LoginActivity.Companion.setLocalUrl(servers.baseUrl() + "conf/");
        assertTrue(splashMessage().startsWith("فشل الاتصال بخادم Ultra IPTV"));
    }
}
